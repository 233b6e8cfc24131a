/*
 * Holds a product image's barcode, file path and cover flag, as a serializable bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * An image of a product.
 */
public class SdkProductImage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String barcode;
    private String path;
    /**
     * Has a getter but no setter in the class, so it keeps its default of 0 unless set some other
     * way.
     */
    private int isCover;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIsCover() {
        return isCover;
    }

}
