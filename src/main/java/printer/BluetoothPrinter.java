/*
 * Opens a Bluetooth RFCOMM connection to the device at a stored address and hands the socket's
 * output stream to the AbstractEscPrinter base class as the place to write print data. The socket
 * is kept in the static AppConfig.bluetoothSocket, which every instance shares. connect therefore
 * reuses a socket that is already connected, and closeConnection clears it for all users. A new
 * connection creates an insecure socket for the device's service UUID, retrying creation up to
 * three more times, and then calls connectSocket, which opens it and sets the state. If socket
 * creation throws IOException, connect falls back to the hidden createRfcommSocket method on
 * channel 1. openOutputStream caches the stream; isConnected and isReachable both check the shared
 * socket again and fetch that stream.
 */
package printer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.SystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import printing.Printable;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Printer that prints through a Bluetooth connection.
 * It manages the shared Bluetooth socket and its output stream.
 */
public class BluetoothPrinter extends AbstractEscPrinter implements Printable {

    /**
     * The remote BluetoothDevice resolved from address during connect. The IOException fallback
     * reads it and closeConnection clears it.
     */
    private BluetoothDevice bluetoothAdapter;
    /**
     * Resolved once, when the class is loaded, from AppConfig.application, so that must already be
     * set before the class is first used.
     */
    private static final String DEFAULT_NAME = AppConfig.application.getString(R.string.printer_name_bluetooth);
    private String address;
    private static final int[] DEVICE_IDS = new int[]{1664, 7936};
    /**
     * Cached stream of the shared socket. It is dropped when connect builds a new socket and on
     * closeConnection, so it never outlives the socket it came from.
     */
    private OutputStream outputStream;
    /**
     * Stays 0 when the device reports no Bluetooth class.
     */
    private int deviceClass = 0;

    @Override
    @SuppressLint("NewApi")
    public boolean connect() {
        super.connect();
        // The state is reset before each attempt; the result is later read back as state == 1.
        this.setState(0);

        try {
            AppLogHolder.logger.log("KKKKKKKK PrinterConfig.bluetoothSocket  = " + AppConfig.bluetoothSocket);
            if (AppConfig.bluetoothSocket != null) {
                BluetoothSocket socket = AppConfig.bluetoothSocket;
                // Reuse path: a socket that is already connected is not reconnected. connectSocket
                // only stamps connectedTime and sets state 1.
                if (socket.isConnected()) {
                    this.connectSocket();
                    return true;
                }
            }

            // The old stream belongs to a socket that is about to be replaced, so it is closed and
            // forgotten. A close failure is only logged.
            if (this.outputStream != null) {
                try {
                    this.outputStream.close();
                } catch (IOException e) {
                    AppLogHolder.logger.log(e);
                }

                this.outputStream = null;
            }

            // An empty address gives false without touching the adapter.
            if (this.address.equals("")) {
                return false;
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                this.bluetoothAdapter = adapter.getRemoteDevice(this.address);
                if (this.bluetoothAdapter == null) {
                    AppLogHolder.logger.log("KKKKKKKK bondDevice  = null");
                    return false;
                } else {
                    // getBluetoothClass can return null, in which case deviceClass keeps its
                    // previous value.
                    if (this.bluetoothAdapter.getBluetoothClass() != null) {
                        this.deviceClass = this.bluetoothAdapter.getBluetoothClass().getDeviceClass();
                    }
                    Application application = AppConfig.application;
                    UUID uuid = AppLogHolder.getServiceUuid(this.bluetoothAdapter);
                    // Devices whose name starts with "HM-" get lineSpacing 1.
                    if (this.bluetoothAdapter.getName().startsWith("HM-")) {
                        this.lineSpacing = 1;
                    }

                    AppLogHolder.logger.log("KKKKKKKK bondDevice  = " + this.bluetoothAdapter);
                    // Creating the socket does not connect it; connectSocket does that. An
                    // IOException thrown here jumps to the reflective fallback below.
                    AppConfig.bluetoothSocket = this.bluetoothAdapter.createInsecureRfcommSocketToServiceRecord(uuid);
                    AppLogHolder.logger.log("KKKKKKKK", "PrinterConfig.bluetoothSocket ==== " + AppConfig.bluetoothSocket);
                    // If creation returns null, it is tried up to 3 more times, 200 ms apart, so
                    // this loop waits at most 600 ms.
                    int retries = 3;

                    while (AppConfig.bluetoothSocket == null && retries != 0) {
                        --retries;
                        SystemClock.sleep((long) 200);
                        AppConfig.bluetoothSocket = this.bluetoothAdapter.createInsecureRfcommSocketToServiceRecord(uuid);
                    }
                    AppLogHolder.logger.log("KKKKKKKKK bondDevice.getBondState == " + this.bluetoothAdapter.getBondState());
                }
                // connectSocket catches its own errors: it sets state 4 and clears the shared
                // socket on failure, so only a successful open makes this return true.
                this.connectSocket();
                return this.state == 1;
            }
        } catch (IOException e) {
            e.printStackTrace();

            try {
                // Fall back to the hidden createRfcommSocket method on channel 1.
                AppLogHolder.logger.log("KKKKKKKK bluetoothSocket.connect() 111 start");
                // Fallback: the hidden createRfcommSocket(int) is called by reflection on channel
                // 1. Any exception from the reflection or the connect leaves the shared socket
                // null and the method returns false.
                AppConfig.bluetoothSocket = (BluetoothSocket) this.bluetoothAdapter.getClass().getMethod("createRfcommSocket", Integer.TYPE).invoke(this.bluetoothAdapter, 1);
                this.connectSocket();
                AppLogHolder.logger.log("KKKKKKKK bluetoothSocket.connect() 111 end");
                return this.state == 1;
            } catch (Exception e1) {
                AppConfig.bluetoothSocket = null;
                e1.printStackTrace();
            }
        } catch (Exception e) {
            // Any other exception, such as from getRemoteDevice on a malformed address, also ends
            // in false.
            e.printStackTrace();
        }

        return false;
    }

