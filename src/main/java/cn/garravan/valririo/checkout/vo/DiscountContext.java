/*
 * Holds the inputs for one discount calculation: basket, customer, credentials, pay methods,
 * limits, whole-order price/deduct/discount overrides, fee rates and switches. The no-argument
 * constructor fills the holder and list fields with empty instances. It also sets sale type SALE,
 * retail mode, MERGE and the current time as the discount date, so these start non-null. Setters
 * store the references they are given, so lists and objects passed in are shared with the caller.
 * The nullable entire... amounts act as on/off switches through the isOpen... methods.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util2.DateFormats;
import app.util2.DecimalUtils;

public class DiscountContext
{
	/**
	 * Created empty by the constructor and replaced only by nothing in this class, so it stays the
	 * same instance for the context's lifetime.
	 */
	private PropertyBag propertyBag;

	private Basket basket;

	private SalesType salesType;

	private SalesMode salesMode;

	private Customer customer;

	/**
	 * Its coupon, cash coupon and shopping card lists are what DiscountConfiguration walks when
	 * splitting discount money among credentials.
	 */
	private DiscountCredential discountCredential;

	private List<Paymethod> paymethods;

	private int ruleScope;

	private List<PromotionLimit> promotionLimits;

	private List<CustomerPrivilegeLimit> customerPrivilegeLimits;

	// 规则匹配的容器
	private ExpectedMatchingRule expectedRule;

	/**
	 * Left null by the constructor, as is rootUserId, so null means no user was set.
	 */
	private Integer userId;

	private Integer rootUserId;

	// 折扣项合并/分离的类型
	private BasketItemDiscountMergeType mergeOrSplitType;

	// 是否使用促销
	private boolean isUsePromotion = true;

	// 是否免单
	private boolean freeAll;

	private boolean freeDiscount;

	private boolean isOnlyCustomer = false;

	// 是否有整单改价
	private BigDecimal entirePrice;

	// 是否有整单扣
	private BigDecimal entireDeductAmount;

	// 是否有整单折扣
	private BigDecimal entireDiscount;

	// 是否容许客户积分抵扣
	private boolean applyCustomerPoint;

	// 是否容许积分兑现金
	private boolean applyPointExchangeMoney;

	// 是否应用积分换商品的规则
	private boolean applyPointExchangeProductAndMoneyRule = false;

	// 是否应用过票
	private boolean applyPassProduct;

	// 是否自动匹配过票
	private boolean passProductShallAutoMatch = true;

	// 过票运算方式
	private int passProductCalMethod = 0;

	// 是否仅过票
	private boolean isOnlyPassProduct = false;

	// 预期指定客户过票品
	private List<ExpectedCustomerPassProduct> expectedCustomerPassProducts = new ArrayList<>();

	/**
	 * Written only through setDeliveryType and read through getMode.
	 */
	private String mode;

	/**
	 * Defaults to the moment the context is created; getDiscountDay derives its value from this.
	 */
	private Date discountDate;

	// 是否容许整单优惠不包含商品的附加费
	private boolean productExcludeSurcharge;

	// 是否已包含税费
	private boolean isContainsTaxFee;

	/**
	 * This rate and the tip rate and fee below default to zero rather than null, so callers can do
	 * arithmetic with them without null checks.
	 */
	private BigDecimal taxFeeRate = BigDecimal.ZERO;

	private BigDecimal serviceFeeRate = BigDecimal.ZERO;

	private BigDecimal tipFeeRate = BigDecimal.ZERO;

	private BigDecimal tipFee = BigDecimal.ZERO;

	// 附加费率项集合
	private List<AdditionalRatePriceItem> additionalRatePriceItems = new ArrayList<AdditionalRatePriceItem>();

	// 抹零限制的支付方式
	private String balanceWipeLimitPayMethods;

	/**
	 * This list is what containComboOfThirdDiscount searches.
	 */
	private List<ThirdDiscount> thirdDiscounts = new ArrayList<ThirdDiscount>();

	private boolean rewardRandomCoupon;

	// 是否共用四舍五入的尾数
	private boolean isShareRounding;

	// 是否终止后续运行
	private boolean isStopCalculate;

	/**
	 * Defaults to NONE, so no rounding type is in force until one is set.
	 */
	private RoundingType roundingType = RoundingType.NONE;

	/**
	 * The list fields filled here can later be swapped for caller-owned lists by their setters.
	 */
	public DiscountContext()
	{
		propertyBag = new PropertyBag();
		basket = new Basket();
		customer = new Customer();
		salesType = SalesType.SALE;
		salesMode = SalesMode.retail;
		mergeOrSplitType = BasketItemDiscountMergeType.MERGE;
		additionalRatePriceItems = new ArrayList<AdditionalRatePriceItem>();
		paymethods = new ArrayList<Paymethod>();
		discountCredential = new DiscountCredential();
		promotionLimits = new ArrayList<PromotionLimit>();
		customerPrivilegeLimits = new ArrayList<CustomerPrivilegeLimit>();
		expectedRule = new ExpectedMatchingRule();
		thirdDiscounts = new ArrayList<ThirdDiscount>();
		isStopCalculate = false;
		discountDate = new Date();
	}

	/**
	 * Returns true at the first third discount that reports the group uid; an empty list gives
	 * false.
	 */
	public boolean containComboOfThirdDiscount(long groupUid)
	{
		for (ThirdDiscount td : this.thirdDiscounts)
		{
			if (td.hasComboGroupUid(groupUid))
			{
				return true;
			}
		}
		return false;
	}

	// 将促销时间格式化后重新解析，解析失败时返回 null
	public Date getDiscountDay()
	{
		// The result keeps only what the DateFormats format-and-parse round trip keeps of
		// discountDate, so it can differ from getDiscountDate.
		String discountDate = DateFormats.formatDate(this.discountDate);

		Date date = null;
		try
		{
			date = DateFormats.parseDate(discountDate);
		}
		catch (ParseException ex)
		{
		}
		return date;
	}

	/**
	 * Adds or updates by name: the first item whose name equals the given name ignoring case gets
	 * its rate overwritten, otherwise a new item is appended. Example: with an item "Service"
	 * present, calling with "SERVICE" and 0.10 changes that item's rate rather than adding a
	 * second item. Existing items must have non-null names. Returns this so calls can be chained.
	 */
	public DiscountContext setAdditionalRatePriceItem(String name, BigDecimal rate)
	{
		AdditionalRatePriceItem item = null;
		for (AdditionalRatePriceItem i : additionalRatePriceItems)
		{
			if (i.getName().equalsIgnoreCase(name))
			{
				item = i;
				break;
			}
		}
		if (item == null)
		{
			item = new AdditionalRatePriceItem();
			item.setName(name);
			additionalRatePriceItems.add(item);
		}

		item.setRate(rate);
		return this;
	}

	public List<AdditionalRatePriceItem> getAdditionalRatePriceItems()
	{
		return additionalRatePriceItems;
	}

	public boolean getApplyCustomerPoint()
	{
		return this.applyCustomerPoint;
	}

	public boolean getApplyPassProduct()
	{
		return this.applyPassProduct;
	}

	public boolean getApplyPointExchangeProductAndMoneyRule()
	{
		return applyPointExchangeProductAndMoneyRule;
	}

	public String getBalanceWipeLimitPayMethods()
	{
		return balanceWipeLimitPayMethods;
	}

	public Basket getBasket()
	{
		return basket;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public List<CustomerPrivilegeLimit> getCustomerPrivilegeLimits()
	{
		return customerPrivilegeLimits;
	}

	/**
	 * Returns the live credential object, so changes made through it affect later
	 * DiscountConfiguration splits.
	 */
	public DiscountCredential getDiscountCredential()
	{
		return discountCredential;
	}

	public Date getDiscountDate()
	{
		return discountDate;
	}

	public BigDecimal getEntireDeductAmount()
	{
		return entireDeductAmount;
	}

	public BigDecimal getEntireDiscount()
	{
		return entireDiscount;
	}

	public BigDecimal getEntirePrice()
	{
		return entirePrice;
	}

	public List<ExpectedCustomerPassProduct> getExpectedCustomerPassProducts()
	{
		return expectedCustomerPassProducts;
	}

	public ExpectedMatchingRule getExpectedRule()
	{
		return expectedRule;
	}

	public BasketItemDiscountMergeType getMergeOrSplitType()
	{
		return mergeOrSplitType;
	}

	public String getMode()
	{
		return mode;
	}

	public int getPassProductCalMethod()
	{
		return passProductCalMethod;
	}

	public boolean getPassProductShallAutoMatch()
	{
		return passProductShallAutoMatch;
	}

	public List<Paymethod> getPaymethods()
	{
		return paymethods;
	}

	public List<PromotionLimit> getPromotionLimits()
	{
		return promotionLimits;
	}

	public PropertyBag getPropertyBag()
	{
		return propertyBag;
	}

	public Integer getRootUserId()
	{
		return rootUserId;
	}

	public RoundingType getRoundingType()
	{
		return roundingType;
	}

	public int getRuleScope()
	{
		return ruleScope;
	}

	public SalesMode getSalesMode()
	{
		return salesMode;
	}

	public SalesType getSalesType()
	{
		return salesType;
	}

	public BigDecimal getServiceFeeRate()
	{
		return serviceFeeRate;
	}

	public BigDecimal getTaxFeeRate()
	{
		return taxFeeRate;
	}

	public List<ThirdDiscount> getThirdDiscounts()
	{
		return thirdDiscounts;
	}

	public BigDecimal getTipFee()
	{
		return tipFee;
	}

	public BigDecimal getTipFeeRate()
	{
		return tipFeeRate;
	}

	public Integer getUserId()
	{
		return userId;
	}

	public boolean isApplyPointExchangeMoney()
	{
		return applyPointExchangeMoney;
	}

	public boolean isContainsTaxFee()
	{
		return isContainsTaxFee;
	}

	public boolean isFreeAll()
	{
		return freeAll;
	}

	public boolean isFreeDiscount()
	{
		return freeDiscount;
	}

	public boolean isOnlyCustomer()
	{
		return isOnlyCustomer;
	}

	public boolean isOnlyPassProduct()
	{
		return isOnlyPassProduct;
	}

	/**
	 * Any non-null amount, zero included, counts as an active whole-order deduction.
	 */
	public boolean isOpenEntireDeductAmount()
	{
		return entireDeductAmount != null;
	}

	/**
	 * Uses compareTo, so a value that differs from DecimalUtils.hundred only in scale still counts
	 * as no whole-order discount. Null also counts as none.
	 */
	public boolean isOpenEntireDiscount()
	{
		return entireDiscount != null && !(entireDiscount.compareTo(DecimalUtils.hundred) == 0);
	}

	/**
	 * Like the deduction, any non-null price, even zero, turns the whole-order price on.
	 */
	public boolean isOpenEntirePrice()
	{
		return (this.entirePrice != null);
	}

	public boolean isProductExcludeSurcharge()
	{
		return productExcludeSurcharge;
	}

	public boolean isRewardRandomCoupon()
	{
		return rewardRandomCoupon;
	}

	public boolean isShareRounding()
	{
		return isShareRounding;
	}

	public boolean isStopCalculate()
	{
		return isStopCalculate;
	}

	public boolean isUsePromotion()
	{
		return isUsePromotion;
	}

	/**
	 * Later setAdditionalRatePriceItem calls search and add to the supplied list, so it must be
	 * mutable when new names are added.
	 */
	public void setAdditionalRatePriceItems(List<AdditionalRatePriceItem> additionalRatePriceItems)
	{
		this.additionalRatePriceItems = additionalRatePriceItems;
	}

	public void setApplyCustomerPoint(boolean applyCustomerPoint)
	{
		this.applyCustomerPoint = applyCustomerPoint;
	}

	public void setApplyPassProduct(boolean applyPassProduct)
	{
		this.applyPassProduct = applyPassProduct;
	}

	public void setApplyPointExchangeMoney(boolean applyPointExchangeMoney)
	{
		this.applyPointExchangeMoney = applyPointExchangeMoney;
	}

	public void setApplyPointExchangeProductAndMoneyRule(boolean applyPointExchangeProductAndMoneyRule)
	{
		this.applyPointExchangeProductAndMoneyRule = applyPointExchangeProductAndMoneyRule;
	}

	public void setBalanceWipeLimitPayMethods(String balanceWipeLimitPayMethods)
	{
		this.balanceWipeLimitPayMethods = balanceWipeLimitPayMethods;
	}

	public void setBasket(Basket basket)
	{
		this.basket = basket;
	}

	public void setContainsTaxFee(boolean isContainsTaxFee)
	{
		this.isContainsTaxFee = isContainsTaxFee;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public void setCustomerPrivilegeLimits(List<CustomerPrivilegeLimit> customerPrivilegeLimits)
	{
		this.customerPrivilegeLimits = customerPrivilegeLimits;
	}

	/**
	 * This is the only setter for mode; it has no setMode counterpart.
	 */
	public void setDeliveryType(String deliveryType)
	{
		this.mode = deliveryType;
	}

	public void setDiscountDate(Date discountDate)
	{
		this.discountDate = discountDate;
	}

	public void setEntireDeductAmount(BigDecimal entireDeductAmount)
	{
		this.entireDeductAmount = entireDeductAmount;
	}

	public void setEntireDiscount(BigDecimal entireDiscount)
	{
		this.entireDiscount = entireDiscount;
	}

	public void setEntirePrice(BigDecimal entirePrice)
	{
		this.entirePrice = entirePrice;
	}

	public void setExpectedCustomerPassProducts(List<ExpectedCustomerPassProduct> expectedCustomerPassProducts)
	{
		this.expectedCustomerPassProducts = expectedCustomerPassProducts;
	}

	public void setExpectedRule(ExpectedMatchingRule expectedRule)
	{
		this.expectedRule = expectedRule;
	}

	public void setFreeAll(boolean freeAll)
	{
		this.freeAll = freeAll;
	}

	public void setFreeDiscount(boolean freeDiscount)
	{
		this.freeDiscount = freeDiscount;
	}

	public void setMergeOrSplitType(BasketItemDiscountMergeType mergeOrSplitType)
	{
		this.mergeOrSplitType = mergeOrSplitType;
	}

	public void setOnlyCustomer(boolean isOnlyCustomer)
	{
		this.isOnlyCustomer = isOnlyCustomer;
	}

	public void setOnlyPassProduct(boolean isOnlyPassProduct)
	{
		this.isOnlyPassProduct = isOnlyPassProduct;
	}

	public void setPassProductCalMethod(int passProductCalMethod)
	{
		this.passProductCalMethod = passProductCalMethod;
	}

	public void setPassProductShallAutoMatch(boolean passProductShallAutoMatch)
	{
		this.passProductShallAutoMatch = passProductShallAutoMatch;
	}

	public void setPaymethods(List<Paymethod> paymethods)
	{
		this.paymethods = paymethods;
	}

	public void setProductExcludeSurcharge(boolean productExcludeSurcharge)
	{
		this.productExcludeSurcharge = productExcludeSurcharge;
	}

	public void setPromotionLimits(List<PromotionLimit> promotionLimits)
	{
		this.promotionLimits = promotionLimits;
	}

	public void setRewardRandomCoupon(boolean rewardRandomCoupon)
	{
		this.rewardRandomCoupon = rewardRandomCoupon;
	}

	public void setRootUserId(Integer rootUserId)
	{
		this.rootUserId = rootUserId;
	}

	public void setRoundingType(RoundingType roundingType)
	{
		this.roundingType = roundingType;
	}

	public void setRuleScope(int ruleScope)
	{
		this.ruleScope = ruleScope;
	}

	public void setSalesMode(SalesMode salesMode)
	{
		this.salesMode = salesMode;
	}

	public void setSalesType(SalesType salesType)
	{
		this.salesType = salesType;
	}

	public void setServiceFeeRate(BigDecimal serviceFeeRate)
	{
		this.serviceFeeRate = serviceFeeRate;
	}

	public void setShareRounding(boolean isShareRounding)
	{
		this.isShareRounding = isShareRounding;
	}

	public void setStopCalculate(boolean isStopCalculate)
	{
		this.isStopCalculate = isStopCalculate;
	}

	public void setTaxFeeRate(BigDecimal taxFeeRate)
	{
		this.taxFeeRate = taxFeeRate;
	}

	/**
	 * Replaces the list that containComboOfThirdDiscount iterates.
	 */
	public void setThirdDiscounts(List<ThirdDiscount> thirdDiscounts)
	{
		this.thirdDiscounts = thirdDiscounts;
	}

	public void setTipFee(BigDecimal tipFee)
	{
		this.tipFee = tipFee;
	}

	public void setTipFeeRate(BigDecimal tipFeeRate)
	{
		this.tipFeeRate = tipFeeRate;
	}

	public void setUsePromotion(boolean isUsePromotion)
	{
		this.isUsePromotion = isUsePromotion;
	}

	/**
	 * Stores the boxed value, so passing null clears the user.
	 */
	public void setUserId(Integer userId)
	{
		this.userId = userId;
	}

}
