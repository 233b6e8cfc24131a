/*
 * Turns server sync messages into local database writes, in-memory cache reloads and event-bus
 * posts for the rest of the app. Syncs arrive two ways: pushed in batches through handleSyncBatch,
 * or pulled by a polling loop. In that loop one timer asks for new entity keys, onHttpRespond
 * stores them as records and fetches their syncs in pages, and a second timer confirms handled
 * keys back to the server. Both paths meet in the synchronized handleSync, which dispatches on the
 * sync type number. Type 140 carries a SyncDefinition whose items are handled one by one, setting
 * change flags that drive one batch of reloads and events after the loop. Record states link the
 * steps: 0 for a key seen by polling, 1 once its sync was handled from a query, 2 once confirmed
 * or handled from a push.
 */
package app.domain;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItem;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule;
import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncTableServiceBell;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Expression;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.NotificationPrintJob;
import cn.valririo.www.hardware.printer.oject.TicketPrintTemplate;
import cn.valririo.www.hostclient.objects.DishesStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.http.vo.CrmApiRespondData;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.LearnedListManagement;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkSyncAppointmentContent;
import cn.valririo.www.mo.SdkSystemNotification;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.kdsV2Valririo.ClientIpMo;
import cn.valririo.www.otto.AcceptanceNoticeEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.HangEvent;
import cn.valririo.www.otto.HangOrderServeDishEvent;
import cn.valririo.www.otto.PrivilegeCardRuleEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.ProductPriceScheduleEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SortingTaskEvent;
import cn.valririo.www.otto.TakeoutNotifyRemindEvent;
import cn.valririo.www.otto.TalkEvent;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.otto.UpdateStorePasswordEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.queue.SyncQueueTableRule;
import cn.valririo.www.queue.SyncSystemBroadcast;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.JsonStringUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.TimeUtil;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkOrderDeliveryDowngradeHistory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRemovalEntity;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRfidProductBinding;
import cn.valririo.www.vo.SdkSocketOrderAdditionalInfo;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkSyncRecord;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SyncEntityKeys;
import cn.valririo.www.vo.SyncPollInitData;
import cn.valririo.www.vo.SyncProductOrderRefundRequest;
import cn.valririo.www.vo.ai.AiFreshMapping;
import cn.valririo.www.vo.notification.NotifyData;
import cn.valririo.www.vo.notification.NotifyMessageDetail;
import cn.valririo.www.vo.sync.SyncPackage;
import cn.valririo.www.vo.web_order.NewPendingWebOrder;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.SdkSocketOrder;

import com.android.volley.Response;
import com.squareup.otto.Subscribe;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.operatelog.ProductConverter;
import app.operatelog.AppSettings;
import app.operatelog.FileStorage;
import app.operatelog.ProductStockUpdater;


import app.hang.ErrorReporter;
import app.hang.ReceiptPrintHelper;

import app.holder.CustomerTicketApi;
import app.holder.OrderSourceUtil;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.CurrencyConfig;
import app.config.RamStatic;

import app.devicereport.DeviceStateReporter;

import app.ai.recognition.RecognizerHolder;

import app.ai.sync.AiCmdReporter;
import app.ai.sync.AiSyncHelper;
import app.ai.sync.StudyImageSync;

import app.apiconfig.ApiConfigLoader;

import app.diagnose.DiagnoseUploader;

import app.logging.DebugLog;

import app.pendingorder.PendingOrderManager;
import app.pendingorder.ServiceBellNotifier;
import app.pendingorder.StockOccupationKt;

import app.point.PointRule;

import app.syncpackage.SyncPackageProcessor;

import app.voice.VoiceMessage;
import app.voice.VoicePlayer;

import app.db.tables.AllocationPlanDao;
import app.db.tables.AppointmentTableStatusDao;
import app.db.tables.CaseProductItemDao;
import app.db.tables.CashierDao;
import app.db.tables.CategoryOptionDao;
import app.db.tables.ClientPrinterDao;
import app.db.tables.CustomerPointRuleDao;
import app.db.tables.DatabaseHelper;
import app.db.tables.DeliveryDowngradeHistoryDao;
import app.db.tables.DiscardReasonDao;
import app.db.tables.FreshMappingDao;
import app.db.tables.GuiderDao;
import db.LabelPrintingTemplateTable;
import app.db.tables.LearnedListDao;
import app.db.tables.NotificationDao;
import app.db.tables.OrderDao;
import app.db.tables.PassProductDao;
import app.db.tables.PayMethodDao;
import app.db.tables.PointExchangeProductDao;
import app.db.tables.PrinterImageDao;
import app.db.tables.PrivilegeCardRuleDao;
import app.db.tables.ProductAttributeDao;
import app.db.tables.ProductAttributePackageDao;
import app.db.tables.ProductCkDao;
import app.db.tables.CaseProductService;
import app.db.tables.PromotionCouponRepo;
import app.db.tables.PromotionOptionPackageDao;
import app.db.tables.PromotionRuleDao;
import app.db.tables.RefundRequestDao;
import app.db.tables.RestaurantAreaDao;
import app.db.tables.RestaurantTableDao;
import app.db.tables.SecondScreenAdDao;
import app.db.tables.SocketOrderAdditionalInfoTable;
import app.db.tables.SyncDao;
import app.db.tables.SyncPackageDao;
import app.db.tables.SyncRecordDao;
import app.db.tables.SystemBroadcastDao;
import app.db.tables.TemplateUtil;
import app.db.tables.TicketTable;
import app.db.tables.TicketItemDao;
import app.db.tables.UserTable;
import db.UserOptionTable;
import app.db.tables.UserPrinterDao;
import app.db.tables.uhf_rfid_product_bindingTable;

import checkout.CheckoutTicket;
import checkout.ShoppingCart;

import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;

import login.ApiCallback;
import login.RequestSender;

import json.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance. Its constructor subscribes it to the bus, so
 * HTTP responses tagged with its prefix come back through onHttpRespond. The instance and both
 * timers live until destroy clears them. A later getInstance call then builds and registers a
 * fresh helper with fresh timers.
 */
public class SyncHelper {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object on any
     * thread, and so the null written by destroy is seen by later callers.
     */
    private static volatile SyncHelper instance;
    /**
     * Set true by each timer start and false by destroy. Every timer tick checks it before doing
     * work, so a tick already queued when destroy runs does nothing. isRunning exposes it so
     * startSyncIfEnabled does not start a second pair of timers.
     */
    private boolean running = false;
    /**
     * Created lazily on the first hang-order payment handled on a large screen in local hang mode,
     * then reused for later payments.
     */
    private PendingOrderManager hangPaymentHelper = null;

    /**
     * Read only when startQueryTimer schedules its task, so changing it affects the next timer
     * start, not a timer already running.
     */
    public static long queryIntervalMs = 300000; //查询同步实体key的间隔时间, 5分钟
    /**
     * Period of the confirm timer. Like the query interval, it is read once when startConfirmTimer
     * schedules its task.
     */
    public static long confirmIntervalMs = 600000; //发起确认的间隔时间, 10分钟

    /**
     * Both timers are created by their start methods and cancelled and nulled by destroy. Calling
     * a start method again replaces the field without cancelling the earlier timer.
     */
    private Timer queryTimer;
    private Timer confirmTimer;

    /**
     * Each tag suffix is joined to tagPrefix when a request is built, and onHttpRespond compares
     * the response tag with the same joined string to route it. Changing a suffix here keeps both
     * sides in step.
     */
    public final String tagQuerySyncByEntityKeys = "querySyncByEntityKeys";
    public final String tagGetSyncPollInitData = "getSyncPollInitData";
    public final String tagQuerySyncEntityKeys = "querySyncEntityKeys";
    public final String tagAddSyncConfirmed = "addSyncConfirmed";

    /**
     * Simple class name plus a dash, so the entity-key request is tagged
     * "SyncHelper-querySyncEntityKeys". Responses to other senders' requests fail every comparison
     * and are ignored.
     */
    private String tagPrefix = getClass().getSimpleName() + "-";
    /**
     * Shared Gson used for every typed parse inside handleSync.
     */
    private Gson gson = GsonUtil.getGson();
    /**
     * Singleton DAOs cached at construction. handleSync uses them for product, area, attribute and
     * combo-item deletes and saves, and for storing product-flow syncs.
     */
    private SyncDao syncDao = SyncDao.getInstance();
    private CaseProductService productDao = CaseProductService.getInstance();
    private RestaurantAreaDao areaDao = RestaurantAreaDao.getInstance();
    private ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
    private CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance();
    /**
     * Keys waiting for confirmation. Each confirm tick replaces this list with the state-1 records
     * from the database and sends them. When the confirm response arrives, onHttpRespond marks
     * whatever list is held at that moment as state 2. Volatile because the timer thread writes it
     * and the bus thread reads it.
     */
    private volatile List<SdkSyncRecord> pendingRecords = new ArrayList();

    /**
     * Registering here means every ApiRespondData posted on the bus reaches onHttpRespond for as
     * long as the instance lives. destroy is the only place that unregisters it.
     */
    private SyncHelper() {
        DebugLog.error("chl", "===================================register");
        BusProvider.getInstance().register(this);
    }

    /**
     * Works only on self-service devices and only for a positive count, so a definition with no
     * self-service order items posts nothing. When auto-hang is enabled the count is also passed
     * to OrderSourceUtil before the refresh event carries it to listeners.
     */
    private void refreshSelfServiceOrderCount(int count) {
        if (!DeviceUtil.isSelfService() || count <= 0) {
            return;
        }
        if (AppSettings.isSelfOrderAutoHang()) {
            OrderSourceUtil.updateSelfServiceCount(count);
        }
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(32);
        refreshEvent.setSelfServiceOrderCnt(count);
        BusProvider.getInstance().post(refreshEvent);
    }

