/*
 * Keeps a checkout's discount rules in three ordered lists and prepares the promotion rules for
 * evaluation. After prepare picks the basket matcher and sorter, calculate collects the
 * PromotionFilter of each item or group promotion rule and loads each filter's candidate snapshots
 * once. It then filters, limits and sorts a copy of each list, and either hands the results to the
 * existing rules, when discount settings exist, or splits out single-use sub-rules. The filter
 * list, candidate map and rule index are built on first use and then kept, so the rule lists
 * should be set before calculate or getRuleIndex first runs.
 */
package app.flow;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import discount.BasketSorter;
import discount.DiscountResult;

import app.checkout.discount.DiscountModelTypeProvider;

import app.checkout.model.CouponInfo;
import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;

import app.discount2.BasketItemMatcher;
import app.discount2.ComboDiscountCalculator;
import app.discount2.ExclusiveDiscountCalculator;
import app.discount2.PromotionFilter;
import app.discount2.PromotionGroup;

import app.util2.BasketDiscountHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按基础、营销、其他三组管理优惠规则，为营销规则分配匹配到的优惠项并维护规则索引。
 */
public class DiscountEngine {
    /**
     * Set by prepare to one of three matchers chosen by the user's switch value; null until
     * prepare runs.
     */
    private BasketItemMatcher strategy;
    private BasketSorter pricer;
    /**
     * When non-null and non-empty, applyDiscounts hands candidates to the existing promotion rules
     * instead of splitting them.
     */
    public List<CouponInfo> discountSettings;
    private List<DiscountRule> baseRules;       // 基础
    private List<DiscountRule> promotionRules;  // 营销
    private List<DiscountRule> extraRules;      // 其他
    /**
     * Keyed by rule id in decimal string form; the first reason stored for an id is kept and later
     * ones are ignored.
     */
    private Map<String, PromotionReason> promotionReasons = new HashMap<>();
    private boolean active = true;
    /**
     * The rule configurations the final result used, each once.
     */
    private List<OrderSnapshot> usedRuleConfigurations = new ArrayList<>();

    /**
     * Filled by buildGroups on its first call and never reset by any method here.
     */
    private List<PromotionFilter> groups;

    /**
     * Each filter's candidate snapshots from the first matchItems call; calculate works on copies,
     * so these lists keep their loaded contents.
     */
    private Map<PromotionFilter, List<OrderSnapshot>> matchedItems;

    private Map<String, Integer> ruleIndex;

    /**
     * Appends, in list order, every rule whose configuration's model type is the same value as
     * matchType, compared with ==.
     */
    private void collectRules(List<DiscountRule> ruleList, DiscountModelType matchType, List<DiscountRule> result) {
        for (DiscountRule rule : ruleList) {
            if (rule.getConfig().getModelType() == matchType) {
                result.add(rule);
            }
        }
    }

    /**
     * Returns the cached map when present, otherwise asks each filter to load its candidates,
     * passing this engine. A raised stop flag throws before the cache is set, so the next call
     * starts over.
     */
    private Map<PromotionFilter, List<OrderSnapshot>> matchItems(DiscountContext ctx) {
        // 1. 判断是否已经计算过。
        if (matchedItems != null) {
            return matchedItems;
        }
        // 2. 如果第一次执行则可以取出优惠策略
        List<PromotionFilter> list = buildGroups();
        Map<PromotionFilter, List<OrderSnapshot>> map = new HashMap<>();
        for (PromotionFilter item: list) {
            if (ctx.isStopCalculate()) {
                throw new StopCalculateException();
            }
            // 3. 加载当前优惠规则所对应的可使用的商品订单项的列表。
            List<OrderSnapshot> found = item.loadPromotions(ctx, this);
            map.put(item, found);
        }
        matchedItems = map;
        return matchedItems;
    }

