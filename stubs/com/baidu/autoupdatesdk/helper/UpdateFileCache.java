// Stand-in for the update SDK's cache of downloaded update packages: "update_<versionCode>.apk" in the app's cache.
package com.baidu.autoupdatesdk.helper;

import android.content.Context;

import java.io.File;

public final class UpdateFileCache {

    private static final UpdateFileCache INSTANCE = new UpdateFileCache();

    private UpdateFileCache() {
    }

    public static UpdateFileCache getInstance() {
        return INSTANCE;
    }

    public static File fileOf(Context context, int versionCode) {
        return new File(context.getCacheDir(), "update_" + versionCode + ".apk");
    }

    /** The cached package of that version, or null. */
    public static File findApk(Context context, int versionCode) {
        File file = fileOf(context, versionCode);
        return file.isFile() ? file : null;
    }
}
