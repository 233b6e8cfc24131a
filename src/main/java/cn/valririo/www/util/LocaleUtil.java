/*
 * Looks up the currency of the current locale. getCurrencySymbol prefers the context's first
 * configured locale on API 24 and later, and otherwise uses the JVM default. When a locale has no
 * country currency, currency falls back to the one for China.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.os.Build;

import java.util.Currency;
import java.util.Locale;

/**
 * The currency of the app's locale.
 */
public class LocaleUtil {

    private static Locale locale(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        }
        return Locale.getDefault();
    }

    private static Currency currency(Locale locale) {
        try {
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return Currency.getInstance(Locale.CHINA);
        }
    }

    /** ISO code, e.g. "CNY". */
    public static String getCurrencyCode() {
        // Takes no context, so the code comes from the JVM default locale even when the configured
        // locale differs.
        return currency(Locale.getDefault()).getCurrencyCode();
    }

    /** The symbol as the locale writes it, e.g. "¥". */
    public static String getCurrencySymbol(Context context) {
        Locale locale = locale(context);
        return currency(locale).getSymbol(locale);
    }
}
