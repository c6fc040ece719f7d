package app.ui.listener;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import kotlin.jvm.internal.Intrinsics;

/**
 * Callback set on the interstitial ad loaded in ActivitySplash.
 * - onAdDismissedFullScreenContent(): navigates on.
 * - onAdShowedFullScreenContent(): clears the stored interstitialAd.
 * - onAdFailedToShowFullScreenContent(): only checks its argument.
 */
public final class SplashInterstitialCallback extends FullScreenContentCallback {
    public final SplashAdLoader loader;

    public SplashInterstitialCallback(SplashAdLoader loader) {
        this.loader = loader;
    }

    /**
     * Dismissal continues the splash flow through checkInstallerAndNavigate.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        loader.activity.checkInstallerAndNavigate();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        Intrinsics.checkNotNullParameter(adError, "adError");
    }

    /**
     * This drops the stored ad, so readers of interstitialAd must expect null afterwards.
     */
    @Override
    public void onAdShowedFullScreenContent() {
        loader.activity.interstitialAd = null;
    }
}
