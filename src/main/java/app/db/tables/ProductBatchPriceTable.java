/*
 * Keeps per-product batch prices in productBatchPrice, one row per uid holding a batch number, an
 * optional price and an optional expiry date. queryBatchPrices runs a filtered query and hands the
 * cursor to readBatchPrices, which maps rows by position and closes the cursor. findBatchPrice
 * narrows the query to one product and batch. createTable also builds the (productUid, batchNO)
 * index that this lookup filters on.
 */
package app.db.tables;

import android.database.Cursor;
import android.text.TextUtils;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatchPrice;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class ProductBatchPriceTable {

    private static ProductBatchPriceTable instance;
    private SQLiteDatabase database;

    private ProductBatchPriceTable() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Consumes and closes the given cursor, so callers must not touch it afterwards; a null cursor
     * yields an empty list. Column indexes follow the CREATE TABLE order.
     */
    private ArrayList<SdkProductBatchPrice> readBatchPrices(Cursor cursor) {
        ArrayList<SdkProductBatchPrice> batchPrices = new ArrayList<SdkProductBatchPrice>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    long productUid = cursor.getLong(3);
                    String batchNo = cursor.getString(4);
                    String batchPrice = cursor.getString(5);
                    String expiryDate = cursor.getString(6);

                    SdkProductBatchPrice p = new SdkProductBatchPrice();
                    p.setUserId(userId);
                    p.setUid(uid);
                    p.setProductUid(productUid);
                    p.setBatchNo(batchNo);
                    // batchPrice defaults to NULL in the schema; a null or empty value leaves the
                    // price unset instead of being parsed.
                    if (!TextUtils.isEmpty(batchPrice)) {
                        p.setBatchPrice(DecimalUtil.parseDecimal(batchPrice));
                    }
                    p.setExpiryDate(expiryDate);

                    batchPrices.add(p);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return batchPrices;
    }

    public static synchronized ProductBatchPriceTable getInstance() {
        if (null == instance) {
            instance = new ProductBatchPriceTable();
        }

        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productBatchPrice (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "productUid INTEGER," +
                "batchNO VARCHAR(32)," +
                "batchPrice DECIMAL(10,5) DEFAULT NULL," +
                "expiryDate CHAR(19) DEFAULT NULL," +
                "UNIQUE(uid)" +
                ");";

        database.execSQL(sql);
        // The index is built together with the table, so it exists before the first lookup; both
        // statements use IF NOT EXISTS and can be rerun.
        createIndex();
        return true;
    }

    /**
     * Returns the first row for the product uid and batch number, or null. The filter says batchNo
     * while the column is batchNO; SQLite matches column names case-insensitively. A null batch
     * number becomes the text "null" through concatenation and matches only rows storing that
     * text. Example: uid 501 and batch "B7" give the arguments "501" and "B7".
     */
    public SdkProductBatchPrice findBatchPrice(SdkProduct product, SyncProductBatch batchItem) {
        ArrayList<SdkProductBatchPrice> batchPrices = queryBatchPrices("productUid = ? and batchNo = ?", new String[]{product.getUid() + "", batchItem.getBatchNo() + ""});
        return CollectionUtil.isNotEmpty(batchPrices) ? batchPrices.get(0) : null;
    }

    /*
       *
       *  查询商品批次信息
       * @param searchKeywords
       * @param values
       * @return
       */
    public ArrayList<SdkProductBatchPrice> queryBatchPrices(String searchKeywords, String[] values) {
        ArrayList<SdkProductBatchPrice> batchPrices = new ArrayList<SdkProductBatchPrice>();
        Cursor cursor = database.query("productBatchPrice", null, searchKeywords, values, null, null, null);
        // readBatchPrices has already closed the cursor when its rows are copied into this list.
        batchPrices.addAll(readBatchPrices(cursor));
        return batchPrices;
    }

    /*
     *
     * 创建索引
     */
    public void createIndex() {
        // The composite index leads with productUid, so it serves the two-column filter in
        // findBatchPrice as well as filters on productUid alone.
        database.execSQL("CREATE INDEX IF NOT EXISTS productUid_batchNo_Idx ON productBatchPrice (productUid, batchNO);");
    }


}
