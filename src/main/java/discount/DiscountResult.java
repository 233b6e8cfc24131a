/*
 * Holds the basket state of one discount calculation and derives every total from it. The
 * constructor creates helpers that each take this result and then calls initBasket. initBasket
 * groups and merges the context's basket items, settles open-income composites, shares items and
 * composite groups with the plan's strategy and zeroes prepaid-card amounts. Rules then change
 * basketItems and discountCompositeGroups through replaceBasket, addDiscountGroup,
 * removeEmptyGroup and mergeOrSplitItems, while the getters sum over whatever those lists hold
 * when called. Totals build on one another: subtotal, then net subtotal, then service fee, tip and
 * extra fee, then rounding. Configurations and privilege cards are rebuilt on every call unless
 * useCache is on.
 */
package discount;

import cn.garravan.valririo.checkout.vo.BasketCompositeGroup;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCardItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountConfiguration;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountMode;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchedRuleItem;
import cn.garravan.valririo.checkout.vo.PayFeeContext;
import cn.garravan.valririo.checkout.vo.PrepaidCard;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.checkout.model.CartItem;
import app.checkout.model.OrderSnapshot;
import app.checkout.model.DiscountRule2;
import app.checkout.model.Versioned;
import app.util2.BasketDiscountHelper;
import app.util2.DecimalUtils;
import app.util2.DiscountEligibility;
import app.flow.DiscountEngine;
import app.promo.PromoHelper;

public class DiscountResult {
	/**
	 * Added to the tax sum in getTotalWithExtraFee; null counts as no extra fee.
	 */
	private BigDecimal extraFee;
	/**
	 * Starts at zero and counts in totals only when the context sets isProductExcludeSurcharge.
	 */
	private BigDecimal productSurcharge;
	private PropertyBag propertyBag = new PropertyBag();
	private Coupon coupon;
	private BigDecimal roundingValue;
	/**
	 * Computes the card and fee allocation lazily, through getShoppingCards or markInitialized.
	 */
	private transient PayFeeCalculator ruleMatcher;
	private transient PromotionQueryBuilder stateHelper;
	private transient PointCalculator roundingCalculator;
	/**
	 * This list and the next are replaced as a whole by initBasket, mergeOrSplitItems and
	 * replaceBasket, and the plan's strategy gets them in initBasket and replaceBasket.
	 */
	private List<BasketItem> basketItems = new ArrayList();
	private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList();
	/**
	 * Despite its name, this flag records whether ruleMatcher.calculate() has already run, so
	 * getShoppingCards() runs it at most once.
	 */
	private boolean roundingEnabled;
	private boolean enabled = true;
	private transient DiscountContext discountContext;
	private transient CouponIssuer couponIssuer;
	private transient PromoHelper promoHelper;
	private transient DiscountEngine discountPlan;
	/**
	 * When non-null, getRoundingAmount returns this value instead of asking RoundingDiscount.
	 */
	private BigDecimal roundingOverride;
	/**
	 * When false, getDiscountConfigurations and getCustomerPrivilegeCards rebuild their lists on
	 * every call.
	 */
	private boolean useCache;

	/**
	 * These caches are cleared by setUseCache(true) and are read only while useCache is on.
	 */
	private transient List<DiscountConfiguration> discountConfigurationCache;
	private List<ExpectedMatchedRuleItem> expectedRuleItemCache;
	private List<UnusedCouponItem> unusedCouponCache;
	private List<CustomerPrivilegeCard> privilegeCardCache;

	/**
	 * discountContext and discountPlan must be set before initBasket, which reads the basket and
	 * the plan's strategy and passes this result on to BasketDiscountHelper.
	 */
	public DiscountResult(DiscountContext discountContext, DiscountEngine discountPlan) {
		this.productSurcharge = BigDecimal.ZERO;
		this.roundingEnabled = false;
		this.enabled = true;
		this.discountContext = discountContext;
		this.discountPlan = discountPlan;
		this.couponIssuer = new CouponIssuer(this);
		this.roundingCalculator = new PointCalculator(this);
		this.stateHelper = new PromotionQueryBuilder(this);
		this.promoHelper = new PromoHelper(this);
		this.ruleMatcher = new PayFeeCalculator(discountContext, this);
		this.discountContext = discountContext;
		this.initBasket();
	}

