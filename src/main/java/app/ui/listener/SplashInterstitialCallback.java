package app.ui.listener;

import c.b.b.b.a.a_2;
import c.b.b.b.a.k;

import app.collections.e_2;

/**
 * Callback set on the interstitial ad loaded in ActivitySplash.
 * - a(): navigates on.
 * - c(): clears the stored interstitialAd.
 * - b(): only checks its argument.
 */
public final class SplashInterstitialCallback extends k {
    public final SplashAdLoader loader;

    public SplashInterstitialCallback(SplashAdLoader loader) {
        this.loader = loader;
    }

    /**
     * a() continues the splash flow through checkInstallerAndNavigate.
     */
    @Override
    public void a() {
        loader.activity.checkInstallerAndNavigate();
    }

    @Override
    public void b(a_2 adError) {
        e_2.d(adError, "adError");
    }

    /**
     * This drops the stored ad, so readers of interstitialAd must expect null afterwards.
     */
    @Override
    public void c() {
        loader.activity.interstitialAd = null;
    }
}
