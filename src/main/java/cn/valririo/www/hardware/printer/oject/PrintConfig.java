/*
 * A serializable settings bean for a printer: left and top margins, a long uid, a font size and
 * five text slots (header, title, subtitle, footer, remark), each set through its own setter.
 */
package cn.valririo.www.hardware.printer.oject;

import java.io.Serializable;

/**
 * 打印机configure子项
 */

public class PrintConfig implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes, as long as this
     * value is kept.
     */
    private static final long serialVersionUID = -2676103817060845214L;
    private int marginLeft;
    private int marginTop;
    private long uid;
    private int fontSize;
    /**
     * 标题
     * </p>
     */
    private String title;

    /**
     * 副标题
     * </p>
     */
    private String subtitle;

    /**
     * 页尾
     * </p>
     */
    private String footer;

    /**
     * 备注
     * </p>
     */
    private String remark;

    /**
     * 页头
     * </p>
     */
    private String header;

    /**
     * Header, the two margins and uid are the only fields with getters here; title, subtitle,
     * footer, remark and font size can only be set through this class.
     */
    public String getHeader() {
        return header;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public long getUid() {
        return uid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
