/*
 * Holds every part of one sale as public mutable fields grouped by concern, with no logic of its
 * own, so pricing and payment code read and write them directly. Most lists start empty and most
 * amounts start at zero, but several start null and need null checks. The object is
 * Java-serialized, so every non-transient field is written with it, including other SellingData
 * objects reached through the combine links. The alias accessors at the end read or replace the
 * same fields, and a setter swaps the reference rather than copying into the list.
 */
package checkout;

import cn.garravan.valririo.checkout.vo.CustomerPrivilegeCard;
import cn.garravan.valririo.checkout.vo.CustomerPrivilegeLimit;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.valririo.www.hostclient.objects.ServiceFeeItem;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SelfHangOrderTemp;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;

import discount.DiscountResult;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of one sale: its product lines, customer, coupons, cards, pay methods, fees and the
 * last pricing result. The session's sale is ShoppingCart.basketState; pending orders build their
 * own. The pending-order code names some fields differently; those names are the accessors at the
 * end, each reading the same field.
 */
public class SellingData implements Serializable {
    /**
     * Changing this value makes earlier serialized SellingData fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 4117655405367127590L;

    // Product lines
    public List<Product> productList = new ArrayList<>();
    /**
     * These lists are separate from productList, and nothing here keeps them in step.
     */
    public List<Product> caseProductList = new ArrayList<>();
    public List<Product> basketProducts = new ArrayList<>();
    public List<Product> salingPlus = new ArrayList<>();
    /**
     * Unlike the other product lists, promotionGroups and roundingExemptItems start null.
     */
    public List<PromotionGroup> promotionGroups;
    public List<Product> roundingExemptItems;

    // Pricing result and expected rules
    public transient DiscountResult discountResult;
    /**
     * The discountResult field above is transient and comes back null after deserialization. The
     * expected rule, by contrast, is serialized with the sale and starts as an empty
     * ExpectedMatchingRule.
     */
    public ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();
    public UsePromotionRuleDiscountTime[] promotionTimes;

    // Customer
    public SdkCustomer customer;
    public SdkCustomer loginMember;
    /**
     * OuterCustomer is Serializable, so a non-null value here does not make serializing the sale
     * throw NotSerializableException.
     */
    public OuterCustomer outerCustomer;
    public BigDecimal customerDiscount = DecimalUtil.DEFAULT_DISCOUNT;
    public boolean customerDiscountSet;
    /**
     * This is a boxed Boolean that starts as TRUE, but it can be set to null, so unboxing it needs
     * a null check.
     */
    public Boolean customerPriceEnabled = Boolean.TRUE;
    public CustomerDiscountTimeDto discountTime;
    public List<CustomerPromotionCoupon> customerCoupons = new ArrayList<>();
    public List<FindCouponResult> findCouponResults = new ArrayList<>();
    public List<Long> customerPassProductUids = new ArrayList<>();
    public List<CheckedPassProduct> checkedPassProducts = new ArrayList<>();
    public List<CustomerPrivilegeCard> customerPrivilegeCards = new ArrayList<>();
    public List<CustomerPrivilegeLimit> customerPrivilegeLimits = new ArrayList<>();

    // Points and pass products
    public long pointExchangeUid;
    public long pointExchangeProductUid;
    public BigDecimal pointOverride = BigDecimal.ZERO;
    public int applyCustomerPointFlag;
    public boolean applyPointExchangeMoney;
    public boolean applyPointExchangeProductAndMoneyRule;
    public int passProductFlag;
    public BigDecimal passCardAmount = BigDecimal.ZERO;

    // Payment
    public List<Paymethod> paymethods = new ArrayList<>();
    public Map<String, BigDecimal> paymentDiscountResult = new HashMap<>();
    public BigDecimal prepaidAmount;
    public SdkTicketPayment prePayment;
    /**
     * Holds one card, while shoppingCards and shoppingCardList are separate lists of different
     * types and both start null.
     */
    public ShoppingCard shoppingCard;
    public List<ShoppingCard> shoppingCards;
    public List<SdkShoppingCard> shoppingCardList;
    public String roundingPayCode;
    public List<ThirdCoupon.CouponItem> thirdCouponItems = new ArrayList<>();
    public List<ThirdDiscount> thirdDiscounts = new ArrayList<>();
    /**
     * Typed as Object, so readers must cast, and whatever is stored must itself be Serializable
     * for the sale to serialize.
     */
    public Object thirdPartyResponse;
    public Object thirdPartyInfo;

