/*
 * Holds a cash coupon rule: uid, name, a selection-rule uid, a stackable quantity, a cash amount,
 * four Date bounds, a description and an enable flag. Each field has a plain setter, and every
 * field except description has a getter. getCashCouponRuleUid returns uid under a second name.
 * clone copies the fields shallowly, so a copy shares its Date objects with the original.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

public class SaleRecord implements Cloneable {
    private long uid;
    private String name;
    /**
     * A boxed Long, so it is null until set, unlike the primitive uid.
     */
    private Long promotionProductSelectionRuleUid;
    /**
     * Boxed, so null until set.
     */
    private Integer stackableQuantity;
    private BigDecimal cashAmount;
    /**
     * clone shares these Date objects, so calling setTime on one record's date changes the copy's
     * date as well.
     */
    private Date startDatetime;
    private Date avaliableBeginTime;
    private Date avaliableEndTime;
    private Date endDatetime;
    /**
     * description has a setter but no getter in this class.
     */
    private String description;
    /**
     * Stays 0 until setEnable is called.
     */
    private int enable;

    public Date getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public Date getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public int getEnable() {
        return enable;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public String getName() {
        return name;
    }

    public Long getPromotionProductSelectionRuleUid() {
        return promotionProductSelectionRuleUid;
    }

    public Integer getStackableQuantity() {
        return stackableQuantity;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public long getUid() {
        return uid;
    }

    public void setAvaliableBeginTime(Date avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public void setAvaliableEndTime(Date avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromotionProductSelectionRuleUid(Long promotionProductSelectionRuleUid) {
        this.promotionProductSelectionRuleUid = promotionProductSelectionRuleUid;
    }

    public void setStackableQuantity(Integer stackableQuantity) {
        this.stackableQuantity = stackableQuantity;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public SaleRecord clone() {
        // super.clone needs Cloneable, which the class declares, so o would stay null only if that
        // call threw.
        SaleRecord o = null;
        try {
            o = (SaleRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Returns the same value as getUid.
     */
    public long getCashCouponRuleUid() {
        return uid;
    }
}
