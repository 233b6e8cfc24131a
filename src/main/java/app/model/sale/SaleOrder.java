/*
 * Captures one sale as a serializable bean: order numbers and times, amounts, the cashier,
 * guiders, a member, the promotions and the payments. Four nested static classes (SaleMemo,
 * MemberInfo, PromotionItem, PaymentItem) carry the grouped parts, each with its own
 * serialVersionUID. Almost all state is private and written only through setters; just promotions,
 * member and payments can be read back, and itemCount and subtotal are also public fields that
 * bypass their setters. No amount is computed from another.
 */
package app.model.sale;

import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SaleOrder implements Serializable {
    /**
     * Must stay fixed for saved orders to deserialize. Serializing writes the whole object graph,
     * so each non-null object held here, including the imported Sdk and Ticket types, must be
     * serializable or writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = -5040652623277037996L;
    private String operator;
    /**
     * Only ever set from outside; nothing in this class increments it.
     */
    private int printCount;
    private long timestamp;
    private long sessionId;
    private String region;
    private String payType;
    private String extra;
    private List<SdkSaleGuider> guiders;
    private BigDecimal tax;
    private SaleMemo memo;
    private long shopId;
    private SdkCashier cashier;
    /**
     * Both list fields hold the caller's own list, and getPayments and getPromotions hand back
     * that same list, so edits made through a getter change the order itself.
     */
    private List<PaymentItem> payments;
    private List<PromotionItem> promotions;
    private SdkTicketNextConsumptionReminder nextConsumptionReminder;
    private BigDecimal costPrice;
    private long sequence;
    /**
     * refundAmount and refundTime are set independently; a nonzero refundTime does not require a
     * refundAmount, or the reverse.
     */
    private BigDecimal refundAmount;
    private List<TicketDiscountDetailDto> discountDetails;
    private long refundTime;
    /**
     * id, shopId and sessionId are longs that default to 0, so an order not yet given an id holds
     * 0.
     */
    private long id;
    private String orderNo;
    /**
     * Several string identifiers (orderNo, sn, tradeNo, qrCodeNo) sit side by side; nothing here
     * checks that they match each other or are unique.
     */
    private String sn;
    private String remark;
    private BigDecimal totalPrice;
    private BigDecimal originalAmount;
    private BigDecimal discount;
    private BigDecimal roundedAmount;
    /**
     * Public as well as set by setItemCount, so other code may assign it directly without any
     * setter involved.
     */
    public int itemCount;
    private int status;
    /**
     * Time fields are plain longs with no conversion or ordering check, so updateTime may end up
     * earlier than createTime if set that way.
     */
    private long createTime;
    private BigDecimal paidAmount;
    /**
     * rounding and roundedAmount are separate fields; setting one leaves the other untouched.
     */
    private BigDecimal rounding;
    private String tag;
    private String note;
    private MemberInfo member;
    private String channel;
    private BigDecimal dueAmount;
    private BigDecimal wallet;
    private BigDecimal cash;
    private BigDecimal changeAmount;
    /**
     * Public like itemCount, so direct writes and setSubtotal reach the same field.
     */
    public BigDecimal subtotal;
    private long updateTime;
    private String tradeNo;
    private String qrCodeNo;
    /**
     * Kept apart from MemberInfo.phone; setting one never fills in the other.
     */
    private String customerPhone;

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setPrintCount(int printCount) {
        this.printCount = printCount;
    }

    public void setPromotions(List<PromotionItem> promotions) {
        this.promotions = promotions;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setRoundedAmount(BigDecimal roundedAmount) {
        this.roundedAmount = roundedAmount;
    }

    public void setGuiders(List<SdkSaleGuider> guiders) {
        this.guiders = guiders;
    }

    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    public void setMember(MemberInfo member) {
        this.member = member;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setChangeAmount(BigDecimal changeAmount) {
        this.changeAmount = changeAmount;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setPayments(List<PaymentItem> payments) {
        this.payments = payments;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public void setDueAmount(BigDecimal dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }

    public void setTax(BigDecimal tax) {
        this.tax = tax;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public void setNextConsumptionReminder(SdkTicketNextConsumptionReminder nextConsumptionReminder) {
        this.nextConsumptionReminder = nextConsumptionReminder;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    /**
     * Returns null until setPromotions is called, so callers need a null check before iterating;
     * getPayments behaves the same way.
     */
    public List<PromotionItem> getPromotions() {
        return promotions;
    }

    /**
     * Null until setMember runs, so a chained getMember().getBalance() then throws
     * NullPointerException.
     */
    public MemberInfo getMember() {
        return member;
    }

    public List<PaymentItem> getPayments() {
        return payments;
    }

    public void setCostPrice(BigDecimal costPrice) {
        this.costPrice = costPrice;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setWallet(BigDecimal wallet) {
        this.wallet = wallet;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountDetails(List<TicketDiscountDetailDto> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setMemo(SaleMemo memo) {
        this.memo = memo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    /**
     * Writes the same public field a direct assignment would; nothing ties the count to the size
     * of any list held here.
     */
    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setRefundTime(long refundTime) {
        this.refundTime = refundTime;
    }

    /**
     * Holds one text that stays null until setText; it has the same shape as ItemNote in SaleItem
     * but is a separate serializable class with a different serialVersionUID.
     */
    public static class SaleMemo implements Serializable {
        private static final long serialVersionUID = 1673649304146432656L;
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Only balance and points have getters, and both return null until their setters run; every
     * other field is write-only.
     */
    public static class MemberInfo implements Serializable {
        private static final long serialVersionUID = 2687868487282210661L;
        private long memberId;
        private SdkCustomerCategory category;
        private String cardNo;
        private String name;
        private BigDecimal balance;
        private BigDecimal totalSpent;
        private BigDecimal points;
        private String phone;
        private String levelName;
        private String birthday;
        private String address;
        private String email;
        private String gender;
        private String wechat;
        private String remark;
        private String idCard;
        /**
         * These int fields default to 0, so an unset age, visit count or score is
         * indistinguishable from a real zero.
         */
        private int age;
        private int visitCount;
        private int score;
        private String avatar;
        /**
         * Plain longs; nothing here checks that expireTime comes after startTime.
         */
        private long startTime;
        private long expireTime;
        private BigDecimal creditLimit;

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setMemberId(long memberId) {
            this.memberId = memberId;
        }

        /**
         * Returns the stored reference; BigDecimal is immutable, so callers cannot alter the
         * member's points through it.
         */
        public BigDecimal getPoints() {
            return points;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTotalSpent(BigDecimal totalSpent) {
            this.totalSpent = totalSpent;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        /**
         * Accepts null or negative limits without any check.
         */
        public void setCreditLimit(BigDecimal creditLimit) {
            this.creditLimit = creditLimit;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setPoints(BigDecimal points) {
            this.points = points;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setBalance(BigDecimal balance) {
            this.balance = balance;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public void setCategory(SdkCustomerCategory category) {
            this.category = category;
        }
    }

    /**
     * One promotion line; price, reduceAmount and giftAmount are stored independently, and nothing
     * here subtracts one from another.
     */
    public static class PromotionItem implements Serializable {
        private static final long serialVersionUID = 6474500465080169647L;
        private long promotionId;
        private String promotionName;
        private BigDecimal price;
        private BigDecimal reduceAmount;
        private BigDecimal giftAmount;
        /**
         * Stored per promotion; nothing enforces unique or ordered values across the promotions
         * list.
         */
        private long sequence;

        public void setPrice(BigDecimal price) {
            this.price = price;
        }

        public void setGiftAmount(BigDecimal giftAmount) {
            this.giftAmount = giftAmount;
        }

        public void setReduceAmount(BigDecimal reduceAmount) {
            this.reduceAmount = reduceAmount;
        }

        public void setPromotionName(String promotionName) {
            this.promotionName = promotionName;
        }

        public void setPromotionId(long promotionId) {
            this.promotionId = promotionId;
        }

        public void setSequence(long sequence) {
            this.sequence = sequence;
        }
    }

    /**
     * One payment entry; its changeAmount is separate from SaleOrder.changeAmount, and setting
     * either never updates the other or payAmount.
     */
    public static class PaymentItem implements Serializable {
        private static final long serialVersionUID = -468395470479287127L;
        private long payId;
        private long payTypeId;
        private BigDecimal payAmount;
        private BigDecimal changeAmount;

        /**
         * No sign or range check, so a zero or negative payAmount is stored as given.
         */
        public void setPayAmount(BigDecimal payAmount) {
            this.payAmount = payAmount;
        }

        public void setChangeAmount(BigDecimal changeAmount) {
            this.changeAmount = changeAmount;
        }

        public void setPayId(long payId) {
            this.payId = payId;
        }

        public void setPayTypeId(long payTypeId) {
            this.payTypeId = payTypeId;
        }
    }
}
