/*
 * Opens a USB-attached serial device and exposes it as a SerialPortInterface. The constructor
 * probes for USB serial drivers and picks the one whose device name equals the given path. It then
 * opens a connection and configures that driver's first port with the requested line settings. If
 * the device cannot be opened, it asks UsbManager for permission and leaves the port unset, so
 * both streams stay null. The streams' byte-array read and write go straight to the port with a
 * 1500 ms timeout, and close releases the port if one was opened.
 */
package android_serialport_api

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbManager
import app.config.AppConfig
import app.hang.AppLogHolder
import com.hoho.android.usbserial.driver.UsbSerialDriver
import com.hoho.android.usbserial.driver.UsbSerialPort
import com.hoho.android.usbserial.driver.UsbSerialProber
import java.io.InputStream
import java.io.OutputStream
import kotlin.jvm.JvmOverloads

class UsbSerialPortWrap @JvmOverloads constructor(
    path: String,
    baudRate: Int,
    dataBits: Int = UsbSerialPort.DATABITS_8,
    stopBits: Int = UsbSerialPort.STOPBITS_1,
    parity: Int = UsbSerialPort.PARITY_NONE
) : SerialPortInterface {
    /**
     * Non-null only after initPort has opened and configured a driver port; it stays null when no
     * driver matches or no connection is obtained, and is reset to null when setup throws.
     */
    private var port: UsbSerialPort? = null
    /**
     * Like outputStream, assigned only when initPort succeeds, so callers get null from the
     * getters whenever setup did not complete.
     */
    private var inputStream: InputStream? = null
    private var outputStream: OutputStream? = null
    /**
     * Does nothing when no port was opened, and it leaves the stream fields set.
     */
    override fun close() {
        port?.close()
    }

    init {
        AppLogHolder.logger.log("UsbSerialPortWrap init path = $path")
        val usbManager = AppConfig.context.getSystemService(Context.USB_SERVICE) as UsbManager
        val prober = UsbSerialProber.getDefaultProber()
        // With no drivers found, construction ends here without a port or streams.
        val usbSerialDriverList = prober.findAllDrivers(usbManager)
        //检测是否存在USB串口驱动
        if (!usbSerialDriverList.isNullOrEmpty()) {
            // The first driver whose device name exactly equals path is used; with no match,
            // nothing is opened.
            val findDriver = usbSerialDriverList.find {
                it.device.deviceName == path
            }
            findDriver?.let {
                val connection = usbManager.openDevice(findDriver.device)
                // openDevice gives null while the app lacks permission; this instance never
                // retries, so the port stays unset even after permission is granted.
                if (connection != null) {
                    initPort(findDriver, connection, baudRate, dataBits, stopBits, parity)
                } else {
                    AppLogHolder.logger.log("UsbSerialPortWrap requestPermission:${findDriver.device.deviceName}")
                    usbManager.requestPermission(
                        findDriver.device,
                        PendingIntent.getBroadcast(AppConfig.context, 0, Intent("cn.valririo.www.action.USB_PERMISSION"), 0)
                    )
                }
            }
        }
    }

    private fun initPort(
        findDriver: UsbSerialDriver,
        connection: UsbDeviceConnection,
        baudRate: Int,
        dataBits: Int,
        stopBits: Int,
        parity: Int
    ) {
        // Only the driver's first port is used.
        val port = findDriver.ports[0]
        this.port = port
        try {
            port?.open(connection)
            port?.setParameters(
                baudRate, dataBits, stopBits, parity
            )
        } catch (e: Exception) {
            AppLogHolder.logger.log("UsbSerialPortWrap initPort failed: ${e.message}")
            try {
                port?.close()
            } catch (ignored: Exception) {
                connection.close()
            }
            // Clearing port and returning early leaves both streams null, which is how a failed
            // setup shows to callers.
            this.port = null
            return
        }
        AppLogHolder.logger.log("UsbSerialPortWrap initPort baudRate = $baudRate,dataBits = $dataBits,stopBits = $stopBits,parity = $parity")
        inputStream = object : InputStream() {
            override fun read(): Int {
                TODO("Not yet implemented")
            }

            // Fills up to bytes.size bytes, waiting at most 1500 ms, and returns the count read,
            // or 0 when the port is null.
            override fun read(bytes: ByteArray): Int {
                return port?.read(bytes, 1500) ?: 0
            }

            override fun available(): Int {
                return 128
            }
        }
        outputStream = object : OutputStream() {
            override fun write(b: Int) {
                TODO("Not yet implemented")
            }

            // Sends the whole array, waiting at most 1500 ms.
            override fun write(bytes: ByteArray) {
                port?.write(bytes, 1500)
            }
        }
    }

    /**
     * Null when the device was missing, lacked permission or failed to configure.
     */
    override fun getInputStream(): InputStream? {

        return inputStream
    }

    override fun getOutputStream(): OutputStream? {
        return outputStream
    }
}
