/*
 * Callback contract for speech recognition. onResult receives one of the ASR_TYPE_* strings and a
 * text payload. For volume the payload is a number from 0 to 100, and for audio bytes it is
 * ISO-8859-1 text. onError receives the handler's mapped code, which is 1, 2, 3 or 5.
 */
package com.baidu.baidutranslate.common.speech;

/**
 * 语音识别事件回调监听器
 */
public interface AsrListener {
    //录音就绪
    String ASR_TYPE_READY = "asr_type_ready";
    //停止录音
    String ASR_TYPE_END = "asr_type_end";
    //录音开始
    String ASR_TYPE_BEGIN = "asr_type_begin";
    //取消识别
    String ASR_TYPE_CANCEL = "asr_type_cancel";
    //监听音量变化
    String ASR_TYPE_VOLUME = "asr_type_volume";
    //录音完成
    String ASR_TYPE_FINISH = "asr_type_finish";
    //原文和译文更新
    String ASR_TYPE_UPDATE = "asr_type_update";
    //获取音频数据流
    String ASR_TYPE_AUDIO_BYTES = "asr_type_audio_bytes";
    //翻译结果
    String ASR_TYPE_TRANSLATED = "asr_type_translated";
    //翻译结果完整结果
    String ASR_TYPE_TRANS_RESULT = "asr_type_trans_result";

    /**
     * The payload is "" for state-only events such as ready, begin, end and cancel.
     */
    void onResult(String type, String data);

    void onError(int code);
}
