// Stand-in for FastBle's com.clj.fastble.BleManager (FastBle is served only by JitPack), with the
// members the BLE printers call. No BLE link is made: connect reports a failure, and a write, with no
// device connected, fails.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;

import com.clj.fastble.data.BleDevice;

import callback.BleConnectCallback;
import callback.BleMtuCallbackBase;
import callback.BleWriteCallback;
import exception.BleException;

/**
 * setMtu always reports failure, and the remove, clear and disconnect methods are empty, where
 * FastBle's real manager acts on a connected device; the timeout set here only ends up in the
 * failure message.
 */
public class BleManager {
    private long connectTimeout;

    public boolean isSupportBle() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public BleManager setConnectTimeout(long timeout) {
        connectTimeout = timeout;
        return this;
    }

    public void connect(String mac, BleConnectCallback callback) {
        callback.onStartConnect();
        callback.onConnectFail(new BleDevice(mac, null), new BleException("no BLE link within " + connectTimeout + " ms"));
    }

    public void setMtu(BleDevice device, int mtu, BleMtuCallbackBase callback) {
        callback.onMtuFailed(new BleException("not connected"));
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        write(device, serviceUuid, writeUuid, data, true, true, 0L, callback);
    }

    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, boolean split,
                      boolean sendNextWhenLastSuccess, long intervalBetweenTwoPackage, BleWriteCallback callback) {
        callback.onWriteFailure(new BleException("not connected: " + device));
    }

    public void removeWriteCallback(BleDevice device, String writeUuid) {
    }

    public void removeConnectCallback(BleDevice device) {
    }

    public void removeDeviceCallbacks(BleDevice device) {
    }

    public void clearDevice(BleDevice device) {
    }

    public void disconnect(BleDevice device) {
    }
}
