/*
 * Maps DailyChallenge objects to and from the DailyChallenge SQLite table through the DBFlow
 * library. Static Property objects name its eight columns for queries. The adapter instance holds
 * the Date converter, which the three date properties fetch through FlowManager. The bind methods
 * fill the insert, update and delete SQL from the query getters in the column order of
 * ALL_COLUMN_PROPERTIES, and they write only the ids of the linked Group and Challenge.
 * loadFromCursor reverses this and runs one extra query for each present link to rebuild those
 * objects. DailyChallengeLog rows point at these rows by id, which is the only key.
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

public final class DailyChallenge_Table extends ModelAdapter<DailyChallenge> {
  public static final Property<Long> id =
      new Property<Long>(DailyChallenge.class, "id");

  public static final Property<Long> group_id =
      new Property<Long>(DailyChallenge.class, "group_id");

  public static final Property<Long> challenge_id =
      new Property<Long>(DailyChallenge.class, "challenge_id");

  /**
   * The getter cannot reach the instance converter from a static field. It asks FlowManager for
   * the adapter registered for the model class and casts it, which relies on that adapter being a
   * DailyChallenge_Table.
   */
  public static final TypeConvertedProperty<Long, Date> date =
      new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "date", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallenge_Table adapter = (DailyChallenge_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final Property<Integer> countAccepted =
      new Property<Integer>(DailyChallenge.class, "countAccepted");

  public static final Property<Integer> countCompleted =
      new Property<Integer>(DailyChallenge.class, "countCompleted");

  public static final TypeConvertedProperty<Long, Date> dateCreated =
      new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "dateCreated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallenge_Table adapter = (DailyChallenge_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  public static final TypeConvertedProperty<Long, Date> lastUpdated =
      new TypeConvertedProperty<Long, Date>(DailyChallenge.class, "lastUpdated", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          DailyChallenge_Table adapter = (DailyChallenge_Table) FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  /**
   * The order matches the column list of the insert SQL and bind positions 1 to 8. A new column
   * must be added to this array, the SQL strings, the bind methods and loadFromCursor together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,group_id,challenge_id,date,countAccepted,countCompleted,dateCreated,lastUpdated};

  /**
   * One converter taken from the holder for Date serves date, dateCreated and lastUpdated. Every
   * Date column is therefore stored in the same Long form.
   */
  private final DateConverter global_typeConverterDateConverter;

  public DailyChallenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<DailyChallenge> getModelClass() {
    return DailyChallenge.class;
  }

  @Override
  public final DailyChallenge newInstance() {
    return new DailyChallenge();
  }

  /**
   * REPLACE matches the UPDATE OR REPLACE SQL. An update that clashes with a unique constraint
   * deletes the clashing row instead of failing.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so "countAccepted" and "`countAccepted`" both
   * return countAccepted. Any other name throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String name) {
    switch(QueryBuilder.quoteIfNeeded(name)) {
      case "`id`":
        return id;
      case "`group_id`":
        return group_id;
      case "`challenge_id`":
        return challenge_id;
      case "`date`":
        return date;
      case "`countAccepted`":
        return countAccepted;
      case "`countCompleted`":
        return countCompleted;
      case "`dateCreated`":
        return dateCreated;
      case "`lastUpdated`":
        return lastUpdated;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties( ) {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * The two links are handled separately. For example, a model with a Group but no Challenge gets
   * group_id set and challenge_id NULL. The counts are written exactly as held, with no check on
   * their range.
   */
  @Override
  public final void bindToInsertValues(ContentValues values,  DailyChallenge model) {
    values.put("`id`", model.id);
    if (model.group != null) {
      values.put("`group_id`", model.group.id);
    } else {
      values.putNull("`group_id`");
    }
    if (model.challenge != null) {
      values.put("`challenge_id`", model.challenge.id);
    } else {
      values.putNull("`challenge_id`");
    }
    values.put("`date`", model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    values.put("`countAccepted`", model.countAccepted);
    values.put("`countCompleted`", model.countCompleted);
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  /**
   * Every position is offset by start. Start 0 fills placeholders 1 to 8 of the insert SQL, and
   * start 8 fills 9 to 16, which lets this row follow other bound values.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,  DailyChallenge model, int start) {
    statement.bindLong(1 + start, model.id);
    if (model.group != null) {
      statement.bindLong(2 + start, model.group.id);
    } else {
      statement.bindNull(2 + start);
    }
    if (model.challenge != null) {
      statement.bindLong(3 + start, model.challenge.id);
    } else {
      statement.bindNull(3 + start);
    }
    statement.bindNumberOrNull(4 + start, model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    statement.bindLong(5 + start, model.countAccepted);
    statement.bindLong(6 + start, model.countCompleted);
    statement.bindNumberOrNull(7 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(8 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  /**
   * Placeholders 1 to 8 are the SET list and 9 is the WHERE id. The model's id both selects the
   * row and is rewritten into it, so the id cannot be changed through this statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,  DailyChallenge model) {
    statement.bindLong(1, model.id);
    if (model.group != null) {
      statement.bindLong(2, model.group.id);
    } else {
      statement.bindNull(2);
    }
    if (model.challenge != null) {
      statement.bindLong(3, model.challenge.id);
    } else {
      statement.bindNull(3);
    }
    statement.bindNumberOrNull(4, model.date != null ? global_typeConverterDateConverter.getDBValue(model.date) : null);
    statement.bindLong(5, model.countAccepted);
    statement.bindLong(6, model.countCompleted);
    statement.bindNumberOrNull(7, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(8, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    statement.bindLong(9, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,  DailyChallenge model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Both referenced table names come from FlowManager when the query is built, so Group and
   * Challenge must be known to it. NO ACTION means changes to those rows make no cascading change
   * here.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `DailyChallenge`(`id` INTEGER, `group_id` INTEGER, `challenge_id` INTEGER, `date` TEXT, `countAccepted` INTEGER, `countCompleted` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`group_id`) REFERENCES " + FlowManager.getTableName(Group.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`challenge_id`) REFERENCES " + FlowManager.getTableName(Challenge.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);" ;
  }

  /**
   * Columns are found by name. A missing or NULL column never throws: id and the two counts take
   * the cursor's default, the links become null, and dates pass null through the converter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor,  DailyChallenge model) {
    model.id = cursor.getLongOrDefault("id");
    // A present group_id triggers a separate select for the Group, and challenge_id does the same
    // for the Challenge below. Loading one row can thus cost two extra queries. querySingle gives
    // null when no row has that id, so a dangling key reads as a missing link.
    int index_group = cursor.getColumnIndex("group_id");
    if(index_group != -1 && !cursor.isNull(index_group)) {
      model.group = SQLite.select()
      .from(Group.class)
      .where(Group_Table.id.eq(cursor.getLong(index_group)))
      .querySingle();
    } else {
      model.group = null;
    }
    int index_challenge = cursor.getColumnIndex("challenge_id");
    if(index_challenge != -1 && !cursor.isNull(index_challenge)) {
      model.challenge = SQLite.select()
      .from(Challenge.class)
      .where(Challenge_Table.id.eq(cursor.getLong(index_challenge)))
      .querySingle();
    } else {
      model.challenge = null;
    }
    int index_date = cursor.getColumnIndex("date");
    if(index_date != -1 && !cursor.isNull(index_date)) {
      model.date = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_date));
    } else {
      model.date = global_typeConverterDateConverter.getModelValue((Long) null);
    }
    // The count fields use the cursor's default when the column is missing or NULL, so a NULL
    // count reads as that default rather than an error.
    model.countAccepted = cursor.getIntOrDefault("countAccepted");
    model.countCompleted = cursor.getIntOrDefault("countCompleted");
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
  }

  /**
   * Runs a count query filtered by the primary-key clause on the given connection. The result is
   * true when a row with the model's id is stored.
   */
  @Override
  public final boolean exists(DailyChallenge model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(DailyChallenge.class)
    .where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  /**
   * The clause compares id only, so any model with the same id matches the same row, whatever its
   * other fields hold.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyChallenge model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // A plain INSERT without a conflict clause, so an id that is already stored makes the insert
    // fail on the primary key.
    return "INSERT INTO `DailyChallenge`(`id`,`group_id`,`challenge_id`,`date`,`countAccepted`,`countCompleted`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyChallenge` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyChallenge`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `DailyChallenge` SET `id`=?,`group_id`=?,`challenge_id`=?,`date`=?,`countAccepted`=?,`countCompleted`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }
}