    /**
     * Collects a remote hang-order payment from the item's assignments, matching field names
     * without regard to case. Fields that are absent keep their defaults: 0 for numbers and null
     * for text and amount. A large screen in local hang mode pays the order through
     * PendingOrderManager. Any other device stores the payment JSON and posts a HangEvent carrying
     * both the JSON and the object.
     */
    private void handleHangOrderSync(SyncDefinitionItem syncDefinitionItem) {
        String payMethod = null;
        int payMethodCode = 0;
        long customerUid = 0, hangOrderUid = 0;
        String localOrderNo = null;
        BigDecimal payAmount = null;
        String payTime = null;
        String externalOrderNo = null;
        int userId = 0;
        for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
            String fieldName = expression.getField().getName();
            if ("hangOrderUid".equalsIgnoreCase(fieldName)) {
                // Long.parseLong throws on a non-numeric value. The per-item catch in handleSync
                // then drops this whole item, including the payment.
                hangOrderUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("payMethodCode".equalsIgnoreCase(fieldName)) {
                payMethodCode = Integer.parseInt(expression.getSerializedParameter());
                // Looks up the display name by code in the cached pay methods and stops at the
                // first match. A code with no match leaves payMethod null while the numeric code
                // is still stored.
                for (SdkCustomerPayMethod payMethodTmp : RamStatic.customerPayMethods) {
                    if (payMethodTmp.getCode() == payMethodCode) {
                        payMethod = payMethodTmp.getDisplayName();
                        break;
                    }
                }
            } else if ("userId".equalsIgnoreCase(fieldName)) {
                userId = Integer.parseInt(expression.getSerializedParameter());
            } else if ("payAmount".equalsIgnoreCase(fieldName)) {
                payAmount = DecimalUtil.parse(expression.getSerializedParameter());
            } else if ("customerUid".equalsIgnoreCase(fieldName)) {
                customerUid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("localOrderNo".equalsIgnoreCase(fieldName)) {
                localOrderNo = expression.getFinalParameter().toString();
            } else if ("payTime".equalsIgnoreCase(fieldName)) {
                payTime = expression.getFinalParameter().toString();
            } else if ("externalOrderNo".equalsIgnoreCase(fieldName)) {
                // Only the external order number is checked for a null parameter. The other text
                // fields call toString directly.
                if (expression.getFinalParameter() != null) {
                    externalOrderNo = expression.getFinalParameter().toString();
                }
            }
        }

        HangPaymentInfo hangPaymentInfo = new HangPaymentInfo();
        hangPaymentInfo.setUserId(userId);
        hangPaymentInfo.setCustomerUid(customerUid);
        hangPaymentInfo.setHangOrderUid(hangOrderUid);
        hangPaymentInfo.setLocalOrderNo(localOrderNo);
        hangPaymentInfo.setPayAmount(payAmount);
        hangPaymentInfo.setPayTime(payTime);
        hangPaymentInfo.setPayMethodCode(payMethodCode);
        hangPaymentInfo.setPayMethod(payMethod);
        hangPaymentInfo.setExternalOrderNo(externalOrderNo);

        // Large screens take the payment only when hangOrderLocalMode is on, and otherwise ignore
        // it. Every other device type saves and broadcasts it whatever the mode.
        if (DeviceUtil.isLargeScreen()) {
            if (ConfigLoader.hangOrderLocalMode) {
                if (hangPaymentHelper == null) {
                    hangPaymentHelper = new PendingOrderManager();
                }
                hangPaymentHelper.payHangOrderOnline(hangPaymentInfo);
            }
        } else {
            // The same JSON is saved against the hang order uid and sent as the event message, so
            // listeners and storage see identical text.
            String paymentInfo = GsonUtil.getGson().toJson(hangPaymentInfo);
            ProductConverter.saveHangPayment(hangOrderUid, paymentInfo, hangPaymentInfo.getPayMethodCode());
            HangEvent event = new HangEvent();
            event.setType(8);
            event.setResult(112233);
            event.setHangOrderUid(hangOrderUid);
            event.setMsg(paymentInfo);
            event.setHangPaymentInfo(hangPaymentInfo);
            BusProvider.getInstance().post(event);
        }
    }

    /**
     * The notification content is expected to be a JSON array of product uids, for example
     * "[101,102]". That array is turned into a list and handed to queryProductsByUids, which
     * fetches and stores those products.
     */
    private void handleProductUidNotification(SdkSystemNotification sdkSystemNotification) {
        String content = sdkSystemNotification.getContent();
        DebugLog.printJoined("synchelper, content>>>", content);

        List<Long> uids = GsonUtil.getGson().fromJson(content, new TypeToken<ArrayList<Long>>() {
        }.getType());
        queryProductsByUids(uids);
    }

    /**
     * Posts the refresh type that SyncAppointment items and appointment notifications (typeNumber
     * 500) also use, with no content attached.
     */
    private void postAppointmentRefresh() {
        RefreshEvent event = new RefreshEvent();
        event.setType(52);
        BusProvider.getInstance().post(event);
    }

    /**
     * Skipped entirely in kiosk mode. It compares one fixed permission on the old and new copy of
     * the logged-in cashier and posts a refresh only when that permission was gained or lost.
     * Other permission changes post nothing here.
     */
    private void onCashierAuthChanged(SdkCashier oldSdkCashier, SdkCashier newSdkCashier) {
        if (ConfigLoader.kioskMode) {
            return;
        }

        boolean oldAuthUpdateProduct = oldSdkCashier.hasAuth(1393235727077015344L);
        boolean newAuthUpdateProduct = newSdkCashier.hasAuth(1393235727077015344L);

        DebugLog.error("chl", "oldAuthUpdateProduct >>>>  " + oldAuthUpdateProduct);
        DebugLog.error("chl", "newAuthUpdateProduct >>>>  " + newAuthUpdateProduct);
        if (oldAuthUpdateProduct != newAuthUpdateProduct) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(10);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * Ignores a failed or empty response. Otherwise parsing and storing run on a background thread
     * so the response thread is not blocked by database writes.
     */
    private void handleRfidBindingData(ApiRespondData respond) {
        if (respond.isSuccess() && !TextUtils.isEmpty(respond.getRaw())) {
            ThreadUtil.runInBackground(new Runnable() {
                public void run() {
                    // The raw body is parsed again as a wrapper whose result is a list of
                    // bindings. Only code 0 with a non-null result is stored, one binding at a
                    // time through saveBinding.
                    CrmApiRespondData<List<SdkRfidProductBinding>> crmRespond = (CrmApiRespondData<List<SdkRfidProductBinding>>) GsonUtil.getGson().fromJson(respond.getRaw(), new TypeToken<CrmApiRespondData<List<SdkRfidProductBinding>>>() {
                    }.getType());
                    if (crmRespond != null && crmRespond.getCode() == 0 && crmRespond.getResult() != null) {
                        for (SdkRfidProductBinding sdkRfidProductBinding : crmRespond.getResult()) {
                            uhf_rfid_product_bindingTable.INSTANCE.saveBinding(sdkRfidProductBinding);
                        }
                    }
                }
            });
        }
    }

    /**
     * Error listener for the EPC lookup. It does nothing, so a failed lookup leaves the local
     * binding table as it was.
     */
    private static void onRfidBindingError(VolleyError volleyError) {
    }

    /**
     * Handles the order lookup started for notification typeNumber 601 or 163. A 163 order is
     * handed to OrderSourceUtil as a self-service order. Any other order in state 3 is marked so
     * locally and announced by order number, and an order in any other state is converted and
     * posted as a new expected order.
     */
    private static void handleQueryOrderResponse(final String typeNumber, final ApiRespondData respond) {
        if (!respond.isSuccess()) {
            return;
        }
        final ProductOrderInfo result = (ProductOrderInfo) respond.getResult();
        if (typeNumber.equals("163")) {
            //自助点餐订单
            OrderSourceUtil.handleSelfOrder(result);
        } else {
            // A null state skips the state-3 check and goes straight to conversion.
            if (result.getProductOrder().getState() != null) {
                int state = result.getProductOrder().getState();
                if (state == 3) {
                    OrderDao.getInstance().updateStateByOrderNo(result.getProductOrder().getOrderNo(), 3);
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(64);
                    refreshEvent.setContent(result.getProductOrder().getOrderNo());
                    BusProvider.getInstance().post(refreshEvent);
                    return;
                }
            }
            // toExpectedOrder may return null, in which case no event is posted.
            ProductOrderAndItems r = OrderSourceUtil.toExpectedOrder(result, null);
            if (r != null) {
                RefreshEvent event = new RefreshEvent();
                event.setType(45);
                event.setProductOrderAndItems(r);
                BusProvider.getInstance().post(event);
            }
        }
    }

    /**
     * Runs after the server lookup for notification 172. It copies delivery type, address, name
     * and phone from the server order onto the local order, saves them, and records an operation
     * time. It then posts the order in a one-item list. A failed lookup or a missing local order
     * changes nothing.
     */
    private static void applyDeliveryInfoToOrder(final ProductOrderAndItems or, final String orderNo, final ApiRespondData r) {
        if (!r.isSuccess() || or == null) {
            return;
        }
        final ProductOrderInfo result = (ProductOrderInfo) r.getResult();

        Integer deliveryType = result.getProductOrder().getDeliveryType();
        String customerAddress = result.getProductOrder().getCustomerAddress();
        String customerName = result.getProductOrder().getCustomerName();
        String customerTel = result.getProductOrder().getCustomerTel();

        or.setDeliveryType(deliveryType);
        or.setCustomerAddress(customerAddress);
        or.setCustomerName(customerName);
        or.setCustomerTel(customerTel);

        OrderDao.getInstance().updateDeliveryInfo(or);
        OrderSourceUtil.saveOperationTime(or, 3, true);

        final WebOrderEvent e = new WebOrderEvent();
        e.setType(7);
        e.setOrderNo(orderNo);
        ArrayList<ProductOrderAndItems> list = new ArrayList<>();
        list.add(or);
        e.setProductOrderAndItems(list);
        BusProvider.getInstance().post(e);
    }

    /**
     * Runs after the lookup for notification 174. It copies the day sequence and delivery time,
     * saves each with its own DAO call, and posts two events: a web-order update, then a takeout
     * reminder built with code "174" and the remark text.
     */
    private static void applyDaySeqAndDelivery(final ProductOrderAndItems or, final String orderNo, final String remarkInfo, final ApiRespondData r) {
        if (!r.isSuccess()) {
            return;
        }
        final ProductOrderInfo result = (ProductOrderInfo) r.getResult();
        if (result == null) {
            return;
        }
        or.setDaySeq(result.getProductOrder().getDaySeq());
        or.setDeliveryTime(result.getProductOrder().getDeliveryTime());
        OrderDao.getInstance().updateDaySeq(or.getId(), or.getDaySeq());
        OrderDao.getInstance().updateDeliveryTime(or.getId(), or.getDeliveryTime());

        final WebOrderEvent e = new WebOrderEvent();
        e.setType(12);

        e.setOrderNo(orderNo);
        final ArrayList<ProductOrderAndItems> list = new ArrayList<ProductOrderAndItems>();
        list.add(or);
        e.setProductOrderAndItems(list);
        BusProvider.getInstance().post(e);

        TakeoutNotifyRemindEvent event = new TakeoutNotifyRemindEvent("174", or, remarkInfo);
        BusProvider.getInstance().post(event);
    }

    /**
     * Runs after the lookup for notification 175. The server comment is saved on the order and
     * then copied as the remark onto every local ticket whose webOrderNo matches, so the receipt
     * and the order show the same text.
     */
    private static void applyOrderComment(final ProductOrderAndItems or, final String orderNo, final String remarkInfo, final ApiRespondData r) {
        if (!r.isSuccess()) {
            return;
        }
        final ProductOrderInfo result = (ProductOrderInfo) r.getResult();
        if (result == null) {
            return;
        }
        String comment = result.getProductOrder().getComment();
        or.setComment(comment);
        OrderDao.getInstance().updateComment(or.getId(), or.getComment());

        List<Ticket> waitPayTickets = TicketTable.getInstance().query("webOrderNo=?", new String[]{orderNo});
        if (CollectionUtil.isNotEmpty(waitPayTickets)) {
            for (Ticket waitPayTicket : waitPayTickets) {
                waitPayTicket.setRemark(comment);
                TicketTable.getInstance().update(waitPayTicket);
            }
        }

        final WebOrderEvent e = new WebOrderEvent();
        e.setType(12);
        e.setOrderNo(orderNo);
        final ArrayList<ProductOrderAndItems> list = new ArrayList<ProductOrderAndItems>();
        list.add(or);
        e.setProductOrderAndItems(list);
        BusProvider.getInstance().post(e);
        TakeoutNotifyRemindEvent event = new TakeoutNotifyRemindEvent("175", or, remarkInfo);
        BusProvider.getInstance().post(event);
    }

    /**
     * Builds a one-time voice message from the pay type and the formatted amount, and plays it. It
     * is called through the main handler from the H5 pay branch of handleSync.
     */
    private static void playPayVoice(String payMethodType, BigDecimal payAmount) {
        VoiceMessage pushRequest = new VoiceMessage.Builder()
                .setPayType(payMethodType)
                .setType("daozhang")
                .setAmount(DecimalUtil.format(payAmount))
                .setExtra(null)
                .setRepeat(false)
                .build();
        VoicePlayer.getInstance().play(ManagerApp.getInstance(), pushRequest);
    }

    /**
     * Stores a ticket fetched by serial number. A customer uid of 0 means no customer and is saved
     * at once. Otherwise the customer is looked up first. If the lookup fails or errors, a bare
     * customer holding only the uid is used, so the ticket is always saved once the ticket
     * response itself succeeded.
     */
    private void handleTicketAddResponse(ApiRespondData respond) {
        if (respond.isSuccess()) {
            SdkTicketAdd ticketAdd = (SdkTicketAdd) respond.getResult();
            if (ticketAdd.getCustomerUid() == 0) {
                saveTicketAdd(ticketAdd, null);
            } else {
                CustomerTicketApi.queryCustomerWithCallback(ManagerApp.getInstance(), String.valueOf(ticketAdd.getCustomerUid()), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        if (respond.isSuccess()) {
                            saveTicketAdd(ticketAdd, (SdkCustomer) respond.getResult());
                        } else {
                            SdkCustomer sdkCustomer = new SdkCustomer();
                            sdkCustomer.setUid(ticketAdd.getCustomerUid());
                            saveTicketAdd(ticketAdd, sdkCustomer);
                        }
                    }

                    @Override
                    public void error(ApiRespondData respond) {
                        SdkCustomer sdkCustomer = new SdkCustomer();
                        sdkCustomer.setUid(ticketAdd.getCustomerUid());
                        saveTicketAdd(ticketAdd, sdkCustomer);
                    }
                });
            }

        } else {
            // A failed ticket lookup is shown to the user as a toast and not retried.
            ManagerApp.getInstance().showToast(respond.getAllErrorMessage());
        }
    }

