/*
 * Gives the promotion engine one fixed entry point to rule data: an eager singleton holding a
 * single provider, set by register. Every lookup forwards its arguments to one provider getter and
 * returns that getter's result. register must run before any lookup, because until then provider
 * is null and a forwarding call throws NullPointerException. Only findRuleItems adds work of its
 * own, filtering the provider's exchange products, and two queries answer with a new empty list
 * without asking the provider.
 */
package service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.checkout.model.CartItem;
import app.checkout.model.CartItem2;
import app.checkout.model.CouponInfo;
import app.checkout.model.CouponRule;
import app.checkout.model.DiscountRule;
import app.checkout.model.DiscountRule2;
import app.checkout.model.ItemTotal;
import app.checkout.model.MemberOrderSummary;
import app.checkout.model.OrderPriceInfo;
import app.checkout.model.OrderSelection;
import app.checkout.model.OrderSummary;
import app.checkout.model.PaymentRecord;
import app.checkout.model.PeriodSummary;
import app.checkout.model.PriceRule;
import app.checkout.model.ProductItem;
import app.checkout.model.ProductScope;
import app.checkout.model.PromotionCoupon;
import app.checkout.model.PromotionFlags;
import app.checkout.model.PromotionScope;
import app.checkout.model.RedemptionRule;
import app.checkout.model.RuleSummary;
import app.checkout.model.SaleItemState;
import app.checkout.model.SaleLine;
import app.checkout.model.SaleOrder;
import app.checkout.model.SaleRecord;
import app.checkout.model.TicketWindow;
import app.checkout.model.TieredRule;
import app.checkout.model.TradeTotals;
import app.query.PromotionQuery;
import app.query.PromotionRule;

/**
 * The promotion engine's way to its rule data: a singleton that hands each call on to the
 * registered provider (RamStatic.initPromotionHooks registers the cached database provider).
 * Callers name the same lookups differently; each name hands on to one provider getter.
 */
public class PromotionService {
    /**
     * Created when the class loads, so getInstance and getService always return this same object.
     */
    private static final PromotionService instance = new PromotionService();
    /**
     * Shared by every caller through the singleton; a later register replaces it for all of them
     * at once, and it is neither volatile nor guarded by a lock.
     */
    private PromotionRule provider;

    public static PromotionService getInstance() {
        return instance;
    }

    public static PromotionService getService() {
        return instance;
    }

    public List<CouponRule> queryPointExchangeAmounts(Integer userId) {
        return provider.getCustomerPointExchangeAmount(userId);
    }

    /**
     * Static so it can run during start-up before anyone holds the instance; the argument is
     * stored as is, null included.
     */
    public static void register(PromotionRule provider) {
        instance.provider = provider;
    }

    /**
     * Called when a calculation starts; the cache clears itself after its time window.
     */
    public void setCacheEnabled(boolean force) {
        // The argument reaches refresh unchanged, so true and false mean whatever the provider's
        // refresh makes of them.
        provider.refresh(force);
    }

    /**
     * writeLog and logEvent are the same call: both report a finished calculation to onCalculated
     * with the user, the customer uid and the data.
     */
    public void writeLog(Integer userId, long customerUid, Object data) {
        provider.onCalculated(userId, customerUid, data);
    }

    public void logEvent(Integer userId, long customerUid, Object data) {
        provider.onCalculated(userId, customerUid, data);
    }

    /**
     * The key is an int and the value a String as the provider keeps it; no parsing or default is
     * added here.
     */
    public String getConfigValue(Integer userId, int configKey) {
        return provider.getUserConfigValue(userId, configKey);
    }

    // Promotion coupons and rules.
    public List<SaleOrder> queryOrders(PromotionQuery query) {
        // Takes a whole PromotionQuery, whereas the next two lookups take user, date and coupon
        // uid separately.
        return provider.getPromotionCoupons(query);
    }

    public List<SaleOrder> getSaleOrders(Integer userId, Date date, Long couponUid) {
        return provider.getPromotionPunchCoupons(userId, date, couponUid);
    }

    public List<PromotionCoupon> queryPromotionCoupons(Integer userId, Date date, Long couponUid) {
        return provider.getPromotionSuperRules(userId, date, couponUid);
    }

    public List<DiscountRule2> findRules(PromotionQuery query) {
        return provider.getPromotionRules(query);
    }

    public List<PaymentRecord> findShoppingCardRules(PromotionQuery query) {
        return provider.getShoppingCardRules(query);
    }

    /**
     * findCashCouponRules and queryCashCouponRecords both reach getCashCouponRules with the same
     * three arguments.
     */
    public List<SaleRecord> findCashCouponRules(Integer userId, Date date, Long skip) {
        return provider.getCashCouponRules(userId, date, skip);
    }

    public List<SaleRecord> queryCashCouponRecords(Integer userId, Date date, Long skip) {
        return provider.getCashCouponRules(userId, date, skip);
    }

    public List<CouponInfo> queryCouponInfos(Integer userId) {
        return provider.getPromotionSortRules(userId);
    }

    // The rule lists of each promotion type.
    public List<TieredRule> getPromotionGradientDiscounts(PromotionQuery query) {
        // Each getter in this group passes its PromotionQuery straight through, one provider
        // method per promotion type.
        return provider.getPromotionGradientDiscounts(query);
    }

    public List<PriceRule> getPromotionGifts(PromotionQuery query) {
        return provider.getPromotionGifts(query);
    }

