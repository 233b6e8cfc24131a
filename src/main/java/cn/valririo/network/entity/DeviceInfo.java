/*
 * Builds a snapshot of the running device's name, MAC address, processor count and OS release.
 */
package cn.valririo.network.entity;

import android.os.Build;

import util.CloudFileApi;

/**
 * 登录要传的设备信息
 */
public class DeviceInfo {
    public String ComputerName;
    public String MacAddress;
    public int CpuCount;
    public String OSVersion;

    public static DeviceInfo getCurrentDevice() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ComputerName = Build.DEVICE;
        deviceInfo.MacAddress = CloudFileApi.getMacAddress();
        // Reports the processors available to the VM at call time, so the count can differ between
        // calls.
        deviceInfo.CpuCount = Runtime.getRuntime().availableProcessors();
        deviceInfo.OSVersion = Build.VERSION.RELEASE;
        return deviceInfo;
    }
}
