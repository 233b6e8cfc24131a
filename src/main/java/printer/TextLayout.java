/*
 * Turns receipt text into lines for the printer in one of two ways. In plain mode it pads, wraps
 * and aligns text by the width StringUtil measures, up to lineWidth, and ends each line with the
 * device's lineEnd. In native mode, on an AbstractEscPrinter, it instead emits markup for the
 * printer to lay out: font and alignment wrappers from PrinterSettings, "#table{...}", "#col{n}"
 * and "-#(start,end)#" position tags. The constructor fixes lineWidth and precomputes the position
 * bounds for two, three and four columns from the device's print width. isPrinterMode and
 * isSpecialMode pick the way for each call, wrapText is the splitter much of the class relies on,
 * and the short public methods at the end mostly forward to the methods above.
 */
package printer;

import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.StringUtil;

/**
 * Layout helper for column formatting, wrapping, styled text, and alignment commands.
 * Supports normal line layout and printer-native table formatting.
 */
public class TextLayout {

    public static final byte[] LEFT_ALIGN_CODE = {0x1B, 0x61, 0x00, 0x48};
    public static final byte[] CENTER_ALIGN_CODE = {0x1B, 0x61, 0x01, 0x49};
    /**
     * This and the other Pair fields hold (start, end) bounds in print-width units, set by the
     * constructor. They stay null for devices that are not an AbstractEscPrinter; only the
     * position* methods read them, and those are reached only through checks that require that
     * type.
     */
    private Pair<Integer, Integer> fourColFourth;
    private Pair<Integer, Integer> rightColumn;
    /**
     * Line width used for normal text layout fallback.
     */
    protected int lineWidth = 32;
    private Pair<Integer, Integer> threeColSecond;
    /**
     * Starts from AppConfig.nativePrintMode. For an AbstractEscPrinter the constructor replaces it
     * with the device's useAdvancedCommands, and setNativeMode or setAdvancedMode can change it
     * later.
     */
    private boolean nativeMode = AppConfig.nativePrintMode;
    private Pair<Integer, Integer> fourColFirst;
    private Pair<Integer, Integer> halfLeft;
    private Pair<Integer, Integer> halfRight;
    private Pair<Integer, Integer> threeColThird;
    private Pair<Integer, Integer> fourColThird;
    private Pair<Integer, Integer> threeColFirst;
    private Pair<Integer, Integer> leftColumn;
    private Pair<Integer, Integer> fourColSecond;
    /**
     * Printer settings used to decide layout style and column positions.
     */
    protected PrinterDevice settings;

    /**
     * Creates a layout helper for one printer device.
     */
    public TextLayout(PrinterDevice printer) {
        settings = printer;
        // lineWidth is copied once from maxLineLength; later changes to the device do not update
        // it.
        lineWidth = printer.maxLineLength;
        if (printer instanceof AbstractEscPrinter) {
            AbstractEscPrinter dev = (AbstractEscPrinter) printer;
            nativeMode = dev.useAdvancedCommands;
            // Column bounds are scaled from character columns to the printer's print width.
            int printWidth = AppLogHolder.getPrintWidth(dev);
            // The last 8 character columns form the right column. With lineWidth 32 and a print
            // width of 384, twoColSplit is 384 * 24 = 9216, so the split falls at 9216 / 32 = 288,
            // giving (0,288) and (288,384).
            int twoColLeft = lineWidth - 8;
            int twoColSplit = printWidth * twoColLeft;
            leftColumn = new Pair<>(0, twoColSplit / lineWidth);
            rightColumn = new Pair<>(twoColSplit / lineWidth, printWidth);
            // Three columns take 6 more columns from the first one and keep the last 8. With the
            // same numbers the bounds are (0,216), (216,288) and (288,384).
            int threeColLeft = twoColLeft - 6;
            int threeColSplit1 = printWidth * threeColLeft;
            threeColFirst = new Pair<>(0, threeColSplit1 / lineWidth);
            int threeColSplit2 = (threeColLeft + 6) * printWidth;
            threeColSecond = new Pair<>(threeColSplit1 / lineWidth, threeColSplit2 / lineWidth);
            threeColThird = new Pair<>(threeColSplit2 / lineWidth, printWidth);
            // Four columns take another 6, giving (0,144), (144,216), (216,288) and (288,384) for
            // 32 columns on 384. Each bound multiplies before it divides by lineWidth, so integer
            // division rounds only once.
            int fourColLeft = threeColLeft - 6;
            int fourColSplit1 = printWidth * fourColLeft;
            fourColFirst = new Pair<>(0, fourColSplit1 / lineWidth);
            int fourColSplit2 = (fourColLeft + 6) * printWidth;
            fourColSecond = new Pair<>(fourColSplit1 / lineWidth, fourColSplit2 / lineWidth);
            int fourColSplit3 = (fourColLeft + 12) * printWidth;
            fourColThird = new Pair<>(fourColSplit2 / lineWidth, fourColSplit3 / lineWidth);
            fourColFourth = new Pair<>(fourColSplit3 / lineWidth, printWidth);
            // Halves of the print width, for example (0,192) and (192,384).
            int half = printWidth / 2;
            halfLeft = new Pair<>(0, half);
            halfRight = new Pair<>(half, printWidth);
        }
    }

