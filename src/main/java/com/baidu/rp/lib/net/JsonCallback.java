package com.baidu.rp.lib.net;

/**
 * Receives the answer's body as a JSONObject; a body that is no JSON object is a failure, with
 * the body's text.
 */
public abstract class JsonCallback<T> extends ResponseCallback<T> {
}
