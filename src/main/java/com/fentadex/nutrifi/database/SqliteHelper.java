/*
 * Opens the nutrition.db database at version 7, creating it on first use by running the SQL
 * statements in the nutrition.sqlite asset. Databases stored at an older version are brought
 * forward in onUpgrade, which applies every migration step from the stored version onward.
 * hasColumn lets some steps skip an ALTER TABLE when the column is already there, which matters
 * because tables created by a later step or by the asset may already contain it.
 */
package com.fentadex.nutrifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentadex.nutrifi.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SqliteHelper extends SQLiteOpenHelper {

	// db name
	private static String DB_NAME = "nutrition.db";

	// db version
	private static int DB_VERSION = 7;

	private final String TAG = getClass().getSimpleName();
	private final Context myContext;
	private SQLiteDatabase mydatabase;

	public SqliteHelper(Context context) {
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
					"nutrition.sqlite");
			InputStreamReader isReader = new InputStreamReader(inputStream);
			BufferedReader inReader = new BufferedReader(isReader);

			// Each chunk ending in ';' is executed as one statement; trailing text without a ';'
			// is never run, and a ';' inside a quoted string would cut that statement in two.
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
			// The failure is only logged, so onCreate returns with the tables built so far.
			Log.i(TAG, ex.getMessage());
		}
	}

	public void executeQuery(SQLiteDatabase db, String query) {
		db.execSQL(query);
	}

	private boolean hasColumn(SQLiteDatabase db, String table, String column) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		try {
			while (cursor.moveToNext()) {
				if (column.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name"))))
					return true;
			}
			return false;
		} finally {
			cursor.close();
		}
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

		// Cases have no break, so each step runs in order after the one matching
		// oldVersion. For example, from 2 the steps for cases 2 through 6 run.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE nutrition_diary_tbl ADD COLUMN isDirty REAL");
			db.execSQL("ALTER TABLE exercise_diary_tbl ADD COLUMN isDirty REAL");
			db.execSQL("ALTER TABLE medication_diary_tbl ADD COLUMN isDirty REAL");
		case 2:

			// ALTER TABLE ADD COLUMN fails when the column exists, so the check keeps this step
			// from failing on a table that already has remarks.
			if (!hasColumn(db, "nutrition_time_tbl", "remarks"))
				db.execSQL("ALTER TABLE nutrition_time_tbl ADD COLUMN remarks TEXT");

		case 3:

			Log.e("333333", "update");
			// IF NOT EXISTS leaves an existing appointments table untouched, and a table created
			// here already has orderRefId and orderStatus, so from version 3 the case 4 checks
			// skip both ALTER statements.
			db.execSQL("CREATE TABLE IF NOT EXISTS appointments_tbl  (\n"
					+ " \t_id  integer PRIMARY KEY autoincrement,\n"
					+ " \tfirstName TEXT,\n" + " \tlastName TEXT,\n"
					+ " \tgender integer,\n" + " \tstatus integer,\n"
					+ " \tphoneNumber TEXT,\n"
					+ " \ttimeOfAppointment datetime,\n"
					+ " \tappointmentId bigint NOT NULL unique,\n"
					+ " \tremarks TEXT,\n"
					+ " \tappointmentWithDisplayName TEXT,\n"
					+ "    patientId bigint,\n" + "    dateCreated datetime,\n"
					+ "    lastUpdated datetime,\n" + "    orgId bigint,\n"
					+ "    createdDate datetime,\n"
					+ "    updatedDate datetime,\n"
					+ "    slotTime bigint,\n" + "    slotTiming TEXT,\n"
					+ "    displayName TEXT,\n" + "    telephone TEXT,\n"
					+ "    longitude TEXT,\n" + "    latitude TEXT,\n"
					+ "    orderRefId bigint,\n" + "    orderStatus integer\n" + ");");

		case 4:

			Log.e("444444", "update");
			// From version 4 an existing appointments table may lack these columns, so each is
			// added only if missing.
			if (!hasColumn(db, "appointments_tbl", "orderRefId"))
				db.execSQL("ALTER TABLE appointments_tbl ADD COLUMN orderRefId bigint");
			if (!hasColumn(db, "appointments_tbl", "orderStatus"))
				db.execSQL("ALTER TABLE appointments_tbl ADD COLUMN orderStatus integer");

		case 5:

			Log.e("555555", "update");

			// Dropping and recreating leaves the medication plan table empty, discarding rows
			// stored before the upgrade; DROP TABLE without IF EXISTS fails when the table is
			// absent.
			db.execSQL("DROP TABLE medication_plan_tbl");

			db.execSQL("CREATE TABLE IF NOT EXISTS medication_plan_tbl\n"
					+ "(_id  integer PRIMARY KEY autoincrement,\n"
					+ "medication_id bigint(20),\n"
					+ "medication_name TEXT,\n"
					+ "medication_route TEXT,\n"
					+ "dosage_type TEXT,\n"
					+ "medication_strength bigint(20),\n"
					+ "medication_strength_measure TEXT,\n"
					+ "medication_drug_id TEXT,\n"
					+ "medication_frequency_code TEXT,\n"
					+ "medication_before_after TEXT,\n"
					+ "medication_start_date datetime,\n"
					+ "medication_end_date datetime,\n" + "patient_id REAL,\n"
					+ "medication_time REAL,\n" + "medication_remark TEXT,\n"
					+ "unique(medication_id)\n" + ");");

		case 6:

			// Last step for every starting version from 1 to 6; IF NOT EXISTS keeps an existing
			// topics table unchanged.
			db.execSQL("CREATE TABLE IF NOT EXISTS fcm_topics_tbl  (\n"
					+ " \t_id  integer PRIMARY KEY autoincrement,\n"
					+ " \ttopic_id INTEGER,\n"
					+ " \ttopic_display_name TEXT,\n"
					+ " \ttopic_name TEXT,\n" + " \tdate_created TEXT,\n"
					+ " \tis_mandatory INTEGER,\n"
					+ " \thas_subscribed INTEGER\n" + ");");

		}

	}
}
