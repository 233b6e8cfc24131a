/*
 * Serializable line of an older-LAN hang order: a product uid, BigDecimal quantity, selling price
 * and net amount, a remark, and a list of existing remark attributes. The net amount is stored as
 * given and not computed from quantity and price here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * An item of a hang order of the older LAN link.
 */
public class SocketHangOrderItem implements Serializable {

    private long productUid;
    private BigDecimal quantity;
    /**
     * Has only a getter, so it is null unless filled reflectively, for example during
     * deserialization.
     */
    private BigDecimal productSellingPrice;
    private BigDecimal netAmount;
    private String remark;
    /**
     * Like productSellingPrice, read-only here; it stays null, not an empty list, when nothing
     * fills it.
     */
    private List<SdkProductAttribute4Hang> existingRemarks;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }
}
