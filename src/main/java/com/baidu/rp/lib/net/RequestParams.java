package com.baidu.rp.lib.net;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * The parameters, files and headers of one request, in the order they were put. A request with
 * files is sent as a multipart form, otherwise as a url-encoded form (or the query of a GET).
 */
public class RequestParams {

	private static final int DEFAULT_RETRY_COUNT = 3;

	/**
	 * A file part: its bytes, the file name sent and its content type.
	 */
	public static final class FileItem {
		public final byte[] content;
		public final String fileName;
		public final String contentType;

		public FileItem(final byte[] content, final String fileName, final String contentType) {
			this.content = content;
			this.fileName = fileName;
			this.contentType = contentType;
		}
	}

	private final Map<String, String> params = new LinkedHashMap<String, String>();
	private final Map<String, FileItem> files = new LinkedHashMap<String, FileItem>();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int retryCount = DEFAULT_RETRY_COUNT;
	private RequestBody body;

	public RequestParams() {
	}

	public RequestParams(final Map<String, String> source) {
		if (source != null) {
			params.putAll(source);
		}
	}

	/**
	 * Puts the value under the key; a null value is sent as "".
	 */
	public void put(final String key, final String value) {
		params.put(key, value == null ? "" : value);
	}

	/**
	 * Puts the value; with skipEmpty a null or empty value leaves the key out.
	 */
	public void put(final String key, final String value, final boolean skipEmpty) {
		if (skipEmpty && (value == null || value.length() == 0)) {
			return;
		}
		put(key, value);
	}

	public void put(final String key, final int value) {
		params.put(key, String.valueOf(value));
	}

	public void put(final String key, final long value) {
		params.put(key, String.valueOf(value));
	}

	public void put(final String key, final boolean value) {
		params.put(key, String.valueOf(value));
	}

	public void putInt(final String key, final int value) {
		params.put(key, String.valueOf(value));
	}

	public void add(final String key, final String value) {
		put(key, value);
	}

	/**
	 * Replaces the value under the key.
	 */
	public void set(final String key, final String value) {
		put(key, value);
	}

	public void putFile(final String key, final File file) {
		putFile(key, file, "application/octet-stream");
	}

	/**
	 * Reads the file now; a file that can't be read is left out.
	 */
	public void putFile(final String key, final File file, final String contentType) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			files.put(key, new FileItem(out.toByteArray(), file.getName(), contentType));
		} catch (IOException e) {
			com.baidu.rp.lib.util.Logger.logException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public void putBytes(final String key, final byte[] bytes) {
		files.put(key, new FileItem(bytes, key, "application/octet-stream"));
	}

	/**
	 * The bitmap as a JPEG file part.
	 */
	public void putBitmap(final Context context, final String key, final Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		files.put(key, new FileItem(out.toByteArray(), key + ".jpg", "image/jpeg"));
	}

	public void addHeader(final String name, final String value) {
		headers.put(name, value);
	}

	/**
	 * Sends the request without the login cookie.
	 */
	public void removeSessionCookie() {
		headers.remove("Cookie");
	}

	public Map<String, String> getParams() {
		return params;
	}

	public Map<String, FileItem> getFiles() {
		return files;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getRetryCount() {
		return retryCount;
	}

	/**
	 * Drops a body built before, so that parameters put from now on are sent.
	 */
	public void prepare() {
		body = null;
	}

	/**
	 * Builds the body to send from what was put so far; later puts are not sent until prepare.
	 */
	public RequestBody build() {
		if (body == null) {
			body = createBody();
		}
		return body;
	}

	private RequestBody createBody() {
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			multipart.addFormDataPart(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, FileItem> e : files.entrySet()) {
			FileItem item = e.getValue();
			multipart.addFormDataPart(e.getKey(), item.fileName,
					RequestBody.create(MediaType.parse(item.contentType), item.content));
		}
		return multipart.build();
	}
}
