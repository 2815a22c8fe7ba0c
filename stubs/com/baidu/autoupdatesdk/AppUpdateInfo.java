// Stand-in for the auto-update SDK's AppUpdateInfo (the maker's SDK, not served): the update the SDK found,
// handed back to the SDK to install it.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private final int versionCode;
    private final String appSearchUrl;

    public AppUpdateInfo(int versionCode) {
        this(versionCode, null);
    }

    /** appSearchUrl: where the app-store helper that installs the update is downloaded from. */
    public AppUpdateInfo(int versionCode, String appSearchUrl) {
        this.versionCode = versionCode;
        this.appSearchUrl = appSearchUrl;
    }

    public String getAppSearchUrl() {
        return appSearchUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
