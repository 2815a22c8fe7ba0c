/*
 * Maps an offline model type to its archive file, its unpacked directory and its version number.
 * The types "chs_eng", "ce" and "ec" share the Chinese-English files, "chs_jpa" and "chs_kor" each
 * have their own, and any other type is handed to OfflineResourceUtil. All the built-in paths sit
 * under getOfflineDir, which creates the offline folder beneath the resource root when it is
 * missing.
 */
package com.baidu.baidutranslate.trans.offline;

import android.content.Context;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.Logger;

import java.io.File;

/**
 * 离线翻译模型工具类
 *
 *
 */
public final class OfflineModelUtils {

    /**
     * 获取模型文件
     *
     * @param context 上下文
     * @param type 模型类型
     * @param suffix 后缀名
     * @return 模型文件
     */
    public static File getModelFile(Context context, String type, String suffix) {
        // The suffix is appended after ".zip", so "chs_jpa" with ".tmp" gives
        // offline/offline_model_zh2jp.zip.tmp.
        File file;
        if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {
            file = new File(getOfflineDir() + File.separator + "offline_model_zh2en.zip" + suffix);
        } else if ("chs_jpa".equals(type)) {
            file = new File(getOfflineDir() + File.separator + "offline_model_zh2jp.zip" + suffix);
        } else if ("chs_kor".equals(type)) {
            file = new File(getOfflineDir() + File.separator + "offline_model_zh2kor.zip" + suffix);
        } else {
            file = OfflineResourceUtil.getResourceFile(context, type, suffix);
        }
        return file;
    }

    /**
     * 获取模型存放目录
     *
     * @param context 上下文
     * @param type 模型类型
     * @return 模型目录
     */
    public static String getModelPath(Context context, String type) {
        // These directory names (zh-en, zh-jp, zh-kor) are the same folders where getModelVersion
        // reads its ver file.
        String path;
        if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {
            path = getOfflineDir() + File.separator + "zh-en";
        } else if ("chs_jpa".equals(type)) {
            path = getOfflineDir() + File.separator + "zh-jp";
        } else if ("chs_kor".equals(type)) {
            path = getOfflineDir() + File.separator + "zh-kor";
        } else {
            path = OfflineResourceUtil.getResourceDir(context, type);
        }
        return path;
    }

    /**
     * 获取模型版本号
     *
     * @param context 上下文
     * @param type 语言类型
     * @return 版本号
     */
    public static int getModelVersion(Context context, String type) {
        // Stays 0 when readVersionFile gives null or when any step below throws.
        int version = 0;
        try {
            if ("chs_eng".equals(type) || "ce".equals(type) || "ec".equals(type)) {

                String versionString = OfflineResourceUtil.readVersionFile(
                        getOfflineDir() + "/zh-en/ver");
                if (versionString != null) {
                    // Text that is not a plain integer, including one with spaces or a newline
                    // around it, makes parseInt throw NumberFormatException, which is caught
                    // below.
                    version = Integer.parseInt(versionString);
                }
            } else if ("chs_jpa".equals(type)) {

                String versionString = OfflineResourceUtil.readVersionFile(
                        getOfflineDir() + "/zh-jp/ver");
                if (versionString != null) {
                    version = Integer.parseInt(versionString);
                }
            } else if ("chs_kor".equals(type)) {

                String versionString = OfflineResourceUtil.readVersionFile(
                        getOfflineDir() + "/zh-kor/ver");
                if (versionString != null) {
                    version = Integer.parseInt(versionString);
                }
            } else {
                version = OfflineResourceUtil.getResourceVersion(context, type);
            }
        } catch (RuntimeException e) {
            // A runtime failure is only logged, and the method then returns 0, because version is
            // assigned only after a successful read.
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取语言对模型目录
     *
     * @param sourceLang 源语言
     * @param targetLang 目标语言
     * @return 目录路径
     */
    public static File getLangDir(String sourceLang, String targetLang) {
        // Builds offline/<source>-<target>, so ("zh","en") gives offline/zh-en. Unlike the methods
        // above it does not map type names, and it does not create the language folder.
        return new File(getOfflineDir().getAbsolutePath() + File.separator + sourceLang + "-" + targetLang);
    }

    /**
     * 获取离线翻译目录
     */
    public static File getOfflineDir() {
        // Reads the resource root through the application context, so callers need not pass a
        // context.
        String root = OfflineResourceUtil.getResourceRoot(App.getContext());
        File dir = new File(root + File.separator + "offline");
        // A failed mkdirs is only logged and the File is still returned, so callers may receive a
        // path that does not exist.
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.logInfo("创建离线翻译文件夹失败: " + dir);
        }
        return dir;
    }

}
