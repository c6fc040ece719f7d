/*
 * Click handler that closes the translation window it holds and then passes the stored source
 * TextView to the service's openTextActivity, so a tap on the control swaps the overlay for the
 * text screen.
 */
package app.overlay;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import speech.translate.text.traductor.voicetranslator.service.ServiceInstantTranslate;

public class MoreClickListener implements View.OnClickListener {
    public final ServiceInstantTranslate service;
    public final View view;
    public final WindowManager windowManager;
    public final TextView textView;

    public MoreClickListener(ServiceInstantTranslate serviceInstantTranslate, View view, WindowManager windowManager, TextView textView) {
        service = serviceInstantTranslate;
        this.view = view;
        this.windowManager = windowManager;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // openTextActivity still runs if the window cannot be removed, so the app opens either way.
        if (this.view != null && this.windowManager != null) {
            windowManager.removeView(this.view);

        }
        // Runs after the removal, so the window is already gone when the text screen is opened;
        // the TextView itself is passed, not its text.
        ServiceInstantTranslate.openTextActivity(service, this.textView);

    }

}
