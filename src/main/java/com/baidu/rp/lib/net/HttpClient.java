/*
 * Wraps an OkHttpClient for GET and POST calls built by HttpCalls from a URL and RequestParams,
 * with a retry loop whose attempt count comes from the params. enqueue runs the call on the
 * caller's thread and blocks until the result has been handed to the callback. It picks the
 * delivery by callback type: raw string, parsed JSON object, text, or a file written through a
 * temporary file. A null result after all retries, a non-2xx status and thrown exceptions all
 * reach onFailure when a callback is given.
 */
package com.baidu.rp.lib.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.rp.lib.util.Logger;

/**
 * 
 * 封装okhttp网络请求
 * 
 */
public final class HttpClient {

	private OkHttpClient client;

	public HttpClient() {
		this.client = HttpCalls.createClient();
	}

	public HttpClient(final OkHttpClient okHttpClient) {
		this.client = okHttpClient;
	}

	public final Response execute(final String url, final RequestParams params)
			throws IOException {
		// A single attempt with no retry. An IOException propagates to the caller.
		return HttpCalls.buildGetCall(client, url, params).execute();
	}

	public final Response executeWithRetry(final String url,
			final RequestParams params) {
		Call call = HttpCalls.buildPostCall(client, url, params);
		return executeCallWithRetry(call, params);
	}

	public final void enqueue(final String url, final RequestParams params,
			final ResponseCallback<?> responseCallback) {
		Call call = HttpCalls.buildPostCall(client, url, params);
		try {
			Response response = executeCallWithRetry(call, params);
			// isSuccessful is true for status codes 200 to 299. A null callback matches none of
			// the instanceof checks, so on success nothing is delivered.
			if (response != null && response.isSuccessful()) {
				if (responseCallback instanceof SimpleCallback) {
					SimpleCallback callback = (SimpleCallback) responseCallback;
					callback.onSuccess(response.code(), response.body()
							.string());
				} else if (responseCallback instanceof JsonCallback) {
					String jsonStr = response.body().string();
					try {
						JSONObject jsonObject = new JSONObject(jsonStr);
						JsonCallback callback = (JsonCallback) responseCallback;
						callback.onSuccess(response.code(), jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
						// By this point the body has already been read, so the failure carries
						// only the JSONException.
						responseCallback.onFailure(e);
					}
				} else if (responseCallback instanceof TextCallback) {
					TextCallback callback = (TextCallback) responseCallback;
					callback.onSuccess(response.code(), response.body()
							.string());
				} else if (responseCallback instanceof FileCallback) {
					FileCallback iFileCallBack = (FileCallback) responseCallback;
					File destFile = iFileCallBack.targetFile;
					// Example: a target of dir/a.apk downloads into dir/a.apk.tmp, which is then
					// renamed onto dir/a.apk.
					File tempFile = new File(destFile.getParentFile(),
							destFile.getName() + ".tmp");

					// A stale temp file is deleted only when the parent directory already exists,
					// since a newly created directory cannot hold one.
					if (!destFile.getParentFile().exists()) {
						destFile.getParentFile().mkdirs();
					} else if (tempFile.exists()) {
						tempFile.delete();
					}

					if (destFile.exists()) {
						destFile.delete();
					}

					InputStream is = response.body().byteStream();
					byte[] buf = new byte[4096];
					int len;
					OutputStream os = null;
					try {
						os = new FileOutputStream(tempFile);
						// Copies in chunks of up to 4096 bytes until read returns -1 or 0.
						while ((len = is.read(buf)) > 0) {
							os.write(buf, 0, len);
						}
						tempFile.renameTo(destFile);
						os.flush();
					} finally {
						if (os != null) {
							os.close();
						}
						response.body().close();
					}
					iFileCallBack.onSuccess(response.code(), destFile);
				}
			} else if (response == null) {
				if (responseCallback != null) {
					responseCallback.onFailure(new IOException(
							"Response is null"));
				}
			} else {
				response.body().close();
				if (responseCallback != null) {
					responseCallback.onFailure(new IOException(
							"Response status code:" + response.code()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (responseCallback != null) {
				responseCallback.onFailure(e);
			}
		}
	}

	public final Response executeGetWithRetry(final String url,
			final RequestParams params) {
		Call call = HttpCalls.buildGetCall(client, url, params);
		return executeCallWithRetry(call, params);
	}

	private Response executeCallWithRetry(Call call, RequestParams params) {
		// Example: a retry count of 3 gives up to three attempts with a one-second pause after
		// each IOException, then returns null. Null params give one attempt, and a count of 0 or
		// less makes no attempt.
		int retry = params == null ? 1 : params.getRetryCount();

		int retryTimes = 0;
		while (retryTimes < retry) {
			try {
				return call.execute();
			} catch (IOException e) {
				retryTimes++;
				Logger.logInfo("第" + retryTimes + "次网络请求失败");
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
				// An OkHttp Call can be executed only once, so each retry builds a fresh call from
				// the same request.
				call = client.newCall(call.request());
			}
		}
		// Null tells callers that every attempt failed.
		return null;
	}
}
