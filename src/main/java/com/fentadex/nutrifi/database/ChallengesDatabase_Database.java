/*
 * Describes the ChallengesDatabase store to DBFlow. The constructor registers one model adapter
 * per table with the shared holder, and the overrides give the annotated class, the database name
 * and the schema version. NutritionApplication builds it with the same holder as
 * AppDatabase_Database before calling FlowManager.init.
 */
package com.fentadex.nutrifi.database;

import com.fentadex.nutrifi.vo.Category_Table;
import com.fentadex.nutrifi.vo.Challenge_Table;
import com.fentadex.nutrifi.vo.DailyChallengeLog_Table;
import com.fentadex.nutrifi.vo.DailyChallenge_Table;
import com.fentadex.nutrifi.vo.Forum_Table;
import com.fentadex.nutrifi.vo.Group_Table;
import com.fentadex.nutrifi.vo.OrgType_Table;
import com.fentadex.nutrifi.vo.Organization_Table;
import com.fentadex.nutrifi.vo.UserProfile_Table;
import com.fentadex.nutrifi.vo.UserUploadedMedia_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * DBFlow definition of ChallengesDatabase: challenges, their groups and forums, and the models
 * they refer to. Referenced tables are registered first.
 */
public final class ChallengesDatabase_Database extends DatabaseDefinition {

    /**
     * A table that refers to others has to be added after the tables it refers to, keeping the
     * order already used here.
     */
    public ChallengesDatabase_Database(DatabaseHolder holder) {
        addModelAdapter(new Category_Table(this), holder);
        addModelAdapter(new OrgType_Table(this), holder);
        // From here on each table adapter also receives the holder, while Category_Table and
        // OrgType_Table take only this definition.
        addModelAdapter(new UserUploadedMedia_Table(holder, this), holder);
        addModelAdapter(new UserProfile_Table(holder, this), holder);
        addModelAdapter(new Organization_Table(holder, this), holder);
        addModelAdapter(new Forum_Table(holder, this), holder);
        addModelAdapter(new Group_Table(holder, this), holder);
        addModelAdapter(new Challenge_Table(holder, this), holder);
        addModelAdapter(new DailyChallenge_Table(holder, this), holder);
        addModelAdapter(new DailyChallengeLog_Table(holder, this), holder);
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return ChallengesDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        // DBFlow opens the database under this name, so changing it points the app at a different
        // store.
        return "ChallengesDatabase";
    }

    @Override
    public int getDatabaseVersion() {
        // The schema version reported to SQLite; existing installs only pick up schema changes
        // after it is raised.
        return 1;
    }
}
