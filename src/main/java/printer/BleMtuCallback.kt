/*
 * Resumes BlePrinter's setup once an MTU request settles: success and failure alike pause 100 ms
 * and then call findWriter on the same gatt, so a refused MTU never stops the search for a
 * writable characteristic.
 */
package printer

import android.bluetooth.BluetoothGatt
import android.os.SystemClock
import app.hang.AppLogHolder
import callback.BleMtuCallbackBase
import exception.BleException

class BleMtuCallback(
    private val blePrinter: BlePrinter,
    private val gatt: BluetoothGatt
) : BleMtuCallbackBase() {
    override fun onMtuChanged(mtu: Int) {
        AppLogHolder.logger.info("PrintByBle onMtuChanged mtu = $mtu")
        SystemClock.sleep(100)
        blePrinter.findWriter(gatt)
    }

    override fun onMtuFailed(exception: BleException?) {
        AppLogHolder.logger.info("PrintByBle onSetMTUFailure exception = $exception")
        SystemClock.sleep(100)
        blePrinter.findWriter(gatt)
    }
}
