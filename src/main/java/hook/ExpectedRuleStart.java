package hook;

import app.discount2.PromotionFilter;
import discount.DiscountResult;
import rule.RuleRequest;

/**
 * After the trial run, a coupon-bound rule starts only from an expected rule item, that is only
 * when the trial run used its coupon.
 */
public class ExpectedRuleStart implements CandidateHook {

    @Override
    public boolean accept(DiscountResult result, RuleRequest request, PromotionFilter filter) {
        return request.getExpectedRuleItem() != null || !request.getRule().hasActiveCoupon();
    }
}
