/*
 * Creates the SQLite table for client pad order rules, one row per rule keyed by userId and uid,
 * holding the order type, template id, logo path and timestamps, plus an index on uid.
 */
package app.db

import app.db.tables.BaseTable

object ClientPadOrderRuleTable : BaseTable() {

    init {
        tableName = "clientPadOrderRule"
    }

    override fun createTable(): Boolean {
        val sql = "CREATE TABLE IF NOT EXISTS ${tableName}(\n" +
                "                 \t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t                `userId` INT(10) NOT NULL,\n" +
                "\t                `uid` BIGINT(19) NOT NULL,\n" +
                "\t                `orderType` SMALLINT(4) NOT NULL,            -- '下单方式，0-服务员授权下单，1-无需服务员授权下单'\n" +
                "\t                `templateId` INT(10) NOT NULL,               -- '界面模板ID， 1-模板1,2-模板2,3-模板3,4-模板4'\n" +
                "\t                `logPath` VARCHAR(512) NULL DEFAULT NULL,    -- 'logo图片地址' COLLATE 'utf8_general_ci' \n" +
                "\t                `createDatetime` DATETIME,                   -- '创建时间'\n" +
                "\t                `sysUpdateDatetime` DATETIME                 -- '修改时间'\n" +
                "                    );\n" +
                "                "
        db.execSQL(sql.trimIndent())
        // The index name is built from the table name, giving clientPadOrderRuleUidIdx; IF NOT
        // EXISTS keeps repeated calls from failing.
        db.execSQL("CREATE INDEX IF NOT EXISTS ${tableName}UidIdx ON `$tableName` (`uid`);")
        return true
    }
}
