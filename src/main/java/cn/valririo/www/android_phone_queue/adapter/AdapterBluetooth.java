/*
 * List adapter that shows Bluetooth devices, one row per device. Each row shows the device name,
 * or its address when the name is empty, and a printer icon that is enabled or greyed according to
 * BluetoothPrinterChecker. A selection mark is set on the row whose device equals the selected
 * device. The initial selection is taken from the remote device of RamStatic.bluetoothSocket, and
 * setSelectedDevice changes it and refreshes the list.
 */
package cn.valririo.www.android_phone_queue.adapter;

import bluetooth.BluetoothPrinterChecker;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import java.util.List;

import app.config.RamStatic;

/**
 * 蓝牙列表适配器。
 */
public class AdapterBluetooth extends BaseAdapter {

    private LayoutInflater inflater;
    private List<BluetoothDevice> devices;
    private BluetoothDevice selectedDevice;

    /**
     * The list is kept by reference, not copied. With no open socket, no row starts out marked as
     * selected.
     */
    public AdapterBluetooth(Context context, List<BluetoothDevice> devices) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.devices = devices;
        //获取当前选择的蓝牙设备
        BluetoothSocket curSocket = RamStatic.bluetoothSocket;
        if (curSocket != null) {
            selectedDevice = curSocket.getRemoteDevice();
        } else {
            selectedDevice = null;
        }
    }

    /**
     * 设置选择传入的设备
     */
    public void setSelectedDevice(BluetoothDevice device) {
        this.selectedDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        BluetoothDevice device = devices.get(position);
        if (v == null) {
            v = inflater.inflate(R.layout.adapter_bluetooth, parent, false);
        }
        // A holder is created when the row view carries no tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
        }
        // Rebinding happens only when the holder's device is not the same instance as the row's
        // device; selection is then compared with equals.
        if (holder.device == null || holder.device != device) {
            holder.bindDevice(device);
        }
        if (selectedDevice != null) {
            if (selectedDevice.equals(device)) {
                holder.selectIv.setActivated(true);
            } else {
                holder.selectIv.setActivated(false);
            }
        } else {
            holder.selectIv.setActivated(false);
        }

        return v;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows; getItem has no such guard.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        @Bind(R.id.icon_iv)
        ImageView iconIv;
        @Bind(R.id.name_tv)
        TextView nameTv;
        @Bind(R.id.select_iv)
        ImageView selectIv;
        BluetoothDevice device;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void bindDevice(BluetoothDevice device) {
            String deName = device.getName();
            // Both a null and an empty name fall back to the hardware address.
            if (deName == null || "".equals(deName)) {
                nameTv.setText(device.getAddress());
            } else {
                nameTv.setText(deName);
            }
            //如果蓝牙打印机，则显示打印图标
            if (BluetoothPrinterChecker.isPrinter(device)) {
                iconIv.setImageResource(R.drawable.dayinji_icon);
            } else {//显示灰色的打印图标
                iconIv.setImageResource(R.drawable.dayinji_icon_dis);
            }
            this.device = device;
        }
    }
}
