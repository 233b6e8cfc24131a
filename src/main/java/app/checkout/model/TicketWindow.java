/*
 * Stores a holiday point multiplier for a member category over a date range, as four fields with
 * plain accessors.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 会员分类节假日积分倍率：分类编号、倍率、开始与结束日期。
 */
public class TicketWindow {
    /**
     * Values are stored as given. Nothing checks that beginDate precedes endDate or that
     * multiple is set.
     */
    private long categoryUid;
    private BigDecimal multiple;
    private Date beginDate;
    private Date endDate;

    /**
     * Returns the stored Date object itself, so mutating it changes this window's begin date;
     * getEndDate behaves the same way.
     */
    public Date getBeginDate() {
        return beginDate;
    }
    public long getCategoryUid() {
        return categoryUid;
    }

    public Date getEndDate() {
        return endDate;
    }

    public BigDecimal getMultiple() {
        return multiple;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMultiple(BigDecimal multiple) {
        this.multiple = multiple;
    }
}
