/*
 * When a bookmark card is tapped, serializes that Bookmark to JSON with Gson, stores the string
 * under "BOOKMARK_OBJ" through SettingsStore, and closes the bookmark screen.
 */
package app.recent.ui;

import android.view.View;

import app.settings.SettingsStore;
import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

public class BookmarkShareListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final BookmarkAdapter.BookmarkHolder holder;

    public BookmarkShareListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BookmarkAdapter.BookmarkHost host = adapter.host;
        // The position is read at click time, so the stored bookmark is the one this card shows
        // now.
        int position = holder.getAdapterPosition();
        ActivityBookmark activity = (ActivityBookmark) host;
        String str = new com.google.gson.GsonBuilder().create().toJson(activity.bookmarks.get(position));
        // Storing comes before finish, so the string is already saved when the screen closes.
        SettingsStore.putString(activity.context, "BOOKMARK_OBJ", str);
        activity.finish();
    }
}
