package cn.valririo.www.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.config.ConfigLoader;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * Barcodes of labels and scales, the weight units they convert between, and images as ESC/POS
 * raster data.
 * A scale barcode layout (AppConstants.barcodeFormats) has F flag digits, W the product code (the
 * last digits of its barcode), E the amount in fen, N the weight in grams and C the EAN check
 * digit, for example "FFWWWWWEEEEEC".
 */
public class BarcodeUtil {

    /** The flag digits scale barcodes start with. */
    public static final String SCALE_FLAG = "20";

    // ---- weight units ----

    /** Grams per unit, or null for a unit that is not a weight. */
    private static BigDecimal grams(String unit) {
        if (unit == null) {
            return null;
        }
        switch (unit.trim().toLowerCase()) {
            case "kg":
            case "千克":
            case "公斤":
                return new BigDecimal(1000);
            case "斤":
                return new BigDecimal(500);
            case "两":
                return new BigDecimal(50);
            case "g":
            case "克":
                return BigDecimal.ONE;
            case "lb":
            case "磅":
                return new BigDecimal("453.59237");
            case "oz":
            case "盎司":
                return new BigDecimal("28.349523125");
            default:
                return null;
        }
    }

    /** A quantity in fromUnit as a quantity in toUnit; unchanged when either is not a weight unit. */
    public static BigDecimal convertQty(String fromUnit, String toUnit, BigDecimal qty) {
        BigDecimal from = grams(fromUnit);
        BigDecimal to = grams(toUnit);
        if (qty == null || from == null || to == null) {
            return qty;
        }
        return qty.multiply(from).divide(to, 3, RoundingMode.HALF_UP);
    }

    /** A price per baseUnit as the price per toUnit; unchanged when either is not a weight unit. */
    private static BigDecimal pricePer(String baseUnit, String toUnit, BigDecimal price) {
        BigDecimal from = grams(baseUnit);
        BigDecimal to = grams(toUnit);
        if (price == null || from == null || to == null) {
            return price;
        }
        return price.multiply(to).divide(from, 4, RoundingMode.HALF_UP);
    }

    /** A price per base unit as the price per the label's weight unit. */
    public static BigDecimal convertPrice(String baseUnit, BigDecimal price) {
        return pricePer(baseUnit, ConfigLoader.labelWeightUnit, price);
    }

    /** A price per base unit as the price per the price label's weight unit. */
    public static BigDecimal calcWeightPrice(String baseUnit, BigDecimal price) {
        return pricePer(baseUnit, ConfigLoader.weightUnitName, price);
    }

    /** A quantity in unit, in the price label's weight unit when convert is set. */
    public static BigDecimal calcQuantity(String unit, BigDecimal qty, boolean convert) {
        return convert ? convertQty(unit, ConfigLoader.weightUnitName, qty) : qty;
    }

    // ---- barcodes ----

    private static String productBarcode(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        return sdkProduct == null || sdkProduct.getBarcode() == null ? "" : sdkProduct.getBarcode();
    }

    /**
     * The product's barcode; for a weighed product, the scale barcode in layout (the loaded
     * ConfigLoader.barcodeDataFormat) carrying its code, amount and weight.
     */
    public static String buildBarcode(Product product, String layout) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if (sdkProduct == null || !sdkProduct.isWeighting() || layout == null || layout.isEmpty()) {
            return productBarcode(product);
        }
        return fillLayout(product, layout);
    }

    /** The same as buildBarcode. */
    public static String formatBarcode(Product product, String layout) {
        return buildBarcode(product, layout);
    }

    /** A barcode as a label line the label printers draw as a barcode. */
    public static String formatBarcode(String barcode) {
        return "BR###" + (barcode == null ? "" : barcode) + "###";
    }

    /** The same as buildBarcode. */
    public static String formatProductBarcode(Product product, String layout) {
        return buildBarcode(product, layout);
    }

    private static String fillLayout(Product product, String layout) {
        String code = productBarcode(product).replaceAll("\\D", "");
        BigDecimal amount = DecimalUtil.nullToZero(product.getAmount()).multiply(DecimalUtil.HUNDRED).setScale(0, RoundingMode.HALF_UP);
        BigDecimal weight = DecimalUtil.nullToZero(convertQty(product.getSdkProduct().getBaseUnitName(), "g", product.getQty()))
                .setScale(0, RoundingMode.HALF_UP);
        StringBuilder digits = new StringBuilder();
        digits.append(tail(SCALE_FLAG, count(layout, 'F')));
        digits.append(tail(code, count(layout, 'W')));
        if (layout.indexOf('E') >= 0) {
            digits.append(tail(amount.toPlainString(), count(layout, 'E')));
        }
        if (layout.indexOf('N') >= 0) {
            digits.append(tail(weight.toPlainString(), count(layout, 'N')));
        }
        if (layout.indexOf('C') >= 0) {
            digits.append(checkDigit(digits.toString()));
        }
        return digits.toString();
    }

    private static int count(String layout, char c) {
        int n = 0;
        for (int i = 0; i < layout.length(); i++) {
            if (layout.charAt(i) == c) {
                n++;
            }
        }
        return n;
    }

    /** The last n digits of value, zero-padded on the left. */
    private static String tail(String value, int n) {
        StringBuilder sb = new StringBuilder(value);
        while (sb.length() < n) {
            sb.insert(0, '0');
        }
        return sb.substring(sb.length() - n);
    }

    /** The EAN check digit of the digits before it (weights 3 and 1 from the right). */
    static int checkDigit(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            sum += (i % 2 == 0) ? d * 3 : d;
        }
        return (10 - sum % 10) % 10;
    }

    // ---- images ----

    /** A bitmap as an ESC/POS raster image (GS v 0): dark pixels print. */
    public static byte[] toBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] out = new byte[8 + bytesPerRow * height];
        out[0] = 0x1D;
        out[1] = 0x76;
        out[2] = 0x30;
        out[3] = 0x00;
        out[4] = (byte) (bytesPerRow & 0xFF);
        out[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        out[6] = (byte) (height & 0xFF);
        out[7] = (byte) ((height >> 8) & 0xFF);
        int[] row = new int[width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                int p = row[x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) > 127 && luminance < 128) {
                    out[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return out;
    }
}
