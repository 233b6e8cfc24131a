/*
 * Loads a customer's usable passes as cart items and attaches each pass's product details to it as
 * sub-items. loadAvailable calls loadPasses first, then attachItems on the same list, then hands
 * the list to the optional PassFilter set through setFilter. attachItems matches detail rows back
 * to passes by batch id, which loadPasses fills from the customer pass uid, so both queries must
 * agree on that key. Rows are read by column name through the base class helpers, so renaming an
 * SQL alias changes which field gets filled.
 */
package app.dao;

import android.database.Cursor;

import app.checkout.model.CartItem;
import app.checkout.model.SubItem;

import app.db.AppDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerPassLoader extends BasePromotionDao {

    /**
     * Optional final step; when it is null, loadAvailable returns the loaded list unchanged. It
     * must be set before loadAvailable is called to take effect.
     */
    private PassFilter filter;

    //查询次卡包含的商品明细（附带商品售价），挂到对应次卡的子项列表
    private void attachItems(int channel, List<CartItem> items) {
        // With no passes there are no ids for the IN list, so the query is skipped.
        if (items.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        Map<Long, CartItem> itemMap = new HashMap<>();
        // Keyed by batch id; if two items share a batch id, the later one takes the map entry and
        // only it receives sub-items.
        for (CartItem item : items) {
            long customerPassProductUid = item.getBatchId();
            itemMap.put(customerPassProductUid, item);
            ids.append(customerPassProductUid).append(",");
        }
        // Drops the trailing comma, e.g. ids 5 and 9 give "5,9," and then "5,9".
        if (ids.length() > 0) {
            ids.deleteCharAt(ids.length() - 1);
        }
        String sql = "SELECT c.*,p.sellPrice as productPrice "
                + "FROM customerpassproductitem c left join product p on c.productUid = p.uid ";
        // The ids are written into the SQL text, so argList stays empty.
        sql += "WHERE c.customerPassProductUid" + " IN(" + ids.toString() + ") ";
        ArrayList<String> argList = new ArrayList<>();
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, argList.toArray(new String[argList.size()]));
        if (cursor == null) {
            return;
        }
        SubItem subItem;
        CartItem item;
        while (cursor.moveToNext()) {
            subItem = new SubItem();
            // uid here is the detail row's own uid from c.*, stored as the parent id, while the
            // sub-item id holds the owning pass uid used for matching below.
            subItem.setParentItemId(getLong(cursor, "uid"));
            subItem.setSubItemId(getLong(cursor, "customerPassProductUid"));
            subItem.setSourceId(getLong(cursor, "productUid"));
            subItem.setCount(getInt(cursor, "buyAvailableTimes"));
            subItem.setSequence(getInt(cursor, "availableTimes"));
            subItem.setTypeCode(getInt(cursor, "availableTimes"));

            // A product that the left join does not find gives a null price, which is read as
            // zero.
            subItem.setAmount(getBigDecimalOrDefault(cursor, "productPrice", BigDecimal.ZERO));
            // Rows whose pass uid is not in the map are dropped.
            item = itemMap.get(subItem.getSubItemId());
            if (item != null)
                item.getSubItems().add(subItem);
        }
        cursor.close();
    }

    //加载会员当前可用的次卡（剩余次数大于0且在有效期内），按购买时间升序
    private List<CartItem> loadPasses(long customerId) {
        // Keeps only passes that have remaining times above zero, are not yet expired and have
        // already started, comparing against the device's local time; a null expiry or start date
        // means no limit. The oldest purchases come first.
        String sql = "SELECT c.availableTimes,c.uid as customerPassProductUid,c.buyPrice,c.validStartTime,c.buyAvailableTimes ";
        sql += ",p.description,p.enable,p.price,p.productUid,p.times,p.uid,p.usageLimitType,p.promotionRuleUid,p.timeLimitType,p.limitBeginDateTime,p.limitEndDateTime,p.durationInDays ";
        sql += "FROM customerPassProduct c INNER JOIN passproduct p ON c.[passProductUid]=p.[uid] ";
        sql += "WHERE c.[customerUid] = ? AND c.availableTimes > 0 ";
        sql += "AND (c.expireDate is null OR c.expireDate > datetime('now', 'localtime')) AND (c.validStartTime is null OR c.validStartTime <= datetime('now', 'localtime')) ";
        sql += "order by c.buyDate asc ";
        Cursor cursor = AppDatabase.getDatabase().rawQuery(sql, new String[]{customerId + ""});
        List<CartItem> items = new ArrayList<>();
        if (cursor == null) {
            return items;
        }
        CartItem item;
        while (cursor.moveToNext()) {
            item = new CartItem();
            // The remaining times go into both the package size and the category id.
            item.setPackageSize(getIntegerOrDefault(cursor, "availableTimes", 0));
            item.setCategoryId(getIntegerOrDefault(cursor, "availableTimes", 0));
            item.setItemName(getString(cursor, "description"));
            item.setGroupSize(getIntegerOrDefault(cursor, "enable", 0));
            item.setUnitPrice(getBigDecimalOrDefault(cursor, "price", null));
            item.setSkuId(getLongOrDefault(cursor, "productUid", 0l));
            // When both counts are null, setQuantity is never called and the item keeps its
            // default quantity.
            Integer buyAvailableTimes = getIntegerOrDefault(cursor, "buyAvailableTimes", null);
            Integer passTimes = getIntegerOrDefault(cursor, "times", null);
            //优先使用购买时的次数，没有时使用次卡定义的次数
            if (buyAvailableTimes != null) {
                item.setQuantity(buyAvailableTimes);
            } else if (passTimes != null) {
                item.setQuantity(passTimes);
            }
            // uid is the pass definition's uid (p.uid), while the batch id below is the customer
            // pass uid that attachItems keys on.
            item.setItemId(getLongOrDefault(cursor, "uid", 0l));
            item.setBatchId(getLongOrDefault(cursor, "customerPassProductUid", 0l));
            item.setMaxStock(getIntegerOrDefault(cursor, "usageLimitType", null));
            item.setProductId(getLongOrDefault(cursor, "promotionRuleUid", null));
            item.setTotalPrice(getBigDecimalOrDefault(cursor, "buyPrice", null));
            item.setPricingMethod(getIntegerOrDefault(cursor, "timeLimitType", null));
            item.setStartDate(getTimestampOrDefault(cursor, "limitBeginDateTime", null));
            item.setEndDate(getTimestampOrDefault(cursor, "limitEndDateTime", null));
            item.setStockQty(getIntegerOrDefault(cursor, "durationInDays", null));

            // The start time is read as text and kept in the barcode field.
            item.setBarcode(getString(cursor, "validStartTime"));

            items.add(item);
        }
        cursor.close();

        return items;
    }

    /**
     * channel is passed on to attachItems. The filter sees the list after sub-items are attached,
     * and the list it returns is what the caller gets.
     */
    public List<CartItem> loadAvailable(int channel, long customerId) {
        List<CartItem> items = loadPasses(customerId);
        attachItems(channel, items);
        return filter != null ? filter.apply(items) : items;
    }

    public void setFilter(PassFilter filter) {
        this.filter = filter;
    }
}
