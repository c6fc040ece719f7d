/*
 * Handles a tap on a language row. It records the choice in the ActivityLanguage host and stores
 * its index under a source or target key. It then saves the choice to the recent list and closes
 * the screen with RESULT_OK. The stored index comes from activity.languages, not from the
 * adapter's lists.
 */
package app.recent.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import app.settings.SettingsStore;
import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguage;

public class LanguageSelectListener implements View.OnClickListener {
    public final LanguageAdapter host;
    public final LanguageAdapter.LanguageHolder holder;

    public LanguageSelectListener(LanguageAdapter host, LanguageAdapter.LanguageHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        LanguageAdapter.LanguageHost host = this.host.host;
        String str = this.host.shownLanguages.get(holder.getAdapterPosition());
        ActivityLanguage activity = (ActivityLanguage) host;
        // The name comes from shownLanguages at the tapped position, so it is correct while the
        // list is filtered.
        activity.selectedIndex = activity.languages.indexOf(str);
        String key;
        // A "From" title stores one less than the position in activity.languages: position 5
        // stores 4, and position 0, or -1 for a missing name, stores -1.
        if (activity.title.contains("From")) {
            key = "itemsRecentSrc";
            if (activity.selectedIndex > 0) {
                activity.selectedIndex = activity.selectedIndex - 1;
            } else {
                activity.selectedIndex = -1;
            }
            SettingsStore.putInt(activity.context, "indexSrcLang", activity.selectedIndex);
        } else {
            key = "itemsRecentTgt";
            // Target choices are stored as found, with no shift.
            SettingsStore.putInt(activity.context, "indexTgtLang", activity.selectedIndex);
        }
        activity.saveRecent(key); // save recent key
        activity.setResult(Activity.RESULT_OK);
        activity.finish();

        // finish does not stop this method, so the adapter's selection, measured in allLanguages,
        // and the row highlight are still updated.
        this.host.selectedIndex = this.host.allLanguages.indexOf(str);
        holder.nameView.setBackgroundColor(Color.parseColor("#E0E0E0"));
        this.host.notifyDataSetChanged();
    }
}