    public List<RuleSummary> getPromotionProductDiscounts(PromotionQuery query) {
        return provider.getPromotionProductDiscounts(query);
    }

    public List<CartItem2> getPromotionCashBacks(PromotionQuery query) {
        return provider.getPromotionCashBacks(query);
    }

    public List<ProductItem> getPromotionComboGroups(PromotionQuery query) {
        return provider.getPromotionComboGroups(query);
    }

    public List<OrderSummary> getPromotionProductRedemptionGroups(PromotionQuery query) {
        return provider.getPromotionProductRedemptionGroups(query);
    }

    public List<RedemptionRule> getPromotionProductRedemptions(PromotionQuery query) {
        return provider.getPromotionProductRedemptions(query);
    }

    public List<MemberOrderSummary> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) {
        return provider.getPromotionSecondProductHalfPriceGroups(query);
    }

    // Product selection rules.
    public ProductScope getProductScope(Long ruleUid, Integer userId) {
        // This and the five lookups after it all reach getPromotionProductSelectionRule with
        // ruleUid and userId in that order, so they return the same scope.
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public ProductScope loadProductScope(Long ruleUid, Integer userId) {
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public ProductScope queryProductScope(Long ruleUid, Integer userId) {
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public ProductScope queryLot(Long ruleUid, Integer userId) {
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public ProductScope findById(Long ruleUid, Integer userId) {
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public ProductScope getRedemptionRuleData(Long ruleUid, Integer userId) {
        return provider.getPromotionProductSelectionRule(ruleUid, userId);
    }

    public OrderSelection getOrderSelection(Integer userId, long selectionRuleUid) {
        // Here the argument order flips: userId comes before the selection rule uid, both here and
        // at the provider.
        return provider.getProductSelectRule(userId, selectionRuleUid);
    }

    public List<PromotionScope> findScopes(Date date, Integer userId) {
        // Scene marketing rules take the date first and the user second.
        return provider.getSceneMarketingRules(date, userId);
    }

    public List<SaleItemState> findPartRules(Integer userId, List<Long> productUids) {
        return provider.getProductAttrPackPartRules(userId, productUids);
    }

    public Map<Long, List<Long>> getEnterpriseCategoryUids(Integer userId, Collection<Long> ruleUids) {
        // Maps each rule uid to its enterprise category uids; the next lookup does the same for
        // customer categories but asks for a List instead of any Collection.
        return provider.getPromotionRuleEnterpriseCategories(userId, ruleUids);
    }

    public Map<Long, List<Long>> getCustomerCategoryUids(Integer userId, List<Long> ruleUids) {
        return provider.getPromotionRuleCustomerCategories(userId, ruleUids);
    }

    // Customer points, point exchange and membership.
    public SaleLine getPointRule(Integer userId) {
        // getPointRule and findRule are the same lookup of the user's customer point rule.
        return provider.getCustomerPointRule(userId);
    }

    public SaleLine findRule(Integer userId) {
        return provider.getCustomerPointRule(userId);
    }

    public List<DiscountRule> getDiscountRules(Integer userId) {
        return provider.getCategoryPointRules(userId);
    }

    public OrderPriceInfo getOrderPriceInfo(Integer userId, Long categoryUid) {
        return provider.getCustomerCategoryPointRule(userId, categoryUid);
    }

    public List<TicketWindow> getTicketWindows(Integer userId) {
        return provider.getCustomerCategoryFestivalPointRules(userId);
    }

    public PromotionFlags getPromotionFlags(Integer userId) {
        // The promotion flags come from the provider's customer management settings for the user.
        return provider.getCustomerManagement(userId);
    }

    /**
     * Asks the provider for every exchange product of the point rule, then keeps those whose
     * quantity is in productUids, in the provider's order. For products with quantity 5 and 9 and
     * productUids [9], only the second is returned; an empty productUids gives an empty list.
     */
    public List<ItemTotal> findRuleItems(long pointRuleUid, List<Long> productUids, Integer userId) {
        // An exchange product's uid is held in its quantity.
        List<ItemTotal> items = new ArrayList<>();
        for (ItemTotal item : provider.getCustomerPointExchangeProducts(pointRuleUid, userId)) {
            if (productUids.contains(item.getQuantity())) {
                items.add(item);
            }
        }
        // A new list each call, so changes by the caller never reach the provider's list.
        return items;
    }

    public List<TradeTotals> queryTradeTotals(Integer userId, int giftType, List<Long> giftUids) {
        return provider.getCustomerPointExchangeRules(userId, giftType, giftUids);
    }

    /**
     * The local database keeps no point exchange periods, so there are none.
     */
    public List<PeriodSummary> queryPeriodSummaries(Integer userId) {
        // A new mutable list on every call, so a caller that adds to it affects no one else; the
        // user is not used.
        return new ArrayList<>();
    }

    public List<CartItem> queryCustomerPassProducts(Long customerUid, Integer userId) {
        // The caller passes the customer first but the provider takes the user first, so the
        // arguments are reordered here.
        return provider.getCustomerPassProducts(userId, customerUid);
    }

    /**
     * The local database keeps no promotion rules of this form, so there are none.
     */
    public List<app.checkout.model.PromotionRule> queryPromotionRules(Integer userId, Date date) {
        // Like queryPeriodSummaries, both arguments are ignored and the provider is never asked.
        return new ArrayList<>();
    }
}
