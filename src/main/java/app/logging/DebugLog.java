/*
 * Sends debug messages to Android logcat or to standard output, with most paths gated by the
 * static flag enabled, which starts false. Two-argument methods call android.util.Log directly,
 * the one-argument aliases take their tag from tagOrDefault, and the console printers split long
 * text into 2000-character lines. Both static fields are shared by the whole process, so setting
 * them anywhere changes output everywhere.
 */
package app.logging;

import android.util.Log;

/**
 * 调试日志工具，除 printStackTrace 与 print 外仅在 enabled 为 true 时输出
 */
public class DebugLog {

    /**
     * Read on every call, so flipping it at runtime affects the very next message.
     */
    public static boolean enabled = false;
    /**
     * Only tagOrDefault reads it; the two-argument methods use their own tag parameter instead.
     */
    public static String tag;

    public static void info(String tag, Object msg) {
        // toString runs inside the check, so a null msg throws NullPointerException only while
        // enabled is true; the same holds for debug, verbose and error.
        if (enabled) {
            Log.i(tag, msg.toString());
        }
    }

    public static void debug(String tag, Object msg) {
        if (enabled) {
            Log.d(tag, msg.toString());
        }
    }

    public static void verbose(String tag, Object msg) {
        if (enabled) {
            Log.v(tag, msg.toString());
        }
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, msg.toString());
        }
    }

    public static void errorThrowable(String tag, String msg, Throwable data) {
        if (enabled) {
            Log.e(tag, msg, data);
        }
    }

    public static void printStackTrace(Exception e) {
        e.printStackTrace();
    }

    public static void logException(Exception ex) {
        if (enabled) {
            ex.printStackTrace();
        }
    }

    public static void print(Object msg) {
        System.out.println(msg);
    }

    /** 文本超过 2000 个字符时按 2000 个字符分段打印 */
    public static void printChunked(Object data) {
        // Example: 4500 characters print as lines of 2000, 2000 and 500; a string of exactly 2000
        // goes out whole through the else branch.
        if (enabled) {
            String src = data.toString();
            if(src.length() > 2000){
                int pos = 0;
                while (pos < src.length()) {
                    int segmentSize = 2000;
                    if (pos + segmentSize > src.length())
                        segmentSize = src.length() - pos;
                    System.out.println(src.substring(pos, segmentSize + pos));
                    pos += segmentSize;
                }
            }else {
                System.out.println(data);
            }
        }
    }

    public static void printJoined(Object... data) {
        if (enabled) {
            StringBuilder builder = new StringBuilder(1024);
            // Items are appended with no separator, and null items become the text null; calling
            // with no arguments prints an empty line.
            for(Object item : data)
                builder.append(item);
            String src = builder.toString();
            if(src.length() > 2000){
                int pos = 0;
                while (pos < src.length()) {
                    int segmentSize = 2000;
                    if (pos + segmentSize > src.length())
                        segmentSize = src.length() - pos;
                    System.out.println(src.substring(pos, segmentSize + pos));
                    pos += segmentSize;
                }
            }else {
                System.out.println(src);
            }
        }
    }

    /** One-argument forms under the app's default tag. */
    public static void log(Object msg) {
        // These aliases only supply the tag, so they obey enabled exactly like info, debug and
        // verbose.
        info(tagOrDefault(), msg);
    }

    public static void i(Object msg) {
        info(tagOrDefault(), msg);
    }

    public static void i(String tag, Object msg) {
        info(tag, msg);
    }

    public static void debug(Object msg) {
        debug(tagOrDefault(), msg);
    }

    public static void d(Object msg) {
        debug(tagOrDefault(), msg);
    }

    public static void v(Object msg) {
        verbose(tagOrDefault(), msg);
    }

    public static void printWithTag(String tag, Object msg) {
        debug(tag, msg);
    }

    public static void printValue(String label, Object value) {
        // Label and value are joined without a space, so ("count=", 5) prints count=5, and only
        // while enabled.
        printJoined(label, value);
    }

    public static void logObject(String label, Object value) {
        printJoined(label, value);
    }

    public static void printChunkedToConsole(Object data) {
        printChunked(data);
    }

    private static String tagOrDefault() {
        // Falls back to "DebugLog" while tag is null.
        return tag != null ? tag : "DebugLog";
    }

}
