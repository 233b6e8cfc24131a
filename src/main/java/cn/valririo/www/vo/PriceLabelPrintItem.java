package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * One field of a price label template: the key it shows and its text.
 */
public class PriceLabelPrintItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String text;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
