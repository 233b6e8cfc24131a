package cn.valririo.www.mo;

import android.hardware.usb.UsbDevice;

import java.io.Serializable;

/**
 * A USB printer known to the app. extraType 0 is a receipt printer (ESC/POS or CPCL), any other
 * value a label printer (plain or TSC); protocolType 0 picks the first of each pair.
 */
public class SdkUsbInfo implements Serializable {

    private int vendorId;
    private int productId;
    private String vendorName;
    private String productName;
    private int extraType;
    private int protocolType;

    public SdkUsbInfo() {
    }

    public SdkUsbInfo(int vendorId, int productId) {
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public SdkUsbInfo(SdkUsbInfo info) {
        this.vendorId = info.vendorId;
        this.productId = info.productId;
        this.vendorName = info.vendorName;
        this.productName = info.productName;
        this.extraType = info.extraType;
        this.protocolType = info.protocolType;
    }

    /** Same vendor and product as the device; the serial number is not compared. */
    public boolean isSameDeviceWithoutSerial(UsbDevice device) {
        return device != null && device.getVendorId() == vendorId && device.getProductId() == productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public void setVendorId(int vendorId) {
        this.vendorId = vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getExtraType() {
        return extraType;
    }

    public void setExtraType(int extraType) {
        this.extraType = extraType;
    }

    public int getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * One device is one vendor and product id pair, so a saved printer and the attached device
     * compare equal whatever their names.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SdkUsbInfo)) return false;
        SdkUsbInfo that = (SdkUsbInfo) o;
        return vendorId == that.vendorId && productId == that.productId;
    }

    @Override
    public int hashCode() {
        return 31 * vendorId + productId;
    }
}
