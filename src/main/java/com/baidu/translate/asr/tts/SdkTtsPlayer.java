/*
 * Turns a recognition result into a signed speech request and hands it to the shared TtsPlayback
 * singleton, which downloads, caches and plays or returns the audio. Each call first stops current
 * playback, rebinds the listener, cleans the text and picks the language code. It then builds the
 * parameter map, signed with an MD5 over the app id, the parameters and the secret key.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.util.DeviceId;

import com.baidu.translate.asr.PlayListenerAdapter;
import com.baidu.translate.asr.result.Language2;
import com.baidu.translate.asr.result.RecognitionResult;
import com.baidu.translate.asr.sign.Md5Utils;

import java.util.HashMap;
import java.util.Map;

final class SdkTtsPlayer extends TTSPlayer {

    private static final String URL = "https://fanyi-api.baidu.com/api/trans/sdk/tts";

    private TtsPlayback playback;

    SdkTtsPlayer(Context context) {
        super(context);
    }

    @Override
    protected final int doPlay(RecognitionResult recognitionResult, PlayListenerAdapter listener) {
        // 开始播放前先尝试停掉之前可能还在播放的语音
        doStop(true);

        // 初始化原生播放器（及其相关变量）
        if (playback == null) {
            // getInstance returns one process-wide object, so all SdkTtsPlayer instances share its
            // state and listener.
            playback = TtsPlayback.getInstance(context);
        }
        playback.setListener(listener);

        // 将文本中的 “#” 和 “&” 替换为空格
        String text = recognitionResult.dstText;
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("#")) {
                text = text.replaceAll("#", " ");
            }
            if (text.contains("&")) {
                text = text.replaceAll("&", " ");
            }
        }
        String language = recognitionResult.to;
        // With decoder 1, English output is requested as "uk" instead of the usual English code.
        if (config.decoder == 1 && Language2.English.getCode().equals(language)) {
            language = "uk";
        }

        Map headers = new HashMap();
        headers.put("appid", config.appId);
        headers.put("from", recognitionResult.from);
        headers.put("to", language);
        headers.put("q", text);
        // Using the millisecond time as salt makes the signed string differ on each call.
        headers.put("salt", String.valueOf(System.currentTimeMillis()));
        headers.put("cuid", DeviceId.getCUID(context));
        headers.put("imei", DeviceId.getIMEI(context));
        headers.put("type", "2");
        String signString = config.appId + headers.get("q") + headers.get("salt") + headers.get("cuid") + headers.get("imei") + headers.get("mac") + headers.get("type") + config.secretKey;
        String sign = Md5Utils.md5(signString);
        headers.put("sign", sign);
        playback.play(url(), headers, recognitionResult.requestId, config);
        // Returns 0 at once; download and playback outcomes arrive only through the listener.
        return 0;
    }

    /** The read-aloud goes to the server the caller names for speech (decoder-server.url), else to URL. */
    private String url() {
        Object server = config.extraParams == null ? null : config.extraParams.get("decoder-server.url");
        // Resolving an absolute path keeps only the configured server's scheme and authority, so
        // any path it carries is replaced by the fixed TTS path.
        return server == null ? URL : java.net.URI.create(server.toString()).resolve("/api/trans/sdk/tts").toString();
    }

    @Override
    protected final void doStop(boolean isEof) {
        if (playback != null) {
            playback.stopPlayback(isEof);
        }
    }

}
