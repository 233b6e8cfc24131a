package cn.valririo.www.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * The app's shared Gson, with the server's date format "yyyy-MM-dd HH:mm:ss".
 */
public class GsonUtil {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final Gson gson = getGsonBuilder().create();

    /** A new builder with the app's settings, for callers that add their own adapters. */
    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder().setDateFormat(DATE_FORMAT);
    }

    public static Gson getGson() {
        return gson;
    }

    public static Gson getInstance() {
        return gson;
    }

    public static Gson gson() {
        return gson;
    }

    /** 0 for a JSON object, 1 for a JSON array, 2 for anything else. */
    public static int getJsonType(String text) {
        if (text == null) {
            return 2;
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            if (element.isJsonObject()) {
                return 0;
            }
            if (element.isJsonArray()) {
                return 1;
            }
        } catch (JsonParseException e) {
            // not JSON
        }
        return 2;
    }

    /**
     * Reads one class with the shared settings; a value stored as a JSON string holding the
     * object's JSON is read too.
     */
    public static class TypedAdapter<T> implements JsonDeserializer<T> {
        private final Class<T> clazz;

        public TypedAdapter(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                return gson.fromJson(json.getAsString(), clazz);
            }
            return gson.fromJson(json, clazz);
        }
    }
}
