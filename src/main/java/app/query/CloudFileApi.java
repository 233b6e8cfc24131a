/*
 * Answers every promotion, points, pass and settings lookup of the rule provider interface by a
 * direct read through one of the app.dao readers, with nothing cached or merged in between. The
 * readers are built once with the provider and kept in final fields, so each instance has its own
 * set. Getters that take a PromotionQuery pass it on whole and leave the choice of rows by
 * category flags and uid sets to the reader. The other getters pass on only the ids their reader
 * takes, and several shop, user or page values are dropped on the way.
 */
package app.query;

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
import app.checkout.model.PaymentRecord2;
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
import app.dao.CashCouponRuleDao;
import app.dao.CategoryFestivalPointRuleDao;
import app.dao.CategoryPointRuleDao;
import app.dao.CouponDao;
import app.dao.CustomerCategoryQuery;
import app.dao.CustomerManagementDao;
import app.dao.CustomerPassLoader;
import app.dao.CustomerPointExchangeRuleDao;
import app.dao.CustomerPointRuleDao;
import app.dao.GiftDao;
import app.dao.GradientDiscountDao;
import app.dao.PassFilter;
import app.dao.ProductBatchPriceLoader;
import app.dao.ProductDiscountDao;
import app.dao.ProductRedemptionQuery;
import app.dao.ProductSelectionLoader;
import app.dao.PromotionCashBackLoader;
import app.dao.PromotionComboLoader;
import app.dao.PromotionPackageLoader;
import app.dao.PromotionRuleLoader;
import app.dao.PromotionSuperRuleDao;
import app.dao.RedemptionGroupQuery;
import app.dao.SceneMarketingRuleDao;
import app.dao.SecondHalfPriceQuery;
import app.dao.SelectionRuleQuery;
import app.dao.ShoppingCardRuleDao;
import app.dao.SortRuleQuery;
import app.dao.UserConfigDao;

/**
 * The promotion rule provider that reads the local database: each getter hands on to its
 * app.dao reader. PromotionRuleCache caches over it.
 */
public class CloudFileApi implements PromotionRule {
    /**
     * One reader per kind of rule, built at construction and never replaced. customerPointRuleDao
     * serves four getters (category point rules, the customer point rule, exchange amounts and
     * exchange products), while the single category point rule and the festival rules have readers
     * of their own.
     */
    private final UserConfigDao userConfigDao = new UserConfigDao();
    private final CouponDao couponDao = new CouponDao();
    private final PromotionSuperRuleDao superRuleDao = new PromotionSuperRuleDao();
    private final PromotionRuleLoader ruleLoader = new PromotionRuleLoader();
    private final ShoppingCardRuleDao shoppingCardRuleDao = new ShoppingCardRuleDao();
    private final CashCouponRuleDao cashCouponRuleDao = new CashCouponRuleDao();
    private final GradientDiscountDao gradientDiscountDao = new GradientDiscountDao();
    private final GiftDao giftDao = new GiftDao();
    private final ProductDiscountDao productDiscountDao = new ProductDiscountDao();
    private final PromotionCashBackLoader cashBackLoader = new PromotionCashBackLoader();
    private final PromotionComboLoader comboLoader = new PromotionComboLoader();
    private final RedemptionGroupQuery redemptionGroupQuery = new RedemptionGroupQuery();
    private final ProductRedemptionQuery productRedemptionQuery = new ProductRedemptionQuery();
    private final SecondHalfPriceQuery secondHalfPriceQuery = new SecondHalfPriceQuery();
    private final SortRuleQuery sortRuleQuery = new SortRuleQuery();
    private final SelectionRuleQuery selectionRuleQuery = new SelectionRuleQuery();
    private final ProductSelectionLoader productSelectionLoader = new ProductSelectionLoader();
    private final SceneMarketingRuleDao sceneMarketingRuleDao = new SceneMarketingRuleDao();
    private final PromotionPackageLoader packageLoader = new PromotionPackageLoader();
    private final ProductBatchPriceLoader batchPriceLoader = new ProductBatchPriceLoader();
    private final CustomerCategoryQuery customerCategoryQuery = new CustomerCategoryQuery();
    private final CustomerPointRuleDao customerPointRuleDao = new CustomerPointRuleDao();
    private final CategoryPointRuleDao categoryPointRuleDao = new CategoryPointRuleDao();
    private final CategoryFestivalPointRuleDao festivalPointRuleDao = new CategoryFestivalPointRuleDao();
    private final CustomerPointExchangeRuleDao exchangeRuleDao = new CustomerPointExchangeRuleDao();
    private final CustomerManagementDao customerManagementDao = new CustomerManagementDao();
    private final CustomerPassLoader customerPassLoader = new CustomerPassLoader();

