/*
 * Static helpers over checkout basket lines for discount calculation: they split lines into unit
 * lines, merge lines that share a group key, and copy lines together with their discount composite
 * groups. They also filter, group and sum lines by product, batch or category, derive discount
 * price, money and percentage from one another, and compute the amount a rounding type takes off.
 * The class keeps no state of its own. splitBasketItem, mergeBasketItems and mergeItemsByGroupKey
 * change discountResult.getBasketItems() and can rewrite the context's expected rule in place,
 * while the other methods build new lists or maps. roundByRoundingType gives zero unless
 * matchesBalanceWipeLimit accepts the context's pay methods.
 */
package app.util2;

import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingAssignItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ShoppingCardBasis;
import cn.garravan.valririo.checkout.vo.ShoppingCardProductSelectionRule;
import cn.garravan.valririo.checkout.vo.SortData;
import cn.garravan.valririo.checkout.vo.SubjectType;

import discount.DiscountResult;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.discount2.CardItemFilter;

public class BasketDiscountHelper {
	
	/**
	 * 将允许拆分的消费行拆分为数量为1的消费行
	 */
	public static List<BasketItem> splitToSingleQuantity(DiscountResult discountResult,List<BasketItem> basketItems,boolean isRefresh) {
		List<BasketItem> result = new ArrayList<BasketItem>();
		for (BasketItem basketItem : basketItems) {
			// Lines whose disableMergeAndSplit is anything other than 0 pass through whole; output
			// keeps input order, with each split piece placed ahead of the line it came from.
			if (basketItem.getDisableMergeAndSplit() == 0) {
				// Each pass adds the piece returned by splitByQuantity, so the loop ends only if
				// that call lowers the item's quantity; if each call takes one unit, quantity 3
				// yields two pieces and then the original with 1 left, and 2.5 yields two pieces
				// and the original with 0.5.
				while (basketItem.getQuantity().compareTo(BigDecimal.ONE) > 0) {
					result.add(basketItem.splitByQuantity(BigDecimal.ONE, isRefresh));
				}
				result.add(basketItem);
				continue;
			}
			result.add(basketItem);
		}
		return result;
	}
	
	/**
	 * DiscountResult calls splitToSingleQuantity by this name.
	 */
	public static List<BasketItem> splitIntoUnits(DiscountResult discountResult,List<BasketItem> basketItems,boolean isRefresh) {
		return splitToSingleQuantity(discountResult, basketItems, isRefresh);
	}

