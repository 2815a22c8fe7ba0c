package com.baidu.rp.lib.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response body holding one JSON object into a model object; a subclass says how the
 * object is read.
 */
public abstract class JsonDataParser<T> {

	protected abstract T parseJsonObject(JSONObject json) throws JSONException;

	/**
	 * The model object of the body, or null when the body is no JSON object or doesn't parse.
	 */
	public T parse(final String body) {
		if (body == null) {
			return null;
		}
		try {
			return parseJsonObject(new JSONObject(body));
		} catch (JSONException e) {
			com.baidu.rp.lib.util.Logger.logInfo("not parsed: " + e);
			return null;
		}
	}
}
