package com.baidu.rp.lib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * General file helpers that the app's file utilities build on.
 */
public class BaseFileUtils {

	protected BaseFileUtils() {
	}

	public static boolean exists(final File file) {
		return file != null && file.exists();
	}

	/**
	 * A file that exists and is not empty.
	 */
	public static boolean isValidFile(final File file) {
		return file != null && file.isFile() && file.length() > 0;
	}

	/**
	 * The app's cache directory, ending in a separator.
	 */
	public static String getCachePath() {
		return AppInit.getContext().getCacheDir().getPath() + File.separator;
	}

	/**
	 * The text of an asset file (UTF-8), or "" when it can't be read.
	 */
	public static String readAssetFile(final Context context, final String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Logger.logInfo("asset not read: " + name + " " + e);
			return "";
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}
}
