/*
 * Picks the promotion scopes an order may join and, for each one, the basket items it covers.
 * select loads the scopes for the order's normalized date and user, then drops any scope whose
 * time window or exclusion flags reject the order. It asks BasketItemFilter for each remaining
 * scope's items and keeps only scopes with at least one item. Each flag check passes when its flag
 * is null or 0, and only then looks at the order's tags or its existing discount configurations.
 * The class holds no per-order state and is reached through getInstance.
 */
package discount;

import app.checkout.model.OrderInfo;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.PromotionScope;
import app.checkout.model.ScopedItemGroups;
import app.discount2.BasketItemFilter;
import app.discount2.TimeWindowMatcher;
import service.PromotionService;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据订单筛选可参与的促销方案
 */
public class DiscountMatcher {

	/**
	 * Created eagerly; with the private constructor this stays the only instance.
	 */
	private static DiscountMatcher instance = new DiscountMatcher();

	/**
	 * couponNotAllow条件启用时，带标签的订单不可参与
	 */
	private boolean matchesExcludeList(OrderInfo orderInfo, PromotionScope scope) {
		// With the flag on, any tag rejects the order: tags ["A"] gives false, while null or empty
		// tags give true.
		if (scope.getCouponNotAllow() == null || scope.getCouponNotAllow() == 0) {
			return true;
		}
		List<String> tags = orderInfo.getTags();
		if (tags == null || tags.isEmpty()) {
			return true;
		}

		return false;
	}

	/**
	 * customerDiscountNotAllow条件启用时，已有会员折扣的订单不可参与
	 */
	private boolean matchesCustomerDiscount(OrderInfo orderInfo, PromotionScope scope) {
		if (scope.getCustomerDiscountNotAllow() == null || scope.getCustomerDiscountNotAllow() == 0) {
			return true;
		}
		DiscountConfiguration discount;
		// Rejects on the first configuration of type CUSTOMER_DISCOUNT; an empty discount list
		// passes.
		for (int i = 0; i < orderInfo.getDiscounts().size(); i++) {
			discount = orderInfo.getDiscounts().get(i);
			if (discount.getDiscountModelType() == DiscountModelType.CUSTOMER_DISCOUNT) {
				return false;
			}
		}
		return true;
	}

	/**
	 * entireDiscountNotAllow条件启用时，已有整单折扣的订单不可参与
	 */
	private boolean matchesEntireDiscount(OrderInfo orderInfo, PromotionScope scope) {
		if (scope.getEntireDiscountNotAllow() == null || scope.getEntireDiscountNotAllow() == 0) {
			return true;
		}

		DiscountConfiguration discount;
		for (int i = 0; i < orderInfo.getDiscounts().size(); i++) {
			discount = orderInfo.getDiscounts().get(i);
			// Only ENTIRE_DISCOUNT entries count here; customer or manual discounts are judged by
			// their own checks.
			if (discount.getDiscountModelType() == DiscountModelType.ENTIRE_DISCOUNT) {
				return false;
			}
		}
		return true;
	}

	/**
	 * manualDiscountNotAllow条件启用时，已有手动折扣或手动赠送的订单不可参与
	 */
	private boolean matchesManualDiscount(OrderInfo orderInfo, PromotionScope scope) {
		if (scope.getManualDiscountNotAllow() == null || scope.getManualDiscountNotAllow() == 0) {
			return true;
		}
		DiscountConfiguration discount;
		for (int i = 0; i < orderInfo.getDiscounts().size(); i++) {
			discount = orderInfo.getDiscounts().get(i);
			DiscountModelType type = discount.getDiscountModelType();
			// MANUAL_DISCOUNT and MANUAL_GIFT are treated alike, so either one rejects the order.
			if (type == DiscountModelType.MANUAL_DISCOUNT || type == DiscountModelType.MANUAL_GIFT) {
				return false;
			}
		}
		return true;
	}

	/**
	 * promotionNotAllow条件启用时，存在有规则但无优惠的折扣配置则不可参与
	 */
	private boolean matchesConfiguration(OrderInfo orderInfo, PromotionScope scope) {
		if (scope.getPromotionNotAllow() == null || scope.getPromotionNotAllow() == 0) {
			return true;
		}
		for (DiscountConfiguration discount : orderInfo.getDiscounts()) {
			OrderSnapshot configuration = discount.getConfiguration();
			// A configuration without a rule never rejects; one with a rule rejects only when it
			// grants no benefit, so a single rule-only entry blocks the scope.
			if (!configuration.hasRule()) {
				continue;
			} else if (configuration.hasAnyBenefit()) {
				continue;
			} else {
				return false;
			}
		}
		return true;
	}

	private boolean matches(OrderInfo order, PromotionScope scope) {
		// The time window is checked first, so a scope outside its cron window or on an excluded
		// date is rejected before any flag is read; every later check can only veto.
		if (!TimeWindowMatcher.matchesWindow(order.getOrderDate(), scope.getCronExpression(), scope.getExcludeDateTime(), null)) {
			return false;
		}
		if (!matchesConfiguration(order, scope)) {
			return false;
		}

		if (!matchesExcludeList(order, scope)) {
			return false;
		}

		if (!matchesCustomerDiscount(order, scope)) {
			return false;
		}
		if (!matchesManualDiscount(order, scope)) {
			return false;
		}

		if (!matchesEntireDiscount(order, scope)) {
			return false;
		}

		return true;
	}

	/**
	 * 筛选出可参与的方案，<br/>
	 * 再分别筛选出各方案可参与的商品明细
	 */
	public ScopedItemGroups select(OrderInfo order) {
		ScopedItemGroups potentialList = new ScopedItemGroups();
		// Copied into a new list so the removals below change only this list, not the one the
		// service returned.
		List<PromotionScope> promotionScopes = new ArrayList<PromotionScope>(PromotionService.getInstance().findScopes(order.getNormalizedDate(), order.getUserId()));
		// Walks backwards so that removing index i never shifts an element still to be visited;
		// the remaining scopes keep their original order.
		for (int i = promotionScopes.size() - 1; i >= 0; i--) {
			if (!matches(order, promotionScopes.get(i))) {
				promotionScopes.remove(i);
			}
		}
		if (promotionScopes.size() > 0) {
			ScopedItemGroups.ScopedItems scopedDiscountItems;
			for (PromotionScope scopeDiscount : promotionScopes) {
				List<BasketItem> discountableItems = BasketItemFilter.filterItems(order.getItems(), scopeDiscount);
				// Scopes whose filter yields no items are left out, so the result can hold fewer
				// groups than matched scopes, or none.
				if (discountableItems.size() > 0) {
					scopedDiscountItems = new ScopedItemGroups.ScopedItems();
					scopedDiscountItems.setItems(discountableItems);
					scopedDiscountItems.setScope(scopeDiscount);
					potentialList.getGroups().add(scopedDiscountItems);
				}
			}
		}
		return potentialList;
	}

	private DiscountMatcher() {
	}

	public static DiscountMatcher getInstance() {
		return instance;
	}

}
