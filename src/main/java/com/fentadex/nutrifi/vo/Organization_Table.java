/*
 * Maps Organization objects to and from rows of the `Organization` SQLite table by filling in
 * DBFlow's ModelAdapter contract. Static Property constants name each column for typed queries,
 * and getProperty resolves a column name back to its constant. Saving runs through
 * bindToInsertValues, bindToInsertStatement or bindToUpdateStatement, which must place values in
 * the same column order as the SQL strings returned further down. Loading runs through
 * loadFromCursor, which also runs follow-up queries for the referenced OrgType and
 * UserUploadedMedia rows. Date columns pass through one DateConverter taken from the
 * DatabaseHolder at construction, which the static date properties reach through the adapter that
 * FlowManager has registered.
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
 * Adapter for Organization; every SQL string and bind method here lists the same 33 columns in one
 * fixed order, so adding, removing or moving a column means updating the Property constants,
 * ALL_COLUMN_PROPERTIES, getProperty, all three bind methods, loadFromCursor and the four query
 * strings together.
 */
@SuppressWarnings("ALL")
public final class Organization_Table extends ModelAdapter<Organization> {
  /**
   * Primary key for this table
   */
  public static final Property<Long> id = new Property<Long>(Organization.class, "id");

  public static final Property<String> name = new Property<String>(Organization.class, "name");

  public static final Property<String> nameColorHex = new Property<String>(Organization.class, "nameColorHex"
      );

  public static final Property<String> aboutUs = new Property<String>(Organization.class, "aboutUs");

  public static final Property<String> valuesMission = new Property<String>(Organization.class, "valuesMission"
      );

  public static final Property<String> history = new Property<String>(Organization.class, "history");

  public static final Property<String> handle = new Property<String>(Organization.class, "handle");

  public static final Property<String> protocol = new Property<String>(Organization.class, "protocol");

  public static final Property<String> website = new Property<String>(Organization.class, "website");

  public static final Property<String> email = new Property<String>(Organization.class, "email");

  public static final Property<String> phone = new Property<String>(Organization.class, "phone");

  public static final Property<String> type = new Property<String>(Organization.class, "type");

  /**
   * Holds only the id of the OrgType that model.orgType points to; the column is filled from
   * model.orgType.id on write and turned back into an OrgType by a separate query on read.
   */
  public static final Property<Long> orgType_id = new Property<Long>(Organization.class, "orgType_id");

  /**
   * Boolean columns are stored as INTEGER 1 or 0; a NULL or missing value reads back as false.
   */
  public static final Property<Boolean> isLive = new Property<Boolean>(Organization.class, "isLive");

  public static final Property<String> notes = new Property<String>(Organization.class, "notes");

  /**
   * file_id, orgLogo_id and orgBanner_id each hold the id of a UserUploadedMedia row, taken from
   * model.file, model.orgLogo and model.orgBanner respectively.
   */
  public static final Property<Long> file_id = new Property<Long>(Organization.class, "file_id");

  public static final Property<Long> orgLogo_id = new Property<Long>(Organization.class, "orgLogo_id");

  public static final Property<Long> orgBanner_id = new Property<Long>(Organization.class, "orgBanner_id");

  public static final Property<String> prefix = new Property<String>(Organization.class, "prefix");

  public static final Property<String> tagline = new Property<String>(Organization.class, "tagline");

  public static final Property<String> taglineColorHex = new Property<String>(Organization.class, "taglineColorHex"
      );

  public static final Property<String> headingColorHex = new Property<String>(Organization.class, "headingColorHex"
      );

  public static final Property<String> textHighlightColorHex = new Property<String>(Organization.class, "textHighlightColorHex"
      );

  public static final Property<String> buttonColorHex = new Property<String>(Organization.class, "buttonColorHex"
      );

  public static final Property<String> facebookPageURL = new Property<String>(Organization.class, "facebookPageURL"
      );

