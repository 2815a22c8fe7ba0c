/*
 * Recognizer that drives the speech SDK's EventManager. startEngine builds start parameters from
 * built-in defaults that the extras may override, adds a signed decoder-server.pam block,
 * registers this object as listener and sends asr.start. onEvent then follows the session. During
 * asr.partial it handles partial text, TTS packets and the third_result payload; asr.audio carries
 * audio; asr.finish triggers a final error check and unregistering. When TTS is on and the target
 * code is extended, the final result waits for both the third result and the end of TTS data, and
 * whichever arrives last triggers delivery.
 */
package com.baidu.translate.asr.engine;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.result.Language2;
import com.baidu.translate.asr.result.RecognitionResult;
import com.baidu.translate.asr.sign.Md5Utils;
import com.baidu.translate.asr.stream.AudioInputStreamWrapper;
import com.baidu.translate.asr.tts.TtsSynthesizer;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ASR SDK实现
 */
final class OnlineRecognizer extends BaseRecognizer implements EventListener {

    /**
     * Shared with other recognizers through RecognizerFactory, which creates it only once.
     */
    private EventManager eventManager;
    /**
     * Set when a TTS packet parse returns status 0.
     */
    private boolean ttsDone;
    /**
     * The parsed third_result, held back until TTS data is done whenever the TTS path applies.
     */
    private RecognitionResult thirdResult;

    /** tts引擎实例 */
    private TtsSynthesizer ttsEngine;

    /**
     * The EventManager is shared through the factory, so this recognizer registers only for the
     * duration of a session.
     */
    private boolean listenerRegistered;

    /**
     * Kept so that onEvent, which gets only event data, can decide whether the TTS path applies.
     */
    private String targetLang;

    OnlineRecognizer(Context context) {
        super(context);
        eventManager = RecognizerFactory.getEventManager(context);
        ttsEngine = new TtsSynthesizer(context);
    }

