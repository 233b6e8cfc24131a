/*
 * Prices baskets built here through DiscountCalculator, with every rule supplied by a proxy
 * PromotionRule registered with PromotionService. The proxy answers each getter from the rules map
 * a test fills. The product-selection getter always gives one scope with children included. Any
 * other List or Map getter gives an empty collection, so rule kinds a test does not set up are
 * absent. Each test puts rules under one or two getter names, builds the basket with line and
 * basket, and checks the payable total or final amount. Some tests also check that a discount
 * model type appears among the composite groups.
 */
package app.checkout.discount2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import app.checkout.model.CartItem2;
import app.checkout.model.CartSummary;
import app.checkout.model.CouponRule;
import app.checkout.model.DiscountRule2;
import app.checkout.model.ItemTotal;
import app.checkout.model.LineAmounts;
import app.checkout.model.MemberOrderSummary;
import app.checkout.model.MoneyTotals;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PriceRule;
import app.checkout.model.ProductItem;
import app.checkout.model.ProductScope;
import app.checkout.model.RedemptionRule;
import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.checkout.model.TieredRule;
import app.checkout.model.ValueHolder;
import app.query.PromotionRule;
import cn.garravan.valririo.checkout.vo.AdditionalRatePriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import discount.DiscountCalculator;
import discount.DiscountResult;
import service.PromotionService;

/**
 * The promotion and strategy rules, each priced by the engine (DiscountCalculator) on a basket made
 * here, with the rule data coming from the registered rule provider.
 */
public class PromotionRulesTest {
    /**
     * One day in milliseconds, computed in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /** Provider getter name to the rules it hands out. */
    private final Map<String, List<?>> rules = new HashMap<>();

