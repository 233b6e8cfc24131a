/*
 * Prepares a checkout context, then builds its discount result. preprocess runs a fixed sequence
 * of steps. It sets the money rounding mode and tax flags, looks up promotion rules for coupons,
 * shopping cards, privilege cards, cash coupons and add-on packages, and attaches them. It also
 * sorts prepaid cards and rebuilds the basket with batch splits, then spreads each new third-party
 * discount over matching basket items as discount composites. calculate then records the used
 * rules, allocates tax, resets and apportions discounts, and applies whole-order rounding to the
 * result. The engine keeps no state of its own; all data lives in the context and result passed
 * in.
 */
package discount;

import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.ProductBatchCostVo;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;
import cn.garravan.valririo.checkout.vo.ThirdDiscountComboItem;
import cn.garravan.valririo.checkout.vo.ThirdDiscountItem;
import cn.garravan.valririo.checkout.vo.ThirdDiscountProductItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.checkout.model.DiscountRule2;
import app.checkout.model.PaymentRecord;
import app.checkout.model.SaleItemState;
import app.checkout.model.SaleOrder;
import app.checkout.model.SaleRecord;
import app.query.PromotionQuery;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;

/**
 * 结算计算引擎。复杂的试算及计算操作都在引擎中进行。
 *
 */
public class DiscountEngine {

    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to obtain
     * it.
     */
    private static DiscountEngine INSTANCE = new DiscountEngine();

    private DiscountEngine() {}

    /**
     * 返回共用实例
     *
     * @return
     */
    public static DiscountEngine getInstance() {
        return INSTANCE;
    }

    /**
     * 构造结算方案
     *
     * @param context
     * @param outcome
     */
    public void calculate(DiscountContext context, DiscountResult outcome) {
        // The steps run in a fixed order: used rules are collected from the current composites
        // first, and whole-order rounding runs only after apportioning has finished.
        outcome.mergeOrSplitItems();
        outcome.setUseCache(true);

        collectPromotionRules(context, outcome);
        // 分配税费
        new TaxAllocator(context, outcome).allocate();
        // 重置优惠、各类价
        outcome.markInitialized();
        // 分摊
        new DiscountApportioner(context, outcome).apportionAll();
        // 计算本品整单抹零
        RoundingDiscount.getInstance().apply(context, outcome);
    }

    /**
     * The rounding mode is set first so that later scaling in these steps uses it. The basket is
     * normalized before part rules and third-party discounts are handled, because both walk the
     * rebuilt basket list that includes batch splits.
     */
    public void preprocess(DiscountContext context) {
        applyRoundingType(context);
        applyTaxFeeRate(context);
        // 计算优惠券相关的促销规则
        attachCouponRules(context);
        // 对预付卡排序
        sortPrepaidCards(context);
        // 计算储值卡相关的促销规则
        attachShoppingCardRules(context);
        // 计算会员特权卡相关的促销规则
        attachCustomerPrivilegeRules(context);
        // 计算代金券相关的促销规则
        attachCashCouponRules(context);
        // 整理购物篮
        normalizeBasketItems(context);
        // 计算活动价相关的规则
        attachPartRules(context);
        // 分散三方优惠
        distributeThirdDiscounts(context);
    }

