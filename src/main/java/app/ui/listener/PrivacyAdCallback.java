/*
 * Ad listener for the privacy screen whose callbacks are all empty, so a loaded or failed ad
 * changes nothing.
 */
package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivityPrivacy;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Ad listener for ActivityPrivacy; does nothing.
 */
public class PrivacyAdCallback extends AdListener {

    /**
     * The activity argument is not stored.
     */
    public PrivacyAdCallback(ActivityPrivacy activity) {}

    @Override public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {}
}
