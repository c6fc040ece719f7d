package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivityPrivacy;

import c.b.b.b.a.c_2;
import c.b.b.b.a.m;

/**
 * Ad listener for ActivityPrivacy; does nothing.
 */
public class PrivacyAdCallback extends c_2 {

    /**
     * The activity argument is not stored, and both overrides are empty.
     */
    public PrivacyAdCallback(ActivityPrivacy activity) {}

    @Override public void w() {
    }

    @Override
    public void n(m adError) {}
}
