package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists and couponComboPrice start non-null, and allowPosChangePrice starts true. The setters do accept null.
 */
public class ProductItem extends OrderSnapshot {
    private long promotionComboGroupUid;
    private Integer couponUsageNum;
    private boolean notAutoMatchCombo;
    private boolean allowPosChangePrice = true;
    private BigDecimal comboPrice;
    private String comboName;
    private BigDecimal couponComboPrice;
    private boolean openCouponComboPrice;
    private List<CartSummary> packages;
    private List<MoneyTotals> totals;
    private String thirdPartySkuCode;

    /**
     * couponComboPrice starts at ZERO, not null. Both lists start empty, so reads before any setter do
     * not need null checks.
     */
    public ProductItem() {
        couponComboPrice = BigDecimal.ZERO;
        totals = new ArrayList();
        packages = new ArrayList();
    }

    public String getComboName() {
        return comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public BigDecimal getCouponComboPrice() {
        return couponComboPrice;
    }

    /**
     * Returns null when no coupon usage number is set.
     */
    public Integer getCouponUsageNum() {
        return couponUsageNum;
    }

    public List<CartSummary> getPackages() {
        return packages;
    }

    public String getThirdPartySkuCode() {
        return thirdPartySkuCode;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public boolean isAllowPosChangePrice() {
        return allowPosChangePrice;
    }

    public boolean isNotAutoMatchCombo() {
        return notAutoMatchCombo;
    }

    public boolean isOpenCouponComboPrice() {
        return openCouponComboPrice;
    }

    public void setAllowPosChangePrice(boolean allowPosChangePrice) {
        this.allowPosChangePrice = allowPosChangePrice;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public void setCouponComboPrice(BigDecimal couponComboPrice) {
        this.couponComboPrice = couponComboPrice;
    }

    public void setNotAutoMatchCombo(boolean notAutoMatchCombo) {
        this.notAutoMatchCombo = notAutoMatchCombo;
    }

    public void setOpenCouponComboPrice(boolean openCouponComboPrice) {
        this.openCouponComboPrice = openCouponComboPrice;
    }

    /**
     * Passing null replaces the empty default, after which getPackages returns null.
     */
    public void setPackages(List<CartSummary> packages) {
        this.packages = packages;
    }

    public void setThirdPartySkuCode(String thirdPartySkuCode) {
        this.thirdPartySkuCode = thirdPartySkuCode;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    // Items without a coupon usage number go last.
    @Override
    public int getKind() {
        // Smaller values sort first. An explicit Integer.MAX_VALUE ties with items that have no
        // order.
        return couponUsageNum != null ? couponUsageNum.intValue() : Integer.MAX_VALUE;
    }

    // Names used by callers: promotionComboGroupUid and comboName are the combo group uid and name.
    public long getGroupUid() {
        return promotionComboGroupUid;
    }

    public String getGroupName() {
        return comboName;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.couponUsageNum = couponUsageNum;
    }
}
