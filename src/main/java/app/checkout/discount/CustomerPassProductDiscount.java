/*
 * Applies a customer's member pass products as money discounts on basket items. apply checks the
 * context flag, gets pass products from findCustomerPassProducts and runs applyPassProducts for
 * each one whose product id is null or not positive. applyPassProducts filters the basket twice
 * and narrows quantities by the matching expected pass product. It then splits off the usable
 * units of each eligible item and attaches a DiscountComposite holding the amount allotted by
 * calculateDiscountAmount. A per-call map of units used per product uid ties the count limits and
 * the allotment together.
 */
package app.checkout.discount;

import app.checkout.model.CartItem;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.SubItem;
import app.discount2.BasketFilter;
import app.flow.DiscountEngine;
import service.PromotionService;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.CalculateType;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.SelectBasketItem;
import cn.garravan.valririo.checkout.vo.SubjectType;
import discount.DiscountResult;
import discount.PromotionRuleRegistry;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员次卡策略
 */
public class CustomerPassProductDiscount implements DiscountStrategy {

	/**
	 * Returns whether any composite was added. The group is added to the result even when nothing
	 * applied, but not when filtering leaves no items or when the plan turns inactive mid-loop.
	 */
	private boolean applyPassProducts(DiscountContext context, DiscountResult result, CartItem passProduct) {

		DiscountCompositeGroup group = this.createGroupFor(context, passProduct);
		List<BasketItem> basketItems = this.filterItems(context, result.getDiscountPlan(), result.getBasketItems());
		// The second filter pass reads the rule configuration that createGroupFor filled with this
		// pass product's product id and batch id.
		basketItems = BasketFilter.filter(new BasketFilterContext(context, result, basketItems, this, group.getDiscountModel().getPromotionRuleConfiguration(), null));

		if (basketItems.size() <= 0) {
			return false;
		}

		List<SelectBasketItem> selectBasketItems = this.selectBasketItems(context, basketItems, this.findExpectedProduct(context, passProduct));
		// Units already deducted from this pass product in this call, keyed by product uid; both
		// the count limits and the amount split read it.
		Map<Long, Integer> aboutUsedQuantityBatches = new HashMap<Long, Integer>();
		boolean applied = false;

		for (SelectBasketItem si : selectBasketItems) {

			if (!this.isEligible(si, passProduct)) {
				continue;
			}

			int calculateUseQuantity = this.calculateUsableCount(si, passProduct, aboutUsedQuantityBatches);

			if (calculateUseQuantity <= 0) {
				continue;
			}

			// Checked only after a usable quantity is found, so an inactive plan returns true
			// before the group is changed or added.
			if (!result.getDiscountPlan().isActive()) {
				return true;
			}

			group.addUseCount(calculateUseQuantity);

			// The composite and prices below use the item returned by the split, not si's original
			// item.
			BasketItem bi = BasketDiscountHelper.splitBasketItem(result, si.getBasketItem(), new BigDecimal(calculateUseQuantity), false);
			DiscountComposite composite = new DiscountComposite(group, bi);
			
			composite.setDiscountMode(DiscountMode.Enjoy_Promotion);
			composite.setSubjectType(SubjectType.Goods);
			composite.setDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
			composite.setQuantity(bi.getQuantity());
			
			BigDecimal originTotalPrice = bi.getTotalOriginalPrice(group.getDiscountModel(), null, SubjectType.Goods);
			BigDecimal discountAmount = this.calculateDiscountAmount(context, calculateUseQuantity, passProduct, bi, aboutUsedQuantityBatches);
			// Deduction per unit. For example, a discountAmount of 30 over 3 units gives 10.
			BigDecimal discountEvery = DecimalUtils.scale6(discountAmount.divide(new BigDecimal(calculateUseQuantity), DecimalUtils.divideScale, RoundingMode.HALF_UP));
			
			if (originTotalPrice.compareTo(BigDecimal.ZERO) > 0) {
				composite.setCalculateType(CalculateType.Money);
				
				// Share of the original total taken per unit, as a percentage: discountEvery 10 on
				// an original total of 40 gives 25.
				BigDecimal discount = DecimalUtils.scale8(discountEvery.divide(originTotalPrice, DecimalUtils.divideScale, RoundingMode.HALF_UP).multiply(DecimalUtils.hundred));
				BigDecimal credentialPrice = bi.getTotalPrice(group.getDiscountModel(),  null, SubjectType.Goods);
				BigDecimal credentialMoney = bi.getTotalMoney(group.getDiscountModel(),  null, SubjectType.Goods);
				
				// The price is reduced by the per-unit deduction while the money is reduced by the
				// whole discountAmount.
				BigDecimal discountPrice = credentialPrice.subtract(discountEvery);
				BigDecimal discountMoney = credentialMoney.subtract(discountAmount);
				
				composite.setDiscount(discount);
				composite.setDiscountPrice(discountPrice);
				composite.setDiscountMoney(discountMoney);
				
				composite.setCredentialPrice(credentialPrice);
				composite.setCredentialMoney(credentialMoney);

				bi.addDiscountComposite(composite);
				
			} else {
				// A zero or negative original total would break the percentage, so the discount is
				// fixed at hundred instead.
				composite.setCalculateType(CalculateType.Money);

				BigDecimal discount = DecimalUtils.hundred;
				BigDecimal credentialPrice = bi.getTotalPrice(group.getDiscountModel(), null, SubjectType.Goods);
				BigDecimal credentialMoney = bi.getTotalMoney(group.getDiscountModel(), null, SubjectType.Goods);
				
				BigDecimal discountPrice = credentialPrice.subtract(discountEvery);
				BigDecimal discountMoney = credentialMoney.subtract(discountAmount);
				
				composite.setDiscount(discount);
				composite.setDiscountPrice(discountPrice);
				composite.setDiscountMoney(discountMoney);
				
				composite.setCredentialPrice(credentialPrice);
				composite.setCredentialMoney(credentialMoney);

				bi.addDiscountComposite(composite);
			}
			
			// Recorded after the composite so later items with the same uid see the reduced
			// remaining count.
			Integer usedCount = aboutUsedQuantityBatches.get(si.getBasketItem().getProductUid());

			if (usedCount == null) {
				usedCount = 0;
			}

			aboutUsedQuantityBatches.put(si.getBasketItem().getProductUid(), usedCount + calculateUseQuantity);
			applied = true;
		}

		result.addDiscountGroup(group);

		return applied;
	}