	/**
	 * Returns true as soon as any item carries the ROUNDING discount type; getTotalAfterRounding
	 * uses it.
	 */
	private boolean hasRoundingItem() {
		Iterator<BasketItem> iterator = this.basketItems.iterator();

		while(iterator.hasNext()) {
			BasketItem item = iterator.next();
			if (item.hasDiscountType(DiscountType.ROUNDING)) {
				return true;
			}
		}

		return false;
	}

	private void checkPrepaidCards() {
		Iterator<PrepaidCard> iterator = this.discountContext.getDiscountCredential().getPrepaidCards().iterator();

		// Each card starts the calculation with nothing allocated; PrepaidCardAllocator fills both.
		while (iterator.hasNext()) {
			PrepaidCard card = iterator.next();
			card.setCanUseAmount(BigDecimal.ZERO);
			card.setRealUseAmount(BigDecimal.ZERO);
		}
	}

	/**
	 * For each open-income composite, the item takes on the gap between the business and the
	 * current discount, and the composite then adopts the business values. Example: business money
	 * 5.00 against discount money 3.00 shares 2.00 onto the item, and the composite ends up
	 * holding 5.00.
	 */
	private void applyOpenIncomeShares(BasketItem basketItem) {
		Iterator<DiscountComposite> iterator = basketItem.getDiscountComposites().iterator();

		while(iterator.hasNext()) {
			DiscountComposite composite = iterator.next();
			if (composite.isOpenIncome()) {
				basketItem.shareDiscount(composite.getDiscountCompositeGroup().getDiscountModel(), composite.getDiscountMode(), composite.getSubjectType(), composite.getBusiDiscountMoney().subtract(composite.getDiscountMoney()), composite.getBusiDiscountPrice().subtract(composite.getDiscountPrice()));
				composite.setDiscountMoney(composite.getBusiDiscountMoney());
				composite.setDiscountPrice(composite.getBusiDiscountPrice());
				composite.setDiscount(composite.getBusiDiscount());
			}
		}

	}

	/**
	 * Sums over all configurations. A configuration with no entry for this card adds zero.
	 */
	public BigDecimal getUsedShoppingCardUnpayMoney(ShoppingCard shoppingCard) {
		BigDecimal totalMoney = BigDecimal.ZERO;

		for (DiscountConfiguration configuration : this.getDiscountConfigurations()) {
			BigDecimal unpayMoney = configuration.getUsedShoppingCardUnpayMoneys().get(shoppingCard);
			if (unpayMoney == null) {
				unpayMoney = BigDecimal.ZERO;
			}

			totalMoney = totalMoney.add(unpayMoney);
		}

		return totalMoney;
	}

	/**
	 * The first call runs the allocation and later calls reuse it. markInitialized also sets the
	 * flag.
	 */
	public List<ShoppingCard> getShoppingCards() {
		if (!this.roundingEnabled) {
			this.ruleMatcher.calculate();
			this.roundingEnabled = true;
		}

		return this.ruleMatcher.getPayFeeContext().getShoppingCards();
	}

	/**
	 * The card and fee allocation of this result, calculated on first use like getShoppingCards().
	 */
	public PayFeeContext getPayFeeContext() {
		this.getShoppingCards();
		return this.ruleMatcher.getPayFeeContext();
	}

	public BigDecimal getTotalWithExtraFee() {
		// With all filters null, getFilteredDiscount is the tax money of every item, and the extra
		// fee is added only when it is set.
		return this.extraFee != null ? this.getFilteredDiscount(null, null, null).add(this.extraFee) : this.getFilteredDiscount(null, null, null);
	}

	/**
	 * A non-zero fixed tip wins. Otherwise the rate is a percentage of the net subtotal, divided
	 * half-up at divideScale and then money-rounded. Example: net subtotal 80 at rate 10 gives 8.
	 */
	public BigDecimal getTipAmount() {
		BigDecimal tipFee = this.discountContext.getTipFee();
		if (BigDecimal.ZERO.compareTo(tipFee) != 0) {
			return tipFee;
		} else {
			BigDecimal tipFeeRate = this.discountContext.getTipFeeRate();
			if (BigDecimal.ZERO.compareTo(tipFeeRate) == 0) {
				return BigDecimal.ZERO;
			} else {
				BigDecimal total = this.getNetSubtotal();
				return DecimalUtils.roundMoney(total.multiply(tipFeeRate).divide(DecimalUtils.hundred, DecimalUtils.divideScale, BigDecimal.ROUND_HALF_UP));
			}
		}
	}

