/*
 * Tests SplashActivity's checks and its loading count. It first asks for overlay access through
 * system settings, then requests storage permission with SplashActivity.REQUEST_CODE, and finishes
 * when either is refused. With both granted it shows a native ad, counts its loading text up to
 * 100% and starts MainActivity. Device.waitFor returns whether the condition came true, so the
 * count's end can be asserted.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

/** The splash screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void splashShowsTheAdCountsTo100AndOpensMain() throws Exception {
        // Both accesses are granted first so no request interrupts the count.
        Device.grantOverlayAndStorage();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Device.waitFor(splash::isFinishing));
        LinearLayout ad = splash.findViewById(R.id.nativefbads);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The ad container holds one child, the ad view put into it.
        assertEquals(1, ad.getChildCount());
        assertEquals("Loading Ads....100%", ((TextView) splash.findViewById(R.id.splash_tv_loading)).getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Once the splash has finished, its counter posts no more ticks.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void splashClosesWhenOverlayAccessIsRefused() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent asked = shadowOf(splash).getNextStartedActivity();
        // Without overlay access the first thing started is the system's overlay settings.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // A cancelled result is enough to finish the splash.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashCountsOnceOverlayAccessIsGrantedWithStorageAlreadyGranted() throws Exception {
        // Storage is already granted, so overlay access is the only thing left to give.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent asked = shadowOf(splash).getNextStartedActivity();
        // Access is set before the result is delivered, so it is already granted when the activity
        // handles the result.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(Device.waitFor(splash::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashClosesWhenStorageAccessIsRefused() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Overlay access is set first, so the splash goes straight to the storage request.
        assertEquals(SplashActivity.REQUEST_CODE, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
    }
}
