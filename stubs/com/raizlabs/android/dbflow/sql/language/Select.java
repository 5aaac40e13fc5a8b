/* Stand-in for DBFlow 4's Select: the column list of a query (all columns, some, or a count). */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    final String columns;
    final boolean count;

    Select(IProperty[] properties, boolean count) {
        StringBuilder list = new StringBuilder();
        for (IProperty property : properties) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(property.getQuery());
        }
        String names = list.length() == 0 ? "*" : list.toString();
        this.columns = count ? "COUNT(" + names + ")" : names;
        this.count = count;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