    /**
     * Each rule gets a position 1000 above the previous one, in the order base, promotion, extra.
     * For example, two base rules get 1000 and 2000, and a following group rule with three items
     * puts them at 3001, 3002 and 3003. Group rules contribute only the items they hold when this
     * first runs, and a repeated key is overwritten by the later rule.
     */
    private Map<String, Integer> buildRuleIndex() {
        // 1. 如果已经计算过则，直接获取进行返回。
        if (ruleIndex != null) {
            return ruleIndex;
        }
        Map<String, Integer> map = new HashMap<>();
        int index = 0;
        // 2. 首先更新基础类型优惠规则的索引
        for (DiscountRule rule: this.baseRules) {
            index += 1000;
            indexRule(map, rule, index);
        }
        // 3. 再更新营销类型优惠规则的索引
        for (DiscountRule rule: this.promotionRules) {
            index += 1000;
            indexRule(map, rule, index);
        }
        // 4. 最后更新其他类型优惠规则的索引
        for (DiscountRule rule: this.extraRules) {
            index += 1000;
            indexRule(map, rule, index);
        }
        ruleIndex = map;
        return map;
    }

    /**
     * Only item and group promotion rules are taken, in list order, and each configuration is cast
     * to PromotionFilter. Rules sharing one configuration add it more than once.
     */
    private List<PromotionFilter> buildGroups() {
        // 1. 判断是否已经计算过。
        if (groups != null) {
            return groups;
        }
        // 2. 否则需要进行计算。
        this.groups = new ArrayList<>();
        for (DiscountRule rule: this.promotionRules) {
            if (rule instanceof ItemDiscountRule || rule instanceof GroupDiscountRule) {
                // 3. 获得优惠策略并将其添加到列表之中。
                PromotionFilter promotion = (PromotionFilter) rule.getConfig();
                this.groups.add(promotion);
            }
        }
        return groups;
    }

