// Stand-in for the auto-update SDK's AppUpdateInfo (the maker's SDK, not served): the update the SDK found,
// handed back to the SDK to install it.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo {

    private final int versionCode;

    public AppUpdateInfo(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
