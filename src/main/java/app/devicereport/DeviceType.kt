package app.devicereport

/**
 * 功能：设备类型定义
 * 类名：DeviceType
 * 职责：定义设备上报中使用的设备类型枚举
 */
enum class DeviceType(val value: Int) {

    /** 主机 */
    Host(100),

    /** 客户端-电脑 */
    Client_PC(201),

    /** 客户端-平板 */
    Client_PAD(202),

    /** 网络打印机 */
    NetworkPrinter(301),

    /** 驱动打印机 */
    DrivePrinter(302),

    /** USB 打印机 */
    USBPrinter(303),

    /** 云打印机 */
    CloudPrinter(304),

    /** 蓝牙打印机 */
    BlueToothPrinter(305),

    /** KDS */
    KDS(401),

    /** ADS */
    ADS(402),

    /**
     * Phone client; the only 500-range code here, used by addStateReportLog in phone mode.
     */
    Phone_Client(502)
}
