/*
 * Uploads a bitmap through TranslateApi.wordTranslateImage and turns the reply into a
 * TranslateResult, reporting every outcome through errorCode instead of throwing for read and
 * parse failures. The codes set here are 101 for no response, the HTTP status for a non-200 reply,
 * 102 for a missing body, the server's errno when it is non-zero, 111 for a read failure, 112 for
 * malformed JSON, 72539 for a detected non-English language, and 0 for success.
 */
package com.baidu.baidutranslate.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.rp.lib.util.Logger;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片翻译
 */
public final class ImageTranslator {
    private Context mContext;

    public ImageTranslator(Context context) {
        this.mContext = context;
    }

    /**
     * 执行翻译
     */
    public synchronized ImageTranslator.TranslateResult translate(Bitmap bitmap) {
        ImageTranslator.TranslateResult result = requestTranslation(bitmap);
        return result;
    }

    public static final class TranslateResult {
        /**
         * 0 on success; any other value is one of the codes set in requestTranslation.
         */
        public int errorCode;

        /**
         * 识别出来的源文
         */
        public String sourceText;

        /**
         * 图片中识别出来的文字
         */
        public String recognizedText;

        /**
         * 识别出来的语言，不包括英文
         */
        public String language;

        /**
         * 词典结果
         */
        public Dictionary dictionary;
    }

    private ImageTranslator.TranslateResult requestTranslation(Bitmap bitmap) {
        ImageTranslator.TranslateResult result = new ImageTranslator.TranslateResult();

        Response response = TranslateApi.wordTranslateImage(mContext, bitmap);
        if (response == null) {
            result.errorCode = 101;
            return result;
        }

        if (response.code() != 200) {
            result.errorCode = response.code();
            // The body is closed before returning so the connection is released.
            if (response.body() != null) {
                response.body().close();
            }
            return result;
        }

        if (response.body() == null) {
            result.errorCode = 102;
            return result;
        }

        try {
            // string() reads the whole body into memory and closes it.
            String resultText = response.body().string();
            Logger.logInfo("服务器返回数据:" + resultText);

            JSONObject json = new JSONObject(resultText);
            final int errno = json.optInt("errno");
            if (errno != 0) {
                result.errorCode = errno;
                return result;
            }

            JSONObject data = json.optJSONObject("data");

            final String sourceText = data.optString("src");
            result.errorCode = 0;
            result.sourceText = sourceText;
            // Both fields carry the same src text.
            result.recognizedText = sourceText;

            final String language = data.optString("lanuage"); // sic
            // Example: language "en", "unknown" or empty keeps errorCode 0. Any other value, such
            // as "fr", is stored and sets 72539, while sourceText and the dictionary are still
            // filled.
            if (!TextUtils.isEmpty(language) && !"unknown".equals(language) &&
                    !"en".equals(language)) {
                // 识别到英文以外的语言时，返回特殊的错误码
                result.language = language;
                result.errorCode = 72539;
            }

            final String dictString = data.optString("dict");
            if (!TextUtils.isEmpty(dictString)) {
                result.dictionary = Dictionary.create(sourceText, dictString, "en");
            }

        }catch (IOException ignored) {
            ignored.printStackTrace();
            result.errorCode = 111;

        } catch (JSONException ignored) {
            ignored.printStackTrace();
            result.errorCode = 112;
        }

        return result;
    }
}
