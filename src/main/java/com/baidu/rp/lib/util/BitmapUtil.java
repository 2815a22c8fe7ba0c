package com.baidu.rp.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reading, scaling and saving bitmaps.
 */
public final class BitmapUtil {

	private BitmapUtil() {
	}

	public static Bitmap decodeFile(final String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * A new bitmap with both sides divided by the factor (1.5 gives two thirds of the size), or
	 * null for a missing bitmap or a factor not above zero.
	 */
	public static Bitmap scale(final Bitmap bitmap, final float factor) {
		if (bitmap == null || bitmap.isRecycled() || factor <= 0f) {
			return null;
		}
		int width = Math.max(1, Math.round(bitmap.getWidth() / factor));
		int height = Math.max(1, Math.round(bitmap.getHeight() / factor));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Saves the bitmap as JPEG; recycles it afterwards when asked.
	 */
	public static boolean saveToFile(final Bitmap bitmap, final String path, final boolean recycle) {
		return ImageUtil.saveAsJpeg(bitmap, path, recycle);
	}

	public static boolean saveBitmap(final Bitmap bitmap, final String path) {
		return ImageUtil.saveAsJpeg(bitmap, path, false);
	}
}
