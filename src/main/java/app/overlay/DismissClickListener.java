/*
 * Click listener that takes the stored window view off the screen through the stored WindowManager
 * when its target is clicked; a null view skips removal.
 */
package app.overlay;

import android.view.View;
import android.view.WindowManager;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class DismissClickListener implements View.OnClickListener {
    public final View view;
    public final WindowManager windowManager;

    public DismissClickListener(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager) {
        this.view = view;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View view) {
        // Removes the whole stored window, not the clicked view passed in.
        if (this.view != null) {
            windowManager.removeView(this.view);
        }
    }
}
