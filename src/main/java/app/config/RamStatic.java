/*
 * Keeps the point-of-sale app's in-memory state as public static fields, and loads, rebuilds and
 * queries it. loadRamData fills most caches from local database tables and settings in one fixed
 * order, ending with printer image downloads, promotion hook registration and reloadPayMethods.
 * reloadPayMethods builds customerPayMethods in stages from built-in, face-pay, online, delivery,
 * custom, base, cooperation and coupon entries, applies stored settings and exclusions, and sorts
 * by orderNum. It then derives a copied list and client-scan, in-store and merged mobile views
 * from that copy. Other helpers read these shared fields for permission checks, rounding, locale
 * and currency, member pricing and attribute text.
 */
package app.config;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.checkout.model.CartItem;
import app.checkout.model.ItemTotal;
import app.checkout.model.SaleLine;
import app.dao.PassFilter;
import app.db.tables.BasePayMethodDao;
import app.db.tables.BleDeviceExtTable;
import app.db.tables.CooperationPayMethodDao;
import app.db.tables.CustomPayMethodDao;
import app.db.tables.CustomerPassProductTable;
import app.db.tables.DatabaseHelper;
import app.db.tables.DiscardReasonDao;
import app.db.tables.GuiderDao;
import app.db.tables.OnlinePayMethodDao;
import app.db.tables.PassProductDao;
import app.db.tables.PaymethodMergeSettingDao;
import app.db.tables.PointExchangeAmountDao;
import app.db.tables.PrinterImageDao;
import app.db.tables.ProductAttributeDao;
import app.db.tables.ProductAttributePackageDao;
import app.db.tables.ProductBrandDao;
import app.db.tables.ProductCustomerPriceDao;
import app.db.tables.CaseProductService;
import app.db.tables.ProductRepo;
import app.db.tables.ProductTagDao;
import app.db.tables.ProductUnitDao;
import app.db.tables.PromotionCouponRepo;
import app.db.tables.PromotionOptionPackageDao;
import app.db.tables.RestaurantAreaDao;
import app.db.tables.RestaurantTableDao;
import app.db.tables.SaleLineDao;
import app.db.tables.SecondScreenAdDao;
import app.db.tables.SelfTakeLocationDao;
import app.db.tables.UserFixedPayMethodDao;
import app.db.tables.UserTicketTagDao;
import app.db.tables.UserTicketTagGroupDao;
import app.display.DisplayEventQueue;
import app.display.DisplayQueue;
import app.hang.ErrorReporter;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.operatelog.FileStorage;
import app.point.PointRule;
import app.query.PromotionRule;
import app.query.PromotionRuleCache;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import api.ApiConfig;
import cache.DefaultFileCache;
import cache.DefaultPictureStore;
import cache.FileCache;
import cache.PictureStore;
import checkout.CashierSessionHelper;
import checkout.FacePayMethodLoader;
import checkout.ShoppingCart;
import download.FileDownloader;
import payment.PayMethodChecksKt;
import app.db.AppDatabase;
import service.PromotionService;

import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncPaymethodMergeSetting;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncSelfTakeLocation;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoMessageData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.LocaleUtil;
import cn.valririo.www.util.ProductAttrUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.DeliverBean;
import cn.valririo.www.vo.ItemAttribute;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkLog;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StockCost;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import cn.valririo.www.vo.ThirdPartyDrivePayTip;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 数据或对象临时保存
 */
public class RamStatic {
    /**
     * Maps unit uid to unit row and is rebuilt whole by loadProductUnits; getUnitName reads it, so
     * that load must have run first.
     */
    public static HashMap<Long, SyncProductUnit> productUnitMap;

    /**
     * Starts as ROUNDING_FEN, but initRoundingType resets it to NONE before choosing, so after
     * loadRamData or updateUserOption it reflects the config and user options instead.
     */
    public static RoundingType roundingType = RoundingType.ROUNDING_FEN;

    /**
     * Assigned from AppSettings.getBelonger() near the end of loadRamData and may stay null.
     */
    @Nullable
    public static BelongerResponseModel belongerResponse;

    public static SdkHandover handover;
    /**
     * The first SaleLine row found by loadTenantAndPassProducts; it keeps its earlier value when
     * that table is empty.
     */
    public static SaleLine accountInfo;
    /**
     * Replaced by ProductRepo.queryAll() on each loadRamData.
     */
    public static CopyOnWriteArrayList<CartItem> promotionItems;
    public static List<SdkProductBrand> productBrands;

    /**
     * Never null after loadTenantAndPassProducts: it holds PassProductDao rows only when
     * accountInfo has status 1 and type 2 or 3, and an empty list otherwise.
     */
    public static List<ItemTotal> passProducts;

    /**
     * Loaded only when ConfigLoader.productTagEnabled is set; otherwise it keeps whatever it held
     * before.
     */
    public static SdkProductTag productTag;

    public static ValririoAccount valririoAccount;
    /**
     * Read by loadRamData for rounding and by getProductBaseQuantity; assign it through
     * updateUserOption so that roundingType follows the new options.
     */
    public static SyncUserOption userOption;
    public static SyncUserOptionExt userOptionExt;
    public static SdkUser user;

    public static ArrayList<SyncProductAttributePackage> productAttributePackages;
    public static List<SyncPromotionOptionPackage> promotionOptionPackages;
    public static List<SdkCategoryOption> categoryOptions = new ArrayList<>(16);
    public static Map<Long, List<SdkCategoryOption>> categoryOptionMap = new HashMap<>(8);
    public static List<SdkCategoryOption> categoryOptionsCache = new ArrayList<>(8);

    // 餐台区域
    public static List<SdkRestaurantArea> restaurantAreas;

    /**
     * After loadGuiders, holds the enabled guiders sorted by job number, with a placeholder of uid
     * 0 always at index 0.
     */
    public static List<SdkGuider> guiders;

    /**
     * Stays null until loadRamData queries all self-take locations.
     */
    public static List<SyncSelfTakeLocation> selfTakeLocations = null;

    public static Map<Long, Long> uidMap = new HashMap<>(16);
    public static ArrayList<Product> productList = new ArrayList<>(16);
    public static int currentIndex;
    /**
     * loadRamData creates it as a new empty map only when ConfigLoader.businessType is not 0.
     */
    public static Map<Long, List<Long>> tableReceiptUids;
    public static String loginTag;
    /**
     * Set from AppSettings.getDefaultHangMarkNo() in loadRamData.
     */
    public static int posMode;
    // 顾客有效的支付方式
    public static List<SdkCustomerPayMethod> customerPayMethods = new ArrayList<>();
    // 线上支付方式
    public static List<SdkCustomerPayMethod> onlinePayMethods = new ArrayList<>();

    /**
     * Rebuilt by reloadPayMethods from the online list only, keeping methods whose names contain
     * clientScan or clientscanpos.
     */
    public static List<SdkCustomerPayMethod> clientScanPayMethods = new ArrayList<>();
    // customerPayMethods 的深拷贝
    public static List<SdkCustomerPayMethod> payMethodsCopy = new ArrayList<>();
    // 顾客扫码的支付方式，按 orderNum 排序
    public static List<SdkCustomerPayMethod> sortedPayMethods = new ArrayList<>();
    // 店内扫码的支付方式，按 orderNum 排序
    public static List<SdkCustomerPayMethod> inStorePayMethods = new ArrayList<>();
    /**
     * Rows from loadBasePayMethods; reloadPayMethods also appends them to customerPayMethods.
     */
    public static List<SdkCustomerPayMethod> basePayMethods = new ArrayList<>();

    /**
     * All cooperation rows; reloadPayMethods also appends them to customerPayMethods.
     */
    public static List<SdkCustomerPayMethod> cooperationPayMethods = new ArrayList<>();

    /**
     * After loadTicketTagGroups, holds only groups used by at least one enabled tag, plus one
     * default group of uid 0 when some tag has group uid 0.
     */
    public static List<SyncUserTicketTagGroup> userTicketTagGroups;
    public static List<SyncUserTicketTag> userTicketTags;

    /**
     * The logged-in cashier's shift totals. hasAuth2 and the login cashier getters treat a null
     * value, or a null login cashier, as no one logged in.
     */
    public static CashierData cashierData;
    /**
     * Reloaded from AppSettings.getBysMarkNo() by resetCashierData.
     */
    public static int cashierIndex;
    public static boolean flagE0 = false;
    public static boolean flagF0 = false;

    public static boolean flagI = false;

    public static boolean flagJ = false;

    public static boolean flagK = false;

    /**
     * 打印用的图片
     */
    public static List<SdkPrinterImage> printerImages;

    /**
     * A final list edited in place. updateDeviceEvent keeps one entry per equal event and places
     * new ones first, and loadRamData clears it.
     */
    public static final List<DeviceEvent> deviceEvents = new ArrayList<>();

    /**
     * Replaced by the stored devices on each loadRamData.
     */
    public static List<BleDeviceExt> bleDevices = new ArrayList<>(4);

    public static BluetoothSocket bluetoothSocket;
    public static BigDecimal zeroDecimal = BigDecimal.ZERO;

    public static List<SdkUsbInfo> usbInfos;

    public static List<SyncSecondScreenAD> secondScreenAds;

    /**
     * Read through basketState by the pass filter installed in initPromotionHooks and by
     * getProductBaseQuantity, so it must be set before either one runs.
     */
    public static ShoppingCart sessionState;
    /**
     * The signed-in account (valririoAccount), its user id and whether this is the first cashier
     * login; loadRamData sets them.
     */
    public static ValririoAccount loginAccount;
    public static int userUid;
    public static boolean firstLogin;
    public static List<SdkRestaurantTable> restaurantTables;
    public static SyncCustomerPointExchangeRule pointExchangeRule;
    public static PointRule customerPointRule;
    public static List<SdkProduct> pointExchangeProducts;
    public static Map<Long, Integer> tableStatusMap;
    public static Map<Long, List<Long>> tableTicketMap;
    /**
     * A final list: callers change its contents, never the reference.
     */
    public static final List<FenleVex> pendingOrders = new ArrayList<>();
    public static final List<SdkTicketPayment> pendingPayments = new ArrayList<>();
    public static boolean productFlowEnabled;
    public static int markNo;
    public static String[] userConfig175;

    public static Integer payHardwareState = 1;

    public static String pendingCode = null;

    public static long lastUpdate = 0L;

    /**
     * Filled by collectEnabledPayCodes, which adds only codes not yet present and never clears it,
     * so codes from earlier reloads remain.
     */
    public static List<Integer> enabledPayCodes = new ArrayList<>(4);

    /**
     * The codes that applyExcludePayCodes removes from customerPayMethods, one matching entry per
     * code on each reload.
     */
    public static List<Integer> excludePayCodes = new ArrayList<>(4);

    public static List<PrintEvent> printEvents = new LinkedList<>();

    /**
     * Recreated empty by loadRamData, together with tableHangReceipts, only when businessType is
     * not 0; the LinkedHashMap keeps table keys in insertion order.
     */
    public static List<FenleVex> hangReceipts;
    public static Map<Long, List<FenleVex>> tableHangReceipts;

    public static FileCache fileCache = new DefaultFileCache();
    public static PictureStore pictureStore = new DefaultPictureStore();

    /**
     * Cleared at the end of resetCashierData.
     */
    public static ValririoMessageData messageData = new ValririoMessageData();

    public static List<Product> products = new ArrayList<>(5);
    public static List<SdkProduct> sdkProducts = new ArrayList<>(10);

    public static ArrayList<ProduceProductVo> produceProducts = new ArrayList<>(8);

    public static HashMap<Long, ArrayList<StockCost>> stockCosts = new HashMap<>(8);

    public static int selectedIndex = -1;

