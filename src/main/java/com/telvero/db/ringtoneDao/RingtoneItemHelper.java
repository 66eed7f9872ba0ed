package com.telvero.db.ringtoneDao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribetec.tkringtone.direct.SongInfo;
import com.telvero.utils.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ringtones fetched from the host in SQLite, one row per url, so that a later start can
 * list them without the network. The rows also hold the local state: saved file and favourite.
 */
public class RingtoneItemHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "ringtones.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "ringtone";
    private static final String URL = "url", NAME = "name", FILE_NAME = "file_name",
            FILE_LENGTH = "file_length", AUDIO_LENGTH = "audio_length", CATEGORY = "category_name",
            SAVED_PATH = "saved_path", FAVORITE = "is_favorite";

    private static RingtoneItemHelper mInstance;

    public static synchronized RingtoneItemHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RingtoneItemHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    private RingtoneItemHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + URL + " TEXT PRIMARY KEY, " + NAME + " TEXT, "
                + FILE_NAME + " TEXT, " + FILE_LENGTH + " INTEGER, " + AUDIO_LENGTH + " INTEGER, "
                + CATEGORY + " TEXT, " + SAVED_PATH + " TEXT, " + FAVORITE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every stored ringtone, in the order they were first saved. */
    public ArrayList<SongInfo> getAllRingtone() {
        return query(null, null);
    }

    public ArrayList<SongInfo> getRingtonesByFavourite(int isFavorite) {
        return query(FAVORITE + " = ?", new String[]{String.valueOf(isFavorite)});
    }

    /** The stored ringtone with this url, or null. */
    public SongInfo getRingtoneByUrl(String url) {
        ArrayList<SongInfo> list = query(URL + " = ?", new String[]{url});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * Adds the ringtones not stored yet. A url already stored keeps its row, so its saved file and
     * favourite flag survive a reload of its album. A null list saves nothing.
     */
    public void saveRingtones(List<SongInfo> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (SongInfo item : list) {
                db.insertWithOnConflict(TABLE, null, toValues(item), SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        LoggerFactory.d("saveRingtones " + list.size());
    }

    /** Writes the item's fields over the row with its url. */
    public void updateRingtone(SongInfo item) {
        getWritableDatabase().update(TABLE, toValues(item), URL + " = ?", new String[]{item.getUrl()});
    }

    private ContentValues toValues(SongInfo item) {
        ContentValues values = new ContentValues();
        values.put(URL, item.getUrl());
        values.put(NAME, item.getName());
        values.put(FILE_NAME, item.getFileName());
        values.put(FILE_LENGTH, item.getFileLength());
        values.put(AUDIO_LENGTH, item.getAudioLength());
        values.put(CATEGORY, item.getCategoryName());
        values.put(SAVED_PATH, item.getSavedPath());
        values.put(FAVORITE, item.getIsFavorite());
        return values;
    }

    private ArrayList<SongInfo> query(String selection, String[] args) {
        ArrayList<SongInfo> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                SongInfo item = new SongInfo();
                item.setUrl(c.getString(c.getColumnIndex(URL)));
                item.setName(c.getString(c.getColumnIndex(NAME)));
                item.setFileName(c.getString(c.getColumnIndex(FILE_NAME)));
                item.setFileLength(c.getLong(c.getColumnIndex(FILE_LENGTH)));
                item.setAudioLength(c.getLong(c.getColumnIndex(AUDIO_LENGTH)));
                item.setCategoryName(c.getString(c.getColumnIndex(CATEGORY)));
                item.setSavedPath(c.getString(c.getColumnIndex(SAVED_PATH)));
                item.setIsFavorite(c.getInt(c.getColumnIndex(FAVORITE)));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
