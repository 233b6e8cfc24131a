/*
 * Sends label print data to a Bluetooth Low Energy printer through AppConfig.bleManager. start
 * connects to the mac and requests a 512-byte MTU, then getWriter picks a writable characteristic
 * and sets status 0, which isReady reports. Print bytes written to LabelOutputStream collect in
 * buffer, flushChunk moves them to pendingChunks, and sendPendingData writes each chunk in turn.
 * For each chunk it blocks on writeLock until writeCallback or a disconnect sets writeDone. The
 * status field is shared between the BLE callbacks and the sending thread: -1 connecting, 0 ready,
 * 2 disconnected, 3 failed.
 */
package printer

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.os.SystemClock
import callback.BleConnectCallback
import callback.BleMtuCallbackBase
import callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import app.config.AppConfig
import exception.BleException
import app.hang.AppLogHolder
import printing.Printable
import java.io.ByteArrayOutputStream
import java.io.OutputStream

/**
 * 蓝牙标签打印
 */

class BleLabelPrinter(mac: String, index: Long, type: Int) : BluetoothPrinterBase(), Printable {
    /**
     * Set only on a successful connection and cleared on disconnect. Whether it is null decides
     * whether connectBle connects again and whether sendPendingData writes anything.
     */
    private var device: BleDevice? = null
    private var writeCharacteristic: BluetoothGattCharacteristic? = null
    private var service: BluetoothGattService? = null
    private val mac = mac

    //打印机 status
    private var status: Int = -1

    // 临时缓冲区（累积当前作业数据）
    private val buffer = ByteArrayOutputStream(8192)

    /**
     * Monitor guarding writeDone: the sending thread waits on it and the BLE callbacks notify it.
     */
    private val writeLock = Object()

