/*
 * Deserializes values declared as Object by choosing a Java type from the JSON shape: null,
 * Boolean, String, the narrowest fitting integer type or Double for numbers, Object[] for arrays
 * and HashMap for objects. Arrays and objects recurse through context.deserialize with
 * Object.class, so nested values get the same typing wherever this adapter is registered for
 * Object.
 */
package json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * JsonObject转换为Object,默认会转换为double，此处修改为按合适的类型转换成object
 */
public class ObjectDeserializer implements JsonDeserializer<Object> {

	private Object deserializeArray(JsonArray json,JsonDeserializationContext context){
		int count = json.size();
		Object[] array = new Object[count];
		for (int k = 0; k < count; k++) {
			array[k] = context.deserialize(json.get(k), Object.class);
		}
		return array;
	}

	private Object deserializeObject(JsonObject json,JsonDeserializationContext context){
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
			map.put(entry.getKey(), context.deserialize(entry.getValue(), Object.class));
		}
		return map;
	}

	private Object deserializePrimitive(JsonPrimitive json){
		if (json.isBoolean()) {
			return json.getAsBoolean();
		}
		if (json.isString()) {
			return json.getAsString();
		}
		// Worked cases: 7 gives Integer; 3000000000 exceeds int but has 32 bits, so it gives Long;
		// 2^64 has 65 bits and gives BigInteger; 1.5 fails toBigIntegerExact and gives Double; 2.0
		// has no fractional part and gives Integer 2.
		BigDecimal decimal = json.getAsBigDecimal();
		try {
			// 整数优先转换为int，超出int范围转换为long，超出long范围转换为BigInteger，非整数转换为double
			BigInteger integer = decimal.toBigIntegerExact();
			try {
				return decimal.intValueExact();
			} catch (ArithmeticException e) {
				// bitLength excludes the sign, so a value below 64 fits a long, including -2^63.
				if (integer.bitLength() < 64) {
					return integer.longValue();
				}
				return integer;
			}
		} catch (ArithmeticException e) {
			return decimal.doubleValue();
		}
	}



	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		Object value = null;
		if (json.isJsonNull()) {
			value = null;
		} else if (json.isJsonPrimitive()) {
			value = deserializePrimitive(json.getAsJsonPrimitive());
		} else if (json.isJsonArray()) {
			value = deserializeArray(json.getAsJsonArray(), context);
		} else   {
			value = deserializeObject(json.getAsJsonObject(), context);
		}

		return value;
	}


}
