/*
 * Maps allocation records in the needAllocationOrderItemLog SQLite table to AllocationItem
 * objects. createTable fixes the column order, and queryItems reads columns by position in that
 * order, so the two must change together. findByOrderKeys builds a selection on both order keys
 * and hands it to queryItems. queryItems walks the cursor and turns the stored quantity and time
 * strings into decimals and a date-time. Neither method assigns db, so the inherited handle must
 * already be open before either is called.
 */
package app.db.tables

import android.text.TextUtils
import cn.valririo.www.mo.sorting.AllocationItem
import cn.valririo.www.mo.sorting.NeedAllocationOrderItem
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DecimalUtil

object AllocationItemTable : BaseTable() {
    init {
        tableName = "needAllocationOrderItemLog"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) allows one row per uid, so a second insert with the same uid fails on the
        // constraint; the quantity columns are read back as strings and parsed in queryItems.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",uid INTEGER" +
                ",orderSourceType VARCHAR" +
                ",orderSourceKey VARCHAR" +
                ",orderItemSourceKey VARCHAR" +
                ",allocationAuxiliaryProductUnitUid INTEGER" +
                ",allocationAuxiliaryQuantity DECIMAL(10,5)" +
                ",allocationProductUnitUid INTEGER" +
                ",allocationQuantity DECIMAL(10,5)" +
                ",allocationNumber VARCHAR" +
                ",createdDateTime VARCHAR" +
                ",UNIQUE(uid)" +
                ");")

        return true
    }

    fun findByOrderKeys(needAllocationOrderItem: NeedAllocationOrderItem): ArrayList<AllocationItem> {
        // Both keys must match. Android binds selection arguments as strings and rejects a null
        // one, so a NeedAllocationOrderItem with a null key makes the query throw instead of
        // matching nothing.
        val search = "orderSourceKey=? AND orderItemSourceKey = ?"
        val keywords = arrayOf(needAllocationOrderItem.orderSourceKey, needAllocationOrderItem.orderItemSourceKey)

        return queryItems(search, keywords)
    }

    fun queryItems(search: String?, keywords: Array<String?>?): ArrayList<AllocationItem> {
        val allocationItems = ArrayList<AllocationItem>()
        // A null projection returns every column in table order, so index 0 is the autoincrement
        // id, which is skipped, and indexes 1 to 10 follow the CREATE TABLE list.
        val cursor = db.query(tableName, null, search, keywords, null, null, null)

        if (cursor != null) {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val uid = cursor.getLong(1)
                    val orderSourceType = cursor.getString(2)
                    val orderSourceKey = cursor.getString(3)
                    val orderItemSourceKey = cursor.getString(4)
                    val allocationAuxiliaryProductUnitUid = cursor.getLong(5)
                    val allocationAuxiliaryQuantityStr = cursor.getString(6)
                    val allocationProductUnitUid = cursor.getLong(7)
                    val allocationQuantityStr = cursor.getString(8)
                    val allocationNumber = cursor.getString(9)
                    val createdDateTimeStr = cursor.getString(10)

                    val allocationItem = AllocationItem()
                    allocationItem.uid = uid
                    allocationItem.orderSourceType = orderSourceType
                    allocationItem.orderSourceKey = orderSourceKey
                    allocationItem.orderItemSourceKey = orderItemSourceKey
                    allocationItem.allocationAuxiliaryProductUnitUid = allocationAuxiliaryProductUnitUid
                    // An empty or null auxiliary quantity leaves the object's default value, while
                    // the main quantity and the creation time are converted without this check.
                    if (!TextUtils.isEmpty(allocationAuxiliaryQuantityStr)) {
                        allocationItem.allocationAuxiliaryQuantity = DecimalUtil.toDecimal(allocationAuxiliaryQuantityStr)
                    }
                    allocationItem.allocationProductUnitUid = allocationProductUnitUid
                    allocationItem.allocationQuantity = DecimalUtil.toDecimal(allocationQuantityStr)
                    allocationItem.allocationNumber = allocationNumber
                    allocationItem.createdDateTime = DateUtil.toDateTime(createdDateTimeStr)
                    allocationItems.add(allocationItem)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return allocationItems
    }
}
