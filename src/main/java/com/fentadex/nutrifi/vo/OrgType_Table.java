/*
 * Maps OrgType objects to the SQLite table OrgType through DBFlow's ModelAdapter: it names the
 * three columns, supplies the SQL for create, insert, update and delete, binds model fields to
 * statement parameters in column order, and reads rows back into models. The id column is the
 * primary key and is the only field used to find, update, delete or test the existence of a row.
 */
package com.fentadex.nutrifi.vo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OrgType_Table extends ModelAdapter<OrgType> {
  public static final Property<Long> id = new Property<>(OrgType.class, "id");

  public static final Property<String> name = new Property<>(OrgType.class, "name");

  public static final Property<String> typeUrl = new Property<>(OrgType.class, "typeUrl");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,name,typeUrl};

  public OrgType_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OrgType> getModelClass() {
    return OrgType.class;
  }

  @Override
  public final OrgType newInstance() {
    return new OrgType();
  }

  @Override
  public final Property getProperty(String name) {
    // quoteIfNeeded lets callers pass either a bare or a backtick-quoted name, so both "id" and
    // "`id`" reach the first case, while any other name throws.
    String prop = QueryBuilder.quoteIfNeeded(name);
    switch (prop) {
      case "`id`": {
        return id;
      }
      case "`name`": {
        return OrgType_Table.name;
      }
      case "`typeUrl`": {
        return typeUrl;
      }
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE matches the UPDATE OR REPLACE statement, so an update that collides with an existing
    // key overwrites that row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, OrgType model) {
    values.put("`id`", model.id);
    values.put("`name`", model.name);
    values.put("`typeUrl`", model.typeUrl);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, OrgType model, int start) {
    // Parameters are shifted by start so this row's values can follow others in a larger
    // statement; with start 0, id, name and typeUrl go to positions 1, 2 and 3, matching the
    // column order of the insert query.
    statement.bindLong(1 + start, model.id);
    statement.bindStringOrNull(2 + start, model.name);
    statement.bindStringOrNull(3 + start, model.typeUrl);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, OrgType model) {
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.name);
    statement.bindStringOrNull(3, model.typeUrl);
    // Position 4 fills the WHERE `id`=? of the update query with the same id used in the SET
    // clause, so an update always targets the row with the model's current id and cannot move a
    // row to a new id.
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, OrgType model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OrgType model) {
    // Missing or null columns yield defaults instead of throwing: 0 for id and null for name and
    // typeUrl.
    model.id = cursor.getLongOrDefault("id");
    model.name = cursor.getStringOrDefault("name");
    model.typeUrl = cursor.getStringOrDefault("typeUrl");
  }

  @Override
  public final boolean exists(OrgType model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(OrgType.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OrgType model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `OrgType`(`id` INTEGER, `name` TEXT, `typeUrl` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OrgType`(`id`,`name`,`typeUrl`) VALUES (?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`OrgType`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `OrgType` SET `id`=?,`name`=?,`typeUrl`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OrgType` WHERE `id`=?";
  }
}
