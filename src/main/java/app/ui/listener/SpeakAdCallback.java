package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

import c.b.b.b.a.c_2;

/**
 * Ad listener for ActivitySpeak that shows its ad view.
 */
public class SpeakAdCallback extends c_2 {
    /**
     * The activity's adView must already be set before w() runs.
     */
    public final ActivitySpeak activity;

    public SpeakAdCallback(ActivitySpeak activity) {
        this.activity = activity;
    }

    @Override
    public void w() {
        // When w() fires, the activity's ad view becomes visible.
        activity.adView.setVisibility(View.VISIBLE);
    }
}
