/*
 * Returns the path of a "tts" folder under the app cache, preferring the external cache when
 * storage is mounted and the internal cache otherwise. Both folders are created when absent, but
 * failures are only logged, so the returned path may not exist.
 */
package com.baidu.translate.asr.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存文件。
 */
public final class CacheDirectory {

    /**
     * 获取TTS文件夹用于保存TTS音频文件
     */
    public static String getTtsDirectory(Context context) {
        String cacheDir = null;
        // 如果有SD卡
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 优先使用外部缓存目录
            File sdCacheDir = context.getExternalCacheDir();
            if (sdCacheDir != null) {
                cacheDir = sdCacheDir.getAbsolutePath() + "/";
            }
        }
        // Reached when storage is not mounted or the external cache directory is null.
        if (cacheDir == null) {
            // 内部缓存目录
            File internalCacheDir = context.getCacheDir();
            cacheDir = internalCacheDir.getAbsolutePath() + "/";
        }

        File file = new File(cacheDir);

        if (!file.exists()) {
            boolean makeSuccess = file.mkdirs();
            if (!makeSuccess) {
                AsrLogger.info("FileCache", "文件夹创建失败: " + cacheDir);
            }
        }

        file = new File(cacheDir + "tts/");
        if (!file.exists()) {
            boolean makeSuccess = file.mkdirs();
            if (!makeSuccess) {
                AsrLogger.info("FileCache", "tts 文件夹创建失败");
            }
        }
        // Unlike cacheDir, the returned path has no trailing slash.
        return file.getAbsolutePath();
    }

}