	/**
	 * 获取总的商品总额
	 */
	public static BigDecimal sumTotalBasketAmount(Collection<BasketItem> basketItems) {
		// All the sum methods start from zero and add each line's value, so an empty collection
		// gives BigDecimal.ZERO.
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalBasketAmount());
		}
		return totalAmount;
	}
	
	/**
	 * 获取总的最终抵消的金额
	 */
	public static BigDecimal sumTotalFinaOffsetMoney(Collection<BasketItem> basketItems) {
		BigDecimal offsetAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			offsetAmount = offsetAmount.add(basketItem.getTotalFinaOffsetMoney());
		}
		return offsetAmount;
	}
	
	/**
	 * 获取总的金额
	 */
	public static BigDecimal sumTotalMoney(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			// The model, mode and subject type are handed unchanged to each line's getter.
			totalAmount = totalAmount.add(basketItem.getTotalMoney(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	/**
	 * 获取不含已支付部分的总金额
	 */
	public static BigDecimal sumTotalMoneyWithoutPaid(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalMoneyWithoutPaid(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	/**
	 * 获取总的原始金额
	 */
	public static BigDecimal sumTotalOriginalMoney(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalOriginalMoney(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	/**
	 * 获取总的原始可用金额
	 */
	public static BigDecimal sumTotalOriginalUsableMoney(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalOriginalUsableMoney(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	/**
	 * 获取总的税额
	 */
	public static BigDecimal sumTotalTaxMoney(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalTaxMoney(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	/**
	 * 获取总的可用金额
	 */
	public static BigDecimal sumTotalUsableMoney(DiscountModel usedDiscountModel,DiscountMode mode,SubjectType subjectType,Collection<BasketItem> basketItems) {
		BigDecimal totalAmount = BigDecimal.ZERO;
		for (BasketItem basketItem : basketItems) {
			totalAmount = totalAmount.add(basketItem.getTotalUsableMoney(usedDiscountModel, mode, subjectType));
		}
		return totalAmount;
	}
	
	
	/**
	 * 设置折扣明细中各属性，根据（折扣、折扣价格）
	 */
	public static void applyDiscountFromPrice(DiscountComposite discountComposite) {
		// discount is the percentage kept: price 10 at discount 80 gives a kept unit price of 8,
		// held to six decimal places before further use.
		BigDecimal dPrice = DecimalUtils.divideOrDefault(discountComposite.getCredentialPrice().multiply(discountComposite.getDiscount()), DecimalUtils.hundred, BigDecimal.ZERO);
		dPrice = DecimalUtils.scale6(dPrice);
		// The kept total is that rounded unit price times quantity, so quantity 3 gives 24, passed
		// through roundMoney.
		BigDecimal dTotal = dPrice.multiply(discountComposite.getQuantity());
		dTotal = DecimalUtils.roundMoney(dTotal);
		
		// discountPrice and discountMoney hold the reductions: 10 - 8 = 2 per unit and credential
		// money 30 - 24 = 6 for the line; the line figure starts from credential money, not from
		// price times quantity.
		discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(dPrice));
		discountComposite.setDiscountMoney(discountComposite.getCredentialMoney().subtract(dTotal));
	}
	
	/**
	 * 设置折扣明细中各属性，根据（折扣金额）
	 */
	public static void deriveDiscountFromMoney(DiscountComposite discountComposite) {
		// Works back from discountMoney. Money 30, discountMoney 6, quantity 3 and price 10 give
		// dMoney 24, discountPrice 10 - 8 = 2 and discount 80. A zero quantity or money falls back
		// to the last value passed to divideOrDefault.
		BigDecimal dMoney = discountComposite.getCredentialMoney().subtract(discountComposite.getDiscountMoney());
		discountComposite.setDiscountPrice(discountComposite.getCredentialPrice().subtract(DecimalUtils.scale6(DecimalUtils.divideOrDefault(dMoney, discountComposite.getQuantity(), BigDecimal.ZERO))));
		discountComposite.setDiscount(DecimalUtils.scale8(DecimalUtils.divideOrDefault(dMoney, discountComposite.getCredentialMoney(), BigDecimal.ONE).multiply(DecimalUtils.hundred)));
	}
	
	/**
	 * 设置折扣明细中各属性，根据（折扣价格）
	 */
	public static void deriveDiscountFromPrice(DiscountComposite discountComposite) {
		// Inverse of applyDiscountFromPrice: price 10, discountPrice 2, quantity 3 and money 30
		// give a kept price of 8, discountMoney 30 - 24 = 6 and discount 80.
		BigDecimal dPrice = discountComposite.getCredentialPrice().subtract(discountComposite.getDiscountPrice());
		discountComposite.setDiscountMoney(discountComposite.getCredentialMoney().subtract(DecimalUtils.roundMoney(dPrice.multiply(discountComposite.getQuantity()))));
		// A zero credential price makes divideOrDefault return ONE, so discount becomes hundred at
		// eight decimal places.
		discountComposite.setDiscount(DecimalUtils.scale8(DecimalUtils.divideOrDefault(dPrice, discountComposite.getCredentialPrice(), BigDecimal.ONE).multiply(DecimalUtils.hundred)));
	}
	
	/**
	 * 复制消费行，并重建DiscountComposite与DiscountCompositeGroup之间的关系
	 */
	public static BasketCompositeGroup groupBasketComposites(List<BasketItem> basketItems) {
		List<BasketItem> finFullBasketItems = new ArrayList<BasketItem>();
		
		// Maps each original group to its single clone across all items, so composites on
		// different lines that shared one group still share one cloned group.
		Map<DiscountCompositeGroup,DiscountCompositeGroup> cacheLists = new HashMap<DiscountCompositeGroup,DiscountCompositeGroup>();
		
		for(BasketItem basketItem : basketItems) {
			BasketItem newItem = cloneItemWithGroups(basketItem, cacheLists);
			finFullBasketItems.add(newItem);
		}
		
		// The group list comes from HashMap values, so its order does not follow basket order.
		return new BasketCompositeGroup(finFullBasketItems,new ArrayList<DiscountCompositeGroup>(cacheLists.values()));
	}

	private static BasketItem cloneItemWithGroups(BasketItem basketItem,Map<DiscountCompositeGroup,DiscountCompositeGroup> cacheLists) {
		BasketItem newItem = basketItem.clone();
		// The composites are read from the clone before its list is replaced by an empty one, so
		// the loop rebuilds the list from cloned composites instead of keeping those taken over
		// from the original.
		List<DiscountComposite> disComps =newItem.getDiscountComposites() ;
		newItem.setDiscountComposites(new ArrayList<DiscountComposite>());
		
		for (DiscountComposite disComp : disComps) {
			DiscountCompositeGroup preGroup = disComp.getDiscountCompositeGroup();
			DiscountCompositeGroup discountCompositeGroup = cacheLists.get(preGroup);
			
			// A group is cloned only the first time it is met; its rule item and model lists go
			// into new ArrayLists and its composite list is emptied, so later additions do not
			// land in the original group's lists.
			if (discountCompositeGroup == null) {
				discountCompositeGroup = preGroup.clone();
				cacheLists.put(preGroup,discountCompositeGroup);
				
				discountCompositeGroup.setExpectedRuleItems(new ArrayList<ExpectedMatchedRuleItem>(discountCompositeGroup.getExpectedRuleItems()));
				discountCompositeGroup.setCombinedDiscountModels(new ArrayList<DiscountModel>(discountCompositeGroup.getCombinedDiscountModels()));
				discountCompositeGroup.setUncombinedDiscountModels(new ArrayList<DiscountModel>(discountCompositeGroup.getUncombinedDiscountModels()));
				discountCompositeGroup.setDiscountComposites(new ArrayList<DiscountComposite>());
			}
			
			// The cloned composite gets the cloned group and the new item and is then bound;
			// nothing else here adds it to newItem's emptied list or the group's emptied list.
			DiscountComposite disCom = disComp.clone();
			disCom.setDiscountCompositeGroup(discountCompositeGroup);
			disCom.setBasketItem(newItem);
			disCom.bind();
		}
		return newItem;
	}
	
	/**
	 * 过滤出符合购物卡的商品信息
	 */
	public static List<BasketItem> filterByShoppingCard(List<BasketItem> basketItems,ShoppingCard card) {
		// The category branch removes only from this copy, never from the caller's list.
		List<BasketItem> resultItems = new ArrayList<BasketItem>(basketItems);
		
		ShoppingCardProductSelectionRule rule = card.getSelectionRule();
		if (rule != null) {
			resultItems = CardItemFilter.filterItems(resultItems,rule);
		}
		// 如果没有设置过滤规则，则用类别
		else {
			// With no selection rule a line stays only when its category UID equals that of some
			// basis of the card, so a card with no bases removes every line.
			for(int i = resultItems.size() - 1;i >= 0;i--) {
				BasketItem basketItem = resultItems.get(i);
				boolean isfind = false;
				for (ShoppingCardBasis basis : card.getShoppingCardBasiss()) {
					if (basis.getCategoryUid() == basketItem.getCategoryUid()) {
						isfind = true;
						break;
					}
				}
				if (!isfind) {
					resultItems.remove(basketItem);
				}
			}
		}
		return resultItems;
	}
	
	/**
	 * 计算商品总数量
	 */
	public static BigDecimal sumQuantity(Collection<BasketItem> basketItems) {
		BigDecimal quant = BigDecimal.ZERO;
		for(BasketItem basketItem:basketItems) {
			quant = quant.add(basketItem.getQuantity());
		}
		return quant;
	}
	/**
	 * 计算商品可用总数量
	 */
	public static BigDecimal sumUsableQuantity(Collection<BasketItem> basketItems) {
		BigDecimal quant = BigDecimal.ZERO;
		for(BasketItem basketItem:basketItems) {
			quant = quant.add(basketItem.getUsableQuantity());
		}
		return quant;
	}
	
	/**
	 * 获取消费行参与的折扣
	 */
	public static List<DiscountCompositeGroup> collectDiscountCompositeGroups(List<BasketItem> basketItems) {
		// Groups are kept in the order first met and deduplicated with contains, so a group shared
		// by several composites or lines appears once.
		List<DiscountCompositeGroup> groups = new ArrayList<DiscountCompositeGroup>();
		
		for(BasketItem basketItem : basketItems) {
			for (DiscountComposite discountComposite: basketItem.getDiscountComposites()) {
				DiscountCompositeGroup group = discountComposite.getDiscountCompositeGroup();
				if (!groups.contains(group)) {
					groups.add(group);
				}
			}
		}
		
		return groups;
	}

	/**
	 * 通过类别UID过滤出对应的商品
	 */
	public static List<BasketItem> filterByCategoryUid(List<BasketItem> basketItems,long categoryUid){
		// Returns a new list of the matching lines in input order; no match gives an empty list,
		// and filterByProductUid works the same way.
		List<BasketItem> matchedItems = new ArrayList<BasketItem>();
		for(int i = 0,len = basketItems.size() ; i < len ; i++) {
			BasketItem basketItem = basketItems.get(i);
			if (basketItem.getCategoryUid() == categoryUid) {
				matchedItems.add(basketItem);
			}
		}
		return matchedItems;
	}
	
	/**
	 * 通过商品UID过滤出对应的商品
	 */
	public static List<BasketItem> filterByProductUid(List<BasketItem> basketItems,long productUid) {
		List<BasketItem> matchedItems = new ArrayList<BasketItem>();
		for(int i = 0,len = basketItems.size() ; i < len ; i++) {
			BasketItem basketItem = basketItems.get(i);
			if (basketItem.getProductUid() == productUid) {
				matchedItems.add(basketItem);
			}
		}
		return matchedItems;
	}
	
	/**
	 * 获取购物中涉及到的所有商品UID
	 */
	public static List<Long> listDistinctProductUids(List<BasketItem> basketItems) {
		// UIDs are boxed and compared with Long.equals, so duplicates are dropped by value and the
		// order of first appearance is kept.
		List<Long> productUids = new ArrayList<Long>();
		for (BasketItem basketItem : basketItems) {
			if (!productUids.contains(basketItem.getProductUid())) {
				productUids.add(basketItem.getProductUid());
			}
		}
		return productUids;
	}
	
	/**
	 * 获取按尾数处理方式并返回舍尾金额
	 */
	public static BigDecimal roundByRoundingType(DiscountContext discountContext, BigDecimal srcMoney) {
		// The result is the amount taken off, srcMoney minus the rounded value, not the rounded
		// value itself; it is zero when the wipe limit rejects the pay methods or srcMoney is zero
		// or negative.
		if (!BasketDiscountHelper.matchesBalanceWipeLimit(discountContext)) {
			return BigDecimal.ZERO;
		}

		RoundingType roundingType = discountContext.getRoundingType();
		BigDecimal dstMoney = BigDecimal.ZERO;
		
		if (srcMoney.compareTo(dstMoney) > 0) {
			// Rounding up gives a negative result: ROUNDING_FEN turns 12.345 into 12.35 and
			// returns -0.005, and ROUNDING_JIAO turns 12.36 into 12.4 and returns -0.04.
			if (roundingType == RoundingType.ROUNDING_FEN) {
				dstMoney = srcMoney.setScale(2, RoundingMode.HALF_UP);
			} else if (roundingType == RoundingType.ROUNDING_JIAO) {
				dstMoney = srcMoney.setScale(1, RoundingMode.HALF_UP);
			} else if (roundingType == RoundingType.ROUNDING_YUAN) {
				dstMoney = srcMoney.setScale(0, RoundingMode.HALF_UP);
			} else if (roundingType == RoundingType.WIPE_ZERO_FEN) {
				// The WIPE_ZERO types always cut down: 12.36 becomes 12.3 under WIPE_ZERO_FEN
				// (returns 0.06) and 12 under WIPE_ZERO_JIAO (returns 0.36).
				dstMoney = srcMoney.setScale(1, RoundingMode.FLOOR);
			} else if (roundingType == RoundingType.WIPE_ZERO_JIAO) {
				dstMoney = srcMoney.setScale(0, RoundingMode.FLOOR);
			} else if (roundingType == RoundingType.MEDIAN_DOWN) {
				// 0.05
				BigDecimal baseMoney = new BigDecimal("0.05");
				// remainder is the part below a whole tenth and, since srcMoney is positive here,
				// never negative; MEDIAN_DOWN rounds down to a multiple of 0.05, so 12.32 becomes
				// 12.3 (returns 0.02) and 12.38 becomes 12.35 (returns 0.03).
				BigDecimal remainder = srcMoney.remainder(new BigDecimal("0.1"));
				if (remainder.compareTo(BigDecimal.ZERO) != 0) {
					if (remainder.compareTo(baseMoney) < 0) {
						dstMoney = srcMoney.subtract(remainder);
					} else if (remainder.compareTo(baseMoney) == 0) {
						dstMoney = srcMoney;
					} else {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney);
					}
				} else {
					dstMoney = srcMoney;
				}
			} else if (roundingType == RoundingType.MEDIAN_DOWN_JIAO) {
				// 0.5
				BigDecimal baseMoney = new BigDecimal("0.5");
				// 角
				BigDecimal remainder = srcMoney.remainder(BigDecimal.ONE);
				// Same steps on whole units with a half step of 0.5: 12.3 becomes 12 (returns 0.3)
				// and 12.7 becomes 12.5 (returns 0.2).
				if (remainder.compareTo(BigDecimal.ZERO) != 0) {
					if (remainder.compareTo(baseMoney) < 0) {
						dstMoney = srcMoney.subtract(remainder);
					} else if (remainder.compareTo(baseMoney) == 0) {
						dstMoney = srcMoney;
					} else {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney);
					}
				} else {
					dstMoney = srcMoney;
				}
			} else if (roundingType == RoundingType.MEDIAN) {
				BigDecimal remainder = srcMoney.remainder(new BigDecimal("0.1"));
				// MEDIAN moves any value off a whole tenth to that tenth plus 0.05 in either
				// direction: 12.32 becomes 12.35 (returns -0.03) and 12.38 becomes 12.35 (returns
				// 0.03).
				if (remainder.compareTo(BigDecimal.ZERO) != 0) {
					BigDecimal baseMoney = new BigDecimal("0.05");
					dstMoney = srcMoney.subtract(remainder).add(baseMoney);
				} else {
					dstMoney = srcMoney;
				}
			} else if (roundingType == RoundingType.MEDIAN_UP) {
				// 0.05
				BigDecimal baseMoney = new BigDecimal("0.05");
				BigDecimal remainder = srcMoney.remainder(new BigDecimal("0.1"));
				// MEDIAN_UP rounds up to a multiple of 0.05: 12.32 becomes 12.35 (returns -0.03)
				// and 12.38 becomes 12.4 (returns -0.02).
				if (remainder.compareTo(BigDecimal.ZERO) != 0) {
					if (remainder.compareTo(baseMoney) < 0) {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney);
					} else if (remainder.compareTo(baseMoney) == 0) {
						dstMoney = srcMoney;
					} else {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney).add(baseMoney);
					}
				} else {
					dstMoney = srcMoney;
				}
			} else if (roundingType == RoundingType.THREE_HALF_DOWN) {
				BigDecimal baseMoney1 = new BigDecimal("0.02");
				BigDecimal baseMoney2 = new BigDecimal("0.05");
				BigDecimal baseMoney3 = new BigDecimal("0.07");
				BigDecimal remainder = srcMoney.remainder(new BigDecimal("0.1"));
				// Three bands of the remainder: up to 0.02 drops to the tenth, up to 0.07 goes to
				// the tenth plus 0.05, above that to the next tenth; 12.32 returns 0.02, 12.36
				// returns 0.01 and 12.38 returns -0.02.
				if (remainder.compareTo(BigDecimal.ZERO) != 0) {
					if (remainder.compareTo(baseMoney1) <= 0) {
						dstMoney = srcMoney.subtract(remainder);
					} else if (remainder.compareTo(baseMoney3) <= 0) {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney2);
					} else {
						dstMoney = srcMoney.subtract(remainder).add(baseMoney2).add(baseMoney2);
					}
				} else {
					dstMoney = srcMoney;
				}
			} else {
				// Any other rounding type keeps the value as it is, so the method returns zero.
				dstMoney = srcMoney;
			}
			dstMoney = srcMoney.subtract(dstMoney);
		}

		return dstMoney;
	}
	
	/**
	 * 根据比率计算金额（isPer为true时按含比率的金额反算）
	 */
	public static BigDecimal calculateDiscountByRate(boolean isPer,BigDecimal orgMon,BigDecimal rate) {
		if(isPer) {
			// With isPer, orgMon already includes the rate and the included part is returned:
			// orgMon 113 at rate 13 gives 113 - 113 / 1.13 = 13; a rate of -100 makes the divisor
			// zero and BigDecimal.divide throws ArithmeticException.
			return DecimalUtils.roundMoney(orgMon.subtract(orgMon.divide(rate.divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP).add(BigDecimal.ONE),DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP)));
		}
		else {
			// Otherwise the rate is a plain percentage of orgMon, so 100 at rate 13 gives 13; both
			// branches end with roundMoney.
			return DecimalUtils.roundMoney(orgMon.multiply(rate).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
		}
	}
	
	/**
	 * 按批次分组，（batchUid <==> List(BasketItem)）
	 */
	public static Map<Long,List<BasketItem>> groupByBatchUid(List<BasketItem> basketItems){
		// Each list keeps its lines in input order, while the HashMap leaves key order
		// unspecified; groupByProductUid works the same way.
		Map<Long,List<BasketItem>> batchUidToBasketItems = new HashMap<Long,List<BasketItem>>();
		for(BasketItem basketItem:basketItems) {
			long batchUid = basketItem.getBatchUid();
			List<BasketItem> lists = batchUidToBasketItems.get(batchUid);
			if (lists == null) {
				lists = new ArrayList<BasketItem>();
				batchUidToBasketItems.put(batchUid, lists);
			}
			lists.add(basketItem);
		}
		return batchUidToBasketItems;
	}
	
	/**
	 * 按商品分组，（productUid <==> List(BasketItem)）
	 */
	public static Map<Long,List<BasketItem>> groupByProductUid(List<BasketItem> basketItems){
		Map<Long,List<BasketItem>> batchUidToBasketItems = new HashMap<Long,List<BasketItem>>();
		for(BasketItem basketItem:basketItems) {
			long productUid = basketItem.getProductUid();
			List<BasketItem> lists = batchUidToBasketItems.get(productUid);
			if (lists == null) {
				lists = new ArrayList<BasketItem>();
				batchUidToBasketItems.put(productUid, lists);
			}
			lists.add(basketItem);
		}
		return batchUidToBasketItems;
	}
	
	/**
	 * 根据批次UID求批次的数量，（batchUid <==> quantity）
	 */
	public static Map<Long,BigDecimal> sumQuantityByBatchUid(List<BasketItem> basketItems){
		Map<Long,BigDecimal> batchUidToQuantity = new HashMap<Long,BigDecimal>();
		for(BasketItem basketItem:basketItems) {
			long batchUid = basketItem.getBatchUid();
			// A batch met for the first time starts from zero, so two lines of batch 7 with
			// quantities 2 and 3 give 7 -> 5; sumQuantityByProductUid does the same per product.
			BigDecimal quantity = batchUidToQuantity.get(batchUid);
			if (quantity == null) {
				quantity = BigDecimal.ZERO;
			}
			batchUidToQuantity.put(batchUid, quantity.add(basketItem.getQuantity()));
		}
		return batchUidToQuantity;
	}
	
	/**
	 * 根据商品UID求商品的数量，（productUid <==> quantity）
	 */
	public static Map<Long,BigDecimal> sumQuantityByProductUid(List<BasketItem> basketItems){
		Map<Long,BigDecimal> batchUidToQuantity = new HashMap<Long,BigDecimal>();
		for(BasketItem basketItem:basketItems) {
			long productUid = basketItem.getProductUid();
			BigDecimal quantity = batchUidToQuantity.get(productUid);
			if (quantity == null) {
				quantity = BigDecimal.ZERO;
			}
			batchUidToQuantity.put(productUid, quantity.add(basketItem.getQuantity()));
		}
		return batchUidToQuantity;
	}
	
	/**
	 * 判断当前的折扣模式是否有符合的
	 */
	public static boolean anyModelMatches(List<DiscountModel> models,DiscountModel model) {
		// A null or empty list gives false; otherwise the first listed model whose isMatch accepts
		// the given model gives true.
		if (models == null) {
			return false;
		}
		for(DiscountModel listedModel : models) {
			if(listedModel.isMatch(model)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按数量合并两个消费行，并从结果中移除被合并的消费行
	 */
	public static BasketItem mergeBasketItems(DiscountResult discountResult,BasketItem mainBasketItem,BasketItem subBasketItem) {
		// mainBasketItem absorbs subBasketItem, which is then dropped from getBasketItems().
		mainBasketItem.mergeByQuantity(subBasketItem);
		// remove uses equals and leaves the list as it is when subBasketItem is not in it.
		discountResult.getBasketItems().remove(subBasketItem);
		return mainBasketItem;
	}
	
	/**
	 * 批量合并
	 */
	public static List<BasketItem> mergeItemsByGroupKey(DiscountResult discountResult,List<BasketItem> basketItems,boolean isForceMerge) {
		// 最终列表
		List<BasketItem> result = new ArrayList<BasketItem>();
		// groupKey <==> List<BasketItem>
		Map<String,List<BasketItem>> mapLists = new HashMap<String,List<BasketItem>>();
		
		Map<ExpectedMatchingRuleItem,List<ExpectedMatchingBindItem>> bindCaches = new HashMap<ExpectedMatchingRuleItem,List<ExpectedMatchingBindItem>>();
		
		// Iterates over a copy because each merge removes the absorbed item from
		// discountResult.getBasketItems(), which may be this same list.
		for(BasketItem mainBasketItem :  new ArrayList<BasketItem>(basketItems)) {
			// Lines are bucketed by group key, and each line is compared only with earlier kept
			// lines of the same bucket.
			String groupKey = mainBasketItem.getGroupKey();
			List<BasketItem> lists = mapLists.get(groupKey);
			if (lists == null) {
				lists = new ArrayList<BasketItem>();
				mapLists.put(groupKey, lists);
			}
	
			boolean isMerge = false;
	
			for(BasketItem subBasketItem : lists) {
				// The roles are swapped here: the earlier kept line subBasketItem absorbs the
				// current line mainBasketItem, which is removed from discountResult's basket items
				// and never reaches result; in SPLIT mode canMergeBasketItems is false, so nothing
				// merges.
				if (BasketDiscountHelper.canMergeBasketItems(discountResult, subBasketItem, mainBasketItem)) {
					BasketDiscountHelper.mergeBasketItems(discountResult, subBasketItem, mainBasketItem);
					
					// 将期望套餐中被合并消费行的批次改为保留消费行的批次
					long originBatchUid = mainBasketItem.getBatchUid();
					long subBatchUid = subBasketItem.getBatchUid();
					
					// originBatchUid is the batch of the absorbed line and subBatchUid that of the
					// line that stays; only in force-merge mode with different batches does the
					// kept line record the absorbed batch and the expected rule get rewritten to
					// the kept batch.
					if (isForceMerge && subBatchUid != originBatchUid) {
						subBasketItem.getMergeBatchUids().add(originBatchUid);
						for (ExpectedMatchingRuleItem expectedMatchingRuleItem : discountResult.getDiscountContext().getExpectedRule().getExpectedRuleItems()) {
							for (ExpectedMatchingBindItem bindItem : expectedMatchingRuleItem.getBindItems()) {
								// Only bind items with match type 0 are rewritten.
								if (bindItem.getMatchType() == 0) {
									// Entries are walked over a copy because each match is removed
									// from and added back to the same bind item after its batch
									// UID changes to the kept batch.
									List<ExpectedMatchingBasketItem> removes = new ArrayList<ExpectedMatchingBasketItem>(bindItem.getBasketItems().getDatas());
									for (ExpectedMatchingBasketItem basketItem : removes) {
										if (mainBasketItem.getBatchUid() == basketItem.getBatchUid()) {
											bindItem.getBasketItems().removeData(basketItem.getMatchKey());
											basketItem.setBatchUid(subBatchUid);
											bindItem.addBasketItem(basketItem);
											
											// Each rule item remembers which of its bind items
											// changed, once each, so their keys can be refreshed
											// after all merges are done.
											List<ExpectedMatchingBindItem> cacheBindItems = bindCaches.get(expectedMatchingRuleItem);
											if (cacheBindItems == null) {
												cacheBindItems = new ArrayList<ExpectedMatchingBindItem>();
												bindCaches.put(expectedMatchingRuleItem, cacheBindItems);
											}
											
											// 记录需要刷新的绑定项
											if (!cacheBindItems.contains(bindItem)) {
												cacheBindItems.add(bindItem);
											}
										}
									}
								}
							}
							
							ExpectedMatchingAssignItem assignItem = expectedMatchingRuleItem.getAssignItem();
							SortData<Long,ExpectedMatchingBasketItem> originSubBasketItems = assignItem.getBasketItems();
							// The assign item's entry found under the absorbed batch UID is moved
							// to the kept batch UID and added back; a rule item whose assign item
							// alone changed is not put in bindCaches.
							ExpectedMatchingBasketItem originSubBasketItem = originSubBasketItems.getData(originBatchUid);
							if (originSubBasketItem != null) {
								originSubBasketItem.setBatchUid(subBatchUid);
								originSubBasketItems.removeData(originBatchUid);
								assignItem.addBasketItem(originSubBasketItem);
							}
						}
					}
					isMerge = true;
					break;
				}
			}
			// Only lines not absorbed join their bucket and result, so result holds the surviving
			// lines in order of first appearance.
			if (!isMerge) {
				lists.add(mainBasketItem);
				result.add(mainBasketItem);
			}
		}
		
		// Match keys of the changed bind items are refreshed first; then each affected rule item's
		// bind list is emptied and refilled through addBindItem, so addBindItem sees every bind
		// item with its refreshed key.
		for(Map.Entry<ExpectedMatchingRuleItem,List<ExpectedMatchingBindItem>> entry : bindCaches.entrySet()) {
			for(ExpectedMatchingBindItem bindItem : entry.getValue()) {
				bindItem.refreshMatchKey();
			}
			
			ExpectedMatchingRuleItem expectedMatchingRuleItem = entry.getKey();
			List<ExpectedMatchingBindItem> bindItems = new ArrayList<ExpectedMatchingBindItem>( expectedMatchingRuleItem.getBindItems());
			expectedMatchingRuleItem.setBindItems(new ArrayList<ExpectedMatchingBindItem>());
			
			for (ExpectedMatchingBindItem bindItem : bindItems) {
				expectedMatchingRuleItem.addBindItem(bindItem);
			}
		}
		
		return result;
	}

	/**
	 * 判断是否匹配“抹零范围”中的支付方式，不限时不判断
	 */
	public static boolean matchesBalanceWipeLimit(DiscountContext context) {
		String balanceWipeLimitPayMethods = context.getBalanceWipeLimitPayMethods();
		// A null or empty limit means no limit and gives true; otherwise it is read as
		// comma-separated int pay method codes such as 1,3, and the result is true when any pay
		// method in the context has one of them, as codes 2 and 3 would.
		if (balanceWipeLimitPayMethods != null && balanceWipeLimitPayMethods.length() > 0) {
			// A context without pay methods cannot match a set limit, so false.
			if (context.getPaymethods().size() <= 0) {
				return false;
			}
			List<Paymethod> paymethods = context.getPaymethods();
			List<Integer> paymethodCodes = new ArrayList<Integer>();
			for (int i = 0, len = paymethods.size(); i < len; i++) {
				paymethodCodes.add(paymethods.get(i).getCode());
			}

			List<Integer> matchedCodes = new ArrayList<Integer>();
			// Each segment must parse as an int: an empty segment as in 1,,3 or a code with spaces
			// makes Integer.parseInt throw NumberFormatException.
			String[] codes = balanceWipeLimitPayMethods.split("[,]");
			for (String code : codes) {
				matchedCodes.add(Integer.parseInt(code));
			}
			for (Integer paymethodCode : paymethodCodes) {
				if (matchedCodes.contains(paymethodCode)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Parses text of the form productUid:quantity joined by |, such as 101:2|102:1.5, into
	 * NormalBasketItem lines, each given DecimalUtils.uniqueId() as its batch UID; null or empty
	 * text gives an empty list.
	 */
	public static List<BasketItem> parseBasketItems(String basketItemStr) {
		List<BasketItem> items = new ArrayList<BasketItem>();
		if (basketItemStr != null && basketItemStr.length() != 0) {
			String[] itemStrs = basketItemStr.split("\\|");
			for (String itemStr : itemStrs) {
				String[] fields = itemStr.split(":");
				// Segments with fewer than two colon-separated fields are skipped and extra fields
				// ignored; a non-numeric UID or quantity throws NumberFormatException.
				if (fields.length >= 2) {
					long productUid = Long.parseLong(fields[0]);
					BigDecimal quantity = new BigDecimal(fields[1]);
					BasketItem basketItem = new NormalBasketItem();
					basketItem.setBatchUid(DecimalUtils.uniqueId());
					basketItem.setProductUid(productUid);
					basketItem.setQuantity(quantity);
					items.add(basketItem);
				}
			}
		}
		return items;
	}
	
	/**
	 * Same text format as parseBasketItems, read into a map from product UID to quantity; a UID
	 * given twice keeps its last quantity, so 101:2|101:3 gives 101 -> 3.
	 */
	public static Map<Long,BigDecimal> parseQuantityMap(String quantityMapStr) {
		Map<Long,BigDecimal> quantityMap = new HashMap<Long,BigDecimal>();
		if (quantityMapStr != null && quantityMapStr.length() != 0) {
			String[] itemStrs = quantityMapStr.split("\\|");
			for (String itemStr : itemStrs) {
				String[] fields = itemStr.split(":");
				if (fields.length >= 2) {
					long productUid = Long.parseLong(fields[0]);
					BigDecimal quantity = new BigDecimal(fields[1]);
					quantityMap.put(productUid,quantity);
				}
			}
		}
		return quantityMap;
	}

	/**
	 * 是否可以合并
	 */
	public static boolean canMergeBasketItems(DiscountResult discountResult,BasketItem mainBasketItem,BasketItem subBasketItem) {
		boolean flag = true;
		
		// 批次不同且禁止拆分、拼接时，不进行合并
		if (mainBasketItem.getBatchUid() != subBasketItem.getBatchUid() && mainBasketItem.getDisableMergeAndSplit() == 1) {
			flag = false;
		}
	
		// 拆分模式下不合并
		if (discountResult.getDiscountContext().getMergeOrSplitType() == BasketItemDiscountMergeType.SPLIT) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * 通过购买数量拆分消费行
	 */
	public static BasketItem splitBasketItem(DiscountResult discountResult,BasketItem basketItem,BigDecimal quantity,boolean isRefresh) {
		// A quantity equal to or above the line's own returns the line unchanged and inserts
		// nothing; otherwise the returned value is the new piece, not the original.
		if (quantity.compareTo(basketItem.getQuantity()) >= 0) {
			return basketItem;
		}
		BasketItem newBasketItem = basketItem.splitByQuantity(quantity, isRefresh);
		// The new piece is inserted just before the original in getBasketItems(). basketItem must
		// already be in that list, because indexOf returns -1 otherwise and add throws.
		discountResult.getBasketItems().add(discountResult.getBasketItems().indexOf(basketItem),newBasketItem);
		return newBasketItem;
	}
}
