package speech.translate.text.traductor.voicetranslator.tasks;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;

import app.recent.db.BookmarkDatabase;
import model.Bookmark;

/**
 * Stores an entry as the newest row of the recent table in the dbName file: an earlier row with
 * the same word and meaning is replaced, and past 10 rows the oldest is dropped.
 */
public class SaveRecentTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final Bookmark bookmark;
    public final String dbName;

    public SaveRecentTask(Context context, Bookmark bookmark, String dbName) {
        this.context = context;
        this.bookmark = bookmark;
        this.dbName = dbName;
    }

    @Override
    public Void doInBackground(Void... voids) {
        BookmarkDatabase dbHelper = BookmarkDatabase.getInstance(context);
        SQLiteDatabase db = null;
        try {
            db = dbHelper.openDatabase(context.getFilesDir().getPath() + File.separator + dbName);
            // Deleting the matching row first lets the insert below add it again as the newest row
            // instead of keeping a duplicate.
            db.delete("recent", "word = ? AND meaning = ?", new String[]{bookmark.word, bookmark.meaning});
            dbHelper.insertRow(bookmark, db, dbName);
            // Ids are read oldest first, so the rows beyond the limit of 10 are the leading ones.
            Cursor cursor = db.query("recent", new String[]{"id"}, null, null, null, null, "id ASC");
            if (cursor.getCount() > 10) {
                dbHelper.trimRecent(db, cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
        return null;
    }
}
