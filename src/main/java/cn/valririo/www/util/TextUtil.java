package cn.valririo.www.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.logging.DebugLog;
import cn.garravan.valririo.sync.entity.SyncPromotionComboCategory;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

/**
 * Text for receipts and screens: names made printable, print templates normalised, quantities
 * and money as text, string resources.
 */
public class TextUtil {

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    // ---- names ----

    /**
     * A name as one receipt line: null becomes "", line breaks and tabs become spaces, other
     * control characters are dropped, and the ends are trimmed.
     */
    public static String toPrintable(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r' || c == '\t') {
                sb.append(' ');
            } else if (c >= 0x20 && c != 0x7F) {
                sb.append(c);
            }
        }
        return sb.toString().trim();
    }

    public static String toPrintableText(String text) {
        return toPrintable(text);
    }

    public static String sanitize(String text) {
        return toPrintable(text);
    }

    public static String cleanName(String text) {
        return toPrintable(text);
    }

    public static String trimName(String text) {
        return toPrintable(text);
    }

    public static String formatName(String text) {
        return toPrintable(text);
    }

    public static String formatProductName(String text) {
        return toPrintable(text);
    }

    public static String format(String text) {
        return toPrintable(text);
    }

    /** The printable text without the style markers ("[[ ]]" bold, "[% %]" large) jobs put in lines. */
    public static String toPlainText(String text) {
        return toPrintable(text).replace("[[", "").replace("]]", "").replace("[%", "").replace("%]", "");
    }

    /** Lets a text pass to the printer as it is shown: the printable form. */
    public static String convert(String text) {
        return toPrintable(text);
    }

    // ---- print templates ----

    /** A print template with its line ends made "\n"; null stays null. */
    public static String normalize(String template) {
        if (template == null) {
            return null;
        }
        return template.replace("\r\n", "\n").replace('\r', '\n');
    }

    public static String normalizeTemplate(String template) {
        return normalize(template);
    }

    public static String formatTemplate(String template) {
        return normalize(template);
    }

    public static String loadTemplate(String template) {
        return normalize(template);
    }

    public static String preprocessTemplate(String template) {
        return normalize(template);
    }

    /** A JSON label template without the blank space around it. */
    public static String trimTemplate(String template) {
        return template == null ? null : normalize(template).trim();
    }

    // ---- numbers ----

    public static String formatMoney(BigDecimal amount) {
        return DecimalUtil.formatMoney(amount);
    }

    public static String formatTotal(BigDecimal amount) {
        return DecimalUtil.formatAmount(amount);
    }

    /** A product's quantity, up to three places. */
    public static String formatQty(Product product) {
        return product == null ? "" : DecimalUtil.formatQuantity(product.getQty());
    }

    public static String getCheckQtyText(Product product) {
        return formatQty(product);
    }

    /** The quantity on a label: a weighed product always shows three places (kilograms). */
    public static String getQuantityText(Product product) {
        if (product == null) {
            return "";
        }
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct != null && sdkProduct.isWeighting()) {
            return DecimalUtil.formatWeight(product.getQty());
        }
        return DecimalUtil.formatQuantity(product.getQty());
    }

    /** Notes that a product's free stock (stock less what pending orders hold) is short. */
    public static void markStockShortage(SdkProduct sdkProduct, BigDecimal occupiedQuantity) {
        DebugLog.printJoined("stock shortage: ", sdkProduct == null ? null : sdkProduct.getName(),
                ", stock=", sdkProduct == null ? null : sdkProduct.getStock(), ", occupied=", occupiedQuantity);
    }

    // ---- conversions ----

    /** A "yyyy-MM-dd HH:mm:ss" text as a Date; null when empty or malformed. */
    public static Date toDatetime(String text) {
        if (isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A promotion combo category shown as a category. */
    public static SdkCategory toSdkCategory(SyncPromotionComboCategory syncCategory) {
        SdkCategory category = new SdkCategory(syncCategory.getUid());
        category.setName(syncCategory.getName());
        category.setEnable(syncCategory.getEnable());
        return category;
    }

    /** The cashier option of a category: no discount, shown everywhere. */
    public static SdkCategoryOption toCategoryOption(SdkCategory category) {
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(category);
        option.setCategoryUid(category.getUid());
        option.setDiscount(DecimalUtil.FULL_RATE);
        return option;
    }

    public static String getString(int resId) {
        return ManagerApp.getInstance().getString(resId);
    }
}
