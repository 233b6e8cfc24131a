/*
 * Works out checkout prices by turning each Product into a NormalBasketItem, building a
 * DiscountContext from a SellingData plus global session and configuration state, and passing that
 * context to DiscountCalculator, whose DiscountResult is returned. calculate drives the flow. It
 * builds items through the static createBasketItem, which calls applyCustomerPrice and
 * filterEnableTags, and fills the context with fillUserIds and fillCustomer. It then reshapes the
 * expected promotion rule with removeGroupRuleItems, the combo packages and filterComboBindItems,
 * and adds a point exchange rule last. Each of the four instances handed out by getInstanceByType
 * keeps its own basket, item list and last context, and the next calculate call on that instance
 * overwrites them. The convenience entry points pass RamStatic.sessionState.basketState as the
 * SellingData, so the expected-rule edits that calculate makes go through that session object.
 */
package checkout;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.ProductAttributeMappingDao;
import app.db.tables.ProductBatchPriceTable;
import app.db.tables.ProductBrandDao;
import app.db.tables.ProductCommonAttributeDao;
import app.db.tables.ProductTagMappingDao;
import app.db.tables.CustomerCategoryDiscountTable;
import app.holder.CustomerTicketApi;
import app.logging.DebugLog;
import app.promotion.ShoppingCardHelper;
import app.util2.DecimalUtils;
import api.ThirdPartyDiscountHandler;

import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountMergeType;
import cn.garravan.valririo.checkout.vo.Customer;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.ExpectedCustomerPassProduct;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRule;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.NormalBasketItem;
import cn.garravan.valririo.checkout.vo.Paymethod;
import cn.garravan.valririo.checkout.vo.ProductBatchCostVo;
import cn.garravan.valririo.checkout.vo.PromotionLimit;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.checkout.vo.RoundingType;
import cn.garravan.valririo.checkout.vo.SalesMode;
import cn.garravan.valririo.checkout.vo.SalesType;
import cn.garravan.valririo.checkout.vo.ShoppingCard;
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductCustomerPrice;
import cn.valririo.www.hostclient.objects.OrderOptions;
import cn.valririo.www.mo.FindCouponResultKt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkProductBrand;
import cn.valririo.www.mo.UsePromotionRuleDiscountTime;
import cn.valririo.www.mo.customerDiscountTime.CustomerDiscountTimeDto;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttributeMapping;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductBatchPrice;
import cn.valririo.www.vo.SdkProductTagMapping;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import discount.DiscountCalculator;
import discount.DiscountResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Instances come only from the four static fields, because the constructor is private. The default
 * instance serves type 0 and every value other than 1, 2 or 3. Separate instances let independent
 * calculations keep separate basket, item list and context state. The public discountContext field
 * holds the context built by the most recent calculate call on that instance, and stays there
 * until the next call replaces it.
 */
public class CheckoutCalculator {
    /**
     * 默认实例（类型0及其他值）
     */
    private static CheckoutCalculator defaultInstance = new CheckoutCalculator();
    /**
     * 类型1的实例
     */
    private static CheckoutCalculator typeOneInstance = new CheckoutCalculator();
    /**
     * 类型2的实例
     */
    private static CheckoutCalculator typeTwoInstance = new CheckoutCalculator();
    /**
     * 类型3的实例
     */
    private static CheckoutCalculator typeThreeInstance = new CheckoutCalculator();


    /**
     * 购物篮，计算时使用传入的商品填充
     */
    private Basket basket;
    /**
     * 购物篮中的商品项
     */
    private ArrayList<BasketItem> basketItems;
    /**
     * 每次计算时新建的上下文，在最终计算之前被填充数据
     */
    public DiscountContext discountContext;
    /**
     * 是否使用促销
     */
    private boolean usePromotion;

    /**
     * Runs only for the four static instances, when the class is initialised.
     */
    private CheckoutCalculator() {
        // The same Basket object is reused for every calculation; calculate only swaps the item
        // list it holds.
        basket = new Basket();
        basketItems = new ArrayList<>();
        // No code in this class changes usePromotion after construction, so every context built
        // here has promotions switched on.
        usePromotion = true;
    }

    /**
     * Returns the discount stored for the pair of product category and customer category, or null
     * so that the caller keeps its current discount. The product category comes from
     * getCategoryUid when that is non-zero, otherwise from the attached SdkCategory. Example:
     * categoryUid 0, SdkCategory uid 12 and customer category uid 5 query the table with (12, 5).
     * A uid of 0 on either side, including a missing customer category, skips the query.
     */
    private static BigDecimal findCategoryCustomerPrice(SdkProduct sdkProduct, SdkCustomer sdkCustomer) {
        long productCategoryUid = (sdkProduct.getCategoryUid() != 0L) ? sdkProduct.getCategoryUid() : (sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid());
        long customerCategoryUid = sdkCustomer.getSdkCustomerCategory() == null ? 0L : sdkCustomer.getSdkCustomerCategory().getUid();
        if (productCategoryUid > 0 && customerCategoryUid > 0) {
            return CustomerCategoryDiscountTable.getInstance()
                    .getDiscountByProductAndCustomerCategory(productCategoryUid, customerCategoryUid);
        }
        return null;
    }

    /**
     * Keeps, in input order, each attribute that has at least one mapping row linking it to this
     * product's uid. The check runs one mapping query per attribute. Null or empty input returns a
     * new empty list, and duplicate attributes in the input are kept as duplicates.
     */
    private static List<SdkProductAttribute> filterEnableTags(SdkProduct sdkProduct, List<SdkProductAttribute> orgAttrs) {
        DebugLog.printChunked("CCCCCC getEnableTags start");
        List<SdkProductAttribute> attributeList = new ArrayList<>();
        if (orgAttrs == null || orgAttrs.size() == 0) {
            return attributeList;
        }
        for (SdkProductAttribute attr : orgAttrs) {
            List<SdkProductAttributeMapping> attributeMappings = ProductAttributeMappingDao.getInstance().queryMappings("productAttributeUid=?", new String[]{attr.getUid() + ""});
            int size = attributeMappings.size();
            for (int i = 0; i < size; i++) {
                if (attributeMappings.get(i).getProductUid() == sdkProduct.getUid()) {
                    attributeList.add(attr);
                    // Stops at the first matching mapping so that an attribute is added once, even
                    // if several mappings point to the same product.
                    break;
                }
            }
        }
        DebugLog.printChunked("CCCCCC getEnableTags end = " + attributeList);
        return attributeList;
    }

    /**
     * 按类型1，2，3返回对应的实例，其他值返回默认实例
     *
     * @param type 实例类型
     */
    public static CheckoutCalculator getInstanceByType(int type) {
        // Example: type 5 and type 0 both fall through to the default instance, which is also what
        // getDefaultInstance returns.
        if (type == 1) {
            return typeOneInstance;
        } else if (type == 2) {
            return typeTwoInstance;
        } else if (type == 3) {
            return typeThreeInstance;
        }
        return defaultInstance;
    }

