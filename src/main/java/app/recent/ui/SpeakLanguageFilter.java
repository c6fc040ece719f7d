/*
 * Narrows the voice-language list to names containing the typed text, ignoring case.
 * performFiltering collects the matches from allLanguages. publishResults moves them into
 * shownLanguages, refreshes the adapter and calls setListVisible on the ActivityLanguageSpeak host
 * with whether anything matched.
 */
package app.recent.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguageSpeak;

public class SpeakLanguageFilter extends Filter {
    public final SpeakLanguageAdapter adapter;

    public SpeakLanguageFilter(SpeakLanguageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence query) {
        String queryKey = query.toString();
        // An empty query reuses allLanguages itself as the result, so the full list returns.
        List<String> filteredList = queryKey.isEmpty()
                ? (this.adapter.allLanguages)
                : new ArrayList<>();
        if (!queryKey.isEmpty()) {
            for (String str : this.adapter.allLanguages) {
                // Both sides are lower-cased, so "EN" keeps both "English" and "French".
                if (str.toLowerCase().contains(queryKey.toLowerCase())) filteredList.add(str);
            }
        }
        // This runs on a worker thread, so shownLanguages is set only in publishResults.
        if (!filteredList.isEmpty()) {
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }
        // No match gives null instead of an empty FilterResults, and publishResults tests for
        // that.
        return null;
    }

    @Override
    public void publishResults(CharSequence query, FilterResults filterResults) {
        SpeakLanguageAdapter.SpeakLanguageHost host;
        boolean isResultPresent;
        // A null result means no match. The list is emptied, and false goes to
        // setListVisible.
        if (filterResults != null) {
            this.adapter.shownLanguages = (ArrayList<String>) filterResults.values;
            this.adapter.notifyDataSetChanged();
            host = this.adapter.host;
            isResultPresent = true;
        } else {
            this.adapter.shownLanguages = new ArrayList<>();
            this.adapter.notifyDataSetChanged();
            host = this.adapter.host;
            isResultPresent = false;
        }
        ((ActivityLanguageSpeak) host).setListVisible(isResultPresent);
    }
}
