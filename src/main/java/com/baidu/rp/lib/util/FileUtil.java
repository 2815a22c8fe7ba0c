package com.baidu.rp.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Saving pictures to the device's storage and telling the gallery about them.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * The root of the shared storage, e.g. /sdcard.
	 */
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Saves the bitmap as JPEG, creating missing folders; recycles it afterwards when asked.
	 */
	public static boolean saveBitmap(final Bitmap bitmap, final String path, final boolean recycle) {
		return ImageUtil.saveAsJpeg(bitmap, path, recycle);
	}

	public static void notifyMediaScanner(final Context context, final String path) {
		ImageUtil.scanMediaFile(context, path);
	}
}
