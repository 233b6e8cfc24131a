/*
 * Works out how much of an order's outstanding balance to wipe or round, and records it on the
 * result. apply calls calculateRounding, which first checks the payment-method restriction, then
 * derives the balance and applies the configured RoundingType. When the amount is non-zero,
 * shareRounding can optionally spread it over eligible basket items in a ROUNDING group built by
 * addRoundingComposite, and setRoundingOverride always records the amount. That amount is the
 * balance minus what is kept, so it is positive when the balance is cut and negative when a type
 * rounds up.
 */
package discount;

import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SubjectType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 尾款抹零
 */
public class RoundingDiscount {

	private static RoundingDiscount instance = new RoundingDiscount();

	/**
	 * Records one item's share as a money-type ROUNDING composite covering the item's whole
	 * quantity; the per-unit price is the share divided by the quantity, scaled to 6 decimals.
	 */
	private void addRoundingComposite(BasketItem basketItem, DiscountCompositeGroup group, BigDecimal discountMoney) {
		DiscountModel discountModel = group.getDiscountModel();
		SubjectType subjectType = SubjectType.Goods;
		BigDecimal totalPrice = basketItem.getTotalPrice(discountModel, null, subjectType);
		BigDecimal totalMoney = basketItem.getTotalMoney(group.getDiscountModel(), null, subjectType);

		DiscountComposite discountComposite = new DiscountComposite(group, basketItem);
		discountComposite.setDiscountType(DiscountType.ROUNDING);
		discountComposite.setQuantity(basketItem.getQuantity());
		discountComposite.setCalculateType(CalculateType.Money);
		discountComposite.setSubjectType(subjectType);
		discountComposite.setDiscountPrice(DecimalUtils.scale6(discountMoney.divide(basketItem.getQuantity(), DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
		// Discount is the percentage still paid: a share of 0.20 on total money of 2.00 gives 100
		// - 10 = 90. A zero total money yields 100 instead of dividing by zero.
		discountComposite.setDiscount(totalMoney.compareTo(BigDecimal.ZERO) == 0 ? DecimalUtils.hundred : DecimalUtils.scale8(DecimalUtils.hundred.subtract(discountMoney.divide(totalMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).multiply(DecimalUtils.hundred))));
		discountComposite.setDiscountMoney(discountMoney);
		discountComposite.setCredentialPrice(totalPrice);
		discountComposite.setCredentialMoney(totalMoney);

		basketItem.addDiscountComposite(discountComposite);
	}

	/**
	 * 判断是否满足抹零支付方式限制条件<br/>
	 */
	private boolean matchesPayMethods(DiscountContext context) {
		// An empty setting means no restriction. Otherwise the setting is a comma-separated list
		// of integer codes, and the check passes when any payment method on the context has a
		// listed code: "1,3" with codes [2, 3] passes. No payment methods at all fails, and a
		// non-numeric entry makes Integer.parseInt throw NumberFormatException.
		String balanceWipeLimitPayMethods = context.getBalanceWipeLimitPayMethods();
		if (balanceWipeLimitPayMethods == null || balanceWipeLimitPayMethods.length() <= 0) {
			return true;
		}
		if (context.getPaymethods().size() <= 0) {
			return false;
		}
		List<Paymethod> retainedPayMethodList = context.getPaymethods();
		List<Integer> retainedPayMethodCodes = new ArrayList<>();
		for (Paymethod paymethod : retainedPayMethodList) {
			retainedPayMethodCodes.add(paymethod.getCode());
		}

		List<Integer> RoundingLimitedPayMethods = new ArrayList<>();
		for (String RoundingLimitedPayMethod : balanceWipeLimitPayMethods.split("[,]")) {
			RoundingLimitedPayMethods.add(Integer.parseInt(RoundingLimitedPayMethod));
		}

		for (Integer code : retainedPayMethodCodes) {
			if (RoundingLimitedPayMethods.contains(code)) {
				return true;// 存在共有的收款方式，满足条件
			}
		}
		return false;
	}

	/**
	 * 比例分摊抹零优惠金额
	 */
	private BigDecimal shareRounding(DiscountContext context, DiscountResult result, BigDecimal RoundingDiscountMoney) {
		List<BasketItem> applyBasketItems = new ArrayList<>();
		BigDecimal applyItemsMoney = BigDecimal.ZERO;
		// Only items that are not fixed-price and whose paid state is not 2 take a share. Each is
		// weighted by its money left after paid amounts, pass-through product discounts and
		// offsets.
		for (BasketItem basketItem : result.getBasketItems()) {
			if (isDiscountable(basketItem)) {
				applyBasketItems.add(basketItem);
				applyItemsMoney = applyItemsMoney.add(getDiscountableAmount(basketItem));
			}
		}
		// With no eligible items nothing is recorded and zero is returned; if the eligible items
		// sum to zero, the amount is returned but no group is added. apply ignores this return
		// value either way.
		if (applyBasketItems.isEmpty()) {
			return BigDecimal.ZERO;
		} else if (applyItemsMoney.compareTo(BigDecimal.ZERO) == 0) {
			return RoundingDiscountMoney; // 未完全分摊不记录商品明细
		}
		DiscountCompositeGroup group = createGroup(context);

		BigDecimal remainMoney = RoundingDiscountMoney;
		BigDecimal remainItemsMoney = applyItemsMoney;
		for (BasketItem basketItem : applyBasketItems) {
			BigDecimal totalMoney = getDiscountableAmount(basketItem);
			BigDecimal discountItemMoney = BigDecimal.ZERO;
			// An item whose amount equals the rest of the weights takes all remaining money, which
			// absorbs rounding left by earlier shares. Wiping 0.30 over amounts 1.00 and 2.00
			// gives the first 0.30 × 1.00 / 3.00 = 0.10 and the second the remaining 0.20.
			if (totalMoney.compareTo(remainItemsMoney) == 0) {
				discountItemMoney = remainMoney; // 剩余金额全部归于该商品
			} else {
				discountItemMoney = DecimalUtils.roundMoney(RoundingDiscountMoney.multiply(totalMoney).divide(applyItemsMoney, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
			}
			addRoundingComposite(basketItem, group, discountItemMoney); // 分摊
			remainMoney = remainMoney.subtract(discountItemMoney);
			remainItemsMoney = remainItemsMoney.subtract(totalMoney);
			// Once the money is used up, later items get no composite.
			if (remainMoney.compareTo(BigDecimal.ZERO) == 0) {
				break; // 已分摊完毕
			}
		}

		// The group is attached to the result only after all shares have been added to it.
		result.addDiscountGroup(group);
		return RoundingDiscountMoney;
	}

	/**
	 * 抹零计算<br/>
	 * 注意：由于抹零需要在“存在尾款”的状态下操作，因此计算时需要将“保留尾款”考虑在内
	 */
	public BigDecimal calculateRounding(DiscountContext context, DiscountResult result) {
		if (!matchesPayMethods(context)) {
			return BigDecimal.ZERO; // 不满足抹零支付方式的限制条件
		}
		// Balance still owed: subtotal with fees less paid and offset money. A balance of zero or
		// less skips every type and returns zero.
		BigDecimal difference = result.getSubtotalWithFees().subtract(result.getPaidTotal()).subtract(result.getTotalOffsetMoney());
		RoundingType roundingType = context.getRoundingType();
		BigDecimal RoundingMoney = BigDecimal.ZERO;
		if (difference.compareTo(RoundingMoney) > 0) {
			// Each branch sets the amount to keep. ROUNDING_FEN rounds half-up to cents, so 12.345
			// keeps 12.35 and the method returns -0.005.
			if (roundingType == RoundingType.ROUNDING_FEN) {
				RoundingMoney = difference.setScale(2, RoundingMode.HALF_UP);
			} else if (roundingType == RoundingType.ROUNDING_JIAO) {
				// 12.36 keeps 12.4, so the method returns -0.04.
				RoundingMoney = difference.setScale(1, RoundingMode.HALF_UP); // 按小数精确度四舍五入
			} else if (roundingType == RoundingType.ROUNDING_YUAN) {
				RoundingMoney = difference.setScale(0, RoundingMode.HALF_UP); // 保留整数四舍五入
			} else if (roundingType == RoundingType.WIPE_ZERO_FEN) {
				// Floors to tenths: 12.36 keeps 12.3 and wipes 0.06. WIPE_ZERO_JIAO below floors
				// to units and would wipe 0.36.
				RoundingMoney = difference.setScale(1, RoundingMode.FLOOR);
			} else if (roundingType == RoundingType.WIPE_ZERO_JIAO) {
				RoundingMoney = difference.setScale(0, RoundingMode.FLOOR);
			} else if (roundingType == RoundingType.WIPE_ZERO_YUAN) {
				// Keeps whole tens: 37.65 keeps 30 and wipes 7.65. The quotient keeps the
				// balance's scale, rounded down.
				RoundingMoney = difference.divide(BigDecimal.TEN, RoundingMode.FLOOR).setScale(0, RoundingMode.FLOOR).multiply(BigDecimal.TEN);
			} else if (roundingType == RoundingType.WIPE_ZERO_TENYUAN) {
				// Same scheme in hundreds: 137.65 / 100 floors to 1.37 at the balance's scale,
				// then to 1, so 100 is kept and 37.65 wiped.
				RoundingMoney = difference.divide(DecimalUtils.hundred, RoundingMode.FLOOR).setScale(0, RoundingMode.FLOOR).multiply(DecimalUtils.hundred);
			} else if (roundingType == RoundingType.MEDIAN_DOWN) {
				// Rounds down to a multiple of 0.05 using the remainder modulo 0.1: 12.33 keeps
				// 12.30, 12.35 is kept as is, and 12.37 keeps 12.35 and wipes 0.02.
				BigDecimal RoundingSecondBaseBigDecimal = new BigDecimal("0.05");
				BigDecimal diffBecimal = difference.remainder(new BigDecimal("0.1"));
				if (diffBecimal.compareTo(BigDecimal.ZERO) == 0) {
					RoundingMoney = difference;
				} else {
					if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) < 0) {
						RoundingMoney = difference.subtract(diffBecimal); // 直接抹零
					} else if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) == 0) {
						RoundingMoney = difference; // 直接保留
					} else {
						RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal);
					}
				}
			} else if (roundingType == RoundingType.MEDIAN_DOWN_JIAO) {
				// Same as MEDIAN_DOWN, but on the units digit with a step of 0.5: 12.3 keeps 12
				// and 12.7 keeps 12.5.
				BigDecimal RoundingSecondBaseBigDecimal = new BigDecimal("0.5");
				BigDecimal diffBecimal = difference.remainder(BigDecimal.ONE);
				if (diffBecimal.compareTo(BigDecimal.ZERO) == 0) {
					RoundingMoney = difference;
				} else {
					if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) < 0) {
						RoundingMoney = difference.subtract(diffBecimal); // 直接抹零
					} else if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) == 0) {
						RoundingMoney = difference; // 直接保留
					} else {
						RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal);
					}
				}
			} else if (roundingType == RoundingType.MEDIAN) {
				// Any non-zero remainder moves the kept amount to the .x5 point of its tenth:
				// 12.31 keeps 12.35 and returns -0.04, while 12.38 keeps 12.35 and wipes 0.03.
				BigDecimal diffBecimal = difference.remainder(new BigDecimal("0.1"));
				if (diffBecimal.compareTo(BigDecimal.ZERO) == 0) {
					RoundingMoney = difference;
				} else {
					BigDecimal RoundingSecondBaseBigDecimal = new BigDecimal("0.05");
					RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal);
				}
			} else if (roundingType == RoundingType.MEDIAN_UP) {
				// Rounds up to a multiple of 0.05: 12.32 keeps 12.35 and 12.37 keeps 12.40, both
				// returning -0.03.
				BigDecimal RoundingSecondBaseBigDecimal = new BigDecimal("0.05");
				BigDecimal diffBecimal = difference.remainder(new BigDecimal("0.1"));
				if (diffBecimal.compareTo(BigDecimal.ZERO) == 0) {
					RoundingMoney = difference;
				} else {
					if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) < 0) {
						RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal);
					} else if (diffBecimal.compareTo(RoundingSecondBaseBigDecimal) == 0) {
						RoundingMoney = difference; // 直接保留
					} else {
						RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal).add(RoundingSecondBaseBigDecimal);
					}
				}
			} else if (roundingType == RoundingType.THREE_HALF_DOWN) {
				// Remainders up to 0.02 drop to the tenth, those up to 0.07 go to .x5, and larger
				// ones go to the next tenth: 12.32 keeps 12.30, 12.36 keeps 12.35 and 12.38 keeps
				// 12.40.
				BigDecimal entireRoundingDecimal = new BigDecimal("0.02");
				BigDecimal RoundingSecondBaseBigDecimal = new BigDecimal("0.05");
				BigDecimal RoundingThirdBaseBigDecimal = new BigDecimal("0.07");
				BigDecimal diffBecimal = difference.remainder(new BigDecimal("0.1"));
				if (diffBecimal.compareTo(BigDecimal.ZERO) == 0) {
					RoundingMoney = difference;
				} else {
					if (diffBecimal.compareTo(entireRoundingDecimal) <= 0) {
						RoundingMoney = difference.subtract(diffBecimal);
					} else {
						if (diffBecimal.compareTo(RoundingThirdBaseBigDecimal) <= 0) {
							RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal);
						} else {
							RoundingMoney = difference.subtract(diffBecimal).add(RoundingSecondBaseBigDecimal).add(RoundingSecondBaseBigDecimal);
						}
					}
				}
			} else {
				// Any other type keeps the whole balance, so nothing is wiped.
				RoundingMoney = difference;
			}
			// Turns the kept amount into the wiped amount that callers receive.
			RoundingMoney = difference.subtract(RoundingMoney);
		}
		return RoundingMoney;
	}

	public DiscountCompositeGroup createGroup(DiscountContext context) {
		// Each call builds a fresh DiscountModel of type ROUNDING, so groups never share a model.
		DiscountModel discountModel = new DiscountModel(getModelType());
		return new DiscountCompositeGroup(discountModel);
	}

	public void apply(DiscountContext context, DiscountResult result) {
		BigDecimal RoundingDiscountMoney = calculateRounding(context, result);
		// Only an exact zero stops here; negative amounts from round-up types still go on to
		// sharing and to the override.
		if (RoundingDiscountMoney.compareTo(BigDecimal.ZERO) == 0) {
			return;
		} else if (context.isShareRounding()) {
			shareRounding(context, result, RoundingDiscountMoney);
		}

		// 最后输出抹零优惠
		result.setRoundingOverride(RoundingDiscountMoney);
	}

	private RoundingDiscount() {

	}

	private boolean isDiscountable(BasketItem basketItem) {
		return !basketItem.isFixPrice() && basketItem.getPaidState() != 2;
	}

	public static RoundingDiscount getInstance() {
		return instance;
	}

	public DiscountModelType getModelType() {
		return DiscountModelType.ROUNDING;
	}

	private BigDecimal getDiscountableAmount(BasketItem item) {
		// This is the weight shareRounding uses; addRoundingComposite computes its percentage from
		// the item's total money instead.
		return item.getTotalMoneyWithoutPaid(null, null, null).subtract(item.getPassProductDiscountTotalAmount()).subtract(item.getTotalFinaOffsetMoney());
	}

}
