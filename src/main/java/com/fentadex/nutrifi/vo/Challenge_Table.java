/*
 * Maps Challenge objects to the `Challenge` table through DBFlow, using twelve column properties,
 * bind methods for ContentValues and prepared statements, a cursor loader and the matching SQL
 * strings. Ten columns are plain values. dateCreated and lastUpdated are java.util.Date fields
 * stored through a DateConverter that the constructor takes from the DatabaseHolder. The two
 * static date properties reach that converter by asking FlowManager for the registered adapter of
 * the model class, so they need a Challenge_Table instance to be registered. Every bind method
 * must keep the column order of the INSERT and UPDATE strings, and rows are identified by id only.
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

public final class Challenge_Table extends ModelAdapter<Challenge> {
  /**
   * Primary Key
   **/
  public static final Property<Long> id = new Property<Long>(Challenge.class, "id");

  public static final Property<Integer> type = new Property<Integer>(Challenge.class, "type");

  public static final Property<String> name = new Property<String>(Challenge.class, "name");

  public static final Property<String> description = new Property<String>(Challenge.class, "description");

  public static final Property<Integer> category = new Property<Integer>(Challenge.class, "category");

  public static final Property<String> tags = new Property<String>(Challenge.class, "tags");

  public static final Property<Integer> complexity = new Property<Integer>(Challenge.class, "complexity");

  public static final Property<Long> minAge = new Property<Long>(Challenge.class, "minAge");

  public static final Property<Long> maxAge = new Property<Long>(Challenge.class, "maxAge");

  public static final Property<String> url = new Property<String>(Challenge.class, "url");

  /**
   * The getter looks up the registered Challenge_Table through FlowManager and returns its
   * converter field, so this static property uses the converter held by that instance.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(Challenge.class, "dateCreated", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Challenge_Table adapter = (Challenge_Table)FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  /**
   * Same lookup as dateCreated, so both date columns share one converter.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(Challenge.class, "lastUpdated", true,
  new TypeConvertedProperty.TypeConverterGetter() {
    @Override
    public TypeConverter getTypeConverter(Class<?> modelClass) {
      Challenge_Table adapter = (Challenge_Table)FlowManager.getInstanceAdapter(modelClass);
      return adapter.global_typeConverterDateConverter;
    }
  });

  /**
   * Twelve properties from id to lastUpdated, in the same order as the INSERT column list and the
   * bind positions.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,type,name,description,category,tags,complexity,minAge,maxAge,url,dateCreated,lastUpdated};

  /**
   * Assigned once in the constructor and used by every bind method and by loadFromCursor for both
   * date columns.
   */
  private final DateConverter global_typeConverterDateConverter;

  public Challenge_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // The cast requires the holder to return a DateConverter for Date; any other converter type
    // throws ClassCastException here.
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Challenge> getModelClass() {
    return Challenge.class;
  }

  @Override
  public final Challenge newInstance() {
    return new Challenge();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Pairs with the UPDATE OR REPLACE statement, so a conflicting row is replaced rather than the
    // update failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The cases hold backtick-quoted names, so the input is quoted first when needed, and an
    // unknown column throws.
    final String quoted = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`type`": {
        return type;
      }
      case "`name`": {
        return name;
      }
      case "`description`": {
        return description;
      }
      case "`category`": {
        return category;
      }
      case "`tags`": {
        return tags;
      }
      case "`complexity`": {
        return complexity;
      }
      case "`minAge`": {
        return minAge;
      }
      case "`maxAge`": {
        return maxAge;
      }
      case "`url`": {
        return url;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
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
  public final void bindToInsertValues(ContentValues values, Challenge model) {
    // type, category and complexity are ints and minAge and maxAge are longs, matching the generic
    // types of their properties.
    values.put("`id`", model.id);
    values.put("`type`", model.type);
    values.put("`name`", model.name);
    values.put("`description`", model.description);
    values.put("`category`", model.category);
    values.put("`tags`", model.tags);
    values.put("`complexity`", model.complexity);
    values.put("`minAge`", model.minAge);
    values.put("`maxAge`", model.maxAge);
    values.put("`url`", model.url);
    // A null Date is put as null; otherwise the converter produces its database value, the same
    // conversion the statement binds use.
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Challenge model,
      int start) {
    // Offsets by start, so with start 0 these fill placeholders 1 to 12 of the INSERT in column
    // order.
    statement.bindLong(start + 1, model.id);
    statement.bindLong(start + 2, model.type);
    statement.bindStringOrNull(start + 3, model.name);
    statement.bindStringOrNull(start + 4, model.description);
    statement.bindLong(start + 5, model.category);
    statement.bindStringOrNull(start + 6, model.tags);
    statement.bindLong(start + 7, model.complexity);
    statement.bindLong(start + 8, model.minAge);
    statement.bindLong(start + 9, model.maxAge);
    statement.bindStringOrNull(start + 10, model.url);
    // bindNumberOrNull writes SQL NULL for a missing date, so the column is left empty rather than
    // holding a converted value.
    statement.bindNumberOrNull(start + 11, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(start + 12, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Challenge model) {
    // Placeholders 1 to 12 fill the SET list in column order and 13 is the WHERE id, so adding a
    // column means moving that last index.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.type);
    statement.bindStringOrNull(3, model.name);
    statement.bindStringOrNull(4, model.description);
    statement.bindLong(5, model.category);
    statement.bindStringOrNull(6, model.tags);
    statement.bindLong(7, model.complexity);
    statement.bindLong(8, model.minAge);
    statement.bindLong(9, model.maxAge);
    statement.bindStringOrNull(10, model.url);
    statement.bindNumberOrNull(11, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(12, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    // Binds the id a second time for WHERE `id`=?, after the twelve SET values.
    statement.bindLong(13, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Challenge model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Challenge model) {
    // Plain columns are read by name, so the cursor's column order does not matter.
    model.id = cursor.getLongOrDefault("id");
    model.type = cursor.getIntOrDefault("type");
    model.name = cursor.getStringOrDefault("name");
    model.description = cursor.getStringOrDefault("description");
    model.category = cursor.getIntOrDefault("category");
    model.tags = cursor.getStringOrDefault("tags");
    model.complexity = cursor.getIntOrDefault("complexity");
    model.minAge = cursor.getLongOrDefault("minAge");
    model.maxAge = cursor.getLongOrDefault("maxAge");
    model.url = cursor.getStringOrDefault("url");
    // Dates are read by hand: index -1 means the cursor lacks the column and isNull catches a
    // stored NULL, and in either case the converter gets null instead of a long.
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if (index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      // The null goes through the converter rather than being assigned directly, so the converter
      // decides what a missing date becomes.
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    // Same handling as dateCreated.
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if (index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(Challenge model, DatabaseWrapper wrapper) {
    // True when a row with the model's id is present, using the same key clause as delete and
    // update.
    return SQLite.selectCountOf()
    .from(Challenge.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Challenge model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id forms the key, matching PRIMARY KEY(`id`) in the creation query.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Twelve placeholders, filled by bindToInsertStatement from start + 1 to start + 12.
    return "INSERT INTO `Challenge`(`id`,`type`,`name`,`description`,`category`,`tags`,`complexity`,`minAge`,`maxAge`,`url`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Challenge`(`id` INTEGER, `type` INTEGER, `name` TEXT, `description` TEXT, `category` INTEGER, `tags` TEXT, `complexity` INTEGER, `minAge` INTEGER, `maxAge` INTEGER, `url` TEXT, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Binds only the id, through bindToDeleteStatement.
    return "DELETE FROM `Challenge` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Challenge`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders: twelve SET values followed by the WHERE id, in the order
    // bindToUpdateStatement binds them.
    return "UPDATE OR REPLACE `Challenge` SET `id`=?,`type`=?,`name`=?,`description`=?,`category`=?,`tags`=?,`complexity`=?,`minAge`=?,`maxAge`=?,`url`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }
}
