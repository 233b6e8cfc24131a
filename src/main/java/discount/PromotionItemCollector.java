/*
 * Gathers the discount rule items that a customer's coupons, cash coupons, shopping cards and
 * privilege cards make available, and previews the effect of applying them. calculateDiscounts
 * collects the items through addAllItems and, if there are any, hands them to applyRuleItems.
 * applyRuleItems temporarily installs a new PromoHelper, a regrouped basket and an empty
 * promotion-reason map on the DiscountResult. It then runs each promotion rule of the discount
 * plan against a lookup keyed by discount type plus rule uid, builds a PromoResult, and restores
 * the saved state in a finally block. The class holds no state besides its eagerly created
 * singleton.
 */
package discount;

import app.checkout.discount.DiscountModelTypeProvider;
import app.checkout.discount.DiscountStrategy;
import app.checkout.discount.ShoppingCardDiscount;
import app.checkout.model.DiscountRule2;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PaymentRecord;
import app.checkout.model.SaleRecord;
import app.flow.DirectDiscountRule;
import app.flow.DiscountRule;
import app.flow.GroupDiscountRule;
import app.flow.ItemDiscountRule;
import app.util2.BasketDiscountHelper;
import app.util2.DiscountEligibility;
import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CashCoupon;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.StopCalculateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.promo.PromoHelper;
import app.promo.PromoResult;

/**
 * 收集可以参与结算的促销项内容，并预算促销之后的效果预览
 */
public class PromotionItemCollector {

	//region 总调度

	//region void applyPromotionItem(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, ItemDiscountRule promotionItemHandler)

	/**
	 * 考虑单项促销的预算结果
	 *
	 * @param discountContext      环境
	 * @param discountResult       结算结果
	 * @param ruleItems            可参与的优惠项
	 * @param promotionItemHandler 单项优惠的执行方法
	 */
	private void applyPromotionItem(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, ItemDiscountRule promotionItemHandler) {
		// A rule that matched no item has nothing to apply.
		OrderSnapshot selectedItem = promotionItemHandler.getMatchedItem();
		if (selectedItem == null) {
			return;
		}

		DiscountModelType discountModelType = promotionItemHandler.getConfig().getModelType();
		// The key is the model type's string form followed by the rule id, built the same way as
		// the keys in applyRuleItems; the empty-string prefix forces string concatenation.
		ExpectedMatchingRuleItem ruleItem = ruleItems.get("" + discountModelType + selectedItem.getRule().getRuleId());
		if (ruleItem == null) {
			return;
		}

		// The rule is applied only when the customer's item list contains it.
		promotionItemHandler.matchesWith(discountResult, ruleItem);
	}

	//endregion

	//region void applyPromotionItems(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, GroupDiscountRule discountRuleImpl)

	private void applyPromotionItems(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, GroupDiscountRule discountRuleImpl) {
		if (discountRuleImpl.getItems().isEmpty()) {
			return;
		}

		DiscountModelType discountModelType = discountRuleImpl.getConfig().getModelType();
		// Each snapshot item is matched on its own, and an item whose rule is not in the lookup is
		// skipped without stopping the rest.
		for (OrderSnapshot item : discountRuleImpl.getItems()) {
			long ruleUid = item.getRule().getRuleId();
			ExpectedMatchingRuleItem ruleItem = ruleItems.get("" + discountModelType + ruleUid);
			if (ruleItem == null) {
				continue;
			}

			discountRuleImpl.matchesItem(discountResult, item, ruleItem);
		}
	}


	//endregion

	//region void applyComboItem(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, DirectDiscountRule combo)

	/**
	 * 考虑捆绑优惠的预算结果
	 *
	 * @param discountContext 环境
	 * @param discountResult           结算结果
	 * @param ruleItems       可参与的优惠项
	 * @param combo           捆绑优惠
	 */
	private void applyComboItem(DiscountContext discountContext, DiscountResult discountResult, Map<String, ExpectedMatchingRuleItem> ruleItems, DirectDiscountRule combo) {
		// The cast throws ClassCastException if the combo's config is not a DiscountStrategy.
		DiscountModelTypeProvider config = (DiscountStrategy) combo.getConfig();

		// Combo rules are looked up with uid 0, the same uid that cash-back items carry.
		final ExpectedMatchingRuleItem ruleItem = ruleItems.get(config.getModelType() + "0");
		// A ShoppingCardDiscount config still runs when no item matches, so matchesItem may
		// receive null here.
		if (ruleItem == null && !(config instanceof ShoppingCardDiscount)) {
			return;
		}

		combo.matchesItem(discountResult, ruleItem);
	}

