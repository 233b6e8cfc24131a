/*
 * Lets the user pick a paired Bluetooth device as a printer for one of two modes: the label
 * printer when the intent extra key_from_label is true, otherwise the regular printer. Every
 * settings read and write goes through helpers that pick that mode's address and switch. On resume
 * it lists bonded devices, but only while the other mode's switch is off. Tapping a device warns
 * if it does not look like a printer. It skips a device that is already saved with an open socket,
 * and stores a new RFCOMM socket in the shared RamStatic.bluetoothSocket. It then bonds if needed
 * and connects on a worker thread, saving the address and switch only on success.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.adapter.AdapterBluetooth;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;

import app.config.AppConfig;
import app.config.RamStatic;
import app.hang.AppLogHolder;
import app.logging.DebugLog;
import app.operatelog.AppSettings;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothFinderActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.switch_cb)
    CheckBox switchCb;
    @Bind(R.id.scan_str_tv)
    TextView scanStrTv;
    @Bind(R.id.paired_ll)
    LinearLayout pairedLl;
    @Bind(R.id.bond_list)
    ListView bondList;
    @Bind(R.id.bonded_devices_ll)
    LinearLayout bondedDevicesLl;

    private AdapterBluetooth deviceAdapter;
    private List<BluetoothDevice> boundDevices;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * While true, tapping a non-printer shows a warning. Confirming sets it false and replays the
     * tap, so the second pass skips the warning. Any tap that gets past the check sets it back to
     * true.
     */
    private boolean showNonPrinterTip = true;

    /**
     * Read from the intent in onCreate; false when the extra is missing.
     */
    private boolean fromLabel;

    /**
     * Returns true only when the opposite mode's switch is off. In label mode it checks the
     * regular switch; otherwise it checks the label switch. For example, with the label switch on,
     * opening regular mode returns false: the list is not loaded and this switch cannot be turned
     * on.
     */
    private boolean checkPrinterState() {
        DebugLog.error("jdw", "label >>>> " + AppSettings.isLabelBtEnable());
        DebugLog.error("jdw", "bt >>>> " + AppSettings.isBtEnable());

        if (fromLabel) {
            return !AppSettings.isBtEnable();
        } else {
            return !AppSettings.isLabelBtEnable();
        }
    }

    /**
     * 打开系统蓝牙配置界面
     */
    private void openBluetoothSettings() {
        // If no activity handles the settings action, the exception is caught and printed instead
        // of ending the app.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSavedAddress() {

        if (fromLabel) {
            return AppSettings.getLabelBtAddr();
        } else {
            return AppSettings.getBtAddr();
        }
    }

    private boolean getSwitchState() {
        if (fromLabel) {
            return AppSettings.isLabelBtEnable();
        } else {
            return AppSettings.isBtEnable();
        }
    }

    private void saveAddress(String address) {
        if (fromLabel) {
            AppSettings.setLabelBtAddr(address);
        } else {
            AppSettings.setBtAddr(address);
        }
    }

    private void saveSwitchState(boolean state) {

        if (fromLabel) {
            AppSettings.setLabelBtEnable(state);
        } else {
            AppSettings.setBtEnable(state);
        }
    }

    private void loadBondedDevices() {
        Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
        // With no bonded devices, or a null set, the list is cleared and this mode's saved address
        // becomes an empty string.
        if (devices != null && devices.size() > 0) {
            boundDevices = new ArrayList<>(devices);
            deviceAdapter = new AdapterBluetooth(currentActivity, boundDevices);
            bondList.setAdapter(deviceAdapter);
        } else {
            boundDevices = null;
            bondList.setAdapter(null);
            saveAddress("");
        }
    }

    /**
     * connect blocks, so it runs on a new thread and every view update is posted back to the UI
     * thread. It connects the socket already stored in RamStatic; the device argument is only used
     * to save its address and mark it selected.
     */
    protected void connectDevice(final BluetoothDevice device) {
        showLoadingRes(R.string.printer_connectting);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read once into a local, so the close in the catch acts on the same socket even
                // if the shared field changes meanwhile.
                final BluetoothSocket bluetoothSocket = RamStatic.bluetoothSocket;
                try {
                    if (bluetoothSocket == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.setSelectedDevice(null);
                                dismissLoading();
                                showToastRes(R.string.printer_connect_fail);
                            }
                        });
                        return;
                    }
                    // Blocks until the socket is connected or throws IOException.
                    bluetoothSocket.connect();
                    // The address and switch are saved only after a successful connect.
                    saveAddress(device.getAddress());
                    saveSwitchState(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deviceAdapter.setSelectedDevice(device);
                            dismissLoading();
                            showToastRes(R.string.printer_connect_success);
                        }
                    });
                } catch (IOException e) {
                    DebugLog.printChunked("connect fail");
                    try {
                        bluetoothSocket.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the shared socket makes the item-click checks for an
                            // existing connection see no socket.
                            RamStatic.bluetoothSocket = null;
                            deviceAdapter.setSelectedDevice(null);
                            dismissLoading();
                            showToastRes(R.string.printer_connect_fail);
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_finder);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            fromLabel = getIntent().getBooleanExtra("key_from_label", false);
        }
        // onPause null-checks this adapter before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        switchCb.setChecked(getSwitchState());
        tvTitle.setText(R.string.title_bluetooth_finder);
        tvRight.setText(R.string.join);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBluetoothSettings();
            }
        });
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        switchCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the other mode's switch is on, this switch is forced off with a tip.
                // Otherwise the checkbox's new state is saved.
                if (checkPrinterState()) {
                    boolean isChecked = switchCb.isChecked();
                    DebugLog.error("jdw", "isChecked >>>>>>> " + isChecked);

                    saveSwitchState(isChecked);
                    switchCb.setChecked(isChecked);
                } else {
                    switchCb.setChecked(false);
                    showToastRes(R.string.setting_bluetooth_printer_tip);
                }
            }
        });

        bondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> adapterView, final View itemView, final int position, final long id) {
                // position indexes boundDevices, the same list given to the adapter in
                // loadBondedDevices.
                final BluetoothDevice bluetoothDevice = boundDevices.get(position);
                int deviceClass = bluetoothDevice.getBluetoothClass().getDeviceClass();

                DebugLog.printChunked("KKKKKK deviceClass = " + deviceClass);
                DebugLog.printChunked("KKKKKK RamStatic.bluetoothSocket1 = " + RamStatic.bluetoothSocket);
                if (!AppLogHolder.isPrinterDevice(bluetoothDevice) && showNonPrinterTip) {
                    CommonDialogFragment fragment = CommonDialogFragment.createWithMessage(getString(R.string.title_tips),
                            getString(R.string.bluetooth_not_printer));
                    fragment.setConfirmText(getString(R.string.continue_str));
                    fragment.setCancelableEnabled(false);
                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onConfirmed(@Nullable Intent data) {
                            showNonPrinterTip = false;
                            // Replays the tap with showNonPrinterTip false, so the printer check
                            // passes and the connect path runs.
                            bondList.performItemClick(itemView, position, id);
                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onClosed() {

                        }
                    });
                    fragment.showInActivity(BluetoothFinderActivity.this);
                    return;
                } else {
                    showNonPrinterTip = true;
                }

                // The same saved address plus a non-null socket counts as already connected, so no
                // new connection is made.
                if (bluetoothDevice.getAddress().equals(getSavedAddress()) && RamStatic.bluetoothSocket != null) {
                    showToastRes(R.string.printer_has_connected);
                    return;
                }

                // When keep-alive is off, a connected socket is closed before a new one is made.
                // When it is on, the old socket is left open and only replaced in RamStatic.
                if (!AppConfig.current.isKeepAlive() && RamStatic.bluetoothSocket != null && RamStatic.bluetoothSocket.isConnected()) {
                    try {
                        RamStatic.bluetoothSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // setChecked does not fire the switch's click listener. The setting itself is
                // saved by connectDevice after a successful connect.
                if (!switchCb.isChecked()) {
                    switchCb.setChecked(true);
                }

                UUID uuid = AppLogHolder.getSppUuid(bluetoothDevice);
                // Marked selected before the outcome is known; connectDevice later sets it to this
                // device or to null.
                deviceAdapter.setSelectedDevice(bluetoothDevice);

                try {
                    // The socket uses the SPP UUID that AppLogHolder picks for this device. An
                    // IOException here clears the selection and shows a failure toast.
                    RamStatic.bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(uuid);
                    if (bluetoothAdapter.isDiscovering()) {
                        // A running discovery scan is stopped before connecting, as scanning
                        // competes with the connection.
                        bluetoothAdapter.cancelDiscovery();
                    }
                    int state = bluetoothDevice.getBondState();
                    DebugLog.printChunked("KKKKKKK bluetoothDevice.getBondState() = " + state);
                    if (state == BluetoothDevice.BOND_BONDED) {
                        DebugLog.printChunked("strat connectDevice");
                        connectDevice(bluetoothDevice);
                        return;
                    }
                    // createBond is called by reflection. true means bonding started and a connect
                    // is attempted; false shows a toast. Any reflection failure opens the system
                    // Bluetooth settings instead.
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    Boolean bondStarted = (Boolean) createBondMethod.invoke(bluetoothDevice);
                    if (bondStarted) {
                        connectDevice(bluetoothDevice);
                    } else {
                        DebugLog.printChunked("KKKKKKK 22222");
                        showToastRes(R.string.maybe_not_printer);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    deviceAdapter.setSelectedDevice(null);
                    showToastRes(R.string.printer_connect_fail);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    openBluetoothSettings();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    openBluetoothSettings();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    openBluetoothSettings();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    openBluetoothSettings();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops any running scan when the screen leaves the foreground.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads the list on each resume, so devices paired in system settings, opened through
        // tvRight, appear on return.
        if (checkPrinterState()) {
            loadBondedDevices();
        }
        super.onResume();
    }
}
