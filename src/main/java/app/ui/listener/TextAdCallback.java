package app.ui.listener;

import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

import c.b.b.b.a.c_2;
import c.b.b.b.a.m;

public class TextAdCallback extends c_2 {
    /**
     * The activity argument is not stored, and w() and n() do nothing.
     */
    public TextAdCallback(ActivityText activity) {}

    @Override public void w() {}
    @Override public void n(m adError) {}
}
