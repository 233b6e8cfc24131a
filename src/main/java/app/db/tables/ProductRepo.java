/*
 * Turns rows of the passproduct table into CartItem objects for the checkout. query runs a
 * caller's where clause ordered by id and maps each row with toCartItem. toCartItem reads nullable
 * columns through the decimal, integer and timestamp helpers. queryAll and getByUid are built on
 * query, and the database handle is fetched once, when the lazy singleton is built.
 */
package app.db.tables;

import android.database.Cursor;

import app.checkout.model.CartItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Reads the pass products (table passproduct, written by PassProductDao and the sync) as the cart
 * items the checkout prices.
 */
public class ProductRepo {
    private static ProductRepo mInstance;

    /**
     * Taken at construction, so every later query uses the handle DatabaseHelper returned at the
     * first getInstance call.
     */
    private final SQLiteDatabase database = DatabaseHelper.getDatabase();

    private ProductRepo() {
    }

    public static synchronized ProductRepo getInstance() {
        if (mInstance == null) {
            mInstance = new ProductRepo();
        }

        return mInstance;
    }

    public List<CartItem> query(String selection, String[] args) {
        List<CartItem> list = new ArrayList<>();
        Cursor c = database.query("passproduct", null, selection, args, null, null, "id ASC");
        while (c.moveToNext()) {
            list.add(toCartItem(c));
        }
        // Closed only after the loop, once the list has been filled from the cursor.
        c.close();
        return list;
    }

    public CopyOnWriteArrayList<CartItem> queryAll() {
        // The copy-on-write list lets callers iterate while other threads add or remove items;
        // each change copies the backing array.
        return new CopyOnWriteArrayList<>(query(null, null));
    }

    public CartItem getByUid(long uid) {
        // If several rows share the uid, returns the one with the lowest id.
        List<CartItem> list = query("uid=?", new String[]{uid + ""});
        return list.isEmpty() ? null : list.get(0);
    }

    // Column to field as the pass readers (app.dao.CustomerPassLoader) map a pass product.
    private static CartItem toCartItem(Cursor c) {
        CartItem item = new CartItem();
        item.setItemId(c.getLong(c.getColumnIndex("uid")));
        item.setItemName(c.getString(c.getColumnIndex("description")));
        // Plain getInt and getLong give 0 for a SQL NULL, whereas the columns read through the
        // helpers keep null.
        item.setGroupSize(c.getInt(c.getColumnIndex("enable")));
        item.setUnitPrice(decimal(c, "price"));
        item.setSkuId(c.getLong(c.getColumnIndex("productUid")));
        item.setQuantity(c.getInt(c.getColumnIndex("times")));
        item.setMaxStock(integer(c, "usageLimitType"));
        int promotionRuleUidIndex = c.getColumnIndex("promotionRuleUid");
        // promotionRuleUid is checked with isNull, so a missing rule gives a null productId
        // instead of 0.
        item.setProductId(c.isNull(promotionRuleUidIndex) ? null : c.getLong(promotionRuleUidIndex));
        item.setPricingMethod(integer(c, "timeLimitType"));
        item.setStartDate(timestamp(c, "limitBeginDateTime"));
        item.setEndDate(timestamp(c, "limitEndDateTime"));
        item.setStockQty(integer(c, "durationInDays"));
        return item;
    }

    private static BigDecimal decimal(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Built from the text form so the stored digits are taken as written; 12.5 stays 12.5,
        // with no binary rounding from a double.
        return c.isNull(index) ? null : new BigDecimal(c.getString(index));
    }

    private static Integer integer(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return c.isNull(index) ? null : c.getInt(index);
    }

    private static Timestamp timestamp(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        // Timestamp.valueOf needs the yyyy-[m]m-[d]d hh:mm:ss[.f...] layout and throws
        // IllegalArgumentException for any other text.
        return c.isNull(index) ? null : Timestamp.valueOf(c.getString(index));
    }
}
