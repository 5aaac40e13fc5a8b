/*
 * Maps UserUploadedMedia objects to rows of the UserUploadedMedia SQLite table through DBFlow's
 * ModelAdapter contract. Static Property objects name each column for query building. Instance
 * methods bind model fields into insert, update and delete statements and copy cursor columns back
 * into a model. The zipped, dateCreated and lastUpdated columns pass through Boolean and Date
 * converters held by the adapter instance, which the static properties reach by looking the
 * adapter up in FlowManager. Bind positions must stay in step with the column lists in the query
 * strings at the bottom.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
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

public final class UserUploadedMedia_Table extends ModelAdapter<UserUploadedMedia> {

  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<>(UserUploadedMedia.class, "id");

  public static final Property<String> displayName = new Property<>(UserUploadedMedia.class, "displayName");

  public static final Property<String> name = new Property<>(UserUploadedMedia.class, "name");

  public static final Property<String> path = new Property<>(UserUploadedMedia.class, "path");

  public static final Property<String> mobilePath = new Property<>(UserUploadedMedia.class, "mobilePath");

  public static final Property<String> extention = new Property<>(UserUploadedMedia.class, "extention");

  public static final Property<String> contentType = new Property<>(UserUploadedMedia.class, "contentType");

  /**
   * zipped is exposed as Boolean but handled as Integer in queries. The converters are instance
   * fields set in the constructor, not statics, so the getter reads them from the adapter instance
   * FlowManager returns for the model class.
   */
  public static final TypeConvertedProperty<Integer, Boolean> zipped = new TypeConvertedProperty<Integer, Boolean>(UserUploadedMedia.class, "zipped", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterBooleanConverter;
      }
    });

  public static final Property<Integer> attachmentType = new Property<>(UserUploadedMedia.class, "attachmentType");

  /**
   * dateCreated is a Date in the model and a Long in queries, found through the same lookup as
   * zipped but using the shared date converter.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(UserUploadedMedia.class, "dateCreated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(UserUploadedMedia.class, "lastUpdated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(
          Class<?> modelClass) {
        return ((UserUploadedMedia_Table) FlowManager.getInstanceAdapter(modelClass)).global_typeConverterDateConverter;
      }
    });

  /**
   * Same order as the column lists in the insert and creation queries and the 1-based bind
   * positions below.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,name,path,mobilePath,extention,contentType,zipped,attachmentType,dateCreated,lastUpdated};

  private final DateConverter global_typeConverterDateConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  /**
   * Both converters come from the holder's registry, keyed by model type. The casts require that
   * registry to return a DateConverter for Date and a BooleanConverter for Boolean; anything else
   * throws ClassCastException when the adapter is built.
   */
  public UserUploadedMedia_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter)holder.getTypeConverterForClass(Date.class);
    global_typeConverterBooleanConverter = (BooleanConverter)holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<UserUploadedMedia> getModelClass() {
    return UserUploadedMedia.class;
  }

  @Override
  public final UserUploadedMedia newInstance() {
    return new UserUploadedMedia();
  }

  /**
   * Matches the UPDATE OR REPLACE in getUpdateStatementQuery, so an update that hits a constraint
   * conflict replaces the conflicting row instead of failing.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backquotes the name before matching, so both "id" and "`id`" resolve to the id property.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`name`": {
        return name;
      }
      case "`path`": {
        return path;
      }
      case "`mobilePath`": {
        return mobilePath;
      }
      case "`extention`": {
        return extention;
      }
      case "`contentType`": {
        return contentType;
      }
      case "`zipped`": {
        return zipped;
      }
      case "`attachmentType`": {
        return attachmentType;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      default: {
        // Unknown names throw rather than return null, so a caller passing another table's column
        // fails at once.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are backquoted column names. A null zipped or date field is stored as SQL null without
   * calling a converter, so the converters here only ever receive non-null values.
   */
  @Override
  public final void bindToInsertValues(
      ContentValues values,
      UserUploadedMedia model) {
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    values.put("`name`", model.name);
    values.put("`path`", model.path);
    values.put("`mobilePath`", model.mobilePath);
    values.put("`extention`", model.extention);
    values.put("`contentType`", model.contentType);
    values.put("`zipped`", model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    values.put("`attachmentType`", model.attachmentType);
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  /**
   * Positions are shifted by start so the eleven values can follow start placeholders already in
   * use. With start 0, id goes to placeholder 1 and lastUpdated to 11, matching
   * getCompiledStatementQuery. id and attachmentType go through bindLong, while the other columns
   * use the null-aware bind calls.
   */
  @Override
  public final void bindToInsertStatement(
      DatabaseStatement walStatement,
      UserUploadedMedia model, int start) {
    walStatement.bindLong(1 + start, model.id);
    walStatement.bindStringOrNull(2 + start, model.displayName);
    walStatement.bindStringOrNull(3 + start, model.name);
    walStatement.bindStringOrNull(4 + start, model.path);
    walStatement.bindStringOrNull(5 + start, model.mobilePath);
    walStatement.bindStringOrNull(6 + start, model.extention);
    walStatement.bindStringOrNull(7 + start, model.contentType);
    walStatement.bindNumberOrNull(8 + start, model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    walStatement.bindLong(9 + start, model.attachmentType);
    walStatement.bindNumberOrNull(10 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    walStatement.bindNumberOrNull(11 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
  }

  @Override
  public final void bindToUpdateStatement(
      DatabaseStatement walStatement,
      UserUploadedMedia model) {
    // Placeholders 1 to 11 fill the SET list of getUpdateStatementQuery and placeholder 12 is its
    // WHERE id, so id is bound twice. Reordering the SET list means renumbering every bind here.
    walStatement.bindLong(1, model.id);
    walStatement.bindStringOrNull(2, model.displayName);
    walStatement.bindStringOrNull(3, model.name);
    walStatement.bindStringOrNull(4, model.path);
    walStatement.bindStringOrNull(5, model.mobilePath);
    walStatement.bindStringOrNull(6, model.extention);
    walStatement.bindStringOrNull(7, model.contentType);
    walStatement.bindNumberOrNull(8, model.zipped != null ? global_typeConverterBooleanConverter.getDBValue(model.zipped) : null);
    walStatement.bindLong(9, model.attachmentType);
    walStatement.bindNumberOrNull(10, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    walStatement.bindNumberOrNull(11, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    walStatement.bindLong(12, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement walStatement,
      UserUploadedMedia model) {
    // Fills the single id placeholder of getDeleteStatementQuery.
    walStatement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor flowCursor,
      UserUploadedMedia model) {
    // Columns are read by name, so their order in the cursor does not matter. The OrDefault
    // getters cover columns that are absent or null.
    model.id = flowCursor.getLongOrDefault("id");
    model.displayName = flowCursor.getStringOrDefault("displayName");
    model.name = flowCursor.getStringOrDefault("name");
    model.path = flowCursor.getStringOrDefault("path");
    model.mobilePath = flowCursor.getStringOrDefault("mobilePath");
    model.extention = flowCursor.getStringOrDefault("extention");
    model.contentType = flowCursor.getStringOrDefault("contentType");
    // getColumnIndex gives -1 when the cursor lacks the column, as with a projection that selected
    // only some columns. Checking it before isNull avoids reading index -1.
    int index_zipped = flowCursor.getColumnIndex("zipped");
    if(index_zipped != -1 && !flowCursor.isNull(index_zipped)) {
      model.zipped = global_typeConverterBooleanConverter.getModelValue(flowCursor.getInt(index_zipped));
    } else {
      // A missing or null column still goes through the converter, with null, so the model value
      // in that case is whatever the converter returns for null.
      model.zipped = global_typeConverterBooleanConverter.getModelValue(null);
    }
    model.attachmentType = flowCursor.getIntOrDefault("attachmentType");
    int index_dateCreated = flowCursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !flowCursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(flowCursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    int index_lastUpdated = flowCursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !flowCursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(flowCursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
  }

  @Override
  public final boolean exists(UserUploadedMedia model,
      DatabaseWrapper databaseWrapper) {
    // Tests existence with a count query restricted by getPrimaryConditionClause, so only the id
    // takes part in the match.
    return SQLite.selectCountOf()
    .from(UserUploadedMedia.class)
    .where(getPrimaryConditionClause(model))
    .hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(UserUploadedMedia model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only the id comparison, because id is the sole primary key column in the creation query.
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Eleven placeholders in the same order as bindToInsertStatement with start 0.
    return "INSERT INTO `UserUploadedMedia`(`id`,`displayName`,`name`,`path`,`mobilePath`,`extention`,`contentType`,`zipped`,`attachmentType`,`dateCreated`,`lastUpdated`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes this a no-op when the table already exists, so editing the column list
    // here does not alter an existing table.
    return "CREATE TABLE IF NOT EXISTS `UserUploadedMedia`(`id` INTEGER, `displayName` TEXT, `name` TEXT, `path` TEXT, `mobilePath` TEXT, `extention` TEXT, `contentType` TEXT, `zipped` INTEGER, `attachmentType` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserUploadedMedia` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    // Returned with backquotes, as the name appears in the queries above.
    return "`UserUploadedMedia`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `UserUploadedMedia` SET `id`=?,`displayName`=?,`name`=?,`path`=?,`mobilePath`=?,`extention`=?,`contentType`=?,`zipped`=?,`attachmentType`=?,`dateCreated`=?,`lastUpdated`=? WHERE `id`=?";
  }
}
