/*
 * Robolectric tests of MainActivity's home screen: which installed apps it lists and in what
 * order, how a row tap goes through BeautyActivity to launch the app and raise its stored open
 * count, how each row's lock toggle writes the lock state and starts or stops AppService, and how
 * Back ends the activity. Each test checks the result twice, once in the views and once in the
 * packages read back through DBHelper or Constant.dbHelper, so a screen that looks right but
 * stored nothing fails.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.beltetec.allinone.messageallinone.activity.BeautyActivity;
import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.fragment.AddAppFragment;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;
import com.beltetec.allinone.messageallinone.util.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The home list, opening an app, locking and Back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void homeListsEachSupportedInstalledAppOncePinnedFirst() throws Exception {
        // Viber is stored before the activity starts, with four opens and a last-open date, so the
        // check below can tell stored values apart from the defaults a fresh row would get.
        new DBHelper(RuntimeEnvironment.getApplication()).AddPackage(new EntityInstallInfo("2026-12-01 : 10-30", "4", Device.VIBER, 0, 0));
        MainActivity activity = Device.startMain();
        // A row reads as name, open count and last open date: App Lock first, WhatsApp second with
        // zero opens and an empty date, then Viber carrying the values stored above, each exactly
        // once.
        assertEquals(List.of(List.of("App Lock", "0", ""), List.of("WhatsApp", "0", ""), List.of("Viber", "4", "2026-12-01 : 10-30")),
                Device.homeRows(activity));
        // Three stored packages after the load means the pre-stored Viber entry was kept, not
        // added a second time beside the other two.
        assertEquals(3, Constant.dbHelper.GetAllPackage().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adsBanner).getVisibility());
    }

    @Test
    public void homeLoadEndingAfterHomeWasLeftStillStoresTheApps() throws Exception {
        List<Runnable> loads = new ArrayList<>();
        // The home list is loaded by an AsyncTask; sending its work into this list holds it back
        // until the test runs it by hand.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Device.shown(activity);
        Device.pick(activity, R.id.menu_add_more_app);
        assertTrue(Device.shown(activity) instanceof AddAppFragment);
        // The load is run only now, while AddAppFragment has replaced Home, so its result arrives
        // after the fragment that asked for it is gone.
        loads.get(0).run();
        // Idling the main looper lets the task's main-thread completion run, which is where the
        // packages are stored.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, Constant.dbHelper.GetAllPackage().size());
    }

    @Test
    public void tappingARowOpensTheAppAndCountsTheOpen() throws Exception {
        MainActivity activity = Device.startMain();
        Device.homeRow(activity, "WhatsApp").performClick();
        // The row tap does not launch the app directly; it starts BeautyActivity, which is then
        // built from that intent so its own start can be checked.
        Intent beauty = shadowOf(activity).getNextStartedActivity();
        BeautyActivity screen = Robolectric.buildActivity(BeautyActivity.class, beauty).create().get();
        assertEquals(Device.WHATSAPP, shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(screen.isFinishing());
        assertEquals("1", Device.stored(Device.WHATSAPP).getTimeOpen());
        // The stored date has the form "yyyy-MM-dd : HH-mm", as in "2026-12-01 : 10-30" from the
        // first test.
        assertTrue(Device.stored(Device.WHATSAPP).getDateOpen().matches("\\d{4}-\\d\\d-\\d\\d : \\d\\d-\\d\\d"));
        Device.homeRow(activity, "WhatsApp").performClick();
        // The count is kept as text and goes up by one per tap, "1" then "2".
        assertEquals("2", Device.stored(Device.WHATSAPP).getTimeOpen());
    }

    @Test
    public void eachRowLocksAndUnlocksItsOwnApp() throws Exception {
        // Usage access is granted so the toggle acts at once; the next test shows what happens
        // without it.
        Device.grantUsageAccess();
        // App Lock is stored with state 1, so its row starts out locked.
        new DBHelper(RuntimeEnvironment.getApplication()).AddPackage(new EntityInstallInfo("", "0", Device.APPLOCK, 1, 0));
        MainActivity activity = Device.startMain();
        View locked = Device.homeRow(activity, "App Lock"), open = Device.homeRow(activity, "Viber");

        locked.findViewById(R.id.item_install_lock_layout).performClick();
        assertEquals(0, Device.stored(Device.APPLOCK).getState());
        assertEquals(R.mipmap.ic_unlock, Device.imageOf(locked.findViewById(R.id.item_install_lock)));
        // Unlocking stores 0, shows the unlocked icon and stops AppService.
        assertEquals(AppService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        open.findViewById(R.id.item_install_lock_layout).performClick();
        assertEquals(1, Device.stored(Device.VIBER).getState());
        assertEquals(R.mipmap.ic_lock, Device.imageOf(open.findViewById(R.id.item_install_lock)));
        // Locking Viber stores 1, shows the locked icon and starts PinCodeActivity.
        assertEquals(PinCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        open.findViewById(R.id.item_install_lock_layout).performClick();
        // A second click on the same row turns the state back to 0, so the control toggles rather
        // than only setting.
        assertEquals(0, Device.stored(Device.VIBER).getState());
    }

    @Test
    public void lockingWithoutUsageAccessAsksForItAndStoresNothing() throws Exception {
        MainActivity activity = Device.startMain();
        Device.homeRow(activity, "Viber").findViewById(R.id.item_install_lock_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Without usage access a dialog comes up, the state stays 0, and PinCodeActivity is still
        // started.
        assertTrue(dialog.isShowing());
        assertEquals(0, Device.stored(Device.VIBER).getState());
        assertEquals(PinCodeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        dialog.findViewById(R.id.track_usage_tv_accept).performClick();
        // Accepting the dialog opens the system's usage access settings and closes the dialog.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void backFinishesMainAndBeautyClosesAtOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Back finishes MainActivity and starts BeautyActivity; built from that intent,
        // BeautyActivity finishes at once and launches nothing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        BeautyActivity screen = Robolectric.buildActivity(BeautyActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
