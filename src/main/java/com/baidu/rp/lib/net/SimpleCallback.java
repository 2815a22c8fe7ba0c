package com.baidu.rp.lib.net;

/**
 * Receives the answer's body as text.
 */
public abstract class SimpleCallback<T> extends ResponseCallback<T> {

	private static final HttpCalls SENDER = new HttpCalls();

	/**
	 * Posts the parameters to the url and tells the callback the answer.
	 */
	public static void send(final String url, final RequestParams params, final ResponseCallback<?> callback) {
		SENDER.post(url, params, callback);
	}
}
