/*
 * Base for speech players: subclasses implement doPlay and doStop, while this class holds the
 * context and configuration and exposes the public play entry points. playWithRecognitionCallback
 * wraps a RecognitionListener in CallbackAdapter so playback events come back as numbered
 * recognition events. playWithCallback passes a PlayListenerAdapter straight through. Config must
 * be set, by setConfig or the factory, before playing, because doPlay reads it.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;

import com.baidu.translate.asr.PlayListenerAdapter;
import com.baidu.translate.asr.RecognitionListener;
import com.baidu.translate.asr.engine.AsrParams;
import com.baidu.translate.asr.result.RecognitionResult;

public abstract class TTSPlayer {

    /**
     * Package-visible so subclasses can read these fields and TtsPlayerFactory can set config
     * directly.
     */
    Context context;

    AsrParams config;

    TTSPlayer(Context context) {
        this.context = context;
    }

    public final void setConfig(AsrParams config) {
        this.config = config;
    }

    /**
     * 播放TTS，以回调形式发送TTS回调
     *
     * @param recognitionResult 识别结果
     * @param listener          回调对象
     * @return 0表示方法调用成功
     */
    public final int playWithRecognitionCallback(final RecognitionResult recognitionResult,
                                                 final RecognitionListener listener) {
        // A null listener reaches doPlay as null, so playback runs with no callbacks.
        int result;
        if (listener != null) {
            result = doPlay(recognitionResult, new CallbackAdapter(listener));
        } else {
            result = doPlay(recognitionResult, null);
        }
        return result;
    }

    /**
     * 播放TTS，以回调形式发送TTS回调
     *
     * @param recognitionResult 音频元数据
     * @param listener          回调对象
     * @return 0表示方法调用成功
     */
    public final int playWithCallback(final RecognitionResult recognitionResult,
                                      final PlayListenerAdapter listener) {
        return doPlay(recognitionResult, listener);
    }

    /**
     * 停止语音播放
     */
    final void stop() {
        // For SdkTtsPlayer, passing false means the interrupted utterance gets no onPlayStop
        // callback.
        doStop(false);
    }

    /**
     * 停止语音播放
     *
     * @param isEof 是否本轮次已经结束了，以便增加回调EOF数据
     */
    protected abstract void doStop(boolean isEof);

    /**
     * 播放
     *
     * @param recognitionResult 录音识别匹配结果，包括语种和文本
     * @param listener          以回调形式发送
     */
    protected abstract int doPlay(RecognitionResult recognitionResult, PlayListenerAdapter listener);

    /**
     * 用于回调给应用的回调事件
     */
    public interface TTSPlayListener {

        /**
         * 一段语音（可能多页）播放结束
         *
         * @param utteranceId 字符串标识，唯一
         */
        @androidx.annotation.Keep
        void onPlayStop(String utteranceId);

        /**
         * 播放一段语音（可能多页）失败
         *
         * @param utteranceId 字符串标识，唯一
         * @param errorCode   错误码
         * @param errorDesc   错误原因
         */
        @androidx.annotation.Keep
        void onPlayFailed(String utteranceId, int errorCode, String errorDesc);

    }

    /**
     * Turns playback callbacks into onRecognized calls. Each call carries a new RecognitionResult
     * record with the utterance id plus the event's data: 31 for stop, 32 for failure with code
     * and message, and 20 for audio bytes.
     */
    private static final class CallbackAdapter extends PlayListenerAdapter {

        private final RecognitionListener listener;

        CallbackAdapter(RecognitionListener listener) {
            this.listener = listener;
        }

        @Override
        public final void onPlayStop(String utteranceId) {
            if (listener != null) {
                RecognitionResult result = new RecognitionResult();
                result.requestId = utteranceId;
                listener.onRecognized(31, result.toRecord());
            }
        }

        @Override
        public final void onPlayFailed(String utteranceId, int errorCode, String errorDesc) {
            if (listener != null) {
                RecognitionResult result = new RecognitionResult();
                result.requestId = utteranceId;
                result.errorCode = errorCode;
                result.errorMsg = errorDesc;
                listener.onRecognized(32, result.toRecord());
            }
        }

        /**
         * When TtsPlayback is set to return audio, data is the whole downloaded file in one array.
         */
        @Override
        public final void onPlayData(String utteranceId, byte[] data) {
            if (listener != null) {
                RecognitionResult result = new RecognitionResult();
                result.requestId = utteranceId;
                result.audioData = data;
                listener.onRecognized(20, result.toRecord());
            }
        }

    }

}
