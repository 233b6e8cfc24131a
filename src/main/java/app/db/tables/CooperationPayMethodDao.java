/*
 * Holds partner pay methods, one row per code, and lists them in their display order.
 */
package app.db.tables;

import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.List;

/**
 * DAO for the pay methods of partner services, one row per code.
 */
public class CooperationPayMethodDao extends BaseTable {
    public static final CooperationPayMethodDao INSTANCE = new CooperationPayMethodDao();

    private CooperationPayMethodDao() {
        tbName = "cooperationpaymethod";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(code), not uid, identifies a row; paySubNumber defaults to 0 when an insert
        // leaves it out.
        database.execSQL("CREATE TABLE IF NOT EXISTS cooperationpaymethod (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,code INT,name TEXT,showName TEXT,apiName TEXT,enable INT,paySubNumber INT DEFAULT 0,orderNum INT,surcharge DECIMAL(10,5),UNIQUE(code));");
        return true;
    }

    public List<SdkCustomerPayMethod> query(String selection, String[] args) {
        // Sorted by orderNum, with id breaking ties between rows that share an orderNum value.
        return EntityRows.query(database, tbName, selection, args, "orderNum ASC, id ASC", SdkCustomerPayMethod.class);
    }
}
