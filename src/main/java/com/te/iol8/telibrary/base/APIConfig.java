/*
 * Holds the library's server endpoints as static strings. init creates a JniUtils and takes
 * several endpoint paths from it, then assigns the rest as fixed relative paths. It then picks the
 * base API_URL, the translator base URL and the TLog debug flag from ConfEnvType. Callers must set
 * the environment with setEnvType or setEnvTypeForOther before init. The choice is read only
 * there, and changing it later does not update fields already set.
 */
package com.te.iol8.telibrary.base;

import com.te.iol8.telibrary.telibrary.JniUtils;
import com.te.iol8.telibrary.utils.TLog;

import java.util.ArrayList;

public class APIConfig {

    /**
     * Defaults to Test204, so calling init without an earlier setEnvType selects the Test204 base
     * URL.
     */
    public static EnvType ConfEnvType = EnvType.Test204;
    public static String HTTPURL_SENDTRANSLATORSTATE;
    public static String HTTPURL_CANCELCALL;
    public static String HTTPURL_PING;
    public static String HTTPURL_REJECTCALL;
    public static String HTTPURL_CONVERSATION_INIT;
    public static String HTTPURL_LOGIN;
    public static String HTTPURL_GETLANGUAGELIST;
    public static String HTTPURL_CALL;
    public static String HTTPURL_HANGCALL;
    public static String HTTPURL_UPLOADEXCEPTION;
    /**
     * Stays set after init; the fields read from it are null until init runs.
     */
    public static JniUtils jniUtils;
    public static String HTTPURL_QINIUSAVA;
    public static String HTTPURL_START;
    public static String HTTPURL_GETTRANSLATORBYFLOWID;
    public static String HTTPURL_SWITCHCALLMODE;
    public static String HTTPURL_UPLOAD;
    public static String HTTPURL_CHECKSENDITICEWORDS;
    public static String HTTPURL_KEEPALIVE_BY_MSG;
    public static String HTTPURL_USER_RECEIVE;
    public static String HTTPURL_CHECK_USER_CALLBACK;
    public static String HTTPURL_ADD_USER;
    /**
     * Only the Product branch of init adds to this list, and it appends on every call, so two init
     * calls in Product leave two identical entries.
     */
    public static ArrayList<String> mUrls = new ArrayList<String>();
    public static String HTTPURL_TRANSLATOR_ONLINE_NUM;
    public static String HTTPURL_TRANSLATOR_STATE;
    public static String HTTP_GET_CALL_EVALUATE;
    public static String HTTPURL_STAR_TRANSLATOR;
    //打开聊天记录
    public static String HTTPURL_CHATLOG_DOWNLOAD;
    /**
     * Empty until init picks an environment; most paths below carry no host, while a few entries
     * set in init are full addresses on their own.
     */
    public static String API_URL = "";
    //提交实名认证接口
    public static String HTTPURL_SEND_AUTH_RESULT;
    public static String API_URL_TRANSLATOR_STATAR = "";
    public static String HTTPURL_UPLOAD_FILE;
    public static String HTTPURL_LEAVE_MSG;
    public static String HTTPURL_GET_QUOTE;
    public static String HTTPURL_CRAATE_ORDER;
    public static String HTTP_CALL_RECORD;


    public static void setEnvType(EnvType type) {
        ConfEnvType = type;
    }



    /**
     * Does the same as setEnvType; either one takes effect only if called before init.
     */
    public static void setEnvTypeForOther(EnvType type) {// 设置接口的URL, 正式环境，测试环境。
        ConfEnvType = type;
    }


    public static void init() {
        // A new JniUtils is created on each call, replacing the previous one.
        jniUtils = new JniUtils();
        HTTPURL_SENDTRANSLATORSTATE = jniUtils.getHttpUrl_SENDTRANSLATORSTATE();
        HTTPURL_CANCELCALL = jniUtils.getHttpUrl_CANCELCALL();
        HTTPURL_PING = jniUtils.getHttpUrl_PING();
        HTTPURL_REJECTCALL = jniUtils.getHttpUrl_REJECTCALL();
        HTTPURL_CONVERSATION_INIT = jniUtils.getHttpUrl_CONVERSATION_INIT();
        HTTPURL_LOGIN = jniUtils.getHttpUrl_LOGIN();
        // From here on, the paths are fixed in Java rather than read from JniUtils.
        HTTPURL_GETLANGUAGELIST = "userResources/langList";
        HTTPURL_CALL = jniUtils.getHttpUrl_CALL();
        HTTPURL_HANGCALL = jniUtils.getHttpUrl_HANGCALL();
        HTTPURL_UPLOADEXCEPTION = jniUtils.getHttpUrl_UPLOADEXCEPTION();
        HTTPURL_QINIUSAVA = "http://bucket.cdn.example/";
        HTTPURL_START = "conversation/start";
        HTTPURL_GETTRANSLATORBYFLOWID = "conversation/getTranslatorByFlowId";
        HTTPURL_SWITCHCALLMODE = "conversation/switchCallMode";
        HTTPURL_UPLOAD = "http://upload.qiniu.com";
        HTTPURL_CHECKSENDITICEWORDS = "sensitivewords/checkSensitiveWords";
        HTTPURL_KEEPALIVE_BY_MSG = "conversation/keepAliveByMsg";
        HTTPURL_USER_RECEIVE = "conversation/userReceive";
        HTTPURL_CHECK_USER_CALLBACK = "conversation/checkUserCallBack";
        HTTPURL_ADD_USER = "twilio/callAndDynamicJoinConference2";
        HTTPURL_TRANSLATOR_ONLINE_NUM = "user/checkTranslatorNum";
        HTTPURL_TRANSLATOR_STATE = "conversation/searchTransnOnlineStatus";
        HTTP_GET_CALL_EVALUATE = "conversation/setScoreStar";
        HTTPURL_STAR_TRANSLATOR = "conversation/translatorRecommendation";
        HTTPURL_CHATLOG_DOWNLOAD = "conversation/pullImLogUrlByFlowId";
        HTTPURL_SEND_AUTH_RESULT = "conversation/sendAuthResult2Server";
        HTTPURL_UPLOAD_FILE = "file/upload";
        HTTPURL_LEAVE_MSG = "morder/createMessage";
        HTTPURL_GET_QUOTE = "morder/getQuote";
        HTTPURL_CRAATE_ORDER = "morder/create";
        HTTP_CALL_RECORD = "";
        // Product turns TLog debugging on and is the only branch that fills mUrls. Test205 turns
        // it off and reuses its API_URL as the translator base.
        if (ConfEnvType == EnvType.Product) {
            TLog.DEBUG = true;
            API_URL = "https://core.apiserver.example/";
            API_URL_TRANSLATOR_STATAR = "https://core.apiserver.example/";
            mUrls.add("https://core.apiserver.example/");
        } else if (ConfEnvType == EnvType.Test205) {
            TLog.DEBUG = false;
            try {
                API_URL = "http://core-stage.apiserver.example/";
            } catch (Exception e) {
                e.printStackTrace();
            }
            API_URL_TRANSLATOR_STATAR = API_URL;

        } else if (ConfEnvType == EnvType.Test204) {
            // Test204 is also the default value of ConfEnvType.
            TLog.DEBUG = true;
            API_URL = "http://test-core.apiserver.example/";
            API_URL_TRANSLATOR_STATAR = "http://test-core.apiserver.example/";
        }
    }

    /**
     * init tests for each of these three values in turn, and each branch sets API_URL and the TLog
     * flag.
     */
    public enum EnvType {
        Test204, Test205, Product
    }
}
