/* Stand-in for DBFlow 4's SQLite: entry point of the select queries. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... properties) {
        return new Select(properties, false);
    }

    public static Select selectCountOf(IProperty... properties) {
        return new Select(properties, true);
    }
}
