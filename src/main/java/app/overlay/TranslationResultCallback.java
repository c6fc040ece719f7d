/*
 * Receives the outcome of a translation request started from the bubble: success writes the text
 * into the service's current result view, and failure logs the cause and shows a short toast.
 */
package app.overlay;

import android.util.Log;
import android.widget.Toast;

import app.translation.TranslationRequest;
import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class TranslationResultCallback implements TranslationRequest.TranslationCallback {
    public final ServiceInstantTranslate serviceInstantTranslate;

    public TranslationResultCallback(ServiceInstantTranslate serviceInstantTranslate) {
        this.serviceInstantTranslate = serviceInstantTranslate;
    }

    @Override
    public void onSuccess(String translatedText) {
        Log.d("nwapi", "onSuccess: " + translatedText);
        // translatedView is set when the overlay is built, so this writes into the most recently
        // opened overlay.
        this.serviceInstantTranslate.translatedView.setText(translatedText);
    }

    @Override
    public void onFailure(String cause) {
        Log.d("nwapi", "onFailure: " + cause);
        // The cause is only logged; the user sees a fixed message.
        Toast.makeText(this.serviceInstantTranslate.context, "Please try again later", Toast.LENGTH_SHORT).show();
    }
}
