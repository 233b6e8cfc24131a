/*
 * Stores API configuration rows in the apiconfig table, unique on uid; each row has a typeNumber,
 * an enable flag and a content text. The lazy singleton's createTable assigns the database field.
 * query applies a caller's where clause and returns rows by ascending id.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncApiConfig;

import java.util.List;

/**
 * Singleton DAO for the API configurations of outside services (face pay, AI), one row per uid, by type number.
 */
public class PromotionCoupon extends BaseTable {
    private static PromotionCoupon mInstance;

    private PromotionCoupon() {
        tbName = "apiconfig";
    }

    public static synchronized PromotionCoupon getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionCoupon();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // typeNumber is a free INT column, so looking up a type means putting it in query's
        // selection.
        database.execSQL("CREATE TABLE IF NOT EXISTS apiconfig (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,typeNumber INT,enable INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncApiConfig> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncApiConfig.class);
    }
}