    @Before
    public void setUp() {
        // Enabled, with children, rule id 1; the proxy hands it out for every selection query.
        ProductScope everything = new ProductScope();
        everything.setRuleId(1);
        everything.setEnabled(true);
        everything.setWithChildren(true);
        // Registered again before each test, so the proxy reads this instance's rules map.
        PromotionService.register((PromotionRule) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{PromotionRule.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    // The map is checked first, so a test can override any getter, even the
                    // selection rule.
                    if (rules.containsKey(name)) {
                        return rules.get(name);
                    }
                    if (name.equals("getPromotionProductSelectionRule")) {
                        return everything;
                    }
                    // Empty collections rather than null, so the engine sees that a kind has no
                    // rules.
                    Class<?> type = method.getReturnType();
                    if (type == List.class) {
                        return new ArrayList<>();
                    }
                    if (type == Map.class) {
                        return new HashMap<>();
                    }
                    return null;
                }));
    }

    private static BasketItem line(long productUid, String price, int quantity) {
        NormalBasketItem item = new NormalBasketItem();
        item.setProductUid(productUid);
        // The batch uid is derived from the product, e.g. 101 gives 1010, so each product has its
        // own batch.
        item.setBatchUid(productUid * 10);
        item.setCategoryUid(1);
        item.setSellPrice(new BigDecimal(price));
        item.setQuantity(new BigDecimal(quantity));
        // No tax, and the price counts as tax-included, so the totals are plain price times
        // quantity.
        item.setTaxFeeRate(BigDecimal.ZERO);
        item.setSellPriceContainsTaxFee(true);
        return item;
    }

    private static DiscountContext basket(BasketItem... items) {
        DiscountContext context = new DiscountContext();
        context.setUserId(1);
        context.setRootUserId(1);
        // A mutable copy of the items, not the varargs array itself.
        context.getBasket().setBasketItems(new ArrayList<>(Arrays.asList(items)));
        return context;
    }

    /** A rule of the given type, valid from yesterday to tomorrow unless moved. */
    private static <T extends OrderSnapshot> T rule(T snapshot, long ruleId, String type, long startOffset) {
        // The window is one day either side of now plus startOffset: offset 0 spans yesterday to
        // tomorrow, while 3 DAY spans two to four days ahead, so the rule is not yet valid.
        DiscountRule2 rule = snapshot.getRule();
        rule.setRuleId(ruleId);
        rule.setRuleType(type);
        // Names look like "PromotionGift 14".
        rule.setRuleName(type + " " + ruleId);
        rule.setStartDatetime(new Date(System.currentTimeMillis() + startOffset - DAY));
        rule.setEndDatetime(new Date(System.currentTimeMillis() + startOffset + DAY));
        return snapshot;
    }

    private static BigDecimal payable(DiscountResult result) {
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : result.getBasketItems()) {
            // The three null arguments are passed as they stand for every line.
            total = total.add(item.getTotalMoney(null, null, null));
        }
        // setScale(2) without a rounding mode throws ArithmeticException if the sum has more than
        // two nonzero decimals. Matching scales let assertEquals compare it with "20.00", since
        // BigDecimal.equals also compares scale.
        return total.setScale(2);
    }

    private static boolean used(DiscountResult result, DiscountModelType type) {
        // True if any composite group in the result was made by a model of the given type.
        for (DiscountCompositeGroup group : result.getDiscountCompositeGroups()) {
            if (group.getDiscountModel().getDiscountModelType() == type) {
                return true;
            }
        }
        return false;
    }

    private static RuleSummary productDiscount(long productUid, String percent, long startOffset) {
        // Rule id 11 with one entry for the product, discount type 1.
        RuleSummary summary = rule(new RuleSummary(), 11, "PromotionProductDiscount", startOffset);
        RuleEntry entry = new RuleEntry();
        entry.setProductUid(productUid);
        entry.setDiscountType(1);
        entry.setDiscount(new BigDecimal(percent));
        summary.addEntry(entry);
        return summary;
    }

    @Test
    public void ruleOutsideItsTimeWindowDoesNotApply() {
        // The window starts two days ahead, so the 2 x 10.00 line stays at 20.00.
        rules.put("getPromotionProductDiscounts", List.of(productDiscount(101, "80", 3 * DAY)));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "10.00", 2)));
        assertEquals(new BigDecimal("20.00"), payable(result));
    }

    @Test
    public void manualWholeOrderDiscount() {
        DiscountContext context = basket(line(101, "10.00", 2), line(102, "5.00", 2));
        context.setEntireDiscount(new BigDecimal("90"));
        DiscountResult result = DiscountCalculator.getInstance().calculate(context);
        // 30.00 at 90 % is 27.00, shared over both lines.
        assertEquals(new BigDecimal("27.00"), payable(result));
        assertTrue(used(result, DiscountModelType.ENTIRE_DISCOUNT));
    }

    /** Spend 50 for 90 %, spend 100 for 80 %, measured on the money of the lines in scope. */
    private static TieredRule spendMoreSaveMore() {
        // The level thresholds are compared with the money of the lines in scope, even though the
        // setter is named for quantity.
        TieredRule gradient = rule(new TieredRule(), 12, "PromotionGradientDiscount", 0);
        gradient.setDiscountType(1);
        gradient.setPreferentialType(0);
        gradient.getItems().add(level("50", "90"));
        gradient.getItems().add(level("100", "80"));
        return gradient;
    }

    private static LineAmounts level(String threshold, String percent) {
        LineAmounts level = new LineAmounts();
        level.setRequireQuantity(new BigDecimal(threshold));
        level.setDiscount(new BigDecimal(percent));
        return level;
    }

    @Test
    public void gradientGivesTheHighestLevelReachedAndNoneBelowTheLowest() {
        // Only the gradient getter is filled, so no other promotion competes.
        rules.put("getPromotionGradientDiscounts", List.of(spendMoreSaveMore()));
        // 60.00 reaches the 50 level only: 90 % gives 54.00.
        assertEquals(new BigDecimal("54.00"), payable(DiscountCalculator.getInstance().calculate(basket(line(101, "30.00", 2)))));
        // 120.00 reaches the 100 level: 80 % gives 96.00.
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "30.00", 2), line(102, "20.00", 3)));
        assertEquals(new BigDecimal("96.00"), payable(result));
        assertTrue(used(result, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        // 40.00 is below the lowest level: no discount.
        result = DiscountCalculator.getInstance().calculate(basket(line(101, "20.00", 2)));
        assertEquals(new BigDecimal("40.00"), payable(result));
        assertFalse(used(result, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
    }

    @Test
    public void secondItemOfAProductAtHalfPrice() {
        // Percent 50 for the second item; the test shows three units of one product make only one
        // pair.
        MemberOrderSummary halfPrice = rule(new MemberOrderSummary(), 13, "PromotionSecondProductHalfPrice", 0);
        ValueHolder product = new ValueHolder();
        product.setProductUid(101);
        halfPrice.getEntries().add(product);
        halfPrice.setSecondProductDiscount(new BigDecimal("50"));
        halfPrice.setLimitSameProduct(1);
        rules.put("getPromotionSecondProductHalfPriceGroups", List.of(halfPrice));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "10.00", 3), line(102, "8.00", 1)));
        // Three of product 101 make one pair: 10.00 + 5.00, the third stays 10.00; 102 is not in the rule.
        assertEquals(new BigDecimal("33.00"), payable(result));
        assertTrue(used(result, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
    }

    @Test
    public void giftComesFreeWithTheRequiredProducts() {
        PriceRule gift = rule(new PriceRule(), 14, "PromotionGift", 0);
        // Product uid, then the count needed, separated by a colon.
        gift.setBasketProductsAndCount("101:2");
        gift.setGiftProductsAndCount("102:1");
        rules.put("getPromotionGifts", List.of(gift));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "10.00", 2), line(102, "5.00", 1)));
        // Buying two of 101 makes one 102 free.
        assertEquals(new BigDecimal("20.00"), payable(result));
        assertTrue(used(result, DiscountModelType.PROMOTION_GIFT));
    }

    @Test
    public void cashBackTakesItsAmountOffOnceTheSpendIsReached() {
        CartItem2 cashBack = rule(new CartItem2(), 15, "PromotionCashBack", 0);
        // The amount needed, then the amount taken off.
        cashBack.setRequireAmount(new BigDecimal("100"));
        cashBack.setBackAmount(new BigDecimal("20"));
        rules.put("getPromotionCashBacks", List.of(cashBack));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "30.00", 2), line(102, "20.00", 3)));
        // 120.00 spent reaches 100, so 20.00 comes off.
        assertEquals(new BigDecimal("100.00"), payable(result));
        assertTrue(used(result, DiscountModelType.PROMOTION_CASH_BACK));
    }

    private static CartSummary comboPart(long productUid) {
        // One unit of one product per option, taken once.
        MoneyTotals line = new MoneyTotals();
        line.setProductUid(productUid);
        line.setProductQuantity(BigDecimal.ONE);
        CartSummary part = new CartSummary();
        part.setOptionQuantity(BigDecimal.ONE);
        part.getCombos().add(line);
        return part;
    }

    @Test
    public void comboSellsItsProductsTogetherAtTheComboPrice() {
        ProductItem combo = rule(new ProductItem(), 16, "PromotionCombo", 0);
        combo.setPromotionComboGroupUid(1);
        combo.setComboName("lunch set");
        combo.setComboPrice(new BigDecimal("12.00"));
        // Two options, one per product; a mutable list as the setter takes it.
        combo.setPackages(new ArrayList<>(List.of(comboPart(101), comboPart(102))));
        rules.put("getPromotionComboGroups", List.of(combo));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "10.00", 1), line(102, "5.00", 1), line(103, "4.00", 1)));
        // 101 and 102 (15.00) go together for 12.00; 103 is not in the combo.
        assertEquals(new BigDecimal("16.00"), payable(result));
        assertTrue(used(result, DiscountModelType.PROMOTION_COMBO));
    }

    @Test
    public void memberDiscountAndMemberPrice() {
        BasketItem discounted = line(101, "10.00", 2);
        // The member discount is a percent on the line; the member price replaces the 5.00 sell
        // price.
        discounted.setCustomerDiscount(new BigDecimal("90"));
        BasketItem memberPriced = line(102, "5.00", 1);
        memberPriced.setCustomerPrice(new BigDecimal("4.00"));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(discounted, memberPriced));
        // 2 x 10.00 at 90 % is 18.00, plus 4.00.
        assertEquals(new BigDecimal("22.00"), payable(result));
        // Only the discount's model type is checked here, not the member price's.
        assertTrue(used(result, DiscountModelType.CUSTOMER_DISCOUNT));
    }

    @Test
    public void pointsPayPartOfTheOrderInWholeSteps() {
        CouponRule exchange = new CouponRule();
        // 100 points buy 1.00, and points may pay at most 50 % of the order.
        exchange.setPointExchangeAmount(new BigDecimal("100"));
        exchange.setAmountToExchange(new BigDecimal("1"));
        exchange.setMaxPercentage(new BigDecimal("50"));
        rules.put("getCustomerPointExchangeAmount", List.of(exchange));
        DiscountContext context = basket(line(101, "2.50", 2));
        // Both flags are set before the points can pay.
        context.setApplyCustomerPoint(true);
        context.setApplyPointExchangeMoney(true);
        context.getCustomer().setPoint(new BigDecimal("350"));
        DiscountResult result = DiscountCalculator.getInstance().calculate(context);
        // 350 points make 3 steps of 1.00, but at most 50 % of 5.00: 2 steps, 2.00 off.
        assertEquals(new BigDecimal("3.00"), payable(result));
        assertTrue(used(result, DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY));
    }

    @Test
    public void overThresholdLevelPricesOnlyTheUnitsAboveTheThreshold() {
        // Spend 50 for 80 %; what lies above the 50 takes the over-threshold level's 90 %.
        TieredRule gradient = rule(new TieredRule(), 17, "PromotionGradientDiscount", 0);
        gradient.setDiscountType(1);
        gradient.setPreferentialType(0);
        // Threshold 0, with the over-threshold flag, and listed before the 50 level.
        LineAmounts over = level("0", "90");
        over.setOverRequireQuantity(true);
        gradient.getItems().add(over);
        gradient.getItems().add(level("50", "80"));
        rules.put("getPromotionGradientDiscounts", List.of(gradient));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "30.00", 3)));
        // Two units (60.00) cover the 50 at 80 %: 48.00; the third unit at 90 %: 27.00.
        assertEquals(new BigDecimal("75.00"), payable(result));
    }

    @Test
    public void redemptionGivesEachProductItsOwnShare() {
        RedemptionRule redemption = rule(new RedemptionRule(), 18, "PromotionProductRedemption", 0);
        // Pipe-separated product:count pairs; a required total of zero means no minimum spend.
        redemption.setRedemptionProductsAndCount("101:1|102:1");
        redemption.setRedemptionPrice(new BigDecimal("9.00"));
        redemption.setRequireTotalAmount(BigDecimal.ZERO);
        rules.put("getPromotionProductRedemptions", List.of(redemption));
        DiscountResult result = DiscountCalculator.getInstance().calculate(basket(line(101, "10.00", 1), line(102, "5.00", 1)));
        // 10.00 + 5.00 for 9.00: 6.00 off, shared 4.00 and 2.00 by the products' money.
        assertEquals(new BigDecimal("9.00"), payable(result));
        // Each product ends at its price less its share: 10.00 - 4.00 and 5.00 - 2.00.
        assertEquals(new BigDecimal("6.00"), money(result, 101));
        assertEquals(new BigDecimal("3.00"), money(result, 102));
    }

    @Test
    public void everySurchargeRateIsCharged() {
        DiscountContext context = basket(line(101, "10.00", 2));
        // Rates are added on top of the goods total.
        context.setProductExcludeSurcharge(true);
        context.setAdditionalRatePriceItems(new ArrayList<>(List.of(rate("service", "10"), rate("tax", "5"))));
        DiscountResult result = DiscountCalculator.getInstance().calculate(context);
        // 10 % and 5 % of 20.00: 2.00 + 1.00 on top.
        assertEquals(0, new BigDecimal("23.00").compareTo(result.getFinalAmount()));
    }

    private static AdditionalRatePriceItem rate(String name, String percent) {
        AdditionalRatePriceItem rate = new AdditionalRatePriceItem();
        rate.setName(name);
        rate.setRate(new BigDecimal(percent));
        return rate;
    }

    private static BigDecimal money(DiscountResult result, long productUid) {
        // Sums every result line with that product uid, so the check holds even if the result
        // holds the product on more than one line.
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem item : result.getBasketItems()) {
            if (item.getProductUid() == productUid) {
                total = total.add(item.getTotalMoney(null, null, null));
            }
        }
        return total.setScale(2);
    }

    @Test
    public void pointExchangeRuleItemsAreOnlyThoseOfTheRequestedProducts() {
        // The two items differ only in the value passed to setQuantity, 101 and 102.
        ItemTotal mine = new ItemTotal();
        mine.setQuantity(101);
        ItemTotal other = new ItemTotal();
        other.setQuantity(102);
        rules.put("getCustomerPointExchangeProducts", List.of(mine, other));
        // Asked with rule id 1 and product 101, only the first item comes back.
        assertEquals(List.of(mine), PromotionService.getInstance().findRuleItems(1, List.of(101L), 1));
    }
}
