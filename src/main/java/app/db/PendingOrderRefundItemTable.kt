/*
 * Persists refund entries of pending orders, each held in a ProductDetail whose fields
 * toContentValues maps one by one onto the refund columns. Writes use insert, an
 * update-then-insert save keyed by uid from serialNumber, or replaceByOrderUid, which clears an
 * order's rows before inserting the new list. queryWhere left-joins the cate table for isWeighing,
 * rebuilds each ProductDetail by column position, and fills in original attribute values from
 * ProductAttributeDao. Those column positions follow the CREATE TABLE order, so both must change
 * together.
 */
package app.db

import android.content.ContentValues
import app.db.tables.BaseTable
import app.db.tables.ProductAttributeDao
import cn.valririo.www.hostclient.objects.ProductDetail
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkProductAttribute
import com.google.gson.reflect.TypeToken

object PendingOrderRefundItemTable : BaseTable() {
    @JvmField
    val instance = this

    init {
        tableName = "pendingOrderRefundItem"
    }

    override fun createTable(): Boolean {
        // IF NOT EXISTS makes this a no-op for an existing table, so editing the statement affects
        // only newly created databases.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    pendingOrderUid INTEGER NOT NULL,
                    pendingOrderItemUid INTEGER NOT NULL,
                    productUid INTEGER NOT NULL,
                    productName VARCHAR(50),
                    refundQuantity DECIMAL(10,4),
                    refundTime TEXT,
                    createdDateTime TEXT,
                    updatedDateTime TEXT,
                    cashierUid INTEGER,
                    updatedBy VARCHAR(255),
                    buyPrice DECIMAL(10,4),
                    systemPrice DECIMAL(10,4),
                    sellPrice DECIMAL(10,4),
                    customerPrice DECIMAL(10,4),
                    barcode VARCHAR(50),
                    remark VARCHAR(500),
                    productAttributes TEXT,
                    promotionComboGroupBatchNo VARCHAR(50),
                    promotionComboGroupUid INTEGER,
                    promotionComboGroupRuleUid INTEGER,
                    promotionComboGroupName VARCHAR(50),
                    promotionComboGroupSystemPrice DECIMAL(10,4),
                    promotionComboGroupSellPrice DECIMAL(10,4),
                    promotionComboGroupQuantity DECIMAL(10,4)
                    );
                """.trimIndent()
        )
        // The index covers pendingOrderUid, the column replaceByOrderUid deletes by.
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderRefundItem_OrderUidIdx` ON `pendingOrderRefundItem` (`pendingOrderUid`);")
        return true
    }

    /**
     * 根据订单uid先删除再插入
     */
    fun replaceByOrderUid(orderUid: Long, refundItems: List<ProductDetail>): Boolean {
        val where = "pendingOrderUid=?"
        // Delete and insert run without a transaction: if an insert fails, the order's old rows
        // are already gone and only the items before the failure remain. An empty list just clears
        // the order.
        db.delete(tableName, where, arrayOf(orderUid.toString()))
        return insertAll(refundItems)
    }

    /**
     * 执行update
     */
    fun update(item: ProductDetail): Int {
        val values = toContentValues(item)
        // Keyed by serialNumber, the field stored as uid; uid is not UNIQUE in this table, so
        // every row sharing that uid is changed and counted.
        return db.update(tableName, values, "uid=?", arrayOf("${item.serialNumber}"))
    }

    /**
     * 执行insert
     */
    fun insert(item: ProductDetail): Long {
        val values = toContentValues(item)
        return db.insert(tableName, null, values)
    }

    /**
     * 批量插入
     */
    fun insertAll(items: List<ProductDetail>): Boolean {
        // Returns false at the first insert reporting -1 and inserts nothing after it; an empty
        // list returns true.
        for (item in items) {
            if (insert(item) <= -1) {
                return false
            }
        }
        return true
    }

    /**
     * 保存数据
     */
    fun save(item: ProductDetail): Boolean {
        // Overwrites rows with the same uid or adds a new one, whereas plain insert and insertAll
        // can create duplicate uids.
        if (update(item) > 0) {
            return true
        }
        return insert(item) > -1
    }


    /**
     * 批量保存
     *
     */
    fun saveAll(items: List<ProductDetail>): Boolean {
        // Stops at the first failed save; earlier items stay written.
        for (item in items) {
            val ok = save(item)
            if (!ok) {
                return false
            }
        }
        return true
    }

    /**
     * set values 到ContentValues
     *
     * @param item 待结账订单退菜条目
     * @return ContentValues
     */
    private fun toContentValues(item: ProductDetail): ContentValues {
        val values = ContentValues()


        // Guarded puts skip null fields, so an update keeps stored values; a null type,
        // serialNumber, stock, limit or rank leaves a NOT NULL column unset and the insert fails.
        item.type?.apply { values.put("userId", this) }
        item.serialNumber?.apply { values.put("uid", this) }
        item.stock?.apply { values.put("pendingOrderUid", this) }
        item.limit?.apply { values.put("pendingOrderItemUid", this) }
        item.rank?.apply { values.put("productUid", this) }
        values.put("productName", item.style)
        values.put("refundQuantity", DecimalUtil.toDbText(item.purchasePrice))
        values.put("refundTime", item.category)
        values.put("createdDateTime", item.code)
        values.put("updatedDateTime", item.material)
        item.version?.apply { values.put("cashierUid", this) }
        values.put("updatedBy", item.unitName)
        values.put("buyPrice", DecimalUtil.toDbText(item.cost))
        values.put("systemPrice", DecimalUtil.toDbText(item.minPrice))
        values.put("sellPrice", DecimalUtil.toDbText(item.maxPrice))
        values.put("customerPrice", DecimalUtil.toDbText(item.wholesale))
        values.put("barcode", item.title)
        values.put("remark", item.description)
        // The attribute list is stored as JSON text and decoded again in queryWhere through
        // AttributeListTypeToken.
        values.put("productAttributes", GsonUtil.getGson().toJson(item.attributes))
        values.put("promotionComboGroupBatchNo", item.season)
        item.sequence?.apply { values.put("promotionComboGroupUid", this) }
        item.updateTime?.apply { values.put("promotionComboGroupRuleUid", this) }
        values.put("promotionComboGroupName", item.origin)
        values.put("promotionComboGroupSystemPrice", DecimalUtil.toDbText(item.commission))
        values.put("promotionComboGroupSellPrice", DecimalUtil.toDbText(item.discount))
        values.put("promotionComboGroupQuantity", DecimalUtil.toDbText(item.remain))

        return values
    }

    fun query(searchKeywords: String?, values: Array<String>?) = queryWhere(searchKeywords, values)

    fun queryWhere(
        searchKeywords: String?,
        values: Array<String>?
    ): List<ProductDetail> {
        val result = mutableListOf<ProductDetail>()

        // searchKeywords becomes the where clause text, with values binding its ? placeholders;
        // pri.* yields the 27 table columns in declaration order, id at 0, followed by isWeighing
        // from cate.
        val sql =
            "select pri.*, cate.isWeighing from $tableName pri left join cate on pri.productUid=cate.productUid where $searchKeywords"
        val cursor = db.rawQuery(sql, values)
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val item = ProductDetail()

                    // Index 0 is id and is skipped; from 1 on, each index follows the CREATE TABLE
                    // order, e.g. 7 is refundQuantity and 19 is productAttributes.
                    item.serialNumber = cursor.getLong(1)
                    item.type = cursor.getInt(2)

                    item.stock = cursor.getLong(3)
                    item.limit = cursor.getLong(4)
                    item.rank = cursor.getLong(5)
                    item.style = cursor.getString(6)

                    // Decimal columns are read back as text and converted with
                    // DecimalUtil.toDecimal.
                    item.purchasePrice = DecimalUtil.toDecimal(cursor.getString(7))
                    item.category = cursor.getString(8)
                    item.code = cursor.getString(9)

                    item.material = cursor.getString(10)
                    item.version = cursor.getLong(11)
                    item.unitName = cursor.getString(12)

                    item.cost = DecimalUtil.toDecimal(cursor.getString(13))
                    item.minPrice = DecimalUtil.toDecimal(cursor.getString(14))
                    item.maxPrice = DecimalUtil.toDecimal(cursor.getString(15))

                    item.wholesale = DecimalUtil.toDecimal(cursor.getString(16))
                    item.title = cursor.getString(17)
                    item.description = cursor.getString(18)

                    val attributesStr = cursor.getString(19)
                    // Only non-empty text is parsed; otherwise attributes keep the ProductDetail
                    // default.
                    if (attributesStr != null && attributesStr.isNotEmpty()) {
                        val attributes: List<SdkProductAttribute>? =
                            GsonUtil.getGson().fromJson(attributesStr, AttributeListTypeToken().type)
                        // 补充属性的原始值
                        attributes?.apply {
                            forEach {
                                // Each attribute runs its own lookup by uid, so n attributes cost
                                // n extra queries per row; only the first match supplies
                                // originalAttributeValue, and no match leaves it unchanged.
                                val attrsValue = ProductAttributeDao.getInstance()
                                    .searchData(
                                        "uid=?",
                                        arrayOf(it.uid.toString())
                                    )
                                if (attrsValue.isNotEmpty()) {
                                    it.originalAttributeValue = attrsValue[0].attributeValue
                                }
                            }
                        }

                        item.attributes = attributes
                    }
                    item.season = cursor.getString(20)
                    item.sequence = cursor.getLong(21)
                    item.updateTime = cursor.getLong(22)
                    item.origin = cursor.getString(23)
                    item.commission = DecimalUtil.toDecimal(cursor.getString(24))
                    item.discount = DecimalUtil.toDecimal(cursor.getString(25))
                    item.remain = DecimalUtil.toDecimal(cursor.getString(26))
                    // isWeighing is looked up by name since it sits after the table columns;
                    // loaded is true only when the value equals 1.
                    item.loaded = cursor.getInt(cursor.getColumnIndex("isWeighing")) == 1

                    result.add(item)

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return result
    }

    /**
     * 删除
     *
     * @param searchKeywords
     * @param values
     */
    fun deleteWhere(searchKeywords: String?, values: Array<String>?) {
        // Raw where clause with bound values; a null clause deletes every row.
        db.delete(tableName, searchKeywords, values)
    }

    /**
     * Subclassing TypeToken keeps the generic List<SdkProductAttribute> type at runtime, so Gson
     * can build attribute objects from the stored JSON.
     */
    class AttributeListTypeToken : TypeToken<List<SdkProductAttribute>>()
}
