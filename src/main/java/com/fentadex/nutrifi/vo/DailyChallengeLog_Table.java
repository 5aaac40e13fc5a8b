/*
 * Maps DailyChallengeLog objects to and from the DailyChallengeLog SQLite table through the DBFlow
 * library. Static Property objects name its seven columns for building queries. The adapter
 * instance holds the Date converter, which those properties fetch through FlowManager. Writes go
 * through the bind methods, which fill the placeholders of the insert, update and delete SQL
 * returned by the query getters, in the column order of ALL_COLUMN_PROPERTIES. Reads go through
 * loadFromCursor, which also runs a second query to rebuild the linked DailyChallenge. Rows are
 * identified by id alone, and the delete, update, exists and primary-key clause code all match on
 * it.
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

public final class DailyChallengeLog_Table extends ModelAdapter<DailyChallengeLog> {
  public static final Property<Long> id =
      new Property<Long>(DailyChallengeLog.class, "id");

  public static final Property<Long> dailyChallenge_id =
      new Property<Long>(DailyChallengeLog.class, "dailyChallenge_id");

  public static final Property<Integer> status =
      new Property<Integer>(DailyChallengeLog.class, "status");

  /**
   * A static field cannot reach the instance converter, so the getter finds it when the property
   * is used. It asks FlowManager for the adapter registered for the model class and casts it to
   * this type, which relies on FlowManager returning this adapter for DailyChallengeLog.
   */
  public static final TypeConvertedProperty<Long, Date> date =
      new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallengeLog_Table adapter = (DailyChallengeLog_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> dateCreated =
      new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallengeLog_Table adapter = (DailyChallengeLog_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> lastUpdated =
      new TypeConvertedProperty<Long, Date>(DailyChallengeLog.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallengeLog_Table adapter = (DailyChallengeLog_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final Property<Boolean> isDirty =
      new Property<Boolean>(DailyChallengeLog.class, "isDirty");

  /**
   * The order matches the column list in the insert SQL and bind positions 1 to 7, so adding or
   * moving a column means changing all of these together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,dailyChallenge_id,status,date,dateCreated,lastUpdated,isDirty};

  /**
   * This one converter serves all three date columns and the static properties' getters. It is
   * taken from the holder's converter registered for Date, so a Date is stored in whatever Long
   * form that converter produces.
   */
  private final DateConverter global_typeConverterDateConverter;

  public DailyChallengeLog_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<DailyChallengeLog> getModelClass() {
    return DailyChallengeLog.class;
  }

  @Override
  public final DailyChallengeLog newInstance() {
    return new DailyChallengeLog();
  }

  /**
   * REPLACE matches the UPDATE OR REPLACE statement below. An update that collides with a unique
   * constraint, such as another row's id, removes the conflicting row instead of failing.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * quoteIfNeeded adds backticks to a bare name, so both "status" and "`status`" reach the
   * `status` case. Any other name, including a column of a different table, throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`id`":
        return id;
      case "`dailyChallenge_id`":
        return dailyChallenge_id;
      case "`status`":
        return status;
      case "`date`":
        return date;
      case "`dateCreated`":
        return dateCreated;
      case "`lastUpdated`":
        return lastUpdated;
      case "`isDirty`":
        return isDirty;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties( ) {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Only the linked challenge's id is written, not the challenge itself, and a null challenge
   * gives a NULL foreign key. Null dates also become NULL, and isDirty is stored as 1 or 0.
   */
  @Override
  public final void bindToInsertValues(ContentValues values,  DailyChallengeLog model) {
    values.put("`id`", model.id);
    if (model.dailyChallenge != null) {
      values.put("`dailyChallenge_id`", model.dailyChallenge.id);
    } else {
      values.putNull("`dailyChallenge_id`");
    }
    values.put("`status`", model.status);
    values.put("`date`", model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    values.put("`isDirty`", model.isDirty ? 1 : 0);
  }

  /**
   * start shifts every position so this row can be bound after other parameters. With start 0 the
   * values fill placeholders 1 to 7 of the insert SQL. With start 7 they fill 8 to 14.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,  DailyChallengeLog model, int start) {
    statement.bindLong(1 + start, model.id);
    if (model.dailyChallenge != null) {
      statement.bindLong(2 + start, model.dailyChallenge.id);
    } else {
      statement.bindNull(2 + start);
    }
    statement.bindLong(3 + start, model.status);
    statement.bindNumberOrNull(4 + start, model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    statement.bindNumberOrNull(5 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(6 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    statement.bindLong(7 + start, model.isDirty ? 1L : 0L);
  }

  /**
   * Positions 1 to 7 are the SET values and position 8 is the WHERE id, so id is bound twice. The
   * row is found by the model's current id, and that same id is written back.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,  DailyChallengeLog model) {
    statement.bindLong(1, model.id);
    if (model.dailyChallenge != null) {
      statement.bindLong(2, model.dailyChallenge.id);
    } else {
      statement.bindNull(2);
    }
    statement.bindLong(3, model.status);
    statement.bindNumberOrNull(4, model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    statement.bindNumberOrNull(5, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(6, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    statement.bindLong(7, model.isDirty ? 1L : 0L);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,  DailyChallengeLog model) {
    statement.bindLong(1, model.id);
  }

  /**
   * The referenced table name is looked up through FlowManager each time this runs, so
   * DailyChallenge must be known to FlowManager. With NO ACTION, updating or deleting a
   * DailyChallenge makes no cascading change to its log rows.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DailyChallengeLog`(`id` INTEGER, `dailyChallenge_id` INTEGER, `status` INTEGER, `date` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, `isDirty` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`dailyChallenge_id`) REFERENCES " + FlowManager.getTableName(DailyChallenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);" ;
  }

  /**
   * Each column is found by name, and a missing or NULL column gives a default rather than an
   * error. id and status fall back to the cursor's default, dates pass null through the converter,
   * and isDirty becomes false.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor,  DailyChallengeLog model) {
    model.id = cursor.getLongOrDefault("id");
    // When the foreign key is present, the DailyChallenge is fetched with its own query, and that
    // load in turn fetches its Group and Challenge. One log row can therefore cost several extra
    // selects. If no challenge has that id, querySingle leaves the field null.
    int index_dailyChallenge = cursor.getColumnIndex("dailyChallenge_id");
    if(index_dailyChallenge != -1 && !cursor.isNull(index_dailyChallenge)) {
      model.dailyChallenge = SQLite.select()
      .from(DailyChallenge.class)
      .where(DailyChallenge_Table.id.eq(cursor.getLong(index_dailyChallenge)))
      .querySingle();
    } else {
      model.dailyChallenge = null;
    }
    model.status = cursor.getIntOrDefault("status");
    int index_date = cursor.getColumnIndex("date");
    if(index_date != -1 && !cursor.isNull(index_date)) {
      model.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
    } else {
      model.date = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    int index_isDirty = cursor.getColumnIndex("isDirty");
    if(index_isDirty != -1 && !cursor.isNull(index_isDirty)) {
      model.isDirty = cursor.getBoolean(index_isDirty);
    } else {
      model.isDirty =false;
    }
  }

  /**
   * Counts rows that match the primary-key clause on the given connection. It returns true when at
   * least one stored row has the model's id.
   */
  @Override
  public final boolean exists(DailyChallengeLog model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DailyChallengeLog.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  /**
   * The key is id alone, so two models with the same id address the same row even if every other
   * field differs.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyChallengeLog model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // This is a plain INSERT with no conflict clause, so inserting an id that already exists fails
    // on the primary key instead of replacing the row.
    return "INSERT INTO `DailyChallengeLog`(`id`,`dailyChallenge_id`,`status`,`date`,`dateCreated`,`lastUpdated`,`isDirty`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyChallengeLog` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyChallengeLog`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `DailyChallengeLog` SET `id`=?,`dailyChallenge_id`=?,`status`=?,`date`=?,`dateCreated`=?,`lastUpdated`=?,`isDirty`=? WHERE `id`=?";
  }
}