    @Override
    protected final void startEngine(String fromLang, String toLang) {
        // Reset per session so a new start does not see the previous session's TTS flag or held
        // result.
        ttsDone = false;
        recognizing = false;
        thirdResult = null;
        targetLang = toLang;

        Map<String, Object> startParams = new HashMap<>();
        Boolean.parseBoolean("false");
        // Source languages not listed leave pid empty unless the extras supply one.
        String pid = "";
        if (Language2.Chinese.getCode().equals(fromLang)) {
            pid = "836";
        } else if (Language2.English.getCode().equals(fromLang)) {
            pid = "838";
        } else if (Language2.Cantonese.getCode().equals(fromLang)) {
            pid = "837";
        } else if (Language2.Japanese.getCode().equals(fromLang)) {
            pid = "839";
        }
        // Each getParam call lets an extras entry with the same key replace the default given on
        // its right.
        startParams.put("pid", getParam("pid", pid));
        startParams.put("decoder-server.url", getParam("decoder-server.url", "https://vse.baidu.com/v2"));
        startParams.put("key", getParam("key", "com.baidu.translate"));
        startParams.put("auth", getParam("auth", false));
        // The tts key is sent only when TTS is enabled. Extras can change its value but cannot add
        // it on their own.
        if (params.tts) {
            startParams.put("tts", getParam("tts", 1));
        }
        // Zero means unset, so sound_start is left out; extras cannot override this value.
        if (0 != params.soundStart) {
            startParams.put("sound_start", params.soundStart);
        }
        startParams.put("dec-type", getParam("dec-type", 1));
        startParams.put("decoder", getParam("decoder", 0));
        // dnnVad forces "dnn". Only without it can the extras choose vad, which defaults to
        // "touch".
        if (params.dnnVad) {
            startParams.put("vad", "dnn");
        } else {
            startParams.put("vad", getParam("vad", "touch"));
        }

        // Zero or negative timeouts are left out of the request.
        if (params.endpointTimeout > 0) {
            startParams.put("vad.endpoint-timeout", params.endpointTimeout);
        }

        // 是否发送音频音量事件
        startParams.put("accept-audio-volume", getParam("accept-audio-volume", false));

        // 是否回调音频数据
        startParams.put("accept-audio-data", params.acceptAudioData);

        // The start request names the wrapper as the input file only when the wrapper yields a
        // stream; otherwise infile is omitted.
        InputStream audioStream = AudioInputStreamWrapper.createInputStream();
        if (null != audioStream) {
            // 以AudioInputStreamWrapper作为音频输入
            startParams.put("infile", "#" + AudioInputStreamWrapper.class.getName() + ".createInputStream()");
        }

        // 放入decoder-server.pam的参数
        Map<String, String> pam = new HashMap<>();
        pam.put("from", fromLang);
        pam.put("to", toLang);
        pam.put("appid", params.appId);
        // The salt is the current time in milliseconds, fresh for each start, and it is part of
        // the signed text.
        pam.put("salt", String.valueOf(System.currentTimeMillis()));
        pam.put("cuid", DeviceId.getCUID(context));
        pam.put("imei", DeviceId.getIMEI(context));
        pam.put("mac", "");
        pam.put("type", "2");
        // Entries from a decoder-server.pam map in the extras are turned into strings and
        // overwrite the defaults above. Null values are skipped, and a value that is not a map is
        // ignored. The merge happens before signing, so any overridden salt, cuid, imei, mac or
        // type is what gets signed, while the app id part of the sign always comes from params.
        Object pamObj = getParam("decoder-server.pam", null);
        if (pamObj instanceof Map) {
            Map<?, ?> pamMap = (Map<?, ?>) pamObj;
            Set<?> keySet = pamMap.keySet();
            for (Object key : keySet) {
                Object value = pamMap.get(key);
                if (null != value) {
                    pam.put(String.valueOf(key), String.valueOf(value));
                }
            }
        }
        // 计算传入参数签名
        pam.put("sign", Md5Utils.md5(params.appId + pam.get("salt")
                + pam.get("cuid") + pam.get("imei") + pam.get("mac") + pam.get("type") + params.secretKey));
        // 将pam的key-value参数组成json放入启动参数
        startParams.put("decoder-server.pam", new JSONObject(pam).toString());

        // Registered at most once per session and released again at asr.finish.
        if (!listenerRegistered) {
            eventManager.registerListener(this);
            listenerRegistered = true;
        }

        String startJson = new JSONObject(startParams).toString();
        // The start params go as one JSON string, with no binary payload attached.
        eventManager.send("asr.start", startJson, null, 0, 0);
    }

    @Override
    protected final void cancelEngine() {
        if (null != eventManager) {
            eventManager.send("asr.cancel", null, null, 0, 0);
        }
        AudioInputStreamWrapper.release();
    }

