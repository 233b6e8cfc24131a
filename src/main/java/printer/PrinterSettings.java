package printer;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.valririo.www.util.StringUtil;

/**
 * Renders the tags of advanced-mode lines into ESC/POS: "-font<whlb>" (double width, double height,
 * super large, bold), "-align<left|center|right>", "#table{w1,w2..}" then rows of "#col{i}cell" cells,
 * "cell-#(startDot,endDot)#" positioned cells and "-scalePercent<n>" for images.
 */
public class PrinterSettings {
    private static final Pattern FONT = Pattern.compile("-font<([a-z]*)>");
    private static final Pattern ALIGN = Pattern.compile("-align<(left|center|right)>");
    private static final Pattern TABLE = Pattern.compile("#table\\{([0-9,]+)\\}");
    private static final Pattern COL = Pattern.compile("#col\\{(\\d+)\\}");
    private static final Pattern POSITION = Pattern.compile("-#\\((\\d+),(\\d+)\\)#");
    private static final Pattern SCALE = Pattern.compile("-scalePercent<(\\d+(?:\\.\\d+)?)>");

    /** Set for the job being printed: its lines carry tags. */
    public boolean isAdvancedMode = true;
    private final PrinterDevice device;
    private int[] columns = new int[0];

    public PrinterSettings(PrinterDevice device) {
        this.device = device;
    }

    public static String applyFont(String text, FontType type) {
        if (!type.hasAnyStyle()) {
            return text;
        }
        return text + "-font<" + (type.getDoubleWidth() ? "w" : "") + (type.getDoubleHeight() ? "h" : "")
                + (type.getSuperLarge() ? "l" : "") + (type.isBold() ? "b" : "") + ">";
    }

    /** align 0 left, 1 center, 2 right. */
    public static String applyAlign(String text, int align) {
        return text + "-align<" + (align == 1 ? "center" : align == 2 ? "right" : "left") + ">";
    }

    /** For a table row ("#col{i}cell.."), its cells without tags joined by ","; null for other lines. */
    public static String cleanLine(String line) {
        if (!COL.matcher(line).find()) {
            return null;
        }
        String[] cells = COL.split(line);
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < cells.length; i++) {
            if (i > 1) {
                sb.append(',');
            }
            sb.append(stripTags(cells[i]).trim());
        }
        return sb.toString();
    }

    public float parseScale(String line) {
        Matcher m = SCALE.matcher(line);
        return m.find() ? Float.parseFloat(m.group(1)) : 100f;
    }

    /** The printable pieces of one tagged line; empty for a table header, which only sets columns. */
    public List<String> parseFragments(String line) {
        List<String> out = new ArrayList<>();
        Matcher table = TABLE.matcher(line);
        if (table.find()) {
            String[] parts = table.group(1).split(",");
            columns = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                columns[i] = Integer.parseInt(parts[i]);
            }
            return out;
        }
        boolean ends = line.endsWith(device.lineEnd);
        String body = ends ? line.substring(0, line.length() - device.lineEnd.length()) : line;
        if (COL.matcher(body).find()) {
            out.add(row(body) + device.lineEnd);
        } else if (POSITION.matcher(body).find()) {
            out.add(positioned(body) + device.lineEnd);
        } else {
            out.add(styled(body) + (ends ? device.lineEnd : ""));
        }
        return out;
    }

    private String row(String body) {
        StringBuilder sb = new StringBuilder();
        Matcher m = COL.matcher(body);
        List<Integer> idx = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        while (m.find()) {
            idx.add(Integer.parseInt(m.group(1)));
            starts.add(m.end());
        }
        for (int i = 0; i < idx.size(); i++) {
            int end = i + 1 < idx.size() ? body.lastIndexOf("#col{", starts.get(i + 1)) : body.length();
            String cell = body.substring(starts.get(i), end);
            int col = idx.get(i);
            int width = col < columns.length ? columns[col] : device.getLineCharCount() / Math.max(1, idx.size());
            sb.append(pad(cell, width));
        }
        return sb.toString();
    }

    private String positioned(String body) {
        StringBuilder sb = new StringBuilder();
        Matcher m = POSITION.matcher(body);
        int from = 0;
        while (m.find()) {
            String cell = body.substring(from, m.start());
            int width = (Integer.parseInt(m.group(2)) - Integer.parseInt(m.group(1))) / PrinterDevice.charDots;
            sb.append(pad(cell, width));
            from = m.end();
        }
        return sb.toString();
    }

    /** Fits a cell to width characters, right-aligned when it says so. */
    private String pad(String cell, int width) {
        boolean right = cell.contains("-align<right>");
        String text = stripTags(cell);
        int gap = width - StringUtil.width(text, device);
        StringBuilder sb = new StringBuilder();
        if (right) {
            for (int i = 0; i < gap; i++) {
                sb.append(' ');
            }
        }
        sb.append(text);
        if (!right) {
            for (int i = 0; i < gap; i++) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    /** Alignment (ESC a n) and font (GS ! n, ESC E n) around the text, reset after it. */
    private String styled(String body) {
        String align = "\u001Ba\u0000";
        Matcher a = ALIGN.matcher(body);
        if (a.find()) {
            align = "center".equals(a.group(1)) ? "\u001Ba\u0001" : "right".equals(a.group(1)) ? "\u001Ba\u0002" : align;
        }
        int size = 0;
        boolean bold = false;
        Matcher f = FONT.matcher(body);
        if (f.find()) {
            String flags = f.group(1);
            size = (flags.contains("w") ? 0x10 : 0) | (flags.contains("h") ? 0x01 : 0) | (flags.contains("l") ? 0x22 : 0);
            bold = flags.contains("b");
        }
        return align + "\u001D!" + (char) size + "\u001BE" + (char) (bold ? 1 : 0) + stripTags(body)
                + "\u001D!\u0000\u001BE\u0000\u001Ba\u0000";
    }

    private static String stripTags(String text) {
        String s = FONT.matcher(text).replaceAll("");
        s = ALIGN.matcher(s).replaceAll("");
        s = POSITION.matcher(s).replaceAll("");
        s = SCALE.matcher(s).replaceAll("");
        return COL.matcher(s).replaceAll("");
    }
}