    /**
     * 将UsePromotionRuleDiscountTime转换成PromotionLimit
     */
    @NonNull
    private static PromotionLimit toPromotionLimit(UsePromotionRuleDiscountTime utime) {
        // The customer total comes from the open-limit count. A single used-since-count-start
        // figure is copied into the day, week and month totals alike. When that figure is null,
        // those three totals keep whatever PromotionLimit starts with.
        PromotionLimit promotionLimit = new PromotionLimit();
        promotionLimit.setPromotionRuleUid(utime.getPromotionRuleUid());
        promotionLimit.setCustomerTotalTimes(utime.getOpenLimitDiscountTimes());
        if (utime.getUseTimesFromCountStartTime() != null) {
            promotionLimit.setDayTotalTimes(utime.getUseTimesFromCountStartTime());
            promotionLimit.setWeekTotalTimes(utime.getUseTimesFromCountStartTime());
            promotionLimit.setMonthTotalTimes(utime.getUseTimesFromCountStartTime());
        }

        return promotionLimit;
    }

    /**
     * 将sellingData中的促销次数转换成PromotionLimit列表
     */
    @NonNull
    private static ArrayList<PromotionLimit> toPromotionLimits(SellingData sellingData) {
        // Produces one limit per entry, in array order. calculate only calls this after checking
        // that promotionTimes is non-null and non-empty.
        ArrayList<PromotionLimit> promotionLimits = new ArrayList<>(sellingData.promotionTimes.length);
        for (int i = 0; i < sellingData.promotionTimes.length; i++) {
            promotionLimits.add(toPromotionLimit(sellingData.promotionTimes[i]));
        }
        return promotionLimits;
    }

