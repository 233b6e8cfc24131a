/*
 * Serializable record of one finished sale that wraps an SdkTicket together with what the checkout
 * attached: the payment list, money figures, tables, guiders, coupon and card cost lists, order
 * contact details and several linked uids. It holds no logic. Values go in through setters or the
 * seven-argument constructor and come back out through getters where they exist. Primitive fields
 * default to 0 or false and object fields to null, so readers must treat null as unset for the
 * Integer, Long, BigDecimal and List fields.
 */
package cn.valririo.www.mo;

import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SelfserviceExtData;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * A finished sale as the till keeps, prints and uploads it: the SdkTicket with its payments,
 * tables, guiders and what the checkout recorded about it.
 */
public class Ticket implements Serializable {

    /**
     * The core ticket that the other fields decorate; the no-argument constructor leaves it null
     * until setSdkTicket is called.
     */
    private SdkTicket sdkTicket;
    /**
     * Named with a lower-case p, so the accessors are getSdkTicketpayments and
     * setSdkTicketpayments, and any JSON or reflective mapping keyed on the field sees
     * sdkTicketpayments.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    private BigDecimal takeMoney;
    /**
     * Among the methods here, only the seven-argument constructor writes prepayAmount and
     * pointAmount; Ticket() leaves both null.
     */
    private BigDecimal prepayAmount;
    private BigDecimal pointAmount;
    /**
     * Has its own setter, so unlike prepayAmount and pointAmount it can change after construction.
     */
    private BigDecimal cardAmount;
    private int sentState;
    /**
     * Written only by the seven-argument constructor among the methods here; an instance built
     * with Ticket() reads 0.
     */
    private int ticketState;
    /**
     * Holds every table the sale covered; tableQuantity below is stored separately and is not
     * derived from this list's size.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String markNO;
    /**
     * sdkGuider holds one SdkGuider and saleGuiderList holds SdkSaleGuider entries; the two are
     * set separately, and nothing here keeps them in step.
     */
    private SdkGuider sdkGuider;
    private List<SdkSaleGuider> saleGuiderList;
    /**
     * Kept as an int, not a boolean, so any value the caller sets is stored; it starts at 0.
     */
    private int alreadyCalculatePointToMoney;
    private long sellTicketUid;
    /**
     * customerRewardPoint and appliedMoneyFromCustomerPoint are independent BigDecimals; no
     * conversion between points and money happens here.
     */
    private BigDecimal customerRewardPoint;
    private BigDecimal appliedMoneyFromCustomerPoint;
    private String remark;
    /**
     * A List of Long uids, so duplicates and order are kept exactly as given.
     */
    private List<Long> userTicketTagUids;
    /**
     * Null until set, so code adding it to a total must check for null first.
     */
    private BigDecimal surchargeAmount;
    /**
     * Reservation and in-store times are plain strings; nothing here parses or compares them.
     */
    private String reservationTime;
    private String inStoreTime;
    private int prePay;
    private String warehouseUserName;
    /**
     * Goes with warehouseUserName and warehouseUserId; the three are set independently, and no
     * check ties them together.
     */
    private int stockFlowType;
    private long warehouseUserId;
    /**
     * Stored as given; nothing here derives it from takeMoney or the ticket total.
     */
    private BigDecimal changeSave;
    /**
     * Two independent order number strings; setting one never touches the other.
     */
    private String externalOrderNo;
    private String localOrderNo;
    /**
     * orderSource and orderSourceSn are independent strings; orderSourceSn has a getter but no
     * setter, so it stays null unless filled reflectively.
     */
    private String orderSource;
    private String orderSourceSn;
    private String webOriginalOrderSource;
    /**
     * An int flag whose setter is setIsFenleVex; it defaults to 0.
     */
    private int isFenleVex;
    private List<PrepaidCardCost> prepaidCardCostList;
    private List<ShoppingCardCost> shoppingCardCostList;
    /**
     * The field and its setter both use the exact name subsidyAmoutList, which reflective or JSON
     * mapping must match.
     */
    private List<SubsidyAmount> subsidyAmoutList;
    /**
     * An Integer, so null (never set) stays distinct from an explicit 0.
     */
    private Integer pickupType;
    /**
     * Null until set; code that iterates it must check for null, since no empty list is created.
     */
    private List<Long> hangOrderTempUids;
    private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
    private String ticketExtPrintInfo;
    private TicketExt ticketExt;
    /**
     * An Integer that is null until set, distinct from an explicit 0.
     */
    private Integer notNeedRewardPoint;
    private int isSelfCashiering;
    /**
     * usePrepareCoupons and usePrepareCouponV2s are separate lists of different types; only the
     * first has a setter here, and the second is read-only.
     */
    private List<UsePrepareCoupon> usePrepareCoupons;
    private List<ThirdPartyConsumeResponseInfo> usePrepareCouponV2s;
    /**
     * Has a getter but no setter or constructor argument, so it is null unless filled
     * reflectively, for example during deserialization.
     */
    private BigDecimal invoiceAmount;
    /**
     * Three separate views of linked self-service orders: one Long id, a Set of ids, and a list of
     * id and number pairs; nothing here keeps them consistent.
     */
    private Long selfServiceOrderId;
    /**
     * A Set, so adding the same id twice keeps one entry, unlike the List fields.
     */
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    private SelfserviceExtData selfServiceOrderExtData;
    private List<Long> appointmentUids;
    private MutiCodeToCustomer travelCustomer;
    /**
     * Kept as a String, so ordering by numeric sequence needs parsing first.
     */
    private String daySeq;
    private boolean isExchangeMode;
    /**
     * Primitive long, so an absent group reads as 0, not null.
     */
    private long ticketGroupUid;
    private String hangDatetime;
    /**
     * An Integer, so null means unset; it is not checked against sdkRestaurantTables.
     */
    private Integer tableQuantity;
    private List<SdkProductOrderPackage> productOrderPackages;
    private List<TicketUsedCoupon> ticketUsedCoupons;
    private CashCouponPaySummary cashCouponPaySummary;
    /**
     * A plain string log; nothing here parses it.
     */
    private String customerBalanceUsedLog;
    /**
     * The three rever fields are set separately; reverRemark has only a getter, so it is null
     * unless filled reflectively.
     */
    private long reverCashierUid;
    private String reverTime;
    private String reverRemark;
    /**
     * Primitive long defaulting to 0, the same type as sameId on SocketHangOrder.
     */
    private long sameId;
    /**
     * A separate string from markNO and the order numbers above; none is derived from another.
     */
    private String pendingOrderNo;
    /**
     * orderComment has only a getter here, so it is null unless filled reflectively.
     */
    private String orderComment;
    private String orderName;
    private String orderTel;
    private String orderAddress;
    private String sendWord;
    private String showName;
    /**
     * Has only the isVerificationOrder getter, so it reads false unless set reflectively.
     */
    private boolean verificationOrder;

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public BigDecimal getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(BigDecimal cardAmount) {
        this.cardAmount = cardAmount;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public BigDecimal getChangeSave() {
        return changeSave;
    }

    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }

