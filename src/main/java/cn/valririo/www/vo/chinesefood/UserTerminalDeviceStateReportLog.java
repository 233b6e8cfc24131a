/*
 * One state report of a device: the user id, a report version, the device type and description,
 * its IP and uid, an int connection state, the report time as a string, and a long
 * reportDeviceCahiserUid. Every field has a plain getter and setter with no checks. What the
 * deviceType and connectState values mean, and the formats of deviceIp and reportDateTime, are set
 * by the code that builds and sends the report.
 */
package cn.valririo.www.vo.chinesefood;

import java.io.Serializable;

/**
 * The connection state of a device (this client or a printer), reported to the server.
 */
public class UserTerminalDeviceStateReportLog implements Serializable {
    private static final long serialVersionUID = 1L;

    private int userId;
    /**
     * A long, unlike the int userId, so versions above Integer.MAX_VALUE still fit.
     */
    private long reportVersion;
    private int deviceType;
    private String deviceDesc;
    /**
     * Kept as free text; no address format is checked.
     */
    private String deviceIp;
    private int connectState;
    private String reportDateTime;
    /**
     * The device uid is a string, unlike the numeric reportDeviceCahiserUid below.
     */
    private String deviceUid;
    private long reportDeviceCahiserUid;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getReportVersion() {
        return reportVersion;
    }

    public void setReportVersion(long reportVersion) {
        this.reportVersion = reportVersion;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public String getReportDateTime() {
        return reportDateTime;
    }

    public void setReportDateTime(String reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public void setDeviceUid(String deviceUid) {
        this.deviceUid = deviceUid;
    }

    public long getReportDeviceCahiserUid() {
        return reportDeviceCahiserUid;
    }

    public void setReportDeviceCahiserUid(long reportDeviceCahiserUid) {
        this.reportDeviceCahiserUid = reportDeviceCahiserUid;
    }

}