	//endregion

	private Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> buildMatchedRuleMap(DiscountResult discountResult) {
		// Merges matched entries across all composite groups by their expected rule item: counts
		// add up and bind items are joined. An item matched twice in one group and three times in
		// another ends with one entry of count 5.
		Map<ExpectedMatchingRuleItem, ExpectedMatchedRuleItem> matchedRuleMap = new HashMap<>();

		List<DiscountCompositeGroup> discountCompositeGroups = discountResult.getDiscountCompositeGroups();
		for (DiscountCompositeGroup discountCompositeGroup : discountCompositeGroups) {
			for (ExpectedMatchedRuleItem expectedMatchedRuleItem : discountCompositeGroup.getExpectedRuleItems()) {
				final ExpectedMatchingRuleItem key = expectedMatchedRuleItem.getExpectedRuleItem();
				ExpectedMatchedRuleItem matchedRuleItem = matchedRuleMap.get(key);
				if (matchedRuleItem == null) {
					// Starts at zero so that the first group's count is simply added.
					matchedRuleItem = new ExpectedMatchedRuleItem(key, 0);
					matchedRuleMap.put(key, matchedRuleItem);
				}
				matchedRuleItem.setExpectedCount(matchedRuleItem.getExpectedCount() + expectedMatchedRuleItem.getExpectedCount());
				matchedRuleItem.addBindItem(expectedMatchedRuleItem.getBindItemDict());
			}
		}
		return matchedRuleMap;
	}

	//endregion

	//region void addCashCouponItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems)

