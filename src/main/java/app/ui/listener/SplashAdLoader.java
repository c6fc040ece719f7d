package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySplash;

import c.b.b.b.a.a0.a_2;
import c.b.b.b.a.a0.b_2;

import app.collections.e_2;

/**
 * Load callback for the interstitial ad in ActivitySplash: stores the ad and sets its callback.
 */
public final class SplashAdLoader extends b_2 {
    public final ActivitySplash activity;

    public SplashAdLoader(ActivitySplash activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object adResult) {
        // adResult must be an a_2; any other type throws ClassCastException here.
        a_2 interstitialad = (a_2) adResult;
        e_2.d(interstitialad, "interstitialad");
        // The field is assigned even when the ad is null, so it always holds the latest result.
        // The callback is attached only to a non-null ad.
        activity.interstitialAd = interstitialad;
        if (interstitialad != null) {
            interstitialad.b(new SplashInterstitialCallback(this));
        }
    }
}