	/**
	 * Remaining units are getPackageSize() minus everything in the map, capped by the item's
	 * useQuantity. Only the first sub item with a positive sequence and this uid caps it further
	 * at its sequence minus that uid's usage. Example: package 10, used 4 in total with 3 on uid
	 * A, useQuantity 5 gives min(6, 5) = 5; a sub item for A with sequence 5 gives min(5, 5 - 3) =
	 * 2. The result can be zero or negative, which the caller skips.
	 */
	private int calculateUsableCount(SelectBasketItem si, CartItem passProduct, Map<Long, Integer> aboutUsedQuantityBatches) {
		int usableQuantity = passProduct.getPackageSize();

		for (Integer aboutUsedQuantity : aboutUsedQuantityBatches.values()) {
			usableQuantity -= aboutUsedQuantity;
		}

		int calculateUseQuantity = Math.min(usableQuantity, si.getUseQuantity().intValue());

		for (SubItem subItem : passProduct.getSubItems()) {

			int count = subItem.getSequence();

			if (count > 0 && si.getBasketItem().getProductUid() == subItem.getSourceId()) {

				Integer usedCount = aboutUsedQuantityBatches.get(si.getBasketItem().getProductUid());

				if (usedCount == null) {
					usedCount = 0;
				}

				calculateUseQuantity = Math.min(calculateUseQuantity, count - usedCount);

				break;
			}
		}

		return calculateUseQuantity;
	}

	/**
	 * An empty map tells takeUseQuantity to leave every quantity unchanged.
	 */
	private Map<Long, BigDecimal> buildQuantityMap(ExpectedCustomerPassProduct product) {
		
		if (product == null) {
			return new HashMap<Long, BigDecimal>();
		} else {
			return BasketDiscountHelper.sumQuantityByProductUid(product.getBasketItems());
		}
	}

