package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Row mapping for the tables of synced entities: a column holds the entity field of its name
 * (lists and objects as JSON text), as the sync writes them. A table with a "content" column that
 * the entity has no field for keeps the whole entity there as JSON; its other columns are the
 * ones queries filter on and they win over the JSON when read.
 */
public final class EntityRows {
    public static final Gson GSON = new Gson();
    private static final Gson GSON_NULLS = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Set<String>> COLUMNS = new HashMap<>();
    private static final String CONTENT = "content";

    private EntityRows() {
    }

    private static synchronized Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> columns = COLUMNS.get(table);
        if (columns == null) {
            columns = new HashSet<>();
            Cursor c = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
            while (c.moveToNext()) {
                columns.add(c.getString(c.getColumnIndex("name")));
            }
            c.close();
            COLUMNS.put(table, columns);
        }
        return columns;
    }

    /** The entity's fields that the table has a column for. */
    public static ContentValues toValues(SQLiteDatabase db, String table, Object entity) {
        Set<String> columns = columns(db, table);
        ContentValues values = new ContentValues();
        JsonObject json = GSON_NULLS.toJsonTree(entity).getAsJsonObject();
        if (columns.contains(CONTENT) && !json.has(CONTENT)) {
            values.put(CONTENT, GSON.toJson(entity));
        }
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            String name = e.getKey();
            JsonElement v = e.getValue();
            // A zero id is a new row: the table numbers it.
            if (!columns.contains(name) || "id".equals(name) && (v.isJsonNull() || "0".equals(v.getAsString()))) {
                continue;
            }
            if (v.isJsonNull()) {
                values.putNull(name);
            } else if (!v.isJsonPrimitive()) {
                values.put(name, v.toString());
            } else if (v.getAsJsonPrimitive().isBoolean()) {
                values.put(name, v.getAsBoolean() ? 1 : 0);
            } else {
                values.put(name, v.getAsString());
            }
        }
        return values;
    }

    public static <T> T fromCursor(Cursor c, Class<T> cls) {
        JsonObject o = new JsonObject();
        int contentIndex = c.getColumnIndex(CONTENT);
        if (contentIndex >= 0 && !c.isNull(contentIndex) && fieldType(cls, CONTENT) == null) {
            o = JsonParser.parseString(c.getString(contentIndex)).getAsJsonObject();
        }
        for (int i = 0; i < c.getColumnCount(); i++) {
            if (c.isNull(i) || i == contentIndex) {
                continue;
            }
            String name = c.getColumnName(i);
            Class<?> type = fieldType(cls, name);
            if (type == boolean.class || type == Boolean.class) {
                o.addProperty(name, c.getLong(i) != 0);
            } else if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
                o.addProperty(name, c.getLong(i));
            } else if (c.getType(i) == Cursor.FIELD_TYPE_FLOAT) {
                o.addProperty(name, c.getDouble(i));
            } else if (type != null && type != String.class && !type.isPrimitive() && !Number.class.isAssignableFrom(type)) {
                o.add(name, JsonParser.parseString(c.getString(i)));
            } else {
                o.add(name, new JsonPrimitive(c.getString(i)));
            }
        }
        return GSON.fromJson(o, cls);
    }

    private static Class<?> fieldType(Class<?> cls, String name) {
        for (Class<?> k = cls; k != null && k != Object.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                return f.getType();
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    public static <T> ArrayList<T> query(SQLiteDatabase db, String table, String where, String[] args, String orderBy, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        Cursor c = db.query(table, null, where, args, null, null, orderBy);
        while (c.moveToNext()) {
            list.add(fromCursor(c, cls));
        }
        c.close();
        return list;
    }

    /** Inserts the entity, or replaces the row whose key column holds the same value. */
    public static long save(SQLiteDatabase db, String table, Object entity, String key) {
        ContentValues values = toValues(db, table, entity);
        String keyValue = values.getAsString(key);
        if (keyValue != null && db.update(table, values, key + "=?", new String[]{keyValue}) > 0) {
            return 0;
        }
        return db.insert(table, null, values);
    }
}
