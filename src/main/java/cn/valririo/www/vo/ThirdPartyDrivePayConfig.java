/*
 * Describes one third-party payment method configured for a user and a device. It holds display
 * names, a text and a numeric pay method identifier, an enable flag stored as an int, the method's
 * configuration as a single string, and creation and update times as unparsed strings. Every field
 * has a plain getter and setter without checks. Keeping payMethod and payMethodCode consistent,
 * and knowing what the enable values mean, is up to the code that fills and reads the object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A third-party pay method driven by this device (its config as JSON).
 */
public class ThirdPartyDrivePayConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * An int rather than a long, so user ids above Integer.MAX_VALUE cannot be held here.
     */
    private int userId;
    private String deviceId;
    private String nameEn;
    private String clientShowName;
    private String payMethod;
    private int payMethodCode;
    /**
     * An int, not a boolean; the values it may take are not checked here.
     */
    private int enable;
    /**
     * Kept as raw text; parsing happens in callers, so a malformed value only surfaces there.
     */
    private String payConfig;
    private String sysCreateTime;
    private String sysUpdateTime;
    private String clienttype;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getClientShowName() {
        return clientShowName;
    }

    public void setClientShowName(String clientShowName) {
        this.clientShowName = clientShowName;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }

    public String getSysCreateTime() {
        return sysCreateTime;
    }

    public void setSysCreateTime(String sysCreateTime) {
        this.sysCreateTime = sysCreateTime;
    }

    public String getSysUpdateTime() {
        return sysUpdateTime;
    }

    public void setSysUpdateTime(String sysUpdateTime) {
        this.sysUpdateTime = sysUpdateTime;
    }

    public String getClienttype() {
        return clienttype;
    }

    public void setClienttype(String clienttype) {
        this.clienttype = clienttype;
    }

}