	public BigDecimal getSurcharge(String shopKey) {
		// When product prices exclude surcharge, the stored surcharge is used. Otherwise the
		// surcharge is the payment discount for the shop, with origin 0 counting both signs.
		return this.discountContext.isProductExcludeSurcharge() ? this.productSurcharge : this.getPaymentDiscountMoney(shopKey, 0);
	}

	/**
	 * Sums the discount money of PAYMENT_DISCOUNT composites, for one model key or for all when
	 * the key is null, then negates it. Example: amounts -2 and +1 give 1 with origin 0 and 2 with
	 * origin 1.
	 */
	public BigDecimal getPaymentDiscountMoney(String paymentDiscountShopKey, int origin) {
		BigDecimal paymentDiscountMoney = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
				DiscountModel discountModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
				if (discountModel.getDiscountModelType() != DiscountModelType.PAYMENT_DISCOUNT
						|| paymentDiscountShopKey != null && !paymentDiscountShopKey.equals(discountModel.getModelKey())) {
					continue;
				}

				BigDecimal discountMoney = discountComposite.getDiscountMoney();
				// origin 1 sums only negative amounts, origin 2 only positive ones
				if (origin == 1 && discountMoney.compareTo(BigDecimal.ZERO) >= 0
						|| origin == 2 && discountMoney.compareTo(BigDecimal.ZERO) <= 0) {
					continue;
				}

				paymentDiscountMoney = paymentDiscountMoney.add(discountMoney);
			}
		}

		paymentDiscountMoney = paymentDiscountMoney.multiply(new BigDecimal(-1));
		return paymentDiscountMoney;
	}

	/**
	 * When rounding is shared and some item carries it, the rounding added by
	 * getTotalAfterRounding is taken off again here.
	 */
	public BigDecimal getPayAmount() {
		return this.getTotalAfterRounding().subtract(this.getRoundingAmount());
	}

	/**
	 * Adds net subtotal, service fee and tip. The extra fee is added only when prices do not
	 * already contain tax.
	 */
	public BigDecimal getSubtotalWithFees() {
		BigDecimal total = this.getNetSubtotal();
		total = total.add(this.getServiceFeeTotal());
		total = total.add(this.getTipAmount());

		if (!this.discountContext.isContainsTaxFee()) {
			total = total.add(this.getTotalWithExtraFee());
		}

		return total;
	}

	public BigDecimal getFinalAmount() {
		// Unlike getNetSubtotal, this starts from the full subtotal, without taking off the
		// pass-product discount.
		BigDecimal total = this.getSubtotal(null, null, null).add(this.getServiceFeeTotal()).add(this.getTipAmount());
		if (!this.discountContext.isContainsTaxFee()) {
			total = total.add(this.getTotalWithExtraFee());
		}

		if (this.discountContext.isProductExcludeSurcharge()) {
			total = total.add(this.productSurcharge);
		}

		// Unshared rounding is taken off the total; shared rounding is left out of it.
		if (!this.discountContext.isShareRounding()) {
			total = total.subtract(this.getRoundingAmount());
		}

		return total;
	}

	public BigDecimal getTotalAfterRounding() {
		BigDecimal total = this.getSubtotalWithFees();
		// Rounding is added only when it is shared and at least one item carries the rounding
		// type.
		if (this.discountContext.isShareRounding() && this.hasRoundingItem()) {
			total = total.add(this.getRoundingAmount());
		}

		return total;
	}

	/**
	 * Sums the offset money of every item; getPayableAfterOffset takes it off the total.
	 */
	public BigDecimal getTotalOffsetMoney() {
		BigDecimal totalFinaOffsetMoney = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			totalFinaOffsetMoney = totalFinaOffsetMoney.add(basketItem.getTotalFinaOffsetMoney());
		}

		return totalFinaOffsetMoney;
	}

	/**
	 * Returns each open-income group once, in the order first met; duplicates are found with
	 * contains, that is, equals.
	 */
	public List<DiscountCompositeGroup> getOpenIncomeGroups() {
		List<DiscountCompositeGroup> groups = new ArrayList();

		for (BasketItem basketItem : this.basketItems) {
			for (DiscountComposite composite : basketItem.getDiscountComposites()) {
				if (composite.isOpenIncome()) {
					DiscountCompositeGroup compositeGroup = composite.getDiscountCompositeGroup();
					if (!groups.contains(compositeGroup)) {
						groups.add(compositeGroup);
					}
				}
			}
		}

		return groups;
	}

	public BigDecimal getPaidTotal() {
		BigDecimal total = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			total = total.add(basketItem.getPaidAmount());
		}

		return total;
	}

	/**
	 * Adds one code per used coupon per configuration, so a coupon used under two configurations
	 * appears twice.
	 */
	public List<String> getUsedCouponCodes() {
		List<String> couponCodes = new ArrayList();

		for (DiscountConfiguration configuration : this.getDiscountConfigurations()) {
			for (Map.Entry<Coupon, BigDecimal> entry : configuration.getUsedCouponDiscountMoneys().entrySet()) {
				couponCodes.add(entry.getKey().getCode());
			}
		}

		return couponCodes;
	}

	/**
	 * The tags of the promotion rules applied to this order, each once.
	 */
	public List<String> getTags() {
		List<String> tags = new ArrayList();

		for (DiscountConfiguration configuration : this.getDiscountConfigurations()) {
			OrderSnapshot snapshot = configuration.getConfiguration();
			if (snapshot == null || snapshot.getRule() == null || snapshot.getRule().getModes() == null) {
				continue;
			}

			for (String tag : snapshot.getRule().getModes()) {
				if (!tags.contains(tag)) {
					tags.add(tag);
				}
			}
		}

		return tags;
	}

	/**
	 * A null snapshot sums every configuration; otherwise only configurations with the same rule
	 * id count.
	 */
	public BigDecimal getPromotionDiscount(OrderSnapshot snapshot) {
		BigDecimal discount = BigDecimal.ZERO;

		for (DiscountConfiguration configuration : this.getDiscountConfigurations()) {
			if (snapshot == null || snapshot.getRule().getRuleId() == configuration.getConfiguration().getRule().getRuleId()) {
				discount = discount.add(configuration.getUsedPromotionDiscountMoney());
			}
		}

		return discount;
	}

	public void initBasket() {
		// An empty basket returns early, leaving both lists empty and the prepaid cards untouched.
		if (this.discountContext.getBasket().getBasketItems().size() <= 0) {
			return;
		}

		BasketCompositeGroup basketCompositeGroup = BasketDiscountHelper.groupBasketComposites(this.discountContext.getBasket().getBasketItems());
		this.basketItems = BasketDiscountHelper.mergeItemsByGroupKey(this, basketCompositeGroup.getBasketItems(), true);

		// Each item has its open-income share settled before initDiscounted runs on it.
		for (BasketItem item : this.basketItems) {
			this.applyOpenIncomeShares(item);
			item.initDiscounted();
		}

		this.discountCompositeGroups = basketCompositeGroup.getDiscountCompositeGroups();
		this.discountPlan.getStrategy().setBasketState(this.basketItems, this.discountCompositeGroups);
		this.checkPrepaidCards();
	}

	public void mergeOrSplitItems() {
		// MERGE merges items by group key; any other type splits them into units.
		if (this.discountContext.getMergeOrSplitType() == BasketItemDiscountMergeType.MERGE) {
			this.basketItems = BasketDiscountHelper.mergeItemsByGroupKey(this, this.basketItems, false);
		} else {
			this.basketItems = BasketDiscountHelper.splitIntoUnits(this, this.basketItems, false);
		}

	}

	/**
	 * The group is removed only once it has no composites left.
	 */
	public void removeEmptyGroup(DiscountCompositeGroup compositeGroup) {
		if (compositeGroup.getDiscountComposites().size() == 0) {
			this.discountCompositeGroups.remove(compositeGroup);
		}

	}

	public void replaceBasket(List<BasketItem> items, List<DiscountCompositeGroup> groups) {
		this.basketItems = items;
		this.discountCompositeGroups = groups;
		// The strategy is updated as well, so it works on the same lists as this result.
		this.discountPlan.getStrategy().setBasketState(items, groups);
	}

	/**
	 * Empty groups are skipped; a group added twice is not checked for.
	 */
	public void addDiscountGroup(DiscountCompositeGroup compositeGroup) {
		if (compositeGroup.getDiscountComposites().size() > 0) {
			this.discountCompositeGroups.add(compositeGroup);
		}

	}

	/**
	 * Unlike getShoppingCards, this recomputes the allocation every time it is called. It also
	 * sets the flag, so a later getShoppingCards reuses the result.
	 */
	public void markInitialized() {
		this.roundingEnabled = true;
		this.ruleMatcher.calculate();
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
		// Turning caching on clears every cache, so the next read rebuilds from the current
		// basket. Turning it off leaves the caches in place, but reads then ignore them.
		if (useCache) {
			this.discountConfigurationCache = null;
			this.expectedRuleItemCache = null;
			this.unusedCouponCache = null;
			this.privilegeCardCache = null;
		}

	}

	/**
	 * Sums customer points over every composite of every item.
	 */
	public BigDecimal getCustomerPointTotal() {
		BigDecimal totalCustomerPoint = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			for (DiscountComposite composite : basketItem.getDiscountComposites()) {
				totalCustomerPoint = totalCustomerPoint.add(composite.getCustomerPoint());
			}
		}

		return totalCustomerPoint;
	}

	public List<CustomerPrivilegeCard> getCustomerPrivilegeCards() {
		if (this.useCache && this.privilegeCardCache != null) {
			return this.privilegeCardCache;
		} else {
			// The cards are the credential's own objects, and their items are reset and refilled
			// in place.
			this.privilegeCardCache = this.discountContext.getDiscountCredential().getCustomerPrivilegeCards();
			if (this.privilegeCardCache.size() <= 0) {
				return this.privilegeCardCache;
			} else {
				Map<Long, CustomerPrivilegeCardItem> cardItemMap = new HashMap<>();

				for (CustomerPrivilegeCard card : this.privilegeCardCache) {
					for (CustomerPrivilegeCardItem cardItem : card.getItems()) {
						// Every item's use count and money are zeroed first, so repeated calls do
						// not add to an earlier result.
						cardItem.setUseTimes(0);
						cardItem.setDiscountMoney(BigDecimal.ZERO);
						cardItemMap.put(cardItem.getId(), cardItem);
					}
				}

				List<DiscountCompositeGroup> compositeGroups = new ArrayList<>();

				for (BasketItem basketItem : this.basketItems) {
					for (DiscountComposite composite : basketItem.getDiscountComposites()) {
						// Composites with no card item id, ids not among these cards, and card
						// items with no promotion rule are skipped.
						long cardItemId = composite.getCustomerPrivilegeCardItemId();
						if (cardItemId <= 0L) {
							continue;
						}

						CustomerPrivilegeCardItem cardItem = cardItemMap.get(cardItemId);
						if (cardItem == null) {
							continue;
						}

						DiscountRule2 promotionRule = cardItem.getPromotionRule();
						if (promotionRule == null) {
							continue;
						}

						DiscountCompositeGroup discountCompositeGroup = composite.getDiscountCompositeGroup();
						DiscountModelType modelType = DiscountEligibility.fromPromotionName(promotionRule.getRuleType());
						// Product-discount rules count each composite's quantity, rounded to whole
						// units. Other rules count a group's use count once for the whole call,
						// since compositeGroups is shared across all card items. Example: a group
						// with use count 2 over three composites adds 2 once, while the money of
						// all three is added.
						if (DiscountModelType.PROMOTION_PRODUCT_DISCOUNT == modelType) {
							BigDecimal qty = composite.getBasketItem().getQuantity();
							cardItem.addUseTimes(DecimalUtils.setScaleTo(qty, 0).intValue());
						} else if (!compositeGroups.contains(discountCompositeGroup)) {
							compositeGroups.add(discountCompositeGroup);
							cardItem.addUseTimes(discountCompositeGroup.getUseCount());
						}

						cardItem.setDiscountMoney(cardItem.getDiscountMoney().add(composite.getDiscountMoney()));
					}
				}

				// A card is marked used if any of its items has been used; its money is the sum
				// over its items.
				for (CustomerPrivilegeCard card : this.privilegeCardCache) {
					BigDecimal discountMoney = BigDecimal.ZERO;
					boolean isUsed = false;

					for (CustomerPrivilegeCardItem cardItem : card.getItems()) {
						if (cardItem.getUseTimes() > 0) {
							isUsed = true;
						}

						discountMoney = discountMoney.add(cardItem.getDiscountMoney());
					}

					card.setUsed(isUsed);
					card.setDiscountMoney(discountMoney);
				}

				return this.privilegeCardCache;
			}
		}
	}

	/**
	 * Sums the use counts of groups whose customer pass product uid equals the item's batch id.
	 */
	public int getUseCountByRule(CartItem item) {
		int useCount = 0;

		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			DiscountModel discountModel = compositeGroup.getDiscountModel();
			Versioned cashBack = discountModel.getPromotionRuleConfiguration().getCustomerPassProduct();
			if (item.getBatchId() == cashBack.getUid()) {
				useCount += compositeGroup.getUseCount();
			}
		}

		return useCount;
	}

	public BigDecimal getPassProductDiscountTotal() {
		BigDecimal totalAmount = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			totalAmount = totalAmount.add(basketItem.getPassProductDiscountTotalAmount());
		}

		return totalAmount;
	}

	public BigDecimal getPassProductDiscountTotalWithTax() {
		BigDecimal totalWithTax = BigDecimal.ZERO;

		for (BasketItem basketItem : this.basketItems) {
			totalWithTax = totalWithTax.add(basketItem.getPassProductDiscountTotalAmountWithTax());
		}

		return totalWithTax;
	}

	public List<BasketItem> getCustomerPassProductItems() {
		List<BasketItem> passItems = new ArrayList();

		for (BasketItem basketItem : this.basketItems) {
			if (basketItem.hasDiscountType(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
				passItems.add(basketItem);
			}
		}

		return passItems;
	}

	/**
	 * Sums the privilege-card discount of configurations that name this card id.
	 */
	public BigDecimal getPrivilegeCardDiscount(long cardId) {
		BigDecimal totalDiscount = BigDecimal.ZERO;

		for (DiscountConfiguration config : this.getDiscountConfigurations()) {
			if (config.getConfiguration().getPrivilegeCard().getCardId() == cardId) {
				totalDiscount = totalDiscount.add(config.getPrivilegeCardDiscountMoney());
			}
		}

		return totalDiscount;
	}

	/**
	 * Sums the use counts of groups that share the snapshot's rule id.
	 */
	public int getUseCountByConfiguration(OrderSnapshot snapshot) {
		int useCount = 0;

		for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
			DiscountModel discountModel = compositeGroup.getDiscountModel();
			if (discountModel.getPromotionRuleConfiguration().getRule().getRuleId() == snapshot.getRule().getRuleId()) {
				useCount += compositeGroup.getUseCount();
			}
		}

		return useCount;
	}

	/**
	 * Groups composite groups into one configuration per matching snapshot state and model type,
	 * adding up use counts. Example: three groups of one rule and type with counts 1, 2 and 1 make
	 * one configuration with used count 4. When several configurations match, the last one wins.
	 */
	public List<DiscountConfiguration> getDiscountConfigurations() {
		if (this.useCache && this.discountConfigurationCache != null) {
			return this.discountConfigurationCache;
		} else {
			this.discountConfigurationCache = new ArrayList();

			for (DiscountCompositeGroup compositeGroup : this.discountCompositeGroups) {
				DiscountModel discountModel = compositeGroup.getDiscountModel();
				OrderSnapshot snapshoot = discountModel.getPromotionRuleConfiguration();
				DiscountConfiguration discountConfiguration = null;

				for (DiscountConfiguration discountConf : this.discountConfigurationCache) {
					if (discountConf.getConfiguration().isSameState(snapshoot) && discountConf.getDiscountModelType() == discountModel.getDiscountModelType()) {
						discountConfiguration = discountConf;
					}
				}

				if (discountConfiguration == null) {
					discountConfiguration = new DiscountConfiguration(this.discountContext, this, discountModel.getDiscountModelType(), snapshoot);
					this.discountConfigurationCache.add(discountConfiguration);
				}

				discountConfiguration.setUsedCount(discountConfiguration.getUsedCount() + compositeGroup.getUseCount());
				discountConfiguration.getDiscountCompositeGroups().add(compositeGroup);
			}

			return this.discountConfigurationCache;
		}
	}

	public Coupon getCoupon() {
		// applyCoupon runs on every call before the held coupon is returned.
		this.couponIssuer.applyCoupon();
		return this.coupon;
	}

	/**
	 * A set override takes precedence over RoundingDiscount.
	 */
	public BigDecimal getRoundingAmount() {
		if (this.roundingOverride != null) {
			return this.roundingOverride;
		} else {
			RoundingDiscount roundingDiscount = RoundingDiscount.getInstance();
			return roundingDiscount.calculateRounding(this.discountContext, this);
		}
	}

	public BigDecimal getServiceFee(List<BasketItem> items) {
		// Without a rate the fee is zero. The base is the discounted total when the switch is on
		// and the original total otherwise, and the rate is a percentage. Example: base 200 at
		// rate 10 gives 20.
		if (this.discountContext.getServiceFeeRate() == null) {
			return BigDecimal.ZERO;
		} else {
			BigDecimal total = BigDecimal.ZERO;
			if (DiscountSwitch.serviceFeeBaseOnDiscountResult(this.discountContext.getUserId())) {
				total = BasketDiscountHelper.sumTotalMoney(null, null, null, items);
			} else {
				total = BasketDiscountHelper.sumTotalOriginalMoney(null, null, null, items);
			}

			return DecimalUtils.roundMoney(total.multiply(this.discountContext.getServiceFeeRate()).divide(DecimalUtils.hundred));
		}
	}

	public BigDecimal getServiceFeeTax(List<BasketItem> items) {
		// Tax is charged only when the switch allows it and a tax rate is set; the rate is a
		// percentage of the service fee.
		return !DiscountSwitch.serviceFeeLevyTax(this.discountContext.getUserId()) ? BigDecimal.ZERO : (this.discountContext.getTaxFeeRate() == null ? BigDecimal.ZERO : DecimalUtils.roundMoney(this.getServiceFee(items).multiply(this.discountContext.getTaxFeeRate()).divide(DecimalUtils.hundred)));
	}

	public BigDecimal getNetSubtotal() {
		return this.getSubtotal(null, null, null).subtract(this.getPassProductDiscountTotal());
	}

	/**
	 * Null filters take in every item. The next two methods sum original money and tax money over
	 * the same filter.
	 */
	public BigDecimal getSubtotal(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
		return BasketDiscountHelper.sumTotalMoney(discountModel, discountMode, subjectType, this.basketItems);
	}

	public BigDecimal getFilteredSubtotal(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
		return BasketDiscountHelper.sumTotalOriginalMoney(discountModel, discountMode, subjectType, this.basketItems);
	}

	public BigDecimal getFilteredDiscount(DiscountModel discountModel, DiscountMode discountMode, SubjectType subjectType) {
		return BasketDiscountHelper.sumTotalTaxMoney(discountModel, discountMode, subjectType, this.basketItems);
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public void setPromoHelper(PromoHelper promoHelperArg) {
		this.promoHelper = promoHelperArg;
	}

	public void setCoupon(Coupon couponArg) {
		this.coupon = couponArg;
	}

	public BigDecimal calculateRounding() {
		// The computed points are kept in roundingValue and returned.
		this.roundingValue = this.roundingCalculator.calcPoints();
		return this.roundingValue;
	}

	public void setRoundingOverride(BigDecimal value) {
		this.roundingOverride = value;
	}

	public List<BasketItem> getBasketItems() {
		return this.basketItems;
	}

	public void setExtraFee(BigDecimal extraFee) {
		this.extraFee = extraFee;
	}

	public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
		return this.discountCompositeGroups;
	}

	public void setProductSurcharge(BigDecimal productSurcharge) {
		this.productSurcharge = productSurcharge;
	}

	public DiscountContext getDiscountContext() {
		return this.discountContext;
	}

	public PromotionQueryBuilder getStateHelper() {
		return this.stateHelper;
	}

	public DiscountEngine getDiscountPlan() {
		return this.discountPlan;
	}

	/**
	 * The total after rounding, less all item offset money.
	 */
	public BigDecimal getPayableAfterOffset() {
		BigDecimal total = this.getTotalAfterRounding();
		total = total.subtract(this.getTotalOffsetMoney());
		return total;
	}

	public PromoHelper getPromoHelper() {
		return this.promoHelper;
	}

	public BigDecimal getServiceFeeTotal() {
		return this.getServiceFee(this.basketItems);
	}

	public BigDecimal getServiceFeeAndTax() {
		return this.getServiceFeeAndTax(this.basketItems);
	}

	/**
	 * The service fee for the given items plus the tax on it.
	 */
	public BigDecimal getServiceFeeAndTax(List<BasketItem> items) {
		BigDecimal serviceFee = this.getServiceFee(items);
		serviceFee = serviceFee.add(this.getServiceFeeTax(items));
		return serviceFee;
	}
}
