package hook;

import app.discount2.PromotionFilter;
import discount.DiscountResult;
import rule.RuleRequest;

/**
 * A check a promotion candidate must pass before its filter applies it.
 */
public interface CandidateHook {
    boolean accept(DiscountResult result, RuleRequest request, PromotionFilter filter);
}
