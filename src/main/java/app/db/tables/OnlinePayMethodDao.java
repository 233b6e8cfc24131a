/*
 * Stores online pay methods, one row per code, and lists them in display order.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.List;

/**
 * Singleton DAO for the online pay methods (scan to pay), one row per code.
 */
public class OnlinePayMethodDao extends BaseTable {
    private static OnlinePayMethodDao mInstance;

    private OnlinePayMethodDao() {
        tbName = "onlinepaymethod";
    }

    public static synchronized OnlinePayMethodDao getInstance() {
        if (mInstance == null) {
            mInstance = new OnlinePayMethodDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(code), not uid, keys the rows; paySubNumber is 0 when it is not given.
        database.execSQL("CREATE TABLE IF NOT EXISTS onlinepaymethod (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,code INT,name TEXT,showName TEXT,apiName TEXT,enable INT,paySubNumber INT DEFAULT 0,orderNum INT,surcharge DECIMAL(10,5),UNIQUE(code));");
        return true;
    }

    public List<SdkCustomerPayMethod> query(String selection, String[] args) {
        // orderNum sets the order and id breaks ties; for example, orderNum 1, 1, 2 with ids 5, 3,
        // 4 comes back as ids 3, 5, 4, and SQLite puts null orderNum first.
        return EntityRows.query(database, tbName, selection, args, "orderNum ASC, id ASC", SdkCustomerPayMethod.class);
    }
}
