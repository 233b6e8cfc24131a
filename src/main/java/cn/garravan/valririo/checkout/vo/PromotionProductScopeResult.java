/*
 * Carries the outcome of checking a product scope for a promotion as an int result code, one of
 * the constants below, starting at CODE_VALID.
 */
package cn.garravan.valririo.checkout.vo;

import app.checkout.model.ProductScope;

public class PromotionProductScopeResult { 
    /**
     * Result codes; CODE_VALID is also the default held by resultCode until setResultCode changes
     * it.
     */
    public static final int CODE_VALID = 0;
    public static final int CODE_CUSTOMER_REQUIRED = 1; 
    public static final int CODE_NEW_CUSTOMER_REQUIRED = 2; 
    public static final int CODE_DATE_INVALID = 3;
    public static final int CODE_OTHER_INVALID = 4;

    private ProductScope promotionProductScope;
    private int resultCode = CODE_VALID;
    
    public ProductScope getPromotionProductScope() {
        return null;
    }
    public int getResultCode() {
        return resultCode;
    }
    public void setPromotionProductScope(ProductScope promotionProductScope) {
        
    }
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
