/*
 * Ties the visibility of MainActivity's ad container to the Google ad load callback; the listener
 * keeps no state beyond the activity it writes to.
 */
package app.ui.support;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.MainActivity;

/**
 * Overrides only onAdLoaded, which shows the activity's ad container.
 */
public class AdVisibilityListener extends com.google.android.gms.ads.AdListener {
    public final MainActivity activity;
    public AdVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
