/*
 * Maps discount data from two sources into one serializable record. The constructor copies an
 * order's discount detail bean, while discountAnalysisConvert turns checkout analyses into a list.
 * The two paths fill different sets of fields, so a reader must not assume every field is set.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One discount of a ticket as uploaded and printed.
 */
public class TicketDiscountDetailDto implements Serializable {

    private long promotionRuleUid;
    private int promotionRuleUserId;
    private String activityName;
    private int activityType;
    private BigDecimal discountTotalAmount;
    private int discountTimes;
    /**
     * A boxed Long, so it stays null when the source has no privilege card item, unlike the
     * primitive fields that default to 0.
     */
    private Long customerPrivilegeCardItemId;
    private BigDecimal originalAmount;

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public String getActivityName() {
        return activityName;
    }

    public BigDecimal getDiscountTotalAmount() {
        return discountTotalAmount;
    }

    public int getDiscountTimes() {
        return discountTimes;
    }

    public TicketDiscountDetailDto() {
    }

    /**
     * Copies only name, type, amount and times; the rule uid, rule user id, card item id and
     * original amount keep their defaults of 0 or null.
     */
    public TicketDiscountDetailDto(ProductOrderDiscountInfo.DiscountDetailsBean detail) {
        this.activityName = detail.getActivityName();
        this.activityType = detail.getActivityType();
        this.discountTotalAmount = detail.getDiscountAmount();
        this.discountTimes = detail.getUsedTimes();
    }

    /** One detail per analysed discount, in the same order. */
    public static List<TicketDiscountDetailDto> discountAnalysisConvert(List<DiscountAnalysis> analyses) {
        // Sized to the input; a null list fails here with a NullPointerException.
        List<TicketDiscountDetailDto> list = new ArrayList<>(analyses.size());
        for (DiscountAnalysis analysis : analyses) {
            TicketDiscountDetailDto dto = new TicketDiscountDetailDto();
            dto.promotionRuleUid = analysis.getRuleUid();
            dto.promotionRuleUserId = analysis.getRuleUserId();
            dto.activityName = analysis.getActivityName();
            // A missing activity type maps to 0 instead of failing on the null.
            dto.activityType = analysis.getActivityType() == null ? 0 : analysis.getActivityType().getType();
            dto.discountTotalAmount = analysis.getDiscountAmount();
            dto.discountTimes = analysis.getUsedTimes();
            dto.customerPrivilegeCardItemId = analysis.getCustomerPrivilegeCardItemId();
            dto.originalAmount = analysis.getOriginalAmount();
            list.add(dto);
        }
        return list;
    }
}
