package cn.valririo.www.util;

/**
 * Table numbers as barcode content.
 */
public class BarcodeUtil2 {

    /** The letters and digits of the text, upper case (what a CODE128 table barcode carries). */
    public static String encodeBarcode(String text) {
        return StringUtil.encodeOrderSn(text);
    }
}
