/*
 * Decides whether Apache HttpClient should retry a failed request and, when it should, waits the
 * per-attempt delay taken from the inherited retryTimeouts before returning. retryRequest is the
 * HttpClient callback and delegates to shouldRetry with a null host, so host probing happens only
 * when a caller passes a host directly.
 */
package com.baidu.down.request.handler;

import android.text.TextUtils;

import com.baidu.down.utils.ping.HostPinger;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * http重试逻辑处理类，不处理文件的下载逻辑。
 */
public final class DownloadRetryHandler extends RetryPolicy implements
		HttpRequestRetryHandler {

	public DownloadRetryHandler(long[] timeout) {
		super(timeout);
	}

	public final boolean retryRequest(IOException exception, int retryCount,
			HttpContext context) {
		boolean retry = shouldRetry(exception, retryCount, context, null);
		return retry;
	}

	public final boolean shouldRetry(IOException exception, int retryCount,
			HttpContext context, String originHost) {

		// HTTP_REQ_SENT is read into sent, but the unsent and sent branches below both set retry
		// to true, so any exception not on the no-retry list is retried.
		Boolean b = (Boolean) context
				.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean sent = (b != null && b.booleanValue());
		boolean retry = false;
		// 重试次数超过最大数字
		if (retryCount <= 0 || retryCount > retryTimeouts.length) {
			retry = false;
		}
		// 不重试的异常
		else if (containsException(noRetryExceptions, exception)) {
			retry = false;
		}
		// 允许重试的异常
		else if (containsException(retryExceptions, exception)) {
			retry = true;
		}
		// 默认，异常时重试
		else if (!sent) {
			retry = true;
		} else {
			retry = true;
		}

		// 不重试的错误码
		if (exception instanceof HttpResponseException) {
			HttpResponseException httpResponseException = ((HttpResponseException) exception);
			int statusCode = httpResponseException.getStatusCode();
			// Status 416 and 412 return false at once, overriding every rule above, with no stack
			// trace and no wait.
			if (statusCode == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE
					|| statusCode == HttpStatus.SC_PRECONDITION_FAILED) {
				return false;
			}
		}

		if (retry) {
			// Only a request with a known method other than POST is retried; with no request in
			// the context, retry is refused.
			HttpUriRequest currentReq = (HttpUriRequest) context
					.getAttribute(ExecutionContext.HTTP_REQUEST);
			// 如果请求被认为是幂等的，那么就重试
			if (currentReq != null) {
				String requestType = currentReq.getMethod();
				retry = !"POST".equals(requestType);
			} else {
				retry = false;
			}
		}

		if (!retry) {
			exception.printStackTrace();
		} else {
			try {
				long retryTimeout = retryTimeouts[retryCount - 1];
				if (retryTimeout > 0) {

					// When the pinger is enabled and the host is unreachable, the wait is split
					// into 5000 ms sleeps with a reachability poll after each, returning early
					// once the host answers. Example: 12000 ms sleeps 5000, then 5000, then the
					// final 2000 below.
					if (HostPinger.getInstance().enabled
							&& !TextUtils.isEmpty(originHost)) {
						// 如果服务器地址是unreachabled，那么探测稍微久点
						if (!HostPinger.getInstance().isReachable(originHost)) {
							// 分成多个时间区域来测试
							while (retryTimeout - 5000 > 0) {
								Thread.sleep(5000);
								if (HostPinger.getInstance().isReachable(
										originHost)) {
									return retry;
								}
								retryTimeout -= 5000;
							}
						}
					}

					// Sleeps the remaining time; an interrupt ends the wait early and the computed
					// decision is still returned.
					Thread.sleep(retryTimeout);
				}
			} catch (InterruptedException ignore) {
			}
		}
		return retry;
	}
}
