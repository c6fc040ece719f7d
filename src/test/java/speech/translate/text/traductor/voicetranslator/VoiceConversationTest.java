/*
 * Robolectric tests of the voice conversation screen: speech is recognized through a faked
 * recognizer activity, translated by the TranslationServer started once for the class, shown as
 * chat rows, saved to the "speech" history of BookmarkDatabase and read aloud through
 * ShadowMediaPlayer. Each test gets its activity from start(), which turns Wi-Fi on and waits for
 * a current bookmarks database. Recognition results go in through the shadow activity's queue of
 * started intents. A language pick is replayed by storing the index in SettingsStore and
 * delivering an empty result, which pick() shows the real picker also relies on. Read-aloud is
 * checked by registering a 500 ms MediaInfo for the expected tts URL and then asserting the
 * player's data source and state.
 */
package speech.translate.text.traductor.voicetranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static speech.translate.text.traductor.voicetranslator.TestSupport.waitUntil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.recent.db.BookmarkDatabase;
import app.recent.ui.ChatAdapter.ChatHolder;
import app.recent.ui.SpeakLanguageAdapter.SpeakLanguageHolder;
import app.recent.ui.SpeakLanguageFilter;
import app.settings.SettingsStore;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityLanguageSpeak;
import speech.translate.text.traductor.voicetranslator.activities.ActivitySpeak;
import translation.server.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceConversationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any activity is built so the translation requests of every test have a
        // service to answer; stopServer ends it after the last test.
        TranslationServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TranslationServer.stop();
    }

    @Test
    public void spokenPhrasesAreTranslatedShownStoredAndReadAloud() throws Exception {
        ActivitySpeak speak = start().get();
        // Without a resolvable recognizer activity the mic click only toasts "Library not found",
        // as the next test shows.
        addRecognizer(speak);
        speak.srcMicButton.performClick();
        // The click disables both mics, and the check after hear() shows they come back once the
        // translated row is in.
        assertFalse(speak.srcMicButton.isEnabled() || speak.tgtMicButton.isEnabled());
        // The query of the tts URL is percent-encoded, so the space in "hola mundo" becomes %20;
        // the source mic reads its translation in the target language es-ES.
        hear(speak, "en-US", "hello world", tts("hola%20mundo", "es-ES"));
        // A source-mic row sits on the left with the spoken text, a blank line and the
        // translation, plus the flag of the spoken language (us for en-US).
        assertRow(row(speak, 0), true, "hello world\n\nhola mundo", R.drawable.us);
        assertTrue(speak.srcMicButton.isEnabled() && speak.tgtMicButton.isEnabled());

        // The target mic recognizes in es-ES and translates back into en-US, mirroring the source
        // mic.
        speak.tgtMicButton.performClick();
        hear(speak, "es-ES", "hola", tts("hello", "en-US"));
        // Target-mic rows go on the right, flagged with their spoken language, es.
        assertRow(row(speak, 1), false, "hola\n\nhello", R.drawable.es);
        // Each stored row is user, word, meaning, source and target; user is 0 for the source mic
        // and 1 for the target mic, and both directions load for the en-US/es-ES pair.
        assertEquals(Arrays.asList("0 hello world hola mundo en-US es-ES", "1 hola hello es-ES en-US"),
                stored(speak, "en-US", "es-ES"));
    }

    @Test
    public void refusedOrEmptyRecognitionGivesTheMicButtonsBack() throws Exception {
        ActivitySpeak speak = start().get();
        // No recognizer is registered yet, so the click cannot start recognition.
        speak.srcMicButton.performClick();
        assertToastAndMicsBack(speak, "Library not found");
        addRecognizer(speak);
        speak.srcMicButton.performClick();
        // A cancelled recognition re-enables both mics without a translation.
        shadowOf(speak).receiveResult(shadowOf(speak).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(speak.srcMicButton.isEnabled() && speak.tgtMicButton.isEnabled());
        speak.srcMicButton.performClick();
        // RESULT_OK with no data counts as no matches.
        shadowOf(speak).receiveResult(shadowOf(speak).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertToastAndMicsBack(speak, "no matches");

        pickTarget(speak, 1); // am-ET: the service has no Amharic and answers 400
        speak.srcMicButton.performClick();
        result(speak, "hello");
        // The failed translation comes back asynchronously, so the test waits for the mic to be
        // enabled before reading the toast.
        waitUntil(() -> speak.srcMicButton.isEnabled());
        assertEquals("Please try again later", ShadowToast.getTextOfLatestToast());

        // 12 is the default source index (the picker test opens Translate From at 12), so source
        // and target now match and both mics refuse before recognizing.
        pickTarget(speak, 12);
        speak.srcMicButton.performClick();
        assertToastAndMicsBack(speak, "Source and target language can't be same");
        // Reset so the next assertion sees a toast raised by the target mic, not the identical one
        // left by the source mic.
        ShadowToast.reset();
        speak.tgtMicButton.performClick();
        assertToastAndMicsBack(speak, "Source and target language can't be same");
        // Source and target still match here, yet the toast asserted for each mic is the
        // connectivity one.
        TestSupport.setWifi(speak, false);
        speak.srcMicButton.performClick();
        assertToastAndMicsBack(speak, "No internet connection");
        ShadowToast.reset();
        speak.tgtMicButton.performClick();
        assertToastAndMicsBack(speak, "No internet connection");
    }

    @Test
    public void historyOfThePairComesBackFollowsThePickerAndIsCleared() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Copies the bundled database into the app files under the name the activity uses, then
        // saves a row into its speech history.
        BookmarkDatabase.getInstance(app).copyRawResource(app, R.raw.bookmarks_translator, "bookmarks_translator");
        BookmarkDatabase.getInstance(app).saveRecent(app, "bookmarks_translator", "speech", new Bookmark(0, "old", "viejo", "en-US", "es-ES"));
        // Opens the copied file directly to lower its versioninfo version to 0.9.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getFilesDir() + "/bookmarks_translator", null, SQLiteDatabase.OPEN_READWRITE);
        ContentValues version = new ContentValues();
        version.put("version", "0.9");
        old.update("versioninfo", version, null, null);
        old.close();
        // Every AsyncTask now runs 300 ms late on a separate thread, so history loads complete
        // only after the activity calls that start them have returned.
        ScheduledExecutorService slow = Executors.newSingleThreadScheduledExecutor();
        ShadowPausedAsyncTask.overrideExecutor(task -> slow.schedule(task, 300, TimeUnit.MILLISECONDS));
        ActivityController<ActivitySpeak> controller = start();
        ActivitySpeak speak = controller.get();
        // The row "old" saved into the 0.9 database is not shown once start() has seen a current
        // database.
        assertTrue(speak.adapter.messages.isEmpty());
        // Two rows per pair, one for each direction: en-US/es-ES and en-US/fr-FR.
        seed(speak, new Bookmark(0, "hello", "hola", "en-US", "es-ES"), new Bookmark(0, "dog", "chien", "en-US", "fr-FR"),
                new Bookmark(1, "gracias", "thank", "es-ES", "en-US"), new Bookmark(1, "merci", "thank", "fr-FR", "en-US"));
        // Recreating reloads the history for the current pair, so only the es-ES rows come back.
        speak = controller.recreate().get();
        assertEquals(Arrays.asList("hello", "gracias"), words(speak));
        // Each row's flag follows its own source language: us for hello (en-US), es for gracias
        // (es-ES).
        assertRow(row(speak, 0), true, "hello\n\nhola", R.drawable.us);
        assertRow(row(speak, 1), false, "gracias\n\nthank", R.drawable.es);

        // 19 is French (France), as the picker test stores it, so the list switches to the
        // en-US/fr-FR rows and merci gets the fr flag.
        pickTarget(speak, 19);
        assertEquals(Arrays.asList("dog", "merci"), words(speak));
        assertRow(row(speak, 1), false, "merci\n\nthank", R.drawable.fr);

        // Confirming the dialog clears only the current pair's rows: the fr-FR pair becomes empty
        // while both es-ES rows remain, and the clear item is disabled.
        assertTrue(shadowOf(speak).clickMenuItem(R.id.clear_history));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(speak.adapter.messages.isEmpty());
        assertFalse(speak.menu.findItem(R.id.clear_history).isEnabled());
        assertEquals(0, stored(speak, "en-US", "fr-FR").size());
        assertEquals(2, stored(speak, "en-US", "es-ES").size());
        assertEquals(View.VISIBLE, speak.emptyText.getVisibility());

        // Picking 13 again brings back the es-ES rows and swaps the empty text for the list; index
        // 1 (am-ET) has no rows and swaps them back.
        pickTarget(speak, 13);
        assertEquals(Arrays.asList("hello", "gracias"), words(speak));
        assertEquals(View.VISIBLE, speak.historyList.getVisibility());
        assertEquals(View.GONE, speak.emptyText.getVisibility());
        pickTarget(speak, 1);
        assertEquals(View.GONE, speak.historyList.getVisibility());
        assertEquals(View.VISIBLE, speak.emptyText.getVisibility());

        // A fresh activity gets its target pick after start but before resume; once resumed and
        // idle, the clear item is enabled, and the es-ES pair has rows.
        ActivityController<ActivitySpeak> restored = Robolectric.buildActivity(ActivitySpeak.class).create().start();
        pickTarget(restored.get(), 13);
        restored.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(restored.get().menu.findItem(R.id.clear_history).isEnabled());
    }

    @Test
    public void rowSpeakButtonsReadTheTranslationOnlyWhenIdle() throws Exception {
        ActivityController<ActivitySpeak> controller = start();
        seed(controller.get(), new Bookmark(0, "hello", "hola", "en-US", "es-ES"), new Bookmark(1, "gracias", "thank", "es-ES", "en-US"));
        // Recreate so the seeded rows are loaded into the list.
        ActivitySpeak speak = controller.recreate().get();
        // Row 0 is a source-mic row, so its speak button is on the left; row 1 is a target-mic row
        // with its button on the right.
        ImageView left = row(speak, 0).leftSpeakButton;
        ImageView right = row(speak, 1).rightSpeakButton;

        // The row button's URL carries es, not the row's es-ES, so hola is registered under that
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tts("hola", "es")), new MediaInfo(500, 0));
        left.performClick();
        // The pressed button shows ic_meaning_speak_sel while its clip is being played.
        assertEquals(R.drawable.ic_meaning_speak_sel, drawableId(left));
        MediaPlayer playing = speak.player;
        // Clicks made while a clip is playing, on either row, leave the same player in place.
        left.performClick();
        right.performClick();
        assertSame(playing, speak.player);
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(speak, tts("hola", "es"));
        // One second covers the 500 ms clip, so playback has completed and the button is idle
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.ic_speak0, drawableId(left));

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tts("thank", "en")), new MediaInfo(500, 0));
        right.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(speak, tts("thank", "en"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // speakText is given raw text and the URL is expected encoded: space becomes %20, &
        // becomes %26 and # becomes %23, so "fish & chips #1" yields fish%20%26%20chips%20%231.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tts("fish%20%26%20chips%20%231", "en")), new MediaInfo(500, 0));
        right.performClick();
        playing = speak.player;
        // Called directly right after a row click, speakText still ends with its own URL playing,
        // unlike the row buttons above.
        speak.speakText("fish & chips #1", "en", 1, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(playing).getState());
        assertPlaying(speak, tts("fish%20%26%20chips%20%231", "en"));
    }

    @Test
    public void pickerListsSearchesAndStoresTheSpeechLanguage() throws Exception {
        ActivitySpeak speak = start().get();
        // The source picker opens at index 12; searching "france" leaves one row, French (France),
        // stored as index 19.
        pick(speak, speak.srcLabel, "Translate From", 12, "france", "French (France)", R.drawable.fr);
        assertEquals(19, SettingsStore.getInt(speak, "indexSrcVoice", 0));
        // The recent picks are kept as a JSON array of index strings.
        assertEquals("[\"19\"]", SettingsStore.getString(speak, "itemsSpeakRecentSrc", null));
        assertEquals("French (France)", speak.srcLabel.getText().toString());
        assertEquals(R.drawable.fr, drawableId(speak.srcFlag));

        // The target picker opens at 13; German (Germany) is stored as index 10.
        pick(speak, speak.tgtLabel, "Translate To", 13, "germ", "German (Germany)", R.drawable.de);
        assertEquals(10, SettingsStore.getInt(speak, "indexTgtVoice", 0));
        assertEquals("[\"10\"]", SettingsStore.getString(speak, "itemsSpeakRecentTgt", null));
        assertEquals("German (Germany)", speak.tgtLabel.getText().toString());
        assertEquals(R.drawable.de, drawableId(speak.tgtFlag));
    }

    private void pick(ActivitySpeak speak, TextView label, String title, int index, String query, String name, int flag)
            throws Exception {
        // Clicking the label starts the picker for a result, with the title and the current index
        // as extras.
        label.performClick();
        IntentForResult started = shadowOf(speak).getNextStartedActivityForResult();
        assertEquals(title, started.intent.getStringExtra("TITLE"));
        assertEquals(index, started.intent.getIntExtra("INDEX", -1));
        // The picker is built from the very intent the label click started, so it sees the same
        // TITLE and INDEX.
        ActivityLanguageSpeak picker = Robolectric.buildActivity(ActivityLanguageSpeak.class, started.intent).setup().get();
        assertEquals(67, picker.adapter.getItemCount());
        ((SpeakLanguageFilter) picker.adapter.getFilter()).performFiltering(query);
        assertEquals(67, picker.adapter.getItemCount());
        SearchView search = (SearchView) ((Toolbar) picker.findViewById(R.id.toolbar_language)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Android's Filter runs filtering off the main thread, hence the waits; a query with no
        // match shows the empty view in place of the list.
        search.setQuery("zzz", false);
        waitUntil(() -> picker.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, picker.languageList.getVisibility());
        // The first row for the current language's own name has the #E0E0E0 background.
        search.setQuery(speak.langNames.get(index), false);
        waitUntil(() -> picker.languageList.getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.parseColor("#E0E0E0"),
                ((ColorDrawable) picker.languageList.findViewHolderForAdapterPosition(0).itemView.getBackground()).getColor());
        search.setQuery(query, false);
        waitUntil(() -> picker.languageList.getVisibility() == View.VISIBLE);
        assertEquals(1, picker.adapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        SpeakLanguageHolder row = (SpeakLanguageHolder) picker.languageList.findViewHolderForAdapterPosition(0);
        assertEquals(name, row.nameView.getText().toString());
        assertEquals(flag, drawableId(row.flagView));
        // Clicking the row ends the picker with RESULT_OK.
        row.parentLayout.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // The result is handed back with null data, so ActivitySpeak has to take the choice from
        // what the picker stored in SettingsStore.
        shadowOf(speak).receiveResult(started.intent, Activity.RESULT_OK, null);
    }

    private static ActivityController<ActivitySpeak> start() throws Exception {
        // setup() drives the activity to resumed and visible; Wi-Fi is set on afterwards because
        // the mics refuse without a connection.
        ActivityController<ActivitySpeak> controller = Robolectric.buildActivity(ActivitySpeak.class).setup();
        ActivitySpeak speak = controller.get();
        TestSupport.setWifi(speak, true);
        // Tests that read or write history need the bookmarks database current before they start.
        waitUntil(() -> BookmarkDatabase.getInstance(speak).hasCurrentDatabase(speak, "bookmarks_translator"));
        return controller;
    }

    /** What ActivityLanguageSpeak leaves behind for a target pick, and its result. */
    private static void pickTarget(ActivitySpeak speak, int index) {
        SettingsStore.putInt(speak, "indexTgtVoice", index);
        // Null data matches what pick() delivers after a real pick.
        shadowOf(speak).callOnActivityResult(4, Activity.RESULT_OK, null);
    }

    private static void addRecognizer(ActivitySpeak speak) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "recognizer";
        info.activityInfo.name = "recognizer.Activity";
        // Gives the package manager an activity for ACTION_RECOGNIZE_SPEECH so the mic can start
        // recognition instead of toasting "Library not found".
        shadowOf(speak.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), info);
    }

    /** The recognizer started in language hears text; the translation is read aloud at url. */
    private static void hear(ActivitySpeak speak, String language, String text, String url) throws Exception {
        // MediaInfo(500, 0) is a 500 ms clip with no preparation delay; the one-second idle at the
        // end lets it finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(500, 0));
        int size = speak.adapter.messages.size();
        // Peeking leaves the recognizer intent queued for result() to take.
        assertEquals(language, shadowOf(speak).peekNextStartedActivityForResult().intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        result(speak, text);
        // The new row appears after the translation request completes, so the test waits for one
        // more message before checking playback.
        waitUntil(() -> speak.adapter.messages.size() == size + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertPlaying(speak, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void result(ActivitySpeak speak, String text) {
        IntentForResult started = shadowOf(speak).getNextStartedActivityForResult();
        // 10 is the request code of the mic's recognition; the single result becomes the heard
        // text.
        assertEquals(10, started.requestCode);
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(text)));
        shadowOf(speak).receiveResult(started.intent, Activity.RESULT_OK, data);
    }

    private static void assertPlaying(ActivitySpeak speak, String url) {
        // Compares against a DataSource built from the same URL string, so the encoding must match
        // exactly.
        assertEquals(DataSource.toDataSource(url), shadowOf(speak.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(speak.player).getState());
    }

    private static void assertToastAndMicsBack(ActivitySpeak speak, String toast) {
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertTrue(speak.srcMicButton.isEnabled() && speak.tgtMicButton.isEnabled());
    }

    private static String tts(String query, String language) {
        // query is inserted as given, so callers pass it already percent-encoded; language fills
        // the tl parameter.
        return "https://translate.google.com/translate_tts?ie=UTF-8&q=" + query + "&tl=" + language + "&client=tw-ob";
    }

    private static void seed(ActivitySpeak speak, Bookmark... rows) {
        for (Bookmark row : rows) {
            BookmarkDatabase.getInstance(speak).saveRecent(speak, "bookmarks_translator", "speech", row);
        }
    }

    private static List<String> stored(ActivitySpeak speak, String a, String b) {
        List<String> rows = new ArrayList<>();
        for (Bookmark r : BookmarkDatabase.getInstance(speak).loadChat(speak, "bookmarks_translator", "speech", a, b)) {
            // Formats each row as user word meaning source target, e.g. "1 hola hello es-ES
            // en-US".
            rows.add(r.user + " " + r.word + " " + r.meaning + " " + r.srcLang + " " + r.tgtLang);
        }
        return rows;
    }

    private static List<String> words(ActivitySpeak speak) {
        List<String> words = new ArrayList<>();
        for (Bookmark b : speak.adapter.messages) {
            words.add(b.word);
        }
        return words;
    }

    private static ChatHolder row(ActivitySpeak speak, int position) {
        // Idling lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition gives
        // null for a position that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, speak.historyList.getVisibility());
        return (ChatHolder) speak.historyList.findViewHolderForAdapterPosition(position);
    }

    private static void assertRow(ChatHolder row, boolean left, String text, int flag) {
        // Exactly one side of the row is visible; text and flag are read from that side.
        assertEquals(left, row.leftLayout.getVisibility() == View.VISIBLE);
        assertEquals(!left, row.rightLayout.getVisibility() == View.VISIBLE);
        assertEquals(text, (left ? row.leftText : row.rightText).getText().toString());
        assertEquals(flag, drawableId(left ? row.leftFlag : row.rightFlag));
    }

    private static int drawableId(ImageView view) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
