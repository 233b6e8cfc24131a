/*
 * Stores per-user configuration values keyed by a config type number. insert writes one row, and
 * query maps matching rows to SyncUserConfig objects by column position. getByConfigType and
 * queryByType build on query to fetch the first row for a type, or null if there is none.
 */
package app.db.tables;

import android.content.ContentValues;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

public class UserConfigDao extends BaseTable {

    private static UserConfigDao instance;

    private UserConfigDao() {
        tableName = "userconfig";
    }

    public synchronized static UserConfigDao getInstance() {
        if (instance == null) {
            instance = new UserConfigDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(userId, configTypeNumber) keeps one value per type for each user; inserting the
        // same pair again is rejected and the stored value stays.
        database.execSQL("CREATE TABLE IF NOT EXISTS userconfig (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "configTypeNumber INT(5) NOT NULL," +
                "configValue VARCHAR(50) NOT NULL," +
                "UNIQUE(userId, configTypeNumber)" +
                ");");
        return true;
    }

    public synchronized void insert(SyncUserConfig syncUserConfig) {
        final ContentValues cv = new ContentValues();
        cv.put("userId", syncUserConfig.getUserId());
        cv.put("configTypeNumber", syncUserConfig.getConfigTypeNumber());
        cv.put("configValue", syncUserConfig.getConfigValue());

        database.insert("userconfig", null, cv);
    }

    /**
     * Filters on configTypeNumber only, not userId, and takes the first row. For example, if users
     * 1 and 2 both hold type 30, the row returned depends on the database's row order, since no
     * ORDER BY is given. Returns null when no row matches.
     */
    public SyncUserConfig getByConfigType(int configNumber) {
        List<SyncUserConfig> syncUserConfigs = query("configTypeNumber=?", new String[]{configNumber + ""});
        if (CollectionUtil.isNotEmpty(syncUserConfigs)) {
            return syncUserConfigs.get(0);
        }

        return null;
    }

    public SyncUserConfig queryByType(int configNumber) {
        return getByConfigType(configNumber);
    }

    public List<SyncUserConfig> query(String searchKeywords, String[] values) {
        List<SyncUserConfig> syncUserConfigs = new LinkedList<>();

        Cursor cursor = database.query("userconfig", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Index 0 is id and is skipped; indices 1 to 3 follow the CREATE TABLE order
                    // of userId, configTypeNumber and configValue.
                    int userId = cursor.getInt(1);
                    int configTypeNumber = cursor.getInt(2);
                    String configValue = cursor.getString(3);

                    SyncUserConfig syncUserConfig = new SyncUserConfig();
                    syncUserConfig.setUserId(userId);
                    syncUserConfig.setConfigTypeNumber(configTypeNumber);
                    syncUserConfig.setConfigValue(configValue);

                    syncUserConfigs.add(syncUserConfig);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return syncUserConfigs;
    }

}
