/*
 * Click listener that closes the translation window and opens MainActivity on top, marked as
 * coming from the overlay.
 */
package app.overlay;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import speech.translate.text.traductor.voicetranslator.MainActivity;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class SettingsClickListener implements View.OnClickListener {
    public final ServiceInstantTranslate service;
    public final View view;
    public final WindowManager windowManager;

    public SettingsClickListener(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager) {
        service = serviceInstantTranslate;
        this.view = view;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View view) {
        if (this.view != null) {
            windowManager.removeView(this.view);
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
        // rather than an activity; the boolean extra FROM_OVERLAY set to true marks this launch.
        service.startActivity(new Intent(service, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("FROM_OVERLAY", true));

    }
}
