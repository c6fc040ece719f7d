package app.overlay;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

/**
 * Hides the floating view; queued on a handler so that a delayed run can remove it.
 */
public class OverlayRemover implements Runnable {
    public final ServiceInstantTranslate serviceInstantTranslate;

    public OverlayRemover(ServiceInstantTranslate serviceInstantTranslate) {
        this.serviceInstantTranslate = serviceInstantTranslate;
    }

    public void run() {
        // The attachment check keeps removeView from being called on a view that was already
        // removed.
        if (this.serviceInstantTranslate.overlayView.isAttachedToWindow()) {
            this.serviceInstantTranslate.overlayShown = false;
            this.serviceInstantTranslate.windowManager.removeView(this.serviceInstantTranslate.overlayView);
        }
    }
}
