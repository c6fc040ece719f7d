/*
 * Click listener that closes the language screen by calling finish on the activity it holds.
 */
package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguage;

/**
 * Back button listener for ActivityLanguage.
 */
public class LanguageBackListener implements View.OnClickListener {
    public final ActivityLanguage activity;

    public LanguageBackListener(ActivityLanguage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ends the activity directly, without going through onBackPressed.
        activity.finish();
    }
}
