package cn.valririo.www.otto;

import android.content.Intent;

import java.util.Objects;

/**
 * A device's state changed: device says which kind (0 a printer, 20 a USB peripheral), type what
 * happened (for example 11 attached, 12 detached, 14 a USB peripheral), index and deviceName which
 * one. RamStatic keeps the latest event of each device; two events are of the same device when
 * kind, index and name match.
 */
public class DeviceEvent {
    private int device;
    private int type;
    private int status;
    private long index;
    private String deviceName;
    private String showName;
    private String msg;
    private Intent data;

    public int getDevice() {
        return device;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public long getIndex() {
        return index;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getShowName() {
        return showName;
    }

    public String getMsg() {
        return msg;
    }

    public Intent getData() {
        return data;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeviceEvent)) {
            return false;
        }
        DeviceEvent other = (DeviceEvent) o;
        return device == other.device && index == other.index && Objects.equals(deviceName, other.deviceName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(device, index, deviceName);
    }
}