    /**
     * 创建购物车购物项
     *
     * @param product       商品
     * @param sellingData   销售数据
     * @param sdkCustomer 会员，可为空
     */
    public static BasketItem createBasketItem(Product product, SellingData sellingData, SdkCustomer sdkCustomer) {
        // Builds one basket item from a Product without touching instance state. It does read
        // several DAO tables and RamStatic, and it writes back to the Product: it may clear the
        // next consumption reminder, it replaces the tags with the filtered list, and it assigns a
        // batch uid if the product has none. The customer discount starts at the default and
        // changes only when a customer is given.
        SdkProduct sdkProduct = product.getSdkProduct();
        DebugLog.printChunked("product.getManualDiscount() = " + product.getManualDiscount());
        // A missing manual discount becomes the default discount. The gift check on the attributes
        // below compares this value with zero.
        BigDecimal productDst = product.getManualDiscount() == null ? DecimalUtil.DEFAULT_DISCOUNT : product.getManualDiscount();
        DebugLog.printChunked("DDDD productDst = " + productDst);
        // The configuration flag chooses between the product's show price and the SdkProduct sell
        // price for the whole item.
        BigDecimal sellPrice = ConfigLoader.useShowSellPrice ? product.getShowSellPrice() : (sdkProduct.getSellPrice());
        //创建对象
        NormalBasketItem basketItem = new NormalBasketItem();
        // The product uid is also the key used when this item is later matched into combo and
        // point exchange rules, together with the batch uid set further down.
        basketItem.setProductUid(sdkProduct.getUid());
        //商品的数目
        basketItem.setQuantity(product.getQty());
        basketItem.setSellPrice(sellPrice);//设置销售价格
        basketItem.setCustomerDiscount(DecimalUtil.DEFAULT_DISCOUNT);
        basketItem.setManualDiscount(productDst);
        basketItem.setBarcode(sdkProduct.getBarcode());
        basketItem.setIsPoint(sdkProduct.getIsPoint());
        //商品中的属性赋值操作
        basketItem.setName(sdkProduct.getName());
        //是否是手动赠送
        Boolean manualGift = Boolean.FALSE;//默认请况下先是false
        // A null manual gift value counts as false.
        if (product.getManualGift() != null) {//有没有手动设置
            manualGift = product.getManualGift();
        }
        basketItem.setManualGift(manualGift);
        // Reward points and customer pricing apply only when there is a customer; this includes
        // the customer that calculate creates with uid 9999.
        if (sdkCustomer != null) {
            String[] args = new String[1];
            //过滤条件
            args[0] = sdkProduct.getUid() + "";
            //查询商品的通用属性
            List<SyncProductCommonAttribute> SyncProductCommonAttributes = ProductCommonAttributeDao.getInstance().queryAttributes("productUid=?", args);
            BigDecimal rewardPoint = null;
            BigDecimal rewardPointType = null;
            if (CollectionUtil.isNotEmpty(SyncProductCommonAttributes)) {
                // Only the first common attribute row is read. With no rows, both reward fields
                // are set to null.
                rewardPoint = SyncProductCommonAttributes.get(0).getRewardPoint();//表明某商品有积分属性。
                rewardPointType = SyncProductCommonAttributes.get(0).getRewardPointType();
            }
            //设置积分奖励
            basketItem.setRewardPoint(rewardPoint);
            basketItem.setRewardPointType(rewardPointType);
            applyCustomerPrice(basketItem, sdkProduct, sdkCustomer, sellingData.customerDiscount, sellingData.customerPriceEnabled);
        } else {
            // Clearing the reminder here means the property bag below stores null under the
            // consume_reminder key.
            product.setNextConsumptionReminder(null);//没有会员时清空下次消费提醒
        }
        //商品已选的属性
        List<SdkProductAttribute> tags = product.getTags();
        // The tag uid list is the product's own tag mappings followed by the uid of every selected
        // attribute appended in the loop below. Example: 2 mapping rows and 1 selected attribute
        // give 3 uids.
        List<SdkProductTagMapping> sdkProductTagMappings = ProductTagMappingDao.getInstance().queryMappings("productUid=?", new String[]{sdkProduct.getUid() + ""});//查询商品标签映射
        BigDecimal taxFeeRate = sdkProduct.getTaxFeeRate();//设置商品含有的税费
        List<Long> ids;
        if (CollectionUtil.isNotEmpty(sdkProductTagMappings)) {//商品本身有标签
            ids = new ArrayList<>(sdkProductTagMappings.size());
            for (SdkProductTagMapping tagMapping : sdkProductTagMappings) {
                ids.add(tagMapping.getProductTagUid());
            }
        } else {
            // Kept as a mutable list even when empty, because selected attribute uids are appended
            // to it later.
            ids = new ArrayList<>(0);
        }
        basketItem.setTaxFeeRate(taxFeeRate);//添加到商品中去
        //再处理已选的属性
        if (CollectionUtil.isNotEmpty(tags)) {
            // Every attribute in the unfiltered selection adds a uid and a price entry; filtering
            // by product mapping happens only after this loop.
            for (SdkProductAttribute attr : tags) {//循环添加tag
                ids.add(attr.getUid());
                // The attribute's original value becomes the extra price per unit of attribute
                // quantity.
                BigDecimal additionalPrice = DecimalUtil.toBigDecimal(attr.getOriginalAttributeValue());
                int isGift = sdkProduct.getIsGift();
                boolean enjoyDiscount = false;
                // A gift product whose manual discount is exactly zero always marks its attributes
                // as discount-enjoying. Any other product takes the flag from the package in
                // RamStatic.productAttributePackages whose uid matches the attribute's package.
                // Example: isGift 1 with discount 0 gives true. isGift 1 with a non-zero discount,
                // or a package that is not found, goes through the lookup, and a missing package
                // leaves the flag false.
                if (isGift != 1 || productDst.compareTo(BigDecimal.ZERO) != 0) {
                    for (SyncProductAttributePackage packag : RamStatic.productAttributePackages) {
                        if (packag.getUid() == attr.getPackageUid()) {//属性所在的属性包
                            enjoyDiscount = packag.getEnjoyDiscount() == 1;//1表示享受折扣
                            break;
                        }
                    }
                } else {
                    enjoyDiscount = true;//原来是赠品，手动折扣是零
                }
                //设置固定价格属性
                Integer fixedPrice = attr.getFixedPrice();
                // A null fixed-price flag counts as not fixed.
                boolean priceFixed = (fixedPrice != null) && (fixedPrice == 1);
                BigDecimal attrQty = new BigDecimal(attr.getSelectedQty());
                // Example: selected quantity 2 on a product quantity 3 gives 6 when the price is
                // not fixed. A fixed-price attribute stays at 2 whatever the product quantity.
                if (!priceFixed) {//非固定价格时，选中数目乘以商品数目
                    attrQty = attrQty.multiply(product.getQty());
                }
                // Entries are keyed by the attribute uid as text.
                basketItem.addAdditionalPriceItems(attr.getUid() + "", attr.getPackageUid(), additionalPrice, enjoyDiscount, priceFixed, attrQty);
            }
        }

        // Set from the product's disable-discount flag, independent of the customer pricing chosen
        // above.
        basketItem.setFixPrice(sdkProduct.isDisableDiscountProduct());//商品是否禁用折扣
        //只保留与商品关联的属性
        product.setTags(filterEnableTags(product.getSdkProduct(), product.getTags()));
        // The tags property below holds the list selected before filtering, because the local
        // variable was read before the product's tags were replaced. Values stored with
        // putMatchData form a second, smaller key set kept beside the ordinary properties.
        PropertyBag propertyBag = new PropertyBag();
        propertyBag.putProperty("remarks", product.getRemarks());
        propertyBag.putProperty("tags", tags);
        propertyBag.putProperty("hang_item_uid", product.getHangItemUid());
        propertyBag.putProperty("hang_ticket_uid", product.getFenleVexUid());
        propertyBag.putProperty("guider", product.getSdkGuiders());
        propertyBag.putProperty("hang_item_flag", product.getFlag());
        propertyBag.putProperty("combo_group_uid", product.getGroupUid());
        propertyBag.putProperty("combo_group_batch_uid", product.getGroupBatchUId());
        // The batch uid is stored under two keys because calculate resets combo_group_batch_uid to
        // 0 when explicit promotion groups are given, and the _keep copy still holds the original
        // value.
        propertyBag.putProperty("combo_group_batch_uid_keep", product.getGroupBatchUId());
        // A TicketItemPackage takes priority over a standard package. calculate later chooses the
        // rule type by checking which of the two classes this value is.
        if (product.getTicketItemPackage() != null) {
            propertyBag.putProperty("combo_group_package", product.getTicketItemPackage());
        } else if (product.getTicketItemStandardPackage() != null) {
            propertyBag.putProperty("combo_group_package", product.getTicketItemStandardPackage());
        }
        propertyBag.putProperty("consume_reminder", product.getNextConsumptionReminder());
        propertyBag.putProperty("consume_reminders", product.getNextConsumptionReminders());
        propertyBag.putProperty("new_wholesale_show_price", product.getShowSellPrice());
        propertyBag.putProperty("new_wholesale_batch_id", product.getBatchId());
        propertyBag.putProperty("new_wholesale_mode", product.getMode());
        propertyBag.putProperty("product_sn", product.getProductSn());
        propertyBag.putProperty("chinese_food_order_batch_id", product.getOrderBatchUid());
        // A newly built item always starts with uid 0.
        propertyBag.putProperty("uid", 0L);
        propertyBag.putProperty("giftUid", product.getGiftProductUid());
        propertyBag.putProperty("giftParentUid", product.getGiftParentProductUid());
        propertyBag.putProperty("productBatches", product.getProductBatches());
        propertyBag.putProperty("ai_fresh_response", product.getFreshAiResponse());
        propertyBag.putProperty("ai_match_keys", product.getAiMatchKeys());
        propertyBag.putProperty("sellingUid", product.getSellingUid());
        propertyBag.putProperty("giftReason", product.getGiftReason());
        propertyBag.putProperty("traceCodes", product.getTraceCodeList());
        //设置匹配数据
        propertyBag.putMatchData("hang_ticket_uid", product.getFenleVexUid());
        propertyBag.putMatchData("hang_item_flag", product.getFlag());
        propertyBag.putMatchData("hang_item_uid", product.getHangItemUid());
        propertyBag.putMatchData("remarks", product.getRemarks());
        propertyBag.putMatchData("giftReason", product.getGiftReason());
        propertyBag.putMatchData("product_sn", product.getProductSn());
        propertyBag.putMatchData("chinese_food_order_batch_id", product.getOrderBatchUid());
        //查询批次商品的价格
        List<SdkProductBatch> productBatches = product.getProductBatches();
        // A batch price is looked up only when exactly one batch is attached. With no batches or
        // with several, no productBatchPrice match data is stored.
        if (productBatches != null && productBatches.size() == 1) {
            SdkProductBatchPrice productBatchPrice = ProductBatchPriceTable.getInstance().findBatchPrice(product.getSdkProduct(), productBatches.get(0).getProductBatch());
            if (productBatchPrice != null && productBatchPrice.getBatchPrice() != null) {
                propertyBag.putMatchData("productBatchPrice", productBatchPrice.getBatchPrice());
            }
        }
        propertyBag.putProperty("new_wholesale_batch_id", product.getBatchId());
        propertyBag.putProperty("bakeKds", product.getBakeKds());
        propertyBag.putProperty("bakePhotos", product.getPhotos());
        propertyBag.putProperty("bakePhotoIds", product.getPhotoIds());
        propertyBag.putProperty("pendingOrderItemCombinedTableInfo", product.getPendingOrderItemCombinedTableInfo());
        propertyBag.putProperty("pendingOrderItemAdditionalInfo", product.getPendingOrderItemAdditionalInfo());
        propertyBag.putProperty("productWeight", product.getProductWeight());//称重信息
        propertyBag.putProperty("scanCode", product.getScaleBarCode());
        propertyBag.putProperty("businessUid", product.getBusinessUid());
        propertyBag.putMatchData("businessUid", product.getBusinessUid());
        List<SdkGuider> sdkGuiders = product.getSdkGuiders();
        // Joins job numbers with commas and drops the trailing one. Example: A01 and B02 give
        // "A01,B02". Each guider appends a comma, so the length check passes for any non-empty
        // list.
        if (sdkGuiders != null && !sdkGuiders.isEmpty()) {
            StringBuilder guiderList = new StringBuilder();
            for (SdkGuider guider : sdkGuiders) {
                guiderList.append(guider.getJobNumber() + ",");
            }
            if (guiderList.length() > 0) {
                propertyBag.putMatchData("guider", guiderList.substring(0, guiderList.length() - 1));
            }
        }
        propertyBag.putProperty("thirdPartyCoupon", product.getThirdPartyCoupon());
        basketItem.setPropertyBag(propertyBag);
        //售价是否含税
        basketItem.setSellPriceContainsTaxFee(ConfigLoader.sellPriceContainsTaxFee);
        //设置类目信息
        SdkCategory sdkCategory = sdkProduct.getSdkCategory();
        // Only the attached SdkCategory is used here, whereas findCategoryCustomerPrice also
        // checks getCategoryUid. A product without an SdkCategory therefore gets category 0.
        if (sdkCategory != null) {
            basketItem.setCategoryUid(sdkCategory.getUid());
        } else {
            basketItem.setCategoryUid(0L);
        }
        // Only an isGift value of exactly 1 marks the item as a gift.
        basketItem.setGift(sdkProduct.getIsGift() == 1);
        basketItem.setProductTagUids(ids);
        basketItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        basketItem.setScaleWeighing(product.isScaleWeighing());

        //使用product批次号进行匹配
        if (product.getBatchAddUid() == null) {
            // The generated uid is written back to the product, so later recalculations of the
            // same Product reuse it. Combo grouping and filterComboBindItems identify items by
            // this batch uid.
            product.setBatchAddUid(DecimalUtils.uniqueId());
        }
        basketItem.setBatchUid(product.getBatchAddUid());
        SdkProductBrand sdkProductBrand = ProductBrandDao.getInstance().findByProductUid(sdkProduct.getUid());//按商品uid查询品牌
        if (sdkProductBrand != null) {
            basketItem.setProductBrandUid(sdkProductBrand.getUid());
        }
        //这两个特殊商品uid使用虚拟固定价格
        if (sdkProduct.getUid() == 999912388869479999L || sdkProduct.getUid() == 88881238886947888L) {
            // Only these two product uids are flagged with a virtual fixed price.
            basketItem.setVirtualFixPrice(true);
        }
        // One cost record per attached batch, holding the batch number, batch uid and quantity.
        if (CollectionUtil.isNotEmpty(product.getProductBatches())) {//记录每个批次的成本信息
            List<ProductBatchCostVo> productBatchCostVoList = new ArrayList<>();
            for (SdkProductBatch sdkProductBatch : product.getProductBatches()) {
                ProductBatchCostVo productBatchCostVo = new ProductBatchCostVo();
                productBatchCostVo.setBatchNo(sdkProductBatch.getProductBatch().getBatchNo());
                productBatchCostVo.setBatchUid(sdkProductBatch.getProductBatch().getUid());
                productBatchCostVo.setQuantity(sdkProductBatch.getQty());
                productBatchCostVoList.add(productBatchCostVo);
            }
            basketItem.setProductBatchCosts(productBatchCostVoList);
        }
        return basketItem;
    }