    @Override
    public final void onEvent(String name, String params, byte[] data, int offset, int length) {
        // 回调识别过程中的各个节点
        if ("asr.partial".equals(name)) {
            AsrLogger.info("Recognizer", "[asr partial] " + name + "  " + params);
            try {
                JSONObject jsonObj = new JSONObject(params);
                String resultType = jsonObj.optString("result_type");
                AsrLogger.info("Recognizer", "[asr partial] resultType: " + resultType);
                // Partial text goes out only when enabled is on, the SDK reports no error and the
                // text is non-empty.
                if (this.params.enabled && "partial_result".equals(resultType)) {
                    int error = jsonObj.optInt("error");
                    if (0 == error) {
                        String result = jsonObj.optString("best_result");
                        if (!TextUtils.isEmpty(result)) {
                            notifyPartial(result);
                        }
                    }
                } else if ("tts_result".equals(resultType)) {
                    // The config is pushed before each packet because params can be replaced
                    // through updateConfig.
                    ttsEngine.setConfig(this.params);
                    int status = ttsEngine.parsePacket(data, offset, length);
                    // Status 0 marks TTS as done. If the third result is already held, it is
                    // delivered now flagged finished; otherwise the third_result branch delivers
                    // it when it arrives.
                    if (status == 0) {
                        ttsDone = true;
                        if (null != thirdResult) {
                            thirdResult.finished = true;
                            notifyResult(thirdResult);
                        }
                    }
                } else if ("third_result".equals(resultType)) {
                    // The payload comes in the binary data rather than in params, and any text
                    // before the JSON is skipped by extractJson.
                    String thirdParams = extractJson(data);
                    RecognitionResult thirdResult = RecognitionResult.parse(thirdParams);
                    // On the TTS path the result is only held, even a null or failed one, and sent
                    // right away only if ttsDone is already set. If TTS never finishes, the held
                    // result is handled at asr.finish.
                    if (this.params.tts && Language2.isExtendedCode(targetLang)) {
                        this.thirdResult = thirdResult;
                        if (ttsDone && null != thirdResult) {
                            thirdResult.finished = true;
                            notifyResult(thirdResult);
                        }
                    } else {
                        // Without TTS, a clean result is sent at once. A missing result reports
                        // 600000, and a failed one reports its own errorCode.
                        if (null != thirdResult && 0 == thirdResult.errorCode) {
                            notifyResult(thirdResult);
                        } else {
                            int errCode = thirdResult == null ? 600000
                                    : thirdResult.errorCode;
                            notifyError(errCode, "[" + name + "] Json third parse failed: \n" + thirdParams);
                        }
                    }
                }
            } catch (JSONException e) {
                notifyError(600000, "[" + name + "] Json params parse failed:\n " + params);
            }
        } else if ("asr.finish".equals(name)) {
            try {
                JSONObject json = new JSONObject(params);
                // error and sub_error read as 0 when absent. sub_error takes precedence and is
                // offset by 600000, so sub_error 3001 gives 603001.
                int errorCode = json.optInt("error");
                int subErrorCode = json.optInt("sub_error");
                if (0 != subErrorCode) {
                    notifyError(600000 + subErrorCode,
                            "[" + name + "] Recognize failed with sub_error: " + subErrorCode + "\n" + params);
                } else if (0 != errorCode) {
                    notifyError(600000 + errorCode,
                            "[" + name + "] Recognize failed with error: " + errorCode + "\n" + params);
                }
                // If TTS was expected but never finished, the held third result is sent now
                // without the finished flag, or an error is sent if it is absent or failed.
                if (0 == errorCode && this.params.tts
                        && Language2.isExtendedCode(targetLang) && !ttsDone) {
                    if (null != thirdResult && 0 == thirdResult.errorCode) {
                        notifyResult(thirdResult);
                    } else {
                        int errCode = thirdResult == null ? 600000
                                : thirdResult.errorCode;
                        notifyError(errCode, "[" + name + "] asr.finish no tts and no third: \n" + params);
                    }
                } else if (!recognizing) {
                    int errCode = thirdResult == null ? 600000
                            : thirdResult.errorCode;
                    notifyError(errCode, "[" + name + "] asr.finish no tts and no third: \n" + params);
                }
            } catch (JSONException e) {
                notifyError(600000, "[" + name + "] Json params parse failed: \n" + params);
            }
            // Runs after both success and parse failure, so the next start registers again.
            eventManager.unregisterListener(this);
            listenerRegistered = false;
        } else if ("asr.audio".equals(name)) {
            notifyAudio(data, offset, length);
        }
    }

    /**
     * 从byte[]文本中找出第一个可解析的JSON对象
     */
    private static String extractJson(byte[] data) {
        if (null == data) {
            return null;
        }
        // Decoded with the platform default charset.
        String text = new String(data);
        // Tries each '{' from left to right, parsing from there to the end, and the first start
        // that parses wins. For example, in x{bad{"a":1} the first brace fails and the second
        // yields {"a":1}.
        while (true) {
            int index = text.indexOf('{');
            if (index < 0) {
                break;
            }
            String trimmed = text.substring(index);
            try {
                JSONObject object = new JSONObject(trimmed);
                return object.toString();
            } catch (Exception e) {
                // 解析失败时从下一个字符继续查找
            } finally {
                // Drops the brace just tried, so each pass moves forward and the loop ends when no
                // brace is left. On success the return value still stands, because this
                // reassignment does not change it.
                text = trimmed.substring(1);
            }
        }
        return null;
    }

}
