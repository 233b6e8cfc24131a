package app.checkout.model;

/**
 * The constructor creates every component, so the getters return non-null values unless a setter
 * was given null. The has* checks treat an id or count above zero as present.
 */
public class OrderSnapshot implements Cloneable {
    private SaleOrder coupon;
    private SaleRecord loyalty;
    private Versioned cashback;
    private TradeTotals tradeTotals;
    private PaymentRecord gift;
    private DiscountRule2 rule;
    private PointsBalance pointsBalance;

    /**
     * A fresh DiscountRule2 has ruleId 0 and a fresh PointsBalance has 0 earned points, so hasRule
     * and hasPointsBalance start out false.
     */
    public OrderSnapshot() {
        this.rule = new DiscountRule2();
        this.coupon = new SaleOrder();
        this.loyalty = new SaleRecord();
        this.gift = new PaymentRecord();
        this.tradeTotals = new TradeTotals();
        this.cashback = new Versioned();
        this.pointsBalance = new PointsBalance();
    }

    public void setCoupon(SaleOrder coupon) {
        this.coupon = coupon;
    }

    public void setRule(DiscountRule2 rule) {
        this.rule = rule;
    }

    public void setGift(PaymentRecord gift) {
        this.gift = gift;
    }

    /**
     * Base kind is 1. Subclasses override it.
     */
    public int getKind() {
        return 1;
    }

    public SaleRecord getLoyalty() {
        return loyalty;
    }

    public Versioned getCashback() {
        return cashback;
    }

    public TradeTotals getTradeTotals() {
        return tradeTotals;
    }

    public PointsBalance getPointsBalance() {
        return pointsBalance;
    }

    public SaleOrder getCoupon() {
        return coupon;
    }

    public DiscountRule2 getRule() {
        return rule;
    }

    public PaymentRecord getGift() {
        return gift;
    }

    /**
     * This is true when there is an active coupon or any loyalty record.
     */
    public boolean hasCouponOrLoyalty() {
        return hasActiveCoupon() || hasLoyaltyPoints();
    }

    public boolean hasLoyaltyPoints() {
        return loyalty.getRecordId() > 0L;
    }

    public boolean hasCashback() {
        return cashback.getVersion() > 0L;
    }

    public boolean hasPointsBalance() {
        return pointsBalance.getEarnedPoints() > 0L;
    }

    public void setLoyalty(SaleRecord loyalty) {
        this.loyalty = loyalty;
    }

    public boolean hasRule() {
        return rule.getRuleId() > 0L;
    }

    public void setCashback(Versioned cashback) {
        this.cashback = cashback;
    }

    /**
     * This is true when any one of gift, cashback or earned points is present.
     */
    public boolean hasAnyReward() {
        return hasGift() || hasCashback() || hasPointsBalance();
    }

    public boolean hasGift() {
        return gift.getPaymentId() > 0L;
    }

    public void setTradeTotals(TradeTotals tradeTotals) {
        this.tradeTotals = tradeTotals;
    }

    public void setPointsBalance(PointsBalance pointsBalance) {
        this.pointsBalance = pointsBalance;
    }

    /**
     * Each component is replaced with its own clone, so the copy does not share the component
     * objects. Those clones are shallow, so lists inside them, such as TradeTotals items and
     * DiscountRule2 tags, stay shared. Subclass fields such as lists are copied by reference.
     */
    @Override
    public OrderSnapshot clone() {
        OrderSnapshot clone = null;
        try {
            clone = (OrderSnapshot) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        clone.setRule(rule.clone());
        clone.setCoupon(coupon.clone());
        clone.setLoyalty(loyalty.clone());
        clone.setGift(gift.clone());
        clone.setTradeTotals(tradeTotals.clone());
        clone.setCashback(cashback.clone());
        clone.setPointsBalance(pointsBalance.clone());
        return clone;
    }

    /**
     * Compares only the identifying number of each component, not amounts or subclass fields. Two
     * snapshots with equal ids but different totals still count as the same. A null argument gives
     * false.
     */
    public boolean isSameState(OrderSnapshot other) {
        if (other == null) {
            return false;
        }
        if (other.getRule().getRuleId() != rule.getRuleId()) {
            return false;
        }
        if (other.getCoupon().getOrderRef() != coupon.getOrderRef()) {
            return false;
        }
        if (other.getLoyalty().getRecordId() != loyalty.getRecordId()) {
            return false;
        }
        if (other.getGift().getPaymentId() != gift.getPaymentId()) {
            return false;
        }
        if (other.getTradeTotals().getRecordId() != tradeTotals.getRecordId()) {
            return false;
        }
        if (other.getCashback().getVersion() != cashback.getVersion()) {
            return false;
        }
        if (other.getPointsBalance().getEarnedPoints() != pointsBalance.getEarnedPoints()) {
            return false;
        }
        return true;
    }

    /**
     * Requires a positive orderRef and any nonzero item count. A negative count also counts as
     * active.
     */
    public boolean hasActiveCoupon() {
        if (coupon.getOrderRef() <= 0L) {
            return false;
        }
        return coupon.getEnable() != 0;
    }

    public boolean hasAnyBenefit() {
        return hasCouponOrLoyalty() || hasAnyReward();
    }

    // Names used by callers for the components above.
    public DiscountRule2 getPromotionRule() {
        return rule;
    }

    public SaleOrder getPromotionCoupon() {
        return coupon;
    }

    public SaleOrder getSaleOrder() {
        return coupon;
    }

    public TradeTotals getPointExchangeRule() {
        return tradeTotals;
    }

    public TradeTotals getPointExchangeSetting() {
        return tradeTotals;
    }

    public Versioned getCustomerPassProduct() {
        return cashback;
    }

    public Versioned getBatchConfig() {
        return cashback;
    }

    public void setShoppingCardRule(PaymentRecord gift) {
        this.gift = gift;
    }

    /**
     * A combo bound to a customer pass product is split into a marker composite and a pass
     * product composite.
     */
    public boolean isSplitDiscount() {
        return hasCashback();
    }
}
