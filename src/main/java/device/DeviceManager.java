package device;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import settings.CheckoutRequest;

/**
 * This device's profile: the USB printers attached to it, the printers plugged in before an
 * account signed in (kept until they can be saved), the default ticket width and where face-pay
 * methods go in the pay method list.
 */
public class DeviceManager {
    private static final List<SdkUsbInfo> pendingUsbInfos = new ArrayList<>();
    private final Context context;

    public DeviceManager(Context context) {
        this.context = context;
    }

    /**
     * Without a signed-in account, the attached printers are kept as pending.
     */
    public static void refresh() {
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            return;
        }
        synchronized (pendingUsbInfos) {
            for (SdkUsbInfo info : ManagerApp.deviceManager.getAttachedUsbInfos()) {
                if (!pendingUsbInfos.contains(info)) {
                    pendingUsbInfos.add(info);
                }
            }
        }
    }

    /**
     * The attached USB devices that have a printer interface.
     */
    public List<SdkUsbInfo> getAttachedUsbInfos() {
        List<SdkUsbInfo> infos = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return infos;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (isPrinter(device)) {
                SdkUsbInfo info = new SdkUsbInfo();
                info.setVendorId(device.getVendorId());
                info.setProductId(device.getProductId());
                info.setVendorName(device.getManufacturerName());
                info.setProductName(device.getProductName());
                infos.add(info);
            }
        }
        return infos;
    }

    private static boolean isPrinter(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hands over the pending printers once: the caller saves them.
     */
    public List<SdkUsbInfo> getPendingUsbInfos() {
        synchronized (pendingUsbInfos) {
            List<SdkUsbInfo> infos = new ArrayList<>(pendingUsbInfos);
            pendingUsbInfos.clear();
            return infos;
        }
    }

    /**
     * Printers this device never uses; none on this device.
     */
    public List<SdkUsbInfo> getExcludePrinters() {
        return new ArrayList<>();
    }

    public DeviceManager getDeviceConfig() {
        return this;
    }

    public String getDefaultTicketWidth() {
        return CheckoutRequest.w58 ? "58mm" : "80mm";
    }

    /**
     * "0": face-pay methods are sorted with the others; "1": they lead the list.
     */
    public String getFacePayPosition() {
        return "0";
    }
}
