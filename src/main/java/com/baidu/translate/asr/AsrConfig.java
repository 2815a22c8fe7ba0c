/*
 * Collects recognition settings and turns them into an AsrParams snapshot. The constructor
 * requires a non-empty app id and secret key and then initialises logging. The setters change the
 * other fields. buildParams copies every field into a new AsrParams on each call, so later changes
 * reach a client only when params are built again, as AsrClient.updateConfig does.
 */
package com.baidu.translate.asr;

import android.text.TextUtils;

import com.baidu.translate.asr.engine.AsrParams;
import com.baidu.translate.asr.log.AsrLogger;

import java.util.Map;

/**
 * ASR SDK配置参数类
 */
public final class AsrConfig {

    private final String appId;
    private final String secretKey;

    /** 是否回调识别中间结果 */
    private boolean enabled;

    /** 识别完成后是否自动播放合成语音 */
    private boolean partialResult = true;

    /** 是否同时进行语音合成 */
    private boolean tts;

    /** 解码器类型 */
    private int decoder = 0;

    /** sound_start参数，为0时不设置 */
    private int soundStart;

    /** 由setEnabled同时设置 */
    private boolean vadOn;

    /** 是否回调音频数据 */
    private boolean acceptAudioData;

    /** 为true时使用dnn vad */
    private boolean dnnVad;

    /** vad端点超时，大于0时生效 */
    private long endpointTimeout;

    /** 额外参数，可覆盖部分启动参数 */
    private Map<String, ?> extraParams;

    /**
     * 初始化
     *
     * @param appId APP ID
     * @param secretKey APP KEY
     */
    public AsrConfig(String appId, String secretKey) {
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("Parameter of [appId] can't be empty!");
        }
        if (TextUtils.isEmpty(secretKey)) {
            throw new IllegalArgumentException("Parameter of [secretKey] can't be empty!");
        }
        this.appId = appId;
        this.secretKey = secretKey;
        AsrLogger.init();
    }

    /**
     * 关闭识别中间结果回调
     */
    public final void disable() {
        enabled = false;
    }

    /**
     * 开启识别完成后自动播放合成语音
     */
    public final void enablePartialResult() {
        partialResult = true;
    }

    /**
     * 重置解码器类型
     */
    public final void resetDecoder() {
        // Restores type 0, the same value the field starts with.
        decoder = 0;
    }

    /**
     * 同时设置partialResult与vadOn
     */
    public final void setEnabled(boolean enabled) {
        // Sets vadOn and partialResult to the same value. The enabled field, which gates
        // partial-result callbacks, is not touched here.
        vadOn = partialResult = enabled;
    }

    /**
     * 设置额外参数
     */
    public final void setExtraParams(Map<String, ?> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Builds a fresh AsrParams on every call. putExtras copies only the non-null entries into a
     * new map, so later edits to the caller's map do not reach params that were already built.
     */
    final AsrParams buildParams() {
        AsrParams params = new AsrParams();
        params.appId = appId;
        params.secretKey = secretKey;
        params.enabled = enabled;
        params.partialResult = partialResult;
        params.tts = tts;
        params.decoder = decoder;
        params.soundStart = soundStart;
        params.vadOn = vadOn;
        params.acceptAudioData = acceptAudioData;
        params.dnnVad = dnnVad;
        params.endpointTimeout = endpointTimeout;
        // A null map still leaves an empty, non-null extras map.
        params.putExtras(extraParams);
        return params;
    }
}
