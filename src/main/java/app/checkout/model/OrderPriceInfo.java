/*
 * Stores a member category's point multipliers: a normal multiple, a birthday multiple and a day
 * range. Each of these is read back through a getter, while categoryUid is only written.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 会员分类积分倍率：分类编号、生日范围、普通倍率与生日倍率。
 */
public class OrderPriceInfo {
    /**
     * categoryUid can be set but not read here. dayRange is boxed and null until set.
     */
    private long categoryUid;
    private Integer dayRange;
    /**
     * Both multiples are null until set, so callers must check them before multiplying.
     */
    private BigDecimal normalMultiple;
    private BigDecimal birthdayMultiple;

    public BigDecimal getBirthdayMultiple() {
        return birthdayMultiple;
    }

    public Integer getDayRange() {
        return dayRange;
    }

    public BigDecimal getNormalMultiple() {
        return normalMultiple;
    }

    public void setBirthdayMultiple(BigDecimal birthdayMultiple) {
        this.birthdayMultiple = birthdayMultiple;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setDayRange(Integer dayRange) {
        this.dayRange = dayRange;
    }

    public void setNormalMultiple(BigDecimal normalMultiple) {
        this.normalMultiple = normalMultiple;
    }
}
