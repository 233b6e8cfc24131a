/*
 * Keeps client print templates in the clientPrintTemplate table, which has one row per uid.
 * createTable defines the thirteen columns, and queryTemplates copies each matching row into a
 * SyncClientPrintTemplate by column index. Datetime columns come back as raw strings with no
 * parsing. Both methods rely on the inherited db handle.
 */
package app.db.tables

import cn.garravan.valririo.sync.entity.SyncClientPrintTemplate

object ClientPrintTemplateTable : BaseTable() {
    init {
        tableName = "clientPrintTemplate"
    }

    override fun createTable(): Boolean {
        // Each inline "--" comment runs to the end of its line, so every column definition has to
        // stay on its own line or the SQL that follows it is swallowed. uid INTEGER PRIMARY KEY
        // makes uid the rowid alias, so UNIQUE(uid) adds no further restriction.
        db.execSQL(
            """CREATE TABLE IF NOT EXISTS $tableName(
            `uid` INTEGER PRIMARY KEY,
            `userId` INTEGER ,
            `templateType` SMALLINT(4) NOT NULL, -- 票据类型：0=收银小票，1=配送小票，2=厨打小票，3=接单小票，4=预结单，5=压桌单,6=发票小票，7=交接班小票，8=外卖退单小票
            `templateSize` SMALLINT(4) NOT NULL, -- 规格：0=58mm，1=80mm，2=110mm
            `name` VARCHAR(255) NOT NULL, -- 模板名称
            `metaData` TEXT NOT NULL, -- 前端保存后模板内容
            `jsonData` TEXT NOT NULL, -- 给客户端的模板内容，由metaData转换而来
            `isSystemDefault` SMALLINT(6) NOT NULL, -- 0=自定义模板，1=系统模板
            `systemTemplateFlag` VARCHAR(64) DEFAULT NULL, -- 为1时有值，标记使用哪个系统模板
            `thumbnailUrl` VARCHAR(255) NOT NULL, -- 缩略图路径
            `enable` SMALLINT(4) NOT NULL, -- -1=删除，0=未启用，1=启用
            `createDatetime` DATETIME NOT NULL,
            `sysUpdateDatetime` DATETIME NOT NULL,
            UNIQUE(`uid`));
            """.trimMargin(),
        )

        return true
    }

    fun queryTemplates(search: String?, values: Array<String?>?): List<SyncClientPrintTemplate> {
        val cursor = db.query(tableName, null, search, values, null, null, null)
        val templates: MutableList<SyncClientPrintTemplate> = ArrayList()
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val template = SyncClientPrintTemplate()

                    // The indexes follow the CREATE TABLE order exactly: 0 uid through 12
                    // sysUpdateDatetime. Adding or reordering a column shifts every later read.
                    template.uid = cursor.getLong(0)
                    template.userId = cursor.getLong(1)
                    template.templateType = cursor.getShort(2)
                    template.templateSize = cursor.getShort(3)
                    template.name = cursor.getString(4)
                    template.metaData = cursor.getString(5)
                    template.jsonData = cursor.getString(6)
                    // isSystemDefault goes through its setter, not property syntax. The value is 0
                    // for a custom template and 1 for a system template, as the schema comment
                    // says.
                    template.setIsSystemDefault(cursor.getShort(7))
                    template.systemTemplateFlag = cursor.getString(8)
                    template.thumbnailUrl = cursor.getString(9)
                    template.enable = cursor.getShort(10)
                    // Both datetimes are copied as stored text, so parsing is left to whoever
                    // reads the template.
                    template.createDatetime = cursor.getString(11)
                    template.sysUpdateDatetime = cursor.getString(12)

                    templates.add(template)

                    cursor.moveToNext()
                }
            }

            cursor.close()
        }

        return templates
    }
}
