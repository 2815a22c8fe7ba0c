/*
 * Carries one recognition and translation result and converts it: parse builds one from a JSON
 * reply, and toRecord turns it into a RecognitionInfo. When the reply reports an error, only
 * errorCode and errorMsg are set and the language and text fields stay null.
 */
package com.baidu.translate.asr.result;

import android.text.TextUtils;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 识别翻译结果。
 */
public final class RecognitionResult {

    public String requestId;
    public boolean finished;
    public String from;
    public String to;
    public String srcText;
    public String dstText;
    public int errorCode;
    public String errorMsg;
    public byte[] audioData;
    
    public RecognitionResult() {
    }
    
    /**
     * Gives the result a random UUID as requestId the first time, so repeated calls produce
     * records with the same id; the result itself is changed.
     */
    public final RecognitionInfo toRecord() {
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }

        RecognitionInfo recognitionInfo = new RecognitionInfo();
        recognitionInfo.errorCode = errorCode;
        recognitionInfo.errorMsg = errorMsg;
        recognitionInfo.langFrom = from;
        recognitionInfo.langTo = to;
        recognitionInfo.asrResult = srcText;
        recognitionInfo.transResult = dstText;
        recognitionInfo.recordId = requestId;
        recognitionInfo.finished = finished;
        recognitionInfo.audioData = audioData;
        return recognitionInfo;
    }

    /**
     * Returns null for empty text or text that is not a JSON object, instead of throwing.
     */
    public static RecognitionResult parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            return parseObject(new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static RecognitionResult parseObject(JSONObject object) {
        RecognitionResult response = new RecognitionResult();
        // data exception
        int error0 = object.optInt("error_code");
        int error1 = object.optInt("error");
        int error2 = object.optInt("errno");
        int errorCode = error0 | error1 | error2;
        // A general error takes precedence over asr_error, which sets only the code and leaves
        // errorMsg null.
        int asrError = object.optInt("asr_error");
        if (errorCode != 0) {
            response.errorCode = errorCode;
            response.errorMsg = object.optString("error_msg");
            if (TextUtils.isEmpty(response.errorMsg)) {
                // 回退到 errmsg 字段
                response.errorMsg = object.optString("errmsg");
            }
        } else if (asrError != 0) {
            response.errorCode = asrError;
        } else {
            response.from = object.optString("from");
            response.to = object.optString("to");
            StringBuilder src = new StringBuilder();
            StringBuilder dst = new StringBuilder();
            JSONArray trans = object.optJSONArray("trans_result");
            // With no trans_result array both texts end up as empty strings rather than null.
            for (int i = 0, len = trans == null ? 0 : trans.length(); i < len; i++) {
                JSONObject transObject = trans.optJSONObject(i);
                // Sentences are joined with newlines and empty ones are skipped, so src values
                // "hi", "" and "yo" give "hi\nyo".
                String sentSrc = transObject.optString("src");
                String sentDst = transObject.optString("dst");
                if (!TextUtils.isEmpty(sentSrc)) {
                    if (src.length() != 0) {
                        src.append("\n");
                    }
                    src.append(sentSrc);
                }
                if (!TextUtils.isEmpty(sentDst)) {
                    if (dst.length() != 0) {
                        dst.append("\n");
                    }
                    dst.append(sentDst);
                }
            }
            response.srcText = src.toString();
            response.dstText = dst.toString();
        }
        return response;
    }
}
