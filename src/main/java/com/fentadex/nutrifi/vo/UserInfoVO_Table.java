/*
 * Maps UserInfoVO objects to and from rows of the `UserInfoVO` SQLite table, keyed by patientId,
 * as a DBFlow ModelAdapter. The static Property objects name each column for building typed
 * queries, and getProperty resolves a column name to one of them. The bind methods copy the
 * model's 37 fields, in one fixed column order, into ContentValues or into prepared statements
 * whose SQL comes from the query getters; loadFromCursor copies a result row back into a model.
 * The three Date fields pass through one DateConverter, which the constructor takes from the
 * DatabaseHolder and each adapter instance keeps. The static date properties reach that converter
 * at run time by fetching the registered adapter from FlowManager.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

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
 * This is generated code. Please do not modify
 */
public final class UserInfoVO_Table extends ModelAdapter<UserInfoVO> {

  /**
   * Primary Key
   */
  public static final Property<Long> patientId = new Property<Long>(UserInfoVO.class, "patientId");

  /**
   * Each Property here holds only the model class and a column name, and is used to build typed
   * conditions such as eq; in this class, row values are written and read by the bind and load
   * methods, not through these objects.
   */
  public static final Property<Long> userProfileId = new Property<Long>(UserInfoVO.class, "userProfileId");

  public static final Property<String> firstName = new Property<String>(UserInfoVO.class, "firstName");

  public static final Property<String> lastName = new Property<String>(UserInfoVO.class, "lastName");

  public static final Property<String> relationship = new Property<String>(UserInfoVO.class, "relationship");

  public static final Property<String> role = new Property<String>(UserInfoVO.class, "role");

  public static final Property<String> address = new Property<String>(UserInfoVO.class, "address");

  public static final Property<String> companyName = new Property<String>(UserInfoVO.class, "companyName");

  public static final Property<String> city = new Property<String>(UserInfoVO.class, "city");

  public static final Property<String> state = new Property<String>(UserInfoVO.class, "state");

  public static final Property<String> country = new Property<String>(UserInfoVO.class, "country");

  public static final Property<String> pinCode = new Property<String>(UserInfoVO.class, "pinCode");

  public static final Property<String> phoneNumber = new Property<String>(UserInfoVO.class, "phoneNumber");

  public static final Property<String> phoneNumberIsdCode = new Property<String>(UserInfoVO.class, "phoneNumberIsdCode");

  public static final Property<String> altPhoneNumber = new Property<String>(UserInfoVO.class, "altPhoneNumber");

  public static final Property<String> altPhoneNumberIsdCode = new Property<String>(UserInfoVO.class, "altPhoneNumberIsdCode");

  /**
   * gender is an Integer column: it is bound with bindLong and read back with getIntOrDefault, so
   * a NULL or missing column loads as the cursor's default rather than as null.
   */
  public static final Property<Integer> gender = new Property<Integer>(UserInfoVO.class, "gender");

  public static final Property<Integer> age = new Property<Integer>(UserInfoVO.class, "age");

  public static final Property<String> emailId = new Property<String>(UserInfoVO.class, "emailId");

  public static final Property<String> picFileId = new Property<String>(UserInfoVO.class, "picFileId");

  public static final Property<String> picFileName = new Property<String>(UserInfoVO.class, "picFileName");

  /**
   * emergencyLevel follows the same integer path as gender and age: bindLong on write and
   * getIntOrDefault on read.
   */
  public static final Property<Integer> emergencyLevel = new Property<Integer>(UserInfoVO.class, "emergencyLevel");

  public static final Property<String> financialStatus = new Property<String>(UserInfoVO.class, "financialStatus");

  public static final Property<String> familyHistory = new Property<String>(UserInfoVO.class, "familyHistory");

  public static final Property<String> habits = new Property<String>(UserInfoVO.class, "habits");

  public static final Property<String> remarks = new Property<String>(UserInfoVO.class, "remarks");

