/*
 * Each process gets a single helper, built on the application context. Writes only insert urls not
 * yet stored, and reads turn every row back into a WallpaperItem in rowid order.
 */
package com.telvero.db.wallpaperDao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvero.model.WallpaperItem;
import com.telvero.utils.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the wallpapers fetched from the host in SQLite, one row per url, so that a later start can
 * show the albums without the network.
 */
public class WallpaperItemHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wallpapers.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "wallpaper";
    private static final String URL = "url", ID = "item_id", THUMBNAIL = "thumbnail",
            SAVED_PATH = "saved_path", TAGS = "tags", CHECKED = "checked";

    /**
     * Created lazily by getInstance.
     */
    private static WallpaperItemHelper mInstance;

    /**
     * Synchronized so that two threads calling at once cannot build two helpers.
     */
    public static synchronized WallpaperItemHelper getInstance(Context context) {
        if (mInstance == null) {
            // The application context keeps the singleton from holding on to the calling activity.
            mInstance = new WallpaperItemHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private WallpaperItemHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url is the primary key, which is what the ignore-on-conflict insert matches on.
        db.execSQL("CREATE TABLE " + TABLE + " (" + URL + " TEXT PRIMARY KEY, " + ID + " INTEGER, "
                + THUMBNAIL + " TEXT, " + SAVED_PATH + " TEXT, " + TAGS + " TEXT, " + CHECKED + " INTEGER)");
    }

    /**
     * Empty, so a raised DB_VERSION would leave the table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored wallpaper, in the order they were first saved. */
    public ArrayList<WallpaperItem> getAllWallpaper() {
        ArrayList<WallpaperItem> list = new ArrayList<>();
        // Ordering by rowid returns rows in insertion order; ignored duplicates keep their first
        // rowid.
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                WallpaperItem item = new WallpaperItem();
                item.setUrl(c.getString(c.getColumnIndex(URL)));
                item.setId(c.getLong(c.getColumnIndex(ID)));
                item.thumbnail = c.getString(c.getColumnIndex(THUMBNAIL));
                item.setSavedPath(c.getString(c.getColumnIndex(SAVED_PATH)));
                item.setTags(c.getString(c.getColumnIndex(TAGS)));
                item.setChecked(c.getInt(c.getColumnIndex(CHECKED)));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Adds the wallpapers whose url is not stored yet. A null list saves nothing. */
    public void saveWallpapers(List<WallpaperItem> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The inserts commit together; an exception before setTransactionSuccessful rolls all of
        // them back.
        db.beginTransaction();
        try {
            for (WallpaperItem item : list) {
                ContentValues values = new ContentValues();
                values.put(URL, item.url);
                values.put(ID, item.id);
                values.put(THUMBNAIL, item.thumbnail);
                values.put(SAVED_PATH, item.savedPath);
                values.put(TAGS, item.tags);
                values.put(CHECKED, item.checked);
                // A url already stored keeps its row, so its stored saved path and checked flag
                // are not overwritten by a reload.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The count is the list's size, which includes the rows skipped as duplicates.
        LoggerFactory.d("saveWallpapers " + list.size());
    }
}
