package com.baidu.rp.lib.net;

/**
 * What a request tells its caller, on the main thread: onStart before it is sent, then
 * onSuccess or onFailure, then onFinish. Each hook does nothing unless overridden; the two-argument
 * forms pass on to the one-argument forms.
 *
 * @param <T> the type of the answer the subclass receives
 */
public abstract class ResponseCallback<T> {

	protected void onStart() {
	}

	/**
	 * The answer with its HTTP status code; passes the answer to {@link #onSuccess(Object)}.
	 */
	protected void onSuccess(int statusCode, T response) {
		onSuccess(response);
	}

	protected void onSuccess(T response) {
	}

	/**
	 * The failure with the answer's text, if the server sent one; passes the failure to
	 * {@link #onFailure(Throwable)}.
	 */
	protected void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	protected void onFailure(Throwable error) {
	}

	protected void onFinish() {
	}
}
