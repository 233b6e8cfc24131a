package cn.valririo.www.vo.web_order;

import cn.valririo.www.vo.ItemAttribute;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An item of a web order: the product, quantity, prices and chosen attributes.
 */
public class ProductOrderItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long productOrderId;
    private long productUid;
    private String productName;
    private String productBarcode;
    private String comment;
    private BigDecimal eShopSellPrice;
    private BigDecimal productEShopSellPrice;
    private BigDecimal productBuyPrice;
    private BigDecimal productSellPrice;
    private BigDecimal productTotalAmount;
    private BigDecimal productTotalProfit;
    private BigDecimal productQuantity;
    private BigDecimal manualDiscount;
    private String discountTypes;
    private List<ItemAttribute> attributes;

    public BigDecimal geteShopSellPrice() {
        return eShopSellPrice;
    }

    public void seteShopSellPrice(BigDecimal eShopSellPrice) {
        this.eShopSellPrice = eShopSellPrice;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductOrderId() {
        return productOrderId;
    }

    public void setProductOrderId(long productOrderId) {
        this.productOrderId = productOrderId;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public BigDecimal getProductEShopSellPrice() {
        return productEShopSellPrice;
    }

    public void setProductEShopSellPrice(BigDecimal productEShopSellPrice) {
        this.productEShopSellPrice = productEShopSellPrice;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getProductTotalProfit() {
        return productTotalProfit;
    }

    public void setProductTotalProfit(BigDecimal productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public BigDecimal getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(BigDecimal productQuantity) {
        this.productQuantity = productQuantity;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public String getDiscountTypes() {
        return discountTypes;
    }

    public void setDiscountTypes(String discountTypes) {
        this.discountTypes = discountTypes;
    }

    public List<ItemAttribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<ItemAttribute> attributes) {
        this.attributes = attributes;
    }

}
