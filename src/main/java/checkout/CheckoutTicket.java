/*
 * Builds, saves, prints and uploads a finished sale as a Ticket. The constructors capture session
 * and basket state from RamStatic. saveOrder goes through saveOrderInternal, which either finishes
 * a ticket already stored in state 15 or runs settlePayments; settlePayments calls
 * createTicketData, which calls buildTicketItem once per product. The Ticket is then saved through
 * TicketRecorder, finishCheckout updates cashier data and stock and prints, and saveLocalOrder
 * occupies stock and passes the stored adds to uploadTicket. Fields such as payments, products,
 * ticket, discountDetails, printTasks and hasCustomerPay are shared and changed along this path,
 * so the ticket must exist before finishCheckout, createCouponRecord or applyCashCouponSummary
 * run.
 */
package checkout;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.CashDrawerPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintTemplate;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.SaleReceiptPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CouponDetail;
import cn.valririo.www.mo.CustomerBalanceUsedLogData;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductOrderDiscountInfo;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.PrintDayNo;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SelfserviceExtData;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCashCouponPayItem;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import app.operatelog.AppSettings;
import app.operatelog.TicketRecorder;

import printer.PrintDispatcher;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.hang.TvMarkSender;
import app.hang.ClientDisplaySender;
import app.hang.ErrorReporter;
import app.hang.AppLogHolder;
import app.hang.HangSender;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.db.tables.ProductReminderTable;
import app.db.tables.UsedCouponTable;
import app.db.tables.CustomerPassProductTable;
import app.db.tables.PrintDayNoDao;
import app.db.tables.CreateCouponTable;
import app.db.tables.PaymentDatabase;
import app.db.tables.TicketTable;
import app.db.tables.TicketCustomerTable;
import app.db.tables.ProductRepo;
import app.db.tables.PromotionRuleDao;
import app.db.tables.PaymentTable;
import app.db.tables.CateTable;

import app.checkout.model.ScopedItemGroups;
import app.checkout.model.CartItem;

import app.hostclient.IndexedValue;
import app.hostclient.RequestType;
import app.hostclient.ErrorMessage;

import app.notify.HostClientManager;

import app.pendingorder.PendingOrderConverter;
import app.pendingorder.ReceiptPrintKt;
import app.pendingorder.StockOccupationKt;

import app.promotion.CouponOrderMerge;
import app.promotion.ShoppingCardHelper;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;

import app.holder.OrderSourceUtil;

import app.picture.PictureCache;
import app.picture.PictureKeyUtil;

import y0.GuiderConverter;

import api.ApiConfig;
import app.executor.TaskExecutor;
import api.ThirdPartyDiscountHandler;

import login.RequestSender;
import login.ApiCallback;

import app.logging.DebugLog;

import discount.DiscountAnalyzer;
import discount.DiscountResult;

/**
 * 结账单据
 */
public class CheckoutTicket {

    /**
     * Copied unchanged onto the Ticket in createTicketData, next to selfServiceOrderId and
     * selfServiceOrderIds.
     */
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;

    /**
     * 外卖订单号
     */
    private String webOrderNo;

    /**
     * Raw order-source string of a web order. It feeds sn generation in settlePayments. When it is
     * non-empty it is mapped to the Ticket's order source. It is also passed to saveReceiptData in
     * finishCheckout.
     */
    private String webOriginalOrderSource;

    /**
     * 收银员
     */
    private SdkCashier cashier;

    /**
     * 导购员
     */
    private SdkGuider guider;

    /**
     * 导购员
     */
    private List<SdkSaleGuider> saleGuiders;

    /**
     * Copied onto the Ticket as-is near the end of createTicketData; it is set through
     * setTicketGroupUid.
     */
    private long ticketGroupUid;

    /**
     * 是否是退货
     */
    private boolean isRefund = false;
    /**
     * 是否是整单退货
     */
    private boolean isFullRefund = false;

    /**
     * 是否被红冲过
     */
    private boolean isReversed = false;

    /**
     * Passed straight to SdkTicket.setIsWholeTicketRefund; a null value stays null on the ticket.
     */
    private Integer isWholeTicketRefund;

    /**
     * 菜品是否全部退完
     */
    private Integer allProductHasRefund;

    /**
     * 是否需要打印小票
     */
    private boolean needPrint = true;

    /**
     * Its only use is setDetailed on the default TicketPrintTemplate in finishCheckout. The pin
     * template, the ReceiptPrintKt path and category printing ignore it.
     */
    private boolean useCutter = true;

    /**
     * 是否含有次卡折扣
     */
    private boolean hasCustomerPassDiscount = false;

    /**
     * 是否是挂单
     */
    private boolean isFromHangOrder = false;

    /**
     * 是否是叫号小票
     */
    private boolean isFenleVex = false;

    /**
     * 是否预结
     */
    private boolean isPrepared = false;

    private boolean isTemporary = false;

    /**
     * When true, finishCheckout hands out no gift coupon and stops before kitchen printing for a
     * plain sale. Only refund or reversed tickets of this kind go on to kitchen printing.
     */
    private boolean isFromTakeout = false;

    /**
     * 商品list
     */
    private List<Product> products;

    /**
     * 需要赠送的积分数
     */
    private BigDecimal customerRewardPoint = null;

    /**
     * 使用积分抵扣的金额
     */
    private BigDecimal appliedPointMoney = BigDecimal.ZERO;

    /**
     * 总金额
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * 已付金额
     */
    private BigDecimal paidAmount = BigDecimal.ZERO;
    /**
     * 找零
     */
    private BigDecimal changePay = BigDecimal.ZERO;

    /**
     * 现金的找零
     */
    private BigDecimal changeSave = BigDecimal.ZERO;
    /**
     * 使用预付金额
     */
    private BigDecimal prepayAmount = BigDecimal.ZERO;
    /**
     * 积分支付的总额
     */
    private BigDecimal pointAmount = BigDecimal.ZERO;
    /**
     * 卡支付的总额
     */
    private BigDecimal cardAmount = BigDecimal.ZERO;


    /**
     * 优惠的总额（整单折扣，积分，优惠券）
     */
    private BigDecimal entireDiscount = BigDecimal.ZERO;
    /**
     * 次卡支付的总额
     */
    private BigDecimal debtAmount = BigDecimal.ZERO;

    /**
     * 积分兑换商品的金额
     */
    private BigDecimal exchangeDiscount = BigDecimal.ZERO;

    /**
     * Amount of the basket's pre-payment, read once in the constructor and zero when there is
     * none. createTicketData adds it to the discount base, so it raises the ticket total.
     */
    private BigDecimal initialPayment = BigDecimal.ZERO;

    /**
     * 配送方式
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();

    /**
     * 单据时间
     */
    private String datetime;

    /**
     * 交易单号
     */
    private String sn;
    /**
     * 单据ID
     */
    private long ticketUid;
    /**
     * 单据
     */
    private Ticket ticket;
    /**
     * 餐桌List
     */
    private List<SdkRestaurantTable> restaurantTables;
    /**
     * 零售单项List
     */
    private List<SdkTicketItem> soldTicketItems;
    /**
     * 零售付款List
     */
    private List<SdkTicketPayment> payments;

    /**
     * 叫号顺序号
     */
    private String markNo = "0";

    /**
     * Appended after the self-service label when createTicketData builds the remark for
     * businessType 4; it is ignored for other business types.
     */
    private String selfServiceRemark = "";

    /**
     * Copied onto the Ticket. In the pre-saved branch of saveOrderInternal, a non-null value also
     * triggers updateOrderInfo, as externalOrderNo does.
     */
    private String localOrderNo;
    /**
     * 支付平台单号
     */
    private String payPlatformOrderNo = "";

    /**
     * 第三方交易详情
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;

    /**
     * Copied onto the Ticket. A non-null value also makes saveOrderInternal call updateOrderInfo
     * for a ticket already stored in state 15.
     */
    private String externalOrderNo;

    /**
     * 商品对应的电子标签 EPC
     */
    private Map<Long, List<String>> rfidCardEpcs;

    /**
     * 顾客
     */
    private SdkCustomer customer;

    /**
     * Result flag of the payment step. A value of 1 makes createTicketData store sent state 10
     * instead of 1, and it lets saveThirdPartyPayments write its records. finishCheckout does its
     * work only while the flag is 0.
     */
    private int payResultCode = 0;
    /**
     * This value and the two after it are copied onto the SdkTicket near the end of
     * createTicketData and are not read anywhere else in this class.
     */
    private int pointExchangeQuantity;
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;

    /**
     * 找零抹零金额
     */
    private BigDecimal rounding;

    /**
     * 税费
     */
    private BigDecimal taxFee = BigDecimal.ZERO;

    //餐盒费
    private BigDecimal packageFee = BigDecimal.ZERO;

    //服务费
    private BigDecimal serviceFee = BigDecimal.ZERO;

    //原始服务费
    private BigDecimal serviceFeeOrign = BigDecimal.ZERO;

    //送餐费（外卖)
    private BigDecimal shippingFee;
    //原始送餐费
    private BigDecimal shippingFeeOrign;

    //餐位费
    private BigDecimal coverChargeOrign = BigDecimal.ZERO;

    /**
     * 顾客小票备注
     */
    private String remark;

    /**
     * 是否有会员支付
     */
    private boolean hasCustomerPay = false;

    /**
     * A value of 1 makes createTicketData force the computed reward points to zero; the value
     * itself is also stored on the Ticket.
     */
    private Integer notNeedRewardPoint;

    /**
     * 购物卡的消费记录
     */
    private List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();

    /**
     * 储值卡的消费记录
     */
    private List<PrepaidCardCost> prepaidCardCosts = new ArrayList<>();

    /**
     * 小费
     */
    private BigDecimal gratuity = BigDecimal.ZERO;

    /**
     * 是否是自助下单
     */
    private int isSelfCashiering;

    /**
     * 标签
     */
    private List<Long> userTicketTagUids;

    /**
     * createTicketData subtracts it from profit when it is positive and stores it on the Ticket;
     * finishCheckout passes it to saveReceiptData.
     */
    private BigDecimal surchargeAmount = BigDecimal.ZERO;

    /**
     * When non-empty, createTicketData appends it to remark in parentheses. remark is a field, so
     * every call of createTicketData appends it again.
     */
    private String sourceLabel;

    /**
     * 是否是预约
     */
    private boolean isFromReservation = false;

    /**
     * 团购卷 准备的卷数据
     */
    @Nullable
    private List<UsePrepareCoupon> usePrepareCoupons;

    /**
     * 自助点单
     */
    private Long selfServiceOrderId;

    /**
     * Passed onto the Ticket together with selfServiceOrderId and selfServiceOrderSimpleInfos;
     * nothing here reads its contents.
     */
    private Set<Long> selfServiceOrderIds;

    // 预约时间
    private String reservationTime;

    // 预定入店日期
    private String inStoreTime;

    private int prePay = 0;

    /**
     * 优惠记录
     */
    private List<TicketDiscountDetailDto> discountDetails;

    /**
     * Attached to the Ticket in settlePayments, after createTicketData has built it.
     */
    private List<SdkProductOrderPackage> productOrderPackages;

    /**
     * Copied onto the Ticket in createTicketData and not otherwise read in this class.
     */
    private List<Long> hangOrderTempUids;

    private String warehouseUserName;

    // 库存变化类型
    private int stockFlowType;

    // 操作者uid
    private long warehouseUserId;

    /**
     * 是否延后上传
     */
    private boolean isWaitDirectUpload = false;

    /**
     * 为 true 时小票末尾不切刀
     */
    private boolean needEndCut = false;

    /**
     * 是否需要记录本地的订单库
     */
    private boolean isRecordLocal = true;

    /**
     * When false, settlePayments skips CouponOrderMerge.merge. No other code in this class reads
     * it.
     */
    private boolean needSyncToServer = true;

    /**
     * Fetched in the constructor. buildTicketItem queries it by promotion uid for every product
     * whose promotion uid is not zero.
     */
    private PromotionRuleDao promotionRuleDao;

    /**
     * Attached to the Ticket in settlePayments and passed to every TicketRecorder.saveTicket call
     * in saveOrderInternal.
     */
    private TicketExt ticketExt;

    private MutiCodeToCustomer travelCustomer;

    private String daySeq;

    private long sellTicketUid;

    /**
     * When true, finishCheckout stops after the receipt, skipping kitchen and label printing, the
     * host message and the TV mark.
     */
    private boolean noPrint;

    /**
     * When positive, createTicketData attaches a ticket-level reminder dated this many days after
     * the ticket datetime.
     */
    private int nextConsumptionDays = 0;

    /**
     * Reset to zero at the start of createTicketData, then increased by buildTicketItem with each
     * item amount plus its attribute extras. attributeAmount follows the same cycle with the
     * extras alone.
     */
    private BigDecimal soldItemsAmount = BigDecimal.ZERO;
    /**
     * 属性总金额
     */
    private BigDecimal attributeAmount = BigDecimal.ZERO;

    /**
     * Filled by createTicketData with pass-product print jobs and emptied at the start of
     * settlePayments. When needPrint is true, finishCheckout moves these jobs into the print queue
     * and then clears the list.
     */
    private List<BasePrintJob> printTasks = new ArrayList<>(4);

    /**
     * Lets finishCheckout run its body at most once per instance.
     */
    private boolean isUpdatePrinted = false;
    private boolean isCashSettled = false;
    /**
     * Lets saveOrderInternal run at most once per instance. The flag is set before any work
     * starts, so a failure partway through still blocks a second attempt.
     */
    private boolean isSaved = false;

    /**
     * In the pre-saved branch of saveOrderInternal, each entry is rewritten with the current sn
     * through PaymentTable.updatePayment.
     */
    private ArrayList<SdkTicketPayment> pendingPayments = new ArrayList<>(3);

    /**
     * Session state captured in the constructor; autoCombined, appointmentEnabled and
     * useAltPrintTimes are read from it.
     */
    private ShoppingCart settings;

