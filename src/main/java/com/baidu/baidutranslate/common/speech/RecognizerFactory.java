/*
 * Caches a single recognizer under the key "baidu" in a static map. The first call creates it with
 * that call's context and page, and later calls return the cached one whatever page they pass.
 * releaseAll releases every cached recognizer and empties the map, so the next getRecognizer
 * builds a fresh one.
 */
package com.baidu.baidutranslate.common.speech;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class RecognizerFactory {

    private static Map<String, SpeechRecognizer> recognizers = new HashMap<>();

    /**
     * 获取语音识别器
     *
     * @param context 上下文
     * @return SpeechRecognizer
     */
    public static SpeechRecognizer getRecognizer(Context context, String page) {
        SpeechRecognizer recognizer = recognizers.get("baidu");
        if (recognizer == null && "baidu".equals("baidu")) {
            recognizer = new BaiduSpeechRecognizer(context, page);
        }
        if (recognizer != null) {
            recognizers.put("baidu", recognizer);
        }
        // Entries under any other key are unregistered, which leaves only the returned recognizer
        // listening.
        for (String name : recognizers.keySet()) {
            if (!name.equals("baidu")) {
                recognizers.get(name).unregister();
            }
        }
        return recognizer;
    }

    public static void releaseAll() {
        for (String name : recognizers.keySet()) {
            // release() cancels the session and unregisters from the engine before the map is
            // cleared.
            recognizers.get(name).release();
        }
        recognizers.clear();
    }

}
