/*
 * Prints one label as a bitmap over the shared RfidBluetoothManager connection and reports the
 * result as a PrintEvent. print connects on demand and renders the first print block. It hands the
 * bitmap to printBitmap, then blocks on writeLock until notifyWaiter runs from the write or
 * connection callbacks, or until 15 s pass. printerStatus and waitTimeout, which those callbacks
 * change, decide whether reportPrintEvent posts status 3 or 4. Nothing goes through the output
 * stream, which discards all bytes.
 */
package printer

import android.bluetooth.BluetoothDevice
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import app.config.AppConfig
import app.hang.AppLogHolder
import callback.ConnectCallback
import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.hardware.printer.oject.LabelPrintJob
import cn.valririo.www.otto.PrintEvent
import rfid.RfidBluetoothManager
import java.io.OutputStream

/**
 * RFID 蓝牙标签打印机
 */
class RfidBluetoothLabelPrinter(private val macAddress: String,
                                index: Long,
                                type: Int
) : BluetoothPrinterBase() {
    /**
     * Set here to -1 before any connection, 0 after a connect or a successful write, 2 after a
     * disconnect and 3 after a failure.
     */
    private var printerStatus: Int = -1
    private var extraData = ""

    private val writeLock = java.lang.Object()
    /**
     * waitingForWrite lets notifyWaiter act only while print is waiting; waitTimeout also serves
     * as a flag and is set to 0 once a callback arrives.
     */
    private var waitingForWrite = false
    private var waitTimeout = 10000L

    init {
        RfidBluetoothManager.getInstance().init(AppConfig.application)
        printerType = 4
        printerIndex = index
        printScale = PrinterConfig.getPrintScale()
    }

    private val connectCallback = object : ConnectCallback {
        // Waits 100 ms and then confirms the link; if it is down, status becomes 3 and
        // PrinterException is thrown from inside the callback. Otherwise the write callback is
        // registered before the waiter is woken.
        override fun onConnected(bluetoothDevice: BluetoothDevice) {
            printerStatus = 0
            SystemClock.sleep(100)
            if (!RfidBluetoothManager.getInstance().isConnected()) {
                printerStatus = 3
                throw PrinterDevice.PrinterException("打印机错误")
            }

            registerWriteCallback()
            notifyWaiter()
        }

        override fun onConnectFail(error: Throwable) {
            printerStatus = 3
            notifyPrinterStatus(4)
            AppLogHolder.logger.logError("PrintLabelByRFIDBluetooth onConnectFail: $error")
            notifyWaiter()
        }

        // A dropped link resets the manager and wakes any waiting print.
        override fun onDisconnected() {
            printerStatus = 2
            notifyPrinterStatus(3)
            RfidBluetoothManager.getInstance().reset()
            notifyWaiter()
        }
    }

    private fun connectBluetooth() {
        // Does nothing if already connected; a MAC address that yields no device starts no
        // connection.
        if (RfidBluetoothManager.getInstance().isConnected()) {
            return
        }
        val device = RfidBluetoothManager.getInstance().getDevice(macAddress)
        if (device != null) {
            RfidBluetoothManager.getInstance().connect(device, connectCallback)
        }
    }

    private fun notifyWaiter() {
        if (waitingForWrite) {
            synchronized(writeLock) {
                waitTimeout = 0L
                writeLock.notify()
            }
        }
    }

    private fun reportPrintEvent() {
        // Skips reporting again when the last event for this job's uid was already a success.
        lastPrintEvent?.run {
            if (uid == currentJob.uid && status == 3) {
                return
            }
        }

        val event = PrintEvent().apply {
            uid = currentJob.uid
            clazz = currentJob.javaClass
            qty = currentJob.printTimes
            when {
                // Success needs status 0 and a callback that has cleared waitTimeout; a wait that
                // timed out leaves it at 15000 and reports 4.
                printerStatus == 0 && waitTimeout == 0L -> {
                    status = 3
                    this.extra = this@RfidBluetoothLabelPrinter.extraData
                }

                else -> status = 4
            }
        }

        lastPrintEvent = event
        AppLogHolder.eventBus.post(event)
    }

    private fun registerWriteCallback() {
        RfidBluetoothManager.getInstance().setWriteCallback { _, _, result ->
            if (result) {
                AppLogHolder.logger.logInfo("PrintLabelByRFIDBluetooth onWriteSuccess")
                printerStatus = 0
                notifyWaiter()
            } else {
                AppLogHolder.logger.logError("PrintLabelByRFIDBluetooth onWriteFailure")
                printerStatus = 3
                notifyWaiter()
            }
        }
    }

    override fun connect(): Boolean {
        // Any exception from connectBluetooth gives false; otherwise the method returns true.
        super.connect()
        try {
            connectBluetooth()
        } catch (e: Exception) {
            return false
        }
        return true
    }

    /**
     * Logs whether printerStatus is 0, but the answer comes only from the manager's connection
     * state.
     */
    override fun isReady(): Boolean {
        AppLogHolder.logger.logInfo("PrintLabelByRFIDBluetooth isInitedOK = " + (printerStatus == 0))
        return RfidBluetoothManager.getInstance().isConnected()
    }

    override fun print(printJob: BasePrintJob): Boolean {
        textLayout = TextLayout(this)

        notifyJobStatus(printJob, 1)

        // Makes one reconnect attempt with a 300 ms pause; if still disconnected, the job is
        // marked 4 and false is returned.
        if (!isReady()) {
            connect()
            SystemClock.sleep(300)
            if (!isReady()) {
                AppLogHolder.logger.logError("AbstractTscPrinter isInitedOK = false")
                notifyPrinterStatus(4)
                notifyJobStatus(printJob, 4)
                return false
            }
        }

        printJob.prepare()
        val printBlocks = printJob.toPrintStrings(this)
        // A job with no blocks counts as printed without touching the device.
        if (printBlocks.isNullOrEmpty()) {
            return true
        }

        extraData = printJob.extraData

        // A leftover failure status of 3 is cleared while the link is up; any other nonzero value,
        // including the initial -1, raises PrinterException.
        if (printerStatus == 3 && RfidBluetoothManager.getInstance().isConnected()) {
            printerStatus = 0
        }
        if (getStatusCode() != 0) {
            throw PrinterDevice.PrinterException("打印机错误")
        }

        // Rounds 24 × paperFeed / 40, so a paperFeed of 40 gives 24 and 50 gives 30 (30.5
        // truncated). The cast throws ClassCastException for a job that is not a LabelPrintJob.
        printScale = (24 * ((printJob as LabelPrintJob).getPaperFeed() / 40.0f) + 0.5).toInt()

        notifyJobStatus(printJob, 2)

        // Only the first block is rendered; the literal "finish" skips printing but still runs
        // completion.
        val block = printBlocks[0]
        if (!TextUtils.equals(block, "finish")) {
            var bmp: Bitmap? = null
            try {
                bmp = BluetoothPrinterBase.renderBitmap(block, printJob.getPaperFeed(), printJob.getLineSpacing(), 1.58f, true)
            } catch (e: Exception) {
                // A render failure sets status 3, so the event posted later reports 4.
                printerStatus = 3
            }

            if (bmp != null) {
                synchronized (writeLock) {
                    waitingForWrite = true
                    waitTimeout = 15000L
                }
                // Sent outside the lock, so a callback on another thread can take it.
                RfidBluetoothManager.getInstance().printBitmap(bmp, extraData)
                synchronized (writeLock) {
                    // This blocks up to 15 s for the write callback, unless it already came.
                    if (waitTimeout != 0L) {
                        writeLock.wait(waitTimeout)
                    }
                }
                // Cleared after the wait so later callbacks no longer reset waitTimeout.
                waitingForWrite = false
            }
        }

        val printed = completePrint()
        onPrintFinished(printBlocks, 0, true)

        return printed
    }


    override fun closePrinter() {
        // Wakes any print still waiting before disconnecting; off the main thread, it then pauses
        // 5 s after the disconnect.
        notifyWaiter()
        if (RfidBluetoothManager.getInstance().isConnected()) {
            RfidBluetoothManager.getInstance().disconnect()
            AppLogHolder.logger.logError("PrintLabelByRFIDBluetooth closePrinter")
            if (Looper.myLooper() != Looper.getMainLooper()) {
                SystemClock.sleep(5000)
            }
        }
    }

    override fun completePrint(): Boolean {
        // When the link is down, this returns false without posting any event.
        if (!RfidBluetoothManager.getInstance().isConnected()) {
            return false
        }
        AppLogHolder.logger.logInfo("PrintLabelByRFIDBluetooth completePrint, printerStatus = $printerStatus")
        reportPrintEvent()
        return (RfidBluetoothManager.getInstance().isConnected())
    }

    override fun getStatusCode(): Int {
        return printerStatus
    }

    override fun release() {

    }

    override fun getPrinterName() = "RFID蓝牙标签机"

    /**
     * Label data goes out through printBitmap, so anything the base class writes to this stream is
     * dropped.
     */
    override fun createOutputStream(): OutputStream {
        return DiscardOutputStream()
    }

    inner class DiscardOutputStream : OutputStream() {
        override fun write(buffer: ByteArray) {

        }

        override fun write(oneByte: Int) {
        }
    }

}
