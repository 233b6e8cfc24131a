/*
 * Creates the customerCategoryDiscount table and reads it back as SyncCustomerCategoryDiscount
 * objects, each pairing a customer category with a product category and a discount.
 * getDiscountByProductAndCustomerCategory builds a two-column filter and passes it to
 * queryDiscounts. queryDiscounts runs the query, maps each row by column position and closes the
 * cursor.
 */
package app.db.tables;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncCustomerCategoryDiscount;

import com.tencent.wcdb.database.SQLiteDatabase;

import cn.valririo.www.util.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerCategoryDiscountTable {
    private static CustomerCategoryDiscountTable instance;
    private SQLiteDatabase database;

    private CustomerCategoryDiscountTable() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized CustomerCategoryDiscountTable getInstance() {
        if (null == instance) {
            instance = new CustomerCategoryDiscountTable();
        }

        return instance;
    }

    public boolean createTable() {
        // Refetches the handle, so creation uses the database DatabaseHelper currently returns.
        database = DatabaseHelper.getDatabase();
        // There is no UNIQUE constraint, so the same category pair can be stored more than once.
        // SQLite does not enforce the (10,2) precision of discount; the declared type only gives
        // the column numeric affinity.
        String sql = "CREATE TABLE IF NOT EXISTS customerCategoryDiscount (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "uid BIGINT(19)," +
                "customerCategoryUid BIGINT(19)," +
                "productCategoryUserId INTEGER," +
                "productCategoryUid BIGINT(19)," +
                "discount DECIMAL(10,2)" +
                ");";

        database.execSQL(sql);

        return true;
    }

    /**
     * Returns the discount of the first matching row, or null when none matches, so callers must
     * handle null. With no ORDER BY and no uniqueness on the pair, SQLite decides which duplicate
     * counts as first. Example: uids 12 and 7 become the arguments "12" and "7" for
     * productCategoryUid=? and customerCategoryUid=?.
     */
    public BigDecimal getDiscountByProductAndCustomerCategory(long productCategoryUid, long customerCategoryUid) {
        List<SyncCustomerCategoryDiscount> discounts = queryDiscounts("productCategoryUid=? and customerCategoryUid=?", new String[]{productCategoryUid + "", customerCategoryUid + ""});
        if (discounts.size() > 0) {
            return discounts.get(0).getDiscount();
        }

        return null;
    }

    public ArrayList<SyncCustomerCategoryDiscount> queryDiscounts(String searchKeywords, String[] values) {
        ArrayList<SyncCustomerCategoryDiscount> discounts = new ArrayList<SyncCustomerCategoryDiscount>();
        // Null columns select every column in table order, so the indexes read below (1 for userId
        // through 6 for discount) hold only while the CREATE TABLE order is kept. Column 0, id, is
        // not read.
        Cursor cursor = database.query("customerCategoryDiscount", null,
                searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    long customerCategoryUid = cursor.getLong(3);
                    int productCategoryUserId = cursor.getInt(4);
                    long productCategoryUid = cursor.getLong(5);
                    // Discount is read as text and parsed into a BigDecimal rather than read
                    // through getDouble.
                    BigDecimal discount = DecimalUtil.parseDecimal(cursor.getString(6));

                    SyncCustomerCategoryDiscount scd = new SyncCustomerCategoryDiscount();
                    scd.setUserId(userId);
                    scd.setUid(uid);
                    scd.setCustomerCategoryUid(customerCategoryUid);
                    scd.setProductCategoryUserId(productCategoryUserId);
                    scd.setProductCategoryUid(productCategoryUid);
                    scd.setDiscount(discount);

                    discounts.add(scd);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        // Returns an empty list, never null, when nothing matches or the cursor is null.
        return discounts;
    }
}
