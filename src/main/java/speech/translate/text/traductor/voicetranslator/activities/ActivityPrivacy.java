/*
 * Privacy screen with a checkbox, a Start text and a banner ad that loads only when ads are
 * enabled. The checkbox listener is given this activity, and a click on Start saves the flag,
 * opens MainActivity and closes this screen.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import app.settings.SettingsStore;
import app.ui.listener.PrivacyAdCallback;
import app.ui.listener.PrivacyCheckListener;
import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

/**
 * Shown until the privacy terms are accepted: Start, enabled by the checkbox, stores
 * IS_PRIVACY_SHOWN and opens the home screen.
 */
public class ActivityPrivacy extends BaseActivity implements View.OnClickListener {
    public Context context;
    public TextView startView;
    public CheckBox checkBox;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        context = this;
        startView = findViewById(R.id.tv_privacy_start);
        checkBox = findViewById(R.id.cb_privacy);
        checkBox.setOnCheckedChangeListener(new PrivacyCheckListener(this));
        startView.setOnClickListener(this);
        adView = findViewById(R.id.adView_privacy);
        if (MyApplication.adsEnabled) {
            adView.setAdListener(new PrivacyAdCallback(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onClick(View view) {
        // onClick does not read the checkbox itself; whether Start can be clicked depends on
        // PrivacyCheckListener.
        SettingsStore.setBoolean(context, "IS_PRIVACY_SHOWN", true);
        startActivity(new Intent(context, MainActivity.class));
        // finish takes this screen off the back stack, so pressing back from the home screen does
        // not return here.
        finish();
    }
}
