package app.ui.listener;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

import com.google.android.gms.ads.AdListener;

/**
 * Ad listener for ActivityBookmark that shows its ad view.
 */
public class BookmarkAdCallback extends AdListener {
    /**
     * The activity's adView must already be set before onAdLoaded() runs.
     */
    public final ActivityBookmark activity;

    public BookmarkAdCallback(ActivityBookmark activity) {
        this.activity = activity;
    }

    /**
     * When onAdLoaded() fires, the activity's ad view becomes visible.
     */
    @Override
    public void onAdLoaded() {
        activity.adView.setVisibility(View.VISIBLE);
    }
}
