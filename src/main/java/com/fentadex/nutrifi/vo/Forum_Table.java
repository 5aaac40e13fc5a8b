/*
 * Maps Forum objects to the SQLite table Forum through DBFlow's ModelAdapter. Static properties
 * describe the seven columns, the bind methods copy a model into statements or ContentValues, and
 * loadFromCursor copies a row back. One DateConverter, taken from the DatabaseHolder at
 * construction, converts both date columns. The column order is shared by ALL_COLUMN_PROPERTIES,
 * the bind positions and the SQL strings, so a change to one must be made to all.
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

public final class Forum_Table extends ModelAdapter<Forum> {
  /**
   * Primary Key
  */
  public static final Property<Long> id = new Property<Long>(Forum.class, "id");

  public static final Property<String> displayName = new Property<String>(Forum.class, "displayName");

  /**
   * Holds only the id of the related Category, not the Category itself; loadFromCursor turns it
   * back into an object with a separate query.
   */
  public static final Property<Long> category_id = new Property<Long>(Forum.class, "category_id");

  public static final Property<Boolean> isLive = new Property<Boolean>(Forum.class, "isLive");

  /**
   * The converter is not kept in this static property. Its getter looks up the registered
   * Forum_Table instance through FlowManager and returns that instance's DateConverter, so queries
   * using this property need that adapter to exist.
   */
  public static final TypeConvertedProperty<Long, java.util.Date> creationTime = new TypeConvertedProperty<Long, Date>(
  Forum.class, "creationTime"
  ,true
  , new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Forum_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
    }
  });

  public static final TypeConvertedProperty<Long, java.util.Date> lastUpdateTime = new TypeConvertedProperty<Long, Date>(
  Forum.class, "lastUpdateTime"
  ,true
  , new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      return ((Forum_Table)FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
    }
  });

  public static final Property<String> description = new Property<String>(Forum.class, "description");

  /**
   * The order must match bind positions 1 to 7 and the column list of the insert query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,category_id,isLive,creationTime,lastUpdateTime,description};

  /**
   * Shared by every bind and load method and by the getters of the static date properties.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Forum_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Casts whatever converter the holder registered for Date; if it is not a DateConverter,
    // construction fails with ClassCastException.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Forum> getModelClass() {
    return Forum.class;
  }

  @Override
  public final Forum newInstance() {
    return new Forum();
  }

  /**
   * REPLACE matches the UPDATE OR REPLACE statement: on a uniqueness conflict SQLite deletes the
   * clashing row and writes this one.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so 'displayName' and '`displayName`' both
    // become '`displayName`' and return the same property. Any other name, including another
    // table's column, reaches the default and throws.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch(quotedName) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`category_id`": {
        return category_id;
      }
      case "`isLive`": {
        return isLive;
      }
      case "`creationTime`": {
        return creationTime;
      }
      case "`lastUpdateTime`": {
        return lastUpdateTime;
      }
      case "`description`": {
        return description;
      }
      default:
      throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are backtick-quoted column names; a null category or date becomes SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Forum model) {
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    if (model.category != null) {
      values.put("`category_id`", model.category.id);
    } else {
      values.putNull("`category_id`");
    }
    // Booleans go in as 1 or 0, and loadFromCursor reads them back with getBoolean.
    values.put("`isLive`", model.isLive ? 1 : 0);
    // getDBValue turns the Date into the Long side of the TypeConvertedProperty; a null Date skips
    // the converter.
    values.put("`creationTime`", model.creationTime != null ? global_typeConverterDateConverter.getDBValue(model.creationTime) : null);
    values.put("`lastUpdateTime`", model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    values.put("`description`", model.description);
  }

  /**
   * start shifts every position so these seven values can follow other parameters in one
   * statement. With start 0 they fill positions 1 to 7 of getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Forum model, int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.displayName);
    if (model.category != null) {
      statement.bindLong(3 + start, model.category.id);
    } else {
      statement.bindNull(3 + start);
    }
    statement.bindLong(4 + start, model.isLive ? 1L : 0L);
    statement.bindNumberOrNull(5 + start, model.creationTime != null ? global_typeConverterDateConverter.getDBValue(model.creationTime) : null);
    statement.bindNumberOrNull(6 + start, model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    statement.bindStringOrNull(7 + start, model.description);
  }

  /**
   * Positions 1 to 7 fill the SET list and position 8 the WHERE id, and both receive model.id. So
   * a Forum with id 42 rewrites the row whose id is 42, and once a model's id changes its old row
   * is no longer matched.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Forum model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    if (model.category != null) {
      statement.bindLong(3, model.category.id);
    } else {
      statement.bindNull(3);
    }
    statement.bindLong(4, model.isLive ? 1L : 0L);
    statement.bindNumberOrNull(5, model.creationTime != null ? global_typeConverterDateConverter.getDBValue(model.creationTime) : null);
    statement.bindNumberOrNull(6, model.lastUpdateTime != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdateTime) : null);
    statement.bindStringOrNull(7, model.description);
    statement.bindLong(8, model.id);
  }

  /**
   * Binds the single placeholder of getDeleteStatementQuery, so rows are deleted by id alone.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Forum model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final String getCreationQuery() {
    // The referenced Category table name is resolved through FlowManager each time this query is
    // built. NO ACTION means no cascade: Category updates or deletes never change Forum rows.
    return "CREATE TABLE IF NOT EXISTS `Forum`(`id` INTEGER, `displayName` TEXT, `category_id` INTEGER, `isLive` INTEGER, `creationTime` TEXT, `lastUpdateTime` TEXT, `description` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`category_id`) REFERENCES " + FlowManager.getTableName(Category.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Forum model) {
    // The OrDefault reads fall back to a default when the column is missing from the cursor or is
    // NULL, so partial projections still load.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    int index_category = cursor.getColumnIndex("category_id");
    // A missing or NULL category_id leaves category null. Otherwise a separate query fetches the
    // Category by that id, which costs one extra query per loaded row, and leaves category null
    // when no Category matches.
    if (index_category != -1 && !cursor.isNull(index_category)) {
      model.category = SQLite.select().from(Category.class).where().and(Category_Table.id.eq(cursor.getLong(index_category))).querySingle();
    } else {
      model.category = null;
    }

    int index_isLive = cursor.getColumnIndex("isLive");
    // A missing or NULL isLive column reads as false.
    if (index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else {
      model.isLive = false;
    }

    int index_creationTime = cursor.getColumnIndex("creationTime");
    if (index_creationTime != -1 && !cursor.isNull(index_creationTime)) {
      model.creationTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_creationTime));
    } else {
      // A NULL or missing date is handed to the converter as null rather than assigned directly,
      // so the converter decides the empty value.
      model.creationTime = global_typeConverterDateConverter.getModelValue(null);
    }

    int index_lastUpdateTime = cursor.getColumnIndex("lastUpdateTime");
    if (index_lastUpdateTime != -1 && !cursor.isNull(index_lastUpdateTime)) {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdateTime));
    } else {
      model.lastUpdateTime = global_typeConverterDateConverter.getModelValue(null);
    }

    model.description = cursor.getStringOrDefault("description");
  }

  @Override
  public final boolean exists(Forum model, DatabaseWrapper wrapper) {
    // Runs a count query limited by getPrimaryConditionClause on the given wrapper. Only id is
    // compared, so a row whose other fields differ still counts as existing.
    return SQLite.selectCountOf().from(Forum.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Forum model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Forum`(`id`,`displayName`,`category_id`,`isLive`,`creationTime`,`lastUpdateTime`,`description`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Forum` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Forum`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Uses the same column order as the insert query, with id repeated for the WHERE clause that
    // bindToUpdateStatement binds at position 8.
    return "UPDATE OR REPLACE `Forum` SET `id`=?,`displayName`=?,`category_id`=?,`isLive`=?,`creationTime`=?,`lastUpdateTime`=?,`description`=? WHERE `id`=?";
  }
}
