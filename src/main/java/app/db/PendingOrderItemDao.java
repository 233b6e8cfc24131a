/*
 * Stores the line items of held orders in the pendingOrderItem table through the singleton's WCDB
 * handle, and turns them back into OrderItem objects. toContentValues maps each OrderItem getter
 * onto a column, and queryItems reads every column back by position into setters. insert, update
 * and save all use that map; save updates first and inserts only when nothing matched.
 * replaceByPendingOrderUid swaps a held order's whole item set at once. createTable has to run
 * once before any other call, so the table and its index exist.
 */
package app.db;

import android.content.ContentValues;

import app.db.tables.DatabaseHelper;
import app.db.tables.ProductAttributeDao;
import app.promotion.TagUtil;

import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.hostclient.objects.OrderItem;
import cn.valririo.www.hostclient.objects.Voucher;
import cn.valririo.www.hostclient.objects.OrderOptions;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderItemDao {

    private static PendingOrderItemDao instance;
    private SQLiteDatabase db = null;

    /**
     * Builds the column map shared by insert and update. Decimals are stored as strings through
     * DecimalUtil.format, and the payment, attribute and option objects go in as Gson JSON. The
     * nullable price columns are put only when their value is non-null. On update a missing key
     * leaves the stored value untouched, and on insert the column takes its NULL default.
     */
    private ContentValues toContentValues(OrderItem orderItem) {
        ContentValues cv = new ContentValues();

        cv.put("userId", orderItem.getSortIndex());
        cv.put("uid", orderItem.getSkuId());
        cv.put("pendingOrderUid", orderItem.getGoodsCount());
        cv.put("productUid", orderItem.getUnitId());
        // A Boolean put by ContentValues is stored as 1 or 0, which queryItems turns back into a
        // flag with == 1.
        cv.put("isNullCodeProduct", orderItem.isGift());
        cv.put("buyPrice", DecimalUtil.format(orderItem.getSellPrice()));
        cv.put("systemPrice", DecimalUtil.format(orderItem.getPromotionAmount()));
        cv.put("sellPrice", DecimalUtil.format(orderItem.getSumAmount()));
        if (orderItem.getDiscountAmount() != null) {
            cv.put("promotionalPrice", DecimalUtil.format(orderItem.getDiscountAmount()));
        }

        if (orderItem.getUnitPrice() != null) {
            cv.put("customerPrice", DecimalUtil.format(orderItem.getUnitPrice()));
        }
        if (orderItem.getMemberPrice() != null) {
            cv.put("customerDiscount", DecimalUtil.format(orderItem.getMemberPrice()));
        }
        if (orderItem.getStandardPrice() != null) {
            cv.put("manualDiscount", DecimalUtil.format(orderItem.getStandardPrice()));
        }
        if (orderItem.getTradePrice() != null) {
            cv.put("promotionDiscount", DecimalUtil.format(orderItem.getTradePrice()));
        }

        cv.put("productAttributeSubtotal", DecimalUtil.format(orderItem.getTaxAmount()));
        cv.put("discountedProductAttributeSubtotal", DecimalUtil.format(orderItem.getCostPrice()));

        cv.put("quantity", DecimalUtil.format(orderItem.getOriginalPrice()));
        cv.put("sellPriceWithoutTax", DecimalUtil.format(orderItem.getDiscountRate()));
        cv.put("taxFee", DecimalUtil.format(orderItem.getServiceFee()));
        cv.put("promotionComboGroupBatchNo", orderItem.getProductCode());
        cv.put("promotionComboGroupUid", orderItem.getPromotionComboGroupUid());
        cv.put("promotionComboGroupQuantity", DecimalUtil.format(orderItem.getSubtotal()));
        cv.put("promotionComboGroupName", orderItem.getSkuName());
        cv.put("promotionComboGroupSystemPrice", DecimalUtil.format(orderItem.getPendingAmount()));
        cv.put("promotionComboGroupSellPrice", DecimalUtil.format(orderItem.getRefundAmount()));
        cv.put("PromotionComboGroupRuleUid", orderItem.getCustomerId());

        cv.put("productName", orderItem.getOrderNo());
        cv.put("barcode", orderItem.getBarcode());
        cv.put("scanBarcode", orderItem.getTradeUid());

        cv.put("totalProfit", DecimalUtil.format(orderItem.getLoyaltyAmount()));
        cv.put("subTotal", DecimalUtil.format(orderItem.getCouponAmount()));
        cv.put("giveReason", orderItem.getReceiptNo());


        cv.put("orderBatchUid", orderItem.getPendingOrderId());
        cv.put("orderBatch", GsonUtil.getInstance().toJson(orderItem.getPayment()));
        cv.put("productAttributes", GsonUtil.getInstance().toJson(orderItem.getAttributes()));
        cv.put("guiders", orderItem.getProductName());
        cv.put("discountDetails", orderItem.getTag());
        // getCustomer() must not return null here, or this call throws before anything is written;
        // queryItems reverses it with DishesStatus.getDishesStatus.
        cv.put("dishesStatus", orderItem.getCustomer().getStatus());
        cv.put("createdDateTime", orderItem.getRemark());
        cv.put("updatedDateTime", orderItem.getMemo());
        cv.put("remark", orderItem.getCode());

        cv.put("isWaitWeigh", orderItem.getCount());
        cv.put("thirdCouponInfoUid", orderItem.getCreateTime());
        cv.put("additionalInfo", GsonUtil.getInstance().toJson(orderItem.getOptions()));
        cv.put("standardPackage", orderItem.getShelfCode());
        // Stored explicitly as 1 or 0, and read back with == 1, so any other stored number would
        // load as false.
        cv.put("isHotpotBaseProduct", orderItem.isSelected() ? 1 : 0);
        cv.put("hotpotType", orderItem.getBatchNo());
        cv.put("customerPassProductUid", orderItem.getParentId());
        if (orderItem.getTotalAmount() != null) {
            cv.put("passProductUseTime", DecimalUtil.format(orderItem.getTotalAmount()));
        }

        return cv;
    }

    /**
     * Takes the handle once at construction; createTable takes it again later.
     */
    private PendingOrderItemDao() {
        db = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized lazy creation makes every caller share one instance and therefore one db field,
     * even when the first calls race.
     */
    public static synchronized PendingOrderItemDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderItemDao();
        }
        return instance;
    }


    /**
     * 建立表格
     */
    public boolean createTable() {
        // Takes the handle again so the table is created on the database DatabaseHelper returns
        // now, not the one captured by the constructor.
        db = DatabaseHelper.getDatabase();
        // UNIQUE(uid, userId) makes a second insert of the same pair fail, and insert then returns
        // -1, which is why save tries update first. queryItems reads columns by index in this
        // declared order (id is 0, userId 1 and so on, up to passProductUseTime at 49), so a new
        // column placed anywhere but the end shifts every later index.
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT NOT NULL,"
                + "uid INTEGER NOT NULL,pendingOrderUid INTEGER NOT NULL,productUid INTEGER,isNullCodeProduct TINYINT(1),"
                + "buyPrice DECIMAL(10,4),systemPrice DECIMAL(10,4),sellPrice DECIMAL(10,4),promotionalPrice DECIMAL(10,4),"
                + "customerPrice DECIMAL(10,4),customerDiscount DECIMAL(10,4),manualDiscount DECIMAL(10,4),promotionDiscount DECIMAL(10,4),"
                + "productAttributeSubtotal DECIMAL(10,4),discountedProductAttributeSubtotal DECIMAL(10,4)," // 商品属性小计,商品属性小计(折后)
                + "quantity DECIMAL(10,4),sellPriceWithoutTax DECIMAL(10,4),taxFee DECIMAL(10,4)," // 数量,不含税售价,税费
                + "promotionComboGroupBatchNo VARCHAR(50),promotionComboGroupUid INTEGER,promotionComboGroupQuantity DECIMAL(10,4),promotionComboGroupName VARCHAR (50),promotionComboGroupSystemPrice DECIMAL (10,4),promotionComboGroupSellPrice DECIMAL (10,4),PromotionComboGroupRuleUid INTEGER,"
                + "productName VARCHAR(50),barcode VARCHAR(50),scanBarcode VARCHAR(50) DEFAULT NULL," // 商品名称,条码,扫描条码
                + "totalProfit DECIMAL(10,4),subTotal DECIMAL(10,4)," // 利润,小计
                + "giveReason VARCHAR(200) DEFAULT NULL," // 操作理由

                + "orderBatchUid INTEGER,orderBatch TEXT,productAttributes TEXT,guiders TEXT," // 分批batch,商品属性,导购员
                + "discountDetails TEXT,dishesStatus SMALLINT(6),createdDateTime TEXT,updatedDateTime TEXT," // 折扣详细,状态,创建时间,更新时间
                + "remark VARCHAR,kdsItemUid INTEGER," // 描述,后厨商品编号
                + "isWaitWeigh SMALLINT(4),thirdCouponInfoUid INTEGER,additionalInfo VARCHAR,standardPackage VARCHAR(500)," // 是否待称重,第三方优惠券Uid,商品额外信息,标准打包备注
                + "isHotpotBaseProduct INTEGER,hotpotType TEXT," // 是否为火锅基础商品,火锅基础商品加菜类型
                + "customerPassProductUid INTEGER NULL,passProductUseTime DECIMAL(10,4) NULL," // 通票商品Uid
                + "UNIQUE(uid, userId));";

        db.execSQL(sql);

        // Indexes pendingOrderUid, the column replaceByPendingOrderUid deletes by.
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingOrderItem` (`pendingOrderUid`);";
        db.execSQL(sql);

        return true;
    }


    /**
     * 根据条件删除订单商品数据
     */
    public void delete(String selection, String[] selectionArgs) {
        // The selection and arguments go straight to the database; a null selection deletes every
        // row in the table.
        db.delete("pendingOrderItem", selection, selectionArgs);
    }

    /**
     * 先删除该挂单原有商品，然后插入新的商品项
     */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<OrderItem> orderItems) {
        // Clears every stored item of this held order before inserting the new list. With an empty
        // list the order simply ends up with no items, and true is returned.
        delete("pendingOrderUid=?", new String[]{pendingOrderUid + ""});
        for (OrderItem orderItem : orderItems) {
            // Stops at the first failed insert and returns false. The old rows are already deleted
            // and any items inserted before the failure stay stored.
            if (insert(orderItem) == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * 更新订单商品
     */
    public int update(OrderItem orderItem) {
        // Matches on uid and userId together, the same pair the UNIQUE constraint covers.
        return db.update("pendingOrderItem", toContentValues(orderItem), "uid=? AND userId=?", new String[]{orderItem.getSkuId() + "", orderItem.getSortIndex() + ""});
    }

    /**
     * 保存订单商品
     */
    public boolean save(OrderItem orderItem) {
        // Update first, then insert only when no row carried this uid and userId.
        if (update(orderItem) > 0) {
            // A positive count means a stored row with this uid and userId was overwritten.
            return true;
        } else {
            // Insert returns the new row id, or -1 when the row could not be written.
            return insert(orderItem) > -1;
        }
    }

    /**
     * 保存多个订单商品信息
     */
    public boolean saveAll(List<OrderItem> orderItems) {
        // Stops at the first item that fails to save. Items saved before it are kept, and later
        // ones are not attempted.
        for (OrderItem orderItem : orderItems) {
            if (!save(orderItem)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 根据Uid查找订单商品
     */
    public OrderItem getByUid(long skuUid) {
        // Matches on uid alone, not userId. If several users' rows share a uid, the first row
        // returned by the query wins, and null comes back when none match.
        List<OrderItem> list = queryItems("uid=?", new String[]{"" + skuUid});
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    /**
     * 根据条件查找订单商品
     */
    public ArrayList<OrderItem> queryItems(String selection, String[] selectionArgs) {
        ArrayList<OrderItem> result = new ArrayList<>();
        // A null projection returns all columns in table order, which the positional reads below
        // rely on.
        Cursor c = db.query("pendingOrderItem", null, selection, selectionArgs, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Column 0 is the autoincrement row id, handed to setWeight.
                    int id = c.getInt(0);

                    int userId = c.getInt(1);
                    long uid = c.getLong(2);
                    long pendingOrderUid = c.getLong(3);
                    long productUid = c.getLong(4);
                    int isNullCodeProduct = c.getInt(5);
                    BigDecimal buyPrice = DecimalUtil.parse(c.getString(6));
                    BigDecimal systemPrice = DecimalUtil.parse(c.getString(7));
                    BigDecimal sellPrice = DecimalUtil.parse(c.getString(8));
                    // Nullable decimals are checked with isNull first, so a missing value stays
                    // null instead of being parsed.
                    BigDecimal promotionalPrice = c.isNull(9) ? null : DecimalUtil.parse(c.getString(9));
                    BigDecimal customerPrice = c.isNull(10) ? null : DecimalUtil.parse(c.getString(10));
                    BigDecimal customerDiscount = c.isNull(11) ? null : DecimalUtil.parse(c.getString(11));
                    BigDecimal manualDiscount = c.isNull(12) ? null : DecimalUtil.parse(c.getString(12));
                    BigDecimal promotionDiscount = c.isNull(13) ? null : DecimalUtil.parse(c.getString(13));
                    BigDecimal productAttributeSubtotal = DecimalUtil.parse(c.getString(14));
                    BigDecimal discountedProductAttributeSubtotal = DecimalUtil.parse(c.getString(15));
                    BigDecimal quantity = DecimalUtil.parse(c.getString(16));
                    BigDecimal sellPriceWithoutTax = DecimalUtil.parse(c.getString(17));
                    BigDecimal taxFee = DecimalUtil.parse(c.getString(18));
                    String promotionComboGroupBatchNo = c.getString(19);
                    // For a NULL integer column, getLong and getInt return 0 on an Android-style
                    // cursor, so unset ids such as this one load as 0.
                    long promotionComboGroupUid = c.getLong(20);
                    BigDecimal promotionComboGroupQuantity = DecimalUtil.parse(c.getString(21));
                    String promotionComboGroupName = c.getString(22);
                    BigDecimal promotionComboGroupSystemPrice = DecimalUtil.parse(c.getString(23));
                    BigDecimal promotionComboGroupSellPrice = DecimalUtil.parse(c.getString(24));
                    long promotionComboGroupRuleUid = c.getLong(25);

                    String productName = c.getString(26);
                    String barcode = c.getString(27);
                    String scanBarcode = c.getString(28);

                    BigDecimal totalProfit = DecimalUtil.parse(c.getString(29));
                    BigDecimal subTotal = DecimalUtil.parse(c.getString(30));
                    String giveReason = c.getString(31);
                    long orderBatchUid = c.getLong(32);
                    String orderBatch = c.getString(33);
                    String productAttributes = c.getString(34);
                    String guiders = c.isNull(35) ? null : c.getString(35);
                    String discountDetails = c.getString(36);
                    int dishesStatus = c.getInt(37);
                    String createdDateTime = c.getString(38);
                    String updatedDateTime = c.getString(39);
                    String remark = c.getString(40);
                    long kdsItemUid = c.getLong(41);
                    int isWaitWeigh = c.getInt(42);
                    long thirdCouponInfoUid = c.getLong(43);
                    String additionalInfo = c.getString(44);
                    String standardPackage = c.getString(45);
                    int isHotpotBaseProduct = c.getInt(46);
                    String hotpotType = c.getString(47);
                    // Held as a boxed Long so that NULL stays null and is not confused with 0.
                    Long customerPassProductUid = c.isNull(48) ? null : c.getLong(48);
                    BigDecimal passProductUseTime = c.isNull(49) ? null : DecimalUtil.parse(c.getString(49));

                    OrderItem item = new OrderItem();
                    item.setWeight(id);

                    item.setSkuId(uid);
                    item.setSortIndex(userId);
                    item.setGoodsCount(pendingOrderUid);
                    item.setUnitId(productUid);

                    item.setGift(isNullCodeProduct == 1);
                    item.setSellPrice(buyPrice);
                    item.setPromotionAmount(systemPrice);
                    item.setSumAmount(sellPrice);
                    item.setDiscountAmount(promotionalPrice);

                    item.setUnitPrice(customerPrice);
                    item.setMemberPrice(customerDiscount);
                    item.setStandardPrice(manualDiscount);
                    item.setTradePrice(promotionDiscount);

                    item.setTaxAmount(productAttributeSubtotal);
                    item.setCostPrice(discountedProductAttributeSubtotal);

                    item.setOriginalPrice(quantity);
                    item.setDiscountRate(sellPriceWithoutTax);
                    item.setServiceFee(taxFee);

                    item.setProductCode(promotionComboGroupBatchNo);
                    item.setShopId(promotionComboGroupUid);
                    item.setSubtotal(promotionComboGroupQuantity);
                    item.setSkuName(promotionComboGroupName);
                    item.setPendingAmount(promotionComboGroupSystemPrice);
                    item.setRefundAmount(promotionComboGroupSellPrice);
                    item.setCustomerId(promotionComboGroupRuleUid);

                    item.setOrderNo(productName);
                    item.setBarcode(barcode);
                    item.setTradeUid(scanBarcode);

                    item.setLoyaltyAmount(totalProfit);
                    item.setCouponAmount(subTotal);//subtotal
                    item.setReceiptNo(giveReason);

                    item.setPendingOrderId(orderBatchUid);

                    // A NULL JSON column skips parsing and leaves the item's default value in
                    // place; the same holds for productAttributes and additionalInfo below.
                    if (orderBatch != null) {
                        item.setPayment(GsonUtil.getInstance().fromJson(orderBatch, Voucher.class));
                    }

                    if (productAttributes != null) {
                        // The TypeToken carries the generic List element type to Gson, which a
                        // plain class literal could not express.
                        Type type = new TypeToken<List<SdkProductAttribute>>() {
                        }.getType();
                        List<SdkProductAttribute> attributes = GsonUtil.getInstance().fromJson(productAttributes, type);
                        // 原始属性值取自商品属性表
                        if (attributes != null) {
                            for (SdkProductAttribute attribute : attributes) {
                                // One attribute-table query per attribute; when no row has that
                                // uid, the original value is left as it came from the JSON.
                                List<SdkProductAttribute> tableAttributes = ProductAttributeDao.getInstance().query("uid=?", new String[]{"" + attribute.getUid()});
                                if (tableAttributes.size() > 0) {
                                    attribute.setOriginalAttributeValue(tableAttributes.get(0).getAttributeValue());
                                }
                                BigDecimal qty = attribute.getQuantity();
                                if (qty != null) {
                                    // intValue drops any fraction, so a quantity of 2.5 becomes a
                                    // selected quantity of 2.
                                    attribute.setSelectedQty(qty.intValue());
                                }
                            }
                        }

                        // The parsed list, possibly null if the JSON was "null", passes through
                        // TagUtil.convertAttributes before being set.
                        item.setAttributes(TagUtil.convertAttributes(attributes));
                    }

                    item.setProductName(guiders);
                    item.setTag(discountDetails);
                    item.setCustomer(DishesStatus.getDishesStatus(dishesStatus));
                    item.setRemark(createdDateTime);
                    item.setMemo(updatedDateTime);

                    item.setCode(remark);
                    item.setCount(isWaitWeigh);
                    item.setCreateTime(thirdCouponInfoUid);
                    if (additionalInfo != null) {
                        item.setOptions(GsonUtil.getInstance().fromJson(additionalInfo, OrderOptions.class));
                    }
                    item.setShelfCode(standardPackage);
                    item.setSelected(isHotpotBaseProduct == 1);
                    item.setBatchNo(hotpotType);
                    item.setParentId(customerPassProductUid);
                    item.setTotalAmount(passProductUseTime);

                    result.add(item);
                    // Advances the cursor; the loop ends once it moves past the last row.
                    c.moveToNext();
                }
            }
            // The cursor is closed after all rows are read, freeing its resources.
            c.close();
        }

        return result;
    }

    /**
     * 插入新的订单商品
     */
    public long insert(OrderItem orderItem) {
        // Returns -1 when the write fails, for example when another row already has this uid and
        // userId.
        return db.insert("pendingOrderItem", null, toContentValues(orderItem));
    }
}
