/*
 * A rule whose match is decided only by its configuration, used as a DiscountStrategy and applied
 * to the rule's context and the running result. DiscountEngine indexes it by model type alone.
 */
package app.flow;

import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import discount.DiscountResult;

import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.discount.DiscountStrategy;

public class DirectDiscountRule extends DiscountRule {

    public DirectDiscountRule(DiscountContext context, DiscountModelTypeProvider config) {
        super(context, config);
    }

    @Override
    public boolean matches(DiscountResult discountResult) {
        // The configuration must be a DiscountStrategy, or this cast throws ClassCastException.
        return ((DiscountStrategy)getConfig()).apply(getContext(), discountResult);
    }

    public boolean matchesItem(DiscountResult discountResult, ExpectedMatchingRuleItem matchedItem) {
        return ((DiscountStrategy)getConfig()).apply(getContext(), discountResult);
    }
}
