/*
 * Shows a splash screen that, when ads are enabled, requests an interstitial ad, starts a
 * countdown timer, and fetches remote config so the AD_TYPE value can be stored in settings.
 * startSplashAnimation plays the splash image's animation if it is an AnimatedVectorDrawable.
 * Afterwards it either shows the interstitial held in interstitialAd or calls
 * checkInstallerAndNavigate. That method checks the installer and opens MainActivity if the
 * privacy screen has been marked shown, or ActivityPrivacy if not. It finishes the splash in every
 * case.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.Arrays;

import app.settings.SettingsStore;
import app.ui.listener.SplashAdLoader;
import app.ui.listener.SplashCountdownTimer;
import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

public final class ActivitySplash extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public int retryCount;
    public InterstitialAd interstitialAd;
    /**
     * Set to this in onCreate and used for toasts, intents and settings access.
     */
    public Context context;
    public CountDownTimer cdt;
    public AppCompatImageView imgAnim;
    public FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        context = this;
        imgAnim = findViewById(R.id.img_splash_anim);


        // The ad is requested only when the app-wide flag allows ads; nothing in this method
        // assigns interstitialAd itself.
        if (MyApplication.adsEnabled) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = builder.build();
            InterstitialAd.load(this, getString(R.string.interstitial_splash), adRequest, new SplashAdLoader(this));
        }
        cdt = new SplashCountdownTimer(this, 4000, 4000, 1000);
        cdt.start();


        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        remoteConfig = config;
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // A minimum fetch interval of zero lets every launch fetch fresh values instead of reusing
        // cached ones.
        builder.setMinimumFetchIntervalInSeconds(0L);
        FirebaseRemoteConfigSettings remoteConfigSettings = builder.build();
        config.setConfigSettingsAsync(remoteConfigSettings);

        // Values from this XML resource apply to any key the fetch does not deliver.
        config.setDefaultsAsync(R.xml.ads_config);

        Task<Boolean> fetchTask = config.fetchAndActivate();

        fetchTask.addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
            @Override
            public final void onComplete(Task<Boolean> task) {
                // Only a successful fetch writes AD_TYPE, so after a failed fetch the value
                // already stored in settings is left as it was.
                if (task.isSuccessful()) {
                    String string = remoteConfig.getString("AD_TYPE");

                    SettingsStore.putString(context, "AD_TYPE", string);
                }

            }
        });
    }

    public final void checkInstallerAndNavigate() {
        // Installer package names that pass the check; a null installer name never matches.
        ArrayList installers = new ArrayList(Arrays.asList(new String[]{"com.android.vending", "com.google.android.feedback"}));

        String installerPackageName = getPackageManager().getInstallerPackageName(getPackageName());
        boolean z = false;
        if (installerPackageName != null && installers.contains(installerPackageName)) {
            z = true;
        }

        // Only continue when the app was installed from the Play Store
        if (!z) {
            Toast.makeText(context, "App not installed from Google Play Store", Toast.LENGTH_SHORT).show();
        } else {
            // IS_PRIVACY_SHOWN defaults to false, so a first launch goes to the privacy screen.
            boolean a = SettingsStore.getBoolean(context, "IS_PRIVACY_SHOWN", false);

            Intent intent;

            if (a) {
                intent = new Intent(context, MainActivity.class);
            } else {
                intent = new Intent(context, ActivityPrivacy.class);
            }
            startActivity(intent);
        }
        // finish runs on both branches, so the splash closes even when the installer check fails
        // and no other screen is opened.
        finish();
    }

    public AnimatedVectorDrawable animation;

    public final void startSplashAnimation() {
        Drawable drawable = imgAnim.getDrawable();

        // Animatable2 callbacks need API level M, and other drawables have no end event to wait
        // for, so in those cases the ad-or-navigate step below runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable instanceof AnimatedVectorDrawable) {
            this.animation = (AnimatedVectorDrawable) drawable;
            animation.registerAnimationCallback(new Animatable2.AnimationCallback() {
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);

                    // The same choice as the fallback below, deferred until the animation has
                    // finished.
                    if (interstitialAd != null)
                        interstitialAd.show(ActivitySplash.this);
                    else checkInstallerAndNavigate();
                }
            });
            animation.start();
            return;
        }
        if (interstitialAd != null)
            interstitialAd.show(this);
        else checkInstallerAndNavigate();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Cancels the countdown so it cannot fire after the activity is gone.
        cdt.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change to keep the splash full screen, with the status and
        // navigation bars hidden and the layout drawn beneath them.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
