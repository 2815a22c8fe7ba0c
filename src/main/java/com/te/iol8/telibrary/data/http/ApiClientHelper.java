/*
 * Wraps the app's HTTP requests to its translation service backend in one lazily created
 * singleton. Most public methods start from the map returned by RetrofitUtlis.getDefaultParam, add
 * their own fields, add a "sign" value that ParamSigner computes from the map, and enqueue an
 * asynchronous Retrofit call on the shared service interface. Each callback hands either the raw
 * body or a parsed bean to a listener's successDo, or calls errorDo on a non-"1" result, a thrown
 * exception or a network failure. Several failures also report themselves through uploadException.
 * The call, hangCall and userReceive paths also change static state in IolManager, IolConfig and
 * AgoraManager, such as the flow id, link type and isDialogue flag, and later requests read that
 * state.
 */
package com.te.iol8.telibrary.data.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.te.iol8.telibrary.config.ApiConfig;
import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.listener.ApiClientListener;
import com.te.iol8.telibrary.listener.LeaveMsgListener;
import com.te.iol8.telibrary.listener.CallListener;
import com.te.iol8.telibrary.listener.HangupCallListener;
import com.te.iol8.telibrary.listener.LanguageListListener;
import com.te.iol8.telibrary.listener.LoginListener2;
import com.te.iol8.telibrary.listener.MicroOrderFileListener;
import com.te.iol8.telibrary.listener.MicroOrderListener;
import com.te.iol8.telibrary.listener.StarTranslatorListener;
import com.te.iol8.telibrary.listener.OnlineStatsListener;
import com.te.iol8.telibrary.listener.TokenListener;
import com.te.iol8.telibrary.core.AgoraManager;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.util.ParamSigner;
import com.te.iol8.telibrary.util.Logger;
import com.te.iol8.telibrary.util.Md5Utils;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.ChatLogEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.IpEntity;
import com.te.iol8.telibrary.data.bean.LanguageListResultBean;
import com.te.iol8.telibrary.data.bean.MicroOrderEntity;
import com.te.iol8.telibrary.data.bean.OrderEntity;
import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;
import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiClientHelper {
    /**
     * Public static string labels that callers can pass where a method takes a plain String mode
     * or type; the methods below take such values as arguments and never read these fields
     * themselves.
     */
    public static String FIRSTPARTTHENFULL = "FirstPartThenFull";
    public static String FULLTIME = "FullTime";
    public static String SPECIFYTRANSLATOR = "SpecifyTranslator";

    /**
     * User type labels; sendTranslatorState takes its userType as a plain String, which callers
     * can fill from these.
     */
    public static String USERTYPECONSUMER = "Consumer";
    public static String USERTYPETRANSLATOR = "Translator";

    /**
     * The single shared instance, built on the first getInstance call and then returned by every
     * later call.
     */
    private static ApiClientHelper instance;
    /**
     * Fixed code passed to listeners next to raw-body results. It is never read from the HTTP
     * status, so a listener that needs the server's own code must parse it from the body.
     */
    private int successCode = 200;
    // Guards against starting a second call while one is pending
    boolean isCalling = false;
    /**
     * Context taken from IolManager when the instance is built; getDefaultParam and
     * uploadException's app name lookup read it on every request.
     */
    private Context mContext;

    /**
     * Private so instances only come from getInstance. IolManager must already hold a context
     * before the first getInstance call, because the context is read here and not from init.
     * Retrofit is set up once per instance, before any request method can run.
     */
    private ApiClientHelper() {
        mContext = IolManager.getContext();
        RetrofitUtlis.getInstance().initRetrofit();
    }

    /**
     * Its body is empty and the context argument is not kept; the instance gets its context from
     * IolManager in the constructor instead.
     */
    public static void init(Context context) {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each building an instance.
     */
    public static ApiClientHelper getInstance() {
        if (instance != null) {
            return instance;
        }

        synchronized (ApiClientHelper.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ApiClientHelper();
        }

        return instance;
    }

    /**
     * Unlike the other requests, this one sends only its three login fields. It adds no default
     * parameters and no sign, and it hands the raw response text to the listener.
     */
    public void login(String loginName, String password, final ApiClientListener apiClientListener) {
        // The plain password is replaced by its lowercase MD5 hex digest, so the server receives
        // only the hash.
        password = Md5Utils.md5Lower(password);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("loginType", "LoginName");
        params.put("loginName", loginName);
        params.put("password", password);

        RetrofitUtlis.getInstance().getTeServceRetrofit().login(ApiConfig.LOGIN_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // The raw body goes to the listener unparsed, with successCode (200)
                            // as the code. An error status (no body) goes to errorDo. Judging the
                            // result is left to the listener.
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * This overload expects a parsed LanguageListResultBean. Its callbacks read the body but send
     * nothing to languageListener.
     */
    public void getLanguageList(LanguageListListener languageListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        // The sign is computed from the map as it stands here, so any field put after this line is
        // not part of its input.
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getLanguageList(ApiConfig.LANGUAGE_LIST_URL, params)
                .enqueue(new Callback<LanguageListResultBean>() {
                    @Override
                    public void onResponse(Call<LanguageListResultBean> call, Response<LanguageListResultBean> response) {
                        response.body();
                        int code = successCode;
                    }

                    @Override
                    public void onFailure(Call<LanguageListResultBean> call, Throwable t) {
                    }
                });
    }

    /**
     * This overload goes through getLanguage2List, which returns a raw ResponseBody. The JSON text
     * reaches the listener unparsed, with the fixed code 200.
     */
    public void getLanguageList(final ApiClientListener languageListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getLanguage2List(ApiConfig.LANGUAGE_LIST_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A null body, for example on an error status, throws here and is
                            // turned into errorDo by the catch below.
                            languageListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            languageListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        languageListener.errorDo();
                    }
                });
    }

    /**
     * Success needs a parsed body whose result equals "1". The whole TwilioTokenEntity and the
     * server's own code then go to the listener. Any other result, a null body or an exception in
     * the listener ends in errorDo.
     */
    public void loginIol(String clientId, String isInit, final LoginListener2 loginListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("clientId", clientId);
        params.put("isInit", isInit);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().loginIol(ApiConfig.LOGIN_IOL_URL, params)
                .enqueue(new Callback<TwilioTokenEntity>() {
                    @Override
                    public void onResponse(Call<TwilioTokenEntity> call, Response<TwilioTokenEntity> response) {
                        try {
                            // The literal is compared first, so a null result is simply not equal
                            // to "1". A null body still throws, and the catch handles it.
                            if ("1".equals(response.body().getResult())) {
                                loginListener.successDo(response.body(), response.body().getCode());
                            } else {
                                loginListener.errorDo();
                            }
                        } catch (Exception e) {
                            loginListener.errorDo();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TwilioTokenEntity> call, Throwable t) {
                        // Before the listener is told, a network failure is also reported to the
                        // exception endpoint with the current flow id. It passes a null listener,
                        // so the outcome of that report is ignored.
                        uploadException("loginIol", "初始化SDK", IolManager.getFlowId(), null);
                        loginListener.errorDo();
                    }
                });
    }


    /**
     * Same endpoint as the overload above, with one extra field: product is sent under the key
     * coreHost. On success the TokenListener gets only the entity's data part, not the whole
     * entity.
     */
    public void loginIol(String clientId, String product, String isInit, final TokenListener twilioTokenListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("clientId", clientId);
        params.put("coreHost", product);
        params.put("isInit", isInit);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().loginIol(ApiConfig.LOGIN_IOL_URL, params)
                .enqueue(new Callback<TwilioTokenEntity>() {
                    @Override
                    public void onResponse(Call<TwilioTokenEntity> call, Response<TwilioTokenEntity> response) {
                        try {
                            if ("1".equals(response.body().getResult())) {
                                twilioTokenListener.successDo(response.body().getData(), response.body().getCode());
                            } else {
                                twilioTokenListener.errorDo();
                            }
                        } catch (Exception e) {
                            twilioTokenListener.errorDo();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<TwilioTokenEntity> call, Throwable t) {
                        // The throwable is written to the Android log under the tag iol.sdk before
                        // it is reported upstream.
                        Log.e("iol.sdk", t.toString());
                        uploadException("loginIol", "初始化SDK", IolManager.getFlowId(), null);
                        twilioTokenListener.errorDo();
                    }
                });
    }

    /**
     * Looks up the country for an IP string and stores it in IolConfig.countryId. call and reCall
     * later send that value as countryId. No listener is involved, so callers cannot tell when the
     * value is ready.
     */
    public void getCountryByIp(String ipstr) {
        RetrofitUtlis.getInstance().getTeServceRetrofit().getCountryByIp("http://ip.taobao.com/service/getIpInfo.php", ipstr).enqueue(new Callback<IpEntity>() {

            @Override
            public void onResponse(Call<IpEntity> call, Response<IpEntity> response) {
                // If the body or its data is missing, countryId keeps whatever it held before.
                if (response.body() == null || response.body().getData() == null) {
                    return;
                }
                IolConfig.countryId = response.body().getData().getCountry_id();
                Logger.info("IolManager.countryId :" + IolConfig.countryId);
            }

            @Override
            public void onFailure(Call<IpEntity> call, Throwable t) {
                Logger.info("IolManager.countryId :" + t.toString());
            }
        });
    }

    /**
     * Places a call request. It returns the enqueued Retrofit Call, which the caller may cancel,
     * or null when another call is still pending. On success it stores the new flow id, link type
     * and call-channel keys, initialises AgoraManager and then notifies callListener. Each path
     * through both callbacks clears isCalling again.
     */
    public Call call(final String sourceLanguageId, final String targetLanguageId, final String translatorId, IolManager.ConversationMode conversationMode,
                     final String serviceType, final String isWait, Map<String, String> md, final CallListener
                             callListener, String userScore, String judgeTransId, String locationInfo) {
        // A second call while one is pending sends nothing and returns null, so callers must
        // expect a null return.
        if (isCalling) {
            Logger.info("isCalling **********");
            return null;
        }
        // The flag is set before any request is built. Each branch of onResponse, the catch and
        // onFailure set it back to false, so the next call can proceed.
        isCalling = true;
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        // countryId holds whatever getCountryByIp last stored, or its earlier value if no lookup
        // has completed.
        params.put("countryId", IolConfig.countryId);
        params.put("userId", IolManager.getInstance().getUserId());
        params.put("translatorId", translatorId);
        params.put("sourceLanguageId", sourceLanguageId);
        params.put("targetLanguageId", targetLanguageId);
        params.put("serviceType", serviceType);
        // Appending "" turns the mode's label into the String value the map needs.
        params.put("conversationMode", conversationMode.getLabel() + "");
        params.put("userScore", userScore);
        params.put("judgeTransId", judgeTransId);
        params.put("locationInfo", locationInfo);

        // isWait is sent only when it has text. A null or empty value leaves the key out of the
        // request.
        if (!TextUtils.isEmpty(isWait)) {
            params.put("isWait", isWait);
        }

        // The extra map is sent as one JSON object string. For example, {a=1} becomes the text
        // {"a":"1"} under extraParams. A null or empty map sends no extraParams key.
        if (md != null && md.size() != 0) {
            JSONObject jsonObject = new JSONObject(md);
            params.put("extraParams", jsonObject.toString());
        }

        // Twilio is only used below API level 20
        params.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            params.put("isTwilio", "false");
        } else {
            params.put("isTwilio", "true");
        }

        // Signed last, after isTwilio, so every field above is part of the sign's input.
        params.put("sign", ParamSigner.signParams(params));

        // Kept as a local so the same Call object can be returned to the caller after it is
        // enqueued.
        final Call<CallEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().call(ApiConfig.CALL_URL, params);
        call.enqueue(new Callback<CallEntity>() {
            @Override
            public void onResponse(Call<CallEntity> call, Response<CallEntity> response) {
                try {
                    // Only a result of exactly "1" counts as success. Any other value goes to
                    // errorDo, and a null body throws into the catch.
                    if ("1".equals(response.body().getResult())) {
                        // The code is turned into a string before the comparison, so 300003
                        // matches whether getCode returns a number or a string. That code sets
                        // IolManager.isCancel to true, and hangCall later reads it through
                        // IolManager.isCancel().
                        if ("300003".equals(response.body().getCode() + "")) {
                            IolManager.isCancel = true;
                        }
                        // The flow id stored here is read later through IolManager.getFlowId() by
                        // startService, getTranslatorByFlowId, switchCallMode,
                        // sendAuthResult2Server and the exception reports.
                        String flowId = response.body().getData().getFlowId();
                        IolConfig.linkType = response.body().getData().getLinkType();
                        IolManager.setFlowId(flowId);

                        // The channel keys are only overwritten when the response carries text. An
                        // empty field keeps the key from an earlier call.
                        if (!TextUtils.isEmpty(response.body().getData().getAgoraAPPKey())) {
                            AgoraManager.agoraKey = response.body().getData().getAgoraAPPKey();
                        }

                        if (!TextUtils.isEmpty(response.body().getData().getAgoraJoinChannelByKey())) {
                            AgoraManager.agoraJoinChannelByKey = response.body().getData().getAgoraJoinChannelByKey();
                        }
                        // initAgora runs after both keys are stored, so it sees this response's
                        // values, and before the listener, so the channel is set up when successDo
                        // runs.
                        AgoraManager.getInstance().initAgora(mContext);
                        callListener.successDo(response.body(), response.body().getCode());
                        // The flag is cleared only after successDo returns. If the listener
                        // throws, the catch clears the flag and calls errorDo as well, so the
                        // listener can see both callbacks.
                        isCalling = false;
                    } else {
                        callListener.errorDo();
                        isCalling = false;
                    }
                } catch (Exception e) {
                    // A null body or null data throws above. It lands here and is reported as a
                    // failure.
                    isCalling = false;
                    callListener.errorDo();
                    return;
                }
            }

            @Override
            public void onFailure(Call<CallEntity> call, Throwable t) {
                // The report uses IolManager's current flow id, which is still the one from the
                // previous successful call, because this request never produced a new one.
                uploadException("call", "呼叫失败", IolManager.getFlowId(), null);
                callListener.errorDo();
                isCalling = false;
            }
        });
        return call;
    }

    /**
     * Repeats a call request for an existing flowId on the same endpoint. There is no isCalling
     * guard, and it sends no userScore, judgeTransId or locationInfo fields. On success it leaves
     * the stored flow id and call-channel state as they are and only notifies the listener. Every
     * non-success path is reported with the given flowId.
     */
    public Call reCall(final String flowId, final String sourceLanguageId, final String targetLanguageId, String translatorId,
                       IolManager.ConversationMode conversationMode, String serviceType, String isWait, Map<String, String> md,
                       final CallListener callListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        Log.e("flowId", flowId);
        params.put("countryId", IolConfig.countryId);
        params.put("userId", IolManager.getInstance().getUserId());
        params.put("translatorId", translatorId);
        params.put("sourceLanguageId", sourceLanguageId);
        params.put("targetLanguageId", targetLanguageId);
        params.put("serviceType", serviceType);
        params.put("conversationMode", conversationMode.getLabel() + "");

        if (!TextUtils.isEmpty(isWait)) {
            params.put("isWait", isWait);
        }

        if (md != null && md.size() != 0) {
            JSONObject jsonObject = new JSONObject(md);
            params.put("extraParams", jsonObject.toString());
        }

        // Twilio is only used below API level 20
        params.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            params.put("isTwilio", "false");
        } else {
            params.put("isTwilio", "true");
        }

        params.put("sign", ParamSigner.signParams(params));

        Call<CallEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().reCall(ApiConfig.CALL_URL, params);
        call.enqueue(new Callback<CallEntity>() {
            @Override
            public void onResponse(Call<CallEntity> call, Response<CallEntity> response) {
                // Success needs a non-null body and a result of "1". Anything else, including an
                // error status with no body, is reported and goes to errorDo.
                if (response.body() != null && "1".equals(response.body().getResult())) {
                    callListener.successDo(response.body(), response.body().getCode());
                } else {
                    uploadException("call", "呼叫失败", flowId, null);
                    callListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<CallEntity> call, Throwable t) {
                uploadException("call", "呼叫失败", flowId, null);
                callListener.errorDo();
            }
        });
        return call;
    }

    /**
     * Ends the call for flowId. On success it notifies the listener, clears AgoraManager's
     * isDialogue flag, may send the translator a tip message over the IM connection, and then
     * clears the stored translator. Failures only notify and report.
     */
    public void hangCall(final String flowId, final String finishReasonType, final HangupCallListener hangupCallListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        params.put("userId", IolManager.getInstance().getUserId());
        params.put("finishReasonType", finishReasonType + "");
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().hangCall(ApiConfig.HANG_CALL_URL, params)
                .enqueue(new Callback<HangCallEntity>() {
                    @Override
                    public void onResponse(Call<HangCallEntity> call, final Response<HangCallEntity> response) {
                        try {
                            // Calling equals on the result throws when the body or result is null.
                            // The catch then sends errorDo.
                            if (response.body().getResult().equals("1")) {
                                hangupCallListener.successDo(response.body(), response.body().getCode());
                                AgoraManager.getInstance().isDialogue = false;
                                // The tip is sent only when no translator id is held locally but
                                // the server names one for this flow, so the translator still
                                // learns that the call ended.
                                if (TextUtils.isEmpty(IolManager.getTranslatorId())
                                        && !TextUtils.isEmpty(response.body().getData().getTranslatorId())) {
                                    // The tip type depends on the cancel flag that call sets for
                                    // code 300003: UserCancelTheOrder when it is set,
                                    // IHungUpTheCall otherwise.
                                    if (IolManager.isCancel()) {
                                        ConnectionManager.getInstance().sendTipsMessage(response.body().getData().getTranslatorId(), flowId, ImConstants.MessageType.UserCancelTheOrder);
                                    } else {
                                        ConnectionManager.getInstance().sendTipsMessage(response.body().getData().getTranslatorId(), flowId, ImConstants.MessageType.IHungUpTheCall);
                                    }
                                }
                                // Cleared only after the check above, which needs the old value.
                                // An empty string rather than null keeps later TextUtils.isEmpty
                                // checks working.
                                IolManager.setTranslatorId("");
                                IolManager.setTranslatorByFlowId(null);

                                Logger.error("挂断通话成功");
                            } else {
                                hangupCallListener.errorDo();
                            }
                        } catch (Exception e) {
                            hangupCallListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<HangCallEntity> call, Throwable t) {
                        hangupCallListener.errorDo();
                        Logger.error("挂断通话失败");
                        uploadException("hangCall", "挂断通话失败", flowId, null);
                    }
                });
    }

    /**
     * Sends only the default parameters, with no sign and no listener. Either outcome is just
     * logged with a fixed message.
     */
    public void rejectCall() {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        RetrofitUtlis.getInstance().getTeServceRetrofit().rejectCall(ApiConfig.REJECT_CALL_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Logger.error("译员取消订单成功");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("译员取消订单失败");
                    }
                });
    }

    /**
     * Reports a user's status for a flow and only logs the outcome; no listener is involved.
     * Callers can pass USERTYPECONSUMER or USERTYPETRANSLATOR as userType.
     */
    public void sendTranslatorState(String userId, String userType, String status, String flowId, String countryId) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("status", status);
        params.put("flowId", flowId);
        params.put("countryId", countryId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().sendTranslatorState(ApiConfig.TRANSLATOR_STATE_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Reading the body throws on an error status (null body). The catch
                            // only prints the stack trace.
                            Logger.error("发送状态成功" + response.body().string());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("发送状态失败");
                    }
                });
    }

    /**
     * Cancels the order for flowId. The raw body goes to the listener, and network failures are
     * also reported upstream with that flowId.
     */
    public void cancelOder(final String flowId, final String cancelType, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        params.put("cancelType", cancelType);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().cancelOrder(ApiConfig.CANCEL_ORDER_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                        // This log line runs after the listener on both the success path and the
                        // exception path, because it sits outside the try.
                        Logger.error("发送取消的订单成功");
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("发送取消的订单失败");
                        uploadException("cancelOder", "发送取消的订单失败", flowId, null);
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * tag is always sent as "1", next to the two language codes. The raw body goes to the listener
     * with code 200.
     */
    public void getTranslatorNum(String sourceLang, String targetLang, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("sourceLang", sourceLang);
        params.put("targetLang", targetLang);
        params.put("tag", "1");
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorNum(ApiConfig.TRANSLATOR_NUM_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * On a result of "1" the whole StarTranslatorEntity goes to the listener. The listener's
     * successDo takes no code, unlike the ApiClientListener paths.
     */
    public void getStarTranslators(String srcLang, String tarLang, final StarTranslatorListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("srcLang", srcLang);
        params.put("tarLang", tarLang);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getStarTranslators(ApiConfig.STAR_TRANSLATORS_URL, params).enqueue(new Callback<StarTranslatorEntity>() {
            @Override
            public void onResponse(Call<StarTranslatorEntity> call, Response<StarTranslatorEntity> response) {
                try {
                    if ("1".equals(response.body().getResult())) {
                        apiClientListener.successDo(response.body());
                    } else {
                        apiClientListener.errorDo();
                    }
                } catch (Exception e) {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<StarTranslatorEntity> call, Throwable t) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * The star rating goes out as decimal text; for example, 5 becomes "5". String.valueOf on a
     * null flowId gives the four-letter text "null", not a missing key.
     */
    public void evaluateTranslator(String translatorId, String flowId, int star, String comment, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", String.valueOf(flowId));
        params.put("comment", comment);
        params.put("translatorId", translatorId);
        params.put("star", String.valueOf(star));
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().evaluateTranslator(ApiConfig.EVALUATE_TRANSLATOR_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("" + t.toString());
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * translatorIdStr is sent as one string. The parsed entity is handed over without any check on
     * its result, so the listener must inspect it itself. On an error status the body passed is
     * null.
     */
    public void getTranslatorOnlineStats(String translatorIdStr, final OnlineStatsListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("translatorIdStr", translatorIdStr);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorOnlineStats(ApiConfig.TRANSLATOR_ONLINE_STATS_URL, params)
                .enqueue(new Callback<TranslatorStatEntity>() {
                    @Override
                    public void onResponse(Call<TranslatorStatEntity> call, Response<TranslatorStatEntity> response) {
                        try {
                            apiClientListener.successDo(response.body());
                        } catch (Exception e) {
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<TranslatorStatEntity> call, Throwable t) {
                        Logger.error("" + t.toString());
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * Only the download URL from the response data reaches the listener, and only when the result
     * is "1". A null body or data throws and becomes errorDo.
     */
    public void getChatLogUrl(String flowId, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getChatLog(ApiConfig.CHAT_LOG_URL, params)
                .enqueue(new Callback<ChatLogEntity>() {
                    @Override
                    public void onResponse(Call<ChatLogEntity> call, Response<ChatLogEntity> response) {
                        try {
                            if ("1".equals(response.body().getResult())) {
                                apiClientListener.successDo(response.body().getData().getDownloadUrl(), successCode);
                            } else {
                                apiClientListener.errorDo();
                            }
                        } catch (Exception e) {
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ChatLogEntity> call, Throwable t) {
                        Logger.error("" + t.toString());
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * Sends the default parameters, unsigned, to a full URL given by the caller instead of an
     * ApiConfig constant.
     */
    public void pingServer(String serverUrl, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        RetrofitUtlis.getInstance().getTeServceRetrofit().pingServer(serverUrl, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // If the body cannot be read, only the stack trace is printed. The
                            // success log below runs in both cases.
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.error("ping服务器成功");

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("ping服务器失败");
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * flowId and translatorId are taken from IolManager's current state, not from the arguments.
     * String.valueOf on a null checkResult sends the text "null".
     */
    public void sendAuthResult2Server(String srcMsgId, String checkResult, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", IolManager.getFlowId());
        params.put("srcMsgId", srcMsgId);
        params.put("checkResult", String.valueOf(checkResult));
        params.put("translatorId", IolManager.getTranslatorId());
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().sendAuthResult2Server(ApiConfig.AUTH_RESULT_URL, params)
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        try {
                            if ("1".equals(response.body().getResult())) {
                                // The listener receives the result string itself, which on this
                                // path is always "1".
                                apiClientListener.successDo(response.body().getResult(), successCode);
                            } else {
                                apiClientListener.errorDo();
                            }
                        } catch (Exception e) {
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * Sends an error report with a title, a text, the flow id, the app's name and the current user
     * id. The listener is optional. Callers inside this class pass null, and both callbacks then
     * return before doing anything.
     */
    public void uploadException(String expTitle, String expContent, String flowId, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("expTitle", expTitle);
        params.put("expContent", expContent);
        params.put("flowId", flowId);
        params.put("appName", Md5Utils.getAppName(mContext));
        params.put("userId", IolManager.getInstance().getUserId());
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().uploadException(ApiConfig.UPLOAD_EXCEPTION_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener == null) {
                            return;
                        }

                        try {
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener == null) {
                            return;
                        }

                        apiClientListener.errorDo();
                    }
                });
    }

    /**
     * Keep-alive request for a flow. The raw body goes to the listener. The failure path checks
     * the listener for null before using it.
     */
    public void keepAliveByMsg(String flowId, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().keepAliveByMsg(ApiConfig.KEEP_ALIVE_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            apiClientListener.successDo(response.body().string(), successCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * Confirms the user side of a flow. The first listener always gets the raw body. The second is
     * told only when the body's result is "1", which also sets AgoraManager.isDialogue to true.
     */
    public void userReceive(String flowId, final ApiClientListener apiClientListener, final ApiClientListener apiClientListener2) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", flowId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().userReceive(ApiConfig.USER_RECEIVE_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isDialogue is reset on every response. It becomes true again below only
                        // for a result of "1".
                        AgoraManager.getInstance().isDialogue = false;
                        // Starts empty and is filled only inside the first listener's branch. The
                        // JSON step below parses this same string.
                        String body = "";
                        if (apiClientListener != null) {
                            try {
                                body = response.body().string();
                                // The keep-alive flag is set once the body has been read, before
                                // the first listener is called.
                                IolManager.isKeepAlive = true;
                                apiClientListener.successDo(body, successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // The body is parsed here as JSON to read "result". For result "1",
                            // the second listener gets the same body.
                            JSONObject jsonObject = new JSONObject(body);
                            // getString throws JSONException when the key is missing, which leads
                            // to the catch below, the same as text that is not JSON.
                            if ("1".equals(jsonObject.getString("result"))) {
                                AgoraManager.getInstance().isDialogue = true;
                                if (apiClientListener2 != null) {
                                    apiClientListener2.successDo(body, successCode);
                                }
                            }

                        } catch (JSONException e) {
                            if (apiClientListener != null) {
                                apiClientListener.errorDo();
                            }
                            Logger.error(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * The request goes through the startService interface method, but to CHECK_USER_CALLBACK_URL.
     * Every response first clears AgoraManager's isDialogue flag, then passes the raw body on.
     */
    public void checkUserCallback(final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().startService(ApiConfig.CHECK_USER_CALLBACK_URL, params);
        params.put("sign", ParamSigner.signParams(params));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AgoraManager.getInstance().isDialogue = false;
                if (apiClientListener != null) {
                    try {
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        apiClientListener.errorDo();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * Adds a user to a room, with room and dynamicJoin as fields. Like checkUserCallback, it goes
     * through the startService interface method, here pointed at ADD_USER_URL.
     */
    public void addUser(String room, String dynamicJoin, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().startService(ApiConfig.ADD_USER_URL, params);
        params.put("room", room);
        params.put("dynamicJoin", dynamicJoin);
        params.put("sign", ParamSigner.signParams(params));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    apiClientListener.successDo(response.body().string(), successCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * Starts the service for the flow id that IolManager currently holds, which call stores on
     * success. The listener may be null on both paths.
     */
    public void startService(final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", IolManager.getFlowId());
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().startService(ApiConfig.START_SERVICE_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener != null) {
                            try {
                                apiClientListener.successDo(response.body().string(), successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiClientListener.errorDo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * The current flow id is logged before the request, so the log shows which flow the lookup was
     * for.
     */
    public void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        Logger.info("getTranslatorByFlowId  = " + IolManager.getFlowId());
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", IolManager.getFlowId());
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorByFlowId(ApiConfig.TRANSLATOR_BY_FLOW_ID_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener != null) {
                            try {
                                apiClientListener.successDo(response.body().string(), successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiClientListener.errorDo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * Sends IolManager's current flow id and the mode as decimal text; for example, 2 becomes "2".
     * The raw body goes to the listener when one is given.
     */
    public void switchCallMode(String flowId, int conversationMode, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("flowId", IolManager.getFlowId());
        params.put("conversationMode", String.valueOf(conversationMode));
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().switchCallMode(ApiConfig.SWITCH_CALL_MODE_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener != null) {
                            try {
                                apiClientListener.successDo(response.body().string(), successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiClientListener.errorDo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * Registers an uploaded file by name and URL. The listener gets fileUrl back on every outcome,
     * so a caller running several uploads can match each result to its file.
     */
    public void uploadFile(String srcLanguageId, final String fileName, final String fileUrl, final MicroOrderFileListener
            microOderFileListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("fileName", fileName);
        params.put("fileUrl", fileUrl);
        params.put("sign", ParamSigner.signParams(params));
        params.put("srcLanguageId", srcLanguageId);

        RetrofitUtlis.getInstance().getTeServceRetrofit().getFileId(ApiConfig.UPLOAD_FILE_URL, params)
                .enqueue(new Callback<UploadFileEntity>() {
                    @Override
                    public void onResponse(Call<UploadFileEntity> call, Response<UploadFileEntity> response) {
                        // Success needs a non-null body and a result of "1". Otherwise errorDo
                        // gets the body, which is null on an error status.
                        if (response.body() != null && "1".equals(response.body().getResult())) {
                            microOderFileListener.successDo(fileUrl, response.body());
                        } else {
                            microOderFileListener.errorDo(fileUrl, response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<UploadFileEntity> call, Throwable t) {
                        if (microOderFileListener == null) {
                            return;
                        }

                        // A network failure passes a null entity, since there is no response to
                        // hand over.
                        microOderFileListener.errorDo(fileUrl, null);
                    }
                });
    }

    /**
     * Requests a quote for files between two languages. The files value is sent as one string
     * field.
     */
    public void getQuote(String files, String srcLanguageId, String tarLanguageId, final MicroOrderListener
            microOrderListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("files", files);
        params.put("srcLanguageId", srcLanguageId);
        params.put("tarLanguageId", tarLanguageId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().getQuote(ApiConfig.QUOTE_URL, params)
                .enqueue(new Callback<MicroOrderEntity>() {
                    @Override
                    public void onResponse(Call<MicroOrderEntity> call, final Response<MicroOrderEntity> response) {
                        if (response.body() != null && "1".equals(response.body().getResult())) {
                            response.body().getData();
                        } else if (response.body() != null) {
                            response.body().getErrorCode();
                        }
                    }

                    @Override
                    public void onFailure(Call<MicroOrderEntity> call, Throwable t) {

                    }
                });
    }

    /**
     * Sends a message with a source id, content and type. Success, meaning a non-null body with a
     * result field of "1", calls the listener's no-argument successDo.
     */
    public void leaveMsg(String sourceId, String content, String type, final LeaveMsgListener apiProgressListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("sourceId", sourceId);
        params.put("content", content);
        params.put("type", type);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().leaveMsg(ApiConfig.LEAVE_MSG_URL, params)
                .enqueue(new Callback<BaseResult>() {
                    @Override
                    public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                        if (response.body() != null && "1".equals(response.body().result)) {
                            int code = successCode;
                            apiProgressListener.successDo();
                        } else {
                            apiProgressListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        if (apiProgressListener != null) {
                            apiProgressListener.errorDo();
                        }
                    }
                });
    }

    /**
     * Creates an order from files between two languages. The user id comes from the
     * IolManager.userID field, and a fixed callback address is sent with the request. On a result
     * of "1" the listener gets only the new order id and code 200.
     */
    public void createOrder(String sourceId, String translatorId, String srcLanguageId, String tarLanguageId, String files, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("sourceId", sourceId);
        params.put("userId", IolManager.userID);
        params.put("translatorId", translatorId);
        params.put("srcLanguageId", srcLanguageId);
        params.put("tarLanguageId", tarLanguageId);
        params.put("files", files);
        params.put("callback", "https://orders.example/Public/index.php?s=/index/index/callbackJson");
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().createOrder(ApiConfig.CREATE_ORDER_URL, params)
                .enqueue(new Callback<OrderEntity>() {
                    @Override
                    public void onResponse(Call<OrderEntity> call, Response<OrderEntity> response) {
                        if (response.body() != null && "1".equals(response.body().result)) {
                            apiClientListener.successDo(response.body().getData().getOrderId(), successCode);
                        } else {
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onFailure(Call<OrderEntity> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * The body of the chat message is sent as contents, and the srcLanguage argument goes under
     * the key messageId. The raw body goes to the listener when one is given.
     */
    public void checkSensitiveWords(Message message, String srcLanguage, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("contents", message.getBody());
        params.put("messageId", srcLanguage);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().checkSensitiveWords(ApiConfig.SENSITIVE_WORDS_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener != null) {
                            try {
                                apiClientListener.successDo(response.body().string(), successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiClientListener.errorDo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }

    /**
     * Builds the same request as the Message overload, but from a plain string. mgsLanguageId is
     * sent under the key messageId.
     */
    public void checkSensitiveWords(String contents, String mgsLanguageId, final ApiClientListener apiClientListener) {
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(mContext);
        params.put("contents", contents);
        params.put("messageId", mgsLanguageId);
        params.put("sign", ParamSigner.signParams(params));

        RetrofitUtlis.getInstance().getTeServceRetrofit().checkSensitiveWords(ApiConfig.SENSITIVE_WORDS_URL, params)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (apiClientListener != null) {
                            try {
                                apiClientListener.successDo(response.body().string(), successCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                apiClientListener.errorDo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
    }
}