    public void closeConnection() {
        AppLogHolder.logger.log("KKKKKKKKKK PrintByBluetooth close");

        try {
            // Stream and socket are closed in separate try blocks, so a failing stream close still
            // lets the socket close.
            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (Exception e) {
            AppLogHolder.logger.log(e);
        }

        try {
            if (AppConfig.bluetoothSocket != null) {
                AppConfig.bluetoothSocket.close();
            }
        } catch (Exception e) {
            AppLogHolder.logger.log(e);
        }

        this.outputStream = null;
        // The shared socket is cleared for every instance, not just this one.
        AppConfig.bluetoothSocket = null;
        this.bluetoothAdapter = null;
        // State 4, set by a failed connectSocket, is kept; any other state becomes 3.
        if (this.state != 4) {
            this.setState(3);
        }

        AppLogHolder.logger.log("KKKKKKKKKK PrintByBluetooth close end");
    }

    @Override
    protected OutputStream openOutputStream() {
        BluetoothSocket socket = AppConfig.bluetoothSocket;
        if (socket != null) {
            // The stream is fetched from the socket once and returned from the cache afterwards.
            // The result is null when no shared socket exists or when getOutputStream fails.
            if (this.outputStream != null) {
                return this.outputStream;
            }

            try {
                this.outputStream = socket.getOutputStream();
                return this.outputStream;
            } catch (IOException e) {
                e.printStackTrace();
                this.outputStream = null;
                return null;
            }
        }

        return null;
    }

    public BluetoothPrinter(String address, long lastConnectTime, int maxCharLength) {
        // connectionType 3 and the per-line character count both come from this constructor;
        // setCharsPerLine applies maxCharLength to the base class.
        this.connectionType = 3;
        this.address = address;
        this.lastConnectTime = lastConnectTime;
        this.maxCharLength = maxCharLength;
        this.setCharsPerLine(maxCharLength);
    }

    @Override
    public boolean isConnected() {
        // Checking connection also fetches and caches the output stream as a side effect.
        return this.hasOpenConnection();
    }

    @Override
    public boolean isReachable() {
        // Same check as isConnected.
        return this.hasOpenConnection();
    }

    @Override
    public String getDisplayName() {
        return DEFAULT_NAME;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    @Override
    protected void cutPaper() {
        super.cutPaper();
    }

    @Override
    public void close() {
        this.closeConnection();
    }

    @Override
    protected void openCashDrawer() {
        super.openCashDrawer();
    }

    private boolean hasOpenConnection() {
        // True only when the shared socket exists, reports connected, and yields a non-null output
        // stream.
        if (AppConfig.bluetoothSocket != null) {
            BluetoothSocket socket = AppConfig.bluetoothSocket;
            if (socket.isConnected()) {
                this.outputStream = this.openOutputStream();
                return this.outputStream != null;
            }
        }

        return false;
    }


    protected void connectSocket() {
        try {
            // A socket that is already connected is not connected again; connectedTime and state 1
            // are still updated.
            if (AppConfig.bluetoothSocket != null) {
                BluetoothSocket socket = AppConfig.bluetoothSocket;
                if (!socket.isConnected()) {
                    AppConfig.bluetoothSocket.connect();
                }
            }
            this.connectedTime = System.currentTimeMillis();
            this.setState(1);
        } catch (Exception e) {
            AppLogHolder.logger.log("connect fail");
            // The failed socket is detached from AppConfig before it is closed, so no other caller
            // can pick it up while it is being closed.
            BluetoothSocket failedSocket = AppConfig.bluetoothSocket;
            AppConfig.bluetoothSocket = null;
            if (failedSocket != null) {
                try {
                    failedSocket.close();
                } catch (IOException closeError) {
                    AppLogHolder.logger.log(closeError);
                }
            }
            AppLogHolder.logger.log(e);
            // State 4 marks the failure; closeConnection keeps it.
            this.setState(4);
        }

    }
}