    /**
     * Only the enabled discard reasons, as loaded by loadRamData.
     */
    public static List<SyncDiscardReason> discardReasons;

    public static List<SdkPromotionCoupon> promotionCoupons;

    public static String defaultVersion = AppSettings.defaultVersion;

    public static boolean flagQ0 = true;

    public static List<SyncCustomerPointExchangeAmount> pointExchangeAmounts;
    /**
     * Set by updateMacauFlag from the user's address.
     */
    public static boolean macauShop = false;

    public static List<ThirdPartyDrivePayConfig> drivePayConfigs = new ArrayList<>();

    public static List<ThirdPartyDrivePayTip> drivePayTips = new ArrayList<>();

    public static boolean flagU0 = false;

    public static DisplayQueue languageStore = new DisplayEventQueue();

    public static int displayMode = 1;
    public static ArrayList<DeliverBean> deliverBeans = new ArrayList<>();

    public static Map<Long, Long> uidPairs = new HashMap<>();
    public static List<Integer> selectedCodes = null;
    public static String emptyText = "";
    public static boolean flagI0 = false;
    public static long lastSyncMillis = 0L;
    public static String[] dstValues;
    public static boolean flagE = false;
    public static LongSparseArray<BigDecimal> decimalSparseArray;
    public static String[] stringArray;

    /**
     * Delegates to hasAuth2 and adds no logic of its own.
     */
    public static boolean hasAuth(long authCode) {
        return hasAuth2(authCode);
    }

    /**
     * Answers whether the logged-in cashier holds a permission code. With no cashier data or no
     * login cashier, the answer is false for every code. Code 222220 is decided by the cashier's
     * getAuthBackend() being 1; every other code goes to the cashier's own hasAuth.
     */
    public static boolean hasAuth2(long authCode) {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return false;
        }

        if (authCode == 222220L) {
            return cashierData.getLoginCashier().getAuthBackend() == 1;
        }