    // Discounts, fees and totals
    public BigDecimal entireDiscount = DecimalUtil.DEFAULT_DISCOUNT;
    /**
     * entirePrice, tipFee and tipFeeRate start null, while surcharge and the totals below start at
     * zero.
     */
    public BigDecimal entirePrice;
    public boolean freeDiscount;
    public BigDecimal surcharge = BigDecimal.ZERO;
    public BigDecimal tipFee;
    public BigDecimal tipFeeRate;
    public BigDecimal totalAmount = BigDecimal.ZERO;
    public BigDecimal extraAmount = BigDecimal.ZERO;
    public BigDecimal discountAmount = BigDecimal.ZERO;
    public BigDecimal changeAmount = BigDecimal.ZERO;
    public BigDecimal tax = BigDecimal.ZERO;
    public BigDecimal precision = DecimalUtil.DEFAULT_PRECISION;
    public List<ServiceFeeItem> serviceFeeItems;

    // Tables, guests and the order around the sale
    public List<SdkRestaurantTable> restaurantTables = new ArrayList<>();
    public List<SelfHangOrderTemp> hangTickets;
    public Appointment appointment;
    public List<Appointment> appointments;
    public SyncSelfServiceOrder selfServiceOrder;
    public SdkGuider sdkGuider;
    public int peopleNum;
    public int tableGuestCount;
    public int count;
    public String remark;
    public String customerPhone;
    public boolean isDishesPrepare;
    /**
     * This is a boxed Long that starts at 0L. Compare it with equals, because == compares
     * references for most values.
     */
    public Long openTableCashierUid = 0L;
    public String externalOrder;
    /**
     * These point at other SellingData objects, so serialization writes them too. Shared
     * references are written only once each.
     */
    public SellingData combineSource;
    public SellingData combineTarget;

    /**
     * A customer of an outer member system (one flavor only).
     */
    public static class OuterCustomer implements Serializable {
        private boolean disableCustomerPrice;

        public boolean getDisableCustomerPrice() {
            return disableCustomerPrice;
        }

        public void setDisableCustomerPrice(boolean disableCustomerPrice) {
            this.disableCustomerPrice = disableCustomerPrice;
        }
    }

    // Names the pending-order code uses for the fields above.
    public List<Product> getResultPlus() {
        return productList;
    }

    /**
     * Replaces the list itself, so a caller still holding the old list no longer sees the sale's
     * products.
     */
    public void setResultPlus(List<Product> resultPlus) {
        this.productList = resultPlus;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return restaurantTables;
    }

    public List<SdkRestaurantTable> getTables() {
        return restaurantTables;
    }

    public void setTables(List<SdkRestaurantTable> tables) {
        this.restaurantTables = tables;
    }

    public ExpectedMatchingRule getExpectedMatchingRule() {
        return expectedRule;
    }

    public void setExpectedMatchingRule(ExpectedMatchingRule expectedMatchingRule) {
        this.expectedRule = expectedMatchingRule;
    }

    public List<Paymethod> getPayMethods() {
        return paymethods;
    }

    /**
     * There is no separate rounding field; this reads entireDiscount.
     */
    public BigDecimal getRoundingValue() {
        return entireDiscount;
    }

    /**
     * getAmount and setAmount use totalAmount, while extraAmount and discountAmount stay separate.
     */
    public BigDecimal getAmount() {
        return totalAmount;
    }

    public void setAmount(BigDecimal amount) {
        this.totalAmount = amount;
    }

    public SdkGuider getSelectedGuider() {
        return sdkGuider;
    }

    public SdkGuider getGuider() {
        return sdkGuider;
    }

    public void setGuider(SdkGuider guider) {
        this.sdkGuider = guider;
    }

    /**
     * getPeopleCount and getGuestCount both read peopleNum, but getSeatCount reads
     * tableGuestCount, so guest and seat counts can differ.
     */
    public int getPeopleCount() {
        return peopleNum;
    }

    public int getGuestCount() {
        return peopleNum;
    }

    public int getSeatCount() {
        return tableGuestCount;
    }

    public void setSeatCount(int seatCount) {
        this.tableGuestCount = seatCount;
    }
}
