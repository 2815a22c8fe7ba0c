package com.baidu.baidutranslate.funnyvideo.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.common.util.permission.PermissionChecker;

/**
 * Loads the albums of PicVideoSelectActivity once storage may be read; otherwise asks the system.
 * The page calls it on every resume, so a grant given in the system dialog loads on return.
 */
final class PicVideoSelectActivityPermissionsDispatcher {

    private static final int REQUEST_LOADMEDIA = 0;

    private static final String[] PERMISSION_LOADMEDIA = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PicVideoSelectActivityPermissionsDispatcher() {
    }

    static void loadMediaWithCheck(PicVideoSelectActivity target) {
        if (PermissionChecker.hasPermissions(target, PERMISSION_LOADMEDIA)) {
            target.loadMedia();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOADMEDIA, REQUEST_LOADMEDIA);
        }
    }
}
