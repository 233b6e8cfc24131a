// Stand-in for FastBle's com.clj.fastble.data.BleDevice (FastBle is served only by JitPack): a BLE
// device by its address and name.
package com.clj.fastble.data;

public class BleDevice {
    private final String mac;
    private final String name;

    public BleDevice(String mac, String name) {
        this.mac = mac;
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "BleDevice{" + mac + ", " + name + "}";
    }
}
