// Stand-in for the update SDK's check callback: the newer version found (or null) and, when its package is already
// downloaded, how to install it (or null).
package com.baidu.autoupdatesdk;

public interface UpdateCallback {

    void onCheckUpdateCallback(AppUpdateInfo info, InstallInfo installInfo);
}
