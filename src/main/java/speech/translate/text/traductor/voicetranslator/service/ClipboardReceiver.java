package speech.translate.text.traductor.voicetranslator.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.support.h_2;

import speech.translate.text.traductor.voicetranslator.utils.SettingsStore;

/**
 * Acts only while the instantTranslate preference is on. ServiceInstantTranslate.onDestroy sends
 * this broadcast in that case.
 */
public class ClipboardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Also sets the shared SettingsStore.preferences as a side effect.
        SettingsStore.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (SettingsStore.preferences.getBoolean("instantTranslate", false)) {
            if (!h_2.k(ServiceInstantTranslate.class, context)) {
                h_2.p(context);
            }
        }
    }
}
