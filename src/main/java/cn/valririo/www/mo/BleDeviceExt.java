/*
 * Describes one Bluetooth device linked to a target uid: display name, MAC address, an int device
 * type and the isVersion3 flag, all with plain getters and setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * A Bluetooth device paired to a target (printer, scale...).
 */
public class BleDeviceExt implements Serializable {

    private String name;
    private String macAddress;
    private int deviceType;
    private long targetUid;
    private boolean isVersion3;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    /**
     * Named getIsVersion3 to match the field, not the usual isVersion3 bean form, which matters to
     * any tool that maps properties by getter name.
     */
    public boolean getIsVersion3() {
        return isVersion3;
    }

    public void setIsVersion3(boolean isVersion3) {
        this.isVersion3 = isVersion3;
    }

    /**
     * The only constructor takes every field, so a caller must supply all five values; there is no
     * no-argument form.
     */
    public BleDeviceExt(String name, String macAddress, int deviceType, long targetUid, boolean isVersion3) {
        this.name = name;
        this.macAddress = macAddress;
        this.deviceType = deviceType;
        this.targetUid = targetUid;
        this.isVersion3 = isVersion3;
    }
}
