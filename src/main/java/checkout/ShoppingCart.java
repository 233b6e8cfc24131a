/*
 * Holds one checkout session's settings, keeps cart-wide lists and flags in static fields, and
 * gathers the cart's helper routines. Discount-engine BasketItems come back through
 * buildGroupProducts. It matches each item to its cart Product by batch uid with
 * findProductByBatch, rebuilds it with toProduct, and files it into a GroupProduct row for a
 * combo, a standard package or a single line. The rest of the code builds name and spec text,
 * loads the category tree into RamStatic's option list and map, checks stock before a quantity
 * grows, and reverses tickets. Most methods read RamStatic.sessionState and ConfigLoader flags, so
 * their results follow the running app mode and configuration.
 */
package checkout;

import android.database.Cursor;
import android.text.TextUtils;

import app.checkout.model.ProductItem;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.CaseProductService;
import app.db.tables.CustomerPassProductTable;
import app.db.tables.InvoiceUserSettingTable;
import app.db.tables.LotInfo;
import app.db.tables.PrintItemBase;
import app.db.tables.ProductLimitStockItemTable;
import app.db.tables.ProductLimitStockSettingTable;
import app.db.tables.ProductTagDao;
import app.db.tables.PromotionComboCategoryTable;
import app.db.tables.PromotionComboGroupTable;
import app.db.tables.QuickCashProductTable;
import app.db.tables.TemplateUtil;
import app.db.tables.TicketTable;
import app.hang.ErrorReporter;
import app.hang.ReversedTicketHelper;
import app.holder.OrderSourceUtil;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.operatelog.HangOrderLogger;
import app.operatelog.TicketItemRecorder;
import app.pendingorder.OccupiedQuantityService;
import app.picture.PictureFileHelper;
import app.picture.PictureSyncClient;
import producttag.ProductTagHelper;
import app.promotion.PromotionState;
import app.promotion.TagUtil;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.util2.DecimalUtils;
import app.variant.VariantSecond;
import cn.garravan.valririo.checkout.vo.AdditionalPriceItem;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.PropertyMergeData;
import cn.garravan.valririo.checkout.vo.SubjectType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncProductLimitStockSetting;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.FenleVex;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductExtPrice;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductTag;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkRecommenDationRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import discount.DiscountResult;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Instances are Serializable. The static fields below are shared by every instance and are not
 * part of an instance's serialized form, and calculator is transient, so it is skipped too.
 */
public class ShoppingCart implements Serializable {
    private static final long serialVersionUID = 8478252279650498993L;
    /**
     * Kept in a static field, so the list is shared by all ShoppingCart instances instead of
     * belonging to one session.
     */
    public static List<Product> selectedProducts = new LinkedList();

    /**
     * volatile makes a write from one thread visible to reads on other threads without further
     * locking.
     */
    public static volatile boolean sessionReady = false;
    /**
     * Read in the log text that findProductByBatch writes when a cart line has no batch uid.
     */
    static boolean cancelled = false;

    /**
     * buildGroupProducts sets this to true when lines sharing one businessUid get fresh uids while
     * the session basket has a combine source or target. Nothing in this class sets it back to
     * false.
     */
    public static boolean shoppingCarCombined = false;

    public static List<Product> allProducts = new ArrayList<>();

    public static List<Long> selectedUids = new ArrayList();

    /**
     * ConcurrentLinkedQueue lets several threads add and poll entries without outside locking.
     */
    public static Queue<String> pendingTasks = new ConcurrentLinkedQueue<>();


    public List<FenleVex> hangReceipts;

    public String title;
    /**
     * getCategoryList fills this from getSortedComboGroups. removeEmptyCategory reads it to decide
     * whether the -998 combo category stays.
     */
    public List<SdkPromotionComboGroup> comboGroups;
    /**
     * Session key passed to OccupiedQuantityService when checkStock looks up occupied quantities.
     * getSessionUid and getCurrentSessionUid both return it.
     */
    private long sessionUid;

    /**
     * -1 is the starting value before any cursor position is assigned.
     */
    public long cursor = -1L;

    /**
     * Created lazily on the first checkStock call that gets past the retail-sale check, then
     * reused by later calls.
     */
    private OccupiedQuantityService occupiedService;

    // 应用模式
    public int appMode = 1;

    public boolean customFlag = false;

    public boolean cashierFlag = false;

    /**
     * Being transient, this field is not written out. After deserialization it holds null, because
     * field initializers do not run when a Serializable class is restored.
     */
    public transient CheckoutCalculator calculator = CheckoutCalculator.getDefaultInstance();

    /**
     * Working basket. Its productList feeds sumQtyInCart, and its caseProductList feeds sumCaseQty
     * and sumQtyInCases. getSellingData, getSaleState and getDiscountState all return this same
     * object.
     */
    public SellingData basketState = new SellingData();

    /**
     * Stored as text, starting at "0".
     */
    public String discountRate = "0";

    public boolean autoCombined = false;

    public long lastTicketUid = 0L;

    public String lastNote = "";

    public boolean changed;

    /**
     * 为true时不按标准组合套餐分组
     */
    public boolean ignoreStandardPackage = false;

    /**
     * The constructor starts this, lastTotal and lastSubtotal at zero, so arithmetic on them does
     * not meet null.
     */
    public BigDecimal totalAmount;

    public boolean retailMode;

    private BigDecimal lastTotal;

    private BigDecimal lastSubtotal;

    public List<Product> hangProducts;

    /**
     * LinkedHashMap keeps insertion order, so iterating it lists products in the order they were
     * put in.
     */
    public LinkedHashMap<String, Product> productMap;

    private List<Product> pendingProducts;

    public SdkCustomer customer;

    /**
     * CopyOnWriteArrayList copies itself on each write. An iteration keeps seeing its snapshot
     * while another thread adds rows. buildGroupProducts returns the same list type.
     */
    public CopyOnWriteArrayList<GroupProduct> groupProducts;

    public List<SdkCurrentPrice> currentPrices = new ArrayList<SdkCurrentPrice>();


    public boolean autoIncrease = false;
    public boolean hasPendingCombo = false;
    public boolean negativeStock = false;
    public long selectedUid = -1L;

    public long timeStamp = 0L;

    public boolean showPrices = true;
    /**
     * getCategoryList overwrites this with the pass products it queries whenever appMode is not 2.
     */
    public List<Product> passProducts = new ArrayList<>();

    public boolean ignoreStock = false;
    public boolean skipPrintTemplate = false;
    public boolean selfServiceStockCheck = false;  // 自助模式下是否校验库存
    public boolean searchLocked = false;
    public boolean skipWholeDiscount = false;

    private List<Long> selectedUidList;
    private List<SdkProduct> sdkProducts;
    private List<SdkRecommenDationRule> recommendRules;
    private List<Long> categoryUids;

    public PromotionState promotionState;

    // 单据号、退货抹零、预约、打印次数与规则例外开关
    public String orderNo;
    public boolean refundWipeEnabled = false;
    public boolean appointmentEnabled = false;
    public boolean useAltPrintTimes = false;
    public boolean hasRuleException = false;

    /**
     * Every collection field set here starts empty rather than null, and customer starts null.
     * Code can iterate these lists on a fresh cart without null checks.
     */
    public ShoppingCart() {
        this.totalAmount = BigDecimal.ZERO;
        this.changed = false;
        this.retailMode = false;
        this.lastTotal = BigDecimal.ZERO;
        this.lastSubtotal = BigDecimal.ZERO;
        this.hangProducts = new LinkedList<>();
        this.productMap = new LinkedHashMap<>();
        this.pendingProducts = new ArrayList<>();
        this.customer = null;
        this.groupProducts = new CopyOnWriteArrayList<>();
        this.selectedUidList = new ArrayList<>();
        this.sdkProducts = new ArrayList<>();
        this.recommendRules = new ArrayList<>();
        this.categoryUids = new ArrayList<>();
        this.promotionState = new PromotionState();
    }

    /**
     * 构建规格及货号文本
     * @param sdkProduct 商品SDK对象
     * @return 规格文本
     */
    public static String buildAttributeText(SdkProduct sdkProduct) {
        // Returns an empty string for businessType 0 or 7. It also returns empty for the custom
        // edition when spec text is hidden or the device is in the stock-limit industry. Otherwise
        // it joins attribute1 and attribute2 with a comma; null, "y" and "n" in any case count as
        // no value. It then adds the art-number label and value when art numbers are shown.
        // Example: attribute1 "Red", attribute2 "N", attribute5 "A01", art numbers shown, gives
        // "Red," then the label, ": " and "A01".
        if (ConfigLoader.businessType == 0 ||
                ConfigLoader.businessType == 7 ||
                (ConfigLoader.customEdition && (DeviceUtil.isSpecTextHidden() || DeviceUtil.isStockLimitIndustry()))) {
            return "";
        } else {
            StringBuilder sb = new StringBuilder();

            // 获取属性1和属性2，同时处理默认值"Y"和"N"
            String attr1 = sdkProduct.getAttribute1();
            String attr2 = sdkProduct.getAttribute2();

            // 处理attribute1的null/Y/N情况
            if (attr1 == null || attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n")) {
                attr1 = null;
            }

            // 处理attribute2的null/Y/N情况
            if (attr2 == null || attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n")) {
                attr2 = null;
            }

            // 构建attribute1和attribute2部分
            if (!StringUtil.isNullOrEmpty(attr1) || !StringUtil.isNullOrEmpty(attr2)) {
                boolean hasPrevious = false;

                if (!StringUtil.isNullOrEmpty(attr1)) {
                    sb.append(TextUtil.nullToEmpty(attr1));
                    hasPrevious = true;
                }

                if (!StringUtil.isNullOrEmpty(attr2)) {
                    if (hasPrevious) {
                        sb.append(",");
                    }
                    sb.append(TextUtil.nullToEmpty(attr2));
                }
            }

            // 检查是否显示货号
            boolean showArt = (ConfigLoader.businessType == 2 ||
                    (ConfigLoader.customEdition && DeviceUtil.isArtNoShown()));

            // 获取货号相关字段
            String attr4 = sdkProduct.getAttribute4();
            // attribute5 wins as the art-number value; attribute4 is used only when attribute5 is
            // empty.
            String attr5 = sdkProduct.getAttribute5();

            if (showArt && (!TextUtils.isEmpty(attr5) || !TextUtils.isEmpty(attr4))) {
                // Both branches write the label. Only the leading comma depends on whether spec
                // text came before it.
                if (sb.length() > 0) {
                    sb.append(",");
                    sb.append(ManagerApp.getInstance().getString(R.string.art_no));
                    sb.append(": ");
                } else {
                    sb.append(ManagerApp.getInstance().getString(R.string.art_no));
                    sb.append(": ");
                }

                if (!TextUtils.isEmpty(attr5)) {
                    sb.append(TextUtil.nullToEmpty(attr5));
                } else {
                    sb.append(TextUtil.nullToEmpty(attr4));
                }
            }

            return sb.toString();
        }
    }

    /**
     * 构建商品显示名称：商品名(规格)
     * @param sdkProduct 商品SDK对象
     * @param appendSpecSuffix 是否追加规格后缀
     * @return 显示名称字符串
     */
    public static String buildDisplayName(SdkProduct sdkProduct, boolean appendSpecSuffix) {
        // The base name is RShopDisplayName when it is not empty, else the plain name with null
        // turned into an empty string. The spec suffix from buildSuffix is added only when
        // appendSpecSuffix is set.
        StringBuilder sb = new StringBuilder(16);

        // 构建商品基本名称
        if (!TextUtils.isEmpty(sdkProduct.getRShopDisplayName())) {
            sb.append(sdkProduct.getRShopDisplayName());
        } else {
            sb.append(TextUtil.nullToEmpty(sdkProduct.getName()));
        }

        // 添加规格信息
        if (appendSpecSuffix) {
            // 获取规格相关字段
            String attr6 = TextUtil.nullToEmpty(sdkProduct.getAttribute6());
            String attr1 = TextUtil.nullToEmpty(sdkProduct.getAttribute1());
            String attr2 = TextUtil.nullToEmpty(sdkProduct.getAttribute2());

            // The three attributes have already passed through nullToEmpty, so buildSuffix gets
            // empty strings, not null, for missing values.
            sb.append(buildSuffix(attr6, attr1, attr2));
        }

        return sb.toString();
    }

