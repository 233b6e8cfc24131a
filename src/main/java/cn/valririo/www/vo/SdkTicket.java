/*
 * Holds one sales ticket header as a serializable bean. It carries ids and times, money totals and
 * fees as BigDecimal, and int flags for refund, reversal and lock. It also holds point-exchange
 * data, take-out amounts, and links to the cashier, customer, delivery type, next-visit reminder
 * and discount details. Self-service extra data is stored as JSON text; Gson turns it into a
 * SelfserviceExtData object each time its getter runs, while its setter takes the raw text. Every
 * other member reads or writes a field as is, with no derived totals or checks.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.TicketDiscountDetailDto;
import com.google.gson.Gson;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A sales ticket (receipt) header: totals, fees, state flags, cashier and customer.
 */
public class SdkTicket implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String sn;
    /**
     * Both time fields are text; nothing here parses them.
     */
    private String datetime;
    private String webOrderNo;
    /**
     * Totals and fees are BigDecimal and read null until set; nothing here adds them up or checks
     * that they agree.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private BigDecimal totalOriginalMoneyWithTax;
    private BigDecimal discount;
    private BigDecimal rounding;
    private BigDecimal taxFee;
    /**
     * Each Orign field sits beside the fee of the same name and is stored separately; nothing here
     * derives one from the other.
     */
    private BigDecimal taxFeeOrign;
    private BigDecimal serviceFee;
    private BigDecimal serviceFeeOrign;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private BigDecimal packageFee;
    private BigDecimal coverChargeOrign;
    /**
     * Gratuity and credit amount are stored like the fees, with no link to the totals here.
     */
    private BigDecimal gratuity;
    private BigDecimal creditAmount;
    // 0 sale, 1 refund, 2 special mode, 3 full refund
    private int refund;
    /**
     * The reversed and locked flags are ints, 0 when never set.
     */
    private int reversed;
    private int locked;
    /**
     * Set-only in this class: no getter reads spendOutStore back.
     */
    private int spendOutStore;
    /**
     * Boxed, so a ticket with no head count reads null rather than 0.
     */
    private Integer peopleNum;
    /**
     * Point-exchange quantity, rule uid and rule user id are primitives, so an unused exchange
     * reads 0 in each.
     */
    private int pointExchangeQuantity;
    private long pointExchangeRuleUid;
    private int pointExchangeRuleUserId;
    /**
     * Both refund markers are boxed Integers with setters only in this class.
     */
    private Integer allProductHasRefund;
    private Integer isWholeTicketRefund;
    // take-out order amounts
    private BigDecimal activityFeePlatF;
    /**
     * These amounts, like activityFeePlatF, have getters only here, so each reads null unless
     * filled without the setters.
     */
    private BigDecimal activityFeeShopPart;
    private BigDecimal poiReceive;
    private BigDecimal pointToMoney;
    private BigDecimal usedPoint;
    private String deliveryTime;
    // JSON of SelfserviceExtData
    private String selfServiceOrderExtData;
    /**
     * The linked objects are null until set, and nothing here requires any of them.
     */
    private SdkCashier sdkCashier;
    private SdkCustomer sdkCustomer;
    private SdkTicketDeliveryType sdkTicketDeliveryType;
    private SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder;
    private List<TicketDiscountDetailDto> discountDetails;

    /**
     * Leaves uid at 0, every BigDecimal and object null, and every int flag 0.
     */
    public SdkTicket() {
    }

    /**
     * Sets only the uid, leaving the other fields at their defaults.
     */
    public SdkTicket(long uid) {
        this.uid = uid;
    }

    public SelfserviceExtData getSelfServiceOrderExtData() {
        // Parses the stored JSON with a fresh Gson on every call, so each call returns a new
        // object and changes to it are not written back. Null text gives null, and malformed text
        // makes Gson throw JsonSyntaxException.
        return selfServiceOrderExtData == null ? null : new Gson().fromJson(selfServiceOrderExtData, SelfserviceExtData.class);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public BigDecimal getTotalOriginalMoneyWithTax() {
        return totalOriginalMoneyWithTax;
    }

    public void setTotalOriginalMoneyWithTax(BigDecimal totalOriginalMoneyWithTax) {
        this.totalOriginalMoneyWithTax = totalOriginalMoneyWithTax;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    /**
     * The Orign tax fee has a setter but no getter in this class.
     */
    public void setTaxFeeOrign(BigDecimal taxFeeOrign) {
        this.taxFeeOrign = taxFeeOrign;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public BigDecimal getServiceFeeOrign() {
        return serviceFeeOrign;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public BigDecimal getShippingFee() {
        return shippingFee;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public BigDecimal getShippingFeeOrign() {
        return shippingFeeOrign;
    }

    public void setShippingFeeOrign(BigDecimal shippingFeeOrign) {
        this.shippingFeeOrign = shippingFeeOrign;
    }

    public BigDecimal getPackageFee() {
        return packageFee;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    public BigDecimal getCoverChargeOrign() {
        return coverChargeOrign;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public BigDecimal getGratuity() {
        return gratuity;
    }

    public void setGratuity(BigDecimal gratuity) {
        this.gratuity = gratuity;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public int getRefund() {
        return refund;
    }

    /**
     * Holds one of the codes in the field comment; nothing here rejects other values.
     */
    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getReversed() {
        return reversed;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public int getLocked() {
        return locked;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setSpendOutStore(int spendOutStore) {
        this.spendOutStore = spendOutStore;
    }

    public Integer getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(Integer peopleNum) {
        this.peopleNum = peopleNum;
    }

    public int getPointExchangeQuantity() {
        return pointExchangeQuantity;
    }

    public void setPointExchangeQuantity(int pointExchangeQuantity) {
        this.pointExchangeQuantity = pointExchangeQuantity;
    }

    public long getPointExchangeRuleUid() {
        return pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public int getPointExchangeRuleUserId() {
        return pointExchangeRuleUserId;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public void setIsWholeTicketRefund(Integer isWholeTicketRefund) {
        this.isWholeTicketRefund = isWholeTicketRefund;
    }

    public BigDecimal getActivityFeePlatF() {
        return activityFeePlatF;
    }

    public BigDecimal getActivityFeeShopPart() {
        return activityFeeShopPart;
    }

    public BigDecimal getPoiReceive() {
        return poiReceive;
    }

    public BigDecimal getPointToMoney() {
        return pointToMoney;
    }

    public BigDecimal getUsedPoint() {
        return usedPoint;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    /**
     * Takes raw JSON text, while the getter of the same name returns the parsed object. The text
     * is not checked here, so bad JSON shows only when the getter runs.
     */
    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
    }

    /**
     * Cashier and customer are held by reference, as given to the setters.
     */
    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }

    public void setSdkTicketDeliveryType(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    /**
     * The reminder has a setter only, so nothing in this class reads it back.
     */
    public void setSdkTicketNextConsumptionReminder(SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder) {
        this.sdkTicketNextConsumptionReminder = sdkTicketNextConsumptionReminder;
    }

    /**
     * Returns the list as held, not a copy, so edits through it change this ticket.
     */
    public List<TicketDiscountDetailDto> getDiscountDetails() {
        return discountDetails;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

}
