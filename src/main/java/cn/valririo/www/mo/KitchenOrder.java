/*
 * Carries one order as a KDS print job and turns the whole object into a single JSON string when
 * printed. An instance is built in one of two ways. The first is the full constructor. The second
 * is the no-argument constructor followed by setToBakeKdsPropertyByAppointment or
 * setToBakeKdsPropertyByTicket; both of these first call setToBakeKdsCommonProperty, which copies
 * store, account, cashier and the current time from global RamStatic state. The class is both
 * Serializable and sent as JSON, so renaming a field changes stored and printed data. Plain
 * getters and setters expose the fields with no checks.
 */
package cn.valririo.www.mo;

import android.text.TextUtils;

import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import printer.PrinterDevice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * toPrintStrings is the only BasePrintJob method overridden here; uid, isKdsJob and needEndCut are
 * inherited fields that this class writes.
 */
public class KitchenOrder extends BasePrintJob implements Serializable {
    /**
     * Kept fixed so instances written by Java serialization can be read back; changing it makes
     * streams written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = -1325430642536918249L;

    /**
     * 0 -- 常规，1 -- 修改单据 2 -- 快捷单据
     */
    public static final int ORDER_STATE_NORMAL = 0;
    public static final int ORDER_STATE_MDF = 1;
    public static final int ORDER_STATE_QUICK = 2;
    /**
     * The codes from here down are distinct negative or positive values; keep each one unique and
     * apart from 0 to 2 so a stored orderState matches only one constant.
     */
    public static final int ORDER_STATE_REVERSE = -164134;
    public static final int ORDER_STATE_REVERSE_WEB = -164135;
    public static final int ORDER_STATE_RETURN_ITEM = -164133;
    public static final int ORDER_STATE_DEL_ITEM = -164132;
    public static final int ORDER_STATE_DEL_BY_ITEM = -164131;
    public static final int ORDER_STATE_DEL = -1;
    public static final int ORDER_STATE_CHANGE_TABLE = 4;
    public static final int ORDER_STATE_WAIT = 5;
    public static final int ORDER_STATE_WAIT_UP = 6;

    /**
     * Candidate values for the edition field; the full constructor takes edition as a plain String
     * and does not check it against these.
     */
    public static final String EDITION_ANDROID = "android_phone";
    public static final String EDITION_IOS = "iphone_pos_enterprise";
    private String CID;
    private String account;
    private String numberName;
    private List<SdkTicketPayment> payMethods;
    private String orderType;
    private int mealnotice;
    private String datetime;
    private int orderState;
    private String webOrderNo;
    private String TakeMsg;
    private Integer deliveryType;
    private int operatingStatus;
    private List<SdkKitchenProductItem> productItems;
    private String cashierName;
    private String customerInfo;
    private BigDecimal TotalAmount;
    private BigDecimal DiscountAmount;
    private BigDecimal RealAmount;
    private String edition;
    private String remarks;
    private String reservationTime;
    private String StoreName;
    private String StoreTel;
    private String StoreAddress;
    private String pickerTel;
    private String pickerName;
    private String reservationTel;
    // 上源id
    private long originalHangOrderUid;
    private String sysAppointmentNo;
    private long AppointmentUid;
    private String AppointmentOrderNO;
    private int TakeType;
    private long orderId;
    private String pickupStoreName;
    private String orderSource;
    private String daySeq;
    /**
     * Transient, so Java serialization skips it and password is null after an instance is read
     * back from a stream.
     */
    private transient String password;
    private String orderSn;
    private long markNo;

    /**
     * Overwrites store name, phone and address, account, cashier name and datetime from global
     * state, so any datetime given to a constructor is replaced by the current time.
     * RamStatic.user and RamStatic.valririoAccount must be non-null or this throws
     * NullPointerException.
     */
    public void setToBakeKdsCommonProperty() {
        StoreName = RamStatic.user.getCompany();
        StoreTel = RamStatic.user.getTel();
        StoreAddress = RamStatic.user.getAddress();
        account = RamStatic.valririoAccount.getAccount();
        cashierName = RamStatic.getLoginCashierName();
        datetime = DateUtil.getNowDateTime();
    }

