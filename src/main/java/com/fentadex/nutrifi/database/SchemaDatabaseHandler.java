/*
 * Stores and reads per-record-type attribute definitions (key, type, mandatory flag, regex,
 * tooltip, UI element and order) in the schema.db database opened through SchemaSqliteHelper. The
 * connection and the openConnections counter are static, so every handler shares them, and dbInit
 * caches one handler for reuse. Each public operation wraps its work in openDatabase and
 * closeDatabase, and the connection is released only when the counter falls back from 1. Inserts
 * run one row per transaction, reads rebuild RecordSchemaAttributes objects for a record type, and
 * deleteSchemaDatabaseAndClearStaticVariables removes the file and resets all static state.
 */
package com.fentadex.nutrifi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.fentadex.nutrifi.vo.RecordSchemaAttributes;

import java.util.ArrayList;

public class SchemaDatabaseHandler {

	private static SchemaDatabaseHandler dbHandler = null;
	/**
	 * Shared by every instance; it holds whichever read-only or writable connection the last open
	 * method produced.
	 */
	private static SQLiteDatabase database = null;
	private SchemaSqliteHelper sqlHelper = null;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase; openDatabaseAndBeginTransaction
	 * leaves it unchanged.
	 */
	public static int openConnections = 0;
	private Context context;

	public SchemaDatabaseHandler(Context context) {
		this.context = context;
	}

	public static SchemaDatabaseHandler dbInit(Context context) {
		if (dbHandler == null) {
			dbHandler = new SchemaDatabaseHandler(context);
		}
		return dbHandler;
	}

	/**
	 * Reuses the shared connection while it is still open, so repeated calls only raise the
	 * counter.
	 */
	public SchemaDatabaseHandler openDatabase() throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SchemaSqliteHelper(context);

		if (database == null || !database.isOpen())
			database = sqlHelper.getReadableDatabase();

		openConnections++;

		return this;
	}

	/**
	 * Only the call made while the count is 1 closes the helper, so nested pairs keep the
	 * connection alive: two opens then two closes release it on the second close.
	 */
	public void closeDatabase() {
		if (openConnections == 1)
			sqlHelper.close();
		openConnections--;
	}

	/**
	 * Inserts need a writable connection, so a read-only one left by openDatabase is replaced
	 * before the transaction starts.
	 */
	public SchemaDatabaseHandler openDatabaseAndBeginTransaction()
			throws SQLException {
		if (sqlHelper == null)
			sqlHelper = new SchemaSqliteHelper(context);

		if (database == null || !database.isOpen() || database.isReadOnly())
			database = sqlHelper.getWritableDatabase();

		database.beginTransaction();

		return this;
	}

	/**
	 * Marks the open transaction for commit; without it, EndTransaction rolls the work back.
	 */
	public void setTransactionSeccessful() {
		database.setTransactionSuccessful();

	}

	public void EndTransaction() {
		database.endTransaction();

	}

	/**
	 * Each non-null item goes in its own transaction, so when a later item fails, the earlier rows
	 * stay committed and the loop stops at the failing one.
	 */
	public void insertSchemaDataInDB(
			ArrayList<RecordSchemaAttributes> schemaItemList, String recordType)
			throws Exception {

		for (int i = 0; i < schemaItemList.size(); i++) {
			RecordSchemaAttributes sItem = schemaItemList.get(i);
			if (sItem != null) {
				try {
					openDatabase();
					ContentValues values = new ContentValues();

					values.put("record_type", recordType);
					values.put("attribute_key", sItem.getAttributeKey());
					values.put("attribute_type", sItem.getAttributeType());
					// The boolean is stored as 1 or 0, which getSchemaDataFromDB maps back with
					// any non-zero value read as true.
					values.put("is_mandatory", sItem.isMandatory());
					values.put("reg_ex", sItem.getRegEx());
					values.put("reg_ex_description",
							sItem.getRegExDescription());
					values.put("show_tool_tip", sItem.getShowToolTip());
					values.put("tool_tip_msg", sItem.getToolTipMsg());
					values.put("ui_element", sItem.getUiElement());
					values.put("ui_order", sItem.getUiOrder());

					openDatabaseAndBeginTransaction();

					// insert returns -1 on failure; the transaction is then not marked successful,
					// so EndTransaction rolls it back before the exception is thrown.
					long rowId = database.insert("schema_table", null, values);
					if (rowId != -1)
						setTransactionSeccessful();
					EndTransaction();
					if (rowId == -1)
						throw new Exception("Unable to insert schema row");

				} catch (SQLException e) {
					// Both handlers rethrow a plain Exception that carries only the original
					// message.
					throw new Exception(e.getMessage());
				} catch (Exception e) {
					throw new Exception(e.getMessage());
				} finally {

					// Runs on success and failure alike, balancing the openDatabase call above.
					closeDatabase();
				}
			}
		}
	}



	public ArrayList<RecordSchemaAttributes> getSchemaDataFromDB(String recordType) throws Exception {

		ArrayList<RecordSchemaAttributes> schemaList = new ArrayList<RecordSchemaAttributes>();

		String query = "select * from schema_table where record_type=?";

		Cursor cursor = null;

		try {
			openDatabase();

			// A null recordType becomes the text "null", so it matches only rows stored with that
			// literal value.
			cursor = database.rawQuery(query, new String[] { String.valueOf(recordType) });

			// An empty result skips the loop and returns an empty list.
			if (cursor.moveToFirst()) {
				do {
					RecordSchemaAttributes schemaItem = new RecordSchemaAttributes();
					schemaItem.setAttributeKey(cursor.getString(cursor.getColumnIndex("attribute_key")));
					schemaItem.setAttributeType(cursor.getString(cursor.getColumnIndex("attribute_type")));
					int mandatory = cursor.getInt(cursor.getColumnIndex("is_mandatory"));
					if(mandatory == 0){
						schemaItem.setMandatory(false);
					}else{
						schemaItem.setMandatory(true);
					}
					schemaItem.setRegEx(cursor.getString(cursor.getColumnIndex("reg_ex")));
					schemaItem.setRegExDescription(cursor.getString(cursor.getColumnIndex("reg_ex_description")));
					schemaItem.setShowToolTip(cursor.getString(cursor.getColumnIndex("show_tool_tip")));
					schemaItem.setToolTipMsg(cursor.getString(cursor.getColumnIndex("tool_tip_msg")));
					schemaItem.setUiElement(cursor.getString(cursor.getColumnIndex("ui_element")));
					schemaItem.setUiOrder(cursor.getInt(cursor.getColumnIndex("ui_order")));

					schemaList.add(schemaItem);

				} while (cursor.moveToNext());
			}

		} catch (SQLException e) {
			throw new Exception(e.getMessage());
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		} finally {
			// The cursor is closed before closeDatabase, which may close the connection it reads
			// from.
			if (cursor != null) {
				cursor.close();
			}
			closeDatabase();
		}

		return schemaList;
	}
	/**
	 * Does nothing when the shared connection was never opened in this process; otherwise dbInit
	 * afterwards builds a new handler with a new helper.
	 */
	public void deleteSchemaDatabaseAndClearStaticVariables(Context context){
		if(database !=null){
			context.deleteDatabase("schema.db");
			if(database.isOpen()) database.close();
			database = null;
			openConnections = 0;
			dbHandler = null;
		}

	}
}
