package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's SDK: renders a native ad into a view. Since the stand-in NativeAd
 * never loads, the view is empty.
 */
public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd nativeAd, Type type, NativeAdViewAttributes attributes) {
        return new View(context);
    }
}
