/*
 * Runs cloud image-recognition uploads on one background HandlerThread and reports parsed replies
 * through a CloudSearchCallback. requestResource posts the URL, parameters and YUV bytes as a
 * RequestModel. CloudSearchHandler hands each message back to handleMessage here, which uploads
 * with HttpUtils and parses the JSON into a CloudResResponse. One looper serves all requests, so
 * uploads run one at a time in posting order. After release, requests are silently dropped.
 */
package com.baidu.ar.cloud;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ar.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云端识图请求控制器
 *
 */
public class CloudSearchController implements CommonHandlerListener {

    private static final String CLOUD_SEARCH_THREAD_NAME = "CloudSearchThread";

    public interface CloudSearchCallback {
        void onResourceRequest(CloudResResponse response);
    }

    private CloudSearchCallback mSearchCallback;

    private HandlerThread mSearchThread;

    private Handler mSearchHandler;

    public CloudSearchController() {
        initCameraController();
    }

    public void release() {
        if (null != mSearchThread) {
            // quit drops messages still queued, so pending uploads never run. An upload already in
            // progress finishes, but once the callback below is null its result is not delivered.
            mSearchThread.getLooper().quit();
        }
        mSearchCallback = null;
        mSearchThread = null;
        mSearchHandler = null;
    }

    public void setSearchCallback(CloudSearchCallback searchCallback) {
        mSearchCallback = searchCallback;
    }

    private void initCameraController() {
        // Builds a thread only when none is alive; called from the constructor, so each controller
        // starts one.
        if (!isRunning()) {
            mSearchThread = new HandlerThread(CLOUD_SEARCH_THREAD_NAME);
            mSearchThread.start();
            mSearchHandler = new CloudSearchHandler(mSearchThread.getLooper(), this);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CloudSearchHandler.MSG_REQUEST_FEATURE_RESOURCE) {
            // 获取识别图信息
            RequestModel requestModel = (RequestModel) msg.obj;
            handleRequestResource(requestModel.mUrl, requestModel.mParamsMap, requestModel.yuvData);
        }
    }

    public void requestResource(String url, HashMap<String, String> params, byte[] yuvData) {
        if (null != mSearchHandler) {
            // Clears any pending MSG_QUIT first. Requests are not deduplicated, so each call
            // queues one more upload.
            mSearchHandler.removeMessages(CloudSearchHandler.MSG_QUIT);
            RequestModel requestModel = new RequestModel(url, params, yuvData);
            mSearchHandler.sendMessage(mSearchHandler.obtainMessage(CloudSearchHandler.MSG_REQUEST_FEATURE_RESOURCE,
                    requestModel));
        }
    }

    // 上传图片到云端识图并解析返回结果
    private void handleRequestResource(String url, HashMap<String, String> params, final byte[] yuvData) {
        // Runs on the search thread, so the blocking upload never holds up the caller of
        // requestResource.
        long tm = System.currentTimeMillis();
        final String result = HttpUtils.uploadFile(url, params, yuvData);
        // A null or empty reply reaches the callback as null instead of a response object, so
        // callers must handle both.
        if (TextUtils.isEmpty(result)) {
            CloudSearchCallback searchCallback = mSearchCallback;
            if (null != searchCallback) {
                // 服务器返回空
                searchCallback.onResourceRequest(null);
            }
            return;
        }

        CloudResResponse cloudResResponse = new CloudResResponse();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Either key spelling is accepted for the number and, below, for the message. Missing
            // keys leave 0 and null. For example {"err_code":3,"err_msg":"x"} gives errorNum 3 and
            // message "x".
            if (jsonObject.has("errorNum")) {
                int errno = jsonObject.getInt("errorNum");
                cloudResResponse.setErrorNum(errno);
            } else if (jsonObject.has("err_code")) {
                int errno = jsonObject.getInt("err_code");
                cloudResResponse.setErrorNum(errno);
            }

            String errmsg = null;
            if (jsonObject.has("errorMsg")) {
                errmsg = jsonObject.getString("errorMsg");
                cloudResResponse.setMessage(errmsg);
            } else if (jsonObject.has("err_msg")) {
                errmsg = jsonObject.getString("err_msg");
                cloudResResponse.setMessage(errmsg);
            }

            // An empty data string is skipped. A data value that is not a JSON object makes
            // getJSONObject throw, and the response then goes out without a FeaResModel.
            if (jsonObject.has("data") && !TextUtils.isEmpty((jsonObject.get("data")).toString())) {
                JSONObject data = jsonObject.getJSONObject("data");
                FeaResModel feaRes = new FeaResModel();

                if (data.has("ar_key")) {
                    String key = data.getString("ar_key");
                    feaRes.setArKey(key);
                }

                if (data.has("ar_type")) {
                    String type = data.getString("ar_type");
                    feaRes.setArType(type);
                }

                if (data.has("image_md5")) {
                    String imageMD5 = data.getString("image_md5");
                    feaRes.setImageMD5(imageMD5);
                }

                cloudResResponse.setFeaResModel(feaRes);
                Log.e("qatest", "云端识图: " + (System.currentTimeMillis() - tm) + " ms");
            }
        } catch (JSONException e) {
            // Parse errors are only logged; fields set before the failure still reach the
            // callback.
            e.printStackTrace();
        }

        // Read into a local so a concurrent release cannot null the field between the check and
        // the call.
        CloudSearchCallback searchCallback = mSearchCallback;
        if (null != searchCallback) {
            searchCallback.onResourceRequest(cloudResResponse);
        }
    }

    public boolean isRunning() {
        return mSearchThread != null && mSearchThread.isAlive();
    }

    private class RequestModel {

        String mUrl;

        HashMap<String, String> mParamsMap;

        byte[] yuvData;

        public RequestModel(String url, HashMap<String, String> params, byte[] data) {
            mUrl = url;
            mParamsMap = params;
            yuvData = data;
        }
    }

    /**
     * Static, so it keeps no hidden reference to the controller. It forwards every message to the
     * listener, which acts only on MSG_REQUEST_FEATURE_RESOURCE.
     */
    private static class CloudSearchHandler extends Handler {

        public static final int MSG_REQUEST_FEATURE_RESOURCE = 1001;

        public static final int MSG_CLEAR_FEATURES = 1005;

        public static final int MSG_SEARCH_YUV_IMAGE = 1006;

        public static final int MSG_QUIT = 1007;

        private CommonHandlerListener listener;

        public CloudSearchHandler(Looper looper, CommonHandlerListener listener) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            listener.handleMessage(msg);
        }
    }

}
