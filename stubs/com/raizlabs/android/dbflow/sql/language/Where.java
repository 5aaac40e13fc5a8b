/* Stand-in for DBFlow 4's Where: runs the select on the table's database with bound arguments. */
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class Where<T> {

    private final Select select;
    private final Class<T> table;
    private final OperatorGroup conditions = OperatorGroup.clause();

    Where(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    /**
     * This stub only joins conditions with AND, while DBFlow's Where also offers or, ordering,
     * grouping and limits.
     */
    public Where<T> and(SQLOperator condition) {
        conditions.and(condition);
        return this;
    }

    /**
     * Returns the first matching row, or null when there is none.
     */
    public T querySingle() {
        List<T> models = load(" LIMIT 1");
        return models.isEmpty() ? null : models.get(0);
    }

    public List<T> queryList() {
        return load("");
    }

    public FlowCursor query() {
        return new FlowCursor(run(database(), ""));
    }

    public boolean hasData(DatabaseWrapper wrapper) {
        Cursor cursor = run(wrapper, "");
        try {
            return cursor.moveToFirst() && (!select.count || cursor.getLong(0) > 0);
        } finally {
            cursor.close();
        }
    }

    private List<T> load(String limit) {
        ModelAdapter<T> adapter = FlowManager.getInstanceAdapter(table);
        FlowCursor cursor = new FlowCursor(run(database(), limit));
        List<T> models = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    private DatabaseWrapper database() {
        return FlowManager.getInstanceAdapter(table).getDatabaseDefinition().getWritableDatabase();
    }

    private Cursor run(DatabaseWrapper wrapper, String suffix) {
        StringBuilder query = new StringBuilder("SELECT ").append(select.columns)
                .append(" FROM ").append(FlowManager.getTableName(table));
        List<String> args = new ArrayList<>();
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendConditionToQuery(query, args);
        }
        return wrapper.rawQuery(query.append(suffix).toString(), args.toArray(new String[0]));
    }
}
