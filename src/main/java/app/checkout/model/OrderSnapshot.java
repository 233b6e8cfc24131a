/*
 * Bundles the benefits attached to an order: a discount rule, a coupon, a cash coupon, a shopping
 * card rule, a point exchange rule, a customer pass product and a privilege card. Each component
 * starts as a fresh object. Presence is judged by an id or count above 0, not by null, so the has
 * methods read components without null checks as long as no setter passes null. isSameState
 * compares two snapshots by those keys, and clone gives the copy its own component objects.
 * Subclasses override getKind and add their own promotion data.
 */
package app.checkout.model;

public class OrderSnapshot implements Cloneable {
    private SaleOrder coupon;
    private SaleRecord cashCoupon;
    private Versioned customerPassProduct;
    private TradeTotals pointExchangeRule;
    private PaymentRecord shoppingCardRule;
    private DiscountRule2 rule;
    private PointsBalance privilegeCard;

    /**
     * A fresh DiscountRule2 has ruleId 0 and a fresh PointsBalance has 0 earned points, so hasRule
     * and hasPrivilegeCard start out false.
     */
    public OrderSnapshot() {
        this.rule = new DiscountRule2();
        this.coupon = new SaleOrder();
        this.cashCoupon = new SaleRecord();
        this.shoppingCardRule = new PaymentRecord();
        this.pointExchangeRule = new TradeTotals();
        this.customerPassProduct = new Versioned();
        this.privilegeCard = new PointsBalance();
    }

    public void setCoupon(SaleOrder coupon) {
        this.coupon = coupon;
    }

    public void setRule(DiscountRule2 rule) {
        this.rule = rule;
    }

    /**
     * The base kind is 1. OrderSummary returns Integer.MAX_VALUE instead, and MemberOrderSummary
     * works it out from its quantity cap.
     */
    public int getKind() {
        return 1;
    }

    public SaleRecord getCashCoupon() {
        return cashCoupon;
    }

    public PointsBalance getPrivilegeCard() {
        return privilegeCard;
    }

    public SaleOrder getCoupon() {
        return coupon;
    }

    public DiscountRule2 getRule() {
        return rule;
    }

    public PaymentRecord getShoppingCardRule() {
        return shoppingCardRule;
    }

    /**
     * This is true when there is an active coupon or any cash coupon record.
     */
    public boolean hasCouponOrLoyalty() {
        return hasActiveCoupon() || hasLoyaltyPoints();
    }

    /**
     * Tests the cash coupon record: a uid above 0 counts as present, and 0 or a negative uid as
     * absent.
     */
    public boolean hasLoyaltyPoints() {
        return cashCoupon.getUid() > 0L;
    }

    public boolean hasCustomerPassProduct() {
        return customerPassProduct.getUid() > 0L;
    }

    /**
     * Presence is read from earnedPoints, so a card with 0 earned points counts as absent.
     */
    public boolean hasPrivilegeCard() {
        return privilegeCard.getEarnedPoints() > 0L;
    }

    public void setCashCoupon(SaleRecord cashCoupon) {
        this.cashCoupon = cashCoupon;
    }

    public boolean hasRule() {
        return rule.getRuleId() > 0L;
    }

    public void setCustomerPassProduct(Versioned customerPassProduct) {
        this.customerPassProduct = customerPassProduct;
    }

    /**
     * This is true when any one of shopping card rule, customer pass product or privilege card is present.
     */
    public boolean hasAnyReward() {
        return hasShoppingCardRule() || hasCustomerPassProduct() || hasPrivilegeCard();
    }

    public boolean hasShoppingCardRule() {
        return shoppingCardRule.getUid() > 0L;
    }

    public void setPointExchangeRule(TradeTotals pointExchangeRule) {
        this.pointExchangeRule = pointExchangeRule;
    }

    public void setPrivilegeCard(PointsBalance privilegeCard) {
        this.privilegeCard = privilegeCard;
    }

    /**
     * super.clone copies only the references, so each component is then replaced by its own clone;
     * without these calls the copy and the original would share them. Those component clones are
     * shallow, so nested mutable state such as the rule's modes list stays shared.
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
        clone.setCashCoupon(cashCoupon.clone());
        clone.setShoppingCardRule(shoppingCardRule.clone());
        clone.setPointExchangeRule(pointExchangeRule.clone());
        clone.setCustomerPassProduct(customerPassProduct.clone());
        clone.setPrivilegeCard(privilegeCard.clone());
        return clone;
    }

    /**
     * Compares the same keys the has methods use: rule id, the coupon, cash coupon and shopping
     * card uids, the point exchange record id, the pass product uid and earned points. Other
     * component fields are not compared, so snapshots with the same keys but different amounts
     * count as the same.
     */
    public boolean isSameState(OrderSnapshot other) {
        if (other == null) {
            return false;
        }
        if (other.getRule().getRuleId() != rule.getRuleId()) {
            return false;
        }
        if (other.getCoupon().getUid() != coupon.getUid()) {
            return false;
        }
        if (other.getCashCoupon().getUid() != cashCoupon.getUid()) {
            return false;
        }
        if (other.getShoppingCardRule().getUid() != shoppingCardRule.getUid()) {
            return false;
        }
        if (other.getPointExchangeRule().getRecordId() != pointExchangeRule.getRecordId()) {
            return false;
        }
        if (other.getCustomerPassProduct().getUid() != customerPassProduct.getUid()) {
            return false;
        }
        if (other.getPrivilegeCard().getEarnedPoints() != privilegeCard.getEarnedPoints()) {
            return false;
        }
        return true;
    }

    /**
     * Active only with a uid above 0 and a non-zero enable value; uid 5 with enable 0 gives false.
     */
    public boolean hasActiveCoupon() {
        if (coupon.getUid() <= 0L) {
            return false;
        }
        return coupon.getEnable() != 0;
    }

    /**
     * True if any of five checks holds: active coupon, cash coupon, shopping card rule, pass
     * product or privilege card. The rule and the point exchange rule do not count.
     */
    public boolean hasAnyBenefit() {
        return hasCouponOrLoyalty() || hasAnyReward();
    }

    // Names used by callers for the components above.
    public DiscountRule2 getPromotionRule() {
        return rule;
    }

    /**
     * getPromotionCoupon and getSaleOrder both return the coupon field.
     */
    public SaleOrder getPromotionCoupon() {
        return coupon;
    }

    public SaleOrder getSaleOrder() {
        return coupon;
    }

    public TradeTotals getPointExchangeRule() {
        return pointExchangeRule;
    }

    /**
     * Returns the same field as getPointExchangeRule.
     */
    public TradeTotals getPointExchangeSetting() {
        return pointExchangeRule;
    }

    public Versioned getCustomerPassProduct() {
        return customerPassProduct;
    }

    /**
     * Returns the same field as getCustomerPassProduct.
     */
    public Versioned getBatchConfig() {
        return customerPassProduct;
    }

    public void setShoppingCardRule(PaymentRecord shoppingCardRule) {
        this.shoppingCardRule = shoppingCardRule;
    }

    /**
     * A combo bound to a customer pass product is split into a marker composite and a pass
     * product composite.
     */
    public boolean isSplitDiscount() {
        return hasCustomerPassProduct();
    }
}
