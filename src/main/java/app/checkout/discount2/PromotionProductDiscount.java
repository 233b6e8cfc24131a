/*
 * Applies per-product promotions and attaches the resulting discounts to basket items as
 * DiscountComposite records, grouped in a DiscountCompositeGroup. Each promotion entry picks
 * basket items by product uid, category uid or a product scope. applyLimits drops promotions and
 * entries that match no items, sortItems orders entries and promotions by the price of their first
 * matching item, and acceptCandidate matches and applies a promotion up to useCount times. Each
 * candidate item is trimmed in turn by the quantity cap, shopping card balances, the coupon's
 * usage limit and privilege card uses, then split off and discounted.
 */
package app.checkout.discount2;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionProductGroupMatch;
import cn.garravan.valririo.checkout.vo.PromotionProductMatch;
import cn.garravan.valririo.checkout.vo.PromotionReason;
import cn.garravan.valririo.checkout.vo.PromotionReasonType;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SelectPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;

import app.checkout.model.OrderSnapshot;
import app.checkout.model.PointsBalance;
import app.checkout.model.ProductScope;
import app.checkout.model.RuleEntry;
import app.checkout.model.RuleSummary;
import app.checkout.model.SaleOrder;
import app.discount2.DiscountItemFilter;
import app.discount2.DiscountPriorityComparator;
import app.discount2.PromotionFilter;
import app.flow.DiscountEngine;
import app.query.PromotionQuery;
import rule.RuleRequest;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;
import discount.SortOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own. State lives in the DiscountContext, DiscountResult and promotion
 * objects passed in, in the product scope that filterByRuleSelection caches on each RuleEntry, and
 * in the MatchContext built for one acceptCandidate call.
 */
public class PromotionProductDiscount extends PromotionFilter {

