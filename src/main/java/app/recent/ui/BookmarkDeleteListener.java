package app.recent.ui;

import android.view.View;

import app.recent.db.BookmarkDatabase;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

/**
 * Removes the tapped bookmark from the database and from the host activity's list. The host must
 * be an ActivityBookmark, or the cast fails.
 */
public class BookmarkDeleteListener implements View.OnClickListener {
    public final BookmarkAdapter adapter;
    public final BookmarkAdapter.BookmarkHolder holder;

    public BookmarkDeleteListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        BookmarkAdapter.BookmarkHost host = adapter.host;
        Bookmark bookmark = adapter.bookmarks.get(holder.e());
        int position = holder.e();
        ActivityBookmark activity = (ActivityBookmark) host;
        // The row is matched by its text and translation in the "bookmarks_translator" table.
        BookmarkDatabase.getInstance(activity.context).deleteBookmark(activity.context, "bookmarks_translator", bookmark.text, bookmark.translation);
        activity.bookmarks.remove(position);
        activity.adapter.c_4.a();
        // Once no rows are left, the list is hidden (8 is View.GONE) and the empty view is shown
        // (0 is View.VISIBLE).
        if (activity.adapter.a() < 1) {
            activity.recyclerView.setVisibility(8);
            activity.emptyView.setVisibility(0);
        }
    }
}
