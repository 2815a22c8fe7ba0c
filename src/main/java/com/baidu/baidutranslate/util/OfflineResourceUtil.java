/*
 * Resolves where offline translation and speech resources live: a resource type string such as
 * "ce", "chs_kor" or "tts_de" is mapped to a version file, a downloaded zip and an unpacked
 * directory, all under the files path inherited from FileUtils. It also locates the
 * human-translation images and loads asset images with the assets display preset. Resource files
 * are deleted on a background thread while a non-cancelable progress dialog is shown, and a
 * Handler message is posted only when every counted deletion succeeded. The remaining methods
 * forward to FileUtils or TranslateHelper under other names.
 */
package com.baidu.baidutranslate.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.callback.ProgressListener;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.ResponseCallback;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Extends FileUtils so its static helpers, such as getFilesPath and readFileText, are called here
 * without qualification.
 */
public final class OfflineResourceUtil extends FileUtils{

    /**
     * Computed once when the class is initialised, from the external files path at that time.
     */
    public static final String apkPath = getExternalFilesPath() + "/baidutranslateV5.apk";
    /**
     * 获取所有图片翻译的路径
     */
    public static String getHumanTransDir(Context context) {
        // Picks the directory from the save-location preference: "internal" uses getDirPath with
        // "files", otherwise mounted external storage gives its humantrans folder, and without it
        // the app's internal files directory. The external result ends with a slash and
        // getFilesDir().getAbsolutePath() does not, so callers appending names must allow for both
        // forms.
        final String saveLocation = TranslatePrefs.getInstance(context).getFileSaveTo();
        if ("internal".equals(saveLocation)) {
            return getDirPath(context, "files");
        } else if (isExternalStorageMounted()) {
            return getExternalFilesPath() + "/humantrans/";
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    public static String getHumanTransPrefix(Context context) {
        // The result is a file-name prefix inside the HumanTrans folder of the image directory,
        // not a directory path; clearHumanTrans relies on that shape.
        final String imageDir = ImageUtil.getImageDir(context);
        return imageDir + "HumanTrans/" + "humantrans_";
    }

    /**
     * 清除采集了的人工精准识别图片
     */
    public static void clearHumanTrans(final Context context) {
        // new File(prefix) splits the prefix into the HumanTrans folder as parent and humantrans_
        // as name. Every entry in that folder whose name starts with it is deleted recursively,
        // and a missing folder makes listFiles return null, so nothing happens.
        final String prefix = getHumanTransPrefix(context);
        final File file = new File(prefix);
        final File dir = file.getParentFile();
        final File[] files = dir != null ? dir.listFiles() : null;
        if (files != null) {
            for (File f : files) {
                if (f.getName().startsWith(file.getName())) {
                    deleteRecursively(f);
                }
            }
        }

    }

    /**
     * 加载assets内的图片
     *
     * @param imageView 显示
     * @param uri       图片路径
     */
    public static void displayImage(ImageView imageView, String uri) {
        // Uses the assets preset, which caches in memory but not on disk.
        DisplayImageOptions option = DisplayOptionsCache.getAssetsImageOptions();
        ImageLoader.getInstance().displayImage(uri, imageView, option);
    }

    /**
     * 获取资源文件的版本号
     */
    public static int getResourceVersion(Context context, String type) {

        // Reads the resource's ver file and parses it as an int. An unknown type, a null read or a
        // NumberFormatException (caught as RuntimeException) all yield 0. Example: type "tts_de"
        // with the files path's tts_de/ver holding 3 returns 3.
        Logger.logInfo("type = " + type);
        int version = 0;
        try {
            // chs_eng, ce and ec share one version file in the ce folder.
            if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/ce/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            } else if ("chs_jpa".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/zh-jp/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            } else if ("chs_kor".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/zh-kr/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            } else if ("tts_new".equals(type) || "tts_mp3".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/tts_new/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            } else if ("word_mp3".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/word_mp3/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            } else if ("dict_local".equals(type)) {
                final String verStr = readFileText(getFilesPath(context) + "/dict_local/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            }
            else if ("tts_jp".equals(type) || "tts_kor".equals(type) || "tts_ru".equals(type)|| "tts_fra".equals(type)|| "tts_spa".equals(type)|| "tts_th".equals(type)|| "tts_de".equals(type)){
                // For these speech types the type string itself is the folder name.
                final String verStr = readFileText(getFilesPath(context) + "/"+type+"/ver");
                if (verStr != null) {
                    version = Integer.parseInt(verStr);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取文件对象
     */
    public static final File getResourceFile(Context context, String type, String suffix) {

        // Returns the zip for a type with suffix appended after .zip; for example, type "chs_jpa"
        // and suffix ".tmp" give chsjpa.zip.tmp under the files path. An unknown type returns
        // null, and word_mp3 is resolved by getWordMp3Zip.
        File file = null;
        if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {
            file = new File(getFilesPath(context) + "/offline_trans_module.zip" + suffix);
        } else if ("chs_jpa".equals(type)) {
            file = new File(getFilesPath(context) + "/chsjpa.zip" + suffix);
        } else if ("chs_kor".equals(type)) {
            file = new File(getFilesPath(context) + "/chskor.zip" + suffix);
        } else if ("tts_new".equals(type) || "tts_mp3".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_new.zip" + suffix);
        } else if ("tts_jp".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_jp.zip" + suffix);
        } else if ("tts_kor".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_kor.zip" + suffix);
        } else if ("tts_ru".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_ru.zip" + suffix);
        } else if ("tts_fra".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_fra.zip" + suffix);
        } else if ("tts_spa".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_spa.zip" + suffix);
        } else if ("tts_th".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_th.zip" + suffix);
        } else if ("tts_de".equals(type)) {
            file = new File(getFilesPath(context) + "/tts_de.zip" + suffix);
        } else if ("word_mp3".equals(type)) {
            file = getWordMp3Zip(context, suffix);
        } else if ("dict_local".equals(type)) {
            file = new File(getFilesPath(context) + "/dict_local.zip" + suffix);
        }
        return file;
    }


    /**
     * 获取资源目录路径
     */
    public static final String getResourceDir(Context context, String type) {

        // Unlike getResourceFile, an unknown type gives an empty string instead of null, so a
        // caller testing only for null will not notice it.
        String path = "";
        if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {
            path = getFilesPath(context) + "/ec";
        } else if ("chs_jpa".equals(type)) {
            path = getFilesPath(context) + "/zh-jp";
        } else if ("chs_kor".equals(type)) {
            path = getFilesPath(context) + "/zh-kr";
        } else if ("tts_new".equals(type) || "tts_mp3".equals(type)) {
            path = getFilesPath(context) + "/tts_new";
        } else if ("word_mp3".equals(type)) {
            path = getFilesPath(context) + "/word_mp3";
        } else if ("dict_local".equals(type)) {
            path = getFilesPath(context) + "/dict_local";
        } else if ("tts_jp".equals(type) || "tts_kor".equals(type) || "tts_ru".equals(type)|| "tts_fra".equals(type)|| "tts_spa".equals(type)|| "tts_th".equals(type)|| "tts_de".equals(type)) {
            // Same folder-equals-type rule as in getResourceVersion.
            path = getFilesPath(context) + "/" + type;
        }
        return path;
    }


    /**
     * Shows a blocking progress dialog and deletes a resource folder and its zip on a new thread,
     * then dismisses the dialog in every case. The Handler gets a message with what 0 and arg1
     * msgWhat only if each counted delete succeeded.
     */
    public static void deleteFilesAndNotify(final File path, final File saveZipFile,
                                            final Context context,
                                            final Handler callback, final int msgWhat) {

        // The dialog is created and shown on the calling thread, which therefore has to be the UI
        // thread with a context that can show a window.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.deleting));
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isDeleted = true;
                    // Only plain files directly inside path are deleted; a subfolder makes
                    // path.delete() fail, which counts as a failure. A path that does not exist
                    // counts as success.
                    if (path.exists()) {
                        if (path.isDirectory()) {
                            File[] files = path.listFiles();
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].isFile()) {
                                        boolean result = files[i].delete();
                                        if (!result) {
                                            isDeleted = false;
                                        }
                                    }
                                }
                            }
                        }
                        if (!path.delete()) {
                            isDeleted = false;
                        }
                    }

                    // A missing zip, or one that is not a regular file, is skipped and not counted
                    // as a failure.
                    if (saveZipFile.exists() && saveZipFile.isFile()) {
                        if (!saveZipFile.delete()) {
                            isDeleted = false;
                        }
                    }

                    if (isDeleted) {
                        // what is always 0, and the receiver tells operations apart by arg1.
                        // callback must not be null here.
                        Message msg = callback.obtainMessage(0);
                        msg.arg1 = msgWhat;
                        callback.sendMessage(msg);
                    }
                    dialog.cancel();

                } catch (Exception e) {
                    // Any exception, for example from a null callback, only dismisses the dialog;
                    // no message is sent.
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        }).start();

    }

    /**
     * Same flow as deleteFilesAndNotify without a zip, but it goes two levels deep and treats a
     * missing path as failure; a null callback is allowed.
     */
    public static void deleteDirAndNotify(final File path,
                                          final Context context, final Handler callback,
                                          final int msgWhat) {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.deleting));
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isDeleted = true;

