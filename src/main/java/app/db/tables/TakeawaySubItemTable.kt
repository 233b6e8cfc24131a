/*
 * Stores takeaway sub-items of order items and loads them back. insert copies each field of a
 * ProductOrderItemTakeawaySubItem into ContentValues: decimal amounts pass through
 * DecimalUtil.toDbValue, and the attribute list becomes JSON through one shared Gson. query
 * reverses this, reading columns by position, parsing decimals with NumberUtil.parseDecimal and
 * rebuilding attributes from JSON. query depends on the column order in createTable matching the
 * positions it reads.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil
import cn.valririo.www.vo.ItemAttribute
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem
import com.google.gson.reflect.TypeToken

object TakeawaySubItemTable : BaseTable() {
    init {
        tableName = "takeoutOrderItemTakeawaySubItem"
    }

    /**
     * The same Gson from GsonUtil writes attributes in insert and reads them in query.
     */
    private val gson = GsonUtil.getGson()

    override fun createTable(): Boolean {
        // attributes defaults to '[]', so a row inserted without attributes still parses to an
        // empty list in query.
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY,
            productOrderId INTEGER,
            productOrderItemId INTEGER,
            productName VARCHAR,
            productUid INTEGER,
            productBarcode VARCHAR,
            comment VARCHAR,
            eShopSellPrice DECIMAL(10,5),
            productEShopSellPrice DECIMAL(10,5),
            productBuyPrice DECIMAL(10,5),
            productSellPrice DECIMAL(10,5),
            productTotalAmount DECIMAL(10,5),
            productTotalProfit DECIMAL(10,5),
            productQuantity DECIMAL(10,5),
            manualDiscount DECIMAL(10,5),
            discountTypes VARCHAR,
            attributes TEXT DEFAULT '[]'
            );
        """.trimIndent()
        )
        return true
    }

    /**
     * id comes from the caller rather than being generated, and it is the primary key, so each
     * inserted id must be new. The return value of database.insert is discarded.
     */
    fun insert(data: ProductOrderItemTakeawaySubItem) {
        ContentValues().apply {
            put("id", data.id)
            put("productOrderId", data.productOrderId)
            put("productOrderItemId", data.productOrderItemId)
            put("productName", data.productName)
            put("productUid", data.productUid)
            put("productBarcode", data.productBarcode)
            put("comment", data.comment)
            put("eShopSellPrice", DecimalUtil.toDbValue(data.geteShopSellPrice()))
            put("productEShopSellPrice", DecimalUtil.toDbValue(data.productEShopSellPrice))
            put("productBuyPrice", DecimalUtil.toDbValue(data.productBuyPrice))
            put("productSellPrice", DecimalUtil.toDbValue(data.productSellPrice))
            put("productTotalAmount", DecimalUtil.toDbValue(data.productTotalAmount))
            put("productTotalProfit", DecimalUtil.toDbValue(data.productTotalProfit))
            put("productQuantity", DecimalUtil.toDbValue(data.productQuantity))
            put("manualDiscount", DecimalUtil.toDbValue(data.manualDiscount))
            put("discountTypes", data.discountTypes)
            // When attributes is null the column is left out of the insert, so the '[]' default
            // applies.
            data.attributes?.let { put("attributes", gson.toJson(it)) }
        }.let {
            database.insert(tableName, null, it)
        }
    }

    fun query(searchKeywords: String?, values: Array<String>?): List<ProductOrderItemTakeawaySubItem> {
        val result = arrayListOf<ProductOrderItemTakeawaySubItem>()
        val cursor = database.query(tableName, null, searchKeywords, values, null, null, null)
        // TypeToken captures the generic List<ItemAttribute> type, which Gson needs to build
        // ItemAttribute elements instead of untyped maps.
        val type = object : TypeToken<List<ItemAttribute>>() {}.type
        cursor?.let {
            if (it.moveToFirst()) {
                while (!it.isAfterLast) {
                    ProductOrderItemTakeawaySubItem().apply {
                        // The projection is null, so positions 0 to 16 follow the CREATE TABLE
                        // order. For example, index 7 is eShopSellPrice and index 16 is
                        // attributes.
                        this.id = it.getLong(0)
                        this.productOrderId = it.getLong(1)
                        this.productOrderItemId = it.getLong(2)
                        this.productName = it.getString(3)
                        this.productUid = it.getLong(4)
                        this.productBarcode = it.getString(5)
                        this.comment = it.getString(6)
                        // Decimal columns are read as strings and turned back into numbers with
                        // NumberUtil.parseDecimal.
                        this.seteShopSellPrice(NumberUtil.parseDecimal(it.getString(7)))
                        this.productEShopSellPrice = NumberUtil.parseDecimal(it.getString(8))
                        this.productBuyPrice = NumberUtil.parseDecimal(it.getString(9))
                        this.productSellPrice = NumberUtil.parseDecimal(it.getString(10))
                        this.productTotalAmount = NumberUtil.parseDecimal(it.getString(11))
                        this.productTotalProfit = NumberUtil.parseDecimal(it.getString(12))
                        this.productQuantity = NumberUtil.parseDecimal(it.getString(13))
                        this.manualDiscount = NumberUtil.parseDecimal(it.getString(14))
                        this.discountTypes = it.getString(15)
                        // If the column holds NULL, getString returns null and Gson returns null
                        // for null input, so attributes ends up null rather than empty.
                        this.attributes = gson.fromJson(it.getString(16), type)
                    }.also { result.add(it) }
                    it.moveToNext()
                }
            }
            // A null cursor or no rows gives an empty list; the cursor is closed after reading.
            it.close()
        }
        return result
    }
}
