/* Stand-in for DBFlow 4's FlowManager: the app's databases and their adapters, by class. */
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FlowManager {

    private static volatile Context context;
    private static volatile Map<Class<?>, DatabaseDefinition> databases = Collections.emptyMap();
    private static volatile Map<Class<?>, ModelAdapter<?>> modelAdapters = Collections.emptyMap();

    private FlowManager() {
    }

    /**
     * (Re)initialises: databases from an earlier call are closed and replaced.
     */
    public static synchronized void init(Context context, DatabaseDefinition... definitions) {
        for (DatabaseDefinition definition : databases.values()) {
            definition.close();
        }
        Map<Class<?>, DatabaseDefinition> newDatabases = new HashMap<>();
        Map<Class<?>, ModelAdapter<?>> newAdapters = new HashMap<>();
        // DBFlow finds its databases through its generated holder; this stub registers only the
        // definitions passed here.
        for (DatabaseDefinition definition : definitions) {
            newDatabases.put(definition.getAssociatedDatabaseClassFile(), definition);
            for (ModelAdapter<?> adapter : definition.modelAdapters) {
                newAdapters.put(adapter.getModelClass(), adapter);
            }
        }
        FlowManager.context = context;
        databases = newDatabases;
        modelAdapters = newAdapters;
    }

    static Context getContext() {
        return context;
    }

    public static DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = databases.get(databaseClass);
        if (definition == null) {
            throw new IllegalStateException("No database " + databaseClass.getName() + ": call FlowManager.init first");
        }
        return definition;
    }

    public static String getTableName(Class<?> table) {
        return getInstanceAdapter(table).getTableName();
    }

    @SuppressWarnings("unchecked")
    public static <T> ModelAdapter<T> getInstanceAdapter(Class<T> table) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) modelAdapters.get(table);
        if (adapter == null) {
            throw new IllegalArgumentException("No table registered for " + table.getName());
        }
        return adapter;
    }
}
