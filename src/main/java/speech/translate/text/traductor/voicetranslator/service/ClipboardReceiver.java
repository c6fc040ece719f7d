/*
 * When any broadcast arrives, starts the instant-translate service if the instantTranslate
 * preference is on and the service is not already running.
 */
package speech.translate.text.traductor.voicetranslator.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.settings.SettingsStore;
import app.support.AppUtils;

public class ClipboardReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Loads the default shared preferences into SettingsStore's static field before the read
        // below uses it.
        SettingsStore.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (SettingsStore.preferences.getBoolean("instantTranslate", false)) {
            if (!AppUtils.isServiceRunning(ServiceInstantTranslate.class, context)) {
                AppUtils.startTranslationService(context);
            }
        }
    }
}