    /**
     * Basket state the ticket is built from. It starts as settings.basketState and can be replaced
     * through setSaleContext. Customer, discount result, coupons, the pass-card amount,
     * appointments and hang tickets are all read from it.
     */
    private SellingData saleContext;

    // 补贴金额
    private List<SubsidyAmount> subsidyAmounts;

    /**
     * Captures session state. The logged-in cashier is taken through deepCopy. Without a login, a
     * placeholder cashier with uid 0 gets the null-string resource as name and job number.
     * initialPayment is read from the basket's pre-payment here, once.
     */
    public CheckoutTicket() {
        settings = RamStatic.sessionState;
        saleContext = settings.basketState;
        if (RamStatic.cashierData.getLoginCashier() != null) {
            this.cashier = RamStatic.cashierData.getLoginCashier().deepCopy();
        } else {
            cashier = new SdkCashier(0L);
            cashier.setName(ManagerApp.getContext().getString(R.string.null_str));
            cashier.setJobNumber(ManagerApp.getContext().getString(R.string.null_str));
        }
        guider = new SdkGuider(0L);
        saleGuiders = new ArrayList<>();
        promotionRuleDao = PromotionRuleDao.getInstance();
        SdkTicketPayment prePayment = saleContext.prePayment;
        if (prePayment != null) {
            initialPayment = prePayment.getAmount();
        }
        this.hasCustomerPay = false;

        isSelfCashiering = ConfigLoader.selfCheckoutEnabled ? 1 : 0;
    }

    /**
     * 生成 Ticket
     *
     * @param tempTicketUid
     * @param totalAmount
     * @param payments
     */
    public CheckoutTicket(long tempTicketUid, BigDecimal totalAmount, List<SdkTicketPayment> payments) {
        // Runs the default constructor first, then sets both amount and changePay to totalAmount.
        // createTicketData builds its discount base from changePay, and uses amount only as the
        // paid total when there are no payments.
        this();
        this.ticketUid = tempTicketUid;
        this.amount = totalAmount;
        this.changePay = totalAmount;
        this.payments = payments;
        isSelfCashiering = ConfigLoader.selfCheckoutEnabled ? 1 : 0;
        hasCustomerPay = false;
    }

    /**
     * Builds one summary per ticket item with a non-zero promotion pass product uid, holding its
     * quantity and total amount; items with uid 0 are skipped. A null or empty input gives null,
     * while input with no qualifying item gives an empty list. Example: items with uids 0 and 7
     * give a single entry, for the second item.
     */
    public static List<PromotionPassProductData> getPassProductDataFromItems(List<SdkTicketItem> allSdkTicketItems) {
        if (CollectionUtil.isNotEmpty(allSdkTicketItems)) {
            List<PromotionPassProductData> passProductDataList = new ArrayList<>(allSdkTicketItems.size());
            for (SdkTicketItem item : allSdkTicketItems) {
                DebugLog.error("dbg", ">>>>>> SdkTicketItem promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    passProductDataList.add(data);
                }
            }
            return passProductDataList;
        }
        return null;
    }


    /**
     * Follows the same filtering and return rules as getPassProductDataFromItems, over the same
     * item type.
     */
    public static List<PromotionPassProductData> getPassProductDataFromItemList(List<SdkTicketItem> items) {
        if (CollectionUtil.isNotEmpty(items)) {
            List<PromotionPassProductData> passProductDataList = new ArrayList<>(items.size());
            for (SdkTicketItem item : items) {
                DebugLog.error("dbg", ">>>>>> product promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    passProductDataList.add(data);
                }
            }
            return passProductDataList;
        }
        return null;
    }

    /**
     * 使用优惠券时候Ticket上记录优惠券的优惠信息
     */
    private void applyCashCouponSummary() {
        // Records basket coupon use on the built ticket. It returns without change unless both the
        // customer coupons and the coupon lookup results are non-empty. It extends any summary
        // already on the ticket, such as one that settlePayments copied from a coupon payment,
        // rather than replacing it. Third-party coupon items are appended after the basket
        // coupons.
        if (!CollectionUtil.isNotEmpty(RamStatic.sessionState.basketState.customerCoupons) ||
                !CollectionUtil.isNotEmpty(RamStatic.sessionState.basketState.findCouponResults)) {
            return;
        }

        CashCouponPaySummary oldCashCouponPaySummary = ticket.getCashCouponPaySummary();

        BigDecimal cashCouponTotalAmount = BigDecimal.ZERO;
        BigDecimal cashCouponUnUseTotalAmount;
        BigDecimal cashCouponUseTotalAmount;
        ArrayList<TicketCashCouponPayItem> cashCouponPayItems = new ArrayList<>(4);
        // With no earlier summary, all three running totals start at zero and the item list starts
        // empty.
        if (oldCashCouponPaySummary != null) {
            cashCouponTotalAmount = oldCashCouponPaySummary.getCashCouponTotalAmount();
            cashCouponUnUseTotalAmount = oldCashCouponPaySummary.getCashCouponUnUseTotalAmount();
            cashCouponUseTotalAmount = oldCashCouponPaySummary.getCashCouponUseTotalAmount();
            cashCouponPayItems.addAll(oldCashCouponPaySummary.getCashCouponPayItems());
        } else {
            cashCouponUnUseTotalAmount = cashCouponTotalAmount;
            cashCouponUseTotalAmount = cashCouponUnUseTotalAmount;
        }

        for (CustomerPromotionCoupon customerCoupon : RamStatic.sessionState.basketState.customerCoupons) {
            if (RamStatic.sessionState.basketState.findCouponResults == null) {
                continue;
            }
            // A coupon with a matching detail adds its paid amount plus any platform amount to the
            // total and used totals, and carries the original coupon number. Example: pay amount 8
            // and platform amount 2 add an item of 10. A coupon without a detail is still listed,
            // with zero amounts and the original coupon code, so the totals stay the same.
            CouponDetail couponDetail = this.findCouponDetail(customerCoupon.getCode());
            String systemId = null;
            if (couponDetail != null) {
                BigDecimal thisTimeUseAmount = couponDetail.getPayAmount();
                if (couponDetail.getPlatformAmount() != null) {
                    thisTimeUseAmount = thisTimeUseAmount.add(couponDetail.getPlatformAmount());//平台补贴的金额同样计入
                }
                // systemId is the source type of the coupon's simple code info, or null when the
                // coupon has none.
                if (customerCoupon.getPromotionCoupon().getSimpleCodeInfo() != null) {
                    systemId = customerCoupon.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                }
                TicketCashCouponPayItem payItem = new TicketCashCouponPayItem(
                        thisTimeUseAmount,
                        BigDecimal.ZERO,
                        thisTimeUseAmount,
                        systemId,
                        customerCoupon.getPromotionCoupon().getName(),
                        customerCoupon.getOriginalCouponNo(),
                        thisTimeUseAmount
                );
                cashCouponPayItems.add(payItem);
                cashCouponTotalAmount = cashCouponTotalAmount.add(thisTimeUseAmount);
                cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(thisTimeUseAmount);
            } else {
                //只是更新原价
                if (customerCoupon.getPromotionCoupon().getSimpleCodeInfo() != null) {
                    systemId = customerCoupon.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                }
                TicketCashCouponPayItem payItem = new TicketCashCouponPayItem(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, systemId,
                        customerCoupon.getPromotionCoupon().getName(), customerCoupon.getOriginalCouponCode(), BigDecimal.ZERO);
                cashCouponPayItems.add(payItem);
            }
        }

        // Each third-party coupon adds its face value to the total and its pay amount to the used
        // total. Example: face value 50 and pay amount 30 raise these totals by 50 and 30.
        List<ThirdCoupon.CouponItem> thirdCouponItems = RamStatic.sessionState.basketState.thirdCouponItems;
        if (thirdCouponItems != null) {
            for (ThirdCoupon.CouponItem couponItem : thirdCouponItems) {
                TicketCashCouponPayItem payItem = new TicketCashCouponPayItem(couponItem.getParValue(),
                        BigDecimal.ZERO, couponItem.getPayAmount(), couponItem.getCouponName(), couponItem.getCouponName(),
                        couponItem.getCouponCode(), couponItem.getPayableAmount());
                cashCouponPayItems.add(payItem);
                cashCouponTotalAmount = cashCouponTotalAmount.add(couponItem.getParValue());
                cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(couponItem.getPayAmount());
            }
        }

        ticket.setCashCouponPaySummary(new CashCouponPaySummary(cashCouponTotalAmount, cashCouponUnUseTotalAmount, cashCouponUseTotalAmount, cashCouponPayItems));
    }

    /**
     * Returns true when the server message contains one of the listed coupon or duplicate-order
     * fragments; a null or empty message gives false. uploadTicket records such rejections like a
     * success, so these adds are not marked for retry.
     */
    public static boolean isCouponErrorMessage(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            return false;
        }

