/*
 * Exposes one AIDL binder that translates text offline and reports the outcome as a JSON string. A
 * request with the expected action reads the query and language pair from the extras and lets
 * non-empty detected languages override the requested ones. It then runs
 * TranslateHelper.offlineTranslate when the pair is supported, or builds an error result when it
 * is not. The result goes to the single callback held in a volatile field, which registCallback
 * sets and unregistCallback clears. If no callback is registered when the translation finishes,
 * the work is done and the result is dropped.
 */
package com.baidu.baidutranslate.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.rp.lib.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * aidl服务
 */

public class TranslateService extends Service{
    /**
     * onBind returns this same instance to every client, so all bound clients share the one
     * callback field below.
     */
    private ITranslateService.Stub binder = new ITranslateService.Stub() {

        // Volatile because registration and request can run on different binder threads; each
        // request reads it once into a local variable.
        private volatile ITranslateCallback callback;

        @Override
        public void request(Intent intent) throws RemoteException {
            // Intents with any other action are ignored and produce no callback at all.
            if ("com.baidu.baidutranslate.action.AIDL_TRANSLATE".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                String query = extras.getString("query");
                String from = extras.getString("from");
                String to = extras.getString("to");
                //检测到的真实语音方向
                String detectedFrom = extras.getString("detected_from");
                String detectedTo = extras.getString("detected_to");
                // A detected language replaces the requested one only when it is non-empty; for
                // example, from "x" with detected_from "y" translates from "y".
                if (!TextUtils.isEmpty(detectedFrom)) {
                    from = detectedFrom;
                }
                if (!TextUtils.isEmpty(detectedTo)) {
                    to = detectedTo;
                }
                Logger.logInfo("from:" + from + " to:" + to);
                TransResult result = null;

                // An unsupported pair never reaches the offline engine; it gets a synthetic result
                // carrying 7340064, which ErrorMessages maps to the unsupported-direction message.
                if (TranslateHelper.isSupportedLangPair(from, to)) {
                    long time = System.currentTimeMillis();
                    result = TranslateHelper.offlineTranslate(TranslateService.this, query, from, to);
                    long cost = System.currentTimeMillis() - time;
                    Logger.logInfo("离线翻译耗时：" + cost);
                } else {
                    Logger.logInfo("不支持的语音方向");
                    result = new TransResult();
                    result.setError(7340064);
                    result.setQuery(query);
                }

                // The snapshot keeps a concurrent unregistCallback from nulling the callback
                // between the check and the onResult call.
                final ITranslateCallback currentCallback = callback;
                if (currentCallback != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // The JSON echoes the originally requested from/to, not the detected
                        // values that were actually used for translation.
                        String srcQuery = extras.getString("query");
                        String from1 = extras.getString("from");
                        String to1 = extras.getString("to");
                        jsonObject.put("from", from1);
                        jsonObject.put("to", to1);
                        int error = result.getError();
                        Logger.logInfo("离线翻译错误码:" + error);
                        // Error 0 means success; the reply then holds trans_result, a one-element
                        // array of {src, dst}.
                        if (error == 0) {
                            JSONArray transArray = new JSONArray();
                            JSONObject transObj = new JSONObject();
                            transObj.put("src", srcQuery);
                            transObj.put("dst", result.getFanyi());
                            transArray.put(transObj);
                            jsonObject.put("trans_result", transArray);
                        } else {
                            // Codes that ErrorMessages does not know are folded into known ones so
                            // error_msg is never empty: 2 becomes 7340160, and any other unknown
                            // code, for example 5, becomes 7340288.
                            if (TextUtils.isEmpty(ErrorMessages.getErrorMessage(error))) {
                                if (error == 2) {
                                    error = 7340160;
                                } else {
                                    error = 7340288;
                                }
                            }
                            jsonObject.put("query", extras.getString("query"));
                            jsonObject.put("error_code",error);
                            jsonObject.put("error_msg", ErrorMessages.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        // A JSON failure is only logged; whatever fields were already put are
                        // still sent.
                        e.printStackTrace();
                    }
                    try {
                        // A RemoteException here, such as when the client process has died, is
                        // logged and dropped, and the callback stays registered.
                        currentCallback.onResult(jsonObject.toString());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void registCallback(ITranslateCallback cb) throws RemoteException {
            // Only one callback is kept; a later registration replaces the previous one.
            callback = cb;
        }

        @Override
        public void unregistCallback() throws RemoteException {
            // Clears the callback no matter which client registered it.
            callback = null;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
