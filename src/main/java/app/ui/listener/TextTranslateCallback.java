/*
 * Handles the result of a translation request for the text screen. On success it shows the target
 * card with the text and scrolls to it. It also puts the pair at the head of a recent list kept at
 * 10 entries and saves it in the background. On failure it shows a toast and writes "failed" into
 * the target text.
 */
package app.ui.listener;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.translation.TranslationRequest;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;
import speech.translate.text.traductor.voicetranslator.tasks.SaveRecentTask;

public class TextTranslateCallback implements TranslationRequest.TranslationCallback {
    public final ActivityText activity;

    public TextTranslateCallback(ActivityText activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String translatedText) {
        activity.dismissProgress();
        activity.recentRecycler.setVisibility(View.GONE);
        activity.targetCard.setVisibility(View.VISIBLE);
        if (translatedText != null) {
            activity.tgtText.setText(translatedText);
        }
        // Posting the scroll defers it until after this callback returns, once the card made
        // visible above can be laid out.
        new Handler().post(new ScrollToViewRunnable(activity, activity.targetCard));
        activity.favButton.setActivated(activity.bookmarked);
        activity.favButton.setPressed(activity.bookmarked);
        // The meaning is read back from the view, so a null result saves whatever text the view
        // already held.
        String toSave = activity.tgtText.getText().toString().trim();
        Bookmark bookmark = new Bookmark(activity.lastSourceText, toSave, activity.srcLangCode, activity.tgtLangCode, false);
        boolean recentDup = false;
        // When the list has 10 or fewer entries, the first entry with the same source text and
        // meaning is removed. The new entry then moves to the front instead of appearing twice.
        search: {
            if (activity.recentList.size() <= 10) {
                for (int i = 0; i < activity.recentList.size(); ++i) {
                    if (activity.recentList.get(i).word.equals(activity.lastSourceText) && activity.recentList.get(i).meaning.equals(toSave)) {
                        activity.recentAdapter.entries.remove(i);
                        recentDup = true;
                        break search;
                    }
                }
            }
        }
        // With exactly 10 entries and no duplicate, index 9 is dropped first. The list then stays
        // at 10 after the insert at index 0.
        if (activity.recentList.size() == 10 && !recentDup) {
            activity.recentAdapter.entries.remove(9);
        }
        activity.recentAdapter.entries.add(0, bookmark);
        activity.recentAdapter.notifyDataSetChanged();
        if (activity.recentAdapter.getItemCount() < 0) {
            activity.recentRecycler.setVisibility(View.VISIBLE);
        }
        // Saves the entry off the main thread on AsyncTask's shared pool under the name
        // bookmarks_translator.
        new SaveRecentTask(activity.context, bookmark, "bookmarks_translator").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFailure(String message) {
        activity.dismissProgress();
        Toast.makeText(activity.context, "Please try again later", Toast.LENGTH_SHORT).show();
        // Replaces the target text so the earlier result is no longer shown.
        activity.tgtText.setText("failed");
    }
}
