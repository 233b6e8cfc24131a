package barcode;

/**
 * EAN-13 check: 13 digits whose last digit is the check digit of the first 12.
 */
public class EanValidator {
    public static boolean isEan13(String text) {
        if (text == null || text.length() != 13) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 13; i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            if (i < 12) {
                sum += (c - '0') * (i % 2 == 0 ? 1 : 3);
            }
        }
        return (10 - sum % 10) % 10 == text.charAt(12) - '0';
    }
}
