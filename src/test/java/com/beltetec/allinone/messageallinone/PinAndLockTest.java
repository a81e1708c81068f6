/*
 * Tests PinCodeActivity and the background lock in AppService. With no PIN stored the screen
 * chooses one; once a PIN is stored, the screen asks for it. AppService reads usage events added
 * to the shadow UsageStatsManager and starts PinCodeActivity when a locked package comes to the
 * foreground, and on screen-on only when the "lockscreen" preference is true. The foreground
 * helper shares eventTime across calls, so events within a test keep their order.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.service.AppService;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The PIN screen and the app lock at work. */
@RunWith(RobolectricTestRunner.class)
public class PinAndLockTest {
    /**
     * The application from Device.setUp; the tests read system services, started activities and
     * preferences through it.
     */
    private Application app;
    /**
     * Events start five seconds back and move forward one millisecond each, so every event is
     * later than the one before and still in the past.
     */
    private long eventTime = System.currentTimeMillis() - 5000;

    @Before
    public void setUp() throws Exception {
        app = Device.setUp();
    }

    /**
     * Types the code into the PIN field and presses OK, the same path a user takes.
     */
    private static void enter(PinCodeActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.pin_et_code)).setText(code);
        screen.findViewById(R.id.pin_btn_ok).performClick();
    }

    @Test
    public void pinIsStoredOnceThenAskedFor() {
        PinCodeActivity choose = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        enter(choose, "12");
        // A two-digit code is refused with a toast and the screen stays open.
        assertEquals("The PIN must have 4 digits", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        enter(choose, "1234");
        // The first valid four-digit code is stored and the screen closes.
        assertTrue(choose.isFinishing());

        // With a PIN now stored, a fresh screen asks for it instead of choosing one.
        PinCodeActivity ask = Robolectric.buildActivity(PinCodeActivity.class).setup().get();
        enter(ask, "4321");
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        enter(ask, "1234");
        assertTrue(ask.isFinishing());
    }

    /** The app comes to the foreground; a second later, what the service opened, if anything. */
    private Intent foreground(String packageName) {
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(packageName, eventTime++, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the clock by one second lets the service's delayed check read the new event;
        // the result is null when the service started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppBringsUpThePinScreenUntilUnlocked() {
        DBHelper db = new DBHelper(app);
        db.AddPass("1234");
        db.AddPackage(new EntityInstallInfo("", "0", Device.WHATSAPP, 1, 0));
        // WhatsApp is stored as locked (state 1), Viber as unlocked (state 0).
        db.AddPackage(new EntityInstallInfo("", "0", Device.VIBER, 0, 0));
        Robolectric.buildService(AppService.class).create();

        assertNull(foreground(Device.VIBER));
        Intent pin = foreground(Device.WHATSAPP);
        assertEquals(PinCodeActivity.class.getName(), pin.getComponent().getClassName());
        // Returning from the app's own package starts nothing, and going straight back to WhatsApp
        // starts nothing either; only after Viber has come between does WhatsApp bring the PIN
        // screen again.
        assertNull(foreground(app.getPackageName()));
        assertNull(foreground(Device.WHATSAPP));
        assertNull(foreground(Device.VIBER));
        assertEquals(PinCodeActivity.class.getName(), foreground(Device.WHATSAPP).getComponent().getClassName());

        PinCodeActivity screen = Robolectric.buildActivity(PinCodeActivity.class, pin).setup().get();
        screen.onBackPressed();
        // Back on the PIN screen sends the user to the home screen and finishes, so the locked app
        // is left behind.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenTurningOnBringsUpThePinScreenOnlyWithTheSettingOn() {
        Robolectric.buildService(AppService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // With the preference unset, screen-on starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // commit writes synchronously, so the preference is in place before the next broadcast is
        // handled.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("lockscreen", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PinCodeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
