/*
 * Marks the selected basket items as fully discounted, leaving only what has already been paid as
 * the part not discounted. When the context's free discount flag is on, apply() picks items with
 * filterItems and then builds one composite group in applyFreeDiscount. That method adds one
 * Enjoy_Promotion composite per item and registers the group on the result. Fixed-price and
 * virtual fixed-price items are included only when the context frees everything, and items whose
 * paid state is 2 are never included.
 */
package app.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.flow.DiscountEngine;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static app.util2.DecimalUtils.divideScale;
import static app.util2.DecimalUtils.scale6;
import static app.util2.DecimalUtils.scale8;
import static cn.garravan.valririo.checkout.vo.SubjectType.Additional;
import static java.math.BigDecimal.ZERO;

public class FreeDiscountStrategy implements DiscountStrategy {

    /**
     * Returns true without recording anything when the plan is inactive. Otherwise each target
     * item gets a composite, including items with zero money.
     */
    private boolean applyFreeDiscount(DiscountContext context, DiscountResult result, List<BasketItem> targetItems) {
        if (!result.getDiscountPlan().isActive()) {
            return true;
        }
        DiscountCompositeGroup compositeGroup = createGroup(context);
        compositeGroup.addUseCount(1);
        // Items are visited from last to first; no remainder balancing is needed because each
        // item's discount is its own money.
        for (int i = targetItems.size() - 1; i >= 0; i--) {
            BasketItem item = targetItems.get(i);
            DiscountComposite composite = new DiscountComposite(compositeGroup, item);
            composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
            composite.setCalculateType(CalculateType.Money);
            composite.setDiscountType(DiscountType.FREE_DISCOUNT);
            if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                composite.setSubjectType(Additional);
            }

            // The composite's mode is set above before these reads, because both lookups take
            // their mode from the composite.
            BigDecimal totalMoney = getItemTotalMoney(item, compositeGroup.getDiscountModel(), composite.getDiscountMode());
            BigDecimal credentialPrice = getItemPrice(item, compositeGroup.getDiscountModel(), composite.getDiscountMode());

            BigDecimal realDiscount = ZERO;
            BigDecimal credentialMoney = totalMoney;
            BigDecimal discountPrice = credentialPrice;
            BigDecimal paidTotal = item.getPaidAmount();
            // With nothing paid, the full money is discounted, discountPrice is the whole unit
            // price, and the rate stays zero.
            if (item.getPaidAmount().compareTo(BigDecimal.ZERO) != 0) {
                credentialMoney = totalMoney.subtract(paidTotal);
                // With a payment, only the unpaid part is discounted: total 30, paid 12 and
                // quantity 3 give 18 discounted and a discountPrice of 6.
                discountPrice = scale6(credentialMoney.divide(item.getQuantity(), divideScale, BigDecimal.ROUND_HALF_UP));
                if (totalMoney.compareTo(ZERO) == 0) {
                    realDiscount = ZERO;
                } else {
                    // Here the rate is the paid share as a fraction, not a percent: (30 - 18) / 30
                    // = 0.4. A zero total is given a rate of zero, which avoids dividing by zero.
                    realDiscount = scale8(totalMoney.subtract(credentialMoney).divide(totalMoney, divideScale, BigDecimal.ROUND_HALF_UP));
                }
            }

            composite.setQuantity(item.getQuantity());
            composite.setDiscount(realDiscount);
            composite.setCredentialPrice(credentialPrice);
            composite.setCredentialMoney(totalMoney);
            composite.setDiscountPrice(discountPrice);
            // The discount money is the unpaid money, so after this composite the item's remaining
            // money is what was already paid.
            composite.setDiscountMoney(credentialMoney);
            item.addDiscountComposite(composite);
        }

        result.addDiscountGroup(compositeGroup);
        return true;
    }

    /**
     * Pass product items are read through the Others subject; other items use no subject filter,
     * as in getItemPrice below.
     */
    private BigDecimal getItemTotalMoney(BasketItem item, DiscountModel discountModel, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalMoney(discountModel, mode, SubjectType.Others);
        } else {
            return item.getTotalMoney(discountModel, mode, null);
        }
    }

    private BigDecimal getItemPrice(BasketItem item, DiscountModel discountModel, DiscountMode mode) {
        if (item.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            return item.getTotalPrice(discountModel, mode, SubjectType.Others);
        } else {
            return item.getTotalPrice(discountModel, mode, null);
        }
    }

    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine discountEngine, List<BasketItem> totalItems) {
        List<BasketItem> targetItems = new ArrayList<>();
        for (BasketItem item : totalItems) {
            // fixed price items only take part when everything is free
            if (context.isFreeAll() || !((item.isFixPrice() || item.isVirtualFixPrice()))) {
                // Paid state 2 excludes an item whatever the free-all setting.
                if (item.getPaidState() != 2) {
                    targetItems.add(item);
                }
            }
        }

        return targetItems;
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(getModelType()));
    }

    @Override
    public boolean apply(DiscountContext context, DiscountResult result) {
        if (!context.isFreeDiscount()) {
            return false;
        }

        // 1, collect all items that can be applied to discount.
        List<BasketItem> targetItems = filterItems(context, result.getDiscountPlan(), result.getBasketItems());
        // An empty selection returns false so that no empty group is recorded.
        if (targetItems.size() <= 0) {
            return false;
        }

        // 2, apply the free discount
        return applyFreeDiscount(context, result, targetItems);
    }

    @Override
    public DiscountModelType getModelType() {
        return DiscountModelType.FREE_DISCOUNT;
    }

    /**
     * Adds this instance to the shared rule registry so it can be found there.
     */
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
