/*
 * Creates the clientpadorderuledetail table, which links a rule uid to entities through an entity
 * type, owner id, entity key and a hideFromClientPad flag. Every column is NOT NULL, so each
 * insert must supply all of them.
 */
package app.db.tables

object ClientPadOrderRuleDetailTable : BaseTable() {
    init {
        tableName = "clientpadorderuledetail"
    }

    override fun createTable(): Boolean {
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
                 	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
	                `ruleUserId` INT(10) NOT NULL,
	                `ruleUid` BIGINT(19) NOT NULL,
	                `entityType` SMALLINT(4) NOT NULL,
	                `entityUserId` INT(10) NOT NULL,
	                `entityKey` BIGINT(19) NOT NULL,
	                `hideFromClientPad` SMALLINT(4) NOT NULL
                    );
                """.trimIndent(),
        )
        // The index on ruleUid serves lookups by rule. Because the table has no UNIQUE constraint,
        // repeated rule and entity pairs are still accepted.
        db.execSQL("CREATE INDEX IF NOT EXISTS `ruleUidIdx` ON `$tableName` (`ruleUid`);")

        return true
    }
}
