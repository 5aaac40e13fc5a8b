/*
 * Maps Group objects to and from a SQLite table named `Group` through DBFlow's ModelAdapter. The
 * static Property fields name each column for query building, and the instance methods copy a
 * Group's fields into insert, update and delete statements or read them back from a cursor. The
 * organization, forum and owner references are stored only as their ids in foreign key columns,
 * and loading runs one extra single-row select for each non-null id. Dates pass through the
 * DateConverter that the constructor takes from the database holder, and both typed date
 * properties reach it through FlowManager's adapter lookup. Bind positions follow the column order
 * written in the INSERT and UPDATE SQL strings.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

public final class Group_Table extends ModelAdapter<Group> {
  /**
   * Key column: getPrimaryConditionClause, the delete statement and the WHERE of the update
   * statement all match on it alone.
   */
  public static final Property<Long> id = new Property<Long>(Group.class, "id");

  public static final Property<Integer> type = new Property<Integer>(Group.class, "type");

  public static final Property<String> name = new Property<String>(Group.class, "name");

  public static final Property<String> description = new Property<String>(Group.class, "description");

  public static final Property<Integer> subscribersCount = new Property<Integer>(Group.class, "subscribersCount");

  public static final Property<Integer> forumQuestionsCount = new Property<Integer>(Group.class, "forumQuestionsCount");

  public static final Property<Long> minAge = new Property<Long>(Group.class, "minAge");

  public static final Property<Long> maxAge = new Property<Long>(Group.class, "maxAge");

  public static final Property<String> tags = new Property<String>(Group.class, "tags");

  public static final Property<Integer> complexity = new Property<Integer>(Group.class, "complexity");

  public static final Property<Long> organization_id = new Property<Long>(Group.class, "organization_id");

  public static final Property<Long> forum_id = new Property<Long>(Group.class, "forum_id");

  public static final Property<Long> owner_id = new Property<Long>(Group.class, "owner_id");

  /**
   * The converter is not kept statically; each call looks up the adapter registered for the model
   * class and casts it to Group_Table, so this works only while that adapter is an instance of
   * this class.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(Group.class, "dateCreated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
        Class<?> modelClass) {
        return ((Group_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(Group.class, "lastUpdated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
        Class<?> modelClass) {
        return ((Group_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  /**
   * Same order as the columns in getCreationQuery and getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, type, name, description, subscribersCount, forumQuestionsCount, minAge, maxAge, tags, complexity, organization_id, forum_id, owner_id, dateCreated, lastUpdated};

  /**
   * Set once in the constructor and used by every date bind and load below; the cast fails with
   * ClassCastException if the holder's converter for Date is not a DateConverter.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Group_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Group> getModelClass() {
    return Group.class;
  }

  @Override
  public final Group newInstance() {
    return new Group();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Matches the UPDATE OR REPLACE form of getUpdateStatementQuery, so a conflicting row is
    // replaced rather than aborting the update.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // The cases compare against backtick-quoted names, so the input is quoted first; for example
    // both name and `name` reach the `name` case.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`name`": {
        // Qualified because the method parameter called name shadows the static field.
        return Group_Table.name;
      }
      case "`description`": {
        return description;
      }
      case "`subscribersCount`": {
        return subscribersCount;
      }
      case "`forumQuestionsCount`": {
        return forumQuestionsCount;
      }
      case "`minAge`": {
        return minAge;
      }
      case "`maxAge`": {
        return maxAge;
      }
      case "`tags`": {
        return tags;
      }
      case "`complexity`": {
        return complexity;
      }
      case "`organization_id`": {
        return organization_id;
      }
      case "`forum_id`": {
        return forum_id;
      }
      case "`owner_id`": {
        return owner_id;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      // Any name outside these fifteen columns ends here instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Group model) {
    values.put("`id`", model.id);
    values.put("`type`", model.type);
    values.put("`name`", model.name);
    values.put("`description`", model.description);
    values.put("`subscribersCount`", model.subscribersCount);
    values.put("`forumQuestionsCount`", model.forumQuestionsCount);
    values.put("`minAge`", model.minAge);
    values.put("`maxAge`", model.maxAge);
    values.put("`tags`", model.tags);
    values.put("`complexity`", model.complexity);
    // Only the related object's id is written; its other fields are not saved by this adapter.
    if (model.organization != null) {
      values.put("`organization_id`", model.organization.id);
    } else {
      values.putNull("`organization_id`");
    }
    if (model.forum != null) {
      values.put("`forum_id`", model.forum.id);
    } else {
      values.putNull("`forum_id`");
    }
    if (model.owner != null) {
      values.put("`owner_id`", model.owner.id);
    } else {
      values.putNull("`owner_id`");
    }
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Group model, int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.type);
    statement.bindStringOrNull(3 + start, model.name);
    statement.bindStringOrNull(4 + start, model.description);
    statement.bindLong(5 + start, model.subscribersCount);
    statement.bindLong(6 + start, model.forumQuestionsCount);
    statement.bindLong(7 + start, model.minAge);
    statement.bindLong(8 + start, model.maxAge);
    statement.bindStringOrNull(9 + start, model.tags);
    statement.bindLong(10 + start, model.complexity);
    if (model.organization != null) {
      statement.bindLong(11 + start, model.organization.id);
    } else {
      statement.bindNull(11 + start);
    }
    if (model.forum != null) {
      statement.bindLong(12 + start, model.forum.id);
    } else {
      statement.bindNull(12 + start);
    }
    if (model.owner != null) {
      statement.bindLong(13 + start, model.owner.id);
    } else {
      statement.bindNull(13 + start);
    }
    // bindNumberOrNull binds SQL NULL when the date is null, because the converter is skipped in
    // that case.
    statement.bindNumberOrNull(14 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(15 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Group model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.description);
    statement.bindLong(5, model.subscribersCount);
    statement.bindLong(6, model.forumQuestionsCount);
    statement.bindLong(7, model.minAge);
    statement.bindLong(8, model.maxAge);
    statement.bindStringOrNull(9, model.tags);
    statement.bindLong(10, model.complexity);
    if (model.organization != null) {
      statement.bindLong(11, model.organization.id);
    } else {
      statement.bindNull(11);
    }
    if (model.forum != null) {
      statement.bindLong(12, model.forum.id);
    } else {
      statement.bindNull(12);
    }
    if (model.owner != null) {
      statement.bindLong(13, model.owner.id);
    } else {
      statement.bindNull(13);
    }
    statement.bindNumberOrNull(14, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(15, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    // The same id is bound in SET and in WHERE, so the row keeps its key while every other column
    // is overwritten.
    statement.bindLong(16, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Group model) {
    // The only placeholder in getDeleteStatementQuery is the id.
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced table names are read from FlowManager each time this is called, so the
    // Organization, Forum and UserProfile adapters must be registered before the table is created.
    return "CREATE TABLE IF NOT EXISTS `Group`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `subscribersCount` INTEGER, `forumQuestionsCount` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `tags` TEXT, `complexity` INTEGER, `organization_id` INTEGER, `forum_id` INTEGER, `owner_id` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`organization_id`) REFERENCES " + FlowManager.getTableName(Organization.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`forum_id`) REFERENCES " + FlowManager.getTableName(Forum.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`owner_id`) REFERENCES " + FlowManager.getTableName(UserProfile.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Group model) {
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model.name = cursor.getStringOrDefault("name");
    model.description = cursor.getStringOrDefault("description");
    model.subscribersCount = cursor.getIntOrDefault("subscribersCount");
    model.forumQuestionsCount = cursor.getIntOrDefault("forumQuestionsCount");
    model.minAge = cursor.getLongOrDefault("minAge");
    model.maxAge = cursor.getLongOrDefault("maxAge");
    model.tags = cursor.getStringOrDefault("tags");
    model.complexity = cursor.getIntOrDefault("complexity");
    int index_organization_id = cursor.getColumnIndex("organization_id");
    if (index_organization_id != -1 && !cursor.isNull(index_organization_id)) {
      // Loads the whole Organization row for the stored id; the model gets whatever querySingle
      // returns.
      model.organization = SQLite.select()
        .from(Organization.class)
        .where()
        .and(Organization_Table.id.eq(cursor.getLong(index_organization_id)))
        .querySingle();
    } else {
      model.organization = null;
    }
    int index_forum_id = cursor.getColumnIndex("forum_id");
    if (index_forum_id != -1 && !cursor.isNull(index_forum_id)) {
      model.forum = SQLite.select()
        .from(Forum.class)
        .where()
        .and(Forum_Table.id.eq(cursor.getLong(index_forum_id)))
        .querySingle();
    } else {
      model.forum = null;
    }
    int index_owner_id = cursor.getColumnIndex("owner_id");
    if (index_owner_id != -1 && !cursor.isNull(index_owner_id)) {
      model.owner = SQLite.select()
        .from(UserProfile.class)
        .where()
        .and(UserProfile_Table.id.eq(cursor.getLong(index_owner_id)))
        .querySingle();
    } else {
      model.owner = null;
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      // A missing or null date still goes through getModelValue(null) instead of being set to null
      // directly.
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(Group model, DatabaseWrapper wrapper) {
    // Counts rows with this model's id in the `Group` table; hasData reports whether that query
    // found any.
    return SQLite.selectCountOf()
    .from(Group.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Group model) {
    // Only the id goes into the clause, so two Groups with the same id count as the same row
    // whatever their other fields hold.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The placeholders follow column order; bindToInsertStatement and bindToInsertValues must keep
    // the same order.
    return "INSERT INTO `Group`(`id`,`type`,`name`,`description`,`subscribersCount`,`forumQuestionsCount`,`minAge`,`maxAge`,`tags`,`complexity`,`organization_id`,`forum_id`,`owner_id`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Group` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Backticks are needed because GROUP is an SQL keyword.
    return "`Group`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The OR REPLACE clause pairs with getUpdateOnConflictAction.
    return "UPDATE OR REPLACE `Group` SET `id`=?,`type`=?,`name`=?,`description`=?,`subscribersCount`=?,`forumQuestionsCount`=?,`minAge`=?,`maxAge`=?,`tags`=?,`complexity`=?,`organization_id`=?,`forum_id`=?,`owner_id`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }
}
