/*
 * Holds refund requests in one table keyed by a unique uid and reads them through the shared
 * EntityRows mapper. The query uses the handle that createTable fetches. Rows come back in id
 * order, which for an autoincrement key is the order they were added.
 */
package app.db.tables;

import cn.valririo.www.vo.SyncProductOrderRefundRequest;

import java.util.List;

/**
 * Singleton DAO for the refund requests of web orders, one row per uid.
 */
public class RefundRequestDao extends BaseTable {
    private static RefundRequestDao mInstance;

    private RefundRequestDao() {
        tbName = "productorderrefundrequest";
    }

    public static synchronized RefundRequestDao getInstance() {
        if (mInstance == null) {
            mInstance = new RefundRequestDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productorderrefundrequest (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,productOrderId INTEGER,state INT,content TEXT,UNIQUE(uid));");
        return true;
    }

    public List<SyncProductOrderRefundRequest> query(String selection, String[] args) {
        // The selection is raw SQL passed through unchanged; null returns every row.
        return EntityRows.query(database, tbName, selection, args, "id ASC", SyncProductOrderRefundRequest.class);
    }
}
