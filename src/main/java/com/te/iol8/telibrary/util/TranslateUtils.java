/*
 * Machine translation over HTTP. translateText and translateImage each map a numeric language ID
 * to a code with toLanguageCode, put it with the content into a form map and enqueue a POST
 * through OkHttpUtils. Gson parses both responses as a JSON array whose first element carries the
 * result. Each outcome reaches the listener as onSuccess or onFail: transport failure, non-200
 * status, missing body, empty list or parse exception.
 */
package com.te.iol8.telibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.te.iol8.telibrary.listener.MachineTranslateListener;
import com.te.iol8.telibrary.data.bean.ImageTranslateBean;
import com.te.iol8.telibrary.data.bean.TextTranslatorBean;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.data.http.RetrofitUtlis;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 机器翻译
 */
public final class TranslateUtils {

    public static void translateText(String language, String content, final MachineTranslateListener listener) {
        byte[] contentBytes = content.getBytes();
        // Text is kept to at most 1988 bytes. Bytes of the form 10xxxxxx are UTF-8 continuation
        // bytes, so end walks back to a lead byte and the cut never splits a character. For
        // example, if a three-byte character occupies bytes 1986 to 1988, end goes 1988, 1987,
        // 1986, and bytes 0 to 1985 are kept.
        if (contentBytes.length >= 1988) {
            int end = 1988;
            while (end > 0 && end < contentBytes.length && (contentBytes[end] & 0xC0) == 0x80) {
                end--;
            }
            content = new String(contentBytes, 0, end);
        }
        HashMap<String, String> param = new HashMap<>();
        // The source language is sent empty. The target is the mapped code, which is also empty
        // for an unknown ID.
        param.put("src", "");
        param.put("tar", toLanguageCode(language));
        param.put("text", content);

        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e, "请求错误：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        // body.string() reads the whole body and closes it, so this path needs no
                        // separate close.
                        String result = body.string();
                        ArrayList<TextTranslatorBean> data = null;
                        Gson gson = new Gson();
                        try {
                            data = gson.fromJson(result, new TypeToken<ArrayList<TextTranslatorBean>>() {
                            }.getType());
                            // Only the first array element is used. A null or empty array reports
                            // that the returned data is empty. Any exception, including a null
                            // translation inside the element or one thrown from onSuccess, reports
                            // a parse error.
                            if (data != null && data.size() > 0) {
                                listener.onSuccess(data.get(0).getTranslation().getTranslatedText());
                            } else {
                                listener.onFail(null, "返回数据为空");
                            }
                        } catch (Exception e) {
                            listener.onFail(e, "数据解析错误");
                        }
                    } else {
                        listener.onFail(null, "返回数据为空");
                    }
                } else {
                    // The response is closed before reporting, and its status code stays readable
                    // afterwards for the message.
                    response.close();
                    listener.onFail(null, "请求错误：" + response.code());
                }
            }
        };
        OkHttpUtils.getOkHttp().post("https://api.translate.example/gf/translationAction!translateByNmt", param).enqueue(callback);
    }

    public static void translateImage(Context context, String language, String url, final MachineTranslateListener listener) {
        // Starts from the common parameters built by RetrofitUtlis.getDefaultParam, then adds the
        // image URL as 'file' and the target code as 'language'.
        HashMap<String, String> params = RetrofitUtlis.getDefaultParam(context);
        params.put("file", url);
        params.put("language", toLanguageCode(language));
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e, "请求错误：" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String result = body.string();
                        ArrayList<ImageTranslateBean> data = null;
                        Gson gson = new Gson();
                        try {
                            data = gson.fromJson(result, new TypeToken<ArrayList<ImageTranslateBean>>() {
                            }.getType());
                            if (data != null && data.size() > 0) {
                                // Unlike the text call, the element's getTranslation() value is
                                // passed on directly.
                                listener.onSuccess(data.get(0).getTranslation());
                            } else {
                                listener.onFail(null, "返回数据为空");
                            }
                        } catch (Exception e) {
                            listener.onFail(e, "数据解析错误");
                        }
                    } else {
                        listener.onFail(null, "返回数据为空");
                    }
                } else {
                    response.close();
                    listener.onFail(null, "请求错误：" + response.code());
                }
            }
        };
        OkHttpUtils.getOkHttp().post("https://api.translate.example/gf/beginTranslateImageWholeFromUrlbyNmt", params).enqueue(callback);
    }

    //语言转换
    private static String toLanguageCode(String language) {
        // Maps the numeric IDs 1 to 7, 10 to 13 and 20 to two-letter codes. Any other number, and
        // a null or empty string, gives an empty string. A non-numeric string throws
        // NumberFormatException from Integer.valueOf.
        String lan = "";
        if (!TextUtils.isEmpty(language)) {
            switch (Integer.valueOf(language)) {
                case 1://中文
                    lan = "zh";
                    break;
                case 2://英语
                    lan = "en";
                    break;
                case 3://日语
                    lan = "ja";
                    break;
                case 4://法语
                    lan = "fr";
                    break;
                case 5://德语
                    lan = "de";
                    break;
                case 6://俄语
                    lan = "ru";
                    break;
                case 7://韩语
                    lan = "ko";
                    break;
                case 10://意大利语
                    lan = "it";
                    break;
                case 11://西班牙语
                    lan = "es";
                    break;
                case 12://葡萄牙语
                    lan = "pt";
                    break;
                case 13://阿拉伯语
                    lan = "ar";
                    break;
                case 20://泰国
                    lan = "th";
                    break;
                default:
                    break;
            }
        }
        return lan;
    }
}
