/*
 * Abstract base of a basket line: it stores product identity, quantity, price overrides, tax
 * settings, payment state and an ordered list of discount composites, and leaves every money,
 * price and tax total, quantity reset and discount sharing to subclasses. Its concrete methods
 * only read the composite list, for example to total pass-product deductions, find the first
 * promotion group, or fold composites of one group and type together. mergeByQuantity ties the two
 * sides together: it resets quantity through the subclass, clears the list, reruns initDiscounted,
 * then merges position-matched composites from the other line and re-adds each one through
 * addDiscountComposite.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.util2.BasketDiscountHelper;

/**
 * 消费行（购物篮商品）。子类负责原价、折后价与税额的计算，这里保存共用的商品信息、数量和优惠明细。
 */
public abstract class BasketItem implements Cloneable {
	protected long batchUid;
	protected long productUid;
	protected String name;
	protected String barcode;
	protected long categoryUid;
	protected Long productBrandUid;
	protected List<Long> productTagUids = new ArrayList<Long>();
	/**
	 * Starts at zero; setQuantity sets it together with usableQuantity.
	 */
	protected BigDecimal quantity = BigDecimal.ZERO;
	// 还可参与促销的数量
	protected BigDecimal usableQuantity = BigDecimal.ZERO;
	protected BigDecimal retailPrice;
	protected BigDecimal customerDiscount;
	protected BigDecimal customerPrice;
	protected BigDecimal manualDiscount;
	protected BigDecimal manualPrice;
	protected Boolean manualGift;
	protected boolean manualRecoveryPrice;
	protected boolean fixPrice;
	protected boolean virtualFixPrice;
	protected boolean gift;
	protected boolean scaleWeighing;
	// 1 表示禁止拆分、合并
	protected int disableMergeAndSplit;
	protected BigDecimal taxFeeRate;
	protected Boolean sellPriceContainsTaxFee;
	protected Integer isPoint;
	protected BigDecimal rewardPoint;
	protected BigDecimal rewardPointType;
	/**
	 * Starts at zero so mergeByQuantity can add the other line's amount to it directly.
	 */
	protected BigDecimal paidAmount = BigDecimal.ZERO;
	// 2 表示已付清
	protected int paidState;
	protected String productBatchNo;
	protected List<ProductBatchCostVo> productBatchCosts = new ArrayList<ProductBatchCostVo>();
	/**
	 * clone gives the copy its own list here, while productTagUids, productBatchCosts and
	 * propertyBag stay shared with the original.
	 */
	protected List<Long> mergeBatchUids = new ArrayList<Long>();
	protected PropertyBag propertyBag = new PropertyBag();
	/**
	 * Order is significant: mergeByQuantity pairs this list position by position with the other
	 * line's list, and the getters that return a group take the first match.
	 */
	protected List<DiscountComposite> discountComposites = new ArrayList<DiscountComposite>();
	protected String baseMatchKey;

	/**
	 * mergeByQuantity clears discountComposites and then rebuilds it only through this method, so
	 * an implementation that does not keep the composite would lose it from the line.
	 */
	public abstract void addDiscountComposite(DiscountComposite composite);

	public abstract String getBaseMatchKey();

	public abstract String getMatchKey();

