// Stand-in for Google Mobile Ads' NativeAd: never produced, since loads never fill.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
