/*
 * Opens the schema.db database at version 2, building it on first use from SQL statements in the
 * schema.sqlite asset. Android calls onCreate when the file is missing and onUpgrade when the
 * stored version is lower than DB_VERSION.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentadex.nutrifi.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SchemaSqliteHelper extends SQLiteOpenHelper {

	// db name
	private static String DB_NAME = "schema.db";

	// db version
	private static int DB_VERSION = 2;

	private final String TAG = getClass().getSimpleName();
	private final Context myContext;
	private SQLiteDatabase mydatabase;

	public SchemaSqliteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		Log.i(TAG, "SqliteHelper() class called.............");
	}

	/**
	 * code to create the database files
	 * 
	 * @param db
	 */
	public void createDatabase(SQLiteDatabase db) {
		Log.i(TAG, "createDatabase().............");
		int read;

		StringBuffer stringBuffer = new StringBuffer(2000);
		try {
			InputStream inputStream = myContext.getAssets().open(
					"schema.sqlite");
			InputStreamReader isReader = new InputStreamReader(inputStream);
			BufferedReader inReader = new BufferedReader(isReader);

			// Characters accumulate until a ';', and each chunk ending in ';' runs as one
			// statement; text after the last ';' is never executed, and a ';' inside a quoted
			// literal would split a statement there.
			while ((read = inReader.read()) > -1) {
				Character ch = (char) read;
				stringBuffer.append(ch);
				if (';' == ch) {
					String query = stringBuffer.toString();
					Log.i(TAG, "................" + stringBuffer.length());
					executeQuery(db, query);
					Log.i("", query);
					stringBuffer = new StringBuffer(2000);
				}
			}
			isReader.close();
			inputStream.close();
		} catch (IOException ex) {
			// The error is only logged, so onCreate finishes with whatever statements already ran.
			Log.i(TAG, ex.getMessage());
		}
	}

	public void executeQuery(SQLiteDatabase db, String query) {
		db.execSQL(query);
	}

	@Override
	public synchronized void close() {
		if (mydatabase != null)
			mydatabase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate().............");
		createDatabase(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade().............");

		// The case ends with break, so only a database at version 1 gets the new column.
		switch (oldVersion) {
		case 1:
			Log.e("updated...", "updated");
			db.execSQL("ALTER TABLE nutrition_vitals_tbl ADD COLUMN head_circumference REAL");
			break;
		}

	}
}