	public abstract BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalOriginalPrice(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalOriginalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalPrice(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalTaxMoney(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalTaxPrice(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalUsableMoney(DiscountModel model, DiscountMode mode, SubjectType type);

	public abstract BigDecimal getTotalMoneyWithoutPaid(DiscountModel model, DiscountMode mode, SubjectType type);

	/**
	 * 按原价、原数量重算折后值，再依次分摊已有的优惠明细
	 */
	public abstract void initDiscounted();

	/**
	 * mergeByQuantity calls this with the summed quantity and overwrites usableQuantity right
	 * after, so whatever the subclass does to usableQuantity here is replaced.
	 */
	public abstract void resetQuantity(BigDecimal quantity);

	public abstract void setTax(BigDecimal tax);

	public abstract void shareDiscount(DiscountModel model, DiscountMode mode, SubjectType type, BigDecimal discountMoney, BigDecimal discountPrice);

	/**
	 * 拆出 splitQuantity 数量的新消费行，本行保留其余数量
	 */
	public abstract BasketItem splitByQuantity(BigDecimal splitQuantity, boolean moveFixedPriceItems);

	public abstract boolean isOpenCustomerDiscount();

	public abstract boolean isOpenCustomerPrice();

	public abstract boolean isOpenManualDiscount();

	public abstract boolean isOpenManualGift();

	public abstract boolean isOpenManualPrice();

	/**
	 * 含税金额：售价不含税时加上税额
	 */
	public BigDecimal getTotalMoneyWithTax(DiscountModel model, DiscountMode mode, SubjectType type) {
		BigDecimal totalMoney = this.getTotalMoney(model, mode, type);
		// For example, a total of 100 with tax of 6 gives 106 when tax is collected separately,
		// and plain 100 when the price already contains tax or there is no rate.
		return this.needCollectTax() ? totalMoney.add(this.getTotalTaxMoney(model, mode, type)) : totalMoney;
	}

	/**
	 * 消费行的折后总额（含附加项）
	 */
	public BigDecimal getTotalBasketAmount() {
		// Passes null for model, mode and type; what a null filter means is left to the subclass's
		// getTotalMoney.
		return this.getTotalMoney(null, null, null);
	}

	/**
	 * 独立结算的优惠与实际优惠之差的合计
	 */
	public BigDecimal getTotalFinaOffsetMoney() {
		BigDecimal total = BigDecimal.ZERO;
		for (DiscountComposite composite : this.discountComposites) {
			// Only open-income composites count: offsets of 2 and 3 on open-income composites plus
			// 5 on another give 5.
			if (composite.isOpenIncome()) {
				total = total.add(composite.getFinaOffsetMoney());
			}
		}
		return total;
	}

	/**
	 * 次卡抵扣金额
	 */
	public BigDecimal getPassProductDiscountTotalAmount() {
		BigDecimal total = BigDecimal.ZERO;
		for (DiscountComposite composite : this.discountComposites) {
			// Pass-product deductions are recognised only by the CUSTOMER_PASS_PRODUCT_DISCOUNT
			// type; for example, deductions of 4 and 6 give 10.
			if (composite.getDiscountType() == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
				total = total.add(composite.getDiscountMoney());
			}
		}
		return total;
	}

	public BigDecimal getPassProductDiscountTotalAmountWithTax() {
		BigDecimal total = this.getPassProductDiscountTotalAmount();
		// Tax is added only when it is collected separately and the deduction is non-zero; the
		// added part is whatever BasketDiscountHelper.calculateDiscountByRate derives from the
		// deduction and taxFeeRate.
		if (this.needCollectTax() && total.compareTo(BigDecimal.ZERO) != 0) {
			total = total.add(BasketDiscountHelper.calculateDiscountByRate(false, total, this.taxFeeRate));
		}
		return total;
	}

	public DiscountCompositeGroup getAppliedCustomerPassProductGroup() {
		// Returns the group of the first pass-product composite in list order, or null when the
		// line has none.
		for (DiscountComposite composite : this.discountComposites) {
			if (composite.getDiscountType() == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) {
				return composite.getDiscountCompositeGroup();
			}
		}
		return null;
	}

	/**
	 * 第一个带实际优惠的促销分组，没有时为 null
	 */
	public DiscountCompositeGroup getMasterDiscountCompositeGroup() {
		for (DiscountComposite composite : this.discountComposites) {
			DiscountCompositeGroup group = composite.getDiscountCompositeGroup();
			// The group is dereferenced with no null check, so every composite reached before a
			// match must carry a group with a model; a NONE composite is skipped even when its
			// group is a promotion.
			if (composite.getDiscountType() != DiscountType.NONE && group.getDiscountModel().getDiscountModelType().name().startsWith("PROMOTION_")) {
				return group;
			}
		}
		return null;
	}

	/**
	 * 消费行上出现过的优惠类型（不含 NONE），按出现顺序
	 */
	public List<DiscountType> getDiscountTypes() {
		List<DiscountType> types = new ArrayList<DiscountType>();
		for (DiscountComposite composite : this.discountComposites) {
			DiscountType type = composite.getDiscountType();
			// contains keeps each type once, in first-seen order: [A, NONE, B, A] gives [A, B];
			// null types are skipped too.
			if (type != null && type != DiscountType.NONE && !types.contains(type)) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * 同一分组、同一优惠类型的明细（售价部分与附加部分）合为一条，金额相加
	 */
	public List<DiscountComposite> groupDiscountComposites() {
		List<DiscountComposite> result = new ArrayList<DiscountComposite>();
		for (DiscountComposite composite : this.discountComposites) {
			if (composite.getDiscountType() == DiscountType.NONE) {
				continue;
			}
			DiscountComposite same = null;
			for (DiscountComposite grouped : result) {
				// Groups are compared by identity, so two distinct group objects never merge even
				// if they are equal, and types are compared as enum constants.
				if (grouped.getDiscountCompositeGroup() == composite.getDiscountCompositeGroup() && grouped.getDiscountType() == composite.getDiscountType()) {
					same = grouped;
					break;
				}
			}
			if (same == null) {
				// Cloned so the sums below go into a copy, and the line's own composite keeps its
				// amounts.
				result.add(composite.clone());
			} else {
				// For example, two composites of one group and type with discount money 3 and 2
				// become one entry with 5; the other five amounts add the same way, and fields not
				// listed keep the first composite's values.
				same.setDiscountMoney(same.getDiscountMoney().add(composite.getDiscountMoney()));
				same.setDiscountPrice(same.getDiscountPrice().add(composite.getDiscountPrice()));
				same.setCredentialMoney(same.getCredentialMoney().add(composite.getCredentialMoney()));
				same.setCredentialPrice(same.getCredentialPrice().add(composite.getCredentialPrice()));
				same.setCustomerPoint(same.getCustomerPoint().add(composite.getCustomerPoint()));
				same.setMoneyFromCustomerPoint(same.getMoneyFromCustomerPoint().add(composite.getMoneyFromCustomerPoint()));
			}
		}
		return result;
	}

	public boolean hasAnyDiscountModel() {
		// NONE composites are ignored, so a line whose only composites are NONE reports false.
		for (DiscountComposite composite : this.discountComposites) {
			if (composite.getDiscountType() != DiscountType.NONE) {
				return true;
			}
		}
		return false;
	}

	public boolean hasDiscountModel(DiscountModel model) {
		for (DiscountComposite composite : this.discountComposites) {
			// Uses the model's isMatch rather than identity, and reads the group and model without
			// null checks.
			if (composite.getDiscountCompositeGroup().getDiscountModel().isMatch(model)) {
				return true;
			}
		}
		return false;
	}

	public boolean hasDiscountType(DiscountType discountType) {
		for (DiscountComposite composite : this.discountComposites) {
			if (composite.getDiscountType() == discountType) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 合并时按此键分组，键相同的消费行商品与优惠明细都相同
	 */
	public String getGroupKey() {
		return this.getMatchKey();
	}

	/**
	 * 把 basketItem 按数量并入本行。两行的优惠明细按顺序一一对应（键相同），本行的明细吸收对方的明细，
	 * 对方的明细从其分组中移除。
	 */
	public void mergeByQuantity(BasketItem basketItem) {
		// Order matters: quantity is reset first so that the cap below uses the merged quantity;
		// for example, 3 (usable 1) merged with 2 (usable 2) gives quantity 5, usable 3.
		this.resetQuantity(this.quantity.add(basketItem.getQuantity()));
		// The usable quantities add up, but never past the merged quantity.
		this.usableQuantity = this.usableQuantity.add(basketItem.getUsableQuantity()).min(this.quantity);
		// Only paidAmount is combined; paidState stays this line's own.
		this.paidAmount = this.paidAmount.add(basketItem.getPaidAmount());
		List<DiscountComposite> oldComposites = this.discountComposites;
		// Taken as a copy and read by index next to oldComposites; composites of the other line
		// beyond the size of oldComposites are never visited.
		List<DiscountComposite> otherComposites = new ArrayList<DiscountComposite>(basketItem.getDiscountComposites());
		// Cleared first so the line starts from its originals; each composite then reads its
		// credential from the merged line and shares its discount again.
		this.discountComposites = new ArrayList<DiscountComposite>();
		this.initDiscounted();
		for (int i = 0; i < oldComposites.size(); i++) {
			DiscountComposite composite = oldComposites.get(i);
			DiscountComposite other = i < otherComposites.size() ? otherComposites.get(i) : null;
			// A pair is merged only when positions and match keys both agree; otherwise this
			// line's composite is re-added as it was, and the other line's composite stays bound
			// to its group.
			if (other != null && other.getMatchKey().equals(composite.getMatchKey())) {
				composite.mergeByQuantity(this, other);
				other.unbind();
			}
			// Every old composite is re-added in its original order, merged or not, so the line
			// keeps as many composites as before.
			this.addDiscountComposite(composite);
		}
	}

	/**
	 * 本行是否全部数量都可参与促销
	 */
	protected boolean isUseAll() {
		// compareTo ignores scale, so 2 and 2.00 count as equal.
		return this.usableQuantity.compareTo(this.quantity) == 0;
	}

	protected boolean hasPassProductDiscount() {
		// True when any composite carries the pass-product type, the same filter
		// getPassProductDiscountTotalAmount uses.
		return this.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
	}

	/**
	 * 售价不含税且有税率时，需要另外收税
	 */
	public boolean needCollectTax() {
		// A null sellPriceContainsTaxFee counts as not containing tax, so a line with a rate and
		// no flag collects tax; a line with a null rate never does.
		return this.taxFeeRate != null && !Boolean.TRUE.equals(this.sellPriceContainsTaxFee);
	}

	/**
	 * 浅拷贝；优惠明细、批次列表复制为新列表，明细对象仍与原行共用
	 */
	@Override
	public BasketItem clone() {
		try {
			BasketItem copy = (BasketItem) super.clone();
			copy.discountComposites = new ArrayList<DiscountComposite>(this.discountComposites);
			copy.mergeBatchUids = new ArrayList<Long>(this.mergeBatchUids);
			return copy;
		} catch (CloneNotSupportedException e) {
			// Unreachable because the class implements Cloneable; rethrown unchecked so callers
			// need no catch.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The line is identified by its batchUid.
	 */
	protected long getId() {
		return this.batchUid;
	}

	public String getBarcode() {
		return barcode;
	}

	public long getBatchUid() {
		return batchUid;
	}

	public long getCategoryUid() {
		return categoryUid;
	}

	public BigDecimal getCustomerDiscount() {
		return customerDiscount;
	}

	public BigDecimal getCustomerPrice() {
		return customerPrice;
	}

	public int getDisableMergeAndSplit() {
		return disableMergeAndSplit;
	}

	public List<DiscountComposite> getDiscountComposites() {
		return discountComposites;
	}

	public Integer getIsPoint() {
		return isPoint;
	}

	public BigDecimal getManualDiscount() {
		return manualDiscount;
	}

	public Boolean getManualGift() {
		return manualGift;
	}

	public BigDecimal getManualPrice() {
		return manualPrice;
	}

	public List<Long> getMergeBatchUids() {
		return mergeBatchUids;
	}

	public String getName() {
		return name;
	}

	public BigDecimal getPaidAmount() {
		return paidAmount;
	}

	public int getPaidState() {
		return paidState;
	}

	public List<ProductBatchCostVo> getProductBatchCosts() {
		return productBatchCosts;
	}

	public String getProductBatchNo() {
		return productBatchNo;
	}

	public Long getProductBrandUid() {
		return productBrandUid;
	}

	public List<Long> getProductTagUids() {
		return productTagUids;
	}

	public long getProductUid() {
		return productUid;
	}

	public PropertyBag getPropertyBag() {
		return propertyBag;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getRetailPrice() {
		return retailPrice;
	}

	public BigDecimal getRewardPoint() {
		return rewardPoint;
	}

	public BigDecimal getRewardPointType() {
		return rewardPointType;
	}

	public Boolean getSellPriceContainsTaxFee() {
		return sellPriceContainsTaxFee;
	}

	public BigDecimal getTaxFeeRate() {
		return taxFeeRate;
	}

	public BigDecimal getUsableQuantity() {
		return usableQuantity;
	}

	public boolean isFixPrice() {
		return fixPrice;
	}

	public boolean isGift() {
		return gift;
	}

	public boolean isManualRecoveryPrice() {
		return manualRecoveryPrice;
	}

	public boolean isScaleWeighing() {
		return scaleWeighing;
	}

	public boolean isVirtualFixPrice() {
		return virtualFixPrice;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public void setBatchUid(long batchUid) {
		this.batchUid = batchUid;
	}

	public void setCategoryUid(long categoryUid) {
		this.categoryUid = categoryUid;
	}

	public void setCustomerDiscount(BigDecimal customerDiscount) {
		this.customerDiscount = customerDiscount;
	}

	public void setCustomerPrice(BigDecimal customerPrice) {
		this.customerPrice = customerPrice;
	}

	public void setDisableMergeAndSplit(int disableMergeAndSplit) {
		this.disableMergeAndSplit = disableMergeAndSplit;
	}

	/**
	 * Stores the given list itself, so later changes the caller makes to that list show up in the
	 * line.
	 */
	public void setDiscountComposites(List<DiscountComposite> discountComposites) {
		this.discountComposites = discountComposites;
	}

	public void setFixPrice(boolean fixPrice) {
		this.fixPrice = fixPrice;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public void setIsPoint(Integer isPoint) {
		this.isPoint = isPoint;
	}

	public void setManualDiscount(BigDecimal manualDiscount) {
		this.manualDiscount = manualDiscount;
	}

	public void setManualGift(Boolean manualGift) {
		this.manualGift = manualGift;
	}

	public void setManualPrice(BigDecimal manualPrice) {
		this.manualPrice = manualPrice;
	}

	public void setManualRecoveryPrice(boolean manualRecoveryPrice) {
		this.manualRecoveryPrice = manualRecoveryPrice;
	}

	public void setMergeBatchUids(List<Long> mergeBatchUids) {
		this.mergeBatchUids = mergeBatchUids;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPaidAmount(BigDecimal paidAmount) {
		this.paidAmount = paidAmount;
	}

	public void setPaidState(int paidState) {
		this.paidState = paidState;
	}

	public void setProductBatchCosts(List<ProductBatchCostVo> productBatchCosts) {
		this.productBatchCosts = productBatchCosts;
	}

	public void setProductBatchNo(String productBatchNo) {
		this.productBatchNo = productBatchNo;
	}

	public void setProductBrandUid(Long productBrandUid) {
		this.productBrandUid = productBrandUid;
	}

	public void setProductTagUids(List<Long> productTagUids) {
		this.productTagUids = productTagUids;
	}

	public void setProductUid(long productUid) {
		this.productUid = productUid;
	}

	public void setPropertyBag(PropertyBag propertyBag) {
		this.propertyBag = propertyBag;
	}

	/**
	 * 设置数量，可参与促销的数量同时置为该数量
	 */
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
		this.usableQuantity = quantity;
	}

	public void setRetailPrice(BigDecimal retailPrice) {
		this.retailPrice = retailPrice;
	}

	public void setRewardPoint(BigDecimal rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public void setRewardPointType(BigDecimal rewardPointType) {
		this.rewardPointType = rewardPointType;
	}

	public void setScaleWeighing(boolean scaleWeighing) {
		this.scaleWeighing = scaleWeighing;
	}

	public void setSellPriceContainsTaxFee(Boolean sellPriceContainsTaxFee) {
		this.sellPriceContainsTaxFee = sellPriceContainsTaxFee;
	}

	public void setTaxFeeRate(BigDecimal taxFeeRate) {
		this.taxFeeRate = taxFeeRate;
	}

	/**
	 * Unlike setQuantity, this leaves quantity alone, so usableQuantity can be set below quantity
	 * here, which makes isUseAll false.
	 */
	public void setUsableQuantity(BigDecimal usableQuantity) {
		this.usableQuantity = usableQuantity;
	}

	public void setVirtualFixPrice(boolean virtualFixPrice) {
		this.virtualFixPrice = virtualFixPrice;
	}
}
