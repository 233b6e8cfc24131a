/*
 * Reads the product tags in the tag group named 收银标签 from the local database, turns a tag into a
 * category option, and checks whether a product tag setting is present.
 */
package producttag

import android.text.TextUtils
import app.config.ConfigLoader
import app.db.tables.DatabaseHelper
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.vo.SdkCategory
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProductTag

object ProductTagHelper {

    /**
     * 将收银标签转为 SDK 分类选项
     */
    @JvmStatic
    fun toCategoryOption(productTag: SdkProductTag): SdkCategoryOption {
        // Every option built here shares category uid -996 and categoryUid 0, so tags differ only
        // by parentUid and name.
        val category = SdkCategory(-996L)
        category.parentUid = productTag.uid
        category.enable = 1
        category.name = productTag.name

        val categoryOption = SdkCategoryOption()
        categoryOption.sdkCategory = category
        categoryOption.discount = DecimalUtil.DEFAULT_DISCOUNT
        categoryOption.eShopDisplayName = productTag.name
        categoryOption.hideFromClient = false
        categoryOption.categoryOrder = -1
        categoryOption.hideFromEShop = false
        categoryOption.categoryUid = 0L
        return categoryOption
    }

    /**
     * 查询所有收银标签
     */
    @JvmStatic
    fun queryCashierTags(): MutableList<SdkProductTag> {
        val productTags = ArrayList<SdkProductTag>()
        // Filtering on ptg.name makes the LEFT JOIN act like an inner join, so tags without a
        // matching group are dropped; rows arrive sorted by orderIndex.
        DatabaseHelper.getDatabase().rawQuery(
                "select pt.* from producttag pt LEFT JOIN producttaggroup ptg ON pt.groupUid=ptg.uid WHERE ptg.name='收银标签' order by pt.orderIndex asc",
                null
        )?.let { cursor ->
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Columns are read by position from 1 to 5, with column 0 skipped, so
                    // producttag's column order has to line up with the SdkProductTag constructor.
                    productTags.add(
                            SdkProductTag(
                                    cursor.getInt(1),
                                    cursor.getLong(2),
                                    cursor.getString(3),
                                    cursor.getInt(4),
                                    cursor.getLong(5)
                            )
                    )
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        // A null cursor or no matching rows yields an empty list.
        return productTags
    }

    @JvmStatic
    fun isConfigured(): Boolean {
        // True only when the setting is non-empty and not "0"; TextUtils.isEmpty treats null as
        // empty.
        return !TextUtils.isEmpty(ConfigLoader.productTagConfig) && ConfigLoader.productTagConfig != "0"
    }
}
