/*
 * Holds print settings: the shop name, the phone number, a remark and four switches for what goes
 * on a printout. Because it is Serializable, Java serialization can write the whole object, for
 * example into an Intent extra. Every field has a plain getter and setter that do no checks, so
 * null strings and default false flags pass through unchanged.
 */
package cn.valririo.www.android_phone_queue.entity;

import java.io.Serializable;

public class PrintInfoEntity implements Serializable {
    /**
     * Free-text remark, stored as given; it stays null until setRemark is called.
     */
    private String remark;
    //店家名称
    private String shopName;
    //联系电话
    private String shopTel;
    //是否打印二维码
    private boolean isPrintQrcode;
    /**
     * Printing switch under this name; like the other flags it is false until its setter is
     * called.
     */
    private boolean showEadingNumber;
    //是否展示取餐时间
    private boolean showPickTime;
    //是否展示等待人数
    private boolean showWatingCount;

    public String getRemark() {
        return remark;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopTel() {
        return shopTel;
    }

    public boolean isPrintQrcode() {
        return isPrintQrcode;
    }

    public boolean isShowEadingNumber() {
        return showEadingNumber;
    }

    public boolean isShowPickTime() {
        return showPickTime;
    }

    public boolean isShowWatingCount() {
        return showWatingCount;
    }

    /**
     * Writes the isPrintQrcode field; the getter that matches it is isPrintQrcode().
     */
    public void setPrintQrcode(boolean printQrcode) {
        isPrintQrcode = printQrcode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopTel(String shopTel) {
        this.shopTel = shopTel;
    }

    public void setShowEadingNumber(boolean showEadingNumber) {
        this.showEadingNumber = showEadingNumber;
    }

    public void setShowPickTime(boolean showPickTime) {
        this.showPickTime = showPickTime;
    }

    public void setShowWatingCount(boolean showWatingCount) {
        this.showWatingCount = showWatingCount;
    }
}
