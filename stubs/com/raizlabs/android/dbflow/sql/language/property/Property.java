/* Stand-in for DBFlow 4's Property: a table column and the conditions made on it. */
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class Property<T> implements IProperty {

    final Class<?> table;
    private final String columnName;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.columnName = columnName;
    }

    @Override
    public String getQuery() {
        return QueryBuilder.quoteIfNeeded(columnName);
    }

    public SQLOperator eq(T value) {
        return operation("=", value);
    }

    public SQLOperator is(T value) {
        return operation("=", value);
    }

    public SQLOperator greaterThanOrEq(T value) {
        return operation(">=", value);
    }

    /**
     * The value as the column holds it.
     */
    Object toDb(Object value) {
        return value;
    }

    private SQLOperator operation(final String operator, T value) {
        Object dbValue = toDb(value);
        final String arg = dbValue instanceof Boolean ? ((Boolean) dbValue ? "1" : "0") : String.valueOf(dbValue);
        // This stub binds values as '?' arguments; DBFlow writes them into the SQL text as escaped
        // literals.
        return (query, args) -> {
            query.append(getQuery()).append(operator).append('?');
            args.add(arg);
        };
    }
}
