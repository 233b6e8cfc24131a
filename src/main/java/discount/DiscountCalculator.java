/*
 * Runs one discount calculation for a checkout context and returns a DiscountResult. calculate
 * switches off PromotionService caching, times the run and logs the elapsed time whether the run
 * succeeds or throws. calculateWithBasket builds a rule plan from PromotionRuleRegistry and
 * preprocesses the context. It then runs the plan, applies base, promotion and extra rules through
 * buildResult, and ends with a pass of the discount.DiscountEngine singleton. Whenever the
 * context's stop flag is set, between stages or before any rule, the run aborts with
 * StopCalculateException.
 */
package discount;

import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.checkout.discount.CustomerPassProductDiscount;
import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.model.CartItem;
import app.checkout.model.SaleOrder;
import app.flow.DiscountEngine;
import app.flow.DiscountRule;
import app.query.PromotionQuery;
import service.PromotionService;
import app.promo.PromoResult;
import hook.ExpectedRuleFilter;
import hook.ExpectedRuleStart;

public class DiscountCalculator {
	/**
	 * The only instance, created eagerly; the constructor is private, so getInstance is the way
	 * in.
	 */
	private static DiscountCalculator discountCalculator = new DiscountCalculator();
	/**
	 * Holds the context of the latest calculate call; the instance is shared, so each call
	 * overwrites it.
	 */
	public DiscountContext discountContext;

	/**
	 * Each rule matches against the same result in list order, so later rules see the changes of
	 * earlier ones. The stop flag is checked before every rule, so a rule that sets it cancels the
	 * rest and the whole calculation.
	 */
	private void applyDiscounts(DiscountContext discountContext, DiscountResult result, List<DiscountRule> discountRuleItems) {
		for (DiscountRule discountRuleItem : discountRuleItems) {
			if (discountContext.isStopCalculate()) {
				throw new StopCalculateException();
			}

			discountRuleItem.matches(result);
		}

	}

	private void logElapsedTime(DiscountContext discountContext, DiscountResult discountResult, long startTime) {
		// Logging happens only when DiscountSwitch enables it for this user and customer uid. On
		// the failure path discountResult is still null when it is logged.
		if (DiscountSwitch.isLog(discountContext.getUserId(), discountContext.getCustomer().getUid())) {
			String logText = "执行总耗时(ms)：" + (System.currentTimeMillis() - startTime);
			PromotionService.getInstance().writeLog(discountContext.getUserId(), discountContext.getCustomer().getUid(), new Object[]{logText, discountContext, discountResult});
		}

	}

	public DiscountResult calculate(DiscountContext discountContext) {
		this.discountContext = discountContext;
		// Caching is turned off before the run and is not turned back on here.
		PromotionService.getInstance().setCacheEnabled(false);
		long startTime = System.currentTimeMillis();
		DiscountResult discountResult = null;

		try {
			discountResult = this.calculateWithBasket(discountContext);
		} catch (Throwable e) {
			this.logElapsedTime(discountContext, discountResult, startTime);
			// The original throwable is rethrown unchanged once its elapsed time is logged.
			throw e;
		}

		this.logElapsedTime(discountContext, discountResult, startTime);
		return discountResult;
	}

	public DiscountResult calculateWithBasket(DiscountContext discountContext) {
		// The plan is built before the empty check, so even an empty basket yields a result that
		// carries a plan.
		DiscountEngine discountPlan = PromotionRuleRegistry.getInstance().buildResult(discountContext);
		if (discountContext.getBasket().getBasketItems().isEmpty()) {
			// An empty basket skips preprocessing and every rule, and its result has no discounts
			// applied.
			return new DiscountResult(discountContext, discountPlan);
		} else {
			// This is the discount.DiscountEngine singleton, a different type from the imported
			// app.flow.DiscountEngine plan.
			discount.DiscountEngine.getInstance().preprocess(discountContext);
			if (discountContext.isStopCalculate()) {
				throw new StopCalculateException();
			}

			discountPlan.calculate(discountContext);
			DiscountResult discountResult = this.buildResult(discountContext, discountPlan);
			if (discountContext.isStopCalculate()) {
				throw new StopCalculateException();
			}

			discount.DiscountEngine.getInstance().calculate(discountContext, discountResult);
			return discountResult;
		}
	}

