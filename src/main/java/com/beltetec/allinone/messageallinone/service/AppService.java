/*
 * Polls on the main thread through a Handler: check runs once from onCreate and reposts itself
 * every second until onDestroy removes it. Each pass reads the last ten seconds of usage events.
 * lastPackage carries the last foreground app from one pass to the next, so a change is acted on
 * once. The lock state is read from the database again on every pass through isLocked.
 */
package com.beltetec.allinone.messageallinone.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.beltetec.allinone.messageallinone.activity.PinCodeActivity;
import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

/**
 * Every second, looks up which app came to the foreground last. When that app changed (this app
 * aside) to one stored as locked and a PIN is stored, the PIN screen opens over it; so an app just
 * unlocked is not asked for again until another app came between. With the "lockscreen" setting
 * on, the screen turning on opens the PIN screen too.
 */
public class AppService extends Service {
    private Handler handler = new Handler();
    private DBHelper dbHelper;
    /**
     * Starts empty, so the first foreground app seen counts as a change.
     */
    private String lastPackage = "";

    private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on each screen-on event, so changing the setting takes effect without
            // restarting the service.
            if (getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("lockscreen", false))
                OpenPinCode();
        }
    };

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            String current = foregroundPackage();
            // Skipping this app's own package keeps lastPackage on the locked app while the PIN
            // screen is in front. Going back to that app afterwards then matches lastPackage and
            // is not asked for again. A null result, when there was no foreground event, leaves
            // everything as is.
            if (current != null && !current.equals(getPackageName()) && !current.equals(lastPackage)) {
                lastPackage = current;
                if (isLocked(current) && dbHelper.CheckPass()) OpenPinCode();
            }
            // Reposted after every pass, whatever the outcome, so the poll never ends on its own.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        dbHelper = new DBHelper(this);
        registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        handler.post(check);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; onCreate then starts the
        // polling and the receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Both undo onCreate; without removeCallbacks the runnable would keep reposting itself
        // after the service is gone.
        handler.removeCallbacks(check);
        unregisterReceiver(screenOnReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private String foregroundPackage() {
        // The same name as Context.USAGE_STATS_SERVICE.
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService("usagestats");
        long time = System.currentTimeMillis();
        // A ten-second window: an app that came to the front earlier and stayed there produces no
        // event, so the method returns null and the pass does nothing.
        UsageEvents events = usageStatsManager.queryEvents(time - 10000, time);
        UsageEvents.Event event = new UsageEvents.Event();
        String current = null;
        while (events != null && events.hasNextEvent()) {
            // The same Event object is refilled on each call; only the package name is copied out.
            events.getNextEvent(event);
            // Events come in time order, so the last match wins: with moves to the front of A and
            // then B in the window, B is returned.
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
                current = event.getPackageName();
        }
        return current;
    }

    private boolean isLocked(String packageName) {
        // Scans every row on each call; a package with no row counts as unlocked.
        for (EntityInstallInfo info : dbHelper.GetAllPackage())
            if (info.getPackageName().equals(packageName)) return info.getState() == 1;
        return false;
    }

    private void OpenPinCode() {
        Intent it = new Intent(this, PinCodeActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.putExtra("lock", true);
        startActivity(it);
    }
}
