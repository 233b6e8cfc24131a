/*
 * Stores web orders in the productorder table, keyed by the order's own id, with payment info and
 * items held in text columns. save and update write whole orders, while updateColumn and the
 * narrower update methods change a few columns by id or by order number; all writes lock the
 * instance. Reads go through query, which maps each row with EntityRows.fromCursor, highest id
 * first, up to a limit. The lookups by order number and by id take the first result, and two
 * further public lookups just call queryByOrderNo.
 */
package app.db.tables;

import android.content.ContentValues;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton DAO for web (online) orders, one row per order id, with their items and payments.
 */
public class OrderDao extends BaseTable {
    private static OrderDao mInstance;

    private OrderDao() {
        tbName = "productorder";
    }

    public static synchronized OrderDao getInstance() {
        if (mInstance == null) {
            mInstance = new OrderDao();
        }

        return mInstance;
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // id has no AUTOINCREMENT, so it holds the id the entity carries, not a generated one.
        database.execSQL("CREATE TABLE IF NOT EXISTS productorder (id INTEGER PRIMARY KEY,orderNo TEXT,datetime TEXT,state INT,"
                + "orderSource TEXT,logisticsOrderUid INTEGER,logisticsOrderType INT,daySeq TEXT,deliveryType INT,deliveryTime TEXT,"
                + "reservationTime TEXT,customerNumber TEXT,customerName TEXT,customerTel TEXT,customerAddress TEXT,comment TEXT,"
                + "payType INT,totalAmount DECIMAL(10,5),shippingFee DECIMAL(10,5),orderPayinfos TEXT,orderItems TEXT);");
        // The index speeds the lookups, state updates and deletes that filter on orderNo; it is
        // not unique, so two rows can share an order number.
        database.execSQL("CREATE INDEX IF NOT EXISTS productorderOrderNoIdx ON productorder (orderNo);");
        return true;
    }

    /**
     * Stores the order (for OrderSourceUtil.saveOrders), replacing the row of the same id.
     */
    public synchronized void save(ProductOrderAndItems order) {
        EntityRows.save(database, tbName, order, "id");
    }

    public synchronized void update(ProductOrderAndItems order) {
        // Writes every column that toValues produces for the order; when no row has its id,
        // nothing is written and no row is created.
        database.update(tbName, EntityRows.toValues(database, tbName, order), "id=?", new String[]{order.getId() + ""});
    }

    public List<ProductOrderAndItems> query(String selection, String[] args, int limit) {
        ArrayList<ProductOrderAndItems> list = new ArrayList<>();
        // Rows are sorted by id descending and capped at limit; for example, with limit 1 and
        // matching ids 7 and 9, only id 9 is returned.
        android.database.Cursor c = database.query(tbName, null, selection, args, null, null, "id DESC", String.valueOf(limit));
        // Each row becomes a new entity through EntityRows.fromCursor.
        while (c.moveToNext()) {
            list.add(EntityRows.fromCursor(c, ProductOrderAndItems.class));
        }
        c.close();
        return list;
    }

    public ProductOrderAndItems queryByOrderNo(String orderNo) {
        List<ProductOrderAndItems> list = query("orderNo=?", new String[]{orderNo}, 1);
        // Returns null when no order has that number; with duplicate numbers, the one with the
        // highest id.
        return list.isEmpty() ? null : list.get(0);
    }

    public ProductOrderAndItems queryOrderAndItems(String orderNo) {
        // Same lookup as queryByOrderNo, and null when nothing matches.
        return queryByOrderNo(orderNo);
    }

    public ProductOrderAndItems getOrderAndItems(String orderNo) {
        // Same lookup as queryByOrderNo, and null when nothing matches.
        return queryByOrderNo(orderNo);
    }

    public ProductOrderAndItems queryById(long id) {
        // Returns null when no row has this id.
        List<ProductOrderAndItems> list = query("id=?", new String[]{id + ""}, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(String selection, String[] args) {
        // Counts matching rows through DatabaseHelper.queryCount and narrows the long result to
        // int.
        return (int) DatabaseHelper.queryCount(tbName, selection, args);
    }

    private synchronized void updateColumn(long id, String column, Object value) {
        ContentValues values = new ContentValues();
        // Values are stored as their toString text, or as SQL NULL for null; for example,
        // updateState(5, 3) writes "3", which SQLite's INT affinity stores as the integer 3.
        values.put(column, value == null ? null : value.toString());
        // Changes only the row with this id; when there is none, nothing changes.
        database.update(tbName, values, "id=?", new String[]{id + ""});
    }

    public void updateState(long id, int state) {
        updateColumn(id, "state", state);
    }

    /**
     * daySeq accepts any object and is stored as its text.
     */
    public void updateDaySeq(long id, Object daySeq) {
        updateColumn(id, "daySeq", daySeq);
    }

    public void updateDeliveryTime(long id, String deliveryTime) {
        updateColumn(id, "deliveryTime", deliveryTime);
    }

    public void updateComment(long id, String comment) {
        updateColumn(id, "comment", comment);
    }

    public synchronized void updateDeliveryInfo(ProductOrderAndItems order) {
        ContentValues values = new ContentValues();
        // Only the delivery type and the customer's name, phone and address change; every other
        // column keeps its value.
        values.put("deliveryType", order.getDeliveryType());
        values.put("customerName", order.getCustomerName());
        values.put("customerTel", order.getCustomerTel());
        values.put("customerAddress", order.getCustomerAddress());
        database.update(tbName, values, "id=?", new String[]{order.getId() + ""});
    }

    public synchronized void updateStateByOrderNo(String orderNo, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // Matches by order number, so every row sharing that orderNo gets the new state.
        database.update(tbName, values, "orderNo=?", new String[]{orderNo});
    }

    public synchronized void deleteByOrderNo(String orderNo) {
        // Removes every row with that order number.
        database.delete(tbName, "orderNo=?", new String[]{orderNo});
    }

    public synchronized void clear() {
        // Deletes every order; the table and its index remain.
        database.delete(tbName, null, null);
    }
}
