/*
 * Applies sync definitions and server select results to the local SQLite tables through WCDB. For
 * each entity name, SyncConfigurationContainer gives the target tables, and Table.of reads each
 * table's columns once so that fields match columns regardless of case. consume turns an item into
 * an insert, update or delete, building column values with values() and put() and a WHERE clause
 * with where(), while persistSelectResult writes rows through the same write() path. write tries
 * an update by uid when replacing and otherwise inserts. putContent fills the content column with
 * the row's JSON, and mergeContent merges assignments into it on updates.
 */
package cn.garravan.valririo.sync;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.db.tables.DatabaseHelper;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.valririo.www.util.GsonUtil;

/**
 * Writes sync definitions into the local tables: each item's entity goes to the tables that
 * SyncConfigurationContainer maps it to, a field to the column of its name. Fields a table has no
 * column for are left out (a table with a content column keeps the whole row there as JSON); the
 * table's own row id is never written. A row with a uid replaces the stored row of that uid.
 */
public final class SyncService {
    /**
     * Only these comparison operators reach the SQL; any other operator makes where() return null,
     * so the update or delete is skipped.
     */
    private static final String[] OPERATORS = {"=", "!=", "<>", ">", ">=", "<", "<="};
    /**
     * Name of the JSON column, matched like any field without regard to case.
     */
    private static final String CONTENT = "content";

    private SyncService() {
    }

    /**
     * Adds one select item per builder, in argument order; with no builders the item list stays
     * empty.
     */
    public static SyncDefinition buildSyncDefinition(String format, SyncDSL... selects) {
        SyncDefinition definition = new SyncDefinition();
        definition.setFormat(format);
        for (SyncDSL select : selects) {
            definition.getSyncDefinitionItems().add(select.toItem());
        }
        return definition;
    }

    /**
     * Applies every item; an item that fails is reported and the others still apply.
     */
    public static void consumeWithoutException(SyncDefinition definition) {
        // A null definition or a null item list does nothing.
        if (definition == null || definition.getSyncDefinitionItems() == null) {
            return;
        }
        for (SyncDefinitionItem item : definition.getSyncDefinitionItems()) {
            // Each item has its own try, so a failure stops only that item. Items already applied
            // stay written, since no transaction wraps the loop.
            try {
                consume(item);
            } catch (Exception e) {
                SyncConfigurationContainer.getInstance().getExceptionLogger().logError(e);
            }
        }
    }

    private static void consume(SyncDefinitionItem item) {
        List<SyncConfigurationContainer.SyncTableConfiguration> tables =
                SyncConfigurationContainer.getInstance().get(item.getEntityName());
        // Entities with no configured tables, and items with no action, are skipped silently.
        if (tables == null || item.getActionName() == null) {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getDatabase();
        // The item is applied to each mapped table in turn, and an exception on one table skips
        // the remaining tables for this item.
        for (SyncConfigurationContainer.SyncTableConfiguration mapping : tables) {
            Table table = Table.of(db, mapping.getTableName());
            // Lower-casing with Locale.ROOT makes "UPDATE" match "update" whatever the device
            // locale.
            switch (item.getActionName().toLowerCase(Locale.ROOT)) {
                case "insert": {
                    ContentValues values = values(table, item.getAssignExpressions());
                    // The row JSON is added before writing, so a table with a content column gets
                    // a row even when no other field matches a column.
                    putContent(table, values, json(item.getAssignExpressions()));
                    // replace is true, so an insert whose uid already exists updates that row
                    // instead of adding another.
                    write(db, table, values, true);
                    break;
                }
                case "update": {
                    List<String> args = new ArrayList<>();
                    String where = where(table, item.getCondition(), args);
                    ContentValues values = values(table, item.getAssignExpressions());
                    // Merging into the stored JSON runs only when a WHERE could be built, the
                    // table has a content column and values holds nothing under the key content.
                    // It runs before the column update, and it keeps old JSON keys that this
                    // update does not assign.
                    if (where != null && table.column(CONTENT) != null && values.get(CONTENT) == null) {
                        mergeContent(db, table, where, args, json(item.getAssignExpressions()));
                    }
                    // Without a usable condition, or with no assigned field that matches a column,
                    // nothing is updated, so a bad condition never rewrites every row.
                    if (where != null && values.size() > 0) {
                        db.update(table.name, values, where, args.toArray(new String[0]));
                    }
                    break;
                }
                case "delete": {
                    List<String> args = new ArrayList<>();
                    String where = where(table, item.getCondition(), args);
                    // A null WHERE skips the delete, so a missing or unusable condition never
                    // clears the table.
                    if (where != null) {
                        db.delete(table.name, where, args.toArray(new String[0]));
                    }
                    break;
                }
                // Any other action, select included, does nothing here.
                default:
                    break;
            }
        }
    }

    /**
     * Writes the rows of a select into the entity's tables. Returns the rows written, or -1 when
     * one could not be written.
     */
    public static int persistSelectResult(String entityName, String actionName, SelectResult result, boolean replace) {
        List<SyncConfigurationContainer.SyncTableConfiguration> tables =
                SyncConfigurationContainer.getInstance().get(entityName);
        // Returns 0 when there are no tables or no rows, the same result as a select that returned
        // nothing.
        if (tables == null || result == null || result.getRowResults() == null) {
            return 0;
        }
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            for (SyncConfigurationContainer.SyncTableConfiguration mapping : tables) {
                Table table = Table.of(db, mapping.getTableName());
                // Each row gets its own values. putContent skips rows that carry their own content
                // key, and the cell loop then writes that key like any other field.
                for (Map<String, JsonElement> row : result.getRowResults()) {
                    ContentValues values = new ContentValues();
                    putContent(table, values, GsonUtil.getGson().toJsonTree(row).getAsJsonObject());
                    for (Map.Entry<String, JsonElement> cell : row.entrySet()) {
                        String column = table.column(cell.getKey());
                        if (column != null) {
                            put(values, column, cell.getValue());
                        }
                    }
                    if (!write(db, table, values, replace)) {
                        return -1;
                    }
                }
            }
            // The count is rows per table, not rows times tables: 5 rows written into 2 tables
            // returns 5.
            return result.getRowResults().size();
        } catch (RuntimeException e) {
            SyncConfigurationContainer.getInstance().getExceptionLogger().logError(e);
            return -1;
        }
    }

