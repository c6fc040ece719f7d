package app.overlay;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

/**
 * Hides the floating view; queued on a handler so that a delayed run can remove it.
 */
public class OverlayRemover implements Runnable {
    public final ServiceInstantTranslate serviceInstantTranslate;
    public final View overlayView;

    public OverlayRemover(ServiceInstantTranslate serviceInstantTranslate) {
        this.serviceInstantTranslate = serviceInstantTranslate;
        this.overlayView = serviceInstantTranslate.overlayView;
    }

    public void run() {
        // Removes only the bubble that was shown when this was posted. The attachment check keeps
        // removeView from being called on a view that was already removed.
        if (this.overlayView.isAttachedToWindow()) {
            this.serviceInstantTranslate.overlayShown = false;
            this.serviceInstantTranslate.windowManager.removeView(this.overlayView);
        }
    }
}