    public void setIsFenleVex(int isFenleVex) {
        this.isFenleVex = isFenleVex;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    public Integer getPickupType() {
        return pickupType;
    }

    public void setPickupType(Integer pickupType) {
        this.pickupType = pickupType;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
    }

    public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public String getTicketExtPrintInfo() {
        return ticketExtPrintInfo;
    }

    public void setTicketExtPrintInfo(String ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public List<UsePrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public SelfserviceExtData getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(SelfserviceExtData selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public void setAppointmentUids(List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }

    public MutiCodeToCustomer getTravelCustomer() {
        return travelCustomer;
    }

    public void setTravelCustomer(MutiCodeToCustomer travelCustomer) {
        this.travelCustomer = travelCustomer;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setIsExchangeMode(boolean isExchangeMode) {
        this.isExchangeMode = isExchangeMode;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public void setTableQuantity(Integer tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> productOrderPackages) {
        this.productOrderPackages = productOrderPackages;
    }

    public List<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public void setCustomerBalanceUsedLog(String customerBalanceUsedLog) {
        this.customerBalanceUsedLog = customerBalanceUsedLog;
    }

    public void setReverCashierUid(long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public String getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(String pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public boolean isVerificationOrder() {
        return verificationOrder;
    }

    public List<ThirdPartyConsumeResponseInfo> getUsePrepareCouponV2s() {
        return usePrepareCouponV2s;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * Leaves every field at its Java default: null for object references, 0 for numbers and false
     * for booleans; setters fill the rest.
     */
    public Ticket() {
    }

    /**
     * takeMoney is what the customer paid; sentState is the upload state (0 or 1 new, 10 paid
     * online, 15 waiting for print...).
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal prepayAmount, BigDecimal pointAmount,
                  BigDecimal cardAmount, int sentState, int ticketState) {
        // Stores each argument as given, with no null or range checks; fields outside this list
        // keep their defaults.
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.prepayAmount = prepayAmount;
        this.pointAmount = pointAmount;
        this.cardAmount = cardAmount;
        this.sentState = sentState;
        this.ticketState = ticketState;
    }
}
