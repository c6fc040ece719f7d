package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class TextAdCallback extends AdListener {
    /**
     * The activity argument is not stored, and onAdLoaded() and onAdFailedToLoad() do nothing.
     */
    public TextAdCallback(ActivityText activity) {}

    @Override public void onAdLoaded() {}
    @Override public void onAdFailedToLoad(LoadAdError adError) {}
}
