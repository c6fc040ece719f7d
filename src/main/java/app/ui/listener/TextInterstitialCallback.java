/*
 * Full-screen callback for the text screen's interstitial. After the ad is dismissed, it requests
 * the next ad and then resumes the one action the activity queued before showing it. The
 * activity's pendingAction is checked first, then backPressed, then pendingSpeakAction. The
 * handled pending value is reset to 0, so a later dismissal does not repeat it.
 */
package app.ui.listener;

import android.content.Intent;
import android.os.Build;

import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class TextInterstitialCallback extends FullScreenContentCallback {
    public final ActivityText.InterstitialLoadCallback host;

    public TextInterstitialCallback(ActivityText.InterstitialLoadCallback callback) {
        this.host = callback;
    }

    @Override public void onAdDismissedFullScreenContent() {
        // The reload runs before any branch, so a new ad is requested whichever action follows.
        host.activity.loadInterstitialAd();
        // A value of 1 opens the camera, asking for permissions first on API 23 and above when
        // they are missing. A value of 2 opens the bookmark screen.
        if (host.activity.pendingAction == 1) {
            host.activity.pendingAction = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !host.activity.hasCameraPermissions()) {
                host.activity.requestPermissions();
            } else {
                host.activity.openCamera();
            }
        } else if (host.activity.pendingAction == 2) {
            host.activity.pendingAction = 0;
            host.activity.startActivity(new Intent(host.activity.context, ActivityBookmark.class));
        } else if (host.activity.backPressed) {
            host.activity.onBackPressed();
        } else if (host.activity.pendingSpeakAction == 1) {
            host.activity.pendingSpeakAction = 0;
            if (!host.activity.sourceEditText.getText().toString().isEmpty()) {
                // A source index of -1 maps to "auto", and any other index looks up the code in
                // languageKeys.
                host.activity.srcLangCode = host.activity.srcLangIndex == -1 ? "auto" : host.activity.languageKeys.get(host.activity.srcLangIndex);
                // Speaks only non-empty text. In this class the last argument is 0 for the source
                // text and 1 for the target text.
                host.activity.speak(host.activity.sourceEditText.getText().toString(), host.activity.srcLangCode, 0);
            }
        } else if (host.activity.pendingSpeakAction == 2) {
            host.activity.pendingSpeakAction = 0;
            if (!host.activity.tgtText.getText().toString().isEmpty()) {
                host.activity.tgtLangCode = host.activity.languageKeys.get(host.activity.tgtLangIndex);
                host.activity.speak(host.activity.tgtText.getText().toString(), host.activity.tgtLangCode, 1);
            }
        } }
 @Override
public void onAdFailedToShowFullScreenContent(AdError adError) { } @Override
public void onAdShowedFullScreenContent() {
// Clears the activity's reference once the ad is on screen.
host.activity.interstitialAd = null;
} }
