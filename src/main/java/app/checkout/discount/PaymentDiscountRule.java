/*
 * apply hands each additional rate in the context to applyAdditionalRate and stops at the first
 * rate that qualifies when the plan is not active. A rate qualifies when it is non-null and
 * non-zero and the subtotal under a fresh PAYMENT_DISCOUNT model is non-zero. With
 * product-exclude-surcharge set, the result gets a single surcharge. Otherwise the rate is turned
 * into a negative amount and spread over the items in proportion to their money, with the last
 * item absorbing rounding. allocateToItem then splits each item's share between its money that
 * does not enjoy promotions and the rest.
 */
package app.checkout.discount;

import app.flow.DiscountEngine;
import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.AdditionalRatePriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns each additional rate into either a result-level product surcharge or ENTIRE_DISCOUNT
 * composites spread across the basket. Each rate gets its own group.
 */
public class PaymentDiscountRule implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.PAYMENT_DISCOUNT;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        List<AdditionalRatePriceItem> rates = ctx.getAdditionalRatePriceItems();
        // A null or empty rate list means there is nothing to apply.
        if (rates == null || ctx.getAdditionalRatePriceItems().isEmpty()) {
            return false;
        }
        boolean applied = false;
        for (AdditionalRatePriceItem item : ctx.getAdditionalRatePriceItems()) {
            if (applyAdditionalRate(ctx, result, item)) {
                if (!result.getDiscountPlan().isActive()) {
                    return true;
                }
                applied = true;
            }
        }
        return applied;
    }


    private boolean applyAdditionalRate(DiscountContext ctx, DiscountResult result, AdditionalRatePriceItem rate) {
        BigDecimal totalRate = rate.getRate();
        // A null or zero rate is skipped; the remaining rates are still tried.
        if (totalRate == null || totalRate.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        DiscountCompositeGroup compositeGroup = createGroup(ctx);
        DiscountModel model = compositeGroup.getDiscountModel();
        // The subtotal is measured under this rate's own model. A zero subtotal leaves nothing to
        // spread and also rules out dividing by it below.
        BigDecimal subtotal = result.getSubtotal(model, null, null);
        BigDecimal mealFeeTotal = result.getServiceFeeTotal();
        if (subtotal.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }
        // Each rate's group carries that rate's name as its model key, so the groups for different
        // rates differ.
        model.setModelKey(rate.getName());
        compositeGroup.addUseCount(1);
        if (ctx.isProductExcludeSurcharge()) {
            // Here the surcharge covers the subtotal plus the service fee and goes on the result,
            // not on items, and no group is added. For example, 100 plus 10 at rate 5 gives 5.50.
            // The result holds one surcharge, so it is set to the sum over all rates.
            BigDecimal base = subtotal.add(mealFeeTotal);
            BigDecimal surcharge = BigDecimal.ZERO;
            for (AdditionalRatePriceItem other : ctx.getAdditionalRatePriceItems()) {
                if (other.getRate() != null) {
                    surcharge = surcharge.add(DecimalUtils.roundMoney(base.multiply(other.getRate()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, RoundingMode.HALF_UP)));
                }
            }
            result.setProductSurcharge(surcharge);
            return true;
        }
        // The amount is negated: rate 5 on a subtotal of 200 gives 10, stored as −10. Composites
        // therefore carry negative discount money, which raises the item's money.
        BigDecimal discountAmount = DecimalUtils.roundMoney(subtotal.multiply(totalRate).divide(DecimalUtils.hundred, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(new BigDecimal(-1)));
        BigDecimal seenSubtotal = BigDecimal.ZERO;
        BigDecimal allocatedMoney = discountAmount;
        BigDecimal allocatedSoFar = BigDecimal.ZERO;
        // Items with zero money are skipped. A share is proportional: −10 over an item worth 50
        // out of 200 gives −2.50. The item at which the running total reaches the subtotal takes
        // whatever is left.
        for (BasketItem item : result.getBasketItems()) {
            BigDecimal itemSubtotal = item.getTotalMoney(model, null, null);
            if (itemSubtotal.compareTo(BigDecimal.ZERO) == 0) {
                continue;
            } 
            BigDecimal share;
            seenSubtotal = seenSubtotal.add(itemSubtotal);
            if (seenSubtotal.compareTo(subtotal) == 0) {
                // the last item takes the rest, so rounding differences are not lost
                share = allocatedMoney.subtract(allocatedSoFar);
            } else {
                share = DecimalUtils.roundMoney(allocatedMoney.multiply(itemSubtotal).divide(subtotal, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            }
            allocatedSoFar = allocatedSoFar.add(share);
            allocateToItem(compositeGroup, item, share);
        }
        result.addDiscountGroup(compositeGroup);
        return true;
    }

    /**
     * The share is split by how much of the item's money does not enjoy promotions. For a share of
     * −10 on an item worth 100, of which 40 is non-promotion, −4 goes to No_Enjoy_Promotion and −6
     * to Enjoy_Promotion. If the non-promotion money is zero, the whole share goes to
     * Enjoy_Promotion, and a zero remainder adds no second composite.
     */
    private void allocateToItem(DiscountCompositeGroup group, BasketItem item, BigDecimal share) {
        DiscountModel model = group.getDiscountModel();
        BigDecimal originalMoney = item.getTotalMoney(model, null, null);
        BigDecimal remainingAmount = share;
        BigDecimal noPromotionMoney = item.getTotalMoney(model, DiscountMode.No_Enjoy_Promotion, null);
        if (noPromotionMoney.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal result = DecimalUtils.roundMoney(share.multiply(noPromotionMoney).divide(originalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP));
            remainingAmount = remainingAmount.subtract(result);
            addProportionalComposite(group, item, result, DiscountMode.No_Enjoy_Promotion);
        }
        if (remainingAmount.compareTo(BigDecimal.ZERO) != 0) {
            addProportionalComposite(group, item, remainingAmount, DiscountMode.Enjoy_Promotion);
        }
    }

    private void addProportionalComposite(DiscountCompositeGroup group, BasketItem item, BigDecimal discountMoney, DiscountMode mode) {
        DiscountModel model = group.getDiscountModel();
        BigDecimal originalMoney = item.getTotalMoney(model, mode, null);
        BigDecimal originalPrice = item.getTotalPrice(model, mode, null);
        BigDecimal remainingMoney = originalMoney.subtract(discountMoney);
        BigDecimal quantity = item.getQuantity();
        // This ratio is a fraction of 1, not a percentage: money of 60 with a discount of −6 gives
        // 66 / 60 = 1.1. The discount price is per unit: −6 over a quantity of 3 gives −2.
        BigDecimal discountRatio = DecimalUtils.scale8(remainingMoney.divide(originalMoney, DecimalUtils.divideScale, RoundingMode.HALF_UP));
        BigDecimal discountPrice = DecimalUtils.scale6(discountMoney.divide(quantity, DecimalUtils.divideScale, RoundingMode.HALF_UP));
        DiscountComposite com = new DiscountComposite(group, item);
        com.setDiscountType(DiscountType.ENTIRE_DISCOUNT);
        com.setCalculateType(CalculateType.Money);
        com.setDiscountMode(mode);
        com.setQuantity(quantity);
        com.setDiscount(discountRatio);
        com.setDiscountPrice(discountPrice);
        com.setDiscountMoney(discountMoney);
        com.setCredentialPrice(originalPrice);
        com.setCredentialMoney(originalMoney);
        item.addDiscountComposite(com);
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext ctx, DiscountEngine engine, List<BasketItem> items) {
        // Every basket item is a candidate; no strategy filtering is applied for this rule.
        return new ArrayList<>(items);
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext ctx) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
