package app.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

/**
 * TextWatcher for the source EditText.
 * onTextChanged: if the input is non-blank, shows the result view; otherwise clears input.
 */
public class TextInputWatcher implements TextWatcher {
    public final ActivityText activity;

    public TextInputWatcher(ActivityText activity) {
        this.activity = activity;
    }

    // intentionally empty
    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * This reads the EditText's current text rather than s. Whitespace-only input counts as empty
     * and calls clearInput; anything else shows the result view. It runs on every change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.sourceEditText.getText() == null || activity.sourceEditText.getText().toString().trim().isEmpty()) {
            activity.clearInput();
        } else {
            activity.showResultView();
        }
    }
}
