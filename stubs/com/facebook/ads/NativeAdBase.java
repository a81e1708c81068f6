package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's NativeAdBase (the ad service is not here).
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }
}
