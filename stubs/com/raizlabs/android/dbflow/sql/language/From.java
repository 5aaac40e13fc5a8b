/* Stand-in for DBFlow 4's From: the table of a select. */
package com.raizlabs.android.dbflow.sql.language;

public class From<T> {

    private final Select select;
    private final Class<T> table;

    From(Select select, Class<T> table) {
        this.select = select;
        this.table = table;
    }

    public Where<T> where(SQLOperator... conditions) {
        Where<T> where = new Where<>(select, table);
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return where;
    }
}