    /**
     * 检查是否设置的优惠券的促销券配置
     */
    public void attachCouponRules(DiscountContext context) {
        // A set drops repeated coupon rule uids before the query; an empty set means there are no
        // coupons, so no query is made.
        Set<Long> ruleUids = new HashSet<>();
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            ruleUids.add(coupon.getPromotionCouponUid());
        }
        if (ruleUids.size() <= 0) {
            return;
        }
        // 获取促销券设置数据
        List<SaleOrder> rules = DiscountCalculator.getInstance().queryRules(context, ruleUids);
        Map<Long, SaleOrder> ruleMap = new HashMap<>();
        for (SaleOrder tmpRule : rules) {
            ruleMap.put(tmpRule.getUid(), tmpRule);
        }
        // 设置到优惠券上
        for (Coupon coupon : context.getDiscountCredential().getCoupons()) {
            // Coupons whose rule was not returned are left as they are, with no promotion coupon
            // set.
            SaleOrder tmpRule = ruleMap.get(coupon.getPromotionCouponUid());
            if (tmpRule != null) {
                coupon.setPromotionCoupon(tmpRule);
            }
        }
    }

    /**
     * Stores the user's configured money rounding type in DecimalUtils.roundingMode before any
     * amount is scaled in the later preprocessing steps.
     */
    private void applyRoundingType(DiscountContext context) {
        // 设置金额舍入方式
        DecimalUtils.roundingMode.set(DiscountSwitch.getMoneyRoundingType(context.getUserId()));
    }

    /**
     * Orders prepaid cards by rule uid, breaking ties by each card's position in the list given to
     * the constructor. Example: A (rule 7), B (rule 3), C (rule 7) sort to B, A, C.
     */
    private class PrepaidCardComparator implements Comparator<PrepaidCard> {

        /**
         * Position of each card at construction time. compare looks every card up here, so a card
         * absent from this map would make the Integer unboxing in compare fail.
         */
        private Map<PrepaidCard, Integer> prepaidCardIndexMap = new HashMap<>();

        public PrepaidCardComparator(DiscountContext context, List<PrepaidCard> cards) {
            for (int i = 0; i < cards.size(); i++) {
                prepaidCardIndexMap.put(cards.get(i), i);
            }
        }

        @Override
        public int compare(PrepaidCard prepaidCard1, PrepaidCard prepaidCard2) {
            // Cards of one type stay together; within a type the cashier's order is kept.
            int byRule = Long.compare(prepaidCard1.getRuleUid(), prepaidCard2.getRuleUid());
            if (byRule != 0) {
                return byRule;
            }
            return Integer.compare(prepaidCardIndexMap.get(prepaidCard1), prepaidCardIndexMap.get(prepaidCard2));
        }
    }


    /**
     * Splits an item across its batch costs in list order. The first batch whose quantity covers
     * the item's current quantity has its number stamped on the item, and that ends the loop. Each
     * earlier batch yields a split-off of that batch's quantity, carrying the batch number.
     * Returns the split-offs, or an empty list when the item has no batch costs.
     */
    private List<BasketItem> splitByBatchCost(BasketItem item) {
        if (item.getProductBatchCosts().size() <= 0) {
            return new ArrayList<BasketItem>();
        }

        List<BasketItem> result = new ArrayList<>();
        for (ProductBatchCostVo batchCostVo : item.getProductBatchCosts()) {
            if (batchCostVo.getQuantity().compareTo(item.getQuantity()) >= 0) {
                // 批次数量，已大于商品数量，批次数量足够用
                item.setProductBatchNo(batchCostVo.getBatchNo());
                break;
            }
            BasketItem tmp = item.splitByQuantity(batchCostVo.getQuantity(), false);
            // The split-off gets an empty batch list, so it carries no batch costs of its own.
            tmp.setProductBatchCosts(new ArrayList<ProductBatchCostVo>());
            tmp.setProductBatchNo(batchCostVo.getBatchNo());
            result.add(tmp);
        }
        // Clearing the item's batch list means a second call on this item returns an empty list.
        item.setProductBatchCosts(new ArrayList<>());
        return result;
    }

    /**
     * 执行储值卡的计算
     *
     * @param context
     */
    private void attachShoppingCardRules(DiscountContext context) {
        // Uids are deduplicated; with no shopping cards, nothing is queried.
        Set<Long> ruleUids = new HashSet<>();
        for (ShoppingCard shoppingCard : context.getDiscountCredential().getShoppingCards()) {
            ruleUids.add(shoppingCard.getShoppingCardRuleUid());
        }
        if (ruleUids.size() <= 0) {
            return;
        }
        PromotionQuery query = new PromotionQuery();
        query.setUserId(context.getUserId());
        query.setShoppingCardRuleUids(ruleUids);
        // 获取储值卡设置数据
        Map<Long, PaymentRecord> ruleMap = new HashMap<>();
        List<PaymentRecord> cardList = PromotionService.getInstance().findShoppingCardRules(query);
        for (PaymentRecord tmp : cardList) {
            ruleMap.put(tmp.getUid(), tmp);
        }
        List<ShoppingCard> shoppingCards = context.getDiscountCredential().getShoppingCards();
        // Walks from the end so cards can be removed during the loop. A card whose rule was not
        // returned is dropped from the credential list, so later steps see only cards that have a
        // rule attached.
        for (int i = shoppingCards.size() - 1; i >= 0; i--) {
            ShoppingCard shoppingCard = shoppingCards.get(i);
            PaymentRecord shoppingCardRule = ruleMap.get(shoppingCard.getShoppingCardRuleUid());
            if (shoppingCardRule != null) {
                shoppingCard.setShoppingCardRule(shoppingCardRule);
                continue;
            }

            shoppingCards.remove(shoppingCard);
        }
    }

    /**
     * 检查配置到商品上的特权卡
     */
    private void attachCustomerPrivilegeRules(DiscountContext context) {
        // 计算会员特权卡相关的促销规则
        List<CustomerPrivilegeCard> cards = context.getDiscountCredential().getCustomerPrivilegeCards();
        if (cards.size() <= 0) {
            return;
        }
        Set<Long> ruleUids = new HashSet<>();
        for (int i = cards.size() - 1; i >= 0; i--) {
            CustomerPrivilegeCard customerPrivilegeCard = cards.get(i);
            List<CustomerPrivilegeCardItem> items = customerPrivilegeCard.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                CustomerPrivilegeCardItem privilegeCardItem = items.get(j);
                long targetRuleUid = privilegeCardItem.getTargetRuleUid();
                // Items with a target uid of 0 are skipped here and in the second pass, so they
                // stay on their card without a rule.
                if (targetRuleUid != 0) {
                    ruleUids.add(targetRuleUid);
                }
            }
        }
        if (ruleUids.isEmpty()) {
            return;
        }
        // 查询特权卡对应的促销规则
        PromotionQuery query = new PromotionQuery();
        query.setUserId(context.getUserId());
        query.setRuleUids(ruleUids);
        List<DiscountRule2> promotionRules = PromotionService.getInstance().findRules(query);
        Map<Long, DiscountRule2> ruleMap = new HashMap<>();
        for (DiscountRule2 tmpRule : promotionRules) {
            ruleMap.put(tmpRule.getRuleId(), tmpRule);
        }
        // In the second pass, each item with a target uid either gets its rule or, if the query
        // did not return that rule, is removed from its card. Walking indices backwards keeps
        // remove(j) from shifting items not yet visited. A card whose items are all removed stays
        // in the list with no items.
        for (int i = cards.size() - 1; i >= 0; i--) {
            CustomerPrivilegeCard customerPrivilegeCard = cards.get(i);
            List<CustomerPrivilegeCardItem> items = customerPrivilegeCard.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                CustomerPrivilegeCardItem privilegeCardItem = items.get(j);
                long targetRuleUid = privilegeCardItem.getTargetRuleUid();
                if (targetRuleUid != 0) {
                    DiscountRule2 promotionRule = ruleMap.get(targetRuleUid);
                    if (promotionRule == null) {
                        items.remove(j);
                    } else {
                        privilegeCardItem.setPromotionRule(promotionRule);
                    }

                }
            }
        }
    }

    /**
     * 对预付卡排序。
     *
     * @param context
     */
    private void sortPrepaidCards(DiscountContext context) {
        List<PrepaidCard> cards = context.getDiscountCredential().getPrepaidCards();
        if (cards.isEmpty()) {
            return;
        }
        // Sorts the credential's own list in place, so later steps see the cards grouped by rule
        // uid.
        Comparator<PrepaidCard> comparator = new PrepaidCardComparator(context, cards);
        // 按规则对所有卡进行排序
        Collections.sort(cards, comparator);
    }

    /**
     * 检测是否为套餐支持分部优惠
     *
     * @param context
     */
    private void attachPartRules(DiscountContext context) {
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        // 收集所有的促销规则编码
        List<Long> packageUids = new ArrayList<>();
        // Only NormalBasketItem carries add-on price items; other item types are skipped in both
        // passes.
        for (BasketItem tmp : basketItems) {
            if (!(tmp instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) tmp;
            for (AdditionalPriceItem apItem : normalBasketItem.getAdditionalPriceItems()) {
                long packageUid = apItem.getPackageUid();
                // Collects distinct positive package uids from add-ons that enjoy discounts;
                // List.contains keeps them in order of first appearance.
                if (packageUid > 0 && apItem.isEnjoyDiscount() && !packageUids.contains(packageUid)) {
                    packageUids.add(packageUid);
                }
            }
        }
        if (packageUids.size() <= 0) {
            return;
        }
        // 查询促销规则
        PromotionService promotionService = PromotionService.getInstance();
        List<SaleItemState> rules = promotionService.findPartRules(context.getUserId(), packageUids);
        if (rules.size() <= 0) {
            return;
        }
        // 挂载上下文
        Map<Long, SaleItemState> map = new HashMap<>();
        // If two returned rules share a package uid, the later one in the result wins.
        for (SaleItemState tmp : rules) {
            map.put(tmp.getPackageUid(), tmp);
        }
        for (BasketItem tmp : context.getBasket().getBasketItems()) {
            if (!(tmp instanceof NormalBasketItem)) {
                continue;
            }
            NormalBasketItem normalBasketItem = (NormalBasketItem) tmp;
            for (AdditionalPriceItem apItem : normalBasketItem.getAdditionalPriceItems()) {
                long packageUid = apItem.getPackageUid();
                // Uses the same filter as the first pass, so only add-ons whose package was
                // queried are looked up; add-ons with no returned rule keep none.
                if (packageUid > 0 && apItem.isEnjoyDiscount()) {
                    SaleItemState rule = map.get(packageUid);
                    if (rule != null) {
                        apItem.setPartRule(rule);
                    }
                }
            }
        }
    }


    /**
     * 整理购物篮
     * 细分商品
     *
     * @param context
     */
    private void normalizeBasketItems(DiscountContext context) {
        // Builds a new list that replaces the basket's list, so any reference to the old list
        // taken earlier no longer reflects the basket.
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem tmp : context.getBasket().getBasketItems()) {
            if (tmp instanceof NormalBasketItem) {
                NormalBasketItem normalBasketItem = (NormalBasketItem) tmp;
                for (AdditionalPriceItem apItem : normalBasketItem.getAdditionalPriceItems()) {
                    // An add-on with quantity 0 is taken as one per basket unit: its quantity
                    // becomes the item's quantity, its unit quantity becomes 1 and its basket
                    // price becomes its own price.
                    if (apItem.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        apItem.setQuantity(normalBasketItem.getQuantity());
                        apItem.setBasketQuantity(normalBasketItem.getQuantity());
                        apItem.setBasketUnitQty(BigDecimal.ONE);
                        apItem.setBasketPrice(apItem.getPrice());
                    } else {
                        // 加价项的份数
                        apItem.setBasketQuantity(normalBasketItem.getQuantity());
                        // Unit quantity is the add-on quantity per item unit, passed through
                        // scale4, and basket price is price times that, passed through scale6.
                        // Example: item quantity 2 and add-on quantity 3 at price 1.5 give unit
                        // quantity 1.5 and basket price 2.25. A zero item quantity makes this
                        // division throw ArithmeticException.
                        apItem.setBasketUnitQty(DecimalUtils.scale4(
                                apItem.getQuantity().divide(normalBasketItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
                        apItem.setBasketPrice(DecimalUtils.scale6(apItem.getPrice().multiply(apItem.getBasketUnitQty())));
                    }
                }
            }
            // Every item, normal or not, is reset with initDiscounted and kept; its batch
            // split-offs follow directly after it in the new list.
            tmp.initDiscounted();
            result.add(tmp);
            List<BasketItem> batchSplits = splitByBatchCost(tmp);
            if (batchSplits.size() > 0) {
                result.addAll(batchSplits);
            }
        }
        context.getBasket().setBasketItems(result);
    }

    /**
     * 计算代金券
     *
     * @param context
     */
    private void attachCashCouponRules(DiscountContext context) {
        // Rules are fetched for the user and discount day rather than by these uids, which only
        // decide whether a query is made. Each coupon then picks its rule by uid, and coupons
        // without a match get none.
        List<Long> ruleUids = new ArrayList<>();
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            ruleUids.add(cashCoupon.getCashCouponRuleUid());
        }
        if (ruleUids.size() <= 0) {
            return;
        }
        PromotionService promotionService = PromotionService.getInstance();
        Map<Long, SaleRecord> ruleMap = new HashMap<>();
        List<SaleRecord> rules = promotionService.findCashCouponRules(context.getUserId(), context.getDiscountDay(), null);
        for (SaleRecord tmp : rules) {
            ruleMap.put(tmp.getUid(), tmp);
        }
        for (CashCoupon cashCoupon : context.getDiscountCredential().getCashCoupons()) {
            SaleRecord promotionCashCoupon = ruleMap.get(cashCoupon.getCashCouponRuleUid());
            if (promotionCashCoupon != null) {
                cashCoupon.setCashCouponRule(promotionCashCoupon);
            }
        }
    }

    /**
     * 处理商品税费
     *
     * @param context
     */
    private void applyTaxFeeRate(DiscountContext context) {
        List<BasketItem> basketItems = context.getBasket().getBasketItems();
        if (basketItems.isEmpty()) {
            return;
        }
        // Only the first item's flag is read to mark the context as tax-inclusive; this method
        // never sets the flag back to false.
        if (basketItems.get(0).getSellPriceContainsTaxFee()) {
            context.setContainsTaxFee(true);
        }
        BigDecimal taxFeeRate = context.getTaxFeeRate();
        // A null or zero context rate leaves item rates untouched; compareTo is used, so 0.00 also
        // counts as zero.
        if (taxFeeRate == null || BigDecimal.ZERO.compareTo(taxFeeRate) == 0) {
            return;
        }
        for (BasketItem basketItem : basketItems) {
            // Items that already have their own rate keep it; the rest take the context rate and
            // the context's tax-inclusive flag.
            if (basketItem.getTaxFeeRate() == null) {
                basketItem.setTaxFeeRate(taxFeeRate);
                basketItem.setSellPriceContainsTaxFee(context.isContainsTaxFee());
            }
        }
    }

    /**
     * 分摊第三方优惠到购物篮每个商品
     */
    private void distributeThirdDiscounts(DiscountContext context) {
        List<ThirdDiscount> thirdDiscounts = context.getThirdDiscounts();
        if (thirdDiscounts.isEmpty()) {
            return;
        }
        // 先收集已分摊好的
        List<ThirdDiscount> collected = collectThirdDiscounts(context);

        // 按批次UID对购物篮商品分组
        Map<Long, List<BasketItem>> bundles = BasketDiscountHelper.groupByBatchUid(context.getBasket().getBasketItems());
        // 计算分摊
        for (ThirdDiscount thirdDiscount : thirdDiscounts) {
            // Skips third discounts already linked from a composite on some basket item, so
            // running preprocess again does not apply them twice.
            if (collected.contains(thirdDiscount)) {
                continue;
            }
            // 第三方优惠生成折扣模型，方便计算统计分摊
            DiscountCompositeGroup compositeGroup = buildThirdDiscountGroup(thirdDiscount);
            // 待分摊优惠
            BigDecimal discountAmount = thirdDiscount.getDiscountAmount();
            BigDecimal incomeAmount = thirdDiscount.getIncomeAmount();
            BigDecimal totalSellAmount = thirdDiscount.getTotalSellAmount();
            // 总销售指定递减到0
            BigDecimal sellTotal = totalSellAmount;
            BigDecimal discountRest = discountAmount;
            BigDecimal incomeRest = incomeAmount;
            // 按比例分摊到每个搭配商品
            for (ThirdDiscountItem item : thirdDiscount.items) {
                sellTotal = sellTotal.subtract(item.getSellAmount());
                BigDecimal itemDiscount = pickDiscountAmount(item, totalSellAmount, sellTotal, discountAmount, discountRest);
                // 金额递减
                discountRest = discountRest.subtract(itemDiscount);
                BigDecimal itemIncome = pickIncomeAmount(item, totalSellAmount, sellTotal, incomeAmount, incomeRest);
                // 金额递减
                incomeRest = incomeRest.subtract(itemIncome);
                // 执行分摊到商品
                distributeThirdDiscountItem(context, compositeGroup, bundles, item, itemDiscount, itemIncome);
            }
        }
    }

    /**
     * 设置三方优惠的分摊明细
     */
    private void distributeThirdDiscountItem(DiscountContext context, DiscountCompositeGroup compositeGroup,
                                             Map<Long, List<BasketItem>> bundles, ThirdDiscountItem item, BigDecimal discount,
                                             BigDecimal income) {
        List<BasketItem> eligibles;
        // A product line goes straight to the basket items with its batch uid; if there are none,
        // its share is not placed on any item.
        if (item instanceof ThirdDiscountProductItem) {

            ThirdDiscountProductItem tmp = (ThirdDiscountProductItem) item;
            eligibles = bundles.get(tmp.getBatchUid());
            if (eligibles == null) {
                return;
            }
            // 把行项分摊到商品里
            distributeToBasketItems(context, compositeGroup, eligibles, tmp, discount, income);
        } else if (item instanceof ThirdDiscountComboItem) {

            // A combo line splits its share over its products by sell amount, using the same
            // countdown as distributeThirdDiscounts, so the last product takes the remainder. A
            // product's own discount or income amount overrides its proportional share.
            ThirdDiscountComboItem combo = (ThirdDiscountComboItem) item;
            // 待分摊的金额
            BigDecimal sellAmount = combo.getTotalSellAmount();
            // 获取套餐内的商品，将金额分摊到每个商品上
            // 总销售指定递减到0
            BigDecimal sellAmountRest = sellAmount;
            // 分摊优惠金额
            BigDecimal discountAmount = discount;
            // 分摊收入结算金额
            BigDecimal incomeAmount = income;
            BigDecimal itemDiscount;
            BigDecimal itemIncome;
            // 遍历每个商品，按比例分摊
            for (ThirdDiscountProductItem product : combo.getProducts()) {
                sellAmountRest = sellAmountRest.subtract(product.getSellAmount());
                // 设置优惠的金额
                itemDiscount = pickDiscountAmount(product, sellAmount, sellAmountRest, discount, discountAmount);
                discountAmount = discountAmount.subtract(itemDiscount);
                // 设置独立结算的金额
                itemIncome = pickIncomeAmount(product, sellAmount, sellAmountRest, income, incomeAmount);
                incomeAmount = incomeAmount.subtract(itemIncome);
                // 分摊到商品
                eligibles = bundles.get(product.getBatchUid());
                // A product with no matching basket items is skipped, but its share has already
                // been subtracted from the rest, so later products do not receive it.
                if (eligibles == null) {
                    continue;
                }
                // 把行项分摊到商品里
                distributeToBasketItems(context, compositeGroup, eligibles, product, itemDiscount, itemIncome);
            }
        }
    }


    /**
     * Records one THIRD_DISCOUNT composite on a basket item for the given money. The rate is the
     * percentage of the item's total money left after the discount, passed through scale8: a total
     * of 50 with a discount of 10 gives (50 - 10) / 50 × 100 = 80. A zero total gives 100.
     */
    private void addThirdDiscountComposite(DiscountCompositeGroup discountCompositeGroup, BasketItem eligibles,
                                           BigDecimal discountMoney, BigDecimal incomeMoney) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        SubjectType subjectType = SubjectType.Goods;
        BigDecimal totalMoney = eligibles.getTotalMoney(discountModel, null, subjectType);
        BigDecimal originalPrice = eligibles.getTotalPrice(discountModel, null, subjectType);
        // 生成一个具体的折扣
        DiscountComposite discountComposite = new DiscountComposite(discountCompositeGroup, eligibles);
        // 第三方按金额进行优惠
        discountComposite.setCalculateType(CalculateType.Money);
        discountComposite.setDiscountType(DiscountType.THIRD_DISCOUNT);
        discountComposite.setSubjectType(subjectType);
        // The item's quantity is also the divisor for the per-unit discount price set next; a zero
        // quantity makes that division throw ArithmeticException.
        discountComposite.setQuantity(eligibles.getQuantity());
        // 优惠后单价
        discountComposite.setDiscountPrice(DecimalUtils.scale6(
                discountMoney.divide(discountComposite.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
        // 折扣率
        BigDecimal discountRate;
        if (totalMoney.compareTo(BigDecimal.ZERO) == 0) {
            discountRate = DecimalUtils.hundred;
        } else {
            discountRate = totalMoney
                    .subtract(discountMoney)
                    .divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)
                    .multiply(DecimalUtils.hundred);
            discountRate = DecimalUtils.scale8(discountRate);
        }
        discountComposite.setDiscount(discountRate);
        // 优惠金额
        discountComposite.setDiscountMoney(discountMoney);
        // 原价
        discountComposite.setCredentialPrice(originalPrice);
        discountComposite.setCredentialMoney(totalMoney);
        // 独立结算金额
        discountComposite.setBusiDiscountMoney(incomeMoney);
        eligibles.addDiscountComposite(discountComposite);
    }

    /**
     * 设置三方优惠折扣明细
     *
     * @param context
     * @param group
     * @param eligibles
     * @param thirdDiscountItem
     * @param discountAmount    购物篮商品分摊的优惠金额
     * @param incomeAmount      购物篮商品分摊的独立结算金额
     */
    private void distributeToBasketItems(DiscountContext context, DiscountCompositeGroup group,
                                         List<BasketItem> eligibles, ThirdDiscountItem thirdDiscountItem, BigDecimal discountAmount,
                                         BigDecimal incomeAmount) {
        // Consumes basket items for one third-discount line, starting from the end of eligibles,
        // until the line's quantity is covered. An item smaller than what is left is used whole
        // and gets a quantity-proportional share of the full amounts. An item equal to what is
        // left takes the remaining rest. A larger item is split, and the split-off gets the rest.
        // Example: line quantity 5, discount 10, eligibles [X 2, Y 4]: Y gets roundMoney(8),
        // leaving 1, and a split of 1 from X gets the remaining 2.
        List<BasketItem> consumedItems = new ArrayList<>();
        BigDecimal sellQuantity = thirdDiscountItem.getQuantity();
        BigDecimal discountRest;
        BigDecimal incomeRest;
        int i;
        BasketItem tmp;
        BigDecimal quantityRest;
        for (i = eligibles.size() - 1, discountRest = discountAmount, incomeRest = incomeAmount,
             quantityRest = sellQuantity; i >= 0; i--) {
            tmp = eligibles.get(i);
            // 待分摊商品
            BigDecimal itemQuantity = tmp.getQuantity();
            // 1. 如果商品份数小于待分摊的,整个篮子商品就是被分摊的商品
            if (itemQuantity.compareTo(quantityRest) < 0) {
                eligibles.remove(i);
                consumedItems.add(tmp);
                // 待分摊数量递减
                quantityRest = quantityRest.subtract(itemQuantity);
                // 待分摊的金额递减
                BigDecimal itemDiscount = DecimalUtils.roundMoney(
                        discountAmount.multiply(itemQuantity).divide(sellQuantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                // 分摊金额递减
                discountRest = discountRest.subtract(itemDiscount);
                // 独立结算
                BigDecimal itemIncome = DecimalUtils.roundMoney(
                        incomeAmount.multiply(itemQuantity).divide(sellQuantity, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
                // 分摊金额递减
                incomeRest = incomeRest.subtract(itemIncome);
                // 添加折扣记录到商品身上
                addThirdDiscountComposite(group, tmp, itemDiscount, itemIncome);
                continue;
            }
            // 2. 如果商品份数等于待分摊的,整个篮子商品就是被分摊的商品
            if (itemQuantity.compareTo(quantityRest) == 0) {
                eligibles.remove(i);
                consumedItems.add(tmp);
                // 添加折扣记录到商品身上
                addThirdDiscountComposite(group, tmp, discountRest, incomeRest);
                break;
            }
            // 3. 如果商品份数大于待分摊的,则需要将商品拆分
            BasketItem splitItem = tmp.splitByQuantity(quantityRest, false);
            List<BasketItem> basketItems = context.getBasket().getBasketItems();
            // The split-off is inserted into the context basket at the original's index, ahead of
            // it; the original stays in eligibles.
            basketItems.add(basketItems.indexOf(tmp), splitItem);
            consumedItems.add(splitItem);
            // 添加折扣记录到商品身上
            addThirdDiscountComposite(group, splitItem, discountRest, incomeRest);
            break;
        }
        // 将已分摊的放回去
        for (BasketItem consumed : consumedItems) {
            // Consumed items go back to the front of eligibles. Since the walk starts from the
            // end, the next line with the same batch uid reaches unconsumed items first.
            eligibles.add(0, consumed);
        }
    }

    /**
     * Returns the line's own discount amount when set. Otherwise, while sellTotal (the sell amount
     * left after this line) is still positive, it returns a share of discountAmount by sell
     * amount, passed through roundMoney. Failing both, it returns the remaining discountRest
     * unchanged.
     */
    private BigDecimal pickDiscountAmount(ThirdDiscountItem item, BigDecimal totalSellAmount, BigDecimal sellTotal,
                                          BigDecimal discountAmount, BigDecimal discountRest) {

        if (item.getDiscountAmount() != null) {
            // 特殊指定的金额
            discountRest = item.getDiscountAmount();
        } else if (sellTotal.compareTo(BigDecimal.ZERO) > 0) {
            // 按销售额比例分摊
            discountRest = DecimalUtils.roundMoney(
                    discountAmount.multiply(item.getSellAmount()).divide(totalSellAmount, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
        }
        return discountRest;
    }

    /**
     * Makes the same three-way choice as pickDiscountAmount, applied to income amounts.
     */
    private BigDecimal pickIncomeAmount(ThirdDiscountItem item, BigDecimal totalSellAmount, BigDecimal sellTotal,
                                        BigDecimal incomeAmount, BigDecimal incomeRest) {
        if (item.getIncomeAmount() != null) {
            // 特殊指定的结算金额
            incomeRest = item.getIncomeAmount();
        } else if (sellTotal.compareTo(BigDecimal.ZERO) > 0) {
            // 按销售额比例分摊
            incomeRest = DecimalUtils.roundMoney(incomeAmount.multiply(item.getSellAmount()).divide(totalSellAmount,
                    DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
        }
        return incomeRest;
    }

    /**
     * Distinct third discounts referenced by any composite on the current basket items, compared
     * with equals; an item with no composites adds nothing.
     */
    private List<ThirdDiscount> collectThirdDiscounts(DiscountContext context) {
        List<ThirdDiscount> thirdDiscounts = new ArrayList<>();
        List<DiscountComposite> discountComposites;
        ThirdDiscount thirdDiscount;
        for (BasketItem basketItem : context.getBasket().getBasketItems()) {
            discountComposites = basketItem.getDiscountComposites();
            for (DiscountComposite discountComposite : discountComposites) {
                thirdDiscount = discountComposite.getThirdDiscount();
                if (thirdDiscount != null && !thirdDiscounts.contains(thirdDiscount)) {
                    thirdDiscounts.add(thirdDiscount);
                }
            }
        }
        return thirdDiscounts;
    }

    /**
     * Adds the rule configuration of every composite's model on the result's basket items to the
     * discount plan, one call per composite.
     */
    private void collectPromotionRules(DiscountContext context, DiscountResult outcome) {
        DiscountModel discountModel;
        for (BasketItem tmp : outcome.getBasketItems()) {
            for (DiscountComposite discountComposite : tmp.getDiscountComposites()) {
                discountModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
                // 记录使用过的规则
                outcome.getDiscountPlan().addUsedRuleConfiguration(discountModel.getPromotionRuleConfiguration());
            }
        }
    }

    /**
     * 根据第三方折扣配置构造折扣案
     *
     * @param thirdDiscount
     */
    private DiscountCompositeGroup buildThirdDiscountGroup(ThirdDiscount thirdDiscount) {
        // 根据规则创建一个折扣方案
        DiscountModel discountModel = new DiscountModel(DiscountModelType.THIRD_DISCOUNT);
        // 指定给第三方
        discountModel.setThirdDiscount(thirdDiscount);
        // The model's rule is filled from the third discount's uid, user, type and name instead of
        // from a stored promotion rule.
        DiscountRule2 promotionDiscountRule = discountModel.getPromotionRuleConfiguration().getRule();
        // 促销配置的UID
        promotionDiscountRule.setRuleId(thirdDiscount.getDiscountRuleUid());
        promotionDiscountRule.setUserId(thirdDiscount.getPromotionRuleUserId());
        promotionDiscountRule.setRuleType(thirdDiscount.getDiscountType());
        promotionDiscountRule.setRuleName(thirdDiscount.getDiscountName());
        // 构造折扣组，用于计算多次优惠
        DiscountCompositeGroup discountCompositeGroup = new DiscountCompositeGroup(discountModel);
        // The use count is the discount's times, raised to at least 1: 0 or a negative value gives
        // 1, and 3 gives 3.
        int discountTimes = thirdDiscount.getDiscountTimes();
        // 使用次数
        discountCompositeGroup.setUseCount(discountTimes < 1 ? 1 : discountTimes);
        return discountCompositeGroup;
    }

}
