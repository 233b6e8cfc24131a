/*
 * Stores localized texts keyed by entityUid, entityPropertyCode and localizationCode, and looks up
 * a single text. queryLocalizationText selects only the localizationText column, limited to one
 * row. It returns null when nothing matches or the cursor is null.
 */
package app.db.tables

object UserLocalizationTable : BaseTable() {
    init {
        tableName = "userLocalization"
    }

    override fun createTable(): Boolean {
        database.execSQL(
            """ CREATE TABLE IF NOT EXISTS `$tableName` (
                    `id` INTEGER PRIMARY KEY AUTOINCREMENT,
                    `uid` BIGINT(19) NOT NULL,
                    `userId` INT(10) NOT NULL,
                    `entityUid` BIGINT(19) NOT NULL, /* '实体uid，比如对应product.uid' */
                    `entityPropertyCode` INT(10) NOT NULL, /* '关联entitypropertycode.code' */
                    `localizationCode` SMALLINT(4) NOT NULL DEFAULT '10000', /* '扩展语言的code，默认第二语言为10000' */
                    `localizationText` VARCHAR(255) NOT NULL, /* '语言文本' */
                    `dateTime` DATETIME NOT NULL,
                    `sysUpdateTime` DATETIME DEFAULT NULL
                )
            """.trimMargin()
        )

        // This index is not UNIQUE, so rows repeating the same entityUid, entityPropertyCode and
        // localizationCode triple are allowed. It speeds lookups that filter on entityUid first.
        database.execSQL(
            "CREATE INDEX IF NOT EXISTS `uk_entityUid_entityPropertyCode_localizationCode` ON $tableName " +
                    "(`entityUid`, `entityPropertyCode`, `localizationCode`)"
        )


        return true
    }

    fun queryLocalizationText(searchKeywords: String?, values: Array<String>?): String? {
        // The limit "1" returns at most one row. With several matches and no ORDER BY, this query
        // does not fix which text is returned.
        val cursor = database.query(tableName, arrayOf("localizationText"), searchKeywords, values, null, null, null, "1")
        var localizationText: String? = null
        cursor?.apply {
            if (moveToFirst()) {
                localizationText = getString(0)
            }
            close()
        }
        return localizationText
    }
}