    /**
     * Reads the first currentStatus assignment only. -1 or 2 cancel the matching local order, and
     * 100 asks the server for the order's current state. Any other status does nothing. The
     * matching order is found by the logisticsOrderUid assignment, with at most one row read.
     */
    private void handleLogisticsOrderSync(SyncDefinitionItem syncDefinitionItem) {
        boolean needCancel = false, markDelivered = false;
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        // 只看第一个currentStatus
        for (Expression assignExpression : assignExpressions) {
            if ("currentStatus".equals(assignExpression.getField().getName())) {
                String currentStatus = assignExpression.getFinalParameter().toString();
                if ("-1".equals(currentStatus) || "2".equals(currentStatus)) {
                    needCancel = true;
                } else if ("100".equals(currentStatus)) {
                    markDelivered = true;
                }
                break;
            }
        }

        if (needCancel || markDelivered) {
            for (Expression assignExpression : assignExpressions) {
                if ("logisticsOrderUid".equals(assignExpression.getField().getName())) {
                    final String logisticsOrderUid = assignExpression.getFinalParameter().toString();
                    if (needCancel) {
                        List<ProductOrderAndItems> orders = OrderDao.getInstance().query("logisticsOrderUid=?", new String[]{logisticsOrderUid + ""}, 1);
                        // Orders already in state 3 are not cancelled.
                        if (CollectionUtil.isNotEmpty(orders) && orders.get(0).getState() != 3) {
                            ProductOrderAndItems or = orders.get(0);
                            // A logistics order type of 1 is left alone. Others are set to state
                            // -1 and logistics type 2, saved, and announced.
                            if (or.getLogisticsOrderType() != 1) {
                                or.setState(-1);
                                or.setLogisticsOrderType(2);
                                OrderDao.getInstance().update(or);
                                RefreshEvent refreshEvent = new RefreshEvent();
                                refreshEvent.setType(37);
                                BusProvider.getInstance().post(refreshEvent);
                            }
                        }
                    }

                    if (markDelivered) {
                        List<ProductOrderAndItems> orders = OrderDao.getInstance().query("logisticsOrderUid=?", new String[]{logisticsOrderUid + ""}, 1);
                        if (CollectionUtil.isNotEmpty(orders)) {
                            final ProductOrderAndItems existingProductOrderAndItems = orders.get(0);
                            // The local state is not set to a fixed value. It is replaced by
                            // whatever state the server reports, and the refresh event carries the
                            // logistics uid so listeners can find the order.
                            OrderSourceUtil.queryOrderState(existingProductOrderAndItems.getOrderNo(), 5, new ApiCallback() {
                                @Override
                                public void success(ApiRespondData apiRespondData) {
                                    if (apiRespondData.isSuccess()) {
                                        OrderStateResult orderStateResult = (OrderStateResult) apiRespondData.getResult();
                                        existingProductOrderAndItems.setState(orderStateResult.getState());

                                        OrderDao.getInstance().updateState(existingProductOrderAndItems.getId(), existingProductOrderAndItems.getState());
                                        RefreshEvent refreshEvent = new RefreshEvent();
                                        refreshEvent.setContent(logisticsOrderUid);
                                        refreshEvent.setType(38);
                                        BusProvider.getInstance().post(refreshEvent);
                                    }
                                }

                                @Override
                                public void error(ApiRespondData apiRespondData) {
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a system notification from the item's assignments, with exact-case field names,
     * then acts on its type number. 200 goes to EntitySyncer, 500 refreshes appointments, 602
     * fetches products by uid, and other numbers are ignored. An item with no assignments does
     * nothing.
     */
    private void handleSystemNotificationSync(SyncDefinitionItem syncDefinitionItem) {
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        if (CollectionUtil.isNotEmpty(assignExpressions)) {
            SdkSystemNotification sdkSystemNotification = new SdkSystemNotification();
            for (Expression expression : assignExpressions) {
                String fieldName = expression.getField().getName();
                DebugLog.error("chl", "==== " + expression.getSerializedParameter());
                if ("uid".equals(fieldName)) {
                    // uid and typeNumber are parsed from their serialized text, while title,
                    // content and dateTime are cast straight to String. A non-string value for
                    // those three would throw and drop the item.
                    sdkSystemNotification.setUid(Long.parseLong(expression.getSerializedParameter()));
                } else if ("typeNumber".equals(fieldName))
                    sdkSystemNotification.setTypeNumber(Integer.parseInt(expression.getSerializedParameter()));
                else if ("title".equals(fieldName))
                    sdkSystemNotification.setTitle((String) expression.getParameter());
                else if ("content".equals(fieldName))
                    sdkSystemNotification.setContent((String) expression.getParameter());
                else if ("dateTime".equals(fieldName))
                    sdkSystemNotification.setDateTime((String) expression.getParameter());
            }

            // The int is turned into text for the switch, so a typeNumber that never appeared in
            // the assignments stays 0 and reaches default.
            switch (sdkSystemNotification.getTypeNumber() + "") {
                case "200":
                    new EntitySyncer().handleSystemNotification(sdkSystemNotification);
                    break;
                case "500": {
                    RefreshEvent event = new RefreshEvent();
                    event.setType(52);
                    if (!TextUtils.isEmpty(sdkSystemNotification.getContent())) {
                        // A 500 notification may carry JSON with an appointment and a message.
                        // Without content the refresh event is still posted, just empty.
                        SdkSyncAppointmentContent sdkSyncAppointmentContent = GsonUtil.getGson().fromJson(sdkSystemNotification.getContent(), SdkSyncAppointmentContent.class);
                        if (sdkSyncAppointmentContent.getAppointment() != null) {
                            // Appointments of type 1 end the method with no event at all.
                            if (sdkSyncAppointmentContent.getAppointment().getAppointmentType() == 1) {
                                return;
                            }
                            event.setContent(sdkSyncAppointmentContent.getContent());
                            event.setAppointment(sdkSyncAppointmentContent.getAppointment());
                            // In work mode 6 the appointment's table links are also checked
                            // against today's appointment list, through deleteAppointmentByUid.
                            if (ConfigLoader.workMode == 6) {
                                deleteAppointmentByUid(sdkSyncAppointmentContent.getAppointment().getUid());
                            }
                        }
                    }
                    BusProvider.getInstance().post(event);
                    break;
                }
                case "602":
                    handleProductUidNotification(sdkSystemNotification);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Asks the server for today's appointments (whole day, timeType 1). If the given uid is still
     * listed, its tables are stored again. If it is not listed, its stored table links are
     * deleted, and a failed delete is logged. The error callback does nothing, so nothing is
     * removed when the request fails.
     */
    private void deleteAppointmentByUid(final long uid) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/appointment/queryappointment");
        Map<String, Object> request = new HashMap(ApiConfig.baseParams);
        Map<String, Object> condition = new HashMap(3);
        //今天的预约
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        String endTime = time + " 23:59:59";
        condition.put("beginDateTime", time + " 00:00:00");
        condition.put("endDateTime", endTime);
        condition.put("timeType", 1);
        request.put("condition", condition);

        RequestSender.send(url, ManagerApp.getInstance(), request, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    List<Appointment> appointments = JsonUtils.parseList(apiRespondData.getRaw(), "data", Appointment.class);
                    boolean needDelete = true;
                    // Every listed appointment is checked with no early exit, so a uid listed
                    // twice has its tables replaced twice. needDelete drops to false on the first
                    // match.
                    for (Appointment appointment : appointments) {
                        if (appointment.getUid() == uid) {
                            //将预约关联的桌台入库
                            if (CollectionUtil.isNotEmpty(appointment.getAppointmentTables())) {
                                AppointmentTableStatusDao.Companion.getInstance().replaceAppointmentTables(appointment);
                            }
                            needDelete = false;
                        }
                    }
                    // 查询结果里已没有该预约
                    if (needDelete && !AppointmentTableStatusDao.Companion.getInstance().deleteByAppointmentUid(uid)) {
                        ErrorReporter.getInstance().logError("删除桌台预约信息失败");
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
            }
        });
    }

    /**
     * Posts the uid list to the server and stores each returned product with insertOrUpdate,
     * passing 0 as the second argument, the same value the type-15 delete passes. A null result,
     * an empty array or a failed request changes nothing.
     */
    private void queryProductsByUids(List<Long> uids) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/queryByUids");
        Map<String, Object> request = new HashMap(ApiConfig.baseParams);
        request.put("uidList", uids);
        RequestSender.send(url, ManagerApp.getInstance(), request, SdkProduct[].class, null, new ApiCallback() {
            @Override
            public void success(ApiRespondData apiRespondData) {
                if (apiRespondData.isSuccess()) {
                    SdkProduct[] result = (SdkProduct[]) apiRespondData.getResult();
                    if (result != null) {
                        List<SdkProduct> sdkProducts = Arrays.asList(result);
                        if (CollectionUtil.isNotEmpty(sdkProducts)) {
                            for (SdkProduct sdkProduct : sdkProducts) {
                                CaseProductService.getInstance().insertOrUpdate(sdkProduct, 0);
                            }
                        }
                    }
                }
            }

            @Override
            public void error(ApiRespondData apiRespondData) {
            }
        });
    }

    /**
     * Posts a single refresh if at least one order in the list has business type 22, and stops
     * scanning at the first such order. Called only in takeout mode, after new web orders are
     * saved.
     */
    private void notifyIfTakeoutOrder(List<ProductOrderAndItems> list) {
        boolean isTakeout = false;
        if (CollectionUtil.isNotEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getBusinessType() == 22) {
                    isTakeout = true;
                    break;
                }
            }
            if (isTakeout) {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(54);
                BusProvider.getInstance().post(refreshEvent);
            }
        }
    }

    /**
     * Asks the server for the bindings of the collected EPC codes. The response goes through
     * handleRfidBindingData, which saves them on a background thread.
     */
    private void queryRfidBindingsByEpcs(List<String> epcList) {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");

        Map<String, Object> request = new HashMap(ApiConfig.baseParams);
        request.put("rfidCardEpcs", epcList);

        final ApiRequest apiRequest = new ApiRequest<>(url, request, null,
                "pos/v1/uhfRfidProductBinding/queryBindingByEpcs");
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setSuccessListener((Response.Listener<ApiRespondData>) respond -> SyncHelper.this.handleRfidBindingData(respond)).
                setErrorListener(error -> onRfidBindingError(error));
    }

    //有一些业务可以根据客户端配置来决定是否不处理，在这里实现过滤
    private void removeIgnoredEntities(List<SyncDefinitionItem> syncDefinitionItems, List<String> ignoredEntityNameList) {
        if (CollectionUtil.isNotEmpty(syncDefinitionItems) && CollectionUtil.isNotEmpty(ignoredEntityNameList)) {
            Iterator<SyncDefinitionItem> iterator = syncDefinitionItems.iterator();
            while (iterator.hasNext()) {
                SyncDefinitionItem next = iterator.next();
                if (ignoredEntityNameList.contains(next.getEntityName())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Signs in again with the stored account and a new password, after a remote password change
     * that needs no prompt. Success saves the new token and password and clears the re-login flag.
     * A failed response, a parse error or a network error sets the flag instead, so the app can
     * ask the user to log in.
     */
    private void signInWithPassword(final String password) {
        String url = ApiConfig.buildAuthUrl("auth/user/signin/");
        Map<String, Object> request = new HashMap(3);
        request.put("account", RamStatic.valririoAccount.getAccount());
        request.put("terminalType", 200);
        request.put("clientDeviceUid", ClickGuard.getDeviceUid());
        String tag = tagPrefix + "auth/user/signin/";
        // The signature is computed over the JSON form of the same request map that is sent, using
        // the new password as input. Adding a field after this line would make the body and the
        // signature disagree.
        String json = GsonUtil.getGson().toJson(request);
        String signature = CryptoUtil.sign(json, password);
        final ApiRequest apiRequest = new ApiRequest<>(url, request, null, tag, signature);
        ManagerApp.getRequestQueue().add(apiRequest);
        apiRequest.setSuccessListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData respond) {
                if (respond.isSuccess()) {
                    try {
                        // The token is itself a JSON string stored under "token" in the raw body,
                        // so it is read as a string and parsed a second time into the token
                        // object.
                        JSONObject jsonObject = new JSONObject(respond.getRaw());
                        String tokenStr = jsonObject.getString("token");
                        ValririoTocken valririoTocken = GsonUtil.getGson().fromJson(tokenStr, ValririoTocken.class);
                        RamStatic.valririoAccount.setValririoTocken(valririoTocken);
                        RamStatic.valririoAccount.setPassword(password);
                        AppSettings.saveAccount(RamStatic.valririoAccount);
                        AppSettings.setNeedRelogin(false);
                    } catch (Exception e) {
                        AppSettings.setNeedRelogin(true);
                    }
                } else {
                    AppSettings.setNeedRelogin(true);
                }
            }
        }).setErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppSettings.setNeedRelogin(true);
            }
        });
    }

    /**
     * Only print and POS devices go on. The ticket is found by uid and its items are read. The
     * receipt data is saved into the cashier state and the stock of the sold products is updated.
     * A ticket print job is queued only when printSyncTicket is set. An unknown uid does nothing.
     */
    private void printTicketReceipt(String ticketUID) {
        if (!DeviceUtil.isPrintDevice() && !DeviceUtil.isPosDevice()) {
            return;
        }
        List<Ticket> tickets = TicketTable.getInstance().query("uid=?", new String[]{ticketUID});
        if (CollectionUtil.isNotEmpty(tickets)) {
            Ticket ticket = tickets.get(0);
            SdkTicket sdkTicket = ticket.getSdkTicket();
            long ticketUid = sdkTicket.getUid();
            List<SdkTicketItem> ticketItems = TicketItemDao.getInstance().query("ticketUid=?", new String[]{ticketUid + ""});
            // The receipt totals, payments, fees and pass-product data all come from the stored
            // ticket, so they match what saveTicketAdd has just written.
            RamStatic.cashierData.saveReceiptData(false, false, sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(), sdkTicket.getTaxFee(), sdkTicket.getServiceFee(), CheckoutTicket.getPassProductDataFromItems(ticketItems), sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount());

            ReceiptPrintHelper.prepare();
            List<Product> products = new ArrayList<>();
            for (SdkTicketItem sdkTicketItem : ticketItems) {
                products.add(ShoppingCart.toProductFromTicketItem(sdkTicketItem));
            }
            // Stock is updated before printing and whatever the print setting is, so the local
            // stock follows remote sales even when nothing is printed.
            ProductStockUpdater.update(products, true);

            if (ConfigLoader.printSyncTicket) {
                TicketPrintTemplate template = new TicketPrintTemplate(ticket, products, 0, null);
                // The detailed layout is chosen from the ticket's order source through
                // ShoppingCart.needInvoice.
                template.setDetailed(ShoppingCart.needInvoice(ticket.getOrderSource()));
                AppConfig.printerManager.addJob(template);
            }
        }
    }

    /**
     * Saves the ticket and its items first, then prints and updates stock only when handover data
     * exists. Without it the ticket stays stored but is left out of the receipt flow, and its
     * serial number is logged.
     */
    final void saveTicketAdd(SdkTicketAdd add, SdkCustomer customer) {
        TicketTable.getInstance().save(add, customer);
        TicketItemDao.getInstance().save(add.getTicketItems(), add.getUid(), add.getDatetime());
        if (RamStatic.handover != null) {
            printTicketReceipt(String.valueOf(add.getUid()));
        } else {
            ErrorReporter.getInstance().logError("交接班数据还未初始化，无法统计! sn:", add.getSn());
        }
    }

    /**
     * Acts only on update actions and on the first assignment named numberStatus or callTimes,
     * returning right after it. numberStatus "3", or any callTimes change, posts a refresh with
     * the first uid from the condition. Any other numberStatus value returns with no event.
     */
    private void handleNumberStatusSync(SyncDefinitionItem syncDefinitionItem) {
        if ("update".equals(syncDefinitionItem.getActionName())) {
            for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                if ("numberStatus".equals(expression.getField().getName())) {
                    if ("3".equals(expression.getFinalParameter().toString())) {
                        List<Long> numbers = new ArrayList<>();
                        // Only the first uid condition is taken, so the list holds at most one
                        // number. A condition with no uid returns without posting.
                        for (ConditionExpression conditionExpression : syncDefinitionItem.getCondition().getConditionExpressions()) {
                            if ("uid".equals(conditionExpression.getField().getName())) {
                                numbers.add(((Long) conditionExpression.getFinalParameter()).longValue());
                                break;
                            }
                        }
                        if (numbers.isEmpty()) {
                            return;
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(35);
                        refreshEvent.setUids(numbers);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    return;
                } else if ("callTimes".equals(expression.getField().getName())) {
                    List<Long> numbers = new ArrayList<>();
                    for (ConditionExpression conditionExpression : syncDefinitionItem.getCondition().getConditionExpressions()) {
                        if ("uid".equals(conditionExpression.getField().getName())) {
                            numbers.add(((Long) conditionExpression.getFinalParameter()).longValue());
                            break;
                        }
                    }
                    if (numbers.isEmpty()) {
                        return;
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(35);
                    refreshEvent.setUids(numbers);
                    BusProvider.getInstance().post(refreshEvent);
                    return;
                }
            }
        }
    }

    /**
     * Double-checked locking: the unsynchronized read is fast once built, and the second check
     * inside the lock stops two threads that both saw null from creating two instances that both
     * register on the bus.
     */
    public static SyncHelper getInstance() {
        if (instance == null) {
            synchronized (SyncHelper.class) {
                if (instance == null) {
                    instance = new SyncHelper();
                }
            }
        }

        return instance;
    }

    //传递约定 content里的orderNo
    @Nullable
    private static String extractOrderNo(List<Expression> assignExpressions) throws JSONException {
        String orderNo;
        orderNo = null;
        for (Expression expression : assignExpressions) {
            if ("content".equalsIgnoreCase(expression.getField().getName())) {
                JSONObject jsonObj = new JSONObject((String) expression.getParameter());
                orderNo = (String) jsonObj.get("orderNo");
                break;
            }
        }
        return orderNo;
    }

    /**
     * Like extractOrderNo but for any key, with the value turned to text by String.valueOf. A
     * number 5 becomes "5", and a nested object becomes its JSON text. A missing key throws
     * JSONException. No content assignment returns null.
     */
    private static String extractContentField(List<Expression> assignExpressions, String fieldName) throws JSONException {
        String fieldValue;
        fieldValue = null;
        for (Expression expression : assignExpressions) {
            if ("content".equalsIgnoreCase(expression.getField().getName())) {
                JSONObject jsonObj = new JSONObject((String) expression.getParameter());
                fieldValue = String.valueOf(jsonObj.get(fieldName));
                break;
            }
        }
        return fieldValue;
    }

    /**
     * Collects uid, table number, sync time and service items without regard to case. Fields that
     * are absent stay 0 or null in the returned object, which handleSync passes to
     * ServiceBellNotifier.
     */
    private SyncTableServiceBell parseTableServiceBell(SyncDefinitionItem syncDefinitionItem) {
        long uid = 0L;
        String tableNo = null;
        String syncTime = null;
        String serviceItems = null;
        for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
            String fieldName = expression.getField().getName();
            if ("uid".equalsIgnoreCase(fieldName)) {
                uid = Long.parseLong(expression.getFinalParameter().toString());
            } else if ("tableNo".equalsIgnoreCase(fieldName)) {
                tableNo = expression.getFinalParameter().toString();
            } else if ("syncTime".equalsIgnoreCase(fieldName)) {
                syncTime = expression.getFinalParameter().toString();
            } else if ("serviceItems".equalsIgnoreCase(fieldName)) {
                serviceItems = expression.getFinalParameter().toString();
            }
        }

        SyncTableServiceBell syncTableServiceBell = new SyncTableServiceBell();
        syncTableServiceBell.setUid(uid);
        syncTableServiceBell.setTableNo(tableNo);
        syncTableServiceBell.setSyncTime(syncTime);
        syncTableServiceBell.setServiceItems(serviceItems);
        return syncTableServiceBell;
    }

    /**
     * Takeout mode only. When several orderNo assignments appear, the last one wins. An empty or
     * missing number posts nothing.
     */
    private void handleCancelProductOrder(SyncDefinitionItem syncDefinitionItem) {
        if (!ConfigLoader.takeoutMode) {
            return;
        }
        String orderNo = null;
        for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
            String fieldName = expression.getField().getName();
            if ("orderNo".equalsIgnoreCase(fieldName)) {
                orderNo = expression.getFinalParameter().toString();
            }
        }
        if (!TextUtils.isEmpty(orderNo)) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(54);
            refreshEvent.setContent(orderNo);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * For an update the config type number is read from the condition, and for an insert from the
     * assignments. Other actions leave it null, and no reload happens.
     */
    private void applyConfigTypeNumber(SyncDefinitionItem syncDefinitionItem) {
        String typeNumber = null;
        if ("update".equals(syncDefinitionItem.getActionName())) {
            Condition condition = syncDefinitionItem.getCondition();
            if (condition.getConditionExpressions() != null) {
                for (ConditionExpression expression : condition.getConditionExpressions()) {
                    if ("configTypeNumber".equals(expression.getField().getName())) {
                        typeNumber = expression.getFinalParameter()
                                .toString();
                        break;
                    }
                }
            }
        } else if ("insert".equals(syncDefinitionItem.getActionName())) {
            for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
                if ("configTypeNumber".equals(expression.getField().getName())) {
                    typeNumber = expression.getFinalParameter().toString();
                    break;
                }
            }
        }
        // This is an exact match against the listed type numbers, and only a match reloads that
        // part of the config.
        if (typeNumber != null && Arrays.asList("1323", "1324", "1325", "1336", "1326", "1341").contains(typeNumber)) {
            ConfigLoader.reloadConfig(typeNumber);
        }
    }

    /**
     * Parses a type-161 sync body. Type 2 posts a refresh with no content. Types 1 and 3 post
     * different refreshes carrying the content, and need that content to be non-empty. Any other
     * type does nothing. Malformed JSON or a missing key is rethrown as a RuntimeException, which
     * leaves handleSync.
     */
    private void handleSyncTypeMessage(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int type = jsonObject.getInt("type");
            if (type == 2) {
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(54);
                BusProvider.getInstance().post(refreshEvent);
            } else {
                String content = jsonObject.getString("content");
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                if (type == 1) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(57);
                    refreshEvent.setContent(content);
                    BusProvider.getInstance().post(refreshEvent);
                } else if (type == 3) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(55);
                    refreshEvent.setContent(content);
                    BusProvider.getInstance().post(refreshEvent);
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takeout mode only. It builds a queue table rule from the assignments and posts it as JSON on
     * the bus. An item with no assignments posts nothing.
     */
    private void handleQueueTableRule(SyncDefinitionItem syncDefinitionItem) {
        if (!ConfigLoader.takeoutMode) {
            return;
        }
        List<Expression> assignExpressions = syncDefinitionItem.getAssignExpressions();
        if (CollectionUtil.isNotEmpty(assignExpressions)) {
            SyncQueueTableRule syncQueueTableRule = new SyncQueueTableRule();
            for (Expression expression : assignExpressions) {
                String fieldName = expression.getField().getName();
                if ("allowNoPhoneQueue".equalsIgnoreCase(fieldName)) {
                    // Integer.parseInt throws on a null or non-numeric value, and that ends the
                    // item in the caller's catch.
                    syncQueueTableRule.setAllowNoPhoneQueue(Integer.parseInt(expression.getFinalParameter().toString()));
                } else if ("autoNotifyTableNumber".equalsIgnoreCase(fieldName)) {
                    syncQueueTableRule.setAutoNotifyTableNumber(Integer.parseInt(expression.getFinalParameter().toString()));
                } else if ("showEstimatedWaitingTime".equals(fieldName)) {
                    // This flag goes straight into settings rather than into the posted rule, and
                    // its name is matched with exact case. It is true only for the text "1".
                    AppSettings.setShowEstimatedWaitingTime(expression.getFinalParameter().toString().equals("1"));
                } else if ("queueNumberType".equalsIgnoreCase(fieldName)) {
                    Object queueNumberTypeObj = expression.getFinalParameter();
                    if (queueNumberTypeObj != null) {
                        String queueNumberTypeStr = queueNumberTypeObj.toString();
                        // Only non-empty all-digit text is parsed. Anything else leaves the queue
                        // number type unset in the rule instead of throwing.
                        if (!TextUtils.isEmpty(queueNumberTypeStr) && TextUtils.isDigitsOnly(queueNumberTypeStr)) {
                            syncQueueTableRule.setQueueNumberType(Integer.parseInt(queueNumberTypeStr));
                        }
                    }
                }
            }

            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(59);
            String ruleJson = GsonUtil.getGson().toJson(syncQueueTableRule);
            refreshEvent.setContent(ruleJson);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * Uploads the database, shared preferences and logs in that order, then calls finish once
     * after all three.
     */
    public void uploadDiagnostics() {
        DiagnoseUploader.uploadDatabase();
        DiagnoseUploader.uploadSharedPreferences();
        DiagnoseUploader.uploadLogs();
        DiagnoseUploader.finish();
    }

    /**
     * The command is lowercased for "sp" and "log", but the db checks use it unchanged, so "DB"
     * uploads nothing. "db" uploads the whole database. "db-orders" dumps the orders table to
     * FileStorage.dataPath + "orders.txt", uploads it and deletes it. finish runs whatever the
     * command was, including an unknown one.
     */
    public void handleLogCommand(String cmd) {
        String command = cmd.toLowerCase();
        if ("sp".equals(command)) {
            DiagnoseUploader.uploadSharedPreferences();
        } else if ("log".equals(command)) {
            DiagnoseUploader.uploadLogs();
        } else if (cmd.startsWith("db")) {
            if (cmd.equals("db")) {
                DiagnoseUploader.uploadDatabase();
            } else {
                String tableName = cmd.replace("db-", "");
                try {
                    // The file is uploaded and deleted only when dumpTable reports success. An
                    // IOException is printed and skips both steps.
                    if (DatabaseHelper.dumpTable(tableName)) {
                        final String dumpFilePath = FileStorage.dataPath + tableName + ".txt";
                        DiagnoseUploader.uploadFile(dumpFilePath);
                        File dumpFile = new File(dumpFilePath);
                        dumpFile.delete();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        DiagnoseUploader.finish();
    }

    /**
     * Turns pushed web-order notifications into local orders. Certain company settings, display
     * devices, overseas currency, and kitchen or queue display modes return at once. Each
     * notification's orders are filtered and de-duplicated, then converted, filtered again, saved,
     * given stock occupation and posted. In takeout mode a takeout order also triggers a second
     * refresh.
     */
    public void handleWebOrderNotify(NotifyMessageDetail notifyMessageDetail) {
        ErrorReporter.getInstance().logInfo("接收网单开关：", AppSettings.isReceiveWebOrder());
        if ("elc".equals(ConfigLoader.company)
                || DeviceUtil.isDisplayDevice()
                || ("tyro".equals(ConfigLoader.company) && ConfigLoader.kioskMode)
                || "selfhelpH5".equals(ConfigLoader.company)
                || CurrencyConfig.isOverseas()
                || ConfigLoader.isKitchenDisplayMode()
                || ConfigLoader.isQueueDisplayMode()) {
            return;
        }
        // Takeout mode receives web orders even when the receive-web-order switch is off.
        if (!AppSettings.isReceiveWebOrder() && !ConfigLoader.takeoutMode) {
            return;
        }

        List<NotifyData> notifyDataList = notifyMessageDetail.getDetailData();
        if (CollectionUtil.isNotEmpty(notifyMessageDetail.getDetailData())) {
            for (NotifyData notifyData : notifyDataList) {
                String notifyContent = notifyData.getMessageContent();
                NewPendingWebOrder newPendingWebOrder = GsonUtil.getGson().fromJson(notifyContent, NewPendingWebOrder.class);
                List<SdkSocketOrder> orders = newPendingWebOrder.getOrders();
                ErrorReporter.getInstance().logInfo("接收到的网单数量：", orders == null ? "null" : orders.size());
                if (CollectionUtil.isNotEmpty(orders)) {
                    //过滤不支持的来源、去重
                    Iterator<SdkSocketOrder> iterator = orders.iterator();
                    while (iterator.hasNext()) {
                        SdkSocketOrder order = iterator.next();
                        if (!OrderSourceUtil.isSupportedSource(order.getOrderSource())) {
                            iterator.remove();
                            continue;
                        }
                        boolean hasExistedWebOrderNo = OrderDao.getInstance().count("id=?", new String[]{order.getId() + ""}) > 0;
                        if (hasExistedWebOrderNo) {
                            iterator.remove();
                        }
                    }
                    ErrorReporter.getInstance().logInfo("去重之后的网单数量：", orders.size());
                    if (orders.size() > 0) {
                        // Saving comes before stock occupation and before the event, so listeners
                        // only see orders that are already stored.
                        List<ProductOrderAndItems> productOrderAndItemsList = OrderSourceUtil.convertSocketOrders(orders);
                        ErrorReporter.getInstance().logInfo("网单转成ProductOrderAndItems数量： ", productOrderAndItemsList == null ? "NULL" : productOrderAndItemsList.size());
                        if (CollectionUtil.isNotEmpty(productOrderAndItemsList)) {
                            // filterOrders may drop more orders. An empty result after it skips
                            // saving and posting.
                            productOrderAndItemsList = OrderSourceUtil.filterOrders(productOrderAndItemsList, null, null);
                            if (productOrderAndItemsList.size() > 0) {
                                OrderSourceUtil.saveOrders(productOrderAndItemsList);
                                StockOccupationKt.occupyOrderItems(productOrderAndItemsList);
                                WebOrderEvent webOrderEvent = new WebOrderEvent();
                                webOrderEvent.setProductOrderAndItems(productOrderAndItemsList);
                                BusProvider.getInstance().post(webOrderEvent);

                                if (ConfigLoader.takeoutMode) {
                                    notifyIfTakeoutOrder(productOrderAndItemsList);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The first uid assignment selects a broadcast that must already be stored. If it was played
     * before, the method returns with no event. Otherwise it is marked played first. Then the
     * first content assignment is posted for display. An item with no uid assignment skips the
     * played check and posts its content.
     */
    public void handleSystemBroadcastSync(SyncDefinitionItem syncDefinitionItem) {
        for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
            String fieldName = expression.getField().getName();
            if ("uid".equals(fieldName)) {
                long uid = (Long) expression.getFinalParameter();
                SyncSystemBroadcast systemBroadcast = SystemBroadcastDao.getInstance()
                        .query("uid=?", new String[]{String.valueOf(uid)}).get(0);
                if (systemBroadcast.isHasPlay() == 1) {
                    return;
                }
                systemBroadcast.setHasPlay(1);
                SystemBroadcastDao.getInstance().update(systemBroadcast);
                break;
            }
        }

        for (Expression expression : syncDefinitionItem.getAssignExpressions()) {
            String fieldName = expression.getField().getName();
            if ("content".equals(fieldName)) {
                String content = expression.getFinalParameter().toString();
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(36);
                refreshEvent.setContent(content);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }
        }
    }

    /**
     * Sends one page of entity keys to the server. The response is tagged so onHttpRespond can run
     * the returned syncs through handleSync in query mode. An empty or null list sends nothing.
     */
    public void queryByEntityKeys(List<SdkSyncRecord> records) {
        if (CollectionUtil.isNotEmpty(records)) {
            List<String> entityKeys = new ArrayList<>(records.size());
            for (SdkSyncRecord record : records) {
                entityKeys.add(record.getKey());
            }

            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/querySyncByEntityKeys");

            String tag = tagPrefix + tagQuerySyncByEntityKeys;
            Map<String, Object> request = new HashMap<>(ApiConfig.baseParams);
            request.put("entityKeys", entityKeys);
            ApiRequest apiRequest = new ApiRequest<>(url, request, null, tag);
            ManagerApp.getRequestQueue().add(apiRequest);
        }
    }

    /**
     * Asks for keys added since the stored post-back key. The response handler stores the new key
     * and calls this again when another page is flagged, so one call can walk several pages in a
     * row.
     */
    public void queryEntityKeys() {
        String postBackKey = AppSettings.getPostBackKey();
        DebugLog.error("chl", " 11111111111111111querySyncEntityKeys postBackKey ======== " + postBackKey);
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/querySyncEntityKeys");

        String tag = tagPrefix + tagQuerySyncEntityKeys;
        Map<String, Object> request = new HashMap<>(ApiConfig.baseParams);
        request.put("postBackKey", postBackKey);
        ApiRequest<SyncEntityKeys> apiRequest = new ApiRequest<>(url, request, SyncEntityKeys.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Does nothing unless polling is enabled. With no post-back key yet, it asks for init data,
     * and the init response starts both timers. With a key it starts the timers directly, but only
     * if they are not already running.
     */
    public void startSyncIfEnabled() {
        if (ConfigLoader.syncPollEnabled) {
            if (TextUtils.isEmpty(AppSettings.getPostBackKey())) {
                getInstance().requestPollInitData();
            } else {
                if (!getInstance().isRunning()) {
                    getInstance().startQueryTimer();
                    getInstance().startConfirmTimer();
                }
            }
        }
    }

    /**
     * Daemon timer that ticks at once and then every confirmIntervalMs. Each tick reloads the
     * state-1 records, meaning handled but unconfirmed keys, and sends them for confirmation.
     */
    public void startConfirmTimer() {
        running = true;
        confirmTimer = new Timer(true);

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (running) {
                    // The empty list is replaced by the query result on the next line.
                    pendingRecords = new ArrayList<>();
                    pendingRecords = SyncRecordDao.getInstance().query("state=?", new String[]{"1"});
                    sendSyncConfirmed();
                }
            }
        };
        confirmTimer.schedule(timerTask, 0, confirmIntervalMs);
    }

    /**
     * Daemon timer that asks for new entity keys at once and then every queryIntervalMs.
     */
    public void startQueryTimer() {
        running = true;
        queryTimer = new Timer(true);

        final TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (running) {
                    queryEntityKeys();
                }
            }
        };
        queryTimer.schedule(timerTask, 0, queryIntervalMs);
    }

    /**
     * Synchronized on the helper, so pushed batches and polled results are handled one sync at a
     * time. Proxy mode only handles type 161, and takeout mode only types 140 and 161. Everything
     * else falls to one switch on the type number. Unknown types are ignored.
     */
    public synchronized void handleSync(SdkSync sdkSync, boolean isQueryStage) {
        int syncTypeNumber = sdkSync.getSyncTypeNumber();

        DebugLog.printChunked("XXXXXXX sdkSync.getSyncTypeNumber() = " + syncTypeNumber);

        if (ConfigLoader.isProxyMode() && syncTypeNumber != 161) {
            return;
        }

        if (ConfigLoader.takeoutMode && syncTypeNumber != 140 && sdkSync.getSyncTypeNumber() != 161) {
            return;
        }

        String json = sdkSync.getJson();
        switch (syncTypeNumber) {
            case 15:
            case 22:
            case 32:
            case 42:
            case 52:
            case 82:
            case 112:
            case 122:
            case 132: {
                // 删除类的同步，json里只有被删除的uid
                List<Long> uids = gson.fromJson(json, SdkRemovalEntity.class).getUids();
                switch (syncTypeNumber) {
                    case 15: {
                        SdkProduct product;
                        for (long uid : uids) {
                            product = new SdkProduct(uid);
                            // Each product is deleted through a stub holding only its uid, so the
                            // body needs nothing else.
                            productDao.delete(product, 0);
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(11);
                        refreshEvent.setIsDelete(true);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                    case 22: {
                        TemplateUtil tu = TemplateUtil.getInstance();
                        SyncCategory category;
                        for (long uid : uids) {
                            category = new SyncCategory();
                            category.setUid(uid);
                            tu.delete(category);
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(10);
                        refreshEvent.setIsDelete(true);
                        refreshEvent.setUids(uids);
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }
                    case 42: {
                        CashierDao cm = CashierDao.getInstance();
                        for (long uid : uids) {
                            SdkCashier cashier = new SdkCashier(uid);
                            cm.delete(cashier);
                        }
                        // Cashier deletes post no event, unlike the product and category removals
                        // above.
                        break;
                    }

                    case 52: {
                        GuiderDao gm = GuiderDao.getInstance();
                        SdkGuider guider;
                        for (long uid : uids) {
                            guider = new SdkGuider(uid);
                            gm.delete(guider);
                        }
                        // Guiders are reloaded into memory once after all deletes.
                        RamStatic.reloadGuiders();
                        break;
                    }

                    case 112: {
                        for (long uid : uids) {
                            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(uid);
                            areaDao.delete(sdkRestaurantArea);
                            // The area cache is re-read after every single delete. After the loop,
                            // if no areas remain, the table cache is filled with the type-0 tables
                            // instead.
                            RamStatic.restaurantAreas = areaDao.query("areaType is null OR areaType=?", new String[]{"0"});
                        }
                        List<SdkRestaurantArea> sdkRestaurantAreas = RamStatic.restaurantAreas;
                        if (sdkRestaurantAreas == null || sdkRestaurantAreas.size() == 0) {
                            RamStatic.restaurantTables = RestaurantTableDao.getInstance().query("type=?", new String[]{"0"});
                        }
                        break;
                    }

                    case 122: {
                        for (long uid : uids) {
                            SdkProductAttribute productAttribute = new SdkProductAttribute();
                            productAttribute.setUid(uid);
                            productAttributeDao.delete(productAttribute);
                        }
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(14);
                        refreshEvent.setIsDelete(true);
                        // The attribute removal event carries no uids, unlike the product and
                        // category removals.
                        BusProvider.getInstance().post(refreshEvent);
                        break;
                    }

                    case 132: {
                        for (long uid : uids) {
                            SdkCaseProductItem sdkSubCaseProductItem = new SdkCaseProductItem();
                            sdkSubCaseProductItem.setUid(uid);
                            caseProductItemDao.delete(sdkSubCaseProductItem);
                        }
                        break;
                    }
                    default:
                        break;

                }
                break;
            }

            case 10:
            case 11: {
                try {
                    // The body is a JSON array of products. Each is replaced whole, and one
                    // refresh is posted at the end. A parse error is logged and ends this sync,
                    // but products replaced before it stay saved.
                    JSONArray productArray = new JSONArray(json);
                    int length = productArray.length();
                    CaseProductService pm = CaseProductService.getInstance();
                    for (int i = 0; i < length; i++) {
                        JSONObject productJson = productArray.getJSONObject(i);
                        pm.replace(gson.fromJson(productJson.toString(), SdkProduct.class));
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(11);
                    BusProvider.getInstance().post(refreshEvent);
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
                break;
            }

            case 20:
            case 21: {
                try {
                    // The saved categories are gathered and sent with the refresh, so listeners
                    // get the new data without reading the database again.
                    JSONArray categoryArray = new JSONArray(json);
                    int length = categoryArray.length();
                    TemplateUtil cm = TemplateUtil.getInstance();
                    List<SdkCategory> sdkCategories = new ArrayList<SdkCategory>();
                    for (int i = 0; i < length; i++) {
                        JSONObject catJson = categoryArray.getJSONObject(i);
                        SdkCategory category = gson.fromJson(catJson.toString(), SdkCategory.class);
                        cm.save(category);
                        sdkCategories.add(category);
                    }
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(10);
                    refreshEvent.setSdkCategories(sdkCategories);
                    BusProvider.getInstance().post(refreshEvent);
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
                break;
            }

            case 40:
            case 41: {
                try {
                    CashierDao cm = CashierDao.getInstance();

                    JSONObject cashierJson = new JSONObject(json);
                    SdkCashier sdkCashier = gson.fromJson(cashierJson.toString(), SdkCashier.class);
                    cm.save(sdkCashier);
                    SdkCashier loginCashier = RamStatic.cashierData.getLoginCashier();
                    // Only when the saved cashier equals the logged-in one is the in-memory copy
                    // replaced and a refresh posted. Other cashiers are only stored.
                    if (loginCashier != null && sdkCashier.equals(loginCashier)) {
                        RamStatic.cashierData.setLoginCashier(sdkCashier);

                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(15);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }
                break;
            }

            case 50:
            case 51: {
                try {
                    GuiderDao guiderDao = GuiderDao.getInstance();
                    JSONObject guiderJson = new JSONObject(json);
                    guiderDao.save(gson.fromJson(guiderJson.toString(), SdkGuider.class));
                    RamStatic.reloadGuiders();
                } catch (JSONException e) {
                    DebugLog.logException(e);
                }

                // This refresh is posted even when the guider JSON failed to parse.
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(13);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }

            case 12:
            case 13:
            case 16: {
                // 货流同步
                if (ConfigLoader.workMode == 2) {
                    return;
                }
                if (!ConfigLoader.receiveProductFlow) {
                    return;
                }
                // The raw sync is stored before parsing, so it is kept even when its body cannot
                // be parsed.
                syncDao.save(sdkSync);

                ProductCkDao pm = ProductCkDao.getInstance();
                List<SdkProductCK> sdkProductCKs;
                Type listType = new TypeToken<List<SdkProductCK>>() {
                }.getType();
                try {
                    // A parse failure is logged and treated like an empty list, so nothing is
                    // saved or posted.
                    sdkProductCKs = gson.fromJson(json, listType);
                } catch (Exception ex) {
                    ErrorReporter.getInstance().logError("货流数据解析出错：", ex.getMessage());
                    sdkProductCKs = null;
                }

                if (sdkProductCKs != null && sdkProductCKs.size() > 0) {
                    for (SdkProductCK ck : sdkProductCKs) {
                        // Each flow row records the uid of the sync it came from.
                        ck.setSyncUid(sdkSync.getUid());
                        pm.save(ck);
                    }
                    // Events are built only in work mode 0. Type 12 posts event type 0 and type 13
                    // posts type 1, and both update the unconfirmed count. Type 16 is posted with
                    // its type left as constructed. The post itself also needs productFlowEnabled.
                    if (ConfigLoader.workMode == 0) {
                        ProductFlowEvent productFlowEvent = new ProductFlowEvent();
                        if (syncTypeNumber == 12 || syncTypeNumber == 35) {
                            productFlowEvent.setType(0);
                            updateSyncCount();
                        } else if (syncTypeNumber == 13) {
                            productFlowEvent.setType(1);
                            updateSyncCount();
                        }
                        productFlowEvent.setSdkSync(sdkSync);
                        if (RamStatic.productFlowEnabled) {
                            BusProvider.getInstance().post(productFlowEvent);
                        }
                    }
                }

                break;
            }

            case 62: {
                PromotionCouponRepo cm = PromotionCouponRepo.getInstance();
                Type listType = new TypeToken<List<SdkPromotionCoupon>>() {
                }.getType();
                // Each coupon is saved, then the full coupon cache is reloaded. No event is
                // posted.
                List<SdkPromotionCoupon> sdkPromotionCoupons = gson.fromJson(json, listType);
                for (SdkPromotionCoupon coupon : sdkPromotionCoupons) {
                    cm.save(coupon);
                }
                RamStatic.promotionCoupons = PromotionCouponRepo.getInstance().query(null, null);
                break;
            }

            case 101: {
                CategoryOptionDao cm = CategoryOptionDao.getInstance();
                Type listType = new TypeToken<List<SdkCategoryOption>>() {
                }.getType();
                List<SdkCategoryOption> modifyOptions = gson.fromJson(json, listType);
                // A null or empty list saves nothing, but the refresh is still posted.
                if (modifyOptions != null && modifyOptions.size() > 0) {
                    for (SdkCategoryOption modifyOption : modifyOptions) {
                        cm.save(modifyOption);
                    }
                }
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(17);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }

            case 140: {
                // 实体同步：SyncDefinition里每一项对应一个实体的增删改
                String key = sdkSync.getKey();
                // Push mode: a key already at state 2 is skipped, otherwise it is recorded at
                // state 2 before handling, so the poll path will skip it. Query mode: any record
                // above state 0 is skipped. For example, a key pushed first gets state 2; when
                // polling later sees it, it adds a state-0 record and fetches the sync, but this
                // check finds state 2 and returns.
                if (!isQueryStage) {
                    // 已确认过的key不再处理，否则先记录下来
                    if (SyncRecordDao.getInstance().query("key=? AND state=?", new String[]{key, "2"}).size() != 0) {
                        return;
                    }
                    SdkSyncRecord record = new SdkSyncRecord();
                    record.setId(sdkSync.getId());
                    record.setUid(sdkSync.getUid());
                    record.setUserId(sdkSync.getFromUserId());
                    record.setToUserId(sdkSync.getToUserId());
                    record.setKey(key);
                    record.setDatetime(sdkSync.getDatetime());
                    record.setState(2);
                    record.setCreateDate(DateUtil.now());
                    SyncRecordDao.getInstance().insert(record);
                } else if (SyncRecordDao.getInstance().query("key=? AND state>?", new String[]{key, "0"}).size() > 0) {
                    return;
                }
                DebugLog.error("chl", "==========sync==========");
                // The body is a whole SyncDefinition. Its sync id is taken from the carrying
                // message before it is consumed.
                SyncDefinition syncDefinition = gson.fromJson(json, SyncDefinition.class);
                syncDefinition.setSyncId(sdkSync.getId());
                DebugLog.printChunked("XXXXXXXXX syncDefinition id = " + sdkSync.getId());
                // An exception in one item, such as a JSONException from extractOrderNo or a
                // NumberFormatException from a parse, is caught inside the item loop, so the
                // remaining items and the flag-driven reloads and events still run. This outer
                // catch covers the flag blocks after the loop.
                try {
                    List<SyncDefinitionItem> syncDefinitionItems = syncDefinition.getSyncDefinitionItems();
                    int workMode = ConfigLoader.workMode;
                    // Self-service order items are kept only when the work mode is 0 or 6 and hang
                    // orders are local. Any other combination strips them before consumption, so
                    // they are neither consumed nor counted below.
                    if (workMode != 0 && workMode != 6 || !ConfigLoader.hangOrderLocalMode) {
                        List<String> ignoredEntityNames = new ArrayList<>();
                        ignoredEntityNames.add("SyncSelfServiceOrder");
                        ignoredEntityNames.add("SyncSelfServiceOrderItem");
                        ignoredEntityNames.add("SyncSelfServiceOrderItemAttribute");
                        ignoredEntityNames.add("SyncSelfServiceOrderPayInfo");
                        removeIgnoredEntities(syncDefinitionItems, ignoredEntityNames);
                    }
                    // The definition is consumed before the item loop, so the reloads and DAO
                    // reads in the loop and flag blocks run after it.
                    SyncService.consumeWithoutException(syncDefinition);

                    // Each flag collects changes across all items, so one reload or event runs per
                    // definition however many items touched the same area. epcList gathers RFID
                    // codes for a single lookup after the loop.
                    List<String> epcList = new ArrayList<>();
                    boolean payMethodChanged = false;
                    boolean promotionChanged = false;
                    boolean categoryChanged = false;
                    boolean cateChanged = false;
                    boolean productChanged = false;
                    boolean userConfigChanged = false;
                    int selfServiceOrderCount = 0;
                    boolean secondScreenAdChanged = false;
                    boolean productUnitChanged = false;
                    boolean productAttributeChanged = false;
                    boolean couponChanged = false;
                    boolean restaurantAreaChanged = false;
                    boolean labelTemplateChanged = false;
                    boolean queueNumberChanged = false;
                    boolean queueNumberTypeChanged = false;
                    boolean queueNumberSettingChanged = false;
                    boolean apiConfigChanged = false;
                    boolean selfServiceOrderChanged = false;
                    boolean refundRequestChanged = false;
                    boolean notificationChanged = false;
                    boolean productBrandChanged = false;
                    boolean petTypeChanged = false;
                    boolean passProductChanged = false;
                    boolean receiveSheetChanged = false;
                    boolean storeInfoChanged = false;
                    boolean priceScheduleChanged = false;
                    boolean payMethodMergeChanged = false;
                    boolean productOrderChanged = false;
                    boolean kdsProcessChanged = false;
                    boolean allocationCashierChanged = false;
                    boolean allocationParameterChanged = false;
                    boolean rfidBindingChanged = false;
                    boolean privilegeCardRuleChanged = false;
                    boolean cashierChanged = false;

                    // Items run in order. An exception is printed and only ends its own item, so
                    // later items and the flag blocks still run.
                    for (SyncDefinitionItem item : syncDefinitionItems) {
                        try {
                        String entityName = item.getEntityName();
                        DebugLog.printChunked("entityName = " + entityName);
                        // Serve-dish items are acted on only when the setting is on. When it is
                        // off, the item matches no branch below and is ignored.
                        if (entityName.equalsIgnoreCase("SyncHangOrderServeDish") && AppSettings.isServeDishSyncEnabled()) {
                            DishesStatus dishesStatus = DishesStatus.Normal;
                            long hangOrderUid = 0L;
                            long hangOrderItemUid = 0L;
                            long orderBatchUid = 0L;
                            for (Expression expression : item.getAssignExpressions()) {
                                // Expressions with a null field or parameter are skipped, and the
                                // last matching value for each name wins. The hang order key is
                                // matched as "hangOrderUId", with exact case.
                                if (expression.getField() != null && expression.getParameter() != null) {
                                    String value = expression.getFinalParameter().toString();
                                    if ("hangOrderUId".equals(expression.getField().getName())) {
                                        hangOrderUid = Long.parseLong(value);
                                    }
                                    if ("hangOrderItemUid".equals(expression.getField().getName())) {
                                        hangOrderItemUid = Long.parseLong(value);
                                    }
                                    if ("orderBatchUid".equals(expression.getField().getName())) {
                                        orderBatchUid = Long.parseLong(value);
                                    }
                                    if ("isLater".equals(expression.getField().getName())) {
                                        // "true" in any case marks the dish as delayed. Anything
                                        // else resets it to normal.
                                        dishesStatus = Boolean.parseBoolean(value) ? DishesStatus.DelayedProduction : DishesStatus.Normal;
                                    }
                                }
                            }
                            BusProvider.getInstance().post(new HangOrderServeDishEvent(true, dishesStatus, hangOrderUid, hangOrderItemUid, orderBatchUid));
                        } else if (entityName.equalsIgnoreCase("SyncPromotionComboGroup")
                                || entityName.equalsIgnoreCase("SyncPromotionCombo")) {
                            promotionChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncCustomPayMethod")
                                || entityName.equalsIgnoreCase("SyncPayMethodSwitch")
                                || entityName.equalsIgnoreCase("SyncUserFixedPayMethod")
                                || entityName.equalsIgnoreCase("SyncCouponPaySwitch")) {
                            payMethodChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncPassProduct")
                                || entityName.equalsIgnoreCase("SyncCustomerPassProductItem")) {
                            passProductChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncCashier")
                                || entityName.equalsIgnoreCase("SyncCashierAuth")
                                || entityName.equalsIgnoreCase("SyncCashierExt")) {
                            // 收银员变更后不再处理后面的项
                            cashierChanged = true;
                            break;
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointRule")) {
                            // The first stored rule becomes the cached point rule. An empty table
                            // leaves the previous cache as it was.
                            List rules = CustomerPointRuleDao.getInstance().query(null, null);
                            if (rules != null && rules.size() > 0) {
                                RamStatic.customerPointRule = (PointRule) rules.get(0);
                            }
                        } else if (entityName.equalsIgnoreCase("SyncCustomerPointExchangeProduct")) {
                            RamStatic.pointExchangeProducts = PointExchangeProductDao.getInstance().query(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionOptionPackage")) {
                            RamStatic.promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);
                            DebugLog.printChunked("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);
                            promotionChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncCate")) {
                            cateChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncCategory")
                                || entityName.equalsIgnoreCase("SyncCategoryOption")
                                || entityName.equalsIgnoreCase("SyncPromotionComboCategory")) {
                            categoryChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserConfig")) {
                            // The addProduct setting is sampled before the config reload. A change
                            // in it also triggers the product refresh.
                            boolean addProductTemp = ConfigLoader.addProduct;
                            ConfigLoader.loadUserConfig();
                            applyConfigTypeNumber(item);
                            DebugLog.error("chl", "addProductTemp = " + addProductTemp + ";;;;AppConfig.addProduct =" + ConfigLoader.addProduct);
                            if (addProductTemp != ConfigLoader.addProduct) {
                                productChanged = true;
                            }
                            userConfigChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserOption")) {
                            ConfigLoader.loadUserOption();
                            RamStatic.updateUserOption(RamStatic.userOption);
                            userConfigChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncRestaurantArea")
                                || entityName.equalsIgnoreCase("SyncRestaurantTable")) {
                            RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().query("areaType is null OR areaType=?", new String[]{"0"});
                            ProductConverter.refreshTables();
                            if (RamStatic.tableStatusMap == null) {
                                RamStatic.tableStatusMap = new HashMap<>();
                            }
                            if (RamStatic.tableTicketMap == null) {
                                RamStatic.tableTicketMap = new HashMap<>();
                            }
                            restaurantAreaChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncProduct")
                                || entityName.equalsIgnoreCase("SyncProductOption")) {
                            productChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncUser")
                                || entityName.equalsIgnoreCase("SyncSystemNotification")) {
                            List<Expression> assignExpressions = item.getAssignExpressions();
                            String newPassword = "";
                            boolean needCancelResetLogin = true;
                            for (Expression expression : assignExpressions) {
                                String fieldName = expression.getField().getName();
                                if (fieldName.equals("password")) {
                                    String password = expression.getFinalParameter().toString();
                                    // Only a password that differs from the stored one sets the
                                    // re-login flag and is kept as the new password.
                                    if (!RamStatic.valririoAccount.getPassword().equals(password)) {
                                        AppSettings.setNeedRelogin(true);
                                        newPassword = password;
                                    }
                                } else if (fieldName.equals("NeedCancelResetLogin")) {
                                    String value = expression.getFinalParameter().toString();
                                    if (!TextUtils.isEmpty(value)) {
                                        // Only non-empty text changes the default of true.
                                        // Anything other than "true" in any case gives false.
                                        needCancelResetLogin = Boolean.parseBoolean(value);
                                    }
                                } else if ("typeNumber".equals(fieldName)) {
                                    String typeNumber = expression.getFinalParameter().toString();
                                    switch (typeNumber) {
                                        case "200":
                                        case "602":
                                        case "500":
                                            // These notification types are handed to
                                            // handleSystemNotificationSync, which reads the same
                                            // item's assignments again.
                                            handleSystemNotificationSync(item);
                                            break;
                                        case "600":
                                        case "162": {
                                            WebOrderEvent event = new WebOrderEvent();
                                            event.setType(3);
                                            event.setEshopOrderRefundWeb(true);
                                            BusProvider.getInstance().post(event);
                                            break;
                                        }
                                        case "601":
                                        case "163": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                // The lookup runs asynchronously. The type number is
                                                // passed on so the handler can tell a self-service
                                                // order (163) from the rest.
                                                OrderSourceUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener(data -> handleQueryOrderResponse(typeNumber, data));
                                            }
                                            break;
                                        }
                                        case "100":
                                            NotificationRefresher.refresh();
                                            break;
                                        // Records a downgrade error only once per order. A second
                                        // 171 for an order that already has history posts nothing.
                                        // An unknown local order is ignored.
                                        case "171": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                                if (order != null) {
                                                    DeliveryDowngradeHistoryDao historyDao = DeliveryDowngradeHistoryDao.INSTANCE;
                                                    if (CollectionUtil.isEmpty(historyDao.query("orderNo=?", new String[]{orderNo}))) {
                                                        SdkOrderDeliveryDowngradeHistory history = new SdkOrderDeliveryDowngradeHistory();
                                                        history.setUid(DecimalUtil.newUid());
                                                        history.setOrderNo(orderNo);
                                                        history.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_ERROR.getStatus());
                                                        history.setCreatedDatetime(DateUtil.now());
                                                        historyDao.insert(history);
                                                        WebOrderEvent event = new WebOrderEvent();
                                                        event.setType(6);
                                                        event.setOrderNo(orderNo);
                                                        ArrayList<ProductOrderAndItems> orders = new ArrayList<>();
                                                        orders.add(order);
                                                        event.setProductOrderAndItems(orders);
                                                        BusProvider.getInstance().post(event);
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        // Marks the stored downgrade finished, if there is one,
                                        // then fetches delivery details. The lookup starts even
                                        // when the local order is null, and
                                        // applyDeliveryInfoToOrder then returns without changes.
                                        case "172": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            if (!TextUtils.isEmpty(orderNo)) {
                                                ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                                DeliveryDowngradeHistoryDao historyDao = DeliveryDowngradeHistoryDao.INSTANCE;
                                                List<SdkOrderDeliveryDowngradeHistory> histories = historyDao.query("orderNo=?", new String[]{orderNo});
                                                if (CollectionUtil.isNotEmpty(histories)) {
                                                    SdkOrderDeliveryDowngradeHistory history = histories.get(0);
                                                    history.setStatus(SdkOrderDeliveryDowngradeHistory.DowngradeStatusEnum.STATUS_DOWNGRADE_FINISH.getStatus());
                                                    history.setUpdatedDatetime(DateUtil.now());
                                                    historyDao.update(history);
                                                }
                                                OrderSourceUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener(data -> applyDeliveryInfoToOrder(order, orderNo, data));
                                            }
                                            break;
                                        }
                                        // Stores the remark as preparation data for a known order.
                                        // A missing remark stores nothing.
                                        case "173": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                            if (order != null) {
                                                String remarkInfo = extractContentField(assignExpressions, "remarkInfo");
                                                if (!TextUtils.isEmpty(remarkInfo)) {
                                                    SdkSocketOrderAdditionalInfo info = new SdkSocketOrderAdditionalInfo();
                                                    info.setUid(DecimalUtil.newUid());
                                                    info.setOrderNo(orderNo);
                                                    info.setPreparationNoticeData(remarkInfo);
                                                    // 已到提醒出餐时间则立即提醒
                                                    if (TimeUtil.toTime(JsonStringUtil.getField(remarkInfo, "remindStartCookingTime")) <= TimeUtil.currentTime()) {
                                                        info.setIsPreparationNotice(1);
                                                        TakeoutNotifyRemindEvent event = new TakeoutNotifyRemindEvent("173", order, remarkInfo);
                                                        BusProvider.getInstance().post(event);
                                                    } else {
                                                        info.setIsPreparationNotice(0);
                                                    }
                                                    SocketOrderAdditionalInfoTable.INSTANCE.insertInfo(info);
                                                }
                                            }
                                            break;
                                        }
                                        case "174": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                            if (order != null) {
                                                // The remark is read before the lookup and handed to
                                                // applyDaySeqAndDelivery, which places it in the
                                                // reminder event.
                                                String remarkInfo = extractContentField(assignExpressions, "remarkInfo");
                                                OrderSourceUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener(data -> applyDaySeqAndDelivery(order, orderNo, remarkInfo, data));
                                            }
                                            break;
                                        }
                                        case "175": {
                                            String orderNo = extractOrderNo(assignExpressions);
                                            ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                            if (order != null) {
                                                String remarkInfo = extractContentField(assignExpressions, "remarkInfo");
                                                OrderSourceUtil.queryOrderInfo("orderService/queryProductOrderInfoForClient", orderNo)
                                                        .setSuccessListener(data -> applyOrderComment(order, orderNo, remarkInfo, data));
                                            }
                                            break;
                                        }
                                        default:
                                            break;
                                    }
                                    DebugLog.error("chl", "value === " + typeNumber);
                                }
                            }
                            if (entityName.equalsIgnoreCase("SyncUser")) {
                                SdkUser user = UserTable.INSTANCE.getUser();
                                if (user != null) {
                                    RamStatic.user = user;
                                }
                                // 密码被修改：需要提示则发事件，否则直接用新密码重新登录
                                if (!TextUtils.isEmpty(newPassword) && needCancelResetLogin) {
                                    UpdateStorePasswordEvent updateStorePasswordEvent = new UpdateStorePasswordEvent();
                                    BusProvider.getInstance().post(updateStorePasswordEvent);
                                }
                                if (!TextUtils.isEmpty(newPassword) && !needCancelResetLogin) {
                                    signInWithPassword(newPassword);
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncSecondScreenAD")) {
                            secondScreenAdChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductUnit")
                                || entityName.equalsIgnoreCase("SyncProductUnitExchange")) {
                            productUnitChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncPrinterImage")) {
                            RamStatic.printerImages = PrinterImageDao.getInstance().query(null, null);
                            RamStatic.applyPrinterImages();
                        } else if (entityName.equalsIgnoreCase("SyncProductAttribute")
                                || entityName.equalsIgnoreCase("SyncProductAttributeMapping")
                                || entityName.equalsIgnoreCase("SyncProductAttributePackage")) {
                            productAttributeChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncPromotionCoupon")
                                || entityName.equalsIgnoreCase("SyncPromotionCouponAlliance")) {
                            payMethodChanged = true;
                            couponChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncLabelPrintingTemplate")) {
                            // When the item's uid condition names a stored template of label type
                            // 1 that differs from the current default, the old default is marked
                            // non-default and the new uid is saved as the default. The label flag
                            // is set in every case.
                            Condition condition = item.getCondition();
                            if (condition != null) {
                                List<ConditionExpression> conditionExpressions = condition.getConditionExpressions();
                                if (CollectionUtil.isNotEmpty(conditionExpressions)) {
                                    for (ConditionExpression expression : conditionExpressions) {
                                        if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                                            String templateUid = expression.getSerializedParameter();
                                            ArrayList<SdkLabelPrintingTemplate> templates = LabelPrintingTemplateTable.getInstance()
                                                    .query("uid=?", new String[]{templateUid});
                                            if (templates.size() > 0
                                                    && templates.get(0).getLabelType() == 1
                                                    && ConfigLoader.defaultLabelTemplate != null) {
                                                // Long.parseLong on the uid text throws when it is
                                                // not numeric, and that ends the item.
                                                long newTemplateUid = Long.parseLong(templateUid);
                                                if (newTemplateUid != ConfigLoader.defaultLabelTemplate.getUid()) {
                                                    ConfigLoader.defaultLabelTemplate.setIsDefault(0);
                                                    LabelPrintingTemplateTable.getInstance().update(ConfigLoader.defaultLabelTemplate);
                                                    AppSettings.setDefaultLabelTemplateUid(newTemplateUid);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            labelTemplateChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberRecord")) {
                            handleNumberStatusSync(item);
                            queueNumberChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSetting")) {
                            queueNumberTypeChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberSetting")) {
                            queueNumberSettingChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncApiConfig")) {
                            apiConfigChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncSelfServiceOrder")) {
                            // Counts self-service order items in this definition. The total goes
                            // to stock occupation and the count refresh after the loop.
                            selfServiceOrderCount++;
                            selfServiceOrderChanged = true;
                        } else if (entityName.equalsIgnoreCase("LogisticsOrderDistributionInfo")) {
                            handleLogisticsOrderSync(item);
                        } else if (entityName.equalsIgnoreCase("SyncSystemBroadcast")) {
                            handleSystemBroadcastSync(item);
                        } else if (entityName.equalsIgnoreCase("SyncUserOptionExt")) {
                            ConfigLoader.loadUserOptionExt();
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderRefundRequest")) {
                            refundRequestChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncUserTicketTag")
                                || entityName.equalsIgnoreCase("SyncUserTicketTagGroup")) {
                            RamStatic.reloadTicketTags();
                        } else if (entityName.equalsIgnoreCase("SyncHangOrder")) {
                            handleHangOrderSync(item);
                        } else if (entityName.equalsIgnoreCase("SyncPromotionRule")) {
                            List<Expression> assignExpressions = item.getAssignExpressions();
                            if (CollectionUtil.isNotEmpty(assignExpressions)) {
                                long ruleUid = 0L;
                                boolean isShoppingCardDiscount = false;
                                for (Expression expression : assignExpressions) {
                                    String fieldName = expression.getField().getName();
                                    if ("type".equalsIgnoreCase(fieldName)) {
                                        // Only a promotion rule of type
                                        // ShoppingCardProductDiscount causes a delete, and the
                                        // rule uid is removed under the PromotionProductDiscount
                                        // type.
                                        if ("ShoppingCardProductDiscount".equals(expression.getParameter().toString())) {
                                            isShoppingCardDiscount = true;
                                        }
                                    } else if ("uid".equalsIgnoreCase(fieldName)) {
                                        ruleUid = Long.parseLong(expression.getSerializedParameter());
                                    }
                                }
                                if (isShoppingCardDiscount) {
                                    PromotionRuleDao.getInstance().delete(ruleUid, "PromotionProductDiscount");
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncQueueNumberTypeSettingRelateProduct")) {
                            queueNumberChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncNotification")
                                && (item.getActionName().equals("insert") || item.getActionName().equals("update"))) {
                            long notificationUid = 0L;
                            int clientPrintNotify = 0;
                            String title = null;
                            String createdDatetime = null;
                            String message = null;
                            String endDatetime = null;
                            for (Expression expression : item.getAssignExpressions()) {
                                String fieldName = expression.getField().getName();
                                if ("uid".equalsIgnoreCase(fieldName)) {
                                    notificationUid = Long.parseLong(expression.getFinalParameter().toString());
                                } else if ("title".equalsIgnoreCase(fieldName)) {
                                    title = expression.getFinalParameter().toString();
                                } else if ("message".equalsIgnoreCase(fieldName)) {
                                    message = expression.getFinalParameter().toString();
                                } else if ("clientPrintNotify".equalsIgnoreCase(fieldName)) {
                                    clientPrintNotify = Integer.parseInt(expression.getFinalParameter().toString());
                                } else if ("endDatetime".equalsIgnoreCase(fieldName)) {
                                    endDatetime = expression.getFinalParameter().toString();
                                } else if ("createdDatetime".equalsIgnoreCase(fieldName)) {
                                    createdDatetime = expression.getFinalParameter().toString();
                                }
                            }
                            SyncNotification notification = new SyncNotification();
                            notification.setUid(notificationUid);
                            notification.setTitle(title);
                            notification.setMessage(message);
                            notification.setClientPrintNotify((short) clientPrintNotify);
                            notification.setEndDatetime(endDatetime);
                            notification.setCreatedDatetime(createdDatetime);
                            // A notification with clientPrintNotify 1 is queued for printing and
                            // marked printed at once, before the print job runs.
                            if (notification.getClientPrintNotify() == 1) {
                                AppConfig.printerManager.addJob(new NotificationPrintJob(notification));
                                NotificationDao.getInstance().markPrinted(notification.getUid());
                            }
                            notificationChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductBrand")) {
                            productBrandChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncPetType")) {
                            petTypeChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncChainStoreReceiveSheet")) {
                            receiveSheetChanged = true;
                        } else if (entityName.equals("SyncAppointment")) {
                            postAppointmentRefresh();
                        } else if (entityName.equals("SyncStoreInfo")) {
                            storeInfoChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncProductPriceSchedule")) {
                            priceScheduleChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncPaymethodMergeSetting")) {
                            payMethodMergeChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncCustomerDepositRule")) {
                            ConfigLoader.loadDepositRules();
                        } else if (entityName.equalsIgnoreCase("SyncUserBrandNoRule")) {
                            ConfigLoader.brandNoRule = AppSettings.getBrandNoRule();
                        } else if (entityName.equalsIgnoreCase("SyncClientPrintTemplate")) {
                            ConfigLoader.loadClientPrintTemplates();
                        } else if (entityName.equalsIgnoreCase("SyncPospalH5Pay")) {
                            String payMethodName = null;
                            BigDecimal payAmount = null;
                            String sn = null;
                            for (Expression expression : item.getAssignExpressions()) {
                                String fieldName = expression.getField().getName();
                                if ("sn".equalsIgnoreCase(fieldName)) {
                                    sn = expression.getFinalParameter().toString();
                                } else if ("payMethodCode".equalsIgnoreCase(fieldName)) {
                                    // The pay method code is parsed and its value discarded, so a
                                    // non-numeric code throws and ends this item.
                                    Integer.parseInt(expression.getFinalParameter().toString());
                                } else if ("payMethodName".equalsIgnoreCase(fieldName)) {
                                    payMethodName = expression.getFinalParameter().toString();
                                } else if ("payAmount".equalsIgnoreCase(fieldName)) {
                                    payAmount = DecimalUtil.parse(expression.getFinalParameter().toString());
                                }
                            }
                            Context context = ManagerApp.getInstance();
                            int wxpay = R.string.wxpay;
                            // The wxpay name is tested first, so a method name that contains both
                            // the wxpay and alipay strings counts as weixin. The voice prompt runs
                            // on the main handler and only in kiosk mode with the pay voice on.
                            if (payMethodName.contains(context.getString(wxpay))
                                    || payMethodName.contains(ManagerApp.getInstance().getString(R.string.alipay))) {
                                String payMethodType = payMethodName.contains(ManagerApp.getInstance().getString(wxpay)) ? "weixin" : "alipay";
                                if (ConfigLoader.kioskMode && AppSettings.isPlayPayVoice()) {
                                    BigDecimal voicePayAmount = payAmount;
                                    // The amount is copied to an effectively final local so the
                                    // lambda can capture it.
                                    ManagerApp.getInstance().getHandler().post(() -> playPayVoice(payMethodType, voicePayAmount));
                                }
                            }
                            if (!TextUtils.isEmpty(sn)) {
                                // A missing cached user is loaded from the table first.
                                if (RamStatic.user == null) {
                                    RamStatic.user = UserTable.INSTANCE.getUser();
                                }
                                SdkUser loginUser = RamStatic.user;
                                if (loginUser == null) {
                                    ErrorReporter.getInstance().logError("收银员还未登录，sn：", sn);
                                    // This return leaves handleSync entirely, not just the item,
                                    // so the flag blocks after the loop do not run for this
                                    // definition.
                                    return;
                                }
                                // The ticket is fetched by serial number for the logged-in user,
                                // and the response goes through handleTicketAddResponse, which
                                // stores and prints it.
                                CustomerTicketApi.queryTicketBySn(loginUser.getId(), sn, tagPrefix)
                                        .setSuccessListener(data -> handleTicketAddResponse(data));
                            }
                        } else if (entityName.equalsIgnoreCase("SyncAiStudyProductImage")) {
                            StudyImageSync.sync();
                        } else if (entityName.equalsIgnoreCase("SyncProductorderAllocationTaskItem")) {
                            BusProvider.getInstance().post(new SortingTaskEvent(1));
                        } else if (entityName.equalsIgnoreCase("SyncClientPrinter")) {
                            AppConfig.clientPrinters = ClientPrinterDao.INSTANCE.query(null, null);
                        } else if (entityName.equalsIgnoreCase("SyncDiscardReason")) {
                            RamStatic.discardReasons = DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});
                            BusProvider.getInstance().post(new RefreshEvent(65));
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderEx")) {
                            String actionName = item.getActionName();
                            Condition condition = item.getCondition();
                            // Only delete actions with conditions are handled. Each orderNo
                            // condition deletes that local order, and the refresh flag is set even
                            // when no orderNo condition was found.
                            if (actionName.equalsIgnoreCase("delete")
                                    && condition != null
                                    && CollectionUtil.isNotEmpty(condition.getConditionExpressions())) {
                                for (Expression expression : condition.getConditionExpressions()) {
                                    if ("orderNo".equalsIgnoreCase(expression.getField().getName())) {
                                        OrderDao.getInstance().deleteByOrderNo(String.valueOf(expression.getParameter()));
                                    }
                                }
                                productOrderChanged = true;
                            }
                        } else if (entityName.equalsIgnoreCase("SyncBarcodeDataFormat")) {
                            ConfigLoader.loadBarcodeFormats();
                            RefreshEvent refreshEvent = new RefreshEvent();
                            refreshEvent.setType(58);
                            BusProvider.getInstance().post(refreshEvent);
                        } else if (entityName.equalsIgnoreCase("SyncAllocationPlanStockFlow")) {
                            String actionName = item.getActionName();
                            List<Expression> assignExpressions = item.getAssignExpressions();
                            // Each allocationPlanUid assignment on an insert refreshes that plan's
                            // stock flow. Other actions are ignored.
                            if (actionName.equalsIgnoreCase("insert") && CollectionUtil.isNotEmpty(assignExpressions)) {
                                for (Expression expression : assignExpressions) {
                                    if ("allocationPlanUid".equalsIgnoreCase(expression.getField().getName())) {
                                        AllocationPlanDao.getInstance().refreshStockFlow(expression.getFinalParameter().toString());
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncAllocationPlan")) {
                            String actionName = item.getActionName();
                            List<Expression> assignExpressions = item.getAssignExpressions();
                            // Deletes are keyed by uid assignments, not by the condition.
                            if (actionName.equalsIgnoreCase("delete") && CollectionUtil.isNotEmpty(assignExpressions)) {
                                for (Expression expression : assignExpressions) {
                                    if ("uid".equalsIgnoreCase(expression.getField().getName())) {
                                        AllocationPlanDao.getInstance().deleteByUid(expression.getFinalParameter().toString());
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncUHFRfIdProductBinding")) {
                            String epc = "";
                            String actionName = item.getActionName();
                            // Assignments and conditions are merged, so a field can come from
                            // either. When a name appears in both, the condition value wins
                            // because it is read later.
                            List<Expression> expressions = new ArrayList<>();
                            if (CollectionUtil.isNotEmpty(item.getAssignExpressions())) {
                                expressions.addAll(item.getAssignExpressions());
                            }
                            if (item.getCondition() != null
                                    && CollectionUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                                expressions.addAll(new ArrayList(item.getCondition().getConditionExpressions()));
                            }
                            if (CollectionUtil.isNotEmpty(expressions)) {
                                int userId = -1;
                                long productUid = -1L;
                                for (Expression expression : expressions) {
                                    String fieldName = expression.getField().getName();
                                    if ("userId".equalsIgnoreCase(fieldName)) {
                                        userId = Integer.parseInt(expression.getFinalParameter().toString());
                                    } else if ("productUid".equalsIgnoreCase(fieldName)) {
                                        productUid = Long.parseLong(expression.getFinalParameter().toString());
                                    } else if ("rfidCardEpc".equalsIgnoreCase(fieldName)) {
                                        epc = expression.getFinalParameter().toString();
                                    } else if ("rfidCardStatus".equalsIgnoreCase(fieldName)) {
                                        // The card status is parsed and discarded, so a
                                        // non-numeric status throws and ends the item.
                                        Integer.parseInt(expression.getFinalParameter().toString());
                                    }
                                }
                                // When no userId came with the item, the logged-in account's id is
                                // used. If there is no account it stays -1.
                                if (userId < 0) {
                                    ValririoAccount account = RamStatic.valririoAccount;
                                    if (account != null) {
                                        userId = account.getUserId();
                                    }
                                }
                                // 绑定信息不完整的新增/修改，需要按EPC向服务端查询
                                if (!(actionName.equalsIgnoreCase("delete")
                                        || !actionName.equalsIgnoreCase("insert") && !actionName.equalsIgnoreCase("update")
                                        || userId > 0 && productUid > 0L && !TextUtils.isEmpty(epc)
                                        || TextUtils.isEmpty(epc))) {
                                    epcList.add(epc);
                                    rfidBindingChanged = true;
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncRfidProductBinding")) {
                            // 不处理
                        } else if (entityName.equalsIgnoreCase("SyncProductOrderAddress")) {
                            String orderNo = "";
                            String customerAddress = "";
                            String customerName = "";
                            String customerTel = "";
                            String actionName = item.getActionName();
                            List<Expression> expressions = new ArrayList<>();
                            if (CollectionUtil.isNotEmpty(item.getAssignExpressions())) {
                                expressions.addAll(item.getAssignExpressions());
                            }
                            if (item.getCondition() != null
                                    && CollectionUtil.isNotEmpty(item.getCondition().getConditionExpressions())) {
                                expressions.addAll(new ArrayList(item.getCondition().getConditionExpressions()));
                            }
                            if (CollectionUtil.isNotEmpty(expressions)) {
                                for (Expression expression : expressions) {
                                    String fieldName = expression.getField().getName();
                                    if ("orderNo".equalsIgnoreCase(fieldName)) {
                                        orderNo = expression.getFinalParameter().toString();
                                    } else if ("datetime".equalsIgnoreCase(fieldName)) {
                                        expression.getFinalParameter().toString();
                                    } else if ("customerAddress".equalsIgnoreCase(fieldName)) {
                                        customerAddress = expression.getFinalParameter().toString();
                                    } else if ("customerName".equalsIgnoreCase(fieldName)) {
                                        customerName = expression.getFinalParameter().toString();
                                    } else if ("customerTel".equalsIgnoreCase(fieldName)) {
                                        customerTel = expression.getFinalParameter().toString();
                                    }
                                }
                                // Only non-empty address, name and phone values replace the stored
                                // ones, and only insert or update touch the order. An unknown
                                // order number changes nothing.
                                if (actionName.equalsIgnoreCase("insert") || actionName.equalsIgnoreCase("update")) {
                                    ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                                    if (order != null) {
                                        if (!TextUtils.isEmpty(customerAddress)) {
                                            order.setCustomerAddress(customerAddress);
                                        }
                                        if (!TextUtils.isEmpty(customerName)) {
                                            order.setCustomerName(customerName);
                                        }
                                        if (!TextUtils.isEmpty(customerTel)) {
                                            order.setCustomerTel(customerTel);
                                        }
                                        OrderDao.getInstance().update(order);
                                        productOrderChanged = true;
                                    }
                                }
                            }
                        } else if (entityName.equalsIgnoreCase("SyncKdsProcessCustomCategory")
                                || entityName.equalsIgnoreCase("SyncKdsProcessCustomProduct")) {
                            kdsProcessChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncAllocationCashier")
                                || entityName.equalsIgnoreCase("SyncAllocationCashierItem")) {
                            allocationCashierChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncAllocationParameter")) {
                            allocationParameterChanged = true;
                        } else if (entityName.equalsIgnoreCase("SyncDeviceConnection")) {
                            for (Expression expression : item.getAssignExpressions()) {
                                // Only the first version assignment is used. A bad number is
                                // printed and ignored inside its own catch, so it does not end the
                                // item.
                                if (expression.getField().getName().equals("version")) {
                                    try {
                                        DeviceStateReporter.INSTANCE.addStateReportLog(Long.parseLong(expression.getSerializedParameter()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                }
                            }
                        } else if ("SyncTravelToCustomerRule".equalsIgnoreCase(entityName)) {
                            ConfigLoader.loadTravelRules();
                        } else if ("SyncCustomerPrivilegeCardRule".equalsIgnoreCase(entityName)) {
                            // The event is posted before the rule is parsed, so listeners hear of
                            // the change even when the item has no rule JSON.
                            BusProvider.getInstance().post(new PrivilegeCardRuleEvent());
                            String ruleJson = "";
                            if (CollectionUtil.isNotEmpty(item.getAssignExpressions())) {
                                // The first assignment's serialized value is treated as the whole
                                // rule JSON.
                                ruleJson = item.getAssignExpressions().get(0).getSerializedParameter();
                            }
                            if (!TextUtils.isEmpty(ruleJson)) {
                                SyncCustomerPrivilegeCardRule rule = JsonUtils.fromJson(ruleJson, SyncCustomerPrivilegeCardRule.class);
                                PrivilegeCardRuleDao.INSTANCE.save(rule);
                                privilegeCardRuleChanged = true;
                            }
                        } else if (entityName.equalsIgnoreCase("SyncTableServiceBell")) {
                            ServiceBellNotifier.INSTANCE.dispatchServiceBell(parseTableServiceBell(item));
                        } else if ("SyncAlipayBPaasNfcMemberSetting".equals(entityName)) {
                            ConfigLoader.loadNfcMemberSetting();
                        } else if ("SyncUserPrinter".equals(entityName)) {
                            AppConfig.userPrinters = UserPrinterDao.getInstance().queryAll();
                        } else if (entityName.equalsIgnoreCase("SyncCancelProductOrder")) {
                            handleCancelProductOrder(item);
                        } else if (entityName.equalsIgnoreCase("SyncQueueTableRule")) {
                            handleQueueTableRule(item);
                        }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Flag blocks run once per definition, in this order, after all items. Each
                    // reloads its cache before posting, so listeners read the new data.
                    if (promotionChanged) {
                        RamStatic.promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);
                        DebugLog.printChunked("ManagerComm.promotionOptionPackages = " + RamStatic.promotionOptionPackages);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(12);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (payMethodChanged) {
                        PayMethodDao.getInstance().refresh();
                        RamStatic.reloadPayMethods();
                        RamStatic.cashierData.updatePayments();
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(18);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (cateChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(20);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (categoryChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(10);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    // The logged-in cashier is read again from the database. The auth check
                    // compares the old and new copies before the in-memory cashier is replaced,
                    // and point-exchange products are reloaded only when the point rule is enabled
                    // with exchange type 2.
                    if (cashierChanged) {
                        CashierData cashierData = RamStatic.cashierData;
                        if (cashierData != null && cashierData.getLoginCashier() != null) {
                            ArrayList<SdkCashier> cashiers = CashierDao.getInstance()
                                    .query("uid=?", new String[]{"" + RamStatic.cashierData.getLoginCashier().getUid()});
                            if (cashiers.size() > 0) {
                                onCashierAuthChanged(RamStatic.cashierData.getLoginCashier(), cashiers.get(0));
                                RamStatic.cashierData.setLoginCashier(cashiers.get(0));
                                PointRule pointRule = RamStatic.customerPointRule;
                                if (pointRule != null && pointRule.getEnable() == 1 && RamStatic.customerPointRule.getExchangeType() == 2) {
                                    RamStatic.pointExchangeProducts = PointExchangeProductDao.getInstance().query(null, null);
                                } else {
                                    RamStatic.pointExchangeProducts = new ArrayList<>();
                                }
                            }
                        }
                    }
                    if (productChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(11);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (userConfigChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(22);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (secondScreenAdChanged) {
                        // The timestamp is passed twice, so only enabled ads whose window contains
                        // now, or that have no start or end, are cached.
                        String now = DateUtil.now();
                        RamStatic.secondScreenAds = SecondScreenAdDao.getInstance()
                                .query("enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)",
                                        new String[]{"1", now, now});
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(28);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (productUnitChanged) {
                        RamStatic.reloadProductUnits();
                    }
                    if (productAttributeChanged) {
                        RamStatic.productAttributePackages = ProductAttributePackageDao.getInstance().query(null, null);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(14);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (couponChanged) {
                        RamStatic.promotionCoupons = PromotionCouponRepo.getInstance().query(null, null);
                        if (DeviceUtil.isPosDevice()) {
                            RamStatic.reloadPayMethods();
                        }
                    }
                    if (restaurantAreaChanged) {
                        // An area change also reloads the coupon cache before the area refresh is
                        // posted.
                        RamStatic.promotionCoupons = PromotionCouponRepo.getInstance().query(null, null);
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(25);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (labelTemplateChanged) {
                        // Selected and custom templates held in memory are written back before the
                        // reload, so those entries are not replaced by older stored rows.
                        if (ConfigLoader.selectedLabelTemplate != null) {
                            LabelPrintingTemplateTable.getInstance().update(ConfigLoader.selectedLabelTemplate);
                        }
                        if (ConfigLoader.customLabelTemplate != null) {
                            LabelPrintingTemplateTable.getInstance().update(ConfigLoader.customLabelTemplate);
                        }
                        ConfigLoader.loadLabelTemplates();
                    }
                    if (queueNumberChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(30);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (queueNumberTypeChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(31);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (queueNumberSettingChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(34);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (apiConfigChanged) {
                        ApiConfigLoader.reload();
                        AiSyncHelper.reloadApiConfig();
                    }
                    if (selfServiceOrderChanged) {
                        // Stock occupation is queried with the item count before the count refresh
                        // is posted.
                        StockOccupationKt.querySelfServiceOccupations(selfServiceOrderCount);
                        refreshSelfServiceOrderCount(selfServiceOrderCount);
                    }
                    if (refundRequestChanged) {
                        List<SyncProductOrderRefundRequest> refundRequests = RefundRequestDao.getInstance().query(null, null);
                        // The refund event goes out only when the first stored request's order
                        // exists locally, and it carries every stored request.
                        if (refundRequests.size() > 0 && OrderDao.getInstance().queryById(refundRequests.get(0).getProductOrderId()) != null) {
                            WebOrderEvent event = new WebOrderEvent();
                            event.setType(3);
                            event.setProductOrderRefundRequests(refundRequests);
                            BusProvider.getInstance().post(event);
                        }
                    }
                    if (notificationChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(42);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (productBrandChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(101);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (petTypeChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(50);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (passProductChanged) {
                        RamStatic.passProducts = PassProductDao.getInstance().queryAll();
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(51);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (receiveSheetChanged) {
                        AcceptanceNoticeEvent event = new AcceptanceNoticeEvent();
                        BusProvider.getInstance().post(event);
                    }
                    if (priceScheduleChanged) {
                        ProductPriceScheduleEvent event = new ProductPriceScheduleEvent();
                        BusProvider.getInstance().post(event);
                    }
                    if (storeInfoChanged) {
                        ClientDisplayEvent event = new ClientDisplayEvent();
                        event.setType(15);
                        BusProvider.getInstance().post(event);
                    }
                    // Merge-setting changes are ignored in kiosk mode.
                    if (payMethodMergeChanged && !ConfigLoader.kioskMode) {
                        RamStatic.reloadPayMethods();
                    }
                    if (productOrderChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(55);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (kdsProcessChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(57);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (allocationCashierChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(60);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    if (allocationParameterChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(63);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                    // Only the EPCs of incomplete bindings are looked up, in one request for the
                    // whole definition.
                    if (rfidBindingChanged && CollectionUtil.isNotEmpty(epcList)) {
                        queryRfidBindingsByEpcs(epcList);
                    }
                    if (privilegeCardRuleChanged) {
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setType(59);
                        BusProvider.getInstance().post(refreshEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 150: {
                ErrorReporter.getInstance().logInfo("自助机：收到打印网单sync = " + json);
                try {
                    // optString returns empty text for a missing orderNo, which skips printing
                    // like a disabled setting.
                    String orderNo = new JSONObject(json).optString("orderNo");
                    if (!TextUtils.isEmpty(orderNo) && AppSettings.isSelfRetailPrintWebOrder()) {
                        ProductOrderAndItems order = OrderDao.getInstance().queryByOrderNo(orderNo);
                        if (order != null) {
                            // Only delivery types 0 and 4 are printed. Others are ignored without
                            // a log.
                            if (order.getDeliveryType().intValue() == 0 || order.getDeliveryType().intValue() == 4) {
                                OrderSourceUtil.printOrder(order);
                            }
                        } else {
                            ErrorReporter.getInstance().logInfo("自助机：收到打印网单sync, 查不到网单 orderNo = " + orderNo);
                        }
                    }
                } catch (JSONException e) {
                    ErrorReporter.getInstance().logInfo("自助机：收到打印网单sync, parse json error = " + e.getMessage());
                }
                break;
            }

            case 161: {
                handleSyncTypeMessage(json);
                break;
            }

            case 199: {
                // The client IP object is passed to listeners as received, with no storage.
                ClientIpMo clientIpMo = gson.fromJson(json, ClientIpMo.class);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(61);
                refreshEvent.setClientIpMo(clientIpMo);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }

            case 10001: {
                try {
                    Type listType = new TypeToken<List<SyncPackage>>() {
                    }.getType();
                    // Each package in the list is stored with its own new uid and state 0. All of
                    // them share one package uid made for this sync, which groups them. The
                    // processor then runs once for the whole batch. An empty list stores nothing
                    // and does not run it.
                    List<SyncPackage> syncPackages = gson.fromJson(json, listType);
                    long packageUid = DecimalUtil.newUid();
                    if (CollectionUtil.isNotEmpty(syncPackages)) {
                        for (SyncPackage syncPackage : syncPackages) {
                            syncPackage.setPackageUid(packageUid);
                            syncPackage.setState(0);
                            syncPackage.setUid(DecimalUtil.newUid());
                            syncPackage.setCreatedDatetime(DateUtil.now());
                            SyncPackageDao.INSTANCE.insert(syncPackage);
                        }
                        SyncPackageProcessor.getInstance().process();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
            }

            case 95276: {
                // 云对讲：与本地时间相差10分钟以上的不处理
                long syncTime = DateUtil.toSeconds(sdkSync.getDatetime());
                long differenceTime = Math.abs(System.currentTimeMillis() / 1000L - syncTime);
                DebugLog.printChunked("jcs----->differenceTime = " + differenceTime);
                if (differenceTime >= 600L) {
                    ErrorReporter.getInstance().logInfo("云对讲：sync发起时间与本地时间相差超过10分钟，不处理");
                    ErrorReporter.getInstance().logInfo("云对讲：收到sync = " + sdkSync.toString());
                    BusProvider.getInstance().post(new ToastEvent("云对讲：时间差异过大不处理"));
                    return;
                }
                ErrorReporter.getInstance().logInfo("云对讲：收到sync = " + sdkSync.getJson());
                BusProvider.getInstance().post(new TalkEvent(sdkSync.getJson()));
                break;
            }

            case 91: {
                // The new account name and password are saved, copied into the in-memory account
                // and put into the base request parameters, so later requests carry the new
                // account.
                SdkUser user = gson.fromJson(json, SdkUser.class);
                ValririoAccount account = new ValririoAccount();
                account.setAccount(user.getAccount());
                account.setPassword(user.getPassword());
                // The user id is narrowed to int for ValririoAccount.
                account.setUserId((int) user.getId());
                AppSettings.saveAccount(account);
                RamStatic.valririoAccount.setAccount(account.getAccount());
                RamStatic.valririoAccount.setPassword(account.getPassword());
                ApiConfig.baseParams.put("account", RamStatic.valririoAccount.getAccount());
                break;
            }

            case 92: {
                // When the body holds no escaped \r\n, every escaped \n is widened to \r\n before
                // parsing. For example, the JSON text a\nb becomes a\r\nb, while a body that
                // already has one \r\n is left unchanged.
                String optionJson = !json.contains("\\r\\n") ? json.replace("\\n", "\\r\\n") : json;
                SyncUserOption userOption = gson.fromJson(optionJson, SyncUserOption.class);
                UserOptionTable.getInstance().save(userOption);
                ConfigLoader.loadUserOption();
                RamStatic.updateUserOption(userOption);
                break;
            }

            case 111: {
                SdkRestaurantArea sdkRestaurantArea = gson.fromJson(json, SdkRestaurantArea.class);
                // Large screens refresh through an event. Other devices rebuild their tables
                // directly.
                areaDao.save(sdkRestaurantArea);
                RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().query("areaType is null OR areaType=?", new String[]{"0"});

                if (DeviceUtil.isLargeScreen()) {
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(25);
                    BusProvider.getInstance().post(refreshEvent);
                } else {
                    ProductConverter.refreshTables();
                }

                // Both maps are created when absent, so later table code can use them without null
                // checks.
                if (RamStatic.tableStatusMap == null) {
                    RamStatic.tableStatusMap = new HashMap<>();
                }

                if (RamStatic.tableTicketMap == null) {
                    RamStatic.tableTicketMap = new HashMap<>();
                }
                break;
            }

            case 121: {
                SdkProductAttribute sdkProductAttribute = gson.fromJson(json, SdkProductAttribute.class);
                // A single attribute is saved and announced. The type-122 removal posts the same
                // refresh type.
                productAttributeDao.save(sdkProductAttribute);

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(14);
                BusProvider.getInstance().post(refreshEvent);
                break;
            }

            case 131: {
                Type listType = new TypeToken<List<SdkCaseProductItem>>() {
                }.getType();

                // Each combo item is saved. No event follows.
                List<SdkCaseProductItem> caseProductItems = gson.fromJson(json, listType);
                for (SdkCaseProductItem item : caseProductItems) {
                    caseProductItemDao.save(item);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Counts stored syncs not yet confirmed, meaning confirmed 0, and puts that number in the
     * message data.
     */
    public void updateSyncCount() {
        int count = SyncDao.getInstance().count("confirmed=?", new String[]{"0"});
        RamStatic.messageData.setMsgFlowSyncCount(count);
    }

    /**
     * Sends the keys of pendingRecords together with this device's uid. An empty or null list
     * sends nothing. The response handler later marks the same list confirmed.
     */
    public void sendSyncConfirmed() {
        DebugLog.error("chl", "=======================addSyncConfirmed===============");
        if (CollectionUtil.isNotEmpty(pendingRecords)) {
            List<String> entityKeys = new ArrayList<>(pendingRecords.size());
            for (SdkSyncRecord record : pendingRecords) {
                entityKeys.add(record.getKey());
            }

            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/addSyncConfirmed");

            String tag = tagPrefix + tagAddSyncConfirmed;
            Map<String, Object> request = new HashMap<>(ApiConfig.baseParams);
            request.put("deviceNumber", ClickGuard.getDeviceUid());
            request.put("entityKeys", entityKeys);
            ApiRequest apiRequest = new ApiRequest<>(url, request, null, tag);
            ManagerApp.getRequestQueue().add(apiRequest);
        }
    }

    /**
     * Dispatches on the command text. Unknown commands do nothing, and the add command starts with
     * an empty extra list.
     */
    public void handleAiSyncCmd(AiSyncCmd aiSyncCmd) {
        if ("get_train_data".equals(aiSyncCmd.getCmd())) {
            AiSyncHelper.uploadTrainData(aiSyncCmd.getUid());
        } else if ("del_train_data".equals(aiSyncCmd.getCmd())) {
            AiSyncHelper.deleteTrainData(aiSyncCmd.getUid(), aiSyncCmd.getParam());
        } else if ("add_train_data".equals(aiSyncCmd.getCmd())) {
            AiSyncHelper.addTrainData(aiSyncCmd, aiSyncCmd.getParam(), new ArrayList<>());
        }
    }

    /**
     * Handles AI messages. A save_menu command stores the menu for any device, but only in the
     * calculate-rods-two mode. Other commands apply only when the message's DeviceUid matches this
     * device. They delete fresh mappings, or queue and run the command depending on the
     * recognition mode.
     */
    public void handleAiManagementMessage(NotifyMessage notifyMessage) {
        if (notifyMessage == null) {
            return;
        }
        String notifyMessageContent = notifyMessage.MessageContent;
        if (StringUtil.isNotEmpty(notifyMessageContent)) {
            DebugLog.printChunked("jcs---->dealAiManagement = " + notifyMessageContent);
            AiSyncCmd aiSyncCmd = JsonUtils.fromJson(notifyMessageContent, AiSyncCmd.class);

            if (aiSyncCmd == null) {
                return;
            }

            if ("save_menu".equals(aiSyncCmd.getCmd())) {
                if (AiSyncHelper.isCalculateRodsTwoMode()) {
                    List<String> productUids = aiSyncCmd.getParam();
                    if (CollectionUtil.isNotEmpty(productUids)) {
                        DebugLog.printChunked("jcs---->notifyMessage.InsertDate = " + notifyMessage.InsertDate);
                        // The insert date is cut at the T and its dashes are removed, turning a
                        // value of the form yyyy-MM-ddT... into yyyyMMdd.
                        String dataTime = notifyMessage.InsertDate.split("T")[0].replace("-", "");
                        DebugLog.printChunked("jcs---->notifyMessage.InsertDate = " + notifyMessage.InsertDate + "   dataTime = " + dataTime);
                        StringBuffer sb = new StringBuffer();
                        // The stored text is the date followed by each product uid, each with a
                        // trailing comma, such as <yyyyMMdd>,11,22,. An empty uid list stores null
                        // instead. applyMenu runs in both cases.
                        sb.append(dataTime + ",");
                        for (String productUid : productUids) {
                            sb.append(productUid);
                            sb.append(",");
                        }
                        DebugLog.printChunked("jcs---->sb = " + sb.toString());
                        AppSettings.setAiMenuData(sb.toString());
                    } else {
                        AppSettings.setAiMenuData(null);
                    }
                    AiSyncHelper.applyMenu();
                }
            } else if (ClickGuard.getDeviceUid().equals(notifyMessage.DeviceUid)) {
                if ("del_fresh_mapping".equals(aiSyncCmd.getCmd())) {
                    List<AiFreshMapping> aiFreshMappings = aiSyncCmd.getAiFreshMapping();
                    if (CollectionUtil.isNotEmpty(aiFreshMappings)) {
                        for (AiFreshMapping mapping : aiFreshMappings) {
                            FreshMappingDao.getInstance().delete(mapping.getDetectResult(), mapping.getClickResult());
                        }
                    }

                } else {
                    ErrorReporter.getInstance().logInfo("收到AI相关sync请求：" + aiSyncCmd.getCmd());
                    if (AiSyncHelper.isCalculateRodsTwoMode()) {
                        LearnedListDao.getInstance().save(notifyMessage, aiSyncCmd.getUid(), 0);
                        handleAiSyncCmd(aiSyncCmd);
                    } else if (AiSyncHelper.isImageRecognitionMode()) {
                        // 同类请求已在队列中则不再入队
                        boolean hasWaitedQueue = false;
                        if ("get_study_list".equals(aiSyncCmd.getCmd())
                                || "get_train_data".equals(aiSyncCmd.getCmd())
                                || "update_study_list".equals(aiSyncCmd.getCmd())) {
                            ArrayList<LearnedListManagement> learnedLists = LearnedListDao.getInstance().queryAll();
                            if (CollectionUtil.isNotEmpty(learnedLists)) {
                                for (LearnedListManagement learned : learnedLists) {
                                    if (learned.getJson() != null) {
                                        if (learned.getJson().contains("get_study_list") || learned.getJson().contains("get_train_data") || learned.getJson().contains("update_study_list")) {
                                            hasWaitedQueue = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        if (!hasWaitedQueue) {
                            LearnedListDao.getInstance().save(notifyMessage, aiSyncCmd.getUid(), 0);
                        }

                        // With no recognizer running, the command waits in the queue. Study-list
                        // and train-data requests report that they will run after recognition
                        // starts.
                        if (RecognizerHolder.INSTANCE.getRecognizer() == null) {
                            if ("get_study_list".equals(aiSyncCmd.getCmd()) || "get_train_data".equals(aiSyncCmd.getCmd())) {
                                AiCmdReporter.report(aiSyncCmd.uid, 10, "本地识别未启动，等待识别启动后执行");
                            }
                        } else {
                            LearnedListDao.getInstance().process();
                        }
                    } else {
                        // Any mode other than calculate-rods-two or image recognition rejects the
                        // command and reports the current client mode.
                        AiCmdReporter.report(aiSyncCmd.getUid(), 30, "客户端当前模式：" + ConfigLoader.clientMode + "不支持该操作");
                    }
                }
            }
        }
    }

    /**
     * Receives every ApiRespondData on the bus and acts only on successful responses whose tag
     * matches one of this helper's four joined tags. An untagged response returns at once.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData respond) {
        DebugLog.printChunked("SyncHelper onHttpRespond: " + respond.getRaw());
        String respondTag = respond.getTag();
        if (respondTag == null) {
            return;
        }
        if (respond.isSuccess()) {
            if (respondTag.equals(tagPrefix + tagQuerySyncByEntityKeys)) {
                //处理查询到的同步消息，并标记为已接收
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.error("chl", "TAG_QUERY_SYNC_BY_ENTITY_KEYS");
                        List<SdkSync> syncs = JsonUtils.parseList(respond.getRaw(), "data", SdkSync.class);
                        synchronized (this) {
                            for (SdkSync sync : syncs) {
                                handleSync(sync, true);
                                SyncRecordDao.getInstance().updateState(sync.getKey(), 1);
                            }
                        }
                    }
                });
            } else if (respondTag.equals(tagPrefix + tagGetSyncPollInitData)) {
                //初始化SyncPoll
                SyncPollInitData syncPollInitData = (SyncPollInitData) respond.getResult();
                // The page size and first post-back key are saved before the timers start, so the
                // first query tick uses them.
                if (syncPollInitData != null) {
                    AppSettings.setMaxSizeOfQuerySyncByEntityKeys(syncPollInitData.getMaxSizeOfQuerySyncByEntityKeys());
                    AppSettings.setPostBackKey(syncPollInitData.getPostBackKey());
                    startQueryTimer();
                    startConfirmTimer();
                }
            } else if (respondTag.equals(tagPrefix + tagQuerySyncEntityKeys)) {
                //记录新的同步key，并分批查询同步消息
                SyncEntityKeys syncEntityKeys = (SyncEntityKeys) respond.getResult();
                DebugLog.error("chl", "syncEntityKeys ====== getNeedQueryNextPage  " + syncEntityKeys.getNeedQueryNextPage());
                List<SyncEntityKeys.SyncEntityKeysBean> syncEntityKeysBeans = syncEntityKeys.getSyncEntityKeys();
                if (CollectionUtil.isNotEmpty(syncEntityKeysBeans)) {
                    int entityCount = syncEntityKeysBeans.size();

                    List<SdkSyncRecord> unConfirmedRecords = new ArrayList<>(entityCount);
                    for (SyncEntityKeys.SyncEntityKeysBean syncEntityKeysBean : syncEntityKeysBeans) {
                        // Only a state-1 record, handled but unconfirmed, stops a new record. A
                        // key seen at state 0 or 2 gets another state-0 record and is fetched
                        // again, and handleSync's own state check then decides whether it runs.
                        List<SdkSyncRecord> hisRecords = SyncRecordDao.getInstance().query("key=? AND state=?",
                                new String[]{syncEntityKeysBean.getKey(), "1"});
                        if (hisRecords.size() == 0) {
                            SdkSyncRecord record = new SdkSyncRecord();
                            record.setDatetime(syncEntityKeysBean.getDatetime());
                            record.setState(0);
                            record.setKey(syncEntityKeysBean.getKey());
                            record.setCreateDate(DateUtil.now());
                            SyncRecordDao.getInstance().insert(record);
                            unConfirmedRecords.add(record);
                        }
                    }
                    int unConfirmedRecordCount = unConfirmedRecords.size();
                    int maxSizeOfQuerySyncByEntityKeys = AppSettings.getMaxSizeOfQuerySyncByEntityKeys();
                    // Records are fetched in pages of the stored maximum. For example, 25 records
                    // with a maximum of 10 give quotient 2 and remainder 5, so the ranges 0 to 10,
                    // 10 to 20 and 20 to 25 are requested.
                    if (unConfirmedRecordCount > maxSizeOfQuerySyncByEntityKeys) {
                        int fromIndex = 0, toIndex = 0;
                        int quotient = unConfirmedRecordCount / maxSizeOfQuerySyncByEntityKeys;
                        int remainder = unConfirmedRecordCount % maxSizeOfQuerySyncByEntityKeys;
                        for (int i = 0; i < quotient; i++) {
                            fromIndex = i * maxSizeOfQuerySyncByEntityKeys;
                            toIndex = (i + 1) * maxSizeOfQuerySyncByEntityKeys;
                            if (unConfirmedRecords.size() >= toIndex && fromIndex <= toIndex) {
                                queryByEntityKeys(unConfirmedRecords.subList(fromIndex, toIndex));
                            }
                        }
                        if (remainder != 0) {
                            fromIndex = quotient * maxSizeOfQuerySyncByEntityKeys;
                            toIndex = unConfirmedRecordCount;
                            if (unConfirmedRecords.size() >= toIndex && fromIndex <= toIndex) {
                                queryByEntityKeys(unConfirmedRecords.subList(fromIndex, toIndex));
                            }
                        }
                    } else {
                        queryByEntityKeys(unConfirmedRecords);
                    }
                }
                // The post-back key moves forward even when the page held no keys. A next-page
                // flag of 1 asks at once instead of waiting for the timer.
                AppSettings.setPostBackKey(syncEntityKeys.getPostBackKey());
                if (syncEntityKeys.getNeedQueryNextPage() == 1) {
                    queryEntityKeys();
                }
            } else if (respondTag.equals(tagPrefix + tagAddSyncConfirmed)) {
                // Whatever list pendingRecords holds when the response arrives is marked state 2
                // on the executor.
                final List<SdkSyncRecord> confirmedRecords = pendingRecords;
                if (CollectionUtil.isNotEmpty(confirmedRecords)) {
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            for (SdkSyncRecord record : confirmedRecords) {
                                record.setState(2);
                                SyncRecordDao.getInstance().update(record);
                            }
                        }
                    });

                }
            }
        }
    }

    /**
     * Unregisters from the bus and clears the singleton first. It then clears the running flag and
     * cancels both timers, so ticks already queued see running false and return.
     */
    public void destroy() {
        DebugLog.error("chl", "===================================unregister");
        BusProvider.getInstance().unregister(this);
        instance = null;
        running = false;
        if (queryTimer != null) {
            queryTimer.cancel();
            queryTimer = null;
        }

        if (confirmTimer != null) {
            confirmTimer.cancel();
            confirmTimer = null;
        }
    }

    /**
     * Requests the page size and first post-back key. The response goes through onHttpRespond,
     * which stores both and starts the timers.
     */
    public void requestPollInitData() {
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/sync/getSyncPollInitData");

        String tag = tagPrefix + tagGetSyncPollInitData;
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        ApiRequest<SyncPollInitData> apiRequest = new ApiRequest<>(url, params, SyncPollInitData.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * Handles pushed syncs in push mode, one at a time under the helper's lock. An empty or null
     * list does nothing.
     */
    public void handleSyncBatch(List<SdkSync> syncList) {
        if (CollectionUtil.isEmpty(syncList)) {
            return;
        }
        synchronized (this) {
            for (SdkSync sdkSync : syncList) {
                handleSync(sdkSync, false);
            }
        }
    }

    /**
     * True from the first timer start until destroy.
     */
    public boolean isRunning() {
        return running;
    }
}
