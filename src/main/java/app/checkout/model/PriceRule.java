package app.checkout.model;

import app.util2.BasketDiscountHelper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 赠品规则快照：保存购买与赠品的商品数量、选择规则、限制次数与促销类型。
 * <p>商品数量映射与选择规则字符串在首次访问时解析。</p>
 */
public class PriceRule extends OrderSnapshot {
    private String basketProductsAndCount;
    private BigDecimal basketProductOptionQuantity;
    private ProductScope basketSelectionRule;
    private String basketSelectionAndCount;

    private BigDecimal giftProductOptionQuantity;
    private String giftProductsAndCount;
    private String giftSelectionAndCount;
    private ProductScope giftSelectionRule;

    private Integer limitTimes;
    private int promotionType;

    private Long basketSelectionRuleUid;
    private BigDecimal basketSelectionCount;

    private Long giftSelectionRuleUid;
    private BigDecimal giftSelectionCount;

    private Map<Long, BigDecimal> basketProductCounts;
    private Map<Long, BigDecimal> giftProductCounts;

    private BigDecimal minBasketProductCount;


    /**
     * Reads only the first '|'-separated item of basketSelectionAndCount as "id:value". For
     * example, "12:3.5|7:1" gives basketSelectionRuleUid 12 and basketSelectionCount 3.5. If that
     * item has no ':', both stay null. A non-numeric id or value throws NumberFormatException.
     */
    private void parseBasketSelectionAndCount() {
        if (basketSelectionAndCount == null)
            return;
        String[] items = basketSelectionAndCount.split("\\|");
        if (items.length <= 0)
            return;

        String[] fields = items[0].split(":");
        if (fields.length <= 1)
            return;
        basketSelectionRuleUid = Long.parseLong(fields[0]);
        basketSelectionCount = new BigDecimal(fields[1]);
    }

    /**
     * Same format as parseBasketSelectionAndCount, but reads giftSelectionAndCount and fills
     * giftSelectionRuleUid and giftSelectionCount.
     */
    private void parseGiftSelectionAndCount() {
        if (giftSelectionAndCount == null)
            return;
        String[] items = giftSelectionAndCount.split("\\|");
        if (items.length <= 0)
            return;

        String[] fields = items[0].split(":");
        if (fields.length <= 1)
            return;
        giftSelectionRuleUid = Long.parseLong(fields[0]);
        giftSelectionCount = new BigDecimal(fields[1]);
    }

    /**
     * Parsed once from giftProductsAndCount and then cached. A later setGiftProductsAndCount does
     * not refresh it.
     */
    public Map<Long, BigDecimal> getGiftProductCounts() {
        if (giftProductCounts == null) {
            giftProductCounts = BasketDiscountHelper.parseQuantityMap(giftProductsAndCount);
        }
        return giftProductCounts;
    }

    /**
     * Parses lazily. While the spec yields nothing, every call parses again.
     */
    public BigDecimal getGiftSelectionCount() {
        if (giftSelectionCount == null)
            parseGiftSelectionAndCount();
        return giftSelectionCount;
    }

    public Long getGiftSelectionRuleUid() {
        if (giftSelectionRuleUid == null)
            parseGiftSelectionAndCount();
        return giftSelectionRuleUid;
    }

    /**
     * Smallest count in basketProductCounts, cached once found. An empty map returns null and is scanned
     * again on the next call.
     */
    public BigDecimal getMinBasketProductCount() {
        if (minBasketProductCount != null)
            return minBasketProductCount;
        for (BigDecimal count : getBasketProductCounts().values()) {
            if (minBasketProductCount == null || count.compareTo(minBasketProductCount) < 0) {
                minBasketProductCount = count;
            }
        }
        return minBasketProductCount;
    }

    /**
     * Parsed once from basketProductsAndCount and then cached. A later setBasketProductsAndCount
     * refreshes neither this map nor the cached minimum count.
     */
    public Map<Long, BigDecimal> getBasketProductCounts() {
        if (basketProductCounts == null) {
            basketProductCounts = BasketDiscountHelper.parseQuantityMap(basketProductsAndCount);
        }
        return basketProductCounts;
    }

    public BigDecimal getBasketSelectionCount() {
        if (basketSelectionCount == null)
            parseBasketSelectionAndCount();
        return basketSelectionCount;
    }

    public Long getBasketSelectionRuleUid() {
        if (basketSelectionRuleUid == null)
            parseBasketSelectionAndCount();
        return basketSelectionRuleUid;
    }

    public String getBasketSelectionAndCount() {
        return basketSelectionAndCount;
    }

    public BigDecimal getGiftProductOptionQuantity() {
        return giftProductOptionQuantity;
    }

    public String getGiftSelectionAndCount() {
        return giftSelectionAndCount;
    }

    public ProductScope getGiftSelectionRule() {
        return giftSelectionRule;
    }

    public Integer getLimitTimes() {
        return limitTimes;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public BigDecimal getBasketProductOptionQuantity() {
        return basketProductOptionQuantity;
    }

    public ProductScope getBasketSelectionRule() {
        return basketSelectionRule;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    /**
     * Set this before the first getBasketSelectionRuleUid or getBasketSelectionCount call. Values
     * already parsed are kept.
     */
    public void setBasketSelectionAndCount(String basketSelectionAndCount) {
        this.basketSelectionAndCount = basketSelectionAndCount;
    }

    public void setGiftProductOptionQuantity(BigDecimal giftProductOptionQuantity) {
        this.giftProductOptionQuantity = giftProductOptionQuantity;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public void setGiftSelectionAndCount(String giftSelectionAndCount) {
        this.giftSelectionAndCount = giftSelectionAndCount;
    }

    public void setGiftSelectionRule(ProductScope giftSelectionRule) {
        this.giftSelectionRule = giftSelectionRule;
    }

    /**
     * setSortOrder writes limitTimes, which getKind returns.
     */
    public void setSortOrder(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    /**
     * setLevel writes promotionType.
     */
    public void setLevel(int promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * setSubtotal writes basketProductOptionQuantity.
     */
    public void setSubtotal(BigDecimal basketProductOptionQuantity) {
        this.basketProductOptionQuantity = basketProductOptionQuantity;
    }

    /**
     * setNextRule writes basketSelectionRule.
     */
    public void setNextRule(ProductScope basketSelectionRule) {
        this.basketSelectionRule = basketSelectionRule;
    }

    /**
     * A null limitTimes maps to Integer.MAX_VALUE, so it compares above any limitTimes that is set.
     */
    @Override
    public int getKind() {
        if (limitTimes == null)
            return Integer.MAX_VALUE;
        return limitTimes;
    }

    // Names used by callers: getRuleTypeId returns basketSelectionRuleUid and
    // setBasketOptionQuantity writes basketProductOptionQuantity.
    public Long getRuleTypeId() {
        return getBasketSelectionRuleUid();
    }

    public void setBasketSelectionRule(ProductScope basketSelectionRule) {
        this.basketSelectionRule = basketSelectionRule;
    }

    public void setBasketOptionQuantity(BigDecimal basketOptionQuantity) {
        this.basketProductOptionQuantity = basketOptionQuantity;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.limitTimes = limitTimes;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public SaleOrder getCouponInfo() {
        return getCoupon();
    }

    public boolean isCouponLimited() {
        return getCoupon().getUid() > 0L;
    }
}
