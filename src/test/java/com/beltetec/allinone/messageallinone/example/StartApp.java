/*
 * Runs the app from its launcher entry and prints what it shows, without asserting anything. The
 * splash is started from the package manager's launch intent with overlay and storage already
 * granted. MainActivity is then built from the intent the splash started, and its home rows are
 * printed as name, open count and last open date.
 */
package com.beltetec.allinone.messageallinone.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.beltetec.allinone.messageallinone.Device;
import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the app in its host, Robolectric, as a phone would (the README's start command): a few
 * apps on the device, overlay and storage access granted, then the launcher activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = Device.setUp();
        Device.grantOverlayAndStorage();
        // The activity class comes from the manifest's launcher entry, not from a name written
        // here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The result is not checked; the line below prints whatever the loading text reached.
        Device.waitFor(splash::isFinishing);
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.splash_tv_loading)).getText());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The home list fills in after the activity starts, so the rows are awaited before
        // printing.
        Device.waitFor(() -> !Device.homeRows(main).isEmpty());
        System.out.println("Title: " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (List<String> row : Device.homeRows(main))
            System.out.println("Home: " + row.get(0) + " | opened " + row.get(1) + " | last open " + row.get(2));
    }
}
