/*
 * Pairs a NativeAd with an int index, and provides a factory that builds a NativeAd for a context
 * with a fixed placement id.
 */
package unnamed;

import android.content.Context;

import com.facebook.ads.NativeAd;

public class NativeAdHolder {

    private int index;
    private NativeAd nativeAd;

    public NativeAdHolder(int index, NativeAd nativeAd) {
        this.index = index;
        this.nativeAd = nativeAd;
    }

    public int getIndex() {
        return index;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public static NativeAd createNativeAd(Context context) {
        // Each call builds a new ad object.
        return new NativeAd(context, "YOUR_PLACEMENT_ID");
    }
}
