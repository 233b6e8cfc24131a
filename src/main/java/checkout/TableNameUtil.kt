/*
 * Builds display strings from a list of restaurant tables: names with area prefixes, bare names,
 * or area names only. All three methods start the same way. On a Chinese flavor device with more
 * than one table and a non-empty default, they return the default unchanged. Otherwise they sort
 * the caller's list in place, keep the first table for each uid and join what remains. A table
 * with no area name falls back to the name of the RestaurantAreaDao row for its area uid.
 */
package checkout

import android.text.TextUtils
import app.db.tables.RestaurantAreaDao
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.SdkRestaurantTable
import java.util.Collections

/**
 * 桌号字符串拼接工具
 */
object TableNameUtil {

    /**
     * 将餐桌列表拼接为带区域前缀的桌号字符串
     */
    fun joinTableNamesWithAreas(sdkRestaurantTables: List<SdkRestaurantTable>?, default: String): String {
        // A null or empty table list returns default as it is.
        var tableNames = default
        if (!sdkRestaurantTables.isNullOrEmpty()) {
            if (DeviceUtil.isChineseFlavor() && sdkRestaurantTables.size > 1 && !tableNames.isNullOrEmpty()) {
                return tableNames
            }
            // Collections.sort reorders the caller's list in place, so the list must be mutable,
            // and the caller sees the new order.
            Collections.sort(sdkRestaurantTables)
            val usedTableCodes: MutableSet<Long> = HashSet()
            // Duplicates are removed after sorting, so of two tables with the same uid, the one
            // sorted first is kept.
            val dataLmm: MutableList<SdkRestaurantTable> = ArrayList()
            for (sdkRestaurantTable in sdkRestaurantTables) {
                if (usedTableCodes.add(sdkRestaurantTable.getUid())) {
                    dataLmm.add(sdkRestaurantTable)
                }
            }
            val stringBuilder = StringBuilder(32)
            // lastAreaName starts empty, and the i == 0 test makes sure the first table's area is
            // written.
            var lastAreaName: String? = ""
            var tableArea: String?
            for (i in dataLmm.indices) {
                val mm = dataLmm[i]
                tableArea = mm.getRestaurantAreaName()
                // With no area name, the name of the area row with the table's area uid is used.
                // When no such row exists, no prefix is written.
                if (tableArea == null || tableArea == "") {
                    val area = RestaurantAreaDao.getInstance().queryOne("uid=?", arrayOf("" + mm.getRestaurantAreaUid()))
                    if (area != null && dataLmm.isNotEmpty()) {
                        tableArea = area.getName()
                    } else {
                        tableArea = ""
                    }
                }
                // An area name is written only when it differs from the previous table's: A1 and
                // A2 in Hall followed by B1 in Room give HallA1,A2,RoomB1.
                if (i == 0 || lastAreaName != tableArea) {
                    stringBuilder.append(tableArea)
                    lastAreaName = tableArea
                }
                // A non-empty show name follows the name in parentheses, so A1 with show name
                // Window becomes A1(Window).
                if (!TextUtils.isEmpty(mm.getShowName())) {
                    stringBuilder.append(mm.getName())
                    stringBuilder.append("(").append(mm.getShowName()).append(")")
                    stringBuilder.append(",")
                } else {
                    stringBuilder.append(mm.getName())
                    stringBuilder.append(",")
                }
            }
            // Removes the trailing comma left after the last table.
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            tableNames = stringBuilder.toString()
        }
        return tableNames
    }

    /**
     * 将餐桌列表拼接为不带区域前缀的桌号字符串
     */
    fun joinTableNamesPlain(sdkRestaurantTables: List<SdkRestaurantTable>?, default: String?): String? {
        var tableNames = default
        if (!sdkRestaurantTables.isNullOrEmpty()) {
            if (DeviceUtil.isChineseFlavor() && sdkRestaurantTables.size > 1 && !tableNames.isNullOrEmpty()) {
                return tableNames
            }
            Collections.sort(sdkRestaurantTables)
            val usedTableCodes: MutableSet<Long> = HashSet()
            val dataLmm: MutableList<SdkRestaurantTable> = ArrayList()
            for (sdkRestaurantTable in sdkRestaurantTables) {
                if (usedTableCodes.add(sdkRestaurantTable.getUid())) {
                    dataLmm.add(sdkRestaurantTable)
                }
            }
            val stringBuilder = StringBuilder(32)
            // Names only, comma separated: A1, A2 and B1 give A1,A2,B1.
            for (i in dataLmm.indices) {
                stringBuilder.append(dataLmm[i].getName())
                stringBuilder.append(",")
            }
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.deleteCharAt(stringBuilder.length - 1)
            }
            tableNames = stringBuilder.toString()
        }
        return tableNames
    }

    /**
     * 提取餐桌所属区域名称（拼接区域）
     */
    fun joinTableAreas(sdkRestaurantTables: List<SdkRestaurantTable>?, default: String?): String? {
        var tableNames = default
        if (!sdkRestaurantTables.isNullOrEmpty()) {
            if (DeviceUtil.isChineseFlavor() && sdkRestaurantTables.size > 1 && !tableNames.isNullOrEmpty()) {
                return tableNames
            }
            Collections.sort(sdkRestaurantTables)
            val usedTableCodes: MutableSet<Long> = HashSet()
            val dataLmm: MutableList<SdkRestaurantTable> = ArrayList()
            for (sdkRestaurantTable in sdkRestaurantTables) {
                if (usedTableCodes.add(sdkRestaurantTable.getUid())) {
                    dataLmm.add(sdkRestaurantTable)
                }
            }
            val stringBuilder = StringBuilder(32)
            var lastAreaName: String? = ""
            var tableArea: String?
            for (i in dataLmm.indices) {
                val mm = dataLmm[i]
                tableArea = mm.getRestaurantAreaName()
                if (tableArea == null || tableArea == "") {
                    val area = RestaurantAreaDao.getInstance().queryOne("uid=?", arrayOf("" + mm.getRestaurantAreaUid()))
                    if (area != null && dataLmm.isNotEmpty()) {
                        tableArea = area.getName()
                    } else {
                        tableArea = ""
                    }
                }
                // Areas are joined with no separator, and each is compared only with the previous
                // table's area: Hall, Hall, Room gives HallRoom, while Hall, Room, Hall gives
                // HallRoomHall.
                if (i == 0 || lastAreaName != tableArea) {
                    stringBuilder.append(tableArea)
                    lastAreaName = tableArea
                }
            }
            // No trailing character is removed here, because no separator is ever appended.
            tableNames = stringBuilder.toString()
        }
        return tableNames
    }
}
