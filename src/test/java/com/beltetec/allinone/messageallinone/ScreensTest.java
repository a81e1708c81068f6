/*
 * Tests the bottom bar of MainActivity, the free apps list, OkActivity's timed close and
 * AdsService. The tab test walks three tabs through parallel arrays indexed by tab and, after each
 * click, checks every icon, every label colour, the class on screen and the OkActivity start that
 * each tab click brings. The free apps test reads the list through Device.items and follows an
 * item click to the store intent. The ad tests drive the main looper by hand, since ad loads and
 * closes arrive as posted callbacks.
 */
package com.beltetec.allinone.messageallinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.activity.AboutActivity;
import com.beltetec.allinone.messageallinone.activity.MainActivity;
import com.beltetec.allinone.messageallinone.activity.OkActivity;
import com.beltetec.allinone.messageallinone.fragment.FreeAppFragment;
import com.beltetec.allinone.messageallinone.fragment.HomeFragment;
import com.beltetec.allinone.messageallinone.service.AdsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;

/** About, the bottom bar, free apps and ads closing. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    @Test
    public void eachTabColoursItselfShowsItsAdAndOpensItsScreen() throws Exception {
        MainActivity activity = Device.startMain();
        // Index 0 is home, 1 grid and 2 about in every array here; art[tab] holds the three icons
        // expected while that tab is chosen, only the chosen one black.
        int[] tabs = {R.id.main_layout_home, R.id.main_layout_grid, R.id.main_layout_about};
        int[] icons = {R.id.main_iv_home, R.id.main_iv_grid, R.id.main_iv_about};
        int[] texts = {R.id.main_tv_home, R.id.main_tv_grid, R.id.main_tv_about};
        int[][] art = {{R.mipmap.icon_home_black, R.mipmap.icon_grid_grey, R.mipmap.icon_about_grey},
                {R.mipmap.icon_home_grey, R.mipmap.icon_grid_black, R.mipmap.icon_about_grey},
                {R.mipmap.icon_home_grey, R.mipmap.icon_grid_grey, R.mipmap.icon_about_black}};
        Class<?>[] screens = {HomeFragment.class, FreeAppFragment.class, AboutActivity.class};
        // Home is visited last, so its click comes after another tab was chosen and must redraw
        // the bar.
        for (int tab : new int[]{1, 2, 0}) {
            activity.findViewById(tabs[tab]).performClick();
            for (int i = 0; i < 3; i++) {
                assertEquals(art[tab][i], Device.imageOf(activity.findViewById(icons[i])));
                // The chosen tab's label turns brown and the two others light grey, each checked
                // after every click.
                assertEquals(activity.getResources().getColor(i == tab ? R.color.colorBrowne : R.color.colorGreyLight),
                        ((TextView) activity.findViewById(texts[i])).getCurrentTextColor());
            }
            Fragment shown = Device.shown(activity);
            assertEquals(screens[tab], shown.getClass());
            // Every tab click also starts OkActivity.
            assertEquals(OkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.main_layout_about).performClick();
        ViewGroup about = (ViewGroup) Device.shown(activity).getView();
        // The about view's first child shows the app's name.
        assertEquals(activity.getString(R.string.app_name), ((TextView) about.getChildAt(0)).getText().toString());
    }

    @Test
    public void freeAppsListsTheSupportedAppsNotInstalledAndOpensTheirStorePage() throws Exception {
        MainActivity activity = Device.startMain();
        activity.findViewById(R.id.main_layout_grid).performClick();
        ListFragment free = (ListFragment) Device.shown(activity);
        List<String> items = Device.items(free);
        // Messenger is listed because it is supported and not installed; WhatsApp is installed and
        // so is absent.
        assertTrue(items.contains("com.facebook.orca"));
        assertFalse(items.contains(Device.WHATSAPP));
        // The click goes by position, with no row view, so only the list's item index decides
        // which page opens.
        free.getListView().performItemClick(null, items.indexOf("com.facebook.orca"), 0);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is opened as a market URI built from the package name.
        assertEquals("market://details?id=com.facebook.orca", store.getDataString());
    }

    @Test
    public void okActivityClosesItselfAfterASecond() {
        OkActivity ok = Robolectric.buildActivity(OkActivity.class).setup().get();
        assertFalse(ok.isFinishing());
        // Advancing exactly 1000 ms is enough for the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(ok.isFinishing());
    }

    @Test
    public void adsServiceShowsItsAdOpensOkActivityAndStops() {
        // create then onStartCommand with flags 0 and start id 1; the ad's load and close are
        // posted to the main looper, so the idle below runs them, after which the service opens
        // OkActivity and stops itself.
        ServiceController<AdsService> controller = Robolectric.buildService(AdsService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent ok = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(OkActivity.class.getName(), ok.getComponent().getClassName());
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
