package hook;

import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import app.discount2.PromotionFilter;
import app.promo.PromoResult;
import discount.DiscountResult;
import rule.RuleRequest;

/**
 * Holds the rules the cashier chose to what the trial run gave them: a candidate with an expected
 * rule item applies only if that item matched in the trial, and no more often than it did there.
 * Candidates without one pass.
 */
public class ExpectedRuleFilter implements CandidateHook {
    private final PromoResult trial;

    public ExpectedRuleFilter(PromoResult trial) {
        this.trial = trial;
    }

    @Override
    public boolean accept(DiscountResult result, RuleRequest request, PromotionFilter filter) {
        ExpectedMatchingRuleItem ruleItem = request.getExpectedRuleItem();
        if (ruleItem == null) {
            return true;
        }
        ExpectedMatchedRuleItem matched = trial.getMatchedItems().get(ruleItem);
        if (matched == null) {
            return false;
        }
        return result.getUseCountByConfiguration(request.getRule()) < matched.getExpectedCount();
    }
}
