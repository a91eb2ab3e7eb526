package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's SDK. It loads no ad: loadAd reports an AdError to the listener.
 */
public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * onError arrives inside this call, unlike the SDK, which answers after a network fetch.
     */
    public void loadAd() {
        if (adListener != null) {
            adListener.onError(this, new AdError(1001, "No ad: the ad service is not part of this build"));
        }
    }

    public void destroy() {
        adListener = null;
    }
}