        return cashierData.getLoginCashier().hasAuth(authCode);
    }

    /**
     * Starts a new cashier shift in memory and in storage. Every sale, charge, gift, online,
     * pass-product and credit amount becomes zero, the odd count becomes 0, and every ticket,
     * recharge and prepay payment amount becomes zero. The login time becomes now, and loginTag
     * and cashierIndex are reloaded from settings. cashierData must be non-null.
     */
    public static void resetCashierData() {
        cashierData.setSaleAmount(BigDecimal.ZERO);
        for (CashierTicketPayment ctp : cashierData.getCashierTicketPayments()) {
            ctp.setAmount(BigDecimal.ZERO);
        }
        cashierData.setChargeAmount(BigDecimal.ZERO);
        cashierData.setChargeCashAmount(BigDecimal.ZERO);
        cashierData.setChargeUnionAmount(BigDecimal.ZERO);
        cashierData.setChargeAlipayAmount(BigDecimal.ZERO);
        cashierData.setChargeWxPayAmount(BigDecimal.ZERO);

        // The revolving amount is seeded from the configured clerk amount rather than zero, so a
        // shift can open with, say, 200 already counted.
        cashierData.setRevolvingAmount(AppSettings.getClerkRevolving());

        cashierData.setBackAmount(BigDecimal.ZERO);
        cashierData.setOddNum(0);
        cashierData.setGiftAmount(BigDecimal.ZERO);
        cashierData.setOnlinePayAmount(BigDecimal.ZERO);
        cashierData.setBuyPassProductCashAmount(BigDecimal.ZERO);
        cashierData.setCreditAmount(BigDecimal.ZERO);
        cashierData.setLoginDatetime(DateUtil.getNowString());
        // The session helper is reset along with the totals, so both describe the same new shift.
        CashierSessionHelper.reset();
        loginTag = AppSettings.getClerkLast();
        cashierIndex = AppSettings.getBysMarkNo();

        // getCashierTicketPayments and getRechargePayments are iterated directly, so they must
        // return lists; only the prepay payments are allowed to be null or empty.
        for (CashierTicketPayment ctp : cashierData.getRechargePayments()) {
            ctp.setAmount(BigDecimal.ZERO);
        }

        if (cashierData.getPrepayPayments() != null && cashierData.getPrepayPayments().size() > 0) {
            for (CashierTicketPayment ctp : cashierData.getPrepayPayments()) {
                ctp.setAmount(BigDecimal.ZERO);
            }
        }

        // The data is persisted only after every field has been zeroed, so the saved copy matches
        // memory; messageData is cleared afterwards.
        CashierData.saveCashierData();
        messageData.clear();
    }

    /**
     * True only when wholesale is enabled in ConfigLoader and the wholesale mode setting is on; if
     * either is off, the result is false.
     */
    public static boolean isSpecialModeOn() {
        return ConfigLoader.wholesaleEnabled && AppSettings.isWholeSaleMode();
    }

    /**
     * True for the four WIPE_ZERO types only; NONE, the ROUNDING types and the MEDIAN types all
     * give false.
     */
    public static boolean isWipeZeroRounding() {
        return roundingType == RoundingType.WIPE_ZERO_LI
                || roundingType == RoundingType.WIPE_ZERO_FEN
                || roundingType == RoundingType.WIPE_ZERO_JIAO
                || roundingType == RoundingType.WIPE_ZERO_YUAN;
    }

    /**
     * Picks a rounding type from user option flags; the first flag set to 1 wins, in this order:
     * rounding to fen, jiao, yuan, then wipe-zero fen, jiao. For example, fen and yuan both at 1
     * give ROUNDING_FEN. When none is set, the balance wipe mode is matched against each type's
     * value. A null option gives NONE.
     */
    public static RoundingType resolveRoundingType(SyncUserOption userOption) {
        RoundingType roundingType = RoundingType.NONE;

        if (userOption != null) {
            if (userOption.getBalanceRoundingFen() == 1) {
                roundingType = RoundingType.ROUNDING_FEN;
            } else if (userOption.getBalanceRoundingJiao() == 1) {
                roundingType = RoundingType.ROUNDING_JIAO;
            } else if (userOption.getBalanceRoundingYuan() == 1) {
                roundingType = RoundingType.ROUNDING_YUAN;
            } else if (userOption.getBalanceWipeZeroFen() == 1) {
                roundingType = RoundingType.WIPE_ZERO_FEN;
            } else if (userOption.getBalanceWipeZeroJiao() == 1) {
                roundingType = RoundingType.WIPE_ZERO_JIAO;
            } else {
                // There is no break, so if several enum values share the wipe mode value, the last
                // one in declaration order wins; no match leaves NONE.
                for (RoundingType rt : RoundingType.values()) {
                    if (rt.getTypeValue() == userOption.getBalanceWipeMode()) {
                        roundingType = rt;
                    }
                }
            }
        }

        return roundingType;
    }

    /**
     * Applies the locale from resolveLocale to the app resources, then refreshes the currency code
     * and symbol. A symbol position setting of 0 takes the symbol from ClickGuard; any other value
     * indexes R.array.currency_symbol, so it must be below that array's length.
     */
    @TargetApi(17)
    public static void loadLocalLanguage(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Locale locale = resolveLocale();
        configuration.setLocale(locale);
        DebugLog.printChunked("loadLocalLanguage densityDpi = " + configuration.densityDpi);
        // updateConfiguration makes later resource lookups use the new locale, with the current
        // display metrics.
        resources.updateConfiguration(configuration, dm);
        CurrencyConfig.currencyCode = LocaleUtil.getCurrencyCode();
        int symPos = AppSettings.getCurrencySymbolPosition();
        if (symPos == 0) {
            CurrencyConfig.symbol = ClickGuard.getCurrencySymbol(ManagerApp.getInstance());
        } else {
            String[] symbols = resources.getStringArray(R.array.currency_symbol);
            CurrencyConfig.symbol = symbols[symPos];
        }
    }

    /**
     * Loads the session caches from the local database and settings. Account fields come first,
     * then rounding from the current userOption, then restaurant areas and tables (or empty hang
     * containers outside businessType 0). Guiders, promotions, pass products, units, ads, images,
     * tag groups, promotion hooks, pay methods and brands follow. reInit is only logged: the same
     * steps run either way.
     */
    public static void loadRamData(boolean reInit) {
        DebugLog.printChunked("RamStatic intRamData reInit = " + reInit);
        // loginAccount and userUid mirror valririoAccount; a null account gives uid 0.
        loginAccount = valririoAccount;
        userUid = valririoAccount == null ? 0 : valririoAccount.getUserId();
        firstLogin = AppSettings.isFirstCashierLogin();
        // Paired with the end marker at the bottom of the method.
        ErrorReporter.getInstance().record("intRamData() start");
        Context context = ManagerApp.getInstance();
        // Uses the userOption already in memory, so it must be assigned before loadRamData is
        // called.
        initRoundingType(userOption);
        // Keeps areas whose areaType is null or 0.
        restaurantAreas = RestaurantAreaDao.getInstance().query("areaType is null OR areaType=?", new String[]{"0"});
        // Outside businessType 0, hang receipts and table receipt uids start as new empty
        // containers. In businessType 0, tables are loaded through the areas when any exist, and
        // without them otherwise; restaurantAreas must be non-null here.
        if (ConfigLoader.businessType != 0) {
            tableReceiptUids = new HashMap<>();
            tableHangReceipts = new LinkedHashMap<>();

            hangReceipts = new LinkedList<>();

        } else {
            if (restaurantAreas.size() > 0) {
                RestaurantTableDao.getInstance().loadWithAreas();
            } else {
                RestaurantTableDao.getInstance().loadWithoutAreas();
            }
        }

        loadGuiders();
        dstValues = context.getResources().getStringArray(R.array.dst_values);
        promotionItems = ProductRepo.getInstance().queryAll();
        promotionCoupons = PromotionCouponRepo.getInstance().query(null, null);
        // Sets both accountInfo and passProducts.
        loadTenantAndPassProducts();
        pointExchangeAmounts = PointExchangeAmountDao.getInstance().query(null, null);
        promotionOptionPackages = PromotionOptionPackageDao.getInstance().query(null, null);
        discardReasons = DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});

        loadProductUnits();

        // Keeps only ads that are enabled and whose start and end times contain now, a null bound
        // counting as open; the same now string is bound to both time placeholders.
        String now = DateUtil.getNowString();
        String where = "enabled=? AND (startDateTime IS NULL OR startDateTime<=?) AND (endDateTime IS NULL OR endDateTime>=?)";
        String[] whereArgs = new String[]{"1", now, now};
        secondScreenAds = SecondScreenAdDao.getInstance().query(where, whereArgs);
        printerImages = PrinterImageDao.getInstance().query(null, null);
        productAttributePackages = ProductAttributePackageDao.getInstance().query(null, null);
        bleDevices = BleDeviceExtTable.INSTANCE.queryDevices(null, null);
        DebugLog.printChunked("RamStatic.productAttributePackages = " + productAttributePackages);

        // Runs after printerImages is assigned above, because it walks that list.
        downloadPrinterImages();
        //获取标签组
        loadTicketTagGroups();
        //初始化参与促销商品的条件信息
        initPromotionHooks();
        // Rebuilds customerPayMethods and every list derived from it.
        reloadPayMethods();
        productBrands = ProductBrandDao.getInstance().query(null, null);
        belongerResponse = AppSettings.getBelonger();

        posMode = AppSettings.getDefaultHangMarkNo();
        selfTakeLocations = SelfTakeLocationDao.INSTANCE.query(null, null);
        // Cleared on each load, so device events from before a reload are dropped.
        deviceEvents.clear();

        if (ConfigLoader.productTagEnabled) {
            productTag = ProductTagDao.getInstance().queryFirst();
        }

        ErrorReporter.getInstance().record("intRamData() end");
    }

    /**
     * Replaces userOption and recomputes roundingType from it in the same call.
     */
    public static void updateUserOption(SyncUserOption option) {
        userOption = option;
        initRoundingType(option);
    }

    /**
     * Reloads the guiders through loadGuiders, including the placeholder at index 0.
     */
    public static void reloadGuiders() {
        loadGuiders();
    }

    /**
     * Rebuilds productUnitMap through loadProductUnits.
     */
    public static void reloadProductUnits() {
        loadProductUnits();
    }

    /**
     * Reloads and prunes the tag groups through loadTicketTagGroups.
     */
    public static void reloadTicketTags() {
        loadTicketTagGroups();
    }

    /**
     * Starts background downloads for printer images that are not stored locally.
     */
    public static void applyPrinterImages() {
        downloadPrinterImages();
    }

    /**
     * Resets roundingType to NONE, then lets ConfigLoader.roundingMode override the user options:
     * 1 gives MEDIAN_DOWN, 2 MEDIAN, 3 MEDIAN_UP and 4 THREE_HALF_DOWN, while any other positive
     * value leaves NONE. A mode of zero or below defers to resolveRoundingType, so mode 2 gives
     * MEDIAN whatever the user flags say.
     */
    public static void initRoundingType(SyncUserOption userOption) {
        roundingType = RoundingType.NONE;

        if (ConfigLoader.roundingMode > 0) {
            switch (ConfigLoader.roundingMode) {
                case 1:
                    roundingType = RoundingType.MEDIAN_DOWN;
                    break;
                case 2:
                    roundingType = RoundingType.MEDIAN;
                    break;
                case 3:
                    roundingType = RoundingType.MEDIAN_UP;
                    break;
                case 4:
                    roundingType = RoundingType.THREE_HALF_DOWN;
                    break;
            }
        } else {
            roundingType = resolveRoundingType(userOption);
        }
    }

    /**
     * Compares the language setting, ignoring case, with the language plus country of
     * Locale.TRADITIONAL_CHINESE, that is "zhTW": "zhtw" matches, but "zh_TW" does not.
     */
    public static boolean isTraditionalChinese() {
        if (AppSettings.getLocalLanguage().equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            return true;
        }
        return false;
    }

    /**
     * Reloads all tag groups and the enabled tags. It keeps only the groups used by at least one
     * tag, then adds a default group for ungrouped tags.
     */
    public static void loadTicketTagGroups() {
        userTicketTagGroups = UserTicketTagGroupDao.getInstance().query(null, null);
        userTicketTags = UserTicketTagDao.getInstance().query("enable=?", new String[]{"1"});
        // 删除标签组中不存在标签的标签组
        boolean exists;
        // Walks backwards so that removing index i does not shift groups that have not been
        // checked yet.
        for (int i = userTicketTagGroups.size() - 1; i >= 0; i--) {
            SyncUserTicketTagGroup tagGroup = userTicketTagGroups.get(i);
            exists = false;
            for (SyncUserTicketTag ticketTag : userTicketTags) {
                // getGroupUid() is unboxed, so every enabled tag must have a non-null group uid.
                if (ticketTag.getGroupUid().longValue() == tagGroup.getUid()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                userTicketTagGroups.remove(i);
            }
        }
        // 存在未分组的标签时添加一个默认标签组
        for (SyncUserTicketTag ticketTag : userTicketTags) {
            if (ticketTag.getGroupUid() == 0) {
                SyncUserTicketTagGroup group = new SyncUserTicketTagGroup();
                group.setUid(0L);
                group.setName(ManagerApp.getInstance().getString(R.string.default_str));
                group.setIsRequired((short) 0);
                group.setGroupType(CurrencyConfig.defaultTagGroupType);
                userTicketTagGroups.add(group);
                break;
            }
        }
    }

    /**
     * Rebuilds productUnitMap from all unit rows; a later row with the same uid replaces an
     * earlier one.
     */
    public static void loadProductUnits() {
        List<SyncProductUnit> productUnits = ProductUnitDao.getInstance().query(null, null);
        productUnitMap = new HashMap<>(productUnits.size());
        for (SyncProductUnit unit : productUnits) {
            productUnitMap.put(unit.getUid(), unit);
        }
    }

    /**
     * Initialises AppDatabase on the app database first, then registers a rule cache with
     * PromotionService. The cache logs calculation data and filters cart items against the checked
     * pass products.
     */
    public static void initPromotionHooks() {
        AppDatabase.init(DatabaseHelper.getDatabase());
        PromotionRule hook = new PromotionRuleCache() {
            // Each calculation is saved as an SdkLog whose text is a prefix with userId and
            // customerUid, followed by the JSON.
            @Override
            public void onCalculated(Integer userId, long customerUid, Object data) {
                // Nothing is logged when the data is null or serializes to an empty string.
                // toJson also returns null after a Gson failure, so a bad object never breaks the
                // calculation.
                String json = toJson(data);
                if (json != null && json.length() > 0) {
                    // For userId 5 and customerUid 9, the prefix reads
                    // storefront-promotion:userId:5:customerUid:9: and the JSON follows it.
                    String logPrefix = String.format("storefront-promotion:userId:%s:customerUid:%s: ", userId, customerUid);
                    ErrorReporter.getInstance().save(new SdkLog(logPrefix + json, 0));
                }
            }

            // A Gson exception is logged and turned into null, so onCalculated skips that entry.
            public String toJson(Object data) {
                if (data == null) {
                    return null;
                }
                try {
                    return GsonUtil.getGson().toJson(data);
                } catch (Exception e) {
                    DebugLog.errorThrowable("storefront-promotionLog", e.getMessage(), e);
                    return null;
                }
            }
        };
        // Filters cart items before promotion. With no checked pass products, the list is returned
        // as it is; otherwise each item is compared with the checked passes by customer pass
        // product uid.
        PassFilter passProductHook = new PassFilter() {
            @Override
            public List<CartItem> apply(List<CartItem> cartItemList) {
                if (CollectionUtil.isEmpty(sessionState.basketState.checkedPassProducts)) {
                    return cartItemList;
                }
                // A new list is built, so the input list itself is unchanged, though its items may
                // be edited through setBuyPrice and setUseTimes.
                List<CartItem> filteredItems = new ArrayList<>(cartItemList.size());
                for (CartItem cartItem : cartItemList) {
                    boolean in = false;
                    for (CheckedPassProduct passProduct : sessionState.basketState.checkedPassProducts) {
                        // The first matching pass decides the item's fate; its buy price is
                        // refreshed from the stored customer pass product when one exists.
                        if (cartItem.getCustomerPassProductUid() == passProduct.getPassProduct().getUid()) {
                            in = true;
                            SyncCustomerPassProduct pp = CustomerPassProductTable.getInstance().findByUid(passProduct.getPassProduct().getUid());
                            if (pp != null) {
                                cartItem.setBuyPrice(pp.getBuyPrice());
                            }
                            // An item with limit type 0 is kept. Otherwise it is kept only when
                            // the pass has canUse 1, with its use times capped at what remains: a
                            // total of 10 with 8 used since the count start leaves 2, so a request
                            // for 3 becomes 2. An unusable pass drops the item.
                            if (cartItem.getLimitType() == 0) {
                                filteredItems.add(cartItem);
                            } else {
                                if (passProduct.getCanUse() == 1) {
                                    int remainingTimes = passProduct.getPassProduct().getTotalTimes() - passProduct.getUseTimesFromCountStartTime();
                                    if (cartItem.getUseTimes() > remainingTimes) {
                                        cartItem.setUseTimes(remainingTimes);
                                    }
                                    filteredItems.add(cartItem);
                                }
                            }
                            break;
                        }
                    }
                    // Items bound to no checked pass pass through unchanged.
                    if (!in) {
                        filteredItems.add(cartItem);
                    }
                }
                return filteredItems;
            }
        };
        // The filter is attached before the hook is registered.
        hook.setPassFilter(passProductHook);
        PromotionService.register(hook);
    }

    /**
     * The built-in stored-value entry: code 2, enabled, usable for recharge and shown in client.
     * buildDefaultPayMethods also uses it as its second entry.
     */
    public static SdkCustomerPayMethod buildStoredValuePayMethod() {
        SdkCustomerPayMethod method = new SdkCustomerPayMethod();
        method.setName("储值卡");
        method.setDisplayNameId(R.string.pay_type_customer);
        method.setApiName("储值卡");
        method.setCode(2);
        method.setEnable(1);
        method.setUseForRecharge(1);
        method.setShowInClient(1);
        return method;
    }

    /**
     * The coupon entry, with CODE_COUPON, is never usable for recharge or shown in client; hide
     * sets enable to 3, otherwise it is 1.
     */
    @NonNull
    private static SdkCustomerPayMethod buildCouponPayMethod(boolean hide) {
        SdkCustomerPayMethod couponPayMethod = new SdkCustomerPayMethod();
        couponPayMethod.setName("代金券");
        couponPayMethod.setDisplayNameId(R.string.pay_type_dai_jin_quan);
        couponPayMethod.setApiName("代金券");
        couponPayMethod.setCode(SdkTicketPayment.CODE_COUPON);
        couponPayMethod.setEnable(hide ? 3 : 1);
        couponPayMethod.setUseForRecharge(0);
        couponPayMethod.setShowInClient(0);
        return couponPayMethod;
    }

    /**
     * Builds a fresh list of built-in pay methods in a fixed order: cash, stored value, card code
     * 3, an optional -600 entry, code 48, an optional flavor entry, then entries with enable 4 or
     * 3. Each call creates new objects, so the edits reloadPayMethods makes later touch only that
     * reload's list.
     */
    public static List<SdkCustomerPayMethod> buildDefaultPayMethods() {

        final List<SdkCustomerPayMethod> basePayMethods = new ArrayList<>();

        SdkCustomerPayMethod cashPayment = new SdkCustomerPayMethod();
        cashPayment.setName("现金");
        cashPayment.setDisplayNameId(R.string.pay_type_cash);
        cashPayment.setApiName("现金");
        cashPayment.setCode(1);
        cashPayment.setEnable(1);
        cashPayment.setUseForRecharge(1);
        cashPayment.setShowInClient(1);
        basePayMethods.add(cashPayment);

        basePayMethods.add(buildStoredValuePayMethod());

        SdkCustomerPayMethod creditCardPayment = new SdkCustomerPayMethod();
        creditCardPayment.setName("银联卡");
        creditCardPayment.setDisplayNameId(R.string.pay_type_uion);
        creditCardPayment.setApiName("银联卡");
        creditCardPayment.setCode(3);
        creditCardPayment.setEnable(1);
        creditCardPayment.setUseForRecharge(1);
        creditCardPayment.setShowInClient(1);
        basePayMethods.add(creditCardPayment);

        // Added only when DeviceUtil.isCustomerFeatureOn() is true.
        if (DeviceUtil.isCustomerFeatureOn()) {
            SdkCustomerPayMethod ticketPayMethod = new SdkCustomerPayMethod();
            ticketPayMethod.setName("挂账");
            ticketPayMethod.setDisplayNameId(R.string.pay_type_hanging);
            ticketPayMethod.setApiName("挂账");
            ticketPayMethod.setCode(-600);
            ticketPayMethod.setEnable(1);
            ticketPayMethod.setUseForRecharge(1);
            ticketPayMethod.setShowInClient(1);
            basePayMethods.add(ticketPayMethod);
        }

        SdkCustomerPayMethod prepaidPayMethod = new SdkCustomerPayMethod();
        prepaidPayMethod.setName("预付卡");
        prepaidPayMethod.setDisplayNameId(R.string.pay_type_prepaidcard);
        prepaidPayMethod.setApiName("预付卡");
        prepaidPayMethod.setCode(48);
        prepaidPayMethod.setEnable(1);
        prepaidPayMethod.setUseForRecharge(1);
        prepaidPayMethod.setShowInClient(1);
        basePayMethods.add(prepaidPayMethod);

        // This object is always built but joins the list only for the two flavors tested; one of
        // them gives it code 3, the same code as the card entry above.
        SdkCustomerPayMethod alipayPayMethod = new SdkCustomerPayMethod();

        // 新增第三方
        if (ConfigLoader.flavor.equals("koolpos")) {
            alipayPayMethod.setName("收银通");
            alipayPayMethod.setDisplayNameId(R.string.pay_type_koolpos);
            alipayPayMethod.setApiName("收银通");
            alipayPayMethod.setCode(20);
            alipayPayMethod.setEnable(1);
            basePayMethods.add(alipayPayMethod);
        } else if (ConfigLoader.flavor.equals("cesller")) {
            alipayPayMethod.setName("第三方支付");
            alipayPayMethod.setDisplayNameId(R.string.pay_type_tp);
            alipayPayMethod.setApiName("第三方支付");
            alipayPayMethod.setCode(3);
            alipayPayMethod.setEnable(1);
            basePayMethods.add(alipayPayMethod);
        }

        // 次卡支付
        SdkCustomerPayMethod productPayMethod = new SdkCustomerPayMethod();
        productPayMethod.setName("次卡");
        productPayMethod.setDisplayNameId(R.string.pay_type_pass_product);
        productPayMethod.setApiName("次卡");
        productPayMethod.setCode(4);
        productPayMethod.setEnable(4);
        basePayMethods.add(productPayMethod);

        SdkCustomerPayMethod storeValueCardPayMethod = new SdkCustomerPayMethod();
        storeValueCardPayMethod.setName("购物卡");
        storeValueCardPayMethod.setDisplayNameId(R.string.pay_type_shopping_card);
        storeValueCardPayMethod.setApiName("购物卡");
        storeValueCardPayMethod.setCode(19);
        storeValueCardPayMethod.setEnable(4);
        basePayMethods.add(storeValueCardPayMethod);

        SdkCustomerPayMethod estoreCashPayMethod = new SdkCustomerPayMethod();
        estoreCashPayMethod.setName("网店现金");
        estoreCashPayMethod.setDisplayNameId(R.string.pay_type_estore_cash);
        estoreCashPayMethod.setApiName("网店现金");
        estoreCashPayMethod.setCode(6);
        estoreCashPayMethod.setEnable(3);
        basePayMethods.add(estoreCashPayMethod);

        SdkCustomerPayMethod estoreCustomerPayMethod = new SdkCustomerPayMethod();
        estoreCustomerPayMethod.setName("网店会员储值");
        estoreCustomerPayMethod.setDisplayNameId(R.string.pay_type_estore_customer);
        estoreCustomerPayMethod.setApiName("网店会员储值");
        estoreCustomerPayMethod.setCode(7);
        estoreCustomerPayMethod.setEnable(3);
        basePayMethods.add(estoreCustomerPayMethod);

        SdkCustomerPayMethod estoreAlipayMethod = new SdkCustomerPayMethod();
        estoreAlipayMethod.setName("网店支付宝");
        estoreAlipayMethod.setDisplayNameId(R.string.pay_type_estore_alipay);
        estoreAlipayMethod.setApiName("网店支付宝");
        estoreAlipayMethod.setCode(8);
        estoreAlipayMethod.setEnable(3);
        basePayMethods.add(estoreAlipayMethod);

        SdkCustomerPayMethod estoreWeixinMethod = new SdkCustomerPayMethod();
        estoreWeixinMethod.setName("网店微信");
        estoreWeixinMethod.setDisplayNameId(R.string.pay_type_estore_weixin);
        estoreWeixinMethod.setApiName("网店微信");
        estoreWeixinMethod.setCode(17);
        estoreWeixinMethod.setEnable(3);
        basePayMethods.add(estoreWeixinMethod);

        SdkCustomerPayMethod pointExchangeProductMethod = new SdkCustomerPayMethod();
        pointExchangeProductMethod.setName("积分兑换");
        pointExchangeProductMethod.setDisplayNameId(R.string.customer_point_exchange_product_discount);
        pointExchangeProductMethod.setApiName("积分兑换");
        pointExchangeProductMethod.setCode(9);
        pointExchangeProductMethod.setEnable(3);
        basePayMethods.add(pointExchangeProductMethod);

        SdkCustomerPayMethod pointExchangeMoneyMethod = new SdkCustomerPayMethod();
        pointExchangeMoneyMethod.setName("积分抵现");
        pointExchangeMoneyMethod.setDisplayNameId(R.string.customer_point_exchange_money_discount);
        pointExchangeMoneyMethod.setApiName("积分抵现");
        pointExchangeMoneyMethod.setCode(10);
        pointExchangeMoneyMethod.setEnable(3);
        basePayMethods.add(pointExchangeMoneyMethod);

        SdkCustomerPayMethod prepayAmount = new SdkCustomerPayMethod();
        prepayAmount.setName("预定金");
        prepayAmount.setDisplayNameId(R.string.prepay_amount);
        prepayAmount.setApiName("预定金");
        prepayAmount.setCode(54);
        prepayAmount.setEnable(3);
        basePayMethods.add(prepayAmount);

        SdkCustomerPayMethod exchangeItemAmount = new SdkCustomerPayMethod();
        exchangeItemAmount.setName("退换货");
        exchangeItemAmount.setDisplayNameId(R.string.exchange_item);
        exchangeItemAmount.setApiName("退换货");
        exchangeItemAmount.setCode(-119);
        exchangeItemAmount.setEnable(3);
        basePayMethods.add(exchangeItemAmount);

        SdkCustomerPayMethod cardSurcharge = new SdkCustomerPayMethod();
        cardSurcharge.setName("Card Surcharge");
        cardSurcharge.setApiName("Card Surcharge");
        cardSurcharge.setCode(-5012);
        cardSurcharge.setEnable(3);
        basePayMethods.add(cardSurcharge);

        SdkCustomerPayMethod adyenSurcharge = new SdkCustomerPayMethod();
        adyenSurcharge.setName("Adyen Online Surcharge");
        adyenSurcharge.setApiName("Adyen Online Surcharge");
        adyenSurcharge.setCode(-506);
        adyenSurcharge.setEnable(3);
        basePayMethods.add(adyenSurcharge);

        // Counts enabled paymentswitch rows for code -2903; the -2903 entry is added only when
        // that count is 0.
        long alSwithCount = DatabaseHelper.count("paymentswitch", "payMethodCode=? AND enable=1", new String[]{"-2903"});
        if (alSwithCount == 0L) {
            SdkCustomerPayMethod wxWfmpayMethod = new SdkCustomerPayMethod();
            wxWfmpayMethod.setName("示例付微信小程序支付");
            wxWfmpayMethod.setDisplayNameId(R.string.valririo_wx_mini_app_pay);
            wxWfmpayMethod.setApiName("示例付微信小程序支付");
            wxWfmpayMethod.setCode(-2903);
            wxWfmpayMethod.setEnable(3);
            basePayMethods.add(wxWfmpayMethod);
        }

        return basePayMethods;
    }

    /**
     * Maps the language setting to a Locale by comparing it, ignoring case, with each candidate's
     * language plus country. Locale.ENGLISH has no country, so its key is "en". The first match
     * wins, in the order shown. Any other value, including a form with an underscore, falls back
     * to SIMPLIFIED_CHINESE.
     */
    public static Locale resolveLocale() {
        Locale localSettings;
        String localLanguage = AppSettings.getLocalLanguage();
        if (localLanguage.equalsIgnoreCase(Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry())) {
            localSettings = Locale.TRADITIONAL_CHINESE;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_ONE.getLanguage() + CurrencyConfig.EXTRA_LOCALE_ONE.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_ONE;
        } else if (localLanguage.equalsIgnoreCase(Locale.ENGLISH.getLanguage() + Locale.ENGLISH.getCountry())) {
            localSettings = Locale.ENGLISH;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_TWO.getLanguage() + CurrencyConfig.EXTRA_LOCALE_TWO.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_TWO;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_THREE.getLanguage() + CurrencyConfig.EXTRA_LOCALE_THREE.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_THREE;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_FOUR.getLanguage() + CurrencyConfig.EXTRA_LOCALE_FOUR.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_FOUR;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_FIVE.getLanguage() + CurrencyConfig.EXTRA_LOCALE_FIVE.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_FIVE;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_SIX.getLanguage() + CurrencyConfig.EXTRA_LOCALE_SIX.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_SIX;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_SEVEN.getLanguage() + CurrencyConfig.EXTRA_LOCALE_SEVEN.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_SEVEN;
        } else if (localLanguage.equalsIgnoreCase(CurrencyConfig.EXTRA_LOCALE_EIGHT.getLanguage() + CurrencyConfig.EXTRA_LOCALE_EIGHT.getCountry())) {
            localSettings = CurrencyConfig.EXTRA_LOCALE_EIGHT;
        } else {
            // 其他默认语言
            localSettings = Locale.SIMPLIFIED_CHINESE;
        }
        return localSettings;
    }

    /**
     * 按照支付显示优先级排序 orderNum 小的在前
     */
    public static void sortPayMethodsByOrder() {
        // Sorts by ascending orderNum using subtraction. Collections.sort is stable, so methods
        // with equal orderNum keep their insertion order, such as the many that
        // syncPayMethodDisplay sets to 100.
        Collections.sort(customerPayMethods, new Comparator<SdkCustomerPayMethod>() {
            @Override public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
    }

    /**
     * Rebuilds customerPayMethods from scratch, and the order of stages matters. Stored settings
     * reach only the entries present when syncPayMethodDisplay runs, and exclusions only those
     * present at applyExcludePayCodes. The final sort places everything by orderNum before
     * face-pay methods may be put at the front. The derived lists are recomputed at the end from a
     * copy.
     */
    public static void reloadPayMethods() {
        customerPayMethods.clear();

        final List<SdkCustomerPayMethod> defaultPayMethods = buildDefaultPayMethods();
        customerPayMethods.addAll(defaultPayMethods);

        // For each face-pay method with CODE_ALIPAY_FACE_PAY, the first code-3 entry not already
        // at enable 3 is set to 3. Every face-pay method is saved through CustomPayMethodDao
        // either way.
        final List<SdkCustomerPayMethod> facePayMethods = FacePayMethodLoader.load();
        for (SdkCustomerPayMethod mfacePayMethod : facePayMethods) {
            if (mfacePayMethod.getCode() == SdkCustomerPayMethod.CODE_ALIPAY_FACE_PAY) {
                for (SdkCustomerPayMethod customerPayMethod : customerPayMethods) {
                    if (customerPayMethod.getCode() == 3 && customerPayMethod.getEnable() != 3) {
                        customerPayMethod.setEnable(3);
                        break;
                    }
                }
            }
            CustomPayMethodDao.getInstance().save(mfacePayMethod);
        }

        // With face-pay position "0", the methods are added here, so they take part in settings,
        // exclusion and sorting. With "1", they are put at the front after sorting. Any other
        // value keeps them out of customerPayMethods.
        if (ManagerApp.appConfig.getFacePayPosition().equals("0")) {
            customerPayMethods.addAll(facePayMethods);
        }

        // onlinePayMethods is replaced, not cleared, so earlier references still point to the old
        // list.
        onlinePayMethods = loadOnlinePayMethods();
        customerPayMethods.addAll(onlinePayMethods);

        customerPayMethods.addAll(buildDeliveryPayMethods());
        clientScanPayMethods = collectClientScanMethods(onlinePayMethods);

        // Runs before the custom, base, cooperation and coupon entries are added, so those keep
        // their own orderNum and display flags.
        syncPayMethodDisplay();

        // businessType 4 leaves out the custom pay methods.
        if (ConfigLoader.businessType != 4) {
            final List<SdkCustomerPayMethod> oemPayMethods = loadOemPayMethods();
            customerPayMethods.addAll(oemPayMethods);
        }

        DebugLog.printChunked("sdkCustomerPayMethods.size() = " + customerPayMethods.size());
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            DebugLog.printChunked("payMethod OrderNum = " + payMethod.getOrderNum() + ",name =" + payMethod.getName() + ", apiName = " + payMethod.getApiName() + ",enable= " + payMethod.getEnable());
        }

        // Exclusions apply only to the entries added above this point.
        applyExcludePayCodes();

        basePayMethods = loadBasePayMethods();
        customerPayMethods.addAll(basePayMethods);

        cooperationPayMethods = loadCooperationPayMethods();
        customerPayMethods.addAll(cooperationPayMethods);

        // The coupon entry is decided once all other entries are present, because it checks the
        // whole list for an existing coupon code.
        addCouponPayMethod();
        // Sorting after the coupon entry is added lets it be placed by its orderNum too.
        sortPayMethodsByOrder();

        if (ManagerApp.appConfig.getFacePayPosition().equals("1")) {
            // Position "1" inserts the face-pay methods at index 0 after sorting, so they lead
            // regardless of their orderNum.
            customerPayMethods.addAll(0, facePayMethods);
        }

        // The copy and the derived lists are built last, so they include any methods inserted at
        // the front.
        refreshPayMethodCopy();
        collectEnabledPayCodes();
        // The client-scan and in-store views both filter the copy.
        sortedPayMethods = filterClientScanMethods(payMethodsCopy);
        inStorePayMethods = filterInStoreMethods(payMethodsCopy);

        // Merging and reordering happen on payMethodsCopy; customerPayMethods keeps its sorted
        // order.
        arrangePayMethodsForMobile(payMethodsCopy);
    }

    /**
     * Looks up enabled coupons that count amount in use and name a custom pay method. Every pay
     * method whose code, as text, equals a coupon's couponIncomeCustomPaymethod is set to enable
     * 3; a coupon naming "25" affects code 25. A visible coupon entry is then appended unless one
     * with CODE_COUPON exists. Without such coupons, a hidden coupon entry is appended.
     */
    public static void addCouponPayMethod() {
        String couponIncomeSql = "countAmountInUse=1" + " AND " + "couponIncomeCustomPaymethod IS NOT NULL" + " AND " + "enable=1";
        List<SdkPromotionCoupon> coupons;
        coupons = PromotionCouponRepo.getInstance().query(couponIncomeSql, null);
        if (CollectionUtil.isNotEmpty(coupons)) {
            boolean haveCoupon = false;
            for (SdkCustomerPayMethod payMethod : customerPayMethods) {

                // The coupon code is only noted here; the scan continues so every method still
                // gets the coupon check below.
                if (payMethod.getCode() == SdkTicketPayment.CODE_COUPON) {
                    haveCoupon = true;
                }

                for (SdkPromotionCoupon coupon : coupons) {
                    if (TextUtils.isEmpty(coupon.getCouponIncomeCustomPaymethod())) {
                        continue;
                    }
                    if (coupon.getCouponIncomeCustomPaymethod().equals(String.valueOf(payMethod.getCode()))) {
                        payMethod.setEnable(3);
                        break;
                    }
                }
                DebugLog.printChunked("devll payMethod:" + payMethod.getName() + ", enable:" + payMethod.getEnable());
            }

            if (haveCoupon) {
                return;
            }

            SdkCustomerPayMethod couponPayMethod = buildCouponPayMethod(false);

            customerPayMethods.add(couponPayMethod);
        } else {
            // This branch appends the hidden entry without checking for an existing coupon entry.
            SdkCustomerPayMethod couponPayMethod = buildCouponPayMethod(true);

            customerPayMethods.add(couponPayMethod);
        }
    }

    /**
     * Loads the enabled guiders and sorts them by job number as strings, so "10" sorts before "9".
     * The placeholder is then inserted at index 0, so it always leads. The list from the DAO must
     * accept add, and every job number must be non-null for the sort.
     */
    public static void loadGuiders() {
        guiders = GuiderDao.getInstance().query("enable=?", new String[]{"1"});
        Collections.sort(guiders, new Comparator<SdkGuider>() {
            @Override
            public int compare(SdkGuider lhs, SdkGuider rhs) {
                return lhs.getJobNumber().compareTo(rhs.getJobNumber());
            }
        });
        SdkGuider defaultGuider = new SdkGuider(0L);
        defaultGuider.setName(ManagerApp.getInstance().getString(R.string.null_str));
        defaultGuider.setJobNumber(ManagerApp.getInstance().getString(R.string.null_str));
        guiders.add(0, defaultGuider);
    }

    /**
     * Sets accountInfo from the first SaleLine row. passProducts is filled only for status 1 with
     * type 2 or 3; every other case, including an empty table, gives an empty list.
     */
    public static void loadTenantAndPassProducts() {
        List<SaleLine> SaleLineList = SaleLineDao.getInstance().query(null, null);
        if (!SaleLineList.isEmpty()) {
            accountInfo = SaleLineList.get(0);
            if (accountInfo.getStatus() == 1) {
                if (accountInfo.getType() == 2 || accountInfo.getType() == 3) {
                    passProducts = PassProductDao.getInstance().query(null, null);
                } else {
                    passProducts = new ArrayList<>();
                }
            } else {
                passProducts = new ArrayList<>();
            }
        } else {
            passProducts = new ArrayList<>();
        }
    }

    /**
     * True when the user's address contains either of the two spellings tested; a null user or
     * address gives false.
     */
    public static void updateMacauFlag() {
        if (RamStatic.user != null && RamStatic.user.getAddress() != null) {
            macauShop = RamStatic.user.getAddress().contains("澳门") || RamStatic.user.getAddress().contains("澳門");
        } else {
            macauShop = false;
        }
    }

    /**
     * Downloads each printer image whose path is non-empty and not already stored at
     * printerImageDir plus that path. Each download runs on its own new thread, from
     * ApiConfig.getHost() plus the path. The method returns without waiting, so the files may not
     * exist yet when it returns. A null list does nothing.
     */
    public static void downloadPrinterImages() {
        if (printerImages != null) {
            for (final SdkPrinterImage printerImage : printerImages) {
                String imagePath = printerImage.getImagePath();
                if (TextUtils.isEmpty(imagePath)) {
                    continue;
                }

                // imagePath is appended directly to both the local directory and the host, so it
                // serves as a relative name in both places.
                final String localPath = FileStorage.printerImageDir + imagePath;
                DebugLog.printWithTag("dev", " >>> " + localPath);
                if (!TextUtils.isEmpty(localPath) && new File(localPath).exists()) {
                    DebugLog.printWithTag("dev", printerImage.getImageName() + "has existed!!!");
                    continue;
                }

                final String remoteUrl = ApiConfig.getHost() + imagePath;
                new Thread(new Runnable() {
                    @Override public void run() {
                        DebugLog.printWithTag("dev", "PicManager load printer image success!!!");
                        FileDownloader.download(remoteUrl, localPath);
                    }
                }).start();
            }
        }
    }

    /**
     * Copies the show-in-client, recharge, surcharge, order and gift-package flags from the stored
     * fixed method with the same code onto each current entry. Entries without a stored match get
     * orderNum 100, except code 48 on a compact phone or deviceType 6. There it takes the orderNum
     * of stored code 2 when present, so it sorts with the stored-value method.
     */
    public static final void syncPayMethodDisplay() {
        final List<SdkCustomerPayMethod> fixedPayMethods = UserFixedPayMethodDao.getInstance().queryPayMethods(null, null);
        for (SdkCustomerPayMethod sdkCustomerPayMethod : customerPayMethods) {
            boolean found = false;
            for (SdkCustomerPayMethod pm : fixedPayMethods) {
                // Both codes are compared with intValue(), so each must be non-null, and the test
                // compares values rather than Integer references.
                if (sdkCustomerPayMethod.getCode().intValue() != pm.getCode().intValue()) {
                    continue;
                }
                found = true;
                sdkCustomerPayMethod.setShowInClient(pm.getShowInClient());
                sdkCustomerPayMethod.setUseForRecharge(pm.getUseForRecharge());
                sdkCustomerPayMethod.setSurcharge(pm.getSurcharge());
                sdkCustomerPayMethod.setOrderNum(pm.getOrderNum());
                sdkCustomerPayMethod.setUseBuyGiftpackage(pm.getUseBuyGiftpackage());
                break;
            }

            if (!found) {
                if (48 == sdkCustomerPayMethod.getCode().intValue()) {
                    // && binds tighter than ||, so the condition reads (phone and compact) or
                    // deviceType 6.
                    if (ConfigLoader.isPhone && DeviceUtil.isCompactMode() || ConfigLoader.deviceType == 6) {
                        final ArrayList<SdkCustomerPayMethod> pm = UserFixedPayMethodDao.getInstance().queryPayMethods("code=?", new String[]{"2"});
                        if (CollectionUtil.isNotEmpty(pm)) {
                            sdkCustomerPayMethod.setOrderNum(pm.get(0).getOrderNum());
                        } else {
                            sdkCustomerPayMethod.setOrderNum(100);
                        }
                        continue;
                    } else {
                        sdkCustomerPayMethod.setOrderNum(100);
                        continue;
                    }
                }
                sdkCustomerPayMethod.setOrderNum(100);
            }
        }
    }

    /**
     * Returns the starting quantity for adding a product, beginning at 1. With a logged-in member,
     * a product and the customer feature on, a member price base quantity above 1 replaces it, and
     * that price is stored on the product. When user options are absent or allow stock below zero,
     * a stock strictly between 0 and 1 then wins: stock 0.4 gives 0.4 even if the member base was
     * 3.
     */
    public static BigDecimal getProductBaseQuantity(SdkProduct sdkProduct) {
        BigDecimal baseQuantity = BigDecimal.ONE;

        if (sessionState.basketState.loginMember != null && sdkProduct != null && DeviceUtil.isCustomerFeatureOn()) {
            SyncProductCustomerPrice customerPrice = findProductCustomerPrice(sdkProduct, sessionState.basketState.loginMember);
            sdkProduct.setProductCustomerPrice(customerPrice);
            if (customerPrice != null && customerPrice.getBaseQuantity() != null) {
                // Takes the larger of 1 and the base quantity, so 3 stays 3 and 0.5 becomes 1.
                baseQuantity = BigDecimal.ONE.compareTo(customerPrice.getBaseQuantity()) < 0 ? customerPrice.getBaseQuantity() : BigDecimal.ONE;
            }
        }

        SyncUserOption syncUserOption = RamStatic.userOption;
        // 用户设置为空或允许库存小于0的商品销售时，库存不足1则以库存为基础数量
        if (sdkProduct != null && (syncUserOption == null || syncUserOption.getStockBelowZero() == 1)) {
            BigDecimal stock = sdkProduct.getStock();
            if (stock != null && stock.compareTo(BigDecimal.ZERO) > 0 && stock.compareTo(BigDecimal.ONE) < 0) {
                baseQuantity = stock;
            }
        }

        return baseQuantity;
    }

    /**
     * 加载基础的支付方式
     */
    public static List<SdkCustomerPayMethod> loadBasePayMethods() {
        return BasePayMethodDao.INSTANCE.query("enable=? AND paySubNumber=0", new String[]{"1"});
    }

    /**
     * Returns null when there is no cashier data or no logged-in cashier.
     */
    public static String getLoginCashierName() {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return null;
        } else {
            return cashierData.getLoginCashier().getName();
        }
    }

    /**
     * Returns 0 when there is no cashier data or no logged-in cashier.
     */
    public static long getLoginCashierUid() {
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return 0L;
        } else {
            return cashierData.getLoginCashier().getUid();
        }
    }

    /**
     * Builds a client tag from device kind, flavor and version: flavor "x" with version "1.2" on a
     * phone gives android_pos_phone_x_V1.2. Phone is tested before phone queue, so a build with
     * both flags reports phone; neither flag gives the pad form.
     */
    public static String getClientVersionName() {
        if (ConfigLoader.isPhone) {
            return "android_pos_phone_" + ConfigLoader.flavor + "_V" + ClickGuard.getVersionName();
        } else if (ConfigLoader.isPhoneQueue) {
            return "android_pos_phone_queue_" + ConfigLoader.flavor + "_V" + ClickGuard.getVersionName();
        } else {
            return "android_pos_pad_" + ConfigLoader.flavor + "_V" + ClickGuard.getVersionName();
        }

    }

    /**
     * 获取客户端的人脸支付方式
     *
     * @return 人脸支付方式
     */
    public static List<SdkCustomerPayMethod> getFacePayMethods() {
        List<SdkCustomerPayMethod> facePayMethods = new ArrayList<>();
        // Reads payMethodsCopy, so the result reflects the copies made at the last
        // reloadPayMethods, not customerPayMethods.
        for (SdkCustomerPayMethod m : payMethodsCopy) {
            m.getCode();
            DebugLog.printChunked("qa---->" + m.getEnable() + "  name = " + m.getName());
            // Kept when enable is 1 and the name is non-null and ends in facepay,
            // case-sensitively.
            if (m.getEnable() == 1 && m.getName() != null && m.getName().endsWith("facepay")) {
                facePayMethods.add(m);
            }
        }
        return facePayMethods;
    }

    /**
     * Names containing clientScan are kept at any enable value, but names containing clientscanpos
     * only when enable is 1. Matching is case-sensitive, and every name must be non-null. The
     * result is a new list sorted by ascending orderNum; the input list is not changed.
     */
    public static List<SdkCustomerPayMethod> filterClientScanMethods(List<SdkCustomerPayMethod> list) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        for (SdkCustomerPayMethod t : list) {
            final String name = t.getName();
            final int enable = t.getEnable();
            if (name.contains("clientScan") || (name.contains("clientscanpos") && enable == 1)) {
                result.add(t);
            }
        }
        Collections.sort(result, new Comparator<SdkCustomerPayMethod>() {
            @Override public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
        return result;
    }

    /**
     * Clears payMethodsCopy and refills it with deepCopy() of each customerPayMethods entry, in
     * the same order.
     */
    private static void refreshPayMethodCopy() {
        payMethodsCopy.clear();
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            payMethodsCopy.add(payMethod.deepCopy());
        }
    }

    /**
     * Replaces an equal event in place, keeping its position, or else inserts the event at index
     * 0; equality is whatever DeviceEvent.equals defines.
     */
    public static void updateDeviceEvent(DeviceEvent event) {
        final int pos = deviceEvents.indexOf(event);
        DebugLog.printChunked("sendNetStatusBroadcast pos = " + pos);
        if (pos > -1) {
            deviceEvents.set(pos, event);
        } else {
            deviceEvents.add(0, event);
        }
    }

    /**
     * Keeps methods whose name contains posscanclient or InStore, with enable 1 and showInClient
     * 1, sorted by ascending orderNum into a new list; every name must be non-null.
     */
    public static List<SdkCustomerPayMethod> filterInStoreMethods(List<SdkCustomerPayMethod> list) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        for (SdkCustomerPayMethod t : list) {
            final String name = t.getName();
            if ((name.contains("posscanclient") || name.contains("InStore")) && t.getEnable() == 1 && t.getShowInClient() == 1) {
                result.add(t);
            }
        }
        Collections.sort(result, new Comparator<SdkCustomerPayMethod>() {
            @Override public int compare(SdkCustomerPayMethod lhs, SdkCustomerPayMethod rhs) {
                return lhs.getOrderNum() - rhs.getOrderNum();
            }
        });
        return result;
    }

    /**
     * Loads the enabled online methods and prepares them for display. Each is marked usable for
     * recharge; known name and code pairs get a display string and apiName, two codes get a fixed
     * show name, and webpay or miniapp names get enable 4. Any other method with no apiName falls
     * back to its name. Codes -700 and -701 are removed before returning.
     */
    public static List<SdkCustomerPayMethod> loadOnlinePayMethods() {
        List<SdkCustomerPayMethod> onlinePayMethods = OnlinePayMethodDao.getInstance().query("enable=?", new String[]{"1"});
        for (SdkCustomerPayMethod onlinePayMethod : onlinePayMethods) {
            onlinePayMethod.setUseForRecharge(1);
            DebugLog.printChunked("onlinePayMethod = " + onlinePayMethod.getName());
            // Both the name and the code must match; the same name with a different code keeps its
            // stored values.
            if (onlinePayMethod.getName().equals("alipayInStore") && onlinePayMethod.getCode() == 11) {
                onlinePayMethod.setDisplayNameId(R.string.alipay);
                onlinePayMethod.setApiName("支付宝");
            }

            if (onlinePayMethod.getName().equals("wxpayInStore") && onlinePayMethod.getCode() == 13) {
                onlinePayMethod.setDisplayNameId(R.string.wxpay);
                onlinePayMethod.setApiName("微信");
            }

            if (onlinePayMethod.getName().equals("jdpayInStore") && onlinePayMethod.getCode() == 12) {
                onlinePayMethod.setDisplayNameId(R.string.jdpay);
                onlinePayMethod.setApiName("京东支付");
            }

            if (onlinePayMethod.getName().equals("posScanJdPay") && onlinePayMethod.getCode()==16) {
                onlinePayMethod.setDisplayNameId(R.string.jdpay);
                onlinePayMethod.setApiName("京东支付");
            }

            if (onlinePayMethod.getName().equals("clientScanAliPay")) {
                onlinePayMethod.setDisplayNameId(R.string.alipay_csb);
                onlinePayMethod.setApiName("支付宝主扫");
            }

            if (onlinePayMethod.getName().equals("clientScanWxPay")) {
                onlinePayMethod.setDisplayNameId(R.string.wxpay_csb);
                onlinePayMethod.setApiName("微信主扫");
            }

            if (onlinePayMethod.getName().equals("clientScanJdPay")) {
                onlinePayMethod.setDisplayNameId(R.string.jdpay);
                onlinePayMethod.setApiName("京东支付");
            }

            if (onlinePayMethod.getName().equals("wxpay.facepay") && onlinePayMethod.getCode() == -1041) {
                onlinePayMethod.setDisplayNameId(R.string.wxpay_face);
                onlinePayMethod.setApiName("微信刷脸");
            }

            if (onlinePayMethod.getCode() == -1633) {
                onlinePayMethod.setShowName("Adyen Online");
            } else if (onlinePayMethod.getCode() == -501) {
                onlinePayMethod.setShowName("Card Payment");
            }

            // For a name that starts with pospalopenpay and has exactly three dot-separated parts,
            // the middle part becomes apiName, so "pospalopenpay.x.y" gives "x". Any other part
            // count leaves apiName as it is.
            if (onlinePayMethod.getName().startsWith("pospalopenpay")) {
                final String[] split = onlinePayMethod.getName().split("\\.");
                if (split.length == 3) {
                    DebugLog.printWithTag("dev", ">>>> " + split[1]);
                    onlinePayMethod.setApiName(split[1]);
                }
            }

            // webpay and miniapp methods skip the apiName fallback, so their apiName may stay
            // null.
            if (onlinePayMethod.getName().endsWith("webpay") || onlinePayMethod.getName().endsWith("miniapp")) {
                onlinePayMethod.setEnable(4);
            } else {
                if (onlinePayMethod.getApiName() == null) {
                    onlinePayMethod.setApiName(onlinePayMethod.getName());
                }
            }
        }

        // On phones outside the listed flavors, client-scan methods and methods where
        // isAlipayFacePay() is true stay in the list but are set to enable 3.
        if (ConfigLoader.isPhone &&
                !("elc".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "selfRetail".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "abcpSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "zspotSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "guoquanSelfRetail".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "selfSale".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "zspotSelfSale".equalsIgnoreCase(ConfigLoader.flavor) ||
                        "tyro".equalsIgnoreCase(ConfigLoader.flavor))) {
            for (SdkCustomerPayMethod onlinePayMethod : onlinePayMethods) {
                if (onlinePayMethod.getName().contains("clientScan") || onlinePayMethod.getName().contains("clientscanpos")) {
                    onlinePayMethod.setEnable(3);
                }

                if (onlinePayMethod.isAlipayFacePay()) {
                    onlinePayMethod.setEnable(3);
                }
            }
        }

        // Removed after all the edits, so these codes never reach customerPayMethods from the
        // online list.
        removeHiddenPayMethods(onlinePayMethods);
        return onlinePayMethods;
    }

    /**
     * 将设置中的微信、支付宝支付方式合并为一个移动支付方式，并调整相关支付方式的位置
     */
    public static void arrangePayMethodsForMobile(List<SdkCustomerPayMethod> payMethods) {
        // Phones keep the list unchanged.
        if (ConfigLoader.isPhone) {
            return;
        }
        // The default show name is the mobile_payment string, replaced only by a non-empty show
        // name from the merge setting. Without a setting, both target codes are -1.
        String showName = ManagerApp.getInstance().getString(R.string.mobile_payment);
        SyncPaymethodMergeSetting mergeSetting = PaymethodMergeSettingDao.getInstance().query();
        int wxpayCode;
        int alipayCode;
        if (mergeSetting != null) {
            wxpayCode = mergeSetting.getWxpayMethodCode();
            alipayCode = mergeSetting.getAlipayPayMethodCode();
            if (!TextUtils.isEmpty(mergeSetting.getShowName())) {
                showName = mergeSetting.getShowName();
            }
        } else {
            wxpayCode = -1;
            alipayCode = -1;
        }
        BigDecimal alipaySurcharge = BigDecimal.ZERO;
        BigDecimal mergedSurcharge = alipaySurcharge;
        BigDecimal wxpaySurcharge = mergedSurcharge;
        SdkCustomerPayMethod code15Method = null;
        SdkCustomerPayMethod code14Method = null;
        SdkCustomerPayMethod wxpayMethod = null;
        SdkCustomerPayMethod alipayMethod = null;
        int code14Index = -1;
        int code15Index = -1;
        int wxpayIndex = -1;
        int alipayIndex = -1;
        boolean hasAlipay = false;
        boolean hasWxpay = false;
        // One pass records the method and index matching the wxpay and alipay codes among methods
        // that are enabled and shown in client. It also records the last method with code 14 and
        // with code 15, at any enable value. The wxpay code is tested first, so when both codes
        // are equal, one method fills both roles.
        for (int i = 0; i < payMethods.size(); i++) {
            SdkCustomerPayMethod payMethod = payMethods.get(i);
            if (payMethod.getEnable() == 1 && payMethod.getShowInClient() == 1) {
                if (payMethod.getCode().intValue() == wxpayCode) {
                    // mergedSurcharge ends up as the surcharge of whichever of the two matched
                    // later in list order.
                    mergedSurcharge = payMethod.getSurcharge();
                    wxpaySurcharge = payMethod.getSurcharge();
                    wxpayMethod = payMethod;
                    wxpayIndex = i;
                    hasWxpay = true;
                    // 微信与支付宝设为同一支付方式时，两者都指向它
                    if (wxpayCode == alipayCode) {
                        alipaySurcharge = payMethod.getSurcharge();
                        alipayMethod = payMethod;
                        alipayIndex = i;
                        hasAlipay = true;
                    }
                } else if (payMethod.getCode().intValue() == alipayCode) {
                    mergedSurcharge = payMethod.getSurcharge();
                    alipaySurcharge = payMethod.getSurcharge();
                    alipayMethod = payMethod;
                    alipayIndex = i;
                    hasAlipay = true;
                }
            }
            if (payMethod.getCode().intValue() == 14) {
                code14Method = payMethod;
                code14Index = i;
            }
            if (payMethod.getCode().intValue() == 15) {
                code15Method = payMethod;
                code15Index = i;
            }
        }
        // An alipay match enables code 15, not for recharge, with the alipay surcharge; a wxpay
        // match does the same for code 14 with the wxpay surcharge.
        if (hasAlipay && code15Method != null) {
            code15Method.setEnable(1);
            code15Method.setUseForRecharge(0);
            code15Method.setSurcharge(alipaySurcharge);
        }
        if (hasWxpay && code14Method != null) {
            code14Method.setEnable(1);
            code14Method.setUseForRecharge(0);
            code14Method.setSurcharge(wxpaySurcharge);
        }
        // When both are found, a new merged method is inserted at the wxpay index: code -10004,
        // enabled, with mergedSurcharge and the show name. Both original methods are then set to
        // enable 3.
        if (hasAlipay && hasWxpay) {
            SdkCustomerPayMethod mergedMethod = new SdkCustomerPayMethod();
            mergedMethod.setApiName(showName);
            mergedMethod.setName(showName);
            mergedMethod.setCode(-10004);
            mergedMethod.setEnable(1);
            mergedMethod.setSurcharge(mergedSurcharge);
            payMethods.add(wxpayIndex, mergedMethod);
            wxpayMethod.setEnable(3);
            alipayMethod.setEnable(3);
            // This block runs only when both code 14 and code 15 sit at an index above 0.
            if (code14Index > 0 && code15Index > 0) {
                if (wxpayIndex < code14Index - 1) {
                    if (code14Index < code15Index) {
                        payMethods.remove(code14Method);
                        payMethods.remove(code15Method);
                        payMethods.add(wxpayIndex + 1, code14Method);
                        wxpayIndex += 2;
                        payMethods.add(wxpayIndex, code15Method);
                    } else if (wxpayIndex < code15Index - 1 && code15Index < code14Index) {
                        payMethods.remove(code14Method);
                        payMethods.remove(code15Method);
                        payMethods.add(wxpayIndex + 1, code14Method);
                        wxpayIndex += 2;
                        payMethods.add(wxpayIndex, code15Method);
                    }
                }
            } else if (code14Index > 0) {
                if (wxpayIndex < code14Index - 1) {
                    payMethods.remove(code14Method);
                    payMethods.add(wxpayIndex + 1, code14Method);
                } else if (code14Index < wxpayIndex - 1) {
                    payMethods.remove(wxpayMethod);
                    payMethods.add(code14Index + 1, wxpayMethod);
                }
            } else if (code15Index > 0) {
                if (alipayIndex < code15Index - 1) {
                    payMethods.remove(code15Method);
                    payMethods.add(alipayIndex + 1, code15Method);
                } else if (code15Index < alipayIndex - 1) {
                    payMethods.remove(alipayMethod);
                    payMethods.add(code15Index + 1, alipayMethod);
                }
            }
        } else if (hasWxpay) {
            if (code14Index > -1) {
                if (wxpayIndex < code14Index - 1) {
                    payMethods.remove(code14Method);
                    payMethods.add(wxpayIndex + 1, code14Method);
                } else if (code14Index < wxpayIndex - 1) {
                    payMethods.remove(wxpayMethod);
                    payMethods.add(code14Index, wxpayMethod);
                }
            }
        } else if (hasAlipay && code15Index > -1) {
            if (alipayIndex < code15Index - 1) {
                payMethods.remove(code15Method);
                payMethods.add(alipayIndex + 1, code15Method);
            } else if (code15Index < alipayIndex - 1) {
                payMethods.remove(alipayMethod);
                payMethods.add(code15Index, alipayMethod);
            }
        }
    }

    /**
     * Walks backwards so that removals by index do not skip entries; entries with null codes are
     * kept.
     */
    public static void removeHiddenPayMethods(List<SdkCustomerPayMethod> onlinePayMethods) {
        for (int i = onlinePayMethods.size() - 1; i >= 0; i--) {
            final Integer code = onlinePayMethods.get(i).getCode();
            if (code != null && (code.intValue() == -700 || code.intValue() == -701)) {
                onlinePayMethods.remove(i);
            }
        }
    }

    /**
     * 筛选名称包含 clientScan 或 clientscanpos 的支付方式
     *
     * @param payMethodList 支付方式列表
     * @return 筛选出的支付方式
     */
    public static List<SdkCustomerPayMethod> collectClientScanMethods(List<SdkCustomerPayMethod> payMethodList) {
        List<SdkCustomerPayMethod> result = new ArrayList<>();
        for (SdkCustomerPayMethod t : payMethodList) {
            final String name = t.getName();
            if (name.contains("clientScan")) {
                result.add(t);
            }

            if (name.contains("clientscanpos")) {
                result.add(t);
            }
        }
        return result;
    }

    /**
     * 生成默认的配送支付方式
     *
     * @return 饿了么/美团/百度等配送方式
     */
    public static List<SdkCustomerPayMethod> buildDeliveryPayMethods() {
        // Every delivery entry starts with enable 0 and no display string id, so
        // getPayMethodShowName returns its name unless a show name is set.
        List<SdkCustomerPayMethod> list = new ArrayList<>(3);
        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setName("美团外卖");
        payMethod.setApiName("美团外卖");
        payMethod.setCode(39);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("饿了么外卖");
        payMethod.setApiName("饿了么外卖");
        payMethod.setCode(40);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("百度外卖");
        payMethod.setApiName("百度外卖");
        payMethod.setCode(41);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("口碑外卖");
        payMethod.setApiName("口碑外卖");
        payMethod.setCode(-193);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("饿百零售");
        payMethod.setApiName("饿百零售");
        payMethod.setCode(-1014);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("抖音外卖（随心团）");
        payMethod.setApiName("抖音外卖（随心团）");
        payMethod.setCode(-30000);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("京东秒送");
        payMethod.setApiName("京东秒送");
        payMethod.setCode(-1666);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("抖音小时达");
        payMethod.setApiName("抖音小时达");
        payMethod.setCode(-1700);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("翱象");
        payMethod.setApiName("翱象");
        payMethod.setCode(68);
        payMethod.setEnable(0);
        list.add(payMethod);

        payMethod = new SdkCustomerPayMethod();
        payMethod.setName("优步外卖");
        payMethod.setApiName("优步外卖");
        payMethod.setCode(-1701);
        payMethod.setEnable(0);
        list.add(payMethod);

        return list;
    }

    /**
     * Returns a unit price for a customer, or 0 without a product. The base is the product's
     * customer price when CaseProductService holds one for its uid, else the sell price. For a
     * customer with a non-zero uid, a customer-discount product uses the sell price times the
     * discount percent, taking the category discount when the category uid is above 0. For
     * example, 20 × 90 × 0.01 gives 18. Other products use the member price from
     * findProductCustomerPrice, if any.
     */
    public static BigDecimal getSalePrice(SdkCustomer customer, SdkProduct sdkProduct) {
        BigDecimal salePrice = BigDecimal.ZERO;
        if (sdkProduct != null) {
            salePrice = CaseProductService.getInstance().findCustomerPrice(sdkProduct.getUid()) == null ? sdkProduct.getSellPrice() : sdkProduct.getCustomerPrice();

            if (customer != null && customer.getUid() != 0) {
                if (sdkProduct.getIsCustomerDiscount() == 1) {
                    if (customer.getSdkCustomerCategory() != null && customer.getSdkCustomerCategory().getUid() > 0) {
                        salePrice = sdkProduct.getSellPrice().multiply(customer.getSdkCustomerCategory().getDiscount()).multiply(new
                                BigDecimal("0.01"));
                    } else {
                        salePrice = sdkProduct.getSellPrice().multiply(customer.getDiscount()).multiply(new BigDecimal("0.01"));
                    }
                } else {
                    SyncProductCustomerPrice syncProductCustomerPrice = findProductCustomerPrice(sdkProduct, customer);
                    if (syncProductCustomerPrice != null) {
                        salePrice = syncProductCustomerPrice.getPrice();
                    }
                }
            }
        }
        return salePrice;
    }

    /**
     * Adds each terminal pay method's code once; codes already present are not added again, and
     * nothing is removed.
     */
    private static void collectEnabledPayCodes() {
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            if ((PayMethodChecksKt.isTerminalPayMethod(payMethod) && !enabledPayCodes.contains(payMethod.getCode()))) {
                enabledPayCodes.add(payMethod.getCode());
            }
        }
    }

    /**
     * For each excluded code, removes the first customerPayMethods entry with that code; getCode()
     * is unboxed, so entries need non-null codes. Excluding 5 from codes [5, 7, 5] leaves [7, 5].
     */
    public static final void applyExcludePayCodes() {
        for (int payCode : excludePayCodes) {
            DebugLog.printChunked("loadCustomerPayments excludePayCode = " + payCode);
            for (int i = 0; i < customerPayMethods.size(); i++) {
                SdkCustomerPayMethod payMethod = customerPayMethods.get(i);
                if (payMethod.getCode() == payCode) {
                    customerPayMethods.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Sorts packages in place, so the caller's list changes, by numeric sortValue with empty
     * values last. It then returns the attributes grouped by package in that order, each group
     * sorted by ascending attribute sortValue. Attributes whose package is not in the list are
     * left out. Packages with sortValue "2", "" and "1" order as 1, 2, then the empty one.
     */
    public static <T extends SdkProductAttribute> List<SdkProductAttribute> sortAttributesByPackage(List<SyncProductAttributePackage>
                                                                                                             packages, List<T> attributes) {
        Collections.sort(packages, new Comparator<SyncProductAttributePackage>() {
            @Override
            public int compare(SyncProductAttributePackage p1, SyncProductAttributePackage p2) {
                String sortValue1 = p1.getSortValue();

                String sortValue2 = p2.getSortValue();

                if (StringUtil.isEmpty(sortValue1) && StringUtil.isEmpty(sortValue2)) {
                    return 0;
                }

                if (StringUtil.isEmpty(sortValue1)) {
                    return 1;
                }

                if (StringUtil.isEmpty(sortValue2)) {
                    return -1;
                }

                // The values are parsed as ints, so "10" sorts after "9", unlike in a string
                // comparison.
                return DecimalUtil.parseInt(p1.getSortValue()) - DecimalUtil.parseInt(p2.getSortValue());
            }
        });
        List<SdkProductAttribute> sortedAttributes = new ArrayList<>();
        for (SyncProductAttributePackage pack : packages) {
            List<SdkProductAttribute> currentUsedAttributes = new ArrayList<>();
            for (T attr : attributes) {
                if (pack.getUid() == attr.getPackageUid()) {
                    currentUsedAttributes.add(attr);
                }
            }

            Collections.sort(currentUsedAttributes, new Comparator<SdkProductAttribute>() {
                @Override public int compare(SdkProductAttribute a1, SdkProductAttribute a2) {
                    return a1.getSortValue() - a2.getSortValue();
                }
            });

            sortedAttributes.addAll(currentUsedAttributes);
        }

        for (int i = 0; i < sortedAttributes.size(); i++) {
            DebugLog.printChunked("tester--->tag=" + sortedAttributes.get(i).getAttributeName() + "sortorder=" +
                    sortedAttributes.get(i).getSortValue());
        }
        return sortedAttributes;
    }

    /**
     * Attribute names with price brackets, joined by "/" in package order.
     */
    public static StringBuffer joinAttributeNames(List<? extends SdkProductAttribute> attrList) {
        return buildAttributeText(attrList, true, "/", false);
    }

    /**
     * The same "/"-joined text, with showPrice deciding whether price brackets appear.
     */
    public static StringBuffer joinAttributeNamesOpt(List<? extends SdkProductAttribute> attrList, boolean showPrice) {
        return buildAttributeText(attrList, showPrice, "/", false);
    }

    /**
     * Builds display text for attributes. Each attribute with a non-zero uid is reloaded from the
     * database, given the caller's selected quantity, and has its package gathered once; these are
     * then ordered by sortAttributesByPackage. Attributes with uid 0 follow in their given order.
     * Each part is a name, an optional bracket with the symbol and value, and "X" plus the
     * quantity above 1, with sep between parts.
     */
    public static StringBuffer buildAttributeText(List<? extends SdkProductAttribute> attrList, boolean showPrice, String sep, boolean
            isOrder) {
        StringBuffer sb = new StringBuffer(20);
        if (CollectionUtil.isEmpty(attrList)) {
            return sb;
        }

        List<SdkProductAttribute> attributes = new ArrayList<>();

        List<SdkProductAttribute> othrs = new ArrayList<>();

        List<SyncProductAttributePackage> packages = new ArrayList<>();

        for (SdkProductAttribute productAttribute : attrList) {
            if (productAttribute.getUid() != 0) {
                // An attribute whose uid has no database row is dropped from the text.
                ArrayList<SdkProductAttribute> attrs = ProductAttributeDao.getInstance().query("uid=?", new String[]{productAttribute.getUid() + ""});
                if (attrs.size() > 0) {
                    SdkProductAttribute att = attrs.get(0);
                    att.setSelectedQty(productAttribute.getSelectedQty());
                    attributes.add(att);
                    ArrayList<SyncProductAttributePackage> tempPackages = ProductAttributePackageDao.getInstance().query("uid=?", new String[]{att.getPackageUid() + ""});
                    if (tempPackages.size() > 0) {
                        SyncProductAttributePackage pack = tempPackages.get(0);
                        // Each package is gathered once, by its equals.
                        if (!packages.contains(pack)) {
                            packages.add(pack);
                        }
                    }
                }
            } else {
                othrs.add(productAttribute);
            }
        }
        List<SdkProductAttribute> sortedAttributes = sortAttributesByPackage(packages, attributes);
        sortedAttributes.addAll(othrs);
        if (CollectionUtil.isNotEmpty(sortedAttributes)) {
            int length = sortedAttributes.size();
            for (int i = 0; i < length; i++) {
                SdkProductAttribute sdkProductAttribute = sortedAttributes.get(i);
                if (showPrice) {
                    // When showPrice is set, getAttributeValue() must parse as a BigDecimal, or
                    // the constructor throws NumberFormatException.
                    BigDecimal value = new BigDecimal(sdkProductAttribute.getAttributeValue());
                    String priceText;
                    // Positive and negative values render the same way, as the symbol followed by
                    // the formatted value with its sign; zero adds nothing.
                    if (value.signum() == 1) {
                        priceText = "(" + CurrencyConfig.symbol + DecimalUtil.format(value) + ")";
                    } else if (value.signum() == -1) {
                        priceText = "(" + CurrencyConfig.symbol + DecimalUtil.format(value) + ")";
                    } else {
                        priceText = "";
                    }

                    // Order text uses ProductAttrUtil's order name and skips any attribute for
                    // which that name is null.
                    if (isOrder) {
                        String attributeName = ProductAttrUtil.getOrderAttributeName(sdkProductAttribute);
                        if (attributeName == null) {
                            continue;
                        }

                        sb.append(TextUtil.format(attributeName) + priceText);
                    } else {
                        sb.append(TextUtil.format(sdkProductAttribute.getAttributeName(false)) + priceText);
                    }
                } else {
                    if (isOrder) {
                        String attributeName = ProductAttrUtil.getOrderAttributeName(sdkProductAttribute);
                        if (attributeName == null) {
                            continue;
                        }

                        sb.append(TextUtil.format(attributeName));

                    } else {
                        sb.append(TextUtil.format(sdkProductAttribute.getAttributeName(false)));
                    }
                }
                // A quantity of 2 appends X2; a quantity of 1 or less appends nothing.
                if (sdkProductAttribute.getSelectedQty() > 1) {
                    sb.append("X").append(sdkProductAttribute.getSelectedQty());
                }

                if (i != length - 1) {
                    sb.append(sep);
                }
            }
        }
        return sb;
    }

    /**
     * Works like buildAttributeText, without the order and uid-0 paths. Item attributes are
     * resolved by product attribute uid, ordered by package, and joined with commas, using
     * getAttributeName() and an optional price bracket.
     */
    public static StringBuffer buildItemAttributeText(List<ItemAttribute> itemAttributes, boolean showPrice) {
        StringBuffer sb = new StringBuffer(20);
        if (CollectionUtil.isEmpty(itemAttributes)) {
            return sb;
        }
        List<SdkProductAttribute> attributes = new ArrayList<>();
        List<SyncProductAttributePackage> packages = new ArrayList<>();
        for (ItemAttribute ia : itemAttributes) {
            ArrayList<SdkProductAttribute> tempList = ProductAttributeDao.getInstance().query("uid=?", new String[]{ia.getProductAttributeUid() + ""});
            if (tempList.size() > 0) {
                SdkProductAttribute att = tempList.get(0);
                att.setSelectedQty(ia.getSelectedQty());
                attributes.add(att);
                ArrayList<SyncProductAttributePackage> tempPackages = ProductAttributePackageDao.getInstance().query("uid=?", new String[]{att.getPackageUid() + ""});
                if (tempPackages.size() > 0) {
                    SyncProductAttributePackage pack = tempPackages.get(0);
                    if (!packages.contains(pack)) {
                        packages.add(pack);
                    }
                }
            }
        }

        List<SdkProductAttribute> sortedAttributes = sortAttributesByPackage(packages, attributes);
        if (CollectionUtil.isNotEmpty(sortedAttributes)) {
            int length = sortedAttributes.size();
            for (int i = 0; i < length; i++) {
                SdkProductAttribute sdkProductAttribute = sortedAttributes.get(i);
                if (showPrice) {
                    BigDecimal value = new BigDecimal(sdkProductAttribute.getAttributeValue());
                    String priceText = "";
                    if (value.signum() == 1) {
                        priceText = "(" + CurrencyConfig.symbol + DecimalUtil.format(value) + ")";

                    } else if (value.signum() == -1) {
                        priceText = "(" + CurrencyConfig.symbol + DecimalUtil.format(value) + ")";
                    }

                    sb.append(sdkProductAttribute.getAttributeName() + priceText);
                } else {
                    sb.append(sdkProductAttribute.getAttributeName());
                }
                if (sdkProductAttribute.getSelectedQty() > 1) {
                    sb.append("X").append(sdkProductAttribute.getSelectedQty());
                }

                if (i != length - 1) {
                    sb.append(",");
                }
            }
        }
        return sb;
    }

    /**
     * Comma-joined item attribute text, with price brackets.
     */
    public static StringBuffer joinItemAttributesWithPrice(List<ItemAttribute> itemAttributes) {
        return buildItemAttributeText(itemAttributes, true);
    }

    // 通过unit的uid查找name
    public static String getUnitName(Long unitUid) {
        if (unitUid == null || unitUid == 0) {
            return null;
        }

        SyncProductUnit pu = productUnitMap.get(unitUid);
        if (pu != null) {
            return pu.getName();
        } else {
            return null;
        }
    }

    /**
     * Finds the member price row for a product, or null when member prices are disabled or either
     * argument is null. A row for this exact customer, with category 0, wins. Otherwise, a
     * customer whose category has a non-zero uid gets that category's row (customer 0), or null. A
     * customer without such a category gets a new, unsaved row holding the sell price and product
     * uid.
     */
    public static SyncProductCustomerPrice findProductCustomerPrice(SdkProduct sdkProduct, SdkCustomer customer) {
        if (!ConfigLoader.memberPriceEnabled || sdkProduct == null || customer == null) {
            return null;
        }

        SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
        SyncProductCustomerPrice customerPrice;
        long customerUid = customer.getUid();

        long productUid = sdkProduct.getUid();
        long categoryUid = 0L;
        customerPrice = ProductCustomerPriceDao.getInstance().query(productUid, categoryUid, customerUid);
        if (customerPrice != null) {
            return customerPrice;
        }

        if (customerCategory != null && customerCategory.getUid() != 0) {
            categoryUid = customerCategory.getUid();
            customerPrice = ProductCustomerPriceDao.getInstance().query(productUid, categoryUid, 0L);
            if (customerPrice != null) {
                return customerPrice;
            } else {
                return null;
            }
        } else {
            customerPrice = new SyncProductCustomerPrice();
            customerPrice.setPrice(sdkProduct.getSellPrice());
            customerPrice.setProductUid(productUid);
            return customerPrice;
        }
    }

    /**
     * A mutable holder for a chosen coupon, together with its customer uid and ticket uid.
     */
    public static class CouponState {
        public long couponCustomerUid;

        public Coupon coupon;
        public long ticketUid;
    }

    public static CouponState couponHolder = new CouponState();

    /**
     * Returns the display name for a code from the first customerPayMethods entry with an equal
     * code. That is its show name if non-empty, else its display string when the resource id is
     * non-zero, else its name. An unknown code returns the other string.
     */
    public static String getPayMethodShowName(Integer payMethodCode) {
        for (SdkCustomerPayMethod payMethod : customerPayMethods) {
            if (payMethod.getCode().equals(payMethodCode)) {
                if (!TextUtils.isEmpty(payMethod.getShowName())) {
                    return payMethod.getShowName();
                }

                if (payMethod.getDisplayNameId() != 0) {
                    return ManagerApp.getInstance().getString(payMethod.getDisplayNameId());
                }

                return payMethod.getName();
            }
        }
        return ManagerApp.getInstance().getString(R.string.other);
    }

    /**
     * The tags as "name(+price)" joined with commas, e.g. "Large(+2),Less ice"; a zero price shows
     * no bracket. Empty for no tags.
     */
    public static StringBuffer buildTagsText(List<SdkProductAttribute> tags) {
        StringBuffer tagSb = new StringBuffer();
        if (tags == null) {
            return tagSb;
        }
        for (SdkProductAttribute tag : tags) {
            if (tagSb.length() > 0) {
                tagSb.append(",");
            }
            tagSb.append(tag.getAttributeName());
            BigDecimal price = DecimalUtil.toDecimal(tag.getAttributeValue());
            if (price.signum() > 0) {
                tagSb.append("(+").append(DecimalUtil.format(price)).append(")");
            } else if (price.signum() < 0) {
                tagSb.append("(").append(DecimalUtil.format(price)).append(")");
            }
        }
        return tagSb;
    }

    /**
     * Returns the first customerPayMethods entry whose code equals the argument, skipping entries
     * with null codes; a null argument or an empty list gives null.
     */
    @Nullable
    public static SdkCustomerPayMethod findPayMethodByCode(@NonNull Integer code) {
        if (code == null || !CollectionUtil.isNotEmpty(customerPayMethods)) {
            return null;
        }
        for (SdkCustomerPayMethod payment : customerPayMethods) {
            if (payment.getCode() != null && payment.getCode().equals(code)) {
                return payment;
            }
        }
        return null;
    }

    /**
     * Loads the enabled custom pay methods whose isOem is 0.
     */
    public static List<SdkCustomerPayMethod> loadOemPayMethods() {
        return CustomPayMethodDao.getInstance().query("enable=? AND isOem=?", new String[]{"1", "0"});
    }

    /**
     * Loads all cooperation rows, unfiltered.
     */
    public static List<SdkCustomerPayMethod> loadCooperationPayMethods() {
        return CooperationPayMethodDao.INSTANCE.query(null, null);
    }
}