    /**
     * For each PROMOTION_COMBO rule item, keeps only the bind items whose first basket entry has a
     * batch uid found in the current basket. Example: basket batch uids {11, 12} and bind items
     * starting with 11 and with 30 leave only the first. Later entries of a bind item are not
     * checked, and the kept items go into a new list that replaces the old one.
     */
    private void filterComboBindItems(SellingData sellingData) {
        ArrayList<Long> batchUids = new ArrayList<>(basketItems.size());
        for (BasketItem basketItem : basketItems) {
            long batchUid = basketItem.getBatchUid();
            // Items with batch uid 0 are left out, so a bind item pointing at batch 0 is dropped.
            if (batchUid != 0) {
                batchUids.add(batchUid);
            }
        }
        DebugLog.printChunked("PPPP batchUids.size = " + batchUids.size());
        for (ExpectedMatchingRuleItem expectedMatchingRuleItem : sellingData.expectedRule.getExpectedRuleItems()) {
            if (expectedMatchingRuleItem.getDiscountType() == DiscountModelType.PROMOTION_COMBO) {
                List<ExpectedMatchingBindItem> bindItems = expectedMatchingRuleItem.getBindItems();
                DebugLog.printChunked("PPPP bindItems.size = " + bindItems.size());
                ArrayList<ExpectedMatchingBindItem> enableBindItems = new ArrayList<>(bindItems.size());
                for (ExpectedMatchingBindItem bindItem : bindItems) {
                    if (batchUids.contains(bindItem.getBasketItems().getDatas().get(0).getBatchUid())) {
                        enableBindItems.add(bindItem);
                    }
                }
                DebugLog.printChunked("PPPP enableBindItems.size = " + enableBindItems.size());
                expectedMatchingRuleItem.setBindItems(enableBindItems);
            }
        }
    }

    /**
     * 移除PROMOTION_GROUP类型的期望规则项
     */
    private void removeGroupRuleItems(SellingData sellingData) {
        // Changes sellingData.expectedRule through its iterator, which is why removing during the
        // loop works. calculate runs this before adding the combo packages, so any PROMOTION_GROUP
        // item in the rule afterwards comes from this call's packages.
        Iterator<ExpectedMatchingRuleItem> iterator = sellingData.expectedRule.getExpectedRuleItems().iterator();

        while (iterator.hasNext()) {
            if (iterator.next().getDiscountType() == DiscountModelType.PROMOTION_GROUP) {
                iterator.remove();
            }
        }
    }

    /**
     * Three pricing paths. If the device prefers customer prices, the product's own customer price
     * wins, then the customer category discount, then the customer's own discount; the passed
     * discount and enabled flag are ignored on this path. If the product allows customer
     * discounts, the passed discount applies, and a category-pair discount replaces it when
     * enabled and found. Otherwise a fixed customer price is used, or the default discount when
     * customer prices are disabled.
     */
    private static void applyCustomerPrice(BasketItem bItem, SdkProduct product, SdkCustomer customer, BigDecimal customerDiscount, Boolean customerPriceEnabled) {
        if (DeviceUtil.isCustomerPriceFirst()) {
            SyncProductCustomerPrice productCustomerPrice = product.getProductCustomerPrice();
            if (productCustomerPrice != null) {
                bItem.setCustomerPrice(productCustomerPrice.getPrice());//使用商品的会员价
            } else if (customer.getSdkCustomerCategory() != null) {
                bItem.setCustomerDiscount(customer.getSdkCustomerCategory().getDiscount());//使用会员等级折扣
            } else {
                bItem.setCustomerDiscount(customer.getDiscount());//使用会员折扣
            }
        } else if (product.getIsCustomerDiscount() == 1) {//商品允许折扣
            bItem.setCustomerDiscount(customerDiscount);
            // customerPriceEnabled is unboxed here and in the non-discountable branch below, so it
            // must be non-null once these branches are reached.
            if (customerPriceEnabled) {
                BigDecimal customerCategDiscount = findCategoryCustomerPrice(product, customer);//按某类别商品折扣
                if (customerCategDiscount != null) {
                    bItem.setCustomerDiscount(customerCategDiscount);
                }
            }
        } else {//不允许折扣
            // uid 9999 is the customer that calculate creates when none is given. It always
            // receives the product's customer price, without checking the enabled flag.
            if (customer.getUid() == 9999L && product.getIsCustomerDiscount() != 1) {
                bItem.setCustomerPrice(product.getCustomerPrice());//虚拟会员使用商品会员价
            } else if (customerPriceEnabled) {//允许会员价
                // Example: enabled with no matching entry in RamStatic falls back to the product's
                // customer price.
                SyncProductCustomerPrice customerPrice = RamStatic.findProductCustomerPrice(product, customer);
                if (customerPrice != null) {
                    bItem.setCustomerPrice(customerPrice.getPrice());
                } else {
                    bItem.setCustomerPrice(product.getCustomerPrice());
                }
            } else {
                bItem.setCustomerDiscount(DecimalUtil.DEFAULT_DISCOUNT);
            }
        }
    }

