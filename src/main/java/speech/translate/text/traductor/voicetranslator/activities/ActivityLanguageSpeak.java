/*
 * Screen listing the SpeechLangKey array in a searchable RecyclerView, titled by the TITLE extra,
 * with the INDEX extra as the current pick. Search text is trimmed and passed to the adapter's
 * filter, and setListVisible swaps the list for the empty message. saveRecentLanguage stores
 * selectedIndex as a string inside a JSON list under the caller's key in SettingsStore.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.ArrayResources;
import app.recent.ui.SpeakLanguageAdapter;
import app.settings.SettingsStore;
import app.ui.listener.LanguageSpeakBackListener;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;

/**
 * Picker of the speech languages (SpeechLangKey names) for ActivitySpeak, searchable. The tapped
 * row is stored by SpeakLanguageSelectListener.
 */
public class ActivityLanguageSpeak extends BaseActivity implements SpeakLanguageAdapter.SpeakLanguageHost {
    public Context activityContext;
    public String screenTitle;
    public List<String> languageKeys;
    public int selectedIndex;
    public SpeakLanguageAdapter adapter;
    public RecyclerView languageList;
    public TextView titleView;
    public TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        activityContext = this;
        Toolbar toolbar = findViewById(R.id.toolbar_language);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new LanguageSpeakBackListener(this));

        screenTitle = getIntent().getStringExtra("TITLE");
        // INDEX defaults to 0, so without it the first language is marked as selected.
        selectedIndex = getIntent().getIntExtra("INDEX", 0);
        titleView = findViewById(R.id.tv_language_title);
        titleView.setText(screenTitle);
        emptyView = findViewById(R.id.tv_language_empty);

        // Copied into an ArrayList because the list from the resource is fixed-size.
        languageKeys = new ArrayList<>(ArrayResources.getStringList(activityContext, R.array.SpeechLangKey));
        adapter = new SpeakLanguageAdapter(activityContext, languageKeys, selectedIndex);
        adapter.host = this;
        languageList = findViewById(R.id.rv_language);
        languageList.setLayoutManager(new LinearLayoutManager(activityContext));
        languageList.scrollToPosition(selectedIndex);
        languageList.setAdapter(adapter);
    }

    /**
     * Keeps the last three picks under key, newest first, by the rule of ActivityLanguage.saveRecent.
     */
    public final void saveRecentLanguage(String key) {
        Gson gson = new Gson();
        String stored = SettingsStore.getString(activityContext, key, null);
        List<String> recents = new ArrayList<>();
        // A missing or empty stored value starts an empty list.
        if (stored != null && !stored.isEmpty()) {
            recents = gson.fromJson(stored, new TypeToken<List<String>>() {
            }.getType());
        }
        // The stored entry is the position in SpeechLangKey, not the language name, so reordering
        // that array changes what saved recents point to.
        String index = String.valueOf(selectedIndex);
        // Example: stored ["4","7","9"] with index "2" is full and lacks "2", so "9" is dropped
        // and the result is ["2","4","7"]; with index "7" nothing is dropped and it moves to the
        // front: ["7","4","9"].
        if (recents.size() >= 3 && !recents.contains(index)) {
            recents.remove(2);
        }
        // This is remove(Object) since index is a String: it removes by value, not by position,
        // and does nothing when index is absent.
        recents.remove(index);
        recents.add(0, index);
        SettingsStore.putString(activityContext, key, gson.toJson(recents));
    }

    /**
     * true shows the list and hides the empty message; false does the opposite.
     */
    public void setListVisible(boolean visible) {
        emptyView.setVisibility(visible ? View.GONE : View.VISIBLE);
        languageList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting filters the same way as typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Trimmed so that leading or trailing spaces don't change the match; returning
                // true marks the query as handled.
                adapter.getFilter().filter(query.trim());
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
