package com.baidu.rp.lib.net;

/**
 * A request's callback told through onResponse (status code and body text) and onError, followed
 * by onFinish.
 */
public abstract class ResponseCallback2<T> extends ResponseCallback<T> {

	@Override
	protected void onSuccess(int statusCode, T response) {
		onResponse(statusCode, response);
	}

	@Override
	protected void onFailure(Throwable error) {
		onError(error);
	}

	protected void onResponse(int statusCode, T response) {
	}

	protected void onError(Throwable error) {
	}
}
