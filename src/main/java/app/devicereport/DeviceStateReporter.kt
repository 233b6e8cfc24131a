/*
 * Builds one state-report record for each reportable device and sends them all to the server in
 * one request. addStateReportLog is the entry point: it returns at once when reporting is
 * disabled, adds a record for this device when it is a phone device, then adds one record per
 * configured printer plus one per additional local user printer, and passes the list to
 * uploadStateReportLogs. buildPrinterLog fills the printer fields, and every record built in one
 * call shares the same timestamp and version. Nothing is sent when no record was built.
 */
package app.devicereport

import api.ApiConfig
import api.ApiRequest
import app.config.AppConfig
import app.config.ConfigLoader
import app.config.RamStatic
import app.logging.DebugLog
import app.notify.HostClientManager
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.chinesefood.UserTerminalDeviceStateReportLog
import printer.NetPrinter
import printer.PrinterDevice

/**
 * 功能：设备状态上报管理
 * 类名：DeviceStateReporter
 * 职责：上报终端设备连接状态（本机/已配置的打印机/附加的用户打印机）
 */

object DeviceStateReporter {

    /**
     * The version is copied unchanged into every record built in this call.
     */
    fun addStateReportLog(version: Long) {
        DebugLog.printChunked("chllll addStateReportLog!!!!")
        if (!DeviceUtil.isReportEnabled()) return

        // The time is read once so that all records of one report carry the identical timestamp.
        val reportDate = DateUtil.now()
        val logs = mutableListOf<UserTerminalDeviceStateReportLog>()

        // 本机作为 Client 的连接状态
        if (DeviceUtil.isPhoneDevice()) {
            val log = UserTerminalDeviceStateReportLog().apply {
                userId = RamStatic.valririoAccount.userId
                reportVersion = version
                // phoneMode picks the reported type: on gives Phone_Client (502), off gives
                // Client_PAD (202).
                deviceType = if (ConfigLoader.phoneMode)
                    DeviceType.Phone_Client.value
                else
                    DeviceType.Client_PAD.value
                deviceDesc = ClickGuard.deviceDesc()
                deviceIp = ClickGuard.deviceIp()
                // connectState is 1 when the host-client link reports connected, otherwise 0.
                connectState = if (HostClientManager.getInstance().isConnected()) 1 else 0
                this.reportDateTime = reportDate
                // The UID joins the device UID, type value and description, and reads deviceType
                // and deviceDesc set above in this block, so those assignments must come first;
                // e.g. uid abc on a pad with description X gives abc_202_X.
                deviceUid = "${ClickGuard.deviceUid()}_${deviceType}_${deviceDesc}"
                reportDeviceCahiserUid = RamStatic.getLoginCashierUid()
            }
            logs.add(log)
        }

        // 所有已配置的打印机连接状态
        val printers = AppConfig.printerManager.getPrinters()
        // A null or empty printer list skips this section, so at most the phone record is sent.
        if (!printers.isNullOrEmpty()) {
            // Read once and shared by the UID of every printer record.
            val localDeviceUid = ClickGuard.deviceUid()
            for (printer in printers) {
                logs.add(buildPrinterLog(printer, reportDate, version, localDeviceUid))

                // Each additional user printer reuses the parent printer's type, IP and connect
                // state but takes the user printer's name as description; the UID is rebuilt
                // because buildPrinterLog composed it from the parent's name.
                printer.getAdditionalLocalUserPrinter()?.forEach { localPrinter ->
                    val extraLog = buildPrinterLog(printer, reportDate, version, localDeviceUid).apply {
                        deviceDesc = localPrinter.getUserPrinter().getName()
                        deviceUid = "${localDeviceUid}_${deviceType}_${deviceDesc}"
                    }
                    logs.add(extraLog)
                }
            }
        }

        // No request is made when neither the phone check nor any printer produced a record.
        if (logs.isNotEmpty()) {
            uploadStateReportLogs(logs)
        }
    }

    /**
     * 上报设备状态记录到服务器
     *
     * @param deviceConnections 设备状态日志列表
     */
    private fun uploadStateReportLogs(deviceConnections: List<UserTerminalDeviceStateReportLog>) {
        val url = api.ApiConfig.joinUrl(
            api.ApiConfig.baseUrl,
            "pos/v1/TerminalDevice/addStateReportLog"
        )

        // Copying the defaults keeps the added logs entry out of the shared default parameter map.
        val params = HashMap(ApiConfig.defaultParams)
        params["logs"] = deviceConnections

        val request = ApiRequest<Any>(
            url,
            params,
            null,
            "pos/v1/TerminalDevice/addStateReportLog"
        )

        // The request is only queued; no listener is attached, so the upload result is not
        // observed here.
        ManagerApp.getRequestQueue().add(request)
    }

    /**
     * 功能：构建打印机状态记录
     *
     * 设备 UID 格式：本机设备UID_设备类型_设备描述
     */
    private fun buildPrinterLog(
        printer: PrinterDevice,
        reportDate: String,
        version: Long,
        localDeviceUid: String
    ): UserTerminalDeviceStateReportLog {
        val log = UserTerminalDeviceStateReportLog()
        log.userId = RamStatic.valririoAccount.userId
        log.reportVersion = version
        // 打印机类型：0 网络，1/2 USB，3/4 蓝牙，5 云打印，其余按网络打印机处理
        log.deviceType = when (printer.getType()) {
            0 -> DeviceType.NetworkPrinter.value
            1, 2 -> DeviceType.USBPrinter.value
            3, 4 -> DeviceType.BlueToothPrinter.value
            5 -> DeviceType.CloudPrinter.value
            else -> DeviceType.NetworkPrinter.value
        }
        log.deviceDesc = printer.getName()
        // Only a NetPrinter supplies an IP; every other printer leaves deviceIp null.
        log.deviceIp = (printer as? NetPrinter)?.getIp()
        // Any connect state other than 1 is reported as 0.
        log.connectState = if (printer.getConnectState() == 1) 1 else 0
        log.reportDateTime = reportDate
        // Built after type and description are set; e.g. a type 0 printer named K1 on device abc
        // gives abc_301_K1.
        log.deviceUid = "${localDeviceUid}_${log.deviceType}_${log.deviceDesc}"
        log.reportDeviceCahiserUid = RamStatic.getLoginCashierUid()
        return log
    }
}
