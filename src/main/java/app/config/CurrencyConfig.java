package app.config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Currency and language settings of the shop: the currency symbol and code (RamStatic and
 * ConfigLoader set them from the settings) and the extra languages the app offers.
 */
public class CurrencyConfig {
    public static final Locale EXTRA_LOCALE_ONE = Locale.JAPAN;
    public static final Locale EXTRA_LOCALE_TWO = Locale.KOREA;
    public static final Locale EXTRA_LOCALE_THREE = new Locale("th", "TH");
    public static final Locale EXTRA_LOCALE_FOUR = new Locale("vi", "VN");
    public static final Locale EXTRA_LOCALE_FIVE = new Locale("ms", "MY");
    public static final Locale EXTRA_LOCALE_SIX = new Locale("in", "ID");
    public static final Locale EXTRA_LOCALE_SEVEN = DeviceConfig.RUSSIAN;
    public static final Locale EXTRA_LOCALE_EIGHT = DeviceConfig.PORTUGUESE;

    public static String symbol = "\u00a5";
    public static String currencyCode;
    /**
     * Group type of the default group that holds ungrouped ticket tags.
     */
    public static int defaultTagGroupType = 0;
    /**
     * Discount type name -> string id of its name on the sales summary; types not in the map are
     * left off it.
     */
    public static final Map<String, Integer> discountTypeNameIds = new HashMap<>();

    /**
     * A shop whose currency is not the yuan.
     */
    public static boolean isOverseas() {
        return currencyCode != null && !"CNY".equals(currencyCode);
    }
}
