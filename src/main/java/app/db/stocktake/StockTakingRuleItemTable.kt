/*
 * Creates the rule-item table for stock-taking templates if it is missing, then adds a lookup
 * index. Each row ties a template, identified by templateUserId and templateUid, to an entity
 * chosen by entityType and entityKey, plus an includeType.
 */
package app.db.stocktake

import app.db.tables.BaseTable

/**
 * 盘点模板规则表
 */
object StockTakingRuleItemTable :BaseTable(){
    init {
        tableName = "stocktakingTemplateSelectionRuleItem"
    }
    override fun createTable(): Boolean {
        // This table has no unique constraint, so repeated rule items for the same template and
        // entity are all kept.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName (
                    	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    	`templateUserId` INT(10) NOT NULL,
                    	`templateUid` BIGINT(19) NOT NULL,
                    	`entityType` VARCHAR(32) NOT NULL,
                    	`entityKey` BIGINT(19) NOT NULL,
                    	`includeType` INT(2) NOT NULL,
                    	`additional` SMALLINT(4) NULL DEFAULT NULL,
                    	`productUnitUid` BIGINT(19) NULL DEFAULT NULL
                    );
                """.trimIndent()
        )
        // Index column order lets queries filter by templateUserId alone or by both columns. A
        // query on templateUid alone cannot use the index.
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_templateUserId_templateUid ON ${tableName} (`templateUserId`, `templateUid`);")
        return true
    }
}
