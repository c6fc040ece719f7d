package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

import c.b.b.b.a.c_2;

/**
 * Ad listener for ActivityBookmark that shows its ad view.
 */
public class BookmarkAdCallback extends c_2 {
    /**
     * The activity's adView must already be set before w() runs.
     */
    public final ActivityBookmark activity;

    public BookmarkAdCallback(ActivityBookmark activity) {
        this.activity = activity;
    }

    /**
     * When w() fires, the activity's ad view becomes visible.
     */
    @Override
    public void w() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
