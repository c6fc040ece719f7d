package app.ui.support;

import c.b.b.b.a.m;

import speech.translate.text.traductor.voicetranslator.MainActivity;

/**
 * Ignores both callbacks; the activity argument is not stored.
 */
public class NoOpAdListener extends c.b.b.b.a.c_2 {

    public NoOpAdListener(MainActivity activity) {
        // No-op
    }

    @Override
    public void w() {
        // No-op
    }

    @Override
    public void n(m error) {
        // No-op
    }
}
