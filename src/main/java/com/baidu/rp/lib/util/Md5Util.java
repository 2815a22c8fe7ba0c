package com.baidu.rp.lib.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text, files and streams as lowercase hex text; null when a file or stream can't be read.
 */
public final class Md5Util {

	private Md5Util() {
	}

	public static String md5(final String text) {
		return HashUtil.md5(text);
	}

	public static String stringMd5(final String text) {
		return HashUtil.md5(text);
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static String getStreamMd5(final InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			return HashUtil.toHex(digest.digest());
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String streamMd5(final InputStream in) {
		return getStreamMd5(in);
	}

	public static String getFileMd5(final File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return getStreamMd5(in);
		} catch (IOException e) {
			Logger.logException(e);
			return null;
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	public static String fileMd5(final File file) {
		return getFileMd5(file);
	}
}
