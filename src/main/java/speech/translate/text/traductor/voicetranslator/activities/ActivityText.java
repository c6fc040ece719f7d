/*
 * Runs the text translation screen. The user types, dictates or receives shared text, picks source
 * and target languages in ActivityLanguage, and starts a TranslationRequest whose result goes to
 * TextTranslateCallback. Either text can be played through a MediaPlayer that streams audio from a
 * remote text-to-speech URL, and the result can be bookmarked, shared or copied. On creation the
 * recents list is read from a local SQLite file, which is first copied from a raw resource if it
 * is absent. onResume moves a bookmark handed over through preferences to the top of that list.
 * The language indexes are kept in SettingsStore, with -1 meaning automatic source detection.
 * Click counters send the first tap and every fourth or third tap through handlePendingAction,
 * which shows a loaded interstitial ad instead of running the action.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.VideoOptions;
import com.google.gson.GsonBuilder;

import app.recent.db.BookmarkDatabase;
import app.recent.ui.RecentAdapter;
import app.settings.SettingsStore;
import app.support.AppUtils;
import app.translation.TranslationRequest;
import app.ui.listener.TextAdCallback;
import app.ui.listener.TextBackListener;
import app.ui.listener.TextInputWatcher;
import app.ui.listener.TextInterstitialCallback;
import app.ui.listener.TextTranslateCallback;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.callbacks.NativeAdLoadedListener;
import speech.translate.text.traductor.voicetranslator.tasks.SaveRecentTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

public class ActivityText extends BaseActivity implements View.OnClickListener, RecentAdapter.RecentActionListener {

    /**
     * Static, so the generated camera file name outlives this instance; openCamera sets it to the
     * current time in milliseconds plus ".jpg" before each capture.
     */
    public static String photoFileName;
    public Toolbar toolbar;
    public Context context;
    public RecentAdapter recentAdapter;
    /**
     * srcLangIndex and tgtLangIndex index both languageNames and languageKeys, and srcLangIndex -1
     * stands for automatic detection. pendingAction 1 opens the camera and 2 opens bookmarks;
     * pendingSpeakAction 1 speaks the source and 2 the target. handlePendingAction reads and
     * resets them, and the two click counters decide when that path is taken.
     */
    public int srcLangIndex, tgtLangIndex, actionClickCount, menuClickCount, pendingAction = 0, pendingSpeakAction;
    /**
     * Loaded from string arrays in onCreate. languageNames and languageKeys share indexes. For
     * each speechLangValues entry, the part before the first '-' is compared with a language key.
     * ttsLangs holds the keys whose speak buttons are enabled.
     */
    public List<String> languageNames, languageKeys, speechLangValues, ttsLangs;
    /**
     * Rows of the "recent" table as read in onCreate, newest first; onResume uses its size for the
     * ten-entry cap.
     */
    public List<Bookmark> recentList;
    public String srcLangCode, tgtLangCode;
    /**
     * Together with lastLangPair, this records the last request so that a translate tap with the
     * same trimmed text and pair can be skipped; onCreate starts both as empty strings.
     */
    public String lastSourceText;
    public String lastLangPair;
    /**
     * Mirrors the favourite star: the star tap toggles it, opening a bookmark in onResume sets it,
     * and a new translation or a language change clears it.
     */
    public boolean bookmarked = false;
    /**
     * Created lazily. dismissProgress sets it to null, so the translate branch rebuilds it with
     * initProgressDialog before showing it.
     */
    public ProgressDialog progressDialog;
    public RecyclerView recentRecycler;
    public EditText sourceEditText;
    public TextView srcLangText, tgtLangText, tgtText, srcLangLabel, tvTranslate;
    public FrameLayout nativeAdFrame;
    public AppCompatImageView keyboardButton, voiceButton, toggleButton, speakSrcButton, speakTgtButton, clearButton, fullButton, shareButton, copyButton, favButton;
    public RelativeLayout wholeLayout, progressLayout, ocrLayout, parentLayout;
    public LinearLayout srcLayout;
    public CardView targetCard;
    public NestedScrollView scrollView;
    /**
     * hasCameraPermissions checks these entries together, and requestPermissions asks only for the
     * ones not yet granted.
     */
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Appended to shared translations in onClick and stripped from incoming shares by
     * handleSharedIntent; onCreate sets it before handleSharedIntent first runs.
     */
    public String shareSuffix;
    public MediaPlayer mediaPlayer;
    public String speechLangCode;
    /**
     * Stays null until InterstitialLoadCallback stores a loaded ad; hasInterstitialAd only tests
     * for null.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * speaking blocks a second speak tap until onSpeechFinished clears it. textExpanded decides
     * which line limit the expand button applies next.
     */
    public boolean speaking = false, textExpanded = false, backPressed = false;
    public Activity activity;

    /**
     * Builds an ACTION_IMAGE_CAPTURE intent that writes to a file in the "camera" folder of the
     * external cache. The file is exposed through FileProvider under the authority "<package
     * name>.provider", which must be declared, or getUriForFile throws IllegalArgumentException.
     * The result is requested with code 100.
     */
    public final void openCamera() {

        photoFileName = System.currentTimeMillis() + ".jpg";
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;

        File photoFile = null;
        String fileName = photoFileName;

        File photosDir = new File(getExternalCacheDir(), "camera");
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        if (!photosDir.exists()) {
            photosDir.mkdirs();
        }

        photoFile = new File(photosDir, fileName);

        uri = FileProvider.getUriForFile(context, getPackageName() + ".provider", photoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The capture starts only when some installed app handles the intent; otherwise the call
        // ends without feedback.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 100);
        }

    }

    /**
     * Requests an interstitial ad for the unit id held in a string resource, with the result
     * delivered to InterstitialLoadCallback. onCreate calls this only when ads are enabled.
     */
    public void loadInterstitialAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                context,
                getString(R.string.interstitial_admob_text),
                adRequest,
                new InterstitialLoadCallback(this));

    }

    /**
     * A static nested class holding an explicit reference to the activity, so that a loaded ad is
     * stored in that activity's interstitialAd field.
     */
    public static class InterstitialLoadCallback extends InterstitialAdLoadCallback {
        public final ActivityText activity;

        public InterstitialLoadCallback(ActivityText activity) {
            this.activity = activity;
        }

        @Override
        public void onAdLoaded(InterstitialAd ad) {

            // The callback gets this load listener, not the activity.
            activity.interstitialAd = ad;
            activity.interstitialAd.setFullScreenContentCallback(new TextInterstitialCallback(this));

        }
    }

    /**
     * Gathers the entries of permissions that are not yet granted and requests them together with
     * request code 0x01.
     */
    public final void requestPermissions() {

        ArrayList<String> permissionsRequired = new ArrayList<>();
        String permission;
        for (int i = 0; i < permissions.length; i++) {

            permission = permissions[i];
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsRequired.add(permission);
            }

        }

        // handlePendingAction calls this only after hasCameraPermissions returned false, so at
        // least one permission is missing there.
        ActivityCompat.requestPermissions(activity, permissionsRequired.toArray(new String[permissionsRequired.size()]), 0x01);

    }

    /**
     * When an interstitial is loaded, it is shown and both pending codes keep their values.
     * Otherwise one pending action runs, checked in the order camera, bookmarks, speak source,
     * speak target, and its code is reset to 0. Example: with pendingAction 0 and
     * pendingSpeakAction 2, the target text is spoken.
     */
    public final void handlePendingAction() {

        if (hasInterstitialAd()) {
            interstitialAd.show(this);
        } else {

            if (pendingAction == 1) {

                pendingAction = 0;
                // Below Android M, permissions are granted at install time, so the camera opens
                // without a runtime check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasCameraPermissions()) {
                    openCamera();
                } else {
                    requestPermissions();
                }

            } else if (pendingAction == 2) {

                pendingAction = 0;
                startActivity(new Intent(context, ActivityBookmark.class));

            } else if (pendingSpeakAction == 1) {

                pendingSpeakAction = 0;
                // Empty source text is not spoken.
                if (!sourceEditText.getText().toString().isEmpty()) {
                    srcLangCode = languageKeys.get(srcLangIndex);
                    speak(sourceEditText.getText().toString(), srcLangCode, 0);

                }

            } else if (pendingSpeakAction == 2) {

                pendingSpeakAction = 0;
                if (!tgtText.getText().toString().isEmpty()) {
                    tgtLangCode = languageKeys.get(tgtLangIndex);
                    speak(tgtText.getText().toString(), tgtLangCode, 1);
                }

            }

        }

    }

    /**
     * Shared end of every speak attempt: it hides both overlays, clears the speaking flag and
     * frees the player. Both speak button icons are restored here. The literal "Error" is the
     * only value that shows a toast.
     */
    public final void onSpeechFinished(MediaPlayer mp, String text) {

        progressLayout.setVisibility(View.GONE);
        wholeLayout.setVisibility(View.GONE);
        speaking = false;
        speakSrcButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_speak0));
        speakTgtButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_speak0));
        if (text.equals("Error")) {
            Toast.makeText(context, "Try again later, failed to load audio.", Toast.LENGTH_SHORT).show();
        }

        if (mp != null) {
            mp.release();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 10 comes from the voice button. Code 3 comes from both language labels, so
        // it does not tell which side was picked.
        switch (requestCode) {

            case 10:

                if (resultCode == RESULT_OK) {

                    if (data != null) {

                        // Only the first recognition alternative is used.
                        List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (results != null) {

                            sourceEditText.setText("");
                            String text = results.get(0);
                            // Switches the screen to the input state (clear and speak buttons
                            // shown, recents hidden) before the recognized text is put into the
                            // box.
                            showResultView();
                            sourceEditText.setText(text);

                        }

                    } else {
                        Toast.makeText(context, "Language not recognized", Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case 3:

                if (resultCode == RESULT_OK) {

                    if (hasInterstitialAd()) {
                        interstitialAd.show(this);
                    }
                    // A language change unsets the star, because the shown translation no longer
                    // belongs to the new pair.
                    if (bookmarked) {
                        bookmarked = false;
                        favButton.setPressed(false);
                        favButton.setActivated(false);
                    }
                    // Both indexes are read again from SettingsStore whichever side was picked; 20
                    // and 85 are the defaults when nothing is stored.
                    srcLangIndex = SettingsStore.getInt(context, "indexSrcLang", 20);
                    tgtLangIndex = SettingsStore.getInt(context, "indexTgtLang", 85);
                    srcLangText.setText(srcLangIndex == -1 ? "Auto" : languageNames.get(srcLangIndex));
                    tgtLangText.setText(languageNames.get(tgtLangIndex));
                    srcLangLabel.setText(srcLangText.getText().toString());
                    // Hiding the card also makes the repeat check in the translate branch fail, so
                    // the next translate tap sends a request for the new pair.
                    targetCard.setVisibility(View.GONE);
                    updateVoiceButton(srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex));
                    updateSpeakButtons();

                }
                break;

            default:
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first, so the activity is already finishing when the ad and
        // player cleanup below runs.
        super.onBackPressed();
        backPressed = true;
        if (hasInterstitialAd()) {
            handlePendingAction();
        }
        try {

            // Nothing has been played yet, so there is no player to release.
            if (mediaPlayer == null) {
                return;
            }
            // Stop playing audio
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            // Cleared after release, so a later back press returns early and does not touch the
            // released player.
            mediaPlayer = null;

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the clicked view's id. Every branch returns, so one tap runs one branch at
     * most.
     */
    @Override
    public void onClick(View view) {

        Intent intent;
        String langPair;
        int id = view.getId();
        String sourceText, targetText;
        if (id == R.id.tvTranslate) {

            // Translate taps advance menuClickCount, the same counter the bookmarks menu uses, so
            // they shift when that menu next goes through the ad path.
            menuClickCount += 1;
            if (AppUtils.isNetworkAvailable(context)) {

                // Input that is empty or only whitespace is ignored without a message.
                if (sourceEditText.getText().toString().trim().isEmpty()) {
                    return;
                }
                if (srcLangIndex != tgtLangIndex) {

                    sourceText = sourceEditText.getText().toString().trim();
                    // The pair is the two codes joined with no separator. Example: source index -1
                    // and a target key "xx" give "autoxx".
                    langPair = (srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex)) + languageKeys.get(tgtLangIndex);
                    // Skip the request when the same text and languages are already translated and shown
                    if ((!tgtText.getText().toString().isEmpty()) && sourceText.equals(lastSourceText) && langPair.equals(lastLangPair) && targetCard.getVisibility() != View.GONE) {
                        return;
                    }
                    // The dialog is null here after dismissProgress has run, so it is rebuilt
                    // before use.
                    if (progressDialog == null) {
                        initProgressDialog();
                    }
                    progressDialog.setMessage("Translating...");
                    progressDialog.show();
                    lastSourceText = sourceText;
                    lastLangPair = langPair;
                    // A new translation clears the bookmarked flag; the star view itself is not
                    // changed here.
                    if (bookmarked) {
                        bookmarked = !bookmarked;
                    }

                    srcLangCode = srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex);
                    tgtLangCode = languageKeys.get(tgtLangIndex);

                    // Passes the R.string.api value to TranslationRequest together with both codes
                    // and the trimmed text. The outcome is handled by TextTranslateCallback, which
                    // holds this activity.
                    String api = context.getResources().getString(R.string.api);
                    TranslationRequest translationRequest = new TranslationRequest(srcLangCode, tgtLangCode, sourceText, api);
                    translationRequest.callback = new TextTranslateCallback(this);

                } else {
                    Toast.makeText(context, "Source and target language can't be same", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }
            return;

        } else if (id == R.id.tv_text_srclang) {

            // Both labels open ActivityLanguage with request code 3. TITLE reads "Translate From"
            // or "Translate To", and INDEX carries the current index, which can be -1 for the
            // source.
            intent = new Intent(context, ActivityLanguage.class);
            intent.putExtra("TITLE", "Translate " + "From");
            intent.putExtra("INDEX", srcLangIndex);
            startActivityForResult(intent, 3);
            return;

        } else if (id == R.id.tv_text_tgtlang) {

            intent = new Intent(context, ActivityLanguage.class);
            intent.putExtra("TITLE", "Translate " + "To");
            intent.putExtra("INDEX", tgtLangIndex);
            startActivityForResult(intent, 3);
            return;

        } else if (id == R.id.img_text_toggle) {

            // onUserAction may first show an interstitial; the swap below runs either way.
            onUserAction();
            // The swap is skipped while the source is automatic, because -1 cannot become a target
            // index.
            if (srcLangIndex != -1) {
                int temp = tgtLangIndex;
                tgtLangIndex = srcLangIndex;
                srcLangIndex = temp;
                srcLangText.setText(languageNames.get(srcLangIndex));
                tgtLangText.setText(languageNames.get(tgtLangIndex));
                srcLangLabel.setText(srcLangText.getText().toString());
                // The previous translation becomes the new source text, with the cursor at its
                // end; the target text is left in place.
                if (!tgtText.getText().toString().isEmpty()) {
                    sourceEditText.setText(tgtText.getText().toString());
                    sourceEditText.setSelection(sourceEditText.getText().length());
                }
                // Stored so that onCreate and the result for code 3 read back the swapped pair.
                SettingsStore.putInt(context, "indexSrcLang", srcLangIndex);
                SettingsStore.putInt(context, "indexTgtLang", tgtLangIndex);
                updateVoiceButton(srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex));
                updateSpeakButtons();
            }
            return;

        } else if (id == R.id.img_text_speaksrc) {

            // Source speak taps advance the counter before the network check, so taps made offline
            // still count; the target branch counts only after its checks pass.
            actionClickCount += 1;
            if (AppUtils.isNetworkAvailable(context)) {

                if (!speaking) {

                    // The overlays go up before any audio starts; onSpeechFinished hides both of
                    // them again.
                    progressLayout.setVisibility(View.VISIBLE);
                    wholeLayout.setVisibility(View.VISIBLE);
                    speaking = !speaking;

                    // Counts 1, 4, 8, 12 and so on go through handlePendingAction, which plays an
                    // ad when one is loaded and otherwise speaks the source. Example: the second
                    // tap speaks directly.
                    if (actionClickCount == 1 || (actionClickCount % 4 == 0)) {
                        pendingSpeakAction = 1;
                        handlePendingAction();
                    } else {
                        if (!sourceEditText.getText().toString().isEmpty()) {
                            srcLangCode = srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex);
                            speak(sourceEditText.getText().toString(), srcLangCode, 0);
                        }
                    }

                }

            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }

            return;

        } else if (id == R.id.img_text_speaktgt) {

            if (AppUtils.isNetworkAvailable(context)) {

                if (!speaking) {

                    progressLayout.setVisibility(View.VISIBLE);
                    wholeLayout.setVisibility(View.VISIBLE);
                    actionClickCount += 1;
                    speaking = !speaking;

                    if (actionClickCount == 1 || (actionClickCount % 4 == 0)) {

                        pendingSpeakAction = 2;
                        handlePendingAction();

                    } else {
                        if (!tgtText.getText().toString().isEmpty()) {
                            tgtLangCode = languageKeys.get(tgtLangIndex);
                            speak(tgtText.getText().toString(), tgtLangCode, 1);
                        }
                    }

                }


            } else {
                Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
            }
            return;

        } else if (id == R.id.img_translator_kbrd) {

            // The keyboard button has a listener, but its branch only returns.
            return;

        } else if (id == R.id.img_text_clear) {

            onUserAction();
            clearInput();
            return;

        } else if (id == R.id.img_text_fulltgt) {

            onUserAction();
            // When textExpanded is true, both views are limited to their current line count; when
            // false, they are limited to 8 lines. Each tap flips the flag.
            if (textExpanded) {

                textExpanded = !textExpanded;
                sourceEditText.setMaxLines(sourceEditText.getLineCount());
                tgtText.setMaxLines(tgtText.getLineCount());

            } else {

                textExpanded = !textExpanded;
                sourceEditText.setMaxLines(8);
                tgtText.setMaxLines(8);

            }
            return;

        } else if (id == R.id.img_text_favtgt) {

            onUserAction();
            // The flag is flipped first, and the branch below follows the new value.
            bookmarked = !bookmarked;
            sourceText = sourceEditText.getText().toString().trim();
            targetText = tgtText.getText().toString().trim();
            // The bookmark uses the trimmed texts and the language keys, with "auto" as the source
            // key when the index is -1.
            Bookmark bookmark = new Bookmark(sourceText, targetText, srcLangIndex != -1 ? languageKeys.get(srcLangIndex) : "auto", languageKeys.get(tgtLangIndex));

            if (bookmarked) {

                // Sources longer than 80 characters are refused. Example: an 81-character source
                // shows the toast and flips the flag back, so the star stays unset.
                if (bookmark.word.length() <= 80) {

                    favButton.setPressed(bookmarked);
                    favButton.setActivated(bookmarked);
                    // saveBookmark returning 1 is treated as "already stored". The star stays set
                    // either way.
                    if (BookmarkDatabase.getInstance(context).saveBookmark(context, "bookmarks_translator", bookmark) == 1) {
                        Toast.makeText(context, "Already Bookmarked", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Bookmarked", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    Toast.makeText(context, "Long phrases can't be bookmarked", Toast.LENGTH_SHORT).show();
                    bookmarked = !bookmarked;

                }

            } else {

                favButton.setPressed(bookmarked);
                favButton.setActivated(bookmarked);
                // Deletion is keyed by the trimmed source and target texts.
                BookmarkDatabase.getInstance(context).deleteBookmark(context, "bookmarks_translator", sourceText, targetText);

            }
            // Redraws the recents list after the bookmark change.
            recentAdapter.notifyDataSetChanged();
            return;

        } else if (id == R.id.img_text_sharetgt) {

            onUserAction();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            String text = tgtText.getText().toString();
            // The suffix is added so that handleSharedIntent can cut it off when this text is
            // shared back into the app.
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + shareSuffix);

            // Launch sharing dialog
            startActivity(Intent.createChooser(shareIntent, "Sharing Option"));
            return;

        } else if (id == R.id.img_text_copytgt) {

            onUserAction();
            // Empty translations are not copied, and when the clipboard service is null no toast
            // is shown.
            if (!tgtText.getText().toString().isEmpty()) {
                ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                String text = tgtText.getText().toString();
                ClipData data = ClipData.newPlainText("Translated Text", text);
                if (manager != null) {
                    manager.setPrimaryClip(data);
                    Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                }
            }
            return;

        } else if (id == R.id.img_text_voice) {

            // First checks that some app handles speech recognition. The recognition language is
            // speechLangCode, which updateVoiceButton sets.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
            if (list.size() != 0) {
                Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.search_your_word));
                voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, speechLangCode);
                try {
                    // The recognized text comes back through onActivityResult with request code
                    // 10.
                    startActivityForResult(voiceIntent, 10);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "Speech not recognized", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Library not found", Toast.LENGTH_SHORT).show();
            }
            return;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        context = this;
        activity = this;

        // Order in onCreate: the database copy, view lookups, ads, the recents query, then the
        // language arrays (needed by the labels and buttons), listeners and incoming intents.
        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(this);
        // The bookmark database is copied from a raw resource on first run, in the background.
        // onCreate waits for the copy, so the recents query further down reads the finished file.
        if (!(dbHelper.hasCurrentDatabase(context, "bookmarks_translator"))) {
            try {
                new CopyDatabaseTask(dbHelper).execute().get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        toolbar = findViewById(R.id.toolbar_translator);
        Drawable overflowIcon = AppCompatResources.getDrawable(context, R.drawable.ic_more_vert_gray);
        toolbar.setOverflowIcon(overflowIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        nativeAdFrame = findViewById(R.id.cv_translator_native);
        srcLangText = findViewById(R.id.tv_text_srclang);
        tgtLangText = findViewById(R.id.tv_text_tgtlang);
        srcLangLabel = findViewById(R.id.tv_translator_srclan);
        tgtText = findViewById(R.id.tvTarget);
        keyboardButton = findViewById(R.id.img_translator_kbrd);
        tvTranslate = findViewById(R.id.tvTranslate);
        voiceButton = findViewById(R.id.img_text_voice);
        sourceEditText = findViewById(R.id.etSource);
        toggleButton = findViewById(R.id.img_text_toggle);
        speakSrcButton = findViewById(R.id.img_text_speaksrc);
        speakTgtButton = findViewById(R.id.img_text_speaktgt);
        clearButton = findViewById(R.id.img_text_clear);
        fullButton = findViewById(R.id.img_text_fulltgt);
        shareButton = findViewById(R.id.img_text_sharetgt);
        copyButton = findViewById(R.id.img_text_copytgt);
        favButton = findViewById(R.id.img_text_favtgt);
        favButton.setImageDrawable(AppUtils.createStateDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_fav_sel), AppCompatResources.getDrawable(context, R.drawable.ic_fav_unsel1)));
        targetCard = findViewById(R.id.cv_translator_target);
        progressLayout = findViewById(R.id.rl_text_progress);
        wholeLayout = findViewById(R.id.layout_translator_whole);
        ocrLayout = findViewById(R.id.layout_translator_ocr);
        srcLayout = findViewById(R.id.ll_translator_src);
        parentLayout = findViewById(R.id.layout_translator_parent);
        scrollView = findViewById(R.id.sv_translator);

        // Before Android M, the buttons get fixed padding and ocrLayout is placed below etSource
        // with 15-pixel vertical margins.
        if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {

            speakSrcButton.setPadding(10, 10, 10, 10);
            speakTgtButton.setPadding(10, 20, 0, 0);
            toggleButton.setPadding(10, 10, 10, 10);
            clearButton.setPadding(10, 10, 10, 10);
            fullButton.setPadding(10, 10, 10, 10);
            shareButton.setPadding(10, 10, 10, 10);
            copyButton.setPadding(10, 10, 10, 10);
            favButton.setPadding(10, 10, 10, 10);
            targetCard.setPadding(10, 10, 10, 10);
            srcLayout.setPadding(10, 5, 10, 5);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.setMargins(0, 15, 0, 15);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.etSource);
            ocrLayout.setLayoutParams(layoutParams);

        }

        recentRecycler = findViewById(R.id.rv_translator_recent);

        recentRecycler.setLayoutManager(new LinearLayoutManager(context));
        recentRecycler.setHasFixedSize(true);
        recentRecycler.setFocusable(false);
        // With nested scrolling off, the list does not take part in nested scrolling with its
        // parent.
        recentRecycler.setNestedScrollingEnabled(false);

        // Created up front; the translate branch recreates it after dismissProgress has set it to
        // null.
        initProgressDialog();
        AppUtils.attachTouchListeners(parentLayout, context);

        // When ads are disabled, interstitialAd stays null, so hasInterstitialAd is false and
        // handlePendingAction always runs the pending action directly.
        if (MyApplication.adsEnabled) {

            // Video content in the native ad starts muted.
            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            String adId = context.getResources().getString(R.string.native_admob_text);
            AdLoader adLoader = new AdLoader.Builder(context, adId)
                    .forNativeAd(new NativeAdLoadedListener(this))
                    .withAdListener(new TextAdCallback(this))
                    .withNativeAdOptions(adOptions)
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
            loadInterstitialAd();

        }

        shareSuffix = "\n\nView more\nhttps://play.google.com/store/apps/details?id=speech.translate.text.traductor.voicetranslator\n\n";
        lastSourceText = "";
        lastLangPair = "";

        BookmarkDatabase db = BookmarkDatabase.getInstance(context);
        ArrayList<Bookmark> list = new ArrayList<>();
        // Must name the same file that CopyDatabaseTask writes: "bookmarks_translator" in the
        // app's files directory.
        String dbPath = context.getFilesDir().getPath() + File.separator + "bookmarks_translator";
        SQLiteDatabase database = null;
        try {
            database = db.openDatabase(dbPath);
            Log.d("svd", "recent get ");
            // Reads every row of "recent", highest id first, so the newest entry comes first.
            Cursor cursor = database.query("recent", new String[]{"id", "word", "meaning", "src", "tgt"},
                    null, null, null, null, "id DESC");
            Log.d("svd", "recent count " + cursor.getCount());
            if (cursor.moveToFirst()) {
                do {
                    Bookmark recent = new Bookmark();
                    cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    recent.word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
                    recent.meaning = cursor.getString(cursor.getColumnIndexOrThrow("meaning"));
                    recent.srcLang = cursor.getString(cursor.getColumnIndexOrThrow("src"));
                    recent.tgtLang = cursor.getString(cursor.getColumnIndexOrThrow("tgt"));
                    list.add(recent);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("svd", "recent list " + e.toString());
        } finally {
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        recentList = list;
        recentAdapter = new RecentAdapter(context, list);
        recentAdapter.listener = this;
        recentRecycler.setAdapter(recentAdapter);
        // The list is shown only when it has rows; otherwise it keeps the visibility set by the
        // layout.
        if (recentAdapter.getItemCount() > 0) {
            recentRecycler.setVisibility(View.VISIBLE);
        }

        srcLangIndex = SettingsStore.getInt(context, "indexSrcLang", 20);
        tgtLangIndex = SettingsStore.getInt(context, "indexTgtLang", 85);
        ttsLangs = Arrays.asList(getResources().getStringArray(R.array.TTS));
        languageNames = Arrays.asList(getResources().getStringArray(R.array.LanguageTrimmedValue));
        languageKeys = Arrays.asList(getResources().getStringArray(R.array.LanguageKey));
        speechLangValues = Arrays.asList(getResources().getStringArray(R.array.SpeechLangValue));
        // The labels index into the arrays loaded just above, so they must come after them.
        srcLangText.setText(srcLangIndex == -1 ? "Auto" : languageNames.get(srcLangIndex));
        tgtLangText.setText(languageNames.get(tgtLangIndex));
        srcLangLabel.setText(srcLangText.getText().toString());

        updateVoiceButton(srcLangIndex == -1 ? "auto" : languageKeys.get(srcLangIndex));
        updateSpeakButtons();

        sourceEditText.addTextChangedListener(new TextInputWatcher(this));

        clearButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        srcLangText.setOnClickListener(this);
        tgtLangText.setOnClickListener(this);
        speakSrcButton.setOnClickListener(this);
        speakTgtButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        fullButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new TextBackListener(this));
        Intent intent = getIntent();
        // When either the SOURCE or TARGET extra is present, both boxes are filled from the
        // extras.
        if (intent.getStringExtra("SOURCE") != null || intent.getStringExtra("TARGET") != null) {
            sourceEditText.setText(intent.getStringExtra("SOURCE"));
            tgtText.setText(intent.getStringExtra("TARGET"));
        }

        // Text shared from another app can then replace the source text set above.
        handleSharedIntent(getIntent());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_text, menu);
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case R.id.bookmarks:

                menuClickCount += 1;
                // Menu counts 1, 3, 6, 9 and so on go through handlePendingAction with
                // pendingAction 2. Example: the second tap opens bookmarks directly.
                if (menuClickCount == 1 || (menuClickCount % 3 == 0)) {

                    pendingAction = 2;
                    handlePendingAction();

                } else {
                    startActivity(new Intent(context, ActivityBookmark.class));
                }
                return true;

            case R.id.clear_recents:

                onUserAction();
                AlertDialog.Builder ab = new AlertDialog.Builder(context);
                ab.setTitle("Clear Recents");
                ab.setMessage("Do you want to clear all recents ?");
                ab.setCancelable(false);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SQLiteDatabase db = null;
                        // The list on screen is cleared only when recentList is not empty, but the
                        // table rows are deleted in every case.
                        if (!recentList.isEmpty()) {

                            recentAdapter.entries.clear();
                            recentAdapter.notifyDataSetChanged();
                            recentRecycler.setVisibility(View.GONE);

                        }

                        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(context);
                        String dbPath = context.getFilesDir().getPath() + File.separator + "bookmarks_translator";
                        try {

                            db = dbHelper.openDatabase(dbPath);
                            // A null where clause deletes every row of "recent".
                            db.delete("recent", null, null);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {

                            if (db != null && db.isOpen()) {
                                db.close();
                            }

                        }

                        dialog.dismiss();

                    }

                };
                ab.setPositiveButton("Yes", dialogClickListener);
                dialogClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }

                };
                ab.setNegativeButton("No", dialogClickListener);
                ab.create().show();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;

    }

    /**
     * Consumes a Bookmark passed as JSON under "BOOKMARK_OBJ" in preferences and shows it as the
     * current translation. It then moves the entry to the top of the recents and saves it.
     */
    @Override
    public void onResume() {

        Bookmark bookmarkobj;
        boolean recentRepeated = false;
        super.onResume();
        try {

            String bookmarkObjStr = SettingsStore.getString(context, "BOOKMARK_OBJ", null);
            if (bookmarkObjStr != null) {

                bookmarkobj = new GsonBuilder().create().fromJson(SettingsStore.getString(context, "BOOKMARK_OBJ", null), Bookmark.class);
                SettingsStore.preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SettingsStore.editor = SettingsStore.preferences.edit();
                // The entry is removed right after reading, so a bookmark is applied once and
                // later resumes skip this block.
                if (SettingsStore.preferences.contains("BOOKMARK_OBJ")) {
                    SettingsStore.editor.remove("BOOKMARK_OBJ").apply();
                }

                // The key "auto" maps to -1; any other key is found with indexOf, which returns -1
                // when the key is absent.
                srcLangIndex = bookmarkobj.srcLang.equals("auto") ? -1 : languageKeys.indexOf(bookmarkobj.srcLang);
                tgtLangIndex = languageKeys.indexOf(bookmarkobj.tgtLang);
                srcLangCode = srcLangIndex != -1 ? languageKeys.get(srcLangIndex) : "auto";
                tgtLangCode = languageKeys.get(tgtLangIndex);
                // lastLangPair and lastSourceText are set to the shown bookmark, so an immediate
                // translate tap is skipped by the repeat check.
                lastLangPair = srcLangCode + tgtLangCode;
                srcLangText.setText(srcLangIndex == -1 ? "Auto" : languageNames.get(srcLangIndex));
                tgtLangText.setText(languageNames.get(tgtLangIndex));
                srcLangLabel.setText(srcLangText.getText().toString());

                recentRecycler.setVisibility(View.GONE);

                sourceEditText.setText(bookmarkobj.word);
                sourceEditText.setSelection(sourceEditText.getText().length());
                speakSrcButton.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                tgtText.setText(bookmarkobj.meaning);

                targetCard.setVisibility(View.VISIBLE);
                bookmarked = true;
                favButton.setPressed(bookmarked);
                favButton.setActivated(bookmarked);

                lastSourceText = sourceEditText.getText().toString().trim();

                // Recents stay at ten entries at most. An entry with the same word and meaning is
                // removed so that it moves to the top; with no match and ten entries, index 9 (the
                // oldest) is dropped. Example: ten entries and no match still give ten after the
                // insert.
                if (recentList.size() <= 10) {
                    for (int m = 0; m < recentList.size(); m++) {
                        if (recentList.get(m).word.equals(lastSourceText) && recentList.get(m).meaning.equals(bookmarkobj.meaning)) {
                            recentRepeated = true;
                            recentAdapter.entries.remove(m);
                            break;
                        }
                    }
                }
                if (recentList.size() == 10 && !recentRepeated) {
                    recentAdapter.entries.remove(9);
                }
                recentAdapter.entries.add(0, bookmarkobj);
                recentAdapter.notifyDataSetChanged();
                if (recentAdapter.getItemCount() < 0) {
                    recentRecycler.setVisibility(View.VISIBLE);
                }
                SaveRecentTask saveRecentTask = new SaveRecentTask(context, bookmarkobj, "bookmarks_translator");
                // The row is written on the thread pool executor, off the UI thread.
                saveRecentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                updateVoiceButton(srcLangCode);
                updateSpeakButtons();

            }
            if (recentAdapter != null) {
                recentAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Any failure in this method shows a toast that includes the exception text.
            Toast.makeText(context, "Restart App" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true only when every entry of permissions is granted; below Android M,
     * handlePendingAction skips this check.
     */
    public final boolean hasCameraPermissions() {

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * Makes a spinner dialog that the user cannot cancel; only dismissProgress closes it.
     */
    public final void initProgressDialog() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please wait");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

    }


    /**
     * An intent delivered to the running activity is checked for shared text in the same way as
     * the launch intent in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSharedIntent(intent);
    }

    @Override
    public void onPause() {


        super.onPause();
    }

    public final boolean hasInterstitialAd() {
        return interstitialAd != null;
    }

    public final void onUserAction() {

        // The first action and every fourth one go through the pending-action (ad) path
        actionClickCount += 1;
        // Counts 1, 4, 8, 12 trigger the check and counts such as 2, 3 and 5 do not. The speak
        // buttons advance the same counter.
        if ((actionClickCount == 1) || (actionClickCount % 4 == 0)) {
            handlePendingAction();
        }

    }

    /**
     * The source speak button is disabled for automatic detection and for keys missing from
     * ttsLangs; disabled buttons are dimmed to alpha 0.3.
     */
    public final void updateSpeakButtons() {
        if (srcLangIndex != -1 && ttsLangs.contains(languageKeys.get(srcLangIndex))) {
            speakSrcButton.setEnabled(true);
            speakSrcButton.setAlpha(1.0f);
        } else {
            speakSrcButton.setEnabled(false);
            speakSrcButton.setAlpha(0.3f);
        }

        if (ttsLangs.contains(languageKeys.get(tgtLangIndex))) {
            speakTgtButton.setEnabled(true);
            speakTgtButton.setAlpha(1.0f);
        } else {
            speakTgtButton.setEnabled(false);
            speakTgtButton.setAlpha(0.3f);
        }
    }

    /**
     * Returns the screen to the empty input state: both texts cleared, star unset, result card
     * hidden, and the OCR area and recents shown.
     */
    public final void clearInput() {

        if (!sourceEditText.getText().toString().isEmpty()) {
            sourceEditText.setText("");
        }
        if (!tgtText.getText().toString().isEmpty()) {
            tgtText.setText("");
        }
        if (favButton.isPressed() || favButton.isActivated()) {
            favButton.setPressed(false);
            favButton.setActivated(false);
        }
        targetCard.setVisibility(View.GONE);
        clearButton.setVisibility(View.INVISIBLE);
        speakSrcButton.setVisibility(View.INVISIBLE);
        ocrLayout.setVisibility(View.VISIBLE);
        // The recents list reappears only when it has entries.
        if (!recentList.isEmpty()) {
            if (targetCard.getVisibility() == View.VISIBLE) {
                targetCard.setVisibility(View.GONE);
            }
            recentRecycler.setVisibility(View.VISIBLE);
        }
        // The translate button stays hidden until showResultView shows it again.
        tvTranslate.setVisibility(View.GONE);

    }

    /**
     * An inner class, so it can use the activity's context field. It copies the raw bookmark
     * database into the file "bookmarks_translator"; errors are only logged, so onCreate continues
     * with whatever file exists.
     */
    public class CopyDatabaseTask extends AsyncTask<Void, Void, Void> {

        public BookmarkDatabase dbHelper;

        @Override
        public void onPostExecute(final Void result) {
            super.onPostExecute(result);
        }

        public CopyDatabaseTask(BookmarkDatabase databaseHandler) {
            this.dbHelper = databaseHandler;
        }

        @Override
        public Void doInBackground(final Void... voids) {
            try {
                this.dbHelper.copyRawResource(context, R.raw.bookmarks_translator, "bookmarks_translator");
                Log.d("bdk", "copied");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * type 0 marks the source speak button as playing and any other value marks the target button;
     * langCode is sent as the language of the audio.
     */
    public void speak(String text, String langCode, int type) {

        // Newlines become spaces before the text is put into the query. Text longer than 100
        // characters is cut: a 150-character text becomes its first 99 characters, while 100
        // characters or fewer pass unchanged.
        String speechText = text.replaceAll("\n", " ");
        String textTrimmed = "";
        if (speechText.length() > 100) {
            textTrimmed = speechText.substring(0, 99);
        }
        String textToSpeech = textTrimmed.isEmpty() ? speechText : textTrimmed;
        String url = null;
        // The text is percent-encoded with Uri.encode, and langCode fills the tl parameter of the
        // remote text-to-speech URL.
        url = "https://translate.google.com/translate_tts?ie=UTF-8&q=" + Uri.encode(textToSpeech) + "&tl=" + langCode + "&client=tw-ob";
        // Each call creates a new player and stores it in mediaPlayer; onSpeechFinished releases
        // the player passed to it.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            // prepareAsync returns at once, and its callbacks come later on this thread's looper,
            // so the listeners set just below still receive them.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onSpeechFinished(mp, "Error");
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onSpeechFinished(mp, "Completed");
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {

                    // Only the spinner hides when playback is ready; wholeLayout stays visible
                    // until onSpeechFinished.
                    progressLayout.setVisibility(View.GONE);
                    if (type == 0) {
                        speakSrcButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_meaning_speak_sel));
                    } else {
                        speakTgtButton.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_meaning_speak_sel));
                    }
                    mediaPlayer.start();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Failures while setting the source or registering listeners end the attempt the same
            // way as playback errors: "Error" shows a toast and the player is released.
            onSpeechFinished(mediaPlayer, "Error");
        }

    }

    /**
     * Accepts only ACTION_SEND intents of type text/plain and puts their text into the source box
     * with the cursor at the end.
     */
    public final void handleSharedIntent(Intent intent) {

        if (intent != null) {
            if (intent.getAction() != null && intent.getType() != null
                    && Intent.ACTION_SEND.equals(intent.getAction())
                    && intent.getType().equals("text/plain")) {

                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    String text;
                    // Text that contains shareSuffix is cut at the suffix and trimmed. Example:
                    // "hello" followed by the suffix becomes "hello". Text without the suffix is
                    // used unchanged and untrimmed.
                    if (sharedText.contains(shareSuffix)) {
                        text = sharedText.substring(0, sharedText.indexOf(shareSuffix));
                        text = text.trim();
                    } else {
                        text = sharedText;
                    }
                    sourceEditText.setText(text);
                    sourceEditText.setSelection(sourceEditText.getText().length());
                } else {
                    Toast.makeText(context, "No text", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Closes the translation dialog if it is showing and always drops the reference.
     */
    public final void dismissProgress() {

        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
        } finally {
            // Always null afterwards, so the next translate tap builds a fresh dialog.
            progressDialog = null;
        }

    }

    /**
     * Switches to the input state: the previous result card and recents are hidden, and the clear,
     * speak and translate controls are shown.
     */
    public final void showResultView() {

        targetCard.setVisibility(View.GONE);
        clearButton.setVisibility(View.VISIBLE);
        speakSrcButton.setVisibility(View.VISIBLE);
        ocrLayout.setVisibility(View.GONE);
        tvTranslate.setVisibility(View.VISIBLE);
        recentRecycler.setVisibility(View.GONE);

    }

    /**
     * Enables the voice button only when some entry of speechLangValues starts with langCode
     * followed by '-'; a disabled button is dimmed to 0.3.
     */
    public final void updateVoiceButton(final String langCode) {
        boolean found = false;
        float alpha = 0.3f;
        for (int i = 0; i < speechLangValues.size(); i++) {
            String value = speechLangValues.get(i);
            // Every entry must contain '-', because indexOf returns -1 otherwise and substring
            // then throws StringIndexOutOfBoundsException. Example: "xx-YY" gives the key "xx".
            String key = value.substring(0, value.indexOf('-'));
            if (langCode.equals(key)) {
                found = true;
                // The full entry becomes the recognizer language. When nothing matches, as for
                // "auto", speechLangCode keeps its previous value.
                speechLangCode = speechLangValues.get(i);
                alpha = 1.0f;
                break;
            }
        }
        voiceButton.setEnabled(found);
        voiceButton.setAlpha(alpha);
    }

}
