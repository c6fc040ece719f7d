/*
 * Handles a tap on a recent card by loading that entry back into ActivityText. It restores and
 * saves the language pair, fills the source and translated text, mirrors the bookmark state and
 * updates which views are visible. It reads the adapter's list at the holder's current position,
 * and it needs the adapter's listener to be the ActivityText.
 */
package app.recent.ui;

import android.view.View;

import app.settings.SettingsStore;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

public class RecentItemClickListener implements View.OnClickListener {

    public final RecentAdapter adapter;
    public final RecentAdapter.RecentViewHolder holder;

    public RecentItemClickListener(RecentAdapter adapter, RecentAdapter.RecentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override public void onClick(View v) {
        RecentAdapter.RecentActionListener listener = adapter.listener;
        Bookmark entry = adapter.entries.get(holder.getAdapterPosition());
        boolean isBookmarked = adapter.entries.get(holder.getAdapterPosition()).bookmarked;
        ActivityText activityText = ((ActivityText) listener);
        // indexOf gives -1 when the code is not in languageKeys. For the source, that -1 is saved
        // as it is and shown as automatic detection.
        activityText.srcLangIndex = activityText.languageKeys.indexOf(entry.srcLang);
        activityText.tgtLangIndex = activityText.languageKeys.indexOf(entry.tgtLang);

        SettingsStore.putInt(activityText.context, "indexSrcLang", activityText.srcLangIndex);
        SettingsStore.putInt(activityText.context, "indexTgtLang", activityText.tgtLangIndex);

        activityText.srcLangCode =        activityText.srcLangIndex == -1 ? "auto" :  activityText.languageKeys.get(activityText.srcLangIndex);
        activityText.tgtLangCode =  activityText.languageKeys.get(activityText.tgtLangIndex);
        // The pair key is the two codes joined, so "en" and "fr" give "enfr", and an unknown
        // source with "fr" gives "autofr".
        activityText.lastLangPair =  activityText.srcLangCode +  activityText.tgtLangCode;

       activityText.srcLangText.setText(activityText.srcLangIndex == -1 ? "Auto" : activityText.languageNames.get(activityText.srcLangIndex));
       activityText.tgtLangText.setText(activityText.languageNames.get(activityText.tgtLangIndex));
        activityText.srcLangLabel.setText(activityText.srcLangText.getText().toString());

        activityText.recentRecycler.setVisibility(View.GONE);
        activityText.sourceEditText.setText(entry.word);
        // Puts the caret after the last character.
        activityText.sourceEditText.setSelection(activityText.sourceEditText.getText().length());
        activityText.speakSrcButton.setVisibility(View.VISIBLE);
        activityText.clearButton.setVisibility(View.VISIBLE);

        activityText.tgtText.setText(entry.meaning);
        activityText.targetCard.setVisibility(View.VISIBLE);
        // Uses the flag written during binding, so the favourite button matches the card's icon.
        activityText.favButton.setPressed(isBookmarked);
        activityText.favButton.setActivated(isBookmarked);
        activityText.bookmarked = isBookmarked;
        activityText.lastSourceText = activityText.sourceEditText.getText().toString().trim();
        activityText.updateVoiceButton(activityText.srcLangCode);
        activityText.updateSpeakButtons();
        activityText.tvTranslate.setVisibility(View.GONE);
    }
}
