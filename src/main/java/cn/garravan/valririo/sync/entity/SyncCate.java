/*
 * Mutable record for one product's settings: nullable Integer flags, an exact decimal stock
 * figure, printer strings, and product and user ids, all read and written through plain getters
 * and setters on top of Entity. Boxed fields stay null until set, while the primitive ids read 0
 * until set.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCate  extends Entity{

    /**
     * Integer rather than int, so an unset flag is null, not 0, and callers unboxing it must check
     * for null first.
     */
    private Integer canSelfHelp;
    /**
     * BigDecimal keeps the stock figure exact, so a value such as 0.1 is not rounded as a double
     * would be.
     */
    private BigDecimal  estimateStock;
    private Integer  isAICountStick;
    private Integer  isAllowUpdateSaleQuantity;
    private Integer  isCounting;
    private Integer  isWeighing;
    private String  labelPrinterUids;
    private String  printerSetting;
    private String  printerUids;
    /**
     * Primitive long, so getProductUid returns 0 when no id was ever assigned.
     */
    private long productUid;
    private Integer sellState;
    private int userId;

    /**
     * Boxes the int into the Integer field; a call with an int literal such as setIsWeighing(1)
     * binds here, while a call with null can only bind to the Integer overload below.
     */
    public void setIsWeighing(int isWeighing) {
        this.isWeighing = isWeighing;
    }   
    
    /**
     * Takes null, which clears the flag so getIsWeighing returns null again.
     */
    public void setIsWeighing(Integer isWeighing) {
        this.isWeighing = isWeighing;
    }

    public Integer getCanSelfHelp() {
        return canSelfHelp;
    }

    public BigDecimal getEstimateStock() {
        return estimateStock;
    }

    public Integer getIsAICountStick() {
        return isAICountStick;
    }

    public Integer getIsAllowUpdateSaleQuantity() {
        return isAllowUpdateSaleQuantity;
    }

    public Integer getIsCounting() {
        return isCounting;
    }

    /**
     * Null when isWeighing was never set or was set to null.
     */
    public Integer getIsWeighing() {
        return isWeighing;
    }

    public String getLabelPrinterUids() {
        return labelPrinterUids;
    }

    public String getPrinterSetting() {
        return printerSetting;
    }

    public String getPrinterUids() {
        return printerUids;
    }

    public long getProductUid() {
        return productUid;
    }

    public Integer getSellState() {
        return sellState;
    }

    public int getUserId() {
        return userId;
    }

    public void setCanSelfHelp(Integer canSelfHelp) {
        this.canSelfHelp = canSelfHelp;
    }

    public void setEstimateStock(BigDecimal estimateStock) {
        this.estimateStock = estimateStock;
    }

    public void setIsAICountStick(Integer isAICountStick) {
        this.isAICountStick = isAICountStick;
    }

    public void setIsAllowUpdateSaleQuantity(Integer isAllowUpdateSaleQuantity) {
        this.isAllowUpdateSaleQuantity = isAllowUpdateSaleQuantity;
    }

    public void setIsCounting(Integer isCounting) {
        this.isCounting = isCounting;
    }

    public void setLabelPrinterUids(String labelPrinterUids) {
        this.labelPrinterUids = labelPrinterUids;
    }

    public void setPrinterSetting(String printerSetting) {
        this.printerSetting = printerSetting;
    }

    public void setPrinterUids(String printerUids) {
        this.printerUids = printerUids;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setSellState(Integer sellState) {
        this.sellState = sellState;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
