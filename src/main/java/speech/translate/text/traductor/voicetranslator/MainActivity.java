/*
 * Home screen that sends its two buttons to ActivityText and ActivitySpeak, shows the stored
 * instantTranslate flag in a switch, and loads a banner and a native ad only when ads are enabled.
 * Its fields are public, and the switch and ad listeners are each given the activity itself.
 * Turning instant translate on completes in onActivityResult once the overlay permission screen
 * returns.
 */
package speech.translate.text.traductor.voicetranslator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.settings.SettingsStore;
import app.support.AppUtils;
import app.ui.support.AdVisibilityListener;
import app.ui.support.HomeNativeAdListener;
import app.ui.support.InstantTranslateToggleListener;
import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

/**
 * Home screen: opens the text and voice translators and switches instant translate on or off.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    public Context context;
    public SwitchCompat instantTranslateSwitch;
    public AdView adContainer;
    public NativeAd nativeAd;
    public View nativeAdPlaceholder;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        findViewById(R.id.btn_main_text).setOnClickListener(this);
        findViewById(R.id.btn_main_speak).setOnClickListener(this);
        instantTranslateSwitch = findViewById(R.id.switch_main_instant);
        // The switch is set from the stored flag before its listener is attached, so restoring the
        // saved state does not run the toggle handler.
        instantTranslateSwitch.setChecked(SettingsStore.getBoolean(context, "instantTranslate", false));
        instantTranslateSwitch.setOnCheckedChangeListener(new InstantTranslateToggleListener(this));
        nativeAdPlaceholder = findViewById(R.id.native_ad_placeholder);
        adContainer = findViewById(R.id.adView_main);
        // With ads off, neither ad is requested and nativeAd stays null.
        if (MyApplication.adsEnabled) {
            adContainer.setAdListener(new AdVisibilityListener(this));
            adContainer.loadAd(new AdRequest.Builder().build());
            // The placement id comes from the fb_native_home string resource; the listener is
            // attached before loadAd so it receives the load result.
            nativeAd = new NativeAd(context, getString(R.string.fb_native_home));
            nativeAd.setAdListener(new HomeNativeAdListener(this));
            nativeAd.loadAd();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons have this listener, so any id other than the text button means the
        // speak button.
        if (view.getId() == R.id.btn_main_text) {
            startActivity(new Intent(context, ActivityText.class));
        } else {
            startActivity(new Intent(context, ActivitySpeak.class));
        }
    }

    /**
     * Result 1101 comes back from the overlay permission screen that the switch opened: with the
     * permission granted instant translate is stored and started, otherwise the switch goes off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1101) {
            // resultCode is not consulted; whether the overlay permission was granted is checked
            // directly.
            if (Settings.canDrawOverlays(context)) {
                SettingsStore.setBoolean(context, "instantTranslate", true);
                AppUtils.startTranslationService(context);
            } else {
                // The listener is still attached, so turning the switch off here also runs its
                // change handler.
                instantTranslateSwitch.setChecked(false);
            }
        }
    }
}
