/*
 * Checks the lines TextLayout builds for a NetPrinter at 32 and 48 columns, against padding worked
 * out by counting each wide character as two columns. Every test gets its layout through layout(),
 * which first sets the width on the one shared device.
 */
package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.config.AppConfig;

/** Line layout of receipts on 58 mm (32 columns) and 80 mm (48) paper; CJK characters take two columns. */
@RunWith(RobolectricTestRunner.class)
public class TextLayoutTest {
    private NetPrinter device;

    @Before
    public void setUp() {
        AppConfig.context = RuntimeEnvironment.getApplication();
        device = new NetPrinter("127.0.0.1");
    }

    private TextLayout layout(int columns) {
        // The layout is built from the device alone, so the width must be on the device before the
        // layout is made.
        device.setPaperWidth(columns);
        return new TextLayout(device);
    }

    private static int width(String s) {
        int w = 0;
        for (char c : s.toCharArray()) {
            // Characters at or above 0x2E80 count as two columns, the same rule the expected
            // strings assume.
            w += c >= 0x2E80 ? 2 : 1;
        }
        return w;
    }

    @Test
    public void centerPadsBothSidesCountingWideCharactersTwice() {
        // "排队号A1" is 3×2+2 = 8 columns, and 32−8 leaves 24, so there are twelve spaces on each
        // side.
        assertEquals(" ".repeat(12) + "排队号A1" + " ".repeat(12) + "\n",
                layout(32).centerText("排队号A1").get(0));
        assertEquals(" ".repeat(21) + "排队号" + " ".repeat(21) + "\n", layout(48).centerText("排队号").get(0));
    }

    @Test
    public void overlongTextWrapsWithoutSplittingAWideCharacter() {
        String text = "欢迎光临本店用餐祝您用餐愉快欢迎再次光临A";
        List<String> lines58 = layout(32).centerText(text);
        assertEquals(2, lines58.size());
        // The first sixteen characters fill exactly 32 columns, and wrapped lines get no centering
        // padding.
        assertEquals("欢迎光临本店用餐祝您用餐愉快欢迎\n", lines58.get(0));
        assertEquals("再次光临A\n", lines58.get(1));

        List<String> lines80 = layout(48).wrapText(text + text, 48, false);
        for (String line : lines80) {
            assertTrue(line, width(line) <= 48);
        }
        // With false, no padding or newline is added, so joining the lines gives back the input
        // exactly.
        assertEquals(text + text, String.join("", lines80));
    }

    @Test
    public void boxedNumberIsMeasuredAtDoubleWidth() {
        String line = layout(32).centerBoxed("A12").get(0);
        String styled = device.boldLargeFontStart + "A12" + device.fontReset;
        // "A12" counts at double width, 6 columns, so 26 spaces split 13 and 13; the font codes
        // add no width.
        assertEquals(" ".repeat(13) + styled + " ".repeat(13) + "\n", line);

        List<String> wrapped = layout(32).centerBoxed("排队号码一二三四五六七");
        // At four columns a character, eight fit in 32; on wrapping, the font codes become list
        // entries of their own around the text.
        assertEquals(device.boldLargeFontStart, wrapped.get(0));
        assertEquals("排队号码一二三四\n", wrapped.get(1));
        assertEquals("五六七\n", wrapped.get(2));
        assertEquals(device.fontReset, wrapped.get(3));
    }

    @Test
    public void twoColumnsFillTheLineOrBreakWhenTooWide() {
        assertEquals("就餐人数" + " ".repeat(21) + "4人\n", layout(32).formatTwoColumns("就餐人数", "4人").get(0));
        assertEquals("商家电话" + " ".repeat(32) + "020-1234\n", layout(48).formatTwoColumns("商家电话", "020-1234").get(0));
        // Here 28+5 exceeds 32, so the right column moves to its own line, right-aligned behind 27
        // spaces.
        List<String> broken = layout(32).formatTwoColumns("一二三四五六七八九十一二三四", "12345");
        assertEquals("一二三四五六七八九十一二三四\n", broken.get(0));
        assertEquals(" ".repeat(27) + "12345\n", broken.get(1));
        assertEquals(32, layout(32).dashLine().length() - 1);
        assertEquals(48, layout(48).dashLine().length() - 1);
    }
}
