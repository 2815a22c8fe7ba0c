/*
 * Public entry point for speech recognition. The constructor turns an AsrConfig into params and
 * asks the factory for a recognizer, which is reused per app id; the other methods forward to that
 * recognizer. Set a listener before start so that results have somewhere to go. cancel ends a
 * session, and synthesize plays back a stored result by its id. If the factory gave back null, no
 * later call reaches an engine.
 */
package com.baidu.translate.asr;

import android.content.Context;

import com.baidu.translate.asr.engine.BaseRecognizer;
import com.baidu.translate.asr.engine.RecognizerFactory;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.result.Language2;

import java.io.InputStream;

/**
 * ASR SDK引擎封装
 */
public final class AsrClient {

    /** 引擎实例 */
    private final BaseRecognizer recognizer;

    /**
     * 创建一个AsrClient
     *
     * @param context Context
     * @param config {@link AsrConfig} 识别配置参数
     */
    public AsrClient(Context context, AsrConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("Parameter of [config] can't be null!");
        }
        // The factory caches recognizers by app id, so two clients with the same app id share one
        // recognizer, and the later config replaces the earlier params.
        this.recognizer = RecognizerFactory.getRecognizer(context, config.buildParams());
    }

    /**
     * 更新识别配置
     *
     * @param config 识别配置参数
     */
    public final void updateConfig(AsrConfig config) {
        // A null config is ignored, and the previous params stay in effect.
        if (config != null && recognizer != null) {
            recognizer.setParams(config.buildParams());
        }
    }

    /**
     * 设置监听器
     *
     * @param listener 回调
     */
    public final void setListener(RecognitionListener listener) {
        if (null != recognizer) {
            recognizer.setListener(listener);
        }
    }

    /**
     * 发起识别
     *
     * @param audioStream 音频流
     * @param fromLang 翻译的原始语言
     * @param toLang 翻译的目标语言
     */
    public final void start(InputStream audioStream, String fromLang, String toLang) {
        AsrLogger.info("TransAsrClient", "[asr client] start: " + fromLang + "->" + toLang);
        // An unsupported source language is only logged; recognition still starts.
        if (!Language2.isPrimaryCode(fromLang)) {
            AsrLogger.error("TransAsrClient", "[asr client] asr is not supported for: " + fromLang);
        }
        if (null != recognizer) {
            recognizer.start(audioStream, fromLang, toLang);
        }
    }

    /**
     * 停止识别
     */
    public final void cancel() {
        if (null != recognizer) {
            recognizer.cancel();
        }
    }

    /**
     * 合成语音
     *
     * @param id 识别结果的id
     * @param listener 语音播放监听器
     */
    public final void synthesize(String id, PlayListenerAdapter listener) {
        if (null != recognizer) {
            recognizer.synthesize(id, listener);
        }
    }
}
