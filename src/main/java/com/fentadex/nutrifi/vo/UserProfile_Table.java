/*
 * Maps UserProfile objects to and from rows of the SQLite table `UserProfile` for the DBFlow
 * library, with `id` as the primary key and fourteen other columns. The static properties name
 * each column for building queries. The binding methods copy model fields into statement
 * placeholders or ContentValues, in the same column order as the SQL strings near the end, and
 * loadFromCursor copies a row back into a model. Only the date of birth needs conversion: it goes
 * through the DateConverter that the constructor takes from the DatabaseHolder. Updates use
 * REPLACE on conflict, which matches the UPDATE OR REPLACE query.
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

/**
 * This is generated code. Please do not modify.
 */
public final class UserProfile_Table extends ModelAdapter<UserProfile> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<>(UserProfile.class, "id");

  public static final Property<String> doctorType = new Property<>(UserProfile.class, "doctorType");

  public static final Property<String> displayName = new Property<>(UserProfile.class, "displayName");

  public static final Property<String> firstName = new Property<>(UserProfile.class, "firstName");

  public static final Property<String> middleInital = new Property<>(UserProfile.class, "middleInital");

  public static final Property<String> lastName = new Property<>(UserProfile.class, "lastName");

  public static final Property<String> handle = new Property<>(UserProfile.class, "handle");

  /**
   * Date of birth is the one column whose model type differs from its stored type: a query on it
   * turns a Date into a Long through the converter looked up below.
   */
  public static final TypeConvertedProperty<Long, Date> dob = new TypeConvertedProperty<Long, Date>(UserProfile.class, "dob", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> table) {
        // The converter is not held statically. Each lookup asks FlowManager for the adapter
        // registered for the table and reads that instance's field, so the cast fails if that
        // adapter is not a UserProfile_Table.
        return ((UserProfile_Table)FlowManager.getInstanceAdapter(table)).global_typeConverterDateConverter;
      }
    });

  public static final Property<String> dobShare = new Property<>(UserProfile.class, "dobShare");

  public static final Property<String> gender = new Property<>(UserProfile.class, "gender");

  public static final Property<String> genderShare = new Property<>(UserProfile.class, "genderShare");

  public static final Property<String> profilePictureShare = new Property<>(UserProfile.class, "profilePictureShare");

  public static final Property<String> personalWebsiteUrl = new Property<>(UserProfile.class, "personalWebsiteUrl");

  public static final Property<String> personalWebsiteUrlShare = new Property<>(UserProfile.class, "personalWebsiteUrlShare");

  public static final Property<String> aboutMe = new Property<>(UserProfile.class, "aboutMe");

  /**
   * The order here matches the column order of the insert and update queries and the placeholder
   * indexes used by the bind methods; keep all of them aligned when adding a column.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,doctorType,displayName,firstName,middleInital,lastName,handle,dob,dobShare,gender,genderShare,profilePictureShare,personalWebsiteUrl,personalWebsiteUrlShare,aboutMe};

  /**
   * Set once in the constructor and shared by every dob conversion in this class, including the
   * static dob property through the getter above.
   */
  private final DateConverter global_typeConverterDateConverter;

  public UserProfile_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    TypeConverter cls;
    // Whatever converter the holder registered for Date is cast to DateConverter, so a different
    // converter class registered for Date would throw ClassCastException here.
    cls = holder.getTypeConverterForClass(Date.class);
    global_typeConverterDateConverter = (DateConverter)cls;
  }

  @Override
  public final Class<UserProfile> getModelClass() {
    return UserProfile.class;
  }

  @Override
  public final UserProfile newInstance() {
    return new UserProfile();
  }

  /**
   * REPLACE means an update that hits a constraint conflict replaces the clashing row, as the
   * UPDATE OR REPLACE text of getUpdateStatementQuery also states.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded wraps a bare name in backticks, so both "firstName" and "`firstName`" reach
    // the same case. The match is case-sensitive.
    final String quotedName = QueryBuilder.quoteIfNeeded(name);
    switch (quotedName) {
      case "`id`": {
        return id;
      }
      case "`doctorType`": {
        return doctorType;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`middleInital`": {
        return middleInital;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`handle`": {
        return handle;
      }
      case "`dob`": {
        return dob;
      }
      case "`dobShare`": {
        return dobShare;
      }
      case "`gender`": {
        return gender;
      }
      case "`genderShare`": {
        return genderShare;
      }
      case "`profilePictureShare`": {
        return profilePictureShare;
      }
      case "`personalWebsiteUrl`": {
        return personalWebsiteUrl;
      }
      case "`personalWebsiteUrlShare`": {
        return personalWebsiteUrlShare;
      }
      case "`aboutMe`": {
        return aboutMe;
      }
      // Any name that is not one of the fifteen columns, including a column of another table, ends
      // here with an exception rather than a null return.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys carry backticks so they match the quoted column names of the table; a null field is
   * stored as SQL NULL.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, UserProfile model) {
    values.put("`id`", model.id);
    values.put("`doctorType`", model.doctorType != null ? model.doctorType : null);
    values.put("`displayName`", model.displayName != null ? model.displayName : null);
    values.put("`firstName`", model.firstName != null ? model.firstName : null);
    values.put("`middleInital`", model.middleInital != null ? model.middleInital : null);
    values.put("`lastName`", model.lastName != null ? model.lastName : null);
    values.put("`handle`", model.handle != null ? model.handle : null);
    // A non-null Date is stored as the Long that the converter's getDBValue returns; a null dob is
    // put as null without calling the converter.
    values.put("`dob`", model.dob != null ? global_typeConverterDateConverter.getDBValue(model.dob) : null);
    values.put("`dobShare`", model.dobShare != null ? model.dobShare : null);
    values.put("`gender`", model.gender != null ? model.gender : null);
    values.put("`genderShare`", model.genderShare != null ? model.genderShare : null);
    values.put("`profilePictureShare`", model.profilePictureShare != null ? model.profilePictureShare : null);
    values.put("`personalWebsiteUrl`", model.personalWebsiteUrl != null ? model.personalWebsiteUrl : null);
    values.put("`personalWebsiteUrlShare`", model.personalWebsiteUrlShare != null ? model.personalWebsiteUrlShare : null);
    values.put("`aboutMe`", model.aboutMe != null ? model.aboutMe : null);
  }

  /**
   * start shifts every index so these fifteen values can follow earlier placeholders; with start
   * 0, id goes to placeholder 1 and aboutMe to 15, matching getCompiledStatementQuery.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserProfile model,
      int start) {
    // id is bound with bindLong and never as null, so every inserted row carries an explicit key
    // value.
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.doctorType != null ? model.doctorType : null);
    statement.bindStringOrNull(3 + start, model.displayName != null ? model.displayName : null);
    statement.bindStringOrNull(4 + start, model.firstName != null ? model.firstName : null);
    statement.bindStringOrNull(5 + start, model.middleInital != null ? model.middleInital : null);
    statement.bindStringOrNull(6 + start, model.lastName != null ? model.lastName : null);
    statement.bindStringOrNull(7 + start, model.handle != null ? model.handle : null);
    statement.bindNumberOrNull(8 + start, model.dob != null ? global_typeConverterDateConverter.getDBValue(model.dob) : null);
    statement.bindStringOrNull(9 + start, model.dobShare != null ? model.dobShare : null);
    statement.bindStringOrNull(10 + start, model.gender != null ? model.gender : null);
    statement.bindStringOrNull(11 + start, model.genderShare != null ? model.genderShare : null);
    statement.bindStringOrNull(12 + start, model.profilePictureShare != null ? model.profilePictureShare : null);
    statement.bindStringOrNull(13 + start, model.personalWebsiteUrl != null ? model.personalWebsiteUrl : null);
    statement.bindStringOrNull(14 + start, model.personalWebsiteUrlShare != null ? model.personalWebsiteUrlShare : null);
    statement.bindStringOrNull(15 + start, model.aboutMe != null ? model.aboutMe : null);
  }

  /**
   * The update query has sixteen placeholders, fifteen in SET and one in WHERE, so id is bound
   * twice.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserProfile model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.doctorType != null ? model.doctorType : null);
    statement.bindStringOrNull(3, model.displayName != null ? model.displayName : null);
    statement.bindStringOrNull(4, model.firstName != null ? model.firstName : null);
    statement.bindStringOrNull(5, model.middleInital != null ? model.middleInital : null);
    statement.bindStringOrNull(6, model.lastName != null ? model.lastName : null);
    statement.bindStringOrNull(7, model.handle != null ? model.handle : null);
    statement.bindNumberOrNull(8, model.dob != null ? global_typeConverterDateConverter.getDBValue(model.dob) : null);
    statement.bindStringOrNull(9, model.dobShare != null ? model.dobShare : null);
    statement.bindStringOrNull(10, model.gender != null ? model.gender : null);
    statement.bindStringOrNull(11, model.genderShare != null ? model.genderShare : null);
    statement.bindStringOrNull(12, model.profilePictureShare != null ? model.profilePictureShare : null);
    statement.bindStringOrNull(13, model.personalWebsiteUrl != null ? model.personalWebsiteUrl : null);
    statement.bindStringOrNull(14, model.personalWebsiteUrlShare != null ? model.personalWebsiteUrlShare : null);
    statement.bindStringOrNull(15, model.aboutMe != null ? model.aboutMe : null);
    // This second id fills WHERE `id`=?, so the row updated is the one whose key equals the
    // model's id, and SET writes that same id back.
    statement.bindLong(16, model.id);
  }

  /**
   * Only the key is bound; it fills the single placeholder of getDeleteStatementQuery.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserProfile model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Columns are read by name, so the cursor's column order does not matter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, UserProfile model) {
    model.id = cursor.getLongOrDefault("id");
    model.doctorType = cursor.getStringOrDefault("doctorType");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.middleInital = cursor.getStringOrDefault("middleInital");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.handle = cursor.getStringOrDefault("handle");
    // getColumnIndex returns -1 when the cursor lacks the column; that case and a SQL NULL both
    // take the else branch.
    int index_dob = cursor.getColumnIndex("dob");
    if (index_dob != -1 && !cursor.isNull(index_dob)) {
      model.dob = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dob));
    } else {
      // The converter is still called with null, so the value dob gets in this case is decided by
      // DateConverter, not here.
      model.dob = global_typeConverterDateConverter.getModelValue(null);
    }
    model.dobShare = cursor.getStringOrDefault("dobShare");
    model.gender = cursor.getStringOrDefault("gender");
    model.genderShare = cursor.getStringOrDefault("genderShare");
    model.profilePictureShare = cursor.getStringOrDefault("profilePictureShare");
    model.personalWebsiteUrl = cursor.getStringOrDefault("personalWebsiteUrl");
    model.personalWebsiteUrlShare = cursor.getStringOrDefault("personalWebsiteUrlShare");
    model.aboutMe = cursor.getStringOrDefault("aboutMe");
  }

  /**
   * Counts the rows whose id equals the model's id and reports whether that count query has data.
   */
  @Override
  public final boolean exists(UserProfile model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(UserProfile.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause holds the single condition `id` = model.id and is used by exists above.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(UserProfile model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The fifteen placeholders follow the order of ALL_COLUMN_PROPERTIES and are filled by
    // bindToInsertStatement from index 1 + start.
    return "INSERT INTO `UserProfile`(`id`,`doctorType`,`displayName`,`firstName`,`middleInital`,`lastName`,`handle`,`dob`,`dobShare`,`gender`,`genderShare`,`profilePictureShare`,`personalWebsiteUrl`,`personalWebsiteUrlShare`,`aboutMe`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run without error on a database that already has the table, and it
    // leaves that table's columns unchanged.
    return "CREATE TABLE IF NOT EXISTS `UserProfile`(`id` INTEGER, `doctorType` TEXT, `displayName` TEXT, `firstName` TEXT, `middleInital` TEXT, `lastName` TEXT, `handle` TEXT, `dob` TEXT, `dobShare` TEXT, `gender` TEXT, `genderShare` TEXT, `profilePictureShare` TEXT, `personalWebsiteUrl` TEXT, `personalWebsiteUrlShare` TEXT, `aboutMe` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserProfile` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`UserProfile`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears in both SET and WHERE, which gives the sixteen placeholders that
    // bindToUpdateStatement binds.
    return "UPDATE OR REPLACE `UserProfile` SET `id`=?,`doctorType`=?,`displayName`=?,`firstName`=?,`middleInital`=?,`lastName`=?,`handle`=?,`dob`=?,`dobShare`=?,`gender`=?,`genderShare`=?,`profilePictureShare`=?,`personalWebsiteUrl`=?,`personalWebsiteUrlShare`=?,`aboutMe`=? WHERE `id`=?";
  }
}
