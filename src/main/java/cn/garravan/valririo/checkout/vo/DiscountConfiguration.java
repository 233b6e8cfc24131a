/*
 * Works out the money figures for one discount configuration applied to an order, all taken from
 * its discount composite groups. It gives the distinct basket original amount, how many whole
 * coupons the groups use, the privilege-card total, and how discount money is split across the
 * matching cash coupons, coupons and shopping cards held in the discount context's credential.
 * Flags and rule uids on the OrderSnapshot decide which of these splits take effect. The three map
 * getters and getUsedPromotionDiscountMoney store their first result in a field and return it on
 * later calls, so groups and configuration must be set before the first call.
 */
package cn.garravan.valririo.checkout.vo;

import discount.DiscountResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.OrderSnapshot;

import app.util2.DecimalUtils;

public class DiscountConfiguration {
        
    /**
     * Decides which split applies through its has... checks, gives the rule uids that credentials
     * are matched against, and gives the kind used to turn use counts into coupons.
     */
    private OrderSnapshot configuration;
    
    /**
     * Starts empty, so every sum below is zero until groups are added or the list is replaced by
     * the setter.
     */
    private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<DiscountCompositeGroup>();
    
    private DiscountContext discountContext;
    
    private DiscountResult discountResult;
    
    private DiscountModelType discountModelType;
    
    /**
     * Only stored and returned; none of the calculations in this class read it.
     */
    private int usedCount = 0;
    
    /**
     * This field and the two fields below hold per-credential results; null means not yet
     * computed, and once filled they are returned as they are.
     */
    private Map<ShoppingCard,BigDecimal> usedShoppingCardUnpayMoneys;
    
    private Map<CashCoupon,BigDecimal> usedCashCouponDiscountMoneys;
    
    private Map<Coupon,BigDecimal> usedCouponDiscountMoneys;
    
    private BigDecimal usedPromotionDiscountMoney;
        
    public DiscountConfiguration(DiscountContext discountContext, DiscountResult discountResult,
            DiscountModelType discountModelType, OrderSnapshot configuration) {
        this.discountContext = discountContext;
        this.discountResult = discountResult;
        this.discountModelType = discountModelType;
        this.configuration = configuration;
    }
    
    /**
     * An item that appears in several composites or groups is added only once. List.contains uses
     * BasketItem equality and scans the list, so the cost grows with the square of the item count.
     */
    public BigDecimal getBasketOriginalAmount(){
        BigDecimal basketOriginalAmount = BigDecimal.ZERO;
        List<BasketItem> countedBasketItems = new ArrayList<BasketItem>();
        for(DiscountCompositeGroup group:discountCompositeGroups){
            List<DiscountComposite> dcs = group.getDiscountComposites();
            for(DiscountComposite dc:dcs){
                BasketItem bi = dc.getBasketItem();
                if (!countedBasketItems.contains(bi)) {
                    countedBasketItems.add(bi);
                    basketOriginalAmount = basketOriginalAmount.add(bi.getTotalOriginalMoney(null, null,null));
                }
            }
        }

        return basketOriginalAmount;
    }

    /**
     * Example: groups with use counts 3 and 2 and kind 2 give 5 / 2 = 2 with remainder 1, so 3
     * coupons. With no groups the result is 0.
     */
    public int getCouponSize(){
        int totalUseCount = 0;
        for(DiscountCompositeGroup group:discountCompositeGroups){
            totalUseCount += group.getUseCount();
        }
        int couponSize = totalUseCount / configuration.getKind();
        // round up to whole coupons
        if(totalUseCount % configuration.getKind() != 0){
            couponSize ++;
        }
        return couponSize;
    }
        
