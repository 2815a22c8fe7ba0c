/*
 * Answers a WebView file-chooser request by storing its callback, creating a target image path and
 * showing ProfilePhotoDialog. The hosting screen has to forward its onActivityResult here. Request
 * 39271 reads the file at the stored path. Request 39272 takes the Uri from the returned intent.
 * Every outcome either delivers a Uri or passes null, then clears the stored callback so it is
 * answered at most once.
 */
package com.baidu.baidutranslate.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.baidutranslate.profile.ProfilePhotoDialog;
import com.baidu.rp.lib.util.ImageUtil;

import java.io.File;

/**
 * WebView上传图片的文件选择器功能
 */
public class FileChooserClient extends WebChromeClient implements ProfilePhotoDialog.OnChangeListener {

    private ValueCallback<Uri> uriCallback;
    private ValueCallback<Uri[]> filePathCallback;
    private String cameraPath;

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        this.filePathCallback = filePathCallback;
        Context context = webView.getContext();
        cameraPath = ImageUtil.generateImageFileName(context);
        ProfilePhotoDialog dialog = new ProfilePhotoDialog(context);
        dialog.setImagePath(cameraPath);
        dialog.setOnChangeListener(this);
        dialog.show();
        return true;
    }

    @Override
    public final void onChanged(boolean isChanged) {
        if (isChanged) {
            cancelFileChooser();
        }
    }

    /**
     * 取消文件选择
     */
    private void cancelFileChooser() {
        // Passing null reports a cancelled choice to WebView. Clearing the field stops a later
        // result from reaching the same callback.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        } else if (uriCallback != null) {
            uriCallback.onReceiveValue(null);
            uriCallback = null;
        }
    }

    /**
     * 文件选择完成，返回选择的文件uri
     */
    private void deliverResult(Uri imageUri) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[]{imageUri});
            filePathCallback = null;
        } else if (uriCallback != null) {
            uriCallback.onReceiveValue(imageUri);
            uriCallback = null;
        }
    }

    /**
     * 接收拍照和相冊返回的結果
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Succeeds only when the file at cameraPath exists after RESULT_OK; a missing file or any
        // other result cancels.
        if (requestCode == 39271) {
            if (resultCode == Activity.RESULT_OK) {
                File f = new File(cameraPath);
                if (!f.exists()) {
                    cancelFileChooser();
                    return;
                }
                Uri imageUri = Uri.fromFile(f);
                deliverResult(imageUri);
            } else {
                cancelFileChooser();
            }
        } else if (requestCode == 39272) {
            // Needs RESULT_OK and a non-null intent; otherwise cancels. Request codes other than
            // these two are ignored.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Uri imageUri = intent.getData();
                deliverResult(imageUri);
            } else {
                cancelFileChooser();
            }
        }
    }

}
