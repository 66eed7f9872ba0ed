package com.drareza.music.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvero.activity.applock.data.AppMetadata;
import com.telvero.utils.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps a prebuilt SQLite file shipped in assets. It is opened directly into mDataBase, not
 * through onCreate/onUpgrade, which are empty.
 */
public class DataBaseManager extends SQLiteOpenHelper {
	private String tag =  DataBaseManager.class.getSimpleName();

	// The Android's default system path of your application database.
	public static String DB_PATH = "";

	public static String DB_NAME = "drareza.sqlite";
	
	/**
	 * Static, so every caller shares the one handle opened by the constructor. It stays null if
	 * opening failed.
	 */
	private static SQLiteDatabase mDataBase = null;
	
	private static DataBaseManager sInstance;
	
	private Context mContext;
	
	/**
	 * A file whose stored version is below this is overwritten from assets and then stamped with
	 * this value. Raising it replaces the on-device data on the next launch.
	 */
	private static final int DATABASE_VERSION = 2;
	
	private static final String 
			TABLE_SONG_METADATA = "song_meta",
			TABLE_SONG_METADATA_LIKED = "song_liked",
			TABLE_SONG_METADATA_RATING = "song_rate",
			TABLE_SONG_METADATA_NAME = "song_name",
			TABLE_SONG_METADATA_LOCATION = "song_location",
			TABLE_SONG_METADATA_PLAY_COUNT = "song_play_count",
			TABLE_SONG_METADATA_PLAY_SKIP = "song_play_skip",
			TABLE_SONG_METADATA_ART_URI = "song_art_uri",
			TABLE_SONG_METADATA_ID = "song_id";

	private static final String 
			TABLE_APP_METADATA = "app_meta",
			TABLE_APP_METADATA_NAME = "app_name",
			TABLE_APP_METADATA_PACKAGE = "package_name",
			TABLE_APP_METADATA_ART_URI = "app_art_uri";

	private void createTable() {
	}

	/**
	 * DB_PATH must be set before createDataBase and openDataBase, because both build the file path
	 * from it.
	 */
	private DataBaseManager(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mContext = context;
		DB_PATH = this.mContext.getDatabasePath(DB_NAME).getParent() + "/";
		createDataBase();
		openDataBase();
		createTable();
	}
	
