package cn.valririo.www.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Print widths of mixed text and padding to columns (a CJK character takes two columns). */
public class StringUtilTest {

    @Test
    public void cjkCharactersTakeTwoColumns() {
        assertEquals(6, StringUtil.getPrintWidth("A1中文", null));
        assertEquals(12, StringUtil.styledWidth("A1中文", true, null));
        assertEquals(4, StringUtil.displayWidth("（）", null));
        assertEquals(0, StringUtil.getWidth(null, null));
    }

    @Test
    public void printerCommandsTakeNoColumnsAndDoubleSizeDoubles() {
        String bold = "\u001BE\u0001";
        String boldOff = "\u001BE\u0000";
        assertEquals(4, StringUtil.getPrintWidth(bold + "ab" + boldOff + "\n" + "cd", null));
        String doubleSize = "\u001D!\u0011";
        String normal = "\u001D!\u0000";
        assertEquals(6 + 2, StringUtil.getPrintWidth(doubleSize + "号A" + normal + "12", null));
    }

    @Test
    public void paddingFillsColumnsNotCharacters() {
        assertEquals("   12.50", StringUtil.padStart(' ', 8, "12.50", null));
        assertEquals("可乐  ", StringUtil.padEnd(' ', 6, "可乐", null));
        assertEquals("名称很长", StringUtil.padLeft(4, "名称很长", null));
        assertEquals("可口 ", StringUtil.fitWidth(5, "可口可乐", null));
        assertEquals("ab  ", StringUtil.fitWidth(4, "ab", null));
    }
}
