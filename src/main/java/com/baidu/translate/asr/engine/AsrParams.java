package com.baidu.translate.asr.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * 参数信息
 */
public final class AsrParams {

    /** APP ID */
    public String appId;

    /** APP KEY */
    public String secretKey;

    /** 是否回调识别中间结果 */
    public boolean enabled;

    /** 识别完成后是否自动播放合成语音 */
    public boolean partialResult;

    /** 是否同时进行语音合成 */
    public boolean tts;

    /** 解码器类型 */
    public int decoder;

    /** sound_start参数，为0时不设置 */
    public int soundStart;

    /** VAD开关 */
    public boolean vadOn;

    /** 是否回调音频数据 */
    public boolean acceptAudioData;

    /** 为true时使用dnn vad */
    public boolean dnnVad;

    /** vad端点超时，大于0时生效 */
    public long endpointTimeout;

    /**
     * Read through BaseRecognizer.getParam, where entries replace the built-in start defaults, and by
     * SdkTtsPlayer for the speech server.
     */
    public Map<String, Object> extraParams;

    /**
     * Merges into the existing map. Later keys overwrite earlier ones, null values are skipped,
     * and a null argument leaves entries unchanged. After any call extraParams is non-null.
     */
    public final void putExtras(Map<String, ?> paramsMap) {
        if (this.extraParams == null) {
            this.extraParams = new HashMap<>();
        }

        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                Object param = paramsMap.get(key);
                if (null != param) {
                    extraParams.put(key, param);
                }
            }
        }
    }
}
