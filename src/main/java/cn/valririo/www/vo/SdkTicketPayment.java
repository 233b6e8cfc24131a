/*
 * Records one payment on a ticket: the pay method by name and by int code, the amount and fee
 * figures, the local and external order numbers, and the coupon results. isCoupon checks the code,
 * isAbcJiaxingScan checks the method name string, and sameType matches the code against a customer
 * pay method.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * A payment of a ticket: the pay method (name and code), the amount and the external order numbers.
 */
public class SdkTicketPayment implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is an int and paymentId a long; both are 0 until set.
     */
    private int id;
    private long paymentId;
    private String sn;
    private String name;
    private String payMethod;
    /**
     * Primitive int, so the accessors box and unbox it: getPayMethodCode wraps it as an Integer,
     * and setPayMethodCode(null) throws NullPointerException on unboxing.
     */
    private int payMethodCode;
    private BigDecimal amount;
    private BigDecimal couponFee;
    private BigDecimal paySellingPrice;
    private String localOrderNo;
    private String externalOrderNo;
    private List<ConsumeCouponResponseDTO> consumeCoupons;
    private List<ThirdPartyConsumeResponseInfo> consumeCouponV2s;
    private CashCouponPaySummary cashCouponPaySummary;

    // the coupon pay method
    public static final int CODE_COUPON = -201;
    // the scan pay of the ABC (Jiaxing) bank, settled like a coupon
    public static final String PAY_METHOD_ABC_JIAXING_SCAN = "abcJiaxingScan";

    public boolean isCoupon() {
        // Compares codes only, so a payment with code -201 counts as a coupon whatever its name or
        // payMethod string holds.
        return payMethodCode == CODE_COUPON;
    }

    public boolean isAbcJiaxingScan() {
        // Calling equals on the constant keeps a null payMethod from throwing; null simply gives
        // false, and the match is case sensitive.
        return PAY_METHOD_ABC_JIAXING_SCAN.equals(payMethod);
    }

    /** Whether this payment was made with the given pay method (same code). */
    public boolean sameType(SdkCustomerPayMethod payMethod) {
        // Returns false when the argument or its code is null, checked before unboxing; otherwise
        // the ints are compared, so code 3 against payMethodCode 3 gives true.
        return payMethod != null && payMethod.getCode() != null && payMethod.getCode() == payMethodCode;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(long paymentId) {
        this.paymentId = paymentId;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * Never returns null, since the value comes from an int field.
     */
    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCouponFee() {
        return couponFee;
    }

    public void setCouponFee(BigDecimal couponFee) {
        this.couponFee = couponFee;
    }

    public BigDecimal getPaySellingPrice() {
        return paySellingPrice;
    }

    public void setPaySellingPrice(BigDecimal paySellingPrice) {
        this.paySellingPrice = paySellingPrice;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public List<ConsumeCouponResponseDTO> getConsumeCoupons() {
        return consumeCoupons;
    }

    public void setConsumeCoupons(List<ConsumeCouponResponseDTO> consumeCoupons) {
        this.consumeCoupons = consumeCoupons;
    }

    /**
     * No setter for this list is declared in this class; the getter returns the stored reference,
     * null when unset.
     */
    public List<ThirdPartyConsumeResponseInfo> getConsumeCouponV2s() {
        return consumeCouponV2s;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

}
