/*
 * Registers the single UserInfoVO table with DBFlow under the name AppDatabase at version 1, using
 * the holder shared in NutritionApplication.
 */
package com.fentadex.nutrifi.util;

import com.fentadex.nutrifi.vo.UserInfoVO_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * DBFlow definition of AppDatabase: the saved profile (UserInfoVO).
 */
public final class AppDatabase_Database extends DatabaseDefinition {

    public AppDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new UserInfoVO_Table(holder, this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        // A name separate from ChallengesDatabase gives this store its own file and version.
        return "AppDatabase";
    }

    @Override
    public int getDatabaseVersion() {
        return 1;
    }
}
