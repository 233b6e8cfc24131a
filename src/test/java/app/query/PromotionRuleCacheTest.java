/*
 * Tests PromotionRuleCache over an in-memory SQLite database laid out with the promotionrule,
 * promotioncoupon and promotiongift tables. Setup fills four gift rules, one current, one from
 * 2020 and one for each of coupons 7 and 8, then hands the database to AppDatabase so the cache
 * reads from it. Each test builds a PromotionQuery for user 1 dated now and compares the rule ids
 * returned, in order.
 */
package app.query;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.checkout.model.PriceRule;
import app.db.AppDatabase;

/**
 * The rule cache over the database readers: rules outside their dates and rules of categories the
 * query does not ask for are left out, and the cache is cleared only after a forced refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionRuleCacheTest {
    /**
     * Created with a null path, so it lives only in memory, and setUp builds a fresh one for each
     * test.
     */
    private android.database.sqlite.SQLiteDatabase db;
    private PromotionRuleCache cache;

    @Before
    public void setUp() {
        db = android.database.sqlite.SQLiteDatabase.create(null);
        db.execSQL("create table promotionrule (uid integer, enable integer, type text, useType integer, "
                + "promotionCouponUid integer, shoppingCardRuleUid integer, name text, startDatetime text, endDatetime text, "
                + "discountHighPriceProductFirst integer, maxDiscountableQuantity integer, cronExpression text, cronTimeRanges text, "
                + "excludeDatetime text, enjoyCustomerDiscount integer, forCustomer integer, paymethods text, modes text, "
                + "userId integer, customerLimitTimes integer, usageLimitType integer, usageLimitTimes integer, "
                + "newCustomerLimitable integer, ruleScope integer)");
        db.execSQL("create table promotioncoupon (uid integer, enable integer)");
        db.execSQL("create table promotiongift (promotionRuleUid integer, giftProductsAndCount text, basketProductsAndCount text, "
                + "basketProductOptionQuantity text, giftProductOptionQuantity text, basketSelectionAndCount text, "
                + "giftSelectionAndCount text, limitTimes integer, promotionType integer)");
        // Both coupons are enabled, so only the coupons a query holds decide which coupon rules
        // join.
        db.execSQL("insert into promotioncoupon values (7, 1), (8, 1)");
        addGift(1, 0, 0, "2024-01-01 00:00:00", "2099-12-31 23:59:59");
        // Rule 2 ended in 2020, so it is out of date for any query dated now.
        addGift(2, 0, 0, "2020-01-01 00:00:00", "2020-12-31 23:59:59");
        addGift(3, 0, 7, "2024-01-01 00:00:00", "2099-12-31 23:59:59");
        addGift(4, 0, 8, "2024-01-01 00:00:00", "2099-12-31 23:59:59");
        // The Android database is wrapped as a WCDB database, the type AppDatabase.init takes.
        AppDatabase.init(new com.tencent.wcdb.database.SQLiteDatabase(db));
        cache = new PromotionRuleCache();
    }

    /**
     * Inserts an enabled gift rule for user 1 and its gift detail, with values bound as arguments;
     * the tests vary only uid, coupon and dates.
     */
    private void addGift(long uid, int useType, long couponUid, String start, String end) {
        db.execSQL("insert into promotionrule (uid, enable, type, useType, promotionCouponUid, name, startDatetime, endDatetime, userId) "
                + "values (?, 1, 'PromotionGift', ?, ?, ?, ?, ?, 1)", new Object[]{uid, useType, couponUid, "gift " + uid, start, end});
        db.execSQL("insert into promotiongift (promotionRuleUid, basketProductsAndCount, giftProductsAndCount, promotionType) "
                + "values (?, '11:1', '12:1', 0)", new Object[]{uid});
    }

    /**
     * The flag goes to setEnabledOnly: true in the calls that expect the rules without coupons,
     * false in the one that expects only coupon rules.
     */
    private static PromotionQuery query(boolean plainRules, long... couponUids) {
        PromotionQuery query = new PromotionQuery();
        query.setUserId(1);
        query.setDiscountDate(new Date());
        query.setEnabledOnly(plainRules);
        for (long uid : couponUids) {
            query.getCouponIds().add(uid);
        }
        return query;
    }

    /**
     * Keeps the order the cache returns, so the list comparisons check order as well.
     */
    private static List<Long> ruleIds(List<PriceRule> rules) {
        List<Long> ids = new ArrayList<>();
        for (PriceRule rule : rules) {
            ids.add(rule.getRule().getRuleId());
        }
        return ids;
    }

    @Test
    public void leavesOutRulesOutOfDateAndOutOfScope() {
        // Plain rules only: the expired rule 2 and the coupon rules 3 and 4 stay out.
        assertEquals(List.of(1L), ruleIds(cache.getPromotionGifts(query(true))));
        // Holding coupon 7 adds its rule to the cached list; coupon 8's rule stays out.
        assertEquals(List.of(1L, 3L), ruleIds(cache.getPromotionGifts(query(true, 7L))));
        // Coupon rules only: the cached plain rule is filtered out.
        assertEquals(List.of(3L), ruleIds(cache.getPromotionGifts(query(false, 7L))));
    }

    @Test
    public void cacheIsClearedOnlyAfterAForcedRefresh() {
        // The first refresh and query load rule 1.
        cache.refresh(false);
        assertEquals(List.of(1L), ruleIds(cache.getPromotionGifts(query(true))));
        // Rule 5 is added to the database behind the cache's back.
        addGift(5, 0, 0, "2024-01-01 00:00:00", "2099-12-31 23:59:59");

        // A plain refresh keeps the cached list, so rule 5 stays unseen.
        cache.refresh(false);
        assertEquals(List.of(1L), ruleIds(cache.getPromotionGifts(query(true))));

        // The forced refresh clears the cache, and the next query reads rule 5 as well.
        cache.refresh(true);
        cache.refresh(false);
        assertEquals(List.of(1L, 5L), ruleIds(cache.getPromotionGifts(query(true))));
    }
}
