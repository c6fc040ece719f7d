/*
 * Shows saved bookmarks as rows of word and meaning in a RecyclerView, reading each row from the
 * bookmarks list by position. Every holder gets a delete listener on its delete icon and a share
 * listener on its card. Both listeners look up their row when tapped and reach the screen by
 * casting host to ActivityBookmark.
 */
package app.recent.ui;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.R;

public class BookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by position in onBindViewHolder and by both row listeners; the constructor
     * keeps the reference it is given.
     */
    public List<Bookmark> bookmarks;
    public Context context;
    /**
     * Must hold an ActivityBookmark before any row is tapped, because both row listeners cast it
     * to that type.
     */
    public BookmarkHost host;

    /**
     * Declares no methods; it only types the host field, and the listeners rely on the cast
     * instead.
     */
    public interface BookmarkHost { }

    public BookmarkAdapter(Context context, List<Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        // Calls size() on the list, so the constructor throws on a null list even though
        // getItemCount accepts null.
        Log.d("sdz", "Size:" + bookmarks.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but false for attach gives the row the parent's layout params
        // and leaves adding it to the RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.row_bookmark, parent, false);
        BookmarkHolder bookmarkHolder = new BookmarkHolder(v);
        // Listeners are made once per holder and keep the holder, not a position, so a recycled
        // holder still acts on the row it shows now.
        bookmarkHolder.deleteButton.setOnClickListener(new BookmarkDeleteListener(this, bookmarkHolder));
        bookmarkHolder.cardView.setOnClickListener(new BookmarkShareListener(this, bookmarkHolder));
        return bookmarkHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        BookmarkHolder sHolder = (BookmarkHolder) holder;
        Bookmark bookmark = bookmarks.get(pos);
        sHolder.wordView.setText(bookmark.word);
        sHolder.meaningView.setText(bookmark.meaning);
    }

    @Override
    public int getItemCount() {
        if (bookmarks != null) return bookmarks.size();
        else return 0;
    }

    public class BookmarkHolder extends RecyclerView.ViewHolder {
        public TextView wordView;
        public TextView meaningView;
        public AppCompatImageView deleteButton;
        public CardView cardView;

        public BookmarkHolder(View v) {
            super(v);
            wordView = (TextView) v.findViewById(R.id.tv_row_trns_bkmrk_word);
            meaningView = (TextView) v.findViewById(R.id.tv_row_trns_bkmrk_meaning);
            deleteButton = (AppCompatImageView) v.findViewById(R.id.tv_row_trns_bkmrk_del);
            cardView = (CardView) v.findViewById(R.id.cv_row_trns_bkmrk);
        }
    }
}