    private static boolean write(SQLiteDatabase db, Table table, ContentValues values, boolean replace) {
        // A row with no matching column writes nothing and still counts as written.
        if (values.size() == 0) {
            return true;
        }
        String uid = table.column("uid");
        // An update by uid comes first. If it changes no row, the code falls through to an insert,
        // so a uid that is not yet in the table is added.
        if (replace && uid != null && values.get(uid) != null
                && db.update(table.name, values, uid + "=?", new String[]{values.getAsString(uid)}) > 0) {
            return true;
        }
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        Object[] args = new Object[values.size()];
        int i = 0;
        // Column names come from the table's own schema through Table, and every value is bound as
        // an argument, one ? per column.
        for (String column : values.keySet()) {
            columns.append(i == 0 ? "" : ",").append('`').append(column).append('`');
            marks.append(i == 0 ? "?" : ",?");
            args[i++] = values.get(column);
        }
        // In SQLite, OR REPLACE deletes any row clashing on a unique or primary key before
        // inserting. Without OR REPLACE, a clash makes execSQL throw.
        db.execSQL("INSERT" + (replace ? " OR REPLACE" : "") + " INTO `" + table.name + "` (" + columns
                + ") VALUES (" + marks + ")", args);
        return true;
    }

    /** The assigned fields as one JSON object. */
    private static JsonObject json(List<Expression> expressions) {
        // JsonObject.add overwrites an existing key, so a later assignment to the same field wins.
        // A null parameter becomes JsonNull through toJsonTree.
        JsonObject json = new JsonObject();
        if (expressions != null) {
            for (Expression expression : expressions) {
                if (expression.getField() != null) {
                    json.add(expression.getField().getName(), GsonUtil.getGson().toJsonTree(expression.getFinalParameter()));
                }
            }
        }
        return json;
    }

    /**
     * A table with a content column that the entity has no field for keeps the whole row there as
     * JSON (the columns beside it are the ones queries filter on).
     */
    private static void putContent(Table table, ContentValues values, JsonObject row) {
        // row.has compares names exactly, so a field named Content does not stop the JSON from
        // being written, even though column lookup ignores case.
        if (table.column(CONTENT) != null && !row.has(CONTENT)) {
            // Uses the table's own spelling of the column as the key.
            values.put(table.column(CONTENT), row.toString());
        }
    }

    /** Writes the assigned fields into the content JSON of each row the condition matches. */
    private static void mergeContent(SQLiteDatabase db, Table table, String where, List<String> args, JsonObject assigned) {
        // An update that assigns content itself leaves the stored JSON as it is.
        if (assigned.has(CONTENT)) {
            return;
        }
        String column = table.column(CONTENT);
        // Selects with the same WHERE and arguments as the update, and uses SQLite's rowid so that
        // each matched row is rewritten by identity.
        Cursor c = db.rawQuery("SELECT rowid, `" + column + "` FROM `" + table.name + "` WHERE " + where, args.toArray(new String[0]));
        try {
            while (c.moveToNext()) {
                JsonObject content = new JsonObject();
                // A null cell, or JSON that is not an object (such as an array), starts over from
                // an empty object; text that cannot be parsed throws out of consume.
                if (!c.isNull(1)) {
                    JsonElement old = JsonParser.parseString(c.getString(1));
                    if (old.isJsonObject()) {
                        content = old.getAsJsonObject();
                    }
                }
                // Assigned fields replace keys of the same name and leave the others:
                // {"a":1,"b":2} with a=3 becomes {"a":3,"b":2}.
                for (Map.Entry<String, JsonElement> field : assigned.entrySet()) {
                    content.add(field.getKey(), field.getValue());
                }
                ContentValues values = new ContentValues();
                values.put(column, content.toString());
                db.update(table.name, values, "rowid=?", new String[]{c.getString(0)});
            }
        } finally {
            // Closed in finally, so an exception in the middle of the loop does not leave the
            // cursor open.
            c.close();
        }
    }

