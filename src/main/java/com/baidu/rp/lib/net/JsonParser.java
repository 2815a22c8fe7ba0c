package com.baidu.rp.lib.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a JSON object into a model object; a subclass says how. An array is parsed object by
 * object.
 */
public abstract class JsonParser<T> {

	public abstract T parse(JSONObject json) throws JSONException;

	/**
	 * The model objects of the array's objects, in order; elements that are no object or don't
	 * parse are left out. A null array gives an empty list.
	 */
	public List<T> parse(final JSONArray array) {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			try {
				T parsed = parse(item);
				if (parsed != null) {
					list.add(parsed);
				}
			} catch (JSONException e) {
				com.baidu.rp.lib.util.Logger.logInfo("skipped item " + i + ": " + e);
			}
		}
		return list;
	}
}
