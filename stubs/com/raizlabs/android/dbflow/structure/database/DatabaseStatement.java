/* Stand-in for DBFlow 4's DatabaseStatement: a compiled SQLiteStatement. */
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Here DatabaseStatement is a concrete class over one SQLiteStatement, while DBFlow 4 declares it
 * as an interface with more bind and query methods.
 */
public class DatabaseStatement {

    private final SQLiteStatement statement;

    public DatabaseStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindNumberOrNull(int index, Number number) {
        if (number != null) {
            statement.bindLong(index, number.longValue());
        } else {
            statement.bindNull(index);
        }
    }

    public void bindStringOrNull(int index, String value) {
        if (value != null) {
            statement.bindString(index, value);
        } else {
            statement.bindNull(index);
        }
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
