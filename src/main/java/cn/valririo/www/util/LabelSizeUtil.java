package cn.valririo.www.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.valririo.www.vo.SdkLabelPrintingTemplate;

/**
 * The label size (width and height in millimetres) a label template is made for, read from its
 * name such as "40*30" or "60x40 价签"; 40 by 30 when it names none.
 */
public class LabelSizeUtil {

    public static final int DEFAULT_WIDTH = 40;
    public static final int DEFAULT_HEIGHT = 30;
    private static final Pattern SIZE = Pattern.compile("(\\d{2,3})\\s*[*xX×]\\s*(\\d{2,3})");

    public static int[] resolveSize(SdkLabelPrintingTemplate template) {
        if (template != null) {
            int[] size = parse(template.getName());
            if (size != null) {
                return size;
            }
        }
        return new int[]{DEFAULT_WIDTH, DEFAULT_HEIGHT};
    }

    public static int[] getLeftAndRightPadding(SdkLabelPrintingTemplate template) {
        return resolveSize(template);
    }

    public static int[] calcSize(SdkLabelPrintingTemplate template) {
        return resolveSize(template);
    }

    private static int[] parse(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = SIZE.matcher(text);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : null;
    }
}
