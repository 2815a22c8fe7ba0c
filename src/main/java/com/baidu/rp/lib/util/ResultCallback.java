package com.baidu.rp.lib.util;

import com.baidu.rp.lib.net.SimpleCallback;

/**
 * A request's callback that gets one call, onComplete, with the answer, or with null when the
 * request failed.
 */
public abstract class ResultCallback<T> extends SimpleCallback<T> {

	protected abstract void onComplete(T result);

	@Override
	protected void onSuccess(final T response) {
		onComplete(response);
	}

	@Override
	protected void onFailure(final Throwable error) {
		onComplete(null);
	}
}
