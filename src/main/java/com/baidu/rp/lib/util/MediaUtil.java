package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * After a player is released: gives the audio focus back.
 */
public final class MediaUtil {

	private MediaUtil() {
	}

	public static void releaseMedia(final Context context) {
		PlaybackFocus.release(context);
	}
}
