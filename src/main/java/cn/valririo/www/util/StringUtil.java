package cn.valririo.www.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text checks and the print-width helpers the receipt jobs lay out columns with. A printer
 * counts columns, not chars: a CJK (wide) character takes two, an ASCII one one, and the ESC/GS
 * command strings the jobs put in their lines take none (a double-width command doubles the
 * text after it). The printers print GB18030, where every non-ASCII character is a two-byte,
 * double-width glyph. The printer argument names the device the text is for; all of them count
 * alike.
 */
public class StringUtil {

    // ---- checks ----

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isNotNullOrEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasText(CharSequence text) {
        return !isBlank(text);
    }

    /** True when the printer has this style at all (some leave their style strings empty). */
    public static boolean hasStyleTag(String tag) {
        return !isEmpty(tag);
    }

    /** A cloud printer's reply data: a missing order id means the print was refused. */
    public static boolean hasError(String data) {
        return isEmpty(data);
    }

    /** The last count characters, or the whole text when it is shorter. */
    public static String takeLast(String text, int count) {
        if (text == null || text.length() <= count) {
            return text;
        }
        return text.substring(text.length() - count);
    }

    /** An order sn as barcode content: letters and digits only, upper case. */
    public static String encodeOrderSn(String sn) {
        if (sn == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(sn.length());
        for (int i = 0; i < sn.length(); i++) {
            char c = sn.charAt(i);
            if (c < 0x80 && Character.isLetterOrDigit(c)) {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    /** True when the date time ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") is missing or already past. */
    public static boolean isDateExpired(String dateTime) {
        if (isBlank(dateTime)) {
            return true;
        }
        String pattern = dateTime.trim().length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Date date = new SimpleDateFormat(pattern, Locale.getDefault()).parse(dateTime.trim());
            return date == null || !date.after(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    // ---- print width ----

    /** True for a character a GB printer prints two columns wide. */
    public static boolean isWide(char c) {
        return c >= 0x80;
    }

    /** The columns text takes on the printer. */
    public static int getPrintWidth(String text, Object printer) {
        return visualWidth(text, false, printer);
    }

    public static int getPrintWidth(String text, boolean doubleWidth, Object printer) {
        return visualWidth(text, doubleWidth, printer);
    }

    public static int displayWidth(String text, Object printer) {
        return visualWidth(text, false, printer);
    }

    public static int getWidth(String text, Object printer) {
        return visualWidth(text, false, printer);
    }

    public static int width(String text, Object printer) {
        return visualWidth(text, false, printer);
    }

    public static int measure(String text, Object printer) {
        return visualWidth(text, false, printer);
    }

    public static int measure(String text) {
        return visualWidth(text, false, null);
    }

    public static int styledWidth(String text, boolean doubleWidth, Object printer) {
        return visualWidth(text, doubleWidth, printer);
    }

    /**
     * Columns of text; doubleWidth when the whole text prints in the double-width font.
     * Example: "A1中文" is 6 columns, 12 in double width.
     */
    public static int visualWidth(String text, boolean doubleWidth, Object printer) {
        if (text == null) {
            return 0;
        }
        int base = doubleWidth ? 2 : 1;
        int scale = 1;
        int width = 0;
        int i = 0;
        int n = text.length();
        while (i < n) {
            char c = text.charAt(i);
            if (c == 0x1B || c == 0x1C || c == 0x1D) {
                // ESC/FS/GS command: the command char and, for most, one parameter byte.
                if (i + 1 >= n) {
                    break;
                }
                char cmd = text.charAt(i + 1);
                if (cmd == '@' || cmd == '2') {
                    if (cmd == '@') {
                        scale = 1;
                    }
                    i += 2;
                    continue;
                }
                if (i + 2 < n && cmd == '!') {
                    int param = text.charAt(i + 2);
                    // GS ! n: bits 4-6 are the width multiplier less one; ESC ! n: bit 5 doubles.
                    scale = c == 0x1D ? ((param >> 4) & 0x07) + 1 : ((param & 0x20) != 0 ? 2 : 1);
                }
                i += 3;
                continue;
            }
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            width += columnsOf(cp) * base * scale;
        }
        return width;
    }

    private static int columnsOf(int cp) {
        if (cp < 0x20 || cp == 0x7F) {
            return 0;
        }
        return cp < 0x80 ? 1 : 2;
    }

    // ---- padding to a column width (text wider than the width is left as it is) ----

    /** Right-aligns text in width columns, filling the left with padChar. */
    public static String padStart(char padChar, int width, String text, Object printer) {
        String t = text == null ? "" : text;
        return repeat(padChar, width - getPrintWidth(t, printer), printer) + t;
    }

    /** Left-aligns text in width columns, filling the right with padChar. */
    public static String padEnd(char padChar, int width, String text, Object printer) {
        String t = text == null ? "" : text;
        return t + repeat(padChar, width - getPrintWidth(t, printer), printer);
    }

    public static String pad(char padChar, int width, String text, Object printer) {
        return padStart(padChar, width, text, printer);
    }

    public static String formatAligned(char padChar, int width, String text, Object printer) {
        return padStart(padChar, width, text, printer);
    }

    public static String flushRight(char padChar, int width, String text, Object printer) {
        return padStart(padChar, width, text, printer);
    }

    public static String padLeft(int width, String text, Object printer) {
        return padStart(' ', width, text, printer);
    }

    public static String flushLeft(int width, String text, Object printer) {
        return padEnd(' ', width, text, printer);
    }

    public static String flushLeft(char padChar, int width, String text, Object printer) {
        return padEnd(padChar, width, text, printer);
    }

    public static String alignText(int width, String text, Object printer) {
        return padEnd(' ', width, text, printer);
    }

    public static String padRight(int width, String text, Object printer) {
        return padEnd(' ', width, text, printer);
    }

    /** Exactly width columns: cut where the text is wider, spaces after where it is narrower. */
    public static String fitWidth(int width, String text, Object printer) {
        String t = text == null ? "" : text;
        if (getPrintWidth(t, printer) > width) {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            while (i < t.length()) {
                int cp = t.codePointAt(i);
                String next = sb.toString() + new String(Character.toChars(cp));
                if (getPrintWidth(next, printer) > width) {
                    break;
                }
                sb.appendCodePoint(cp);
                i += Character.charCount(cp);
            }
            t = sb.toString();
        }
        return padEnd(' ', width, t, printer);
    }

    private static String repeat(char c, int columns, Object printer) {
        int w = Math.max(1, getPrintWidth(String.valueOf(c), printer));
        StringBuilder sb = new StringBuilder();
        for (int used = 0; used + w <= columns; used += w) {
            sb.append(c);
        }
        return sb.toString();
    }
}
