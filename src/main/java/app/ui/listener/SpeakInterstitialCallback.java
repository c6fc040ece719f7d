package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Interstitial ad callback for ActivitySpeak.
 * Loads another ad; if stopped, finishes the activity, otherwise loads another ad.
 */
public class SpeakInterstitialCallback extends FullScreenContentCallback {
    public final ActivitySpeak.InterstitialLoadCallback host;

    public SpeakInterstitialCallback(ActivitySpeak.InterstitialLoadCallback callback) {
        this.host = callback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        host.activity.loadInterstitialAd();
        // If the activity is already stopped when this runs, it is finished instead of being left
        // in place.
        if (host.activity.stopped) {
            host.activity.finish();
        } else {
            host.activity.loadInterstitialAd();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    /**
     * This clears the activity's interstitialAd, so any code that reads it afterwards must handle
     * null.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        host.activity.interstitialAd = null;
    }
}
