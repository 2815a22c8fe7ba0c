/*
 * Sends GET and POST requests through OkHttp and reports each outcome to a ResponseCallback on the
 * main thread. Static helpers build the calls: GET parameters go into the url, POST parameters
 * into the body, and headers are copied onto the request. send tracks the call for cancelAll,
 * posts onStart and enqueues the call. handle picks the delivery from the callback's type: the
 * saved file for FileCallback, a parsed JSONObject for JsonCallback, and the body text otherwise.
 * Each delivered success or failure is followed by onFinish on the main thread.
 */
package com.baidu.rp.lib.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.rp.lib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The asynchronous HTTP client: sends GET and POST requests with OkHttp and tells the callback on
 * the main thread. SimpleCallback and TextCallback get the body as text, JsonCallback as a
 * JSONObject, FileCallback gets the file the body was saved to. Also builds the calls and urls
 * that HttpClient sends synchronously.
 */
public class HttpCalls {

	/**
	 * Timeouts are 15 s to connect and 30 s to read or write; clients built from it with
	 * newBuilder share its connection pool.
	 */
	private static final OkHttpClient BASE_CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build();

	/**
	 * Every callback method runs through this main-looper handler, so callbacks may touch views.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final OkHttpClient client;

	/**
	 * Calls sent but not yet answered. The set is synchronized because OkHttp threads remove from
	 * it while the caller adds and cancels.
	 */
	private final Set<Call> calls = Collections.synchronizedSet(new HashSet<Call>());

	public HttpCalls() {
		this(createClient());
	}

	public HttpCalls(final OkHttpClient client) {
		this.client = client;
	}

	/**
	 * A client sharing the connections of all others.
	 */
	public static OkHttpClient createClient() {
		// Returns the shared instance itself, so every HttpCalls made with the no-argument
		// constructor uses one client.
		return BASE_CLIENT;
	}

	public static OkHttpClient createClient(final List<Interceptor> interceptors) {
		// Keeps the base timeouts and connection pool; the interceptors run in list order.
		OkHttpClient.Builder builder = BASE_CLIENT.newBuilder();
		if (interceptors != null) {
			for (Interceptor interceptor : interceptors) {
				builder.addInterceptor(interceptor);
			}
		}
		return builder.build();
	}

