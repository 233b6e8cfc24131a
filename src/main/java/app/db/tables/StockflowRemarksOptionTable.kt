/*
 * Creates the stock flow remark option table, which holds per uid a remark text with an enable
 * flag, the stock flow type it applies to and a datetime.
 */
package app.db.tables

object StockflowRemarksOptionTable : BaseTable() {

    init {
        tableName = "stockflowRemarksOption"
    }

    override fun createTable(): Boolean {
        // There is no id column, and uid is the unique key.
        val sCreateTable = """CREATE TABLE IF NOT EXISTS $tableName (
                `uid` BIGINT(19) NOT NULL,
                `userId` BIGINT(19) NOT NULL,
                `content` TEXT DEFAULT NULL, 
                `enable` SMALLINT(4) NOT NULL , 
                `stockFlowType` SMALLINT(4) NOT NULL , 
                `datetime` DATETIME NOT NULL, 
                UNIQUE(`uid`));
            """.trimMargin()

        db.execSQL(sCreateTable)

        return true
    }
}
