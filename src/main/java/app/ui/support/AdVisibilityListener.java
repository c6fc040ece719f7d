package app.ui.support;

import android.view.View;

import speech.translate.text.traductor.voicetranslator.MainActivity;

/**
 * Overrides only w, which shows the activity's ad container.
 */
public class AdVisibilityListener extends c.b.b.b.a.c_2 {
    public final MainActivity activity;
    public AdVisibilityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void w() {
        activity.adContainer.setVisibility(View.VISIBLE);
    }
}
