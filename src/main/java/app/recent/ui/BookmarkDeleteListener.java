/*
 * Deletes one bookmark when its delete icon is tapped. It removes the matching record from the
 * "bookmarks_translator" store by word and meaning, drops the row from the screen's list,
 * refreshes the adapter, and swaps to the empty view once nothing is left. All screen state is
 * reached by casting the adapter's host to ActivityBookmark.
 */
package app.recent.ui;

import android.view.View;

import app.recent.db.BookmarkDatabase;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityBookmark;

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
        // The bookmark is read from adapter.bookmarks but removed by index from
        // activity.bookmarks, so both lists must hold the same rows in the same order.
        Bookmark bookmark = adapter.bookmarks.get(holder.getAdapterPosition());
        int position = holder.getAdapterPosition();
        ActivityBookmark activity = (ActivityBookmark) host;
        BookmarkDatabase.getInstance(activity.context).deleteBookmark(activity.context, "bookmarks_translator", bookmark.word, bookmark.meaning);
        // Removing by index shifts later rows down one, which is why positions are read from the
        // holder at click time.
        activity.bookmarks.remove(position);
        activity.adapter.notifyDataSetChanged();
        // Once no rows are left, the list is hidden and the empty view is shown.
        if (activity.adapter.getItemCount() < 1) {
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
        }
    }
}
