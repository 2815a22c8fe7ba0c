// Stand-in for the wallet SDK's JSON mapper (JsonUtils): fills the public fields of a class from a JSON object
// (strings, numbers, booleans, nested objects and arrays of them).
package com.baidu.apollon.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) throws JSONException {
        return fromJson(new JSONObject(json), type);
    }

    private static <T> T fromJson(JSONObject obj, Class<T> type) throws JSONException {
        try {
            java.lang.reflect.Constructor<T> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            T target = c.newInstance();
            for (Field f : type.getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || !obj.has(f.getName())
                        || obj.isNull(f.getName())) {
                    continue;
                }
                f.set(target, value(obj.get(f.getName()), f.getType()));
            }
            return target;
        } catch (ReflectiveOperationException e) {
            throw new JSONException("Can't build " + type.getName() + ": " + e);
        }
    }

    private static Object value(Object raw, Class<?> type) throws JSONException {
        if (type == String.class) {
            return String.valueOf(raw);
        } else if (type == int.class || type == Integer.class) {
            return raw instanceof Number ? ((Number) raw).intValue() : Integer.parseInt(String.valueOf(raw));
        } else if (type == long.class || type == Long.class) {
            return raw instanceof Number ? ((Number) raw).longValue() : Long.parseLong(String.valueOf(raw));
        } else if (type == boolean.class || type == Boolean.class) {
            return raw instanceof Boolean ? raw : Boolean.parseBoolean(String.valueOf(raw));
        } else if (type == double.class || type == Double.class) {
            return raw instanceof Number ? ((Number) raw).doubleValue() : Double.parseDouble(String.valueOf(raw));
        } else if (type.isArray()) {
            JSONArray arr = (JSONArray) raw;
            Object out = Array.newInstance(type.getComponentType(), arr.length());
            for (int i = 0; i < arr.length(); i++) {
                Array.set(out, i, value(arr.get(i), type.getComponentType()));
            }
            return out;
        }
        return fromJson((JSONObject) raw, type);
    }
}
