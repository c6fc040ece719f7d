/*
 * Stores bookmarked and recent translations in SQLite database files kept in the app's files
 * directory, one file per name passed in. The load, save, delete and version methods each open
 * their own read-write connection, run their queries and close the connection in a finally block,
 * so the shared instance holds no open handle between calls. Saving checks for duplicates where
 * needed, trims a table once it holds 100 rows, then inserts. Loading returns the rows for a
 * language pair in id order. Files must already exist, for example copied from a raw resource by
 * copyRawResource, because opening never creates one.
 */
package app.recent.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common.FilePaths;
import model.Bookmark;

public class BookmarkDatabase {
    /**
     * Shared, lazily created object; the class keeps no fields, so one instance serves every
     * caller.
     */
    public static BookmarkDatabase instance;

    /**
     * Creates the instance on the first call; the context argument is not used.
     */
    public static BookmarkDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkDatabase();
        }
        return instance;
    }

    /**
     * Reads the version string from the first row of the versioninfo table in the
     * bookmarks_translator file, trimmed of surrounding spaces. If the table has no rows, or
     * opening or querying throws, the default "1.0" is returned.
     */
    public final String getVersion(Context context) {
        String version = "1.0";
        String query;
        SQLiteDatabase sqLiteDatabase = null;
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + "bookmarks_translator";
        try {
            sqLiteDatabase = openDatabase(filePath);
            query = "SELECT * FROM versioninfo";
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.moveToFirst()) {
                version = cursor.getString(cursor.getColumnIndexOrThrow("version"));
                version = version.trim();
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
        return version;
    }

    /**
     * Returns true only when a file named tableName exists in the files directory and getVersion,
     * which reads the bookmarks_translator file, gives exactly "1.0.0". A missing file gives false
     * without opening anything, and getVersion's fallback "1.0" also gives false.
     */
    public boolean hasCurrentDatabase(Context context, String tableName) {
        String filePath = context.getFilesDir().getAbsolutePath() + "/" + tableName;
        try {
            boolean fileExist = new File(filePath).exists();

            if (fileExist) {
                String version = getVersion(context);
                return version.equals("1.0.0");
            } else {
                return false;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens an existing file read-write. With no create flag, a missing or unreadable file makes
     * it throw SQLiteException, and each caller catches that.
     */
    public final SQLiteDatabase openDatabase(String filePath) {
        return SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * In the bookmarks_translator table a row must match both word and meaning, so other
     * translations of the same word survive. Any other table deletes every row with that word,
     * whatever its meaning. Failures are logged and swallowed, so the caller cannot tell whether
     * anything was deleted.
     */
    public void deleteBookmark(Context context, String tableName, String word, String meaning) {
        SQLiteDatabase sqLiteDatabase = null;
        String whereClause;

        StringBuilder path = new StringBuilder();
        FilePaths.appendFilesDir(context, path);
        String filePath = FilePaths.appendName(path, File.separator, tableName);

        try
        {
            sqLiteDatabase = openDatabase(filePath);
            boolean translator = tableName.equals("bookmarks_translator");
            if (translator) {
                whereClause = "word = ? AND meaning = ?";
                sqLiteDatabase.delete(tableName, whereClause , new String[]{word, meaning});
                Log.d("rvvv","unbokkmark deleting");
            } else {
                whereClause = "word = ?";
                sqLiteDatabase.delete(tableName, whereClause, new String[]{word});
            }
        } catch (Exception ex) {
            Log.d("rvvv","unbokkmark deleting" + ex.toString());
            ex.printStackTrace();
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * Returns 0 when the insert fails or any step throws, 1 when the same word and meaning are
     * already stored, and 2 when a new row is inserted. Apostrophes are removed and the text
     * trimmed before both the lookup and the insert, so " it's " is looked up and stored as "its".
     */
    public int saveBookmark(Context context, String tableName, Bookmark bookmark) {

        String filePath = context.getFilesDir().getAbsolutePath() + "/" + tableName;
        int result = 0;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = openDatabase(filePath);

            String word = bookmark.word.replaceAll("'", "").trim();
            String meaning = bookmark.meaning.replaceAll("'", "").trim();

            // The cleaned values are written between single quotes in the SQL text, which is why
            // apostrophes are stripped first.
            Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName+  " WHERE word = " + "'" + word + "'" + " AND meaning = " +
                    "'" + meaning + "'" + ";", null);

            if (!cursor.moveToFirst()) {
                // There is no matching word meaning in db, so create a new one
                String query = "SELECT  * FROM " + tableName;
                cursor.close();
                cursor = sqLiteDatabase.rawQuery(query, null);
                // At 100 or more rows one row is removed before inserting, so a table holding 100
                // goes to 99 and back to 100. trimBookmarks deletes from bookmarks_translator
                // whatever tableName is, taking the first row of this unordered SELECT.
                if (cursor.getCount() >= 100) {
                    trimBookmarks(sqLiteDatabase, cursor);
                }

                ContentValues values = new ContentValues();
                values.put("word", word);
                values.put("meaning", meaning);
                // Only the translator table gets src and tgt values; other tables store word and
                // meaning alone.
                boolean translator = tableName.equals("bookmarks_translator");
                if (translator) {
                    values.put("src", bookmark.srcLang);
                    values.put("tgt", bookmark.tgtLang);
                }

                long rowEffected = sqLiteDatabase.insert(tableName, null, values);
                // insert returns -1 on failure, which maps to 0; any real row id maps to 2.
                result = rowEffected == -1 ? 0 : 2;
            } else
                result =  1;
            Log.d("svd","Saved"+ result);

            if (!cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("svd","bk catch"+ e.toString());

        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
        Log.d("val","va "+result);
        return result;
    }

    /**
     * Appends a row to tableName inside the dbName file without a duplicate check, so the same
     * pair can be stored many times. Like saveBookmark it strips apostrophes and trims, deletes
     * the cursor's first row once the table holds 100 or more, and returns 2 on insert or 0 on
     * failure.
     */
    public int saveRecent(Context context, String dbName, String tableName, Bookmark bookmark) {

        String filePath = context.getFilesDir().getAbsolutePath() + "/" + dbName;
        int result = 0;

        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = openDatabase(filePath);

            String word = bookmark.word.replaceAll("'", "").trim();
            String meaning = bookmark.meaning.replaceAll("'", "").trim();

            String query = "SELECT * FROM " + tableName;
            Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            if (cursor.getCount() >= 100) {
                if (cursor.moveToFirst()) {
                    int id =  cursor.getColumnIndex("id");
                    sqLiteDatabase.delete(tableName, "id=?", new String[]{cursor.getString(id)});
                }
            }
            Log.d("lng",bookmark.srcLang + ":"+bookmark.tgtLang +"///"+ bookmark.user);
            ContentValues values = new ContentValues();
            // Unlike saveBookmark, every row stores user and both language codes, which loadChat
            // reads back.
            values.put("user", bookmark.user);
            values.put("word", word);
            values.put("meaning", meaning);
            values.put("src", bookmark.srcLang);
            values.put("tgt", bookmark.tgtLang);

            long rowEffected = sqLiteDatabase.insert(tableName, null, values);
            result = rowEffected == -1 ? 0 : 2;
            Log.d("svd","Saved"+ result);

            if (!cursor.isClosed())
                cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("svd","bk catch"+ e.toString());

        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
        Log.d("val","va "+result);

        return result;
    }
    /**
     * AND binds tighter than OR, so the filter reads (src=langA AND tgt=langB) OR (tgt=langA AND
     * src=langB). With langA "en" and langB "fr", rows in both directions load, oldest id first.
     * An exception returns the rows read before it, possibly none.
     */
    public List<Bookmark> loadChat(Context context, String dbName, String tableName, String langA, String langB) {

        StringBuilder path = new StringBuilder();
        FilePaths.appendFilesDir(context, path);

        List<Bookmark> chats = new ArrayList<>();
        String filePath = FilePaths.appendName(path, File.separator, dbName);
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase =openDatabase(filePath);
            String query = "Select * From " + tableName + " Where src = ?" + " AND tgt = ?"
                            + " OR tgt = ?" + " AND src = ?" + " ORDER BY id ASC";
            Log.d("lng","qry"+ query);

            Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{langA, langB, langA, langB});

            if (cursor != null) {
                Log.d("lng","chat not null");
                if (cursor.moveToFirst()) {
                    do {
                        Log.d("lng","chat getting"+ cursor.getInt(cursor.getColumnIndexOrThrow("user")));
                        Bookmark entry = new Bookmark();
                        cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        entry.user = cursor.getInt(cursor.getColumnIndexOrThrow("user"));
                        entry.word = cursor.getString(cursor.getColumnIndexOrThrow("word"));
                        entry.meaning = cursor.getString(cursor.getColumnIndexOrThrow("meaning"));
                        entry.srcLang = cursor.getString(cursor.getColumnIndexOrThrow("src"));
                        entry.tgtLang = cursor.getString(cursor.getColumnIndexOrThrow("tgt"));

                        chats.add(entry);
                    } while (cursor.moveToNext());
                }
            } else {
                Log.d("svd","chat null");
            }
            if (cursor != null && !cursor.isClosed()) cursor.close();
        } catch (Exception e) {
            Log.d("svd","chat catch"+ e.toString());
            e.printStackTrace();
        } finally {
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
        return chats;
    }


    /**
     * Always inserts into the table named recent. dbName only decides whether src and tgt are
     * included, which happens when it equals "bookmarks_translator". Values are stored as given,
     * without the apostrophe stripping that the save methods do. Returns the new row id, or -1.
     */
    public final long insertRow(Bookmark entry, SQLiteDatabase sqLiteDatabase, String dbName) {
        ContentValues values = new ContentValues();
        values.put("word", entry.word);
        values.put("meaning", entry.meaning);
        boolean translator = dbName.equals("bookmarks_translator");
        if (translator) {
            values.put("src", entry.srcLang);
            values.put("tgt", entry.tgtLang);
        }
        return sqLiteDatabase.insert("recent", null, values);
    }

    /**
     * Deletes from the recent table the row at the cursor's first position, found through its id
     * column; an empty cursor deletes nothing. The cursor must come from a query that includes id.
     */
    public final void trimRecent(SQLiteDatabase db, Cursor cursor) {
        int id;
        if (cursor.moveToFirst()) {
            id = cursor.getColumnIndex("id");
            db.delete("recent","id=?", new String[]{cursor.getString(id)});
        }
    }

    /**
     * Same as trimRecent, but in the "bookmarks_translator" table.
     */
    public final void trimBookmarks(SQLiteDatabase db, Cursor cursor) {
        if (cursor.moveToFirst()) {
            int id = cursor.getColumnIndex("id");
            db.delete("bookmarks_translator","id=?", new String[]{cursor.getString(id)});
        }
    }

    /**
     * Copies raw resource resId into the files directory as fileName, replacing any existing file,
     * in chunks of up to 1024 bytes until read reports no more data. An IOException is logged and
     * the copy stops where it was.
     */
    public final void copyRawResource(Context context, int resId, String fileName) {
        InputStream inputStream = context.getResources().openRawResource(resId);
        String filePath = context.getFilesDir().getAbsolutePath() + "/";

        try {
            String fullPath = filePath + fileName;
            OutputStream outputStream = new FileOutputStream(fullPath);

            byte[] buffer = new byte[1024];
            int length;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.flush();
            outputStream.close();
            Log.d("bkmrk", "BK copied ");

        } catch (IOException e) {
            Log.d("bkmrk", "BK error " + e.toString());

            e.printStackTrace();
        }
    }
}
