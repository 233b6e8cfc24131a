package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of a stock check: whether the quantity can be sold, and the case products it opens.
 */
public class ProductStockCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean result;
    private List<SdkProduct> caseProducts;

    public ProductStockCheckResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void addCaseProduct(SdkProduct product) {
        if (caseProducts == null) {
            caseProducts = new ArrayList<>();
        }
        caseProducts.add(product);
    }
}