	/**
	 * Returns the first expected entry whose uid equals the batch id, or null when none does.
	 */
	private ExpectedCustomerPassProduct findExpectedProduct(DiscountContext context, CartItem passProduct) {
		
		ExpectedCustomerPassProduct found = null;

		for (ExpectedCustomerPassProduct item : context.getExpectedCustomerPassProducts()) {

			if (item.getCustomerPassProductUid() == passProduct.getBatchId()) {
				found = item;
				break;
			}
		}
		
		return found;
	}

	/**
	 * 找到次卡的子项中匹配的子项。
	 */
	private SubItem findMatchingRule(CartItem passProduct, BasketItem bi) {
		
		for (SubItem subItem : passProduct.getSubItems()) {

			if (subItem.getSequence() <= 0 || bi.getProductUid() != subItem.getSourceId()) {
				continue;
			}
			
			return subItem;
		}
		
		return null;
	}

	/**
	 * 计算分配给bi的抵扣金额。
	 */
	private BigDecimal calculateDiscountAmount(DiscountContext context, int discountQuantity, CartItem passProduct, BasketItem bi, Map<Long, Integer> aboutUsedQuantityBatches) {
		
		// getTotalPrice() is used when set, else getUnitPrice().
		BigDecimal productPrice = passProduct.getTotalPrice();

		if (productPrice == null) {
			productPrice = passProduct.getUnitPrice();
		}

		SubItem subItem = this.findMatchingRule(passProduct, bi);

		if (subItem != null) {

			BigDecimal perUnitPrice;
			BigDecimal allotPriceSum = BigDecimal.ZERO;
			int allotCountSum = 0;
			int usedSubItemCount;

			// Weights each sub item by amount times count. Example: A (amount 20, count 2) and B
			// (amount 60, count 1) give allotPriceSum 100 and allotCountSum 3.
			for (SubItem si : passProduct.getSubItems()) {

				int count = si.getCount();
				allotCountSum += count;
				allotPriceSum = allotPriceSum.add(si.getAmount().multiply(new BigDecimal(count)));
			}

			if (allotCountSum == 0) {
				// Keeps the equal-split divide from failing when no sub item has a count; each
				// unit then gets a near-zero share.
				allotCountSum = Integer.MAX_VALUE;
			}

			// When nothing is left after this deduction and the recorded usage, this is the last
			// one and takes the remainder of the price.
			usedSubItemCount = passProduct.getCategoryId() - discountQuantity;

			for (Integer c : aboutUsedQuantityBatches.values()) {
				usedSubItemCount -= c;
			}

			// Last deduction: the price minus what every other unit gets, so rounding differences
			// land here. With price 100 and the example above, deducting 1 unit of B gives 100 -
			// (20 × 2 + 60 × 0) = 60.
			if (usedSubItemCount == 0) {
				BigDecimal allottedToOthers = BigDecimal.ZERO;

				for (SubItem si : passProduct.getSubItems()) {

					if (allotPriceSum.compareTo(BigDecimal.ZERO) == 0) {
						perUnitPrice = DecimalUtils.roundMoney(productPrice.divide(new BigDecimal(allotCountSum),
								DecimalUtils.divideScale, RoundingMode.HALF_UP));
					} else {
						perUnitPrice = DecimalUtils.roundMoney(productPrice.multiply(si.getAmount()).divide(allotPriceSum,
								DecimalUtils.divideScale, RoundingMode.HALF_UP));
					}

					// The matching sub item counts only its units outside this deduction; the
					// others count all their units.
					int discountQuantitySi = subItem == si ? si.getCount() - discountQuantity : si.getCount();

					allottedToOthers = allottedToOthers.add(DecimalUtils.roundMoney(perUnitPrice.multiply(new BigDecimal(discountQuantitySi))));
				}

				return productPrice.subtract(allottedToOthers);

			} else {
				if (allotPriceSum.compareTo(BigDecimal.ZERO) == 0) {
					perUnitPrice = DecimalUtils.roundMoney(productPrice.divide(new BigDecimal(allotCountSum),
							DecimalUtils.divideScale, RoundingMode.HALF_UP));
					perUnitPrice = DecimalUtils.roundMoney(perUnitPrice.multiply(new BigDecimal(discountQuantity)));
				} else {
					// Per-unit share scaled by the matched sub item's amount: price 100, amount
					// 20, sum 100 gives 20, so 2 units give 40.
					perUnitPrice = DecimalUtils.roundMoney(productPrice.multiply(subItem.getAmount()).divide(allotPriceSum,
							DecimalUtils.divideScale, RoundingMode.HALF_UP));
					perUnitPrice = DecimalUtils.roundMoney(perUnitPrice.multiply(new BigDecimal(discountQuantity)));
				}

				return perUnitPrice;
			}

		} else {

			// No matching sub item: the price is spread evenly over calculateQuantity(context)
			// units. A zero result makes the divide throw ArithmeticException.
			int packageSize = passProduct.calculateQuantity(context);

			BigDecimal perUnitPrice = DecimalUtils.roundMoney(productPrice.divide(new BigDecimal(packageSize),
					DecimalUtils.divideScale, RoundingMode.HALF_UP));

			// Unlike the sub item branch, this last-deduction test ignores recorded usage.
			// Example: price 100 over 3 units gives 33.33 per unit; deducting 1 unit as the last
			// gives 100 - 66.66 = 33.34.
			if (passProduct.getCategoryId() - discountQuantity == 0) {
				BigDecimal allot = DecimalUtils
						.roundMoney(perUnitPrice.multiply(new BigDecimal(packageSize - discountQuantity)));
				allot = productPrice.subtract(allot);
				return allot;
			} else {
				return DecimalUtils.roundMoney(perUnitPrice.multiply(new BigDecimal(discountQuantity)));
			}
		}
	}

