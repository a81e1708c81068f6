package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's AdError (the ad service is not here); the stand-in
 * ads never fail, so none is made.
 */
public class AdError {
}