    /**
     * Does nothing when the customer is null, so the context keeps its default customer.
     */
    private static void fillCustomer(DiscountContext discountContext, SellingData sellingData, SdkCustomer sdkCustomer) {
        if (sdkCustomer != null) {
            Customer customer = new Customer();
            customer.setCustomerNumber(sdkCustomer.getNumber());
            customer.setUid(sdkCustomer.getUid());
            // A positive point override replaces the stored balance. Because it is compared
            // directly, pointOverride must be non-null.
            if (sellingData.pointOverride.compareTo(BigDecimal.ZERO) > 0) {
                customer.setPoint(sellingData.pointOverride);
            } else {
                customer.setPoint(CustomerTicketApi.formatPoint(sdkCustomer.getPoint()));
            }

            SdkCustomerCategory customerCategory = sdkCustomer.getSdkCustomerCategory();
            // No category, or a category with uid 0, is treated as earning points. A real category
            // with a null isPoint is treated as not earning them.
            if (customerCategory == null || customerCategory.getUid() == 0) {
                customer.setCustomerCategoryIsPoint(1);
                customer.setCustomerCategoryUid(0L);
            } else {
                Integer isPoint = customerCategory.getIsPoint();
                customer.setCustomerCategoryIsPoint((isPoint != null ? isPoint : 0));
                customer.setCustomerCategoryUid(customerCategory.getUid());
            }
            customer.setBirthday(sdkCustomer.getBirthday());
            //会员优惠次数限制：次数用完时禁用优惠
            CustomerDiscountTimeDto customerDiscountTimeDto = sellingData.discountTime;
            // Discount limits are checked only when the limit DTO is enabled, and they can only
            // switch discounts off; enableDiscount is never set to true here. A remaining count of
            // 0 or less disables discounts in both branches.
            if (customerDiscountTimeDto != null && customerDiscountTimeDto.getEnable() == 1) {
                Integer maxDiscountTimeRemaining = customerDiscountTimeDto.getMaxDiscountTimeRemaining();
                Integer maxDiscountTimeInDay = customerDiscountTimeDto.getMaxDiscountTimeInDay();
                if (maxDiscountTimeInDay != null) {
                    if (maxDiscountTimeRemaining != null && maxDiscountTimeRemaining <= 0) {
                        customer.setEnableDiscount(false);
                    } else {
                        Integer todayDiscountTicketNum = customerDiscountTimeDto.getTodayDiscountTicketNum();
                        // The daily check subtracts today's discounted tickets, with null counting
                        // as 0. Example: a daily maximum of 3 with 3 used gives 0 and disables
                        // discounts; a maximum of 3 with null used gives 3 and keeps them.
                        if ((maxDiscountTimeInDay - (todayDiscountTicketNum != null ? todayDiscountTicketNum : 0)) <= 0) {
                            customer.setEnableDiscount(false);
                        }
                    }
                } else {
                    if (maxDiscountTimeRemaining != null && maxDiscountTimeRemaining <= 0) {
                        customer.setEnableDiscount(false);
                    }
                }
            }

            discountContext.setCustomer(customer);
        }
    }

    /**
     * 添加积分兑换Rule
     */
    private void addPointExchangeRule(SellingData sellingData) {
        // Runs only when an exchange uid is set. It reads the rule back from the context, so
        // calculate must call it after setExpectedRule.
        if (sellingData.pointExchangeUid != 0) {
            List<ExpectedMatchingBasketItem> expectedMatchingBasketItems = new ArrayList<>();
            for (BasketItem basketItem : basketItems) {
                // Every basket item is bound with its full quantity.
                expectedMatchingBasketItems.add(new ExpectedMatchingBasketItem(basketItem.getBatchUid(), basketItem.getProductUid(), basketItem.getQuantity()));
            }
            ExpectedMatchingRule expectedRule = discountContext.getExpectedRule();
            ExpectedMatchingRuleItem expectedMatchingRuleItem = expectedRule.addIfNotMatch(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, sellingData.pointExchangeUid);
            // Replacing the bind items and clearing the sub items means repeated calculations do
            // not pile up bindings on the same rule item. The one bind item has count 1.
            expectedMatchingRuleItem.setBindItems(new ArrayList<ExpectedMatchingBindItem>());
            expectedMatchingRuleItem.addBindItem(new ExpectedMatchingBindItem(1, expectedMatchingBasketItems));
            expectedMatchingRuleItem.getSubItems().clear();

            if (sellingData.pointExchangeProductUid != 0) {
                // The exchange product becomes the only sub item, and only when its uid is
                // non-zero.
                ExpectedMatchingRuleItem expectedMatchingRuleItem1 = discountContext.getExpectedRule().initRuleItem(DiscountModelType.CUSTOMER_POINT_EXCHANGE_PRODUCT_AND_MONEY, sellingData.pointExchangeProductUid, null);
                expectedMatchingRuleItem.getSubItems().add(expectedMatchingRuleItem1);
            }
        }
    }

    private static void fillUserIds(DiscountContext discountContext) {
        // The user option takes priority over the login account, and the same id fills both the
        // user id and the root user id.
        if (RamStatic.userOption != null) {
            discountContext.setUserId(RamStatic.userOption.getUserId());
            discountContext.setRootUserId(RamStatic.userOption.getUserId());
        } else {
            discountContext.setUserId(RamStatic.loginAccount.getUserId());
            discountContext.setRootUserId(RamStatic.loginAccount.getUserId());
        }
    }

