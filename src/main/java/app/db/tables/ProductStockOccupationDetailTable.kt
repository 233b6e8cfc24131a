/*
 * Stores stock occupation detail records, each tied to a product and an order and keyed uniquely
 * by uid. save works as an upsert on state: it first tries to update the state of an existing uid
 * and inserts the full record only when no row matched. saveAll and updateStateAll run their
 * per-item writes inside one transaction, rolling back and rethrowing on any failure.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.ProductStockOccupationDetail
import cn.valririo.www.util.DecimalUtil

object ProductStockOccupationDetailTable : BaseTable() {
    /**
     * Exposes the object itself as a static field for Java callers.
     */
    @JvmField
    val instance = this


    init {
        tableName = "productStockOccupationDetail"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INT(10),productUid INTEGER," +
                    "batchNO VARCHAR DEFAULT NULL," +
                    "operationType INT,orderType SMALLINT(2)," +
                    "orderSn VARCHAR DEFAULT NULL," +
                    "stockChangeNum decimal(10,5) DEFAULT NULL," +
                    "createDatetime DATETIME DEFAULT NULL," +
                    "state SMALLINT(2)," +
                    "UNIQUE(uid)" +
                    ");"
        )

        // The index on productUid speeds lookups of all details for one product.
        val index = "${tableName}ProductUidIdx"
        db.execSQL("CREATE INDEX IF NOT EXISTS $index ON $tableName (productUid);")

        return true
    }

    fun updateState(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues().apply {
            put("state", data.state)
        }

        val update = db.update(tableName, values, "uid=?", arrayOf(data.uid.toString()))
        // True only if a row with this uid existed and was updated.
        return update > 0
    }

    fun insert(data: ProductStockOccupationDetail): Boolean {
        val values = ContentValues().apply {
            put("uid", data.uid)
            put("userId", data.userId)
            put("productUid", data.productUid)
            put("batchNO", data.batchNO)
            put("operationType", data.operationType)
            put("orderType", data.orderType)
            put("orderSn", data.orderSn)
            put("stockChangeNum", DecimalUtil.formatDecimal(data.stockChangeNum))
            put("createDatetime", data.createDatetime)
            put("state", data.state)
        }

        val insert = db.insert(tableName, null, values)
        // A result of -1 means no row was inserted; any other value is the new row id.
        return insert > -1L
    }

    fun saveAll(data: MutableList<ProductStockOccupationDetail>?) {
        data?.run {
            // endTransaction without setTransactionSuccessful rolls back, so a failure in any save
            // undoes the earlier ones in the batch before the error is rethrown.
            db.runCatching {
                beginTransaction()
                forEach { save(it) }
                setTransactionSuccessful()
            }.onSuccess {
                db.endTransaction()
            }.onFailure {
                db.endTransaction()
                throw it
            }
        }
    }

    fun save(data: ProductStockOccupationDetail): Boolean {
        // Existing rows only get their state changed, and their other fields stay as stored.
        return if (updateState(data)) {
            true
        } else {
            insert(data)
        }
    }

    fun updateStateAll(data: MutableList<ProductStockOccupationDetail>?, state: Int) {
        data?.run {
            db.runCatching {
                beginTransaction()
                forEach {
                    val values = ContentValues().apply {
                        put("state", state)
                    }
                    // A uid with no stored row matches nothing and is skipped without error.
                    db.update(tableName, values, "uid=?", arrayOf(it.uid.toString()))
                }
                setTransactionSuccessful()
            }.onSuccess {
                db.endTransaction()
            }.onFailure {
                db.endTransaction()
                throw it
            }
        }
    }

}
