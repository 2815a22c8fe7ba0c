/*
 * Looks up words in a bundled local dictionary database and requests online translations.
 * startDictCopy runs copyLocalDictIfNeeded on a new thread and holds the public isLoading flag up
 * while it runs. The copy compares the asset with the installed file by length and MD5 and
 * rewrites the file only on a mismatch. lookupWord and lookupWordNoFallback gate queries through
 * isSupportedLangPair before reading through DictionaryDaoExtend. queryTranslation sends a request
 * through TranslateApi and hands the parsed result, a derived Dictionary and a Dictionary parsed
 * from the raw JSON to a listener.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.callback.DualDictTransResultListener;
import com.baidu.baidutranslate.common.callback.ProgressListener;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.DictionaryDaoExtend;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.Md5Util;
import com.baidu.rp.lib.util.NetworkUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DictLoader {

    /**
     * 是否正在拷贝字典文件
     */
    public static boolean isLoading = false;

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 开启字典文件拷贝
     */
    public static void startDictCopy(final Context context, final ProgressListener progressListener) {
        // The copy runs off the calling thread, and progress goes to progressListener through
        // copyLocalDictIfNeeded.
        new Thread(() -> runDictCopy(context, progressListener)).start();
    }

    private static void runDictCopy(Context context, final ProgressListener progressListener) {
        isLoading = true;
        copyLocalDictIfNeeded(context, progressListener);
        isLoading = false;
    }

    /**
     * Returns 0 when the local copy already matches the asset and 1 when the asset could not be
     * opened or read. Otherwise it returns the result of FileUtils.copyStreamToFile.
     */
    public static int copyLocalDictIfNeeded(Context context, ProgressListener progressListener) {
        //本地词典与assets中的不一致时，从assets中拷贝出来
        String localDictName = "dict_local.db";
        // The target file sits in the local database directory from DaoFactory; the source is the
        // asset db/dict_local.db.
        File localDict = new File(DaoFactory.getLocalDbPath(context), localDictName);
        final AssetManager am = context.getAssets();
        InputStream inputstream = null;
        try {
            inputstream = am.open("db/" + localDictName);
            // 校验md5时已读完输入流，拷贝时需重新打开
            boolean streamConsumed = false;
            Logger.logInfo("assets length = " + inputstream.available() + "--" + localDict.length());
            // available() serves as the asset size. The MD5 is computed only when the sizes
            // already match, so any size difference goes straight to copying.
            if (localDict.exists() && localDict.length() == inputstream.available()) {
                String dictMD5 = Md5Util.streamMd5(inputstream);
                Logger.logInfo(dictMD5 + "---" + Md5Util.fileMd5(localDict));
                if (dictMD5 != null && dictMD5.equalsIgnoreCase(Md5Util.fileMd5(localDict))) {
                    Logger.logInfo("不需要拷贝本地词典md5:" + dictMD5);
                    return 0;
                }
                // Reaching here means the MD5s differ after streamMd5 has read the stream, so it
                // must be reopened before copying.
                streamConsumed = true;
            }
            Logger.logInfo("需要词典数据库到:" + localDict.getPath());
            if (streamConsumed) {
                inputstream.close();
                inputstream = am.open("db/" + localDictName);
            }
            // The finally block closes whichever stream is current, including a reopened one,
            // after the copy returns.
            return FileUtils.copyStreamToFile(inputstream, localDict.getPath(), progressListener);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only when an IOException was caught.
        return 1;
    }

    /**
     * The supported pairs are auto to zh or en, zh to en, and en to zh. Every other pair,
     * including a null language, is rejected.
     */
    private static boolean isSupportedLangPair(String fromLang, String toLang) {
        boolean supported;
        if ("auto".equals(fromLang)) {
            supported = "zh".equals(toLang) || "en".equals(toLang);
        } else if ("zh".equals(fromLang)) {
            supported = "en".equals(toLang);
        } else if ("en".equals(fromLang)) {
            supported = "zh".equals(toLang);
        } else {
            supported = false;
        }
        return supported;
    }

    /**
     * Returns null for an empty query or an unsupported pair, otherwise the exact match. For an en
     * source with no exact hit it retries once in lower case, so Hello is retried as hello, and it
     * skips the retry when the query is already lower case.
     */
    public static Dictionary lookupWord(Context context, String query, String fromLang, String toLang) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        if (!isSupportedLangPair(fromLang, toLang)) {
            return null;
        }
        Dictionary dictionary = DictionaryDaoExtend.getWord(context, query);
        // 只有英文转中文的才支持忽略大小写
        if ("en".equals(fromLang) && dictionary == null) {
            // 忽略大小写
            String tmp = query.toLowerCase(Locale.US);
            if (!query.equals(tmp)) {
                dictionary = DictionaryDaoExtend.getWord(context, tmp);
            }
        }
        return dictionary;
    }

    /**
     * Puts the given string under the key fanyi and returns the object's JSON text, so abc becomes
     * {"fanyi":"abc"}, with the value quoted and escaped as a JSON string.
     */
    protected static String wrapAsFanyiJson(String realJson) {
        JSONObject dummyObj = new JSONObject();
        try {
            dummyObj.put("fanyi", realJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return String.valueOf(dummyObj);
    }

    /**
     * Uses the same gating as lookupWord but makes a single exact lookup with no lower-case retry.
     */
    protected static Dictionary lookupWordNoFallback(Context context, String query, String fromLang, String toLang) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Dictionary dictionary = null;
        if (isSupportedLangPair(fromLang, toLang)) {
            dictionary = DictionaryDaoExtend.getWord(context, query);
        }
        return dictionary;
    }

    public static void queryTranslation(final Context context, Map<String, String> params, final DualDictTransResultListener transResultListener) {
        final String query = params.get("query");
        // With no network the listener gets three nulls on the calling thread, the same shape as a
        // request failure, so one null check covers both.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            transResultListener.onTransResult(null, null, null);
            return;
        }
        TranslateApi.secondTranslate(context, params, new SimpleCallback() {

            @Override
            public void onFailure(Throwable t) {
                transResultListener.onTransResult(null, null, null);
            }

            @Override
            public void onSuccess(Object result) {
                String jsonData = (String) result;
                Logger.logInfo(jsonData);
                // query comes from params. The raw JSON is parsed twice: once into a TransResult
                // and its Dictionary, and once directly with en.
                TransResult transResult = TransResultParser.parseTransResult(jsonData, query);
                Dictionary dictionary = TransDictParser.dictionaryFromResult(transResult);
                //解析原始json数据
                Dictionary originalDict = TransDictParser.dictionaryFromOriginal(jsonData, "en");
                transResultListener.onTransResult(transResult, dictionary, originalDict);
            }
        });
    }
}
