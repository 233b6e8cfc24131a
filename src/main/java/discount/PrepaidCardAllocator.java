/*
 * Spreads prepaid card money over basket items, working out for each card both how much it could
 * cover and how much it really covers. allocatePrepaidCards can derive a cap as a percentage of
 * what the order still owes, and stores that cap in the PayFeeContext as both the can-use and the
 * real-use remaining limit. It then handles the cards in list order. The can-use pass allocates
 * into throwaway maps, so it sees no other card's allocation. The real-use pass writes into the
 * context's shared card and item maps and shrinks the real limit, so each card gets only what
 * earlier cards left.
 */
package discount;

import app.discount2.BasketItemHelper;
import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.PrepaidCard;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 处理预付卡的金额分配。
 */
public class PrepaidCardAllocator {

	private DiscountResult order;
	private DiscountContext discountContext;

	public PrepaidCardAllocator(DiscountContext discountContext, DiscountResult order) {
		this.discountContext = discountContext;
		this.order = order;
	}

	//region 金额累计

	private void accumulateItemAmount(Map<BasketItem, BigDecimal> prepaidCardUseAmounts, BasketItem it, BigDecimal am) {
		// Adds am to the item's running total, starting from zero when the item has no entry yet,
		// so several cards covering one item sum up.
		BigDecimal amOld = prepaidCardUseAmounts.get(it);
		if (amOld == null) {
			amOld = BigDecimal.ZERO;
		}

		prepaidCardUseAmounts.put(it, amOld.add(am));
	}

	private void accumulateCardAmount(Map<PrepaidCard, BigDecimal> prepaidCardAmounts, PrepaidCard pc, BigDecimal am) {
		BigDecimal amOld;
		amOld = prepaidCardAmounts.get(pc);
		if (amOld == null) {
			amOld = BigDecimal.ZERO;
		}

		prepaidCardAmounts.put(pc, amOld.add(am));
	}


	//endregion

	//region BigDecimal getRemainingItemAmount(Map<BasketItem, BigDecimal> basketItemExt, Map<BasketItem, BigDecimal> prepaidCardAmounts, BasketItem it)

	private BigDecimal getRemainingItemAmount(Map<BasketItem, BigDecimal> basketItemExt, Map<BasketItem, BigDecimal> prepaidCardAmounts, BasketItem it) {
		// Room left on an item is its getTotalMoneyWithoutPaid total, less its offset money, less
		// what is already allocated to it, plus its extension amount; e.g. 100 - 10 - 30 + 5 = 65.
		// The result can be zero or negative, and allocateToItems treats that as full.
		BigDecimal reAm = prepaidCardAmounts.get(it);
		if (Objects.isNull(reAm)) {
			reAm = BigDecimal.ZERO;
		}

		final BigDecimal factAmount = it.getTotalMoneyWithoutPaid(null, null, null);

		// 加回货品的扩展金额
		BigDecimal itemExt = basketItemExt.get(it);
		if (Objects.isNull(itemExt)) {
			itemExt = BigDecimal.ZERO;
		}

		return factAmount.subtract(it.getTotalFinaOffsetMoney()).subtract(reAm).add(itemExt);
	}


	//endregion

	//region BigDecimal allocateToItems(PayFeeContext payFeeContext, Map<PrepaidCard, BigDecimal> prepaidCardAmounts, Map<BasketItem, BigDecimal> prepaidCardUseAmounts, PrepaidCard pc, BigDecimal useAmount)

