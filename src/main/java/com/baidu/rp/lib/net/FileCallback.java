package com.baidu.rp.lib.net;

import java.io.File;
import java.util.Map;

/**
 * Saves the answer's body to a file and receives that file, with the answer's headers. The body
 * is written to "name.tmp" beside the target first and renamed when complete.
 */
public abstract class FileCallback<T> extends ResponseCallback<T> {

	protected final File targetFile;

	public FileCallback(final File targetFile) {
		this.targetFile = targetFile;
	}

	/**
	 * The saved file with the answer's headers (first value of each, names in any case); passes
	 * the file to {@link #onSuccess(int, Object)}.
	 */
	protected void onSuccess(int statusCode, T file, Map<String, String> headers) {
		onSuccess(statusCode, file);
	}
}
