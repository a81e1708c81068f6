package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener (the ad service is not here): the callbacks the app
 * overrides, each doing nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