                    if (path.exists()) {
                        if (path.isDirectory()) { // 取得下一级的所有文件
                            File[] files = path.listFiles();

                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].isFile()) { // 判断是否为文件
                                        boolean result = files[i].delete();
                                        if (!result) {
                                            isDeleted = false;
                                        }
                                    } else if (files[i].isDirectory()) {
                                        // Files inside each subfolder are deleted, then the
                                        // subfolder. Anything nested deeper stays, so the
                                        // subfolder and then path fail to delete and no message is
                                        // sent.
                                        File[] paths = files[i].listFiles();
                                        for (int j = 0; j < paths.length; j++) {
                                            if (paths[j].isFile()) {
                                                boolean result = paths[j].delete();
                                                if (!result) {
                                                    isDeleted = false;
                                                }
                                            }
                                        }
                                        files[i].delete();
                                    }
                                }
                            }
                        }
                        if (!path.delete()) {
                            isDeleted = false;
                        }
                    } else {
                        // Unlike the other two delete helpers, a missing path counts as failure,
                        // so no message is sent.
                        isDeleted = false;
                    }

                    if (isDeleted && callback != null) {
                        Message msg = callback.obtainMessage(0);
                        msg.arg1 = msgWhat;
                        callback.sendMessage(msg);
                    }

                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        }).start();
    }

    /**
     * Deletes path's direct files and path itself, then only the plain files directly inside
     * subPath; subPath and its subfolders remain. callback must be non-null when everything
     * succeeds.
     */
    public static void deleteDirsAndNotify(final File path, final File subPath,
                                           final Context context,
                                           final Handler callback, final int msgWhat) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.deleting));
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    boolean isDeleted = true;
                    if (path.exists()) {
                        if (path.isDirectory()) { // 取得下一级的所有文件
                            File[] files = path.listFiles();
                            if (files != null) {
                                for (int i = 0; i < files.length; i++) {
                                    if (files[i].isFile()) { // 判断是否为文件
                                        boolean result = files[i].delete();
                                        if (!result) {
                                            isDeleted = false;
                                        }
                                    }
                                }
                            }
                        }
                        if (!path.delete()) {
                            isDeleted = false;
                        }
                    }

                    // A missing subPath is skipped without counting as a failure.
                    if (subPath.exists() && subPath.isDirectory()) {
                        File[] sub = subPath.listFiles();
                        if (sub != null) {
                            for (int i = 0; i < sub.length; i++) {
                                if (sub[i].isFile()) { // 判断是否为文件
                                    boolean result = sub[i].delete();
                                    if (!result) {
                                        isDeleted = false;
                                    }
                                }
                            }
                        }
                    }

                    if (isDeleted) {
                        Message msg = callback.obtainMessage(0);
                        msg.arg1 = msgWhat;
                        callback.sendMessage(msg);
                    }

                    dialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        }).start();
    }

    /**
     * Request.Builder is used only to normalise the URL string before HttpCalls sends it with a
     * new OkHttpClient. A malformed URL makes url() throw IllegalArgumentException before the try,
     * so it reaches the caller, while failures inside HttpCalls are printed and swallowed.
     */
    public static void requestAsync(String url, ResponseCallback<?> callback) {

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            new HttpCalls(okHttpClient).get(request.url().toString(), null, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // FileUtils' helpers under the names this class's callers use.

    public static int copyToFile(InputStream src, String destPath, ProgressListener listener) {
        return copyStreamToFile(src, destPath, listener);
    }

    /** 离线资源根目录 */
    public static String getOfflineRootDir(Context context) {
        // Every root-path alias below resolves to this getFilesPath result, so they all name the
        // same folder.
        return getFilesPath(context);
    }

    public static String getOfflineRootPath(Context context) {
        return getOfflineRootDir(context);
    }

    public static String getOfflineDirPath(Context context) {
        return getOfflineRootDir(context);
    }

    public static String getDataRoot(Context context) {
        return getOfflineRootDir(context);
    }

    public static String getResourceRoot(Context context) {
        return getOfflineRootDir(context);
    }

    public static String getOfflineRootPath() {
        // The no-argument form uses the BaseApplication instance as its context.
        return getOfflineRootDir(BaseApplication.getInstance());
    }

    public static String getRootPath() {
        return getOfflineRootPath();
    }

    public static boolean hasExternalStorage() {
        return isExternalStorageMounted();
    }

    public static String readFile(String path) {
        return readFileText(path);
    }

    public static String readVersionFile(String path) {
        return readFileText(path);
    }

    public static File getCacheDir() {
        return getCacheDirectory();
    }

    public static String getCacheDirPath() {
        // Adds a trailing slash, unlike getCacheDir, so a file name can be appended directly.
        return getCacheDirectory().getPath() + "/";
    }

    public static void deleteFile(File file) {
        deleteRecursively(file);
    }

    public static float getExternalAvailableMb() {
        return getAvailableStorageMb();
    }

    public static float getInternalAvailableMb(Context context) {
        return getAvailableMemoryKb(context);
    }

    /** 释放离线翻译引擎 */
    public static void release() {
        // Delegates to TranslateHelper.releaseOfflineTranslator; release(Context) ends here too.
        TranslateHelper.releaseOfflineTranslator();
    }

    public static void release(Context context) {
        release();
    }
}
