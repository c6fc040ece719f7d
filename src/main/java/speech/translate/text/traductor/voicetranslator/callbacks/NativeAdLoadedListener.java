/*
 * Implements the ad SDK's native-ad-loaded callback for one ActivityText. Its only effect is to
 * make that activity's nativeAdFrame visible; the NativeAd it receives is not used here.
 */
package speech.translate.text.traductor.voicetranslator.callbacks;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAd;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

/**
 * Shows ActivityText's native ad frame once a native ad has loaded.
 */
public class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener {
    public final ActivityText activity;

    public NativeAdLoadedListener(ActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        activity.nativeAdFrame.setVisibility(View.VISIBLE);
    }
}
