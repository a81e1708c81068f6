/*
 * Drives MainActivity's navigation drawer under Robolectric on the device that Device fakes.
 * Before each test, Device.setUp installs the apps again and drops the cached PackageInstall. The
 * "setting" preferences are kept in a field so tests can preset flags or read what a toggle wrote.
 * Drawer taps go through Device.pick, fragment swaps are awaited with Device.shown, and dialogs
 * are reached through ShadowDialog.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.fragment.AddAppFragment;
import com.beltetec.allinone.messageallinone.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

/** Add more apps, clear data, the lock-screen setting, the notification, rate and share. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The web address of this app's store page; rate and share both expect exactly this text.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=com.beltetec.allinone.messageallinone";
    private SharedPreferences setting;

    @Before
    public void setUp() throws Exception {
        setting = Device.setUp().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Finds the on/off image in a drawer item's action view; the tests compare the mipmap it was
     * created from.
     */
    private static ImageView toggle(MainActivity activity, int itemId) {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(itemId).getActionView()
                .findViewById(R.id.item_toggle_iv_state);
    }

    @Test
    public void addMoreAppStoresTheTappedAppAndHomeShowsIt() throws Exception {
        // startMain waits until Home has rows, so the stored apps exist before the drawer is used.
        MainActivity activity = Device.startMain();
        Device.pick(activity, R.id.menu_add_more_app);
        ListFragment add = (ListFragment) Device.shown(activity);
        // Notes is installed but not stored, so it is offered; an app already stored at start is
        // not.
        assertTrue(Device.items(add).contains("Notes"));
        assertFalse(Device.items(add).contains("WhatsApp"));
        // The view argument can be null because the fragment's click handler uses only the
        // position.
        add.getListView().performItemClick(null, Device.items(add).indexOf("Notes"), 0);
        // Added 1 is the flag that puts the app on Home.
        assertEquals(1, Device.stored(Device.NOTES).getAdded());
        // The row leaves the adapter right after the tap, without the fragment being rebuilt.
        assertFalse(Device.items(add).contains("Notes"));

        Device.pick(activity, R.id.menu_home);
        // Polled through waitFor, which runs the main looper, so the delayed swap to Home and its
        // list can complete first.
        assertTrue(Device.waitFor(() -> Device.homeRows(activity).toString().contains("Notes")));
    }

    @Test
    public void clearDataKeepsAllOnCancelAndClearsOnAccept() throws Exception {
        MainActivity activity = Device.startMain();
        // Sets up each kind of data Clear data touches: a PIN, a locked app added by hand, and a
        // stored app that is locked.
        Constant.dbHelper.AddPass("1234");
        Constant.dbHelper.AddPackage(new EntityInstallInfo("", "0", Device.NOTES, 1, 1));
        Constant.dbHelper.UpdateState(new EntityInstallInfo(Device.WHATSAPP, 1));
        Device.pick(activity, R.id.menu_add_more_app);
        // Kept so that, after Accept, the test can check the screen was rebuilt.
        Fragment before = Device.shown(activity);

        Device.pick(activity, R.id.menu_clear_data);
        // Cancel must leave the PIN and both lock states as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertTrue(Constant.dbHelper.CheckPass());
        assertEquals(1, Device.stored(Device.NOTES).getState());
        assertEquals(1, Device.stored(Device.WHATSAPP).getState());

        Device.pick(activity, R.id.menu_clear_data);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accept removes the PIN, deletes the rows added by hand and unlocks the rest, then closes
        // the dialog.
        dialog.findViewById(R.id.dialog_accept).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(Constant.dbHelper.CheckPass());
        assertFalse(Constant.dbHelper.CheckPackage(Device.NOTES));
        // The row that was not added by hand survives, now unlocked.
        assertEquals(0, Device.stored(Device.WHATSAPP).getState());
        // A new AddAppFragment recomputes its list, so Notes, whose row was deleted, is offered
        // again.
        Fragment after = Device.shown(activity);
        assertTrue(after instanceof AddAppFragment);
        assertNotSame(before, after);
        assertTrue(Device.items((ListFragment) after).contains("Notes"));
    }

    @Test
    public void lockScreenToggleFlipsTheSettingAndIcon() {
        // Built without startMain because no Home rows are needed here.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With empty preferences the lock-screen setting starts off.
        assertEquals(R.mipmap.ic_toggle_off, Device.imageOf(toggle(activity, R.id.menu_lock_screen)));
        Device.pick(activity, R.id.menu_lock_screen);
        // One tap writes the preference AppService reads on screen-on and also swaps the icon.
        assertTrue(setting.getBoolean("lockscreen", false));
        assertEquals(R.mipmap.ic_toggle_on, Device.imageOf(toggle(activity, R.id.menu_lock_screen)));
    }

    @Test
    public void notificationIsPostedAtStartAndToggledAtOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is already posted when setup returns; get(0) assumes it is the only
        // one.
        Notification ongoing = notifications.getAllNotifications().get(0);
        // An ongoing notification cannot be swiped away by the user.
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification reopens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());
        // The notification setting defaults to on.
        assertEquals(R.mipmap.ic_toggle_on, Device.imageOf(toggle(activity, R.id.menu_notification)));

        Device.pick(activity, R.id.menu_notification);
        // Turning it off cancels the posted notification at once and stores false.
        assertEquals(0, notifications.size());
        assertFalse(setting.getBoolean("notification", true));
        assertEquals(R.mipmap.ic_toggle_off, Device.imageOf(toggle(activity, R.id.menu_notification)));
        Device.pick(activity, R.id.menu_notification);
        // Turning it back on posts the notification again without restarting the activity.
        assertEquals(1, notifications.size());
    }

    @Test
    public void notificationStaysOffWhenTheSettingIsOff() {
        // commit writes synchronously, so the value is stored before the activity is built and
        // reads it.
        setting.edit().putBoolean("notification", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Start-up follows the stored off value and posts nothing.
        assertEquals(0, shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertEquals(R.mipmap.ic_toggle_off, Device.imageOf(toggle(activity, R.id.menu_notification)));
    }

    @Test
    public void rateOpensTheStoreOrWithoutOneTheWebPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // By default Robolectric records the intent without checking that any app handles it, so
        // the store intent counts as started.
        Device.pick(activity, R.id.menu_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.beltetec.allinone.messageallinone", rate.getDataString());

        // From here on, startActivity throws when no app handles the intent, as on a phone with no
        // store app, and rate falls back to a dialog holding a WebView.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Device.pick(activity, R.id.menu_rate);
        // The WebView is the first child of the dialog's content view.
        ViewGroup page = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals(STORE_PAGE, shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.pick(activity, R.id.menu_share);
        // Share wraps a plain-text SEND intent in a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The wrapped SEND intent is read from the chooser's EXTRA_INTENT extra.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(STORE_PAGE, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