    @Override
    public String getUserConfigValue(Integer shopId, Integer configTypeNumber) {
        // The reader is given only the config type number, so the shop id plays no part in the
        // lookup here.
        return userConfigDao.findConfigValue(configTypeNumber);
    }

    @Override
    public List<SaleOrder> getPromotionCoupons(PromotionQuery query) {
        // The whole query goes to the coupon reader, whose instance is shared with
        // getPromotionPunchCoupons below.
        return couponDao.findCoupons(query);
    }

    @Override
    public List<SaleOrder> getPromotionPunchCoupons(Integer page, Date date, Long couponUid) {
        // Page, date and coupon uid go through unchanged to the printable coupon lookup.
        return couponDao.findPrintableCoupons(page, date, couponUid);
    }

    @Override
    public List<PromotionCoupon> getPromotionSuperRules(Integer userId, Date date, Long promotionCouponUid) {
        return superRuleDao.findPromotionRules(userId, date, promotionCouponUid);
    }

    @Override
    public List<DiscountRule2> getPromotionRules(PromotionQuery query) {
        // The query's flags and uid sets are handed on as they are; which categories come back is
        // up to the loader.
        return ruleLoader.loadRules(query);
    }

    @Override
    public List<PaymentRecord> getShoppingCardRules(PromotionQuery query) {
        return shoppingCardRuleDao.findShoppingCardRules(query);
    }

    @Override
    public List<SaleRecord> getCashCouponRules(Integer page, Date date, Long skip) {
        return cashCouponRuleDao.findCashCouponRules(page, date, skip);
    }

    @Override
    public List<TieredRule> getPromotionGradientDiscounts(PromotionQuery query) {
        return gradientDiscountDao.findGradientRules(query);
    }

    @Override
    public List<PriceRule> getPromotionGifts(PromotionQuery query) {
        return giftDao.findGifts(query);
    }

    @Override
    public List<RuleSummary> getPromotionProductDiscounts(PromotionQuery query) {
        return productDiscountDao.findProductDiscounts(query);
    }

    @Override
    public List<CartItem2> getPromotionCashBacks(PromotionQuery query) {
        return cashBackLoader.loadCashBacks(query);
    }

    @Override
    public List<ProductItem> getPromotionComboGroups(PromotionQuery query) {
        return comboLoader.loadComboGroups(query);
    }

    @Override
    public List<OrderSummary> getPromotionProductRedemptionGroups(PromotionQuery query) {
        return redemptionGroupQuery.findRedemptionGroups(query);
    }

    @Override
    public List<RedemptionRule> getPromotionProductRedemptions(PromotionQuery query) {
        return productRedemptionQuery.findProductRedemptions(query);
    }

    @Override
    public List<MemberOrderSummary> getPromotionSecondProductHalfPriceGroups(PromotionQuery query) {
        return secondHalfPriceQuery.findSecondHalfPriceGroups(query);
    }

    @Override
    public List<CouponInfo> getPromotionSortRules(Integer page) {
        // The page number is dropped: the sort rules are read by a call with no arguments, so
        // every page value gets the same reader call.
        return sortRuleQuery.findSortRules();
    }

    @Override
    public ProductScope getPromotionProductSelectionRule(Long ruleId, Integer userId) {
        // Only the rule id reaches the reader; userId is dropped.
        return selectionRuleQuery.findSelectionRule(ruleId);
    }

    @Override
    public OrderSelection getProductSelectRule(Integer shopId, long selectionRuleUid) {
        // shopId is dropped; the selection is read by its uid alone.
        return productSelectionLoader.loadSelection(selectionRuleUid);
    }

