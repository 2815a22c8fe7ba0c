/*
 * Permission gates for the recorder page. Each entry point runs its action at once when all its
 * permissions are held, and otherwise asks the system under its own request code. The activity
 * must forward its results to onRequestPermissionsResult, which matches the code and runs the
 * action again once everything is granted.
 */
package com.baidu.baidutranslate.funnyvideo.activity;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.baidu.baidutranslate.common.util.permission.PermissionChecker;

import permission.request.PermissionCallback;

/**
 * Runtime permissions of VideoRecorderActivity: the camera and microphone before the preview opens,
 * storage before a take is saved. A needed rationale goes to the page's dialog, a refusal that can
 * no longer be asked to its settings dialog.
 */
final class VideoPermissionHelper {

    /**
     * Separate codes let onRequestPermissionsResult tell which request is being answered; any
     * other code is ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_SAVE = 2;

    private static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    private static final String[] PERMISSION_SAVE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private VideoPermissionHelper() {
    }

    static void requestCameraWithPermissionCheck(final VideoRecorderActivity target) {
        if (PermissionChecker.hasPermissions(target, PERMISSION_CAMERA)) {
            target.pausePreview();
        } else if (PermissionChecker.shouldShowRationale(target, PERMISSION_CAMERA)) {
            // The system request waits for the rationale dialog; cancel does nothing, so the
            // preview stays closed until the camera is requested again.
            target.showPermissionRationale(new PermissionCallback() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
                }

                @Override
                public void cancel() {
                }
            });
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERA, REQUEST_CAMERA);
        }
    }

    static void saveWithPermissionCheck(VideoRecorderActivity target) {
        if (PermissionChecker.hasPermissions(target, PERMISSION_SAVE)) {
            target.onSaveClick();
        } else {
            // Unlike the camera request, storage has no rationale step and is requested directly.
            ActivityCompat.requestPermissions(target, PERMISSION_SAVE, REQUEST_SAVE);
        }
    }

    static void onRequestPermissionsResult(VideoRecorderActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_CAMERA) {
            if (PermissionChecker.isAllGranted(grantResults)) {
                target.pausePreview();
            } else if (!PermissionChecker.shouldShowRationale(target, PERMISSION_CAMERA)) {
                target.showPermissionDenied();
            }
        } else if (requestCode == REQUEST_SAVE && PermissionChecker.isAllGranted(grantResults)) {
            target.onSaveClick();
        }
    }
}
