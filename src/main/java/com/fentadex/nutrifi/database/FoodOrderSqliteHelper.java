/*
 * Opens the local food_order.db. When the file is first created, it builds the schema by running
 * an SQL script from the app's assets, one statement at a time. The schema version stays at 1 and
 * upgrades do nothing, so the script runs only on the first creation.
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

public class FoodOrderSqliteHelper extends SQLiteOpenHelper {

    private final String TAG = this.getClass().getSimpleName();
    private SQLiteDatabase mydatabase;
    private static int DB_VERSION = 1;
    private final Context myContext;
    private static String DB_NAME = "food_order.db";

    public FoodOrderSqliteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.myContext = context;
        Log.i(TAG, "FoodOrderSqliteHelper() class called.............");
    }


    /**
     * Reads the asset one character at a time and sends each piece ending in ';' to execSQL. So
     * the script must not use ';' anywhere except to end a statement, and any text after the last
     * ';' is never run.
     */
    public void createDatabase(SQLiteDatabase db) {

        Log.i(TAG, "createDatabase().............");
        StringBuffer query = new StringBuffer(2000);

        try {

            InputStream is = myContext.getAssets().open("food_order.sqlite");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            int a;
            // Runs each ';'-terminated statement from the asset script
            while ((a = reader.read()) > -1) {

                char ch = (char) a;
                query.append(ch);
                if (';' == ch) {

                    String str = query.toString();
                    Log.i(TAG, "................" + query.length());
                    executeQuery(db, str);
                    Log.i("", str);
                    // A new buffer is started after each statement so the next one does not
                    // include the text already run.
                    query = new StringBuffer(2000);
                }

            }
            isr.close();
            is.close();
        } catch (IOException e) {
            Log.i(TAG, e.getMessage());
        }
    }

    public void executeQuery(SQLiteDatabase db, String query) {
        db.execSQL(query);
    }

    @Override
    public synchronized void close() {

        // Closes the separately held database, if any, before the helper closes its own
        // connection.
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
    }
}
