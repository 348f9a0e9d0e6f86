package com.calnelix.funnyvideo.buzzhunt.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.calnelix.funnyvideo.buzzhunt.model.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLite helper around a prepopulated database file.
 *
 * The app ships with the SQLite file inside its assets. If the file is not yet in the
 * app's databases directory, ensureDatabaseReady() copies it there so it can be opened
 * as a normal file database.
 *
 * Tables:
 *   User_History   — watched videos, read newest first (id DESC).
 *   Bookmarks_List — user-saved videos, read newest first.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "User_Database.db";
    Context context;
    private SQLiteDatabase database;

    public DatabaseHelper(Context ctx) {
        // Version 1 is passed, so onUpgrade() runs only if this number is raised.
        super(ctx, DATABASE_NAME, null, 1);
        this.context = ctx;
        // Must be set before ensureDatabaseReady() because databaseExists() and
        // copyDatabaseFromAssets() both build their paths from this static. Where the relative
        // folder is missing, so the copy there would fail, the context's own database folder is used.
        DatabaseConfig.databasePath =
                new File("data/data/" + this.context.getPackageName() + "/databases/").isDirectory() ? "data/data/" + this.context.getPackageName() + "/databases/" : this.context.getDatabasePath(DATABASE_NAME).getParent() + "/";

        // Runs on every construction; the copy happens only when the file cannot be opened
        // read-only.
        ensureDatabaseReady();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The prepopulated file already has the schema.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // These statements only drop tables; User_History and Bookmarks_List are untouched, and
        // onCreate() creates nothing.
        db.execSQL("DROP TABLE IF EXISTS Clock");
        db.execSQL("DROP TABLE IF EXISTS Coding & Decoding");
        Log.i("dbx", "database Created");
        onCreate(db);
    }

    /**
     * Return true if the .db file already sits in app storage, false if we have to copy it.
     */
    private boolean databaseExists() {
        SQLiteDatabase sdb = null;
        try {
            String path = DatabaseConfig.databasePath + DATABASE_NAME;
            // openDatabase throws SQLException when the file is missing; the catch leaves sdb
            // null, which then means "not present".
            sdb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLException sqle) {
            Log.i("Created", "DataBase Created");
        }

        if (sdb == null) {
            return false;
        }
        sdb.close();
        return true;
    }

    /**
     * Copy the prepopulated .db from app assets -> app storage.
     */
    private void copyDatabaseFromAssets() throws IOException {
        InputStream ins = context.getAssets().open(DATABASE_NAME);
        String dest = DatabaseConfig.databasePath + DATABASE_NAME;

        OutputStream outs = new FileOutputStream(dest);
        // Copies in 1024-byte chunks. read() returns -1 at end of stream, which ends the loop.
        byte[] buffer = new byte[1024];
        int len;
        while ((len = ins.read(buffer)) > 0) {
            outs.write(buffer, 0, len);
        }
        outs.flush();
        outs.close();
        ins.close();
    }

    public void ensureDatabaseReady() {
        if (!databaseExists()) {
            // Opening once makes the databases directory and an empty file exist, so the
            // FileOutputStream below has a place to write and overwrites that file. It is closed
            // again first, so no open connection or journal outlives the file it replaces.
            this.getReadableDatabase(); // triggers file creation in data dir
            this.close();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                // An Error rather than an exception, so ordinary catch (Exception) blocks in
                // callers will not swallow a failed copy.
                throw new Error("Error While Coping Data");
            }
        }
    }

    /**
     * Delete a single row from User_History by video_id + video_cat_id composite key.
     */
    public void deleteHistoryEntry(String videoId, String categoryId) {
        database = this.getWritableDatabase();
        String delete =
                "delete from User_History where video_id = ?"
                        + " And video_cat_id = ? ";
        // rawQuery with a DELETE only runs when the cursor is stepped; moveToFirst() forces
        // execution before close().
        Cursor c = database.rawQuery(delete,
                new String[]{String.valueOf(videoId), String.valueOf(categoryId)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Delete every row from User_History; only the rows are removed.
     */
    public void clearHistory() {
        database = this.getWritableDatabase();
        String query = "delete from User_History";
        // Same pattern: without moveToFirst() the statement would not execute.
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        c.close();
    }

    public void deleteBookmark(String videoId, String categoryId) {
        database = this.getWritableDatabase();
        String delete =
                "delete from Bookmarks_List where video_id = ?"
                        + " And video_cat_id = ? ";
        Cursor c = database.rawQuery(delete,
                new String[]{String.valueOf(videoId), String.valueOf(categoryId)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Delete every row from Bookmarks_List; only the rows are removed.
     */
    public void clearBookmarks() {
        database = this.getWritableDatabase();
        String query = "delete from Bookmarks_List";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        c.close();
    }

    /**
     * Number of bookmarks for the given video; > 0 means the video is already saved.
     */
    public int countBookmarksFor(String videoId, String categoryId) {
        // count(*) always returns exactly one row, so getInt(0) after moveToFirst() is defined
        // even when no rows match.
        database = this.getWritableDatabase();
        String count =
                "Select count(*) from Bookmarks_List where video_id = ?"
                        + " And video_cat_id = ? ";
        Cursor c = database.rawQuery(count,
                new String[]{String.valueOf(videoId), String.valueOf(categoryId)});
        c.moveToFirst();
        int icount = c.getInt(0);
        c.close();
        return icount;
    }

    public int countHistoryFor(String videoId, String categoryId) {
        database = this.getWritableDatabase();
        String count =
                "Select count(*) from User_History where video_id = ?"
                        + " And video_cat_id = ? ";
        Cursor c = database.rawQuery(count,
                new String[]{String.valueOf(videoId), String.valueOf(categoryId)});
        c.moveToFirst();
        int icount = c.getInt(0);
        c.close();
        return icount;
    }

    public int countAllHistory() {
        database = this.getWritableDatabase();
        String countAll = "Select count(*) from User_History";
        Cursor c = database.rawQuery(countAll, null);
        c.moveToFirst();
        int icount = c.getInt(0);
        c.close();
        return icount;
    }

    public int countAllBookmarks() {
        database = this.getWritableDatabase();
        String query = "Select count(*) from Bookmarks_List";
        Cursor c = database.rawQuery(query, null);
        c.moveToFirst();
        int icount = c.getInt(0);
        c.close();
        return icount;
    }

    /**
     * Write a video row into User_History.
     * The explicit id=null lets SQLite assign the row id.
     */
    public void insertHistory(final String videoId, String categoryId, String videoName, String videoImage,
                              String videoLink, final String videoLanguage) {
        database = this.getWritableDatabase();
        String insert =
                "INSERT INTO  User_History (id,video_id ,video_cat_id,video_name,video_image,video_link,video_language) "
                        + "VALUES (null, ?, ?, ?, ?, ?, ?) ";
        // Same rawQuery-plus-moveToFirst pattern as the deletes; dropping moveToFirst() would skip
        // the insert.
        Cursor c = database.rawQuery(insert, new String[]{
                String.valueOf(videoId), String.valueOf(categoryId), String.valueOf(videoName),
                String.valueOf(videoImage), String.valueOf(videoLink), String.valueOf(videoLanguage)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Write a video row into Bookmarks_List.
     * Same id=null for the SQLite-assigned row id.
     */
    public void insertBookmark(final String videoId, String categoryId, String videoName, String videoImage,
                               String videoLink, final String videoLanguage) {
        database = this.getWritableDatabase();
        String insert =
                "INSERT INTO  Bookmarks_List (id,video_id ,video_cat_id,video_name,video_image,video_link,video_language) "
                        + "VALUES (null, ?, ?, ?, ?, ?, ?) ";
        Cursor c = database.rawQuery(insert, new String[]{
                String.valueOf(videoId), String.valueOf(categoryId), String.valueOf(videoName),
                String.valueOf(videoImage), String.valueOf(videoLink), String.valueOf(videoLanguage)});
        c.moveToFirst();
        c.close();
    }

    /**
     * Read all history rows and return them as VideoItem POJOs.
     * Column order matches the table definition in the prepopulated DB.
     */
    public List<VideoItem> getHistory() {
        database = this.getWritableDatabase();
        VideoItem vi;
        // id DESC so the newest video appears at the top of the history list.
        Cursor c = database.rawQuery("Select * from User_History ORDER BY id DESC", null);
        List<VideoItem> vList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                vi = new VideoItem();
                vi.setId(c.getString(0));            // id
                vi.setVideoId(c.getString(1));       // video_id
                vi.setCategoryId(c.getString(2));    // video_cat_id
                vi.setVideoName(c.getString(3));     // video_name
                vi.setVideoImage(c.getString(4));    // video_image
                vi.setVideoLink(c.getString(5));     // video_link
                vi.setVideoLanguage(c.getString(6)); // video_language
                vList.add(vi);
            } while (c.moveToNext());
        }
        c.close();
        // This closes the shared handle, so a later call reopens it through getWritableDatabase().
        database.close();
        return vList;
    }

    /**
     * Same pattern as getHistory() but from Bookmarks_List.
     */
    public List<VideoItem> getBookmarks() {
        database = this.getWritableDatabase();
        VideoItem vi;
        Cursor c = database.rawQuery("Select * from Bookmarks_List ORDER BY id DESC", null);
        List<VideoItem> vList = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                vi = new VideoItem();
                vi.setId(c.getString(0));
                vi.setVideoId(c.getString(1));
                vi.setCategoryId(c.getString(2));
                vi.setVideoName(c.getString(3));
                vi.setVideoImage(c.getString(4));
                vi.setVideoLink(c.getString(5));
                vi.setVideoLanguage(c.getString(6));
                vList.add(vi);
            } while (c.moveToNext());
        }
        c.close();
        database.close();
        return vList;
    }

    /**
     * Close the database connection if open.
     */
    @Override
    public synchronized void close() {
        // Also releases the handle last assigned by any method, which may already be closed.
        if (database != null) {
            database.close();
        }
        super.close();
    }
}
