/*
 * Prices a basket through CheckoutCalculator type 2 with promotion rules read from the app
 * database, and checks totals, rounding, discount lines and shopping card costs against worked
 * sums. setUpSession, run before each test, prepares storage, signs in account shop as user 1,
 * starts the service manager, resets the cart and rounding, clears the rule tables and inserts
 * rule 900. Each test builds a fresh basket, may add rows or change static settings, and calls
 * price, which puts member 5's 90 % onto the SellingData before calculating.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.AppDatabase;
import app.operatelog.AppSettings;
import app.promotion.ShoppingCardHelper;
import cn.valririo.www.app.ManagerApp;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import discount.DiscountAnalyzer;
import discount.DiscountResult;
import prefs.PrefStore;

/**
 * A basket of two products priced through CheckoutCalculator with the promotion rules read
 * from the database: product 101 (2 x 10.00) has an 80 % product discount, product 102 (1 x 5.50)
 * gets the member's 90 %; then the rounding of the total, a coupon's rule and a shopping card.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCalculatorTest {

    static void setUpSession() {
        // The start prepares storage; sign-in then stores the account and the shop.
        ManagerApp.getServiceManager().prepare();
        ValririoAccount account = new ValririoAccount();
        account.setAccount("shop");
        account.setPassword("secret");
        account.setUserId(1);
        AppSettings.saveAccount(account);
        SdkUser user = new SdkUser();
        user.setId(1);
        // User id 1 matches the userId of every rule row inserted below and in the tests.
        AppSettings.setSdkUser(user);
        // What cashier login runs: settings and in-memory data, the database rule provider and
        // the pay methods.
        ManagerApp.getServiceManager().start();
        RamStatic.sessionState = new ShoppingCart();
        // Rounding is static, so each test starts from none; the rounding tests change it for
        // themselves.
        RamStatic.roundingType = RoundingType.NONE;
        // The rule tables are emptied so that only the rows inserted here and in the test are
        // read.
        AppDatabase.getDatabase().execSQL("delete from promotionrule");
        AppDatabase.getDatabase().execSQL("delete from promotionproductdiscount");
        AppDatabase.getDatabase().execSQL("delete from promotioncoupon");
        AppDatabase.getDatabase().execSQL("delete from shoppingcardrule");
        // Rule 900 is an enabled product discount valid from 2020 to 2099, useType 0 with no
        // coupon and enjoyCustomerDiscount 0; the expected 16.00 for 2 × 10.00 shows the member's
        // 90 % is not applied on top of it.
        AppDatabase.getDatabase().execSQL("insert into promotionrule (uid, userId, name, type, enable, startDatetime, endDatetime, useType, enjoyCustomerDiscount) "
                + "values (900, 1, 'Product 101 at 80 %', 'PromotionProductDiscount', 1, '2020-01-01 00:00:00', '2099-12-31 23:59:59', 0, 0)");
        // The detail gives product 101 a discount of 80 with discountType 1: 20.00 becomes 16.00.
        AppDatabase.getDatabase().execSQL("insert into promotionproductdiscount (uid, userId, promotionRuleUid, productUid, discount, discountType) "
                + "values (901, 1, 900, 101, 80, 1)");
    }

    static List<Product> basket() {
        List<Product> products = new ArrayList<>();
        // 2 × 10.00 of product 101 and 1 × 5.50 of product 102: 25.50 at list price.
        products.add(new Product(product(101, "10.00"), new BigDecimal("2")));
        products.add(new Product(product(102, "5.50"), BigDecimal.ONE));
        return products;
    }

    static SdkCustomer member() {
        SdkCustomer customer = new SdkCustomer(5L);
        // A discount of 90 means 90 % of the price: 5.50 becomes 4.95.
        customer.setDiscount(new BigDecimal("90"));
        customer.setPoint(BigDecimal.ZERO);
        return customer;
    }

    static DiscountResult price(SellingData sellingData, List<Product> products) {
        return price(sellingData, products, null);
    }

    /**
     * Puts member 5's discount on the SellingData first, then calculates with its entireDiscount;
     * coupons may be null, as the two-argument form passes.
     */
    static DiscountResult price(SellingData sellingData, List<Product> products, List<CustomerPromotionCoupon> coupons) {
        SdkCustomer customer = member();
        ShoppingCart.applyCustomerDiscount(sellingData, customer);
        return CheckoutCalculator.getInstanceByType(2).calculate(sellingData, products, customer, true, coupons, sellingData.entireDiscount, false);
    }

    private static SdkProduct product(long uid, String price) {
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setName("product " + uid);
        sdkProduct.setBarcode("B" + uid);
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setBuyPrice(new BigDecimal("1.00"));
        // Category 3 is what the shopping card's basis names; isCustomerDiscount 1 lets the member
        // discount apply unless a test sets it to 0.
        sdkProduct.setSdkCategory(new SdkCategory(3));
        sdkProduct.setIsCustomerDiscount(1);
        return sdkProduct;
    }

    /**
     * First analysis of the given rule uid, or null when that rule gave no line.
     */
    private static DiscountAnalysis line(List<DiscountAnalysis> analyses, long ruleUid) {
        for (DiscountAnalysis analysis : analyses) {
            if (analysis.getRuleUid() == ruleUid) {
                return analysis;
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        setUpSession();
    }

    @Test
    public void pricesPromotionAndMemberDiscount() {
        SellingData sellingData = new SellingData();
        DiscountResult result = price(sellingData, basket());

        // 20.00 at 80 % is 16.00, 5.50 at 90 % is 4.95.
        assertEquals(0, new BigDecimal("20.95").compareTo(result.getSubtotal(null, null, null)));
        // The filtered subtotal is the list total, 20.00 + 5.50 = 25.50.
        assertEquals(0, new BigDecimal("25.50").compareTo(result.getFilteredSubtotal(null, null, null)));
        assertEquals(0, new BigDecimal("20.95").compareTo(result.getFinalAmount()));

        List<DiscountAnalysis> analyses = new DiscountAnalyzer(result.getDiscountContext(), result).getAnalyses();
        DiscountAnalysis promotion = line(analyses, 900L);
        assertNotNull(promotion);
        // Rule 900 takes 20.00 − 16.00 = 4.00.
        assertEquals(0, new BigDecimal("4.00").compareTo(promotion.getDiscountAmount()));
        // Summing every line: 4.00 + (5.50 − 4.95) = 4.55.
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountAnalysis analysis : analyses) {
            total = total.add(analysis.getDiscountAmount());
        }
        // The promotion line and the member line together make the whole discount.
        assertEquals(0, new BigDecimal("4.55").compareTo(total));
    }

    @Test
    public void roundsTheTotal() {
        // Wiping the fen drops 0.05 from 20.95.
        RamStatic.roundingType = RoundingType.WIPE_ZERO_FEN;
        DiscountResult result = price(new SellingData(), basket());

        // 20.95 loses its 0.05 fen to rounding and ends at 20.90.
        assertEquals(0, new BigDecimal("0.05").compareTo(result.getRoundingAmount()));
        assertEquals(0, new BigDecimal("20.90").compareTo(result.getFinalAmount()));
    }

    @Test
    public void couponBringsInItsRule() {
        // Rule 910 takes 50 % off product 102, but only for a holder of coupon 50.
        AppDatabase.getDatabase().execSQL("insert into promotioncoupon (uid, userId, name, enable) values (50, 1, 'Half off 102', 1)");
        // Rule 910 has useType 1 and points at coupon 50, so it joins only when that coupon is
        // passed in.
        AppDatabase.getDatabase().execSQL("insert into promotionrule (uid, userId, name, type, enable, startDatetime, endDatetime, useType, promotionCouponUid, enjoyCustomerDiscount) "
                + "values (910, 1, 'Coupon: 102 at 50 %', 'PromotionProductDiscount', 1, '2020-01-01 00:00:00', '2099-12-31 23:59:59', 1, 50, 0)");
        AppDatabase.getDatabase().execSQL("insert into promotionproductdiscount (uid, userId, promotionRuleUid, productUid, discount, discountType) "
                + "values (911, 1, 910, 102, 50, 1)");

        // Without the coupon the sale is priced as before.
        assertEquals(0, new BigDecimal("20.95").compareTo(price(new SellingData(), basket()).getFinalAmount()));

        // The coupon as the customer holds it; promotionCouponUid 50 ties it to rule 910.
        SdkPromotionCoupon promotionCoupon = new SdkPromotionCoupon();
        promotionCoupon.setUid(50);
        promotionCoupon.setName("Half off 102");
        CustomerPromotionCoupon coupon = new CustomerPromotionCoupon();
        coupon.setPromotionCouponUid(50);
        coupon.setCode("C50");
        coupon.setPromotionCoupon(promotionCoupon);
        List<CustomerPromotionCoupon> coupons = new ArrayList<>();
        coupons.add(coupon);

        // With it, 5.50 at 50 % is 2.75 (no member discount on top): 16.00 + 2.75.
        DiscountResult result = price(new SellingData(), basket(), coupons);
        assertEquals(0, new BigDecimal("18.75").compareTo(result.getFinalAmount()));
        // Rule 910 shows up as its own discount line.
        assertNotNull(line(new DiscountAnalyzer(result.getDiscountContext(), result).getAnalyses(), 910L));
    }

    @Test
    public void shoppingCardPaysUpToItsBalance() {
        // Card rule 80 exists and is enabled for user 1, so card 70 can use it.
        AppDatabase.getDatabase().execSQL("insert into shoppingcardrule (uid, userId, name, enable) values (80, 1, 'Gift card', 1)");
        ShoppingCard card = new ShoppingCard();
        card.setUid(70);
        card.setShoppingCardRuleUid(80);
        // Balance and use amount are both 10.00, less than the 20.95 due, so the balance is the
        // cap.
        card.setBalance(new BigDecimal("10.00"));
        card.setUseAmount(new BigDecimal("10.00"));
        // The card pays for products of category 3.
        ShoppingCardBasis basis = new ShoppingCardBasis();
        basis.setCategoryUid(3);
        card.setShoppingCardBasiss(new ArrayList<>(List.of(basis)));
        SellingData sellingData = new SellingData();
        sellingData.shoppingCard = card;

        DiscountResult result = price(sellingData, basket());

        // The card pays, it gives no discount: 10.00 of 20.95 is charged to it.
        assertEquals(0, new BigDecimal("20.95").compareTo(result.getFinalAmount()));
        ShoppingCardResult cards = ShoppingCardHelper.getShoppingCardResult(result);
        // A single card cost, for card 70.
        assertEquals(1, cards.getShoppingCardCosts().size());
        assertEquals(0, new BigDecimal("10.00").compareTo(cards.getShoppingCardCostAmount()));
    }

    @Test
    public void memberPriceSettingPricesFromTheMemberPriceTable() {
        // Product 102 takes no member discount; the synced table gives member 5 a price of 4.00.
        AppDatabase.getDatabase().execSQL("delete from productcustomerprice");
        // Member 5's price for product 102 is 4.00.
        AppDatabase.getDatabase().execSQL("insert into productcustomerprice (uid, userId, productUid, customerCategoryUid, customerUid, price) values (60, 1, 102, 0, 5, 4.00)");
        // false first, then true; loadAll reloads the settings so each pass reads the flag just
        // put.
        for (boolean enabled : new boolean[]{false, true}) {
            PrefStore.put("memberPriceEnabled", enabled);
            ConfigLoader.loadAll();
            // A fresh basket each pass, since the next line changes its second product.
            List<Product> products = basket();
            products.get(1).getSdkProduct().setIsCustomerDiscount(0);
            BigDecimal total = price(new SellingData(), products).getFinalAmount();
            // Off: 16.00 + 5.50 = 21.50; on: 16.00 + 4.00 = 20.00.
            assertEquals(0, new BigDecimal(enabled ? "20.00" : "21.50").compareTo(total));
        }
    }

    @Test
    public void wipingTheYuanOrTheTensKeepsNoMoreThanTheBalance() {
        // One product of 29.95, then of 199.95, without member discount.
        SdkProduct sdkProduct = product(103, "29.95");
        sdkProduct.setIsCustomerDiscount(0);
        List<Product> products = new ArrayList<>();
        products.add(new Product(sdkProduct, BigDecimal.ONE));

        // Wiping the yuan keeps whole tens: 20.00 of 29.95.
        RamStatic.roundingType = RoundingType.WIPE_ZERO_YUAN;
        // 29.95 − 20.00 = 9.95 is wiped.
        DiscountResult result = price(new SellingData(), products);
        assertEquals(0, new BigDecimal("9.95").compareTo(result.getRoundingAmount()));
        assertEquals(0, new BigDecimal("20.00").compareTo(result.getFinalAmount()));

        // Wiping the tens keeps whole hundreds: 100.00 of 199.95.
        sdkProduct = product(103, "199.95");
        sdkProduct.setIsCustomerDiscount(0);
        products.set(0, new Product(sdkProduct, BigDecimal.ONE));
        // 199.95 − 100.00 = 99.95 is wiped.
        RamStatic.roundingType = RoundingType.WIPE_ZERO_TENYUAN;
        result = price(new SellingData(), products);
        assertEquals(0, new BigDecimal("99.95").compareTo(result.getRoundingAmount()));
        assertEquals(0, new BigDecimal("100.00").compareTo(result.getFinalAmount()));
    }

    @Test
    public void gradientRuleWithItsLevelsIsReadFromTheDatabase() {
        // Rule 920 alone: spending 20 on products 101 and 102 gives 90 %.
        AppDatabase.getDatabase().execSQL("delete from promotionrule");
        AppDatabase.getDatabase().execSQL("delete from promotiongradientdiscount");
        AppDatabase.getDatabase().execSQL("delete from promotiongradientdiscountitem");
        AppDatabase.getDatabase().execSQL("delete from promotionproductselectionrule");
        AppDatabase.getDatabase().execSQL("delete from promotionproductselectionruleitem");
        AppDatabase.getDatabase().execSQL("insert into promotionrule (uid, userId, name, type, enable, startDatetime, endDatetime, useType, enjoyCustomerDiscount) "
                + "values (920, 1, 'Spend 20 for 90 %', 'PromotionGradientDiscount', 1, '2020-01-01 00:00:00', '2099-12-31 23:59:59', 0, 0)");
        // The gradient discount 921 ties rule 920 to selection rule 930; both selection columns
        // name 930.
        AppDatabase.getDatabase().execSQL("insert into promotiongradientdiscount (uid, userId, promotionRuleUid, discountType, preferentialType, promotionProductSelectionRuleUid, limitSameProduct, openCountScope, countScopeSelectionRuleUid) "
                + "values (921, 1, 920, 1, 0, 930, 0, 0, 930)");
        // A single level: requireQuantity 20 with a discount of 90.
        AppDatabase.getDatabase().execSQL("insert into promotiongradientdiscountitem (uid, userId, promotionGradientDiscountUid, requireQuantity, overRequireQuantity, discount) "
                + "values (922, 1, 921, 20, 0, 90)");
        AppDatabase.getDatabase().execSQL("insert into promotionproductselectionrule (uid, userId, isIncludeAll) values (930, 1, 0)");
        // Selection 930 includes products 101 and 102 by uid, not all products.
        AppDatabase.getDatabase().execSQL("insert into promotionproductselectionruleitem (uid, userId, productSelectionRuleUid, entityType, entityKey, includeType) "
                + "values (931, 1, 930, 'product', '101', 1), (932, 1, 930, 'product', '102', 1)");
        List<Product> products = basket();
        // With the member discount off, only the gradient rule can change the prices.
        for (Product product : products) {
            product.getSdkProduct().setIsCustomerDiscount(0);
        }

        DiscountResult result = price(new SellingData(), products);

        // 25.50 reaches the level: 90 % gives 22.95.
        assertEquals(0, new BigDecimal("22.95").compareTo(result.getFinalAmount()));
        // Rule 920 gives its own discount line.
        assertNotNull(line(new DiscountAnalyzer(result.getDiscountContext(), result).getAnalyses(), 920L));
    }
}