    /**
     * One callback serves every chunk write. A failure sets status 3 and wakes the sender at once.
     * Success wakes it only when current reaches total, after the whole chunk has gone out.
     */
    private val writeCallback: BleWriteCallback = object : BleWriteCallback() {
        override fun onWriteFailure(exception: BleException) {
            AppLogHolder.L.error("PrintLabelByBle onWriteFailure,data:$buffer");
            AppLogHolder.L.error("PrintLabelByBle onWriteFailure: $exception");
            status = 3;
            notifyWriteDone();
        }

        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            AppLogHolder.L.info("PrintLabelByBle onWriteSuccess current = $current");
            if (current == total) {
                AppLogHolder.L.info("PrintLabelByBle onWriteSuccess all");
                status = 0;
                notifyWriteDone();
            }
        }
    }

    /**
     * Reset to false under writeLock before each chunk, so a notification left over from the
     * previous chunk cannot end the next wait early.
     */
    private var writeDone = false

    private val singleByte = ByteArray(1)
    /**
     * Each entry holds one flushChunk's worth of bytes and is sent as a single write call.
     */
    private val pendingChunks = ArrayList<ByteArray>()

    init {
        printType = 4
        printerIndex = index
        printTask = BleTaskFactory.create()
    }

    /**
     * The flag is set before notify, so a sender that has not started waiting yet sees writeDone
     * true and never waits.
     */
    private fun notifyWriteDone() {
        synchronized(writeLock) {
            writeDone = true;
            writeLock.notify();
        }
    }

    private fun connectBle() {
        if (device != null) {
            // A non-null device means a connection already succeeded, so repeated start() calls do
            // nothing until onDisConnected clears it; only a failed write's status 3 on a held
            // writer is reset.
            if (status == 3 && writeCharacteristic != null) {
                status = 0;
            }
            return
        }
        // Without a manager, BLE support or enabled Bluetooth, this returns silently; device stays
        // null and status is unchanged, so isReady stays false unless status was already 0.
        if (AppConfig.bleManager == null || !AppConfig.bleManager.isSupportBle() || !AppConfig.bleManager.isBluetoothEnabled()) {
            return
        }
        AppLogHolder.L.info("PrintLabelByBle connect mac = $mac");
        AppConfig.bleManager.setConnectTimeout(10000);
        AppConfig.bleManager.connect(mac, object : BleConnectCallback() {
            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                status = 3;
                updateStatus(4);
                AppLogHolder.L.error("PrintLabelByBle onConnectFail: $exception");
            }

            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                AppLogHolder.L.info("000 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice");
                device = bleDevice;
                // device is stored before MTU negotiation, so a repeated start() during MTU or
                // service lookup does not connect again. Writer lookup runs whether the MTU change
                // succeeds or fails.
                SystemClock.sleep(100);
                AppConfig.bleManager.setMtu(bleDevice, 512, object : BleMtuCallbackBase() {
                    override fun onMtuChanged(mtu: Int) {
                        AppLogHolder.L.info("PrintLabelByBle onMtuChanged mtu = $mtu");
                        SystemClock.sleep(100);
                        getWriter(gatt);
                    }

                    override fun onMtuFailed(exception: BleException?) {
                        AppLogHolder.L.info("PrintLabelByBle onSetMTUFailure exception = $exception");
                        SystemClock.sleep(100);
                        getWriter(gatt);
                    }
                });
                AppLogHolder.L.info("111 PrintLabelByBle onConnectSuccess bleDevice = $bleDevice");
            }

            // Closes the gatt, removes the callbacks registered for the device and clears every
            // connection field, so the next start() connects afresh. notifyWriteDone then releases
            // a sender blocked on a chunk; it sees status 2 and fails the job.
            override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt, status: Int) {
                gatt.disconnect();//断开
                gatt.close();//断开
                writeCharacteristic?.let {
                    AppConfig.bleManager.removeWriteCallback(this@BleLabelPrinter.device, it.uuid.toString());
                }
                AppConfig.bleManager.removeConnectCallback(this@BleLabelPrinter.device);
                AppConfig.bleManager.removeDeviceCallbacks(this@BleLabelPrinter.device);
                AppConfig.bleManager.clearDevice(this@BleLabelPrinter.device);
                writeCharacteristic = null;
                service = null;
                this@BleLabelPrinter.device = null;
                markNoWriter();
                notifyWriteDone();
                AppLogHolder.L.info("PrintLabelByBle onDisConnected");
            }

            override fun onStartConnect() {
                this@BleLabelPrinter.status = -1;
                updateStatus(0);
                AppLogHolder.L.info("PrintLabelByBle onStartConnect");
            }
        });
        AppLogHolder.L.info("PrintLabelByBle connect end");
    }

    /**
     * writeCharacteristic is overwritten for each service scanned, so it ends as the first match
     * found or null. A match gives status 0 and updateStatus(1); no match gives status 3 and
     * updateStatus(4).
     */
    private fun getWriter(gatt: BluetoothGatt) {
        val gattServices = gatt.services
        if (!gattServices.isNullOrEmpty()){
            AppLogHolder.L.info("PrintLabelByBle getWriter 111");
            var findService: BluetoothGattService? = null
            // 从后往前查找第一个可写的特征（优先带响应写入）
            for (gattService in gattServices.reversed()) {
                writeCharacteristic = gattService.characteristics?.filter {
                    // This is a bitmask test, because infix `and` binds tighter than `>`.
                    it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE > 0
                }?.firstOrNull()
                if (writeCharacteristic == null) {
                    writeCharacteristic = gattService.characteristics?.filter {
                        it.properties and BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE > 0
                    }?.firstOrNull()
                }
                if (writeCharacteristic != null) {
                    findService = gattService
                    break
                }
            }
            if (findService != null) {
                AppLogHolder.L.info("PrintLabelByBle getWriter 222");
                service = findService
            }
        }

        if (writeCharacteristic != null && service != null) {
            AppLogHolder.L.info("PPPPP PrintLabelByBle2 service = ${service!!.uuid} writeCharacteristic = ${writeCharacteristic!!.uuid}");
            this.status = 0;
            updateStatus(1);
        } else {
            this.status = 3;
            updateStatus(4);
        }
    }

    private fun markNoWriter() {
        this.status = 2;
        updateStatus(3);
    }

    /**
     * Returns true even when connectBle skipped connecting; readiness only shows later through
     * isReady.
     */
    override fun start(): Boolean {
        super.start();
        connectBle();
        return true;
    }

    override fun isReady(): Boolean {
        AppLogHolder.L.info("PrintLabelByBle isInitedOK = ${status == 0}");
        return status == 0;
    }

    /**
     * Only asks the manager to disconnect; the fields are cleared later in onDisConnected. Does
     * nothing without a device or manager.
     */
    override fun release() {
        val device = this.device ?: return
        val bleManager = AppConfig.bleManager ?: return
        bleManager.disconnect(device);
        AppLogHolder.L.error("PrintLabelByBle shutdown");
    }

    override fun clearState() {
    }

    override fun getStatus(): Int {
        return status
    }

    override fun getMac(): String {
        return this.mac
    }

    /**
     * All instances share the printer's single buffer; bytes reach the device only after
     * flushChunk and sendPendingData.
     */
    inner class LabelOutputStream : OutputStream() {
        override fun write(b: Int) {
            buffer.write(b)
        }

        override fun write(b: ByteArray?) {
            buffer.write(b)
        }
    }

    override fun canPrint(): Boolean {
        throw AbstractMethodError()
    }

    /**
     * Snapshots and empties the buffer, so each call marks a chunk boundary. An empty buffer still
     * adds an empty chunk.
     */
    override fun flushChunk() {
        pendingChunks.add(buffer.toByteArray());
        buffer.reset();
    }

    override fun printerName(): String? {
        return "低功耗蓝牙标签机"
    }

    /**
     * While disconnected, it drops buffered and pending data and returns false without updating
     * the job status. A missing manager also returns false but keeps the pending chunks.
     */
    override fun sendPendingData(): Boolean {
        if (device == null) {
            buffer.reset();
            pendingChunks.clear();
            return false;
        }

        if (AppConfig.bleManager == null) {
            return false;
        }

        var allWritten = true;
        pendingChunks.forEach {
            // device is checked again for each chunk because a disconnect can happen mid-job.
            // Later chunks are then skipped, and they are cleared below.
            if (device == null) {
                allWritten = false;
                return@forEach
            }
            AppLogHolder.L.info("PrintLabelByBle dataJob = " + it.size);
            synchronized(writeLock) {
                writeDone = false;
            }
            AppConfig.bleManager.write(device!!, service!!.uuid.toString(), writeCharacteristic!!.uuid.toString(), it, true, true, 2L, writeCallback);
            // 等待写入回调通知
            synchronized(writeLock) {
                while (!writeDone) {
                    // The loop repeats the wait after spurious wakeups and has no timeout, so it
                    // blocks until a write callback or a disconnect notifies.
                    writeLock.wait();
                }
                // Read under the lock after waking: 3 after a write failure or 2 after a
                // disconnect marks the job as not fully written.
                if (status != 0) {
                    allWritten = false;
                }
            }
        }
        pendingChunks.clear();
        AppLogHolder.L.info("PrintLabelByBle completePrint, printerStatus = $status");
        // Success requires the callback of every chunk sent to have left status 0.
        updateJobStatus(currentJob, if (allWritten) 3 else 4);
        return allWritten;
    }

    /**
     * Each call returns a new stream, but all of them write into the same buffer.
     */
    override fun newOutputStream(): OutputStream? {
        return LabelOutputStream();
    }
}