    /**
     * Promotion rules are walked in order, so an earlier rule takes candidates before a later one,
     * and whatever a rule takes is removed from the shared list. An item rule first loses its old
     * match, then takes the last candidate whose rule id equals its itemId, if any.
     */
    private void assignMatchedItems(Map<PromotionFilter, List<OrderSnapshot>> map) {
        for (DiscountRule rule: this.promotionRules) {
            if (rule instanceof ItemDiscountRule) {
                ItemDiscountRule item = (ItemDiscountRule) rule;
                item.setMatchedItem(null);
                List<OrderSnapshot> list = map.get(item.getConfig());
                if (list == null) {
                    continue;
                }
                // Scanning from the end lets remove(i) run without shifting entries not yet
                // visited. Only one snapshot is taken per item rule, so two item rules with the
                // same id get different snapshots when two exist.
                for (int i = list.size() - 1; i >= 0; i--) {
                    OrderSnapshot node = list.get(i);
                    if (item.getItemId() == node.getRule().getRuleId()) {
                        item.setMatchedItem(node);
                        list.remove(i);
                        break;
                    }
                }
            } else if (rule instanceof GroupDiscountRule) {
                GroupDiscountRule group = (GroupDiscountRule) rule;
                List<OrderSnapshot> list = map.get(group.getConfig());
                if (list != null) {
                    // Exclusive groups take only per-item candidates whose coupon serial fits the
                    // rule's coupon type. For example, with serial 1 and candidates [a(1), b(2),
                    // c(1)], the group gets [a, c] and b stays. Inserting at index 0 during the
                    // backward scan keeps the original order.
                    if (group.isExclusive()) {
                        int serial = group.getRule().getCouponType();
                        // 按序号筛选属于当前规则的优惠项，-1 或 0 表示不限序号。
                        List<OrderSnapshot> itemList = new ArrayList<>();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            OrderSnapshot node = list.get(i);
                            if (node.getRule().isPerItem()) {
                                if (serial == -1 || serial == 0 || serial == node.getCoupon().getSerial()) {
                                    itemList.add(0, node);
                                    list.remove(i);
                                }
                            }
                        }
                        group.setItems(itemList);
                    } else if ("PromotionWeworkFriendDiscount".equals(group.getRule().getPromotionType())) {
                        List<OrderSnapshot> itemList = new ArrayList<>();
                        for (int i = list.size() - 1; i >= 0; i--) {
                            OrderSnapshot node = list.get(i);
                            if ("PromotionWeworkFriendDiscount".equals(node.getRule().getRuleType())) {
                                itemList.add(0, node);
                                list.remove(i);
                            }
                        }
                        group.setItems(itemList);
                    } else {
                        // Any other group keeps the candidate list object itself, so removals by
                        // later rules in this loop also shrink its items.
                        group.setItems(list);
                    }
                } else {
                    // A group without candidates gets a fresh empty list, so getItems stays
                    // non-null.
                    group.setItems(new ArrayList<>(0));
                }
            }
        }
    }

    /**
     * A group's items are sorted in place by the PromotionGroup comparator only when it has items
     * and its CouponInfo lists promotion rule uids. Other groups keep their assignment order.
     */
    private void sortGroupItems(DiscountContext ctx) {
        for (DiscountRule rule: this.promotionRules) {
            if (rule instanceof GroupDiscountRule) {
                GroupDiscountRule group = (GroupDiscountRule) rule;
                if (group.getItems().size() > 0) {
                    CouponInfo couponRule = group.getRule();
                    if (couponRule != null && couponRule.getPromotionRuleUids().size() > 0) {
                        Collections.sort(group.getItems(), new PromotionGroup(ctx, group.getRule(), group.getItems()));
                    }
                }
            }
        }
    }

    /**
     * Used when there are no discount settings. Each unprocessed promotion rule moves its
     * single-use candidates into new sub-rules marked processed, which later splits skip. As in
     * assignMatchedItems, rule order decides who takes a candidate first.
     */
    private <T extends OrderSnapshot> void splitRules(Map<PromotionFilter, List<OrderSnapshot>> map) {
        /*新增进来的子规则*/
        List<DiscountRule> subRules = new ArrayList<>();
        /*所有未处理过的规则*/
        List<DiscountRule> ruleList = new ArrayList<>();
        for (DiscountRule rule: this.promotionRules) {
            if (rule.getProcessed() == false) {
                ruleList.add(rule);
            }
        }
        for (DiscountRule rule: ruleList) {
            DiscountModelTypeProvider config = rule.getConfig(); // 促销配置
            if (rule instanceof ItemDiscountRule) {
                ItemDiscountRule item = (ItemDiscountRule) rule;
                item.setMatchedItem(null);
                List<OrderSnapshot> list = map.get(config);
                if (list != null) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        OrderSnapshot node = list.get(i);
                        DiscountRule2 ruleStub = node.getRule();
                        if (item.getItemId() == ruleStub.getRuleId()) {
                            // With a usage count of 1, the snapshot goes to a new item rule with
                            // the same context, configuration and id, and this rule keeps no
                            // match. Any other count leaves the snapshot on this rule. Either way
                            // the snapshot leaves the shared list.
                            if (ruleStub.getUsageCount() == 1) {
                                // 根据匹配到的单品优惠项创建新的子规则，并将其添加到子规则列表中。
                                // 注意：删除当前匹配到的项目。
                                ItemDiscountRule rule2 = new ItemDiscountRule(rule.getContext(), rule.getConfig());
                                rule2.setProcessed(true);
                                rule2.setItemId(ruleStub.getRuleId());
                                rule2.setMatchedItem(node);
                                subRules.add(rule2);
                            } else {
                                item.setMatchedItem(node);
                            }
                            list.remove(i);
                            break;
                        }
                    }
                }
            } else if (rule instanceof GroupDiscountRule) {
                GroupDiscountRule group = (GroupDiscountRule) rule;
                List<OrderSnapshot> list = map.get(config);
                if (list != null) {
                    List<OrderSnapshot> itemList = new ArrayList<>();
                    // Example: candidates [x(count 1), y(count 3), z(count 1)] make a new
                    // sub-group [x, z] while this group keeps [y]. The sub-group has no CouponInfo
                    // set.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        OrderSnapshot item = list.get(i);
                        if (item.getRule().getUsageCount() == 1) {
                            // 注意：删除当前匹配到的项目。
                            itemList.add(0, item);
                            list.remove(i);
                        }
                    }
                    if (itemList.isEmpty() == false) {
                        GroupDiscountRule group2 = new GroupDiscountRule(rule.getContext(), rule.getConfig());
                        group2.setProcessed(true);
                        group2.setItems(itemList);
                        subRules.add(group2);
                    }
                    group.setItems(list);
                } else {
                    group.setItems(new ArrayList<>(0));
                }
            }
        }
        if (subRules.isEmpty() == false) {
            // 子规则排在前面，随后是未处理过的规则，并替换原有的营销规则列表。
            subRules.addAll(ruleList);
            this.promotionRules = subRules;
        }
    }

    /**
     * Direct rules are keyed by model type with id 0, and item rules by model type and itemId at
     * the rule's own position. Each group item is keyed by model type and its rule id at the
     * position plus its 1-based place in the group.
     */
    private void indexRule(Map<String, Integer> index, DiscountRule rule, int idx) {
        if (rule instanceof DirectDiscountRule) {
            index.put(buildKey(rule.getConfig().getModelType(), 0), idx);
        } else if (rule instanceof GroupDiscountRule) {
            GroupDiscountRule group = (GroupDiscountRule) rule;
            DiscountModelType modelType = group.getConfig().getModelType();
            int level = 0;
            for (OrderSnapshot item: group.getItems()) {
                level ++;
                index.put(buildKey(modelType, item.getRule().getRuleId()), idx + level);
            }
        } else if (rule instanceof ItemDiscountRule) {
            ItemDiscountRule item = (ItemDiscountRule) rule;
            index.put(buildKey(item.getConfig().getModelType(), item.getItemId()), idx);
        }
    }

    private void applyDiscounts(DiscountContext ctx, Map<PromotionFilter, List<OrderSnapshot>> map) {
        if (hasDiscountSettings()) {
            assignMatchedItems(map);
            sortGroupItems(ctx);
        } else {
            splitRules(map);
        }
    }

    /**
     * The key is the id of the reason's configuration rule; if a reason is already stored under
     * it, the new one is dropped.
     */
    public void addPromotionReason(PromotionReason excpetion) {
        String id = keyOf(excpetion.getConfiguration().getRule());
        PromotionReason original = promotionReasons.get(id);
        if (original != null) {
            return;
        }
        promotionReasons.put(id, excpetion);
    }

    /**
     * The reason is stored only while the result shows zero uses of its configuration.
     */
    public void addPromotionIfAllowed(DiscountResult res, PromotionReason excpetion) {
        if (res.getUseCountByConfiguration(excpetion.getConfiguration()) != 0) {
            return;
        }
        addPromotionReason(excpetion);
    }

    /**
     * Returns a new list. A null type gives every rule, base then promotion then extra; otherwise
     * only rules of that model type, in the same order. All three lists must be set, or this
     * throws NullPointerException.
     */
    public List<DiscountRule> getRules(DiscountModelType matchType) {
        List<DiscountRule> list = new ArrayList<>();
        if (matchType == null) {
            list.addAll(baseRules);
            list.addAll(promotionRules);
            list.addAll(extraRules);
        } else {
            collectRules(baseRules, matchType, list);
            collectRules(promotionRules, matchType, list);
            collectRules(extraRules, matchType, list);
        }
        return list;
    }

    /**
     * The index is built on the first call; -1 means no rule was indexed under that type and id.
     */
    public int getRuleIndex(DiscountModelType modelType, long id) {
        String key = buildKey(modelType, id);
        Integer value = buildRuleIndex().get(key);
        return value == null ? -1 : value;
    }

    /**
     * The user's switch value picks the matcher: "1" an ExclusiveDiscountCalculator, "2" a
     * ComboDiscountCalculator, and anything else, null included, a plain BasketItemMatcher. Each
     * is built from the basket items and their composite groups.
     */
    public void prepare(DiscountContext ctx) {
        List<BasketItem> list = ctx.getBasket().getBasketItems();
        List<DiscountCompositeGroup> compositeList = BasketDiscountHelper.collectDiscountCompositeGroups(list);
        String superPromotion = DiscountSwitch.getSuperPromotion(ctx.getUserId());
        if ("1".equals(superPromotion)) {
            this.strategy = new ExclusiveDiscountCalculator(ctx, list, compositeList);
        } else if ("2".equals(superPromotion)) {
            this.strategy = new ComboDiscountCalculator(ctx, list, compositeList);
        } else {
            this.strategy = new BasketItemMatcher(ctx, list, compositeList);
        }
        this.pricer = new BasketSorter(ctx);
    }

    /**
     * Each filter's cached candidates are copied, then filtered, limited and sorted in that order,
     * so the cache keeps its loaded lists. Filters without candidates are left out of the result,
     * which leaves their item rules unmatched and their group rules empty. The stop flag is
     * checked before each filter.
     */
    public void calculate(DiscountContext ctx) {
        List<PromotionFilter> groups = buildGroups();
        Map<PromotionFilter, List<OrderSnapshot>> map = matchItems(ctx);
        Map<PromotionFilter, List<OrderSnapshot>> result = new HashMap<>();
        for (PromotionFilter item: groups) {
            if (ctx.isStopCalculate()) {
                throw new StopCalculateException();
            }
            List<OrderSnapshot> list = map.get(item);
            /*如果当前的优惠规则根本无法发生作用，此处直接将其过滤掉即可。*/
            if (list == null || list.isEmpty()) {
                continue;
            }
            List<OrderSnapshot> tempList = new ArrayList<>(list);
            item.filterAll(ctx, this, tempList);
            item.applyLimits(ctx, this, tempList);
            item.sortItems(ctx, this, tempList);
            result.put(item, tempList);
        }
        applyDiscounts(ctx, result);
    }

    public void removePromotionReason(OrderSnapshot snapshot) {
        String id = keyOf(snapshot.getRule());
        PromotionReason original = promotionReasons.get(id);
        if (original == null) {
            return;
        }
        promotionReasons.remove(id);
    }

    /**
     * The given map becomes the live reason store and the previous one is returned, so a caller
     * can swap it back later.
     */
    public Map<String, PromotionReason> swapPromotionReasons(Map<String, PromotionReason> reasons) {
        Map<String, PromotionReason> origin = this.promotionReasons;
        this.promotionReasons = reasons;
        return origin;
    }

    /**
     * The model type's string form, a hyphen, then the id, so one id under two model types gives
     * two keys.
     */
    private String buildKey(DiscountModelType type, long id) {
        return type + "-" + id;
    }

    /**
     * Reason keys use only the rule id, so rules of different model types sharing an id share one
     * slot.
     */
    private String keyOf(DiscountRule2 rule) {
        return String.valueOf(rule.getRuleId());
    }

    /**
     * Should be set before the first calculate or getRuleIndex, since the filter list and the
     * index are cached from the lists seen then.
     */
    public void setPromotionRules(List<DiscountRule> rules) {
        this.promotionRules = rules;
    }

    public void setExtraRules(List<DiscountRule> rules) {
        this.extraRules = rules;
    }

    public void setBaseRules(List<DiscountRule> rules) {
        this.baseRules = rules;
    }

    public void setDiscountSettings(List<CouponInfo> settings) {
        this.discountSettings = settings;
    }

    public List<DiscountRule> getPromotionRules() {
        return this.promotionRules;
    }

    public List<DiscountRule> getExtraRules() {
        return this.extraRules;
    }

    public List<DiscountRule> getBaseRules() {
        return this.baseRules;
    }

    public BasketItemMatcher getStrategy() {
        return this.strategy;
    }

    public BasketSorter getPricer() {
        return this.pricer;
    }

    /**
     * True only for a non-null, non-empty list; it selects assignment over splitting in
     * applyDiscounts.
     */
    public boolean hasDiscountSettings() {
        return discountSettings != null && discountSettings.size() > 0;
    }

    /**
     * A snapshot is added only if no equal one is present, by a linear contains check, so the list
     * keeps first-use order.
     */
    public void addUsedRuleConfiguration(OrderSnapshot configuration) {
        if (!usedRuleConfigurations.contains(configuration)) {
            usedRuleConfigurations.add(configuration);
        }
    }

    public boolean isActive() {
        return active;
    }
}
