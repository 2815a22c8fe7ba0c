package com.baidu.rp.lib.util;

import android.graphics.Bitmap;

/**
 * Rotating and saving bitmaps: the same as ImageUtil.
 */
public final class BitmapUtils {

	private BitmapUtils() {
	}

	/**
	 * The bitmap turned clockwise by the degrees; the source is kept.
	 */
	public static Bitmap rotate(final Bitmap bitmap, final int degrees) {
		return ImageUtil.rotateBitmap(bitmap, degrees, false);
	}

	public static boolean save(final Bitmap bitmap, final String path, final boolean recycle) {
		return ImageUtil.saveAsJpeg(bitmap, path, recycle);
	}
}
