/*
 * Converts an int to ASCII digits interleaved with Chinese place units, then collapses runs of
 * zeros; 10 to 19 use a short form such as 15 → 拾5.
 */
package app.util;

public class ChineseNumeral {

    private static final char[] digitChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final char[] units = {'元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟'};

    public static String toChineseNumeral(int number) {
        int index = 0;
        String numeralStr = "";
        if (number == 0)
            return "0";
        if (number == 10)
            return "拾";
        if (number > 10 && number < 20)
            return "拾" + number % 10;
        // Builds right to left, one unit per digit; an int has at most 10 digits, so the index
        // stays within the 12 units, and a negative input skips the loop and ends as an empty
        // string.
        while (number > 0) {
            String unit = units[index] + numeralStr;
            int digit = number % 10;
            numeralStr = digitChars[digit] + unit;
            number = number / 10;
            index++;
        }
        // For example 100 builds 1佰0拾0元, which becomes 1佰00元, then 1佰元, then 1佰; 105 ends as 1佰05.
        numeralStr = numeralStr.replaceAll("0[拾佰仟]", "0")
                .replaceAll("0+亿", "亿")
                .replaceAll("0+万", "万")
                .replaceAll("0+元", "元")
                .replaceAll("0+", "0")
                .replace("元", "");
        return numeralStr;
    }
}
