package com.baidu.rp.lib.http;

import com.baidu.rp.lib.net.JsonCallback;

import org.json.JSONObject;

/**
 * A request's callback that receives the body as a JSONObject.
 */
public abstract class JsonResponseHandler extends JsonCallback<JSONObject> {
}
