package app.promo;

import java.util.Map;
import java.util.TreeMap;

import app.discount2.PromotionFilter;
import discount.DiscountResult;
import hook.CandidateHook;
import rule.RuleRequest;

/**
 * Hands each promotion candidate of a result to its filter, after the hooks (run in position
 * order) have let it through.
 */
public class PromoHelper {
    private final DiscountResult result;
    private final Map<Integer, CandidateHook> hooks = new TreeMap<>();

    public PromoHelper(DiscountResult result) {
        this.result = result;
    }

    /**
     * A hook at a position already taken replaces the one there.
     */
    public void addHook(int position, CandidateHook hook) {
        hooks.put(position, hook);
    }

    /**
     * True when the filter took the candidate; false when a hook refused it or the filter did.
     */
    public boolean addCandidate(RuleRequest request, PromotionFilter filter) {
        for (CandidateHook hook : hooks.values()) {
            if (!hook.accept(result, request, filter)) {
                return false;
            }
        }
        return filter.acceptCandidate(request);
    }
}
