// Stand-in for the update SDK's saved install info of a downloaded update package.
package com.baidu.autoupdatesdk;

import android.content.pm.PackageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallInfo {

    private String path;
    private PackageInfo apkInfo;

    /** The saved info, or null when there is none or it cannot be read. */
    public static InstallInfo parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            InstallInfo info = new InstallInfo();
            info.path = new JSONObject(json).getString("path");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getPath() {
        return path;
    }

    public PackageInfo getApkInfo() {
        return apkInfo;
    }

    public void setApkInfo(PackageInfo apkInfo) {
        this.apkInfo = apkInfo;
    }
}