    /**
     * True only when the device supports dine-in and the session's appMode is 1, 4 or 14, or the
     * session is in self-service mode (appMode 2 on a self-service device).
     */
    public static boolean isDineInMode() {
        return DeviceUtil.isDineInSupported() &&
                (RamStatic.sessionState.appMode == 1 || RamStatic.sessionState.appMode == 4 || RamStatic.sessionState.appMode == 14 ||
                        RamStatic.sessionState.isSelfServiceMode());
    }

    /**
     * Walks the category tree depth-first. Each category that has children gets a map entry, keyed
     * by its uid, holding those children. Each child is linked back to its parent before its own
     * children are queried. A category with no children adds no entry, which ends that branch of
     * the recursion, so readers of the map get null for leaf categories.
     */
    private void collectSubCategories(Map<Long, List<SdkCategoryOption>> categoryOptionMap, SdkCategoryOption parentCategoryOption, boolean isWeightedPrice, boolean showHiddenCategories) {
        //处理多层分类
        List<SdkCategoryOption> sdkCategoryOptions = TemplateUtil.getInstance().querySubCategories(parentCategoryOption.getCategoryUid(), isWeightedPrice, showHiddenCategories);
        if (sdkCategoryOptions.size() > 0) {
            categoryOptionMap.put(parentCategoryOption.getCategoryUid(), sdkCategoryOptions);
            for (SdkCategoryOption tempOption : sdkCategoryOptions) {
                tempOption.setParentCategoryOption(parentCategoryOption);
                //递归地处理子分类
                collectSubCategories(categoryOptionMap, tempOption, isWeightedPrice, showHiddenCategories);
            }
        }
    }

    /**
     * True for appMode 2 on a self-service device when neither the session's selfServiceStockCheck
     * nor ConfigLoader.forceStockCheck is set. checkStock returns a passing result at once in that
     * case.
     */
    public static boolean isRetailSaleMode() {
        return (RamStatic.sessionState.appMode == 2 && DeviceUtil.isSelfServiceDevice()) && !RamStatic.sessionState.selfServiceStockCheck && !ConfigLoader.forceStockCheck;
    }

    /**
     * Sets the basket's customer discount rate. A customer whose category has a non-zero uid gets
     * the category's discount; otherwise the customer's own discount is used. A null customer
     * resets the rate to FULL_RATE. customerDiscountSet is raised in every case, including the
     * null customer.
     */
    public static void applyCustomerDiscount(SellingData basketState, SdkCustomer customer) {
        basketState.customerDiscountSet = true;
        if (customer != null) {
            SdkCustomerCategory customerCategory = customer.getSdkCustomerCategory();
            if (customerCategory != null && customerCategory.getUid() != 0) {
                basketState.customerDiscount = customerCategory.getDiscount();
            } else {
                basketState.customerDiscount = customer.getDiscount();
            }
        } else {
            basketState.customerDiscount = DecimalUtil.FULL_RATE;
        }
    }

    /**
     * 填充折扣详情
     */
    private static void fillDiscountDetails(Product product, BasketItem batchItem) {
        // Builds one SdkDiscountDetail per grouped discount composite, copying unit and total
        // amounts for both the discount and the credential. The rule uid and rule user id are
        // copied only when present, and the user id is narrowed to int. With no composites, the
        // product's existing details stay as they were.
        List<DiscountComposite> discountComposites = batchItem.groupDiscountComposites();
        if (CollectionUtil.isNotEmpty(discountComposites)) {
            List<SdkDiscountDetail> sdkDiscountDetails = new ArrayList<>(discountComposites.size());
            for (DiscountComposite discountComposite : discountComposites) {
                SdkDiscountDetail sdkDiscountDetail = new SdkDiscountDetail();
                sdkDiscountDetail.setDiscountAmount(discountComposite.getDiscountPrice());
                sdkDiscountDetail.setDiscountTotalAmount(discountComposite.getDiscountMoney());
                sdkDiscountDetail.setCredentialAmount(discountComposite.getCredentialPrice());
                sdkDiscountDetail.setCredentialTotalAmount(discountComposite.getCredentialMoney());
                sdkDiscountDetail.setDiscountRate(discountComposite.getDiscount());
                sdkDiscountDetail.setDiscountType(discountComposite.getDiscountType().name());

                if (discountComposite.getPromotionRuleUid() != null) {
                    sdkDiscountDetail.setDiscountRuleUid(discountComposite.getPromotionRuleUid());
                }
                if (discountComposite.getPromotionRuleUserId() != null) {
                    sdkDiscountDetail.setPromotionRuleUserId(discountComposite.getPromotionRuleUserId().intValue());
                }
                sdkDiscountDetail.setCustomerPrivilegeCardItemId(discountComposite.getCustomerPrivilegeCardItemId());
                sdkDiscountDetails.add(sdkDiscountDetail);
            }
            product.setDiscountDetails(sdkDiscountDetails);
        }
    }

    /**
     * The with-tax and without-tax totals both take the item's total original price, and the tax
     * part is set to zero. The three fields therefore agree with each other.
     */
    public static void fillExtPrice(Product product, BasketItem batchItem) {
        ProductExtPrice extPrice = new ProductExtPrice();
        extPrice.setTotalOriginalTaxPrice(BigDecimal.ZERO);
        extPrice.setTotalOriginalPriceWithTax(batchItem.getTotalOriginalPrice(null, null, null));
        extPrice.setTotalOriginalPriceWithoutTax(batchItem.getTotalOriginalPrice(null, null, null));
        extPrice.setOriginalSellPrice(product.getOriginalSellPrice());
        product.setProductExtPrice(extPrice);
    }

    /**
     * Does nothing unless a customer pass product was applied to the item. For a PROMOTION_COMBO
     * line, the use count comes from the combo group, or is 0 when there is no group. Otherwise it
     * is the item quantity cut to an int, so a quantity of 2.5 uses 2.
     */
    private static void fillPassProductCost(Product product, BasketItem batchItem, DiscountCompositeGroup group) {
        DiscountCompositeGroup passProductGroup =
                batchItem.getAppliedCustomerPassProductGroup();
        if (passProductGroup == null) return;
        SdkCustomerPassProductCost passProductCost = new SdkCustomerPassProductCost();
        passProductCost.setUid(passProductGroup.getDiscountModel().getPromotionRuleConfiguration().getCustomerPassProduct().getUid());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        if (discountTypes != null && discountTypes.contains(DiscountType.PROMOTION_COMBO)) {
            passProductCost.setUseTime(group == null ? 0 : group.getUseCount());
        } else {
            passProductCost.setUseTime(batchItem.getQuantity().intValue());
        }
        product.setSdkCustomerPassProductCost(passProductCost);
    }

    /**
     * 填充序列号信息
     */
    private static void fillProductSn(Product product, BasketItem batchItem) {
        // A line carrying a serial number gets enableSn 1, the number itself, and
        // disableMergeAndSplit 1.
        String productSn = (String) batchItem.getPropertyBag().getProperty("product_sn");
        if (StringUtil.isNotEmpty(productSn)) {
            product.setEnableSn(1);
            product.setProductSn(productSn);
            product.setDisableMergeAndSplit(1);
        }
    }

    /**
     * 将折扣计算后的商品项转换成product
     */
    public static Product toProduct(BasketItem basketItem, List<Product> products, DiscountCompositeGroup mainGroup) {
        // The BasketItem is cast to NormalBasketItem, so any other kind of item throws
        // ClassCastException. Returns null when no cart Product carries the item's batch uid, or
        // when that Product has no SdkProduct. buildGroupProducts skips such items.
        NormalBasketItem batchItem = (NormalBasketItem)basketItem;

        Product product = findProductByBatch(batchItem, products);
        if (product == null) return null;
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct == null) return null;
        // A price stored on the cart Product overrides the SdkProduct's own original sell price.
        // The result becomes the new Product's original sell price near the end.
        BigDecimal price = sdkProduct.getOriginalSellPrice();
        if (product.getOriginalSellPrice() != null) {
            price = product.getOriginalSellPrice();
        }
        // The SdkProduct's sell price is overwritten with the item's total original goods price
        // before the SdkProduct is wrapped in the new Product below.
        sdkProduct.setSellPrice(batchItem.getTotalOriginalPrice(null, null, SubjectType.Goods));

        // 从促销组合获取规则UID
        long promotionUId = mainGroup == null? 0 : mainGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();

        // 使用商品&数量构造新的商品实体
        Product genericProduct = new Product(sdkProduct, batchItem.getQuantity());

        fillTags(genericProduct, batchItem);

        PropertyBag oldProperty = batchItem.getPropertyBag();
        // Here and below, values the item carried through the discount run in its property bag are
        // copied back onto the new Product. The key strings must match the keys used when the bag
        // was filled.
        genericProduct.setHangItemUid((Long) oldProperty.getProperty("hang_item_uid", 0));
        genericProduct.setFenleVexUid((Long) oldProperty.getProperty("hang_ticket_uid", 0));
        genericProduct.setSdkGuiders((List<SdkGuider>) oldProperty.getProperty("guider"));
        genericProduct.setFlag((Integer) oldProperty.getProperty("hang_item_flag", 0));
        genericProduct.setOrderBatchUid((Long) oldProperty.getProperty("chinese_food_order_batch_id", 0));

        genericProduct.setIsNoCode(product.getIsNoCode());
        genericProduct.setPromotionPassProductUid(product.getPromotionPassProductUid());
        genericProduct.setDiscountTypes(batchItem.getDiscountTypes());
        fillDiscountDetails(genericProduct, batchItem);
        genericProduct.setAmount(batchItem.getTotalMoney(null, null, null));
        genericProduct.setPromotionUid(promotionUId);    // 促销id
        genericProduct.setPromotionDiscount(batchItem.getDiscount());    // 促销折扣
        genericProduct.setSubTotal(batchItem.getSellMoneyAfterDiscount()); // 商品折扣后小计
        genericProduct.setProductBatches((List) oldProperty.getProperty("productBatches"));
        genericProduct.setMergeBatchUids(batchItem.getMergeBatchUids());
        genericProduct.setTraceCodeList((List) oldProperty.getProperty("traceCodes"));
        genericProduct.setPackageOption(product.getPackageOption());
        genericProduct.setPendingOrderItemAdditionalInfo(product.getPendingOrderItemAdditionalInfo());
        genericProduct.setOriginalAmount(batchItem.getTotalOriginalMoney(null, null, null));
        genericProduct.setIsWaitWeigh(product.getIsWaitWeigh());
        genericProduct.setCashierUid(product.getCashierUid());
        genericProduct.setChangePriceRemarks(product.getChangePriceRemarks());
        genericProduct.setIsHotpotBase(product.getIsHotpotBase());
        genericProduct.setHotpotType(product.getHotpotType());
        genericProduct.setServeLaterQuantity(product.getServeLaterQuantity());
        // A manual item discount and a pass-product discount are exclusive branches, and the
        // manual one is checked first. A manual gift is checked separately and can apply alongside
        // either.
        List<DiscountType> types = genericProduct.getDiscountTypes();
        if (types.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
            genericProduct.setManualDiscount(batchItem.getManualDiscount());
        } else if (types.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
            genericProduct.setPassProductAmount(batchItem.getSellMoneyAfterDiscountWithTax());
        }
        if (types.contains(DiscountType.ITEM_MANUAL_GIFT)) {
            genericProduct.setManualGift(true);
        }
        genericProduct.setRemarks(oldProperty.getProperty("remarks", String.class));
        genericProduct.setTaxFee(batchItem.getTotalTaxMoney(null, null, null));
        fillServiceFee(genericProduct, batchItem);
        genericProduct.setDisableMergeAndSplit(batchItem.getDisableMergeAndSplit());
        genericProduct.setBatchAddUid(batchItem.getBatchUid());
        fillPassProductCost(genericProduct, batchItem, mainGroup);
        genericProduct.setScaleWeighing(batchItem.isScaleWeighing());
        genericProduct.setNextConsumptionReminder(oldProperty.getProperty("consume_reminder", SdkNextConsumptionReminder.class));
        genericProduct.setNextConsumptionReminders((List) oldProperty.getProperty("consume_reminders"));
        genericProduct.setShowSellPrice(oldProperty.getProperty("new_wholesale_show_price", BigDecimal.class));
        genericProduct.setBatchId(oldProperty.getProperty("new_wholesale_batch_id", Long.class));
        genericProduct.setMode(oldProperty.getProperty("new_wholesale_mode", Integer.class));
        genericProduct.setUid(oldProperty.getProperty("uid", Long.class));
        genericProduct.setGiftProductUid(oldProperty.getProperty("giftUid", Long.class));
        genericProduct.setGiftParentProductUid(oldProperty.getProperty("giftParentUid", Long.class));
        genericProduct.setFreshAiResponse((VariantSecond)oldProperty.getProperty("ai_fresh_response"));
        genericProduct.setAiMatchKeys((PropertyMergeData)oldProperty.getProperty("ai_match_keys"));
        genericProduct.setSellingUid(oldProperty.getProperty("sellingUid", Long.class));
        genericProduct.setGiftReason((String) oldProperty.getProperty("giftReason"));
        genericProduct.setBakeKds((KdsBakeResult) oldProperty.getProperty("bakeKds"));
        genericProduct.setProductWeight((BigDecimal) oldProperty.getProperty("productWeight"));
        genericProduct.setPhotos((ArrayList) oldProperty.getProperty("bakePhotos"));
        genericProduct.setPhotoIds((ArrayList) oldProperty.getProperty("bakePhotoIds"));
        genericProduct.setScaleBarCode((String) oldProperty.getProperty("scanCode"));
        genericProduct.setPendingOrderItemCombinedTableInfo((PropertyMergeData) oldProperty.getProperty("pendingOrderItemCombinedTableInfo"));
        genericProduct.setThirdPartyCoupon(oldProperty.getProperty("thirdPartyCoupon", PrepareCouponResponse.class));
        // This second call replaces the value copied from the cart Product a few lines above with
        // the one from the property bag.
        genericProduct.setPendingOrderItemAdditionalInfo(oldProperty.getProperty("pendingOrderItemAdditionalInfo", String.class));
        genericProduct.setBusinessUid(oldProperty.getProperty("businessUid", Long.class));
        // buildGroupProducts later resets this group batch uid to 0 for any product whose discount
        // types lack PROMOTION_COMBO.
        genericProduct.setGroupBatchUId(oldProperty.getProperty("combo_group_batch_uid_keep", Long.class));

