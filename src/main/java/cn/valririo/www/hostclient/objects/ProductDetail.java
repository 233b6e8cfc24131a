/*
 * Serializable product record carrying identity, text descriptors, stock and limit counts, an
 * attribute list and a group of BigDecimal price fields. The price fields get defaults from
 * chained field initializers, so a freshly built instance reports numbers instead of null for most
 * of them, and each setter then replaces a single field independently. A transient loaded flag
 * lives only in memory and is lost when the object is serialized.
 */
package cn.valririo.www.hostclient.objects;

import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductDetail implements Serializable {
    /**
     * Must stay fixed so that previously serialized ProductDetail objects still deserialize; a
     * different value makes reading them fail.
     */
    private static final long serialVersionUID = -5074613650127704386L;
    private long serialNumber;
    private String code;
    private String title;
    /**
     * Field initializers run top to bottom when the object is built, which is why minPrice,
     * maxPrice, discount, remain and commission can read cost below; moving one of them above cost
     * would not compile, because reading a field by simple name before its declaration is an
     * illegal forward reference.
     */
    private BigDecimal cost = BigDecimal.ZERO;
    /**
     * Copies the reference at construction, not a live link: a later setCost(new BigDecimal("5"))
     * leaves minPrice at ZERO, and the same is true of every field initialized from cost.
     */
    private BigDecimal minPrice = cost;
    private BigDecimal maxPrice = cost;
    /**
     * basePrice holds DecimalUtil.DEFAULT_VALUE and seeds salePrice and vipPrice, so all three
     * start with that same value until one is replaced.
     */
    private BigDecimal basePrice = DecimalUtil.DEFAULT_VALUE;
    private BigDecimal salePrice = basePrice;
    private BigDecimal vipPrice = salePrice;
    private BigDecimal discount = cost;
    private BigDecimal remain = cost;
    private BigDecimal commission = cost;


    /**
     * No initializer, so getWholesale and getPurchasePrice return null until their setters run.
     */
    private BigDecimal wholesale;
    private BigDecimal purchasePrice;
    private long stock;
    private int type;
    private long version;

    private String unitName;
    private long limit;
    private List<SdkProductAttribute> attributes;
    private String category;
    private String material;
    private String description;
    private String style;
    private long sequence;
    private long rank;
    private String season;
    private String origin;
    private long updateTime;

    /**
     * Java serialization does not write transient fields, so when an instance is read back this
     * flag is false, the boolean default, whatever it held before writing.
     */
    private transient boolean loaded = false;

    /**
     * Empty; every default comes from the field initializers above, which run before this body.
     */
    public ProductDetail() {
    }

    public BigDecimal getMinPrice() {
        return minPrice;
    }

    public long getSerialNumber() {
        return serialNumber;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getMaterial() {
        return material;
    }

    public int getType() {
        return type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCost(BigDecimal cost) {
        this.cost = cost;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setWholesale(BigDecimal wholesale) {
        this.wholesale = wholesale;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list are visible through
     * getAttributes.
     */
    public void setAttributes(List<SdkProductAttribute> attributes) {
        this.attributes = attributes;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setRemain(BigDecimal remain) {
        this.remain = remain;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setPurchasePrice(BigDecimal purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaxPrice(BigDecimal maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setMinPrice(BigDecimal minPrice) {
        this.minPrice = minPrice;
    }

    public BigDecimal getCost() {
        return cost;
    }

    public void setSerialNumber(long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public long getVersion() {
        return version;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getCode() {
        return code;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setType(int type) {
        this.type = type;
    }

    public BigDecimal getWholesale() {
        return wholesale;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public BigDecimal getSalePrice() {
        return salePrice;
    }

    public long getLimit() {
        return limit;
    }

    public long getStock() {
        return stock;
    }

    public List<SdkProductAttribute> getAttributes() {
        return attributes;
    }

    public String getStyle() {
        return style;
    }

    public long getRank() {
        return rank;
    }

    public String getSeason() {
        return season;
    }

    public String getOrigin() {
        return origin;
    }

    public BigDecimal getRemain() {
        return remain;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public long getSequence() {
        return sequence;
    }

    public BigDecimal getVipPrice() {
        return vipPrice;
    }

    public BigDecimal getPurchasePrice() {
        return purchasePrice;
    }

    public String getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public BigDecimal getMaxPrice() {
        return maxPrice;
    }

    public boolean getLoaded() {
        return loaded;
    }
}