    @NonNull
    private static String styleText(String text, boolean bold, boolean big, int align) {
        // Font is applied before alignment. Callers pass align 0 (styleLine), 1 (the centring
        // methods) or 2 (rightAlignLine).
        FontType type = new FontType(bold, big, false, false);
        return PrinterSettings.applyAlign(PrinterSettings.applyFont(text, type), align);
    }

    /**
     * Returns the style level of the marker in the text: 1 for "[%", 2 for "[[", 0 if neither is found.
     */
    public static int styleLevelOf(String text, String marker) {
        // "[%" is checked first, so text containing both marker forms gives 1. The marker is
        // appended directly: marker "B" looks for "[%B" and "[[B".
        if (text.contains("[%" + marker)) {
            return 1;
        }
        return text.contains("[[" + marker) ? 2 : 0;
    }

    /**
     * Wraps text with the matching marker pair for the given style level.
     */
    public static String wrapWithStyle(int level, String text) {
        String result = text;
        // Levels other than 1 and 2 return the text unchanged; level 1 turns "Hi" into "[%Hi%]".
        if (level == 1) {
            result = "[%" + result + "%]";
        } else if (level == 2) {
            result = "[[" + result + "]]";
        }
        return result;
    }


    /**
     * Turns one layout row into a three-column line.
     */
    public final String formatThreeColumns(String left, String center, String right) {
        // Only 32-column printers use the threeColumnWidths32 pair; every other width uses threeColumnWidthsWide.
        if (settings.getLineCharCount() == 32) {
            // widths[0] and widths[1] become need1 and need2 of layoutThreeColumns: c2 ends at
            // column need1 and c3 is right-aligned in a field need2 wide.
            int[] widths = PrinterCodes.threeColumnWidths32;
            return this.layoutThreeColumns(left, center, right, widths[0], widths[1]);
        } else {
            int[] widths = PrinterCodes.threeColumnWidthsWide;
            return this.layoutThreeColumns(left, center, right, widths[0], widths[1]);
        }
    }

    /**
     * Returns the translated label for common POS text values.
     */
    public String localizeLabel(String raw) {
        // Matching is exact, and labels not listed come back unchanged.
        String out = raw;
        // raw must not be null, because a switch on a null String throws NullPointerException.
        switch (raw) {
            case "\u6d88\u8d39\u7a0e":
                out = AppConfig.application.getString(R.string.sale_tax);
                break;
            case "\u670d\u52a1\u8d39":
                out = AppConfig.application.getString(R.string.service_fee);
                break;
            case "\u62b9\u96f6":
                out = AppConfig.application.getString(R.string.rounding);
                break;
            case "\u6574\u5355\u6298\u6263":
                out = AppConfig.application.getString(R.string.entire_discount);
                break;
            case "\u5355\u54c1\u6298\u6263":
                out = AppConfig.application.getString(R.string.item_discount);
                break;
            case "\u4f1a\u5458\u6298\u6263":
                out = AppConfig.application.getString(R.string.customer_discount);
                break;
            case "\u8d2d\u7269\u5361\u6298\u6263":
                out = AppConfig.application.getString(R.string.gift_card_discount);
                break;
            case "\u6b21\u5361\u6298\u6263":
                out = AppConfig.application.getString(R.string.customer_pass_product_discount);
                break;
            case "\u79ef\u5206\u5151\u6362":
                out = AppConfig.application.getString(R.string.customer_point_exchange_product_discount);
                break;
            case "\u79ef\u5206\u62b5\u73b0":
                out = AppConfig.application.getString(R.string.customer_point_exchange_money);
                break;
            case "\u652f\u4ed8\u9644\u52a0\u8d39/\u6298\u6263":
                out = AppConfig.application.getString(R.string.pay_surchages_discount);
                break;
        }

        return out;
    }

