/*
 * Reacts to the instant-translate switch on MainActivity by saving the choice under the
 * "instantTranslate" setting and starting or stopping ServiceInstantTranslate. Before Android M
 * the change is applied at once. From M on, switching on without overlay permission only opens the
 * system overlay settings for this package.
 */
package app.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;

import app.support.AppUtils;
import app.settings.SettingsStore;

import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class InstantTranslateToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final MainActivity activity;

  public InstantTranslateToggleListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Below API 23 there is no runtime overlay check (canDrawOverlays needs API 23), so both
    // branches apply the change directly.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      if (isChecked) {
        SettingsStore.setBoolean(activity.context, "instantTranslate", true);
        // Setting the switch to the state it already has does not fire this listener again,
        // because CompoundButton notifies only on an actual change.
        activity.instantTranslateSwitch.setChecked(true);
        // Starting only when not already running avoids sending a second start request when the
        // switch is turned on again.
        if (!AppUtils.isServiceRunning(ServiceInstantTranslate.class, activity.context)) {
          AppUtils.startTranslationService(activity.context);
        }
      } else {
        activity.instantTranslateSwitch.setChecked(false);
        SettingsStore.setBoolean(activity.context, "instantTranslate", false);
        activity.stopService(new Intent(activity.context, ServiceInstantTranslate.class));
      }
    } else {
      if (isChecked && !Settings.canDrawOverlays(activity.context)) {
        // Ask for the overlay permission first; the result arrives with request code 1101
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // Nothing is saved and no service is started in this branch.
        activity.startActivityForResult(intent, 1101);
      } else {
        // Reached when turning off, or turning on with the overlay permission already granted; the
        // steps match the pre-M branch.
        if (isChecked) {
          SettingsStore.setBoolean(activity.context, "instantTranslate", true);
          activity.instantTranslateSwitch.setChecked(true);
          if (!AppUtils.isServiceRunning(ServiceInstantTranslate.class, activity.context)) {
            AppUtils.startTranslationService(activity.context);
          }
        } else {
          activity.instantTranslateSwitch.setChecked(false);
          SettingsStore.setBoolean(activity.context, "instantTranslate", false);
          activity.stopService(new Intent(activity.context, ServiceInstantTranslate.class));
        }
      }
    }
  }
}
