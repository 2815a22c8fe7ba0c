/*
 * Uploads a bitmap through TranslateApi and reports only success or failure to an UploadCallback,
 * keeping the returned URL for getResultUrl. Each upload clears the previous URL. A null bitmap or
 * context, or no network, is reported as a failure at once, without a request.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.NetworkUtil;

import org.json.JSONObject;

/**
 * OCR图片上传器
 */
public final class OcrUploader {

    private Context context;

    private String resultUrl;

    public OcrUploader(Context context) {
        this.context = context;
    }

    public void upload(Bitmap bitmap, final UploadCallback callback) {
        // Cleared first, so after a failed upload getResultUrl returns null rather than an older
        // URL.
        resultUrl = null;
        if (bitmap == null || context == null) {
            notifyFailure(callback);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            notifyFailure(callback);
            return;
        }

        TranslateApi.uploadCompressedImage(context, bitmap, new JsonCallback() {
            @Override
            protected void onSuccess(Object baseData) {
                JSONObject jsonObj = (JSONObject) baseData;
                // Only errno 0 counts as success; the URL is read from data.url and stored before
                // onSuccess is called, so the callback can already read it through getResultUrl.
                if (jsonObj.optInt("errno") == 0) {
                    JSONObject data = jsonObj.optJSONObject("data");
                    String url = data.optString("url");
                    resultUrl = url;
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    notifyFailure(callback);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                super.onFailure(e);
                notifyFailure(callback);
            }
        });
    }

    /**
     * 获取上传把图片的结果url
     */
    public String getResultUrl() {
        return resultUrl;
    }

    /**
     * A null callback is allowed; the failure then goes unreported.
     */
    private static void notifyFailure(UploadCallback callback) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    /***
     * 图片上传回调接口
     */
    public interface UploadCallback {
        void onSuccess();

        void onFailure();
    }
}