    /**
     * Wraps one text line for the current printer width.
     */
    public ArrayList<String> wrapLines(String text, boolean style) {
        PrinterDevice device = this.settings;
        // This reads the device's own useAdvancedCommands, not nativeMode, so setNativeMode does
        // not change which branch is taken here.
        boolean advanced = device instanceof AbstractEscPrinter && ((AbstractEscPrinter) device).useAdvancedCommands;
        ArrayList<String> lines;
        if (advanced) {
            lines = new ArrayList<>(1);
            // In advanced mode the text is not wrapped; it becomes one entry.
            lines.add(text + this.settings.lineEnd);
        } else {
            // style is passed as the double-width flag, so every character counts twice toward
            // lineWidth.
            lines = this.wrapText(text, this.lineWidth, style);

            for (int i = 0; i < lines.size(); i++) {
                lines.set(i, lines.get(i) + this.settings.lineEnd);

            }
        }
        return lines;
    }


    /**
     * Wraps text and applies style markers to each line.
     */
    public String formatStyledBlock(int level, String text) {
        // Wraps at settings.maxLineLength rather than lineWidth, and only level 1 is measured as
        // double width.
        ArrayList<String> lines = this.wrapText(text, this.settings.maxLineLength, level == 1);
        StringBuilder builder = new StringBuilder((1 + this.settings.maxLineLength) * lines.size());

        for (String line : lines) {
            if (level == 1) {
                builder.append("[%");
            } else if (level == 2) {
                builder.append("[[");
            }

            builder.append(line);
            if (level == 1) {
                builder.append("%]");
            } else if (level == 2) {
                builder.append("]]");
            }

            // Lines are joined with "\n", not lineEnd, and the last newline is removed below.
            // Level 2 with lines "AB" and "CD" gives "[[AB]]\n[[CD]]".
            builder.append("\n");
        }

        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * Wraps text and joins the wrapped lines with the printer's line end.
     */
    public String joinWrapped(String text, int width) {
        ArrayList<String> lines = this.wrapText(text, width, false);
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < lines.size(); i++) {
            // The last line gets no lineEnd, so "ab" and "cd" join as "ab" + lineEnd + "cd".
            if (i == lines.size() - 1) {
                builder.append(lines.get(i));
            } else {
                builder.append(lines.get(i)).append(this.settings.lineEnd);
            }
        }

        return builder.toString();
    }

