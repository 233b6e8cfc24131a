/*
 * Creates the takeoutOrderExt table, which has one row per takeout order number. It holds a state,
 * dirty and new flags, the delivery platform's order state, two preparation or delivery time
 * strings and a device number.
 */
package app.db.tables

object TakeoutOrderExtTable : BaseTable() {
    init {
        tableName = "takeoutOrderExt"
    }

    override fun createTable(): Boolean {
        // state and orderNo are NOT NULL with no default, so each insert must supply both.
        // UNIQUE(orderNo) rejects a second row for the same order number.
        db.execSQL("""CREATE TABLE IF NOT EXISTS $tableName (
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    state TINYINT(8) NOT NULL,
                    orderNo VARCHAR(64) NOT NULL,
                    isDirty SMALLINT(2) DEFAULT `0`,
                    waimaiOrderState VARCHAR(64) DEFAULT NULL,
                    selfTakeAvgPrepareDate VARCHAR(19) DEFAULT NULL, /* 制作时间，注意，这边单词意思反了，是个坑！！！ */
                    preparationDate VARCHAR(19) DEFAULT NULL, /* 配送时间，注意，这边单词意思反了，是个坑！！！ */
                    deviceNumber VARCHAR(256) DEFAULT NULL,
                    isNew SMALLINT(2) DEFAULT `1`,
                    UNIQUE(orderNo)
                );
            """.trimMargin(),
        )

        return true
    }
}
