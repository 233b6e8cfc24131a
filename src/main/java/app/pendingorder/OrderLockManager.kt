/*
 * Releases order and payment locks with the host and keeps the local TableLockDao rows in step.
 * Each request packs lock rows into an EntryGroup carrying the logged-in cashier's name and uid.
 * It is sent through HostClientManager as a command of the given action type, and only the
 * matching host reply drives the local change. A lock row keeps its kind in quantity, 1 for an
 * order lock and 2 for a payment lock. unlockTableByUids finds a stored payment lock and goes
 * through unlockTable. unlockBothOnAppStart sends one batch release when the first-login flag is
 * set.
 */
package app.pendingorder

import app.config.RamStatic
import app.db.TableLockDao
import app.hang.ErrorReporter
import app.hostclient.HostCommand
import app.hostclient.HostMessage
import app.logging.DebugLog
import app.notify.HostClientManager
import app.notify.NotifyListener

import cn.valririo.www.hostclient.communication.common.NotifyType
import cn.valririo.www.hostclient.objects.Bill
import app.model.EntryGroup
import cn.valririo.www.hostclient.objects.request.LocalTableRowModel
import cn.valririo.www.util.GsonUtil

/**
 * 订单锁与支付锁管理器，同时处理本地行更新和向主机发送锁请求。
 */
class OrderLockManager {

    /**
     * The tag is the command name that is sent, and a reply must carry the same name to reach the
     * callback.
     */
    private val tag: String = "OrderLockManager"

    /** 创建锁行 */

    private fun createLockRow(lockCode: Int, tableStatus: Bill): LocalTableRowModel {
        // The Bill's closeTime, openTime and serialNo become the row's first three constructor
        // arguments. unlockTableByUids puts the table uid in closeTime and the session uid in
        // openTime.
        val lockData = LocalTableRowModel(tableStatus.closeTime, tableStatus.openTime, tableStatus.serialNo)
        // quantity carries the lock code, 1 for an order lock and 2 for a payment lock, which is
        // how unlockAllBooths splits the rows.
        lockData.quantity = lockCode
        return lockData
    }

    /** 向主机发送锁请求 */

    private fun sendLockRequest(
        actionType: Int,
        tableLockRequest: EntryGroup,
        callback: ((lockStatus: Int, message: String) -> Unit)?,
    ) {
        // The callback may run once for each matching reply, and nothing is called back when it is
        // null.
        HostClientManager.getInstance().sendCommand(HostCommand(actionType, tag), tableLockRequest, object : NotifyListener {
            override fun onNotify(notifyInformation: HostMessage) {
                val command = notifyInformation.command
                // Only notify-action replies whose name and action type match this request reach the
                // callback. Other notifications on the listener are ignored.
                if (notifyInformation.header == NotifyType.NOTIFY_ACTION && command.name == tag && command.actionType == actionType) {
                    // kind is passed on as the lock status, which the callers treat as success
                    // when it is 0, and body is passed on as the message.
                    callback?.let { it(notifyInformation.kind, notifyInformation.body) }
                }
            }
        })
    }

    /**
     * 解锁本地行：主机确认成功则删除，否则重置锁状态。
     */
    private fun applyUnlock(model: LocalTableRowModel, hostUnlock: Boolean) {
        if (hostUnlock) {
            TableLockDao.instance.remove(model)
        } else {
            // When the host does not confirm, the row is kept and written back with discount set
            // to 1.
            model.discount = 1
            TableLockDao.instance.update(model)
        }
    }

