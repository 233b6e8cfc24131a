package cn.valririo.www.mo.billSplit;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One share of a split bill: the part of the subtotal it pays.
 */
public class BillItem implements Serializable {

    private BigDecimal splitSubtotal;

    public BigDecimal getSplitSubtotal() {
        return splitSubtotal;
    }
}
