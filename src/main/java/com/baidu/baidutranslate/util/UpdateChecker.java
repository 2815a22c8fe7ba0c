/*
 * Wraps the auto-update SDK check. checkUpdate reports through the Callback and also remembers the
 * last version found in a static field, which isUpdateBlocked later compares with the version the
 * user chose to ignore. showUpdate only opens the dialog for a Result the caller already holds.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.autoupdatesdk.AppUpdateInfo;

/**
 * 版本更新检测, 由自动更新 SDK 完成.
 */
public final class UpdateChecker {

    /** 检测结果回调, 可能在任意线程 */
    public interface Callback {
        void onUpdate(Result result);

        void onNoUpdate();
    }

    /** 发现的新版本 */
    public static final class Result {
        private final com.baidu.b.b.UpdateBundle bundle;
        private final com.baidu.b.b.UpdateConfig config;
        private final AppUpdateInfo info;

        public Result(com.baidu.b.b.UpdateBundle bundle, com.baidu.b.b.UpdateConfig config, AppUpdateInfo info) {
            this.bundle = bundle;
            this.config = config;
            this.info = info;
        }

        /** 新版本的名称、版本号、说明与是否强制 */
        public com.baidu.b.b.UpdateBundle getBundle() {
            return bundle;
        }

        /** 更新配置, q 为 "0" 时不弹窗 */
        public com.baidu.b.b.UpdateConfig getConfig() {
            return config;
        }

        /** 交给 SDK 安装用的信息 */
        public AppUpdateInfo getInfo() {
            return info;
        }
    }

    private static Result lastResult;

    private UpdateChecker() {
    }

    public static void checkUpdate(Context context, final Callback callback) {
        com.baidu.autoupdatesdk.AutoUpdateSdk.check(context, (bundle, config, info) -> {
            // A null info means there is no new version; lastResult is cleared so an earlier found
            // version no longer counts as blocked.
            if (info == null) {
                lastResult = null;
                callback.onNoUpdate();
            } else {
                lastResult = new Result(bundle, config, info);
                callback.onUpdate(lastResult);
            }
        });
    }

    /** 弹出新版本的更新弹窗 */
    public static void showUpdate(Context context, Result result) {
        com.baidu.baidutranslate.widget.UpdateDialog dialog = new com.baidu.baidutranslate.widget.UpdateDialog(context);
        dialog.setUpdateInfo(result);
        dialog.show();
    }

    /**
     * @return 用户已在更新弹窗中选择忽略最近发现的这个版本
     */
    public static boolean isUpdateBlocked(Context context) {
        // The field is read once so that every check below sees the same Result, even if a new
        // check replaces it meanwhile.
        Result result = lastResult;
        // The version counts as blocked only when a version code exists and equals the stored
        // ignored one exactly; no check yet, no bundle or an empty code all give false.
        return result != null && result.getBundle() != null
                && !TextUtils.isEmpty(result.getBundle().versionCode)
                && result.getBundle().versionCode.equals(AppPreferences.getInstance(context).getSmartUpdateIgnore());
    }
}
