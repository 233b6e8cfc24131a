package cn.garravan.valririo.sync.configuration;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.tables.DatabaseHelper;
import app.hang.ErrorReporter;

/**
 * Maps each sync entity to the local tables that hold its rows: SyncQueueNumberRecord to
 * queuenumberrecord, SyncUserOption to useroption, ... (the entity's name less "Sync", in any
 * case). An entity with no such table has no mapping.
 */
public class SyncConfigurationContainer {
    private static final SyncConfigurationContainer INSTANCE = new SyncConfigurationContainer();

    private final Map<String, List<SyncTableConfiguration>> mappings = new HashMap<>();

    public static SyncConfigurationContainer getInstance() {
        return INSTANCE;
    }

    /**
     * The entity's tables, or null when it has none.
     */
    public synchronized List<SyncTableConfiguration> get(String entityName) {
        List<SyncTableConfiguration> tables = mappings.get(entityName);
        if (tables == null && entityName != null) {
            String name = entityName.startsWith("Sync") ? entityName.substring(4) : entityName;
            Cursor cursor = DatabaseHelper.getDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE", new String[]{name});
            if (cursor.moveToFirst()) {
                tables = new ArrayList<>();
                tables.add(new SyncTableConfiguration(cursor.getString(0)));
                mappings.put(entityName, tables);
            }
            cursor.close();
        }
        return tables;
    }

    /** Where the sync engine and its helpers report the exceptions they catch. */
    public ErrorReporter getExceptionLogger() {
        return ErrorReporter.getInstance();
    }

    public static class SyncTableConfiguration {
        private final String tableName;

        SyncTableConfiguration(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {
            return tableName;
        }
    }
}
