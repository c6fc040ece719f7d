/*
 * Touch listener that closes its window when a touch lands outside it, and passes every other
 * touch on.
 */
package app.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class OutsideTouchDismisser implements View.OnTouchListener {
    public final View view;
    public final WindowManager windowManager;

    public OutsideTouchDismisser(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager) {
        this.view = view;
        this.windowManager = windowManager;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_OUTSIDE, which the window receives because of FLAG_WATCH_OUTSIDE_TOUCH, is
        // handled; any other action returns false and is left to normal handling.
        if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) return false;
        if (this.view != null) {
            windowManager.removeView(this.view);
        }
        return true;
    }
}