    /**
     * Wraps text by display width.
     */
    public ArrayList<String> wrapText(String text, int width, boolean doubleWidth) {
        ArrayList<String> output = new ArrayList<>();
        // Text that already fits is returned as a single entry without scanning it.
        if (StringUtil.styledWidth(text, doubleWidth, settings) <= width) {
            output.add(text);
            return output;
        }
        char[] chars = text.toCharArray();
        StringBuffer segment = new StringBuffer(width);
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            // A newline ends the current segment and is not kept in the output.
            if (ch == '\n') {
                output.add(segment.toString());
                // StringBuffer.delete clamps an end past the length, so this clears the whole
                // segment.
                segment.delete(0, segment.length() + 1);
            } else if (StringUtil.isWide(ch)) {
                int w = StringUtil.styledWidth(segment.toString(), doubleWidth, settings);
                // A wide character counts 2 columns, or 4 when doubleWidth is set; it is moved
                // whole to the next line instead of being split.
                int weight = doubleWidth ? 4 : 2;
                if (w + weight > width) {
                    output.add(segment.toString());
                    segment.delete(0, segment.length() + 1);
                    segment.append(chars[i]);
                } else {
                    segment.append(chars[i]);
                }
            } else {
                int w = StringUtil.styledWidth(segment.toString(), doubleWidth, settings);
                int weight = doubleWidth ? 2 : 1;
                // Other characters count 1, or 2 when doubleWidth is set. At width 5, "abcdefg"
                // fills "abcde"; then 'f' would make 6, so "abcde" is flushed and "fg" follows.
                if (w + weight > width) {
                    output.add(segment.toString());
                    segment.delete(0, segment.length() + 1);
                    segment.append(chars[i]);
                } else {
                    segment.append(chars[i]);
                }
            }
            // The last character always flushes the segment, so text ending in a newline also
            // yields a final empty entry.
            if (i == chars.length - 1) {
                output.add(segment.toString());
            }
        }
        return output;
    }

    /**
     * Builds the printer table command for the given column count.
     */
    public final String tableCommand(int count) {
        // The last column is 8 wide and each middle column 6, the same split as the constructor's
        // bounds. At lineWidth 32, a count of 3 gives "#table{18,6,8}" and a count of 4 gives
        // "#table{12,6,6,8}".
        int remaining = this.lineWidth - 8;
        if (count == 3) {
            remaining -= 6;
            return "#table{" + remaining + ",6,8}" + this.settings.lineEnd;
        } else if (count == 4) {
            remaining -= 12;
            return "#table{" + remaining + ",6,6,8}" + this.settings.lineEnd;
        } else {
            // Every other count gives two columns: "#table{24,8}" at width 32, or a 16-wide right
            // column elsewhere, such as "#table{32,16}" at width 48.
            return this.lineWidth == 32 ? "#table{" + remaining + ",8}" + this.settings.lineEnd : "#table{" + (remaining - 8) + ",16}" + this.settings.lineEnd;
        }
    }

    /**
     * Centers text for the current printer width.
     */
    public ArrayList<String> centerText(String text) {
        AppLogHolder.logger.log("PrintFun printCenter maxLineLength = " + this.lineWidth);
        // In advanced or image mode, centring is left to the printer through align 1.
        if (this.isSpecialMode()) {
            ArrayList<String> lines = new ArrayList<>();
            lines.add(styleText(text, false, false, 1) + this.settings.lineEnd);
            return lines;
        } else {
            int textLen = StringUtil.width(text, this.settings);
            // Text wider than the line is wrapped but not centred.
            if (textLen > this.lineWidth) {
                return this.wrapPlain(text);
            } else {
                StringBuffer sb = new StringBuffer(this.lineWidth);

                // An odd remainder goes to the right: text 5 wide in 32 columns gets 13 spaces
                // before it and 14 after.
                int leftPadding = (this.lineWidth - textLen) / 2;
                for (int i = 0; i < leftPadding; ++i) {
                    sb.append(" ");
                }

                sb.append(text);

                // The right padding is measured on the built string, so it fills exactly to
                // lineWidth.
                int rightPadding = this.lineWidth - StringUtil.width(sb.toString(), this.settings);
                for (int i = 0; i < rightPadding; ++i) {
                    sb.append(" ");
                }

                sb.append(this.settings.lineEnd);
                ArrayList<String> result = new ArrayList<>();
                result.add(sb.toString());
                return result;
            }
        }
    }

    /**
     * Centers text and fills empty side space with dashes.
     */
    public ArrayList<String> centerWithDashes(String text) {
        ArrayList<String> result = new ArrayList<>(this.lineWidth);
        // Uses isPrinterMode, which is broader than isSpecialMode: native mode on any
        // AbstractEscPrinter takes this path, and that path prints the text centred with no
        // dashes.
        if (this.isPrinterMode()) {
            result.add(styleText(text, false, false, 1) + this.settings.lineEnd);
            return result;
        } else {
            int w = StringUtil.width(text, this.settings);
            if (w > this.lineWidth) {
                return this.wrapPlain(text);
            } else {
                StringBuffer sb = new StringBuffer(this.lineWidth);

                // Text 6 wide in 32 columns gets 13 dashes before it and 13 after.
                int leftPadding = (this.lineWidth - w) / 2;
                for (int i = 0; i < leftPadding; ++i) {
                    sb.append("-");
                }

                sb.append(text);

                int rightPadding = this.lineWidth - StringUtil.width(sb.toString(), this.settings);
                for (int i = 0; i < rightPadding; ++i) {
                    sb.append("-");
                }

                result.add(sb.append(this.settings.lineEnd).toString());
                return result;
            }
        }
    }

    /**
     * Centers styled text for the current printer width.
     */
    public ArrayList<String> centerStyled(String text) {
        ArrayList<String> out = new ArrayList<>();
        if (this.isPrinterMode()) {
            out.add(styleText(text, false, true, 1) + this.settings.lineEnd);
            return out;
        } else {
            int contentWidth = StringUtil.width(text, this.settings);
            // Text wider than the line is wrapped into chunks, each in large font and not centred.
            if (contentWidth > this.lineWidth) {
                ArrayList<String> wrapped = this.wrapText(text, this.lineWidth, false);

                for (String chunk : wrapped) {
                    out.add(this.settings.largeFontStart + chunk + this.settings.fontReset + this.settings.lineEnd);
                }

                return out;
            } else {
                StringBuffer sb = new StringBuffer(this.lineWidth);

                int leftPadding = (this.lineWidth - contentWidth) / 2;
                for (int i = 0; i < leftPadding; ++i) {
                    sb.append(" ");
                }

                sb.append(text);

                int rightPadding = this.lineWidth - StringUtil.width(sb.toString(), this.settings);
                for (int i = 0; i < rightPadding; ++i) {
                    sb.append(" ");
                }

                // The padding sits inside the large-font codes, so it is printed at the large size
                // as well.
                out.add(this.settings.largeFontStart + sb.toString() + this.settings.fontReset + this.settings.lineEnd);
                return out;
            }
        }
    }

    /**
     * Left-aligns styled text and wraps by the current width.
     */
    public ArrayList<String> leftStyled(String text) {
        ArrayList<String> out = new ArrayList<>();
        if (this.isPrinterMode()) {
            // Left alignment (align 0) with the big font and no bold.
            out.add(styleLine(text, false, true) + this.settings.lineEnd);
            return out;
        } else {
            ArrayList<String> wrapped = this.wrapText(text, this.lineWidth, false);

            for (String chunk : wrapped) {
                out.add(this.settings.largeFontStart + chunk + this.settings.fontReset + this.settings.lineEnd);
            }

            return out;
        }
    }

    /**
     * Centers text in bold large font.
     */
    public ArrayList<String> centerBoxed(String text) {
        ArrayList<String> out = new ArrayList<>();
        if (this.isPrinterMode()) {
            out.add(styleText(text, true, true, 1) + this.settings.lineEnd);
            return out;
        } else {
            // Width is measured as double width, because this text prints bold and large.
            int contentWidth = StringUtil.styledWidth(text, true, this.settings);
            if (contentWidth > this.lineWidth) {
                // The font codes are separate entries with no lineEnd, around the lines that
                // wrapLines(text, true) returns.
                out.add(this.settings.boldLargeFontStart);
                out.addAll(this.wrapLines(text, true));
                out.add(this.settings.fontReset);
                return out;
            } else {
                StringBuffer sb = new StringBuffer(this.lineWidth);

                int leftPadding = (this.lineWidth - contentWidth) / 2;
                for (int i = 0; i < leftPadding; ++i) {
                    sb.append(" ");
                }

                // The font codes sit between the padding and the text, so measuring sb would count
                // them; the right padding is therefore worked out by arithmetic below.
                sb.append(this.settings.boldLargeFontStart);
                sb.append(text);
                sb.append(this.settings.fontReset);
                // With lineWidth 32 and contentWidth 11, the left padding is 10 and the right
                // padding is 32 - (10 + 11) = 11.
                int rightPadding = this.lineWidth - ((this.lineWidth - contentWidth) / 2 + contentWidth);

                for (int i = 0; i < rightPadding; ++i) {
                    sb.append(" ");
                }

                sb.append(this.settings.lineEnd);
                out.add(sb.toString());
                return out;
            }
        }
    }

    /**
     * Wraps text and puts every output line in bold large font.
     */
    public ArrayList<String> boxWrapped(String text) {
        ArrayList<String> out = new ArrayList<>();
        if (this.isPrinterMode()) {
            out.add(styleLine(text, true, true) + this.settings.lineEnd);
            return out;
        } else {
            ArrayList<String> wrapped = this.wrapText(text, this.lineWidth, true);

            for (String chunk : wrapped) {
                out.add(this.settings.boldLargeFontStart + chunk + this.settings.fontReset + this.settings.lineEnd);
            }

            return out;
        }
    }


    /**
     * Builds a divider made of dashes for the current width.
     */
    public String dashLine() {
        AppLogHolder.logger.log("PrintFun printLine maxLineLength = " + this.lineWidth);
        StringBuffer sb = new StringBuffer(this.lineWidth);

        // lineWidth dashes followed by lineEnd, for example 32 dashes.
        for (int i = 0; i < this.lineWidth; ++i) {
            sb.append("-");
        }

        sb.append(this.settings.lineEnd);
        return sb.toString();
    }

    /**
     * Writes four text values into fixed-width columns.
     */
    public final String layoutFourColumnRow(String c1, String c2, String c3, String c4, int need1, int need2, int need3) {
        if (this.isPrinterMode()) {
            return this.positionFourColumns(c1, c2, c3, c4);
        } else {
            StringBuffer row = new StringBuffer(this.lineWidth * 2);
            // c2 is placed so that it ends at column need1, and c3 and c4 are right-aligned in
            // fields need2 and need3 wide. With need1 20, "Tea" and "2" get 16 spaces between
            // them.
            int gap1 = need1 - StringUtil.width(c1, this.settings) - StringUtil.width(c2, this.settings);
            int gap2 = need2 - StringUtil.width(c3, this.settings);
            int gap3 = need3 - StringUtil.width(c4, this.settings);
            row.append(c1);
            // When c1 and c2 do not fit in need1, c1 stays on a line of its own and c2 is padded
            // on the next line to end at need1. A negative gap2 or gap3 simply adds no spaces.
            if (gap1 <= 0) {
                row.append(this.settings.lineEnd);
                gap1 = need1 - StringUtil.width(c2, this.settings);
            }

            int i;
            for (i = 0; i < gap1; ++i) {
                row.append(" ");
            }

            row.append(c2);

            for (i = 0; i < gap2; ++i) {
                row.append(" ");
            }

            row.append(c3);

            for (i = 0; i < gap3; ++i) {
                row.append(" ");
            }

            return row.append(c4).append(this.settings.lineEnd).toString();
        }
    }

    /**
     * Fits four values into one printer row.
     */
    public final String layoutFourColumns(String c1, String c2, String c3, String c4) {
        // 32-column printers use fourColumnWidths32; every other width uses fourColumnWidthsWide.
        if (this.settings.getLineCharCount() == 32) {
            int[] widths = PrinterCodes.fourColumnWidths32;
            return this.layoutFourColumnRow(c1, c2, c3, c4, widths[0], widths[1], widths[2]);
        } else {
            int[] widths = PrinterCodes.fourColumnWidthsWide;
            return this.layoutFourColumnRow(c1, c2, c3, c4, widths[0], widths[1], widths[2]);
        }
    }

    /**
     * Right-aligns text for the current printer width.
     */
    public ArrayList<String> rightAlignLine(String text) {
        ArrayList<String> result = new ArrayList<>();
        if (this.isPrinterMode()) {
            result.add(styleText(text, false, false, 2) + this.settings.lineEnd);
            return result;
        } else {
            int padding = this.lineWidth - StringUtil.width(text, this.settings);
            // Text that exactly fills or overflows the line goes through wrapPlain and gets no
            // padding.
            if (padding > 0) {
                StringBuffer sb = new StringBuffer(this.lineWidth);

                for (int i = 0; i < padding; ++i) {
                    sb.append(" ");
                }

                sb.append(text);
                sb.append(this.settings.lineEnd);
                result.add(sb.toString());
            } else {
                ArrayList<String> wrapped = this.wrapPlain(text);
                result.addAll(wrapped);
            }

            return result;
        }
    }

    /**
     * Builds a divider with alternating spaces and dashes.
     */
    public String alternatingLine() {
        AppLogHolder.logger.log("PrintFun printLine maxLineLength = " + this.lineWidth);
        StringBuffer sb = new StringBuffer(this.lineWidth);

        for (int i = 0; i < this.lineWidth; ++i) {
            // Even positions get dashes, so 32 columns give 16 dashes and 16 spaces, starting with
            // a dash.
            if (i % 2 == 0) {
                sb.append("-");
            } else {
                sb.append(" ");
            }
        }

        sb.append(this.settings.lineEnd);
        return sb.toString();
    }

    /**
     * Turns one layout row into a two-column line.
     */
    public ArrayList<String> formatTwoColumns(String left, String right) {
        ArrayList<String> out = new ArrayList<>();
        if (this.nativeMode) {
            // Advanced or image mode on an AbstractEscPrinter uses the precomputed position
            // bounds. Any other native case, including a device of another type, uses the "#col"
            // tags.
            if (this.isSpecialMode()) {
                out.add(this.positionTwoColumns(left, right));
            } else {
                out.add(this.twoColumnLine(left, right));
            }

            return out;
        } else {
            boolean leftWrapped = false;
            // A left text wider than the line is wrapped onto lines of its own.
            if (StringUtil.width(left, this.settings) > this.lineWidth) {
                ArrayList<String> lines = this.wrapPlain(left);
                out.addAll(lines);
                leftWrapped = true;
            }

            if (StringUtil.width(right, this.settings) > this.lineWidth) {
                // When the right text is also too wide, a left text that was not wrapped is
                // printed alone first, then the right text goes through rightAlignLine.
                if (!leftWrapped) {
                    out.add(left + this.settings.lineEnd);
                }

                out.addAll(this.rightAlignLine(right));
            } else {
                int leftWidth = StringUtil.width(left, this.settings);
                if (!leftWrapped) {
                    // Both fit on one line: with lineWidth 32, "Total" and "12.50" (5 wide each)
                    // get 22 spaces between them.
                    if (this.lineWidth - leftWidth >= StringUtil.width(right, this.settings)) {
                        StringBuffer sb = new StringBuffer(this.lineWidth);
                        sb.append(left);
                        int gap = this.lineWidth - StringUtil.width(left, this.settings) - StringUtil.width(right, this.settings);

                        for (int i = 0; i < gap; ++i) {
                            sb.append(" ");
                        }

                        out.add(sb.append(right).append(this.settings.lineEnd).toString());
                    } else {
                        // They do not fit together, so the left text takes its own line and the
                        // right text is right-aligned on the next.
                        out.add(left + this.settings.lineEnd);
                        out.addAll(this.rightAlignLine(right));
                    }
                } else {
                    // After a wrapped left text, the right text is right-aligned alone on a new
                    // line.
                    StringBuffer sb = new StringBuffer(this.lineWidth);
                    int padding = this.lineWidth - StringUtil.width(right, this.settings);

                    for (int i = 0; i < padding; ++i) {
                        sb.append(" ");
                    }

                    out.add(sb.append(right).append(this.settings.lineEnd).toString());
                }
            }

            return out;
        }
    }

    /**
     * Writes three text values into fixed-width columns.
     */
    public final String layoutThreeColumns(String c1, String c2, String c3, int need1, int need2) {
        if (this.isPrinterMode()) {
            return this.positionThreeColumns(c1, c2, c3);
        } else {
            StringBuffer row = new StringBuffer(this.lineWidth * 2);
            // Same rules as layoutFourColumnRow: c2 ends at column need1, c3 is right-aligned in
            // need2, and c1 gets its own line when c1 and c2 together reach need1.
            int gap1 = need1 - StringUtil.width(c1, this.settings) - StringUtil.width(c2, this.settings);
            int gap2 = need2 - StringUtil.width(c3, this.settings);
            row.append(c1);
            if (gap1 <= 0) {
                row.append(this.settings.lineEnd);
                gap1 = need1 - StringUtil.width(c2, this.settings);
            }

            int i;
            for (i = 0; i < gap1; ++i) {
                row.append(" ");
            }

            row.append(c2);

            for (i = 0; i < gap2; ++i) {
                row.append(" ");
            }

            return row.append(c3).append(this.settings.lineEnd).toString();
        }
    }

    private static String styleLine(String text, boolean bold, boolean big) {
        return styleText(text, bold, big, 0);
    }

    /**
     * Returns whether this layout uses printer-native commands.
     */
    private boolean isPrinterMode() {
        // True for native mode on any AbstractEscPrinter, whatever its useAdvancedCommands or
        // printAsImage.
        return this.nativeMode && this.settings instanceof AbstractEscPrinter;
    }

    /**
     * Returns whether printer or image mode is active.
     */
    private boolean isSpecialMode() {
        // Narrower than isPrinterMode: the device must also use advanced commands or print as an
        // image.
        if (this.nativeMode) {
            PrinterDevice device = this.settings;
            if (device != null && device instanceof AbstractEscPrinter) {
                AbstractEscPrinter dev = (AbstractEscPrinter) device;
                return dev.useAdvancedCommands || dev.printAsImage;
            }
        }

        return false;
    }

    /**
     * Writes three values into fixed positions.
     */
    public final String positionThreeColumns(String c1, String c2, String c3) {
        // For 32 columns on a print width of 384 this yields c1 + "-#(0,216)#" + c2 +
        // "-align<right>-#(216,288)#" + c3 + "-align<right>-#(288,384)#". Every column after the
        // first is right-aligned.
        return c1 + "-#(" + this.threeColFirst.first + "," + this.threeColFirst.second + ")#" + c2 + "-align<right>-#(" + this.threeColSecond.first + "," + this.threeColSecond.second + ")#" + c3 + "-align<right>-#(" + this.threeColThird.first + "," + this.threeColThird.second + ")#" + this.settings.lineEnd;
    }

    /**
     * Enables or disables printer-native mode.
     */
    public void setNativeMode(boolean useNativeMode) {
        // Changes isPrinterMode, isSpecialMode and the native branch of formatTwoColumns, but not
        // wrapLines, which reads the device's own flag.
        this.nativeMode = useNativeMode;
    }


    /**
     * Calls {@link #wrapLines(String, boolean)} for normal-width text.
     */
    public ArrayList<String> wrapPlain(String text) {
        return this.wrapLines(text, false);
    }

    /**
     * Delegates to {@link #wrapText(String, int, boolean)}.
     */
    public ArrayList<String> wrapByWidth(String text, int width) {
        return this.wrapText(text, width, false);
    }

    /**
     * Writes four values into fixed positions.
     */
    public final String positionFourColumns(String c1, String c2, String c3, String c4) {
        // Same tag format as positionThreeColumns, using the four-column bounds; columns two to
        // four are right-aligned.
        return c1 + "-#(" + this.fourColFirst.first + "," + this.fourColFirst.second + ")#" + c2 + "-align<right>-#(" + this.fourColSecond.first + "," + this.fourColSecond.second + ")#" + c3 + "-align<right>-#(" + this.fourColThird.first + "," + this.fourColThird.second + ")#" + c4 + "-align<right>-#(" + this.fourColFourth.first + "," + this.fourColFourth.second + ")#" + this.settings.lineEnd;
    }

    /**
     * Aligns left text and right text on one line using table columns.
     */
    public String twoColumnLine(String left, String right) {
        // Only the right text gets "-align<right>".
        return "#col{0}" + left + "#col{1}" + right + "-align<right>" + this.settings.lineEnd;
    }

    /**
     * Writes left and right text into fixed positions.
     */
    public String positionTwoColumns(String left, String right) {
        // Uses the two-column bounds, which split at lineWidth - 8 scaled to the print width.
        return left + "-#(" + this.leftColumn.first + "," + this.leftColumn.second + ")#" + right + "-align<right>-#(" + this.rightColumn.first + "," + this.rightColumn.second + ")#" + this.settings.lineEnd;
    }

    // ---- the names the jobs call the methods above by ----

    public String dividerLine() {
        return dashLine();
    }

    public String getDashLine() {
        return dashLine();
    }

    public String solidLine() {
        return dashLine();
    }

    public String separatorLine() {
        return dashLine();
    }

    public String dashedLine() {
        return alternatingLine();
    }

    public String emptyLine() {
        // Only the line end, no text.
        return this.settings.lineEnd;
    }

    public ArrayList<String> wrap(String text, int width) {
        return wrapByWidth(text, width);
    }

    public String wrapToWidth(String text, int width) {
        return joinWrapped(text, width);
    }

    public ArrayList<String> splitAddressLines(String text, int width, boolean doubleWidth) {
        return wrapText(text, width, doubleWidth);
    }

    public ArrayList<String> wrapText(String text) {
        // Goes through wrapPlain, so unlike the three-argument wrapText it skips wrapping on
        // devices that use advanced commands.
        return wrapPlain(text);
    }

    public ArrayList<String> splitLines(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> splitTextLines(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> printLines(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> printLine(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> normalLines(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> messageLines(String text) {
        return wrapPlain(text);
    }

    public ArrayList<String> centerLines(String text) {
        return centerText(text);
    }

    /** A receipt's title, boxed and centred. */
    public ArrayList<String> headerLines(String text) {
        return centerBoxed(text);
    }

    public ArrayList<String> printCenter(String text) {
        return centerText(text);
    }

    public ArrayList<String> printSubtitle(String text) {
        return centerText(text);
    }

    public ArrayList<String> formatCompany(String text) {
        return centerText(text);
    }

    public ArrayList<String> titleLines(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> printTitle(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> printTitleLines(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> formatTitle(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> formatReceiptTitle(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> splitTitleLines(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> printLargeCenterLines(String text) {
        return centerStyled(text);
    }

    public ArrayList<String> printBoldCenterLines(String text) {
        return centerBoxed(text);
    }

    public ArrayList<String> bigLines(String text) {
        return leftStyled(text);
    }

    public ArrayList<String> printBigTextLines(String text) {
        return leftStyled(text);
    }

    public ArrayList<String> boldLines(String text) {
        return boxWrapped(text);
    }

    public ArrayList<String> printEmphasisLines(String text) {
        return boxWrapped(text);
    }

    public ArrayList<String> printHighlightedLines(String text) {
        return boxWrapped(text);
    }

    public ArrayList<String> rightAligned(String text) {
        return rightAlignLine(text);
    }

    public ArrayList<String> twoColumns(String left, String right) {
        return formatTwoColumns(left, right);
    }

    public ArrayList<String> twoColumnLines(String left, String right) {
        return formatTwoColumns(left, right);
    }

    public ArrayList<String> printTwoColumns(String left, String right) {
        return formatTwoColumns(left, right);
    }

    public ArrayList<String> printStartEnd(String left, String right) {
        return formatTwoColumns(left, right);
    }

    public final String threeColumnLine(String c1, String c2, String c3, int need1, int need2) {
        // Takes the caller's column widths, whereas the three-argument formatThreeColumns picks
        // them from PrinterCodes.
        return layoutThreeColumns(c1, c2, c3, need1, need2);
    }

    public final String formatThreeColumns(String c1, String c2, String c3, int need1, int need2) {
        return layoutThreeColumns(c1, c2, c3, need1, need2);
    }

    public ArrayList<String> splitLines(String text, int width) {
        return wrapByWidth(text, width);
    }

    public void setAdvancedMode(boolean advancedMode) {
        // Sets only nativeMode; the device's useAdvancedCommands, which wrapLines reads, is left
        // as it is.
        setNativeMode(advancedMode);
    }
}