    /**
     * The orderId argument goes into the inherited uid field, so the orderId field stays 0 until
     * setOrderId is called. This constructor does not set isKdsJob or needEndCut, and it keeps
     * both lists by reference.
     */
    public KitchenOrder(String account, String webOrderNo, long orderId,
                        String numberName, List<SdkTicketPayment> payMethods, String orderType,
                        int mealnotice, String datetime, int orderState,
                        List<SdkKitchenProductItem> productItems, String cashierName, String CustomerInfo,
                        String edition, String cid) {
        this.account = account;
        this.webOrderNo = webOrderNo;
        this.uid = orderId;
        this.numberName = numberName;
        this.payMethods = payMethods;
        this.orderType = orderType;
        this.mealnotice = mealnotice;
        this.datetime = datetime;
        this.orderState = orderState;
        this.productItems = productItems;
        this.cashierName = cashierName;
        this.customerInfo = CustomerInfo;
        this.edition = edition;
        CID = cid;
    }

    /**
     * Runs the common fill first, then copies the appointment. uid and AppointmentUid both get the
     * appointment uid. TotalAmount and RealAmount both get the appointed amount, and the discount
     * is stored separately without being subtracted.
     */
    public void setToBakeKdsPropertyByAppointment(Appointment appointment) {
        setToBakeKdsCommonProperty();
        this.uid = appointment.getUid();
        this.remarks = appointment.getRemarks();
        this.reservationTime = appointment.getEndDateTime();
        this.pickupStoreName = appointment.getPickupStoreName();
        this.pickerTel = appointment.getCustomerTel();
        this.pickerName = appointment.getCustomerName();
        this.AppointmentUid = appointment.getUid();
        this.AppointmentOrderNO = appointment.getAppointmentNo();
        // pickupType is shifted down by one: pickupType 1 gives TakeType 0, pickupType 2 gives 1.
        this.TakeType = appointment.getPickupType() - 1;
        this.TakeMsg = appointment.getCustomerAddress();
        this.TotalAmount = appointment.getAppointAmount();
        this.DiscountAmount = appointment.getAppointDiscount();
        this.RealAmount = appointment.getAppointAmount();
    }

    /**
     * Runs the common fill first, then copies the ticket. getSdkTicket() is dereferenced
     * unconditionally below, so the ticket must carry one. DiscountAmount is left unset and
     * RealAmount equals TotalAmount.
     */
    public void setToBakeKdsPropertyByTicket(Ticket ticket) {
        setToBakeKdsCommonProperty();
        this.remarks = ticket.getOrderComment();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the ticket's own
        // datetime.
        this.reservationTime = TextUtils.isEmpty(ticket.getReservationTime()) ? ticket.getSdkTicket().getDatetime() : ticket.getReservationTime();
        // This must come after setToBakeKdsCommonProperty, which is what sets StoreName. The name
        // is copied at this moment, so a later setStoreName does not change pickupStoreName.
        this.pickupStoreName = this.getStoreName();
        this.pickerTel = ticket.getOrderTel();
        this.pickerName = ticket.getOrderName();
        this.TakeMsg = ticket.getOrderAddress();
        this.TotalAmount = ticket.getSdkTicket().getTotalAmount();
        this.RealAmount = ticket.getSdkTicket().getTotalAmount();
        SdkTicketDeliveryType sdkTicketDeliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
        // The delivery type is checked for null first, then compared by identity with four enum
        // values; TakeType becomes 1 only for those four. For any other type, or for null,
        // TakeType keeps its prior value, which is 0 on a fresh object.
        if (sdkTicketDeliveryType != null && (sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType()
                || sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.TAKEOUT_ORDER.getSdkTicketDeliveryType()
                || sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.KOUBEI_ORDER.getSdkTicketDeliveryType()
                || sdkTicketDeliveryType == SdkTicketDeliveryTypeEnum.WEB_ORDER.getSdkTicketDeliveryType())) {
            this.TakeType = 1;
        }

    }

