/*
 * Click handler on the target-language label; like the source-language and more-options handlers,
 * it closes the translation window and passes the source TextView, not the target one, to
 * openTextActivity.
 */
package app.overlay;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class TargetLangClickListener implements View.OnClickListener {
    public final ServiceInstantTranslate service;
    public final View view;
    public final WindowManager windowManager;
    public final TextView textView;

    public TargetLangClickListener(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager, TextView textView) {
        service = serviceInstantTranslate;
        this.view = view;
        this.windowManager = windowManager;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // Removal is skipped when either reference is null, and openTextActivity below still runs.
        if (this.view != null && this.windowManager != null) {
            windowManager.removeView(this.view);

        }

        // Called even when removal was skipped, with the same service and TextView as the other
        // two handlers.
        ServiceInstantTranslate.openTextActivity(service, this.textView);

    }

}