    /**
     * 计算商品的会员价格和促销优惠
     * 1. 创建购物篮
     * 2. 创建计算上下文并填充相关状态
     * 3. 处理套餐、积分、支付方式、购物卡等
     * 4. 调用类库计算
     *
     * @param sellingData           销售数据
     * @param sdkProductList        待计算的商品列表
     * @param sdkCustomer           会员信息，可为空
     * @param merge                 合并或拆分
     * @param coupons               优惠券，可为空
     * @param outerEntireDiscount   整单折扣
     * @param openServiceChargeItem 是否计算服务费
     */
    public DiscountResult calculate(SellingData sellingData, List<Product> sdkProductList, SdkCustomer sdkCustomer, boolean merge, List<CustomerPromotionCoupon>
            coupons, BigDecimal outerEntireDiscount, boolean openServiceChargeItem) {
        //重置列表
        basketItems.clear();
        // Clears the list from the previous call, which the basket still holds, and then starts a
        // fresh one. Everything below builds this call's items and context from scratch, except
        // the expected rule, which is edited in place from sellingData.
        basketItems = new ArrayList<>();
        //商品列表计算
        int productSize = sdkProductList.size();
        // A local copy so that a created customer can stand in without changing the caller's
        // argument.
        SdkCustomer outSdkCustomer = sdkCustomer;

        // 虚拟会员
        if (outSdkCustomer == null && ConfigLoader.flavor.equals("liangpin")
                && sellingData.outerCustomer != null
                && !sellingData.outerCustomer.getDisableCustomerPrice()) {
            // Applies only when no customer is given, the build flavor matches, and an outer
            // customer exists with customer prices not disabled. The created customer has the
            // default discount and zero points; its uid sends applyCustomerPrice down the uid-9999
            // branch, and fillCustomer adds it to the context.
            outSdkCustomer = new SdkCustomer(9999L);
            outSdkCustomer.setName("虚拟会员");
            outSdkCustomer.setDiscount(DecimalUtil.DEFAULT_DISCOUNT);
            outSdkCustomer.setPoint(BigDecimal.ZERO);
        }
        //商品的构造构建
        for (int i = 0; i < productSize; i++) {
            Product product = sdkProductList.get(i);
            // Null products are skipped, so the basket can hold fewer items than the input list.
            if (product != null) {
                BasketItem basketItem = createBasketItem(product, sellingData, outSdkCustomer);
                basketItems.add(basketItem);
            }
        }
        //设置购物篮商品项
        basket.setBasketItems(basketItems);
        // A fresh context on every call, so nothing from the previous calculation carries over
        // except shared objects taken from sellingData and RamStatic.
        discountContext = new DiscountContext();//填充上下文
        discountContext.setUsePromotion(usePromotion);//使用促销
        fillUserIds(discountContext);//填充用户id
        discountContext.setBasket(basket);
        //积分使用问题
        if ((RamStatic.accountInfo != null && RamStatic.accountInfo.getPointEnable() == 1)
                || sellingData.pointExchangeUid > 0) {
            // Customer points apply only when points are enabled on the account or an exchange uid
            // is present, and the apply flag is 1. Example: account points off, exchange uid 7 and
            // flag 1 give applyCustomerPoint true.
            if (sellingData.applyCustomerPointFlag == 1) {//使用积分
                discountContext.setApplyCustomerPoint(true);
                //积分换商品和金额
                if (ConfigLoader.pointExchangeProductAndMoneyEnabled) {
                    // When the configuration flag is off, the product-and-money rule flag is not
                    // set here and keeps the context default.
                    discountContext.setApplyPointExchangeProductAndMoneyRule(sellingData.applyPointExchangeProductAndMoneyRule);
                }
            } else {
                discountContext.setApplyCustomerPoint(false);
                discountContext.setApplyPointExchangeProductAndMoneyRule(false);
            }
        } else {
            discountContext.setApplyCustomerPoint(false);
            discountContext.setApplyPointExchangeProductAndMoneyRule(false);
        }
        //积分换金额
        discountContext.setApplyPointExchangeMoney(sellingData.applyPointExchangeMoney);
        // A passProductFlag of -1 means off; any other value turns pass products on.
        discountContext.setApplyPassProduct(sellingData.passProductFlag != -1);//是否应用护照商品
        discountContext.setEntireDiscount(outerEntireDiscount);//整单折扣
        DebugLog.error("dev", "entireDiscount === " + outerEntireDiscount);
        // Wipe-zero rounding needs both the rounding setting and retail mode.
        boolean wipeZero = RamStatic.isWipeZeroRounding() && RamStatic.sessionState.retailMode;//抹零
        //舍入方式
        if (!ConfigLoader.roundingPayCodes.isEmpty()) {
            // With rounding pay codes configured, session rounding applies only when no rounding
            // pay code was picked or wipe-zero is on. Otherwise the context keeps its default
            // rounding.
            if (TextUtil.isEmpty(sellingData.roundingPayCode) || wipeZero) {
                discountContext.setRoundingType(RamStatic.roundingType);
            }
        } else {
            discountContext.setRoundingType(RamStatic.roundingType);
        }
        //退货模式下的舍入处理
        if (RamStatic.sessionState.appMode == 2 && !RamStatic.sessionState.refundWipeEnabled && !wipeZero) {
            // appMode 2 is the mode that later maps to SalesType.REFUND. Refunds without refund
            // wipe, and without wipe-zero, get no rounding.
            discountContext.setRoundingType(RoundingType.NONE);//没有舍入
        }
        if (RamStatic.sessionState.appMode == 2 && RamStatic.sessionState.refundWipeEnabled) {
            // In a refund with wipe enabled, any rounding-exempt item switches rounding off, even
            // when wipe-zero set it above.
            if (CollectionUtil.isNotEmpty(sellingData.roundingExemptItems)) {
                discountContext.setRoundingType(RoundingType.NONE);
            }
        }
        discountContext.setShareRounding(RamStatic.sessionState.canWipeBalance(RamStatic.userOptionExt));
        // Expiry comes from the customer coupon's own date, then from the promotion's end date,
        // and is null when both are missing.
        if (coupons != null) {//促销券
            for (CustomerPromotionCoupon customerPromotionCoupon : coupons) {
                Date expiredDate;
                if (customerPromotionCoupon.getExpiredDate() != null) {
                    expiredDate = DateUtil.parseDateTime(customerPromotionCoupon.getExpiredDate());
                } else {
                    expiredDate = customerPromotionCoupon.getPromotionCoupon().getEndDate() != null
                            ? (DateUtil.parseDateTime(customerPromotionCoupon
                            .getPromotionCoupon().getEndDate())) : (null);
                }
                discountContext.getDiscountCredential().addCouponCode(customerPromotionCoupon.getPromotionCoupon().getUid(), customerPromotionCoupon.getCode(), expiredDate, FindCouponResultKt
                        .getRealBuyPrice(customerPromotionCoupon));
            }
        }
        // Uses the possibly created customer, so that customer also reaches the context.
        fillCustomer(discountContext, sellingData, outSdkCustomer);//会员
        if (CollectionUtil.isNotEmpty(sellingData.customerPassProductUids)) {//护照商品
            ArrayList<ExpectedCustomerPassProduct> passProducts = new ArrayList<>(sellingData.customerPassProductUids.size());
            for (Long pUid : sellingData.customerPassProductUids) {
                passProducts.add(new ExpectedCustomerPassProduct(pUid));
            }
            discountContext.setExpectedCustomerPassProducts(passProducts);
        }
        // Without a user option, neither the wipe-limit pay methods nor the tax rate are set, and
        // the service fee rate is 0. With wipe-zero on, the limit is an empty string.
        if (RamStatic.userOption != null) {
            //抹零限制的支付方式
            discountContext.setBalanceWipeLimitPayMethods(wipeZero ? "" : RamStatic.userOption.getBalanceWipeLimitPayMethods());
            //税率
            discountContext.setTaxFeeRate(RamStatic.userOption.getTaxFeeRate());
            if (openServiceChargeItem) {
                //服务费费率
                discountContext.setServiceFeeRate(RamStatic.userOption.getServiceFeeRate());
            } else {
                discountContext.setServiceFeeRate(BigDecimal.ZERO);
            }
        } else {
            discountContext.setServiceFeeRate(BigDecimal.ZERO);
        }

        //附加费
        if (sellingData.surcharge.compareTo(BigDecimal.ZERO) != 0 && !SurchargeDiscounts.SurchargeHelper.hasSurchargePromotion(sellingData.paymethods)) {
            // Added only for a non-zero surcharge when the pay methods carry no surcharge
            // promotion; surcharge must be non-null for the comparison.
            discountContext.setAdditionalRatePriceItem("surcharge", sellingData.surcharge);
        }
        if (sellingData.tipFeeRate != null) {//小费费率
            discountContext.setTipFeeRate(sellingData.tipFeeRate);
        }
        if (sellingData.tipFee != null) {
            discountContext.setTipFee(sellingData.tipFee);
        }
        // Must run before the combo loop below, which may add PROMOTION_GROUP items again.
        removeGroupRuleItems(sellingData);//删除组项目
        //套餐分组
        List<PromotionGroup> comboPackages;
        // Explicit promotion groups take priority. Every basket item then has its combo batch uid
        // reset to 0 and its package cleared, while combo_group_batch_uid_keep keeps the original.
        if (CollectionUtil.isNotEmpty(sellingData.promotionGroups)) {
            comboPackages = sellingData.promotionGroups;
            for (BasketItem basketItem : basketItems) {
                basketItem.getPropertyBag().putProperty("combo_group_batch_uid", 0L);
                basketItem.getPropertyBag().putProperty("combo_group_package", null);
            }
        } else {
            // Otherwise the session builds groups from this call's basket items.
            comboPackages = RamStatic.sessionState.buildComboPackages(basketItems);
        }
        //遍历套餐，添加期望规则
        if (!comboPackages.isEmpty()) {
            for (PromotionGroup promotionGroup : comboPackages) {
                DebugLog.printChunked("expectPromotion:" + GsonUtil.getInstance().toJson(promotionGroup.getBasketItems()));
                List<ExpectedMatchingBasketItem> expectedMatchingBasketItems = new ArrayList<>();
                int count = promotionGroup.getCount();//套餐份数
                for (BasketItem basketItem : promotionGroup.getBasketItems()) {
                    BigDecimal qty = basketItem.getQuantity();
                    // Quantities are stored per portion at scale 9, rounded half up. Example:
                    // quantity 6 over 3 portions gives 2.000000000, and quantity 1 over 3 gives
                    // 0.333333333.
                    if (count > 1) {//按份数计算单份数量
                        qty = qty.divide(new BigDecimal(count), 9, BigDecimal.ROUND_HALF_UP);
                    }

                    ExpectedMatchingBasketItem expectedMatchingBasketItem = new ExpectedMatchingBasketItem(basketItem.getBatchUid(),
                            basketItem.getProductUid(), qty);
                    if (DeviceUtil.isHostClientMode()) {
                        String pendingOrderItemAdditionalInfo = basketItem.getPropertyBag().getProperty("pendingOrderItemAdditionalInfo", String.class);
                        if (!TextUtils.isEmpty(pendingOrderItemAdditionalInfo)) {
                            OrderOptions pendingOrderItemAdditionalInfoObject = GsonUtil.getInstance().fromJson(pendingOrderItemAdditionalInfo, OrderOptions.class);
                            if (pendingOrderItemAdditionalInfoObject != null) {
                                pendingOrderItemAdditionalInfoObject.getOptions();
                            }
                        }
                    }
                    expectedMatchingBasketItems.add(expectedMatchingBasketItem);
                }
                // The first item's package decides the rule type. A TicketItemPackage adds a
                // PROMOTION_COMBO binding; a TicketItemStandardPackage adds a PROMOTION_GROUP
                // binding priced at the package's sell price. Any other value, including null,
                // adds nothing.
                Object ticketItemPackage = promotionGroup.getBasketItems().get(0).getPropertyBag().getProperty("combo_group_package");
                if (ticketItemPackage instanceof TicketItemPackage) {//根据不同套餐类型处理
                    ExpectedMatchingRuleItem expectedMatchingRuleItem = sellingData.expectedRule.addIfNotMatch(DiscountModelType.PROMOTION_COMBO, promotionGroup.getPromotionRuleUid());
                    expectedMatchingRuleItem.addBindItemIfNotMatch(new ExpectedMatchingBindItem(promotionGroup.getCount(), expectedMatchingBasketItems));
                } else if (ticketItemPackage instanceof TicketItemStandardPackage) {
                    ExpectedMatchingRuleItem expectedRuleItem = sellingData.expectedRule.addIfNotMatch(DiscountModelType.PROMOTION_GROUP, promotionGroup.getPromotionRuleUid());
                    ExpectedMatchingBindItem bindItem = new ExpectedMatchingBindItem(promotionGroup.getCount(), expectedMatchingBasketItems);
                    //标准套餐的期望价格
                    bindItem.setExpectPrice(((TicketItemStandardPackage) ticketItemPackage).getSellPrice());
                    expectedRuleItem.addBindItemIfNotMatch(bindItem);
                }
            }
        }
        // Runs after the combo bindings are added, so combo bind items whose first batch uid is
        // missing from the current basket are dropped, including ones already in the rule from
        // earlier calls.
        filterComboBindItems(sellingData);

        discountContext.setExpectedRule(sellingData.expectedRule);
        addPointExchangeRule(sellingData);//添加积分项目
        // Refund mode is appMode 2; every other mode counts as a sale.
        discountContext.setSalesType(RamStatic.sessionState.appMode == 2 ? SalesType.REFUND : SalesType.SALE);
        discountContext.setEntirePrice(sellingData.entirePrice);
        discountContext.setFreeDiscount(sellingData.freeDiscount);
        discountContext.setFreeAll(ConfigLoader.freeAll);
        discountContext.setRewardRandomCoupon(ConfigLoader.rewardRandomCoupon);
        // true merges items and false splits them, as passed in. calculateWithoutCoupons supplies
        // the configured value.
        discountContext.setMergeOrSplitType(merge ? BasketItemDiscountMergeType.MERGE : BasketItemDiscountMergeType.SPLIT);
        if (DeviceUtil.usePassProductCalMethod()) {
            discountContext.setPassProductCalMethod(1);
        }
        //支付方式
        discountContext.setPaymethods(sellingData.paymethods);
        // Payment extras are mutually exclusive, and the first match wins: a positive prepaid
        // amount adds a pay method with code 48, then a single card, then a card list, then
        // locally held cards. Example: prepaid 0 with a single card set applies only that card.
        if (sellingData.prepaidAmount != null && sellingData.prepaidAmount.compareTo(BigDecimal.ZERO) > 0) {//预付款
            Paymethod paymethod = new Paymethod();
            paymethod.setCode(48);
            paymethod.setAmount(sellingData.prepaidAmount);
            discountContext.getPaymethods().add(paymethod);
        } else if (sellingData.shoppingCard != null) {//单张购物卡
            discountContext.getDiscountCredential().setApplyShoppingCard(true);
            discountContext.getDiscountCredential().addShoppingCard(sellingData.shoppingCard);
        } else if (CollectionUtil.isNotEmpty(sellingData.shoppingCards)) {
            discountContext.getDiscountCredential().setApplyShoppingCard(true);
            discountContext.getDiscountCredential().setShoppingCards(sellingData.shoppingCards);
        } else if (CollectionUtil.isNotEmpty(sellingData.shoppingCardList)) {//本地计算的购物卡
            for (SdkShoppingCard sdkShoppingCard : sellingData.shoppingCardList) {
                if (ShoppingCardHelper.isUsable(sdkShoppingCard)) {
                    //转化组装
                    ShoppingCard shoppingCard = new ShoppingCard();
                    // Only cards that ShoppingCardHelper accepts are added, each offering its
                    // whole balance as the use amount.
                    shoppingCard.setUid(sdkShoppingCard.getUid());
                    shoppingCard.setBalance(sdkShoppingCard.getBalance());
                    shoppingCard.setUseAmount(sdkShoppingCard.getBalance());
                    shoppingCard.setShoppingCardRuleUid(sdkShoppingCard.getShoppingCardRuleUid());
                    shoppingCard.setShoppingCardBasiss(ShoppingCardHelper.getShoppingCardBasiss(sdkShoppingCard.getShoppingCardRuleUid()));
                    shoppingCard.setSelectionRule(ShoppingCardHelper.getSelectionRule(sdkShoppingCard.getShoppingCardRuleUid()));
                    discountContext.getDiscountCredential().addShoppingCard(shoppingCard);

                }
            }
        }
        //是否需要类库日志
        discountContext.getPropertyBag().putProperty("requireLog", DebugLog.enabled);
        //批发模式，设置销售模式
        if (RamStatic.isSpecialModeOn()) {
            // Wholesale mode is set only when the special mode is on; otherwise the context keeps
            // its default sales mode.
            discountContext.setSalesMode(SalesMode.wholesale);
        }
        //促销次数限制
        if (sellingData.promotionTimes != null && sellingData.promotionTimes.length > 0) {
            // One limit per promotionTimes entry, built by toPromotionLimits.
            discountContext.setPromotionLimits(toPromotionLimits(sellingData));
        }
        if (CollectionUtil.isNotEmpty(sellingData.customerPrivilegeCards)) {//特权卡
            // The privilege limits and cards are copied into new lists before being handed to the
            // context.
            ArrayList customerPrivilegeLimits = new ArrayList<>(sellingData.customerPrivilegeLimits);
            discountContext.setCustomerPrivilegeLimits(customerPrivilegeLimits);
            ArrayList customerPrivilegeCards = new ArrayList<>(sellingData.customerPrivilegeCards);
            discountContext.getDiscountCredential().setCustomerPrivilegeCards(customerPrivilegeCards);
        }

        if (ConfigLoader.thirdPartyDiscountEnabled) {//第三方折扣填充

            // A stored third-party response takes priority over stored third-party info. When the
            // feature is off, or neither is present, the session's third-party discounts are
            // cleared, and the context receives that session list in every case.
            if (RamStatic.sessionState.basketState.thirdPartyResponse != null) {
                ThirdPartyDiscountHandler.applyDiscounts(RamStatic.sessionState.basketState.thirdPartyResponse);//第三方折扣
            } else if (RamStatic.sessionState.basketState.thirdPartyInfo != null) {
                ThirdPartyDiscountHandler.applyDiscounts(RamStatic.sessionState.basketState.thirdPartyInfo);
            } else {
                RamStatic.sessionState.basketState.thirdDiscounts.clear();//清除第三方折扣
            }
        } else {
            RamStatic.sessionState.basketState.thirdDiscounts.clear();//清除第三方折扣
        }
        discountContext.setThirdDiscounts(RamStatic.sessionState.basketState.thirdDiscounts);


        DiscountResult discountResult;
        DiscountCalculator discountCalculator = DiscountCalculator.getInstance();
        // Only the library call is timed, and the time is logged.
        long nowT = System.currentTimeMillis();
        discountResult = discountCalculator.calculate(discountContext);
        DebugLog.error("dev", "类库促销耗时：" + (System.currentTimeMillis() - nowT));
        return discountResult;
    }

