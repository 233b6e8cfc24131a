package cn.valririo.www.util;

import json.JsonUtils;

/**
 * One field of a JSON object given as text.
 */
public class JsonStringUtil {

    public static String getField(String json, String key) {
        return JsonUtils.getJsonString(json, key);
    }
}
