/*
 * Shows recent translations as cards holding the source text, the target text and a bookmark icon.
 * During binding, each entry is checked against the bookmarks_translator database, and the result
 * is written back to the entry's bookmarked flag, which RecentItemClickListener reads when a card
 * is tapped. Click handlers are attached once per view holder and read the holder's position at
 * click time, so recycled holders keep working without new listeners.
 */
package app.recent.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import app.common.FilePaths;
import app.recent.db.BookmarkDatabase;
import app.support.AppUtils;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.R;

public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Bookmark> entries;
    public RecentActionListener listener;

    /**
     * Declares no methods. RecentItemClickListener casts the listener field to ActivityText, so
     * whatever is assigned to it must be that activity.
     */
    public interface RecentActionListener {}

    public RecentAdapter(Context context, List<Bookmark> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_recent, parent, false);
        RecentViewHolder holder = new RecentViewHolder(context, view);
        holder.bookmarkIcon.setOnClickListener(new BookmarkToggleListener(this, holder));
        holder.cardView.setOnClickListener(new RecentItemClickListener(this, holder));
        return holder;
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecentViewHolder recentHolder = ((RecentViewHolder) holder);
        Bookmark entry = entries.get(position);
        Bookmark bookmark = entries.get(position);
        // The stored flag is shown first, and the database lookup below then overrides it.
        boolean isBook = entries.get(position).bookmarked;
        boolean bookmarked = true;
        if (bookmark != null) {
            recentHolder.sourceText.setText(bookmark.word);
            recentHolder.targetText.setText(bookmark.meaning);
            recentHolder.bookmarkIcon.setActivated(isBook);
            recentHolder.bookmarkIcon.setPressed(isBook);

            // Look the entry up in the bookmarks database to show its real bookmark state
            BookmarkDatabase database = BookmarkDatabase.getInstance(recentHolder.context);
            // fav keeps a null word unless the query returns a row, so a missing match or any
            // exception shows the entry as not bookmarked.
            Bookmark fav = new Bookmark();
            StringBuilder path = new StringBuilder();
            FilePaths.appendFilesDir(recentHolder.context, path);
            String filePath = FilePaths.appendName(path, File.separator, "bookmarks_translator");
            SQLiteDatabase sqLiteDatabase = null;
            try {
                sqLiteDatabase = database.openDatabase(filePath);
                // Opens and closes the database on every bind. The match is exact on both fields,
                // so "hello" with "hola" matches only a bookmark saved with exactly that meaning.
                Cursor cursor = sqLiteDatabase.rawQuery(
                        "select word, meaning from bookmarks_translator where word = ? AND meaning = ?",
                        new String[]{bookmark.word, bookmark.meaning});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            fav.word = cursor.getString(0);
                            fav.meaning = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                } else {
                    fav = null;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    sqLiteDatabase.close();
                }
            }

            if (fav.word != null) {
                recentHolder.bookmarkIcon.setActivated(true);
                recentHolder.bookmarkIcon.setPressed(true);
            } else {
                recentHolder.bookmarkIcon.setActivated(false);
                recentHolder.bookmarkIcon.setPressed(false);
                bookmarked = false;
            }
        } else {
            bookmarked = false;
        }
        // Writes the looked-up state back into the list, so a later tap uses the same value the
        // icon shows.
        entry.bookmarked = bookmarked;
    }

    @Override public int getItemCount() {
        // A null list counts as empty.
        return entries != null ? entries.size() : 0;
    }

    public static class RecentViewHolder extends RecyclerView.ViewHolder {

        public Context context;
        public TextView sourceText;
        public TextView targetText;
        public AppCompatImageView bookmarkIcon;
        public CardView cardView;

        public RecentViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            cardView = (CardView) itemView.findViewById(R.id.cv_rowrecent_parent);
            sourceText = itemView.findViewById(R.id.tv_rowrecent_sourcetxt);
            targetText = itemView.findViewById(R.id.tv_rowrecent_targettxt);
            bookmarkIcon = itemView.findViewById(R.id.img_rowrecent_bkmrk);
            // The icon gets one drawable built from the selected and unselected favourite images,
            // set once per holder rather than on each bind.
            bookmarkIcon.setImageDrawable(
                    AppUtils.createStateDrawable(
                            AppCompatResources.getDrawable(this.context, R.drawable.ic_fav_sel),
                            AppCompatResources.getDrawable(this.context, R.drawable.ic_fav_unsel)));
        }
    }
}
