/*
 * Tracks USB printers through plug, permission and unplug, with onUsbEvent as the entry for attach
 * (11) and detach (12). An attach is filtered against two exclusion lists and then matched to a
 * cached, supported or saved SdkUsbInfo. After that, checkUsbPrinterPermission either requests
 * permission or registers the printer at once, and unknown printers go to the UI as a type 10
 * event. A detach schedules removal two seconds later on a Handler, and a replug with the same
 * vendor and product IDs in that window cancels it. The two @Synchronized functions lock the same
 * file-level class, so they never interleave with each other.
 */
@file:JvmName("UsbPrinterManager")

package usb.printer

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Handler
import android.os.SystemClock

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.DeviceEvent
import cn.valririo.www.otto.ToastEvent
import cn.valririo.www.util.CollectionUtil

import app.config.AppConfig
import app.config.RamStatic
import app.db.tables.PrinterConfig
import app.hang.ErrorReporter
import app.logging.DebugLog
import cn.valririo.www.android_phone_queue.foodSunmi.R

import support.SupportedPrinterConfig

import printer.CpclUsbPrinter
import printer.EscPosUsbPrinter
import printer.PrinterDevice
import printer.TscUsbPrinter
import printer.UsbPrinter

import usb.UsbDeviceFilter

// USB 打印机连接、授权、拔插事件管理。

private var handler: Handler? = null
/**
 * An insert of a device equal to an entry here is dropped, and handleDelayedRemoval takes the
 * unplugged device out of it.
 */
private val ignoreUsbDevices = ArrayList<UsbDevice>()
/**
 * Removal after an unplug is deferred. An insert of the same printer within the delay cancels it,
 * so a quick replug keeps the existing registration.
 */
private var pendingUnplug: Runnable? = null
/**
 * Compared by vendor and product ID only, not by names, when deciding whether an insert is a quick
 * replug.
 */
private var pendingUnplugDevice: UsbDevice? = null
/**
 * Set when a removal is scheduled and cleared when it runs or a replug cancels it. The insert
 * check relies on this flag because pendingUnplugDevice is never reset.
 */
private var unplugPending = false

/** 检查打印机是否已授权，无权限则弹出授权请求，已授权则注册打印机 */
@Synchronized
fun checkUsbPrinterPermission(insertDevice: UsbDevice): Boolean {
    DebugLog.printChunked("usb打印机 checkOutUsbPrinterPermission insertDevice = $insertDevice")
    val usbManager = ManagerApp.getInstance().getSystemService(Context.USB_SERVICE) as UsbManager
    if (!usbManager.hasPermission(insertDevice)) {
        ErrorReporter.instance().log(
            "usb打印机未授权：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId,
        )
        DebugLog.printChunked("usb打印机 usbManager.hasPermission = false")
        SystemClock.sleep(50)
        // The grant arrives later through UsbPermissionReceiver, which registers the printer only
        // if it was built with have2Register set; this call returns false meanwhile.
        requestPermission2(insertDevice)

        // Only printers already in RamStatic.usbInfos get the disabled event with a resolved name
        // here.
        val sdkUsbInfo = findPrinterInfo(insertDevice)
        if (sdkUsbInfo != null) {
            val showName = resolvePrinterName(sdkUsbInfo)
            ErrorReporter.instance().log("usb打印机未授权：printerName=$showName")
            sendPrinterEvent(showName, insertDevice, 4)
        }
        return false
    }
    ErrorReporter.instance()
        .log("usb打印机已获得权限：pid=" + insertDevice.productId + ",vid = " + insertDevice.vendorId)
    // Permission is already held, so registration happens synchronously before reporting true.
    registerInsertPrinter(ManagerApp.getInstance(), insertDevice)
    return true
}

