/*
 * Detects new screenshots by watching the external images MediaStore table and checking only its
 * newest row on each change. A singleton holds a ContentObserver that runs on the main handler and
 * is registered only when write-storage permission is granted, plus a list of paths already seen.
 * getLatestScreenshotPath returns a path only with a network connection and that permission, and
 * only when the image was taken within the last 30 seconds, one of its dimensions equals the
 * screen's, its lowercased path contains a screenshot keyword, and it is not already listed. The
 * observer adds an accepted path to the list only while the app is in the foreground.
 */
package com.baidu.baidutranslate.pic.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.baidutranslate.App;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 截屏图片检测类
 */
public final class ScreenshotDetector {

    private static Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ScreenshotDetector instance;
    /**
     * All lowercase, matched as substrings of the lowercased path, so the match ignores case.
     */
    private static final String[] screenshotKeywords = new String[]{"screenshot", "screen_shot",
            "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap"};

    private ScreenshotObserver observer;
    /**
     * Paths already handled; trimmed by isAlreadyReported and filled by addPath.
     */
    private List<String> recentPaths = new LinkedList<>();

    private ScreenshotDetector() {
    }

    public static ScreenshotDetector getInstance() {
        if (instance == null) {
            instance = new ScreenshotDetector();
        }
        return instance;
    }

    /**
     * 注册监听
     */
    public final void registerObserver() {
        // The null check prevents a second registration; without permission nothing is registered,
        // and the call can be repeated later.
        if (observer == null && ContextCompat.checkSelfPermission(App.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            observer = new ScreenshotObserver(HandlerUtils.getMainHandler());
            // With notifyForDescendants false, only changes reported for this exact URI trigger
            // onChange.
            App.getContext().getContentResolver().registerContentObserver(imageUri, false, observer);
        }
    }

    /**
     * 取消监听
     */
    public final void unregisterObserver() {
        if (observer != null) {
            App.getContext().getContentResolver().unregisterContentObserver(observer);
            // Clearing the field lets a later registerObserver register again.
            observer = null;
        }
    }

    /**
     * 添加截屏图片路径
     */
    public final void addPath(String path) {
        if (path != null) {
            recentPaths.add(path);
        }
    }

    /**
     * 查询最近截屏图片的路径
     */
    public final String getLatestScreenshotPath(Context context) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return null;
        }

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        Cursor cursor = null;
        String path = null;
        try {
            // Sorting by DATE_ADDED descending makes the first row the newest image, and only that
            // row is inspected.
            cursor = context.getContentResolver().query(imageUri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
            if (cursor == null) {
                return null;
            }

            if (!cursor.moveToFirst()) {
                return null;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

            int widthIndex = -1;
            int heightIndex = -1;
            // Below API 16 the size columns are not read, so the size comes from the file header
            // instead.
            if (Build.VERSION.SDK_INT >= 16) {
                widthIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH);
                heightIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT);
            }

            path = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);

            int width;
            int height;

            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Reads only the header; if decoding fails, outWidth and outHeight stay -1, so the
                // screen-size test rejects the image.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                Point size = new Point(options.outWidth, options.outHeight);
                width = size.x;
                height = size.y;
            }

            // Because of short-circuiting, isAlreadyReported and its trimming run only for valid
            // screenshots.
            if (isValidScreenshot(path, dateTaken, width, height) && !isAlreadyReported(path)) {
                return path;
            } else {
                Logger.logInfo("screenshot not match: path = " + path + "; size = " + width + " * " + height + "; date = " + dateTaken);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * 判断是否是合法的截屏图片
     */
    private static boolean isValidScreenshot(String path, long dateTaken, int width, int height) {
        // DATE_TAKEN is in milliseconds; a time in the future is rejected, and so is an image
        // taken 31000 ms ago.
        if (dateTaken > System.currentTimeMillis() || (System.currentTimeMillis() - dateTaken) > 30000) {
            Logger.logInfo("图片时间差超过30秒");
            return false;
        }

        // One matching side is enough: a 1080 x 5000 long screenshot passes on a screen 1080 wide.
        if (width == DensityUtil.getScreenWidth() || height == DensityUtil.getScreenHeight()) {
            String _path;
            if (TextUtils.isEmpty(path)) {
                Logger.logInfo("图片路径为空");
                return false;
            }
            _path = path.toLowerCase();
            for (String keyWord : screenshotKeywords) {
                if (_path.contains(keyWord)) {
                    return true;
                }
            }
            Logger.logInfo("图片路径不包含ScreenShot关键字");
            return false;
        } else {
            Logger.logInfo("图片长宽不符合屏幕");
            return false;
        }
    }

    /**
     * 图片路径是否已经回调过
     */
    private boolean isAlreadyReported(String path) {
        if (recentPaths.contains(path)) {
            Logger.logInfo("图片路径已经回调过了");
            return true;
        }

        // The path is not added here; once 20 or more are stored, the 5 oldest are dropped,
        // leaving 15 before the caller adds more.
        if (recentPaths.size() >= 20) {
            for (int i = 0; i < 5; i++) {
                recentPaths.remove(0);
            }
        }

        return false;
    }

    /**
     * 监听截屏图片
     */
    private static final class ScreenshotObserver extends ContentObserver {

        ScreenshotObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Runs on the main thread, because the observer's handler is the main handler, so the
            // query does too.
            String path = getInstance().getLatestScreenshotPath(App.getContext());
            // In the background an accepted path is not recorded, so another change within 30
            // seconds can return it again.
            if (path != null && ActivityUtil.isAppOnForeground(App.getContext())) {
                Logger.logInfo("App前台运行，添加到列表中");
                getInstance().addPath(path);
            }
            Logger.logInfo("app是否前台运行 = " + ActivityUtil.isAppOnForeground(App.getContext()));
        }
    }

}
