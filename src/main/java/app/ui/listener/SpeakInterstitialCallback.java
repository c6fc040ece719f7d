package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

import c.b.b.b.a.a_2;
import c.b.b.b.a.k;

/**
 * Interstitial ad callback for ActivitySpeak.
 * Loads another ad; if stopped, finishes the activity, otherwise loads another ad.
 */
public class SpeakInterstitialCallback extends k {
    public final ActivitySpeak.InterstitialLoadCallback host;

    public SpeakInterstitialCallback(ActivitySpeak.InterstitialLoadCallback callback) {
        this.host = callback;
    }

    @Override
    public void a() {
        host.activity.loadInterstitialAd();
        // If the activity is already stopped when a() runs, it is finished instead of being left
        // in place.
        if (host.activity.stopped) {
            host.activity.finish();
        } else {
            host.activity.loadInterstitialAd();
        }
    }

    @Override
    public void b(a_2 adError) {
    }

    /**
     * This clears the activity's interstitialAd, so any code that reads it afterwards must handle
     * null.
     */
    @Override
    public void c() {
        host.activity.interstitialAd = null;
    }
}
