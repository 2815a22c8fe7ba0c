package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Shows a picture the app saved in the device's album by having the media library scan it.
 */
public final class AlbumUtil {

	private AlbumUtil() {
	}

	public static void saveToAlbum(final Context context, final String path) {
		if (context != null) {
			ImageUtil.scanMediaFile(context, path);
		}
	}
}