        if (errorMsg.equals("") ||
                errorMsg.contains("订单重复") ||
                errorMsg.contains("优惠券失效") ||
                errorMsg.contains("优惠券已停用") ||
                errorMsg.contains("优惠券号不足") ||
                errorMsg.contains("优惠券号已经存在")) {
            return true;
        }
        return false;
    }

    /**
     * Attaches next-visit reminders to an item. Sources, in order: reminders already on the
     * product, else the product's reminder cycles, else the cycles of its reminder rule, else one
     * reminder built from the rule itself. A reminder is rescaled only if it has a rule id and the
     * quantity is not exactly 1. Even then it is skipped when a found rule lacks the doubling flag
     * or its cycle days no longer match. Every reminder ends with cycleDays null, so only the
     * computed time is kept.
     */
    private void setNextConsumptionReminders(Product product, SdkTicketItem sdkTicketItem) {
        List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
        if (CollectionUtil.isEmpty(nextConsumptionReminders)) {

            nextConsumptionReminders = new ArrayList<>();
            SdkProduct sdkProduct = product.getSdkProduct();
            ArrayList<SyncProductReminderCycle> productReminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (CollectionUtil.isNotEmpty(productReminderCycles)) {
                fillRemindersFromCycles(nextConsumptionReminders, productReminderCycles);
            } else {
                SyncProductReminder productReminder = product.getSdkProduct().getSyncProductReminder();
                if (productReminder != null) {
                    List<SyncProductReminderCycle> reminderCycles = sdkProduct.getSyncProductReminderCycles(productReminder.getUid());
                    if (CollectionUtil.isNotEmpty(reminderCycles)) {
                        fillRemindersFromCycles(nextConsumptionReminders, reminderCycles);
                    } else {
                        this.addReminderFromProductReminder(product, nextConsumptionReminders);
                    }
                }
            }
        }

        for (SdkNextConsumptionReminder reminder : nextConsumptionReminders) {
            if (reminder.getProductReminderId() != null && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                Long productReminderId = reminder.getProductReminderId();
                // The rule is looked up by id in the local table. If no row is found, the reminder
                // is still rescaled below.
                List<SyncProductReminder> productReminders = ProductReminderTable.getInstance().queryRules("id=?", new String[]{"" + productReminderId});
                if (CollectionUtil.isNotEmpty(productReminders)) {
                    SyncProductReminder productReminder = productReminders.get(0);
                    Integer doubleCycleWithQuantity = productReminder.getDoubleCycleWithQuantity();
                    if (doubleCycleWithQuantity == null || doubleCycleWithQuantity.intValue() == 0
                            || reminder.getCycleDays().intValue() != productReminder.getCycleDays()) {
                        reminder.setCycleDays(null);
                        continue;
                    }
                }

                // 周期天数按数量倍增
                int number = (int) (reminder.getCycleDays().intValue() * product.getQty().floatValue());
                reminder.setCycleDays(number);
                String nextconsumptiontime = DateUtil.addTime(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, number);
                reminder.setNextconsumptiontime(nextconsumptiontime);
            }

            reminder.setCycleDays(null);
        }

        // An empty reminder list is stored on the item as null rather than as an empty list.
        if (CollectionUtil.isNotEmpty(nextConsumptionReminders)) {
            sdkTicketItem.setTicketItemNextConsumptionReminders(nextConsumptionReminders);
        } else {
            sdkTicketItem.setTicketItemNextConsumptionReminders(null);
        }
    }

    /**
     * Creates one reminder per cycle, dated cycleDays after now, with remind type 0 and the cycle
     * id when present. These reminders carry no rule id, so setNextConsumptionReminders never
     * rescales them by quantity.
     */
    private void fillRemindersFromCycles(List<SdkNextConsumptionReminder> nextConsumptionReminders, List<SyncProductReminderCycle> productReminderCycles) {
        for (SyncProductReminderCycle cycle : productReminderCycles) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = cycle.getCycleDays();
            String nextConsumptionTime = DateUtil.addTime(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextConsumptionTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(null);
            Integer id = cycle.getId();
            if (id != null) {
                reminder.setSyncProductReminderCycleId(id.longValue());
            }
            nextConsumptionReminders.add(reminder);
        }
    }

    /**
     * 上传单据
     *
     * @param ticketUid           单据ID
     * @param ticket              上传成功后回写会员余额使用记录的单据，可为空
     * @param occupyLockFreeOrder 上传成功后占用库存的订单，可为空
     * @param orderSn             上传成功后占用库存的单号
     * @param occupySyncProducts  上传成功后占用库存的商品
     */
    public static void uploadTicket(final long ticketUid, final Ticket ticket,
                                    final ProductOrderAndItems occupyLockFreeOrder,
                                    final String orderSn, final List<Product> occupySyncProducts) {
        // Reads the stored adds for ticketUid and posts them in one request; when there are none,
        // nothing is sent and no event is posted. Each add's outcome is written back to the table:
        // state 0 (5 for reversed adds) with the upload count reset, or state 6 with the count
        // raised by one. Stock is occupied only after a successful response.
        Map<String, Object> bodyMap = new HashMap<>();

        final List<SdkTicketAdd> ticketAddList = TicketTable.getInstance().queryTicketAdds(ticketUid, 1);
        if (CollectionUtil.isNotEmpty(ticketAddList)) {

            TicketRecorder.prepareTicketAdds(ticketAddList);

            // Rounding is reset on every add unless the first add is a refund and the app mode is
            // not 2. The first add's refund flag decides this for the whole batch.
            if (ticketAddList.get(0).getRefund() != 1
                    || ticketAddList.get(0).getRefund() == 1 && RamStatic.sessionState.appMode == 2) {
                for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                    sdkTicketAdd.resetPushRounding();
                }
            }

            bodyMap.put("tickets", ticketAddList);
            bodyMap.putAll(ApiConfig.commonParams);
            // Volley policy: 8000 ms initial timeout, one retry, backoff multiplier 0.
            DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(8000, 1, 0);

            RequestSender.post(ApiConfig.ticketAddUrl, null, ManagerApp.getContext(), bodyMap, null, null, retryPolicy, new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    // Maps each add uid to its new state. It is posted on the bus at the end of
                    // the success callback in every branch; the error callback updates the table
                    // but posts no event.
                    HashMap<Long, Integer> ticketAddMap = new HashMap<>(1);
                    if (apiRespondData.isSuccess()) {
                        // A lock-free order takes precedence. Products are occupied under orderSn
                        // only when no such order is given and both the sn and the products are
                        // present.
                        if (occupyLockFreeOrder != null) {
                            List<ProductOrderAndItems> syncedOrders = new ArrayList<>();
                            syncedOrders.add(occupyLockFreeOrder);
                            StockOccupationKt.occupyOrderItems(syncedOrders);
                        } else if (orderSn != null && occupySyncProducts != null) {
                            StockOccupationKt.occupyProducts(orderSn, occupySyncProducts);
                        }
                        for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                            int sentState = 0;
                            if (sdkTicketAdd.getReversedFlag()) {
                                sentState = 5;
                            }
                            TicketTable.getInstance().updateTicketAddState(sdkTicketAdd, sentState, 0);
                            ticketAddMap.put(sdkTicketAdd.getUid(), sentState);

                            // The response data is parsed as a balance-use log. It is stored only
                            // when its first entry belongs to this add, and it is also copied onto
                            // the given Ticket when one was passed. A parse error is logged and
                            // the loop goes on to the next add.
                            if (apiRespondData.getResult() != null) {
                                try {
                                    CustomerBalanceUsedLogData customerBalanceUsedLogData = GsonUtil.getGson().fromJson(apiRespondData.getRawJson().get("data").toString(), CustomerBalanceUsedLogData.class);
                                    if (customerBalanceUsedLogData != null && !customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().isEmpty()
                                            && customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().get(0).getTicketUid() == sdkTicketAdd.getUid()) {
                                        //只更新此订单对应的信息
                                        TicketTable.getInstance().updateCustomerBalanceUsedLog(customerBalanceUsedLogData.getCustomerBalanceUsedLogsBean().get(0).getTicketUid(), apiRespondData.getRawJson().get("data").toString());
                                        if (ticket != null) {
                                            ticket.setCustomerBalanceUsedLog(apiRespondData.getRawJson().get("data").toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    DebugLog.error("ticek/add: ", e.getMessage());
                                }
                            }
                        }

                        // For refunds with the picture-clearing option on, the picture keys of the
                        // refunded products are removed from both the in-memory store and the
                        // picture cache.
                        if (ConfigLoader.clearPictureOnRefund && ticketAddList.get(0).getRefund() == 1) {
                            if (CollectionUtil.isNotEmpty(occupySyncProducts)) {
                                List<String> deleteKeys = new ArrayList<>();
                                for (Product product : occupySyncProducts) {
                                    if (product.getSdkProduct() != null)
                                        deleteKeys.addAll(PictureKeyUtil.getKeys(product.getSdkProduct().getUid()));
                                }

                                RamStatic.pictureStore.remove(deleteKeys);
                                PictureCache.Companion.getInstance().remove(deleteKeys);
                            }
                        }

                    } else {
                        //如果错误跟优惠券有关，那么跟服务器成功处理数据一样处理
                        if (isCouponErrorMessage(apiRespondData.getAllErrorMessage())) {
                            for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                                int sentState = 0;
                                if (sdkTicketAdd.getReversedFlag()) {
                                    sentState = 5;
                                }
                                TicketTable.getInstance().updateTicketAddState(sdkTicketAdd, sentState, 0);
                                ticketAddMap.put(sdkTicketAdd.getUid(), sentState);
                            }
                        } else {
                            for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                                TicketTable.getInstance().updateTicketAddState(sdkTicketAdd, 6, sdkTicketAdd.getUploadCount() + 1);
                                ticketAddMap.put(sdkTicketAdd.getUid(), 6);
                            }
                        }
                    }

                    BusProvider.getInstance().post(new TicketUploadEvent(ticketAddMap));
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    // Network or server errors use the same split as a rejected response, but no
                    // TicketUploadEvent is posted.
                    if (isCouponErrorMessage(apiRespondData.getAllErrorMessage())) {
                        //如果错误跟优惠券有关，那么跟服务器成功处理数据一样处理
                        for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                            int sentState = 0;
                            if (sdkTicketAdd.getReversedFlag()) {
                                sentState = 5;
                            }
                            TicketTable.getInstance().updateTicketAddState(sdkTicketAdd, sentState, 0);
                        }
                    } else {
                        for (SdkTicketAdd sdkTicketAdd : ticketAddList) {
                            TicketTable.getInstance().updateTicketAddState(sdkTicketAdd, 6, sdkTicketAdd.getUploadCount() + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * 本地直接保存订单
     */
    private void saveLocalOrder(boolean isWaitPrint) {
        // Occupies stock for products under the ticket sn, then uploads. With isWaitPrint, the
        // same two steps run on TaskExecutor after a 500 ms pause, so the caller returns first. No
        // Ticket is passed to uploadTicket, so the balance log is written only to the table.
        if (!isWaitPrint) {
            StockOccupationKt.occupyProducts(ticket.getSdkTicket().getSn(), products);
            uploadTicket(ticketUid, null, null, ticket.getSdkTicket().getSn(), products);
        } else {
            //延迟后再上传
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ErrorReporter.getInstance().info("saveLocalOrder needDelay==true");
                    SystemClock.sleep(500);
                    StockOccupationKt.occupyProducts(ticket.getSdkTicket().getSn(), products);
                    uploadTicket(ticketUid, null, null, ticket.getSdkTicket().getSn(), products);
                }
            });
        }
    }

    /**
     * Builds the ticket and the final payment list, changing payments in place. The customer is
     * cloned before createTicketData, which reads customer. The pass-card check runs after it,
     * because createTicketData sets hasCustomerPassDiscount. After that the method splits
     * shopping-card use out of code-2 payments, records credit, merges coupon data and attaches
     * the payments to the ticket.
     */
    private synchronized void settlePayments(boolean isWaitPrint) {
        //生成sn
        if (sn == null) {
            // The sn is generated only while it is null, so later calls on this instance keep the
            // same number.
            sn = OrderSnGenerator.INSTANCE.generateOrderNo(isFromReservation, webOriginalOrderSource, webOrderNo);
        }

        // Cleared here because createTicketData queues fresh pass-product print jobs.
        printTasks.clear();
        if (!isRefund) {
            SdkCustomer saleCustomer = saleContext.customer;
            if (saleCustomer != null) {
                try {
                    customer = (SdkCustomer) saleCustomer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // For a sale with a customer, a non-zero card amount or whole-ticket discount
                // marks the ticket as having a customer payment.
                if (cardAmount.compareTo(BigDecimal.ZERO) != 0
                        || entireDiscount.compareTo(BigDecimal.ZERO) != 0) {
                    hasCustomerPay = true;
                }
            }
        }

        // The basket's pass-card amount becomes debtAmount. createTicketData adds it to the
        // discount base, and the pass-card payment below uses it as its amount.
        debtAmount = saleContext.passCardAmount.add(BigDecimal.ZERO);

        ticket = createTicketData(isWaitPrint);
        ErrorReporter.getInstance().debug("生成单据：", ticket);
        DebugLog.printChunked("DDDDD soldTicket.profit = " + ticket.getSdkTicket().getTotalProfit());

        // For sales with a pass discount or a non-zero pass amount, a pass-card payment with code
        // 4 is added. Then the first zero-amount payment of any other code is removed. Example:
        // [cash 0] plus pass 30 becomes [pass 30]; [cash 50, card 0] plus pass 30 becomes [cash
        // 50, pass 30].
        if (!isRefund && (hasCustomerPassDiscount || (debtAmount != null && debtAmount.compareTo(BigDecimal.ZERO) != 0))) {
            SdkTicketPayment passCardPayment = new SdkTicketPayment();
            passCardPayment.setPayMethod("次卡");
            passCardPayment.setName("次卡");
            passCardPayment.setPayMethodCode(4);
            passCardPayment.setAmount(debtAmount);
            payments.add(passCardPayment);

            //移除第一条金额为0的非次卡支付
            if (payments.size() > 1) {
                int position = -1;
                for (int i = 0; i < payments.size(); i++) {
                    SdkTicketPayment payment = payments.get(i);
                    if (!payment.getPayMethodCode().equals(4) && payment.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                        position = i;
                        break;
                    }
                }
                if (position > -1) {
                    payments.remove(position);
                }
            }

            hasCustomerPay = true;
        }

        // realPayments is filled in the same order as payments, so a position in one list matches
        // the other; the shopping-card removal below relies on this.
        List<SdkTicketPayment> realPayments = new ArrayList<>();//实际付款
        BigDecimal shoppingCardCostAmount = BigDecimal.ZERO;
        //获取店内卡支付方式具体消费信息
        int shoppingCardPayPos = -1;
        for (int i = 0; i < payments.size(); i++) {
            SdkTicketPayment sdkTicketPayment = payments.get(i);
            realPayments.add(sdkTicketPayment);
            // Payments with code 2, 19 or -2003 mark the ticket as having a customer payment.
            if (sdkTicketPayment.getPayMethodCode().intValue() == 2
                    || sdkTicketPayment.getPayMethodCode().intValue() == 19
                    || sdkTicketPayment.getPayMethodCode().intValue() == -2003) {
                hasCustomerPay = true;
            }

            if (!isRefund) {
                BigDecimal cashPayAmount;
                // Shopping-card use is computed only for a positive code-2 payment on a sale. It
                // is skipped when the auth check is on and the device lacks shopping-card auth.
                // The card cost is capped at that payment's amount, so a card cost of 120 against
                // a payment of 100 becomes 100. If several code-2 payments qualify, the position
                // of the last one is kept.
                if (ConfigLoader.shoppingCardAuthCheck && !DeviceUtil.hasShoppingCardAuth() || sdkTicketPayment.getPayMethodCode().intValue() != 2) {
                    cashPayAmount = null;
                } else {
                    DebugLog.printChunked("xxxx sdkTicketPayment amount = " + sdkTicketPayment.getAmount());
                    cashPayAmount = sdkTicketPayment.getAmount();
                    if (cashPayAmount.compareTo(BigDecimal.ZERO) > 0) {
                        ShoppingCardResult shoppingCardResult = ShoppingCardHelper.getShoppingCardResult(saleContext.discountResult);
                        shoppingCardCostAmount = DecimalUtil.nullToZero(shoppingCardResult.getShoppingCardCostAmount());
                        if (shoppingCardCostAmount.compareTo(cashPayAmount) > 0) {
                            shoppingCardCostAmount = cashPayAmount;
                        }
                        shoppingCardCosts = shoppingCardResult.getShoppingCardCosts();
                        shoppingCardPayPos = i;
                    }
                }

                //把购物卡消费记录关联到顾客和单据，并按支付金额分摊
                if (shoppingCardCosts != null && customer != null) {
                    for (ShoppingCardCost shoppingCardCost : shoppingCardCosts) {
                        shoppingCardCost.setCustomerUid(customer.getUid());
                        shoppingCardCost.setTicketUid(ticket.getSdkTicket().getUid());
                        if (cashPayAmount != null) {
                            if (cashPayAmount.compareTo(BigDecimal.ZERO) > 0 && shoppingCardCost.getAmount().compareTo(cashPayAmount) > 0) {
                                shoppingCardCost.setAmount(cashPayAmount);
                            }
                            cashPayAmount = cashPayAmount.subtract(shoppingCardCost.getAmount());
                        }
                    }
                }
            }

            //获取payment内部中的抵扣券相关信息
            if (isCouponPayment(sdkTicketPayment)) {
                ticket.setCashCouponPaySummary(sdkTicketPayment.getCashCouponPaySummary());
            }
        }

        applyCashCouponSummary();

        ticket.setShoppingCardCostList(shoppingCardCosts);//本次购物卡消费记录
        ticket.setPrepaidCardCostList(prepaidCardCosts);

        // Any prepaid card cost also marks the ticket as having a customer payment.
        if (CollectionUtil.isNotEmpty(prepaidCardCosts)) {
            hasCustomerPay = true;
        }


        if (!isRefund) {
            //处理购物卡支付部分
            if (shoppingCardCostAmount.compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("购物卡");
                payment.setName("购物卡");
                payment.setPayMethodCode(19);
                payment.setAmount(shoppingCardCostAmount);
                DebugLog.printChunked("xxxx 购物卡 = " + shoppingCardCostAmount);
                BigDecimal cashPayment = payments.get(shoppingCardPayPos).getAmount();
                if (shoppingCardCostAmount.compareTo(cashPayment) == 0) {
                    payments.remove(shoppingCardPayPos);
                    realPayments.remove(shoppingCardPayPos);
                } else if (shoppingCardCostAmount.compareTo(cashPayment) < 0) {
                    payments.get(shoppingCardPayPos).setAmount(cashPayment.subtract(shoppingCardCostAmount));
                }
                payments.add(payment);
                realPayments.add(payment);
            }

            //如果有挂赊账，则将赊账的存进去
            if (customer != null) {
                for (SdkTicketPayment payment : realPayments) {
                    if (payment.getPayMethodCode().intValue() == 2) {
                        BigDecimal creditAmount = payment.getAmount();
                        if (customer.getMoney().compareTo(BigDecimal.ZERO) >= 0) {
                            creditAmount = creditAmount.subtract(customer.getMoney());
                        }
                        DebugLog.error("dbg", "==========creditAmount ==" + creditAmount);
                        if (creditAmount.compareTo(BigDecimal.ZERO) > 0) {
                            ticket.getSdkTicket().setCreditAmount(creditAmount);
                        }
                    }
                }
            }
        }

        ErrorReporter.getInstance().debug("hasCustomerPay:", hasCustomerPay, "--isWaitDirectUpload:", isWaitDirectUpload, "--payResultCode:", payResultCode);
        ticket.setSdkTicketpayments(realPayments);
        ticket.setProductOrderPackages(productOrderPackages);
        ticket.setTicketExt(ticketExt);

        // CouponOrderMerge receives realPayments, which by now include the pass-card and
        // shopping-card entries.
        if (needSyncToServer) {
            CouponOrderMerge.merge(products, ticket, soldTicketItems, realPayments, isRecordLocal);
        }
    }

    /**
     * Turns products and payments into a Ticket. It returns null when the ticket is not prepared
     * and the discount result has no basket items. It resets the item list and totals, picks the
     * point payment, stamps the datetime and builds one item per product while adjusting pass-card
     * counts. Then it computes the discount percentage, total and profit and copies the remaining
     * fields. Side effects reach products, soldTicketItems, changePay, remark, discountDetails,
     * exchangeDiscount and the local pass-product table.
     */
    private synchronized Ticket createTicketData(boolean isWaitPrint) {
        DebugLog.printChunked("createTicketDataNew = " + amount + ", entireDiscount = " + saleContext.entireDiscount);

        if (!isPrepared) {
            DiscountResult discountResult = saleContext.discountResult;
            if (discountResult != null && discountResult.getBasketItems().isEmpty()) {
                return null;
            }
        }

        soldTicketItems = new ArrayList<>();
        //商品成本合计
        BigDecimal totalNormalAmount = BigDecimal.ZERO;
        // Finds the payment of the type stored at index 1 of RamStatic.customerPayMethods and uses
        // its amount as pointAmount; with no match, pointAmount keeps its value.
        int pointIndex = indexOfPaymentType(1);
        if (pointIndex > -1) {
            pointAmount = payments.get(pointIndex).getAmount().add(BigDecimal.ZERO);
        }
        // Starts as the basket's whole-ticket discount; it is replaced only when third-party or
        // group-buy coupons apply below.
        BigDecimal discount = saleContext.entireDiscount;

        soldItemsAmount = attributeAmount = BigDecimal.ZERO;

        // 获取最新的单据时间
        datetime = DateUtil.getDateTimeStr();

        // With a replenish date set, that date replaces the first ten characters of the current
        // datetime and the current time of day is kept. buildTicketItem later passes this datetime
        // to getSdkTicketCycleProduct.
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDate())) {
            //使用当前时分秒
            datetime = AppSettings.getReplenishTicketDate() + datetime.substring(10);
        }


        List<Product> resultProducts = new LinkedList<>();
        List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = new ArrayList<>();
        // The group-buy coupon discount from the coupon payment is computed before the loop. It is
        // used below in the discounted amount and in changePay.
        BigDecimal tuangouCouponDiscountAmount = calcCouponDiscount(payments, this.products);
        ErrorReporter.getInstance().debug("tuangouCouponDiscountAmount：", tuangouCouponDiscountAmount);

        Set<Long> tempTicketItemUIDs = new HashSet<>();
        long tempGroupBatchUId = 0;
        for (Product product : this.products) {
            // Pass-card counting and point exchange apply only to a customer with a non-zero uid.
            if (customer != null && customer.getUid() != 0) {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                if (discountTypes != null) {
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasCustomerPassDiscount = true;
                        //同一套餐批次只扣一次次数
                        if (discountTypes.contains(DiscountType.PROMOTION_COMBO) && tempGroupBatchUId != 0L && tempGroupBatchUId == product.getGroupBatchUId()) {
                            SdkCustomerPassProductCost sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost();
                            sdkCustomerPassProductCost.setUseTime(0);
                            product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                        } else {
                            tempGroupBatchUId = product.getGroupBatchUId();

                            CustomerPassProductTable sdkCustomerPassProductDao = CustomerPassProductTable.getInstance();
                            ProductRepo cartItemsDaoFactory = ProductRepo.getInstance();

                            List<SyncCustomerPassProduct> passProducts = sdkCustomerPassProductDao.query("uid=?", new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                            if (passProducts != null && !passProducts.isEmpty()) {
                                SyncCustomerPassProduct passProduct = passProducts.get(0);
                                int qty;

                                // Uses to deduct are the product quantity truncated to an int, or
                                // for a combo the package quantity (1 without a package). Example:
                                // a quantity of 2.5 deducts 2. A sale lowers the remaining count
                                // and a refund raises it, and the new count is written to the
                                // local table at once.
                                if (!discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
                                    qty = product.getQty().intValue();
                                } else {
                                    TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                    if (ticketItemPackage != null) {
                                        qty = ticketItemPackage.getQty().intValue();
                                    } else {
                                        qty = 1;
                                    }
                                }


                                int availableTimes = passProduct.getAvailableTimes();
                                if (!isRefund) {
                                    availableTimes -= qty;
                                } else {
                                    availableTimes += qty;
                                }
                                passProduct.setAvailableTimes(availableTimes);
                                sdkCustomerPassProductDao.update(passProduct);
                                List<CartItem> cartItems = cartItemsDaoFactory.query("uid=?", new String[]{"" + passProduct.getPassProductUid()});
                                if (cartItems != null && !cartItems.isEmpty()) {
                                    CartItem cartItem = cartItems.get(0);

                                    //打印顾客计次信息
                                    if (ConfigLoader.cardCostInTicket) {
                                        ticketCustomerPassProductCostPrints.add(new TicketCustomerPassProductCostPrint(cartItem, qty, availableTimes));
                                    } else if (needPrint) {
                                        SdkCashier printCashier = RamStatic.cashierData.getLoginCashier() != null ? RamStatic.cashierData.getLoginCashier().deepCopy() : cashier.deepCopy();
                                        PassProductPrinter passProductPrinter = new PassProductPrinter(printCashier, customer, cartItem, qty, availableTimes);
                                        printTasks.add(passProductPrinter);
                                    }
                                }
                            }
                        }


                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        BigDecimal productAttributeAmount = BigDecimal.ZERO;
                        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
                        if (sdkProductAttributes != null && !sdkProductAttributes.isEmpty()) {
                            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                                productAttributeAmount = productAttributeAmount.add(
                                        new BigDecimal(sdkProductAttribute.getAttributeValue()).multiply(product.getQty()));
                            }
                        }
                        this.exchangeDiscount = this.exchangeDiscount.add(product.getAmount().subtract(productAttributeAmount));
                    }
                }
            }

            // A missing hang item uid is generated here; buildTicketItem stores it as the item's
            // kitchen order item uid.
            if (product.getHangItemUid() == 0L) {
                product.setHangItemUid(DecimalUtil.generateUid());
            }

            resultProducts.add(product);
            final SdkTicketItem sdkTicketItem = buildTicketItem(product, DecimalUtil.HUNDRED);
            // On a uid clash within this ticket, the code waits 10 ms, takes a fresh uid and
            // copies it back to the product so the two stay in step.
            if (!tempTicketItemUIDs.add(sdkTicketItem.getUid())) {
                //uid 重复时重新生成
                SystemClock.sleep(10);
                sdkTicketItem.setUid(DecimalUtil.generateUid());
                ErrorReporter.getInstance().debug("ticketItem uid重复，重新创建:", sdkTicketItem.getUid());
                //同步给product
                product.setTicketItemUid(sdkTicketItem.getUid());
            }
            soldTicketItems.add(sdkTicketItem);
            // Cost total for the profit: a no-code product counts its sale amount, so it adds no
            // profit; other products count buy price times quantity.
            if (product.getIsNoCode()) {
                //如果是无码,总价就是商品最终金额
                totalNormalAmount = totalNormalAmount.add(product.getAmount());
            } else {
                totalNormalAmount = totalNormalAmount.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }


        DebugLog.printChunked("soldTicketItems.size = " + soldTicketItems.size());

        // products now refers to the rebuilt list, which holds the same products in the same
        // order.
        products = resultProducts;
        SdkTicket sdkTicket = new SdkTicket(ticketUid);

        //清空收银员权限
        this.cashier.setSdkCashierAuths(new ArrayList<>());

        sdkTicket.setSdkCashier(cashier);

        if (customer != null) {
            sdkTicket.setSdkCustomer(customer);
        } else {
            // Without a customer, a placeholder with uid 0 is attached; the web-order lookup
            // further down may replace it.
            DebugLog.printChunked("DDDDDD BBK8888");
            SdkCustomer blank_customer = new SdkCustomer(0L);
            blank_customer.setUid(0L);
            blank_customer.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(blank_customer);
        }

        sdkTicket.setDatetime(datetime);

        sdkTicket.setLocked(0);

        // Refund code: full refund 3, partial refund 1, sale in special mode 2, normal sale 0.
        sdkTicket.setRefund(isRefund ? (isFullRefund ? 3 : 1) : (RamStatic.isSpecialModeOn() ? 2 : 0));
        sdkTicket.setIsWholeTicketRefund(isWholeTicketRefund);
        sdkTicket.setAllProductHasRefund(allProductHasRefund);

        sdkTicket.setReversed(isReversed ? 1 : 0);
        sdkTicket.setWebOrderNo(webOrderNo);
        sdkTicket.setShippingFee(this.shippingFee);
        sdkTicket.setShippingFeeOrign(this.shippingFeeOrign);
        sdkTicket.setPackageFee(this.packageFee);

        // If there are several hot-pot base products, the data of the last one stays on the
        // ticket.
        if (products != null && !products.isEmpty()) {
            for (Product product : products) {
                if (product.getIsHotpotBase()) {
                    SelfserviceExtData selfserviceExtData = new SelfserviceExtData();
                    selfserviceExtData.setIsHotpotBaseProduct(product.getIsHotpotBase());
                    selfserviceExtData.setHotpotType(product.getHotpotType());
                    sdkTicket.setSelfServiceOrderExtData(GsonUtil.getGson().toJson(selfserviceExtData));
                }
            }
        }

        // Prepaid card use joins the discount base only when card costs are not shown inside the
        // receipt.
        BigDecimal prepaidCardUsed = BigDecimal.ZERO;
        if (!ConfigLoader.cardCostInTicket && prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
            for (PrepaidCardCost cost : prepaidCardCosts) {
                prepaidCardUsed = prepaidCardUsed.add(cost.getAmount());
            }
        }

        // Discount base and discounted amount. Example: changePay 100, with no pass, pre-payment,
        // prepaid or exchange amount and a group-buy discount of 20, gives a base of 100 and a
        // discounted amount of 80.
        BigDecimal amountForDiscount = this.changePay.add(this.debtAmount).add(this.initialPayment).add(prepaidCardUsed).subtract(this.exchangeDiscount);
        BigDecimal discountedAmount = amountForDiscount.subtract(tuangouCouponDiscountAmount);

        // 整单调价的优惠金额（第三方优惠除外）
        DiscountResult discountResult = saleContext.discountResult;
        if (discountResult != null) {
            // Each group's offset money, third-party groups excepted, is added to the discounted
            // amount only. The base is unchanged, so these offsets change the percentage only when
            // a coupon step below recomputes it.
            for (DiscountCompositeGroup group : discountResult.getOpenIncomeGroups()) {
                if (group.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT) {
                    continue;
                }
                BigDecimal discountValue = group.getTotalFinaOffsetMoney();
                if (discountValue != null && discountValue.signum() != 0) {
                    discountedAmount = discountedAmount.add(discountValue);
                }
            }
        }
        //第三方优惠券结算
        List<ThirdCoupon.CouponItem> couponItems = saleContext.thirdCouponItems;
        // Third-party coupons add face value to the base and pay amount to the discounted amount,
        // then the percentage is recomputed at scale 9, rounding half up. Example: 100 and 100
        // plus a coupon with face 50 and pay 30 give 150 and 130, a discount of 86.666666667. A
        // zero base leaves the discount unchanged.
        if (couponItems != null) {
            for (ThirdCoupon.CouponItem couponItem : couponItems) {
                amountForDiscount = amountForDiscount.add(couponItem.getParValue());
                discountedAmount = discountedAmount.add(couponItem.getPayAmount());
            }
            if (amountForDiscount.compareTo(BigDecimal.ZERO) != 0) {
                discount = discountedAmount.multiply(DecimalUtil.HUNDRED).divide(amountForDiscount, 9, BigDecimal.ROUND_HALF_UP);
            }

            sdkTicket.setDiscountDetails(discountDetails);
        }

        //团购券结算
        if (tuangouCouponDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            changePay = changePay.subtract(tuangouCouponDiscountAmount);
            if (amountForDiscount.compareTo(BigDecimal.ZERO) != 0) {
                discount = discountedAmount.multiply(DecimalUtil.HUNDRED).divide(amountForDiscount, 9, BigDecimal.ROUND_HALF_UP);
            }
        }

        DebugLog.printChunked("FFFFFFFF ticketDiscount = " + discount);
        sdkTicket.setDiscount(discount);

        DebugLog.printChunked("FFFFFFFF amount = " + amount + ", changePay = " + changePay);
        sdkTicket.setRounding(rounding);
        sdkTicket.setSdkTicketDeliveryType(deliveryType);
        sdkTicket.setSn(sn);
        sdkTicket.setTaxFee(this.taxFee);
        sdkTicket.setServiceFee(this.serviceFee);
        sdkTicket.setCoverChargeOrign(this.coverChargeOrign);
        sdkTicket.setServiceFeeOrign(this.serviceFeeOrign);
        sdkTicket.setGratuity(gratuity);
        // The original tax fee is zero when tax is included and null otherwise.
        if (ConfigLoader.taxIncluded) {
            sdkTicket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            sdkTicket.setTaxFeeOrign(null);
        }
        // The out-of-store flag is 1 only for SEND or TAKE delivery types.
        sdkTicket.setSpendOutStore(deliveryType != null && deliveryType != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()
                && (deliveryType == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType() || deliveryType == SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()) ? 1 : 0);

        // The people count is copied only for auto-combined sessions or when isFenleVex is set.
        if (settings.autoCombined || isFenleVex) {
            sdkTicket.setPeopleNum(saleContext.peopleNum);
        }

        for (SdkTicketItem sdkTicketItem : soldTicketItems) {
            sdkTicketItem.setSdkTicket(sdkTicket);
        }

        // Paid total: with no payments it is amount; otherwise it is the sum of payments plus
        // prepayAmount. The amount of the last payment with code -5012 or -506 is kept as well and
        // added to the ticket total.
        BigDecimal paidTotal;
        BigDecimal lastFourAmount = BigDecimal.ZERO;
        if (CollectionUtil.isEmpty(payments)) {
            paidTotal = this.amount;
        } else {
            BigDecimal paymentTotal = BigDecimal.ZERO;
            for (SdkTicketPayment sdkTicketPayment : payments) {
                paymentTotal = paymentTotal.add(sdkTicketPayment.getAmount());
                if (sdkTicketPayment.getPayMethodCode().intValue() == -5012 || sdkTicketPayment.getPayMethodCode().intValue() == -506) {
                    lastFourAmount = sdkTicketPayment.getAmount();
                }
            }
            paidTotal = paymentTotal.add(prepayAmount);
        }

        BigDecimal totalAmount = discountedAmount.add(lastFourAmount);
        // Profit is the ticket total minus cost, less any positive tax (only when tax is not
        // included), service fee, surcharge and gratuity. Example: total 80, cost 50 and service
        // fee 5 give 25.
        BigDecimal profit = totalAmount.subtract(totalNormalAmount);
        if (!ConfigLoader.taxIncluded) {
            if (this.taxFee != null && this.taxFee.compareTo(BigDecimal.ZERO) > 0) {
                profit = profit.subtract(this.taxFee);
            }
        }

        if (this.serviceFee != null && this.serviceFee.compareTo(BigDecimal.ZERO) > 0) {
            profit = profit.subtract(this.serviceFee);
        }

        if (this.surchargeAmount != null && this.surchargeAmount.compareTo(BigDecimal.ZERO) > 0) {
            profit = profit.subtract(this.surchargeAmount);
        }

        if (this.gratuity != null && this.gratuity.compareTo(BigDecimal.ZERO) > 0) {
            profit = profit.subtract(this.gratuity);
        }
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setTotalProfit(profit);


        // For a web order without a customer, the first customer stored under the order number is
        // used, and all rows under that number are deleted.
        if (!TextUtils.isEmpty(webOrderNo) && customer == null) {
            List<TicketCustomer> ticketCustomers = TicketCustomerTable.getInstance().query("sn=?", new String[]{webOrderNo});
            if (!ticketCustomers.isEmpty()) {
                SdkCustomer webOrderCustomer = ticketCustomers.get(0).getSdkCustomer();
                for (TicketCustomer ticketCustomer : ticketCustomers) {
                    TicketCustomerTable.getInstance().delete(ticketCustomer);
                }
                sdkTicket.setSdkCustomer(webOrderCustomer);
            }
        }

        // Sent state is 10 after payResultCode 1 and 1 otherwise. isWaitPrint overrides both with
        // 15, the state saveOrderInternal looks for with hasTicket.
        int sentState = payResultCode == 1 ? 10 : 1;
        if (isWaitPrint) {
            sentState = 15;
        }
        Ticket ticket = new Ticket(sdkTicket, paidTotal, prepayAmount, pointAmount, cardAmount, sentState, -999);
        ticket.setSdkRestaurantTables(restaurantTables);
        ticket.setMarkNO(markNo);
        ticket.setSdkGuider(guider);
        ticket.setSaleGuiderList(saleGuiders);
        ticket.setAlreadyCalculatePointToMoney(1);
        ticket.setSellTicketUid(sellTicketUid);
        if (sdkTicket.getSelfServiceOrderExtData() != null) {
            ticket.setSelfServiceOrderExtData(sdkTicket.getSelfServiceOrderExtData());
        }

        //计算赠送积分
        if (!isPrepared && customerRewardPoint == null) {
            DiscountResult rewardResult = saleContext.discountResult;
            if (rewardResult != null) {
                customerRewardPoint = rewardResult.calculateRounding();
            }
            DebugLog.error("dbg", "XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint != null) {
                if (notNeedRewardPoint != null && notNeedRewardPoint.intValue() == 1) {
                    customerRewardPoint = BigDecimal.ZERO;
                }
            } else {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setAppliedMoneyFromCustomerPoint(appliedPointMoney);

        DebugLog.printChunked("QQQQQ sdkTicketpayments set");
        // remark is changed in the field itself, so each call appends the source label and the
        // replenish marker again.
        if (StringUtil.isNotEmpty(sourceLabel)) {
            remark = (remark == null ? "" : remark) + "(" + sourceLabel + ")";
        }
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDate())) {
            remark = (remark == null ? "" : remark) + "[" + ManagerApp.getContext().getString(R.string.replenish_ticket_model_date, DateUtil.getDateStr()) + "]";
        }

        // For businessType 4 the remark is the self-service label, then selfServiceRemark, then
        // the pay platform order number in parentheses when set, then remark.
        if (ConfigLoader.businessType == 4) {
            String tempremark = ManagerApp.getContext().getString(R.string.self_service) + selfServiceRemark;
            DebugLog.error("dbg", " 备注备注备注啦啦啦啦 ：：：：：" + tempremark);
            if (!StringUtil.isEmpty(payPlatformOrderNo)) {
                tempremark += "(支付平台单号:" + payPlatformOrderNo + ")";
            }

            ticket.setRemark(StringUtil.isNotEmpty(remark) ? tempremark + remark : tempremark);
        } else {
            ticket.setRemark(remark);
        }

        ticket.setUserTicketTagUids(userTicketTagUids);
        ticket.setSurchargeAmount(surchargeAmount);
        ticket.setReservationTime(reservationTime);
        ticket.setInStoreTime(this.inStoreTime);
        ticket.setPrePay(this.prePay);
        ticket.setWarehouseUserName(warehouseUserName);
        ticket.setStockFlowType(stockFlowType);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setChangeSave(changeSave);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        if (!TextUtils.isEmpty(webOriginalOrderSource)) {
            ticket.setOrderSource(OrderSourceUtil.getOrderSource(webOriginalOrderSource));
        }
        ticket.setWebOriginalOrderSource(webOriginalOrderSource);
        ticket.setIsFenleVex(isFenleVex ? 1 : 0);

        // Prepaid costs get this ticket's sn. Subsidies get its uid, and its datetime when they
        // have none of their own.
        if (prepaidCardCosts != null && !prepaidCardCosts.isEmpty()) {
            for (PrepaidCardCost cost : prepaidCardCosts) {
                cost.setSn(sdkTicket.getSn());
            }
            ticket.setPrepaidCardCostList(prepaidCardCosts);
        }
        if (CollectionUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                subsidyAmount.setTicketUid(this.ticketUid);
                if (StringUtil.isEmpty(subsidyAmount.getSubsidyDateTime())) {
                    subsidyAmount.setSubsidyDateTime(this.datetime);
                }
            }
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }

        // With appointments enabled, the reservation time is overwritten by the first 16
        // characters of the begin and end times, joined with a dash. Both strings must be at least
        // 16 characters long.
        if (settings.appointmentEnabled && saleContext.appointment != null) {
            ticket.setPickupType(saleContext.appointment.getPickupType());
            String pickupBeginDate = saleContext.appointment.getBeginDateTime();
            String pickupEndDate = saleContext.appointment.getEndDateTime();
            if (!TextUtils.isEmpty(pickupBeginDate) && !TextUtils.isEmpty(pickupEndDate)) {
                ticket.setReservationTime(pickupBeginDate.substring(0, 16) + "-" + pickupEndDate.substring(0, 16));
            }
        }

        ticket.setHangOrderTempUids(hangOrderTempUids);

        ticket.setTicketCustomerPassProductCostPrints(ticketCustomerPassProductCostPrints);

        // This comes after the remark is final because the reminder copies the ticket remark; its
        // time is the ticket datetime plus nextConsumptionDays days.
        if (nextConsumptionDays > 0) {
            SdkTicketNextConsumptionReminder sdkTicketNextConsumptionReminder = new SdkTicketNextConsumptionReminder();
            sdkTicketNextConsumptionReminder.setRemindType(0);
            sdkTicketNextConsumptionReminder.setNextConsumptionTime(DateUtil.addDays(datetime, nextConsumptionDays));
            sdkTicketNextConsumptionReminder.setRemark(ticket.getRemark());
            sdkTicket.setSdkTicketNextConsumptionReminder(sdkTicketNextConsumptionReminder);
        }

        ticket.setTicketExtPrintInfo(null);

        sdkTicket.setPointExchangeRuleUserId(this.pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(this.pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(this.pointExchangeQuantity);


        // A prepared ticket keeps the discount details it was given. Otherwise the list is rebuilt
        // from a discount analysis when that yields entries, and the old list is kept when it does
        // not. Consume-coupon details are then appended unless a payment is blocked.
        if (isPrepared) {
            sdkTicket.setDiscountDetails(discountDetails);
        } else if (saleContext.discountResult != null) {
            if (saleContext.discountResult.getDiscountContext() != null) {
                List<DiscountAnalysis> analyses = new DiscountAnalyzer(saleContext.discountResult.getDiscountContext(), saleContext.discountResult).getAnalyses();
                SurchargeDiscounts.SurchargeHelper.applySurchargeDiscounts(analyses);
                if (CollectionUtil.isNotEmpty(analyses)) {
                    discountDetails = TicketDiscountDetailDto.discountAnalysisConvert(analyses);
                }
            }
            if (isNotBlockedPayment(payments)) {
                addConsumeCouponDiscounts();
                addConsumeCouponV2Discounts();
            }

            sdkTicket.setDiscountDetails(discountDetails);
            sdkTicket.setTotalOriginalMoneyWithTax(saleContext.discountResult.getFilteredSubtotal(null, null, null));
        }

        // Appointment discount details replace the whole list. The existing list object is cleared
        // and refilled, not swapped for a new one.
        if (saleContext.appointment != null && saleContext.appointment.getDiscountDetailDTOs() != null) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>();
            }
            discountDetails.clear();
            discountDetails.addAll(saleContext.appointment.getDiscountDetailDTOs());
            sdkTicket.setDiscountDetails(discountDetails);
        }

        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(isSelfCashiering);

        ticket.setUsePrepareCoupons(usePrepareCoupons);
        ticket.setSelfServiceOrderId(selfServiceOrderId);
        ticket.setSelfServiceOrderIds(selfServiceOrderIds);
        ticket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);

        // 关联预约订单
        if (CollectionUtil.isNotEmpty(saleContext.appointments)) {
            List<Long> appointmentUids = new ArrayList<>(saleContext.appointments.size());
            for (Appointment appointment : saleContext.appointments) {
                appointmentUids.add(appointment.getUid());
            }
            ticket.setAppointmentUids(appointmentUids);
        } else if (saleContext.appointment != null) {
            List<Long> appointmentUids = new ArrayList<>(1);
            appointmentUids.add(saleContext.appointment.getUid());
            ticket.setAppointmentUids(appointmentUids);
        }

        ticket.setTravelCustomer(this.travelCustomer);

        ticket.setDaySeq(daySeq);
        // Exchange mode needs app mode 2 and device support.
        ticket.setIsExchangeMode(RamStatic.sessionState.appMode == 2 && DeviceUtil.isExchangeSupported());
        ticket.setTicketGroupUid(ticketGroupUid);


        // The hang time comes from the first hang ticket only.
        if (CollectionUtil.isNotEmpty(saleContext.hangTickets)) {
            ticket.setHangDatetime(DateUtil.formatDateTime(saleContext.hangTickets.get(0).getHangTime()));
        }

        if (CollectionUtil.isNotEmpty(saleContext.restaurantTables)) {
            ticket.setTableQuantity(saleContext.restaurantTables.size());
        }

        return ticket;
    }

    /**
     * Returns the first coupon detail, across all lookup results, whose code equals orignCode, or
     * null. findCouponResults must be non-null; applyCashCouponSummary checks this before it calls
     * here.
     */
    private CouponDetail findCouponDetail(String orignCode) {
        for (FindCouponResult result : RamStatic.sessionState.basketState.findCouponResults) {
            CouponDetail[] thisResultCouponDetails = result.getCouponDetails();
            if (thisResultCouponDetails != null && thisResultCouponDetails.length > 0) {
                for (CouponDetail couponDetail : thisResultCouponDetails) {
                    if (couponDetail.getCode().equals(orignCode)) {
                        return couponDetail;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds one reminder from the product's reminder rule, dated cycleDays after now. Unlike
     * cycle-based reminders it carries the rule id, so setNextConsumptionReminders may rescale it
     * by quantity.
     */
    private void addReminderFromProductReminder(Product product, List<SdkNextConsumptionReminder> nextConsumptionReminders) {
        SyncProductReminder productReminder = product.getSdkProduct().getSyncProductReminder();
        if (productReminder != null) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = productReminder.getCycleDays();
            String nextConsumptionTime = DateUtil.addTime(DateUtil.getDateTimeStr(), "yyyy-MM-dd HH:mm:ss", Calendar.DATE, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextConsumptionTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(productReminder.getId().longValue());
            nextConsumptionReminders.add(reminder);
        }
    }

    /**
     * True when the payment reports isCoupon or isAbcJiaxingScan. Only such payments supply the
     * coupon summary and the consume-coupon lists read in this class, and only the first one is
     * used for the lists.
     */
    public static boolean isCouponPayment(SdkTicketPayment payment) {
        return payment.isCoupon() || payment.isAbcJiaxingScan();
    }

    /**
     * Turns a stored payment string into payments; null gives null. JSON type 0 is parsed as one
     * object and type 1 as a list, each converted by toSdkPayment. Anything else is treated as a
     * method keyword, matched ignoring case, and gets the whole totalAmount; an unknown keyword is
     * kept as the method name with code -20000. Example: "wxpay" gives code 17 with totalAmount.
     */
    @Nullable
    public static List<SdkTicketPayment> parseHangPayments(String paymentsStr, BigDecimal totalAmount) {
        DebugLog.printJoined("dbg", " ====hangorder methorName ==", paymentsStr);
        if (paymentsStr == null) {
            return null;
        }

        List<SdkTicketPayment> paymentsList = new ArrayList<>();
        int strFormat = GsonUtil.getJsonType(paymentsStr);
        if (strFormat == 0) {
            HangPaymentInfo paymentInfo = GsonUtil.getGson().fromJson(paymentsStr, HangPaymentInfo.class);
            paymentsList.add(toSdkPayment(paymentInfo));
        } else if (strFormat == 1) {
            Type listType = new TypeToken<List<HangPaymentInfo>>() {
            }.getType();
            List<HangPaymentInfo> paymentInfos = GsonUtil.getGson().fromJson(paymentsStr, listType);
            for (HangPaymentInfo hp : paymentInfos) {
                paymentsList.add(toSdkPayment(hp));
            }
        } else {
            SdkTicketPayment payment = new SdkTicketPayment();
            if (paymentsStr.equalsIgnoreCase("Cash")) {
                payment.setPayMethod("货到付款");
                payment.setPayMethodCode(6);
            } else if (paymentsStr.equalsIgnoreCase("CustomerBalance")) {
                payment.setPayMethod("网店会员储值");
                payment.setPayMethodCode(7);
            } else if (paymentsStr.equalsIgnoreCase("AliPay")
                    || paymentsStr.equalsIgnoreCase("FastAliPay")) {
                payment.setPayMethod("网店支付宝");
                payment.setPayMethodCode(8);
            } else if (paymentsStr.equalsIgnoreCase("Wxpay")) {
                payment.setPayMethod("网店微信");
                payment.setPayMethodCode(17);
            } else {
                payment.setPayMethod(paymentsStr);
                payment.setPayMethodCode(-20000);
            }

            payment.setAmount(totalAmount);
            paymentsList.add(payment);
        }

        return paymentsList;
    }

    /**
     * Copies the code, the order numbers and the amount, then picks the display name. Codes 6, 7,
     * 8, 17 and -20000 get fixed names; any other code takes its name from PayMethodUtil. The
     * payment name is set only in that lookup branch, and an unknown code falls back to the same
     * name as -20000.
     */
    private static SdkTicketPayment toSdkPayment(HangPaymentInfo paymentInfo) {
        SdkTicketPayment payment = new SdkTicketPayment();

        payment.setPayMethodCode(paymentInfo.getPayMethodCode());
        payment.setLocalOrderNo(paymentInfo.getLocalOrderNo());
        payment.setAmount(paymentInfo.getPayAmount());
        payment.setExternalOrderNo(paymentInfo.getExternalOrderNo());

        final String payMethodName;
        switch (paymentInfo.getPayMethodCode()) {
            case 6:
                payMethodName = "货到付款";
                break;
            case 7:
                payMethodName = "网店会员储值";
                break;
            case 8:
                payMethodName = "网店支付宝";
                break;
            case 17:
                payMethodName = "网店微信";
                break;
            case -20000:
                payMethodName = "在线支付";
                break;
            default:
                SdkCustomerPayMethod payMethod = PayMethodUtil.getPayMethod(paymentInfo.getPayMethodCode());
                if (payMethod == null) {
                    payMethodName = "在线支付";
                } else {
                    payMethodName = payMethod.getDisplayName();
                    payment.setName(payMethod.getName());
                }
        }

        payment.setPayMethod(payMethodName);
        return payment;
    }

    /**
     * Returns zero when any payment is blocked. Otherwise the first coupon payment's V1 list is
     * used whenever it is non-null, even when empty. Only when that list is null does the first
     * coupon payment's V2 list go to the V2 calculation, which may then receive null.
     */
    public static BigDecimal calcCouponDiscount(List<SdkTicketPayment> payments, List<Product> products) {
        if (!isNotBlockedPayment(payments)) {
            return BigDecimal.ZERO;
        }

        List<ConsumeCouponResponseDTO> consumeCoupons = null;
        List<ThirdPartyConsumeResponseInfo> consumeCouponV2s = null;
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCoupons = payment.getConsumeCoupons();
                break;
            }
        }
        if (consumeCoupons != null) {
            return CloudFileApi.calcConsumeCouponDiscount(consumeCoupons, products, false);
        }

        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCouponV2s = payment.getConsumeCouponV2s();
                break;
            }
        }

        return CloudFileApi.calcConsumeCouponV2Discount(consumeCouponV2s, products);
    }

    /**
     * Adds one discount detail per prepare response of the first coupon payment, named after that
     * payment, with usedTimes 1. It does nothing when there is no coupon payment or its list is
     * empty, and creates discountDetails when needed.
     */
    private void addConsumeCouponDiscounts() {

        List<ConsumeCouponResponseDTO> consumeCoupons = null;
        SdkTicketPayment currentPayment = null;

        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                currentPayment = payment;
                consumeCoupons = payment.getConsumeCoupons();
                break;
            }
        }
        if (currentPayment != null && CollectionUtil.isNotEmpty(consumeCoupons)) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }

            for (ConsumeCouponResponseDTO coupon : consumeCoupons) {
                for (PrepareCouponResponseDTO resp : coupon.getPrepareCouponResponseDTOs()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean detail = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    detail.setActivityName(currentPayment.getName());
                    detail.setDiscountAmount(resp.getDiscountAmount());
                    detail.setUsedTimes(1);

                    TicketDiscountDetailDto discountDetailDto = new TicketDiscountDetailDto(detail);
                    discountDetails.add(discountDetailDto);
                }
            }
        }
    }

    /**
     * V2 form: each consume entry gives a detail named after its coupon, with the coupon's
     * discount code as activity type and usedTimes equal to the number of codes actually consumed.
     */
    private void addConsumeCouponV2Discounts() {

        SdkTicketPayment currentPayment = null;
        List<ThirdPartyConsumeResponseInfo> consumeCouponV2s = null;


        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCouponV2s = payment.getConsumeCouponV2s();
                currentPayment = payment;
                break;
            }
        }
        if (currentPayment != null && CollectionUtil.isNotEmpty(consumeCouponV2s)) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }

            for (ThirdPartyConsumeResponseInfo coupon : consumeCouponV2s) {
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo resp : coupon.getConsumeInfo()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean detail = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    detail.setActivityName(resp.getCouponName());
                    detail.setDiscountAmount(resp.getDiscountAmount());
                    detail.setActivityType(coupon.getDiscountCode());
                    detail.setUsedTimes(resp.getActualConsumeCodeList().size());

                    TicketDiscountDetailDto discountDetailDto = new TicketDiscountDetailDto(detail);
                    discountDetails.add(discountDetailDto);
                }
            }
        }
    }

    /**
     * index selects an entry of RamStatic.customerPayMethods, not of payments. The result is the
     * position of the first payment of that type, or -1 when none matches or payments is empty.
     */
    private int indexOfPaymentType(int index) {
        int len = payments.size();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                SdkTicketPayment tp = payments.get(i);
                if (tp.sameType(RamStatic.customerPayMethods.get(index))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * With third-party discount blocking on, any payment whose code maps to true in the blocked
     * map makes this false. With blocking off, or with no payments, it returns true.
     */
    public static boolean isNotBlockedPayment(List<SdkTicketPayment> payments) {
        if (ConfigLoader.blockThirdPartyDiscount) {
            HashMap<Integer, Boolean> blockMap = ThirdPartyDiscountHandler.getBlockedPayMethods();
            for (SdkTicketPayment payment : payments) {
                Boolean block = blockMap.get(payment.getPayMethodCode());
                if (block != null && block) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores one created-coupon record for a non-null coupon, linked to the built ticket's uid and
     * to the basket customer (uid 0 without one). ticket must already be built.
     */
    private void createCouponRecord(@Nullable Coupon coupon, int state) {
        if (coupon != null) {
            SdkCreateCoupon createCoupon = new SdkCreateCoupon();
            createCoupon.setCode(coupon.getCode());
            createCoupon.setTicketUid(ticket.getSdkTicket().getUid());
            SdkCustomer customer = saleContext.customer;
            createCoupon.setCustomerUid(customer == null ? 0L : customer.getUid());
            createCoupon.setPromotionCouponUid(coupon.getPromotionCoupon().getUid());
            createCoupon.setSendState(state);
            CreateCouponTable.getInstance().insert(createCoupon);
        }
    }

    /**
     * Acts only after payResultCode 1. It records the gift coupon with send state 0 and stores the
     * third-party payments stamped with the ticket sn, with status 0 for sales.
     */
    private void saveThirdPartyPayments() {
        if (payResultCode == 1) {
            Coupon coupon = saleContext.discountResult != null ? saleContext.discountResult.getCoupon() : null;
            createCouponRecord(coupon, 0);

            if (thirdPartyPayments != null && !thirdPartyPayments.isEmpty()) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(ticket.getSdkTicket().getSn());
                    if (!isRefund) {
                        payment.setStatus(0);
                    }
                    PaymentDatabase.getInstance().insert(payment);
                }
            }
        }
    }

    /**
     * The first guider becomes the ticket's main guider. A null list sets empty sale guiders; an
     * empty list does the same but keeps the previous main guider.
     */
    public void setGuiders(List<SdkGuider> guiderList) {
        if (CollectionUtil.isNotEmpty(guiderList)) {
            guider = guiderList.get(0);
        }

        saleGuiders = guiderList == null ? new ArrayList<SdkSaleGuider>() : new ArrayList<>(GuiderConverter.INSTANCE.toSaleGuiders(guiderList));
    }

    /**
     * Finishes a sale at most once and only while payResultCode is 0; ticket must be built. It
     * updates cashier receipt data and stock, handles the gift coupon and third-party payments and
     * saves cashier data. Then it prints the receipt, or only opens the drawer, and finally does
     * kitchen and label printing, the host query and the TV mark unless an early return applies.
     */
    public void finishCheckout() {
        ErrorReporter.getInstance().info("收银完成updateAndPrint:", isUpdatePrinted, "--payResultCode:", payResultCode);

        if (!isUpdatePrinted && payResultCode == 0) {
            ErrorReporter.getInstance().info("收银完成updateAndPrint");
            isUpdatePrinted = true;
            BigDecimal temChangePay = changePay.add(BigDecimal.ZERO);

            if (ConfigLoader.cardCostInTicket && CollectionUtil.isNotEmpty(prepaidCardCosts)) {
                BigDecimal totalAmount = BigDecimal.ZERO;
                for (PrepaidCardCost cost : prepaidCardCosts) {
                    totalAmount = totalAmount.add(cost.getAmount());
                }
                temChangePay.subtract(totalAmount);
            }

            final BigDecimal amount = ticket.getSdkTicket().getTotalAmount();

            final List<SdkThirdPartyPayment> thirdPartyPayments = this.thirdPartyPayments;

            // Cashier totals use the ticket's computed total, not amount, with pass-product
            // summaries built from products.
            RamStatic.cashierData.saveReceiptData(false, isRefund, amount, payments,
                    webOrderNo, taxFee, serviceFee, CheckoutTicket.buildPassProductDataFromProducts(products), ticket.getSdkTicket().getUid(), webOriginalOrderSource, surchargeAmount);

            // Stock is taken for a sale and returned for a refund.
            TicketRecorder.updateStock(products, !isRefund);

            Coupon coupon = null;
            //只有正常销售单才会触发获赠优惠券
            if (!isRefund && !isFromHangOrder && !isFromTakeout && saleContext.discountResult != null) {
                coupon = saleContext.discountResult.getCoupon();
                DebugLog.printChunked("GGGGGGG saveLocalOrder coupon = " + coupon);
                if (coupon != null) {
                    if (ConfigLoader.showCouponOnClientDisplay) {
                        RamStatic.couponHolder.coupon = coupon;
                        RamStatic.couponHolder.ticketUid = ticket.getSdkTicket().getUid();
                        SdkCustomer customer = saleContext.customer;
                        RamStatic.couponHolder.couponCustomerUid = customer == null ? 0L : customer.getUid();
                        ClientDisplayEvent clientDisplayEvent = new ClientDisplayEvent(12);
                        BusProvider.getInstance().post(clientDisplayEvent);
                        ClientDisplaySender.send(clientDisplayEvent);
                        coupon = null;
                    } else {
                        //保存处理
                        createCouponRecord(coupon, 0);
                    }
                    DebugLog.printChunked("GGGGGGG has coupon");
                }
            }

            // Each third-party payment is stamped with the ticket sn and stored; sales also get
            // status 0.
            if (thirdPartyPayments != null && !thirdPartyPayments.isEmpty()) {
                for (SdkThirdPartyPayment thirdPartyPayment : thirdPartyPayments) {
                    thirdPartyPayment.setSn(ticket.getSdkTicket().getSn());
                    if (!isRefund) {
                        thirdPartyPayment.setStatus(0);
                    }

                    PaymentDatabase.getInstance().insert(thirdPartyPayment);
                }
            }

            CashierData.saveCashierData();

            BasePrintJob basePrintJob;
            //======打印小票===begin==========

            AppLogHolder appLogHolder = AppConfig.printQueue;

            ErrorReporter.getInstance().info("是否需要打印 = " + needPrint);

            // Without receipt printing, a drawer job is queued once if any payment has code 1.
            if (!needPrint) {
                for (SdkTicketPayment item : this.payments) {
                    if (item.getPayMethodCode().intValue() == 1) {
                        //存在现金支付则开钱箱
                        appLogHolder.addPrintJob(CashDrawerPrinter.getInstance());
                        break;
                    }
                }
            } else {

                // Pass-product slips queued by createTicketData are added to the queue before the
                // receipt.
                if (CollectionUtil.isNotEmpty(printTasks)) {
                    for (BasePrintJob printTask : printTasks) {
                        appLogHolder.addPrintJob(printTask);
                    }
                    printTasks.clear();
                }


                // Category printing: each product is grouped under every printer uid listed on its
                // categories, so one product can print on several printers. Each comma-separated
                // piece must parse as a long. A group prints only if a local printer has that uid,
                // and map order decides the order of the printers.
                if (ConfigLoader.businessType == 4 && AppSettings.isCatePrintEnabled()) {

                    //按分类关联的打印机分组打印
                    CateTable cateRepository = CateTable.getInstance();

                    Map<Long, List<Product>> needPrintProducts = new HashMap<>();

                    for (Product product : products) {
                        List<SyncCate> cates = cateRepository.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                        if (!cates.isEmpty()) {
                            for (SyncCate cate : cates) {
                                String printerUids = cate.getPrinterUids();
                                if (printerUids == null || printerUids.equals("")) {
                                    continue;
                                }
                                String[] printerUidStr = printerUids.split(",");
                                for (String uidStr : printerUidStr) {
                                    Long printerUid = Long.parseLong(uidStr);

                                    List<Product> foodProducts = needPrintProducts.get(printerUid);
                                    if (foodProducts == null) {
                                        foodProducts = new ArrayList<>(5);
                                    }
                                    foodProducts.add(product);

                                    needPrintProducts.put(printerUid, foodProducts);
                                }
                            }
                        }
                    }

                    for (Long printUid : needPrintProducts.keySet()) {
                        List<Product> realPrintProducts = needPrintProducts.get(printUid);

                        if (realPrintProducts != null && !realPrintProducts.isEmpty()) {
                            for (LocalUserPrinter userPrinter : AppConfig.localUserPrinters) {
                                if (userPrinter.getUserPrinter().getUid() == printUid.longValue()) {
                                    basePrintJob = new TicketPrintTemplate(ticket, realPrintProducts, 0, coupon, userPrinter.getUserPrinter().getName());
                                    appLogHolder.addPrintJob(basePrintJob);
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // Template choice, in order: the named pin template, then kitchenPrintMode 2
                    // through ReceiptPrintKt, then the default template. For the default template,
                    // needEndCut is set to the negation of the field.
                    if ("针式基础模板".equals(ConfigLoader.receiptTemplate)) {
                        basePrintJob = new SaleReceiptPrinter(ticket, products);
                        appLogHolder.addPrintJob(basePrintJob);
                    } else if (ConfigLoader.kitchenPrintMode == 2) {
                        ReceiptPrintKt.printTicketReceipt(ticket, soldTicketItems, 0);
                    } else {
                        basePrintJob = new TicketPrintTemplate(ticket, products, 0, coupon);

                        ((TicketPrintTemplate) basePrintJob).setUseAltPrintTimes(settings.useAltPrintTimes);
                        ((TicketPrintTemplate) basePrintJob).setDetailed(useCutter);
                        ((TicketPrintTemplate) basePrintJob).needEndCut = !needEndCut;
                        appLogHolder.addPrintJob(basePrintJob);
                    }
                }
            }

            //======打印小票=================end=========================

            if (isFenleVex) {
                return;
            }

            boolean reversed = isReversed;
            // Reversed, prepared and refund tickets skip kitchen printing unless
            // the kitchen print-again setting is on, and noPrint always skips it.
            if ((reversed || isPrepared || isRefund) && !AppSettings.isKitchenPrintAgain()) {
                return;
            }
            if (noPrint) {
                return;
            }

            // Refunds print with refund flag 1 and print content -164133; sales use 0 for both.
            int refundFlag = isRefund ? 1 : 0;
            int printContent = 0;
            if (refundFlag != 0) {
                printContent = -164133;
            }

            // Takeout sales that are neither refunds nor reversed skip kitchen printing.
            if (isFromTakeout && !reversed && refundFlag == 0) {
                return;
            }
            if (ConfigLoader.hostClientEnabled) {
                // An unset delivery type is changed to CURRENT on the SdkTicket only; the
                // deliveryType field keeps its value.
                if (deliveryType == SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
                    ticket.getSdkTicket().setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                }

                // A kitchenPrintMode above 0 builds the kitchen order from the basket; otherwise
                // PrintDispatcher prints kitchen and label slips from products. In either case the
                // host is then sent a query carrying the ticket uid.
                if (ConfigLoader.kitchenPrintMode > 0) {
                    ReceiptPrintKt.printKitchenOrder(new PendingOrderConverter().convert(saleContext, 0L, 0L), 0, 0, null, ticket.getMarkNO());
                    ReceiptPrintKt.printTicketLabels(ticket, soldTicketItems, false);
                } else {
                    PrintDispatcher.printKitchen(ticket, products, printContent, refundFlag, null);
                    PrintDispatcher.printLabel(ticket, products, refundFlag);
                }


                IndexedValue indexedValue = new IndexedValue(RequestType.QueryTicktUid.getValue(), ticket.getSdkTicket().getUid());
                ErrorMessage message = new ErrorMessage(GsonUtil.getGson().toJson(indexedValue));
                HostClientManager.getInstance().send(message);
            } else {
                PrintDispatcher.printKitchen(ticket, products, printContent, refundFlag, null);
                PrintDispatcher.printLabel(ticket, products, refundFlag);
            }

            // Every ticket that reaches this point is sent to the TV mark display.
            TvMarkSender.getInstance().send(TvMarkVo.buildByTicket(ticket));
        }
    }

    /**
     * Builds one ticket item from a product and writes the new item uid back to the product. It
     * adds to attributeAmount and soldItemsAmount, so createTicketData resets both before its
     * loop. It reads datetime and customer, which createTicketData and settlePayments set before
     * calling it.
     */
    public SdkTicketItem buildTicketItem(Product product, BigDecimal returnRate) {
        SdkProduct sdkProduct = product.getSdkProduct();

        final long ticketItemUid = DecimalUtil.generateUid();

        //单据商品项
        SdkTicketItem sdkTicketItem = new SdkTicketItem(ticketItemUid);

        product.setTicketItemUid(ticketItemUid);

        if (product.getIsHotpotBase()) {
            SelfserviceExtData selfserviceExtData = new SelfserviceExtData();
            selfserviceExtData.setIsHotpotBaseProduct(product.getIsHotpotBase());
            selfserviceExtData.setHotpotType(product.getHotpotType());
            sdkTicketItem.setSelfServiceOrderExtData(GsonUtil.getGson().toJson(selfserviceExtData));
        }

        sdkTicketItem.setBuyPrice(sdkProduct.getBuyPrice());

        BigDecimal discount = DecimalUtil.HUNDRED;
        sdkTicketItem.setCustomerDiscount(discount);
        sdkTicketItem.setCustomerPrice(sdkProduct.getCustomerPrice());
        List<DiscountType> discountTypes = product.getDiscountTypes();

        // Discount order: an explicit item discount comes first. Next comes the promotion
        // discount, unless the product disables discounts. Such products still get the promotion
        // discount when cardAmount is positive; otherwise the discount is 100.
        if (product.getTickeItemDiscount() != null) {
            sdkTicketItem.setDiscount(product.getTickeItemDiscount());
        } else if (!product.getSdkProduct().isDisableDiscountProduct()) {
            sdkTicketItem.setDiscount(product.getPromotionDiscount());
        } else if (cardAmount != null && cardAmount.compareTo(BigDecimal.ZERO) > 0) {
            sdkTicketItem.setDiscount(product.getPromotionDiscount());
        } else {
            sdkTicketItem.setDiscount(discount);
        }

        sdkTicketItem.setIsCustomerDiscount(sdkProduct.getIsCustomerDiscount());
        sdkTicketItem.setName(sdkProduct.getName());

        sdkTicketItem.setSdkProduct(sdkProduct);
        sdkTicketItem.setSellPrice(sdkProduct.getSellPrice());

        BigDecimal amount = product.getAmount();

        BigDecimal productAttributeAmount = BigDecimal.ZERO;
        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
        List<SdkProductAttribute> resultAttribute = new ArrayList<>();
        // Each attribute is expanded into copies with quantity 1, one per selected unit, and each
        // copy adds value × product quantity. Example: value 2, selected 3 and quantity 2 give
        // three copies and add 12.
        if (sdkProductAttributes != null && !sdkProductAttributes.isEmpty()) {
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                for (int i = 0; i < sdkProductAttribute.getSelectedQty(); i++) {
                    final SdkProductAttribute tempAttribute = sdkProductAttribute.deepCopy();
                    tempAttribute.setSelectedQty(1);
                    resultAttribute.add(tempAttribute);
                    productAttributeAmount = productAttributeAmount.add(
                            new BigDecimal(sdkProductAttribute.getAttributeValue())
                                    .multiply(product.getQty()));
                }
            }
        }

        this.attributeAmount = this.attributeAmount.add(productAttributeAmount);
        this.soldItemsAmount = this.soldItemsAmount.add(amount).add(productAttributeAmount);

        // The item total is the product amount without attribute extras. Profit is amount minus
        // buy price × quantity, or 0 for no-code items. Example: amount 30, buy price 8 and
        // quantity 2 give 14.
        sdkTicketItem.setTotalAmount(amount);

        product.setAmount(amount);
        BigDecimal buyAmount = sdkProduct.getBuyPrice().multiply(product.getQty());
        if (product.getIsNoCode()) {
            sdkTicketItem.setTotalProfit(BigDecimal.ZERO);
        } else {
            sdkTicketItem.setTotalProfit(amount.subtract(buyAmount));
        }

        long promotionRuleUid = product.getPromotionUid();
        // A rule uid with no matching row leaves the item's rule unset; uid 0 gets a placeholder
        // rule with uid 0.
        if (promotionRuleUid != 0) {
            ArrayList<SdkPromotionRule> sdkPromotionRules = this.promotionRuleDao.query("uid=?", new String[]{"" + promotionRuleUid});
            if (!sdkPromotionRules.isEmpty()) {
                sdkTicketItem.setSdkPromotionRule(sdkPromotionRules.get(0));
            }
        } else {
            sdkTicketItem.setSdkPromotionRule(new SdkPromotionRule(0L));
        }

        sdkTicketItem.setQuantity(product.getQty());
        sdkTicketItem.setProductAttribute1(sdkProduct.getAttribute1());
        sdkTicketItem.setProductAttribute2(sdkProduct.getAttribute2());
        sdkTicketItem.setRemarks(product.getRemarks());
        sdkTicketItem.setGiveReason(product.getGiftReason());
        sdkTicketItem.setSdkProductAttributes(resultAttribute);


        sdkTicketItem.setProductPackageOption(product.getPackageOption());


        // A price-change remark is appended to the remarks with "; ", replaces the give reason and
        // stamps the operate-discount datetime.
        if (!StringUtil.isEmpty(product.getChangePriceRemarks())) {
            sdkTicketItem.setOperateDiscountDatetime(DateUtil.getCurrentDatetime());
            if (!StringUtil.isEmpty(sdkTicketItem.getRemarks())) {
                sdkTicketItem.setRemarks(sdkTicketItem.getRemarks() + "; " + product.getChangePriceRemarks());
            } else {
                sdkTicketItem.setRemarks(product.getChangePriceRemarks());
            }

            sdkTicketItem.setGiveReason(product.getChangePriceRemarks());
        }

        List<String> tempDiscountTypeList = new ArrayList<>();
        // discountTypes must be non-null here; null entries are skipped and the enum names are
        // stored.
        for (DiscountType type : discountTypes) {
            if (type != null) {
                tempDiscountTypeList.add(type.name());
            }
        }
        sdkTicketItem.setDiscountTypes(tempDiscountTypeList);

        sdkTicketItem.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());

        sdkTicketItem.setKitchenOrderItemUid(product.getHangItemUid());

        sdkTicketItem.setTaxFee(product.getTaxFee());

        sdkTicketItem.setServiceFee(product.getServiceFee());
        sdkTicketItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        sdkTicketItem.setDiscountDetails(product.getDiscountDetails());

        sdkTicketItem.setPromotionPassProductUid(product.getPromotionPassProductUid());

        sdkTicketItem.setProductionDate(sdkProduct.getProductionDate());
        sdkTicketItem.setShelfLife(sdkProduct.getShelfLife());

        sdkTicketItem.setSdkSaleGuiders(product.getSdkGuiders() == null ? null : new ArrayList<>(GuiderConverter.INSTANCE.toSaleGuiders(product.getSdkGuiders())));

        sdkTicketItem.setPackageUid(product.getPackageUid());

        // Reminders need app mode 1, reminders enabled and a customer. The cycle product below
        // needs only the first two and uses the ticket datetime.
        if (RamStatic.sessionState.appMode == 1 && ConfigLoader.isReminderEnabled()) {
            if (customer != null) {
                setNextConsumptionReminders(product, sdkTicketItem);
            }
        }

        if (RamStatic.sessionState.appMode == 1 && ConfigLoader.isReminderEnabled()) {
            sdkTicketItem.setSdkTicketCycleProduct(sdkProduct.getSdkTicketCycleProduct(datetime));
        }

        sdkTicketItem.setMatchSceneMarketingRuleList(product.getMatchSceneMarketingRuleList());


        //这个产品如果命中了规则需要记录下来
        if (saleContext.discountResult != null && saleContext.discountResult.getStateHelper() != null) {
            ScopedItemGroups groupSets = saleContext.discountResult.getStateHelper().buildQuery();
            if (groupSets != null) {
                for (ScopedItemGroups.ScopedItems spg : groupSets.getGroups()) {
                    List<BasketItem> scopedBasketItems = spg.getItems();
                    for (BasketItem scopedBasketItem : scopedBasketItems) {
                        if (scopedBasketItem.getProductUid() == sdkProduct.getUid()) {
                            MatchSceneMarketingRule sceneMarketingRule = new MatchSceneMarketingRule();
                            sceneMarketingRule.setRuleUid(spg.getScope().getUid());
                            sceneMarketingRule.setRuleUserId(spg.getScope().getUserId());
                            ArrayList<MatchSceneMarketingRule> newMarketingRuleList = sdkTicketItem.getMatchSceneMarketingRuleList();
                            if (newMarketingRuleList == null) {
                                newMarketingRuleList = new ArrayList<>(4);
                                sdkTicketItem.setMatchSceneMarketingRuleList(newMarketingRuleList);
                            }
                            if (!newMarketingRuleList.contains(sceneMarketingRule)) {
                                newMarketingRuleList.add(sceneMarketingRule);
                            }
                        }
                    }
                }
            }
        }

        sdkTicketItem.setProductOrderItemId(product.getProductOrderItemId());

        // A single serial number is stored first. A serial list, when present, replaces it with
        // all its numbers.
        if (StringUtil.isNotEmpty(product.getProductSn())) {
            List<String> productSns = new ArrayList<>();
            productSns.add(product.getProductSn());
            sdkTicketItem.setProductSns(productSns);
        }

        if (CollectionUtil.isNotEmpty(product.getProductSnList())) {
            List<String> sns = new ArrayList<>();
            for (SyncProductSN sn : product.getProductSnList()) {
                sns.add(sn.getSn());
                sdkTicketItem.setProductSns(sns);
            }
        }

        sdkTicketItem.setProductExtPrice(product.getProductExtPrice());

        sdkTicketItem.setOriginalTicketItemUid(product.getOriginalTicketItemUid());

        // 批次信息
        if (CollectionUtil.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCost> costs = new ArrayList<>();
            for (SdkProductBatch productBatch : product.getProductBatches()) {
                if (productBatch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    ProductBatchCost productBatchCost = new ProductBatchCost();
                    productBatchCost.setBatchNo(productBatch.getProductBatch().getBatchNo());
                    productBatchCost.setBatchUid(productBatch.getProductBatch().getUid());
                    productBatchCost.setCost(productBatch.getQty());
                    productBatchCost.setProductUid(product.getSdkProduct().getUid());
                    costs.add(productBatchCost);
                }
            }

            sdkTicketItem.setBatchCosts(costs);
        }

        // 溯源码
        sdkTicketItem.setProductTraceAbilityCodes(product.getTraceCodeList());

        // 小于新品上限天数的商品显示的新品标记
        if (ConfigLoader.newlyProductDays > 0 && sdkProduct.getNewlyState() == 1 && sdkProduct.getCreatedDatetime() != null) {
            String createdDate = sdkProduct.getCreatedDatetime().substring(0, 10);
            int days;
            try {
                days = DateUtil.getDaysBetween(createdDate, DateUtil.getDateStr());
            } catch (ParseException e) {
                e.printStackTrace();
                days = 99999;
            }

            if (days <= ConfigLoader.newlyProductDays) {
                sdkTicketItem.setIsNewlyProduct(1);
            }
        }

        sdkTicketItem.setDiscountedSellPrice(product.getDiscountedSellPrice());

        sdkTicketItem.setSellAmount(product.getSellAmount());

        sdkTicketItem.setCaseProductDiningMode(product.getSdkProduct().getCaseProductDiningMode());

        sdkTicketItem.setGroupUId(product.getGroupUid());
        sdkTicketItem.setGroupBatchUId(product.getGroupBatchUId());

        sdkTicketItem.setTicketItemPackage(product.getTicketItemPackage());
        sdkTicketItem.setTicketItemStandardPackage(product.getTicketItemStandardPackage());
        sdkTicketItem.setIsNoCode(product.getIsNoCode() ? 1 : 0);

        // 电子称码
        if (!TextUtils.isEmpty(product.getScaleBarCode())) {
            List<String> tagWeighLogSns = new ArrayList<>();
            tagWeighLogSns.add(product.getScaleBarCode());
            sdkTicketItem.setTagWeighLogSns(tagWeighLogSns);
        }

        // 处理电子标签的关联
        if (rfidCardEpcs != null) {
            List<String> tempEpcs = rfidCardEpcs.get(product.getSdkProduct().getUid());
            if (CollectionUtil.isNotEmpty(tempEpcs)) {
                sdkTicketItem.setRfidCardEpcs(tempEpcs);
            }
        }

        sdkTicketItem.setCashierUid(product.getCashierUid());

        return sdkTicketItem;
    }

    /**
     * Builds the same pass-product summaries from products rather than items, with the same null
     * and empty rules; finishCheckout passes the result to saveReceiptData.
     */
    public static List<PromotionPassProductData> buildPassProductDataFromProducts(List<Product> products) {
        if (CollectionUtil.isNotEmpty(products)) {
            List<PromotionPassProductData> passProductDataList = new ArrayList<>(products.size());
            for (Product p : products) {
                DebugLog.error("dbg", ">>>>>> product promotionpassProductUid == " + p.getPromotionPassProductUid());
                if (p.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = p.getQty();
                    data.totalAmount = p.getAmount();
                    passProductDataList.add(data);
                }
            }
            return passProductDataList;
        }
        return null;
    }

    /**
     * Groups the basket's customer coupons by TicketUsedCoupon equality. Returns null without
     * coupons, and an empty list when there is no discount result. A repeated coupon only raises
     * the count, so its discount is summed once over all basket discount composites with its
     * coupon uid. Example: two coupons with uid 5 give one entry with count 2.
     */
    public ArrayList<TicketUsedCoupon> buildUsedCouponList() {
        ArrayList<TicketUsedCoupon> couponList = null;
        if (CollectionUtil.isNotEmpty(saleContext.customerCoupons)) {
            couponList = new ArrayList<>(saleContext.customerCoupons.size());
            DiscountResult discountResult = saleContext.discountResult;
            if (discountResult != null) {
                List<BasketItem> basketItems = discountResult.getBasketItems();

                for (CustomerPromotionCoupon customerCoupon : saleContext.customerCoupons) {
                    TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                    usedCoupon.setUid(customerCoupon.getPromotionCouponUid());
                    usedCoupon.setTicketUid(ticketUid);
                    usedCoupon.setType(customerCoupon.getType());

                    int index = couponList.indexOf(usedCoupon);
                    if (index == -1) {
                        usedCoupon.setName(customerCoupon.getPromotionCoupon().getName());
                        usedCoupon.setCount(1);
                        BigDecimal discount = BigDecimal.ZERO;
                        if (CollectionUtil.isNotEmpty(basketItems)) {
                            for (BasketItem basketItem : basketItems) {
                                List<DiscountComposite> composites = basketItem.groupDiscountComposites();
                                if (CollectionUtil.isNotEmpty(composites)) {
                                    for (DiscountComposite composite : composites) {
                                        Long couponUid = composite.getPromotionCouponUid();
                                        if (couponUid != null &&
                                                couponUid.longValue() == customerCoupon.getPromotionCouponUid()) {
                                            discount = discount.add(composite.getDiscountMoney());
                                        }
                                    }
                                }
                            }
                        }
                        usedCoupon.setTotalDiscountPrice(discount);
                        couponList.add(usedCoupon);
                    } else {
                        TicketUsedCoupon oldUsedCoupon = couponList.get(index);
                        oldUsedCoupon.setCount(oldUsedCoupon.getCount() + 1);
                    }
                }
            }
        }
        return couponList;
    }

    /**
     * 保存订单
     */
    public synchronized void saveOrder() {
        saveOrderInternal(false);
    }

    /**
     * 保存订单
     *
     * @param isWaitPrint boolean标识，true 延迟上传
     */
    public synchronized void saveOrderInternal(boolean isWaitPrint) {
        // Saves at most once per instance. A ticket already stored in state 15 is finished from
        // this.ticket, which must already be built on this instance; otherwise settlePayments
        // builds the ticket. In both branches, a ticket with no customer payment and no delayed
        // upload is finished, printed and uploaded at once, unless the company setting matches its
        // special value and an external order exists (state 14). Other tickets are stored with
        // state 12 and only occupy stock, unless payResultCode is 1.
        if (isSaved) {
            return;
        }

        isSaved = true;

        // Distinct sameIds are collected for the hang deletion at the end; distinct receipt uids
        // are collected for the print-day lookup.
        List<Long> sameReceiptUids = new ArrayList<>();
        List<Long> receiptUids = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(RamStatic.sessionState.hangReceipts)) {
            for (FenleVex fenleVex : RamStatic.sessionState.hangReceipts) {
                if (!sameReceiptUids.contains(fenleVex.getSameId())) {
                    sameReceiptUids.add(fenleVex.getSameId());
                }
                if (!receiptUids.contains(fenleVex.getUid())) {
                    receiptUids.add(fenleVex.getUid());
                }
            }
        }
        PrintDayNoDao printDayNoDao = PrintDayNoDao.INSTANCE;
        List<PrintDayNo> printDayNos = printDayNoDao.queryByReceiptUids(receiptUids);
        // Only the first print-day record found is linked to this ticket.
        if (CollectionUtil.isNotEmpty(printDayNos)) {
            PrintDayNo printDayNo = printDayNos.get(0);
            printDayNo.setTicketUid(ticketUid);
            printDayNoDao.update(printDayNo);
        }

        if (TicketTable.getInstance().hasTicket(this.ticketUid, 15)) {
            applyCashCouponSummary();
            if (this.ticket.getCashCouponPaySummary() != null) {
                //预结算更新抵扣信息
                TicketTable.getInstance().updateCashCouponPaySummary(this.ticketUid, ticket.getCashCouponPaySummary());
            }

            if (localOrderNo != null || externalOrderNo != null
                    || !TextUtils.isEmpty(remark)) {
                TicketTable.getInstance().updateOrderInfo(this.ticketUid, localOrderNo, externalOrderNo, remark, isFromReservation ? Integer.valueOf(1) : null);
            }

            if (!pendingPayments.isEmpty()) {
                for (SdkTicketPayment pay : pendingPayments) {
                    PaymentTable.getInstance().updatePayment(pay, sn);
                }
            }
            ErrorReporter.getInstance().info("预保存订单正式提交 saveLocalOrder ticketUid = " + ticketUid);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                final String platform = ConfigLoader.company;
                if (platform.equals("liangpin") && this.saleContext.externalOrder != null) {
                    ticket.setSentState(14);
                    TicketTable.getInstance().updateSentState(this.ticketUid, 14, 0);
                    TicketRecorder.saveTicket(ticket, soldTicketItems, this.ticketExt);
                } else {
                    TicketTable.getInstance().updateSentState(this.ticketUid, 1, 0);
                    finishCheckout();
                    saveThirdPartyPayments();
                    saveLocalOrder(isWaitPrint);
                }
            } else {
                ticket.setSentState(12);
                TicketTable.getInstance().updateSentState(this.ticketUid, 12, 0);
                StockOccupationKt.occupyProducts(ticket.getSdkTicket().getSn(), products);
            }
        } else {
            ErrorReporter.getInstance().info("保存订单 saveLocalOrder ticketUid = " + ticketUid);
            // settlePayments always gets false here, so a ticket built on this path never gets
            // state 15; isWaitPrint only delays the upload in saveLocalOrder.
            settlePayments(false);
            // Used coupons are computed after settlePayments, set on the ticket and inserted
            // before the ticket itself is saved.
            ArrayList<TicketUsedCoupon> ticketUsedCouponList = buildUsedCouponList();
            ticket.setTicketUsedCoupons(ticketUsedCouponList);
            ErrorReporter.getInstance().info("hasCustomerPay = " + hasCustomerPay + "isWaitDirectUpload = " + isWaitDirectUpload);
            UsedCouponTable.getInstance().insert(ticketUsedCouponList);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                final String platform = ConfigLoader.company;
                if (platform.equals("liangpin") && this.saleContext.externalOrder != null) {
                    this.ticket.setSentState(14);
                    TicketRecorder.saveTicket(this.ticket, soldTicketItems, this.ticketExt);
                } else {
                    TicketRecorder.saveTicket(this.ticket, soldTicketItems, this.ticketExt);
                    finishCheckout();
                    saveThirdPartyPayments();
                    saveLocalOrder(isWaitPrint);
                }
            } else {
                // After payResultCode 1 the ticket keeps the sent state 10 set in
                // createTicketData, and third-party payments are recorded; otherwise it gets state
                // 12.
                if (payResultCode != 1) {
                    ticket.setSentState(12);
                }
                TicketRecorder.saveTicket(ticket, soldTicketItems, this.ticketExt);
                if (payResultCode == 1) {
                    hasCustomerPay = false;
                    finishCheckout();
                    saveThirdPartyPayments();
                }
                StockOccupationKt.occupyProducts(ticket.getSdkTicket().getSn(), products);
            }
        }

        // The order sequence and the mark number advance after each save, whichever branch ran.
        OrderSnGenerator.INSTANCE.incrementSn();
        OrderSnGenerator.INSTANCE.nextSn();
        // For businessType 1 with auto-combine, the merged hang receipts are queued for deletion
        // by sameId, without kitchen printing.
        if (ConfigLoader.businessType == 1 && RamStatic.sessionState.autoCombined) {
            HangOrderDel hangOrderDel = new HangOrderDel();
            hangOrderDel.setIsNotKitchenPrint(true);
            hangOrderDel.setDeleteReceiptUids(sameReceiptUids);
            HangSender.enqueue(hangOrderDel);
        }
    }

    /**
     * createTicketData iterates this list and then replaces the field with a rebuilt list of the
     * same products.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> restaurantTables) {
        this.restaurantTables = restaurantTables;
    }

    /**
     * Replaces the basket captured in the constructor. initialPayment was already read from the
     * old basket, and settings is not changed.
     */
    public void setSaleContext(SellingData saleContext) {
        this.saleContext = saleContext;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setNeedSyncToServer(boolean needSyncToServer) {
        this.needSyncToServer = needSyncToServer;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    /**
     * When false, finishCheckout only opens the drawer for code-1 payments, and createTicketData
     * queues no pass-product slips.
     */
    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    /**
     * Affects the people count and the flag stored on the ticket, and makes finishCheckout stop
     * right after the receipt.
     */
    public void setIsFenleVex(boolean isFenleVex) {
        this.isFenleVex = isFenleVex;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }
}