    @Override
    public List<PromotionScope> getSceneMarketingRules(Date date, Integer shopId) {
        // Scene rules are read by date only; shopId does not reach the reader.
        return sceneMarketingRuleDao.findSceneRules(date);
    }

    @Override
    public List<SaleItemState> getProductAttrPackPartRules(Integer shopId, List<Long> productIds) {
        // Only the shop id reaches the package loader; the product ids are not passed on, so
        // nothing here narrows the groups to those products.
        return packageLoader.loadGroups(shopId);
    }

    @Override
    public PaymentRecord2 getProductBatchPrice(Integer shopId, Date orderDate, long productUid, String batchNo) {
        // All four values, including the batch number, go through unchanged to the batch price
        // loader.
        return batchPriceLoader.loadBatchPrice(shopId, orderDate, productUid, batchNo);
    }

    /**
     * Rules carry one category table; enterprise and customer scopes read the same rows.
     */
    @Override
    public Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer userId, Collection<Long> ruleIds) {
        // The ids are copied into a new ArrayList in the collection's iteration order before the
        // lookup, while the customer variant below hands its list over without a copy. A null
        // ruleIds fails here with a NullPointerException from the ArrayList constructor.
        return customerCategoryQuery.findCustomerCategories(new ArrayList<>(ruleIds));
    }

    @Override
    public Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer userId, List<Long> ruleIds) {
        return customerCategoryQuery.findCustomerCategories(ruleIds);
    }

    @Override
    public List<DiscountRule> getCategoryPointRules(Integer shopId) {
        // Shop point rules come from customerPointRuleDao, not from categoryPointRuleDao, which
        // serves getCustomerCategoryPointRule below.
        return customerPointRuleDao.findCategoryPointRules(shopId);
    }

    @Override
    public OrderPriceInfo getCustomerCategoryPointRule(Integer shopId, Long categoryUid) {
        // Read by category uid only; shopId is dropped.
        return categoryPointRuleDao.findCategoryPointRule(categoryUid);
    }

    @Override
    public List<TicketWindow> getCustomerCategoryFestivalPointRules(Integer shopId) {
        // shopId is dropped; the festival rules are read with no arguments.
        return festivalPointRuleDao.findCategoryFestivalPointRules();
    }

    @Override
    public SaleLine getCustomerPointRule(Integer shopId) {
        // Same reader as the category point rules above, but called without the shop id.
        return customerPointRuleDao.findCustomerPointRule();
    }

    @Override
    public List<CouponRule> getCustomerPointExchangeAmount(Integer shopId) {
        // The shop id is passed on here, unlike in getCustomerPointRule just above.
        return customerPointRuleDao.findPointExchangeAmounts(shopId);
    }

    @Override
    public List<ItemTotal> getCustomerPointExchangeProducts(Long pointExchangeAmountUid, Integer userId) {
        // Exchange products are read by the exchange amount uid alone; userId is dropped.
        return customerPointRuleDao.findPointExchangeProducts(pointExchangeAmountUid);
    }

    @Override
    public List<TradeTotals> getCustomerPointExchangeRules(Integer shopId, Integer giftType, List<Long> giftUids) {
        // All three arguments reach the exchange rule reader unchanged.
        return exchangeRuleDao.findExchangeRules(shopId, giftType, giftUids);
    }

    @Override
    public PromotionFlags getCustomerManagement(Integer shopId) {
        // shopId is dropped; the reader is called with no arguments.
        return customerManagementDao.findCustomerManagement();
    }

    @Override
    public List<CartItem> getCustomerPassProducts(int channel, long customerUid) {
        // Channel and customer uid go to the pass loader, the same instance that receives the
        // filter from setPassFilter.
        return customerPassLoader.loadAvailable(channel, customerUid);
    }

    @Override
    public void setPassFilter(PassFilter passFilter) {
        // The filter is handed to the loader rather than kept in a field of this provider.
        customerPassLoader.setFilter(passFilter);
    }

    /**
     * The body is empty, so force has no effect on this provider.
     */
    @Override
    public void refresh(boolean force) {
    }

    /**
     * The body is empty; the calculation record is not kept by this provider.
     */
    @Override
    public void onCalculated(Integer userId, long customerUid, Object data) {
    }
}
