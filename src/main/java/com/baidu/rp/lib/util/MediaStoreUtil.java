package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Adds a saved video to the device's media library: the same as ImageUtil.insertVideo.
 */
public final class MediaStoreUtil {

	private MediaStoreUtil() {
	}

	public static void insertVideo(final Context context, final String path, final String mimeType,
			final long durationMillis) {
		ImageUtil.insertVideo(context, path, mimeType, durationMillis);
	}
}
