/*
 * Runs one ad cycle for each start command: a new InterstitialAd replaces any earlier one, and its
 * listener shows the ad once it has loaded. After the user closes the ad, the listener hands over
 * to OkActivity. onAdClosed is the only place the service stops itself.
 */
package com.beltetec.allinone.messageallinone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.activity.OkActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads one full-screen ad of its own unit and shows it once loaded; when it closes, OkActivity
 * opens and the service stops.
 */
public class AdsService extends Service {
    private InterstitialAd interstitialAd;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full_service));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Called from the load callback, so show only ever runs on a loaded ad.
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                Intent it = new Intent(AdsService.this, OkActivity.class);
                // Needed because a Service has no task of its own to start an activity into.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                stopSelf();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // If the process is killed, the system does not recreate the service, so a lost ad cycle
        // is not repeated.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
