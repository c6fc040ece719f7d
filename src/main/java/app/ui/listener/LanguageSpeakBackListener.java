/*
 * Click listener that closes the speech language screen by calling finish on the held activity.
 */
package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguageSpeak;

/**
 * Back button listener for ActivityLanguageSpeak.
 */
public class LanguageSpeakBackListener implements View.OnClickListener {
    public final ActivityLanguageSpeak activity;

    public LanguageSpeakBackListener(ActivityLanguageSpeak activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends the activity directly, without going through onBackPressed.
        activity.finish();
    }
}
