/*
 * Drives BasePermissionActivity's result handling directly. A callback records which of its
 * methods fire, and the same refused camera result is delivered twice. The two deliveries differ
 * only in whether the system would still show a rationale, which decides between a plain denial
 * and never ask again.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.baidu.baidutranslate.util.permission.request.PermissionCallback;
import com.baidu.baidutranslate.util.permission.request.PermissionRationale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** What a page on the old permission base is told when the user refuses a permission. */
@RunWith(RobolectricTestRunner.class)
public class BasePermissionActivityTest {

    @Test
    public void aRefusalIsDeniedAndANeverAskRefusalIsNeverAsk() {
        BasePermissionActivity page = Robolectric.buildActivity(BasePermissionActivity.class).setup().get();
        final List<String> told = new ArrayList<>();
        // The rationale method is left empty; only the denied and never-ask reports are recorded,
        // in the order they arrive.
        page.invokeCallback(new PermissionCallback() {
            @Override
            public void onPermissionRationale(PermissionRationale rationale, String[] permissions) {
            }

            @Override
            public void onPermissionDenied(String[] permissions) {
                told.add("denied");
            }

            @Override
            public void onPermissionNeverAsk(String[] permissions) {
                told.add("never ask");
            }
        });
        String[] camera = {Manifest.permission.CAMERA};
        int[] refused = {PackageManager.PERMISSION_DENIED};

        // While a rationale would still be shown, a refusal counts as a plain denial that can be
        // asked about again.
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
        // Both deliveries use request code 2, which the activity must route to the installed
        // callback.
        page.onRequestPermissionsResult(2, camera, refused);
        shadowOf(page.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], false);
        // With the rationale flag off, the same refusal must be read as never ask again.
        page.onRequestPermissionsResult(2, camera, refused);

        assertEquals("[denied, never ask]", told.toString());
    }
}
