/*
 * Runs a two-way spoken translation chat. A mic button starts the system speech recognizer, and
 * the first recognized phrase is sent to TranslationRequest. The answer is added to the chat list,
 * saved to the bookmarks_translator database and read aloud by streaming Google's text-to-speech
 * URL into a MediaPlayer. The direction field records which mic was pressed (0 for the source
 * language, 1 for the target) and decides which of srcLang and tgtLang is the spoken side when the
 * recognizer result and the translation return. Picker choices come back with request code 4 and
 * speech results with request code 10, both in onActivityResult, while clickCount and micCount
 * decide when a loaded interstitial ad is shown.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.recent.db.BookmarkDatabase;
import app.recent.ui.ChatAdapter;
import app.settings.SettingsStore;
import app.support.AppUtils;
import app.translation.TranslationRequest;
import app.ui.listener.SpeakAdCallback;
import app.ui.listener.SpeakBackListener;
import app.ui.listener.SpeakInterstitialCallback;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

/**
 * Acts as the click listener for the mic buttons and language labels, and as the
 * ChatAdapter.ChatHost; onCreate sets adapter.host to this.
 */
public class ActivitySpeak extends BaseActivity implements View.OnClickListener, ChatAdapter.ChatHost {

    public static final int DEFAULT_VALUE;
    /**
     * Full language codes taken from R.array.SpeechLangValue at srcIndex and tgtIndex; they keep
     * the previous pair until onActivityResult has compared them with the newly stored indexes.
     */
    public String srcLang, tgtLang;
    public InterstitialAd interstitialAd;
    /**
     * Raised by speakText and by both mic buttons; finishPlayback shows the interstitial when it
     * equals 2 or is a multiple of 6.
     */
    public int clickCount = 0;
    /**
     * Raised each time a language picker is opened; onActivityResult for code 4 shows the
     * interstitial when it is even.
     */
    public int micCount = 0;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Copies the bundled raw database into app storage off the main thread; onCreate runs it only
     * when hasCurrentDatabase reports that the file is not there.
     */
    public class BookmarkCopyTask extends AsyncTask<Void, Void, Void> {

        public BookmarkDatabase bookmarkStore;

        public BookmarkCopyTask(BookmarkDatabase bookmarkStore) {
            this.bookmarkStore = bookmarkStore;
        }

        @Override
        public Void doInBackground(Void... voids) {

            // Any copy failure is printed and swallowed, so the task still completes and onCreate
            // carries on.
            try {
                bookmarkStore.copyRawResource(context, R.raw.bookmarks_translator, "bookmarks_translator");
                Log.d("bdk", "copied");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }


    /**
     * Set only in onCreateOptionsMenu and null before that, which updateMenuState checks.
     */
    public Menu menu;

    public Context context;

    /**
     * langCodes, langNames and flagIds are read with the same index, so entry i in each list
     * describes one language.
     */
    public List<String> langCodes;
    public List<String> langNames;
    public List<Integer> flagIds;

    /**
     * Positions in those lists, loaded from the SettingsStore keys indexSrcVoice and
     * indexTgtVoice.
     */
    public int srcIndex, tgtIndex;

    /**
     * Holds the latest player made by playSpeech; finishPlayback releases players but leaves this
     * field set, and onBackPressed stops and releases whatever it holds.
     */
    public MediaPlayer player;
    public AdView adView;

    public AppCompatImageView srcFlag, tgtFlag;

    public RelativeLayout progressLayout;

    public TextView emptyText, srcLabel, tgtLabel;

    public AppCompatImageView srcMicButton, tgtMicButton;
    public RecyclerView historyList;

    public List<Bookmark> bookmarks;

    public Toolbar toolbar;

    public ChatAdapter adapter;

    /**
     * 0 when the source mic started the current recognition, 1 for the target mic; it is read
     * again when the recognizer result and the translation arrive.
     */
    public int direction;

    public boolean stopped = false;
    /**
     * Requests an interstitial for the speak ad unit; it is called only from onCreate when
     * MyApplication.adsEnabled is true, and the ad reaches interstitialAd through
     * InterstitialLoadCallback.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, getString(R.string.interstitial_admob_speak), adRequest,
                new InterstitialLoadCallback(this));


    }

    /**
     * Static, so it reaches the activity only through its explicit field; until onAdLoaded runs,
     * interstitialAd stays null.
     */
    public static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final ActivitySpeak activity;

        public InterstitialLoadCallback(ActivitySpeak activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            // Publishing the ad here is what lets showInterstitialAd show it;
            // SpeakInterstitialCallback receives this load callback.
            activity.interstitialAd = interstitialAd;
            interstitialAd.setFullScreenContentCallback(new SpeakInterstitialCallback(this));
        }
    }