    private static ContentValues values(Table table, List<Expression> expressions) {
        ContentValues values = new ContentValues();
        if (expressions != null) {
            for (Expression expression : expressions) {
                // Fields with no column in this table are dropped, so the same item can give
                // different values for each mapped table.
                String column = expression.getField() == null ? null : table.column(expression.getField().getName());
                if (column != null) {
                    put(values, column, expression.getFinalParameter());
                }
            }
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        // JSON values are flattened first: JsonNull to null, objects and arrays to their JSON
        // text, booleans to Boolean, and other primitives to strings, so 12.5 becomes "12.5".
        if (value instanceof JsonElement) {
            JsonElement e = (JsonElement) value;
            value = e.isJsonNull() ? null
                    : !e.isJsonPrimitive() ? e.toString()
                    : e.getAsJsonPrimitive().isBoolean() ? (Object) e.getAsBoolean()
                    : e.getAsString();
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            // Booleans are stored as 1 or 0, the same form where() binds them in.
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short) {
            // Long, Integer and Short widen to long, and Double stays a double. Other Numbers,
            // such as BigDecimal or Float, fall through to their string form.
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else if (value instanceof String || value instanceof Number) {
            values.put(column, value.toString());
        } else {
            // Any other object is stored as its Gson JSON text.
            values.put(column, GsonUtil.getGson().toJson(value));
        }
    }

    /**
     * The condition as SQL with its arguments, or null when it is empty or tests a field the table
     * has no column for (so that it never touches every row).
     */
    private static String where(Table table, Condition condition, List<String> args) {
        if (condition == null || condition.getConditionExpressions() == null
                || condition.getConditionExpressions().isEmpty()) {
            return null;
        }
        StringBuilder sql = new StringBuilder();
        for (ConditionExpression expression : condition.getConditionExpressions()) {
            String column = expression.getField() == null ? null : table.column(expression.getField().getName());
            String operator = expression.getOperator();
            // One unknown column or operator rejects the whole condition, not just that term.
            if (column == null || !Arrays.asList(OPERATORS).contains(operator)) {
                return null;
            }
            // Terms are joined only with AND. For example, uid = 5 and name != null gives `uid`=?
            // AND `name` IS NOT NULL with the arguments ["5"].
            sql.append(sql.length() == 0 ? "" : " AND ").append('`').append(column).append('`');
            Object value = expression.getFinalParameter();
            if (value == null) {
                // A null value becomes a NULL test: = gives IS NULL, and every other allowed
                // operator, > and <= included, gives IS NOT NULL.
                sql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
            } else {
                sql.append(operator).append('?');
                // Every value is bound as a string, with booleans as "1" or "0" to match how put
                // stores them.
                args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : value.toString());
            }
        }
        return sql.toString();
    }

    /** A table's columns by lower-case name, less its own row id (id). */
    private static final class Table {
        /**
         * Filled once per table name and never cleared, so each table's columns are read from the
         * schema only on its first use.
         */
        private static final Map<String, Table> TABLES = new HashMap<>();
        final String name;
        /**
         * Maps each lower-case name to the table's own spelling, in schema order.
         */
        final Map<String, String> columns = new LinkedHashMap<>();

        private Table(String name) {
            this.name = name;
        }

        /**
         * synchronized guards the shared cache when several threads look up tables at once.
         */
        static synchronized Table of(SQLiteDatabase db, String name) {
            Table table = TABLES.get(name);
            if (table == null) {
                table = new Table(name);
                // A table that does not exist gives no rows, so it is cached with no columns and
                // every write to it is skipped.
                Cursor c = db.rawQuery("PRAGMA table_info(`" + name + "`)", null);
                while (c.moveToNext()) {
                    String column = c.getString(c.getColumnIndex("name"));
                    // A column named id in any case whose pk value is 1 is left out and therefore
                    // never written; an id column outside the primary key is kept.
                    boolean rowId = "id".equalsIgnoreCase(column) && c.getInt(c.getColumnIndex("pk")) == 1;
                    if (!rowId) {
                        table.columns.put(column.toLowerCase(Locale.ROOT), column);
                    }
                }
                c.close();
                TABLES.put(name, table);
            }
            return table;
        }

        String column(String field) {
            // Lookup that ignores case and returns the table's spelling of the column; it returns
            // null for a null field or a field with no column.
            return field == null ? null : columns.get(field.toLowerCase(Locale.ROOT));
        }
    }
}
