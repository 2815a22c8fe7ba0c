/*
 * Static helpers for the video feature: choosing cache directories for videos and images, copying
 * a video into the public Movies folder, grabbing a still frame, checking a picked video against
 * size, length and format limits, and choosing the recording codec from the 720p camcorder
 * profile. The methods share only the duration and size limits and keep no other state, so they
 * can be called in any order.
 */
package com.baidu.baidutranslate.arface.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Environment;

import com.baidu.baidutranslate.common.data.model.MediaData;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.StreamUtils;
import com.otaliastudios.cameraview.VideoCodec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class VideoFileUtil {

    /**
     * Duration limit in the same units as MediaData.duration; validateVideo adds 1000 of slack,
     * and the field is public and mutable.
     */
    public static long maxDuration = 60000L;

    /**
     * 150 × 1024 × 1024 = 157,286,400 bytes; larger videos fail validation with code 1.
     */
    private static long maxSizeBytes = 150L * 1024 * 1024;

    /**
     * 视频本地缓存目录
     * @param context 上下文
     * @return 目录path
     */
    public static String getVideoCacheDir(Context context) {
        String rootPath;
        // External cache is used only when storage is mounted and the context reports an external
        // cache dir; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            rootPath = context.getExternalCacheDir().getPath();
        } else {
            rootPath = context.getCacheDir().getPath();
        }
        // The directory path is only built here, not created.
        return rootPath + File.separator + "funny" + File.separator + "video_cache";
    }

    /**
     * 图片本地缓存目录
     */
    public static String getImageCacheDir(Context context) {
        String rootPath;
        // Without a context the path is built by hand and returned without the funny/img_cache
        // suffix that the context branch adds.
        if (context == null) {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/com.baidu.baidutranslate/cache/";
            } else {
                rootPath = Environment.getDataDirectory().getAbsolutePath()
                        + "/data/com.baidu.baidutranslate/cache/";
            }
        } else {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    && context.getExternalCacheDir() != null) {
                rootPath = context.getExternalCacheDir().getPath();
            } else {
                rootPath = context.getCacheDir().getPath();
            }
            return rootPath + File.separator + "funny" + File.separator + "img_cache";
        }
        return rootPath;
    }

    /**
     * 导出视频文件到系统Movies目录
     *
     * @param file 待导出的视频
     * @return 是否导出成功
     */
    public static boolean exportToMovies(File file) {
        // An unreadable source returns false before the destination is touched.
        if (!FileUtils.isFileReadable(file)) return false;
        String exportDirPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES).getAbsolutePath();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // Named from the current time down to the second, so an export within the same second
        // reuses the name and the existing file is deleted first.
        File destinationFile = new File(exportDirPath, format.format(System.currentTimeMillis()) +
                ".mp4");
        if (destinationFile.exists()) {
            destinationFile.delete();
        } else if(!destinationFile.getParentFile().exists()) {
            destinationFile.getParentFile().mkdirs();
        }

        byte[] data = new byte[4096];
        InputStream is = null;
        OutputStream os = null;
        // Copies in 4096-byte chunks; any exception while opening, reading or writing makes the
        // method return false.
        try {
            is = new FileInputStream(file);
            os = new FileOutputStream(destinationFile);
            int length;
            while ((length = is.read(data)) != -1) {
                os.write(data, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams are closed on every path, output first.
            StreamUtils.close(os);
            StreamUtils.close(is);
        }

        return true;
    }

    /**
     * 使用MediaMetadataRetriever提取指定位置的帧
     *
     * @param filepath 视频文件路径
     * @return 返回的提取的帧的数据
     */
    public static Bitmap extractFrame(String filepath) {
        // Fixed at 100,000 microseconds, so the frame always comes from about 0.1 s into the
        // video.
        long timeMicroS = 100000;
        Logger.logInfo("timeMicroS: " + timeMicroS + " at index: " + 3);
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try{
            mediaMetadataRetriever.setDataSource(filepath);
            bitmap = mediaMetadataRetriever.getFrameAtTime(timeMicroS);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                // Release errors are swallowed so the bitmap, or null after any failure, is still
                // returned.
                mediaMetadataRetriever.release();
            } catch (Exception e) {}
        }

        return bitmap;
    }

    /**
     * 校验视频是否满足要求
     *
     * @param videoInfo 视频文件对象
     * @return 错误码 0 - 通过
     * 1 - 大小不符合限制
     * 2 - 时长不符合限制
     * 3 - 非MP4格式
     */
    public static int validateVideo(MediaData videoInfo) {
        // A null input reports the size code 1.
        if (videoInfo == null) return 1;
        // Example: with the default 60000 the limit is 61000, so durations from 3000 through 60999
        // pass.
        long maxDurationAllowed = maxDuration + 1 * 1000;
        // A zero or negative size also fails with code 1.
        if (videoInfo.size <= 0 || videoInfo.size > maxSizeBytes) {
            return 1;
        }
        // Size is checked before duration and duration before MIME type, so the first failing rule
        // decides the code.
        if (videoInfo.duration >= 3000 && videoInfo.duration < maxDurationAllowed) {
            // Only the exact string video/mp4 is accepted.
            if (!"video/mp4".equals(videoInfo.mime)) {
                return 3;
            }
            return 0;
        }

        return 2;
    }

    /**
     * 获取设备推荐视频编码格式，如果获取失败或不存在，默认返回系统默认
     * @return 编码格式
     */
    public static VideoCodec getPreferredEncoder() {
        CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        // A null profile is treated as encoder 0, which matches neither case below.
        int encoderId = profile == null ? 0 : profile.videoCodec;
        // Only H.264 and H.263 map to specific codecs; any other encoder id uses the device
        // default.
        switch (encoderId) {
            case MediaRecorder.VideoEncoder.H264:
                return VideoCodec.H_264;
            case MediaRecorder.VideoEncoder.H263:
                return VideoCodec.H_263;
            default:
                return VideoCodec.DEVICE_DEFAULT;
        }
    }
}
