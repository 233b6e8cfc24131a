/*
 * Holds fixed column-width tables and maps the configured receipt paper type to a
 * characters-per-line width.
 */
package printer;

import app.config.AppConfig;

public class PrinterCodes {
    private static final int[] commandCodes = new int[]{8963, 9553, 8965, 33054, 30084, 85, 1280};

    public static final int[] fontSizeCodes = new int[]{1664, 7936};
    /**
     * Each table sums to a line width: 24+8 and 18+8+6 give 32, the 58mm width; 36+12 and 27+12+9
     * give 48, the 80mm width.
     */
    public static final int[] threeColumnWidths32 = new int[]{24, 8};
    public static final int[] threeColumnWidthsWide = new int[]{36, 12};
    public static final int[] fourColumnWidths32 = new int[]{18, 8, 6};
    public static final int[] fourColumnWidthsWide = new int[]{27, 12, 9};

    public static int getPaperWidth() {
        int len;
        // Any unlisted value falls back to 32 like 58mm, while a null receiptPaperType throws
        // NullPointerException in a String switch.
        switch (AppConfig.receiptPaperType) {
            case "80mm":
                len = 48;
                break;
            case "110mm":
                len = 64;
                break;
            case "针式基础模板":
                len = 106;
                break;
            case "58mm":
            default:
                len = 32;
                break;
        }
        return len;
    }
}
