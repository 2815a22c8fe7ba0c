/*
 * Unchecked exception for request failures, built with or without a detail message.
 */
package com.baidu.down.request.error;

public final class RequestException extends RuntimeException {
	public RequestException() {

	}

	public RequestException(String detailMsg) {
		super(detailMsg);
	}
}
