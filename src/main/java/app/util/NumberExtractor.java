/*
 * Returns the first decimal number in the text, else the first run of digits, else an empty
 * string.
 */
package app.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberExtractor {

    public static String extractNumber(String text) {
        String pattern = "(\\d+\\.\\d+)";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(text);
        String returnStr = "";
        // Signs and thousands separators are not matched: -12.50元 gives 12.50, 1,200 gives 1, and
        // 1.2.3 gives 1.2.
        if (m.find()) {
            String ret = m.group(1);
            if (ret != null) {
                returnStr = ret;
            }
        } else {
            //是数字的情况
            pattern = "(\\d+)";
            r = Pattern.compile(pattern);
            m = r.matcher(text);
            if (m.find()) {
                String ret = m.group(1);
                if (ret != null) {
                    returnStr = ret;
                }
            }
        }
        return returnStr;
    }
}
