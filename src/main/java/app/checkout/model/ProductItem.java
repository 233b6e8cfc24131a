package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists and minAmount start non-null, and visible starts true. The setters do accept null.
 */
public class ProductItem extends OrderSnapshot {
    private long productNo;
    private Integer sortOrder;
    private boolean weighed;
    private boolean visible = true;
    private BigDecimal retailPrice;
    private String productName;
    private BigDecimal minAmount;
    private boolean taxable;
    private List<CartSummary> extras;
    private List<MoneyTotals> totals;
    private String productCode;

    /**
     * minAmount starts at ZERO, not null. Both lists start empty, so reads before any setter do
     * not need null checks.
     */
    public ProductItem() {
        minAmount = BigDecimal.ZERO;
        totals = new ArrayList();
        extras = new ArrayList();
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getRetailPrice() {
        return retailPrice;
    }

    public BigDecimal getMinAmount() {
        return minAmount;
    }

    /**
     * Returns null when no order is set.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }

    public List<CartSummary> getExtras() {
        return extras;
    }

    public String getProductCode() {
        return productCode;
    }

    public long getProductNo() {
        return productNo;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isWeighed() {
        return weighed;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRetailPrice(BigDecimal retailPrice) {
        this.retailPrice = retailPrice;
    }

    public void setMinAmount(BigDecimal minAmount) {
        this.minAmount = minAmount;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setWeighed(boolean weighed) {
        this.weighed = weighed;
    }

    public void setTaxable(boolean taxable) {
        this.taxable = taxable;
    }

    /**
     * Passing null replaces the empty default, after which getExtras returns null.
     */
    public void setExtras(List<CartSummary> extras) {
        this.extras = extras;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductNo(long productNo) {
        this.productNo = productNo;
    }

    // Items without a sort order go last.
    @Override
    public int getKind() {
        // Smaller values sort first. An explicit Integer.MAX_VALUE ties with items that have no
        // order.
        return sortOrder != null ? sortOrder.intValue() : Integer.MAX_VALUE;
    }

    // Names used by callers: productNo and productName are the combo group uid and name.
    public long getGroupUid() {
        return productNo;
    }

    public String getGroupName() {
        return productName;
    }

    public void setCouponUsageNum(Integer couponUsageNum) {
        this.sortOrder = couponUsageNum;
    }
}
