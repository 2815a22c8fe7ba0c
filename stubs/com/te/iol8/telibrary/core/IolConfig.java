// Stand-in for the IOL8 chat SDK's IolConfig (the SDK's own classes are not available): what the SDK
// keeps for the session: the app's key and secret, the sign-in token with the upload and chat server
// settings, and the link type of the current call.
package com.te.iol8.telibrary.core;

import java.util.Locale;

public final class IolConfig {
    public static String mAppKey;
    public static String mAppSecret;
    public static String SDKVersion = "2.0";
    public static String appVersion;
    public static String appVersionB;
    public static String udid;
    public static String systemLanguage = Locale.getDefault().toString();

    public static String ip;
    public static String utcTimestamp;
    public static String currentTimestamp;
    public static String token;
    public static String qiNiuToken;
    public static String qiNiuUploadImageUrl;
    public static String qiNiuBaseUrl;
    public static String xmppHost;
    public static String xmppPort;
    public static String xmppDomain;
    public static String countryId = "";
    /** How the voice link of the current call is made: "ChatWithAgora", "agora", "ChatWithTwilio" ... */
    public static String linkType = "";

    private IolConfig() {
    }
}
