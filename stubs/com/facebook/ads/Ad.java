package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's Ad (the ad service is not here): what a listener is
 * told about.
 */
public interface Ad {
}
