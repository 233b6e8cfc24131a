// Stand-in for the RFID label printer SDK's connect callback (a vendor SDK no registry serves).
package callback;

import android.bluetooth.BluetoothDevice;

public interface ConnectCallback {
    void onConnected(BluetoothDevice bluetoothDevice);

    void onConnectFail(Throwable error);

    void onDisconnected();
}