	/**
	 * 计算bi在这一次抵扣中应占的预计有效数量。
	 */
	private BigDecimal takeUseQuantity(SelectBasketItem sbi, Map<Long, BigDecimal> quantityMap) {
		
		BigDecimal useQuantity = sbi.getUseQuantity();

		if (quantityMap.size() == 0) {
			return useQuantity;
		}

		BasketItem bi = sbi.getBasketItem();
		BigDecimal eq = quantityMap.get(bi.getProductUid());

		if (eq == null) {
			return BigDecimal.ZERO;
		}

		if (eq.compareTo(useQuantity) < 0) {
			quantityMap.put(bi.getProductUid(), BigDecimal.ZERO);
			useQuantity = eq;
		} else {
			quantityMap.put(bi.getProductUid(), eq.subtract(useQuantity));
		}

		return useQuantity;
	}

	/**
	 * 过滤后的购物项可以再次筛选，需要用到会员次卡的信息。
	 */
	private List<SelectBasketItem> selectBasketItems(DiscountContext context, List<BasketItem> basketItems, ExpectedCustomerPassProduct product) {
		
		List<SelectBasketItem> selectBasketItems = new ArrayList<SelectBasketItem>();

		for (BasketItem bi : basketItems) {
			selectBasketItems.add(new SelectBasketItem(bi, bi.getUsableQuantity()));
		}

		Map<Long, BigDecimal> quantityMap = this.buildQuantityMap(product);
		int i;

		// Walking backwards lets remove(i) skip no items, and items near the end use up expected
		// quantities first.
		for (i = selectBasketItems.size() - 1; i >= 0; i--) {
			SelectBasketItem sbi = selectBasketItems.get(i);
			BigDecimal useQuantity = this.takeUseQuantity(sbi, quantityMap);

			if (useQuantity.compareTo(BigDecimal.ZERO) == 0) {
				selectBasketItems.remove(i);
			} else {
				sbi.setUseQuantity(useQuantity);
			}
		}

		return selectBasketItems;
	}

	/**
	 * An item qualifies through a sub item with a positive sequence and its uid, or else by its
	 * uid equalling the pass product's sku id.
	 */
	private boolean isEligible(SelectBasketItem si, CartItem passProduct) {

		for (SubItem subItem : passProduct.getSubItems()) {

			if (subItem.getSequence() <= 0 || si.getBasketItem().getProductUid() != subItem.getSourceId()) {
				continue;
			}
			
			return true;
		}

		return si.getBasketItem().getProductUid() == passProduct.getSkuId();
	}

	/**
	 * 过滤购物项;
	 */
	@Override
	public List<BasketItem> filterItems(DiscountContext context, DiscountEngine plan, List<BasketItem> baskets) {

		// The group comes from an empty CartItem, so the rule gets product id 0 and the empty
		// item's batch id.
		DiscountCompositeGroup group = this.createGroupFor(context, new CartItem());
		return plan.getStrategy().filterBasketItems(baskets, group);
	}

