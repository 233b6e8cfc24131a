/*
 * Keeps one shared table of discount rule providers, listed by key, and turns them into rule
 * wrappers for a given DiscountContext. getRules looks first under a user key built from the
 * context's root user id and falls back to a global key; addRule files providers only under the
 * global key. getRuleItems filters by type through isRuleAllowed and wraps each provider as a
 * DirectDiscountRule or a GroupDiscountRule. buildResult assembles the goods, promotion and
 * payment rule lists plus coupon infos into a DiscountEngine before calling prepare.
 */
package discount;

import app.checkout.discount.CashCouponDiscount;
import app.checkout.discount.CouponDiscount;
import app.checkout.discount.CustomerPassProductDiscount;
import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.discount.EntireDiscountStrategy;
import app.checkout.discount.FreeDiscountStrategy;
import app.checkout.discount.ManualDiscountRule;
import app.checkout.discount.ManualGiftRule;
import app.checkout.discount.PaymentDiscountRule;
import app.checkout.discount.PromotionGroupRule;
import app.checkout.discount.ShoppingCardDiscount;
import app.checkout.discount.DiscountStrategy;
import app.checkout.discount2.CashBackPromotion;
import app.checkout.discount2.ComboPromotionRule;
import app.checkout.discount2.EnjoyRedemptionRule;
import app.checkout.discount2.GradientDiscountRule;
import app.checkout.discount2.ProductRedemptionRule;
import app.checkout.discount2.PromotionGiftRule;
import app.checkout.discount2.PromotionProductDiscount;
import app.checkout.discount2.SecondHalfPricePromotion;
import app.checkout.model.CouponInfo;
import app.discount.CustomerPointExchangeDiscount;
import app.discount.PointExchangeItemRule;
import app.discount.PointExchangeLevelRule;
import app.discount.PointExchangeMoneyRule;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.flow.DiscountRule;
import app.flow.DirectDiscountRule;
import app.flow.GroupDiscountRule;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import service.PromotionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有参与计算的规则列表，按优惠类型登记，计算时按类型取出对应的规则项。
 */
public class PromotionRuleRegistry {

	// 实例要在下面的登记之前创建
	private static PromotionRuleRegistry ourInstance = new PromotionRuleRegistry();

	static {
		{
			// Static initializers run in source order, so ourInstance is already set when these
			// constructors and register calls run.
			new PointExchangeItemRule().register();
			new PointExchangeMoneyRule().register();
			new PointExchangeLevelRule().register();
			new CustomerPointExchangeDiscount().register();
			new CashCouponDiscount().register();
			new CustomerPassProductDiscount().register();
		}

		{
			new EntireDiscountStrategy().register();
			new FreeDiscountStrategy().register();
			new ManualGiftRule().register();
			new ManualDiscountRule().register();
			new PaymentDiscountRule().register();
			new ShoppingCardDiscount().register();
			new CouponDiscount().register();
			new PromotionGroupRule().register();
		}

		{
			new CashBackPromotion().register();
			new ComboPromotionRule().register();
			new PromotionGiftRule().register();
			new GradientDiscountRule().register();
			new PromotionProductDiscount().registerDiscountHandler();
			new ProductRedemptionRule().register();
			new EnjoyRedemptionRule().register();
			new SecondHalfPricePromotion().register();
		}
	}

	//region void appendShoppingCardItems(DiscountContext discountContext, List<DiscountRule> ruleItems, CouponInfo couponInfo)

	private void appendShoppingCardItems(DiscountContext discountContext, List<DiscountRule> ruleItems, CouponInfo couponInfo) {
		// Each coupon info gets its own rule items for its model type: group rules are bound to
		// that coupon info, and direct rules are added unchanged. getRuleItems builds new wrappers
		// on every call, so binding one info does not touch wrappers made for another.
		List<DiscountRule> items = getRuleItems(discountContext, couponInfo.getModelType());
		if (items.size() <= 0) {
			return;
		}

		for (DiscountRule item : items) {
			if (item instanceof GroupDiscountRule) {
				((GroupDiscountRule) item).setRule(couponInfo);
			}

			ruleItems.add(item);
		}
	}

	//endregion

	//region String buildUserKey(int userId, DiscountModelType discountModelType)

