package cn.valririo.www.mo;

/**
 * The model and sample of a product the AI study should learn.
 */
public class ParamV4 {

    private String url;
    private String barcode;
    private int modeltype;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getModeltype() {
        return modeltype;
    }
}
