/*
 * Click listener for the text screen's back control that routes the tap through onBackPressed.
 */
package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

public class TextBackListener implements View.OnClickListener {
    public final ActivityText activity;

    public TextBackListener(ActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Matches the system back key's path instead of calling finish.
        activity.onBackPressed();
    }
}