    /**
     * 向主机发送批量解锁（7002 订单锁，7006 支付锁）。
     */
    private fun unlockAllBooths(lockData: List<LocalTableRowModel>) {
        DebugLog.printJoined(tag, "----------unlockBoothAll------")
        // Rows with quantity 1 go to the order-lock batch and rows with 2 to the payment-lock
        // batch. A row with any other value is sent in neither.
        val orderLockList = ArrayList<LocalTableRowModel>()
        lockData.forEach {
            if (it.quantity == 1) orderLockList.add(it)
        }
        val payLockList = ArrayList<LocalTableRowModel>()
        lockData.forEach {
            if (it.quantity == 2) payLockList.add(it)
        }
        if (orderLockList.isNotEmpty()) {
            val group = EntryGroup().apply {
                // cashierData is read with safe calls here, so a missing cashier leaves the
                // group's name and code null.
                setName(RamStatic.cashierData?.loginCashier?.name)
                setCode(RamStatic.cashierData?.loginCashier?.uid)
                entries.addAll(orderLockList)
            }
            // On status 0 every row of this batch is removed locally. On any other status the rows
            // stay in TableLockDao.
            sendLockRequest(7002, group) { lockStatus, _ ->
                if (lockStatus == 0) {
                    orderLockList.forEach {
                        TableLockDao.instance.remove(it)
                    }
                    DebugLog.printJoined(tag, "---unlockBoothAll---${"订单锁解锁成功："}")
                }
            }
        }
        // Payment locks go out in a separate 7006 request whether or not the 7002 request
        // succeeds.
        if (payLockList.isNotEmpty()) {
            val group = EntryGroup().apply {
                setName(RamStatic.cashierData.loginCashier?.name)
                setCode(RamStatic.cashierData.loginCashier?.uid)
                entries.addAll(payLockList)
            }
            sendLockRequest(7006, group) { lockStatus, _ ->
                if (lockStatus == 0) {
                    payLockList.forEach {
                        TableLockDao.instance.remove(it)
                    }
                    DebugLog.printJoined(tag, "---unlockBoothAll---${"支付锁解锁成功："}")
                }
            }
        }
    }

    /**
     * 释放单个桌台的支付锁：创建锁行 → 发送 7006 → 本地行更新。
     */
    fun unlockTable(tableStatus: Bill) {
        val group = EntryGroup().apply {
            setName(RamStatic.cashierData.loginCashier.name)
            setCode(RamStatic.cashierData.loginCashier.uid)
            entries.add(createLockRow(2, tableStatus))
        }
        // The reply acts on the one row built above. Status 0 removes it, and any other status
        // keeps it with discount 1.
        sendLockRequest(7006, group) { lockStatus, message ->
            applyUnlock(group.entries[0] as LocalTableRowModel, lockStatus == 0)
        }
        // The report and the log are written as soon as the request is sent, before any reply
        // arrives.
        ErrorReporter.getInstance().report("释放支付锁 actionType=7006, tableUid=${tableStatus.closeTime}")
        DebugLog.printChunked("释放订单锁 actionType=7006, tableUid=${tableStatus.closeTime}")
    }

    /**
     * 按桌台和会话 UID 释放支付锁：查询对应锁行 → 构建 Bill → 调用 unlockTable()。
     */
    fun unlockTableByUids(tableUid: Long, tableStatusUid: Long) {
        // Only payment-lock rows (lockCode 2) of this table and session are looked up. If none
        // match, nothing is sent.
        val tableLockList = TableLockDao.instance.query(
            "lockCode=? and tableUid=? and tableStatusUid=?",
            arrayOf("2", tableUid.toString(), tableStatusUid.toString())
        )
        if (tableLockList.isEmpty()) return
        val tableStatus = Bill().apply {
            openTime = tableStatusUid
            closeTime = tableUid
            // Only the first match's serialNo is used, even when several rows match.
            serialNo = tableLockList[0].serialNo
        }
        unlockTable(tableStatus)
    }

    /**
     * 应用启动时补偿解锁：首次登录时读取 enableUnlock=1 的行并发送批量解锁。
     */
    fun unlockBothOnAppStart() {
        DebugLog.printJoined(tag, "----------unlockBothByAppStart------")
        ErrorReporter.getInstance().log("是否首次登录：", RamStatic.firstLogin)
        // firstLogin is cleared before the query, so the release runs only once while the flag
        // stays false, even when no rows are found.
        if (!RamStatic.firstLogin) return
        RamStatic.firstLogin = false
        // Only rows with enableUnlock set to 1 are released.
        val lockData = TableLockDao.instance.query("enableUnlock=?", arrayOf("1"))
        DebugLog.printJoined(tag, "----------lockData ------${lockData.size}")
        if (lockData.isEmpty()) return
        ErrorReporter.getInstance().log("应用启动时连上主机时补解锁：", GsonUtil.getGson().toJson(lockData))
        unlockAllBooths(lockData)
    }
}
