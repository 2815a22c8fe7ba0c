/*
 * Builds the common parameter set and the signatures for HTTP API requests, and holds the base
 * host URLs, the salt and key, and the shared HTTP clients. A static block runs once when the
 * class loads; for the beta channel with the debug-domain preference on, it points the URLs at the
 * preference host and switches to the test salt and key. buildBaseParams gathers device, network,
 * user and interest fields, then adds a login cookie header. signQuery or signSorted then add a
 * "sign" field computed from those values and the current salt, so they must run after every field
 * that is to be signed has been set.
 */
package com.baidu.baidutranslate.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.baidutranslate.feed.IInterestProvider;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.HttpClient;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.HashUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * API请求相关辅助类
 *
 */
public class ApiRequestHelper {

    /**
     * transapp agent 请求地址
     */
    public static String transAppUrl = "https://api.example/transapp/";
    /**
     * webapi域名
     */
    public static String webUrl = "http://web.example/";
    /**
     * pro域名
     */
    public static String proUrl = "https://service.example/";

    /**
     * Built from the default transAppUrl during field initialization, so the static block has to
     * rebuild it whenever it changes transAppUrl.
     */
    public static String agentUrl = transAppUrl + "agent.php";

    /**
     * 签名盐
     */
    protected static String signSalt = "<SIGN_SALT>";

    protected static String aesKey = "<AES_KEY>";

    protected static final HttpCalls primaryClient = new HttpCalls();

    protected static final HttpCalls secondaryClient = new HttpCalls();

    protected static final HttpClient syncClient = new HttpClient();

    static {
        // This runs on first use of the class, so the application instance and its prefs must
        // exist before any field or method here is touched.
        TranslatePrefs translatePrefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        Logger.logInfo("persist http domain = " + translatePrefs.isDebugHttpDomain());
        // Both conditions must hold: a non-beta channel always keeps the default hosts, whatever
        // the preference says.
        boolean isDebug = "beta".equals(ActivityUtil.getChannel()) && translatePrefs.isDebugHttpDomain();
        if (isDebug) {
            //beta渠道使用测试域名
            transAppUrl = translatePrefs.getDebugHttpHost()
                    + "transapp/";
            agentUrl = transAppUrl + "agent.php";
            // Only transAppUrl, agentUrl and proUrl move to the debug host; webUrl keeps its
            // default.
            proUrl = translatePrefs.getDebugHttpHost() + "pro/";
            // signQuery, signSorted and buildToken all read signSalt at call time, so debug builds
            // sign with the test salt.
            signSalt = "<TEST_SIGN_SALT>";
            aesKey = "<TEST_AES_KEY>";
        }
    }

    /**
     * 业务属性参数
     * <p>
     * get base params
     *
     * @param context context
     *
     * @return RequestParams
     */
    public static RequestParams buildBaseParams(Context context) {
        // The start time only feeds the duration log at the end.
        long startTime = System.currentTimeMillis();
        RequestParams params = new RequestParams();
        params.put("product", "transapp", true);
        params.put("plat", "android", true);
        params.put("version", DeviceInfoCache.getVersion(), true);
        params.put("cuid", DeviceInfoCache.getCuid(context), true);
        params.put("imei", DeviceInfoCache.getImei(context), true);
        params.put("os_lang", DeviceInfoCache.getLanguage(), true);
        params.put("channel", DeviceInfoCache.getChannel(), true);
        params.put("netterm", NetworkStateManager.getInstance().getNetworkType(), true);
        params.put("appVersion", DeviceInfoCache.getAppVersion(), true);
        params.put("systemVersion", DeviceInfoCache.getSystemVersion(), true);
        params.put("mcc", NetworkStateManager.getInstance().getCarrierName(), true);
        params.put("mnc", NetworkStateManager.getInstance().getNetworkDetail(), true);
        params.put("dvw", DeviceInfoCache.getDisplayWidth(), true);
        params.put("dvh", DeviceInfoCache.getDisplayHeight(), true);
        params.put("vendor", DeviceInfoCache.getBrand(), true);
        params.put("sysmodel", DeviceInfoCache.getModel(), true);
        params.put("syslan", DeviceInfoCache.getLanguage(), true);
        params.put("pushId", DeviceInfoCache.getPushId(), true);
        // sofireId is stored through set rather than put with the flag used for the other fields.
        params.set("sofireId", DeviceInfoCache.getSofireId(context));
        // 用户信息
        params.put("appNick", TranslatePrefs.getInstance(context).getShowUsername(), true);
        // modeltype，国家信息
        String country = CountryProvider.getCountry(context);
        // modelType "1" and country are sent together, and only when a country is known.
        if (country != null) {
            params.put("modelType", "1", true);
            params.put("country", country, true);
        }
        // The interest provider is looked up by route on each call; if the route yields nothing or
        // another type, appUserTags is left out.
        Object provider = ARouter.getInstance().build("/welcome/interest/provider").navigation();
        JSONObject interestTags = provider instanceof IInterestProvider ? ((IInterestProvider) provider).getInterestConfig(context) : null;
        if (interestTags != null) {
            params.put("appUserTags", interestTags.toString(), true);
        }

        // Base requests carry the login cookie header when a session exists.
        addSessionCookie(params);
        long lastTime = System.currentTimeMillis();
        Logger.logInfo("buildBaseParam耗时：" + (lastTime - startTime));
        return params;
    }