	/**
	 * Lazy singleton. If the constructor throws, sInstance stays null and null is returned, and
	 * the next call tries again.
	 */
	public static DataBaseManager instance(Context mContext) {
		if (null == sInstance) {
			try {
				sInstance = new DataBaseManager(mContext);
			} catch (Exception e) {
				e.toString();
			}
		}
		return sInstance;
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own database.
	 */
	private void createDataBase(){

		boolean dbExist = checkDataBase();

		if(dbExist){
			//do nothing - database already exist
			LoggerFactory.d( " do nothing - database already exist");
		}else{
			LoggerFactory.d(tag, "Create empty DB");
		    try {
		        // An IOException here is printed and dropped, so openDataBase still runs against
		        // whatever file exists.
		        copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		// Existence means "opens without SQLiteException". A file that exists but fails to open
		// counts as absent, and the asset copy overwrites it.
		SQLiteDatabase checkDB = null;

    	try{
    		checkDB = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS); // open database.
    	}catch(SQLiteException e){
			LoggerFactory.logStackTrace(e);
    	}

    	if(checkDB != null){
    		checkDB.close();
    	}

    	return checkDB != null ? true : false;
	}

	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * This is done by transferring byte stream.
	 */
	public void copyDataBase() throws IOException{
		//Open your local db as the input stream
		InputStream myInput = mContext.getAssets().open(DB_NAME);

		// Path to the target db file
		String outFileName = DB_PATH + DB_NAME;

		//Open the target db as the output stream
		File dir = new File(DB_PATH);
		// The databases folder may not exist yet on first run, and FileOutputStream cannot create
		// missing parent folders.
		dir.mkdirs();
		LoggerFactory.d(tag, "MAKE DB DIR SUCCESS");
		// Truncates any existing file, so the asset fully replaces the old contents.
		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			//Close the streams, also when a read or write fails
			myOutput.close();
			myInput.close();
		}
		LoggerFactory.d(tag, "Copy db file to device success1!!!!!!!!!!!!!!!!!!!!!!111");
	}
	
	private void openDataBase() throws SQLException {
	  	//Open the database
        String myPath = DB_PATH + DB_NAME;
        try {
        	mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			// The version check below needs an open handle.
			if(null == mDataBase) {
				LoggerFactory.e("mDataBase null, cannot check sqlite version");
				return;
			}
				
        	int db_version = mDataBase.getVersion();
			LoggerFactory.d( "OLD SQL Version:" + mDataBase.getVersion());
        	// Example: a file at version 1 with DATABASE_VERSION 2 is closed, recopied, reopened
        	// and set to 2, so later launches skip the copy. Rows written to the old file are
        	// discarded.
        	if(db_version < DATABASE_VERSION) {
        		// Closed before copyDataBase rewrites the file underneath it.
        		mDataBase.close();
        		mDataBase = null;
        		try {
    				copyDataBase();
        		} finally {
        			// Opened again even when the copy fails, so the handle is not left closed;
        			// the version is then not raised, and the next launch copies again.
    				mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        		}
    			//Must be the same like DATABASE_VERSION
    			mDataBase.setVersion(DATABASE_VERSION);
				LoggerFactory.d( "NEW SQL Version:" + mDataBase.getVersion());
        	}

		} catch (Exception e) {
			LoggerFactory.d( "Open DB", e.toString());
		}
	}

	public void update(String table, ContentValues values, String whereClause) {
		// No where-arguments are bound, so whereClause must be the complete literal condition.
		mDataBase.update(table, values, whereClause, null);
	}
	
	public void sqlCommand(String sql) {
		mDataBase.execSQL(sql);
	}

	/**
	 * Closes the shared static handle as well as any handle the helper opened. The next instance()
	 * then opens a new manager.
	 */
	@Override
	public synchronized void close() {
		if(mDataBase != null)
			mDataBase.close();
		sInstance = null;

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	/**
	 * Inserts only when no row has this package yet, so repeated calls do not add duplicates. The
	 * write goes through the helper's writable handle, not mDataBase.
	 */
	public void addAppMedata(AppMetadata appMetadata) {
		LoggerFactory.d("addAppMedata::" + appMetadata.toString());
		if(null == getAppMetadata(appMetadata.getmPackage())) {
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			
			values.put(TABLE_APP_METADATA_NAME, appMetadata.getAppName());
			values.put(TABLE_APP_METADATA_PACKAGE, appMetadata.getmPackage());
			values.put(TABLE_APP_METADATA_ART_URI, appMetadata.getArtUri());
			
			db.insert(TABLE_APP_METADATA, null, values);
			db.close();
		}
	}
	
	/**
	 * Returns null when no row matches, when mDataBase is null, or when the query throws. Only the
	 * first matching row is read.
	 */
	public AppMetadata getAppMetadata(String packageName) {
		SQLiteDatabase db = DataBaseManager.mDataBase;
		AppMetadata appMetadata = null;
		try {
			if(null != db) {
				final String selectQuery = "SELECT * FROM " + TABLE_APP_METADATA + " WHERE " + TABLE_APP_METADATA_PACKAGE + " = ?";
				
				Cursor cursor = db.rawQuery(selectQuery, new String[]{packageName});
				
				if(cursor.moveToFirst()) {
					appMetadata = new AppMetadata();
					appMetadata.setAppName(cursor.getString(cursor.getColumnIndex(TABLE_APP_METADATA_NAME)));
					appMetadata.setmPackage(cursor.getString(cursor.getColumnIndex(TABLE_APP_METADATA_PACKAGE)));
					appMetadata.setArtUri(cursor.getString(cursor.getColumnIndex(TABLE_APP_METADATA_ART_URI)));
				}
				
				cursor.close();
			}
		} catch (Exception e) {
		}
		return appMetadata;
	}
	
	/**
	 * Matches on package and returns the number of rows changed, which is 0 when the package is
	 * not stored.
	 */
	public int updateAppMetadata(AppMetadata appMetadata) {
		LoggerFactory.d("updateSongMetadata::" + appMetadata.toString());
		ContentValues values = new ContentValues();
		values.put(TABLE_APP_METADATA_NAME, appMetadata.getAppName());
		values.put(TABLE_APP_METADATA_PACKAGE, appMetadata.getmPackage());
		values.put(TABLE_APP_METADATA_ART_URI, appMetadata.getArtUri());
        
        return mDataBase.update(TABLE_APP_METADATA, values, TABLE_APP_METADATA_PACKAGE + " = ?",
        		new String[]{String.valueOf(appMetadata.getmPackage())});
	}
}
