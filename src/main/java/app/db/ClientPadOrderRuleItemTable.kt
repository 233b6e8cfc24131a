/*
 * Creates the SQLite table that stores image rows for client pad order rules. Each row is tied to
 * a rule by ruleUserId and ruleUid, and to an entity by entityType, entityUserId and entityKey.
 * createTable builds the table and an index on entityKey. Both statements use IF NOT EXISTS, so
 * calling it again on an existing database leaves the table as it is.
 */
package app.db

import app.db.tables.BaseTable

object ClientPadOrderRuleItemTable : BaseTable() {

    init {
        tableName = "clientPadOrderRuleItem"
    }

    override fun createTable(): Boolean {
        // Each column line ends in a newline, so the -- text after it is an SQL line comment and
        // not part of the column definition.
        val sql = "CREATE TABLE IF NOT EXISTS ${tableName}(\n" +
                "                 \t`id` INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "\t                `ruleUserId` INT(10) NOT NULL,              -- 'clientpadorderule.userId'\n" +
                "\t                `ruleUid` BIGINT(19) NOT NULL,              -- 'clientpadorderule.uid'\n" +
                "\t                `entityType` SMALLINT(4) NOT NULL,          -- '类型，0-商品，1-套餐促销'\n" +
                "\t                `entityUserId` INT(10) NOT NULL,            -- '商品时=ruleUserId，套餐=promotionrule.userid'\n" +
                "\t                `entityKey` BIGINT(19) NOT NULL,            -- '商品时=product.uid，套餐=promotionrule.uid'\n" +
                "\t                `isCover` SMALLINT(4) NOT NULL,             -- '是否封面图，0-否，1-是'\n" +
                "\t                `path` VARCHAR(512) NOT NULL,               -- '图片地址' COLLATE 'utf8_general_ci'\n" +
                "\t                `orderIndex` INT(10) DEFAULT NULL         -- '图片排序'\n" +
                "                    );\n" +
                "                "
        db.execSQL(sql.trimIndent())
        db.execSQL("CREATE INDEX IF NOT EXISTS `entityKeyIdx` ON `$tableName` (`entityKey`);")
        return true
    }
}