    /**
     * 添加登录态Cookie
     *
     * @param params
     */
    protected static void addSessionCookie(RequestParams params) {
        // With no bduss session the map stays empty, and appendCookies then adds no header.
        String bduss = SapiAccountManager.getInstance().getSession("bduss");
        Map<String, String> cookies = new HashMap<String, String>();
        if (!TextUtils.isEmpty(bduss)) {
            cookies.put("BDUSS", bduss);
        }
        appendCookies(params, cookies);
    }

    /**
     * Joins the entries as key=value; with a trailing semicolon each, e.g. "BDUSS=abc;". With more
     * than one entry the order follows HashMap iteration and is unspecified. No header is added
     * when the result is empty.
     */
    private static void appendCookies(RequestParams params, Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (String key : cookies.keySet()) {
            sb.append(key);
            sb.append("=");
            sb.append(cookies.get(key));
            sb.append(";");
        }
        if (!TextUtils.isEmpty(sb.toString())) {
            params.addHeader("Cookie", sb.toString());
        }
    }

    /**
     * 对请求参数进行sign
     *
     * @param params
     */
    public static void signQuery(RequestParams params) {
        // A null params object gets no sign field.
        if (params == null) {
            return;
        }
        Map<String, String> paramMap = params.getParams();
        StringBuilder strBuilder = new StringBuilder();

        String value = null;
        String key = null;

        // The string uses a fixed key list, not every param: each key name is appended even when
        // its value is empty, then the value if there is one. For example, query=hi, imei=X and a
        // timestamp T give "queryhiimeiXversiontimestampTfromtoreqtextimage" before the salt.
        key = "query";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "imei";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "version";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "timestamp";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        } else {
            // A missing timestamp is filled with epoch milliseconds and written back, so the
            // server receives the same value that was signed.
            value = String.valueOf(System.currentTimeMillis());
            params.set(key, value);
            strBuilder.append(value);
        }

        key = "from";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "to";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "req";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        key = "text";
        value = paramMap.get(key);
        strBuilder.append(key);
        if (!TextUtils.isEmpty(value)) {
            strBuilder.append(value);
        }

        Map<String, RequestParams.FileItem> files = params.getFiles();
        // Only a file under "image" counts: the lowercase MD5 of its content goes after the key,
        // and other files do not affect the sign.
        key = "image";
        strBuilder.append(key);
        if (files != null && files.containsKey(key)) {
            RequestParams.FileItem file = files.get("image");
            String md5 = HashUtil.md5(file.content);
            if (md5 != null) {
                strBuilder.append(md5.toLowerCase(Locale.US));
            }
        }

        // The salt goes last, then the whole string is MD5-hashed and lowercased into the sign
        // field.
        String md5 = HashUtil.md5(strBuilder.append(signSalt).toString()).toLowerCase(Locale.US);
        params.set("sign", md5);
    }

    /**
     * 将请求参数按 key 字典序排序递增，拼接成字符串后签名
     * @param params 请求参数
     */
    public static void signSorted(RequestParams params) {
        if (params == null) {
            return;
        }
        Map<String, String> paramMap = params.getParams();
        // Unlike signQuery, a missing timestamp here is epoch seconds, not milliseconds. It is
        // stored before the token is built, so the token and the params share the value.
        String timestamp = paramMap.get("timestamp");
        if (TextUtils.isEmpty(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            params.set("timestamp", timestamp);
        }
        String token = buildToken(timestamp);

        // All param keys are sorted in natural String order and appended as key then value, and a
        // null value shows up as the text "null". For example, b=2, a=1 gives "a1b2" followed by
        // the token.
        List<String> keys = new ArrayList<>(paramMap.keySet());
        Collections.sort(keys);
        StringBuilder strBuilder = new StringBuilder();
        for (String key : keys) {
            String value = paramMap.get(key);
            strBuilder.append(key);
            strBuilder.append(value);
        }
        strBuilder.append(token);
        Logger.logInfo("sign" + ": " + strBuilder.toString());
        String md5 = HashUtil.md5(strBuilder.toString()).toLowerCase();
        params.set("sign", md5);
    }

    /**
     * The token is the lowercase MD5 of the uid (or "0" when logged out), the CUID, the version
     * name, the salt and the timestamp, in that order, so it changes with login state, salt and
     * timestamp.
     */
    public static String buildToken(String timestamp) {
        StringBuilder token = new StringBuilder();
        if (SapiAccountManager.getInstance().isLogin()) {
            token.append(SapiAccountManager.getInstance().getSession("uid"));
        } else {
            token.append("0");
        }
        token.append(CommonParam.getCUID(BaseApplication.getInstance())).append(ActivityUtil.getVersionName()).append(signSalt).append(timestamp);
        return HashUtil.md5(token.toString()).toLowerCase();
    }
}
