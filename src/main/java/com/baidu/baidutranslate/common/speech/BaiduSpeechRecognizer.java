/*
 * SpeechRecognizer backed by the shared engine from EventManagerHolder. onStart builds a JSON
 * parameter map and sends asr.start, and stop and cancel send the matching commands. Engine
 * callbacks arrive at onEvent, which passes them, together with the current options, to the
 * AsrEventHandler made by the last setListener. Registration with the engine happens on the first
 * start and is undone by onUnregister. Events that arrive before any setListener are dropped.
 */
package com.baidu.baidutranslate.common.speech;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.baidu.android.common.util.DeviceId;
import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.router.feed.CountryProvider;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class BaiduSpeechRecognizer extends SpeechRecognizer implements EventListener {

    /**
     * This is the one process-wide engine, so every recognizer sends to and listens on the same
     * instance.
     */
    private EventManager eventManager;
    private AsrEventHandler handler;
    private RecognizeOptions options;
    /**
     * Keeps repeated starts from registering this listener with the engine more than once.
     */
    private boolean registered;

    BaiduSpeechRecognizer(Context context, String page) {
        super(context, page);
        eventManager = EventManagerHolder.getInstance(context);
    }

    @Override
    protected final void onStart(String lang, String trs, RecognizeOptions options) {
        // Null options are replaced so that the chosen pid can always be recorded for the handler.
        this.options = options == null ? new RecognizeOptions() : options;
        if (!registered) {
            eventManager.registerListener(BaiduSpeechRecognizer.this);
            registered = true;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("decoder", 0);
        map.put("vad", "touch");
        map.put("key", "YOUR_ASR_KEY");
        map.put("decoder-server.url", "https://asr-server.example/v2");
        // The language picks the pid, with "zh" and "cn" sharing one. Every other language,
        // including null, takes the last branch, which changes both the key and the pid.
        if ("zh".equals(lang) || "cn".equals(lang)) {
            //语音输入
            map.put("pid", 832);
        } else if ("en".equals(lang)) {
            //语音输入
            map.put("pid", 835);
        } else if ("jp".equals(lang)) {
            //日语语音输入
            map.put("pid", 831);
        } else if ("yue".equals(lang)) {
            //粤语语音输入
            map.put("pid", 834);
        } else {
            //语音转写
            map.put("key", "YOUR_TRANSCRIBE_ASR_KEY");
            map.put("pid", 1119);
        }

        if (this.options != null) {
            // The pid is written back into the caller's options object as a string, which is how
            // the handler recognizes "1119" binary packets.
            this.options.pid = String.valueOf(map.get("pid"));
            if (this.options.soundEvents) {
                // The prompt sounds are passed to the engine as resource ids.
                map.put("sound_start", R.id.bdspeech_recognition_start);
                map.put("sound_end", R.id.bdspeech_speech_end);
            }

            if (this.options.audioData) {
                // Enables the asr.audio events that the handler forwards as ISO-8859-1 text.
                map.put("accept-audio-data", true);
            }
        }

        Map<String, Object> pamMap = new HashMap<>();
        // Only pid 1119 gets the translate-direction parameters and device identifiers.
        if (1119 == CollectionUtils.toInt(map.get("pid"))) {
            if (!TextUtils.isEmpty(trs)) {
                // The direction is lang_trs, for example "fr_de". Without trs it is "zh_en" for
                // Chinese and lang_zh otherwise, so "fr" gives "fr_zh".
                pamMap.put("lang", lang + "_" + trs);
            } else if ("zh".equals(lang)) {
                pamMap.put("lang", lang + "_" + "en");
            } else {
                pamMap.put("lang", lang + "_" + "zh");
            }
            pamMap.put("cmd", "fixed_direction_asr_translate");
            pamMap.put("imei", DeviceId.getIMEI(context));
            // Build.SERIAL is used unless on API 26+ with READ_PHONE_STATE granted, where
            // getSerial() is used if the platform allows it.
            String serial = Build.SERIAL;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        serial = Build.getSerial();
                    } catch (SecurityException e) {
                        serial = Build.SERIAL;
                    }
                }
            }
            pamMap.put("ssid", serial);
            pamMap.put("ei", "");
            pamMap.put("bundleId", context.getPackageName());
        } else if (!TextUtils.isEmpty(trs)) {
            // For the other pids, translation is requested only when a target language is given.
            pamMap.put("trans", "1");
            pamMap.put("from", lang);
            pamMap.put("to", trs);
        }
        pamMap.put("cuid", DeviceId.getCUID(context));
        //页面标识
        pamMap.put("page", "voicetrans".equals(page) ? "voicetrans" :  ("conversation".equals(page) ? "conversation" : ""));
        //增加国家信息
        String country = CountryProvider.getCountry(context);
        if (!TextUtils.isEmpty(country)) {
            // modelType 1 is set only together with a non-empty country.
            pamMap.put("modelType", "1");
            pamMap.put("country", country);
        }
        if (!pamMap.isEmpty()) {
            JSONObject object = new JSONObject(pamMap);
            // The inner parameters are nested as a JSON string value inside the outer JSON.
            map.put("decoder-server.pam", object.toString());
        }
        JSONObject params = new JSONObject(map);
        eventManager.send("asr.start", params.toString(), null, 0, 0);
    }

    @Override
    protected final void onStop() {
        eventManager.send("asr.stop", null, null, 0, 0);
    }

    @Override
    protected final void onCancel() {
        eventManager.send("asr.cancel", null, null, 0, 0);
    }

    @Override
    protected final void onSetListener(AsrListener listener) {
        // The old handler is detached so callbacks for the previous listener stop. The new handler
        // starts with an empty query.
        if (handler != null) {
            handler.detach();
        }
        handler = new AsrEventHandler(listener);
    }

    @Override
    protected final void onUnregister() {
        eventManager.unregisterListener(BaiduSpeechRecognizer.this);
        if (handler != null) {
            handler.detach();
        }
        // Resetting the flag makes the next onStart register again.
        registered = false;
    }

    /**
     * 监听语音识别事件回调
     *
     * @param name   引擎回调的事件名
     * @param params json格式，不同事件数据可能不同。
     * @param data   音频数据或原始回包
     */
    @Override
    public final void onEvent(String name, String params, byte[] data, int offset, int length) {
        if (handler != null) {
            // Options are refreshed on every event, so a new start's options apply from its first
            // callback.
            handler.setOptions(options);
            handler.dispatchEvent(name, params, data);
        }
    }

}
