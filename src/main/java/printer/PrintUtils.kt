/*
 * Top-level print helpers: a persisted running sequence number, and two stable reorderings of
 * products and of ticket items by category.
 */
package printer

import android.text.TextUtils
import app.operatelog.AppSettings
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtils
import cn.valririo.www.vo.SdkTicketItem

/**
 * 计算并保存下一个打印序号，记录无效或序号超过100时从1重新计数
 * */
fun nextDaySeq(): Int {
    val nowMillis = System.currentTimeMillis()

    // The stored value has the form "<millis>-<seq>"; an empty value starts the count at 1.
    val printDayNoRaw: String = AppSettings.getPrintDayNo()
    if (TextUtils.isEmpty(printDayNoRaw)) {
        AppSettings.setPrintDayNo("$nowMillis-1")
        return 1
    }

    val oldValues = printDayNoRaw.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (oldValues.size != 2) {
        AppSettings.setPrintDayNo("$nowMillis-1")
        return 1
    }

    // A non-numeric part makes toLong or toInt throw instead of resetting. Example: stored
    // "<millis>-7" returns 8 and stores "<now>-8"; "<millis>-100" gives 101, above the limit, so
    // the count restarts at 1.
    val lastDayMillis = oldValues[0].toLong()
    val currentDaySeq = oldValues[1].toInt() + 1
    if (!DateUtils.isValidDayTimestamp(lastDayMillis) || currentDaySeq > 100) {
        AppSettings.setPrintDayNo("$nowMillis-1")
        return 1
    }

    // Every path rewrites the timestamp with the current time, so the next isValidDayTimestamp
    // check sees the time of this call.
    AppSettings.setPrintDayNo("$nowMillis-$currentDaySeq")
    return currentDaySeq
}

/**
 * groupBy keeps categories in first-appearance order and items in input order, and sortedBy is
 * stable; e.g. A(order 2), B(1), C(2) yields B, A, C.
 */
fun List<Product>.sortProductsByCategory(): ArrayList<Product> {
    // 按分类分组
    val groupedByCategory = this.groupBy { it.sdkProduct.sdkCategory }

    // 对分类进行排序
    val sortedCategories = groupedByCategory.keys.sortedBy { it.categoryOrder }

    // 构建最终结果列表
    val result = ArrayList<Product>()
    sortedCategories.forEach { category ->
        groupedByCategory[category]?.let { products ->
            result.addAll(products)
        }
    }

    return result
}

/**
 * Same grouping and stable category ordering as sortProductsByCategory, applied to ticket items.
 */
fun List<SdkTicketItem>.sortTicketItemsByCategory(): ArrayList<SdkTicketItem> {
    // 按分类分组
    val groupedByCategory = this.groupBy { it.sdkProduct.sdkCategory }

    // 对分类进行排序
    val sortedCategories = groupedByCategory.keys.sortedBy { it.categoryOrder }

    // 构建最终结果列表
    val result = ArrayList<SdkTicketItem>()
    sortedCategories.forEach { category ->
        groupedByCategory[category]?.let { products ->
            result.addAll(products)
        }
    }

    return result
}
