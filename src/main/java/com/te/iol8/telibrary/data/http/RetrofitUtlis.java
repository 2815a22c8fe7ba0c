/*
 * Holds one lazily created Retrofit instance for the service API, backed by an OkHttpClient that
 * logs full request and response bodies outside the Product environment. initRetrofit must run
 * before getRetrofit or getTeServceRetrofit, which otherwise see a null Retrofit. getDefaultParam
 * separately builds the common parameter map from IolConfig, device build info and the current
 * user id, correcting the timestamp by a stored clock offset.
 */
package com.te.iol8.telibrary.data.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.te.iol8.telibrary.config.ApiConfig;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.util.Logger;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtlis {

    private static RetrofitUtlis sRetrofitUtlis;

    private Retrofit mRetrofit;
    private OkHttpClient mClient;
    private static final long DEFAULT_TIMEOUT = 30l;//超时时间 默认30秒

    private RetrofitUtlis() {

    }

    public static RetrofitUtlis getInstance() {
        if (sRetrofitUtlis == null) {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads from each creating one.
            synchronized (RetrofitUtlis.class) {
                if (sRetrofitUtlis == null) {
                    sRetrofitUtlis = new RetrofitUtlis();
                }
            }
        }
        return sRetrofitUtlis;
    }

    public void initRetrofit() {
        //非正式环境开启log
        if (mClient == null) {

            // The client is built only once, so a change of ApiConfig.envType after the first call
            // does not add or remove logging.
            if (ApiConfig.envType != ApiConfig.EnvType.Product) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                mClient = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .addInterceptor(loggingInterceptor)
                        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            } else {
                mClient = new OkHttpClient.Builder()
                        .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                        .build();
            }
        }
        // Retrofit is rebuilt on every call with the current ApiConfig.host, so calling
        // initRetrofit again picks up a new host while reusing the client.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ApiConfig.host)
                .addConverterFactory(GsonConverterFactory.create()).client(mClient).build();
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public TeServiceApi getTeServceRetrofit() {
        // Each call creates a new service proxy from the current Retrofit.
        return mRetrofit.create(TeServiceApi.class);
    }

    public static HashMap<String, String> getDefaultParam(Context mContext) {

        long currentTimeStamp = System.currentTimeMillis();
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(IolConfig.mAppKey)) {
            param.put("appKey", IolConfig.mAppKey);
        }
        if (!TextUtils.isEmpty(IolConfig.mAppSecret)) {
            param.put("appSecret", IolConfig.mAppSecret);
        }
        if (!TextUtils.isEmpty(IolConfig.currentTimestamp)) {
            // Shifts the device clock by the offset recorded at sync: with currentTimestamp 1000,
            // utcTimestamp 5000 and now 1600, timeStamp is 1600 - 1000 + 5000 = 5600. Both stored
            // values must parse as longs.
            long timestamp = currentTimeStamp - Long.parseLong(IolConfig.currentTimestamp) + Long.parseLong(IolConfig.utcTimestamp);
            param.put("timeStamp", timestamp + "");
        }
        if (!TextUtils.isEmpty(IolConfig.SDKVersion)) {
            param.put("SDKVersion", IolConfig.SDKVersion);
        }
        if (!TextUtils.isEmpty(IolConfig.appVersion)) {
            param.put("appVersion", IolConfig.appVersion);
        }
        if (!TextUtils.isEmpty(IolConfig.appVersionB)) {
            param.put("appVersionB", IolConfig.appVersionB);
        }
        if (!TextUtils.isEmpty(Build.MODEL)) {
            param.put("deviceModel", Build.MODEL);
        }
        if (!TextUtils.isEmpty(android.os.Build.VERSION.RELEASE)) {
            param.put("sysVersion", android.os.Build.VERSION.RELEASE);
        }
        if (!TextUtils.isEmpty(IolConfig.udid)) {
            param.put("udid", IolConfig.udid);
        }

        if (!TextUtils.isEmpty(IolManager.getInstance().getUserId())) {
            param.put("userId", IolManager.getInstance().getUserId());
        }
        param.put("system", "2");
        String locale = IolConfig.systemLanguage;
        Logger.error(locale);

        // Matching is by substring in this order, so any value containing zh, such as a regional
        // variant, becomes zh_CN. systemLanguage must be non-null, since contains runs before the
        // emptiness check.
        if (locale.contains("zh")) {
            param.put("locale", "zh_CN");
        } else if (locale.contains("en")) {
            param.put("locale", "en_US");
        } else if (locale.contains("ko")) {
            param.put("locale", "ko_KR");
        } else if (locale.contains("ja")) {
            param.put("locale", "ja_JP");
        } else if (!TextUtils.isEmpty(locale)) {
            param.put("locale", locale);
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Without a stored offset above, the device's current clock is sent. Epoch milliseconds do
        // not depend on the time zone.
        if (!param.containsKey("timeStamp")) {
            param.put("timeStamp", cal.getTimeInMillis() + "");
        }
        return param;
    }
}
