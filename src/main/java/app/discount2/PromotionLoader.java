package app.discount2;

import java.util.Date;
import java.util.List;

import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.query.PromotionQuery;
import service.PromotionService;

/**
 * Eager singleton. The private constructor means getInstance always returns the same object.
 */
public class PromotionLoader extends DiscountPreparer {
    private static PromotionLoader instance = new PromotionLoader();

    /**
     * 构建规则查询条件
     *
     * @param userId = 所属用户
     * @return 已构建的查询
     */
    private PromotionQuery buildQuery(Integer userId) {
        // No date or credentials are set. Enabled rules of all kinds are requested.
        PromotionQuery query = new PromotionQuery();
        query.setUserId(userId);
        query.setEnabledOnly(true);
        query.setIncludeAll(true);
        return query;
    }

    /**
     * 添加优惠细节
     *
     * @param userId = 所属用户
     * @param now = 处理后的日期
     * @param rules = 规则列表
     */
    private void attachPromotionDetails(Integer userId, Date now, List<RuleSummary> rules) {
        // Entries with a null or 0 selection rule uid keep their selection rule. Each other entry
        // makes its own service lookup.
        for (RuleSummary rule : rules) {
            for (RuleEntry entry : rule.getEntries()) {
                Long selectionRuleUid = entry.getPromotionProductSelectionRuleUid();
                if (selectionRuleUid != null && selectionRuleUid != 0) {
                    PromotionService service = PromotionService.getInstance();
                    entry.setPromotionProductSelectionRule(service.findById(selectionRuleUid, userId));
                }
            }
        }
    }


    /**
     * 获取规则
     *
     * @param userId = 所属用户
     * @param date = 查询日期
     * @return 已加载的规则
     */
    private List<RuleSummary> loadRules(Integer userId, Date date) {
        // Coupons are applied with the date rounded to the day, before details are attached.
        Date now = roundToDay(date);
        PromotionQuery query = buildQuery(userId);
        List<RuleSummary> rules = PromotionService.getInstance().getPromotionProductDiscounts(query);
        applyCoupons(userId, now, rules);
        attachPromotionDetails(userId, now, rules);
        return rules;
    }

    /**
     * 获取规则列表
     *
     * @param userId = 所属用户
     * @param date = 查询日期
     * @param aggregateOnly = 过期过滤选项
     * @param excludeUnused = 停用过滤选项
     * @return 筛选后的规则列表
     */
    public List<RuleSummary> getPromotions(Integer userId, Date date, boolean aggregateOnly, boolean excludeUnused) {
        // The expiry filter gets the caller's unrounded date, not the day-rounded one used while
        // loading. aggregateOnly drives expiry removal and excludeUnused drives disabled removal.
        List<RuleSummary> rules = loadRules(userId, date);
        removeExpired(date, aggregateOnly, rules);
        removeDisabled(excludeUnused, rules);
        removeExcluded(rules);
        return rules;
    }

    private PromotionLoader() {
    }

    public static PromotionLoader getInstance() {
        return instance;
    }
}
