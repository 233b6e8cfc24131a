/*
 * Handles the app's own USB permission result and the system attach and detach broadcasts. A
 * permission result, granted or denied, ends in the afterPermissionGot callback. For a device with
 * a printer interface it also shows a toast and then either registers the printer through
 * registerInsertPrinter (when granted and have2Register is set) or posts a type 4 printer event
 * (when denied). Attach and detach go to onUsbEvent as type 11 or 12, and each also posts a
 * DeviceEvent with device 20.
 */
package usb.printer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Parcelable

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent

import app.config.RamStatic
import app.hang.ErrorReporter
import app.logging.DebugLog
import cn.valririo.www.android_phone_queue.foodSunmi.R

/**
 * 处理 USB 权限授权结果、设备插拔事件的 BroadcastReceiver。
 * @param afterPermissionGot 权限处理后的回调
 * @param have2Register 授权成功后是否注册打印机
 */
class UsbPermissionReceiver(
    private val afterPermissionGot: ((UsbDevice) -> Unit),
    private val have2Register: Boolean,
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.getAction()
        ErrorReporter.instance().log("收到系统广播：$intent")
        // The action string must equal the one requestPermission2 puts in its PendingIntent, or
        // permission results never reach this branch.
        if ("cn.valririo.www.action.USB_PERMISSION" == action) {
            // Locks on this receiver instance, so calls that reach this block on the same instance
            // handle one permission result at a time.
            synchronized(this) {
                val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
                // A missing extra, or one that is not a UsbDevice, gives null, and the result is
                // dropped without calling the callback.
                val usbDevice = device as? UsbDevice
                DebugLog.printChunked("UsbReceiver onReceive usbDevice = $usbDevice")
                if (usbDevice != null) {
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        DebugLog.printChunked("UsbReceiver usbDevice = ${usbDevice}授权成功")
                        if (usbDevice.hasPrinterInterface()) {
                            ManagerApp.getInstance()
                                .showToast(R.string.printer_permise_success)
                            if (have2Register) {
                                registerInsertPrinter(context, usbDevice)
                            }
                        }
                        // Runs for any granted device, printer or not, and only after any
                        // registration above.
                        afterPermissionGot(usbDevice)
                    } else {
                        if (usbDevice.hasPrinterInterface()) {
                            ManagerApp.getInstance()
                                .showToast(R.string.printer_not_found)
                            // Posts the disabled event with no printer name; the device travels in
                            // the event's Intent.
                            sendPrinterEvent(null, usbDevice, 4)
                        }
                        afterPermissionGot(usbDevice)
                    }
                }
            }
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == action) {
            val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
            val usbDevice = device as? UsbDevice
            if (usbDevice != null) {
                ErrorReporter.instance()
                    .log("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                // onUsbEvent acts only on printer-interface devices or those UsbDeviceFilter
                // accepts, while the DeviceEvent below is posted for every attached device.
                onUsbEvent(usbDevice, 11)
                val deviceEvent = DeviceEvent()
                deviceEvent.device = 20
                deviceEvent.type = 11
                RamStatic.updateDeviceEvent(deviceEvent)
                BusProvider.getInstance().post(deviceEvent)
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED == action) {
            val device = intent.getParcelableExtra<Parcelable>(UsbManager.EXTRA_DEVICE)
            val usbDevice = device as? UsbDevice
            if (usbDevice != null) {
                ErrorReporter.instance()
                    .log("productId = " + usbDevice.productId + ",vendorId = " + usbDevice.vendorId)
                // Printer removal is deferred inside onUsbEvent, but this detach DeviceEvent is
                // stored and posted at once.
                onUsbEvent(usbDevice, 12)
                val deviceEvent = DeviceEvent()
                deviceEvent.device = 20
                deviceEvent.type = 12
                RamStatic.updateDeviceEvent(deviceEvent)
                BusProvider.getInstance().post(deviceEvent)
            }
        }
    }
}