	private String buildUserKey(int userId, DiscountModelType discountModelType) {
		// User keys look like 1_7_X for user 7 and type X, and global keys like 0_X; the 0_ and 1_
		// prefixes keep the two sets apart.
		return "1_" + userId + "_" + discountModelType.toString();
	}

	//endregion

	//region String buildGlobalKey(DiscountModelType discountModelType)

	private String buildGlobalKey(DiscountModelType discountModelType) {
		return "0_" + discountModelType.toString();
	}

	//endregion

	//region class PromotionResult


	private class PromotionResult {
		/**
		 * Both lists default to empty, so the no-promotion case still yields usable lists.
		 */
		private List<DiscountRule> items = new ArrayList<>();
		private List<CouponInfo> cards = new ArrayList<>();

		public PromotionResult() {

		}

		public PromotionResult(List<DiscountRule> items) {
			this.items = items;
		}

		public PromotionResult(List<DiscountRule> items, List<CouponInfo> cards) {
			this.items = items;
			this.cards = cards;
		}

		public List<DiscountRule> getItems() {
			return items;
		}

		public List<CouponInfo> getCards() {
			return cards;
		}
	}

	//endregion

	private Map<String, List<DiscountModelTypeProvider>> rulesByKey = new HashMap<>();


	/**
	 * There are three cases: promotions off gives empty lists, customer-only gives just the
	 * customer discount rules, and otherwise the user's coupon infos decide the list.
	 */
	public PromotionResult queryPromotionItems(DiscountContext discountContext) {
		if (!discountContext.isUsePromotion()) {
			return new PromotionResult();
		}

		if (discountContext.isOnlyCustomer()) {
			return new PromotionResult(new ArrayList<>(getRuleItems(discountContext, DiscountModelType.CUSTOMER_DISCOUNT)));
		}

		// Without coupon infos the full promotion list applies. With them, promotion rules enter
		// only through the coupon infos' model types, followed by shopping card, group and
		// customer discount rules. The coupon infos also travel along as the engine's discount
		// settings.
		List<CouponInfo> couponInfos = PromotionService.getInstance().queryCouponInfos(discountContext.getUserId());
		if (couponInfos.size() <= 0) {
			return new PromotionResult(getPromotionRuleItems(discountContext));
		}

		List<DiscountRule> ruleItems = new ArrayList<>();
		for (CouponInfo couponInfo : couponInfos) {
			appendShoppingCardItems(discountContext, ruleItems, couponInfo);
		}
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.SHOPPING_CARD));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_GROUP));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_DISCOUNT));

		return new PromotionResult(ruleItems, couponInfos);
	}

	/**
	 * Goods-level rules, returned in the order listed here.
	 */
	public List<DiscountRule> getGoodsRuleItems(DiscountContext discountContext) {
		List<DiscountRule> ruleItems = new ArrayList<>();

		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.MANUAL_GIFT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.MANUAL_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.BATCH_PRICE_DISCOUNT));

		return ruleItems;
	}


	/**
	 * Payment-level rules: entire, payment and free discounts, then point-for-money exchange.
	 */
	public List<DiscountRule> getPaymentRuleItems(DiscountContext discountContext) {
		List<DiscountRule> ruleItems = new ArrayList<>();

		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.ENTIRE_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PAYMENT_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.FREE_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_POINT_EXCHANGE_MONEY));

		return ruleItems;
	}

	//region List<DiscountRule> getPromotionRuleItems(DiscountContext discountContext)

	public List<DiscountRule> getPromotionRuleItems(DiscountContext discountContext) {
		// Seven promotion types come first, then the same shopping card, group and customer
		// discount tail as the coupon branch of queryPromotionItems.
		List<DiscountRule> ruleItems = new ArrayList<>();

		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_COMBO));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_GIFT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_PRODUCT_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_CASH_BACK));

		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.SHOPPING_CARD));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.PROMOTION_GROUP));
		ruleItems.addAll(getRuleItems(discountContext, DiscountModelType.CUSTOMER_DISCOUNT));

		return ruleItems;
	}

	//endregion

	//region List<DiscountModelTypeProvider> getRules(DiscountContext discountContext, DiscountModelType discountModelType)

	/**
	 * 将登记的规则换算为参与计算的规则项
	 *
	 * @param discountContext   环境
	 * @param discountModelType 优惠类型
	 * @return 规则
	 */
	public List<DiscountRule> getRuleItems(DiscountContext discountContext, DiscountModelType discountModelType) {
		// A type refused by isRuleAllowed yields an empty list. Each provider gets a fresh
		// wrapper: a DiscountStrategy becomes a DirectDiscountRule and a PromotionFilter a
		// GroupDiscountRule, with DiscountStrategy winning if both apply. Any other provider is
		// dropped.
		List<DiscountRule> ruleItems = new ArrayList<>();

		if (!isRuleAllowed(discountContext, discountModelType)) {
			return ruleItems;
		}

		for (DiscountModelTypeProvider R : getRules(discountContext, discountModelType)) {

			if (R instanceof DiscountStrategy) {
				final DirectDiscountRule discountRuleImpl = new DirectDiscountRule(discountContext, R);
				ruleItems.add(discountRuleImpl);
			} else if (R instanceof PromotionFilter) {
				GroupDiscountRule discountRuleImpl;
				discountRuleImpl = new GroupDiscountRule(discountContext, R);

				ruleItems.add(discountRuleImpl);
			}
		}

		return ruleItems;
	}

	public List<DiscountModelTypeProvider> getRules(DiscountContext discountContext, DiscountModelType discountModelType) {
		// A user list, when present, replaces the global list outright rather than adding to it;
		// the lookup uses the root user id.
		String key = buildUserKey(discountContext.getRootUserId(), discountModelType);
		List<DiscountModelTypeProvider> rules = rulesByKey.get(key);
		if (rules != null)
			return rules;

		key = buildGlobalKey(discountModelType);
		rules = rulesByKey.get(key);
		if (rules != null) {
			return rules;
		} else {
			// No rules under either key gives a new empty list.
			return new ArrayList<>();
		}
	}

	//endregion

	//region DiscountEngine buildResult(DiscountContext discountContext)

	public DiscountEngine buildResult(DiscountContext discountContext) {
		// Goods rules become the base rules, the promotion query supplies both the promotion rules
		// and the coupon infos, and payment rules become the extra rules. prepare runs last, once
		// every list is set.
		DiscountEngine result = new DiscountEngine();

		result.setBaseRules(getGoodsRuleItems(discountContext));
		PromotionResult promotionResult = queryPromotionItems(discountContext);
		result.setPromotionRules(promotionResult.getItems());
		result.setDiscountSettings(promotionResult.getCards());
		result.setExtraRules(getPaymentRuleItems(discountContext));

		result.prepare(discountContext);
		return result;
	}

	//endregion

	//region void registerRule(String key, DiscountModelTypeProvider rule)

	private void registerRule(String key, DiscountModelTypeProvider rule) {
		// Lists are created on first use and only appended to, so rules keep registration order,
		// and registering one provider twice lists it twice.
		List<DiscountModelTypeProvider> rules = rulesByKey.get(key);
		if (rules == null) {
			rules = new ArrayList<>();
			rulesByKey.put(key, rules);
		}
		rules.add(rule);
	}

	//endregion

	//region void addRule(DiscountModelTypeProvider registered)

	public void addRule(DiscountModelTypeProvider registered) {
		// Files the provider only under the global key of its model type, so it reaches every user
		// who has no user-specific list for that type.
		registerRule(buildGlobalKey(registered.getModelType()), registered);
	}

	//endregion

	//region boolean isRuleAllowed(DiscountContext discountContext, DiscountModelType discountModelType)

	private boolean isRuleAllowed(DiscountContext discountContext, DiscountModelType discountModelType) {
		// When only pass products count, just the pass product, combo, customer discount and group
		// types are allowed, and every other type is refused.
		if (discountContext.isOnlyPassProduct()) {
			switch (discountModelType) {
				case CUSTOMER_PASS_PRODUCT_DISCOUNT:
				case PROMOTION_COMBO:
				case CUSTOMER_DISCOUNT:
				case PROMOTION_GROUP:
					break;
				default:
					return false;
			}
		}

		return true;
	}

	//endregion

	private PromotionRuleRegistry() {
	}

	public static PromotionRuleRegistry getInstance() {
		return ourInstance;
	}
}
