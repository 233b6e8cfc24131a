package app.db.tables;

import cn.valririo.www.vo.SdkCaseProductItemForRetail;

import java.util.ArrayList;

/**
 * Singleton DAO for the case (box) products sold by the piece: the case product and the product and quantity it holds.
 */
public class LotInfo extends BaseTable {
    private static LotInfo mInstance;

    private LotInfo() {
        tbName = "caseproductitemforretail";
    }

    public static synchronized LotInfo getInstance() {
        if (mInstance == null) {
            mInstance = new LotInfo();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS caseproductitemforretail (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,caseProductUid INTEGER,caseItemProductUid INTEGER,caseItemProductQuantity DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }

    /** The case that the product (case product) is sold from, or null. */
    public SdkCaseProductItemForRetail getCaseItem(long caseProductUid) {
        ArrayList<SdkCaseProductItemForRetail> list = EntityRows.query(database, tbName, "caseProductUid=?", new String[]{caseProductUid + ""}, null,
                SdkCaseProductItemForRetail.class);
        return list.isEmpty() ? null : list.get(0);
    }
}
