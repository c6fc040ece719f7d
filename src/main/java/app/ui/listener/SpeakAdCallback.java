package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener for ActivitySpeak that shows its ad view.
 */
public class SpeakAdCallback extends AdListener {
    /**
     * The activity's adView must already be set before onAdLoaded() runs.
     */
    public final ActivitySpeak activity;

    public SpeakAdCallback(ActivitySpeak activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        // When onAdLoaded() fires, the activity's ad view becomes visible.
        activity.adView.setVisibility(View.VISIBLE);
    }
}