	/**
	 * 把预付卡金额依次分配到货品
	 *
	 * @param payFeeContext          头寸
	 * @param prepaidCardAmounts     输出，各预付卡的分配金额
	 * @param prepaidCardUseAmounts  各货品已分配的金额
	 * @param pc                     预付卡
	 * @param useAmount              准备使用的具体数额
	 * @return 返回预付卡的使用金额
	 */
	private BigDecimal allocateToItems(PayFeeContext payFeeContext, Map<PrepaidCard, BigDecimal> prepaidCardAmounts, Map<BasketItem, BigDecimal> prepaidCardUseAmounts, PrepaidCard pc, BigDecimal useAmount) {
		// Greedy in list order: each item takes the smaller of the amount still to place and its
		// room. With 50 to place and rooms of 30, 0 and 40, the items get 30, nothing and 20, and
		// 50 is returned. If the rooms run out first, the return is less than useAmount.
		BigDecimal payAmount = BigDecimal.ZERO;

		List<BasketItem> basketItems = payFeeContext.getBasketItems();
		pc.getPrepaidCardRule();
		// Allocation walks the entries returned by BasketItemHelper.toUnits, and those entries are
		// the keys written to the item map.
		List<BasketItem> basketUnits = BasketItemHelper.toUnits(basketItems, null);

		for (BasketItem basketItem : basketUnits) {
			// 可用的金额
			BigDecimal can = getRemainingItemAmount(payFeeContext.getBasketItemExt(), prepaidCardUseAmounts, basketItem);
			if (can.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}

			BigDecimal am;
			if (useAmount.compareTo(can) > 0) {
				am = can;
			} else {
				am = useAmount;
			}


			// 记录货品已分配的金额
			accumulateItemAmount(prepaidCardUseAmounts, basketItem, am);
			// 表示在预付卡当中实际使用的数量
			accumulateCardAmount(prepaidCardAmounts, pc, am);

			// 计数
			can = can.subtract(am);
			useAmount = useAmount.subtract(am);
			payAmount = payAmount.add(am);

			// 预付卡金额已分配完
			if (useAmount.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}

		return payAmount;
	}

	//endregion

	//region void computeCanUseAmount(PayFeeContext payFeeContext, PrepaidCard prepaidCard)

	/**
	 * 计算指定预付卡可使用的金额。
	 *
	 * @param payFeeContext 数据
	 * @param prepaidCard   预付卡
	 */
	private void computeCanUseAmount(PayFeeContext payFeeContext, PrepaidCard prepaidCard) {
		// The can-use amount starts from the card balance, is lowered to the remaining can-use
		// limit when one is set and smaller, and is then fitted to the items' room.
		BigDecimal can = prepaidCard.getBalance();

		final BigDecimal remainCashLimit = payFeeContext.getPrepaidRemainCanLimit();
		if (remainCashLimit != null && remainCashLimit.compareTo(can) < 0) {
			can = remainCashLimit;
		}

		if (can.compareTo(BigDecimal.ZERO) <= 0) {
			prepaidCard.setCanUseAmount(BigDecimal.ZERO);
		}
		// 按货品依次分配
		else {
			// Fresh maps make this a dry run: earlier cards' allocations are not seen and the
			// context's shared maps stay untouched, so the figure is what this card alone could
			// cover.
			Map<PrepaidCard, BigDecimal> prepaidCardAmounts = new HashMap<>();
			Map<BasketItem, BigDecimal> prepaidCardUseAmounts = new HashMap<>();
			allocateToItems(payFeeContext, prepaidCardAmounts, prepaidCardUseAmounts, prepaidCard, can);
			BigDecimal am = prepaidCardAmounts.get(prepaidCard);
			if (am == null) {
				prepaidCard.setCanUseAmount(BigDecimal.ZERO);
			} else {
				prepaidCard.setCanUseAmount(am);
			}
		}
	}

	//endregion

	//region void allocatePrepaidCards(PayFeeContext payFeeContext)

	private void computeRealUseAmount(PayFeeContext payFeeContext, PrepaidCard prepaidCard) {
		// The requested amount counts only when it is positive; otherwise the whole balance is
		// offered.
		BigDecimal useAmount = prepaidCard.getUseAmount();
		if (useAmount == null || useAmount.compareTo(BigDecimal.ZERO) <= 0) {
			useAmount = prepaidCard.getBalance();
		}

		BigDecimal mustAmount = payFeeContext.getPrepaidCardMustAmount().get(prepaidCard);
		if (mustAmount == null) {
			mustAmount = BigDecimal.ZERO;
		}

		// The card's must-pay amount is taken out first, and what is left is capped by the real
		// limit; e.g. a request of 80, a must amount of 20 and a limit of 50 leave 50 to allocate.
		BigDecimal can = useAmount.subtract(mustAmount);

		final BigDecimal realLimit = payFeeContext.getPrepaidRemainRealLimit();
		if (realLimit != null && realLimit.compareTo(can) < 0) {
			can = realLimit;
		}

		if (can.compareTo(BigDecimal.ZERO) <= 0) {
			// Nothing beyond the must amount fits, so that amount is recorded without allocating
			// anything to items.
			prepaidCard.setRealUseAmount(mustAmount);
		} else {
			// This writes into the context's shared maps, so items already covered by earlier
			// cards offer less room. The recorded amount is the card's cumulative entry in that
			// map.
			allocateToItems(payFeeContext, payFeeContext.getPrepaidCardAmount(), payFeeContext.getBasketItemAmount(), prepaidCard, can);
			BigDecimal am = payFeeContext.getPrepaidCardAmount().get(prepaidCard);
			if (am == null) {
				prepaidCard.setRealUseAmount(BigDecimal.ZERO);
			} else {
				prepaidCard.setRealUseAmount(am);
			}

			// The limit left for the next cards shrinks by what this card really used.
			if (realLimit != null) {
				payFeeContext.setPrepaidRemainRealLimit(realLimit.subtract(prepaidCard.getRealUseAmount()));
			}
		}
	}

	/**
	 * 把预付卡金额分配到货品上
	 *
	 * @param payFeeContext 头寸
	 */
	public void allocatePrepaidCards(PayFeeContext payFeeContext) {
		List<PrepaidCard> prepaidCards = payFeeContext.getPrepaidCards();
		if (prepaidCards.size() <= 0) {
			return;
		}

		// 预付金限额
		BigDecimal fixedLimit;
		// A null percentage means no cap, and in that case the context's limits are not set here.
		fixedLimit = DiscountSwitch.prepaidCardLimit(discountContext.getUserId());

		if (fixedLimit != null) {
			// 按单据尚应付金额的比例得出限额
			final BigDecimal limit = DecimalUtils.roundMoney(order.getPayAmount().subtract(order.getPaidTotal()).subtract(order.getTotalOffsetMoney()).multiply(fixedLimit).divide(DecimalUtils.hundred, DecimalUtils.divideScale, RoundingMode.HALF_UP));
			// The cap is round((pay amount - paid total - offset money) * percentage / 100); e.g.
			// (500 - 100 - 0) * 30 / 100 = 120.
			payFeeContext.setPrepaidRemainCanLimit(limit);
			payFeeContext.setPrepaidRemainRealLimit(payFeeContext.getPrepaidRemainCanLimit());
		}

		// 计算各预付卡可使用及实际使用的金额
		for (PrepaidCard pc : prepaidCards) {
			// For each card the can-use figure comes before the real one, and this card's real
			// pass lowers the limit and item room that the next card sees.
			computeCanUseAmount(payFeeContext, pc);
			computeRealUseAmount(payFeeContext, pc);
		}
	}

	//endregion
}
