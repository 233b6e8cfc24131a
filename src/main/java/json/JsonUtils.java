/*
 * Turns JSON text into typed objects, lists and single field values using Gson. The parse methods
 * read either the whole text or one top-level key. They hand objects and array elements to a Gson
 * built by createGson, so values declared as Object go through ObjectDeserializer. The field
 * getters share getElement, which yields null for empty, malformed or non-object text and for
 * missing or JSON-null keys; callers then fall back to null or a default.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import app.logging.DebugLog;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	public static <T> T parseObjectByKey(String jsonStr, String targetField, Class<T> clazz) {
		JsonParser jp = new JsonParser();
		JsonElement je;
		T result = null;
		Gson gson =createGson();
		// Checks with org.json that the text is a JSON object; anything else, such as an array or
		// malformed text, returns null before Gson parses it.
		try {
			new JSONObject(jsonStr);
		} catch(JSONException ex) {
			return result;
		}

		if (JsonHelper.isEmpty(targetField)){
			je = jp.parse(jsonStr).getAsJsonObject();
		} else {
			JsonObject jo = jp.parse(jsonStr).getAsJsonObject();
			je = jo.get(targetField);
		}
		if (JsonHelper.isNull(je))
			return null;
		// Primitives are converted only for String, Integer and Number, and any other class leaves
		// result null. Integer goes through the string form, so "12" and 12 both give 12, while
		// "1.5" logs a NumberFormatException and returns null.
		if (je.isJsonPrimitive()) {
			if(clazz==String.class){
				result= (T) je.getAsString();
			}else if(clazz== Integer.class){
				try {
					result= (T) Integer.valueOf(je.getAsString());
				} catch (NumberFormatException e) {
					DebugLog.printStackTrace(e);
				}
			}else if(clazz== Number.class){
				result= (T) je.getAsNumber();
			}
		} else if (je.isJsonObject()){
			JsonObject jo = je.getAsJsonObject();

			try{
			result =	gson.fromJson(jo, clazz);
			}catch(ClassCastException e){
				DebugLog.printStackTrace(e);
			}catch(JsonParseException e){
				DebugLog.printStackTrace(e);
			}
		}
		return result;
	}


	public static <T> List<T> parseArrayByKey(String jsonStr, String targetField,
											  Class<T> clazz) {
		JsonParser jp = new JsonParser();
		JsonElement je;
		Gson gson = createGson();
		List<T> list = new ArrayList<T>();
		try {
			// With no key, or with empty text, the root itself must be an array; a parse failure
			// falls to the outer catch, which returns the list as it stands.
			if (JsonHelper.isEmpty(targetField)||JsonHelper.isEmpty(jsonStr)) {
				je = jp.parse(jsonStr).getAsJsonArray();
			} else {
				JsonObject jo = jp.parse(jsonStr).getAsJsonObject();
			  je = jo.get(targetField);
			}
			if (JsonHelper.isNull(je))
				return list;
			if (je.isJsonArray()) {
				JsonArray jsonArray = je.getAsJsonArray();

				// A failure on one element ends the loop, so the list keeps the elements decoded
				// before it, for example two of five.
				try{
					for (int i = 0; i < jsonArray.size(); i++) {
						T jo = gson.fromJson(jsonArray.get(i), clazz);
						list.add(jo);
					}
				}catch(ClassCastException e){
					e.printStackTrace();
				}catch(JsonParseException e){
					e.printStackTrace();
				}
			}
		}catch (Exception obj){

		}
		return list;
	}


	/**
	 * 带日期格式和Object反序列化器的Gson
	 */
	private static Gson createGson() {
		GsonBuilder gb = new GsonBuilder();
		gb.setDateFormat("yyyy-MM-dd HH:mm:ss");
		// Registering for Object.class routes values declared as Object through ObjectDeserializer
		// instead of Gson's default handling.
		gb.registerTypeAdapter(Object.class, new ObjectDeserializer());
		return gb.create();
	}

	public static <T> T parseObject(String jsonStr, Class<T> clazz) {
		return parseObjectByKey(jsonStr, null,clazz);
	}

	public static <T> T fromJson(String jsonStr, Class<T> clazz) {
		return parseObject(jsonStr, clazz);
	}

	public static <T> List<T> parseList(String jsonStr, String targetField, Class<T> clazz) {
		return parseArrayByKey(jsonStr, targetField, clazz);
	}

	/**
	 * The value of one top-level key as text (a nested object or array as its JSON); null when the
	 * text is not a JSON object or the key is missing or null.
	 */
	public static String getJsonString(String jsonStr, String key) {
		JsonElement je = getElement(jsonStr, key);
		if (je == null) {
			return null;
		}
		return je.isJsonPrimitive() ? je.getAsString() : je.toString();
	}

	public static String getField(String jsonStr, String key) {
		return getJsonString(jsonStr, key);
	}

	/** The key's value as an int, or defaultValue when it is missing or not a number. */
	public static int getInt(String jsonStr, String key, int defaultValue) {
		JsonElement je = getElement(jsonStr, key);
		try {
			// getAsString throws for objects and arrays, and parseInt throws for "4.5" or
			// out-of-range text; either way the catch returns defaultValue. Surrounding spaces are
			// trimmed, so " 42" gives 42.
			return je != null ? Integer.parseInt(je.getAsString().trim()) : defaultValue;
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	public static long getLong(String jsonStr, String key, long defaultValue) {
		JsonElement je = getElement(jsonStr, key);
		try {
			return je != null ? Long.parseLong(je.getAsString().trim()) : defaultValue;
		} catch (RuntimeException e) {
			return defaultValue;
		}
	}

	private static JsonElement getElement(String jsonStr, String key) {
		if (JsonHelper.isEmpty(jsonStr)) {
			return null;
		}
		try {
			JsonElement root = JsonParser.parseString(jsonStr);
			// A root that is an array or a primitive has no keys, so null is returned.
			if (!root.isJsonObject()) {
				return null;
			}
			JsonElement je = root.getAsJsonObject().get(key);
			return JsonHelper.isNull(je) ? null : je;
		} catch (JsonParseException e) {
			return null;
		}
	}
}
