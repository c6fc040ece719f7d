/*
 * Robolectric tests for the text translation screen and the screens it opens. ActivityText is
 * started on a simulated Wi-Fi network against a local TranslationServer that runs for the whole
 * class, and results are checked in the widgets, the toasts, SettingsStore and the
 * bookmarks_translator database file. open() and translate() wait for background work through
 * TestSupport.waitUntil, rows() reads a table straight from the database file, and row() forces a
 * RecyclerView to lay out so a holder can be clicked. Language pickers are built from the intent
 * ActivityText starts, and their result is handed back through returnTo(). Settings and rows
 * written by one step feed the next, so the steps within a test depend on their order.
 */
package speech.translate.text.traductor.voicetranslator;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static speech.translate.text.traductor.voicetranslator.TestSupport.waitUntil;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.recent.db.BookmarkDatabase;
import app.recent.ui.BookmarkAdapter;
import app.recent.ui.LanguageFilter;
import app.recent.ui.RecentAdapter;
import app.settings.SettingsStore;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguage;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;
import translation.server.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class TextTranslatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the lifecycle of the opened activity, for a pause and resume or a
     * destroy before reopening.
     */
    private ActivityController<ActivityText> controller;

    @BeforeClass
    public static void startServer() throws IOException {
        // One server serves the whole class, so a test that stops it must start it again.
        TranslationServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TranslationServer.stop();
    }

    /** Starts ActivityText on Wi-Fi and waits until its database copy is in place. */
    private ActivityText open(Intent intent) throws InterruptedException {
        // Translation refuses to run without a network, so every screen starts connected.
        TestSupport.setWifi(context, true);
        controller = Robolectric.buildActivity(ActivityText.class, intent).setup();
        // rows() opens this database file directly, so nothing can be read back before it exists.
        waitUntil(() -> BookmarkDatabase.getInstance(context).hasCurrentDatabase(context, "bookmarks_translator"));
        return controller.get();
    }

    /** Translates, then waits until the answer shows and the recent table reads back as the list. */
    private void translate(ActivityText a, String text, String translation) throws InterruptedException {
        a.sourceEditText.setText(text);
        a.tvTranslate.performClick();
        // The progress dialog reference must be cleared and the expected translation shown; the
        // second wait then ensures the recent row was written and the adapter reloaded from it.
        waitUntil(() -> a.progressDialog == null && translation.equals(a.tgtText.getText().toString()));
        waitUntil(() -> rows("recent").equals(shown(a.recentAdapter.entries)));
    }

    /** Rows of a table as "word=meaning src>tgt", newest first. */
    private List<String> rows(String table) {
        List<String> rows = new ArrayList<>();
        // Opens the file read-only on its own connection rather than through BookmarkDatabase, so
        // the assertions see the stored rows and not the adapter's list.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getFilesDir() + "/bookmarks_translator", null, SQLiteDatabase.OPEN_READONLY);
        // The table name is concatenated into the SQL, so only the fixed names recent and
        // bookmarks_translator are passed; the DESC order relies on id growing with each insert.
        Cursor c = db.rawQuery("SELECT word, meaning, src, tgt FROM " + table + " ORDER BY id DESC", null);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + "=" + c.getString(1) + " " + c.getString(2) + ">" + c.getString(3));
        }
        c.close();
        db.close();
        return rows;
    }

    private static List<String> shown(List<Bookmark> entries) {
        List<String> rows = new ArrayList<>();
        for (Bookmark b : entries) {
            // Same format as rows(), so the two lists compare equal exactly when the adapter shows
            // the table's rows in the same order.
            rows.add(b.word + "=" + b.meaning + " " + b.srcLang + ">" + b.tgtLang);
        }
        return rows;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so the
     * list is scrolled there, idled, then measured and laid out at 480x4000 pixels to bind the
     * holders before the lookup.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Null when no toast has been shown in this test, which the no-toast assertions rely on.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The latest dialog is taken as the progress dialog; none showing is taken to mean no request
     * was sent.
     */
    private static boolean progressShowing() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void translateShowsTheResultAsTheNewestRecentAndSendsNothingForTheSameInput() throws Exception {
        ActivityText a = open(null);
        // Source and target start as English and Spanish, so the stored row reads en>es.
        translate(a, "Hello world", "Hola mundo");
        assertEquals(View.VISIBLE, a.targetCard.getVisibility());
        assertEquals("Hello world", a.recentAdapter.entries.get(0).word);
        assertEquals(asList("Hello world=Hola mundo en>es"), rows("recent"));

        // Second click with unchanged text: no progress dialog may appear.
        a.tvTranslate.performClick();
        assertFalse(progressShowing());
    }

    @Test
    public void recentTableReadsBackAsTheListWithARepeatMovedUpAndTenAtMost() throws Exception {
        ActivityText a = open(null);
        // Twelve translations: t1 to t11, then t5 again.
        for (String text : asList("t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "t11", "t5")) {
            translate(a, text, text);
            assertEquals(text, a.recentAdapter.entries.get(0).word);
        }
        List<String> words = new ArrayList<>();
        for (Bookmark b : a.recentAdapter.entries) {
            words.add(b.word);
        }
        // t5 moved to the front instead of appearing twice, and t1 dropped because the list keeps
        // ten entries at most: eleven distinct words minus the oldest.
        assertEquals(asList("t5", "t11", "t10", "t9", "t8", "t7", "t6", "t4", "t3", "t2"), words);
    }

    @Test
    public void translateRefusesBlankTextNoNetworkAndEqualLanguagesAndShowsAFailure() throws Exception {
        ActivityText a = open(null);
        // Whitespace-only text counts as blank, so nothing is sent and no toast shows.
        a.sourceEditText.setText("   ");
        a.tvTranslate.performClick();
        assertFalse(progressShowing());
        assertEquals(null, toast());

        a.sourceEditText.setText("good night");
        TestSupport.setWifi(context, false);
        a.tvTranslate.performClick();
        assertEquals("No internet connection", toast());

        TestSupport.setWifi(context, true);
        // With the server stopped the request fails: the target shows "failed", a retry toast
        // appears and no recent is stored. The finally block restarts the server for later tests.
        TranslationServer.stop();
        try {
            a.tvTranslate.performClick();
            waitUntil(() -> "failed".equals(a.tgtText.getText().toString()));
            assertEquals("Please try again later", toast());
            assertTrue(a.recentAdapter.entries.isEmpty());
        } finally {
            TranslationServer.start();
        }

        a.tgtLangText.performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker result carries no data, so the new target comes only from this stored index;
        // 20 equals the source index, which makes source and target the same.
        SettingsStore.putInt(context, "indexTgtLang", 20);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, null);
        a.tvTranslate.performClick();
        assertEquals("Source and target language can't be same", toast());
    }

    private ActivityLanguage picker(ActivityText a, View languageView) {
        languageView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The test expects request code 3 for the language picker.
        assertEquals(3, started.requestCode);
        // Builds the picker from the exact intent ActivityText started, so it sees the extras the
        // caller passed.
        ActivityLanguage language = Robolectric.buildActivity(ActivityLanguage.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return language;
    }

    private void returnTo(ActivityText a, ActivityLanguage language) {
        // The picker must have set RESULT_OK and finished; its own intent is then handed back as
        // the request, with no result data.
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        assertTrue(language.isFinishing());
        shadowOf(a).receiveResult(language.getIntent(), Activity.RESULT_OK, null);
    }

    @Test
    public void languagePickerSearchesStoresThePickAndActivityTextShowsIt() throws Exception {
        ActivityText a = open(null);
        ActivityLanguage from = picker(a, a.srcLangText);
        assertEquals("Translate From", from.getIntent().getStringExtra("TITLE"));
        // The source index starts at 20, which the label checks elsewhere show as English.
        assertEquals(20, from.getIntent().getIntExtra("INDEX", 0));
        SearchView search = (SearchView) from.toolbar.getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("zzz", false);
        // Filtering does not finish within the call, so the wait idles until the empty view
        // replaces the list.
        waitUntil(() -> from.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, from.languageList.getVisibility());
        search.setQuery("english", false);
        waitUntil(() -> from.languageList.getVisibility() == View.VISIBLE && from.adapter.getItemCount() == 1);
        // The #E0E0E0 background marks the row of the current selection, here the single match for
        // "english".
        assertEquals(Color.parseColor("#E0E0E0"), ((ColorDrawable) row(from.languageList, 0).itemView.getBackground()).getColor());
        search.setQuery("fren", false);
        waitUntil(() -> from.languageList.getVisibility() == View.VISIBLE && from.adapter.getItemCount() == 1);
        row(from.languageList, 0).itemView.performClick();
        // Picking French stores index 24 and starts the source recents as a JSON array of strings.
        assertEquals(24, SettingsStore.getInt(context, "indexSrcLang", 0));
        assertEquals("[\"24\"]", SettingsStore.getString(context, "itemsRecentSrc", null));
        returnTo(a, from);
        assertEquals("French (Française)", a.srcLangText.getText().toString());

        ActivityLanguage auto = picker(a, a.srcLangText);
        // Row 0 of the source list is Auto, stored as index -1.
        row(auto.languageList, 0).itemView.performClick();
        assertEquals(-1, SettingsStore.getInt(context, "indexSrcLang", 0));
        returnTo(a, auto);
        assertEquals("Auto", a.srcLangText.getText().toString());

        ActivityLanguage to = picker(a, a.tgtLangText);
        assertEquals("Translate To", to.getIntent().getStringExtra("TITLE"));
        ((LanguageFilter) to.adapter.getFilter()).performFiltering("fren");
        assertEquals(to.adapter.allLanguages.size(), to.adapter.getItemCount());
        // Position 28 in the target list is German, while in the source list the extra Auto row at
        // position 0 shifts each language down by one.
        row(to.languageList, 28).itemView.performClick();
        returnTo(a, to);
        assertEquals("German (Deutsche)", a.tgtLangText.getText().toString());
    }

    @Test
    public void languageRecentsKeepThreeNewestFirstAndRecentsTwoAndThreePick() throws Exception {
        // Seeds the source recents as Auto, French, German, newest first.
        SettingsStore.putString(context, "itemsRecentSrc", "[\"-1\",\"24\",\"28\"]");
        ActivityText a = open(null);
        ActivityLanguage from = picker(a, a.srcLangText);
        assertEquals("Auto", from.recent1View.getText().toString());
        assertEquals("French", from.recent2View.getText().toString());
        assertEquals("German", from.recent3View.getText().toString());
        from.recent3View.performClick();
        assertEquals(28, SettingsStore.getInt(context, "indexSrcLang", 0));
        // Picking the third recent moves it to the front: [-1,24,28] becomes [28,-1,24].
        assertEquals("[\"28\",\"-1\",\"24\"]", SettingsStore.getString(context, "itemsRecentSrc", null));
        returnTo(a, from);
        assertEquals("German (Deutsche)", a.srcLangText.getText().toString());

        from = picker(a, a.srcLangText);
        // The second recent is now Auto, which moves to the front, giving [-1,28,24].
        from.recent2View.performClick();
        assertEquals(-1, SettingsStore.getInt(context, "indexSrcLang", 0));
        returnTo(a, from);
        assertEquals("Auto", a.srcLangText.getText().toString());

        from = picker(a, a.srcLangText);
        row(from.languageList, 2).itemView.performClick();
        // Row 2 of the source list is index 1; it goes in front and the oldest, 24, falls out to
        // keep three.
        assertEquals("[\"1\",\"-1\",\"28\"]", SettingsStore.getString(context, "itemsRecentSrc", null));
        from = picker(a, a.srcLangText);
        row(from.languageList, 29).itemView.performClick();
        // Row 29 is index 28, already at the back of the list; it moves to the front instead of
        // being added twice.
        assertEquals("[\"28\",\"1\",\"-1\"]", SettingsStore.getString(context, "itemsRecentSrc", null));
    }

    @Test
    public void toggleSwapsThePairFullTogglesLineLimitsAndClearResets() throws Exception {
        ActivityText a = open(null);
        translate(a, "hello", "hola");
        // Toggle swaps both labels and the stored indices 20 and 85, and moves the translation
        // into the source box.
        a.toggleButton.performClick();
        assertEquals("Spanish (Español)", a.srcLangText.getText().toString());
        assertEquals("English", a.tgtLangText.getText().toString());
        assertEquals("hola", a.sourceEditText.getText().toString());
        assertEquals(85, SettingsStore.getInt(context, "indexSrcLang", 0));
        assertEquals(20, SettingsStore.getInt(context, "indexTgtLang", 0));

        // The first press expands both boxes to 8 lines; the second sets the target's max lines
        // back to its current line count.
        a.fullButton.performClick();
        assertEquals(8, a.tgtText.getMaxLines());
        assertEquals(8, a.sourceEditText.getMaxLines());
        a.fullButton.performClick();
        assertEquals(a.tgtText.getLineCount(), a.tgtText.getMaxLines());

        // Clear empties both texts and hides the result card and the translate button.
        a.clearButton.performClick();
        assertEquals("", a.sourceEditText.getText().toString());
        assertEquals("", a.tgtText.getText().toString());
        assertEquals(View.GONE, a.targetCard.getVisibility());
        assertEquals(View.GONE, a.tvTranslate.getVisibility());
    }

    private static String speechUrl(String text, String lang) {
        // Must match the URL the activity hands the media player, because ShadowMediaPlayer only
        // prepares data sources registered with addMediaInfo; the text goes through Uri.encode.
        return "https://translate.google.com/translate_tts?ie=UTF-8&q=" + Uri.encode(text) + "&tl=" + lang + "&client=tw-ob";
    }

    @Test
    public void speakButtonsPlayTheSpeechUrlAndAnUnplayableOneShowsTheErrorToast() throws Exception {
        ActivityText a = open(null);
        translate(a, "good night", "bueno noche");
        // MediaInfo(500, 10) gives a 500 ms clip prepared after 10 ms, so 100 ms later it is
        // playing and after another second it has ended.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speechUrl("good night", "en")), new ShadowMediaPlayer.MediaInfo(500, 10));
        a.speakSrcButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(a.mediaPlayer).getState());
        assertEquals(null, toast());

        // No media info is registered for the target URL, so loading fails and the error toast
        // shows.
        a.speakTgtButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Try again later, failed to load audio.", toast());

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(speechUrl("bueno noche", "es")), new ShadowMediaPlayer.MediaInfo(500, 10));
        a.speakTgtButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // While playing, the target button shows the selected speak icon; once the clip ends it
        // goes back to ic_speak0.
        assertEquals(R.drawable.ic_meaning_speak_sel, shadowOf(a.speakTgtButton.getDrawable()).getCreatedFromResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_speak0, shadowOf(a.speakTgtButton.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void voiceButtonStartsTheRecognizerInTheSourceLanguageAndFillsTheSource() throws Exception {
        ActivityText a = open(null);
        a.voiceButton.performClick();
        // With no activity resolving the speech recognizer intent, the button only shows a toast.
        assertEquals("Library not found", toast());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "com.example.voice";
        recognizer.activityInfo.name = "com.example.voice.Recognizer";
        // Registering a resolver for ACTION_RECOGNIZE_SPEECH lets the button start the recognizer
        // with request code 10.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        a.voiceButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        // The recognizer language follows the English source as en-US.
        assertEquals("en-US", started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(asList("good morning", "good mourning")));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Only the first recognition result fills the source text.
        assertEquals("good morning", a.sourceEditText.getText().toString());
    }

    @Test
    public void copyAndShareTheTranslationAndSharedTextFillsTheSourceWithoutTheSuffix() throws Exception {
        ActivityText a = open(null);
        translate(a, "good night", "bueno noche");
        a.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bueno noche", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        a.shareButton.performClick();
        // Share goes through a chooser, and the actual ACTION_SEND intent is its EXTRA_INTENT.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the translation followed by the activity's shareSuffix.
        assertEquals("bueno noche" + a.shareSuffix, shared);

        Intent in = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shared);
        // Receiving that same text as an incoming share strips the suffix before filling the
        // source.
        ActivityText b = Robolectric.buildActivity(ActivityText.class, in).setup().get();
        assertEquals("bueno noche", b.sourceEditText.getText().toString());
    }

    @Test
    public void starStoresAndRemovesBookmarksAndTheBookmarkScreenListsDeletesAndReopens() throws Exception {
        // Source Auto (-1) makes the stored bookmark record its source as auto.
        SettingsStore.putInt(context, "indexSrcLang", -1);
        ActivityText a = open(null);
        translate(a, "good morning", "bueno mañana");
        a.favButton.performClick();
        assertEquals("Bookmarked", toast());
        assertEquals(asList("good morning=bueno mañana auto>es"), rows("bookmarks_translator"));
        // A second star press on the same translation removes the bookmark again.
        a.favButton.performClick();
        assertTrue(rows("bookmarks_translator").isEmpty());

        // This 13-word phrase is refused, and nothing is stored.
        a.sourceEditText.setText("good morning good morning good morning good morning good morning good morning good");
        a.favButton.performClick();
        assertEquals("Long phrases can't be bookmarked", toast());
        assertTrue(rows("bookmarks_translator").isEmpty());
        a.sourceEditText.setText("good morning");
        // Stores good morning again; the retranslation below with a trailing space must still
        // match it, so the next star press reports it as already bookmarked and only one row
        // exists.
        a.favButton.performClick();
        translate(a, "good morning ", "bueno mañana");
        a.favButton.performClick();
        assertEquals("Already Bookmarked", toast());
        assertEquals(1, rows("bookmarks_translator").size());

        shadowOf(a).clickMenuItem(R.id.bookmarks);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityBookmark.class.getName(), open.getComponent().getClassName());
        ActivityBookmark list = Robolectric.buildActivity(ActivityBookmark.class, open).setup().get();
        assertEquals(1, list.adapter.getItemCount());
        ((BookmarkAdapter.BookmarkHolder) row(list.recyclerView, 0)).cardView.performClick();
        assertTrue(list.isFinishing());
        controller.pause().resume();
        assertEquals("good morning", a.sourceEditText.getText().toString());
        assertEquals("bueno mañana", a.tgtText.getText().toString());
        assertEquals("Auto", a.srcLangText.getText().toString());
        assertEquals(View.VISIBLE, a.targetCard.getVisibility());
        assertTrue(a.favButton.isActivated());
        // The loaded bookmark counts as the current translation, so pressing translate sends
        // nothing.
        a.tvTranslate.performClick();
        assertFalse(progressShowing());

        // Reopens the list from the same intent to delete the single bookmark.
        list = Robolectric.buildActivity(ActivityBookmark.class, open).setup().get();
        ((BookmarkAdapter.BookmarkHolder) row(list.recyclerView, 0)).deleteButton.performClick();
        assertTrue(rows("bookmarks_translator").isEmpty());
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
        assertEquals(View.GONE, list.recyclerView.getVisibility());
    }

    @Test
    public void theHundredAndFirstStarStoresTheNewBookmarkAndDropsTheOldest() throws Exception {
        ActivityText a = open(null);
        for (int i = 1; i <= 100; i++) {
            // Seeds 100 bookmarks, with phrase 1 the oldest.
            BookmarkDatabase.getInstance(context).saveBookmark(context, "bookmarks_translator", new Bookmark("phrase " + i, "frase " + i, "en", "es"));
        }
        translate(a, "good night", "bueno noche");
        a.favButton.performClick();
        List<String> stored = rows("bookmarks_translator");
        // The 101st star keeps the count at 100: the new bookmark is the newest and phrase 1, the
        // oldest, is dropped, leaving phrase 2 last.
        assertEquals(100, stored.size());
        assertEquals("good night=bueno noche en>es", stored.get(0));
        assertEquals("phrase 2=frase 2 en>es", stored.get(99));
    }

    @Test
    public void recentsShowAfterRestartATapRestoresThemTheStarBookmarksAndTheMenuClears() throws Exception {
        ActivityText a = open(null);
        String longText = "hello world hello world hello world hello world hello world hello world hello world";
        translate(a, longText, "hola mundo hola mundo hola mundo hola mundo hola mundo hola mundo hola mundo");
        translate(a, "hello", "hola");
        // Toggling makes the next translation Spanish to English, so the recents hold three
        // different pairs, newest first: hola es>en, hello en>es, then the long text.
        a.toggleButton.performClick();
        translate(a, "hola", "hello");

        // Destroying and reopening checks that the recents come back from the database and not
        // from the old activity.
        controller.pause().stop().destroy();
        ActivityText b = open(null);
        assertEquals(rows("recent"), shown(b.recentAdapter.entries));
        assertEquals(View.VISIBLE, b.recentRecycler.getVisibility());

        // Row 1 is the hello en>es entry; its star stores the bookmark and a second tap removes
        // it.
        RecentAdapter.RecentViewHolder hello = (RecentAdapter.RecentViewHolder) row(b.recentRecycler, 1);
        hello.bookmarkIcon.performClick();
        assertEquals(asList("hello=hola en>es"), rows("bookmarks_translator"));
        assertTrue(hello.bookmarkIcon.isActivated());
        hello.bookmarkIcon.performClick();
        assertTrue(rows("bookmarks_translator").isEmpty());
        ((RecentAdapter.RecentViewHolder) row(b.recentRecycler, 2)).bookmarkIcon.performClick();
        assertEquals("Long phrases can't be bookmarked", toast());
        assertTrue(rows("bookmarks_translator").isEmpty());

        // Tapping the card restores both languages, their stored indices and both texts.
        hello.cardView.performClick();
        assertEquals("English", b.srcLangText.getText().toString());
        assertEquals("Spanish (Español)", b.tgtLangText.getText().toString());
        assertEquals("hello", b.sourceEditText.getText().toString());
        assertEquals("hola", b.tgtText.getText().toString());
        assertEquals(20, SettingsStore.getInt(context, "indexSrcLang", 0));
        assertEquals(85, SettingsStore.getInt(context, "indexTgtLang", 0));

        // Clearing asks for confirmation; pressing the positive button and idling empties both the
        // list and the recent table.
        shadowOf(b).clickMenuItem(R.id.clear_recents);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(b.recentAdapter.entries.isEmpty());
        assertTrue(rows("recent").isEmpty());
    }
}
