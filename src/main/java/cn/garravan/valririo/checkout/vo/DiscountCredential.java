/*
 * Holds the credentials offered for one order (coupons, cash coupons, shopping cards, prepaid
 * cards and customer privilege cards) and answers lookups over them by rule or card uid. Each
 * query walks its list on every call, so results follow whatever the lists hold at that moment.
 * Two flags record whether cash coupons and shopping cards are to be applied.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 本单可用的凭证：优惠券、抵用券、购物卡、储值卡、会员权益卡
 */
public class DiscountCredential {
	private List<Coupon> coupons = new ArrayList<Coupon>();
	private List<CashCoupon> cashCoupons = new ArrayList<CashCoupon>();
	private List<ShoppingCard> shoppingCards = new ArrayList<ShoppingCard>();
	private List<PrepaidCard> prepaidCards = new ArrayList<PrepaidCard>();
	private List<CustomerPrivilegeCard> customerPrivilegeCards = new ArrayList<CustomerPrivilegeCard>();
	private boolean applyCashCoupon;
	private boolean applyShoppingCard;

	public void addCouponCode(long promotionCouponUid, String code, Date expiredDate, BigDecimal buyPrice) {
		// Duplicates are not checked, so the same code added twice counts twice in getCouponSize.
		Coupon coupon = new Coupon();
		coupon.setPromotionCouponUid(promotionCouponUid);
		coupon.setCode(code);
		coupon.setExpiredDate(expiredDate);
		coupon.setBuyPrice(buyPrice);
		this.coupons.add(coupon);
	}

	public void addShoppingCard(ShoppingCard shoppingCard) {
		this.shoppingCards.add(shoppingCard);
	}

	/**
	 * 同一优惠券规则的券张数
	 */
	public int getCouponSize(long promotionCouponUid) {
		// Counts by a linear scan; with coupons of rule uids 7, 7 and 9, getCouponSize(7) is 2,
		// and an unknown uid gives 0.
		int size = 0;
		for (Coupon coupon : this.coupons) {
			if (coupon.getPromotionCouponUid() == promotionCouponUid) {
				size++;
			}
		}
		return size;
	}

	public Set<Long> getCouponUids() {
		// LinkedHashSet drops repeats and keeps first-seen order, so the same coupons give [7, 9].
		Set<Long> uids = new LinkedHashSet<Long>();
		for (Coupon coupon : this.coupons) {
			uids.add(coupon.getPromotionCouponUid());
		}
		return uids;
	}

	/**
	 * 同一抵用券规则的券张数
	 */
	public int getCashCouponSize(long cashCouponRuleUid) {
		int size = 0;
		for (CashCoupon cashCoupon : this.cashCoupons) {
			if (cashCoupon.getCashCouponRuleUid() == cashCouponRuleUid) {
				size++;
			}
		}
		return size;
	}

	public List<Long> getCashCouponRuleUids() {
		// Uses a list with contains instead of a set, with the same result: distinct rule uids in
		// first-seen order.
		List<Long> uids = new ArrayList<Long>();
		for (CashCoupon cashCoupon : this.cashCoupons) {
			if (!uids.contains(cashCoupon.getCashCouponRuleUid())) {
				uids.add(cashCoupon.getCashCouponRuleUid());
			}
		}
		return uids;
	}

	public Set<Long> getShoppingCardRuleUids() {
		Set<Long> uids = new LinkedHashSet<Long>();
		for (ShoppingCard shoppingCard : this.shoppingCards) {
			uids.add(shoppingCard.getShoppingCardRuleUid());
		}
		return uids;
	}

	public CustomerPrivilegeCard getCustomerPrivilegeCard(long uid) {
		// Returns the first card with the given uid, or null when none matches.
		for (CustomerPrivilegeCard card : this.customerPrivilegeCards) {
			if (card.getUid() == uid) {
				return card;
			}
		}
		return null;
	}

	/**
	 * 对应该促销规则的权益卡子项，没有时为 null
	 */
	public CustomerPrivilegeCardItem getCustomerPrivilegeCardItem(long targetRuleUid) {
		// Cards are searched in list order and the first item whose target rule matches is
		// returned, so when two cards cover the same rule the item from the earlier card is used.
		for (CustomerPrivilegeCard card : this.customerPrivilegeCards) {
			for (CustomerPrivilegeCardItem item : card.getItems()) {
				if (item.getTargetRuleUid() == targetRuleUid) {
					return item;
				}
			}
		}
		return null;
	}

	public List<CashCoupon> getCashCoupons() {
		return cashCoupons;
	}

	public List<Coupon> getCoupons() {
		return coupons;
	}

	public List<CustomerPrivilegeCard> getCustomerPrivilegeCards() {
		return customerPrivilegeCards;
	}

	public List<PrepaidCard> getPrepaidCards() {
		return prepaidCards;
	}

	public List<ShoppingCard> getShoppingCards() {
		return shoppingCards;
	}

	public boolean isApplyCashCoupon() {
		return applyCashCoupon;
	}

	public boolean isApplyShoppingCard() {
		return applyShoppingCard;
	}

	public void setApplyShoppingCard(boolean applyShoppingCard) {
		this.applyShoppingCard = applyShoppingCard;
	}

	public void setCustomerPrivilegeCards(List<CustomerPrivilegeCard> customerPrivilegeCards) {
		this.customerPrivilegeCards = customerPrivilegeCards;
	}

	public void setShoppingCards(List<ShoppingCard> shoppingCards) {
		this.shoppingCards = shoppingCards;
	}
}
