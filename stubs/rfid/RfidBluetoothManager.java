// Stand-in for the RFID label printer SDK's RfidBluetoothManager (a vendor SDK no registry serves):
// there is never a printer connected; a connect attempt reports a failure.
package rfid;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

import callback.ConnectCallback;

public class RfidBluetoothManager {
    /** The result of sending a bitmap. */
    public interface WriteCallback {
        void onWrite(Bitmap bitmap, String extra, boolean result);
    }

    private static final RfidBluetoothManager INSTANCE = new RfidBluetoothManager();
    private WriteCallback writeCallback;

    public static RfidBluetoothManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public boolean isConnected() {
        return false;
    }

    public BluetoothDevice getDevice(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac) ? null : adapter.getRemoteDevice(mac);
    }

    public void connect(BluetoothDevice device, ConnectCallback callback) {
        callback.onConnectFail(new IllegalStateException("no RFID printer"));
    }

    public void setWriteCallback(WriteCallback callback) {
        writeCallback = callback;
    }

    public void printBitmap(Bitmap bitmap, String extra) {
        if (writeCallback != null) {
            writeCallback.onWrite(bitmap, extra, false);
        }
    }

    public void reset() {
    }

    public void disconnect() {
    }
}