/** USB 插拔事件统一入口 */
@Synchronized
fun onUsbEvent(usbDevice: UsbDevice?, type: Int) {
    if (usbDevice != null && usbDevice.hasPrinterInterface()) {
        // 延迟处理拔出事件用的 Handler
        if (handler == null) {
            // The no-argument Handler binds to the looper of the thread that delivers the first
            // printer event, so every delayed removal runs on that thread.
            handler = Handler()
        }
        if (type == 11) {
            // 插入逻辑
            ErrorReporter.instance().log("usb打印机 插入：$usbDevice")
            // An insert with the same vendor and product IDs while its removal is pending cancels
            // that removal and is otherwise ignored.
            val pendingDevice = pendingUnplugDevice
            // Example: an unplug at 0 s and a replug at 1.5 s cancels the removal and keeps the
            // old registration without a new permission check. A replug at 2.5 s finds the flag
            // cleared and takes the full path below.
            if (unplugPending && pendingDevice != null &&
                pendingDevice.vendorId == usbDevice.vendorId &&
                pendingDevice.productId == usbDevice.productId
            ) {
                if (pendingUnplug != null) {
                    handler?.removeCallbacks(pendingUnplug!!)
                }
                unplugPending = false
                ErrorReporter.instance().log("usb打印机拔出后迅速插入，不做任何处理")
                return
            }
            DebugLog.printChunked("usbusb checkInsertUsb")
            // 排除 excludePrinters
            val printers = ManagerApp.valririoIniter.getExcludePrinters()
            // Any entry matching per isSameDeviceWithoutSerial ends handling with no event posted.
            val p = printers.find { it.isSameDeviceWithoutSerial(usbDevice) }
            if (p != null) {
                DebugLog.printChunked("usbusb excludePrinters")
                ErrorReporter.instance().log("排除在外的usb打印机 ManagerApp.valririoIniter.excludePrinters")
                return
            }

            // 排除 ignoreUsbDevices
            if (ignoreUsbDevices.contains(usbDevice)) {
                ErrorReporter.instance().log("排除在外的usb打印机 ignoreUsbDevices")
                DebugLog.printChunked("usbusb ignoreUsbDevices")
                return
            }
            // RamStatic.usbInfos 中已存在（已配置），检查授权
            val infos = RamStatic.usbInfos
            var isSame = false
            if (infos != null) {
                // The loop keeps scanning after a match; only whether any entry matched is used.
                for (s in infos) {
                    if (s != null && s.isSameDeviceWithoutSerial(usbDevice)) {
                        isSame = true
                    }
                }
            }
            if (isSame) {
                checkUsbPrinterPermission(usbDevice)
                return
            }
            // 支持的外接打印机列表
            val allSupportedOuterPrinters = SupportedPrinterConfig.supportOuterUsbInfos
            if (allSupportedOuterPrinters != null) {
                // The first supported entry that matches is persisted and cached, so
                // findPrinterInfo can resolve it when registering.
                for (s in allSupportedOuterPrinters) {
                    if (s != null && s.isSameDeviceWithoutSerial(usbDevice)) {
                        PrinterConfig.instance().saveUsbInfo(s)
                        RamStatic.usbInfos.add(s)
                        checkUsbPrinterPermission(usbDevice)
                        return
                    }
                }
            }
            // 已保存的配置
            val configInfo = PrinterConfig.instance().findUsbInfo(usbDevice)
            if (configInfo != null) {
                ErrorReporter.instance().log("已经选择过打印机类型不再弹窗提示")
                // The contains check keeps a second copy of this saved entry out of the cache.
                if (!RamStatic.usbInfos.contains(configInfo)) {
                    RamStatic.usbInfos.add(configInfo)
                }
                checkUsbPrinterPermission(usbDevice)
                return
            }
            ErrorReporter.instance().log("由界面弹窗确认打印机类型并添加")
            // 未知打印机，交给界面弹窗
            sendPrinterEvent(null, usbDevice, 10)
        } else if (type == 12) {
            ErrorReporter.instance().log("usb打印机 拔出：$usbDevice")
            // Only one deferred removal is tracked. A new unplug carries out any earlier pending one
            // at once.
            if (unplugPending && pendingUnplug != null) {
                handler?.removeCallbacks(pendingUnplug!!)
                // run() carries out the earlier removal synchronously for the device captured in
                // that Runnable, which also clears unplugPending before the new removal is
                // scheduled.
                pendingUnplug!!.run()
            }
            pendingUnplugDevice = usbDevice
            pendingUnplug = Runnable { handleDelayedRemoval(usbDevice) }
            // The 2000 ms delay is the replug window that the insert branch checks.
            handler?.postDelayed(pendingUnplug!!, 2000L)
            unplugPending = true
        }
    } else if (UsbDeviceFilter.isTargetDevice(usbDevice)) { // usb 外设
        val usbDeviceEvent = DeviceEvent()
        usbDeviceEvent.type = 14
        usbDeviceEvent.setStatus(if (type == 11) 0 else 1)
        BusProvider.getInstance().post(usbDeviceEvent)
    }
}

private fun handleDelayedRemoval(device: UsbDevice) {
    ErrorReporter.instance().log("删除拔出的打印机")
    // Cleared first so a later insert is handled normally even when no configured printer matches.
    unplugPending = false
    DebugLog.printChunked("checkPullUsb")
    ignoreUsbDevices.remove(device)
    // Only the first matching entry is removed from the registry. The entry stays in
    // RamStatic.usbInfos, so a later insert counts as already configured.
    for (info in RamStatic.usbInfos) {
        if (matchesPrinter(device, info)) {
            BusProvider.getInstance().post(
                ToastEvent(ManagerApp.getInstance().getString(R.string.usb_printer_disconnect)),
            )
            DebugLog.printChunked("pullDevice = $info")
            AppConfig.printerRegistry.removePrinter(info)
            sendPrinterEvent(resolvePrinterName(info), device, 4)
            break
        }
    }
}