	/**
	 * 可使用的抵用券
	 *
	 * @param discountContext                 环境
	 * @param producedExpectedMatchingRuleItems 输出，抵用券项
	 */
	public void addCashCouponItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems) {
		if (!discountContext.getDiscountCredential().isApplyCashCoupon()) {
			return;
		}

		List<Long> seenRuleUids = new ArrayList<>();
		for (CashCoupon cashCoupon : discountContext.getDiscountCredential().getCashCoupons()) {
			SaleRecord saleRecord = cashCoupon.getCashCouponRule();
			// Coupons sharing a rule uid are handled once.
			if (seenRuleUids.contains(saleRecord.getUid())) {
				continue;
			}
			seenRuleUids.add(saleRecord.getUid());

			// Every cash coupon is looked up as PROMOTION_CASH_BACK with uid 0, whatever its own
			// rule. In the lookup built by applyRuleItems they therefore all share one key, and
			// the last one added wins.
			ExpectedMatchingRuleItem item = discountContext.getExpectedRule().matchRuleItem(DiscountModelType.PROMOTION_CASH_BACK, 0L);
			if (item == null) {
				item = new ExpectedMatchingRuleItem();
				// With no earlier choice recorded, a new item is created already selected; an
				// existing item that is not selected is left out.
				item.setSelected(true);
				item.setDiscountType(DiscountModelType.PROMOTION_CASH_BACK);
				item.setRuleUid(0L);
				item.setRuleName(saleRecord.getName());
			} else if (!item.getSelected()) {
				continue;
			}

			producedExpectedMatchingRuleItems.add(item);
		}
	}

	//endregion

	//region void addCustomerCardItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems)

	/**
	 * 添加顾客卡内的促销
	 *
	 * @param discountContext                 输入，单据参数
	 * @param producedExpectedMatchingRuleItems 输出，添加的顾客卡内的促销项
	 */
	public void addCustomerCardItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems) {
		List<CustomerPrivilegeCard> customerPrivilegeCards = discountContext.getDiscountCredential().getCustomerPrivilegeCards();
		if (customerPrivilegeCards.size() <= 0) {
			return;
		}
		List<Long> cardRuleUids = new ArrayList<>();
		List<Long> promotionRuleUids = new ArrayList<>();
		for (CustomerPrivilegeCard customerPrivilegeCard : customerPrivilegeCards) {
			long ruleUid = customerPrivilegeCard.getCardRuleUid();
			// Cards are deduplicated by card rule uid, and their promotions by promotion rule uid
			// across all cards, so a promotion shared by two cards is added once. Uids of zero or
			// less are skipped.
			if (cardRuleUids.contains(ruleUid)) {
				continue;
			}
			cardRuleUids.add(ruleUid);
			for (CustomerPrivilegeCardItem customerPrivilegeCardItem : customerPrivilegeCard.getItems()) {
				DiscountRule2 promotionAdditionalRule = customerPrivilegeCardItem.getPromotionRule();
				long promotionRuleUid = promotionAdditionalRule.getRuleId();
				if (promotionRuleUid <= 0 || promotionRuleUids.contains(promotionRuleUid)) {
					continue;
				}
				promotionRuleUids.add(promotionRuleUid);

				// The discount type comes from the promotion's rule type name, and the lookup of
				// an earlier choice uses that type together with the rule uid.
				DiscountModelType discountModelType = DiscountEligibility.fromPromotionName(promotionAdditionalRule.getRuleType());

				ExpectedMatchingRuleItem ruleItem = discountContext.getExpectedRule().matchRuleItem(discountModelType, promotionRuleUid);
				if (ruleItem == null) {
					ruleItem = new ExpectedMatchingRuleItem();
					ruleItem.setSelected(true);
					ruleItem.setDiscountType(discountModelType);
					ruleItem.setRuleUid(promotionRuleUid);
					ruleItem.setRuleName(promotionAdditionalRule.getRuleName());
				} else if (!ruleItem.getSelected()) {
					continue;
				}

				producedExpectedMatchingRuleItems.add(ruleItem);
			}
		}
	}

	//endregion

	//region void addAllItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems)

	/**
	 * 收集所有可参与促销的项
	 *
	 * @param discountContext                 环境
	 * @param producedExpectedMatchingRuleItems 输出，可参与优惠的项
	 */
	public final void addAllItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems) {
		// 可使用某些卡券项（优惠券、抵用券、购物卡、顾客卡内的促销）
		addCouponItems(discountContext, producedExpectedMatchingRuleItems);
		// The output keeps this order: coupons, cash coupons, shopping cards, then privilege card
		// promotions. When two items share a key, the later one replaces the earlier in the
		// applyRuleItems lookup.
		addCashCouponItems(discountContext, producedExpectedMatchingRuleItems);
		addShoppingCardItems(discountContext, producedExpectedMatchingRuleItems);
		addCustomerCardItems(discountContext, producedExpectedMatchingRuleItems);
	}

	//endregion

	//region void addCouponItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems)

	/**
	 * 添加优惠券的促销项
	 *
	 * @param discountContext                 输入，单据环境参数
	 * @param producedExpectedMatchingRuleItems 输出，优惠券所使用的促销内容。
	 */
	public void addCouponItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems) {
		//查询可用的优惠券
		List<Long> seenRuleIds = new ArrayList<>();
		// Coupons are deduplicated by rule id before the id is checked, so several coupons of one
		// rule yield at most one item, and rule ids of zero or less yield none.
		for (Coupon coupon : discountContext.getDiscountCredential().getCoupons()) {
			DiscountRule2 promotion = coupon.getPromotionCoupon().getRule();

			if (seenRuleIds.contains(promotion.getRuleId())) {
				continue;
			}
			seenRuleIds.add(promotion.getRuleId());

			if (promotion.getRuleId() > 0) {
				DiscountModelType discountModelType = DiscountEligibility.fromPromotionName(promotion.getRuleType());

				ExpectedMatchingRuleItem ruleItem = discountContext.getExpectedRule().matchRuleItem(discountModelType, promotion.getRuleId());
				if (ruleItem == null) {
					ruleItem = new ExpectedMatchingRuleItem();
					ruleItem.setSelected(true);
					ruleItem.setDiscountType(DiscountEligibility.fromPromotionName(promotion.getRuleType()));
					ruleItem.setRuleUid(promotion.getRuleId());
					ruleItem.setRuleName(promotion.getRuleName());
				} else if (!ruleItem.getSelected()) {
					continue;
				}

				producedExpectedMatchingRuleItems.add(ruleItem);
			}
		}
	}

	//endregion

	//region void addShoppingCardItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems)

	public void addShoppingCardItems(DiscountContext discountContext, List<ExpectedMatchingRuleItem> producedExpectedMatchingRuleItems) {
		// Shopping cards take part only when the credential allows them.
		if (!discountContext.getDiscountCredential().isApplyShoppingCard()) {
			return;
		}

		//查询可用的购物卡
		List<Long> seenRuleUids = new ArrayList<>();
		for (ShoppingCard shoppingCard : discountContext.getDiscountCredential().getShoppingCards()) {
			PaymentRecord paymentRecord = shoppingCard.getShoppingCardRule();
			// Cards sharing a rule uid are handled once.
			if (seenRuleUids.contains(paymentRecord.getUid())) {
				continue;
			}
			seenRuleUids.add(paymentRecord.getUid());

			// 购物卡关联了促销规则
			DiscountRule2 promotion = paymentRecord.getExtraInfo();
			// A card tied to a promotion rule adds that promotion's item. A card without one adds
			// a plain SHOPPING_CARD item, looked up with uid 0.
			if (promotion.getRuleId() > 0) {
				DiscountModelType discountModelType = DiscountEligibility.fromPromotionName(promotion.getRuleType());

				ExpectedMatchingRuleItem ruleItem = discountContext.getExpectedRule().matchRuleItem(discountModelType, promotion.getRuleId());
				if (ruleItem == null) {
					ruleItem = new ExpectedMatchingRuleItem();
					ruleItem.setSelected(true);
					ruleItem.setDiscountType(DiscountEligibility.fromPromotionName(promotion.getRuleType()));
					ruleItem.setRuleUid(promotion.getRuleId());
					ruleItem.setRuleName(promotion.getRuleName());
				} else if (!ruleItem.getSelected()) {
					continue;
				}

				producedExpectedMatchingRuleItems.add(ruleItem);
			} else {
				ExpectedMatchingRuleItem ruleItem = discountContext.getExpectedRule().matchRuleItem(DiscountModelType.SHOPPING_CARD, 0L);
				if (ruleItem == null) {
					ruleItem = new ExpectedMatchingRuleItem();
					ruleItem.setSelected(true);
					ruleItem.setDiscountType(DiscountModelType.SHOPPING_CARD);
					ruleItem.setRuleName(paymentRecord.getName());
				} else if (!ruleItem.getSelected()) {
					continue;
				}

				producedExpectedMatchingRuleItems.add(ruleItem);
			}
		}
	}

	//endregion

	//region PromoResult buildPromotionResult(DiscountContext discountContext, DiscountResult result)

	/**
	 * 组织促销之后的结果（单据已发生改变了）
	 *
	 * @param discountContext 环境
	 * @param result          结算结果容器
	 * @return 汇总的促销结果
	 */
	public PromoResult buildPromotionResult(DiscountContext discountContext, DiscountResult result) {
		// Reads the result's current basket, so when called from applyRuleItems it captures the
		// preview basket and matches before they are restored; shopping card allocation runs on
		// that same state.
		PromoResult promotionResultSummary = new PromoResult();

		promotionResultSummary.setBasketItems(result.getBasketItems());

		promotionResultSummary.setMatchedRuleMap(buildMatchedRuleMap(result));

		promotionResultSummary.setAllocatedCards(new ShoppingCardAllocator(discountContext, result).allocateShoppingCards());

		return promotionResultSummary;
	}


	//endregion

	//region PromoResult applyRuleItems(DiscountContext discountContext, DiscountResult result, List<ExpectedMatchingRuleItem> ruleItems)

	/**
	 * 根据给定的规则预算促销，计算时按初始的商品，完成后恢复结算结果原来的状态
	 *
	 * @param discountContext 环境
	 * @param result          当前结果容器
	 * @param ruleItems       促销项
	 * @return 汇总的促销结果
	 */
	private PromoResult applyRuleItems(DiscountContext discountContext, DiscountResult result, List<ExpectedMatchingRuleItem> ruleItems) {
		// Saves the helper, basket items and composite groups that this preview replaces. The
		// finally block puts them back even when a rule throws or the calculation is stopped.
		PromoHelper savedPromoHelper = result.getPromoHelper();
		List<BasketItem> userEffectiveOrderItems = result.getBasketItems();
		final List<DiscountCompositeGroup> discountCompositeGroups = result.getDiscountCompositeGroups();

		result.setPromoHelper(new PromoHelper(result));

		// The preview works on the user's items regrouped into composites, not on the groups
		// already on the result.
		BasketCompositeGroup basketCompositeGroup = BasketDiscountHelper.groupBasketComposites(userEffectiveOrderItems);
		result.replaceBasket(basketCompositeGroup.getBasketItems(), basketCompositeGroup.getDiscountCompositeGroups());

		// Installs an empty reason map and keeps the old one, so reasons produced during the
		// preview are dropped on restore.
		Map<String, PromotionReason> savedReasons = result.getDiscountPlan().swapPromotionReasons(new HashMap<String, PromotionReason>());


		//转成字典，便于查询
		Map<String, ExpectedMatchingRuleItem> ruleItemDict = new HashMap<>();
		// Keyed the same way as the lookups in applyPromotionItem and applyPromotionItems; a
		// duplicate key keeps the later item.
		for (ExpectedMatchingRuleItem item : ruleItems) {
			ruleItemDict.put("" + item.getDiscountType() + item.getRuleUid(), item);
		}

		try {
			for (DiscountRule discountRule : result.getDiscountPlan().getPromotionRules()) {
				//验证结束，并准备按选择优惠项，开始按选项计算
				if (discountContext.isStopCalculate()) {
					throw new StopCalculateException();
				}

				// Dispatch is on the rule's runtime type; rules of any other type are passed over.
				if (discountRule instanceof DirectDiscountRule) {
					applyComboItem(discountContext, result, ruleItemDict, (DirectDiscountRule) discountRule);
				} else if (discountRule instanceof ItemDiscountRule) {
					applyPromotionItem(discountContext, result, ruleItemDict, (ItemDiscountRule) discountRule);
				} else if (discountRule instanceof GroupDiscountRule) {
					applyPromotionItems(discountContext, result, ruleItemDict, (GroupDiscountRule) discountRule);
				}
			}

			//设置选择的促销规则
			ExpectedMatchingRule expectedMatchingRule = new ExpectedMatchingRule();
			expectedMatchingRule.setExpectedRuleItems(ruleItems);

			// The PromoResult is built before the finally block runs, while the preview basket is
			// still in place.
			return buildPromotionResult(discountContext, result);
		} finally {
			result.setPromoHelper(savedPromoHelper);
			result.replaceBasket(userEffectiveOrderItems, discountCompositeGroups);

			result.getDiscountPlan().swapPromotionReasons(savedReasons);
		}
	}


	//endregion

	//region PromoResult calculateDiscounts(DiscountContext discountContext, DiscountResult result)

	/**
	 * 预算所有可以使用的促销
	 *
	 * @param discountContext 环境
	 * @param result          结算结果
	 * @return 汇总的促销结果
	 */
	public PromoResult calculateDiscounts(DiscountContext discountContext, DiscountResult result) {
		// With no items to try, an empty PromoResult is returned and the result is never touched.
		List<ExpectedMatchingRuleItem> ruleItems = new ArrayList<>();
		addAllItems(discountContext, ruleItems);

		if (ruleItems.size() <= 0) {
			return new PromoResult();
		}

		return applyRuleItems(discountContext, result, ruleItems);
	}

	//endregion

	private PromotionItemCollector() {
	}

	/**
	 * An eagerly created shared instance; the class has no other fields, so calls carry no state
	 * between them.
	 */
	private static PromotionItemCollector ourInstance = new PromotionItemCollector();

	public static PromotionItemCollector getInstance() {
		return ourInstance;
	}
}
