/*
 * Ties a checkbox to the privacy screen's start view. Checking it enables the view and paints it
 * white, and unchecking disables it and applies the disabled colour. Each change reads the
 * activity's startView and context fields again.
 */
package app.ui.listener;

import android.widget.CompoundButton;
import android.widget.TextView;

import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.activities.ActivityPrivacy;

/**
 * Checkbox listener that enables/disables the Start button based on checked state.
 */
public final class PrivacyCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityPrivacy activity;

    public PrivacyCheckListener(ActivityPrivacy activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TextView startView = activity.startView;
        // Both branches set colour and enabled state together, so the view's look always matches
        // whether it accepts taps.
        if (isChecked) {
            startView.setTextColor(activity.context.getResources().getColor(R.color.colorWhite));
            activity.startView.setEnabled(true);
        } else {
            startView.setTextColor(activity.context.getResources().getColor(R.color.colorStartDisable));
            activity.startView.setEnabled(false);
        }
    }
}
