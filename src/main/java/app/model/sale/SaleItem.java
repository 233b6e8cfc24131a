/*
 * Describes one product line of a sale as a serializable bean: identity, pricing, quantity,
 * discounts, batches and packaging, all written through plain setters. Values are only stored,
 * never derived from one another, so price, discountPrice, finalPrice, subtotal and the other
 * amounts stay independent and must be kept consistent by whoever sets them. The nested ItemNote
 * wraps a text and is what the order field holds.
 */
package app.model.sale;

import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkProductPackageOption;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.TicketItemStandardPackage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SaleItem implements Serializable {

    /**
     * Kept constant so that stored or transferred instances still deserialize. Serializing a
     * SaleItem also writes every non-null object it references, so the imported types in its lists
     * and package fields must be serializable or writeObject throws NotSerializableException.
     */
    private static final long serialVersionUID = 5692142125384161790L;
    private long productId;
    /**
     * Each list field keeps the exact list its setter received, not a copy, so later changes made
     * by the caller show up here and are serialized too.
     */
    private List<SdkDiscountDetail> discountDetails;
    private ItemNote order;
    private String weightUnit;
    private TicketItemPackage itemPackage;
    private TicketItemStandardPackage standardPackage;
    private List<ProductBatchCost> batchCosts;
    private List<SdkProductPackageOption> packageOptions;
    private List<MatchSceneMarketingRule> marketingRules;
    private BigDecimal originalPrice;
    private BigDecimal amount;
    private BigDecimal extraAmount;
    private BigDecimal subtotal;
    /**
     * stock and quantity are ints, so they hold whole numbers only, up to Integer.MAX_VALUE.
     */
    private int stock;
    private List<String> tags;
    private String note;
    private BigDecimal discountAmount;
    /**
     * The long ids default to 0 until set, so a 0 cannot be told apart from an id that was never
     * assigned.
     */
    private long itemId;
    private String productName;
    private String barcode;
    private BigDecimal price;
    private BigDecimal salePrice;
    private BigDecimal memberPrice;
    private BigDecimal totalDiscount;
    private BigDecimal discountPrice;
    private BigDecimal cost;
    private BigDecimal finalPrice;
    private BigDecimal unitPrice;
    private int quantity;
    private String unit;
    private BigDecimal profit;
    private BigDecimal taxAmount;
    private long skuId;
    private long sequence;
    private List<SdkSaleGuider> guiders;
    private long batchId;
    private int kind;
    private String spec;
    private long parentId;
    private String productCode;
    private long categoryId;
    private BigDecimal rate;
    /**
     * Stored as a raw long with no unit conversion; whatever epoch unit the caller uses is kept as
     * is.
     */
    private long createdAt;

    public void setPackageOptions(List<SdkProductPackageOption> packageOptions) {
        this.packageOptions = packageOptions;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setBatchId(long batchId) {
        this.batchId = batchId;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setMemberPrice(BigDecimal memberPrice) {
        this.memberPrice = memberPrice;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public void setGuiders(List<SdkSaleGuider> guiders) {
        this.guiders = guiders;
    }

    /**
     * Takes an ItemNote, the nested holder declared below.
     */
    public void setOrder(ItemNote order) {
        this.order = order;
    }

    public void setSalePrice(BigDecimal salePrice) {
        this.salePrice = salePrice;
    }

    public void setStandardPackage(TicketItemStandardPackage standardPackage) {
        this.standardPackage = standardPackage;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountPrice(BigDecimal discountPrice) {
        this.discountPrice = discountPrice;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public void setProfit(BigDecimal profit) {
        this.profit = profit;
    }

    public void setExtraAmount(BigDecimal extraAmount) {
        this.extraAmount = extraAmount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBatchCosts(List<ProductBatchCost> batchCosts) {
        this.batchCosts = batchCosts;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setFinalPrice(BigDecimal finalPrice) {
        this.finalPrice = finalPrice;
    }

    /**
     * Replaces the whole list reference; it does not merge with details set earlier.
     */
    public void setDiscountDetails(List<SdkDiscountDetail> discountDetails) {
        this.discountDetails = discountDetails;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * No range check, so zero or negative quantities are stored unchanged.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setMarketingRules(List<MatchSceneMarketingRule> marketingRules) {
        this.marketingRules = marketingRules;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public void setItemPackage(TicketItemPackage itemPackage) {
        this.itemPackage = itemPackage;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    /**
     * Stored with whatever scale it arrives with; no rounding happens anywhere in this class.
     */
    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Being static, it carries no hidden reference to an enclosing SaleItem and serializes on its
     * own under its own serialVersionUID; text stays null until setText runs.
     */
    public static class ItemNote implements Serializable {
        private static final long serialVersionUID = 6497987480967490295L;
        private String text;

        public void setText(String text) {
            this.text = text;
        }
    }
}
