/*
 * Toggles the bookmark state of one recent-translation row when its bookmark icon is tapped. It
 * reads the row's Bookmark from the adapter's entries, then deletes it from or saves it to the
 * "bookmarks_translator" store. The new flag is written back to the entry and mirrored in the
 * icon's activated and pressed states. The adapter's listener must be an ActivityText, whose
 * context serves the store and the toast.
 */
package app.recent.ui;

import android.view.View;
import android.widget.Toast;

import app.recent.db.BookmarkDatabase;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.activities.ActivityText;

public class BookmarkToggleListener implements View.OnClickListener {
    public final RecentAdapter host;
    public final RecentAdapter.RecentViewHolder holder;

    public BookmarkToggleListener(RecentAdapter host, RecentAdapter.RecentViewHolder holder) {
        this.host = host;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        RecentAdapter.RecentActionListener listener = this.host.listener;
        holder.getAdapterPosition();
        Bookmark entry = this.host.entries.get(holder.getAdapterPosition());
        boolean isBookmarked = this.host.entries.get(holder.getAdapterPosition()).bookmarked;
        ActivityText activity = (ActivityText) listener;
        if (isBookmarked) {
            BookmarkDatabase.getInstance(activity.context).deleteBookmark(activity.context, "bookmarks_translator", entry.word, entry.meaning);
            isBookmarked = false;
        } else {
            // Words of up to 80 characters are saved; at 81 or more nothing is saved, the flag
            // stays false and a toast is shown.
            if (entry.word.length() <= 80) {
                BookmarkDatabase.getInstance(activity.context).saveBookmark(activity.context, "bookmarks_translator", entry);
                isBookmarked = true;
            } else {
                isBookmarked = false;
                Toast.makeText(activity.context, "Long phrases can't be bookmarked", Toast.LENGTH_SHORT).show();
            }
        }
        RecentAdapter recentAdapter = this.host;
        // Writing the flag back keeps the entry in step with the icon set below.
        recentAdapter.entries.get(holder.getAdapterPosition()).bookmarked = isBookmarked;
        holder.bookmarkIcon.setActivated(isBookmarked);
        holder.bookmarkIcon.setPressed(isBookmarked);
    }
}
