/*
 * Lets the user pick a source or target language from a searchable list and keeps up to three
 * recent picks per direction in SettingsStore. onCreate reads the TITLE and INDEX extras, builds
 * the language names, puts "Auto" first when the title contains "From", and fills the recent chips
 * from the JSON key "itemsRecentSrc" or "itemsRecentTgt". The list goes to LanguageAdapter, which
 * calls back into setEmptyVisibility while filtering from the search menu. Tapping a recent chip
 * writes its index to "indexSrcLang" or "indexTgtLang", moves it to the front of the stored
 * recents and finishes with RESULT_OK. Recents are JSON arrays of index strings, most recent
 * first.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.recent.ui.LanguageAdapter;
import app.settings.SettingsStore;
import app.support.AppUtils;
import app.ui.listener.LanguageBackListener;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;

public class ActivityLanguage extends BaseActivity implements View.OnClickListener, LanguageAdapter.LanguageHost {

    public Context context;
    public Toolbar toolbar;
    public LanguageAdapter adapter;
    public RecyclerView languageList;
    /**
     * Text of the TITLE extra; containing "From" selects source mode both here and in onClick,
     * which decides the "Auto" entry, the index offset and which settings keys are used.
     */
    public String title;
    public TextView titleView;
    public HorizontalScrollView recentScroll;
    public TextView recentsTitleView;
    public TextView recent1View;
    public TextView recent2View;
    public TextView recent3View;
    public TextView emptyView;
    public RelativeLayout parentLayout;
    /**
     * Position in languages of the current choice, shifted by one in source mode so it skips
     * "Auto"; -1 is kept as is and only mapped to 0 for scrolling.
     */
    public int selectedIndex = 0;

    /**
     * Display names whose list positions are what the stored recents and indexes refer to; in
     * source mode position 0 is "Auto".
     */
    public List<String> languages;
    /**
     * Index strings parsed from settings, most recent first; stays null when no recents key was
     * saved, which setRecentsVisibility checks.
     */
    public List<String> recentLanguages;

    /**
     * Finds the views, reads the extras, builds the list, loads recents and attaches the adapter;
     * the steps must keep this order because loadRecents reads languages and the chip views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        context = this;

        toolbar = findViewById(R.id.toolbar_language);

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_more_vert_gray);
        toolbar.setOverflowIcon(drawable);
        toolbar.setNavigationIcon(R.drawable.ic_back);

        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The built-in toolbar title is hidden because titleView shows the TITLE text instead.
        if (supportActionBar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        emptyView = findViewById(R.id.tv_language_empty);

        parentLayout = findViewById(R.id.rl_langauge_parent);

        titleView = findViewById(R.id.tv_language_title);
        recentsTitleView = findViewById(R.id.tv_language_rectitle);
        recent1View = findViewById(R.id.tv_language_recents1);
        recent2View = findViewById(R.id.tv_language_recents2);
        recent3View = findViewById(R.id.tv_language_recents3);

        titleView.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_meaning_back)
                , null, AppCompatResources.getDrawable(context, R.drawable.ic_check), null);

        recentScroll = findViewById(R.id.hs_language);

        languageList = findViewById(R.id.rv_language);
        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageList.setHasFixedSize(true);

        AppUtils.attachTouchListeners(parentLayout,context);

        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("TITLE");
            titleView.setText(title);

            selectedIndex = intent.getIntExtra("INDEX", 0);

            // the source list starts with "Auto", so positions are shifted by one
            if (title.contains("From")) {
                // -1 is left unshifted; any other value moves past "Auto", e.g. INDEX 20 becomes
                // 21, which is "English" again once "Auto" is inserted.
                if (selectedIndex >= 0) {
                    selectedIndex++;
                }
            }
        }

        // Order matters: stored recents and saved indexes are positions in this list, so inserting
        // or reordering entries changes what existing saved values resolve to.
        List<String> lista_1 = new ArrayList<>();
        lista_1.add("Afrikaans");
        lista_1.add("Albanian (shqiptar)");
        lista_1.add("Amharic (አማርኛ)");
        lista_1.add("Arabic (العربية)");
        lista_1.add("Armenian (հայերեն)");
        lista_1.add("Azerbaijani (Azərbaycan)");
        lista_1.add("Basque (Euskal)");
        lista_1.add("Belarusian (Беларус)");
        lista_1.add("Bengali (বাঙালি)");

        lista_1.add("Bosnian (Bosanski)");
        lista_1.add("Bulgarian (български)");
        lista_1.add("Catalan (Català)");
        lista_1.add("Cebuano");
        lista_1.add("Chinese  (Simplified) (简体中文)");
        lista_1.add("Chinese  (Traditional) (中國傳統的)");
        lista_1.add("Corsican (Corsu)");
        lista_1.add("Croatian (Hrvatski)");
        lista_1.add("Czech (čeština)");
        lista_1.add("Danish (dansk)");

        lista_1.add("Dutch (Netherlands)");
        lista_1.add("English");
        lista_1.add("Esperanto");
        lista_1.add("Estonian (Eestlane)");
        lista_1.add("Finnish (Suomalainen)");
        lista_1.add("French (Française)");
        lista_1.add("Frisian (Frysk)");
        lista_1.add("Galician (Galego)");
        lista_1.add("Georgian (ქართული)");

        lista_1.add("German (Deutsche)");
        lista_1.add("Greek (Ελληνικά)");
        lista_1.add("Gujarati (ગુજરાતી)");
        lista_1.add("Haitian Creole (Kreyòl Ayisyen)");
        lista_1.add("Hausa");
        lista_1.add("Hawaiian (\u014clelo Hawai\u02bbi)");
        lista_1.add("Hebrew (עברית)");
        lista_1.add("Hindi (हिन्दी)");
        lista_1.add("Hmong");

        lista_1.add("Hungarian (Magyar)");
        lista_1.add("Icelandic (Íslensku)");
        lista_1.add("Igbo (Ndi Igbo)");
        lista_1.add("Indonesian (bahasa Indonesia)");

        lista_1.add("Irish (Gaeilge)");
        lista_1.add("Italian (Italiano)");
        lista_1.add("Japanese (日本人)");
        lista_1.add("Javanese (Basa jawa)");

        lista_1.add("Kannada (ಕನ್ನಡ)");
        lista_1.add("Kazakh (Қазақ)");
        lista_1.add("Khmer (ខ្មែរ)");
        lista_1.add("Korean (한국어)");
        lista_1.add("Kurdish (Kurdî)");
        lista_1.add("Kyrgyz (Кыргызча)");
        lista_1.add("Lao (ລາວ)");
        lista_1.add("Latin (Latine)");
        lista_1.add("Latvian (Latvietis)");

        lista_1.add("Lithuanian (Lietuvis)");
        lista_1.add("Luxembourgish (Lëtzebuergesch)");
        lista_1.add("Macedonian (Македонски)");
        lista_1.add("Malagasy");
        lista_1.add("Malay (Melayu)");
        lista_1.add("Malayalam (മലയാളം)");
        lista_1.add("Maltese (Malti)");
        lista_1.add("Maori");
        lista_1.add("Marathi (मराठी)");

        lista_1.add("Mongolian (Монгол)");
        lista_1.add("Myanmar  (Burmese) (မြန်မာ)");
        lista_1.add("Nepali (नेपाली)");
        lista_1.add("Norwegian (norsk)");
        lista_1.add("Nyanja  (Chichewa)");
        lista_1.add("Pashto (پښتو)");
        lista_1.add("Persian (فارسی)");
        lista_1.add("Polish (Polskie)");
        lista_1.add("Portuguese  (Portugal, Brazil)");
        lista_1.add("Punjabi (ਪੰਜਾਬੀ)");
        lista_1.add("Romanian");
        lista_1.add("Russian (русский)");
        lista_1.add("Samoan (Samoa)");
        lista_1.add("Scots Gaelic (Gàidhlig na h-Alba)");
        lista_1.add("Serbian (Српски)");
        lista_1.add("Sesotho");
        lista_1.add("Shona");
        lista_1.add("Sindhi (سنڌي)");
        lista_1.add("Sinhala (සිංහල)");
        lista_1.add("Slovak (slovenský)");
        lista_1.add("Slovenian (Slovenščina)");
        lista_1.add("Somali (Soomaali)");
        lista_1.add("Spanish (Español)");
        lista_1.add("Sundanese (Urang Sunda)");
        lista_1.add("Swahili (Kiswahili)");
        lista_1.add("Swedish (svenska)");
        lista_1.add("Tagalog  (Filipino)");
        lista_1.add("Tajik (Точик)");
        lista_1.add("Tamil (தமிழ்)");
        lista_1.add("Telugu (తెలుగు)");
        lista_1.add("Thai (ไทย)");
        lista_1.add("Turkish (Türk)");
        lista_1.add("Ukrainian (Українська)");
        lista_1.add("Urdu (اردو)");
        lista_1.add("Uzbek (O'zbek)");
        lista_1.add("Vietnamese (Tiếng Việt)");
        lista_1.add("Welsh (Cymraeg)");
        lista_1.add("Xhosa (IsiXhosa)");
        lista_1.add("Yiddish (\u05d9\u05d9\u05d3\u05d9\u05e9)");
        lista_1.add("Yoruba");
        lista_1.add("Zulu (IsiZulu)");

        // languages is the same list object, so the insert below changes lista_1 too.
        languages = lista_1;

        // "Auto" has to be inserted before loadRecents runs, since the source-mode offset of 1
        // assumes it already sits at position 0.
        if (title.contains("From")) {
            languages.add(0, "Auto");
            // show recents if any were saved
            if (SettingsStore.getString(context, "itemsRecentSrc", null) != null) {
                // Offset 1 because stored source indexes do not count "Auto"; stored "20" reads
                // languages.get(21), which is "English".
                loadRecents("itemsRecentSrc", 1);
            }
        } else {
            // Target list has no "Auto", so stored indexes are used directly with offset 0.
            if (SettingsStore.getString(context, "itemsRecentTgt", null) != null) {
                loadRecents("itemsRecentTgt", 0);
            }
        }

        // The adapter gets the shifted index, so its highlight matches the list that includes
        // "Auto".
        adapter = new LanguageAdapter(context, languages, selectedIndex);

        adapter.host = this;

        // A negative position is replaced by 0 so the scroll call never receives -1.
        languageList.scrollToPosition(selectedIndex==-1? 0 : selectedIndex);
        languageList.setAdapter(adapter);

        recent1View.setOnClickListener(this);
        recent2View.setOnClickListener(this);
        recent3View.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new LanguageBackListener(this));

    }

    /**
     * Pushes selectedIndex onto the JSON recents under key param, newest first and at most three
     * long. With ["5","2","9"] and selectedIndex 7 the oldest "9" is dropped, giving
     * ["7","5","2"]; with selectedIndex 2 nothing is dropped and "2" just moves to the front,
     * giving ["2","5","9"].
     */
    public final void saveRecent(String param) {
        Gson gson = new Gson();

        List<String> lista = new ArrayList<>();
        // A missing or empty stored string starts a new one-item list instead of being parsed.
        if (SettingsStore.getString(context, param, null) == null || SettingsStore.getString(context, param, null).isEmpty()) {
            lista.add(String.valueOf(selectedIndex));
        } else {
            lista = gson.fromJson(SettingsStore.getString(context, param, null),
                    new TypeToken<List<String>>() {
                    }.getType());
            // The third entry is dropped only when the value is new; a value already present is
            // moved, not duplicated, so the list does not grow.
            if (lista.size()>=3 && !lista.contains(String.valueOf(selectedIndex)))
                lista.remove(2);
            // Removing by String value deletes the existing occurrence, not a position, before the
            // value is put back at index 0.
            lista.remove(String.valueOf(selectedIndex));
            lista.add(0, String.valueOf(selectedIndex));
        }

        String json = gson.toJson(lista);
        SettingsStore.putString(context, param, json);
    }

    /**
     * Parses the JSON under param and labels up to three recent chips, adding index to each stored
     * value to reach its position in languages. Stored "13" with index 0 reads "Chinese
     * (Simplified) (简体中文)" and shows only "Chinese", the text before the first space.
     */
    public final void loadRecents(String param, int index) {

        Gson gson = new Gson();

        this.recentLanguages = gson.fromJson(SettingsStore.getString(context, param, null)
                , new TypeToken<List<String>>() {
                }.getType());

        // An empty stored array leaves the chips and the recents row as they are.
        if (!this.recentLanguages.isEmpty()) {
            // getting dinamically items from SharedPreferences
            for (int listSize = 0; listSize < this.recentLanguages.size(); ++listSize) {
                // Only positions 0 to 2 have a chip; any further entries are skipped by the
                // switch.
                switch (listSize) {
                    case 0:
                        // A stored -1 shows languages.get(0) in full without adding the offset or
                        // splitting, which is "Auto" in source mode.
                        recent1View.setText(Integer.parseInt(this.recentLanguages.get(listSize))
                                ==-1? this.languages.get(0) : this.languages.get(Integer.parseInt(this.recentLanguages.get(listSize)) + index).split(" ")[0]);
                        recent1View.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        recent2View.setText(Integer.parseInt(this.recentLanguages.get(listSize))
                                ==-1? this.languages.get(0) : this.languages.get(Integer.parseInt(this.recentLanguages.get(listSize)) + index).split(" ")[0]);
                        recent2View.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        recent3View.setText(Integer.parseInt(this.recentLanguages.get(listSize))
                                ==-1? this.languages.get(0) : this.languages.get(Integer.parseInt(this.recentLanguages.get(listSize)) + index).split(" ")[0]);
                        recent3View.setVisibility(View.VISIBLE);
                        break;
                }
            }
            recentScroll.setVisibility(View.VISIBLE);
            recentsTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles taps on the three recent chips; each ends with RESULT_OK and finish.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The first chip already holds the most recent pick, so nothing is stored or
            // reordered.
            case R.id.tv_language_recents1:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_language_recents2:
                // Restyles the tapped chip as filled and the first as outlined before the activity
                // closes.
                recent1View.setBackgroundResource(R.drawable.shape_recents);
                recent1View.setTextColor(context.getResources().getColor(R.color.color_grey));

                recent2View.setBackgroundResource(R.drawable.shape_recents_fill);
                recent2View.setTextColor(context.getResources().getColor(R.color.colorWhite));

                if (title.contains("From")) {
                    // The raw stored value is saved, without the source-mode shift that
                    // selectedIndex gets in onCreate.
                    selectedIndex = Integer.parseInt(this.recentLanguages.get(1));
                    SettingsStore.putInt(context, "indexSrcLang", selectedIndex);

                    // Moves the tapped entry to the front: ["7","5","2"] becomes ["5","7","2"].
                    this.recentLanguages.remove(1);
                    this.recentLanguages.add(0, String.valueOf(selectedIndex));

                    Gson gson = new Gson();
                    String json = gson.toJson(this.recentLanguages);
                    SettingsStore.putString(context, "itemsRecentSrc", json);
                } else {
                    selectedIndex = Integer.parseInt(this.recentLanguages.get(1));
                    SettingsStore.putInt(context, "indexTgtLang", selectedIndex);

                    this.recentLanguages.remove(1);
                    this.recentLanguages.add(0, String.valueOf(selectedIndex));

                    Gson gson = new Gson();
                    String json = gson.toJson(this.recentLanguages);
                    SettingsStore.putString(context, "itemsRecentTgt", json);

                }

                // No data Intent is passed back; the choice is only in the settings written above.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_language_recents3:
                recent1View.setBackgroundResource(R.drawable.shape_recents);
                recent1View.setTextColor(context.getResources().getColor(R.color.color_grey));

                recent3View.setBackgroundResource(R.drawable.shape_recents_fill);
                recent3View.setTextColor(context.getResources().getColor(R.color.colorWhite));

                if (title.contains("From")) {
                    // The third entry moves to the front: ["7","5","2"] becomes ["2","7","5"].
                    selectedIndex = Integer.parseInt(this.recentLanguages.get(2));
                    SettingsStore.putInt(context, "indexSrcLang", selectedIndex);

                    this.recentLanguages.remove(2);
                    this.recentLanguages.add(0, String.valueOf(selectedIndex));

                    Gson gson = new Gson();
                    String json = gson.toJson(this.recentLanguages);
                    SettingsStore.putString(context, "itemsRecentSrc", json);
                } else {
                    selectedIndex = Integer.parseInt(this.recentLanguages.get(2));
                    SettingsStore.putInt(context, "indexTgtLang", selectedIndex);

                    this.recentLanguages.remove(2);
                    this.recentLanguages.add(0, String.valueOf(selectedIndex));

                    Gson gson = new Gson();
                    String json = gson.toJson(this.recentLanguages);
                    SettingsStore.putString(context, "itemsRecentTgt", json);

                }

                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * Adds the search action; opening it hides titleView, closing shows it again, and query text
     * drives the adapter's filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleView.setVisibility(View.GONE);
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                titleView.setVisibility(View.VISIBLE);
                // Returning false leaves SearchView's default close handling in place.
                return false;
            }
        });
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A non-empty query filters on its trimmed text; an empty one restores the full
                // list and also resets the empty placeholder.
                if (!query.isEmpty()) {
                    setRecentsVisibility(ActivityLanguage.this);
                    adapter.getFilter().filter(query.trim());
                } else {
                    setRecentsVisibility(ActivityLanguage.this);
                    // shownLanguages points at the full list again, and notifyDataSetChanged
                    // redraws it without running the filter.
                    adapter.shownLanguages = adapter.allLanguages;
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    languageList.setVisibility(View.VISIBLE);
                }

                // Returning false lets SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                if (!query.isEmpty()) {
                    setRecentsVisibility(ActivityLanguage.this);
                    adapter.getFilter().filter(query.trim());
                } else {
                    setRecentsVisibility(ActivityLanguage.this);
                    adapter.shownLanguages = adapter.allLanguages;
                    adapter.notifyDataSetChanged();
                }

                // Returning true marks each text change as handled here.
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the recents row and its heading only when recent entries were loaded, and hides both
     * otherwise.
     */
    public static void setRecentsVisibility(ActivityLanguage activity) {
        // recentLanguages is null when no recents key existed at startup, so the null check is
        // needed.
        if (activity.recentLanguages == null || activity.recentLanguages.isEmpty()) {
            activity.recentScroll.setVisibility(View.GONE);
            activity.recentsTitleView.setVisibility(View.GONE);
        } else {
            activity.recentScroll.setVisibility(View.VISIBLE);
            activity.recentsTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * LanguageHost callback from the adapter: swaps the list for the empty message when a filter
     * finds no match, and back again when it does.
     */
    @Override
    public void setEmptyVisibility(boolean hasResults) {

        if (hasResults) {
            emptyView.setVisibility(View.GONE);
            languageList.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            languageList.setVisibility(View.GONE);
        }
    }
}
