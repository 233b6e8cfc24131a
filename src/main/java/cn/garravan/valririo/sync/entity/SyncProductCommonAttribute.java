/*
 * Holds one product's shared attributes, keyed by userId and productUid, as a bean of thirty
 * fields. All thirty have setters, but only ten have getters (userId, productUid, rewardPoint,
 * rewardPointType, isTiming, brandUid, stockPosition, discardPriceType, weight and
 * rShopDisplayName), so the rest can be written here but not read back through this class. Setters
 * store values as given, without checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * Attributes a product has in common across shops: points, timing, batches, serial numbers,
 * weight, stock position...
 */
public class SyncProductCommonAttribute extends Entity {

    private int userId;
    private long productUid;
    private BigDecimal rewardPoint;
    /**
     * Held as a BigDecimal; compare it with compareTo, since equals treats 1 and 1.0 as different
     * values.
     */
    private BigDecimal rewardPointType;
    /**
     * The timing fields isTiming, minutesForSalePrice and atLeastMinutes are primitive ints, so
     * unset ones read 0 rather than null.
     */
    private int isTiming;
    private int minutesForSalePrice;
    private int atLeastMinutes;
    /**
     * Boxed Integer flags such as enableBatch, enableSN, isBarcodeScale, weightUnit and
     * allowStockFlowOutReturn can be null, while the int flags default to 0; unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer enableBatch;
    private long brandUid;
    /**
     * pluCode is a String, so a code such as 00012 keeps its leading zeros.
     */
    private String pluCode;
    private Integer enableSN;
    /**
     * stockPosition and stockPositionObj are two separate Strings; setting one leaves the other as
     * it was.
     */
    private String stockPosition;
    private BigDecimal atLeastAmount;
    private int minutesForFree;
    /**
     * A short, so setDiscardPriceType needs a short argument; an int must be cast first.
     */
    private short discardPriceType;
    private Integer isBarcodeScale;
    /**
     * weight is a BigDecimal and weightUnit a separate Integer; the class never converts between
     * units, so the number is read together with its unit.
     */
    private BigDecimal weight;
    private Integer weightUnit;
    private int isNewly;
    private int enableTraceabilityCode;
    private int isPacking;
    private int ifNeedMake;
    private int isWeighRefund;
    private int specProductOrder;
    /**
     * Under JavaBeans naming, the accessors getRShopDisplayName and setRShopDisplayName describe a
     * property called RShopDisplayName, since two leading capitals are kept as they are, not
     * rShopDisplayName like the field.
     */
    private String rShopDisplayName;
    private String stockPositionObj;
    private Integer allowStockFlowOutReturn;
    /**
     * referGrossRate, stepSellQuantity and maxSellQuantity are BigDecimals with setters only, so
     * they stay null until set and cannot be read back through this class.
     */
    private BigDecimal referGrossRate;
    private BigDecimal stepSellQuantity;
    private BigDecimal maxSellQuantity;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public BigDecimal getRewardPointType() {
        return rewardPointType;
    }

    public void setRewardPointType(BigDecimal rewardPointType) {
        this.rewardPointType = rewardPointType;
    }

    public int getIsTiming() {
        return isTiming;
    }

    public void setIsTiming(int isTiming) {
        this.isTiming = isTiming;
    }

    public void setMinutesForSalePrice(int minutesForSalePrice) {
        this.minutesForSalePrice = minutesForSalePrice;
    }

    public void setAtLeastMinutes(int atLeastMinutes) {
        this.atLeastMinutes = atLeastMinutes;
    }

    public void setEnableBatch(Integer enableBatch) {
        this.enableBatch = enableBatch;
    }

    public long getBrandUid() {
        return brandUid;
    }

    public void setBrandUid(long brandUid) {
        this.brandUid = brandUid;
    }

    public void setPluCode(String pluCode) {
        this.pluCode = pluCode;
    }

    public void setEnableSN(Integer enableSN) {
        this.enableSN = enableSN;
    }

    public String getStockPosition() {
        return stockPosition;
    }

    public void setStockPosition(String stockPosition) {
        this.stockPosition = stockPosition;
    }

    public void setAtLeastAmount(BigDecimal atLeastAmount) {
        this.atLeastAmount = atLeastAmount;
    }

    public void setMinutesForFree(int minutesForFree) {
        this.minutesForFree = minutesForFree;
    }

    public short getDiscardPriceType() {
        return discardPriceType;
    }

    public void setDiscardPriceType(short discardPriceType) {
        this.discardPriceType = discardPriceType;
    }

    public void setIsBarcodeScale(Integer isBarcodeScale) {
        this.isBarcodeScale = isBarcodeScale;
    }

    public BigDecimal getWeight() {
        return weight;
    }

    public void setWeight(BigDecimal weight) {
        this.weight = weight;
    }

    public void setWeightUnit(Integer weightUnit) {
        this.weightUnit = weightUnit;
    }

    public void setIsNewly(int isNewly) {
        this.isNewly = isNewly;
    }

    public void setEnableTraceabilityCode(int enableTraceabilityCode) {
        this.enableTraceabilityCode = enableTraceabilityCode;
    }

    public void setIsPacking(int isPacking) {
        this.isPacking = isPacking;
    }

    public void setIfNeedMake(int ifNeedMake) {
        this.ifNeedMake = ifNeedMake;
    }

    public void setIsWeighRefund(int isWeighRefund) {
        this.isWeighRefund = isWeighRefund;
    }

    public void setSpecProductOrder(int specProductOrder) {
        this.specProductOrder = specProductOrder;
    }

    public String getRShopDisplayName() {
        return rShopDisplayName;
    }

    public void setRShopDisplayName(String rShopDisplayName) {
        this.rShopDisplayName = rShopDisplayName;
    }

    public void setStockPositionObj(String stockPositionObj) {
        this.stockPositionObj = stockPositionObj;
    }

    public void setAllowStockFlowOutReturn(Integer allowStockFlowOutReturn) {
        this.allowStockFlowOutReturn = allowStockFlowOutReturn;
    }

    public void setReferGrossRate(BigDecimal referGrossRate) {
        this.referGrossRate = referGrossRate;
    }

    public void setStepSellQuantity(BigDecimal stepSellQuantity) {
        this.stepSellQuantity = stepSellQuantity;
    }

    public void setMaxSellQuantity(BigDecimal maxSellQuantity) {
        this.maxSellQuantity = maxSellQuantity;
    }
}
