/*
 * Computes a customer-point exchange discount: it chooses basket products the customer can take in
 * exchange for points and records them as discounted items in the DiscountResult. The entry point
 * apply checks the context flags, the customer's balance and the SaleLine rule (isRuleUsable, then
 * isWithinValidDate). It then loads the per-product ItemTotal rules and repeats a round of
 * pruning, choosing and applying until no rule or candidate is left. Each round calls
 * removeInvalidRules, then selectBestCandidate, then applyCandidate, and subtracts the points used
 * from the running balance. The items list is shared across rounds, and applyCandidate removes
 * split items from it.
 */
package app.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;

import service.PromotionService;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import app.flow.DiscountEngine;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.checkout.discount.DiscountStrategy;

import app.checkout.model.ItemTotal;
import app.checkout.model.SaleLine;

import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

public class CustomerPointExchangeDiscount implements DiscountStrategy {
    /**
     * Holds the running result for one product uid while selectBestCandidate counts units: how
     * many units fit the point budget (count), the points they need (points), their money value
     * (amount), and the ItemTotal that first matched the product.
     */
    private static class ExchangeCandidate {
        private CustomerPointExchangeDiscount owner;

        public ExchangeCandidate(CustomerPointExchangeDiscount owner, long productUid, BigDecimal amount, BigDecimal count, BigDecimal points, ItemTotal rule) {
            this.owner = owner;
            this.productUid = productUid;
            this.amount = amount;
            this.count = count;
            this.points = points;
            this.rule = rule;
        }

        public BigDecimal getCount() {
            return this.count;
        }

        public BigDecimal getPoints() {
            return this.points;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public void setCount(BigDecimal count) {
            this.count = count;
        }

        public void setPoints(BigDecimal points) {
            this.points = points;
        }

        public long productUid;
        public BigDecimal amount;
        public BigDecimal count;
        public BigDecimal points;
        public ItemTotal rule;
    }

    private class CandidateComparator implements Comparator<CustomerPointExchangeDiscount.ExchangeCandidate> {
        private CustomerPointExchangeDiscount owner;

        public CandidateComparator(CustomerPointExchangeDiscount owner) {
            this.owner = owner;
        }

        @Override
        public int compare(CustomerPointExchangeDiscount.ExchangeCandidate first, CustomerPointExchangeDiscount.ExchangeCandidate second) {
            // The arguments are reversed, so the sort is by amount in descending order and the
            // candidate worth the most money comes first.
            return second.amount.compareTo(first.amount);
        }
    }

    /**
     * For each rule and each basket line whose product matches, this adds one unit at a time while
     * the total points still fit. For example, with a rule amount of 100 points, 250 points
     * available, a line quantity of 3 and a unit price of 5, it gets count 1 with points 100 and
     * amount 5, then count 2 with points 200 and amount 10. The third unit is skipped because 300
     * is more than 250. It returns the candidate with the highest amount, or null if nothing
     * matched.
     */
    private CustomerPointExchangeDiscount.ExchangeCandidate selectBestCandidate(List<ItemTotal> rules, List<BasketItem> items, BigDecimal availablePoints) {
        DiscountModel model = new DiscountModel(this.getModelType());
        HashMap candidates = new HashMap();
        Iterator ruleIterator = rules.iterator();

        while (ruleIterator.hasNext()) {
            ItemTotal rule = (ItemTotal)ruleIterator.next();
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                BasketItem item = (BasketItem)itemIterator.next();
                // A rule matches when its getQuantity value equals the item's product uid. Lines
                // with less than one unit are ignored.
                if (rule.getQuantity() == item.getProductUid() && item.getQuantity().compareTo(BigDecimal.ONE) >= 0) {
                    ExchangeCandidate candidate;
                    // Candidates are keyed by product uid, so several basket lines of the same
                    // product add to one count. The stored rule is the first one that matched.
                    if (!candidates.containsKey(item.getProductUid())) {
                        candidate = new ExchangeCandidate(this, item.getProductUid(), BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, rule);
                        candidates.put(item.getProductUid(), candidate);
                    }

                    candidate = (ExchangeCandidate)candidates.get(item.getProductUid());
                    BigDecimal unit = BigDecimal.ONE;

                    // nextCount builds on the candidate's current count rather than on the loop
                    // unit. Once the budget is exceeded, the later iterations of this loop change
                    // nothing.
                    while (item.getQuantity().compareTo(unit) >= 0) {
                        BigDecimal nextCount = candidate.getCount().add(BigDecimal.ONE);
                        BigDecimal requiredPoints = rule.getAmount().multiply(nextCount);
                        if (availablePoints.compareTo(requiredPoints) >= 0) {
                            BigDecimal unitPrice = item.getTotalPrice(model, DiscountMode.Enjoy_Promotion, null);
                            candidate.setAmount(unitPrice.multiply(nextCount));
                            candidate.setCount(nextCount);
                            candidate.setPoints(requiredPoints);
                        }

                        unit = unit.add(BigDecimal.ONE);
                    }
                }
            }
        }

