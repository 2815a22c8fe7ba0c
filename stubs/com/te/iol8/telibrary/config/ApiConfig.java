// Stand-in for the IOL8 chat SDK's ApiConfig (the SDK's own classes are not available): the service
// paths and the environment. The maker's service can't be reached, so every environment is served by
// the stand-in server under "iol8/", at the address the app is set to use for its own server (the
// debug server host of its "translate" settings); with none set, requests go to localhost and fail.
package com.te.iol8.telibrary.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.te.iol8.telibrary.core.IolManager;

public final class ApiConfig {

    public enum EnvType {
        Test204, Test205, Product
    }

    public static EnvType envType = EnvType.Product;
    public static EnvType cocoEnvType = EnvType.Product;
    /** Base of every path below; ends with "/". */
    public static String host = "http://localhost/iol8/";
    public static String DEFAULT_PING_URL = host + "ping";
    /** Public base of uploaded files; the sign-in reply replaces it. */
    public static String qiNiuBaseUrl = host + "files/";

    public static final String LOGIN_URL = "user/login";
    public static final String LOGIN_IOL_URL = "user/loginIol";
    public static final String LANGUAGE_LIST_URL = "userResources/langList";
    public static final String CALL_URL = "conversation/call";
    public static final String HANG_CALL_URL = "conversation/hangCall";
    public static final String REJECT_CALL_URL = "conversation/rejectCall";
    public static final String CANCEL_ORDER_URL = "conversation/cancelOrder";
    public static final String TRANSLATOR_STATE_URL = "conversation/sendTranslatorState";
    public static final String TRANSLATOR_NUM_URL = "user/checkTranslatorNum";
    public static final String STAR_TRANSLATORS_URL = "conversation/translatorRecommendation";
    public static final String EVALUATE_TRANSLATOR_URL = "conversation/setScoreStar";
    public static final String TRANSLATOR_ONLINE_STATS_URL = "conversation/searchTransnOnlineStatus";
    public static final String CHAT_LOG_URL = "conversation/pullImLogUrlByFlowId";
    public static final String AUTH_RESULT_URL = "conversation/sendAuthResult2Server";
    public static final String UPLOAD_EXCEPTION_URL = "exception/upload";
    public static final String KEEP_ALIVE_URL = "conversation/keepAliveByMsg";
    public static final String USER_RECEIVE_URL = "conversation/userReceive";
    public static final String CHECK_USER_CALLBACK_URL = "conversation/checkUserCallBack";
    public static final String ADD_USER_URL = "twilio/callAndDynamicJoinConference2";
    public static final String START_SERVICE_URL = "conversation/start";
    public static final String TRANSLATOR_BY_FLOW_ID_URL = "conversation/getTranslatorByFlowId";
    public static final String SWITCH_CALL_MODE_URL = "conversation/switchCallMode";
    public static final String UPLOAD_FILE_URL = "file/upload";
    public static final String QUOTE_URL = "morder/getQuote";
    public static final String LEAVE_MSG_URL = "morder/createMessage";
    public static final String CREATE_ORDER_URL = "morder/create";
    public static final String SENSITIVE_WORDS_URL = "sensitivewords/checkSensitiveWords";

    private ApiConfig() {
    }

    public static void setEnvType(EnvType type) {
        envType = type;
    }

    public static void setCocoEnvType(EnvType type) {
        cocoEnvType = type;
    }

    /** Takes the chosen environment into use: sets the host the next requests go to. */
    public static void apply() {
        String server = "";
        Context context = IolManager.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("translate", Context.MODE_PRIVATE);
            server = prefs.getString("persist_debug_http_domain_host", "");
        }
        if (TextUtils.isEmpty(server)) {
            server = "http://localhost/";
        } else if (!server.endsWith("/")) {
            server = server + "/";
        }
        host = server + (envType == EnvType.Product ? "iol8/" : "iol8/" + envType.name().toLowerCase() + "/");
        DEFAULT_PING_URL = host + "ping";
        qiNiuBaseUrl = host + "files/";
    }
}
