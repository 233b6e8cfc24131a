// Stand-in for FastBle's connect callback (FastBle is served only by JitPack; the app has it as
// callback.BleConnectCallback).
package callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;

import exception.BleException;

public abstract class BleConnectCallback {
    public abstract void onStartConnect();

    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
