/*
 * Keeps one occupied-quantity record per product, unique by productUid, and maps rows to
 * ProductStockOccupation through buildFromCursor. save checks for an existing row by productUid
 * and then updates or inserts, and saveAll wraps many saves in one transaction. query is
 * queryWithLimit with no limit.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.hostclient.objects.ProductStockOccupation
import cn.valririo.www.util.DecimalUtil
import com.tencent.wcdb.Cursor

import java.util.ArrayList

object ProductStockOccupationTable : BaseTable() {
    @JvmField
    val instance = this


    init {
        tableName = "productStockOccupation"
    }

    /**
     * Reads by position: 1 is userId and 2 is productUid, and 3 is occupiedQuantity, read as a
     * string and parsed back with DecimalUtil.
     */
    private fun buildFromCursor(cursor: Cursor): ProductStockOccupation = ProductStockOccupation(
        cursor.getInt(1),
        cursor.getLong(2),
        DecimalUtil.parseDecimal(cursor.getString(3))
    )

    override fun createTable(): Boolean {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "userId INT(10),productUid INTEGER," +
                    "occupiedQuantity decimal(10,5) DEFAULT NULL," +
                    "UNIQUE(productUid)" +
                    ");"
        )
        val index = "${tableName}ProductUidIdx"
        db.execSQL("CREATE INDEX IF NOT EXISTS $index ON $tableName (productUid);")
        return true
    }

    fun update(data: ProductStockOccupation) {
        val values = ContentValues().apply {
            put("userId", data.userId)
            put("productUid", data.productUid)
            put("occupiedQuantity", DecimalUtil.formatDecimal(data.occupiedQuantity))
        }

        // Overwrites all three fields of the row with the same productUid; nothing changes when no
        // such row exists.
        db.update(tableName, values, "productUid=?", arrayOf(data.productUid.toString()))
    }

    fun insert(data: ProductStockOccupation) {
        val values = ContentValues().apply {
            put("userId", data.userId)
            put("productUid", data.productUid)
            put("occupiedQuantity", DecimalUtil.formatDecimal(data.occupiedQuantity))
        }

        db.insert(tableName, null, values)
    }

    /**
     * Runs a SELECT before writing, so each save costs one query plus one update or insert. Inside
     * saveAll, all of these share the transaction.
     */
    fun save(data: ProductStockOccupation) {
        val datas = query("productUid=?", arrayOf(data.productUid.toString()))
        if (datas.size > 0) {
            update(data)
        } else {
            insert(data)
        }
    }

    fun queryWithLimit(
        searchKeywords: String?,
        values: Array<String>?,
        limit: String?
    ): MutableList<ProductStockOccupation> {
        val results = ArrayList<ProductStockOccupation>()
        // limit becomes the SQL LIMIT clause, for example "5" for five rows or "10,5" to skip ten
        // rows and return five; null means no limit.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null, limit)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    results += buildFromCursor(cursor)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return results
    }

    fun saveAll(productStockOccupations: MutableList<ProductStockOccupation>?) {
        productStockOccupations?.run {
            db.runCatching {
                beginTransaction()
                forEach { save(it) }
                setTransactionSuccessful()
            }.onSuccess {
                db.endTransaction()
            }.onFailure {
                // Ending without marking success rolls back every save in the batch, and the error
                // is then rethrown to the caller.
                db.endTransaction()
                throw it
            }
        }
    }

    fun query(
        searchKeywords: String?, values: Array<String>?
    ): MutableList<ProductStockOccupation> = queryWithLimit(searchKeywords, values, null)
}
