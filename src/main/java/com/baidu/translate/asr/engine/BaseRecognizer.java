/*
 * Holds the recognizer logic shared by concrete engines, which plug in through startEngine and
 * cancelEngine. start resets session state and hands the audio stream to AudioInputStreamWrapper
 * before starting the engine. Engines report back through notifyError, notifyResult, notifyPartial
 * and notifyAudio. The first three re-post themselves to the main thread when called from another
 * thread, while audio is delivered on the calling thread. Results are stored through
 * RecognitionDao, and synthesize later looks them up by id and plays them with a TTS player that
 * is created lazily and then reused.
 */
package com.baidu.translate.asr.engine;

import android.content.Context;

import com.baidu.android.common.util.DeviceId;
import com.baidu.translate.asr.PlayListenerAdapter;
import com.baidu.translate.asr.RecognitionListener;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.log.ThreadUtils;
import com.baidu.translate.asr.result.Language2;
import com.baidu.translate.asr.result.RecognitionInfo;
import com.baidu.translate.asr.result.RecognitionResult;
import com.baidu.translate.asr.result.ResultConverter;
import com.baidu.translate.asr.result.db.RecognitionDao;
import com.baidu.translate.asr.result.db.RecognitionDatabase;
import com.baidu.translate.asr.stream.AudioInputStreamWrapper;
import com.baidu.translate.asr.tts.TTSPlayer;
import com.baidu.translate.asr.tts.TtsPlayerFactory;

import java.io.InputStream;
import java.util.Map;

/**
 * ASR抽象类
 */
public abstract class BaseRecognizer {

    Context context;
    AsrParams params;
    private RecognitionListener listener;
    /**
     * Set true once a result or error has been delivered in the session, and reset by start.
     * OnlineRecognizer reads it at asr.finish to tell whether anything was reported.
     */
    boolean recognizing;
    /**
     * The last delivered result, cleared on start and on every error.
     */
    private RecognitionResult lastResult;
    /**
     * Created on first need by synthesize or notifyResult and reused after that. Each use
     * refreshes its config from the current params.
     */
    private TTSPlayer ttsPlayer;

    BaseRecognizer(Context context) {
        this.context = context;
    }

    public final void setParams(AsrParams params) {
        this.params = params;
    }

    public final void setListener(RecognitionListener listener) {
        this.listener = listener;
    }

    public final void start(InputStream audioStream, String fromLang, String toLang) {
        if (!Language2.isExtendedCode(toLang)) {
            AsrLogger.error("Recognizer", "[asr start] tts not supported");
        }

        AsrLogger.info("Recognizer", "CUID:" + DeviceId.getCUID(context));

        // Reset before startEngine so the previous session's state cannot affect how the new
        // session is finished.
        recognizing = false;
        lastResult = null;
        // Handed over before startEngine, because OnlineRecognizer reads the stream back from
        // AudioInputStreamWrapper while it builds the start parameters.
        AudioInputStreamWrapper.setStream(audioStream);
        TtsPlayerFactory.stopAll();
        startEngine(fromLang, toLang);
    }

    public final void cancel() {
        cancelEngine();
    }

    /**
     * Each failure reports its own code to the listener and returns: 1001 when there is no DAO,
     * 1002 when the id has no record, and 1003 when no TTS player can be made.
     */
    public final void synthesize(String id, PlayListenerAdapter listener) {
        RecognitionDao dao = RecognitionDatabase.getDao(context);
        if (null == dao) {
            notifyPlayFailed(listener, id, 1001, "Get dao failed: " + id);
            return;
        }

        RecognitionInfo record = dao.findById(id);
        if (null == record) {
            notifyPlayFailed(listener, id, 1002, "Id not found: " + id);
            return;
        }

        if (null == ttsPlayer) { // tts不为空的时候，复用生成tts
            ttsPlayer = TtsPlayerFactory.getPlayer(context, params);
        }
        if (null == ttsPlayer) {
            notifyPlayFailed(listener, id, 1003, "TTS engine init failed: " + id);
            return;
        }

        // Params may have changed since the player was created, so the config is pushed again on
        // every call.
        ttsPlayer.setConfig(params);
        RecognitionResult result = ResultConverter.toResult(record);
        ttsPlayer.playWithCallback(result, listener);
    }

