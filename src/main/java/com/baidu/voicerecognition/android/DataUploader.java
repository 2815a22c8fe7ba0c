/*
 * Uploads a block of contact data to a speech recognition server on a background thread and
 * reports the outcome to an optional listener. Configuration set on the outer object (server URL,
 * product ID and API key) is read when a task is created or run. Each upload first cancels the
 * current task, so at most one task is held at a time. The worker thread builds a multipart body
 * from an encoded JSON parameter part and the raw contact bytes, posts it, parses the JSON reply
 * and then calls the listener unless the task was cancelled.
 */
package com.baidu.voicerecognition.android;

import android.annotation.SuppressLint;
import android.content.Context;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.android.common.net.ProxyHttpClient;

import java.io.IOException;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传联系人数据给语音识别服务器
 * 
 * <p>
 * 通过该类可以实现:
 * <ul>
 * <li> 1. 注册一个{@link DataUploaderListener}，监听上传是否完成；</li>
 * <li> 2. {@link #setServerURL(String)}方法：可选，更改上传时的服务器url；</li>
 * <li> 3. {@link #setProductID(int)}方法：可选，设置产品编号；</li>
 * <li> 4. {@link #setApiKey(String, String)}方法：设置API Key和Secret Key。</li>
 * </ul>
 * </p>
 * 
 */
public class DataUploader implements NoProGuard {
    /**
     * 服务器返回数据正常，上传成功
     */
    public static final int SERVER_RESPONSE_SUCCEED = 0;

    /**
     * 网络连接错误
     */
    public static final int ERROR_NETWORK_CONNECT_ERROR = 1;

    /**
     * 服务器返回数据格式错误
     */
    public static final int ERROR_RESPONSE_PARSE_ERROR = 2;

    /**
     * Only the most recent task is kept; cancelUpload clears it so that a later upload starts from
     * a fresh thread.
     */
    private UploadTask uploadTask;
    private DataUploaderListener listener;

    private Context context;

    /**
     * Read when an UploadTask is constructed, so changing it does not affect a task that already
     * exists.
     */
    private String serverUrl = UploaderDefaults.DEFAULT_SERVER_URL;
    private int productId = UploaderDefaults.DEFAULT_PRODUCT_ID;
    /**
     * Decides whether the request carries a token from ApiKeyStore ("tok") or the package name
     * ("app"); it stays true once setProductID is called.
     */
    private boolean productIdSet = false;

    /**
     * 创建一个DataUploader实例
     * 
     * @param context
     */
    public DataUploader(Context context) {
        this.context = context;
    }

    /**
     * 设置一个上传结果监听器，上传完成时会回调
     * {@link DataUploaderListener#onCompleted(DataUploader, int)}。
     * 
     * @param listener 上传完成回调
     * 
     */
    public void setDataUploaderListener(DataUploaderListener listener) {
        this.listener = listener;
    }

    /**
     * 更改上传时的服务器url
     * 
     * @param url
     */
    public void setServerURL(String url) {
        serverUrl = url;
    }

    /**
     * 设置产品编号(PRODUCT ID)
     * <p>
     * 设置后，请求中不再携带token，而是携带应用的包名
     * 
     * @param id
     */
    public void setProductID(int id) {
        productId = id;
        productIdSet = true;
    }

    /**
     * 设置开放平台的API Key和Secret Key用户信息
     * 
     * @param key your key
     * @param secret your secret
     */
    public void setApiKey(String key, String secret) {
        // The key pair is stored through ApiKeyStore for this context, and buildRequestBody later
        // asks the same store for a token.
        ApiKeyStore.getInstance(context).setApiKey(key, secret);
    }

    /**
     * 进行联系人数据通信的异步方法
     * 
     * <p>
     * 监听通信完成结果使用 {@link #setDataUploaderListener(DataUploaderListener)}方法进行setter回调
     * </p>
     * 
     * @param contactsData 需要上传的联系人数据
     */
    @SuppressLint("NewApi")
    public void uploadContactsData(byte[] contactsData) {
        // 取消正在进行的上传
        cancelUpload();

        // The listener is captured here, so setting a new listener afterwards does not change who
        // this task reports to.
        uploadTask = new UploadTask(context, contactsData, listener);
        uploadTask.start();
    }

    /**
     * 取消上传联系人数据
     */
    public void cancelUpload() {
        if (uploadTask != null) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }

    /**
     * Each task runs on its own thread, so listener callbacks arrive on that worker thread and not
     * on the caller's thread.
     */
    private class UploadTask extends Thread {
        private HttpPost httpPost;
        private byte[] requestData;
        private String lastResponse = "no response";
        private UploadResult result;
        private boolean cancelled;
        private DataUploaderListener listener;
        private Context context;

        public UploadTask(Context context, byte[] requestData, DataUploaderListener listener) {
            this.context = context;
            this.requestData = requestData;
            httpPost = new HttpPost(serverUrl);
            this.listener = listener;
        }

        @Override
        public void run() {
            // The body is built on the worker thread, so productId and productIdSet are read when
            // the thread runs, not when the upload was requested.
            httpPost.setEntity(buildRequestBody());
            int result = sendRequest();
            SpeechLogger.logD("http request task result: " + result);

            // 3 表示任务已被取消
            if (result == 3) {
                return;
            }

            if (listener == null) {
                return;
            }

            // Any other result ends without a callback; a non-200 HTTP status is reported by
            // sendRequest as a network error.
            switch (result) {
                case SERVER_RESPONSE_SUCCEED:
                    SpeechLogger.logD("request success!");
                    // On success the listener gets the server's err_no value, not
                    // SERVER_RESPONSE_SUCCEED, so a rejected upload still arrives through this
                    // branch.
                    listener.onCompleted(DataUploader.this, this.result.errorCode);
                    break;
                case ERROR_NETWORK_CONNECT_ERROR:
                case ERROR_RESPONSE_PARSE_ERROR:
                    SpeechLogger.logE("request error!");
                    listener.onCompleted(DataUploader.this, result);
                    break;
                default:
                    break;
            }
        }

        private HttpEntity buildRequestBody() {
            JSONObject contacts = new JSONObject();
            String token = null;
            try {
                String platform = SystemInfo.getPlatform();
                // The platform string gets "&1" on Wi-Fi and "&3" otherwise.
                contacts.put("pfm", platform + (SystemInfo.isWifi(context) ? "&1" : "&3"));
                contacts.put("ver", "1.6.2.0-14389+");
                contacts.put("uid", DeviceIdProvider.getDeviceId(context));
                contacts.put("pdt", String.valueOf(productId));
                if (!productIdSet) {
                    token = ApiKeyStore.getInstance(context).getToken();
                    contacts.put("tok", token);
                } else {
                    contacts.put("app", context.getPackageName());
                }
                // A new random UUID is generated for every request body.
                contacts.put("glb", UUID.randomUUID().toString());
                contacts.put("idx", -1);
                contacts.put("fun", "268435456");
                contacts.put("rtn", "json");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String jsonStr = contacts.toString();
            // 日志中不输出token
            SpeechLogger.logD("request params: "
                    + (token != null && token.length() > 0 ? jsonStr.replace(token, "***") : jsonStr));

            // 对请求参数编码，并改写前两个字节
            byte[] encodeContacts = DataEncoder.encode(jsonStr.getBytes());
            // Overwriting the first two bytes requires the encoded output to be at least two bytes
            // long.
            encodeContacts[0] = 0x75;
            encodeContacts[1] = 0x7b;

            byte[] headSpliter = "\r\n----BD**VR++LIB\r\n".getBytes();
            byte[] tailSpliter = "\r\n----BD**VR++LIB--\r\n".getBytes();

            // The head separator is 19 bytes and the tail is 21, so for example a 100-byte encoded
            // part plus 500 contact bytes gives 100 + 38 + 21 + 500 = 659.
            int totalLenth = 0;
            totalLenth += encodeContacts.length;
            totalLenth += 2 * headSpliter.length;
            totalLenth += tailSpliter.length;
            totalLenth += requestData.length;
            ByteArrayBuffer totalBuffer = new ByteArrayBuffer(totalLenth);

            // Layout is head separator, encoded parameters, head separator, raw contact data, tail
            // separator; the server sees two parts.
            totalBuffer.append(headSpliter, 0, headSpliter.length);
            if (encodeContacts != null) {
                totalBuffer.append(encodeContacts, 0, encodeContacts.length);
            }
            totalBuffer.append(headSpliter, 0, headSpliter.length);
            totalBuffer.append(requestData, 0, requestData.length);
            totalBuffer.append(tailSpliter, 0, tailSpliter.length);

            ByteArrayEntity entity = new ByteArrayEntity(totalBuffer.toByteArray());
            // The separators use "--" plus this boundary, and the tail adds a trailing "--" to
            // close the multipart body.
            entity.setContentType("multipart/form-data; boundary=--BD**VR++LIB");
            return entity;
        }

        private int sendRequest() {
            ProxyHttpClient client = new ProxyHttpClient(context, new ConnectManager(context));
            // Both the connect timeout and the read timeout are 30 seconds.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 30000);

            try {
                HttpResponse response = client.execute(httpPost);
                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String contentType = entity.getContentType().getValue();
                    // The content type must equal "text/json" exactly; a value with a charset
                    // suffix falls into the parse-error branch.
                    if (contentType.equals("text/json")) {
                        String responseText = EntityUtils.toString(entity, "utf-8");
                        result = parseResponse(responseText);
                        if (result == null) {
                            SpeechLogger.logE("get bad response: " + lastResponse);
                            return ERROR_RESPONSE_PARSE_ERROR;
                        }
                        
                    } else {
                        SpeechLogger.logE("parse error, content-type: " + contentType);
                        return ERROR_RESPONSE_PARSE_ERROR;
                    }
                } else {
                    SpeechLogger.logE("http status error: " + statusCode);
                    return ERROR_NETWORK_CONNECT_ERROR;
                }

            } catch (ClientProtocolException e) {
                return ERROR_NETWORK_CONNECT_ERROR;
            } catch (IOException e) {
                // cancel() aborts the post, which makes execute throw, so an IOException after
                // cancellation becomes 3 and run() reports nothing.
                if (cancelled) {
                    return 3;
                }
                return ERROR_NETWORK_CONNECT_ERROR;
            } catch (JSONException e) {
                // lastResponse was set by parseResponse before parsing, so this log shows the raw
                // text that failed.
                SpeechLogger.logE("get bad response, expect json, get: " + lastResponse);
                return ERROR_RESPONSE_PARSE_ERROR;
            } finally {
                // The client is closed on every path, including early returns and exceptions.
                client.close();
            }

            // Covers a cancel that arrives after the response was already read, so no callback is
            // made even though parsing succeeded.
            if (cancelled) {
                return 3;
            } else {
                return SERVER_RESPONSE_SUCCEED;
            }
        }

        /**
         * Called from the caller's thread while run() may be blocked in execute; abort is what
         * unblocks it.
         */
        public void cancel() {
            this.cancelled = true;
            httpPost.abort();
        }

        /**
         * Expects a reply of the form {"result":{"err_no":N}}; a missing object or key throws
         * JSONException, which sendRequest maps to a parse error.
         */
        private UploadResult parseResponse(String response) throws JSONException {
            this.lastResponse = response;
            SpeechLogger.logD("get response: " + response);

            UploadResult result = new UploadResult();

            JSONObject json = new JSONObject(response);
            JSONObject resultJson = json.getJSONObject("result");
            result.errorCode = resultJson.getInt("err_no");
            return result;
        }
    }

    /**
     * errorCode is set only by parseResponse and is unboxed when passed to onCompleted.
     */
    private class UploadResult {
        public Integer errorCode;
    }
}