        genericProduct.setDiscountedSellPrice(batchItem.getSellPriceAfterDiscount());
        //原价
        genericProduct.setOriginalSellPrice(price);
        genericProduct.setSellAmount(batchItem.getTotalOriginalMoney(null, null, null));
        fillExtPrice(genericProduct, batchItem);
        fillProductSn(genericProduct, batchItem);
        return genericProduct;
    }

    /**
     * Keeps only tags that match an additional-price item, in the order of those items, and stores
     * a deep copy of each. Each tag's value becomes the item's total additional money for that key
     * divided by the price item's quantity, at two places, half up. For example, 3.00 over
     * quantity 2 gives 1.50 before formatting. The original tag in the bag receives the new value
     * as well. A non-numeric key throws NumberFormatException, and a zero quantity throws
     * ArithmeticException. With no tags in the bag, the product gets an empty list, not null.
     */
    private static void fillTags(Product product, NormalBasketItem batchItem) {
        List<SdkProductAttribute> newTags = (List<SdkProductAttribute>) batchItem.getPropertyBag().getProperty("tags");
        List<SdkProductAttribute> finalTags = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(newTags)) {
            List<AdditionalPriceItem> additionalPriceItems = batchItem.getAdditionalPriceItems();
            for (AdditionalPriceItem additionalPriceItem : additionalPriceItems) {
                long attrUid = Long.parseLong(additionalPriceItem.getKey());
                for (SdkProductAttribute tag : newTags) {
                    if (tag.getUid() == attrUid) {
                        BigDecimal totalAdditionalMoney = batchItem.getTotalAdditionalMoney(null, null, additionalPriceItem.getKey());
                        BigDecimal quantity = additionalPriceItem.getQuantity();
                        tag.setAttributeValue(DecimalUtils.format(totalAdditionalMoney.divide(quantity, 2, RoundingMode.HALF_UP)));
                        finalTags.add(tag.deepCopy());
                        break;
                    }
                }
            }
        }
        product.setTags(finalTags);
    }

    /**
     * Linear search that returns the first Product whose batchAddUid matches the item's batch uid,
     * or null. Products without a batchAddUid are skipped. Each such product is logged with code
     * "9001" and the current stack trace, so one lookup can log several times.
     */
    private static Product findProductByBatch(BasketItem basketItem, List<Product> products) {
        for (Product p : products) {
            if (basketItem != null && p != null) {
                Long batchAddUid = p.getBatchAddUid();
                if (batchAddUid == null) {

                    HangOrderLogger.logOperateRecord(p.getSdkProduct().getName() + "的batchAddUid等于null，商品总数："  +products.size() + "，商品序号：" + products.indexOf(p) + "，isCancelled：" + cancelled, "9001", null, null);
                    HangOrderLogger.logOperationIfEnabled(ClickGuard.getStackTraceText());
                }else if (basketItem.getBatchUid() == batchAddUid){
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 按照折扣结果把商品分到各自的GroupProduct中
     */
    public static CopyOnWriteArrayList<GroupProduct> buildGroupProducts(DiscountResult discountResult, List<Product> sellingProductList) {
        // Converts each basket item to a Product, drops items with no match, and files each
        // Product into a GroupProduct. A group is added to the result only when its first product
        // creates it; later members are appended inside that group. A null discountResult gives an
        // empty list.
        DebugLog.printChunked("AppConfig.shoppingCarCombined = " + ConfigLoader.shoppingCarCombined);

        CopyOnWriteArrayList<GroupProduct> tempGroupProducts = new CopyOnWriteArrayList<>();

        // 按促销模型分组的商品
        HashMap<String, GroupProduct> discountDetails = new HashMap<>();

        // 促销规则ID → 组合套餐
        HashMap<Long, SdkPromotionComboGroup> oldDiscountProductGroupItems = new HashMap<>();

        if (discountResult != null) {
            List<BasketItem> basketItems = discountResult.getBasketItems();

            // 按businessUid分组的商品
            HashMap<Long, List<Product>> businessUid2productMap = new HashMap<>(basketItems.size());

            for (BasketItem item : basketItems) {
                DiscountCompositeGroup mainGroup = item.getMasterDiscountCompositeGroup();
                Product product = toProduct(item, sellingProductList, mainGroup);    // 转换为商品对象
                if (product == null) continue;

                DebugLog.printChunked("product = " + product.getSdkProduct().getName() + ", qty = " + item.getQuantity());    // 输出商品信息和数量
                // Only lines discounted as PROMOTION_COMBO keep a non-zero group batch uid; on any
                // other line it is reset to 0.
                if (product.getGroupBatchUId() != 0 && !product.getDiscountTypes().contains(DiscountType.PROMOTION_COMBO)) {
                    product.setGroupBatchUId(0L);
                }

                // groupProduct returns null for a product that joined an existing group. Only new
                // groups reach the list, so each group appears once.
                GroupProduct group = groupProduct(oldDiscountProductGroupItems, discountDetails, product, mainGroup);
                if (group != null) {
                    tempGroupProducts.add(group);
                }

                Long businessUid = product.getBusinessUid();

                // Lines are bucketed by businessUid. A null businessUid is a valid HashMap key, so
                // all lines without one share a single bucket.
                List<Product> batchProductItems = businessUid2productMap.get(businessUid);
                if (batchProductItems == null) {
                    batchProductItems = new ArrayList<>(4);
                    batchProductItems.add(product);
                    businessUid2productMap.put(businessUid, batchProductItems);
                } else {
                    batchProductItems.add(product);
                }
            }

            // 同一businessUid对应多个商品时，重新生成uid
            for (List<Product> sameBatchItems : businessUid2productMap.values()) {
                // When several lines share a businessUid, each gets a fresh batchAddUid, and a
                // fresh businessUid only if it had one. Two lines whose businessUid is null both
                // get new batch uids but keep null. A bucket holding one line keeps its uids.
                if (sameBatchItems.size() > 1) {
                    for (int i=0; i<sameBatchItems.size(); i++) {
                        Product batchItem = sameBatchItems.get(i);
                        if (batchItem.getBusinessUid() != null) {
                            batchItem.setBusinessUid(DecimalUtil.newUid());
                        }
                        batchItem.setBatchAddUid(DecimalUtil.newUid());
                    }
                    // The combined flag depends on the global session basket in RamStatic, not on
                    // any list passed in.
                    SellingData ticketData = RamStatic.sessionState.basketState;
                    if (ticketData.combineSource != null || ticketData.combineTarget != null) {
                        ShoppingCart.shoppingCarCombined = true;
                    }
                }
            }
        }

        return tempGroupProducts;
    }

    /**
     * 将商品包装成GroupProduct实体，组合促销的商品归入同一组
     */
    private static GroupProduct groupProduct(Map<Long, SdkPromotionComboGroup> oldDiscountProductGroupItems, Map<String, GroupProduct> newDiscountProductGroupItems, Product product, DiscountCompositeGroup mainGroup) {
        // A line becomes a single-product group when it has no master discount group, or when its
        // group is neither a promotion combo nor a promotion group.
        if (mainGroup == null) {
            return wrapAsGroup(product);
        } else {
            DiscountModelType discountModelType = mainGroup.getDiscountModel().getDiscountModelType();
            if (discountModelType == DiscountModelType.PROMOTION_COMBO) {
                return groupPromotionCombo(oldDiscountProductGroupItems, newDiscountProductGroupItems, product, mainGroup);
            } else if (discountModelType == DiscountModelType.PROMOTION_GROUP) {
                return groupPromotionGroup(newDiscountProductGroupItems, product, mainGroup);
            } else {
                return wrapAsGroup(product);
            }
        }
    }
    /**
     * Wraps one product as the main product of a GroupProduct that has no member list entries.
     */
    private static GroupProduct wrapAsGroup(Product product) {
        GroupProduct groupProduct = new GroupProduct();
        groupProduct.setMainProduct(product);
        return groupProduct;
    }
    /**
     * Takes the rate from RamStatic.userOption. A missing option, a null rate or a zero rate sets
     * the fee to zero. Otherwise the fee is the item amount times the rate, divided by FULL_RATE
     * at five places, half even. With ConfigLoader.serviceFeeAfterDiscount on, the amount is the
     * item's total money; otherwise it is the total original price.
     */
    public static void fillServiceFee(Product product, BasketItem batchItem) {
        // 1.服务费：获取服务费比例
        SyncUserOption userOption = RamStatic.userOption;
        BigDecimal serviceFeeRate = userOption != null ? userOption.getServiceFeeRate() : null;
        // 2.服务费：设置服务费
        if (serviceFeeRate != null && serviceFeeRate.compareTo(BigDecimal.ZERO) != 0) {
            BigDecimal serviceFee = BigDecimal.ZERO;
            if (ConfigLoader.serviceFeeAfterDiscount) {
                serviceFee = batchItem.getTotalMoney(null, null, null).multiply(serviceFeeRate).divide(DecimalUtil.FULL_RATE, 5, RoundingMode.HALF_EVEN);
            } else {
                serviceFee = batchItem.getTotalOriginalPrice(null, null, null).multiply(serviceFeeRate).divide(DecimalUtil.FULL_RATE, 5, RoundingMode.HALF_EVEN);
            }
            product.setServiceFee(serviceFee);
        } else {
            product.setServiceFee(BigDecimal.ZERO);
        }
    }

    /**
     * “组合套餐” 组装，按促销模型分组
     */
    private static GroupProduct groupPromotionCombo(Map<Long, SdkPromotionComboGroup> oldProductGroupItems, Map<String, GroupProduct> newDiscountProductGroupItem, Product product, DiscountCompositeGroup combinedGroup) {
        // Groups are keyed by the discount model key, so products sharing a model key land in one
        // GroupProduct. The first product builds the group and finds its SdkPromotionComboGroup in
        // this order: the per-call cache, then the combo group table by promotion rule uid, else a
        // new empty one. It caches the result, so other groups of the same rule skip the query.
        // The new group is returned once; later members are appended and null is returned.
        DiscountModel discountModel = combinedGroup.getDiscountModel();
        ProductItem productItem = (ProductItem) discountModel.getPromotionRuleConfiguration();
        String modelKey = discountModel.getModelKey();
        GroupProduct groupProduct = newDiscountProductGroupItem.get(modelKey);
        if (groupProduct == null) {
            long promotionRuleUid = productItem.getPromotionRule().getUid();
            SdkPromotionComboGroup promotionComboGroup = oldProductGroupItems.get(promotionRuleUid);
            if (promotionComboGroup == null) {
                List<SdkPromotionComboGroup> tempList = PromotionComboGroupTable.getInstance().query("promotionRuleUid=?", new String[]{"" + promotionRuleUid});
                if (tempList != null && !tempList.isEmpty()) promotionComboGroup = tempList.get(0);
                else promotionComboGroup = new SdkPromotionComboGroup();
                oldProductGroupItems.put(promotionRuleUid, promotionComboGroup);
            }
            groupProduct = new GroupProduct();
            groupProduct.setGroupUid(productItem.getGroupUid());
            groupProduct.setGroupName(productItem.getGroupName());
            groupProduct.setPromotionComboGroup(promotionComboGroup);
            groupProduct.setGroupType("PROMOTION_COMBO");
            // Group quantity is the combo's use count. The subtotal is the combo's total money,
            // and the original price is its total for goods only.
            groupProduct.setGroupQty(new BigDecimal(combinedGroup.getUseCount()));
            groupProduct.setGroupSubtotal(combinedGroup.getTotalMoney(null, null));
            groupProduct.setGroupOriginalPrice(combinedGroup.getTotalMoney(null, SubjectType.Goods));
            newDiscountProductGroupItem.put(modelKey, groupProduct);
            groupProduct.getGroupProducts().add(product);
            return groupProduct;
        } else {
            groupProduct.getGroupProducts().add(product);
        }
        return null;
    }
    /**
     * Rebuilds a cart Product from a saved ticket item, and returns null when the item has no
     * SdkProduct. The ticket item's uid becomes both ticketItemUid and uid.
     */
    public static final Product toProductFromTicketItem(SdkTicketItem sdkTicketItem) {
        SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
        if (sdkProduct != null) {
            // For an item without a barcode, the name stored on the ticket item replaces the
            // product name when that stored name is not empty.
            if (TextUtils.isEmpty(sdkProduct.getBarcode()) && !TextUtils.isEmpty(sdkTicketItem.getName())) {
                sdkProduct.setName(sdkTicketItem.getName());
            }
            Product product = new Product(sdkProduct, sdkTicketItem.getQuantity());
            product.setTicketItemUid(sdkTicketItem.getUid());
            product.setUid(sdkTicketItem.getUid());
            product.setAmount(sdkTicketItem.getTotalAmount());
            product.setSdkGuiders(sdkTicketItem.getSdkGuiders());
            List<String> discountTypesOld = sdkTicketItem.getDiscountTypes();
            List<DiscountType> discountTypes = new ArrayList<>();
            if (discountTypesOld != null && discountTypesOld.size() > 0) {
                for (int i = 0; i < discountTypesOld.size(); i++) {
                    // DiscountType.valueOf throws IllegalArgumentException for a stored name that
                    // matches no constant, so an unknown name stops the rebuild instead of being
                    // skipped.
                    DiscountType discountType = DiscountType.valueOf(discountTypesOld.get(i));
                    if (discountType != null) {
                        discountTypes.add(discountType);
                        if (discountType.equals(DiscountType.ITEM_MANUAL_GIFT)) {
                            product.setManualGift(true);
                        }
                    }
                }
            }

            List<SdkDiscountDetail> discountDetails = sdkTicketItem.getDiscountDetails();
            if (CollectionUtil.isNotEmpty(discountDetails)) {
                product.setDiscountDetails(discountDetails);
                for (SdkDiscountDetail discountDetail : discountDetails) {
                    // When several details are manual discounts, the rate of the last one is kept.
                    if (discountDetail.getDiscountType().equals(DiscountType.ITEM_MANUAL_DISCOUNT.name())) {
                        product.setManualDiscount(discountDetail.getDiscountRate());
                    }
                }
            }

            product.setDiscountTypes(discountTypes);
            product.setPromotionDiscount(sdkTicketItem.getDiscount());
            product.setRemarks(sdkTicketItem.getRemarks());
            TagUtil.splitAttributes(sdkTicketItem.getSdkProductAttributes());
            product.setTags(sdkTicketItem.getSdkProductAttributes());
            product.setSdkCustomerPassProductCost(sdkTicketItem.getSdkCustomerPassProductCost());
            product.setOldQty(sdkTicketItem.getOldQty());
            product.setHangItemUid(sdkTicketItem.getKitchenOrderItemUid());
            product.setTaxFee(sdkTicketItem.getTaxFee());
            product.setServiceFee(sdkTicketItem.getServiceFee());
            product.setPackageUid(sdkTicketItem.getPackageUid());

            // Guiders stored on the item win. Otherwise sale guiders are matched by uid against
            // RamStatic.guiders, and a sale guider with no match is left out. With neither, the
            // item's empty or null guider list is set as is.
            List<SdkGuider> guiders = sdkTicketItem.getSdkGuiders();
            if (CollectionUtil.isNotEmpty(guiders)) {
                product.setSdkGuiders(guiders);
            } else {
                List<SdkSaleGuider> saleGuiders = sdkTicketItem.getSdkSaleGuiders();
                if (CollectionUtil.isNotEmpty(saleGuiders)) {
                    guiders = new ArrayList<>(saleGuiders.size());
                    for (SdkSaleGuider saleGuider : saleGuiders) {
                        for (SdkGuider guider : RamStatic.guiders) {
                            if (saleGuider.getGuiderUid() == guider.getUid()) {
                                guiders.add(guider);
                                break;
                            }
                        }
                    }
                }
                product.setSdkGuiders(guiders);
            }

            // Only the first serial number is kept.
            List<String> sns = sdkTicketItem.getProductSns();
            if (CollectionUtil.isNotEmpty(sns)) {
                product.setEnableSn(1);
                product.setProductSn(sns.get(0));
            }

            product.setSellAmount(sdkTicketItem.getSellAmount());
            // A stored discounted price above zero is used. Otherwise the price is total amount
            // over quantity, at two places, half even: 10.00 over 3 gives 3.33. A zero quantity
            // throws ArithmeticException here.
            if (sdkTicketItem.getDiscountedSellPrice() != null && sdkTicketItem.getDiscountedSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                product.setDiscountedSellPrice(sdkTicketItem.getDiscountedSellPrice());
            } else {
                product.setDiscountedSellPrice(sdkTicketItem.getTotalAmount().divide(sdkTicketItem.getQuantity(), 2, RoundingMode.HALF_EVEN));
            }
            // Only the first weigh-log serial is kept, as the scale barcode.
            if (CollectionUtil.isNotEmpty(sdkTicketItem.getTagWeighLogSns())) {
                product.setScaleBarCode(sdkTicketItem.getTagWeighLogSns().get(0));
            }

            product.setGroupUid(sdkTicketItem.getGroupUId());
            product.setGroupBatchUId(sdkTicketItem.getGroupBatchUId());
            product.setTicketItemPackage(sdkTicketItem.getTicketItemPackage());
            if (CollectionUtil.isNotEmpty(sdkTicketItem.getProductTraceAbilityCodes())) {
                product.setTraceCodeList(sdkTicketItem.getProductTraceAbilityCodes());
            }

            return product;
        } else {
            return null;
        }
    }

    /**
     * “标准包” 组装
     */
    private static GroupProduct groupPromotionGroup(Map<String, GroupProduct> newDiscountProductGroupItem, Product product, DiscountCompositeGroup combinedGroup) {
        // Uses the same keying as groupPromotionCombo, but for standard packages. The group has
        // uid 0, a fixed resource name and no combo group. Its quantity is the package's expected
        // quantity instead of a use count. Only the call that creates the group returns it.
        String modelKey = combinedGroup.getDiscountModel().getModelKey();
        GroupProduct groupProduct = newDiscountProductGroupItem.get(modelKey);
        if (groupProduct == null) {
            groupProduct = new GroupProduct();
            groupProduct.setGroupUid(0L);
            groupProduct.setGroupName(ManagerApp.getInstance().getString(R.string.standard_package_combo));

            groupProduct.setPromotionComboGroup(null);
            groupProduct.setGroupType("PROMOTION_GROUP");
            // 设置组合数量
            groupProduct.setGroupQty(new BigDecimal(combinedGroup.getExpectedQuantity()));
            // 设置组合小计
            groupProduct.setGroupSubtotal(combinedGroup.getTotalMoney(null, null));
            // 设置组合原始金额
            groupProduct.setGroupOriginalPrice(combinedGroup.getTotalMoney(null, SubjectType.Goods));
            newDiscountProductGroupItem.put(modelKey, groupProduct);
            groupProduct.getGroupProducts().add(product);
            return groupProduct;
        } else {
            groupProduct.getGroupProducts().add(product);
        }
        return null;
    }

    /**
     * Null becomes zero. Example with 2.367: type 2 gives 2.4, type 3 gives 2.3, type 4 gives
     * 2.36, and any other type gives 2.37.
     */
    public static BigDecimal scaleDecimal(int rounding, BigDecimal number) {
        if (number == null) {
            return BigDecimal.ZERO;
        }

        switch (rounding) {
            case 2:
                return number.setScale(1, RoundingMode.HALF_UP); // 保留1位，四舍五入
            case 3:
                return number.setScale(1, RoundingMode.DOWN); // 保留1位，舍去
            case 4:
                return number.setScale(2, RoundingMode.DOWN); // 保留2位，舍去
            default:
                return number.setScale(2, RoundingMode.HALF_UP); // 保留2位，四舍五入
        }
    }

    /**
     * Prunes categories only for the "elc" flavor, or for "tyro" in the custom edition; any other
     * flavor keeps every category. The combo category -998 is removed when comboGroups is empty,
     * and the pass-product category -997 is removed outright. Every other category is probed with
     * a product cursor for the session's app mode and order mode.
     */
    private void removeEmptyCategory(Map<Long, List<SdkCategoryOption>> categoryMap, Iterator<SdkCategoryOption> iterator, SdkCategoryOption sdkCategoryOption, List<SdkCategoryOption> subCategoryOptionList) {
        if (ConfigLoader.flavor.equalsIgnoreCase("elc") || (ConfigLoader.flavor.equalsIgnoreCase("tyro") && ConfigLoader.customEdition)) {
            long categoryUid = sdkCategoryOption.getSdkCategory().getUid();
            if (categoryUid == -998L) {
                if (comboGroups.size() == 0) {
                    iterator.remove();
                }
            } else if (categoryUid == -997L) {
                iterator.remove();
            } else {
                boolean hasProduct = false;
                // Each cursor is closed right after its count is read.
                Cursor cursor = CaseProductService.getInstance().queryProductCursor(RamStatic.sessionState.appMode, isOrderMode(), new long[]{categoryUid}, true);
                if (cursor.getCount() > 0) {
                    hasProduct = true;
                }
                cursor.close();

                // A category with no subcategories and no products is dropped. There is no map
                // entry to remove, because collectSubCategories adds none for a category without
                // children.
                if (CollectionUtil.isEmpty(subCategoryOptionList) && !hasProduct) {
                    iterator.remove();
                } else if (CollectionUtil.isNotEmpty(subCategoryOptionList)) {
                    // Subcategories are probed in order. Empty ones are removed from the list and
                    // from the map until the first one with products, which stops the walk, so
                    // empty subcategories after it stay. Example: subs [empty, full, empty] leave
                    // [full, empty].
                    Iterator<SdkCategoryOption> subCategoryIterator = subCategoryOptionList.iterator();
                    while (subCategoryIterator.hasNext()) {
                        SdkCategoryOption subCategoryOp = subCategoryIterator.next();
                        Cursor cu = CaseProductService.getInstance().queryProductCursor(RamStatic.sessionState.appMode, isOrderMode(), new long[]{subCategoryOp.getSdkCategory().getUid()}, true);
                        if (cu.getCount() > 0) {
                            hasProduct = true;
                            cu.close();
                            break;
                        } else {
                            subCategoryIterator.remove();
                            categoryMap.remove(subCategoryOp.getCategoryUid());
                        }
                        cu.close();
                    }
                    // The parent is removed only when neither it nor any probed subcategory had
                    // products. If the parent had products itself, hasProduct was already true and
                    // it stays, though the walk above still prunes the leading empty
                    // subcategories.
                    if (!hasProduct) {
                        iterator.remove();
                        categoryMap.remove(sdkCategoryOption.getCategoryUid());
                    }
                }
            }
        }
    }

    // 构建规格后缀，attribute6不为空时优先显示attribute6
    public static String buildSuffix(String attribute6, String attribute1, String attribute2) {
        // A non-empty attribute6 is shown alone in parentheses, and the other attributes are
        // ignored. Otherwise attribute1 and attribute2 are shown, skipping null, "y" and "n" in
        // any case; attribute2 is also dropped in compact or single spec mode. "L" and "Red" give
        // "(L,Red)", "Y" and "Red" give "(Red)", and two empty values give "".
        StringBuilder sb = new StringBuilder(16);

        if (!StringUtil.isNullOrEmpty(attribute6)) {
            sb.append("(");
            sb.append(attribute6);
            sb.append(")");
        } else {
            boolean hideAttribute2 = (DeviceUtil.isCompactSpecMode() || DeviceUtil.isSingleSpecMode());

            // 处理attribute1
            String displayAttr1 = attribute1;
            if (displayAttr1 == null || displayAttr1.equalsIgnoreCase("y") || displayAttr1.equalsIgnoreCase("n")) {
                displayAttr1 = null;
            }

            // 处理attribute2
            String displayAttr2 = attribute2;
            if (displayAttr2 == null || displayAttr2.equalsIgnoreCase("y") || displayAttr2.equalsIgnoreCase("n") || hideAttribute2) {
                displayAttr2 = null;
            }

            // 如果有任何一个属性不为空，就显示规格部分
            if (!StringUtil.isNullOrEmpty(displayAttr1) || !StringUtil.isNullOrEmpty(displayAttr2)) {
                sb.append("(");

                boolean hasAttr = false;
                if (!StringUtil.isNullOrEmpty(displayAttr1)) {
                    sb.append(displayAttr1);
                    hasAttr = true;
                }
                if (!StringUtil.isNullOrEmpty(displayAttr2)) {
                    if (hasAttr) {
                        sb.append(",");
                    }
                    sb.append(displayAttr2);
                }

                sb.append(")");
            }
        }

        return sb.toString();
    }


    /**
     * Any order source other than empty or self-ordering returns true. For those two, the first
     * invoice user setting row decides: invoicing must be enabled (1) and the place-order print
     * type must be null or 0. With no rows the answer stays true.
     */
    public static boolean needInvoice(String orderSourceName) {
        boolean needInvoice = true;
        if (TextUtils.isEmpty(orderSourceName) || OrderSourceUtil.isSelfOrderSource(orderSourceName)) {
            List<SyncInvoiceUserSetting> userSettingList = InvoiceUserSettingTable.getInstance().query(null, null);
            if (CollectionUtil.isNotEmpty(userSettingList)) {
                SyncInvoiceUserSetting invoiceUserSetting = userSettingList.get(0);
                Integer invoiceStatus = invoiceUserSetting.getInvoiceEnable();
                Integer autoSubmit = invoiceUserSetting.getPlaceOrderPrintType();
                needInvoice = invoiceStatus != null && invoiceStatus == 1 && (autoSubmit == null || autoSubmit == 0);
            }
        }
        return needInvoice;
    }

    /**
     * 构建规格摘要
     * @param sdkProduct 商品SDK对象
     * @param barcodeMode 是否显示货号
     * @return 摘要字符串
     */
    public static String buildAttributeSummary(SdkProduct sdkProduct, boolean barcodeMode) {
        // 检查是否需要显示货号
        boolean showNoteArtSpec = (ConfigLoader.businessType == 2 ||
                (ConfigLoader.customEdition && DeviceUtil.isArtNoShown()));

        // Joins attribute1 and attribute2 with a comma. Null, "y" and "n" count as empty, and
        // attribute2 is dropped in compact or single spec mode. The art number is added when art
        // numbers are shown or barcodeMode is set. In art-number mode, or for a dine-in product
        // with attribute8 "1", that text wins over attribute6; otherwise attribute6 wins. Example:
        // attribute6 "Large" and attribute1 "Red" give "Large" in normal mode and "Red" in
        // art-number mode.
        boolean unrecommendedStyle = (DeviceUtil.isCompactSpecMode() || DeviceUtil.isSingleSpecMode());

        // 检查是否为点餐模式下attribute8为"1"的商品
        boolean isRecipeInDineIn = (isDineInMode() &&
                TextUtils.equals(sdkProduct.getAttribute8(), "1"));

        // 获取规格相关字段
        String attr6 = sdkProduct.getAttribute6();
        String attr1 = sdkProduct.getAttribute1();
        String attr2 = sdkProduct.getAttribute2();

        if (attr1 == null || attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n")) {
            attr1 = null;
        }

        if (attr2 == null || attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n") || unrecommendedStyle) {
            attr2 = null;
        }

        // 获取货号相关字段
        String attr4 = sdkProduct.getAttribute4();
        String attr5 = sdkProduct.getAttribute5();

        StringBuilder sb = new StringBuilder();

        // The block is also entered when only an art-number field is set, even with art numbers
        // hidden, so sb can still be empty after it.
        if (!StringUtil.isNullOrEmpty(attr1) || !StringUtil.isNullOrEmpty(attr2) || !TextUtils.isEmpty(attr4) || !TextUtils.isEmpty(attr5)) {
            boolean hasContent = false;

            // 添加属性1
            if (!StringUtil.isNullOrEmpty(attr1)) {
                sb.append(TextUtil.nullToEmpty(attr1));
                hasContent = true;
            }

            // 添加属性2
            if (!StringUtil.isNullOrEmpty(attr2)) {
                if (hasContent) {
                    sb.append(",");
                }
                sb.append(TextUtil.nullToEmpty(attr2));
            }

            // 添加货号信息
            if ((showNoteArtSpec || barcodeMode) &&
                    (!TextUtils.isEmpty(attr5) || !TextUtils.isEmpty(attr4))) {
                if (sb.length() > 0) {
                    sb.append(",");
                    sb.append(ManagerApp.getInstance().getString(R.string.art_no));
                    sb.append(": ");
                } else {
                    sb.append(ManagerApp.getInstance().getString(R.string.art_no));
                    sb.append(": ");
                }

                if (!TextUtils.isEmpty(attr5)) {
                    sb.append(TextUtil.nullToEmpty(attr5));
                } else {
                    sb.append(TextUtil.nullToEmpty(attr4));
                }
            }
        }

        // 根据不同模式返回相应的摘要信息
        if (showNoteArtSpec || isRecipeInDineIn) {
            if (sb.length() > 0) {
                return sb.toString();
            } else if (!StringUtil.isNullOrEmpty(attr6)) {
                return TextUtil.nullToEmpty(attr6);
            } else {
                return "";
            }
        } else {
            // Outside those modes attribute6 is preferred, even when barcodeMode put an art number
            // into sb.
            if (!StringUtil.isNullOrEmpty(attr6)) {
                return TextUtil.nullToEmpty(attr6);
            } else {
                return sb.length() > 0 ? sb.toString() : "";
            }
        }
    }

    /**
     * Returns attribute1 and attribute2, with null, "y" and "n" in any case turned into null. An
     * empty string is none of these and comes back as "".
     */
    public static String[] getAttributePair(SdkProduct sdkProduct) {
            // 原始获取属性值
            String rawAttr1 = sdkProduct.getAttribute1();
            String rawAttr2 = sdkProduct.getAttribute2();

            // 处理空值和特殊值
            String displayAttr1 = (rawAttr1 == null
                    || rawAttr1.equalsIgnoreCase("y")
                    || rawAttr1.equalsIgnoreCase("n")) ? null : rawAttr1;

            String displayAttr2 = (rawAttr2 == null
                    || rawAttr2.equalsIgnoreCase("y")
                    || rawAttr2.equalsIgnoreCase("n")) ? null : rawAttr2;

            return new String[]{displayAttr1, displayAttr2};
    }

    /**
     * 构建商品名称：商品名(attribute6)
     * @param sdkProduct 商品SDK对象
     * @return 名称字符串
     */
    public static String buildNameWithCode(SdkProduct sdkProduct) {
        // Builds the name plus attribute6 in parentheses, adding each part only when it is
        // non-empty. An empty name with attribute6 "L" gives "(L)".
        StringBuilder sb = new StringBuilder();

        // 添加商品基本名称
        if (!TextUtils.isEmpty(sdkProduct.getName())) {
            sb.append(sdkProduct.getName());
        }

        // 添加attribute6
        if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
            sb.append("(");
            sb.append(TextUtil.nullToEmpty(sdkProduct.getAttribute6()));
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Touch-screen builds go through buildDisplayName, which prefers RShopDisplayName. Other
     * builds use the plain name, with the same buildSuffix suffix when requested.
     */
    public static String buildProductName(SdkProduct sdkProduct, boolean appendSpecSuffix) {
        if (DeviceUtil.isTouchScreenVersion())
            return buildDisplayName(sdkProduct, appendSpecSuffix);
        else {
            StringBuilder sb = new StringBuilder(16);
            //名称
            sb.append(TextUtil.nullToEmpty(sdkProduct.getName()));

            if (appendSpecSuffix) {
                String attribute6 = TextUtil.nullToEmpty(sdkProduct.getAttribute6());
                String attribute1 = TextUtil.nullToEmpty(sdkProduct.getAttribute1());
                String attribute2 = TextUtil.nullToEmpty(sdkProduct.getAttribute2());
                sb.append(buildSuffix(attribute6, attribute1, attribute2));
            }

            return sb.toString();
        }
    }


    /**
     * Adds the quantity of every cart line for this product. For lines that are other products, it
     * adds the first matching component's quantity times the line quantity. Example: a line of 3
     * packs whose case products hold 2 of this item counts 6. Matching uses SdkProduct.equals.
     */
    public BigDecimal sumQtyInCart(SdkProduct sdkProduct) {

        BigDecimal totalQty = BigDecimal.ZERO;

        List<Product> productList = basketState.productList;

        for (Product product : productList) {
            SdkProduct lineSdkProduct = product.getSdkProduct();
            if (lineSdkProduct.equals(sdkProduct)) {
                totalQty = totalQty.add(product.getQty());
            } else {
                // 如果当前产品不相同，则查询组合中是否有相同产品
                List<Product> caseProducts = lineSdkProduct.getCaseProducts();
                if (CollectionUtil.isNotEmpty(caseProducts)) {
                    for (Product caseProduct : caseProducts) {
                        if (caseProduct.getSdkProduct().equals(sdkProduct)) {
                            BigDecimal combQty = caseProduct.getQty().multiply(product.getQty());
                            totalQty = totalQty.add(combQty);
                            break;
                        }
                    }
                }
            }
        }

        return totalQty;
    }

    /**
     * Returns a fresh LinkedList, so removing from it does not change the queried list.
     */
    public List<SdkCategoryOption> getCategoryOptions(long pCtgUid, boolean forCase) {
        List<SdkCategoryOption> sdkCategoryOptions = new LinkedList<SdkCategoryOption>();
        sdkCategoryOptions.addAll(TemplateUtil.getInstance().querySubCategories(pCtgUid, forCase, false));
        return sdkCategoryOptions;
    }

    public boolean isOrderMode() {
        // False for businessType 0 and 2, and for businessType 1 in appMode 3 when the session's
        // customFlag is set. Otherwise appModes 7 and 3 count as order mode, and 5, 9 and 4 count
        // only when businessType is not 1. Examples: businessType 3 in appMode 4 gives true;
        // businessType 1 in appMode 4 gives false. customFlag is read from RamStatic.sessionState,
        // not from this instance.
        return ConfigLoader.businessType != 0 &&
                ConfigLoader.businessType != 2 &&
                (ConfigLoader.businessType != 1 || appMode != 3 || !RamStatic.sessionState.customFlag) &&
                (appMode == 7 || appMode == 3 ||
                        ConfigLoader.businessType != 1 && (appMode == 5 || appMode == 9 || appMode == 4));
    }

    /**
     * Uses this instance's appMode, unlike the static isRetailSaleMode and isDineInMode, which
     * read the session's.
     */
    public boolean isSelfServiceMode() {
        return this.appMode == 2 && DeviceUtil.isSelfServiceDevice();
    }

    /**
     * A positive ConfigLoader.balanceWipeOverride turns wiping off. Outside retail mode, or
     * without zero rounding, only half mode 2 allows it, and a null option does not. In retail
     * mode with zero rounding, a null option allows it, and so do modes 0 and 2.
     */
    public boolean canWipeBalance(SyncUserOptionExt userOptionExt) {
        if (ConfigLoader.balanceWipeOverride > 0) {
            return false;
        } else if (!this.retailMode || !RamStatic.isWipeZeroRounding()) {
            return userOptionExt != null && userOptionExt.getBalanceWipeHalveMode() == 2;
        } else if (userOptionExt == null) {
            return true;
        } else {
            return userOptionExt.getBalanceWipeHalveMode() == 0 || userOptionExt.getBalanceWipeHalveMode() == 2;
        }
    }

    public void loadCategory(boolean isWeightedPrice, long tagGroupUid) {
        DebugLog.printChunked("loadCategory");
        // In category modes (session appMode 1, 2, 6 or 13), showHiddenCategories is true and is
        // passed as both the first and second flags of getCategoryList. The combo, pass-product
        // and quick-cash categories are therefore built only in those modes. The custom edition
        // turns on tag cases for session appModes 12, 9, 7 and 4.
        boolean showHiddenCategories = isCategoryNeeded();
        boolean showTagCase = false;
        if (ConfigLoader.customEdition) {
            int appMode = RamStatic.sessionState.appMode;
            if (appMode == 12 || appMode == 9 || appMode == 7 || appMode == 4) {
                showTagCase = true;
            }
        }
        List<SdkCategoryOption> categories = this.getCategoryList(showHiddenCategories, showHiddenCategories, showTagCase, tagGroupUid);
        // The map is built before the list is published because buildCategoryMap may remove empty
        // categories from that same list through its iterator.
        RamStatic.categoryOptionMap = this.buildCategoryMap(isWeightedPrice, showHiddenCategories, showTagCase, categories);
        RamStatic.categoryOptions = categories;
    }

    public void loadCategoriesDefault() {
        // Passes isWeightedPrice true, which makes buildCategoryMap rebuild even when the shared
        // map already has entries.
        this.loadCategories(true);
    }

    public void loadCategories(boolean isWeightedPrice) {
        // -1 means no tag group, so getTagOptions queries all categories and the combo query gets
        // an empty group list.
        this.loadCategory(isWeightedPrice, -1L);
    }

    /**
     * Replaces RamStatic.categoryOptionsCache with the enabled, client-visible combo categories.
     * getCategoryList and buildCategoryMap read this cache when deciding on the -998 combo
     * category.
     */
    public void loadComboCategory() {
        DebugLog.printChunked("loadComboCategory");

        // 查询促销组合分类
        List<SyncPromotionComboCategory> syncCategories = PromotionComboCategoryTable.INSTANCE.queryCategories(
                "enable=1 AND (hideFromClient IS NULL OR hideFromClient=0)",
                null
        );

        // 转换为SdkCategoryOption
        RamStatic.categoryOptionsCache = new ArrayList<>(syncCategories.size());
        for (SyncPromotionComboCategory syncCategory : syncCategories) {
            SdkCategory sdkCategory = TextUtil.toSdkCategory(syncCategory);
            SdkCategoryOption option = TextUtil.toCategoryOption(sdkCategory);
            RamStatic.categoryOptionsCache.add(option);
        }
    }

    /**
     * Works on the shared RamStatic.categoryOptionMap in place and returns it; existing entries
     * are not cleared first. It rebuilds only when isWeightedPrice is set or the map is empty.
     * Otherwise the map is returned untouched and allOptions is not pruned.
     */
    public Map<Long, List<SdkCategoryOption>> buildCategoryMap(boolean isWeightedPrice, boolean isSelfService, boolean isForCase,List<SdkCategoryOption> allOptions) {
        Map<Long, List<SdkCategoryOption>> categoryOptionMap = RamStatic.categoryOptionMap;
        if (isWeightedPrice||categoryOptionMap.isEmpty()){
            Iterator<SdkCategoryOption> iterator = allOptions.iterator();

            while (iterator.hasNext()) {
                SdkCategoryOption categoryOption = iterator.next();
                collectSubCategories(categoryOptionMap, categoryOption, isSelfService, isForCase);
                // The subcategory list is read from the map right after collectSubCategories
                // filled it, so pruning sees this category's children, or null for a leaf.
                removeEmptyCategory(categoryOptionMap, iterator, categoryOption, categoryOptionMap.get(categoryOption.getCategoryUid()));
            }

            // Key -998 maps to the combo category cache when the cache is non-empty, and is
            // removed otherwise, so an earlier entry does not outlive an empty reload.
            if (!RamStatic.categoryOptionsCache.isEmpty()) {
                categoryOptionMap.put(-998L,RamStatic.categoryOptionsCache);
            } else {
                categoryOptionMap.remove(Long.valueOf(-998L));
            }
        }
        return categoryOptionMap;
    }

    public void reverseTicket(Ticket ticket, List<SdkTicketItem> ticketItemList) {
        // The reversed flag is set before anything else, so a second call with the same ticket
        // object returns at once.
        if (ticket.getSdkTicket().getReversed() == 1) return;
        ticket.getSdkTicket().setReversed(1);
        DebugLog.printChunked("DDDDDD sdkTicketItems.size = " + ticketItemList.size());

        TicketItemRecorder.recordReverse(ticketItemList, ticket.getSdkTicket().getRefund() == 1);
        List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
        BigDecimal totalAmount = BigDecimal.ZERO;
        for (SdkTicketPayment payment : ticketPayments) {
            String payMethod = payment.getPayMethod();
            // Payments made with either of the two named methods, or with pay method code -5012,
            // are left out of the reversed total.
            if ("次卡".equals(payMethod) || "赊账".equals(payMethod) || payment.getPayMethodCode() == -5012) continue;

            totalAmount = totalAmount.add(payment.getAmount());
        }

        SdkTicket sdkTicket = ticket.getSdkTicket();
        // Receipt data is saved as a reversal (first argument true) and flagged as a refund when
        // the ticket was one. It gets the filtered total but the full payment list.
        RamStatic.cashierData.saveReceiptData(true, sdkTicket.getRefund() == 1,totalAmount, ticketPayments, sdkTicket.getWebOrderNo(),
                sdkTicket.getTaxFee(), sdkTicket.getServiceFee(),  CheckoutTicket.getPassProductDataFromItems(ticketItemList),
                sdkTicket.getUid(), ticket.getOrderSource(), ticket.getSurchargeAmount());
        DebugLog.printChunked("DDDDDD uuuu selectedOrder.getSentState() = " + ticket.getSentState());
        ticket.setReverCashierUid(RamStatic.cashierData.getLoginCashier().getUid());
        ticket.setReverTime(DateUtil.now());
        // A sent state of 0 becomes 5, and any other state becomes 1.
        ticket.setSentState(ticket.getSentState() == 0 ? 5 : 1);


        TicketTable.getInstance().save(ticket);
        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();

        // Pass-product balances are restored only for tickets with a customer whose uid is not 0.
        // Uses are given back for a sale and taken away for a refund, by the item quantity cut to
        // an int. Example: a sale line of 2 with 5 uses left sets 7.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            CustomerPassProductTable passProductDao = CustomerPassProductTable.getInstance();
            List<String> discountTypes;
            for (SdkTicketItem sdkTicketItem : ticketItemList) {
                discountTypes = sdkTicketItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    List<SyncCustomerPassProduct> passProducts = passProductDao.query("uid=?", new String[]{sdkTicketItem.getSdkCustomerPassProductCost().getUid() + ""});

                    if (passProducts.size() > 0) {
                        SyncCustomerPassProduct passProductItem = passProducts.get(0);
                        Integer availableTimes = passProductItem.getAvailableTimes();
                        if (availableTimes != null) {
                            if (ticket.getSdkTicket().getRefund() == 0) {//如果不是退款
                                passProductItem.setAvailableTimes(availableTimes + sdkTicketItem.getQuantity().intValue());
                            } else {
                                passProductItem.setAvailableTimes(availableTimes - sdkTicketItem.getQuantity().intValue());
                            }
                            passProductDao.update(passProductItem);
                        }
                    }
                }
            }
        }

        // Looks for reversed tickets with the same serial number in state 5. This can include the
        // ticket just saved, when its state became 5.
        List<Ticket> toDeleteList = TicketTable.getInstance().query("reversed=? AND sn=? AND sentState=?", new String[]{"1", ticket.getSdkTicket().getSn(), "5"});
        if (CollectionUtil.isNotEmpty(toDeleteList)) {
            ReversedTicketHelper.handleReversedTickets(toDeleteList);
        }

        // With picture sync on, the picture keys of every item's product are deleted locally, and
        // the sync client is told about the same keys.
        if (ConfigLoader.pictureSyncEnabled && CollectionUtil.isNotEmpty(ticketItemList)) {
            List<String> uids = new ArrayList<>();
            for (SdkTicketItem item : ticketItemList) {
                if (item.getSdkProduct() != null) {
                    uids.addAll(PictureFileHelper.getPictureKeys(item.getSdkProduct().getUid()));
                }
            }
            RamStatic.pictureStore.deletePictures(uids);
            PictureSyncClient.Companion.getInstance().notifyPicturesDeleted(uids);
        }
    }

    /**
     * Collects items that carry a combo package into groups keyed by combo_group_batch_uid, in
     * first-seen order through the LinkedHashMap. Items without a package stay in the input list
     * untouched. Within a group, an item whose match key equals an earlier member's is merged into
     * it: the quantities are added and the item is removed from the input list.
     */
    public List<PromotionGroup> buildComboPackages(List<BasketItem> normalBasketItems) {
        List<PromotionGroup> promotionGroups = new ArrayList();
        Map<Long, List<BasketItem>> groupMap = new LinkedHashMap();
        Iterator<BasketItem> itemIterator = normalBasketItems.iterator();

        while (itemIterator.hasNext()) {
            BasketItem item = itemIterator.next();
            if (item.getPropertyBag().getProperty("combo_group_package") != null) {
                long comboGroupBatchUid = (Long)item.getPropertyBag().getProperty("combo_group_batch_uid");
                if (!groupMap.containsKey(comboGroupBatchUid)) {
                    List<BasketItem> items = new ArrayList();
                    // With ConfigLoader.shoppingCarCombined on, every packaged item's stored batch
                    // uid is reset to 0. The merge test below then compares the group key with 0,
                    // so merging happens only under key 0, and other items are just appended to
                    // their group.
                    if (ConfigLoader.shoppingCarCombined) {
                        item.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                    }

                    items.add(item);
                    groupMap.put(comboGroupBatchUid, items);
                } else {
                    if (ConfigLoader.shoppingCarCombined) {
                        item.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                    }

                    boolean isMergered = false;
                    for (BasketItem newItem : groupMap.get(comboGroupBatchUid)) {
                        if (comboGroupBatchUid == (Long)newItem.getPropertyBag().getProperty("combo_group_batch_uid") && newItem.getMatchKey().equals(item.getMatchKey())) {
                            newItem.setQuantity(newItem.getQuantity().add(item.getQuantity()));
                            itemIterator.remove();
                            isMergered = true;
                            break;
                        }
                    }

                    if (!isMergered) {
                        groupMap.get(comboGroupBatchUid).add(item);
                    }
                }
            }
        }

        for (List<BasketItem> itemList : groupMap.values()) {
            PromotionGroup promotionGroup = new PromotionGroup();
            // The package is read from the group's first item only.
            Object pack = itemList.get(0).getPropertyBag().getProperty("combo_group_package");
            if (pack == null) {
                continue;
            }

            // A TicketItemPackage yields a group with its group promotion rule uid. A
            // TicketItemStandardPackage yields one only when ignoreStandardPackage is off. Groups
            // with any other package type are dropped. Group quantity is the package quantity cut
            // to an int.
            if (pack instanceof TicketItemPackage) {
                TicketItemPackage comboPackage = (TicketItemPackage)pack;
                BigDecimal groupCnt = comboPackage.getQty();
                promotionGroup.setPromotionRuleUid(comboPackage.getGroupPromotionRuleUid());
                promotionGroup.setBasketItems(itemList);
                promotionGroup.setGroupQty(groupCnt.intValue());
                promotionGroups.add(promotionGroup);
                continue;
            }

            if (!this.ignoreStandardPackage && pack instanceof TicketItemStandardPackage) {
                TicketItemStandardPackage comboPackage = (TicketItemStandardPackage)pack;
                BigDecimal groupCnt = comboPackage.getQty();
                promotionGroup.setPromotionRuleUid(comboPackage.getPromotionRuleUid());
                promotionGroup.setBasketItems(itemList);
                promotionGroup.setGroupQty(groupCnt.intValue());
                promotionGroups.add(promotionGroup);
            }
        }
        return promotionGroups;
    }

    /**
        检查库存逻辑：
     1. 检查当前商品库存在增加购买数量之后，库存数量是否支持
     2. 检查当前商品的箱商品、组合商品的库存数量是否满足
     */
    public ProductStockCheckResult checkStock(SdkProduct sdkProduct, BigDecimal qty) {
        // Starts as a passing result. It returns that result early for retail-sale mode, time
        // products, two fixed product uids and products without a barcode.
        ProductStockCheckResult result = new ProductStockCheckResult(true);
        if (isRetailSaleMode()) return result;
        if (occupiedService == null) {
            occupiedService = new OccupiedQuantityService();
        }
        if (sdkProduct.isTimeProduct()) return result;
        if (sdkProduct.getUid() == 999912388869479999L || sdkProduct.getUid() == 88881238886947888L) return result;
        if (StringUtil.isNullOrEmpty(sdkProduct.getBarcode())) return result;

        boolean isLotInfoUseCaseProduct = false;
        boolean isLotInfoStockProduct = false;
        // This block runs when stock below zero is not blocked, that is, no user option or a flag
        // of 0. A product already split from its case passes after a report. With case products
        // enabled, the lot info tables decide whether this product is a case item or a case stock
        // product (attribute9 "5").
        if (RamStatic.userOption == null || RamStatic.userOption.getStockBelowZero() == 0) {
            if (sdkProduct.isHasCased()) {
                ErrorReporter.getInstance().report("未开启库存小于0禁售的情况，拆包一次之后就不校验库存");
                return result;
            }

            if (ConfigLoader.caseProductEnabled) {
                isLotInfoUseCaseProduct = LotInfo.getInstance().exists(
                        "caseItemProductUid=?", new String[]{sdkProduct.getUid() + ""}
                );
                isLotInfoStockProduct =
                        "5".equals(sdkProduct.getAttribute9()) &&
                        LotInfo.getInstance().exists("caseProductUid=?", new String[]{sdkProduct.getUid() + ""});
            }
        }
        long productUid = sdkProduct.getUid();
        boolean isPrintCaseStock = false;
        // Unless lot info already marked it, a product with a sell-state 1 print item under
        // businessType 1 or case sell-state mode is treated as case stock. Its case product list
        // is then skipped below.
        if (!isLotInfoUseCaseProduct && (ConfigLoader.businessType == 1||DeviceUtil.isCaseSellStateMode())) {
            isPrintCaseStock = PrintItemBase.getInstance().exists(
                    "productUid=? AND sellState=?",
                    new String[]{productUid + "", "1"}
            );
            if (isPrintCaseStock) {
                isLotInfoUseCaseProduct = true;
            }
        }

        // 限制库存设置：商品不在限制范围内时不校验
        if (ConfigLoader.limitStockEnabled || DeviceUtil.isLimitStockMode()) {
            // With limit-stock settings active, stock below zero blocked and a setting present,
            // the setting's scope decides whether this product is checked. Scope 0 covers all
            // products except excluded ones; scope 1 covers products in listed categories except
            // excluded ones; scope 2 covers only listed products. Products outside the scope pass.
            SyncUserOption limitUserOption = RamStatic.userOption;
            if (limitUserOption != null && limitUserOption.getStockBelowZero() == 1
                    && (DeviceUtil.isStockLimitIndustry() || DeviceUtil.isCaseSellStateMode() || DeviceUtil.isLimitStockMode())) {
                SyncProductLimitStockSetting limitStockSetting = ProductLimitStockSettingTable.instance.getSetting();
                if (limitStockSetting != null) {
                    int limitScope;
                    if (limitStockSetting.getIsIncludeAll() == 1) {
                        limitScope = 0;
                    } else if (limitStockSetting.getCategoryNum() > 0) {
                        limitScope = 1;
                    } else {
                        limitScope = 2;
                    }
                    boolean isLimited;
                    if (limitScope == 0) {
                        isLimited = ProductLimitStockItemTable.instance.findExcludedProduct(String.valueOf(sdkProduct.getUid())) == null;
                    } else if (limitScope == 1) {
                        ProductLimitStockItemTable limitItemTable = ProductLimitStockItemTable.instance;
                        isLimited = limitItemTable.findCategory(String.valueOf(sdkProduct.getCategoryUid())) != null
                                && limitItemTable.findExcludedProduct(String.valueOf(sdkProduct.getUid())) == null;
                    } else {
                        isLimited = ProductLimitStockItemTable.instance.findProduct(String.valueOf(sdkProduct.getUid())) != null;
                    }
                    if (!isLimited) {
                        return result;
                    }
                }
            }
        }

        boolean hasLotInfo = isLotInfoUseCaseProduct || isLotInfoStockProduct;

        int mode = appMode;
        // Checking happens only in appModes 1 and 6, in mode 2 when the session checks stock in
        // self-service, and in mode 4 when ConfigLoader.stockCheckForMode4 is set. Other modes
        // pass.
        if (mode == 1 || mode == 6 || (mode == 2 && RamStatic.sessionState.selfServiceStockCheck) || (mode == 4 && ConfigLoader.stockCheckForMode4)) {
            SyncUserOption userOption = RamStatic.userOption;
            // && binds tighter than ||, so any one of these triggers the check: stock-below-zero
            // option 1, attribute9 "1" or "3", forced stock checks, or lot info found above.
            if (userOption != null && userOption.getStockBelowZero() == 1 || "1".equals(sdkProduct.getAttribute9()) || "3".equals(sdkProduct.getAttribute9()) || ConfigLoader.forceStockCheck || hasLotInfo) {
                BigDecimal sameProductQty = sumQtyInCart(sdkProduct);
                BigDecimal currentQty = qty;
                List<Product> caseProducts;
                if (!isPrintCaseStock) {
                    caseProducts = sdkProduct.getCaseProducts();
                } else {
                    caseProducts = null;
                }

                // Each component needs its per-unit quantity times the requested quantity, plus
                // what case lines already hold, within stock minus the quantity occupied
                // elsewhere. Every component is checked, and each short one is recorded. Example:
                // 2 per unit, 3 requested and 4 already held need 10; stock 12 with 3 occupied
                // leaves 9, so the check fails.
                if (CollectionUtil.isNotEmpty(caseProducts)) {
                    for (Product p : caseProducts) {
                        SdkProduct product = p.getSdkProduct();
                        BigDecimal combQty = p.getQty().multiply(currentQty).add(sumQtyInCases(product));
                        BigDecimal occupiedQuantity = occupiedService.getOccupiedQuantity(product.getUid(), sessionUid);
                        if (combQty.compareTo(product.getStock().subtract(occupiedQuantity)) <= 0) continue;
                        TextUtil.markStockShortage(sdkProduct, occupiedQuantity);
                        result.setResult(false);
                        result.addCaseProduct(product);
                    }
                    return result;
                } else if (isLotInfoStockProduct) {
                    // A case stock product checks its case item. It needs the case quantity times
                    // the requested quantity, plus sumCaseQty for that item, within the item's
                    // stock minus its occupied quantity. With no case item found, the product
                    // passes.
                    SdkCaseProductItemForRetail sdkCase = LotInfo.getInstance().getCaseItem(sdkProduct.getUid());
                    if (sdkCase != null) {
                        SdkProduct product = CaseProductService.getInstance().queryProduct("uid=?", new String[] {sdkCase.getCaseItemProductUid() + ""});
                        BigDecimal totalQty = sumCaseQty(product);
                        BigDecimal combQty = sdkCase.getCaseItemProductQuantity().multiply(currentQty).add(totalQty);
                        BigDecimal occupiedQuantity = occupiedService.getOccupiedQuantity(product.getUid(), sessionUid);
                        if (combQty.compareTo(product.getStock().subtract(occupiedQuantity)) > 0) {
                            TextUtil.markStockShortage(sdkProduct, occupiedQuantity);
                            result.setResult(false);
                            result.addCaseProduct(product);
                        }
                    }
                    return result;

                } else {
                    // A combination product passes as soon as one enabled component has no stock
                    // tracking or positive stock. If none does, including when all components are
                    // disabled, it fails.
                    List<SdkProduct> combSdkProducts = sdkProduct.getCombSdkProducts();
                    if (CollectionUtil.isNotEmpty(combSdkProducts)) {//组合商品的处理
                        for (SdkProduct p : combSdkProducts) {
                            if (p.getEnable() != 1) continue;
                            if (p.getNoStock() == 1 || p.getStock().signum() > 0) return result;
                        }
                        result.setResult(false);
                        return result;
                    } else if (sdkProduct.getNoStock() == 1) {
                        if (isPrintCaseStock) {
                            result.setResult(false);
                        }
                        return result;
                    } else {
                        // The plain check: the quantity already in the cart plus the requested
                        // quantity must not exceed stock minus occupied quantity. Example: 5 in
                        // cart and 4 requested make 9; stock 10 with 2 occupied leaves 8, so the
                        // check fails. A null stock fails at once.
                        BigDecimal combQty = sameProductQty.add(currentQty);
                        if (sdkProduct.getStock() == null) {
                            result.setResult(false);
                            return result;
                        }

                        BigDecimal occupiedQuantity = occupiedService.getOccupiedQuantity(sdkProduct.getUid(), sessionUid);
                        if (combQty.compareTo(sdkProduct.getStock().subtract(occupiedQuantity)) > 0) {
                            TextUtil.markStockShortage(sdkProduct, occupiedQuantity);
                            result.setResult(false);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Lot info maps each case-list line to its case item product. The line adds case item quantity
     * times line quantity when that item equals the argument. A line without lot info adds its own
     * quantity when it is the argument.
     */
    public BigDecimal sumCaseQty(SdkProduct sdkProduct) {
        BigDecimal totalQty = BigDecimal.ZERO;

        List<Product> products = basketState.caseProductList;

        for (Product product : products) {

            SdkCaseProductItemForRetail sdkCase = LotInfo.getInstance().getCaseItem(product.getSdkProduct().getUid());
            if (sdkCase != null) {
                SdkProduct caseItemProduct = CaseProductService.getInstance().queryProduct("uid=?", new String[]{sdkCase.getCaseItemProductUid() + ""});
                if (caseItemProduct.equals(sdkProduct)) {
                    totalQty = totalQty.add(sdkCase.getCaseItemProductQuantity().multiply(product.getQty()));
                }
            } else {
                if (sdkProduct.equals(product.getSdkProduct())) {
                    totalQty = totalQty.add(product.getQty());
                }
            }
        }
        return totalQty;
    }

    /**
     * When the first flag is set, it refreshes comboGroups and the combo category cache and adds
     * synthetic categories. Quick cash (-994) and combo (-998) are inserted at the front, so quick
     * cash comes first and combo next; pass products (-997) follow them. Tag-based categories from
     * ProductTagHelper or getTagOptions come after. Synthetic entries get the FULL_RATE discount
     * and order -1.
     */
    public List<SdkCategoryOption> getCategoryList(boolean isWeightedPrice, boolean isSelfService, boolean isForCase, long tagGroupUid) {
        List<SdkCategoryOption> optionList = new LinkedList<SdkCategoryOption>();
        if (isWeightedPrice) {
            List<Long> tagGroupUids = new ArrayList<>(1);
            if (tagGroupUid != -1) {
                tagGroupUids.add(tagGroupUid);
            }
            comboGroups = this.getSortedComboGroups(true, 0L, tagGroupUids);
            //加载套餐分类
            loadComboCategory();
            if (comboGroups.size() > 0 || !RamStatic.categoryOptionsCache.isEmpty()) {
                SdkCategory sdkComboCategory = new SdkCategory(-998L);
                sdkComboCategory.setEnable(1);

                sdkComboCategory.setName(ManagerApp.getInstance().getString(R.string.combo_ctg));
                SdkCategoryOption sdkComboCategoryOption = new SdkCategoryOption();
                sdkComboCategoryOption.setSdkCategory(sdkComboCategory);
                sdkComboCategoryOption.setDiscount(DecimalUtil.FULL_RATE);
                sdkComboCategoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.combo_ctg));
                sdkComboCategoryOption.setHideFromClient(false);
                sdkComboCategoryOption.setCategoryOrder(-1);
                sdkComboCategoryOption.setHideFromEShop(false);
                sdkComboCategoryOption.setCategoryUid(-998L);
                optionList.add(0, sdkComboCategoryOption);
            }
            // 次卡商品分类
            if (!(appMode == 2)) {
                // Also refreshes the passProducts field with the query result.
                passProducts = CaseProductService.getInstance().queryPassProducts();
                if (passProducts.size() > 0) {
                    SdkCategory sdkPassCategory = new SdkCategory(-997L);
                    sdkPassCategory.setEnable(1);
                    sdkPassCategory.setName(ManagerApp.getInstance().getString(R.string.pay_type_pass_product));
                    SdkCategoryOption sdkPassCategoryOption = new SdkCategoryOption();
                    sdkPassCategoryOption.setSdkCategory(sdkPassCategory);
                    sdkPassCategoryOption.setDiscount(DecimalUtil.FULL_RATE);
                    sdkPassCategoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.pay_type_pass_product));
                    sdkPassCategoryOption.setHideFromClient(false);
                    sdkPassCategoryOption.setCategoryOrder(-1);
                    sdkPassCategoryOption.setHideFromEShop(false);
                    sdkPassCategoryOption.setCategoryUid(-997L);
                    optionList.add(sdkPassCategoryOption);
                }
            }
            if (DeviceUtil.isTouchScreenVersion()) {// 快速收银商品分类
                List<?> quickCashProducts = QuickCashProductTable.getInstance().query(null, null);
                if (!quickCashProducts.isEmpty()) {
                    SdkCategory sdkQuickCashCategory = new SdkCategory(-994L);
                    sdkQuickCashCategory.setEnable(1);
                    sdkQuickCashCategory.setName(ManagerApp.getInstance().getString(R.string.quick_cash_product));
                    SdkCategoryOption sdkQuickCashCategoryOption = new SdkCategoryOption();
                    sdkQuickCashCategoryOption.setSdkCategory(sdkQuickCashCategory);
                    sdkQuickCashCategoryOption.setDiscount(DecimalUtil.FULL_RATE);
                    sdkQuickCashCategoryOption.seteShopDisplayName(ManagerApp.getInstance().getString(R.string.quick_cash_product));
                    sdkQuickCashCategoryOption.setHideFromClient(false);
                    sdkQuickCashCategoryOption.setCategoryOrder(-1);
                    sdkQuickCashCategoryOption.setHideFromEShop(false);
                    sdkQuickCashCategoryOption.setCategoryUid(-994L);
                    optionList.add(0, sdkQuickCashCategoryOption);
                }
            }
        }
        // ProductTagHelper's cashier tags replace the usual tag options only when the helper is
        // configured and the first flag is set. Otherwise getTagOptions supplies them.
        if (ProductTagHelper.INSTANCE.isConfigured() && isWeightedPrice) {
            List<SdkProductTag> sdkProductTags = ProductTagHelper.INSTANCE.queryCashierTags();
            if (sdkProductTags.size() > 0) {
                for (SdkProductTag tag : sdkProductTags) {
                    optionList.add(ProductTagHelper.INSTANCE.toCategoryOption(tag));
                }
            }
        } else {
            List<SdkCategoryOption> tagList = getTagOptions(isSelfService, isForCase, tagGroupUid);
            optionList.addAll(tagList);
        }
        return optionList;
    }

    public List<SdkPromotionComboGroup> getSortedComboGroups(boolean isForCase, Long tagUid, List<Long> tagGroupUids) {
        List<SdkPromotionComboGroup> comboGroups = PromotionComboGroupTable.getInstance().queryComboGroups(isForCase, tagUid, tagGroupUids);
        if (CollectionUtil.isNotEmpty(comboGroups)) {
            // Groups with a promotion rule come before groups without one. Among them, rules with
            // a sort value come first in ascending order, and rules without one follow, ordered by
            // rule id. The list from the table is sorted in place and returned as given, including
            // when it is null or empty.
            Collections.sort(comboGroups,new Comparator<SdkPromotionComboGroup>() {
                @Override
                public int compare(SdkPromotionComboGroup group1, SdkPromotionComboGroup group2) {
                    // 没有促销规则的排在后面
                    if (group1.getSdkPromotionRule() == null) {
                        return group2.getSdkPromotionRule() == null ? 0 : 1;
                    }
                    if (group2.getSdkPromotionRule() == null) {
                        return -1;
                    }

                    Integer sort1 = group1.getSdkPromotionRule().getSortValue();
                    Integer sort2 = group2.getSdkPromotionRule().getSortValue();

                    // 处理未设置显示顺序的情况
                    if (sort1 == null) {
                        if (sort2 == null) {
                            // 两个都未设置显示顺序，比较主键
                            long id1 = group1.getSdkPromotionRule().getId();
                            long id2 = group2.getSdkPromotionRule().getId();
                            return id1 < id2 ? -1 : (id1 > id2 ? 1 : 0);
                        }
                        return 1; // sort1为null，sort2非null，sort1排在后面
                    }
                    if (sort2 == null) {
                        return -1; // sort1非null，sort2为null，sort1排在前面
                    }

                    // 两个都有显示顺序，按数值升序排列
                    return sort1 - sort2;
                }
            });
        }
        return comboGroups;
    }

    public static boolean isCategoryNeeded() {
        return isCategoryMode(RamStatic.sessionState.appMode);
    }

    /**
     * Works like sumCaseQty, but a line's components come from its SdkProduct's case product list
     * instead of lot info. Example: a line of 2 holding 6 per unit adds 12; only the first
     * matching component counts. A line without components adds its own quantity when it is the
     * argument.
     */
    public BigDecimal sumQtyInCases(SdkProduct sdkProduct) {
        BigDecimal totalQty = BigDecimal.ZERO;

        List<Product> products = basketState.caseProductList;

        for (Product product : products) {
            List<Product> caseProducts = product.getSdkProduct().getCaseProducts();
            if (CollectionUtil.isNotEmpty(caseProducts)) {
                for (Product caseProduct : caseProducts) {
                    if (caseProduct.getSdkProduct().equals(sdkProduct)) {
                        BigDecimal combQty = caseProduct.getQty().multiply(product.getQty());
                        totalQty = totalQty.add(combQty);
                        break;
                    }
                }
            } else {
                if (sdkProduct.equals(product.getSdkProduct())) {
                    totalQty = totalQty.add(product.getQty());
                }

            }
        }
        return totalQty;
    }

    public static boolean isCategoryMode(int appMode) {
        return appMode == 1 || appMode == 2 || appMode == 6||appMode==13;
    }

    /**
     * Queries the categories under tagGroupUid, or all categories when it is -1. Sell scope
     * applies only when it is on, a scope type is set and the session is in a category mode. Type
     * 1 keeps only options found in the configured sell category list, and an empty list means no
     * filtering. Type 2 replaces all options with categories built from the configured tag groups'
     * tags. Other types change nothing.
     */
    public List<SdkCategoryOption> getTagOptions(boolean isForCase, boolean isSelfService, long tagGroupUid) {
        List<SdkCategoryOption> categoryOptions = new LinkedList<SdkCategoryOption>();
        if (tagGroupUid != -1) {
            categoryOptions.addAll(TemplateUtil.getInstance().queryCategoriesByParent(isForCase, isSelfService, tagGroupUid));
        } else {
            categoryOptions.addAll(TemplateUtil.getInstance().queryCategories(isForCase, isSelfService));
        }

        if (DeviceUtil.isSellScopeEnabled() && AppSettings.getProductSellScopeType() != null && isCategoryNeeded()) {
            switch (AppSettings.getProductSellScopeType()) {
                case 1:
                    List<SdkCategoryOption> sellCategoryOptions = AppSettings.getSellCategoryList();
                    if (CollectionUtil.isNotEmpty(sellCategoryOptions)) {
                        Iterator<SdkCategoryOption> iterator = categoryOptions.iterator();
                        while (iterator.hasNext()) {
                            if (!sellCategoryOptions.contains(iterator.next())) {
                                iterator.remove();
                            }
                        }
                    }
                    break;
                case 2:
                    List<SdkProductTagGroup> sellScopeProductTagGroups = AppSettings.getSellScopeProductTagGroups();
                    if (CollectionUtil.isNotEmpty(sellScopeProductTagGroups)) {
                        categoryOptions.clear();
                        List<SdkProductTag> sellScopeTags = ProductTagDao.getInstance().queryTags(sellScopeProductTagGroups);
                        for (SdkProductTag sellScopeTag : sellScopeTags) {
                            categoryOptions.add(ProductTagHelper.INSTANCE.toCategoryOption(sellScopeTag));
                        }
                    }
            }
        }

        return categoryOptions;
    }

    public static void applyCustomer(SdkCustomer sdkCustomer) {
        // Applies the discount to the global session basket, not to this instance's basketState.
        applyCustomerDiscount(RamStatic.sessionState.basketState, sdkCustomer);
    }

    public static String buildSummary(SdkProduct sdkProduct) {
        return buildAttributeSummary(sdkProduct,false);
    }

    public boolean hasEnoughStock(SdkProduct sdkProduct, BigDecimal limitQuantity) {
        // Returns only the pass flag; the shortage details checkStock gathers are dropped.
        return checkStock(sdkProduct, limitQuantity).isResult();
    }

    public long getSessionUid() {
        return this.sessionUid;
    }

    public long getCurrentSessionUid() {
        // Returns the same value as getSessionUid.
        return this.sessionUid;
    }

    // Names the pending-order code uses for basketState.
    public SellingData getSellingData() {
        return basketState;
    }

    public SellingData getSaleState() {
        return basketState;
    }

    public SellingData getDiscountState() {
        return basketState;
    }

    /**
     * Rounds an amount to ConfigLoader.amountScale places: type 1 cuts the rest off, type 2 rounds
     * up, any other type rounds half up.
     */
    public static BigDecimal roundAmount(int roundingType, BigDecimal amount) {
        // Null gives zero without a scale. The type numbers differ from scaleDecimal: here 2
        // rounds up. With amountScale 2, 1.231 gives 1.23 for type 1, 1.24 for type 2 and 1.23 for
        // any other type.
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        RoundingMode mode = roundingType == 1 ? RoundingMode.DOWN : (roundingType == 2 ? RoundingMode.UP : RoundingMode.HALF_UP);
        return amount.setScale(ConfigLoader.amountScale, mode);
    }
}
