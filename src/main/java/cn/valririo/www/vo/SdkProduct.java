/*
 * Holds a product's data as stored and sent, with flags, prices, attributes and linked category,
 * unit, supplier and combo parts. Some methods query local tables on every call, keyed by uid.
 * getConvertUnitBuyPrice reads unit exchange rows to rescale a buy price. The reminder methods
 * read reminder and cycle rows, and getSdkTicketCycleProduct builds a sale's cycle record with its
 * next consumption time. Equality and hashing rest on uid alone.
 */
package cn.valririo.www.vo;

import app.db.tables.ProductReminderCycleTable;
import app.db.tables.ProductReminderTable;
import app.db.tables.ProductUnitExchangeTable;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A product of the shop, as the server sends it and the product table stores it.
 */
public class SdkProduct implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The identity used by equals and hashCode, and the key for every table lookup below.
     * Instances from the no-arg constructor have uid 0 until setUid is called.
     */
    private long uid;
    private int userId;
    private long categoryUid;
    private String name;
    private String barcode;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal sellPrice2;
    private BigDecimal customerPrice;
    private BigDecimal originalSellPrice;
    private BigDecimal stock;
    private BigDecimal taxFeeRate;
    private BigDecimal sellPriceWithoutTax;
    /**
     * These int flags default to 0 when unset, whereas the Integer flags below can be null. The
     * is... helpers treat null as not set.
     */
    private int isCustomerDiscount;
    private int isGift;
    private int isPoint;
    private int enable;
    private int noStock;
    private String description;
    private String productionDate;
    private int shelfLife;
    private String createdDatetime;
    private String attribute1;
    private String attribute2;
    private String attribute3;
    private String attribute4;
    private String attribute5;
    private String attribute6;
    private String attribute7;
    private String attribute8;
    private String attribute9;
    private String baseUnitName;
    // from the product's common attributes
    private Long brandUid;
    private String stockPosition;
    private int discardPriceType;
    private String rShopDisplayName;
    private int newlyState;
    // 1 = sold by time
    private Integer isTiming;
    // 1 = the product takes no discount of any kind
    private Integer disableDiscount;
    // from the product's catering flags (cate table)
    private Integer isWeighing;
    private Integer isCounting;
    private Integer caseProductDiningMode;
    // set once a case of this product has been unpacked
    private boolean hasCased;
    private SdkCategory sdkCategory;
    private SdkProductUnit baseUnit;
    private SdkSupplier sdkSupplier;
    private SyncProductCustomerPrice productCustomerPrice;
    /**
     * Holds mo.Product entries, not SdkProduct, unlike combSdkProducts below.
     */
    private List<Product> caseProducts;
    private List<SdkProduct> combSdkProducts;

    public SdkProduct() {
    }

    public SdkProduct(long uid) {
        this.uid = uid;
    }

    /**
     * The null check must come first. Comparing a null Integer with 1 unboxes it and throws a
     * NullPointerException. A non-null Integer is compared by value.
     */
    public boolean isWeighting() {
        return isWeighing != null && isWeighing == 1;
    }

    public boolean isCounting() {
        return isCounting != null && isCounting == 1;
    }

    public boolean isTimeProduct() {
        return isTiming != null && isTiming == 1;
    }

    public boolean isDisableDiscountProduct() {
        return disableDiscount != null && disableDiscount == 1;
    }

    /** Weighed and timed lines keep their quantity whole: they are never merged or split. */
    public boolean ignoreMergeOrSplit() {
        // Counting products are not included, so they can still be merged or split.
        return isWeighting() || isTimeProduct();
    }

    public boolean isHasCased() {
        return hasCased;
    }

    /**
     * The buy price (kept per base unit) per the given unit of this product: the price times the
     * unit's exchange quantity over the base unit's. Unchanged when an exchange is missing.
     */
    public BigDecimal getConvertUnitBuyPrice(long baseUnitUid, long productUnitUid, BigDecimal buyPrice) {
        // Returns early without any table query when the units match. A null price is returned as
        // null.
        if (baseUnitUid == productUnitUid || buyPrice == null) {
            return buyPrice;
        }
        // Each call runs two exchange queries, one per unit, so converting many lines costs two
        // queries each.
        BigDecimal base = getExchangeQuantity(baseUnitUid);
        BigDecimal unit = getExchangeQuantity(productUnitUid);
        // Falls back to the unconverted price when either exchange row is missing. The zero check
        // prevents an ArithmeticException from the division.
        if (base == null || unit == null || base.signum() == 0) {
            return buyPrice;
        }
        // Example: buyPrice 2.00, base exchange 1 and unit exchange 12 give 2.00 × 12 / 1 =
        // 24.000000. With base 3 and unit 1, 1.00 / 3 gives 0.333333, because the result is
        // rounded HALF_UP to six places.
        return buyPrice.multiply(unit).divide(base, 6, RoundingMode.HALF_UP);
    }

    private BigDecimal getExchangeQuantity(long productUnitUid) {
        // The uids are passed as string arguments to the "?" placeholders, not spliced into the
        // where clause.
        List<SyncProductUnitExchange> exchanges = ProductUnitExchangeTable.getInstance().queryExchanges(
                "productUid=? AND productUnitUid=?", new String[]{uid + "", productUnitUid + ""});
        // When several rows match, only the first one's quantity is used. No rows gives null,
        // which the caller treats as missing.
        return exchanges.isEmpty() ? null : exchanges.get(0).getExchangeQuantity();
    }

    /** The consumption reminder rule tied to this product, or null. */
    public SyncProductReminder getSyncProductReminder() {
        // Not cached: every call queries the reminder table again.
        return ProductReminderTable.getInstance().findByProductUid(uid);
    }

    /** The reminder cycles of every rule tied to this product, shortest first. */
    public ArrayList<SyncProductReminderCycle> getSyncProductReminderCycles() {
        return ProductReminderCycleTable.INSTANCE.findByProductUid(uid);
    }

    /** The cycles of one reminder rule. */
    public List<SyncProductReminderCycle> getSyncProductReminderCycles(long productReminderUid) {
        // Unlike the overload above, this one filters by the rule uid rather than by this product,
        // and the order of the results is not set here.
        return ProductReminderCycleTable.INSTANCE.queryCycles("productReminderUid=?", new String[]{productReminderUid + ""});
    }

    /**
     * The cycle record of this product for a sale at datetime ("yyyy-MM-dd HH:mm:ss"): the next
     * consumption falls the rule's cycle days later. Null when no reminder rule is tied to it.
     */
    public SdkTicketCycleProduct getSdkTicketCycleProduct(String datetime) {
        // The reminder is read once, so its uid and cycle days come from the same row.
        SyncProductReminder reminder = getSyncProductReminder();
        if (reminder == null) {
            return null;
        }
        SdkTicketCycleProduct cycleProduct = new SdkTicketCycleProduct();
        cycleProduct.setProductUid(uid);
        cycleProduct.setProductReminderUid(reminder.getUid());
        cycleProduct.setCycleDays(reminder.getCycleDays());
        cycleProduct.setDatetime(datetime);
        // The next time is the sale time moved on by cycleDays whole days, using Calendar.DATE.
        // With cycleDays 30 it is 30 calendar days later at the same clock time. The datetime must
        // match the pattern given to DateUtil.addTime.
        cycleProduct.setNextConsumptionTime(DateUtil.addTime(datetime, "yyyy-MM-dd HH:mm:ss", Calendar.DATE, reminder.getCycleDays()));
        return cycleProduct;
    }

    @Override
    public boolean equals(Object o) {
        // Only uid is compared, so a product reloaded with new prices is still equal to the old
        // instance. All products with uid 0 are equal to each other.
        return o instanceof SdkProduct && ((SdkProduct) o).uid == uid;
    }

    @Override
    public int hashCode() {
        // Hashes the same uid that equals compares, keeping hash-based collections consistent.
        return Long.hashCode(uid);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getSellPrice2() {
        return sellPrice2;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public BigDecimal getOriginalSellPrice() {
        return originalSellPrice;
    }

    public void setOriginalSellPrice(BigDecimal originalSellPrice) {
        this.originalSellPrice = originalSellPrice;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public BigDecimal getSellPriceWithoutTax() {
        return sellPriceWithoutTax;
    }

    public void setSellPriceWithoutTax(BigDecimal sellPriceWithoutTax) {
        this.sellPriceWithoutTax = sellPriceWithoutTax;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public int getIsGift() {
        return isGift;
    }

    public void setIsGift(int isGift) {
        this.isGift = isGift;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getNoStock() {
        return noStock;
    }

    public void setNoStock(int noStock) {
        this.noStock = noStock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProductionDate() {
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public int getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getAttribute1() {
        return attribute1;
    }

    public String getAttribute2() {
        return attribute2;
    }

    public String getAttribute3() {
        return attribute3;
    }

    public String getAttribute4() {
        return attribute4;
    }

    public String getAttribute5() {
        return attribute5;
    }

    public String getAttribute6() {
        return attribute6;
    }

    public void setAttribute6(String attribute6) {
        this.attribute6 = attribute6;
    }

    public String getAttribute7() {
        return attribute7;
    }

    public String getAttribute8() {
        return attribute8;
    }

    public String getAttribute9() {
        return attribute9;
    }

    public String getBaseUnitName() {
        return baseUnitName;
    }

    public void setBaseUnitName(String baseUnitName) {
        this.baseUnitName = baseUnitName;
    }

    public Long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(Long brandUid) {
        this.brandUid = brandUid;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public int getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(int discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public String getRShopDisplayName() {
        return rShopDisplayName;
    }

    public void setRShopDisplayName(String rShopDisplayName) {
        this.rShopDisplayName = rShopDisplayName;
    }

    public int getNewlyState() {
        return newlyState;
    }

    /**
     * May return null when the flag was never set. Prefer isTimeProduct() over unboxing this
     * value.
     */
    public Integer getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(Integer isTiming) {
        this.isTiming = isTiming;
    }

    /**
     * May return null. isWeighting() reads this flag null-safely.
     */
    public Integer getIsWeighing() {
        return isWeighing;
    }

    public void setIsWeighing(Integer isWeighing) {
        this.isWeighing = isWeighing;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }

    public Integer getCaseProductDiningMode() {
        return caseProductDiningMode;
    }

    public void setCaseProductDiningMode(Integer caseProductDiningMode) {
        this.caseProductDiningMode = caseProductDiningMode;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SdkProductUnit getBaseUnit() {
        return baseUnit;
    }

    public SdkSupplier getSdkSupplier() {
        return sdkSupplier;
    }

    public SyncProductCustomerPrice getProductCustomerPrice() {
        return productCustomerPrice;
    }

    public void setProductCustomerPrice(SyncProductCustomerPrice productCustomerPrice) {
        this.productCustomerPrice = productCustomerPrice;
    }

    public List<Product> getCaseProducts() {
        return caseProducts;
    }

    public void setCaseProducts(List<Product> caseProducts) {
        this.caseProducts = caseProducts;
    }

    public List<SdkProduct> getCombSdkProducts() {
        return combSdkProducts;
    }

}
