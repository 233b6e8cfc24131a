package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product in a case (a bigger pack that is unpacked into it).
 */
public class SdkCaseProductItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long caseProductUid;
    private long caseItemProductUid;
    private BigDecimal caseItemProductQuantity;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }

}
