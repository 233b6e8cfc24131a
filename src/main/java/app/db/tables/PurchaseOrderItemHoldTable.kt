/*
 * Creates the purchaseOrderItemHold table, which stores quantity and gift quantity per barcode for
 * a purchase order id; it has no unique key, so the same order and barcode can appear in several
 * rows.
 */
package app.db.tables

/**
 * 采购单单项库存本地化
 */
object PurchaseOrderItemHoldTable : BaseTable() {

    init {
        tableName = "purchaseOrderItemHold"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS $tableName (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",purchaseOrderId INTEGER" +//采购单id
                ",barcode VARCHAR" +//条码
                ",quantity DECIMAL(10,5)" +//数量
                ",giftQuantity DECIMAL(10,5)" +//赠品数量
                ");"
        database.execSQL(sql)
        return true
    }

}