	/**
	 * The url with the parameters appended as its query; the url may already end in "?" or carry a
	 * query.
	 */
	public static String buildUrl(final String url, final RequestParams params) {
		// Null or empty params leave the url unchanged.
		if (params == null || params.getParams().isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		// Examples: "a" gives "a?k=v", "a?x=1" gives "a?x=1&k=v", and "a?" gets no extra
		// separator. Keys and values are percent-encoded by Uri.encode.
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		boolean first = true;
		for (Map.Entry<String, String> e : params.getParams().entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
		}
		return sb.toString();
	}

	private static Request.Builder withHeaders(final Request.Builder builder, final RequestParams params) {
		if (params != null) {
			for (Map.Entry<String, String> e : params.getHeaders().entrySet()) {
				// header replaces any earlier value under the same name.
				builder.header(e.getKey(), e.getValue());
			}
		}
		return builder;
	}

	public static Call buildGetCall(final OkHttpClient client, final String url, final RequestParams params) {
		Request request = withHeaders(new Request.Builder().url(buildUrl(url, params)), params).get().build();
		return client.newCall(request);
	}

	public static Call buildPostCall(final OkHttpClient client, final String url, final RequestParams params) {
		// A null params becomes an empty body, so the POST still has one; headers come from the
		// null params and none are added.
		RequestParams body = params == null ? new RequestParams() : params;
		Request request = withHeaders(new Request.Builder().url(url), params).post(body.build()).build();
		return client.newCall(request);
	}

	public void get(final String url, final RequestParams params, final ResponseCallback<?> callback) {
		send(buildGetCall(client, url, params), callback);
	}

	public void post(final String url, final RequestParams params, final ResponseCallback<?> callback) {
		send(buildPostCall(client, url, params), callback);
	}

	/** A GET request. */
	public void request(final String url, final RequestParams params, final ResponseCallback<?> callback) {
		get(url, params, callback);
	}

	/** A POST request. */
	public void enqueue(final String url, final RequestParams params, final ResponseCallback<?> callback) {
		post(url, params, callback);
	}

	/** A GET request whose body the FileCallback saves. */
	public void download(final String url, final RequestParams params, final FileCallback<?> callback) {
		get(url, params, callback);
	}

	/**
	 * Cancels this client's requests that have not answered yet; their callbacks are not told.
	 */
	public void cancelAll() {
		synchronized (calls) {
			for (Call call : calls) {
				call.cancel();
			}
			calls.clear();
		}
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private void send(final Call call, final ResponseCallback callback) {
		// Added before enqueue, so a cancelAll right after sending still finds the call.
		calls.add(call);
		if (callback != null) {
			// Posted before the request is enqueued, so onStart reaches the main queue ahead of
			// any outcome posted later.
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					callback.onStart();
				}
			});
		}
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				calls.remove(c);
				// A cancelled call fails with an IOException; dropping it here keeps the callback
				// silent after cancelAll.
				if (!c.isCanceled()) {
					Logger.logInfo("request failed: " + c.request().url() + " " + e);
					deliverFailure(callback, e, null);
				}
			}

			@Override
			public void onResponse(Call c, Response response) {
				calls.remove(c);
				try {
					// An error while reading or saving the body becomes a failure unless the call
					// was cancelled.
					handle(callback, response);
				} catch (IOException e) {
					if (!c.isCanceled()) {
						deliverFailure(callback, e, null);
					}
				} finally {
					// Closes the response in every case, after handle has read the body, releasing
					// its connection.
					response.close();
				}
			}
		});
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void handle(final ResponseCallback callback, final Response response) throws IOException {
		final int code = response.code();
		// Any status outside 200-299 is a failure carrying the error body as content. Example: 404
		// gives the message "Response status code:404".
		if (!response.isSuccessful()) {
			String content = response.body() == null ? null : response.body().string();
			deliverFailure(callback, new IOException("Response status code:" + code), content);
			return;
		}
		if (callback instanceof FileCallback) {
			final FileCallback fileCallback = (FileCallback) callback;
			final File file = saveBody(response, fileCallback.targetFile);
			// Case-insensitive, so "content-length" finds "Content-Length"; only the first value
			// of a repeated header is kept.
			final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (String name : response.headers().names()) {
				headers.put(name, response.headers().values(name).get(0));
			}
			deliver(callback, new Runnable() {
				@Override
				public void run() {
					fileCallback.onSuccess(code, file, headers);
				}
			});
			return;
		}
		// The body is read on the OkHttp thread and captured for the main-thread runnable.
		final String body = response.body() == null ? "" : response.body().string();
		if (callback instanceof JsonCallback) {
			final JSONObject json;
			try {
				// A body that is not a JSON object, including "", fails with the JSONException and
				// the raw body as content.
				json = new JSONObject(body);
			} catch (JSONException e) {
				deliverFailure(callback, e, body);
				return;
			}
			deliver(callback, new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(code, json);
				}
			});
			return;
		}
		deliver(callback, new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(code, body);
			}
		});
	}

	private static File saveBody(final Response response, final File target) throws IOException {
		// Uses the absolute path so a relative target still has a parent directory to create.
		File parent = target.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// Written beside the target first, so an existing target stays in place until the new copy
		// is complete.
		File temp = new File(parent, target.getName() + ".tmp");
		InputStream in = response.body().byteStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			out.close();
			in.close();
		}
		// Deletes the old target before the rename, since renameTo may fail when the destination
		// exists.
		if (target.exists()) {
			target.delete();
		}
		// A failed rename surfaces as an IOException, which send turns into onFailure.
		if (!temp.renameTo(target)) {
			throw new IOException("Cannot save " + target);
		}
		return target;
	}

	@SuppressWarnings("rawtypes")
	private static void deliverFailure(final ResponseCallback callback, final Throwable error, final String content) {
		deliver(callback, new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, content);
			}
		});
	}

	/**
	 * Runs the outcome on the main thread, followed by onFinish.
	 */
	@SuppressWarnings("rawtypes")
	private static void deliver(final ResponseCallback callback, final Runnable outcome) {
		// With no callback nothing is posted, so such requests run silently.
		if (callback == null) {
			return;
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				try {
					outcome.run();
				} finally {
					// Runs in finally, so onFinish follows even when the success or failure method
					// throws.
					callback.onFinish();
				}
			}
		});
	}
}