    /**
     * 获取默认实例
     */
    public static CheckoutCalculator getDefaultInstance() {
        // Gives the same object as type 0 or any unlisted type.
        return getInstanceByType(0);
    }

    /**
     * 使用当前购物篮的销售数据创建购物项
     */
    public static BasketItem createDefaultBasketItem(Product product, SdkCustomer sdkCustomer) {
        // Uses the session basket state as the SellingData, so customer discount and
        // customer-price settings come from the current basket.
        return createBasketItem(product, RamStatic.sessionState.basketState, sdkCustomer);
    }

    /**
     * 不带优惠券计算，合并方式取配置，merge参数不使用
     */
    public DiscountResult calculateWithoutCoupons(List<Product> sdkProductList, SdkCustomer customer, boolean merge) {
        // Goes through calculateWithCoupons with no coupons, the session's whole-order discount
        // and the service charge always on.
        return calculateWithCoupons(sdkProductList, customer, ConfigLoader.mergeOrSplit, null, RamStatic.sessionState.basketState.entireDiscount, true);
    }

    /**
     * 使用当前购物篮的销售数据计算
     *
     * @param sdkProductList        商品列表
     * @param customer              会员
     * @param merge                 合并或拆分
     * @param promotionCoupons      优惠券
     * @param entireDiscount        整单折扣
     * @param openServiceChargeItem 是否计算服务费
     */
    public DiscountResult calculateWithCoupons(List<Product> sdkProductList, SdkCustomer customer, boolean merge, List<CustomerPromotionCoupon> promotionCoupons, BigDecimal entireDiscount, boolean openServiceChargeItem) {
        // Delegates to calculate with the session basket state, so expected-rule edits made during
        // the calculation go through that session object.
        return calculate(RamStatic.sessionState.basketState, sdkProductList, customer, merge, promotionCoupons, entireDiscount, openServiceChargeItem);
    }
}