    /**
     * Does nothing until an ad has loaded, so the calls from finishPlayback, onActivityResult, the
     * clear dialog and onBackPressed are no-ops when ads are off or none has arrived.
     */
    public final void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }

    }


    public String lastText, lastLangCode;
    public int lastDirection;
    public AppCompatImageView lastIcon;

    /**
     * Counts the action toward the interstitial rule and stores the arguments in the last fields.
     * It starts playback only when AppUtils reports a network; offline it shows a toast without
     * showing the progress view.
     */
    public void speakText(String text, String langCode, int direction, AppCompatImageView icon) {
        clickCount++;
        lastText = text;
        lastLangCode = langCode;
        lastDirection = direction;
        lastIcon = icon;

        if (AppUtils.isNetworkAvailable(context)) {
            progressLayout.setVisibility(View.VISIBLE);

            playSpeech(text, langCode, direction, icon);

        } else
            Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();


    }

    /**
     * Streams spoken audio for text in the language selectedLang. Each call makes a new
     * MediaPlayer, and success, playback error and setup failure all end in finishPlayback, which
     * releases that player and restores the icon and buttons.
     */
    public void playSpeech(String text, String selectedLang, final int direction, final AppCompatImageView view) {

        // Newlines become spaces, then text over 100 characters is cut to its first 99; a
        // 150-character answer, for example, is spoken only up to character 99.
        text = text.replaceAll("\n", " ");

        if (text.length() > 100)
            text = text.substring(0, 99);

        // The text is percent-encoded, so spaces and characters such as '&', '#' or '?' stay
        // part of q.
        String url = "https://translate.google.com/translate_tts?ie=UTF-8&q=" + Uri.encode(text) + "&tl=" + selectedLang + "&client=tw-ob";
        player = new MediaPlayer();

        // adapter.speaking stays true from here until finishPlayback clears it.
        adapter.speaking = true;
        if (view != null)
            view.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_meaning_speak_sel));
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; onPrepared later hides the progress view and starts
            // the audio, while errors and the end of the audio both go to finishPlayback.
            player.prepareAsync();
            player.setLooping(false);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener and finishPlayback runs once.
                    finishPlayback(mediaPlayer, "Error", direction, view);
                    return true;
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    finishPlayback(mediaPlayer, "Completed", direction, view);
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    ActivitySpeak.this.progressLayout.setVisibility(View.GONE);
                    // Starts the player that is prepared, even if a newer playSpeech has replaced
                    // the field.
                    mediaPlayer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in setDataSource or prepareAsync takes the same end path, so the buttons
            // come back and the player is released.
            finishPlayback(player, "Error", direction, view);
        }
    }

    /**
     * Shared end path for success and failure: it always restores the UI, and "Error" is the only
     * status that shows a toast. The idle icon is picked for direction 0 or 1.
     */
    public final void finishPlayback(MediaPlayer mediaPlayer, String status, int direction, AppCompatImageView view) {
        enableMicButtons();
        // clickCount counts speakText calls and mic presses, so the ad shows at the 2nd action and
        // at every 6th: counts 2, 6, 12 and 18 show it, a count of 4 does not.
        if (clickCount == 2 || clickCount % 6 == 0) {
            showInterstitialAd();
        }
        progressLayout.setVisibility(View.GONE);
        adapter.speaking = false;

        if (status.equals("Error"))
            Toast.makeText(context, "Try again later, failed to load audio.", Toast.LENGTH_SHORT).show();

        if (view != null)
            view.setImageDrawable(AppCompatResources.getDrawable(context, direction == 0 ? R.drawable.ic_speak0 : R.drawable.ic_speak1));
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    /**
     * Loads the layout and views, restores the saved language pair, and loads that pair's chat
     * history into ChatAdapter. It then wires the clicks and, when enabled, the ads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_speak);

        context = this;

        // copy bookmarks for voice translator to storage
        BookmarkDatabase bookmarkStore = BookmarkDatabase.getInstance(this);
        // The bundled bookmarks database is copied once, in the background. onCreate waits for the
        // copy, so the loadChat call below reads the finished file.
        if (!bookmarkStore.hasCurrentDatabase(context, "bookmarks_translator"))
            try {
                new BookmarkCopyTask(bookmarkStore).execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }

        // init toolbar
        toolbar = findViewById(R.id.toolbar_speech);

        Drawable overflowDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_more_vert_gray);
        toolbar.setOverflowIcon(overflowDrawable);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        progressLayout = findViewById(R.id.rl_speak_progress);
        emptyText = findViewById(R.id.tv_speech_chat);

        // init mic buttons
        srcMicButton = findViewById(R.id.img_speak_src);
        srcMicButton.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_orange_mic0bg));

        tgtMicButton = findViewById(R.id.img_speak_tgt);
        tgtMicButton.setBackground(AppCompatResources.getDrawable(context, R.drawable.ic_orange_mic1bg));

        // init flag icons
        srcFlag = findViewById(R.id.img_speech_flagsrc);
        tgtFlag = findViewById(R.id.img_speech_flagtgt);

        srcLabel = findViewById(R.id.tv_speech_src);

        srcLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down), null);

        tgtLabel = findViewById(R.id.tv_speech_tgt);

        tgtLabel.setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_drop_down), null, null, null);

        historyList = findViewById(R.id.rv_speech);
        historyList.setLayoutManager(new LinearLayoutManager(context));
        historyList.setHasFixedSize(true);

        adView = findViewById(R.id.adViewBanner);

        flagIds = AppUtils.getFlagDrawableIds();
        langCodes = Arrays.asList(context.getResources().getStringArray(R.array.SpeechLangValue));
        langNames = Arrays.asList(context.getResources().getStringArray(R.array.SpeechLangKey));

        // Defaults 12 and 13 apply when nothing is stored. Each index must be valid for all three
        // lists, or the get calls below throw.
        srcIndex = SettingsStore.getInt(context, "indexSrcVoice", 12);
        tgtIndex = SettingsStore.getInt(context, "indexTgtVoice", 13);

        srcLabel.setText(langNames.get(srcIndex));
        tgtLabel.setText(langNames.get(tgtIndex));

        srcFlag.setImageDrawable(AppCompatResources.getDrawable(context, flagIds.get(srcIndex)));
        tgtFlag.setImageDrawable(AppCompatResources.getDrawable(context, flagIds.get(tgtIndex)));

        srcLang = langCodes.get(srcIndex);
        tgtLang = langCodes.get(tgtIndex);

        bookmarks = new ArrayList<>();
        // Loads the history for the current pair from table speech of the bookmarks_translator
        // database; the same list object is handed to the adapter below.
        bookmarks = BookmarkDatabase.getInstance(context).loadChat(context, "bookmarks_translator", "speech", srcLang, tgtLang);

        adapter = new ChatAdapter(context, bookmarks, srcLang, tgtLang, historyList);
        adapter.host = this;
        historyList.setAdapter(adapter);

        // Shows either the list or the empty-state text, never both.
        if (!bookmarks.isEmpty()) {
            historyList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            historyList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        srcMicButton.setOnClickListener(this);

        tgtMicButton.setOnClickListener(this);

        srcLabel.setOnClickListener(this);
        tgtLabel.setOnClickListener(this);

        toolbar.setNavigationOnClickListener(new SpeakBackListener(this));
        if (MyApplication.adsEnabled) {
            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new SpeakAdCallback(this));

            loadInterstitialAd();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_speech, menu);
        this.menu = menu;
        updateMenuState();
        return true;
    }

    /**
     * Enables the first menu item only while the chat has at least one message; it is called after
     * each change to adapter.messages.
     */
    public final void updateMenuState() {
        // onActivityResult can come before onCreateOptionsMenu, which calls this again once the
        // menu exists.
        if (menu != null)
            menu.getItem(0).setEnabled(adapter.messages.size() > 0);
    }

    /**
     * Handles two request codes: 4 for a return from the language picker and 10 for a speech
     * recognizer result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 4:
                // micCount was raised when the picker opened, so the ad shows on the 2nd, 4th and
                // 6th return from the picker, whatever the result was.
                if (micCount % 2 == 0) {
                    showInterstitialAd();
                }
                // The indexes come from SettingsStore, not from data or resultCode, so this branch
                // runs the same way for any result.
                srcIndex = SettingsStore.getInt(context, "indexSrcVoice", 12);
                tgtIndex = SettingsStore.getInt(context, "indexTgtVoice", 13);


                // Reloads only when either language code differs from the pair in use. Picking the
                // same languages again skips the reload but still refreshes the labels below.
                if (!srcLang.equals(langCodes.get(srcIndex)) || !tgtLang.equals(langCodes.get(tgtIndex))) {
                    if (!bookmarks.isEmpty()) {
                        // bookmarks is the same list as adapter.messages, so this also empties the
                        // adapter before the reload.
                        bookmarks.clear();
                    }
                    bookmarks = BookmarkDatabase.getInstance(context).loadChat(context, "bookmarks_translator", "speech", langCodes.get(srcIndex), langCodes.get(tgtIndex));
                    srcFlag.setImageDrawable(AppCompatResources.getDrawable(context, flagIds.get(srcIndex)));
                    tgtFlag.setImageDrawable(AppCompatResources.getDrawable(context, flagIds.get(tgtIndex)));

                    // The adapter gets the new pair before it redraws with the new list.
                    adapter.sourceLanguage = langCodes.get(srcIndex);
                    adapter.targetLanguage = langCodes.get(tgtIndex);
                    if (!adapter.messages.isEmpty()) {
                        adapter.messages.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // From here adapter.messages and bookmarks are again one list, so later adds
                    // through the adapter and reads of bookmarks see the same entries.
                    adapter.messages = bookmarks;
                    // keep the newest entry in view
                    if (adapter.messages.size() > 2) {
                        adapter.recyclerView.scrollToPosition(adapter.messages.size() - 1);
                    }
                    adapter.notifyDataSetChanged();
                    historyList.setVisibility(bookmarks.isEmpty() ? View.GONE : View.VISIBLE);
                    emptyText.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
                }

                // srcLang and tgtLang change only after the comparison above, which needs the old
                // values.
                srcLang = langCodes.get(srcIndex);
                tgtLang = langCodes.get(tgtIndex);

                srcLabel.setText(langNames.get(srcIndex));
                tgtLabel.setText(langNames.get(tgtIndex));

                updateMenuState();
                break;

            case 10:

                // Every path that does not start a translation re-enables the mic buttons, since
                // the source mic disabled them before it launched the recognizer.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        final List<String> extra = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                        if (extra != null) {
                            Log.d("adpt", "match");
                            progressLayout.setVisibility(View.VISIBLE);
                            // Only the first recognizer alternative is translated.
                            String searchWord = extra.get(0);


                            String srcCode, tgtCode;

                            // Direction 1 swaps the pair: with srcLang en-US and tgtLang es-ES,
                            // speaking into the target mic translates es-ES into en-US.
                            if (direction == 0) {
                                srcCode = srcLang;
                                tgtCode = tgtLang;
                            } else {
                                srcCode = tgtLang;
                                tgtCode = srcLang;
                            }

                            requestTranslation(searchWord, srcCode, tgtCode);

                        } else
                            enableMicButtons();

                    } else {
                        enableMicButtons();
                        Toast.makeText(context, "no matches", Toast.LENGTH_SHORT).show();
                    }
                } else
                    enableMicButtons();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void enableMicButtons() {
        srcMicButton.setEnabled(true);
        tgtMicButton.setEnabled(true);
    }

    /**
     * Launches the recognizer for speechLang with request code 10 when at least one activity
     * handles ACTION_RECOGNIZE_SPEECH. Otherwise, and on ActivityNotFoundException, it re-enables
     * the mics and shows a toast.
     */
    public final void startVoiceInput(String speechLang) {

        if (context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
            // Intent to show RecognizerIntent

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.search_your_word));

            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLang);
            try {
                startActivityForResult(intent, 10);
            } catch (ActivityNotFoundException e) {
                enableMicButtons();
                Toast.makeText(context, "Language not recognized", Toast.LENGTH_SHORT).show();
            }
        } else {
            enableMicButtons();
            Toast.makeText(this.context, "Library not found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Translates text from srcCode to tgtCode with the api string resource. On success it shows,
     * stores and speaks the answer; on failure it restores the mic buttons and hides the progress
     * view.
     */
    public final void requestTranslation(final String text, final String srcCode, final String tgtCode) {
        // Keeps only the part before the last '-', e.g. "en-US" becomes "en". A code
        // with no '-' gives lastIndexOf -1 and substring throws.
        String srcLanguage = srcCode.substring(0, srcCode.lastIndexOf('-'));
        String tgtLanguage = tgtCode.substring(0, tgtCode.lastIndexOf('-'));

        String api = context.getResources().getString(R.string.api);

        TranslationRequest googleTranslate = new TranslationRequest(srcLanguage, tgtLanguage, text, api);
        // The request sends itself when built; its callback is set here, before the answer is
        // delivered on the main thread.
        googleTranslate.callback = new TranslationRequest.TranslationCallback() {
            @Override
            public void onSuccess(String result) {

                if (historyList.getVisibility() == View.GONE) {
                    historyList.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                }

                Bookmark newBookmark;

                // direction is read from the field when the answer arrives. The Bookmark gets that
                // direction and the languages in spoken-to-translated order, while the adapter
                // always keeps srcLang to tgtLang.
                if (direction == 0) {

                    newBookmark = new Bookmark(0, text, result, srcLang, tgtLang);
                    adapter.sourceLanguage = srcLang;
                    adapter.targetLanguage = tgtLang;

                } else {

                    newBookmark = new Bookmark(1, text, result, tgtLang, srcLang);
                    adapter.sourceLanguage = srcLang;
                    adapter.targetLanguage = tgtLang;

                }


                adapter.addMessage(newBookmark);

                // Saved to table speech, the same table that loadChat reads and the clear dialog
                // deletes from.
                BookmarkDatabase.getInstance(context).saveRecent(context, "bookmarks_translator", "speech", newBookmark);

                // The answer is spoken in tgtCode, the full code with its region part, with a null
                // icon so no chat row icon changes; finishPlayback then re-enables the mics.
                playSpeech(result, tgtCode, direction, null);

                updateMenuState();
            }

            @Override
            public void onFailure(String cause) {
                // No playback starts after a failure, so the mics and the progress view are
                // restored here instead of in finishPlayback.
                enableMicButtons();
                progressLayout.setVisibility(View.GONE);

                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
            }


        };
    }

    /**
     * The two language labels open the picker. The two mic buttons start recognition once the
     * network is up and the languages differ.
     */
    @Override
    public void onClick(View view) {
        String message = "No internet connection";

        switch (view.getId()) {
            case R.id.tv_speech_tgt:
                micCount++;
                // The picker gets a title and the current index and answers with request code 4.
                Intent intent = new Intent(context, ActivityLanguageSpeak.class);
                intent.putExtra("TITLE", "Translate To");
                intent.putExtra("INDEX", tgtIndex);
                startActivityForResult(intent, 4);
                return;

            case R.id.tv_speech_src:
                micCount++;
                Intent intent2 = new Intent(context, ActivityLanguageSpeak.class);
                intent2.putExtra("TITLE", "Translate From");
                intent2.putExtra("INDEX", srcIndex);
                startActivityForResult(intent2, 4);
                return;

            // The target mic never disables the buttons, but the source mic does. Here message
            // keeps its "No internet connection" default unless the languages match.
            case R.id.img_speak_tgt:
                // clickCount is raised even when recognition does not start, so offline or
                // same-language presses still count toward the interstitial.
                clickCount++;
                if (AppUtils.isNetworkAvailable(context)) {
                    if (srcIndex != tgtIndex) {
                        direction = 1;
                        startVoiceInput(tgtLang);
                        return;
                    }
                    message = "Source and target language can't be same";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
            case R.id.img_speak_src:
                clickCount++;
                if (AppUtils.isNetworkAvailable(context)) {
                    // Both mics stay disabled until a recognizer result, a failure or the end of
                    // playback calls enableMicButtons.
                    srcMicButton.setEnabled(false);
                    tgtMicButton.setEnabled(false);
                    if (srcIndex != tgtIndex) {
                        direction = 0;
                        startVoiceInput(srcLang); // translation direction and listerning language are same
                        return;
                    }

                    // A same-language press re-enables the mics before the toast, since no
                    // recognizer will return.
                    enableMicButtons();

                    message = "Source and target language can't be same";
                }
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                return;
        }
    }

    /**
     * Only clear_history is handled here; it asks for confirmation before clearing the shown chat
     * and the stored rows of the current pair.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.clear_history) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

            builder.setTitle("Clear Recents");
            builder.setMessage("Do you want to clear all ?");
            builder.setCancelable(false);

            DialogInterface.OnClickListener onYesAndClear = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Clearing adapter.messages also empties bookmarks, because both name the same
                    // list object.
                    if (!adapter.messages.isEmpty()) {
                        adapter.messages.clear();
                        adapter.notifyDataSetChanged();
                    }

                    historyList.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    BookmarkDatabase bookmarkStore = BookmarkDatabase.getInstance(context);

                    StringBuilder pathBuilder = new StringBuilder();
                    // Builds the path <filesDir>/bookmarks_translator, the same location the copy
                    // and read code use.
                    pathBuilder.append(context.getFilesDir().getPath());
                    String path = pathBuilder.append(File.separator).append("bookmarks_translator").toString();

                    // database stays null if openDatabase throws, so finally closes only a
                    // database that was opened; a failed delete is logged and the dialog still
                    // closes.
                    SQLiteDatabase database = null;
                    try {
                        // In SQL, AND binds tighter than OR, so the where clause matches rows
                        // whose (src, tgt) equals (srcLang, tgtLang) or (tgtLang, srcLang); for
                        // en-US and es-ES, rows in both directions go.
                        database = bookmarkStore.openDatabase(path);
                        // remove the history of both directions of the current language pair
                        database.delete("speech",
                                "src = ? AND tgt = ? OR src = ? AND tgt = ?",
                                new String[]{srcLang, tgtLang, tgtLang, srcLang});
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("del", "exp " + e.toString());
                    } finally {
                        if (database != null && database.isOpen()) {
                            database.close();
                        }
                    }
                    dialog.dismiss();

                    // The menu item is disabled now that the list is empty, then an interstitial
                    // is shown if one has loaded.
                    updateMenuState();
                    showInterstitialAd();
                }
            };
            builder.setPositiveButton("Yes", onYesAndClear);

            DialogInterface.OnClickListener onNo = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            };
            builder.setNegativeButton("No", onNo);

            AlertDialog dialog = builder.create();
            dialog.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the default back handling first, then marks stopped, offers the interstitial and stops
     * any audio.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();
        stopped = true;
        showInterstitialAd();
        try {
            // finishPlayback may already have released this player without clearing the field, and
            // isPlaying on a released player throws IllegalStateException, which the catch
            // absorbs.
            if (player != null) {
                if (player.isPlaying()) {
                    player.stop();
                }
                player.release();
                player = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

}
