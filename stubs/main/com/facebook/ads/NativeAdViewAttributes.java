package com.facebook.ads;

/**
 * Stand-in for the ad service's SDK: the look of a rendered native ad.
 */
public class NativeAdViewAttributes {

    /**
     * Stored only; render ignores them, unlike the SDK.
     */
    private int buttonTextColor;
    private int buttonBorderColor;

    public NativeAdViewAttributes setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public NativeAdViewAttributes setButtonBorderColor(int buttonBorderColor) {
        this.buttonBorderColor = buttonBorderColor;
        return this;
    }
}
