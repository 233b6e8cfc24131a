/*
 * Drives a printer over Bluetooth LE: bytes written through createOutputStream's stream collect in
 * one buffer, and doPrint sends them in a single bleManager.write, then blocks until a write
 * callback or a disconnect signals through lock. Setup finishes in callbacks: start calls
 * connectBle, a successful connection stores device and requests a 512-byte MTU, and
 * BleMtuCallback then calls findWriter to choose the service and characteristic. status is the
 * shared readiness value: -1 while connecting, 0 once a writer is found or a full write succeeds,
 * 3 after a failure and 2 after a disconnect; isReady and isInitOk test it for 0.
 */
package printer

import cn.valririo.www.android_phone_queue.foodSunmi.R
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock
import app.config.AppConfig
import app.hang.AppLogHolder
import callback.BleConnectCallback
import callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import exception.BleException
import printing.Printable
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class BlePrinter(
    private val mac: String,
    index: Long,
    type: Int,
) : AbstractEscPrinter(), Printable {
    companion object {
        private val kitchenAllName = AppConfig.app.getString(R.string.kichen_all)
        private val kitchenPrinterName = AppConfig.app.getString(R.string.printer_name_kitchen)
    }

    /**
     * service and writeCharacteristic are set together by findWriter and cleared together in
     * onDisConnected; doPrint dereferences both with !! once device is non-null.
     */
    private var service: BluetoothGattService? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var device: BleDevice? = null
    private var status = -1
    /**
     * Every byte from BufferOutputStream lands here until doPrint sends the whole block and resets
     * it; 8192 is only the starting capacity, so larger jobs grow it.
     */
    private val buffer = ByteArrayOutputStream(8192)
    private var name: String = ""
    private val writeCallback: BleWriteCallback
    private val oneByte = ByteArray(1)
    /**
     * lock guards writeDone: doPrint clears the flag before writing and waits on lock until a
     * write callback or onDisConnected sets it and calls notify.
     */
    private val lock = Object()
    private var writeDone = false

    override fun getMac() = mac

    /**
     * printerType and printerIndex must be assigned before resolveName runs, because it reads
     * both.
     */
    init {
        connectMode = 4
        printerType = type
        printerIndex = index
        setCharsPerLine(type)
        name = resolveName()

        writeCallback = object : BleWriteCallback() {
            override fun onWriteFailure(exception: BleException) {
                AppLogHolder.logger.info("PrintByBle onWriteFailure")
                // status is set to 3 before doPrint is woken, so the waiting doPrint reports the
                // job as failed.
                status = 3
                synchronized(lock) {
                    writeDone = true
                    lock.notify()
                }
            }

            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                AppLogHolder.logger.info("PrintByBle onWriteSuccess")
                // Calls with current < total are only logged; only the final one sets status 0 and
                // wakes doPrint, so a partly sent job never releases the wait early.
                if (current == total) {
                    AppLogHolder.logger.info("PrintByBle onWriteSuccess all")
                    status = 0
                    synchronized(lock) {
                        writeDone = true
                        lock.notify()
                    }
                }
            }

        }
    }

    override fun onFinish() {}

    override fun getName2() = name

    private fun connectBle() {
        // A non-null device means a connection is already held or set up, so this is a no-op until
        // the disconnect callback clears it; only a failed write's status 3 on a held writer is reset.
        if (device != null) {
            if (status == 3 && writeCharacteristic != null) status = 0
            return
        }
        // With no bleManager, or with BLE unsupported or switched off, this returns without
        // touching status, so readiness stays at its previous value.
        AppConfig.bleManager?.let { bleManager ->
            if (!bleManager.isSupportBle() || !bleManager.isBluetoothEnabled()) {
                return
            }

            AppLogHolder.logger.info("PrintByBle connect mac = $mac")

            // Timeout is given in milliseconds: 10 * 1000 = 10 s.
            bleManager.setConnectTimeout(10 * 1000)

            bleManager.connect(mac, object : BleConnectCallback() {
                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    AppLogHolder.logger.error("PrintByBle onConnectFail")
                    status = 3
                    notifyState(4)
                }

                // The status parameter shadows the printer's own status, so nothing here changes
                // readiness; status only becomes 0 later in findWriter.
                override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                    AppLogHolder.logger.info("PrintByBle onConnectSuccess bleDevice = $bleDevice")

                    device = bleDevice

                    SystemClock.sleep(100)

                    // Requests a 512-byte MTU; BleMtuCallback calls findWriter whether or not the
                    // request is granted, which continues setup.
                    bleManager.setMtu(bleDevice, 512, BleMtuCallback(this@BlePrinter, gatt))

                    AppLogHolder.logger.info("111 PrintByBle onConnectSuccess bleDevice = $bleDevice")
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    // Closes the gatt and drops every callback registered for this device before
                    // clearing the fields, so the next connectBle sees device == null and connects
                    // afresh.
                    gatt.disconnect()
                    gatt.close()

                    if (writeCharacteristic != null) {
                        bleManager.removeWriteCallback(
                            this@BlePrinter.device,
                            writeCharacteristic!!.uuid.toString()
                        )
                    }

                    bleManager.removeConnectCallback(this@BlePrinter.device)
                    bleManager.removeDeviceCallbacks(this@BlePrinter.device)
                    bleManager.clearDevice(this@BlePrinter.device)

                    writeCharacteristic = null
                    service = null
                    this@BlePrinter.device = null

                    // finishInit sets status 2 and calls disconnect, which does nothing here
                    // because device has just been set to null.
                    finishInit()
                    // Wakes a doPrint blocked on a write that can no longer complete; status is 2
                    // by then, so that print returns false.
                    synchronized(lock) {
                        writeDone = true
                        lock.notify()
                    }
                    AppLogHolder.logger.info("PrintByBle onDisConnected")
                }

                override fun onStartConnect() {
                    AppLogHolder.logger.error("PrintByBle onStartConnect")
                    // Readiness is reset to -1 for the duration of the attempt, so isReady is
                    // false until findWriter succeeds.
                    status = -1
                    notifyState(0)
                }
            })

            AppLogHolder.logger.info("PrintByBle connect end")
        }
    }


    /**
     * Type 0 always gets the BLE printer name; otherwise index 0 gives the all-kitchen name, 1 to
     * 3 give the kitchen name with that digit appended, and any other index is matched against
     * user printer uids, giving "kitchen name - printer name". An unmatched index yields an empty
     * name.
     */
    private fun resolveName(): String {
        if (printerType == 0) return getString(R.string.printer_name_ble)!!

        var name = ""
        when (printerIndex) {
            0L -> name = kitchenAllName
            1L -> name = kitchenPrinterName + "1"
            2L -> name = kitchenPrinterName + "2"
            3L -> name = kitchenPrinterName + "3"
            else -> {
                for (printer in AppConfig.localUserPrinters) {
                    if (printer.userPrinter.getUid() == printerIndex) {
                        return kitchenPrinterName + " - " + printer.userPrinter.getName()
                    }
                }
            }
        }
        return name
    }

    internal fun findWriter(gatt: BluetoothGatt?) {
        // A null gatt or an empty service list skips the scan and falls through to the failure
        // branch below.
        if (!gatt?.services.isNullOrEmpty()) {
            AppLogHolder.logger.info("PrintByBle getWriter 111")

            // 优先选择可写特征，否则选择无响应写特征
            for (serv in gatt!!.services.reversed()) {
                writeCharacteristic = serv.characteristics?.find { character ->
                    (character.properties and BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                } ?: run {
                    serv.characteristics?.find { character ->
                        (character.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                    }
                }

                // writeCharacteristic is overwritten on each pass, so it is null here whenever
                // this service had no writable characteristic.
                if (writeCharacteristic != null) {
                    AppLogHolder.logger.info("PrintByBle getWriter 222")
                    service = serv
                    break
                }
            }
        }

        // Both must be set; status 0 here is what makes isReady and isInitOk return true.
        if (writeCharacteristic != null && service != null) {
            AppLogHolder.logger.info(
                "PPPPP PrintByBle2 service = " + service!!.uuid + " writeCharacteristic = " + writeCharacteristic!!.uuid)
            status = 0
            notifyState(1)
        } else {
            status = 3
            notifyState(4)
        }
    }

    private fun finishInit() {
        // Marks the printer as disconnected (status 2) and releases any connection that is still
        // held.
        status = 2
        notifyState(3)
        disconnect()
    }

    /**
     * Always returns true, because connecting completes later in callbacks; callers learn the
     * outcome from status through isReady or isInitOk.
     */
    override fun start(): Boolean {
        super.start()

        connectBle()
        return true
    }

    override fun isInitOk(): Boolean {
        AppLogHolder.logger.info("PrintByBle isInitedOK = " + (status == 0))
        return status == 0
    }

    override fun disconnect() {
        // Without a device there is nothing to release; the fields themselves are cleared only in
        // onDisConnected.
        if (device != null) {
            AppConfig.bleManager?.let { bleManager ->
                if (writeCharacteristic != null) {
                    bleManager.removeWriteCallback(device, writeCharacteristic!!.uuid.toString())
                }
                // The connect callback stays so onDisConnected clears device and wakes doPrint.
                bleManager.disconnect(device)
            }
        }
    }

    override fun isReady() = status == 0

    override fun doPrint(): Boolean {
        // With no device the buffered job is discarded; with no bleManager the method returns
        // false but keeps the buffer for a later call.
        if (device == null) {
            buffer.reset()
            return false
        }

        val bleManager = AppConfig.bleManager
        if (bleManager == null) {
            return false
        }

        // The flag is cleared before the write starts so that a callback arriving before the wait
        // is not lost: the loop then finds it true and skips waiting.
        synchronized(lock) {
            writeDone = false
        }
        bleManager.write(
            device, service!!.uuid.toString(), writeCharacteristic!!.uuid.toString(), buffer.toByteArray(), writeCallback
        )

        // toByteArray has already copied the bytes for the write, so the buffer can be emptied at
        // once for the next job.
        buffer.reset()
        // 等待写入回调通知结果
        synchronized(lock) {
            // The loop re-checks the flag after each wakeup and has no timeout, so it returns only
            // after a write callback or a disconnect.
            while (!writeDone) {
                lock.wait()
            }
        }

        AppLogHolder.logger.info("PrintByBle completePrint, printerStatus = $status")
        val success = status == 0
        // The job is marked with result 3 on success or 4 otherwise.
        setJobResult(currentJob, if (success) 3 else 4)
        return success
    }

    override fun getStatus() = status
    /**
     * Every stream returned here writes into the one shared buffer, so bytes from all of them are
     * sent together by the next doPrint.
     */
    override fun createOutputStream(): OutputStream {
        return BufferOutputStream()
    }

    inner class BufferOutputStream : OutputStream() {
        override fun write(b: Int) {
            buffer.write(b)
        }

        override fun write(value: ByteArray) {
            buffer.write(value)
        }
    }

}
