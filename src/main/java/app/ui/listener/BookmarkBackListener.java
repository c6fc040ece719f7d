/*
 * Click listener for the bookmark screen's back control that sends the tap through the activity's
 * onBackPressed.
 */
package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

/**
 * Back button listener for ActivityBookmark.
 */
public class BookmarkBackListener implements View.OnClickListener {
    public final ActivityBookmark activity;

    public BookmarkBackListener(ActivityBookmark activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Uses onBackPressed instead of finish, so the button takes the same path as the system
        // back key.
        activity.onBackPressed();
    }
}
