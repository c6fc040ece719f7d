/*
 * Receives the splash screen's loaded interstitial and stores it on the activity. It then attaches
 * a SplashInterstitialCallback built from this loader, and that callback reaches the activity
 * later through the loader's activity field.
 */
package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySplash;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Load callback for the interstitial ad in ActivitySplash: stores the ad and sets its callback.
 */
public final class SplashAdLoader extends InterstitialAdLoadCallback {
    public final ActivitySplash activity;

    public SplashAdLoader(ActivitySplash activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd adResult) {
        InterstitialAd interstitialad = adResult;
        // Throws NullPointerException when the ad is null, before anything is written to the
        // activity.
        Intrinsics.checkNotNullParameter(interstitialad, "interstitialad");
        activity.interstitialAd = interstitialad;
        if (interstitialad != null) {
            // The callback must be set before the ad is shown, or its dismiss and show events are
            // not delivered.
            interstitialad.setFullScreenContentCallback(new SplashInterstitialCallback(this));
        }
    }
}