    @Override
    public List<String> toPrintStrings(PrinterDevice printerDevice) {
        // The whole object becomes one JSON string built by the shared Gson instance; the list is
        // sized for that single entry, and printerDevice is not read.
        List<String> printStrings = new ArrayList<>(1);
        printStrings.add(GsonUtil.getGson().toJson(this));
        return printStrings;
    }

    /**
     * Of the three constructors, only this one marks the job as a KDS job and turns off the end
     * cut; create instances here before calling either setToBake method.
     */
    public KitchenOrder() {
        super();
        isKdsJob = true;
        needEndCut = false;
    }

    /**
     * Sets only orderState; the implicit super() runs, but isKdsJob and needEndCut keep whatever
     * BasePrintJob gives them.
     */
    public KitchenOrder(int orderState) {
        this.orderState = orderState;
    }

    public String getAccount() {
        return account;
    }

    public String getAppointmentOrderNO() {
        return AppointmentOrderNO;
    }

    public long getAppointmentUid() {
        return AppointmentUid;
    }

    public String getCID() {
        return CID;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public Integer getDeliveryType() {
        return deliveryType;
    }

    public BigDecimal getDiscountAmount() {
        return DiscountAmount;
    }

    public String getEdition() {
        return edition;
    }

    public long getMarkNo() {
        return markNo;
    }

    public int getMealnotice() {
        return mealnotice;
    }

    public String getNumberName() {
        return numberName;
    }

    public int getOperatingStatus() {
        return operatingStatus;
    }

    /**
     * Neither constructor nor either setToBake method fills this field; the id passed to the full
     * constructor lives in uid.
     */
    public long getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getOrderType() {
        return orderType;
    }

    public long getOriginalHangOrderUid() {
        return originalHangOrderUid;
    }

    public String getPassword() {
        return password;
    }

    public List<SdkTicketPayment> getPayMethods() {
        return payMethods;
    }

    public String getPickerName() {
        return pickerName;
    }

    public String getPickerTel() {
        return pickerTel;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    public BigDecimal getRealAmount() {
        return RealAmount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getReservationTel() {
        return reservationTel;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public String getStoreAddress() {
        return StoreAddress;
    }

    public String getStoreName() {
        return StoreName;
    }

    public String getStoreTel() {
        return StoreTel;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public String getTakeMsg() {
        return TakeMsg;
    }

    /**
     * After the ticket path this is 1 for the four delivery types; after the appointment path it
     * is pickupType minus one; otherwise it is what setTakeType or the default 0 left.
     */
    public int getTakeType() {
        return TakeType;
    }

    public BigDecimal getTotalAmount() {
        return TotalAmount;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        AppointmentOrderNO = appointmentOrderNO;
    }

    public void setAppointmentUid(long appointmentUid) {
        AppointmentUid = appointmentUid;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    /**
     * setToBakeKdsCommonProperty replaces this with the current time, so call this afterwards to
     * keep a custom value.
     */
    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setDeliveryType(Integer deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setOperatingStatus(int operatingStatus) {
        this.operatingStatus = operatingStatus;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public void setRealAmount(BigDecimal realAmount) {
        RealAmount = realAmount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setReservationTel(String reservationTel) {
        this.reservationTel = reservationTel;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setStoreAddress(String storeAddress) {
        StoreAddress = storeAddress;
    }

    /**
     * setToBakeKdsCommonProperty overwrites this from RamStatic.user before the ticket path copies
     * it into pickupStoreName, so a value set here earlier survives neither call.
     */
    public void setStoreName(String storeName) {
        StoreName = storeName;
    }

    public void setStoreTel(String storeTel) {
        StoreTel = storeTel;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public void setTakeMsg(String takeMsg) {
        TakeMsg = takeMsg;
    }

    public void setTakeType(int takeType) {
        TakeType = takeType;
    }

    /**
     * Nothing here keeps TotalAmount, RealAmount and DiscountAmount consistent with each other;
     * set each one explicitly.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
