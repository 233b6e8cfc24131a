package app.checkout.model;

import app.util2.BasketDiscountHelper;

import java.math.BigDecimal;
import java.util.Map;

/**
 * 价格规则快照：保存价格映射、规则作用范围、优先级与数量。
 * <p>价格映射与规则字符串在首次访问时解析。</p>
 */
public class PriceRule extends OrderSnapshot {
    private String rawPrices;
    private BigDecimal basePrice;
    private ProductScope ruleType;
    private String ruleSpec;

    private BigDecimal discountAmount;
    private String rawTierPrices;
    private String tierSpec;
    private ProductScope tierType;

    private Integer priority;
    private int quota;

    private Long firstId;
    private BigDecimal firstValue;

    private Long secondId;
    private BigDecimal secondValue;

    private Map<Long, BigDecimal> priceMap;
    private Map<Long, BigDecimal> tierPriceMap;

    private BigDecimal minPrice;


    /**
     * Reads only the first '|'-separated item of ruleSpec as "id:value". For example, "12:3.5|7:1"
     * gives firstId 12 and firstValue 3.5. If that item has no ':', both stay null. A non-numeric
     * id or value throws NumberFormatException.
     */
    private void parseFirstSpec() {
        if (ruleSpec == null)
            return;
        String[] items = ruleSpec.split("\\|");
        if (items.length <= 0)
            return;

        String[] fields = items[0].split(":");
        if (fields.length <= 1)
            return;
        firstId = Long.parseLong(fields[0]);
        firstValue = new BigDecimal(fields[1]);
    }

    /**
     * Same format as parseFirstSpec, but reads tierSpec and fills secondId and secondValue.
     */
    private void parseSecondSpec() {
        if (tierSpec == null)
            return;
        String[] items = tierSpec.split("\\|");
        if (items.length <= 0)
            return;

        String[] fields = items[0].split(":");
        if (fields.length <= 1)
            return;
        secondId = Long.parseLong(fields[0]);
        secondValue = new BigDecimal(fields[1]);
    }

    /**
     * Parsed once from rawTierPrices and then cached. A later setRawTierPrices does not refresh
     * it.
     */
    public Map<Long, BigDecimal> getTierPriceMap() {
        if (tierPriceMap == null) {
            tierPriceMap = BasketDiscountHelper.parseQuantityMap(rawTierPrices);
        }
        return tierPriceMap;
    }

    /**
     * Parses lazily. While the spec yields nothing, every call parses again.
     */
    public BigDecimal getSecondValue() {
        if (secondValue == null)
            parseSecondSpec();
        return secondValue;
    }

    public Long getSecondId() {
        if (secondId == null)
            parseSecondSpec();
        return secondId;
    }

    /**
     * Smallest value in the price map, cached once found. An empty map returns null and is scanned
     * again on the next call.
     */
    public BigDecimal getMinPrice() {
        if (minPrice != null)
            return minPrice;
        for (BigDecimal price : getPriceMap().values()) {
            if (minPrice == null || price.compareTo(minPrice) < 0) {
                minPrice = price;
            }
        }
        return minPrice;
    }

    /**
     * Parsed once from rawPrices and then cached. A later setRawPrices refreshes neither this map
     * nor the cached minimum price.
     */
    public Map<Long, BigDecimal> getPriceMap() {
        if (priceMap == null) {
            priceMap = BasketDiscountHelper.parseQuantityMap(rawPrices);
        }
        return priceMap;
    }

    public BigDecimal getFirstValue() {
        if (firstValue == null)
            parseFirstSpec();
        return firstValue;
    }

    public Long getFirstId() {
        if (firstId == null)
            parseFirstSpec();
        return firstId;
    }

    public String getRuleSpec() {
        return ruleSpec;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public String getTierSpec() {
        return tierSpec;
    }

    public ProductScope getTierType() {
        return tierType;
    }

    public Integer getPriority() {
        return priority;
    }

    public int getQuota() {
        return quota;
    }

    public BigDecimal getBasePrice() {
        return basePrice;
    }

    public ProductScope getRuleType() {
        return ruleType;
    }

    public void setRawPrices(String rawPrices) {
        this.rawPrices = rawPrices;
    }

    /**
     * Set this before the first getFirstId or getFirstValue call. Values already parsed are kept.
     */
    public void setRuleSpec(String ruleSpec) {
        this.ruleSpec = ruleSpec;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setRawTierPrices(String rawTierPrices) {
        this.rawTierPrices = rawTierPrices;
    }

    public void setTierSpec(String tierSpec) {
        this.tierSpec = tierSpec;
    }

    public void setTierType(ProductScope tierType) {
        this.tierType = tierType;
    }

    /**
     * setSortOrder writes priority, which getKind returns.
     */
    public void setSortOrder(Integer priority) {
        this.priority = priority;
    }

    /**
     * setLevel writes quota.
     */
    public void setLevel(int quota) {
        this.quota = quota;
    }

    /**
     * setSubtotal writes basePrice.
     */
    public void setSubtotal(BigDecimal basePrice) {
        this.basePrice = basePrice;
    }

    /**
     * setNextRule writes ruleType.
     */
    public void setNextRule(ProductScope ruleType) {
        this.ruleType = ruleType;
    }

    /**
     * A null priority maps to Integer.MAX_VALUE, so it compares above any priority that is set.
     */
    @Override
    public int getKind() {
        if (priority == null)
            return Integer.MAX_VALUE;
        return priority;
    }

    // Names used by callers: firstId is the basket product selection rule uid, basePrice the
    // basket option quantity, priority the limit times and quota the promotion type.
    public Long getRuleTypeId() {
        return getFirstId();
    }

    public void setRuleType(ProductScope ruleType) {
        this.ruleType = ruleType;
    }

    public void setBasketOptionQuantity(BigDecimal basketOptionQuantity) {
        this.basePrice = basketOptionQuantity;
    }

    public void setLimitTimes(Integer limitTimes) {
        this.priority = limitTimes;
    }

    public void setPromotionType(int promotionType) {
        this.quota = promotionType;
    }

    public SaleOrder getCouponInfo() {
        return getCoupon();
    }

    public boolean isCouponLimited() {
        return getCoupon().getUid() > 0L;
    }
}
