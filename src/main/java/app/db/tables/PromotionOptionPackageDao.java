/*
 * Stores promotion option packages in a table unique on uid, each with a name, an optionQuantity
 * and a packageOrder. The lazy singleton's createTable assigns the database field. query filters
 * by a caller's where clause and returns packages by packageOrder, then by id for equal orders.
 */
package app.db.tables;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;

import java.util.ArrayList;

/**
 * Singleton DAO for the option packages of the promotions (a choice of one of several products), one row per uid.
 */
public class PromotionOptionPackageDao extends BaseTable {
    private static PromotionOptionPackageDao mInstance;

    private PromotionOptionPackageDao() {
        tbName = "promotionoptionpackage";
    }

    public static synchronized PromotionOptionPackageDao getInstance() {
        if (mInstance == null) {
            mInstance = new PromotionOptionPackageDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // Rows in promotioncombo and promotionproductredemptionnew point here through their
        // promotionOptionPackageUid column.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionoptionpackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,name TEXT,optionQuantity DECIMAL(10,5),packageOrder INT,enable INT,UNIQUE(uid));");
        return true;
    }

    public ArrayList<SyncPromotionOptionPackage> query(String selection, String[] args) {
        return EntityRows.query(database, tbName, selection, args, "packageOrder ASC, id ASC", SyncPromotionOptionPackage.class);
    }
}
