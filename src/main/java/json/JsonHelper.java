package json;

import com.google.gson.JsonElement;

/**
 * Null checks for JsonUtils.
 */
public class JsonHelper {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A missing element or a JSON null. */
    public static boolean isNull(JsonElement element) {
        return element == null || element.isJsonNull();
    }
}
