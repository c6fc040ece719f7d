/*
 * Reads every row of the bookmarks_translator table into Bookmark objects when created, hands the
 * list to a BookmarkAdapter whose host is this activity, and swaps the list for an empty message
 * when no row was read. A banner ad is loaded only when ads are enabled.
 */
package speech.translate.text.traductor.voicetranslator.activities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.recent.db.BookmarkDatabase;
import app.recent.ui.BookmarkAdapter;
import app.ui.listener.BookmarkAdCallback;
import app.ui.listener.BookmarkBackListener;
import model.Bookmark;
import speech.translate.text.traductor.voicetranslator.R;
import speech.translate.text.traductor.voicetranslator.utils.BaseActivity;
import speech.translate.text.traductor.voicetranslator.utils.MyApplication;

/**
 * Lists the bookmarks_translator table, newest first. A row can be deleted, or tapped to reopen it
 * in ActivityText.
 */
public class ActivityBookmark extends BaseActivity implements BookmarkAdapter.BookmarkHost {
    public Context context;
    public List<Bookmark> bookmarks;
    public BookmarkAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar_bookmark);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BookmarkBackListener(this));
        recyclerView = findViewById(R.id.rv_bookmark);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = findViewById(R.id.tv_bookmark_empty);

        // The list starts empty so that a failed read still yields a valid adapter.
        bookmarks = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            // The database file is filesDir/bookmarks_translator, the same name as the table
            // queried below.
            database = BookmarkDatabase.getInstance(context).openDatabase(context.getFilesDir().getPath() + File.separator + "bookmarks_translator");
            // Columns are read by position, so the order word, meaning, src, tgt must match the
            // Bookmark constructor arguments.
            Cursor cursor = database.query("bookmarks_translator", new String[]{"word", "meaning", "src", "tgt"},
                    null, null, null, null, "id DESC");
            while (cursor.moveToNext()) {
                bookmarks.add(new Bookmark(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing is safe for the screen because every row has already been copied into
            // bookmarks.
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        adapter = new BookmarkAdapter(context, bookmarks);
        adapter.host = this;
        recyclerView.setAdapter(adapter);
        // The empty message replaces the list only when nothing was read at creation.
        if (bookmarks.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

        adView = findViewById(R.id.adView_bookmark);
        // The banner is requested only when ads are enabled; otherwise the view stays empty.
        if (MyApplication.adsEnabled) {
            adView.setAdListener(new BookmarkAdCallback(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
    }
}
