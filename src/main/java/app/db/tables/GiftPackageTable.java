/*
 * Creates the giftPackage table on demand through a single shared instance; it defines only the
 * schema and keeps the database handle from DatabaseHelper.
 */
package app.db.tables;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GiftPackageTable {
    public static synchronized GiftPackageTable getInstance() {
        if (GiftPackageTable.instance == null) {
            GiftPackageTable.instance = new GiftPackageTable();
        }

        return GiftPackageTable.instance;
    }

    private static GiftPackageTable instance;
    private GiftPackageTable() {
        this.database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        this.database = DatabaseHelper.getDatabase();
        // uid itself is the INTEGER primary key here, so there is no separate local id; both show
        // flags default to NULL.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS giftPackage (uid INTEGER PRIMARY KEY,userId INTEGER,name VARCHAR,sellPrice decimal(10,5),showInEshop INT(2) DEFAULT NULL,showInRShop INT(2) DEFAULT NULL,startDatetime VARCHAR,endDatetime VARCHAR,UNIQUE(uid));");
        return true;
    }

    
    private SQLiteDatabase database;
}