private fun resolvePrinterName(printer: SdkUsbInfo): String {
    // Gives the name for each extraType and protocolType pair that matches the class
    // registerInsertPrinter builds. Any nonzero value takes the second branch: for example,
    // extraType 1 with protocolType 0 gives UsbPrinter.printerName.
    return if (printer.extraType == 0) {
        if (printer.protocolType == 0) {
            EscPosUsbPrinter.PRINTER_NAME
        } else {
            CpclUsbPrinter.PRINTER_NAME
        }
    } else {
        if (printer.protocolType == 0) {
            UsbPrinter.printerName
        } else {
            TscUsbPrinter.PRINTER_NAME
        }
    }
}

// --- helpers ---

/** 在 RamStatic.usbInfos 中查找与设备匹配的打印机配置 */
fun findPrinterInfo(usbDevice: UsbDevice): SdkUsbInfo? {
    // Returns the first match in list order, or null when the list is empty or nothing matches.
    if (CollectionUtil.isNotEmpty(RamStatic.usbInfos)) {
        for (info in RamStatic.usbInfos) {
            if (matchesPrinter(usbDevice, info)) {
                return info
            }
        }
    }
    return null
}

/** 检查 USB 设备是否包含打印机接口（interfaceClass == 7） */
fun UsbDevice.hasPrinterInterface(): Boolean {
    for (i in 0 until getInterfaceCount()) {
        if (getInterface(i).getInterfaceClass() == 7) {
            return true
        }
    }
    return false
}

/** 打印机设备匹配：厂商/产品 ID 相同，且配置了的厂商名、产品名也相同 */
fun matchesPrinter(insertDevice: UsbDevice, printer: SdkUsbInfo): Boolean {
    // A null name in the config matches any device name. Example: with vendorName null and
    // productName set, only the product name must equal the device's, and a device reporting no
    // product name then fails.
    return printer.vendorId == insertDevice.vendorId
        && printer.productId == insertDevice.productId
        && (printer.vendorName == null || printer.vendorName == insertDevice.getManufacturerName())
        && (printer.productName == null || printer.productName == insertDevice.getProductName())
}

/** 根据 SdkUsbInfo 类型实例化对应的打印机并注册 */
fun registerInsertPrinter(context: Context, usbDevice: UsbDevice) {
    val info = findPrinterInfo(usbDevice)
    if (info != null) {
        val printer: PrinterDevice
        if (info.extraType == 0) {
            if (info.protocolType == 0) {
                printer = EscPosUsbPrinter(context, usbDevice)
            } else {
                printer = CpclUsbPrinter(context, usbDevice)
            }
        } else {
            if (info.protocolType == 0) {
                printer = UsbPrinter(context, usbDevice)
            } else {
                printer = TscUsbPrinter(context, usbDevice)
            }
        }
        DebugLog.printChunked("usb打印机 registerInsertPrinter = $printer")
        // Registration comes before connecting, and the type 1 event carries the printer's own
        // name rather than one from resolvePrinterName.
        AppConfig.printerRegistry.registerPrinter(printer, true)
        AppConfig.printerRegistry.connectPrinter(printer)
        sendPrinterEvent(printer.getPrinterName(), usbDevice, 1)
    } else {
        // No event is posted here, so listeners hear nothing about an unlisted device.
        ErrorReporter.instance().log("usb打印机 注册失败，不在打印机列表：RamStatic.printers")
    }
}

/** 请求 USB 设备权限，结果通过广播返回 */
fun requestPermission2(usbDevice: UsbDevice) {
    DebugLog.printChunked("requestUsbPermission = $usbDevice")
    try {
        // Request code 0 and the fixed action make every request share one PendingIntent, and
        // UsbPermissionReceiver tells devices apart by the EXTRA_DEVICE extra.
        val mPermissionIntent = PendingIntent.getBroadcast(
            ManagerApp.getInstance(),
            0,
            Intent("cn.valririo.www.action.USB_PERMISSION"),
            0,
        )
        val usbManager = ManagerApp.getInstance().getSystemService(
            Context.USB_SERVICE,
        ) as UsbManager
        usbManager.requestPermission(usbDevice, mPermissionIntent)
    } catch (e: Exception) {
        // Failures are only printed, and the caller is not told.
        e.printStackTrace()
    }
}

fun sendPrinterEvent(printerName: String?, usbDevice: UsbDevice?, typeDisable: Int) {
    val deviceEvent = DeviceEvent()
    // Set to 0 here, while the receiver's attach and detach events use 20.
    deviceEvent.device = 0
    deviceEvent.type = typeDisable
    // The same name, possibly null, fills both deviceName and showName.
    deviceEvent.deviceName = printerName
    deviceEvent.showName = printerName
    if (usbDevice != null) {
        val bundle = Intent()
        // Listeners read the UsbDevice back from the event's data Intent under this key.
        bundle.putExtra("myUsbDevice", usbDevice)
        deviceEvent.data = bundle
    }
    // The event is recorded in RamStatic before it is posted on the bus.
    RamStatic.updateDeviceEvent(deviceEvent)
    BusProvider.getInstance().post(deviceEvent)
}