	@Override
	public DiscountCompositeGroup createCompositeGroup(DiscountContext discountContext, OrderSnapshot promotion, boolean isCandidates) {
		// With isCandidates true the model gets a clone of the promotion. applyMatchedGroup
		// depends on this: recordShoppingCardUse and recordPrivilegeCardUse later write card uids
		// into the group's promotion, and the clone keeps those writes on this group only.
		DiscountModel discountModel = new DiscountModel(getModelType(), isCandidates ? promotion.clone() : promotion);
		DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
		// A customer-discount rule adds a CUSTOMER_DISCOUNT model to the group's combined models,
		// alongside the promotion's own model.
		if (promotion.getRule().isCustomerDiscount()) {
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.CUSTOMER_DISCOUNT));
		}

		// Promotions tied to a shopping card rule also combine with the manual gift and manual
		// discount models.
		if (promotion.hasShoppingCardRule()) {
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_GIFT));
			compositeGroup.addCombinedDiscountModel(new DiscountModel(DiscountModelType.MANUAL_DISCOUNT));
		}
		return compositeGroup;
	}

	@Override
	public DiscountModelType getModelType() {
		return DiscountModelType.PROMOTION_PRODUCT_DISCOUNT;
	}

	@Override
	public <T extends OrderSnapshot> List<T> queryPromotions(PromotionQuery query) {
		// Unchecked cast through a raw List, so the service's list can be returned as whatever
		// subtype of OrderSnapshot the caller expects.
		return (List<T>) (List) PromotionService.getInstance().getPromotionProductDiscounts(query);
	}

	public void registerDiscountHandler() {
		// Adds this instance to the shared PromotionRuleRegistry singleton.
		PromotionRuleRegistry.getInstance().addRule(this);
	}

	/**
	 * Returns a new list in every case. When the promotion has a shopping card rule, the first
	 * card in the credential with the same rule uid narrows the items through
	 * BasketDiscountHelper. If no card matches, the copy is returned unfiltered.
	 */
	private List<BasketItem> filterByShoppingCard(DiscountContext discountContext, RuleSummary promotion, List<BasketItem> basketItems) {
		List<BasketItem> result = new ArrayList<>(basketItems);
		if (promotion.hasShoppingCardRule()) {
			ShoppingCard shoppingCard = null;
			for (ShoppingCard card : discountContext.getDiscountCredential().getShoppingCards()) {
				if (card.getShoppingCardRuleUid() == promotion.getShoppingCardRule().getShoppingCardRuleUid()) {
					shoppingCard = card;
					break;
				}
			}
			if (shoppingCard != null) {
				result = BasketDiscountHelper.filterByShoppingCard(result, shoppingCard);
			}
		}
		return result;
	}

	@Override
	public void sortItems(DiscountContext discountContext, DiscountEngine engine, List<OrderSnapshot> promotions) {
		// An empty list is left as it is, and no prices are computed.
		if (promotions.size() <= 0) {
			return;
		}
		// Prices must be computed before any sorting. The promotion comparator then reads the
		// entry at index 0, which is only meaningful once each promotion's entries have been
		// sorted by the loop below.
		Map<RuleEntry, BigDecimal> rulePriceMap = computeFirstItemPrices(discountContext, engine, promotions);
		//重新排序类型规则
		for (OrderSnapshot o : promotions) {
			RuleSummary promotion = (RuleSummary) o;
			Collections.sort(promotion.getEntries(), new PromotionRuleComparator(promotion, rulePriceMap));
		}
		//用第一个选择ID最优先
		Collections.sort(promotions, new RulePriceComparator(discountContext, promotions, rulePriceMap));
	}

	/**
	 * Maps each entry to the original price of the first item it matches in the promotion's
	 * card-filtered basket. The items are sorted high to low when discountHighPriceProductFirst is
	 * 1 or more, and low to high otherwise. Example: matching items priced 10 and 30 map the entry
	 * to 30 in descending mode and to 10 in ascending mode.
	 */
	private Map<RuleEntry, BigDecimal> computeFirstItemPrices(DiscountContext discountContext, DiscountEngine engine, List<OrderSnapshot> promotions) {
		Map<RuleEntry, BigDecimal> rulePriceMap = new HashMap<>();
		for (OrderSnapshot p : promotions) {
			RuleSummary promotion = (RuleSummary) p;
			List<BasketItem> basketItems = discountContext.getBasket().getBasketItems();
			// filterByShoppingCard starts from a copy, so the sort on the next lines reorders that
			// copy rather than the basket's own list.
			basketItems = filterByShoppingCard(discountContext, promotion, basketItems);

			SortOrder sortOrder = promotion.getDiscountHighPriceProductFirst() >= 1 ? SortOrder.DESC : SortOrder.ASC;
			engine.getPricer().sortBy(basketItems, sortOrder);
			DiscountModel discountModel = new DiscountModel(getModelType(), promotion);
			for (RuleEntry rule : promotion.getEntries()) {
				List<BasketItem> items = filterByRuleSelection(discountContext, promotion, rule, basketItems);
				if (items != null && !items.isEmpty()) {
					rulePriceMap.put(rule, items.get(0).getTotalOriginalPrice(discountModel, DiscountMode.Enjoy_Promotion, null));
				} else {
					// An entry that matches nothing gets Long.MAX_VALUE, so it sorts after every
					// priced entry in ascending order.
					rulePriceMap.put(rule, new BigDecimal(Long.MAX_VALUE));
				}
			}
		}
		return rulePriceMap;
	}

	@Override
	public void applyLimits(DiscountContext discountContext, DiscountEngine engine, List<OrderSnapshot> promotions) {
		// Walks backwards so that remove(i) only shifts elements that have already been visited.
		for (int i = promotions.size() - 1; i >= 0; i--) {
			RuleSummary promotion = (RuleSummary) promotions.get(i);
			List<BasketItem> items = discountContext.getBasket().getBasketItems();
			items = filterByShoppingCard(discountContext, promotion, items);
			// A promotion whose card-filtered basket is empty is dropped, and a BasketItem reason
			// is recorded for it.
			if (items.size() <= 0) {
				engine.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
				promotions.remove(i);
			} else {
				// Keeps only the entries that match at least one item. Example: entries for
				// product 5 and category 7, with a basket holding only product 5 outside category
				// 7, keep just the product-5 entry.
				List<RuleEntry> entryList = new ArrayList<>();
				for (RuleEntry rule : promotion.getEntries()) {
					if (filterByRuleSelection(discountContext, promotion, rule, items).size() > 0) {
						entryList.add(rule);
					}
				}
				if (entryList.size() > 0) {
					// The original promotion is replaced in the list by a clone carrying the
					// reduced entry list. setEntries is called on the clone only.
					RuleSummary filter = (RuleSummary) promotion.clone();
					filter.setEntries(entryList);
					promotions.set(i, filter);
				} else {
					// No entry matched any item, so the promotion is dropped just as for an empty
					// basket.
					engine.addPromotionReason(new PromotionReason(promotion, PromotionReasonType.BasketItem));
					promotions.remove(i);
				}
			}
		}
	}

	@Override
	public boolean acceptCandidate(RuleRequest request) {
		DiscountContext discountContext = request.getContext();
		DiscountResult result = request.getResult();
		RuleSummary promotion = (RuleSummary) request.getRule();
		List<BasketItem> basketItems = request.getBasketItems();
		ExpectedMatchingRuleItem expectedRuleItem = request.getExpectedRuleItem();
		int useCount = request.getUseCount();

		boolean isExecPromotion = false;
		// isMoneyMatched records the MoneyRequire reason itself when the spend threshold is not
		// met, so this only needs to return.
		if (!isMoneyMatched(discountContext, result, promotion, basketItems)) {
			return isExecPromotion;
		}
		SortOrder sortOrder = promotion.getDiscountHighPriceProductFirst() >= 1 ? SortOrder.DESC : SortOrder.ASC;
		// Sorts the request's own item list in place. The order decides which items
		// selectBasketItems tries first, highest price first in descending mode.
		result.getDiscountPlan().getPricer().sortBy(basketItems, sortOrder);
		MatchContext matchContext = new MatchContext(discountContext, result, promotion, expectedRuleItem);
		// The privilege card items are collected once and shared by every pass of the loop, so
		// uses consumed in one pass reduce what the next pass can use.
		collectPrivilegeCardItems(matchContext);
		for (int applyCount = 0; applyCount < useCount; applyCount++) {
			// Each pass builds a fresh group match with use count 1. The loop stops at the first
			// pass that matches nothing.
			PromotionProductGroupMatch promotionProductGroupMatch = new PromotionProductGroupMatch(promotion, 1);
			if (matchPromotionRules(matchContext, promotionProductGroupMatch, basketItems)) {
				isExecPromotion = true;
			} else {
				break;
			}
			// Without isApply the method only probes: it stops after the first successful match
			// and changes no basket items, composites or result groups.
			if (!request.isApply()) {
				break;
			}
			// Must run before applyMatchedGroup. It replaces each selected item with the item
			// split off for this use, so the composites added next attach to the split item. It
			// also lowers the original item's usable quantity, which the next pass sees.
			applySelectedItems(request, matchContext, promotionProductGroupMatch);
			applyMatchedGroup(matchContext, promotionProductGroupMatch, expectedRuleItem);
			// Runs after the group is applied, so the shopping-card composites also land on the
			// split items.
			applyShoppingCardGroup(discountContext, result, promotionProductGroupMatch);
		}

		if (!isExecPromotion) {
			// No pass matched, so a BasketItem reason is offered to the plan.
			result.getDiscountPlan().addPromotionIfAllowed(result, new PromotionReason(promotion, PromotionReasonType.BasketItem));
		} else if (request.isApply() && BigDecimal.ZERO.compareTo(promotion.getRequireAmount()) != 0) {
			// Only when something was applied and the promotion has a non-zero spend requirement,
			// the other items get zero-discount composites through addNonMatchedItemComposites.
			addNonMatchedItemComposites(discountContext, result, promotion, basketItems);
		}
		return isExecPromotion;
	}

	/**
	 * 所有商品挂单促销
	 * 满足总价时，把符合该促销得没有挂单折扣过的商品都挂了单促销折扣选项
	 *
	 * @param discountContext
	 * @param result
	 * @param promotion
	 * @param basketItems
	 */
	private void addNonMatchedItemComposites(DiscountContext discountContext, DiscountResult result, RuleSummary promotion, List<BasketItem> basketItems) {
		// Builds a cloned group whose match type is 2 while the composites are built, and resets
		// it to 1 before the group joins the result.
		DiscountCompositeGroup compositeGroup = createCompositeGroup(discountContext, promotion, true);
		DiscountModel discountModel = compositeGroup.getDiscountModel();
		discountModel.setMatchType(2);
		for (BasketItem basketItem : basketItems) {
			// Items that already hold this group's model are skipped.
			if (basketItem.hasDiscountModel(compositeGroup.getDiscountModel())) {
				continue;
			}

			// The prices are read while the match type is 2, and become the composite's credential
			// price and money.
			BigDecimal price = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			BigDecimal money = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);
			DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
			composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			composite.setCalculateType(CalculateType.Money);
			composite.setDiscountType(DiscountType.NONE);
			composite.setQuantity(basketItem.getQuantity());
			composite.setDiscountPrice(BigDecimal.ZERO);
			composite.setDiscount(DecimalUtils.hundred);
			composite.setDiscountMoney(BigDecimal.ZERO);
			composite.setCredentialPrice(price);
			composite.setCredentialMoney(money);
			basketItem.addDiscountComposite(composite);
		}
		discountModel.setMatchType(1);
		result.addDiscountGroup(compositeGroup);
	}

	private boolean isMoneyMatched(DiscountContext discountContext, DiscountResult checkoutContext, RuleSummary promotion, List<BasketItem> basketItems) {
		BigDecimal requireMoney = promotion.getRequireAmount();
		// A zero requirement always passes, whatever the basket holds.
		if (BigDecimal.ZERO.compareTo(requireMoney) == 0) {
			return true;
		}

		BigDecimal matchMoney;
		// Chooses the amount compared with the requirement. Type 1 uses the basket amount of the
		// result's items, and type 2 the original usable money of the given items under this
		// promotion. Type 3 uses the original money of all result items, and type 4 the original
		// money of result items inside the product scope named by the promotion. Any other value
		// uses the usable money of the given items.
		int itemTotal = promotion.getRequireAmountCalcType();
		if (itemTotal == 1) {
			matchMoney = BasketDiscountHelper.sumTotalBasketAmount(checkoutContext.getBasketItems());
		} else if (itemTotal == 2) {
			matchMoney = BasketDiscountHelper.sumTotalOriginalUsableMoney(new DiscountModel(getModelType(), promotion), DiscountMode.Enjoy_Promotion, null, basketItems);
		} else if (itemTotal == 3) {
			matchMoney = BasketDiscountHelper.sumTotalOriginalMoney(null, null, null, checkoutContext.getBasketItems());
		} else if(itemTotal==4){
			ProductScope filter = PromotionService.getInstance().getProductScope(promotion.getRequireAmountSelectionRuleUid(), discountContext.getUserId());
			matchMoney = BasketDiscountHelper.sumTotalOriginalMoney(null, null, null, DiscountItemFilter.filterItems(checkoutContext.getBasketItems(), filter, promotion));
		}else{
			matchMoney = BasketDiscountHelper.sumTotalUsableMoney(new DiscountModel(getModelType(), promotion), DiscountMode.Enjoy_Promotion, null, basketItems);
		}
		// Passes only when the amount is positive and reaches the requirement. Example: a
		// requirement of 100 against an amount of 99.5 fails, and a MoneyRequire reason is
		// recorded.
		if (matchMoney.compareTo(BigDecimal.ZERO) > 0 && requireMoney.compareTo(matchMoney) <= 0) {
			return true;
		}
		checkoutContext.getDiscountPlan().addPromotionIfAllowed(checkoutContext, new PromotionReason(promotion, PromotionReasonType.MoneyRequire));
		return false;
	}

	@Override
	public List<BasketItem> collectBasketItems(DiscountContext discountContext, DiscountEngine engine, OrderSnapshot promotion, List<BasketItem> referenceItems, ExpectedMatchingRuleItem expectedRuleItem) {
		RuleSummary ruleSummary = (RuleSummary) promotion;
		// Uses a group built on the promotion itself, not a clone, because it only guides the
		// strategy's item selection.
		DiscountCompositeGroup compositeGroup = createCompositeGroup(discountContext, ruleSummary, false);
		List<BasketItem> result = engine.getStrategy().selectItems(referenceItems, compositeGroup);
		result = filterByShoppingCard(discountContext, ruleSummary, result);
		if (result.size() <= 0) {
			return result;
		}
		// Collects the product uids of the items that any entry matches. Items are then kept by
		// product uid rather than by identity.
		List<Long> itemIds = new ArrayList<>();
		for (RuleEntry promotionRule : ruleSummary.getEntries()) {
			List<BasketItem> items = filterByRuleSelection(discountContext, ruleSummary, promotionRule, result);
			for (BasketItem item : items) {
				itemIds.add(item.getProductUid());
			}
		}
		// Walks backwards so that remove(i) does not skip the next element.
		for (int i = result.size() - 1; i >= 0; i--) {
			if (!itemIds.contains(result.get(i).getProductUid())) {
				result.remove(i);
			}
		}
		return result;
	}

	@Override
	public int getMaxApplyCount(DiscountContext discountContext, DiscountResult checkoutContext, OrderSnapshot promotion, ExpectedMatchingRuleItem expectedRuleItem) {
		RuleSummary promotionGroup = (RuleSummary) promotion;
		// With an active coupon, the promotion can be applied as many times as the credential
		// holds that coupon, never fewer than 0. Otherwise it applies once.
		if (promotionGroup.hasActiveCoupon()) {
			int enableTimes = discountContext.getDiscountCredential().getCouponSize(promotionGroup.getCoupon().getUid());
			return enableTimes > 0 ? enableTimes : 0;
		}
		return 1;
	}

	/**
	 * Returns a new list. A product uid takes precedence over a category uid, and a category uid
	 * over a product scope. An entry with none of the three matches every item given.
	 */
	private List<BasketItem> filterByRuleSelection(DiscountContext discountContext, RuleSummary promotion, RuleEntry promotionRule, List<BasketItem> basketItems) {
		List<BasketItem> result = new ArrayList<>(basketItems);
		if (promotionRule.getProductUid() > 0) {
			result = BasketDiscountHelper.filterByProductUid(result, promotionRule.getProductUid());
		} else if (promotionRule.getCategoryUid() > 0) {
			result = BasketDiscountHelper.filterByCategoryUid(result, promotionRule.getCategoryUid());
		} else if (promotionRule.getPromotionProductSelectionRuleUid() != null) {
			//商品范围只查询一次，缓存在规则上
			if (promotionRule.getPromotionProductSelectionRule() == null) {
				// The scope is fetched for the user of the first call and stored on the entry, so
				// later calls for the same entry reuse it.
				promotionRule.setPromotionProductSelectionRule(PromotionService.getInstance().getProductScope(promotionRule.getPromotionProductSelectionRuleUid(), discountContext.getUserId()));
			}
			result = DiscountItemFilter.filterItems(result, promotionRule.getPromotionProductSelectionRule(), promotion);
		}
		return result;
	}

	/**
	 * 选择出符合规则表达式得商品，还不可以参与算，商品还要根据其他条件限制
	 *
	 * @param matchContext
	 * @param promotionGroupResult
	 * @param basketItems
	 * @return
	 */
	private boolean matchPromotionRules(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, List<BasketItem> basketItems) {
		DiscountContext discountContext = matchContext.getDiscountContext();
		DiscountResult checkoutContext = matchContext.getCheckoutContext();
		RuleSummary promotion = promotionGroupResult.getPromotion();
		boolean isExecSuccess = false;
		// Entries are tried in the order sortItems gave them. Each entry that selects items adds
		// one PromotionProductMatch to the group.
		for (RuleEntry promotionRule : promotion.getEntries()) {
			List<BasketItem> items = filterByRuleSelection(discountContext, promotion, promotionRule, basketItems);

			// A null entry match means only the group's usage is subtracted here, since the entry
			// has not selected anything yet.
			if (!hasRemainingItem(promotionGroupResult, null, items)) {
				continue;
			}

			PromotionProductMatch promotionProductResult = new PromotionProductMatch(promotionRule);
			if (selectBasketItems(matchContext, promotionGroupResult, promotionProductResult, items)) {
				promotionGroupResult.getItems().add(promotionProductResult);
				isExecSuccess = true;
			} else {
				continue;
			}

			// Stops before later entries once the group as a whole has hit the quantity cap or
			// used up the coupon's amount.
			if (isQuantityLimitReached(promotionGroupResult, null) || isMoneyLimitReached(checkoutContext, promotionGroupResult, null)) {
				break;
			}
		}
		// True when at least one entry selected items. applyMatchedGroup relies on this, because
		// it reads the first selected item of the first entry.
		return isExecSuccess;
	}

	//限量限品情况
	private boolean isQuantityLimitReached(PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		// A null cap means the quantity is unlimited.
		if (promotion.getMaxDiscountableQuantity() == null) {
			return false;
		}

		BigDecimal useQuantity = promotionGroupResult.getTotalUseQuantity();
		if (promotionResult != null) {
			useQuantity = useQuantity.add(promotionResult.getTotalUseQuantity());
		}
		// The cap counts as reached when usage is equal to it. Example: cap 3, group usage 2 and
		// entry usage 1 give 3, so the cap is reached.
		if (promotion.getMaxDiscountableQuantity().compareTo(useQuantity) <= 0) {
			return true;
		}
		return false;
	}

	//券可折扣额度已用完
	private boolean isMoneyLimitReached(DiscountResult checkoutContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		SaleOrder promotionCoupon = promotion.getCoupon();
		// The coupon's amount limit applies only to a settled coupon.
		if (!promotionCoupon.isSettled()) {
			return false;
		}

		// Counts discounts already in result groups of the same rule id, plus this group and the
		// given entry. Example: limit 50, earlier groups 30, group 15, entry 5 make 50, so the
		// limit is reached.
		BigDecimal totalDiscount = sumDiscountForSameRule(checkoutContext, promotion).add(promotionGroupResult.getTotalDiscountMoney());
		if (promotionResult != null) {
			totalDiscount = totalDiscount.add(promotionResult.getTotalDiscountMoney());
		}
		if (promotionCoupon.getUsageLimitAmount().compareTo(totalDiscount) <= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 给该规则下满足的商品挂单
	 *
	 * @param matchContext
	 * @param promotionGroupResult
	 * @param expectedRuleItem
	 */
	private void applyMatchedGroup(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, ExpectedMatchingRuleItem expectedRuleItem) {
		DiscountContext discountContext = matchContext.getDiscountContext();
		DiscountResult checkoutContext = matchContext.getCheckoutContext();
		// Works on a clone of the promotion, since the record methods below write card uids into
		// the group's promotion.
		DiscountCompositeGroup compositeGroup = createCompositeGroup(discountContext, promotionGroupResult.getPromotion(), true);
		compositeGroup.addUseCount(promotionGroupResult.getUseCount());
		if (expectedRuleItem != null) {
			compositeGroup.addExpectedRuleItem(new ExpectedMatchedRuleItem(expectedRuleItem, promotionGroupResult.getUseCount()));
		}
		// Both record methods read the first selected item of the first entry, which exists
		// because a group is only applied after matchPromotionRules succeeds.
		recordShoppingCardUse(matchContext, promotionGroupResult, compositeGroup);
		recordPrivilegeCardUse(matchContext, promotionGroupResult, compositeGroup);

		for (PromotionProductMatch promotionProductResult : promotionGroupResult.getItems()) {
			RuleEntry promotionRule = promotionProductResult.getPromotion();
			for (SelectBasketItem si : promotionProductResult.getSelectBasketItems().getDatas()) {
				// A discount type of null or 1 is a plain percentage (discount); any other type is a
				// fixed price (discountPrice) split into goods and additional composites.
				if (promotionRule.getDiscountType() == null || promotionRule.getDiscountType() == 1) {
					applySimpleItemDiscount(checkoutContext, promotionRule, compositeGroup, si);
				} else {
					applySplitItemDiscount(checkoutContext, promotionRule, compositeGroup, si);
				}
			}
		}
		// The group joins the result only after all of its composites are built. Until then,
		// coupon and card checks count it through compositeGroup.getTotalDiscountMoney rather than
		// through the result's groups.
		checkoutContext.addDiscountGroup(compositeGroup);
	}

	private void recordShoppingCardUse(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, DiscountCompositeGroup compositeGroup) {
		// Only the first card of the first selected item is used, taken in the map's iteration
		// order.
		SelectBasketItem firstSelected = promotionGroupResult.getItems().get(0).getSelectBasketItems().getDatas().get(0);
		if (firstSelected.getSelectShoppingCards().size() > 0) {
			Map.Entry<ShoppingCard, BigDecimal> shoppingCard = firstSelected.getSelectShoppingCards().entrySet().iterator().next();
			OrderSnapshot promotion = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
			// Points the cloned promotion's shopping card rule at the rule uid of the card
			// actually used.
			promotion.getShoppingCardRule().setShoppingCardRuleUid(shoppingCard.getKey().getShoppingCardRuleUid());
		}
	}

	private void recordPrivilegeCardUse(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, DiscountCompositeGroup compositeGroup) {
		SelectBasketItem firstSelected = promotionGroupResult.getItems().get(0).getSelectBasketItems().getDatas().get(0);
		if (firstSelected.getSelectPrivilegeCards().size() > 0) {
			// Stores the card rule uid through setUsedPoints, and only when the card is found in
			// the credential. The card uid is always stored through setEarnedPoints.
			PointsBalance pointsBalance = compositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPrivilegeCard();
			Map.Entry<CustomerPrivilegeCardItem, Integer> privilegeCard = firstSelected.getSelectPrivilegeCards().entrySet().iterator().next();
			CustomerPrivilegeCardItem cardItem = privilegeCard.getKey();
			CustomerPrivilegeCard card = matchContext.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCard(cardItem.getCardUid());
			if (card != null) {
				pointsBalance.setUsedPoints(card.getCardRuleUid());
			}
			pointsBalance.setEarnedPoints(cardItem.getCardUid());
		}
	}

	private void applySimpleItemDiscount(DiscountResult checkoutContext, RuleEntry promotionRule, DiscountCompositeGroup compositeGroup, SelectBasketItem si) {
		// The percentage composite comes first. addNoPromotionComposite then adds a zero-discount
		// composite, and only for promotions with a shopping card rule.
		addPromotionItemComposite(checkoutContext, compositeGroup, promotionRule, si);
		addNoPromotionComposite(compositeGroup, si.getBasketItem());
	}

	/**
	 * 商品参与多次折扣，被分成2个明细
	 *
	 * @param checkoutContext
	 * @param promotionRule
	 * @param compositeGroup
	 * @param si
	 */
	private void applySplitItemDiscount(DiscountResult checkoutContext, RuleEntry promotionRule, DiscountCompositeGroup compositeGroup, SelectBasketItem si) {
		BasketItem basketItem = si.getBasketItem();
		// The Goods part and the Others part are priced separately. The additional composite
		// reuses the product composite's percentage, and is null when the item has no Others
		// money.
		DiscountComposite productComposite = createProductComposite(promotionRule, compositeGroup, si);
		DiscountComposite additionalComposite = createAdditionalComposite(compositeGroup, si, productComposite.getDiscount());
		// The coupon cap is applied before the privilege card cap, so the card cap works from the
		// amounts the coupon left.
		limitCompositeDiscounts(checkoutContext, compositeGroup, productComposite, additionalComposite, basketItem);
		applyPrivilegeCardLimit(checkoutContext, compositeGroup, productComposite, additionalComposite, si);
		basketItem.addDiscountComposite(productComposite);
		if (additionalComposite != null) {
			basketItem.addDiscountComposite(additionalComposite);
		}
		addNoPromotionComposite(compositeGroup, basketItem);
	}

	/**
	 * 限制折扣额度，使得折扣金额等于券可折扣得额度
	 *
	 * @param checkoutContext
	 * @param compositeGroup
	 * @param productComposite
	 * @param additionalComposite
	 * @param basketItem
	 */
	private void limitCompositeDiscounts(DiscountResult checkoutContext, DiscountCompositeGroup compositeGroup, DiscountComposite productComposite, DiscountComposite additionalComposite, BasketItem basketItem) {
		RuleSummary compositePromotion = (RuleSummary) productComposite.getDiscountCompositeGroup().getDiscountModel().getPromotionRuleConfiguration();
		SaleOrder coupon = compositePromotion.getCoupon();
		// Nothing changes unless the promotion's coupon is settled.
		if (!coupon.isSettled()) {
			return;
		}

		//有券挂单，折扣方式只能按照金额了
		productComposite.setCalculateType(CalculateType.Money);
		if (additionalComposite != null) {
			additionalComposite.setCalculateType(CalculateType.Money);
		}

		BigDecimal discountAmount = productComposite.getDiscountMoney();
		if (additionalComposite != null) {
			discountAmount = discountAmount.add(additionalComposite.getDiscountMoney());
		}

		BigDecimal remainDiscountAmount = getRemainingDiscountMoney(checkoutContext, compositeGroup);
		// The coupon still covers the whole reduction only when its remainder is strictly greater,
		// and then the composites stay as built.
		if (remainDiscountAmount.compareTo(discountAmount) > 0) {
			return;
		}

		// Shares the coupon's remaining amount between the two composites in proportion to their
		// reductions. Example: 6 remaining, reductions 8 and 2, gives 4.8 here and 1.2 to
		// additionalComposite at 513. Division uses rounding mode 4 (half-up).
		discountAmount = DecimalUtils.roundMoney(remainDiscountAmount.multiply(productComposite.getDiscountMoney()).divide(discountAmount, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
		// remainAmount is what stays payable after the capped reduction, and discountPrice is the
		// credential price minus the per-unit payable. Example: credential money 40, quantity 2,
		// capped reduction 4.8 give 35.2, a unit of 17.6, a discountPrice of 20 - 17.6 = 2.4 and a
		// discount of 88.
		BigDecimal remainAmount = productComposite.getCredentialMoney().subtract(discountAmount);
		// Both composites are built with the basket item's quantity, so productComposite's quantity is
		// also used for additionalComposite at 515.
		BigDecimal price = remainAmount.divide(productComposite.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
		price = DecimalUtils.scale6(price);

		productComposite.setDiscountMoney(discountAmount);
		productComposite.setDiscountPrice(productComposite.getCredentialPrice().subtract(price));
		productComposite.setDiscount(DecimalUtils.scale8(remainAmount.multiply(DecimalUtils.hundred).divide(productComposite.getCredentialMoney(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
		if (additionalComposite != null) {
			// The additional composite takes exactly what is left of the remainder, so the two
			// reductions add up to it with no rounding gap.
			discountAmount = remainDiscountAmount.subtract(discountAmount);
			remainAmount = additionalComposite.getCredentialMoney().subtract(discountAmount);
			price = remainAmount.divide(productComposite.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			price = DecimalUtils.scale6(price);

			additionalComposite.setDiscountMoney(discountAmount);
			additionalComposite.setDiscountPrice(additionalComposite.getCredentialPrice().subtract(price));
			additionalComposite.setDiscount(DecimalUtils.scale8(remainAmount.multiply(DecimalUtils.hundred).divide(additionalComposite.getCredentialMoney(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
		}
	}

	/**
	 * 折扣得价格金额等于卡的可折扣金额
	 *
	 * @param checkoutContext
	 * @param compositeGroup
	 * @param composite
	 * @param compositeAdditional
	 * @param basketItem
	 */
	private void applyPrivilegeCardLimit(DiscountResult checkoutContext, DiscountCompositeGroup compositeGroup, DiscountComposite composite, DiscountComposite compositeAdditional, SelectBasketItem basketItem) {
		long customerPrivilegeCardUid = composite.getCustomerPrivilegeCardUid();
		// A composite without a privilege card uid, or whose card is not in the credential, keeps
		// its amounts.
		if (customerPrivilegeCardUid == 0) {
			return;
		}

		CustomerPrivilegeCard card = checkoutContext.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCard(customerPrivilegeCardUid);
		if (card == null) {
			return;
		}
		// Only cards with a maximum discount amount limit the composites.
		if (card.getMaxDiscountAmount() != null) {
			//有券挂单，折扣方式只能按照金额了
			composite.setCalculateType(CalculateType.Money);
			if (compositeAdditional != null) {
				compositeAdditional.setCalculateType(CalculateType.Money);
			}
			compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
			BigDecimal price = composite.getDiscountMoney();
			if (compositeAdditional != null) {
				price = price.add(compositeAdditional.getDiscountMoney());
			} else {
				price = price.add(BigDecimal.ZERO);
			}
			// What the card still allows is its maximum, less the discount already recorded in the
			// result for its card rule uid, less this group's total so far.
			BigDecimal permissibleDiscountMoney = card.getMaxDiscountAmount().subtract(checkoutContext.getPrivilegeCardDiscount(card.getCardRuleUid())).subtract(compositeGroup.getTotalDiscountMoney());
			// If the allowance is strictly greater than the combined reduction, the composites are
			// left as they are.
			if (permissibleDiscountMoney.compareTo(price) > 0) {
				return;
			}
			// Shares the allowance between the two composites in proportion to their reductions.
			// Example: allowance 6 with reductions 8 and 2 gives 4.8 here, and the additional
			// composite takes the 1.2 left over.
			BigDecimal discountAmount = permissibleDiscountMoney.multiply(composite.getDiscountMoney()).divide(price, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			discountAmount = DecimalUtils.roundMoney(discountAmount);
			BigDecimal remainAmount = composite.getCredentialMoney().subtract(discountAmount);
			price = remainAmount.divide(composite.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			price = DecimalUtils.scale6(price);

			composite.setDiscountMoney(discountAmount);
			composite.setDiscountPrice(composite.getCredentialPrice().subtract(price));
			composite.setDiscount(DecimalUtils.scale8(remainAmount.divide(composite.getCredentialMoney(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred)));
			// The capped amounts are added to the group's privilege card total, which later card
			// checks in this group draw on.
			compositeGroup.addPrivilegeCardDiscountMoney(composite.getDiscountMoney());
			if (compositeAdditional != null) {
				discountAmount = permissibleDiscountMoney.subtract(discountAmount);
				remainAmount = compositeAdditional.getCredentialMoney().subtract(discountAmount);
				price = remainAmount.divide(composite.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
				price = DecimalUtils.scale6(price);

				compositeAdditional.setDiscountMoney(discountAmount);
				compositeAdditional.setDiscountPrice(compositeAdditional.getCredentialPrice().subtract(price));
				compositeAdditional.setDiscount(DecimalUtils.scale8(remainAmount.divide(compositeAdditional.getCredentialMoney(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred)));
				compositeGroup.addPrivilegeCardDiscountMoney(compositeAdditional.getDiscountMoney());
			}
		}
	}

	/**
	 * 给符合规则表达式但没挂单折扣得商品挂无折扣选项
	 *
	 * @param compositeGroup
	 * @param basketItem
	 */
	private void addNoPromotionComposite(DiscountCompositeGroup compositeGroup, BasketItem basketItem) {
		OrderSnapshot promotion = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
		// Promotions without a shopping card rule get no zero-discount composite.
		if (!promotion.hasShoppingCardRule()) {
			return;
		}

		DiscountModel discountModel = compositeGroup.getDiscountModel();
		// Reads the part of the item outside this promotion. checkShoppingCardUse adds the same
		// No_Enjoy_Promotion price into what is charged to the card. An item with no such money
		// gets no composite.
		BigDecimal money = basketItem.getTotalMoney(discountModel, DiscountMode.No_Enjoy_Promotion, null);
		if (money.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}
		BigDecimal price = basketItem.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.No_Enjoy_Promotion, null);
		DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
		composite.setDiscountMode(DiscountMode.No_Enjoy_Promotion);
		composite.setCalculateType(CalculateType.Discount);
		composite.setDiscountType(DiscountType.NONE);
		composite.setQuantity(basketItem.getQuantity());
		composite.setDiscount(DecimalUtils.hundred);
		composite.setDiscountPrice(BigDecimal.ZERO);
		composite.setDiscountMoney(BigDecimal.ZERO);
		composite.setCredentialPrice(price);
		composite.setCredentialMoney(money);
		basketItem.addDiscountComposite(composite);
	}

	private DiscountComposite createAdditionalComposite(DiscountCompositeGroup compositeGroup, SelectBasketItem basketItem, BigDecimal normalDiscount) {
		BasketItem basketItem2 = basketItem.getBasketItem();
		DiscountModel discountModel = compositeGroup.getDiscountModel();
		BigDecimal additionalCredentialMoney = basketItem2.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
		// An item with no Others money gets no additional composite, and applySplitItemDiscount
		// then adds only the product composite.
		if (additionalCredentialMoney.compareTo(BigDecimal.ZERO) == 0) {
			return null;
		}
		BigDecimal additionalCredentialPrice = basketItem2.getTotalPrice(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, SubjectType.Others);
		// The Others price is cut by the same percentage as the goods. Example: Others price 8,
		// discount 75 and quantity 2 with money 16 give a unit of 6, a discountPrice of 2 and a
		// discountMoney of 16 - 12 = 4.
		BigDecimal additionalDiscountPrice = additionalCredentialPrice.multiply(normalDiscount).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
		additionalDiscountPrice = DecimalUtils.scale6(additionalDiscountPrice);

		DiscountComposite additionalComposite = new DiscountComposite(compositeGroup, basketItem2);
		additionalComposite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		additionalComposite.setSubjectType(SubjectType.Additional);
		additionalComposite.setCalculateType(CalculateType.Price);
		additionalComposite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		additionalComposite.setQuantity(basketItem2.getQuantity());
		additionalComposite.setDiscount(normalDiscount);
		additionalComposite.setDiscountPrice(additionalCredentialPrice.subtract(additionalDiscountPrice));
		additionalComposite.setDiscountMoney(additionalCredentialMoney.subtract(DecimalUtils.roundMoney(additionalDiscountPrice.multiply(additionalComposite.getQuantity()))));
		additionalComposite.setCredentialPrice(additionalCredentialPrice);
		additionalComposite.setCredentialMoney(additionalCredentialMoney);
		// The first selected privilege card, in map iteration order, is recorded on the composite.
		if (basketItem.getSelectPrivilegeCards().size() > 0) {
			Map.Entry<CustomerPrivilegeCardItem, Integer> pri = basketItem.getSelectPrivilegeCards().entrySet().iterator().next();
			additionalComposite.setCustomerPrivilegeCardUid(pri.getKey().getCardUid());
			additionalComposite.setCustomerPrivilegeCardItemId(pri.getKey().getId());
		}
		return additionalComposite;
	}

	private DiscountComposite createProductComposite(RuleEntry promotionRule, DiscountCompositeGroup compositeGroup, SelectBasketItem si) {
		BasketItem basketItem = si.getBasketItem();
		DiscountModel discountModel = compositeGroup.getDiscountModel();
		// The mode is null, so the Goods subject is read under every discount mode.
		BigDecimal price = basketItem.getTotalPrice(discountModel, null, SubjectType.Goods);
		BigDecimal totalMoney = basketItem.getTotalMoney(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal maxPrice = basketItem.getTotalOriginalPrice(compositeGroup.getDiscountModel(), null, SubjectType.Goods);
		BigDecimal actualDiscount;
		// discountPrice is a fixed unit price turned into a percentage of the original price. Example:
		// discountPrice 30 on original 40 gives 75. A zero original price or no discountPrice leaves 100,
		// which also avoids dividing by zero.
		if (maxPrice.compareTo(BigDecimal.ZERO) == 0 || promotionRule.getDiscountPrice() == null) {
			actualDiscount = DecimalUtils.hundred;
		} else {
			actualDiscount = promotionRule.getDiscountPrice().divide(maxPrice, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred);
			actualDiscount = DecimalUtils.scale8(actualDiscount);
		}

		BigDecimal credentialDiscountPrice;
		BigDecimal discountMoney;
		// With a discount already on the item, the percentage applies to its current price.
		// Example: current 36 at 75 gives 27; otherwise the fixed discountPrice becomes the unit price
		// directly.
		if (basketItem.hasAnyDiscountModel()) {
			//已有单品折扣，按照售价来算
			credentialDiscountPrice = price.multiply(actualDiscount).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			credentialDiscountPrice = DecimalUtils.scale6(credentialDiscountPrice);
			discountMoney = credentialDiscountPrice.multiply(basketItem.getQuantity());
			discountMoney = DecimalUtils.roundMoney(discountMoney);
		} else {
			//未有单品折扣，按照金额来算
			if (promotionRule.getDiscountPrice() != null) {
				maxPrice = promotionRule.getDiscountPrice();
			}
			credentialDiscountPrice = maxPrice;
			discountMoney = maxPrice.multiply(basketItem.getQuantity());
			discountMoney = DecimalUtils.roundMoney(discountMoney);
		}

		DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
		composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		composite.setSubjectType(SubjectType.Goods);
		composite.setCalculateType(CalculateType.Price);
		composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		composite.setQuantity(basketItem.getQuantity());
		composite.setDiscount(actualDiscount);
		// The composite stores reductions, not prices. Example: price 40, discountPrice 30, no
		// earlier discount, quantity 2 and money 80 give a discountPrice of 10 and a discountMoney
		// of 80 - 60 = 20.
		composite.setDiscountPrice(price.subtract(credentialDiscountPrice));
		composite.setDiscountMoney(totalMoney.subtract(discountMoney));
		composite.setCredentialPrice(price);
		composite.setCredentialMoney(totalMoney);
		if (si.getSelectPrivilegeCards().size() > 0) {
			Map.Entry<CustomerPrivilegeCardItem, Integer> pri = si.getSelectPrivilegeCards().entrySet().iterator().next();
			composite.setCustomerPrivilegeCardUid(pri.getKey().getCardUid());
			composite.setCustomerPrivilegeCardItemId(pri.getKey().getId());
		}
		return composite;
	}

	private void addPromotionItemComposite(DiscountResult checkoutContext, DiscountCompositeGroup compositeGroup, RuleEntry promotionRule, SelectBasketItem basketItem) {
		BasketItem basketItem2 = basketItem.getBasketItem();
		DiscountModel discountModel = compositeGroup.getDiscountModel();
		BigDecimal price = basketItem2.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
		BigDecimal money = basketItem2.getTotalMoney(compositeGroup.getDiscountModel(), DiscountMode.Enjoy_Promotion, null);

		// discountPrice first holds the price after discount, then becomes the reduction. Example:
		// price 20, discount 85, quantity 2 give 17, a reduction of 3 and money 40 - 34 = 6.
		BigDecimal discountPrice = price.multiply(promotionRule.getDiscount()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
		discountPrice = DecimalUtils.scale6(discountPrice);
		BigDecimal discountMoney = discountPrice.multiply(basketItem2.getQuantity());
		discountMoney = DecimalUtils.roundMoney(discountMoney);
		discountPrice = price.subtract(discountPrice);
		discountMoney = money.subtract(discountMoney);

		CalculateType calculateType = CalculateType.Discount;
		BigDecimal discount = promotionRule.getDiscount();

		//有券挂单
		RuleSummary promotion = (RuleSummary) compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
		// A settled coupon switches the calculation type to Money even when its remainder covers
		// the full reduction.
		if (promotion.getCoupon().isSettled()) {
			calculateType = CalculateType.Money;
			BigDecimal remainDiscountAmount = getRemainingDiscountMoney(checkoutContext, compositeGroup);
			// Caps the reduction at the coupon's remainder and recomputes the price and percentage
			// from it. Example: price 20, quantity 2, money 40, reduction 6, remainder 4 give a
			// payable of 36, a unit of 18, a discountPrice of 2 and a discount of 90.
			if (remainDiscountAmount.compareTo(discountMoney) < 0) {
				discountMoney = remainDiscountAmount;
				BigDecimal totalInflow = money.subtract(discountMoney);
				discountPrice = price.subtract(DecimalUtils.scale6(totalInflow.divide(basketItem2.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
				discount = DecimalUtils.scale8(totalInflow.divide(money, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred));
			}
		}

		//有卡优惠
		Map<CustomerPrivilegeCardItem, Integer> privilegeCards = basketItem.getSelectPrivilegeCards();
		// The card cap runs after the coupon cap and compares against the reduction the coupon
		// left.
		if (privilegeCards.size() > 0) {
			Map.Entry<CustomerPrivilegeCardItem, Integer> privateCard = privilegeCards.entrySet().iterator().next();
			long cardUid = privateCard.getKey().getCardUid();
			CustomerPrivilegeCard card = checkoutContext.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCard(cardUid);
			if (card.getMaxDiscountAmount() != null) {
				calculateType = CalculateType.Money;
				BigDecimal discountedPrice = checkoutContext.getPrivilegeCardDiscount(card.getCardRuleUid());
				BigDecimal actualDiscountedPrice = card.getMaxDiscountAmount().subtract(discountedPrice);
				BigDecimal groupDiscounted = compositeGroup.getTotalDiscountMoney();
				// The card's remainder is its maximum, less what the result already holds for its
				// card rule uid, less this group's total.
				BigDecimal remainDiscountAmount = actualDiscountedPrice.subtract(groupDiscounted);
				if (remainDiscountAmount.compareTo(discountMoney) < 0) {
					discountMoney = remainDiscountAmount;
					BigDecimal totalInflow = money.subtract(discountMoney);
					discountPrice = price.subtract(DecimalUtils.scale6(totalInflow.divide(basketItem2.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
					discount = DecimalUtils.scale8(totalInflow.divide(money, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred));
				}
			}
		}

		DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem2);
		composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
		composite.setCalculateType(calculateType);
		composite.setDiscountType(DiscountType.PROMOTION_PRODUCT_DISCOUNT);
		composite.setQuantity(basketItem2.getQuantity());
		composite.setDiscount(discount);
		composite.setDiscountPrice(discountPrice);
		composite.setDiscountMoney(discountMoney);
		composite.setCredentialPrice(price);
		composite.setCredentialMoney(money);
		if (basketItem.getSelectPrivilegeCards().size() > 0) {
			Map.Entry<CustomerPrivilegeCardItem, Integer> pri = basketItem.getSelectPrivilegeCards().entrySet().iterator().next();
			composite.setCustomerPrivilegeCardUid(pri.getKey().getCardUid());
			composite.setCustomerPrivilegeCardItemId(pri.getKey().getId());
			// The composite's reduction is added to the group's privilege card total only when a
			// card was selected for this item.
			compositeGroup.addPrivilegeCardDiscountMoney(composite.getDiscountMoney());
		}
		basketItem2.addDiscountComposite(composite);
	}

	/**
	 * 获取券剩余可折扣得金额
	 *
	 * @param checkoutContext
	 * @param compositeGroup
	 * @return
	 */
	private BigDecimal getRemainingDiscountMoney(DiscountResult checkoutContext, DiscountCompositeGroup compositeGroup) {
		// Can be zero or negative once the limit is used up. Example: limit 50, result groups 30
		// and this group 12 leave 8.
		OrderSnapshot promotion = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
		BigDecimal totalDiscount = sumDiscountForSameRule(checkoutContext, promotion);
		totalDiscount = totalDiscount.add(compositeGroup.getTotalDiscountMoney());
		return promotion.getCoupon().getUsageLimitAmount().subtract(totalDiscount);
	}

	private BigDecimal sumDiscountForSameRule(DiscountResult checkoutContext, OrderSnapshot promotion) {
		BigDecimal totalDiscount = BigDecimal.ZERO;
		for (DiscountCompositeGroup compositeGroup : checkoutContext.getDiscountCompositeGroups()) {
			OrderSnapshot groupPromotion = compositeGroup.getDiscountModel().getPromotionRuleConfiguration();
			// Matches groups by rule id, so promotions that share a rule id also share one coupon
			// limit.
			if (groupPromotion.getRule().getRuleId() == promotion.getRule().getRuleId()) {
				totalDiscount = totalDiscount.add(compositeGroup.getTotalDiscountMoney());
			}
		}
		return totalDiscount;
	}

	private void collectPrivilegeCardItems(MatchContext matchContext) {
		long targetRuleUid = matchContext.getPromotion().getRule().getRuleId();
		// Gathers every card item aimed at this promotion's rule id, each with the number of uses
		// still open to it.
		for (CustomerPrivilegeCard card : matchContext.getDiscountContext().getDiscountCredential().getCustomerPrivilegeCards()) {
			List<CustomerPrivilegeLimit> limits = new ArrayList<>();
			for (CustomerPrivilegeLimit limit : matchContext.getDiscountContext().getCustomerPrivilegeLimits()) {
				// The card-level limits are the ones whose card uid equals this card.
				if (limit.getCardUid() == card.getUid()) {
					limits.add(limit);
				}
			}
			// A card not enabled under its limits contributes no items.
			if (!card.isEnableTicket(limits)) {
				continue;
			}
			for (CustomerPrivilegeCardItem item : card.getItems()) {
				if (item.getTargetRuleUid() != targetRuleUid) {
					continue;
				}

				CustomerPrivilegeLimit itemLimit = null;
				// The item's own limit is the first limit with its card item id, and stays null if
				// none exists.
				for (CustomerPrivilegeLimit lm : matchContext.getDiscountContext().getCustomerPrivilegeLimits()) {
					if (lm.getCardItemId() == item.getId()) {
						itemLimit = lm;
						break;
					}
				}

				// The item's own count is capped by the card's count, computed from the uses of
				// this card already in the result.
				int totalTimes = item.getEnableTimes(itemLimit);
				if (!limits.isEmpty()) {
					int useTime = 0;
					for (CustomerPrivilegeCard usedCard : matchContext.getCheckoutContext().getCustomerPrivilegeCards()) {
						if (usedCard.getUid() == card.getUid()) {
							useTime += usedCard.getUseTimes();
						}
					}
					// Example: the item allows 5 uses and the card, after 2 uses in the result,
					// allows 3, so the item gets 3.
					totalTimes = Math.min(totalTimes, card.getEnableTimes(limits, useTime));
				}
				// Added even when the count is zero or less; checkPrivilegeCardUse rejects such
				// items later.
				matchContext.getSelectPrivilegeCardItems().add(new SelectPrivilegeCardItem(card, item, totalTimes));
			}
		}
	}

	/**
	 * Lives for one acceptCandidate call. Its list of card items and their remaining use counts
	 * shrinks as applySelectedItems consumes uses.
	 */
	private class MatchContext {
		private DiscountContext discountContext;
		private DiscountResult checkoutContext;
		private RuleSummary promotion;
		private List<SelectPrivilegeCardItem> selectPrivilegeCardItems = new ArrayList<>();
		private ExpectedMatchingRuleItem expectedRuleItem;

		public MatchContext(DiscountContext discountContext, DiscountResult checkoutContext, RuleSummary promotion, ExpectedMatchingRuleItem expectedRuleItem) {
			this.discountContext = discountContext;
			this.checkoutContext = checkoutContext;
			this.promotion = promotion;
			this.expectedRuleItem = expectedRuleItem;
		}

		public void consumeUseTimes(Map<CustomerPrivilegeCardItem, Integer> selectPrivilegeCards) {
			// Walks backwards because entries that run out are removed. Example: an item with 3
			// uses that consumes 2 keeps 1, and is removed after consuming 1 more.
			for (int i = selectPrivilegeCardItems.size() - 1; i >= 0; i--) {
				SelectPrivilegeCardItem item = selectPrivilegeCardItems.get(i);
				Integer consumeTimes = selectPrivilegeCards.get(item.getCardItem());
				if (consumeTimes != null) {
					item.setUseTimes(item.getUseTimes() - consumeTimes);
					if (item.getUseTimes() <= 0) {
						selectPrivilegeCardItems.remove(i);
					}
				}
			}
		}

		public DiscountContext getDiscountContext() {
			return discountContext;
		}

		public List<SelectPrivilegeCardItem> getSelectPrivilegeCardItems() {
			return selectPrivilegeCardItems;
		}

		public RuleSummary getPromotion() {
			return promotion;
		}

		public DiscountResult getCheckoutContext() {
			return checkoutContext;
		}
	}

	/**
	 * 此促销已用掉的折扣金额，加上本组和本规则已折扣的金额
	 *
	 * @param checkoutContext
	 * @param promotionGroupResult
	 * @param promotionResult
	 * @return
	 */
	private BigDecimal getUsedPromotionMoney(DiscountResult checkoutContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult) {
		// The promotion's discount already in the result, plus this group's and this entry's
		// totals. promotionResult must not be null here.
		BigDecimal totalDiscount = checkoutContext.getPromotionDiscount(promotionGroupResult.getPromotion());
		totalDiscount = totalDiscount.add(promotionGroupResult.getTotalDiscountMoney());
		totalDiscount = totalDiscount.add(promotionResult.getTotalDiscountMoney());
		return totalDiscount;
	}

	/**
	 * The card's balance, less the unpaid money already charged to it in the result, in this entry
	 * and in this group.
	 */
	private BigDecimal getRemainingCardBalance(DiscountResult checkoutContext, ShoppingCard shoppingCard, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult) {
		BigDecimal usedMoney = checkoutContext.getUsedShoppingCardUnpayMoney(shoppingCard);
		usedMoney = usedMoney.add(promotionResult.getUseMoneyInShoppingCard(shoppingCard));
		usedMoney = usedMoney.add(promotionGroupResult.getUseMoneyInShoppingCard(shoppingCard));
		return shoppingCard.getBalance().subtract(usedMoney);
	}

	private BigDecimal getUsedCardMoney(DiscountResult checkoutContext, CustomerPrivilegeCard card, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult) {
		// Adds this group's and this entry's whole discount totals to what the result holds for
		// the card's rule uid.
		BigDecimal usedMoney = checkoutContext.getPrivilegeCardDiscount(card.getCardRuleUid());
		usedMoney = usedMoney.add(promotionGroupResult.getTotalDiscountMoney());
		usedMoney = usedMoney.add(promotionResult.getTotalDiscountMoney());
		return usedMoney;
	}

	private void applyShoppingCardGroup(DiscountContext discountContext, DiscountResult checkoutContext, PromotionProductGroupMatch promotionGroupResult) {
		// Nothing is added unless this group charged money to a shopping card and the switch for
		// the user is on.
		if (promotionGroupResult.getTotalUseMoneyInShoppingCard().compareTo(BigDecimal.ZERO) <= 0) {
			return;
		}
		if (!DiscountSwitch.shoppingCardUnsuperPromotion(discountContext.getUserId())) {
			return;
		}

		DiscountModel discountModel = new DiscountModel(DiscountModelType.SHOPPING_CARD);
		DiscountCompositeGroup compositeGroup = new DiscountCompositeGroup(discountModel);
		// Adds a SHOPPING_CARD group with one zero-discount composite on every item the group
		// selected.
		compositeGroup.addUseCount(1);
		for (PromotionProductMatch promotionProductResult : promotionGroupResult.getItems()) {
			for (SelectBasketItem si : promotionProductResult.getSelectBasketItems().getDatas()) {
				BasketItem basketItem = si.getBasketItem();

				BigDecimal price = basketItem.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
				BigDecimal money = basketItem.getTotalMoney(discountModel, DiscountMode.Enjoy_Promotion, null);
				DiscountComposite composite = new DiscountComposite(compositeGroup, basketItem);
				composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
				composite.setCalculateType(CalculateType.Discount);
				composite.setDiscountType(DiscountType.NONE);
				composite.setQuantity(basketItem.getQuantity());
				composite.setDiscount(DecimalUtils.hundred);
				composite.setDiscountPrice(BigDecimal.ZERO);
				composite.setDiscountMoney(BigDecimal.ZERO);
				composite.setCredentialPrice(price);
				composite.setCredentialMoney(money);
				basketItem.addDiscountComposite(composite);
			}
		}
		checkoutContext.addDiscountGroup(compositeGroup);
	}

	/**
	 * 是否还有剩余可参与份数的商品
	 *
	 * @param promotionGroupResult
	 * @param promotionProductMatch
	 * @param basketItems
	 */
	private boolean hasRemainingItem(PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionProductMatch, List<BasketItem> basketItems) {
		for (BasketItem basketItem : basketItems) {
			BigDecimal remainQuantity = getAvailableQuantity(promotionGroupResult, promotionProductMatch, basketItem);
			// True as soon as any item has a positive quantity left.
			if (BigDecimal.ZERO.compareTo(remainQuantity) < 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 此规则限量限品后，此规则中的该商品，剩余份数
	 */
	private BigDecimal getAvailableQuantity(PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionProductMatch, BasketItem basketItem) {
		// Example: usable quantity 5, group usage 2 and entry usage 1 leave 2.
		BigDecimal remainQuantity = basketItem.getUsableQuantity();
		remainQuantity = remainQuantity.subtract(promotionGroupResult.getUseQuantity(basketItem));
		if (promotionProductMatch != null) {
			remainQuantity = remainQuantity.subtract(promotionProductMatch.getUseQuantity(basketItem));
		}
		return remainQuantity;
	}

	/**
	 * 可用金额/每份单品折扣单价=参与促销的份数
	 */
	private BigDecimal calculateShareQuantity(BigDecimal maxDiscountableAmount, BigDecimal unitDiscountAmount, BigDecimal itemQuantity) {
		// A zero unit amount gives one unit, which also avoids dividing by zero.
		if (unitDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
			return BigDecimal.ONE;
		}

		// The quotient is rounded half-up at the scale DecimalUtils.cappedScale gives for the item
		// quantity, and a is one step at that scale.
		int scale = DecimalUtils.cappedScale(itemQuantity);
		BigDecimal quantity = maxDiscountableAmount.divide(unitDiscountAmount, scale, BigDecimal.ROUND_HALF_UP);
		BigDecimal a = null;
		if (scale == 0) {
			a = BigDecimal.ONE;
		} else {
			a = BigDecimal.ONE.movePointLeft(scale);
		}
		//安全进位
		if (quantity.add(a).compareTo(BigDecimal.ZERO) > 0 && DecimalUtils.roundMoney(unitDiscountAmount.multiply(quantity.add(a))).compareTo(maxDiscountableAmount) <= 0) {
			return quantity.add(a);
		}

		if (quantity.compareTo(BigDecimal.ZERO) > 0 && DecimalUtils.roundMoney(unitDiscountAmount.multiply(quantity)).compareTo(maxDiscountableAmount) <= 0) {
			return quantity;
		}

		//安全舍位
		if (quantity.subtract(a).compareTo(BigDecimal.ZERO) > 0 && DecimalUtils.roundMoney(unitDiscountAmount.multiply(quantity.subtract(a))).compareTo(maxDiscountableAmount) <= 0) {
			return quantity.subtract(a);
		}
		// Zero tells checkShoppingCardUse to skip the card.
		return BigDecimal.ZERO;
	}

	/**
	 * Per-unit credential money and per-unit reduction for one selected item, as used by the
	 * coupon and card caps.
	 */
	private UnitPricePair calculateUnitPrices(PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem basketItem) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		DiscountModel discountModel = new DiscountModel(getModelType(), promotion);
		BasketItem basketItem2 = basketItem.getBasketItem();
		RuleEntry promotionRule = promotionResult.getPromotion();

		BigDecimal unitPrice = null;
		BigDecimal unitDiscount = null;
		if (promotionRule.getDiscountType() == null || promotionRule.getDiscountType() == 1) {
			// Discount type 1 example: price 20 at discount 85 gives 17, a unit reduction of 3.
			unitPrice = basketItem2.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			unitDiscount = DecimalUtils.scale6(unitPrice.multiply(promotionRule.getDiscount()).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
			unitDiscount = unitPrice.subtract(unitDiscount);

		} else {
			// Example: goods price 40, original 40 and discountPrice 30 give 75 and a reduction of
			// 10. An Others price of 8 adds 2, for a unit price of 48 and a unit reduction of 12.
			BigDecimal basketItemMoney = basketItem2.getTotalPrice(discountModel, null, SubjectType.Goods);
			BigDecimal usableMoney = basketItem2.getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
			BigDecimal discount = null;
			if (usableMoney.compareTo(BigDecimal.ZERO) == 0) {
				discount = DecimalUtils.hundred;
			} else {
				BigDecimal discountPrice = promotionRule.getDiscountPrice();
				discount = discountPrice.divide(usableMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred);
				discount = DecimalUtils.scale8(discount);
			}
			unitPrice = basketItemMoney;
			if (basketItem2.hasAnyDiscountModel()) {
				unitDiscount = basketItemMoney.multiply(discount).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
				unitDiscount = DecimalUtils.scale6(unitDiscount);
				unitDiscount = basketItemMoney.subtract(unitDiscount);
			} else {
				// Without an earlier discount the unit reduction is the price minus the fixed
				// discountPrice.
				unitDiscount = basketItemMoney.subtract(promotionRule.getDiscountPrice());
			}
			BigDecimal customPrice = basketItem2.getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
			BigDecimal customMoney = customPrice.subtract(DecimalUtils.scale6(customPrice.multiply(discount).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
			unitPrice = unitPrice.add(customPrice);
			unitDiscount = unitDiscount.add(customMoney);
		}
		UnitPricePair pair = new UnitPricePair();
		pair.setUnitCredentialMoney(unitPrice);
		pair.setUnitDiscountMoney(unitDiscount);
		return pair;
	}

	/**
	 * 限量限品：使用份数不能超过此促销剩余可参与的份数
	 */
	private boolean limitUseQuantity(DiscountResult checkoutContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem basketItem) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		// Always returns true; it only trims the quantity. Example: cap 5, group usage 2 and entry
		// usage 1 leave 2, so a use quantity of 4 drops to 2.
		if (promotion.getMaxDiscountableQuantity() != null) {
			BigDecimal availableQuantity = promotion.getMaxDiscountableQuantity().subtract(promotionGroupResult.getTotalUseQuantity());
			availableQuantity = availableQuantity.subtract(promotionResult.getTotalUseQuantity());
			if (availableQuantity.compareTo(basketItem.getUseQuantity()) < 0) {
				basketItem.setUseQuantity(availableQuantity);
			}
		}
		return true;
	}

	/**
	 * 给代金券尝试挂单
	 * margin=券余额-其他规则该商品折扣的金额
	 *
	 * @param checkoutContext
	 * @param promotionGroupResult
	 * @param promotionResult
	 * @param basketItem
	 * @return
	 */
	private boolean adjustUseQuantity(DiscountResult checkoutContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem basketItem) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		SaleOrder promotionCoupon = promotion.getCoupon();
		// Only a settled coupon limits the quantity.
		if (!promotionCoupon.isSettled()) {
			return true;
		}
		//此券剩余可折扣金额
		BigDecimal totalUsedMoney = getUsedPromotionMoney(checkoutContext, promotionGroupResult, promotionResult);
		BigDecimal remainMoney = promotionCoupon.getUsageLimitAmount().subtract(totalUsedMoney);
		// Fails when the coupon's remainder is used up or the unit reduction is zero.
		if (remainMoney.compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}

		UnitPricePair pair = calculateUnitPrices(promotionGroupResult, promotionResult, basketItem);
		BigDecimal unitDiscount = pair.getUnitDiscountMoney();
		if (unitDiscount.compareTo(BigDecimal.ZERO) == 0) {
			return false;
		}

		int scale = DecimalUtils.cappedScale(basketItem.getUseQuantity());
		// Units the remainder covers, set to the scale of the current use quantity. Example:
		// remainder 30 and unit reduction 10 give 3, so a use quantity of 5 drops to 3.
		BigDecimal quantity = remainMoney.divide(unitDiscount, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
		quantity = DecimalUtils.setScaleTo(quantity, scale);
		if (quantity.compareTo(BigDecimal.ZERO) < 0) {
			quantity = quantity.abs();
		}
		if (quantity.compareTo(basketItem.getUseQuantity()) < 0) {
			basketItem.setUseQuantity(quantity);
		}
		if (basketItem.getUseQuantity().compareTo(BigDecimal.ZERO) <= 0) {
			return false;
		}

		// Money figures are stored for the trimmed quantity, as rounded unit amounts times units.
		basketItem.setCredentialMoney(DecimalUtils.roundMoney(pair.getUnitCredentialMoney().multiply(basketItem.getUseQuantity())));
		basketItem.setDiscountMoney(DecimalUtils.roundMoney(unitDiscount.multiply(basketItem.getUseQuantity())));
		return true;
	}

	/**
	 * 此规则该商品下此卡用过的次数，加上已满足的商品消耗的次数，加上此商品，此商品不能大于卡剩余可用的次数
	 *
	 * @param matchContext
	 * @param promotionGroupResult
	 * @param promotionResult
	 * @param basketItem
	 * @return
	 */
	private boolean checkPrivilegeCardUse(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem basketItem) {
		// Privilege cards are checked only for rules marked as privilege limited.
		if (!promotionGroupResult.getPromotion().getRule().isPrivilegeLimited()) {
			return true;
		}
		RuleEntry promotionRule = promotionResult.getPromotion();
		SelectPrivilegeCardItem usedCard = null;
		SelectPrivilegeCardItem fallbackCard = null;
		// Cards whose selection rule uid is 0 apply to any entry and serve only as the fallback;
		// the last such card is kept. A card bound to this entry's selection rule uid with uses left wins
		// at once. Otherwise the last bound card is kept even with no uses, and it then fails at
		// 1135.
		for (SelectPrivilegeCardItem card : matchContext.getSelectPrivilegeCardItems()) {
			if (card.getCardItem().getPromotionProductSelectionRuleUid() == 0) {
				//不限选择规则的卡，作为备选
				fallbackCard = card;
				continue;
			}
			if (promotionRule.getPromotionProductSelectionRuleUid() == null || card.getCardItem().getPromotionProductSelectionRuleUid() != promotionRule.getPromotionProductSelectionRuleUid()) {
				continue;
			} else if (card.getUseTimes() > 0) {
				//有剩余次数优先
				usedCard = card;
				break;
			}
			usedCard = card;
		}
		if (usedCard == null) {
			usedCard = fallbackCard;
		}
		if (usedCard == null || usedCard.getUseTimes() <= 0) {
			return false;
		}

		CustomerPrivilegeCardItem cardItem = usedCard.getCardItem();
		long cardItemId = cardItem.getId();

		// Uses left are the card's uses less those taken in this group and this entry, capped at
		// the item's quantity. Example: 4 uses, 1 in the group and 1 in the entry leave 2, so a
		// quantity of 3 drops to 2.
		BigDecimal availableTimes=new BigDecimal(usedCard.getUseTimes()-promotionGroupResult.getUseTimesInPrivilegeCardItem(cardItem)-promotionResult.getUseTimesInPrivilegeCardItem(cardItem));
		BigDecimal quantity=basketItem.getUseQuantity();
		if(quantity.compareTo(availableTimes)<=0){
			availableTimes=quantity;
		}
		if(availableTimes.compareTo(BigDecimal.ZERO)<=0){
			return false;
		}

		return addPrivilegeCardUse(matchContext.getCheckoutContext(),usedCard,promotionGroupResult,promotionResult,basketItem,availableTimes);
	}

	private boolean addPrivilegeCardUse(DiscountResult checkoutContext,SelectPrivilegeCardItem privilegeCard,  PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem basketItem, BigDecimal useQuantity) {
		CustomerPrivilegeCard card = privilegeCard.getCard();
		//此卡剩余可折扣金额
		BigDecimal maxDiscountAmount = card.getMaxDiscountAmount();
		// Without a maximum amount the card limits only the number of uses.
		if (maxDiscountAmount != null) {
			BigDecimal totalUsedMoney = getUsedCardMoney(checkoutContext, card, promotionGroupResult, promotionResult);
			BigDecimal memoryDiscountAmount = maxDiscountAmount.subtract(totalUsedMoney);
			if (memoryDiscountAmount.compareTo(BigDecimal.ZERO) <= 0) {
				return false;
			}

			UnitPricePair pair = calculateUnitPrices(promotionGroupResult, promotionResult, basketItem);
			BigDecimal unitDiscount = pair.getUnitDiscountMoney();
			if (unitDiscount.compareTo(BigDecimal.ZERO) == 0) {
				return false;
			}

			// Whole units the card's remaining amount covers. Example: maximum 30 with 10 used
			// leaves 20, and a unit reduction of 10 gives 2.
			BigDecimal quantity = memoryDiscountAmount.divide(unitDiscount, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			quantity = DecimalUtils.setScaleTo(quantity, 0);
			if (useQuantity.compareTo(quantity) > 0) {
				useQuantity = quantity;
			}
			if (useQuantity.compareTo(BigDecimal.ZERO) <= 0) {
				return false;
			}

			basketItem.setCredentialMoney(DecimalUtils.roundMoney(pair.getUnitCredentialMoney().multiply(useQuantity)));
			basketItem.setDiscountMoney(DecimalUtils.roundMoney(unitDiscount.multiply(useQuantity)));
		}
		// The card use is recorded as useQuantity.intValue(), and the item's use quantity is set
		// to the same value.
		basketItem.addUsePrivilegeCard(privilegeCard.getCardItem(), useQuantity.intValue());
		basketItem.setUseQuantity(useQuantity);
		return true;
	}

	private boolean selectBasketItems(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, List<BasketItem> basketItems) {
		DiscountContext discountContext = matchContext.getDiscountContext();
		DiscountResult checkoutContext = matchContext.getCheckoutContext();

		boolean isExecSuccess = false;
		// Tries items in the order acceptCandidate sorted them.
		for (BasketItem basketItem : basketItems) {
			BigDecimal availableQuantity = getAvailableQuantity(promotionGroupResult, promotionResult, basketItem);
			if (BigDecimal.ZERO.compareTo(availableQuantity) >= 0) {
				continue;
			}

			SelectBasketItem selectBasketResult = new SelectBasketItem(basketItem, availableQuantity);
			// The checks run in this order. Each one works on the use quantity the earlier ones
			// left, and an item that fails any check is skipped.
			if (!limitUseQuantity(checkoutContext, promotionGroupResult, promotionResult, selectBasketResult)) {
				continue;
			}

			if (!checkShoppingCardUse(matchContext, promotionGroupResult, promotionResult, selectBasketResult)) {
				continue;
			}

			if (!adjustUseQuantity(checkoutContext, promotionGroupResult, promotionResult, selectBasketResult)) {
				continue;
			}

			if (!checkPrivilegeCardUse(matchContext, promotionGroupResult, promotionResult, selectBasketResult)) {
				continue;
			}

			promotionResult.addSelectBasketItem(selectBasketResult);
			isExecSuccess = true;

			// Stops taking items once the group plus this entry hits the quantity cap or the
			// coupon limit.
			if (isQuantityLimitReached(promotionGroupResult, promotionResult) || isMoneyLimitReached(checkoutContext, promotionGroupResult, promotionResult)) {
				break;
			}
		}
		return isExecSuccess;
	}

	private void applySelectedItems(RuleRequest request, MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult) {
		// The same flag that orders items high to low is passed to the split.
		boolean isOverlay = ((RuleSummary) request.getRule()).getDiscountHighPriceProductFirst() >= 1 ? true : false;
		DiscountResult checkoutContext = request.getResult();
		for (PromotionProductMatch promotionResult : promotionGroupResult.getItems()) {
			for (SelectBasketItem selectBasketItem : promotionResult.getSelectBasketItems().getDatas()) {
				BasketItem basketItem = selectBasketItem.getBasketItem();
				BigDecimal useQuantity = selectBasketItem.getUseQuantity();
				BasketItem splitItem = BasketDiscountHelper.splitBasketItem(checkoutContext, basketItem, useQuantity, isOverlay);
				// When a new item is split off, the original keeps the rest of its usable quantity
				// and the split item holds exactly the used amount.
				if (!splitItem.equals(basketItem)) {
					basketItem.setUsableQuantity(basketItem.getUsableQuantity().subtract(useQuantity));
					splitItem.setUsableQuantity(useQuantity);
				}
				// Card uses are consumed whether or not a new item was split off.
				matchContext.consumeUseTimes(selectBasketItem.getSelectPrivilegeCards());
				selectBasketItem.setBasketItem(splitItem);
				// The split item, or the original when nothing was split, is reported to the
				// request.
				request.addResultItem(splitItem);
			}
		}
	}

	private boolean checkShoppingCardUse(MatchContext matchContext, PromotionProductGroupMatch promotionGroupResult, PromotionProductMatch promotionResult, SelectBasketItem selectBasketResult) {
		RuleSummary promotion = promotionGroupResult.getPromotion();
		long shoppingCardUid = promotion.getShoppingCardRule().getShoppingCardRuleUid();
		// A promotion without a shopping card rule uid passes untouched.
		if (shoppingCardUid <= 0) {
			return true;
		}

		DiscountModel discountModel = new DiscountModel(getModelType(), promotion);
		RuleEntry promotionRule = promotionResult.getPromotion();
		BigDecimal unitPrice = BigDecimal.ZERO;
		BigDecimal unitDiscount = null;
		// In both branches unitDiscount ends up as the per-unit amount charged to the card (the
		// price after the promotion plus the part outside it), not the reduction. Discount type 1 example:
		// price 20 at discount 85 gives 17.
		if (promotionRule.getDiscountType() != null && promotionRule.getDiscountType() != 1) {
			unitPrice = unitPrice.add(promotionRule.getDiscountPrice());
			BigDecimal usableMoney = selectBasketResult.getBasketItem().getTotalOriginalPrice(discountModel, null, SubjectType.Goods);
			BigDecimal discount = null;
			if (usableMoney.compareTo(BigDecimal.ZERO) == 0) {
				discount = DecimalUtils.hundred;
			} else {
				discount = promotionRule.getDiscountPrice();
				discount = discount.divide(usableMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred);
				discount = DecimalUtils.scale8(discount);
			}
			BigDecimal availableCredit = selectBasketResult.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, SubjectType.Others);
			if (availableCredit.compareTo(BigDecimal.ZERO) > 0) {
				unitPrice = unitPrice.add(DecimalUtils.scale6(availableCredit.multiply(discount).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
			}
			availableCredit = selectBasketResult.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
			unitPrice = unitPrice.add(availableCredit);
			unitDiscount = unitPrice;
		} else {
			BigDecimal availableCredit = selectBasketResult.getBasketItem().getTotalPrice(discountModel, DiscountMode.Enjoy_Promotion, null);
			availableCredit = availableCredit.multiply(promotionRule.getDiscount());
			availableCredit = availableCredit.divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP);
			availableCredit = DecimalUtils.scale6(availableCredit);
			unitDiscount = availableCredit;
			BigDecimal normalCredit = selectBasketResult.getBasketItem().getTotalPrice(discountModel, DiscountMode.No_Enjoy_Promotion, null);
			unitDiscount = unitDiscount.add(normalCredit);
		}
		BigDecimal useQuantity = selectBasketResult.getUseQuantity();
		BigDecimal normalUsedMoney = DecimalUtils.roundMoney(unitDiscount.multiply(useQuantity));
		BigDecimal residueUseMoney = normalUsedMoney;

		//遍历该规则对应的购物卡，按卡剩余金额分配商品份数
		DiscountResult checkoutContext = matchContext.getCheckoutContext();
		for (ShoppingCard card : checkoutContext.getDiscountContext().getDiscountCredential().getShoppingCards()) {
			if (promotion.getShoppingCardRule().getShoppingCardRuleUid() != card.getShoppingCardRuleUid()) {
				continue;
			}

			//此卡剩余可用金额
			BigDecimal totalUnpayMoney = getRemainingCardBalance(checkoutContext, card, promotionGroupResult, promotionResult);
			if (totalUnpayMoney.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}

			BigDecimal maxDiscountAmount = null;
			BigDecimal userQuantity = null;
			// A splittable item can take whole units from each card. An item that may not be split
			// needs one card that covers its whole charge.
			if (selectBasketResult.getBasketItem().getDisableMergeAndSplit() == 0) {
				maxDiscountAmount = totalUnpayMoney.compareTo(residueUseMoney) >= 0 ? residueUseMoney : totalUnpayMoney;
				userQuantity = calculateShareQuantity(maxDiscountAmount, unitDiscount, useQuantity);
				if (userQuantity.compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}

				maxDiscountAmount = unitDiscount.multiply(userQuantity);
				maxDiscountAmount = DecimalUtils.roundMoney(maxDiscountAmount);
			} else {
				if (totalUnpayMoney.compareTo(residueUseMoney) < 0) {
					continue;
				}
				userQuantity = useQuantity;
				maxDiscountAmount = residueUseMoney;
			}
			BigDecimal useUnpayMoney = maxDiscountAmount;

			// useQuantity now counts the units no card has covered yet.
			useQuantity = useQuantity.subtract(userQuantity);
			selectBasketResult.addUseShoppingCard(card, useUnpayMoney);
			residueUseMoney = residueUseMoney.subtract(useUnpayMoney);
			if (residueUseMoney.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}
		// Uncovered units are removed from the selection, and the item is rejected when no unit is
		// covered.
		selectBasketResult.setUseQuantity(selectBasketResult.getUseQuantity().subtract(useQuantity));
		if (BigDecimal.ZERO.compareTo(selectBasketResult.getUseQuantity()) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * 按规则下首个商品的原价排序，有明确商品的规则优先
	 */
	private class PromotionRuleComparator implements Comparator<RuleEntry> {

		private Map<RuleEntry, BigDecimal> rulePriceMap;
		/**
		 * The raw flag; 1 or more reverses the order.
		 */
		int sortDescending;

		public PromotionRuleComparator(RuleSummary promotionGroup, Map<RuleEntry, BigDecimal> rulePriceMap) {
			this.rulePriceMap = rulePriceMap;
			sortDescending = promotionGroup.getDiscountHighPriceProductFirst();
		}

		@Override
		public int compare(RuleEntry r1, RuleEntry r2) {
			//有明确商品的，优先折扣
			long ruleProduct1 = r1.getProductUid();
			long ruleProduct2 = r2.getProductUid();
			// Product-uid precedence returns before the reversal below, so it holds in both
			// directions.
			if (ruleProduct1 != 0 && ruleProduct2 == 0) {
				return -1;
			} else if (ruleProduct2 != 0 && ruleProduct1 == 0) {
				return 1;
			}

			//按规则首个商品的原价比较
			BigDecimal price1 = rulePriceMap.get(r1);
			BigDecimal price2 = rulePriceMap.get(r2);
			int sort = price1.compareTo(price2);
			//价格相同按照折扣值大的优先
			if (sort == 0) {
				// On equal prices the larger discount comes first, before any reversal.
				sort = r2.getDiscount().compareTo(r1.getDiscount());
			}
			// The reversal also flips the discount tie-break, so descending mode puts the smaller
			// discount first on equal prices.
			if (sortDescending >= 1) {
				sort *= -1;
			}
			return sort;
		}
	}

	/**
	 * Orders promotions by the price of their first entry, always ascending, whatever each
	 * promotion's own direction flag is.
	 */
	private class RulePriceComparator<T extends OrderSnapshot> extends DiscountPriorityComparator<T> {
		private Map<RuleEntry, BigDecimal> rulePriceMap;

		public RulePriceComparator(DiscountContext discountContext, List<T> promotions, Map<RuleEntry, BigDecimal> rulePriceMap) {
			super(discountContext, promotions);
			this.rulePriceMap = rulePriceMap;
		}

		private BigDecimal firstRulePrice(OrderSnapshot promotion) {
			List<RuleEntry> promotionRules = ((RuleSummary) promotion).getEntries();
			if (promotionRules.isEmpty()) {
				// A promotion with no entries sorts last.
				return new BigDecimal(Long.MAX_VALUE);
			}
			RuleEntry promotionRule = promotionRules.get(0);
			return rulePriceMap.get(promotionRule);
		}

		@Override
		public int compare(T first, T second) {
			BigDecimal firstPrice = firstRulePrice(first);
			BigDecimal secondPrice = firstRulePrice(second);
			return firstPrice.compareTo(secondPrice);
		}
	}

	/**
	 * Per-unit credential money and per-unit reduction, returned by calculateUnitPrices.
	 */
	private class UnitPricePair {
		private BigDecimal unitCredentialMoney;
		private BigDecimal unitDiscountMoney;

		public BigDecimal getUnitCredentialMoney() {
			return unitCredentialMoney;
		}

		public void setUnitCredentialMoney(BigDecimal unitCredentialMoney) {
			this.unitCredentialMoney = unitCredentialMoney;
		}

		public BigDecimal getUnitDiscountMoney() {
			return unitDiscountMoney;
		}

		public void setUnitDiscountMoney(BigDecimal unitDiscountMoney) {
			this.unitDiscountMoney = unitDiscountMoney;
		}
	}
}
