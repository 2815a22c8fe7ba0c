/*
 * Keeps one recognizer per app id and a single EventManager for all of them. getRecognizer returns
 * null for an empty app id. Otherwise it reuses or creates an OnlineRecognizer and gives it the
 * new params, so a later call with the same app id replaces the earlier caller's settings.
 */
package com.baidu.translate.asr.engine;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * ASR SDK工厂类
 */
public final class RecognizerFactory {

    /** 引擎列表 */
    private static Map<String, BaseRecognizer> recognizers = new HashMap<>();

    /** 识别引擎实例 */
    private static EventManager eventManager;

    public static BaseRecognizer getRecognizer(Context context, AsrParams params) {
        if (TextUtils.isEmpty(params.appId)) {
            return null;
        }
        BaseRecognizer recognizer = recognizers.get(params.appId);
        if (recognizer == null) {
            recognizer = new OnlineRecognizer(context);
        }
        recognizer.setParams(params);
        recognizers.put(params.appId, recognizer);
        return recognizer;
    }

    static EventManager getEventManager(Context context) {
        if (eventManager == null) {
            // Created with the "asr" type on first request and reused for every later recognizer.
            eventManager = EventManagerFactory.create(context, "asr");
        }
        return eventManager;
    }
}
