/*
 * Creates the hotkey table. Each row holds a display name, a key code, a modifier and a value, a
 * visibility flag, industry versions and a group.
 */
package app.db.tables

object HotkeyTable : BaseTable() {
    init {
        tableName = "hotkey"
    }

    override fun createTable(): Boolean {
        // uid, a VARCHAR, is the primary key, while id is a plain NOT NULL column. Two rows may
        // therefore share an id but never a uid.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + "id INTEGER NOT NULL,"
                    + "name VARCHAR NOT NULL,"
                    + "nameDisplayId INTEGER,"
                    + "keyCode INTEGER,"
                    + "keyModifier SMALLINT(2),"
                    + "keyValue VARCHAR,"
                    + "isShow SMALLINT(2) NOT NULL,"
                    + "industryVersion INTEGER,"
                    + "secondIndustryVersion INTEGER,"
                    + "keyGroup SMALLINT(2),"
                    + "uid VARCHAR PRIMARY KEY NOT NULL);"
        )
        return true
    }
}
