package com.baidu.rp.lib.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, cursors and the like, ignoring null and errors on close.
 */
public final class StreamUtils {

	private StreamUtils() {
	}

	public static void closeQuietly(final Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException | RuntimeException e) {
			Logger.logInfo("close failed: " + e);
		}
	}

	public static void close(final Closeable closeable) {
		closeQuietly(closeable);
	}

	public static void closeStream(final Closeable closeable) {
		closeQuietly(closeable);
	}
}