	/**
	 * Rules run in a fixed order: base rules, then promotion rules, then extra rules.
	 */
	public DiscountResult buildResult(DiscountContext discountContext, DiscountEngine discountPlan) {
		DiscountResult discountResult = new DiscountResult(discountContext, discountPlan);
		this.applyDiscounts(discountContext, discountResult, discountPlan.getBaseRules());
		List<DiscountRule> promotionRuleItems = discountPlan.getPromotionRules();
		if (promotionRuleItems.size() > 0) {
			if (discountPlan.hasDiscountSettings()) {
				// When the plan has discount settings, promotion rules run directly, without
				// expected-rule matching.
				this.applyDiscounts(discountContext, discountResult, promotionRuleItems);
			} else {
				// The caller's expected-rule items are saved so they can be put back once the
				// promotion rules have run.
				List<ExpectedMatchingRuleItem> oldExpectedRuleItems = discountContext.getExpectedRule().getExpectedRuleItems();
				PromoResult expectedRuleMatchResult = PromotionItemCollector.getInstance().calculateDiscounts(discountContext, discountResult);
				// The keys of the collector's matches become the expected-rule items for this
				// pass.
				List<ExpectedMatchingRuleItem> newExpectedRuleItems = new ArrayList(expectedRuleMatchResult.getMatchedItems().keySet());
				discountContext.getExpectedRule().setExpectedRuleItems(newExpectedRuleItems);

				// Each saved item is offered back through addIfNotMatch, so the list holds the
				// matched items plus whichever old ones that call accepts.
				for (ExpectedMatchingRuleItem expectedRuleItem : oldExpectedRuleItems) {
					discountContext.getExpectedRule().addIfNotMatch(expectedRuleItem);
				}

				// The hooks go in at positions 0 and 1 before the promotion rules run, and the
				// filter is given the match result.
				discountResult.getPromoHelper().addHook(0, new ExpectedRuleStart());
				discountResult.getPromoHelper().addHook(1, new ExpectedRuleFilter(expectedRuleMatchResult));
				this.applyDiscounts(discountContext, discountResult, promotionRuleItems);
				// The saved list is restored, so later calls see the caller's expected-rule items
				// again.
				discountContext.getExpectedRule().setExpectedRuleItems(oldExpectedRuleItems);
			}
		}

		this.applyDiscounts(discountContext, discountResult, discountPlan.getExtraRules());
		return discountResult;
	}

	/**
	 * Returns the products of the first rule whose config is a CustomerPassProductDiscount. If no
	 * rule has such a config, an empty list is returned.
	 */
	public List<CartItem> getCustomerPassProductRules(DiscountContext discountContext) {
		List<DiscountRule> ruleItems = PromotionRuleRegistry.getInstance().getRuleItems(discountContext, DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);

		for (DiscountRule ruleItem : ruleItems) {
			DiscountModelTypeProvider config = ruleItem.getConfig();
			if (config instanceof CustomerPassProductDiscount) {
				CustomerPassProductDiscount customerPassProductDiscount = (CustomerPassProductDiscount)config;
				return customerPassProductDiscount.findCustomerPassProducts(discountContext);
			}
		}

		return new ArrayList();
	}

	/**
	 * Queries orders for the context's user, limited to the given coupon ids.
	 */
	public List<SaleOrder> queryRules(DiscountContext discountContext, Set<Long> couponIds) {
		PromotionQuery promotionQuery = new PromotionQuery();
		promotionQuery.setUserId(discountContext.getUserId());
		promotionQuery.setCouponIds(couponIds);
		return PromotionService.getInstance().queryOrders(promotionQuery);
	}

	private DiscountCalculator() {
	}

	public static DiscountCalculator getInstance() {
		return discountCalculator;
	}
}
