/*
 * Handles a tap on a voice-language row. It sets the host's selectedIndex to the name's index in
 * activity.languageKeys and stores it under indexSrcVoice or indexTgtVoice, chosen by whether
 * screenTitle contains "From". It saves the choice to the matching recent list and closes with
 * RESULT_OK. Unlike the text language picker, the index is stored as found, with no shift.
 */
package app.recent.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import app.settings.SettingsStore;
import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguageSpeak;

public class SpeakLanguageSelectListener implements View.OnClickListener {
    public final SpeakLanguageAdapter host;
    public final SpeakLanguageAdapter.SpeakLanguageHolder holder;

    public SpeakLanguageSelectListener(SpeakLanguageAdapter host, SpeakLanguageAdapter.SpeakLanguageHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        SpeakLanguageAdapter.SpeakLanguageHost host = this.host.host;
        String name = this.host.shownLanguages.get(holder.getAdapterPosition());
        ActivityLanguageSpeak activity = (ActivityLanguageSpeak) host;
        // A name missing from languageKeys gives -1, which is stored as it is.
        activity.selectedIndex = activity.languageKeys.indexOf(name);
        String key;
        if (activity.screenTitle.contains("From")) {
            key = "itemsSpeakRecentSrc";
            SettingsStore.putInt(activity.activityContext, "indexSrcVoice", activity.selectedIndex);
        } else {
            key = "itemsSpeakRecentTgt";
            SettingsStore.putInt(activity.activityContext, "indexTgtVoice", activity.selectedIndex);
        }
        activity.saveRecentLanguage(key); // save recent language key
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

        // These lines still run after finish and set the adapter's selection as an index in
        // allLanguages, not in languageKeys.
        this.host.selectedIndex = this.host.allLanguages.indexOf(name);
        holder.nameView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        this.host.notifyDataSetChanged();
    }
}
