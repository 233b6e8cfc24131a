/*
 * Holds one product line of a stock check or flow: the SdkProduct itself, actual and gift
 * quantities, the name of the updated unit, and a sync uid.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product line of a stock check or flow.
 */
public class SdkProductCK implements Serializable {

    /**
     * The product reference is stored and returned as given, not copied.
     */
    private SdkProduct sdkProduct;
    private BigDecimal actualQuantity;
    /**
     * The actual and gift quantities have getters only, so this class never assigns them.
     */
    private BigDecimal actualGiftQuantity;
    private String updateUnitName;
    /**
     * Has a setter only; this class never reads it back.
     */
    private long syncUid;

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }
}
