/*
 * Wraps JSONObject puts so callers need no try/catch: a JSONException is printed and that put is
 * skipped. putStringOrRemove deletes the key for a null value instead of storing it, so the key is
 * then absent.
 */
package com.baidu.rp.lib.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON对象的简单操作封装类
 */
public final class JsonUtil
{
	public static void putStringOrRemove(JSONObject obj, String key, String value)
	{
		if (value == null) {
			obj.remove(key);
			return;
		}

		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putInt(JSONObject obj, String key, int value)
	{
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putLong(JSONObject obj, String key, long value)
	{
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void putArray(JSONObject obj, String key, JSONArray array)
	{
		try {
			obj.put(key, array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
