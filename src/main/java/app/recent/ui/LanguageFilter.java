/*
 * Narrows the language list to names containing the typed text, ignoring case, so "GL" keeps
 * "English". performFiltering builds the matches from allLanguages. publishResults then puts them
 * in shownLanguages, refreshes the adapter, and tells the ActivityLanguage host through
 * setEmptyVisibility whether anything matched.
 */
package app.recent.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguage;

public class LanguageFilter extends Filter {
    public final LanguageAdapter adapter;

    public LanguageFilter(LanguageAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(CharSequence query) {
        String key = query.toString();
        // An empty query reuses allLanguages itself as the result, so every language shows again.
        List<String> filteredList = key.isEmpty()
                ? (this.adapter.allLanguages)
                : new ArrayList<>();
        if (!key.isEmpty()) {
            for (String language : this.adapter.allLanguages) {
                // Both sides are lower-cased before the substring test.
                if (language.toLowerCase().contains(key.toLowerCase())) filteredList.add(language);
            }
        }
        // This runs on a worker thread, so shownLanguages is replaced only in publishResults.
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
        LanguageAdapter.LanguageHost host;
        boolean isResultFound;
        // A null result means no match. The list is emptied, and false is passed to
        // setEmptyVisibility.
        if (filterResults != null) {
            this.adapter.shownLanguages = (ArrayList<String>) filterResults.values;
            this.adapter.notifyDataSetChanged();
            host = this.adapter.host;
            isResultFound = true;
        } else {
            this.adapter.shownLanguages = new ArrayList<>();
            this.adapter.notifyDataSetChanged();
            host = this.adapter.host;
            isResultFound = false;
        }
        ((ActivityLanguage) host).setEmptyVisibility(isResultFound);
    }
}
