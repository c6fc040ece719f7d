/*
 * Google ad listener that ignores both load success and failure; its constructor accepts the
 * activity but keeps no reference to it.
 */
package app.ui.support;

import com.google.android.gms.ads.LoadAdError;

import speech.translate.text.traductor.voicetranslator.MainActivity;

public class NoOpAdListener extends com.google.android.gms.ads.AdListener {

    public NoOpAdListener(MainActivity activity) {
        // No-op
    }

    @Override
    public void onAdLoaded() {
        // No-op
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        // No-op
    }
}
