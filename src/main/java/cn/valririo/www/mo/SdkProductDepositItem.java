/*
 * Read-only pair of a product name and a BigDecimal deposit quantity; no setter or constructor
 * here fills either field.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkProductDepositItem {

    private String productName;
    private BigDecimal depositQuantity;

    public String getProductName() {
        return productName;
    }

    public BigDecimal getDepositQuantity() {
        return depositQuantity;
    }
}
