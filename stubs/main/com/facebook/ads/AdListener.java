package com.facebook.ads;

/**
 * Stand-in for the ad service's SDK: the callbacks of an ad load. The stand-in only ever calls
 * onError.
 */
public interface AdListener {

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