	/**
	 * 创建分组;
	 */
	@Override
	public DiscountCompositeGroup createGroup(DiscountContext context) {
		
		return new DiscountCompositeGroup(new DiscountModel(this.getModelType()));
	}

	/**
	 * 执行;
	 */
	@Override
	public boolean apply(DiscountContext context, DiscountResult result) {
		
		if (!context.getApplyPassProduct()) {
			return false;
		}

		List<CartItem> passProducts = this.findCustomerPassProducts(context);
		boolean applied = false;

		for (CartItem cartItem : passProducts) {
			
			Long productId = cartItem.getProductId();
			
			// Pass products with a positive product id are skipped here.
			if (productId != null && productId > 0) {
				continue;
			}
			
			if (!this.applyPassProducts(context, result, cartItem)) {
				continue;
			}

			// The loop stops as soon as the plan is no longer active, leaving remaining pass
			// products unapplied.
			if (!result.getDiscountPlan().isActive()) {
				return true;
			}

			applied = true;
		}

		return applied;
	}

	public List<CartItem> findCustomerPassProducts(DiscountContext context) {
		
		List<CartItem> passProducts = new ArrayList<CartItem>();

		// An empty basket or a customer uid of 0 gives an empty list without querying the service.
		if (context.getBasket().getBasketItems().isEmpty() || context.getCustomer().getUid() == 0) {
			return passProducts;
		}

		passProducts.addAll(PromotionService.getInstance().queryCustomerPassProducts(Long.valueOf(context.getCustomer().getUid()), context.getUserId()));

		// Without auto-match, only pass products whose batch id appears in the expected list are
		// kept; the reverse loop keeps remove(i) safe for unvisited indices.
		if (!context.getPassProductShallAutoMatch()) {
			for (int i = passProducts.size() - 1; i >= 0; i--) {
				CartItem passProduct = passProducts.get(i);
				long batchId = passProduct.getBatchId();
				boolean contains = false;

				for (ExpectedCustomerPassProduct ecp : context.getExpectedCustomerPassProducts()) {
					
					if (ecp.getCustomerPassProductUid() == batchId) {
						contains = true;
						break;
					}
				}

				if (!contains) {
					passProducts.remove(i);
				}
			}
		}

		Collections.sort(passProducts, new PassProductComparator(context));
		return passProducts;
	}

	/**
	 * Orders pass products by their batch id's position in the expected list. Unlisted ones share
	 * the list size and sort after all listed ones. Example: expected [7, 3] ranks batch 7 as 0,
	 * batch 3 as 1 and batch 9 as 2.
	 */
	private class PassProductComparator implements Comparator<CartItem> {
		
		private DiscountContext context;
		private List<Long> uids = new ArrayList<Long>();

		public PassProductComparator(DiscountContext context) {
			this.context = context;
			
			for (ExpectedCustomerPassProduct p : context.getExpectedCustomerPassProducts()) {
				this.uids.add(p.getCustomerPassProductUid());
			}
		}

		private int getPriority(CartItem passProduct) {
			
			long batchId = passProduct.getBatchId();

			if (this.uids.contains(batchId)) {
				return this.uids.indexOf(batchId);
			} else {
				return this.uids.size();
			}
		}

		@Override
		public int compare(CartItem o1, CartItem o2) {
			return this.getPriority(o1) - this.getPriority(o2);
		}
	}

	public void register() {
		PromotionRuleRegistry.getInstance().addRule(this);
	}

	/**
	 * A null product id is stored as 0.
	 */
	public DiscountCompositeGroup createGroupFor(DiscountContext context, CartItem passProduct) {
		
		DiscountCompositeGroup group = this.createGroup(context);
		OrderSnapshot ruleConfiguration = group.getDiscountModel().getPromotionRuleConfiguration();

		ruleConfiguration.getRule().setProductId(passProduct.getProductId() == null ? 0L : passProduct.getProductId().longValue());
		ruleConfiguration.getCustomerPassProduct().setBatchId(passProduct.getBatchId());
		
		return group;
	}

	@Override
	public DiscountModelType getModelType() {
		
		return DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT;
	}
	
}
