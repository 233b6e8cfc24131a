/*
 * Holds one sale line's pricing and stock data: several kinds of price (unit, original, member,
 * promotion), totals, weights, counts, identifiers and a list of modifier ids, mostly through
 * plain accessors. The same class also holds an account status and type when it serves as account
 * info. Some accessors reuse fields under other names: the point reward flag lives in unitCount,
 * and the within-limit check reads sortOrder. No method works out one price or total from another,
 * so callers set each value themselves.
 */
package app.checkout.model;

import app.util2.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleLine {
    /**
     * Public as well as having a getter and setter, so code can assign it directly without going
     * through setTotalWeight.
     */
    public BigDecimal totalWeight;
    private long lineId;
    /**
     * Boxed, like the other Integer fields here, so it may be null.
     */
    private Integer pricingMode;
    private Integer stockCount;
    /**
     * Shared with the point reward flag: setEnablePointReward and getPointEnable use this field,
     * so setting the unit count overwrites the flag and the other way round.
     */
    private int unitCount;
    private BigDecimal unitPrice;
    private BigDecimal lineTotal;
    private Integer stockId;
    private String barcode;
    private Integer batchNo;
    private Integer pieceCount;
    private Integer unitTypeId;
    /**
     * Starts empty, has no setter and is returned live, so callers add modifier ids through
     * getModifierIds.
     */
    private List<Integer> modifierIds = new ArrayList<>();
    private BigDecimal originalPrice;
    private Integer packageCount;
    private int lineIndex;
    private BigDecimal subtotal;
    private BigDecimal weightValue;
    private int discountType;
    private int quantityType;
    private BigDecimal promotionPrice;
    /**
     * Written by setSortOrder and read only through isWithinLimit; a new line has 0.
     */
    private int sortOrder;
    private BigDecimal memberPrice;
    // Account status and type, read when this holds the account info (RamStatic.accountInfo).
    private int status;
    private int type;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setUnitTypeId(Integer unitTypeId) {
        this.unitTypeId = unitTypeId;
    }

    public void setStockId(Integer stockId) {
        this.stockId = stockId;
    }

    public void setBatchNo(Integer batchNo) {
        this.batchNo = batchNo;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    /**
     * Also changes what getPointEnable returns, since both use unitCount.
     */
    public void setUnitCount(int unitCount) {
        this.unitCount = unitCount;
    }

    public void setTotalWeight(BigDecimal totalWeight) {
        this.totalWeight = totalWeight;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setStockCount(Integer stockCount) {
        this.stockCount = stockCount;
    }

    public void setWeightValue(BigDecimal weightValue) {
        this.weightValue = weightValue;
    }

    public void setLineTotal(BigDecimal lineTotal) {
        this.lineTotal = lineTotal;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setQuantityType(int quantityType) {
        this.quantityType = quantityType;
    }

    public void setPromotionPrice(BigDecimal promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public void setPackageCount(Integer packageCount) {
        this.packageCount = packageCount;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public void setPieceCount(Integer pieceCount) {
        this.pieceCount = pieceCount;
    }

    public Integer getPricingMode() {
        return pricingMode;
    }

    public void setPricingMode(Integer pricingMode) {
        this.pricingMode = pricingMode;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public Integer getUnitTypeId() {
        return unitTypeId;
    }

    public Integer getStockId() {
        return stockId;
    }

    public Integer getBatchNo() {
        return batchNo;
    }

    public int getDiscountType() {
        return discountType;
    }

    public int getUnitCount() {
        return unitCount;
    }

    public BigDecimal getTotalWeight() {
        return totalWeight;
    }

    public String getBarcode() {
        return barcode;
    }

    public Integer getStockCount() {
        return stockCount;
    }

    public BigDecimal getWeightValue() {
        return weightValue;
    }

    public BigDecimal getLineTotal() {
        return lineTotal;
    }

    public List<Integer> getModifierIds() {
        return modifierIds;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public BigDecimal getMemberPrice() {
        return memberPrice;
    }

    public int getQuantityType() {
        return quantityType;
    }

    public BigDecimal getPromotionPrice() {
        return promotionPrice;
    }

    public int getLineIndex() {
        return lineIndex;
    }

    public Integer getPackageCount() {
        return packageCount;
    }

    public long getLineId() {
        return lineId;
    }

    public Integer getPieceCount() {
        return pieceCount;
    }

    /**
     * Compares sortOrder with 1 through DecimalUtils.intEquals, so the result depends on sortOrder
     * alone.
     */
    public boolean isWithinLimit() {
        return DecimalUtils.intEquals(1, this.sortOrder);
    }

    // enablePointReward is kept in unitCount.
    public int getPointEnable() {
        return unitCount;
    }

    /**
     * Overwrites unitCount, so getUnitCount returns the flag value afterward.
     */
    public void setEnablePointReward(int enablePointReward) {
        this.unitCount = enablePointReward;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
