/*
 * Splits tax across basket items and the service fee, one tax rate at a time. allocate builds a
 * map from rate to targets: allocateItemTax zeroes every item's tax and adds items with a non-zero
 * rate. allocateServiceFeeTax zeroes the result's extra fee and, when the user's switch allows it
 * and the context rate is non-zero, appends a ServiceFeeEntry. distributeTax then computes tax
 * once on each group's summed base and splits it so the shares add up to that figure. The map is
 * rebuilt on every allocate call.
 */
package discount;

import app.util2.BasketDiscountHelper;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按税率分摊商品与服务费的税额
 */
public class TaxAllocator {

	private DiscountContext context;
	private DiscountResult result;

	private boolean containsTaxFee;
	private boolean taxByOriginal;

	public TaxAllocator(DiscountContext context, DiscountResult result) {
		this.context = context;
		this.result = result;
		// Both flags are read once here, so later switch changes do not affect this allocator.
		this.containsTaxFee = context.isContainsTaxFee();
		this.taxByOriginal = DiscountSwitch.openTaxByOriginal(context.getUserId());
	}

	/**
	 * Reset the tax of each basket item and group the taxed items by tax rate
	 */
	private void allocateItemTax(Map<BigDecimal, List<Object>> rateObjectCache) {
		List<BasketItem> basketItems = this.result.getBasketItems();
		BigDecimal taxRate;
		List<Object> targets;
		for (BasketItem basketItem : basketItems) {
			basketItem.setTax(BigDecimal.ZERO);
			taxRate = basketItem.getTaxFeeRate();
			// Rates are HashMap keys, and BigDecimal equality counts scale, so 0.06 and 0.060 form
			// separate groups.
			if (taxRate == null || taxRate.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}
			targets = rateObjectCache.get(taxRate);
			if (targets == null) {
				targets = new ArrayList<>();
				rateObjectCache.put(taxRate, targets);
			}
			targets.add(basketItem);
		}
	}

	/**
	 * Reset the service fee tax and group the service fee by the context's tax rate
	 */
	private void allocateServiceFeeTax(Map<BigDecimal, List<Object>> rateObjectCache) {
		this.result.setExtraFee(BigDecimal.ZERO);
		// The extra fee is cleared before this check, so with the switch off or a zero rate it
		// stays zero.
		if (!DiscountSwitch.serviceFeeLevyTax(context.getUserId())) {
			return;
		}
		BigDecimal taxRate = context.getTaxFeeRate();
		if (taxRate == null || taxRate.compareTo(BigDecimal.ZERO) == 0) {
			return;
		}
		List<Object> targets = rateObjectCache.get(taxRate);
		if (targets == null) {
			targets = new ArrayList<>();
			rateObjectCache.put(taxRate, targets);
		}
		// Added after the items, so distributeTax handles it first.
		targets.add(new ServiceFeeEntry(this.result.getServiceFeeTotal()));
	}

	private void distributeTax(BigDecimal taxRate, List<Object> targets) {
		BigDecimal remainBasePrice = sumTaxBase(targets);
		BigDecimal remainTax = BasketDiscountHelper.calculateDiscountByRate(containsTaxFee, remainBasePrice, taxRate);

		BigDecimal tax;
		BigDecimal basePrice;
		Object target;
		// Walks backwards, and the target whose base equals the remaining base takes the remaining
		// tax. With bases 100 and 200, the 200 target gets its own computed tax, and the 100
		// target gets the tax on 300 minus that, so rounding differences land on the first target
		// in the list.
		for (int i = targets.size() - 1; i >= 0; i--) {
			target = targets.get(i);
			basePrice = getTaxBase(target);
			if (remainBasePrice.compareTo(basePrice) == 0) {
				tax = remainTax; // 剩余税额全部归于该对象
			} else {
				tax = BasketDiscountHelper.calculateDiscountByRate(containsTaxFee, basePrice, taxRate);
			}
			setTaxOn(target, tax);
			remainBasePrice = remainBasePrice.subtract(basePrice);
			remainTax = remainTax.subtract(tax);
		}
	}

	private BigDecimal getTaxBase(Object basePriceSource) {
		if (basePriceSource instanceof BasketItem) {
			BasketItem basketItem = (BasketItem) basePriceSource;
			if (this.taxByOriginal) {
				// The switch chooses original money or the basket amount as the base; objects of
				// any other type count as zero.
				return basketItem.getTotalOriginalMoney(null, null, null);
			} else {
				return basketItem.getTotalBasketAmount();
			}
		} else if (basePriceSource instanceof ServiceFeeEntry) {
			ServiceFeeEntry serviceFeeEntry = (ServiceFeeEntry) basePriceSource;
			return serviceFeeEntry.getAmount();
		}
		return BigDecimal.ZERO;
	}

	private BigDecimal sumTaxBase(List<Object> targets) {
		BigDecimal base = BigDecimal.ZERO;
		for (Object target : targets) {
			base = base.add(getTaxBase(target));
		}
		return base;
	}

	private void setTaxOn(Object basePriceSource, BigDecimal tax) {
		if (basePriceSource instanceof BasketItem) {
			BasketItem basketItem = (BasketItem) basePriceSource;
			basketItem.setTax(tax);
		} else if (basePriceSource instanceof ServiceFeeEntry) {
			this.result.setExtraFee(tax);
		}
	}

	public void allocate() {
		Map<BigDecimal, List<Object>> rateObjectCache = new HashMap<>();
		allocateItemTax(rateObjectCache);
		allocateServiceFeeTax(rateObjectCache);

		// Reached only after both resets, so an order with no taxed targets ends with all tax
		// cleared.
		if (rateObjectCache.isEmpty()) {
			return;
		}
		// 2. 分摊
		BigDecimal taxRate;
		List<Object> itemsAndServiceFee;
		for (Map.Entry<BigDecimal, List<Object>> entry : rateObjectCache.entrySet()) {
			taxRate = entry.getKey();
			itemsAndServiceFee = entry.getValue();
			distributeTax(taxRate, itemsAndServiceFee);
		}
	}

	/**
	 * Wraps the service fee total so it can share a rate list with basket items; setTaxOn routes
	 * its tax to the result's extra fee.
	 */
	private class ServiceFeeEntry {

		private BigDecimal amount;

		public ServiceFeeEntry(BigDecimal amount) {
			this.amount = amount;
		}

		public BigDecimal getAmount() {
			return amount;
		}

	}

}