    final void notifyError(int error, String message) {
        // Marks the session as reported even for an error, so the !recognizing check at asr.finish
        // does not add another error.
        recognizing = true;
        lastResult = null;
        // On any other thread, dispatchError runs this method again on the main thread, which
        // repeats the state update and then takes this branch. An error is delivered as type 0
        // like a normal result and is told apart by its errorCode.
        if (ThreadUtils.isMainThread()) {
            RecognitionResult result = new RecognitionResult();
            result.errorCode = error;
            result.errorMsg = message;
            if (null != listener) {
                // 0：识别结果
                listener.onRecognized(0, result.toRecord());
            }
        } else {
            ThreadUtils.runOnMainThread(() -> dispatchError(error, message));
        }
    }

    private void dispatchError(int error, String message) {
        this.notifyError(error, message);
    }

    final void notifyResult(RecognitionResult result) {
        recognizing = true;
        lastResult = result;
        if (ThreadUtils.isMainThread()) {
            // The record is stored before the listener sees it, so synthesize can later find it by
            // id. Nothing is stored when no listener is set.
            if (null != listener) {
                RecognitionInfo resultInfo = result.toRecord();
                RecognitionDao dao = RecognitionDatabase.getDao(context);
                if (null != dao) {
                    dao.insert(resultInfo);
                }
                // 0：识别结果
                listener.onRecognized(0, resultInfo);
            }
            // Automatic playback needs partialResult on, a result not flagged finished, no error,
            // and a target code that Language2.isExtendedCode accepts. Results that
            // OnlineRecognizer flags finished after TTS data arrives are therefore not played
            // here.
            if (params.partialResult && !result.finished) {
                if (lastResult != null && lastResult.errorCode == 0
                        && Language2.isExtendedCode(lastResult.to)) {
                    if (ttsPlayer == null) {
                        ttsPlayer = TtsPlayerFactory.getPlayer(context, params);
                    }
                    if (ttsPlayer != null) {
                        ttsPlayer.setConfig(params);
                        ttsPlayer.playWithRecognitionCallback(lastResult, listener);
                    }
                }
            }
        } else {
            ThreadUtils.runOnMainThread(() -> dispatchResult(result));
        }
    }

    private void dispatchResult(RecognitionResult result) {
        notifyResult(result);
    }

    final void notifyPartial(String partialResult) {
        if (null != listener) {
            if (ThreadUtils.isMainThread()) {
                RecognitionResult result = new RecognitionResult();
                result.srcText = partialResult;
                // 1：中间识别结果
                listener.onRecognized(1, result.toRecord());
            } else {
                ThreadUtils.runOnMainThread(() -> dispatchPartial(partialResult));
            }
        }
    }

    private void dispatchPartial(String partialResult) {
        this.notifyPartial(partialResult);
    }

    /**
     * Runs on the caller's thread. When length equals the array length, the array is passed on
     * without copying. Otherwise the slice is copied: offset 4 and length 10 on a 32-byte buffer
     * copy bytes 4 to 13.
     */
    final void notifyAudio(byte[] audioData, int offset, int length) {
        if (null != listener && null != audioData) {
            RecognitionResult result = new RecognitionResult();
            if (length == audioData.length) {
                result.audioData = audioData;
            } else {
                byte[] newData = new byte[length];
                System.arraycopy(audioData, offset, newData, 0, length);
                result.audioData = newData;
            }
            // 40：音频数据，在当前线程回调
            listener.onRecognized(40, result.toRecord());
        }
    }

    private static void notifyPlayFailed(PlayListenerAdapter listener, String id, int error, String message) {
        if (null != listener) {
            listener.onPlayFailed(id, error, message);
        }
    }

    /**
     * A missing params object, a missing key or a null value all fall back to defaultValue, so an
     * extra can never set a start parameter to null.
     */
    final Object getParam(String key, Object defaultValue) {
        Object result = null;
        Map<String, Object> params = this.params == null ? null : this.params.extraParams;
        if (null != params) {
            result = params.get(key);
        }
        return null == result ? defaultValue : result;
    }

    protected abstract void startEngine(String fromLang, String toLang);

    protected abstract void cancelEngine();
}