  public static final Property<String> bloodDonation = new Property<String>(UserInfoVO.class, "bloodDonation");

  public static final Property<String> organDonation = new Property<String>(UserInfoVO.class, "organDonation");

  public static final Property<String> maritalStatus = new Property<String>(UserInfoVO.class, "maritalStatus");

  public static final Property<String> foodHabits = new Property<String>(UserInfoVO.class, "foodHabits");

  public static final Property<String> bloodGroup = new Property<String>(UserInfoVO.class, "bloodGroup");

  /**
   * dateOfBirth is a Date in the model and a Long on the database side. A static field cannot
   * reach the instance converter directly, so the getter below looks it up only when a query first
   * needs it.
   */
  public static final TypeConvertedProperty<Long, Date> dateOfBirth = new TypeConvertedProperty<Long, Date>(UserInfoVO.class,
      "dateOfBirth", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        // The getter runs only after FlowManager has an adapter registered for the model class;
        // before that, the lookup cannot supply a converter.
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          // The adapter returned for UserInfoVO is cast to this class; if any other adapter type
          // were registered for that model, the cast would throw ClassCastException.
          UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          // Returning the instance's converter means that conditions built on this property
          // convert Dates the same way that bind and load do.
          return adapter.global_typeConverterDateConverter;
        }
      });

  /**
   * createdBy and updatedBy are Long columns, bound with bindLong like patientId and read with
   * getLongOrDefault.
   */
  public static final Property<Long> createdBy = new Property<Long>(UserInfoVO.class, "createdBy");

  public static final Property<Long> updatedBy = new Property<Long>(UserInfoVO.class, "updatedBy");

  /**
   * createdDate uses the same lazy converter lookup as dateOfBirth, so it needs the same
   * registered adapter.
   */
  public static final TypeConvertedProperty<Long, Date> createdDate = new TypeConvertedProperty<Long, Date>(UserInfoVO.class,
      "createdDate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  /**
   * updatedDate is the third and last Date column; all three share the single converter field
   * below.
   */
  public static final TypeConvertedProperty<Long, Date> updatedDate = new TypeConvertedProperty<Long, Date>(UserInfoVO.class,
      "updatedDate", true,
      new TypeConvertedProperty.TypeConverterGetter() {
        @Override
        public TypeConverter getTypeConverter(Class<?> modelClass) {
          UserInfoVO_Table adapter = (UserInfoVO_Table)
              FlowManager.getInstanceAdapter(modelClass);
          return adapter.global_typeConverterDateConverter;
        }
      });

  /**
   * preferredAmbulancePhoneNo is the last column, so it is placeholder 37 in the insert and update
   * statements and the final key in bindToInsertValues.
   */
  public static final Property<String> preferredAmbulancePhoneNo = new Property<String>(UserInfoVO.class, "preferredAmbulancePhoneNo");

  /**
   * The order here matches the column list of the insert SQL and the bind indexes 1 to 37. Adding
   * or moving a column means changing this array, both statements, the bind methods and
   * loadFromCursor together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{patientId, userProfileId, firstName, lastName, relationship, role, address, companyName, city, state, country, pinCode, phoneNumber, phoneNumberIsdCode, altPhoneNumber, altPhoneNumberIsdCode, gender, age, emailId, picFileId, picFileName, emergencyLevel, financialStatus, familyHistory, habits, remarks, bloodDonation, organDonation, maritalStatus, foodHabits, bloodGroup, dateOfBirth, createdBy, updatedBy, createdDate, updatedDate, preferredAmbulancePhoneNo};

  /**
   * This field is set once in the constructor and used by every Date conversion in bind and load,
   * as well as by the three static date properties.
   */
  private final DateConverter global_typeConverterDateConverter;

  /**
   * The holder supplies the type converters registered for the database, and the definition is
   * passed up to ModelAdapter.
   */
  public UserInfoVO_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // This looks up whatever converter the holder registered for Date; if it is not a
    // DateConverter, the cast throws ClassCastException and the adapter is never built.
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  /**
   * Reports UserInfoVO as the model type that this adapter serves.
   */
  @Override
  public final Class<UserInfoVO> getModelClass() {
    return UserInfoVO.class;
  }

  /**
   * Returns a new, empty UserInfoVO made with its no-argument constructor, so that class must keep
   * such a constructor.
   */
  @Override
  public final UserInfoVO newInstance() {
    return new UserInfoVO();
  }

  /**
   * Resolves a column name to its static Property. Matching is exact and case-sensitive on the
   * quoted name: "Age" reaches the default case and throws.
   */
  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded adds backticks when the name lacks them, so both "age" and "`age`" become
    // "`age`" and match the same case below.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`patientId`": {
        return patientId;
      }
      case "`userProfileId`": {
        return userProfileId;
      }
      case "`firstName`": {
        return firstName;
      }
      case "`lastName`": {
        return lastName;
      }
      case "`relationship`": {
        return relationship;
      }
      case "`role`": {
        return role;
      }
      case "`address`": {
        return address;
      }
      case "`companyName`": {
        return companyName;
      }
      case "`city`": {
        return city;
      }
      case "`state`": {
        return state;
      }
      case "`country`": {
        return country;
      }
      case "`pinCode`": {
        return pinCode;
      }
      case "`phoneNumber`": {
        return phoneNumber;
      }
      case "`phoneNumberIsdCode`": {
        return phoneNumberIsdCode;
      }
      case "`altPhoneNumber`": {
        return altPhoneNumber;
      }
      case "`altPhoneNumberIsdCode`": {
        return altPhoneNumberIsdCode;
      }
      case "`gender`": {
        return gender;
      }
      case "`age`": {
        return age;
      }
      case "`emailId`": {
        return emailId;
      }
      case "`picFileId`": {
        return picFileId;
      }
      case "`picFileName`": {
        return picFileName;
      }
      case "`emergencyLevel`": {
        return emergencyLevel;
      }
      case "`financialStatus`": {
        return financialStatus;
      }
      case "`familyHistory`": {
        return familyHistory;
      }
      case "`habits`": {
        return habits;
      }
      case "`remarks`": {
        return remarks;
      }
      case "`bloodDonation`": {
        return bloodDonation;
      }
      case "`organDonation`": {
        return organDonation;
      }
      case "`maritalStatus`": {
        return maritalStatus;
      }
      case "`foodHabits`": {
        return foodHabits;
      }
      case "`bloodGroup`": {
        return bloodGroup;
      }
      case "`dateOfBirth`": {
        return dateOfBirth;
      }
      case "`createdBy`": {
        return createdBy;
      }
      case "`updatedBy`": {
        return updatedBy;
      }
      case "`createdDate`": {
        return createdDate;
      }
      case "`updatedDate`": {
        return updatedDate;
      }
      case "`preferredAmbulancePhoneNo`": {
        return preferredAmbulancePhoneNo;
      }
      // Any name not in the table, after quoting, ends here with IllegalArgumentException; it
      // never returns null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Returns the shared static array itself, not a copy, so a caller that writes into it changes it
   * for every later caller.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Fills ContentValues under backtick-quoted column names that match getCreationQuery. Each
   * column gets a key, and a null String or Date is stored as an explicit null value rather than
   * being left out.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, UserInfoVO model) {
    // Numeric fields are put directly, so their values pass through unchanged.
    values.put("`patientId`", model.patientId);
    values.put("`userProfileId`", model.userProfileId);
    values.put("`firstName`", model.firstName != null ? model.firstName : null);
    values.put("`lastName`", model.lastName != null ? model.lastName : null);
    values.put("`relationship`", model.relationship != null ? model.relationship : null);
    values.put("`role`", model.role != null ? model.role : null);
    values.put("`address`", model.address != null ? model.address : null);
    values.put("`companyName`", model.companyName != null ? model.companyName : null);
    values.put("`city`", model.city != null ? model.city : null);
    values.put("`state`", model.state != null ? model.state : null);
    values.put("`country`", model.country != null ? model.country : null);
    values.put("`pinCode`", model.pinCode != null ? model.pinCode : null);
    values.put("`phoneNumber`", model.phoneNumber != null ? model.phoneNumber : null);
    values.put("`phoneNumberIsdCode`", model.phoneNumberIsdCode != null ? model.phoneNumberIsdCode : null);
    values.put("`altPhoneNumber`", model.altPhoneNumber != null ? model.altPhoneNumber : null);
    values.put("`altPhoneNumberIsdCode`", model.altPhoneNumberIsdCode != null ? model.altPhoneNumberIsdCode : null);
    values.put("`gender`", model.gender);
    values.put("`age`", model.age);
    values.put("`emailId`", model.emailId != null ? model.emailId : null);
    values.put("`picFileId`", model.picFileId != null ? model.picFileId : null);
    values.put("`picFileName`", model.picFileName != null ? model.picFileName : null);
    values.put("`emergencyLevel`", model.emergencyLevel);
    values.put("`financialStatus`", model.financialStatus != null ? model.financialStatus : null);
    values.put("`familyHistory`", model.familyHistory != null ? model.familyHistory : null);
    values.put("`habits`", model.habits != null ? model.habits : null);
    values.put("`remarks`", model.remarks != null ? model.remarks : null);
    values.put("`bloodDonation`", model.bloodDonation != null ? model.bloodDonation : null);
    values.put("`organDonation`", model.organDonation != null ? model.organDonation : null);
    values.put("`maritalStatus`", model.maritalStatus != null ? model.maritalStatus : null);
    values.put("`foodHabits`", model.foodHabits != null ? model.foodHabits : null);
    values.put("`bloodGroup`", model.bloodGroup != null ? model.bloodGroup : null);
    // A non-null date is turned into the converter's Long; for example, a null dateOfBirth puts
    // null under "`dateOfBirth`" rather than leaving that key out.
    values.put("`dateOfBirth`", model.dateOfBirth != null ? global_typeConverterDateConverter.getDBValue(model.dateOfBirth) : null);
    values.put("`createdBy`", model.createdBy);
    values.put("`updatedBy`", model.updatedBy);
    values.put("`createdDate`", model.createdDate != null ? global_typeConverterDateConverter.getDBValue(model.createdDate) : null);
    values.put("`updatedDate`", model.updatedDate != null ? global_typeConverterDateConverter.getDBValue(model.updatedDate) : null);
    values.put("`preferredAmbulancePhoneNo`", model.preferredAmbulancePhoneNo != null ? model.preferredAmbulancePhoneNo : null);
  }

  /**
   * Binds the placeholders of getCompiledStatementQuery. Index n + start feeds the nth column, and
   * start shifts every index so that these values can follow other parameters. With start 0,
   * firstName goes to placeholder 3, the third listed column.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, UserInfoVO model, int start) {
    // bindLong takes a plain long, so these numeric fields are bound as values and never as SQL
    // NULL.
    statement.bindLong(1 + start, model.patientId);
    statement.bindLong(2 + start, model.userProfileId);
    // bindStringOrNull binds SQL NULL when the field is null, so an absent name is stored as NULL
    // rather than as text.
    statement.bindStringOrNull(3 + start, model.firstName != null ? model.firstName : null);
    statement.bindStringOrNull(4 + start, model.lastName != null ? model.lastName : null);
    statement.bindStringOrNull(5 + start, model.relationship != null ? model.relationship : null);
    statement.bindStringOrNull(6 + start, model.role != null ? model.role : null);
    statement.bindStringOrNull(7 + start, model.address != null ? model.address : null);
    statement.bindStringOrNull(8 + start, model.companyName != null ? model.companyName : null);
    statement.bindStringOrNull(9 + start, model.city != null ? model.city : null);
    statement.bindStringOrNull(10 + start, model.state != null ? model.state : null);
    statement.bindStringOrNull(11 + start, model.country != null ? model.country : null);
    statement.bindStringOrNull(12 + start, model.pinCode != null ? model.pinCode : null);
    statement.bindStringOrNull(13 + start, model.phoneNumber != null ? model.phoneNumber : null);
    statement.bindStringOrNull(14 + start, model.phoneNumberIsdCode != null ? model.phoneNumberIsdCode : null);
    statement.bindStringOrNull(15 + start, model.altPhoneNumber != null ? model.altPhoneNumber : null);
    statement.bindStringOrNull(16 + start, model.altPhoneNumberIsdCode != null ? model.altPhoneNumberIsdCode : null);
    statement.bindLong(17 + start, model.gender);
    statement.bindLong(18 + start, model.age);
    statement.bindStringOrNull(19 + start, model.emailId != null ? model.emailId : null);
    statement.bindStringOrNull(20 + start, model.picFileId != null ? model.picFileId : null);
    statement.bindStringOrNull(21 + start, model.picFileName != null ? model.picFileName : null);
    statement.bindLong(22 + start, model.emergencyLevel);
    statement.bindStringOrNull(23 + start, model.financialStatus != null ? model.financialStatus : null);
    statement.bindStringOrNull(24 + start, model.familyHistory != null ? model.familyHistory : null);
    statement.bindStringOrNull(25 + start, model.habits != null ? model.habits : null);
    statement.bindStringOrNull(26 + start, model.remarks != null ? model.remarks : null);
    statement.bindStringOrNull(27 + start, model.bloodDonation != null ? model.bloodDonation : null);
    statement.bindStringOrNull(28 + start, model.organDonation != null ? model.organDonation : null);
    statement.bindStringOrNull(29 + start, model.maritalStatus != null ? model.maritalStatus : null);
    statement.bindStringOrNull(30 + start, model.foodHabits != null ? model.foodHabits : null);
    statement.bindStringOrNull(31 + start, model.bloodGroup != null ? model.bloodGroup : null);
    // bindNumberOrNull lets a null Date become SQL NULL; a non-null Date is bound as the Long that
    // the shared converter produces.
    statement.bindNumberOrNull(32 + start, model.dateOfBirth != null ? global_typeConverterDateConverter.getDBValue(model.dateOfBirth) : null);
    statement.bindLong(33 + start, model.createdBy);
    statement.bindLong(34 + start, model.updatedBy);
    statement.bindNumberOrNull(35 + start, model.createdDate != null ? global_typeConverterDateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(36 + start, model.updatedDate != null ? global_typeConverterDateConverter.getDBValue(model.updatedDate) : null);
    statement.bindStringOrNull(37 + start, model.preferredAmbulancePhoneNo != null ? model.preferredAmbulancePhoneNo : null);
  }

  /**
   * Binds getUpdateStatementQuery: indexes 1 to 37 fill the SET list in column order, and index 38
   * fills the WHERE key. No start offset is taken, so the statement must hold only these 38
   * parameters.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, UserInfoVO model) {
    // Setting patientId is included because the SET list names every column; it gets the same
    // value as the WHERE key, so the key stays unchanged.
    statement.bindLong(1, model.patientId);
    statement.bindLong(2, model.userProfileId);
    statement.bindStringOrNull(3, model.firstName != null ? model.firstName : null);
    statement.bindStringOrNull(4, model.lastName != null ? model.lastName : null);
    statement.bindStringOrNull(5, model.relationship != null ? model.relationship : null);
    statement.bindStringOrNull(6, model.role != null ? model.role : null);
    statement.bindStringOrNull(7, model.address != null ? model.address : null);
    statement.bindStringOrNull(8, model.companyName != null ? model.companyName : null);
    statement.bindStringOrNull(9, model.city != null ? model.city : null);
    statement.bindStringOrNull(10, model.state != null ? model.state : null);
    statement.bindStringOrNull(11, model.country != null ? model.country : null);
    statement.bindStringOrNull(12, model.pinCode != null ? model.pinCode : null);
    statement.bindStringOrNull(13, model.phoneNumber != null ? model.phoneNumber : null);
    statement.bindStringOrNull(14, model.phoneNumberIsdCode != null ? model.phoneNumberIsdCode : null);
    statement.bindStringOrNull(15, model.altPhoneNumber != null ? model.altPhoneNumber : null);
    statement.bindStringOrNull(16, model.altPhoneNumberIsdCode != null ? model.altPhoneNumberIsdCode : null);
    statement.bindLong(17, model.gender);
    statement.bindLong(18, model.age);
    statement.bindStringOrNull(19, model.emailId != null ? model.emailId : null);
    statement.bindStringOrNull(20, model.picFileId != null ? model.picFileId : null);
    statement.bindStringOrNull(21, model.picFileName != null ? model.picFileName : null);
    statement.bindLong(22, model.emergencyLevel);
    statement.bindStringOrNull(23, model.financialStatus != null ? model.financialStatus : null);
    statement.bindStringOrNull(24, model.familyHistory != null ? model.familyHistory : null);
    statement.bindStringOrNull(25, model.habits != null ? model.habits : null);
    statement.bindStringOrNull(26, model.remarks != null ? model.remarks : null);
    statement.bindStringOrNull(27, model.bloodDonation != null ? model.bloodDonation : null);
    statement.bindStringOrNull(28, model.organDonation != null ? model.organDonation : null);
    statement.bindStringOrNull(29, model.maritalStatus != null ? model.maritalStatus : null);
    statement.bindStringOrNull(30, model.foodHabits != null ? model.foodHabits : null);
    statement.bindStringOrNull(31, model.bloodGroup != null ? model.bloodGroup : null);
    statement.bindNumberOrNull(32, model.dateOfBirth != null ? global_typeConverterDateConverter.getDBValue(model.dateOfBirth) : null);
    statement.bindLong(33, model.createdBy);
    statement.bindLong(34, model.updatedBy);
    statement.bindNumberOrNull(35, model.createdDate != null ? global_typeConverterDateConverter.getDBValue(model.createdDate) : null);
    statement.bindNumberOrNull(36, model.updatedDate != null ? global_typeConverterDateConverter.getDBValue(model.updatedDate) : null);
    statement.bindStringOrNull(37, model.preferredAmbulancePhoneNo != null ? model.preferredAmbulancePhoneNo : null);
    // The WHERE key is bound from the same field as index 1. An update can therefore only rewrite
    // the row that already has this patientId; if no row has it, nothing changes.
    statement.bindLong(38, model.patientId);
  }

  /**
   * Binds the single placeholder of getDeleteStatementQuery, so only patientId decides which row
   * is deleted.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, UserInfoVO model) {
    statement.bindLong(1, model.patientId);
  }

  /**
   * Reads each column by name, not by position, so the cursor may hold the columns in any order. A
   * column that is missing or NULL still overwrites its field with the cursor's default, so no
   * earlier value survives in the model.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, UserInfoVO model) {
    // getLongOrDefault and getIntOrDefault return a default for absent or NULL columns, so a NULL
    // key or count is not told apart from that default after loading.
    model.patientId = cursor.getLongOrDefault("patientId");
    model.userProfileId = cursor.getLongOrDefault("userProfileId");
    model.firstName = cursor.getStringOrDefault("firstName");
    model.lastName = cursor.getStringOrDefault("lastName");
    model.relationship = cursor.getStringOrDefault("relationship");
    model.role = cursor.getStringOrDefault("role");
    model.address = cursor.getStringOrDefault("address");
    model.companyName = cursor.getStringOrDefault("companyName");
    model.city = cursor.getStringOrDefault("city");
    model.state = cursor.getStringOrDefault("state");
    model.country = cursor.getStringOrDefault("country");
    model.pinCode = cursor.getStringOrDefault("pinCode");
    model.phoneNumber = cursor.getStringOrDefault("phoneNumber");
    model.phoneNumberIsdCode = cursor.getStringOrDefault("phoneNumberIsdCode");
    model.altPhoneNumber = cursor.getStringOrDefault("altPhoneNumber");
    model.altPhoneNumberIsdCode = cursor.getStringOrDefault("altPhoneNumberIsdCode");
    model.gender = cursor.getIntOrDefault("gender");
    model.age = cursor.getIntOrDefault("age");
    model.emailId = cursor.getStringOrDefault("emailId");
    model.picFileId = cursor.getStringOrDefault("picFileId");
    model.picFileName = cursor.getStringOrDefault("picFileName");
    model.emergencyLevel = cursor.getIntOrDefault("emergencyLevel");
    model.financialStatus = cursor.getStringOrDefault("financialStatus");
    model.familyHistory = cursor.getStringOrDefault("familyHistory");
    model.habits = cursor.getStringOrDefault("habits");
    model.remarks = cursor.getStringOrDefault("remarks");
    model.bloodDonation = cursor.getStringOrDefault("bloodDonation");
    model.organDonation = cursor.getStringOrDefault("organDonation");
    model.maritalStatus = cursor.getStringOrDefault("maritalStatus");
    model.foodHabits = cursor.getStringOrDefault("foodHabits");
    model.bloodGroup = cursor.getStringOrDefault("bloodGroup");
    // getColumnIndex returns -1 when the cursor has no such column. The check guards both that
    // case and a NULL value before reading the Long.
    int index_dateOfBirth = cursor.getColumnIndex("dateOfBirth");
    if(index_dateOfBirth != -1 && !cursor.isNull(index_dateOfBirth)) {
      // The stored Long is handed to the converter, which rebuilds the Date that bind produced
      // from the same converter.
      model.dateOfBirth = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateOfBirth));
    } else {
      // Both an absent column and a NULL value give getModelValue(null), so the converter decides
      // the result; for example, a select of firstName alone still resets dateOfBirth.
      model.dateOfBirth = global_typeConverterDateConverter.getModelValue(null);
    }
    model.createdBy = cursor.getLongOrDefault("createdBy");
    model.updatedBy = cursor.getLongOrDefault("updatedBy");
    // createdDate repeats the dateOfBirth pattern: a present, non-NULL column is converted, and
    // anything else goes through getModelValue(null).
    int index_createdDate = cursor.getColumnIndex("createdDate");
    if(index_createdDate != -1 && !cursor.isNull(index_createdDate)) {
      model.createdDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_createdDate));
    } else {
      model.createdDate = global_typeConverterDateConverter.getModelValue(null);
    }
    // updatedDate follows the same branch as the other two dates, so all three Date fields handle
    // a missing column the same way.
    int index_updatedDate = cursor.getColumnIndex("updatedDate");
    if(index_updatedDate != -1 && !cursor.isNull(index_updatedDate)) {
      model.updatedDate = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_updatedDate));
    } else {
      model.updatedDate = global_typeConverterDateConverter.getModelValue(null);
    }
    model.preferredAmbulancePhoneNo = cursor.getStringOrDefault("preferredAmbulancePhoneNo");
  }

  /**
   * Runs a count query filtered by the primary key clause; hasData is true when at least one row
   * has this model's patientId, whatever its other columns hold.
   */
  @Override
  public final boolean exists(UserInfoVO model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(UserInfoVO.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The clause uses patientId alone, so two models with the same key count as the same row even
   * when every other field differs.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(UserInfoVO model) {
    OperatorGroup clause = OperatorGroup.clause();
    // eq compares with the model's current key, so changing patientId on a loaded model makes it
    // point at a different row.
    clause.and(patientId.eq(model.patientId));
    return clause;
  }

  /**
   * This insert SQL has 37 placeholders in column order, matching bindToInsertStatement when start
   * is 0; the two must change together.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `UserInfoVO`(`patientId`,`userProfileId`,`firstName`,`lastName`,`relationship`,`role`,`address`,`companyName`,`city`,`state`,`country`,`pinCode`,`phoneNumber`,`phoneNumberIsdCode`,`altPhoneNumber`,`altPhoneNumberIsdCode`,`gender`,`age`,`emailId`,`picFileId`,`picFileName`,`emergencyLevel`,`financialStatus`,`familyHistory`,`habits`,`remarks`,`bloodDonation`,`organDonation`,`maritalStatus`,`foodHabits`,`bloodGroup`,`dateOfBirth`,`createdBy`,`updatedBy`,`createdDate`,`updatedDate`,`preferredAmbulancePhoneNo`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Runs only when the table is absent, so editing this string does not change the columns of an
   * existing table. patientId is both the primary key and UNIQUE ON CONFLICT FAIL, so inserting a
   * duplicate patientId fails instead of replacing the row.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `UserInfoVO`(`patientId` INTEGER UNIQUE ON CONFLICT FAIL, `userProfileId` INTEGER, `firstName` TEXT, `lastName` TEXT, `relationship` TEXT, `role` TEXT, `address` TEXT, `companyName` TEXT, `city` TEXT, `state` TEXT, `country` TEXT, `pinCode` TEXT, `phoneNumber` TEXT, `phoneNumberIsdCode` TEXT, `altPhoneNumber` TEXT, `altPhoneNumberIsdCode` TEXT, `gender` INTEGER, `age` INTEGER, `emailId` TEXT, `picFileId` TEXT, `picFileName` TEXT, `emergencyLevel` INTEGER, `financialStatus` TEXT, `familyHistory` TEXT, `habits` TEXT, `remarks` TEXT, `bloodDonation` TEXT, `organDonation` TEXT, `maritalStatus` TEXT, `foodHabits` TEXT, `bloodGroup` TEXT, `dateOfBirth` TEXT, `createdBy` INTEGER, `updatedBy` INTEGER, `createdDate` TEXT, `updatedDate` TEXT, `preferredAmbulancePhoneNo` TEXT, PRIMARY KEY(`patientId`))";
  }

  /**
   * Removes at most one row, the one whose primary key matches the value bound by
   * bindToDeleteStatement.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `UserInfoVO` WHERE `patientId`=?";
  }

  /**
   * The name is returned already in backticks, so it can be placed directly into SQL strings.
   */
  @Override
  public final String getTableName() {
    return "`UserInfoVO`";
  }

  /**
   * Rewrites every column of the row matched by the 38th placeholder; a field left null in the
   * model overwrites the stored value with NULL rather than keeping it.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `UserInfoVO` SET `patientId`=?,`userProfileId`=?,`firstName`=?,`lastName`=?,`relationship`=?,`role`=?,`address`=?,`companyName`=?,`city`=?,`state`=?,`country`=?,`pinCode`=?,`phoneNumber`=?,`phoneNumberIsdCode`=?,`altPhoneNumber`=?,`altPhoneNumberIsdCode`=?,`gender`=?,`age`=?,`emailId`=?,`picFileId`=?,`picFileName`=?,`emergencyLevel`=?,`financialStatus`=?,`familyHistory`=?,`habits`=?,`remarks`=?,`bloodDonation`=?,`organDonation`=?,`maritalStatus`=?,`foodHabits`=?,`bloodGroup`=?,`dateOfBirth`=?,`createdBy`=?,`updatedBy`=?,`createdDate`=?,`updatedDate`=?,`preferredAmbulancePhoneNo`=? WHERE `patientId`=?";
  }
}
