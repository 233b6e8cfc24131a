/*
 * Stores Bluetooth LE device entries, keyed by target uid and MAC address, in the bleDeviceExt
 * table. toContentValues is the single write mapping and is used by saveDevice, and queryDevices
 * rebuilds BleDeviceExt objects by column position. deleteDevice and saveDevice are synchronized
 * on this object, but queryDevices is not. createTable must run first because it is where db is
 * assigned.
 */
package app.db.tables

import android.content.ContentValues
import cn.valririo.www.mo.BleDeviceExt
import app.logging.DebugLog

object BleDeviceExtTable : BaseTable() {
    /**
     * Exposes the object itself as a static field so Java callers can write
     * BleDeviceExtTable.instance.
     */
    @JvmField
    val instance = this

    init {
        tableName = "bleDeviceExt"
    }

    private fun toContentValues(data: BleDeviceExt): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("targetUid", data.targetUid)
        contentValues.put("name", data.name)
        contentValues.put("macAddress", data.macAddress)
        contentValues.put("deviceType", data.deviceType)
        // The boolean is stored as 1 or 0, and queryDevices treats only the value 1 as true.
        contentValues.put("isVersion3", if (data.isVersion3) 1 else 0)
        return contentValues
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getInstance()
        // UNIQUE(targetUid, macAddress) allows one row per device per target, and macAddress may
        // not be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
            " (id INTEGER PRIMARY KEY AUTOINCREMENT" +
            ",targetUid INTEGER" +
            ",name VARCHAR(64)" +
            ",macAddress VARCHAR(17) NOT NULL" +
            ",deviceType INT(2)" +
            ",isVersion3 INT(2)" +
            ",UNIQUE(targetUid, macAddress)" +
            ");")

        return true
    }

    @Synchronized
    fun deleteDevice(data: BleDeviceExt) {
        // The target uid is bound as text, and SQLite's integer affinity on the column converts it
        // back for the comparison. A row is removed only when both values match.
        db.delete(tableName, "targetUid=? AND macAddress=?", arrayOf(data.targetUid.toString() + "", data.macAddress))
    }

    @Synchronized
    fun saveDevice(data: BleDeviceExt) {
        val contentValues = toContentValues(data)
        // SQLiteDatabase.insert returns -1 and does not throw when the unique pair already exists,
        // so saving a known device leaves the earlier row unchanged.
        db.insert(tableName, null, contentValues)
    }

    fun queryDevices(search: String?, keywords: Array<String?>?): ArrayList<BleDeviceExt> {
        val eventDevices = ArrayList<BleDeviceExt>()
        DebugLog.printChunked("GGG database = $db, tbname = $tableName, searchKeywords = $search, values = $keywords")
        val cursor = db.query(tableName, null, search, keywords, null, null, null)
        if (cursor != null) {
            // moveToFirst returns false on an empty result, which skips the loop and gives back an
            // empty list.
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val targetUid = cursor.getLong(1)
                    val name = cursor.getString(2)
                    val macAddress = cursor.getString(3)
                    val deviceType = cursor.getInt(4)
                    val isVersion3 = cursor.getInt(5) == 1
                    DebugLog.printChunked("deviceType = $deviceType")

                    eventDevices.add(BleDeviceExt(name, macAddress, deviceType, targetUid, isVersion3))

                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return eventDevices
    }
}
