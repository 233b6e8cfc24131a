/*
 * Declares the single source the checkout asks for promotion rules, coupons, point rules, customer
 * passes and shop settings, plus a hook before each calculation and one that records it. Getters
 * that take a PromotionQuery leave the choice of rows to its category flags and uid sets; the rest
 * take plain shop, user, rule, page or date values. CloudFileApi answers each call from the local
 * database.
 */
package app.query;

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
import app.dao.PassFilter;

/**
 * The promotion rule provider behind PromotionService.
 */
public interface PromotionRule {
    String getUserConfigValue(Integer shopId, Integer configTypeNumber);

    /**
     * Both coupon getters return SaleOrder lists: this one by query, the next by page, date and
     * coupon uid.
     */
    List<SaleOrder> getPromotionCoupons(PromotionQuery query);

    List<SaleOrder> getPromotionPunchCoupons(Integer page, Date date, Long couponUid);

    List<PromotionCoupon> getPromotionSuperRules(Integer userId, Date date, Long promotionCouponUid);

    /**
     * Takes the whole query; CloudFileApi hands it to its rule loader unchanged.
     */
    List<DiscountRule2> getPromotionRules(PromotionQuery query);

    List<PaymentRecord> getShoppingCardRules(PromotionQuery query);

    List<SaleRecord> getCashCouponRules(Integer page, Date date, Long skip);

    List<TieredRule> getPromotionGradientDiscounts(PromotionQuery query);

    List<PriceRule> getPromotionGifts(PromotionQuery query);

    List<RuleSummary> getPromotionProductDiscounts(PromotionQuery query);

    List<CartItem2> getPromotionCashBacks(PromotionQuery query);

    List<ProductItem> getPromotionComboGroups(PromotionQuery query);

    List<OrderSummary> getPromotionProductRedemptionGroups(PromotionQuery query);

    List<RedemptionRule> getPromotionProductRedemptions(PromotionQuery query);

    List<MemberOrderSummary> getPromotionSecondProductHalfPriceGroups(PromotionQuery query);

    List<CouponInfo> getPromotionSortRules(Integer page);

    ProductScope getPromotionProductSelectionRule(Long ruleId, Integer userId);

    /**
     * Two selection lookups: this one by selection rule uid and shop, the one above by rule id and
     * user.
     */
    OrderSelection getProductSelectRule(Integer shopId, long selectionRuleUid);

    List<PromotionScope> getSceneMarketingRules(Date date, Integer shopId);

    List<SaleItemState> getProductAttrPackPartRules(Integer shopId, List<Long> productIds);

    /**
     * Returns a single record, not a list, for one product batch at the order date.
     */
    PaymentRecord2 getProductBatchPrice(Integer shopId, Date orderDate, long productUid, String batchNo);

    /**
     * The enterprise variant accepts any collection of rule ids, while the customer variant below
     * needs a list.
     */
    Map<Long, List<Long>> getPromotionRuleEnterpriseCategories(Integer userId, Collection<Long> ruleIds);

    Map<Long, List<Long>> getPromotionRuleCustomerCategories(Integer userId, List<Long> ruleIds);

    List<DiscountRule> getCategoryPointRules(Integer shopId);

    OrderPriceInfo getCustomerCategoryPointRule(Integer shopId, Long categoryUid);

    List<TicketWindow> getCustomerCategoryFestivalPointRules(Integer shopId);

    SaleLine getCustomerPointRule(Integer shopId);

    List<CouponRule> getCustomerPointExchangeAmount(Integer shopId);

    List<ItemTotal> getCustomerPointExchangeProducts(Long pointExchangeAmountUid, Integer userId);

    List<TradeTotals> getCustomerPointExchangeRules(Integer shopId, Integer giftType, List<Long> giftUids);

    PromotionFlags getCustomerManagement(Integer shopId);

    /**
     * In CloudFileApi this call and setPassFilter both go to the same pass loader.
     */
    List<CartItem> getCustomerPassProducts(int channel, long customerUid);

    void setPassFilter(PassFilter passFilter);

    /**
     * Called before each calculation; force marks the cache for clearing.
     */
    void refresh(boolean force);

    /**
     * Records what a calculation did, for the log.
     */
    void onCalculated(Integer userId, long customerUid, Object data);
}
