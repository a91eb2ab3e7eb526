package com.facebook.ads;

/**
 * Stand-in for the ad service's SDK: an ad as its listener callbacks hand it over. No ad is ever
 * served.
 */
public interface Ad {
}
