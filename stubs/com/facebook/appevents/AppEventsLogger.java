package com.facebook.appevents;

import android.app.Application;

/**
 * Stand-in for Facebook's AppEventsLogger (the measurement service is not here): keeps nothing.
 */
public class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
