/*
 * Maps Category objects to the `Category` SQLite table for DBFlow. Static Property objects name
 * the three columns for query building. The adapter methods copy fields into ContentValues or
 * statement parameters and load them back from a cursor. Every write path binds columns in the
 * order id, displayName, notes, which must match the column order in the INSERT and UPDATE
 * strings. Rows are matched by id alone, so exists, delete and update all key on that one column.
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

public final class Category_Table extends ModelAdapter<Category> {
  /**
   * Primary Key
   **/
  public static final Property<Long> id = new Property<Long>(Category.class, "id");

  public static final Property<String> displayName = new Property<String>(Category.class, "displayName");

  public static final Property<String> notes = new Property<String>(Category.class, "notes");

  /**
   * This order matches the column order of the SQL strings and the bind methods.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,displayName,notes};

  public Category_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Category> getModelClass() {
    return Category.class;
  }

  @Override
  public final Category newInstance() {
    return new Category();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // Pairs with the UPDATE OR REPLACE statement, so an update that hits a conflicting row
    // replaces that row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // The switch compares backtick-quoted names, so the name is quoted first when needed, and any
    // other name throws IllegalArgumentException.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`displayName`": {
        return displayName;
      }
      case "`notes`": {
        return notes;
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
  public final void bindToInsertValues(ContentValues values, Category model) {
    // ContentValues keys carry the same backticks as the column names in the SQL.
    values.put("`id`", model.id);
    values.put("`displayName`", model.displayName);
    values.put("`notes`", model.notes);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Category model,
      int start) {
    // Positions are offset by start so these parameters can follow others in a larger statement;
    // with start 0 they fill placeholders 1 to 3 of the INSERT.
    statement.bindLong(start + 1, model.id);
    statement.bindStringOrNull(start + 2, model.displayName);
    statement.bindStringOrNull(start + 3, model.notes);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Category model) {
    // Parameters 1 to 3 fill the SET list and parameter 4 fills WHERE `id`=?, so the id is written
    // to itself and also locates the row.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.displayName);
    statement.bindStringOrNull(3, model.notes);
    statement.bindLong(4, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Category model) {
    // Binds the single placeholder of the DELETE statement.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Category model) {
    // Columns are read by name rather than by position, so the cursor's column order does not
    // matter.
    model.id = cursor.getLongOrDefault("id");
    model.displayName = cursor.getStringOrDefault("displayName");
    model.notes = cursor.getStringOrDefault("notes");
  }

  @Override
  public final boolean exists(Category model, DatabaseWrapper wrapper) {
    // Reports whether a row with the model's id is present, using the same id-only clause as
    // delete and update.
    return SQLite.selectCountOf()
    .from(Category.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Category model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Category`(`id`,`displayName`,`notes`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id is the primary key, which lets the REPLACE action and the id-only WHERE clauses pick out
    // exactly one row.
    return "CREATE TABLE IF NOT EXISTS `Category`(`id` INTEGER, `displayName` TEXT, `notes` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Category` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Category`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE OR REPLACE `Category` SET `id`=?,`displayName`=?,`notes`=? WHERE `id`=?";
  }
}