        // Returns null when no rule matched a basket line. apply treats that as the end of the
        // exchange.
        if (candidates.isEmpty()) {
            return null;
        } else {
            ArrayList sorted = new ArrayList(candidates.values());
            this.sortCandidates(sorted);
            return (ExchangeCandidate)sorted.get(0);
        }
    }

    /**
     * Turns the chosen candidate into discount composites. It walks the items from the end and
     * splits off up to candidate.count units from the lines of that product. It spreads the
     * candidate's points evenly per unit and adds one DiscountCompositeGroup for the whole
     * exchange to the result.
     */
    private void applyCandidate(CustomerPointExchangeDiscount.ExchangeCandidate candidate, List<BasketItem> items, DiscountResult result) {
        int remaining = candidate.getCount().intValue();
        if (remaining <= 0) {
            return;
        }

        // Gives the points per unit. For example, 200 points over a count of 2 gives 100 per unit,
        // which is later multiplied by each composite's quantity.
        BigDecimal pointsPerUnit = candidate.getPoints().divide(new BigDecimal(remaining), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
        DiscountModel model = new DiscountModel(this.getModelType());
        DiscountCompositeGroup group = new DiscountCompositeGroup(model);

        for(int i = items.size() - 1; i >= 0; --i) {
            BasketItem item = items.get(i);
            if (item.getProductUid() == candidate.productUid) {
                // Takes as many units from this line as are still owed. With 3 still owed and a
                // line quantity of 2, it uses 2 here and 1 from an earlier line.
                int useCount = Math.min(remaining, item.getQuantity().intValue());
                if (useCount <= 0) {
                    continue;
                }
                group.addUseCount(useCount);
                DiscountMode mode = DiscountMode.Enjoy_Promotion;
                BigDecimal price = item.getTotalPrice(model, mode, null);
                BigDecimal money = DecimalUtils.roundMoney(price.multiply(new BigDecimal(useCount)));
                // The split-off item is taken out of items so that, if it is present there,
                // apply's later rounds cannot match the same units again.
                BasketItem splitItem = BasketDiscountHelper.splitBasketItem(result, item, new BigDecimal(useCount), false);
                items.remove(splitItem);
                DiscountComposite composite = new DiscountComposite(group, splitItem);
                composite.setDiscountMode(mode);
                composite.setCalculateType(CalculateType.Discount);
                composite.setDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
                composite.setQuantity(new BigDecimal(useCount));
                composite.setDiscountPrice(price);
                composite.setDiscount(BigDecimal.ZERO);
                composite.setDiscountMoney(money);
                composite.setCredentialPrice(price);
                composite.setCredentialMoney(money);
                // The points charged to this composite are the per-unit share times its quantity,
                // kept to two decimals. With 100 per unit and quantity 2, it charges 200.
                composite.setCustomerPoint(DecimalUtils.scale2(pointsPerUnit.multiply(composite.getQuantity())));
                splitItem.addDiscountComposite(composite);
                remaining -= useCount;
                if (remaining <= 0) {
                    break;
                }
            }
        }

        // The group is added only after the loop, so every composite of this exchange shares one
        // group and its use count.
        result.addDiscountGroup(group);
    }

    /**
     * A rule is usable only if its discount type is 1 and its date limit passes. Quantity type 2
     * is always accepted. Quantity type 3 is accepted only when the context is not applying point
     * exchange money. Any other quantity type is rejected.
     */
    private boolean isRuleUsable(DiscountContext context, SaleLine rule) {
        if (rule == null) {
            return false;
        } else if (rule.getDiscountType() != 1) {
            return false;
        } else {
            if (rule.getQuantityType() != 2) {
                if (context.isApplyPointExchangeMoney() || rule.getQuantityType() != 3) {
                    return false;
                }
            }

            if (!this.isWithinValidDate(context, rule)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * If the limit flag is null or 0, or the limit value is empty, there is no restriction.
     * Otherwise the limit type chooses the check: 1 is a date range, 2 is a list of days of the
     * month, and 3 is a list of weekdays. Any other type fails.
     */
    private boolean isWithinValidDate(DiscountContext context, SaleLine rule) {
        Integer limitFlag = rule.getBatchNo();
        String limitValue = rule.getBarcode();
        if (limitFlag != null && limitFlag != 0) {
            if (limitValue != null && !limitValue.isEmpty()) {
                Date discountDate = context.getDiscountDate();
                Integer limitType = rule.getStockCount();
                String[] parts;
                if (limitType == 1) {
                    // 日期区间，格式为 起始~结束
                    parts = limitValue.split("~");
                    // A range that does not split into exactly two parts is treated as having no
                    // restriction.
                    if (parts.length != 2) {
                        return true;
                    }

                    long start = (new Date(parts[0])).getTime();
                    Calendar endDay = Calendar.getInstance();
                    endDay.setTime(new Date(parts[1]));
                    // Adding one day makes the end exclusive at the next day's start. A range
                    // ending on the 10th at midnight therefore accepts any time up to the end of
                    // the 10th.
                    endDay.add(Calendar.DAY_OF_MONTH, 1);
                    long end = endDay.getTimeInMillis();
                    long now = discountDate.getTime();
                    if (now >= start && now < end) {
                        return true;
                    }
                } else {
                    if (limitType == 2) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(discountDate);
                        // The list is comma separated, e.g.
                        // "1,15" matches the 1st and the 15th; Integer.parseInt throws on entries
                        // with spaces or non-digits.
                        long dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                        parts = limitValue.split(",");
                        String[] days = parts;
                        int count = parts.length;

                        for(int i = 0; i < count; ++i) {
                            String day = days[i];
                            if ((long)Integer.parseInt(day) == dayOfMonth) {
                                return true;
                            }
                        }

                        return false;
                    }

                    if (limitType == 3) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(discountDate);
                        // DAY_OF_WEEK counts Sunday as 1.
                        long dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                        // 周一记为1，周日记为7
                        dayOfWeek = dayOfWeek == 1L ? 7L : dayOfWeek - 1L;
                        String[] weekParts = limitValue.split(",");
                        String[] weekDays = weekParts;
                        int count = weekParts.length;

                        for(int i = 0; i < count; ++i) {
                            String weekDay = weekDays[i];
                            if ((long)Integer.parseInt(weekDay) == dayOfWeek) {
                                return true;
                            }
                        }
                    }
                }

                // This is reached when the date falls outside a type 1 range, when no weekday in a
                // type 3 list matches, or when the limit type is unknown.
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Removes rules that cannot pay for even one unit with the given points. These are rules whose
     * getQuantity is zero or less, whose amount is null or not positive, or whose amount exceeds
     * the balance. With 150 points left, a rule costing 200 is dropped. The loop walks backwards
     * so removing by index does not skip the next rule.
     */
    private void removeInvalidRules(List<ItemTotal> rules, BigDecimal availablePoints) {
        for(int i = rules.size() - 1; i >= 0; --i) {
            ItemTotal rule = rules.get(i);
            if (rule.getQuantity() <= 0L || rule.getAmount() == null || BigDecimal.ZERO.compareTo(rule.getAmount()) >= 0 || rule.getAmount().compareTo(availablePoints) > 0) {
                rules.remove(i);
            }
        }

    }

    /**
     * A rule with a null or zero amount takes the SaleLine's member price. apply calls this before
     * removeInvalidRules, which would otherwise drop those rules as having a non-positive amount.
     */
    private void fillDefaultAmount(List<ItemTotal> rules, BigDecimal defaultAmount) {
        for(int i = rules.size() - 1; i >= 0; --i) {
            ItemTotal rule = rules.get(i);
            if (rule.getAmount() == null || BigDecimal.ZERO.compareTo(rule.getAmount()) == 0) {
                rule.setAmount(defaultAmount);
            }
        }

    }

    /**
     * Delegates to the engine's strategy filter, with a fresh group of this model type describing
     * the discount being applied.
     */
    @Override
    public List<BasketItem> filterItems(DiscountContext context, DiscountEngine engine, List<BasketItem> items) {
        return engine.getStrategy().filter(items, this.createGroup(context));
    }

    @Override
    public DiscountCompositeGroup createGroup(DiscountContext context) {
        return new DiscountCompositeGroup(new DiscountModel(this.getModelType()));
    }

    /**
     * Returns true if at least one exchange was applied, or if a candidate was found while the
     * discount plan was not active. It returns false when any precondition fails or when nothing
     * could be exchanged.
     */
    @Override
    public final boolean apply(DiscountContext context, DiscountResult result) {
        if (!context.getApplyCustomerPoint()) {
            return false;
        } else if (context.getApplyPointExchangeProductAndMoneyRule()) {
            return false;
        } else {
            BigDecimal point = context.getCustomer().getPoint();
            if (point.compareTo(BigDecimal.ZERO) <= 0) {
                return false;
            } else {
                // Points already spent by earlier discounts in this result are deducted, so
                // exchanges only use what is left.
                BigDecimal remainingPoints = point.subtract(result.getCustomerPointTotal());
                if (remainingPoints.compareTo(BigDecimal.ZERO) <= 0) {
                    PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), "积分兑换商品--积分不足");
                    return false;
                } else {
                    List items = this.filterItems(context, result.getDiscountPlan(), result.getBasketItems());
                    if (items.isEmpty()) {
                        PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), "积分兑换商品--无商品可兑换");
                        return false;
                    } else {
                        SaleLine rule = PromotionService.getInstance().findRule(context.getUserId());
                        if (!this.isRuleUsable(context, rule)) {
                            PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), new Object[]{"积分兑换商品--规则不允许", rule});
                            return false;
                        } else {
                            // Rule items are looked up only for the distinct product uids in the
                            // filtered basket.
                            List ruleItems = PromotionService.getInstance().findRuleItems(rule.getLineId(), BasketDiscountHelper.listDistinctProductUids(items), context.getUserId());
                            if (ruleItems.size() <= 0) {
                                PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), new Object[]{"积分兑换商品--商品规则不允许", ruleItems});
                                return false;
                            } else {
                                this.fillDefaultAmount(ruleItems, rule.getMemberPrice());
                                boolean applied = false;

                                // Each round prunes rules using the updated balance. Candidates
                                // are then rebuilt from the items that are left, because
                                // applyCandidate has removed the ones it used.
                                while(true) {
                                    this.removeInvalidRules(ruleItems, remainingPoints);
                                    if (ruleItems.isEmpty()) {
                                        if (!applied) {
                                            PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), new Object[]{"积分兑换商品--商品规则不匹配", remainingPoints});
                                        }

                                        return applied;
                                    }

                                    ExchangeCandidate candidate = this.selectBestCandidate(ruleItems, items, remainingPoints);
                                    if (candidate == null) {
                                        if (!applied) {
                                            PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), new Object[]{"积分兑换商品--无兑换商品", remainingPoints});
                                        }

                                        return applied;
                                    }

                                    // When the discount plan is not active, finding a candidate is
                                    // enough to report true, and nothing is applied.
                                    if (!result.getDiscountPlan().isActive()) {
                                        return true;
                                    }

                                    this.applyCandidate(candidate, items, result);
                                    PromotionService.getInstance().logEvent(context.getUserId(), context.getCustomer().getUid(), new Object[]{"积分兑换商品--完成", candidate});
                                    // The candidate's points are its full count times the rule
                                    // amount. This reduces the balance used by the next round's
                                    // pruning and selection.
                                    remainingPoints = remainingPoints.subtract(candidate.getPoints());
                                    applied = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void sortCandidates(List<CustomerPointExchangeDiscount.ExchangeCandidate> candidates) {
        Collections.sort(candidates, new CustomerPointExchangeDiscount.CandidateComparator(this));
    }

    @Override
    public final DiscountModelType getModelType() {
        return DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT;
    }

    /**
     * Adds this strategy to the shared rule registry.
     */
    public void register() {
        PromotionRuleRegistry.getInstance().addRule(this);
    }
}
