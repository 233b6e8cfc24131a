/*
 * Reads cursor columns by name through one shared lookup that folds a missing column and a NULL
 * cell into -1; each getter maps -1 to null, or to 0L in getLong, so callers cannot tell the two
 * cases apart.
 */
package cn.valririo.www.util;

import android.database.Cursor;

import java.math.BigDecimal;

/**
 * Reads a column by name; a missing column or a NULL value gives null (0 for getLong).
 */
public class CursorUtils {

    private static int index(Cursor cursor, String column) {
        // The && order matters: isNull runs only once getColumnIndex has found the column, never
        // with -1.
        int i = cursor.getColumnIndex(column);
        return i >= 0 && !cursor.isNull(i) ? i : -1;
    }

    public static String getString(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getString(i);
    }

    public static Integer getInteger(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getInt(i);
    }

    public static Integer getNullableInt(Cursor cursor, String column) {
        return getInteger(cursor, column);
    }

    public static Integer getIntOrNull(Cursor cursor, String column) {
        return getInteger(cursor, column);
    }

    public static long getLong(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? 0L : cursor.getLong(i);
    }

    public static Long getNullableLong(Cursor cursor, String column) {
        int i = index(cursor, column);
        return i < 0 ? null : cursor.getLong(i);
    }

    /** Decimal columns are kept as text. */
    public static BigDecimal getDecimal(Cursor cursor, String column) {
        // Empty text counts like NULL, so DecimalUtil.parse only sees non-empty text.
        String text = getString(cursor, column);
        return text == null || text.isEmpty() ? null : DecimalUtil.parse(text);
    }
}
