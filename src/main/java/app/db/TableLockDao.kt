package app.db

import cn.valririo.www.hostclient.objects.request.LocalTableRowModel

/**
 * The table locks this device holds on the host (rows of TableOrderLockDataTable), as the lock
 * rows it sends: one per lock code, table and table status.
 */
object TableLockDao {
    @JvmField
    val instance = this

    fun remove(model: LocalTableRowModel): Boolean = TableOrderLockDataTable.delete(model)

    fun update(model: LocalTableRowModel): Boolean = TableOrderLockDataTable.update(model)

    fun query(search: String?, keywords: Array<String>?): List<LocalTableRowModel> =
        TableOrderLockDataTable.query(search, keywords).map { slot ->
            LocalTableRowModel(slot.tableUid, slot.tableStatusUid, slot.tableStatusRowVersion).also {
                it.quantity = slot.quantity
                it.discount = slot.discount
                it.status = slot.status
                it.pendingOrderUid = slot.pendingOrderUid
                it.pendingOrderRowVersion = slot.pendingOrderRowVersion
            }
        }
}
