package com.baidu.rp.lib.util;

import android.content.Context;

/**
 * Taking a photo with the camera app and picking one from the album, for a page to receive in
 * onActivityResult (request codes as ImageUtil says).
 */
public final class PhotoUtil {

	private PhotoUtil() {
	}

	/**
	 * The app's folder for pictures, ending in a separator.
	 */
	public static String getPhotoDir(final Context context) {
		return ImageUtil.getImageDir(context);
	}

	public static void takePhoto(final Context context, final String path) {
		ImageUtil.startCameraCapture(context, path);
	}

	public static void pickPhoto(final Context context) {
		ImageUtil.pickImageFromGallery(context);
	}
}
