// Stand-in for the update SDK's check request: the app's package name and installed version.
package com.baidu.autoupdatesdk.net.request;

import android.content.Context;

import com.baidu.autoupdatesdk.util.DeviceUtil;

public final class CheckUpdateRequest {

    public final String packageName;
    public final int versionCode;

    private CheckUpdateRequest(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public static CheckUpdateRequest create(Context context) {
        return new CheckUpdateRequest(context.getPackageName(), DeviceUtil.getVersionCode(context));
    }
}
