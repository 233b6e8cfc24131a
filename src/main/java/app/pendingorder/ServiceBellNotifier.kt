/*
 * Turns a synced service-bell call into an alert that is spoken and shown for the logged-in
 * cashier. dispatchServiceBell returns at once when no cashier is logged in, and otherwise does
 * the work on TaskExecutor. The table is matched among the cashier's tables in charge, or is
 * looked up by uid when the cashier is in charge of none. A SimpleEntity is filled from the table
 * and the bell. It is announced and posted on the bus as a RefreshEvent of type 62, but only when
 * the table has a status row.
 */
package app.pendingorder

import android.content.Intent

import app.config.RamStatic
import app.db.TableStatusDao
import app.db.tables.RestaurantTableDao
import cn.valririo.www.android_phone_queue.foodSunmi.R

import app.executor.TaskExecutor

import cn.garravan.valririo.sync.entity.SyncTableServiceBell
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hostclient.objects.SimpleEntity
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.util.VoiceUtil

/**
 * 服务铃通知模块。
 */
object ServiceBellNotifier {

    fun dispatchServiceBell(tableServiceBell: SyncTableServiceBell) {
        // A missing cashier or uid becomes 0, which stops the dispatch.
        val cashierUid = RamStatic.cashierData.loginCashier?.uid ?: 0L
        if (cashierUid == 0L) return

        TaskExecutor.getInstance().execute(Runnable {
            sendServiceBellToTable(cashierUid, tableServiceBell)
        })
    }

    private fun sendServiceBellToTable(cashierUid: Long, tableServiceBell: SyncTableServiceBell) {
        var serviceBell: SimpleEntity? = null
        // When the cashier has tables in charge, a bell for a table outside them is dropped. Only
        // a cashier with none in charge falls back to any table with that uid.
        val tables = RestaurantTableDao.getInstance().getInChargeTables(cashierUid)
        if (tables.isNotEmpty()) {
            // The bell's tableNo is compared with the table uid turned into a string.
            tables.firstOrNull { it.uid.toString() == tableServiceBell.tableNo }
                ?.let { onCharge ->
                    serviceBell = SimpleEntity().apply {
                        entityId = DecimalUtil.generateId()
                        serial = RamStatic.user.id
                        endTime = onCharge.uid
                        tableNo = onCharge.name
                        // code takes the bell's service items. When they are null or empty, the
                        // service_call text replaces them further on.
                        code = tableServiceBell.serviceItems
                        unit = tableServiceBell.syncTime
                        label = DateUtil.getCurrentDateTime()
                        note = DateUtil.getCurrentDateTime()
                    }
                }
        } else {
            val entries = RestaurantTableDao.getInstance().queryTables("uid=?", arrayOf(tableServiceBell.tableNo))
            if (entries.isNotEmpty()) {
                val onCharge = entries[0]
                serviceBell = SimpleEntity().apply {
                    entityId = DecimalUtil.generateId()
                    serial = RamStatic.user.id
                    endTime = onCharge.uid
                    tableNo = onCharge.name
                    code = tableServiceBell.serviceItems
                    unit = tableServiceBell.syncTime
                    label = DateUtil.getCurrentDateTime()
                    note = DateUtil.getCurrentDateTime()
                }
            }
        }
        serviceBell?.let {
            if (it.code.isNullOrEmpty()) {
                it.code = TextUtil.getString(R.string.service_call)
            }
            val tableStatuses = TableStatusDao.getInstance()
                .queryTableStatuses("tableUid=?", arrayOf(it.endTime.toString()))
            // With no status row for the table, nothing is played or posted.
            if (tableStatuses.isNotEmpty()) {
                // startTime comes from the first status row's openTime.
                it.startTime = tableStatuses[0].openTime
                // The announcement is spoken three times in a row.
                playServiceBell(it, 3)
                val event = RefreshEvent()
                event.type = 62
                event.data = Intent()
                event.data.putExtra("data", it)
                BusProvider.getInstance().post(event)
            }
        }
    }

    /**
     * Repeats by recursion from the broadcast callback: each finished broadcast starts the next
     * with one fewer. For example, 3 gives three announcements, and the call with 0 stops.
     */
    private fun playServiceBell(serviceBell: SimpleEntity, playTimes: Int) {
        if (playTimes <= 0) return
        val context = ManagerApp.getInstance()
        val voiceText =
            context.getString(R.string.service_bell_voice_broadcast, serviceBell.tableNo)
        VoiceUtil.broadcast(context, voiceText) { _, _ ->
            playServiceBell(serviceBell, playTimes - 1)
        }
    }
}