  public static final Property<String> gallery = new Property<String>(Organization.class, "gallery");

  public static final Property<Boolean> enableBranding = new Property<Boolean>(Organization.class, "enableBranding"
      );

  public static final Property<Boolean> patientReqAuto = new Property<Boolean>(Organization.class, "patientReqAuto"
      );

  public static final Property<Boolean> hideOrgName = new Property<Boolean>(Organization.class, "hideOrgName"
      );

  /**
   * Stored as a Long, exposed as a Date; the anonymous getter looks up the converter on the
   * adapter instance at use time because a static field cannot reach the instance field
   * global_typeConverterDateConverter directly, and the cast assumes FlowManager returns an
   * Organization_Table for this model class.
   */
  public static final TypeConvertedProperty<Long, Date> dateCreated = new TypeConvertedProperty<Long, Date>(Organization.class, "dateCreated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Organization_Table adapter = (Organization_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  /**
   * Same lazy converter lookup as dateCreated, sharing the single DateConverter held by the
   * adapter.
   */
  public static final TypeConvertedProperty<Long, Date> lastUpdated = new TypeConvertedProperty<Long, Date>(Organization.class, "lastUpdated", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        Organization_Table adapter = (Organization_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  public static final Property<Boolean> isActive = new Property<Boolean>(Organization.class, "isActive");

  public static final Property<Boolean> isNetwork = new Property<Boolean>(Organization.class, "isNetwork");

  /**
   * Column order here matches the INSERT column list and the bind positions 1 to 33, so a query
   * that selects all columns sees them in the order the bind methods write them.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,nameColorHex,aboutUs,valuesMission,history,handle,protocol,website,email,phone,type,orgType_id,isLive,notes,file_id,orgLogo_id,orgBanner_id,prefix,tagline,taglineColorHex,headingColorHex,textHighlightColorHex,buttonColorHex,facebookPageURL,gallery,enableBranding,patientReqAuto,hideOrgName,dateCreated,lastUpdated,isActive,isNetwork};

  /**
   * The one converter used for both date columns in every bind method and in loadFromCursor; it is
   * set once in the constructor and never reassigned.
   */
  private final DateConverter global_typeConverterDateConverter;

  /**
   * The holder must have a converter registered for Date that is a DateConverter; any other
   * registered type fails the cast here, when the adapter is created.
   */
  public Organization_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
  }

  @Override
  public final Class<Organization> getModelClass() {
    return Organization.class;
  }

  @Override
  public final Organization newInstance() {
    return new Organization();
  }

  /**
   * REPLACE on update conflict matches the "UPDATE OR REPLACE" form of getUpdateStatementQuery.
   */
  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * quoteIfNeeded wraps a bare name in backticks, so "isLive" and "`isLive`" both become
   * "`isLive`" and return the isLive constant. Matching is exact and case-sensitive, so "IsLive"
   * or a column of another table falls to the default branch and throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    final String quoted = QueryBuilder.quoteIfNeeded(columnName);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return name;
      }
      case "`nameColorHex`": {
        return nameColorHex;
      }
      case "`aboutUs`": {
        return aboutUs;
      }
      case "`valuesMission`": {
        return valuesMission;
      }
      case "`history`": {
        return history;
      }
      case "`handle`": {
        return handle;
      }
      case "`protocol`": {
        return protocol;
      }
      case "`website`": {
        return website;
      }
      case "`email`": {
        return email;
      }
      case "`phone`": {
        return phone;
      }
      case "`type`": {
        return type;
      }
      case "`orgType_id`": {
        return orgType_id;
      }
      case "`isLive`": {
        return isLive;
      }
      case "`notes`": {
        return notes;
      }
      case "`file_id`": {
        return file_id;
      }
      case "`orgLogo_id`": {
        return orgLogo_id;
      }
      case "`orgBanner_id`": {
        return orgBanner_id;
      }
      case "`prefix`": {
        return prefix;
      }
      case "`tagline`": {
        return tagline;
      }
      case "`taglineColorHex`": {
        return taglineColorHex;
      }
      case "`headingColorHex`": {
        return headingColorHex;
      }
      case "`textHighlightColorHex`": {
        return textHighlightColorHex;
      }
      case "`buttonColorHex`": {
        return buttonColorHex;
      }
      case "`facebookPageURL`": {
        return facebookPageURL;
      }
      case "`gallery`": {
        return gallery;
      }
      case "`enableBranding`": {
        return enableBranding;
      }
      case "`patientReqAuto`": {
        return patientReqAuto;
      }
      case "`hideOrgName`": {
        return hideOrgName;
      }
      case "`dateCreated`": {
        return dateCreated;
      }
      case "`lastUpdated`": {
        return lastUpdated;
      }
      case "`isActive`": {
        return isActive;
      }
      case "`isNetwork`": {
        return isNetwork;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * Returns the shared static array itself, so a caller that writes into it changes it for every
   * later caller.
   */
  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Keys are backticked column names. Each referenced object is reduced to its id, or SQL NULL
   * when the object is null, and the referenced rows themselves are not saved here. Booleans
   * become 1 or 0, and dates go through the converter.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, Organization model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`nameColorHex`", model.nameColorHex);
    values.put("`aboutUs`", model.aboutUs);
    values.put("`valuesMission`", model.valuesMission);
    values.put("`history`", model.history);
    values.put("`handle`", model.handle);
    values.put("`protocol`", model.protocol);
    values.put("`website`", model.website);
    values.put("`email`", model.email);
    values.put("`phone`", model.phone);
    values.put("`type`", model.type);
    // Only the id of the referenced OrgType is written; an OrgType that has not been saved
    // separately leaves an id that points to no row.
    if (model.orgType != null) {
      values.put("`orgType_id`", model.orgType.id);
    } else {
      values.putNull("`orgType_id`");
    }
    // A primitive-style true/false becomes the integer 1 or 0 that the INTEGER column and
    // cursor.getBoolean expect.
    values.put("`isLive`", model.isLive ? 1 : 0);
    values.put("`notes`", model.notes);
    if (model.file != null) {
      values.put("`file_id`", model.file.id);
    } else {
      values.putNull("`file_id`");
    }
    if (model.orgLogo != null) {
      values.put("`orgLogo_id`", model.orgLogo.id);
    } else {
      values.putNull("`orgLogo_id`");
    }
    if (model.orgBanner != null) {
      values.put("`orgBanner_id`", model.orgBanner.id);
    } else {
      values.putNull("`orgBanner_id`");
    }
    values.put("`prefix`", model.prefix);
    values.put("`tagline`", model.tagline);
    values.put("`taglineColorHex`", model.taglineColorHex);
    values.put("`headingColorHex`", model.headingColorHex);
    values.put("`textHighlightColorHex`", model.textHighlightColorHex);
    values.put("`buttonColorHex`", model.buttonColorHex);
    values.put("`facebookPageURL`", model.facebookPageURL);
    values.put("`gallery`", model.gallery);
    values.put("`enableBranding`", model.enableBranding ? 1 : 0);
    values.put("`patientReqAuto`", model.patientReqAuto ? 1 : 0);
    values.put("`hideOrgName`", model.hideOrgName ? 1 : 0);
    // The null check keeps a missing date as a NULL column value instead of passing null to the
    // converter.
    values.put("`dateCreated`", model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    values.put("`lastUpdated`", model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    values.put("`isActive`", model.isActive ? 1 : 0);
    values.put("`isNetwork`", model.isNetwork ? 1 : 0);
  }

  /**
   * Fills placeholders 1 to 33 of getCompiledStatementQuery, each shifted by start. With start 0,
   * id goes to 1, name to 2, orgType_id to 13 and isNetwork to 33; with start 5 the same values
   * land on 6, 7, 18 and 38, so callers can share one statement with other bound values.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Organization model, int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.nameColorHex);
    statement.bindStringOrNull(4 + start, model.aboutUs);
    statement.bindStringOrNull(5 + start, model.valuesMission);
    statement.bindStringOrNull(6 + start, model.history);
    statement.bindStringOrNull(7 + start, model.handle);
    statement.bindStringOrNull(8 + start, model.protocol);
    statement.bindStringOrNull(9 + start, model.website);
    statement.bindStringOrNull(10 + start, model.email);
    statement.bindStringOrNull(11 + start, model.phone);
    statement.bindStringOrNull(12 + start, model.type);
    // A null reference binds SQL NULL rather than skipping the position, so that every placeholder
    // is still bound.
    if (model.orgType != null) {
      statement.bindLong(13 + start, model.orgType.id);
    } else {
      statement.bindNull(13 + start);
    }
    statement.bindLong(14 + start, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(15 + start, model.notes);
    if (model.file != null) {
      statement.bindLong(16 + start, model.file.id);
    } else {
      statement.bindNull(16 + start);
    }
    if (model.orgLogo != null) {
      statement.bindLong(17 + start, model.orgLogo.id);
    } else {
      statement.bindNull(17 + start);
    }
    if (model.orgBanner != null) {
      statement.bindLong(18 + start, model.orgBanner.id);
    } else {
      statement.bindNull(18 + start);
    }
    statement.bindStringOrNull(19 + start, model.prefix);
    statement.bindStringOrNull(20 + start, model.tagline);
    statement.bindStringOrNull(21 + start, model.taglineColorHex);
    statement.bindStringOrNull(22 + start, model.headingColorHex);
    statement.bindStringOrNull(23 + start, model.textHighlightColorHex);
    statement.bindStringOrNull(24 + start, model.buttonColorHex);
    statement.bindStringOrNull(25 + start, model.facebookPageURL);
    statement.bindStringOrNull(26 + start, model.gallery);
    statement.bindLong(27 + start, model.enableBranding ? 1L : 0L);
    statement.bindLong(28 + start, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(29 + start, model.hideOrgName ? 1L : 0L);
    // bindNumberOrNull binds NULL when the converter is not called because the date is null.
    statement.bindNumberOrNull(30 + start, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(31 + start, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    statement.bindLong(32 + start, model.isActive ? 1L : 0L);
    statement.bindLong(33 + start, model.isNetwork ? 1L : 0L);
  }

  /**
   * Binds the 33 SET placeholders of getUpdateStatementQuery at fixed positions with no start
   * offset, in the same order as the insert binding, then binds id again as placeholder 34 for the
   * WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Organization model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.nameColorHex);
    statement.bindStringOrNull(4, model.aboutUs);
    statement.bindStringOrNull(5, model.valuesMission);
    statement.bindStringOrNull(6, model.history);
    statement.bindStringOrNull(7, model.handle);
    statement.bindStringOrNull(8, model.protocol);
    statement.bindStringOrNull(9, model.website);
    statement.bindStringOrNull(10, model.email);
    statement.bindStringOrNull(11, model.phone);
    statement.bindStringOrNull(12, model.type);
    if (model.orgType != null) {
      statement.bindLong(13, model.orgType.id);
    } else {
      statement.bindNull(13);
    }
    statement.bindLong(14, model.isLive ? 1L : 0L);
    statement.bindStringOrNull(15, model.notes);
    if (model.file != null) {
      statement.bindLong(16, model.file.id);
    } else {
      statement.bindNull(16);
    }
    if (model.orgLogo != null) {
      statement.bindLong(17, model.orgLogo.id);
    } else {
      statement.bindNull(17);
    }
    if (model.orgBanner != null) {
      statement.bindLong(18, model.orgBanner.id);
    } else {
      statement.bindNull(18);
    }
    statement.bindStringOrNull(19, model.prefix);
    statement.bindStringOrNull(20, model.tagline);
    statement.bindStringOrNull(21, model.taglineColorHex);
    statement.bindStringOrNull(22, model.headingColorHex);
    statement.bindStringOrNull(23, model.textHighlightColorHex);
    statement.bindStringOrNull(24, model.buttonColorHex);
    statement.bindStringOrNull(25, model.facebookPageURL);
    statement.bindStringOrNull(26, model.gallery);
    statement.bindLong(27, model.enableBranding ? 1L : 0L);
    statement.bindLong(28, model.patientReqAuto ? 1L : 0L);
    statement.bindLong(29, model.hideOrgName ? 1L : 0L);
    statement.bindNumberOrNull(30, model.dateCreated != null ? global_typeConverterDateConverter.getDBValue(model.dateCreated) : null);
    statement.bindNumberOrNull(31, model.lastUpdated != null ? global_typeConverterDateConverter.getDBValue(model.lastUpdated) : null);
    statement.bindLong(32, model.isActive ? 1L : 0L);
    statement.bindLong(33, model.isNetwork ? 1L : 0L);
    // Placeholder 34 is the WHERE `id`=? value; binding model.id here means the update targets the
    // row whose id equals the model's current id.
    statement.bindLong(34, model.id);
  }

  /**
   * getDeleteStatementQuery has a single placeholder, so only the primary key is bound.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Organization model) {
    statement.bindLong(1, model.id);
  }

  /**
   * IF NOT EXISTS makes repeated calls harmless once the table exists. The referenced table names
   * come from FlowManager at call time, so the OrgType and UserUploadedMedia adapters must already
   * be registered. NO ACTION means that updating or deleting a referenced row neither cascades
   * into nor clears these id columns.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Organization`(`id` INTEGER, `name` TEXT, `nameColorHex` TEXT, `aboutUs` TEXT, `valuesMission` TEXT, `history` TEXT, `handle` TEXT, `protocol` TEXT, `website` TEXT, `email` TEXT, `phone` TEXT, `type` TEXT, `orgType_id` INTEGER, `isLive` INTEGER, `notes` TEXT, `file_id` INTEGER, `orgLogo_id` INTEGER, `orgBanner_id` INTEGER, `prefix` TEXT, `tagline` TEXT, `taglineColorHex` TEXT, `headingColorHex` TEXT, `textHighlightColorHex` TEXT, `buttonColorHex` TEXT, `facebookPageURL` TEXT, `gallery` TEXT, `enableBranding` INTEGER, `patientReqAuto` INTEGER, `hideOrgName` INTEGER, `dateCreated` TEXT, `lastUpdated` TEXT, `isActive` INTEGER, `isNetwork` INTEGER, PRIMARY KEY(`id`), FOREIGN KEY(`orgType_id`) REFERENCES "
        + FlowManager.getTableName(OrgType.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`file_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgLogo_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION, FOREIGN KEY(`orgBanner_id`) REFERENCES " + FlowManager.getTableName(UserUploadedMedia.class) + "(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
  }

  /**
   * Reads columns by name, so the cursor may hold any subset of columns in any order. Each
   * non-null reference column triggers its own query, so loading one row can run up to four extra
   * selects, and querySingle leaves the field null when no row matches the stored id.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, Organization model) {
    // getLongOrDefault and getStringOrDefault fall back to a default value instead of failing when
    // the column is absent from the cursor or holds NULL.
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.nameColorHex = cursor.getStringOrDefault("nameColorHex");
    model.aboutUs = cursor.getStringOrDefault("aboutUs");
    model.valuesMission = cursor.getStringOrDefault("valuesMission");
    model.history = cursor.getStringOrDefault("history");
    model.handle = cursor.getStringOrDefault("handle");
    model.protocol = cursor.getStringOrDefault("protocol");
    model.website = cursor.getStringOrDefault("website");
    model.email = cursor.getStringOrDefault("email");
    model.phone = cursor.getStringOrDefault("phone");
    model.type = cursor.getStringOrDefault("type");
    // getColumnIndex returns -1 when the cursor lacks the column, for example after a select of
    // only some columns; that case and a NULL value both leave orgType null.
    int index_orgType_id = cursor.getColumnIndex("orgType_id");
    if (index_orgType_id != -1 && !cursor.isNull(index_orgType_id)) {
      model.orgType = SQLite.select()
      .from(OrgType.class)
      .where(OrgType_Table.id.eq(cursor.getLong(index_orgType_id)))
      .querySingle();
    } else {
      model.orgType = null;
    }
    // Missing or NULL reads as false, so a row stored with NULL and one stored with 0 load the
    // same.
    int index_isLive = cursor.getColumnIndex("isLive");
    if (index_isLive != -1 && !cursor.isNull(index_isLive)) {
      model.isLive = cursor.getBoolean(index_isLive);
    } else {
      model.isLive = false;
    }
    model.notes = cursor.getStringOrDefault("notes");
    // Same pattern as orgType, but the id refers to UserUploadedMedia; the next two blocks repeat
    // it for orgLogo and orgBanner.
    int index_file_id = cursor.getColumnIndex("file_id");
    if (index_file_id != -1 && !cursor.isNull(index_file_id)) {
      model.file = SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_file_id)))
      .querySingle();
    } else {
      model.file = null;
    }
    int index_orgLogo_id = cursor.getColumnIndex("orgLogo_id");
    if (index_orgLogo_id != -1 && !cursor.isNull(index_orgLogo_id)) {
      model.orgLogo = SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgLogo_id)))
      .querySingle();
    } else {
      model.orgLogo = null;
    }
    int index_orgBanner_id = cursor.getColumnIndex("orgBanner_id");
    if (index_orgBanner_id != -1 && !cursor.isNull(index_orgBanner_id)) {
      model.orgBanner = SQLite.select()
      .from(UserUploadedMedia.class)
      .where(UserUploadedMedia_Table.id.eq(cursor.getLong(index_orgBanner_id)))
      .querySingle();
    } else {
      model.orgBanner = null;
    }
    model.prefix = cursor.getStringOrDefault("prefix");
    model.tagline = cursor.getStringOrDefault("tagline");
    model.taglineColorHex = cursor.getStringOrDefault("taglineColorHex");
    model.headingColorHex = cursor.getStringOrDefault("headingColorHex");
    model.textHighlightColorHex = cursor.getStringOrDefault("textHighlightColorHex");
    model.buttonColorHex = cursor.getStringOrDefault("buttonColorHex");
    model.facebookPageURL = cursor.getStringOrDefault("facebookPageURL");
    model.gallery = cursor.getStringOrDefault("gallery");
    int index_enableBranding = cursor.getColumnIndex("enableBranding");
    if (index_enableBranding != -1 && !cursor.isNull(index_enableBranding)) {
      model.enableBranding = cursor.getBoolean(index_enableBranding);
    } else {
      model.enableBranding = false;
    }
    int index_patientReqAuto = cursor.getColumnIndex("patientReqAuto");
    if (index_patientReqAuto != -1 && !cursor.isNull(index_patientReqAuto)) {
      model.patientReqAuto = cursor.getBoolean(index_patientReqAuto);
    } else {
      model.patientReqAuto = false;
    }
    int index_hideOrgName = cursor.getColumnIndex("hideOrgName");
    if (index_hideOrgName != -1 && !cursor.isNull(index_hideOrgName)) {
      model.hideOrgName = cursor.getBoolean(index_hideOrgName);
    } else {
      model.hideOrgName = false;
    }
    // The stored number is handed to the converter to rebuild the Date. A missing or NULL column
    // passes null to the converter instead of skipping it, so the field gets whatever the
    // converter returns for null.
    int index_dateCreated = cursor.getColumnIndex("dateCreated");
    if(index_dateCreated != -1 && !cursor.isNull(index_dateCreated)) {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_dateCreated));
    } else {
      model.dateCreated = global_typeConverterDateConverter.getModelValue(null);
    }
    // Same handling as dateCreated, using the same shared converter.
    int index_lastUpdated = cursor.getColumnIndex("lastUpdated");
    if(index_lastUpdated != -1 && !cursor.isNull(index_lastUpdated)) {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(cursor.getLong(index_lastUpdated));
    } else {
      model.lastUpdated = global_typeConverterDateConverter.getModelValue(null);
    }
    // isActive and isNetwork follow the same missing-or-NULL-means-false rule as the other
    // booleans.
    int index_isActive = cursor.getColumnIndex("isActive");
    if (index_isActive != -1 && !cursor.isNull(index_isActive)) {
      model.isActive = cursor.getBoolean(index_isActive);
    } else {
      model.isActive = false;
    }
    int index_isNetwork = cursor.getColumnIndex("isNetwork");
    if (index_isNetwork != -1 && !cursor.isNull(index_isNetwork)) {
      model.isNetwork = cursor.getBoolean(index_isNetwork);
    } else {
      model.isNetwork = false;
    }
  }

  /**
   * Runs a count query restricted by getPrimaryConditionClause on the given wrapper, so the answer
   * depends only on whether a row with the model's id exists, not on its other values.
   */
  @Override
  public final boolean exists(Organization model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(Organization.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Builds the single condition `id` = model.id; exists relies on it, so a model whose id was
   * never set is compared by whatever value the id field holds.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(Organization model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  /**
   * Column list and placeholder count (33) must stay in step with bindToInsertStatement and
   * bindToInsertValues; a mismatch shifts every later value into the wrong column.
   */
  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Organization`(`id`,`name`,`nameColorHex`,`aboutUs`,`valuesMission`,`history`,`handle`,`protocol`,`website`,`email`,`phone`,`type`,`orgType_id`,`isLive`,`notes`,`file_id`,`orgLogo_id`,`orgBanner_id`,`prefix`,`tagline`,`taglineColorHex`,`headingColorHex`,`textHighlightColorHex`,`buttonColorHex`,`facebookPageURL`,`gallery`,`enableBranding`,`patientReqAuto`,`hideOrgName`,`dateCreated`,`lastUpdated`,`isActive`,`isNetwork`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  /**
   * Matches bindToDeleteStatement, which binds model.id to the single placeholder.
   */
  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Organization` WHERE `id`=?";
  }

  /**
   * Returned already backticked, the same form the query strings and ContentValues keys use.
   */
  @Override
  public final String getTableName() {
    return "`Organization`";
  }

  /**
   * Has 34 placeholders, the 33 SET values followed by the WHERE id, bound by
   * bindToUpdateStatement. OR REPLACE means that if the new values clash with another row's
   * primary key, that row is removed and this one takes its place instead of the update failing.
   */
  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Organization` SET `id`=?,`name`=?,`nameColorHex`=?,`aboutUs`=?,`valuesMission`=?,`history`=?,`handle`=?,`protocol`=?,`website`=?,`email`=?,`phone`=?,`type`=?,`orgType_id`=?,`isLive`=?,`notes`=?,`file_id`=?,`orgLogo_id`=?,`orgBanner_id`=?,`prefix`=?,`tagline`=?,`taglineColorHex`=?,`headingColorHex`=?,`textHighlightColorHex`=?,`buttonColorHex`=?,`facebookPageURL`=?,`gallery`=?,`enableBranding`=?,`patientReqAuto`=?,`hideOrgName`=?,`dateCreated`=?,`lastUpdated`=?,`isActive`=?,`isNetwork`=? WHERE `id`=?";
  }
}
