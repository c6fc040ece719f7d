/*
 * Click listener for the speak screen's back control that sends the tap through the activity's
 * onBackPressed.
 */
package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;

/**
 * Back button listener for ActivitySpeak.
 */
public class SpeakBackListener implements View.OnClickListener {
    public final ActivitySpeak activity;

    public SpeakBackListener(ActivitySpeak activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as the system back key rather than calling finish.
        activity.onBackPressed();
    }
}