    public BigDecimal getPrivilegeCardDiscountMoney() {
        BigDecimal privilegeCardDiscountMoney = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : this.discountCompositeGroups) {
            privilegeCardDiscountMoney = privilegeCardDiscountMoney.add(group.getPrivilegeCardDiscountMoney());
        }
        return privilegeCardDiscountMoney;
    }

    /**
     * For each group, its discount money is split evenly over the group's use count among cash
     * coupons whose rule uid matches the configuration's cash coupon. The last coupon takes the
     * remainder, so the group's shares add up exactly to its discount money.
     */
    public Map<CashCoupon, BigDecimal> getUsedCashCouponDiscountMoneys() {
        if (usedCashCouponDiscountMoneys != null) {
            return usedCashCouponDiscountMoneys;
        }
        usedCashCouponDiscountMoneys = new HashMap<CashCoupon, BigDecimal>();
        
        if (!configuration.hasLoyaltyPoints()) {
            return usedCashCouponDiscountMoneys;
        }
        
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            BigDecimal discountMoney = group.getTotalDiscountMoney();
                        
            // Divides at DecimalUtils.divideScale and then rounds to money. Example: 10.00 over 3
            // gives 3.33 each, and the loop below hands out 3.33, 3.33 and then 10.00 − 6.66 =
            // 3.34.
            BigDecimal divideMoney = discountMoney.divide(new BigDecimal(group.getUseCount()), DecimalUtils.divideScale, RoundingMode.HALF_UP);
            divideMoney = DecimalUtils.roundMoney(divideMoney);
            
            BigDecimal total = BigDecimal.ZERO;
            int i = 0;
            for (CashCoupon cc : discountContext.getDiscountCredential().getCashCoupons()) {
                if (cc.getCashCouponRuleUid() != configuration.getCashCoupon().getCashCouponRuleUid()) {
                    continue;
                }
                // Coupons already given money by an earlier group are skipped, so the next group
                // takes fresh coupons of the same rule instead of overwriting earlier amounts.
                if (usedCashCouponDiscountMoneys.containsKey(cc)) {
                    continue;
                }
                
                i ++;
                // If fewer matching coupons remain than the use count, this branch is never
                // reached and the group's money is only partly assigned.
                if (group.getUseCount() == i) {
                    usedCashCouponDiscountMoneys.put(cc, discountMoney.subtract(total));
                    break;
                }
                
                usedCashCouponDiscountMoneys.put(cc, divideMoney);
                total = total.add(divideMoney);
            }
        }
        
        return usedCashCouponDiscountMoneys;
    }
    
    /**
     * Unlike the cash-coupon split, all groups' discount money is pooled and then divided over
     * getCouponSize() coupons whose uid matches the configuration's coupon.
     */
    public Map<Coupon, BigDecimal> getUsedCouponDiscountMoneys() {
        if (usedCouponDiscountMoneys != null) {
            return usedCouponDiscountMoneys;
        }
        usedCouponDiscountMoneys = new HashMap<Coupon, BigDecimal>();
        
        if (!configuration.hasActiveCoupon()) {
            return usedCouponDiscountMoneys;
        }
        
        BigDecimal totalDiscountMoney = BigDecimal.ZERO;
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            totalDiscountMoney = totalDiscountMoney.add(group.getTotalDiscountMoney());
        }
        
        int couponSize = getCouponSize();
        // Returning here also keeps the division below from running with a zero divisor.
        if (couponSize == 0) {
            return usedCouponDiscountMoneys;
        }
        
        // Example: a 10.00 total over 3 coupons gives 3.33, 3.33 and 3.34, with the last share
        // taken as the remainder.
        BigDecimal per = totalDiscountMoney.divide(new BigDecimal(couponSize), DecimalUtils.divideScale, RoundingMode.HALF_UP);
        per = DecimalUtils.roundMoney(per);
                    
        BigDecimal total = BigDecimal.ZERO;
        int i = 0;
        for(Coupon coupon:discountContext.getDiscountCredential().getCoupons()){
            if(coupon.getPromotionCouponUid() != configuration.getCoupon().getPromotionCouponUid()){
                continue;
            }
            
            // The map is new for this call, so this only skips a coupon equal to one already seen
            // earlier in the credential list.
            if (usedCouponDiscountMoneys.containsKey(coupon)) {
                continue;
            }
            
            i++;
            if (i == couponSize) {                
                usedCouponDiscountMoneys.put(coupon, totalDiscountMoney.subtract(total));
                break;
            }
            
            usedCouponDiscountMoneys.put(coupon, per);
            total = total.add(per);
        }
        

        return usedCouponDiscountMoneys;
    }
    
    /**
     * A null type matches any model type. A type other than this configuration's yields zero.
     */
    public BigDecimal getUsedDiscountMoney(DiscountModelType type){
        BigDecimal usedDiscountMoney = BigDecimal.ZERO;
        if(type != null && this.discountModelType != type){
            return usedDiscountMoney;
        }
        for(DiscountCompositeGroup group:discountCompositeGroups){
            BigDecimal discountMoney = group.getTotalDiscountMoney();
            usedDiscountMoney = usedDiscountMoney.add(discountMoney);
        }
        return usedDiscountMoney;
    }
    
    /**
     * Example: a per-coupon offset of 2.50 with 3 coupons used gives 7.50.
     */
    public BigDecimal getUsedFinaOffsetSellMoney(){
        BigDecimal usedFinaOffsetSellMoney = BigDecimal.ZERO;
        if(!configuration.getCoupon().isFinaOffsetSell()){
            return usedFinaOffsetSellMoney;
        }
        int couponSize = getCouponSize();
        
        usedFinaOffsetSellMoney = usedFinaOffsetSellMoney.add(configuration.getCoupon().getFinaOffsetSellMoney().multiply(new BigDecimal(couponSize)));
        
        return usedFinaOffsetSellMoney;
    }
    
    /**
     * Gives the same total as getUsedDiscountMoney(null), but only when the configuration has a
     * rule, and the result is cached.
     */
    public BigDecimal getUsedPromotionDiscountMoney() {
        if (usedPromotionDiscountMoney != null) {
            return usedPromotionDiscountMoney;
        }
        usedPromotionDiscountMoney = BigDecimal.ZERO;
        
        if(!configuration.hasRule()){
            return usedPromotionDiscountMoney;
        }
        for(DiscountCompositeGroup group:discountCompositeGroups){
            BigDecimal discountMoney = group.getTotalDiscountMoney();
            usedPromotionDiscountMoney = usedPromotionDiscountMoney.add(discountMoney);
        }
        return usedPromotionDiscountMoney;
    }
    
    /**
     * For each group, the unpaid part (credential money minus discount money) is charged to
     * matching shopping cards in list order. Each card takes at most its balance minus what
     * earlier groups already put on it. Example: 80 unpaid over cards with balances 50 and 100
     * gives 50 and 30. The map value is the total charged to each card across groups.
     */
    public Map<ShoppingCard,BigDecimal> getUsedShoppingCardUnpayMoneys(){
        if (usedShoppingCardUnpayMoneys != null) {
            return usedShoppingCardUnpayMoneys;
        }
        usedShoppingCardUnpayMoneys = new HashMap<ShoppingCard,BigDecimal>();
        
        if(!configuration.hasShoppingCardRule()){
            return usedShoppingCardUnpayMoneys;
        }

        for (DiscountCompositeGroup group : discountCompositeGroups) {          
            BigDecimal useGiftDiscountVal = group.getTotalDiscountMoney();
            BigDecimal credentialVal = group.getTotalCredentialMoney();
            
            BigDecimal unPayMoney = credentialVal.subtract(useGiftDiscountVal);
            
            for (ShoppingCard sc : discountContext.getDiscountCredential().getShoppingCards()) {
                if (sc.getShoppingCardRuleUid() != configuration.getShoppingCardRule().getShoppingCardRuleUid()) {
                    continue;
                }
                
                BigDecimal unusedGiftBalance = usedShoppingCardUnpayMoneys.get(sc) == null ? BigDecimal.ZERO : usedShoppingCardUnpayMoneys.get(sc);
                BigDecimal unPaidMoney = sc.getBalance().subtract(unusedGiftBalance);
                // A card whose balance is already used up is passed over.
                if(unPaidMoney.compareTo(BigDecimal.ZERO)<=0){
                    continue;
                }
                
                // This caps the charge at what the group still owes.
                if(unPayMoney.compareTo(unPaidMoney)<0){
                    unPaidMoney = unPayMoney;
                }
                usedShoppingCardUnpayMoneys.put(sc, unusedGiftBalance.add(unPaidMoney));
                unPayMoney = unPayMoney.subtract(unPaidMoney);
                if(unPayMoney.compareTo(BigDecimal.ZERO)<=0){
                    break;
                }
            }
        }
        return usedShoppingCardUnpayMoneys;
    }

    public OrderSnapshot getConfiguration() {
        return configuration;
    }
    
    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }
    
    public DiscountModelType getDiscountModelType() {
        return discountModelType;
    }
    
    public int getUsedCount() {
        return usedCount;
    }

    public void setConfiguration(OrderSnapshot configuration) {
        this.configuration = configuration;
    }

    public void setDiscountCompositeGroups(List<DiscountCompositeGroup> discountCompositeGroups) {
        this.discountCompositeGroups = discountCompositeGroups;
    }

    public void setDiscountModelType(DiscountModelType discountModelType) {
        this.discountModelType = discountModelType;
    }

    public void setUsedCount(int usedCount) {
        this.usedCount = usedCount;
    }
    
}
