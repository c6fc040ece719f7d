/*
 * Click listener that removes the single window it was built with from the WindowManager, and does
 * nothing when that view is null.
 */
package app.overlay;

import android.view.View;
import android.view.WindowManager;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class CloseClickListener implements View.OnClickListener {
    public final View view;
    public final WindowManager windowManager;

    public CloseClickListener(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager) {
        this.view = view;
        this.windowManager = windowManager;
    }

    @Override
    public void onClick(View view) {
        if (this.view != null) {
            windowManager.removeView(this.view);
        }
    }
}
