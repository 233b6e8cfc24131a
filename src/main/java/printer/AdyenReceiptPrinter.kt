/*
 * Turns an Adyen payment response JSON into lines of receipt text for a printer. toPrintStrings
 * parses the JSON with Gson and walks each payment receipt's output text entries. It hands each
 * entry's text to parseKeyValues, which splits a URL-encoded query string into key, name and
 * value. The key chooses the layout: a blank line for filler and headers, a centered name for
 * titles, and otherwise a name/value pair laid out across the line.
 */
package printer

import cn.valririo.www.hardware.printer.oject.BasePrintJob
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.adyen.AdyenOrderPayResDTO
import java.net.URLDecoder

/**
 * Adyen 刷卡小票打印任务
 */

class AdyenReceiptPrinter(
    /** The Adyen payment response JSON whose receipts are printed. */
    private val responseJson: String?
) : BasePrintJob() {

    /**
     * Returns three nulls unless the text holds at least one '&', so a lone field such as
     * "key=filler" yields no key and the entry is skipped. Each part is URL-decoded before its
     * prefix is tested, and a repeated field overwrites the earlier one. Example:
     * "key=total&name=Total&value=EUR%2010.00" gives (total, Total, EUR 10.00).
     */
    private fun parseKeyValues(outputContent: String?):Triple<String?, String?, String?>{
        if (outputContent.isNullOrEmpty() || !outputContent.contains("&")) {
            return Triple(null, null, null);
        }
        var key: String? = null;
        var name: String? = null;
        var value: String? = null;
        for (part in outputContent.split("&")) {
            val decodeContent = URLDecoder.decode(part, "UTF-8");
            if (decodeContent.startsWith("key=")) {
                key = decodeContent.replace("key=", "");
            } else if (decodeContent.startsWith("name=")) {
                name = decodeContent.replace("name=", "");
            } else if (decodeContent.startsWith("value=")) {
                value = decodeContent.replace("value=", "");
            }
        }
        return Triple(key, name, value);
    }

    override fun toPrintStrings(printer: PrinterDevice): List<String> {
        // The layout helper is rebuilt from the printer passed in on every call, so centering and
        // start/end layout follow that device.
        printUtil = TextLayout(printer)
        val strings = mutableListOf<String>()
        if (responseJson.isNullOrEmpty()) return strings;
        val adyenOrderPayResDTO = GsonUtil.getGson().fromJson(responseJson, AdyenOrderPayResDTO::class.java);
        val paymentReceipt = adyenOrderPayResDTO?.paymentResponse?.paymentReceipt;
        if (!paymentReceipt.isNullOrEmpty())
            for (res in paymentReceipt) {
                // The separator is added only before the second and later receipts: six line feeds
                // feed the previous receipt out, then it is cut. The last receipt therefore ends
                // without a cut.
                if (strings.isNotEmpty()) {
                    strings.add(printer.LF);
                    strings.add(printer.LF);
                    strings.add(printer.LF);
                    strings.add(printer.LF);
                    strings.add(printer.LF);
                    strings.add(printer.LF);
                    strings.add(printer.CUT_RECEIPT);
                }
                val outputContent = res.outputContent?.outputText;
                if (!outputContent.isNullOrEmpty()) {
                    for (line in outputContent) {
                            val (key,name,value) = parseKeyValues(line.text);
                            // Entries without a key are dropped, which includes any text lacking
                            // '&'.
                            if (key.isNullOrEmpty()) {
                                continue;
                            }
                            when (key) {
                                "filler", "header1", "header2" -> {
                                    strings.add(printer.LF);
                                }
                                "cardholderHeader", "merchantTitle" -> {
                                    strings.addAll(printUtil.printCenter(name));
                                    strings.add(printer.LF);
                                }
                                else -> {
                                    // Other keys print only when both name and value were present;
                                    // a name-only entry produces nothing.
                                    if (name != null && value != null) {
                                        strings.addAll(printUtil.printStartEnd(name,value));
                                    }
                                }
                            }
                    }
                }
            }
        return strings
    }

}
