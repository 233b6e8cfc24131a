/*
 * Charges a basket line its own batch price when that is below the line's current price, and
 * records the difference as a DiscountComposite on the line. apply takes the lines the engine's
 * strategy admits for this rule's group, adds one composite per qualifying line and adds the group
 * to the result only if some line got one. With an inactive plan it only tells whether any line
 * would qualify. register puts the rule into PromotionRuleRegistry.
 */
package app.checkout.discount;

import app.flow.DiscountEngine;
import app.util2.DecimalUtils;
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
import java.util.List;

/**
 * Batch prices: a line sold from a single batch that has its own price ("productBatchPrice",
 * set when the basket was built) is charged that price, as a BATCH_PRICE_DISCOUNT group.
 */
public class CashCouponDiscount implements DiscountStrategy {
    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.BATCH_PRICE_DISCOUNT;
    }

    @Override
    public boolean apply(DiscountContext ctx, DiscountResult result) {
        List<BasketItem> items = filterItems(ctx, result.getDiscountPlan(), result.getBasketItems());
        DiscountCompositeGroup group = createGroup(ctx);
        boolean applied = false;
        for (BasketItem item : items) {
            // Only a BigDecimal batch price counts; a line with no property bag, or with a value
            // of another type, is skipped.
            Object batchPrice = item.getPropertyBag() == null ? null : item.getPropertyBag().getMatchData("productBatchPrice");
            if (!(batchPrice instanceof BigDecimal)) {
                continue;
            }
            BigDecimal totalPrice = item.getTotalPrice(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            BigDecimal finalPrice = (BigDecimal) batchPrice;
            // Only a batch price below the current price changes anything.
            if (finalPrice.compareTo(totalPrice) >= 0) {
                continue;
            }
            // An inactive plan only asks whether the rule applies, so the first qualifying line
            // answers true without recording anything.
            if (!result.getDiscountPlan().isActive()) {
                return true;
            }
            BigDecimal totalMoney = item.getTotalMoney(group.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);
            // Price 20, batch price 15, quantity 3 and current money 60 give final money 45, a
            // ratio of 15*100/20 = 75, 5 off the price and 15 off the money.
            BigDecimal finalMoney = DecimalUtils.roundMoney(finalPrice.multiply(item.getQuantity()));
            DiscountComposite com = new DiscountComposite(group, item);
            com.setDiscountMode(DiscountMode.Enjoy_Promotion);
            com.setCalculateType(CalculateType.Price);
            // DiscountType has no batch-price kind; the group's model type names this discount.
            com.setDiscountType(DiscountType.NONE);
            com.setQuantity(item.getQuantity());
            // A zero current price gives 100 instead of a division by zero.
            com.setDiscount(totalPrice.signum() == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(finalPrice.multiply(DecimalUtils.hundred).divide(totalPrice, DecimalUtils.divideScale, RoundingMode.HALF_UP)));
            com.setDiscountPrice(totalPrice.subtract(finalPrice));
            com.setDiscountMoney(totalMoney.subtract(finalMoney));
            com.setCredentialPrice(totalPrice);
            com.setCredentialMoney(totalMoney);
            item.addDiscountComposite(com);
            // One use per discounted line.
            group.addUseCount(1);
            applied = true;
        }
        if (applied) {
            result.addDiscountGroup(group);
        }
        return applied;
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext ctx) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext ctx, DiscountEngine engine, List<BasketItem> items) {
        // A fresh group is made here only so the engine's strategy can decide which lines this
        // rule may touch.
        return engine.getStrategy().filterItems(items, createGroup(ctx));
    }

    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
