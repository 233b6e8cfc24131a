/*
 * Defines the restaurant map table, with one row per uid enforced by UNIQUE(uid), a required
 * mapName, and an optional areaType, mapJson text and mapThumbnail; only table creation is
 * provided.
 */
package app.db

import app.db.tables.BaseTable

object RestaurantMapTable : BaseTable() {
    init {
        tableName = "restaurantMap"
    }

    override fun createTable(): Boolean {
        val createTableSQL = "CREATE TABLE IF NOT EXISTS $tableName" +
                """(
            	id INTEGER PRIMARY KEY AUTOINCREMENT,
            	userId INT(10) NOT NULL,
            	uid BIGINT(19) NOT NULL,
            	mapName VARCHAR(100) NOT NULL,
            	areaType SMALLINT(4) DEFAULT NULL,              
            	mapJson TEXT DEFAULT NULL,                     
            	mapThumbnail VARCHAR(255) DEFAULT NULL ,        
            	sysCreateTime DATETIME,
            	sysUpdateTime DATETIME,
                UNIQUE(uid));
           """.trimIndent()
        db.execSQL(createTableSQL)
        return true
    }
}
