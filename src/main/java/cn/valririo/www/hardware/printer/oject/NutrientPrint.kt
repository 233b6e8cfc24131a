/*
 * Builds a ticket's nutrient table as one string, or returns null when there is nothing to show.
 * Nutrient rows are looked up per product, either from products or from sdkTicketItems. They are
 * then merged by nutrientUid, so each nutrient appears once with a summed quantity. The title and
 * column widths follow maxLineLen. Each row fills a template with the name, the quantity with its
 * unit, and the share of the daily standard.
 */
package cn.valririo.www.hardware.printer.oject

import app.db.tables.ProductNutrientTable
import app.logging.DebugLog
import cn.valririo.www.mo.SdkProductNutrient
import cn.valririo.www.util.DecimalUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.StringUtil
import java.math.BigDecimal
import java.math.RoundingMode

fun TicketPrintTemplate.buildNutrientTable(): String? {

    // Returns null unless one of the two sources has entries. When both apply, products is used.
    if ((useProducts() && products.isNotEmpty()) || !sdkTicketItems.isNullOrEmpty()) {

        val sdkProductNutrients: MutableList<SdkProductNutrient> = ArrayList()
        if (useProducts() && products.isNotEmpty()) {
            for (product in products) {
                // Each lookup passes the line's quantity along with the product uid. Products with
                // no nutrient rows add nothing.
                val queryNutrients: List<SdkProductNutrient> = ProductNutrientTable.getInstance().queryNutrients(product.sdkProduct.uid, product.qty)
                if (queryNutrients.isNotEmpty()) {
                    sdkProductNutrients.addAll(queryNutrients)
                }
            }
        } else {
            for (item in sdkTicketItems!!) {
                val queryNutrients: List<SdkProductNutrient> = ProductNutrientTable.getInstance().queryNutrients(item.sdkProduct.uid, item.quantity)
                if (queryNutrients.isNotEmpty()) {
                    sdkProductNutrients.addAll(queryNutrients)
                }
            }
        }

        // If no product has nutrient data, control falls through to the null return.
        if (sdkProductNutrients.size > 0) {
            //去重并把数量相加
            sdkProductNutrients.mergeNutrientsByUid()
            var nameTitle: String? = null
            var printTp: String? = null
            // The name column is 12 wide up to 32 characters, 22 up to 48, and 12 beyond. Beyond 48
            // the narrowest title and row template are reused.
            var nameGap = when {
                maxLineLen <= 32 -> {
                    nameTitle = (if (DeviceUtil.isAlternateLayout()) "用品成份             数值   单位\n" else "项目             含量 每日摄入量\n")
                    printTp = "#{项目} #{含量} #{每日摄入量}\n"
                    12
                }

                maxLineLen <= 48 -> {
                    nameTitle = (if (DeviceUtil.isAlternateLayout()) "用品成份                            数值    单位\n" else "项目                            含量  每日摄入量\n")
                    printTp = "#{项目}  #{含量}  #{每日摄入量}\n"
                    22
                }

                else -> {
                    nameTitle = (if (DeviceUtil.isAlternateLayout()) "用品成份             数值   单位\n" else "项目             含量 每日摄入量\n")
                    printTp = "#{项目} #{含量} #{每日摄入量}\n"
                    12
                }
            }


            var str = StringBuilder()
            var itemColumnLen = 8
            // The quantity column is 12 wide only for 33 to 48 characters, and 8 otherwise.
            if (maxLineLen > 32 && maxLineLen <= 48) {
                itemColumnLen = 12
            }
            str.append(nameTitle)

            for (nutrient in sdkProductNutrients) {
                val name: String = StringUtil.flushLeft(nameGap, nutrient.nutrientName, printer)
                val qtyStr: String = StringUtil.flushRight(' ', itemColumnLen, DecimalUtil.format(nutrient.quantity) + nutrient.nutrientUnitName, printer)
                var qtyDayStr = ""
                val standardQuantity = nutrient.standardQuantity
                // The percentage is shown only for a positive standard, so a null or zero standard
                // leaves that column empty and no division happens. The ratio is rounded to 2
                // places before multiplying by 100. For example, quantity 30 over standard 200
                // gives 0.15, so 15 plus %. Quantity 1 over 3 gives 0.33, so 33%.
                if (standardQuantity != null && standardQuantity > BigDecimal.ZERO) {
                    val pstr = DecimalUtil.format(nutrient.quantity.divide(standardQuantity, 2,
                        RoundingMode.HALF_UP).multiply(DecimalUtil.HUNDRED)) + "%"
                    qtyDayStr = StringUtil.flushRight(' ', 10, pstr, printer)
                    DebugLog.error("chl", "=====qtyDayStr ===$qtyDayStr")
                }

                // nameTitle is reused here to hold the row with only the name filled in.
                nameTitle = printTp!!.replace("#{项目}", name)
                str.append(nameTitle.replace("#{含量}", qtyStr).replace("#{每日摄入量}", qtyDayStr))
            }
            return str.toString()
        }
    }
    return null
}

/**
 * 去重并把数量相加
 */
private fun MutableList<SdkProductNutrient>.mergeNutrientsByUid() {
    val map: MutableMap<Any, SdkProductNutrient> = HashMap<Any, SdkProductNutrient>()
    for (nutrient in this) {
        if (map.containsKey(nutrient.nutrientUid)) {
            // A later entry with the same uid takes the stored entry's quantity plus its own and
            // then replaces it in the map. The last object per uid therefore survives with the
            // running total. For example, quantities 2, 3 and 5 for one uid end as one entry of
            // 10. The surviving objects themselves are modified.
            nutrient.quantity = map[nutrient.nutrientUid]!!.quantity.add(nutrient.quantity)
        }
        map[nutrient.nutrientUid] = nutrient
    }
    this.clear()
    // After the merge, list order follows HashMap iteration rather than the original order.
    this.addAll(map.values)
}
