package com.calvazo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The phrase database. It ships in the assets and is copied to the app's database folder on the
 * first start.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "en2de.db";
	private static final int DB_VERSION = 1;
	private static DatabaseHelper instance;
	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	/**
	 * One helper for the application; close() leaves it usable, the next query opens the
	 * database again.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new DatabaseHelper(appContext);
		}
		return instance;
	}

	/**
	 * Copies the shipped database into place unless it is there already.
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(dbFile)) {
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
		}
	}

	public Cursor getDataByCustomQuery(String query, String[] args) {
		return getWritableDatabase().rawQuery(query, args);
	}

	public int updateSingleRow(String table, ContentValues values, String keyColumn, String keyValue) {
		return getWritableDatabase().update(table, values, keyColumn + " = ?", new String[] { keyValue });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The tables come with the shipped copy.
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
