/*
 * Keeps one SdkTtsPlayer per app id in a static map, creating it on first request and replacing
 * its config on every call. stopAll stops each cached player without end-of-playback callbacks.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.translate.asr.engine.AsrParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * TTS播放器工厂，目前仅提供SDK调用TTS播放器。
 */
public final class TtsPlayerFactory {

    private static Map<String, TTSPlayer> players = new HashMap<>();

    /**
     * 获取一个SDK平台播放器
     *
     * @param context       上下文
     * @param configuration 配置类
     * @return 播放器
     */
    public static TTSPlayer getPlayer(Context context, AsrParams configuration) {
        // With an empty or null app id, no player is made and null is returned.
        if (TextUtils.isEmpty(configuration.appId)) {
            return null;
        }
        TTSPlayer player = players.get(configuration.appId);
        if (player == null) {
            player = new SdkTtsPlayer(context);
            players.put(configuration.appId, player);
        }
        // Callers that share an app id share one player and the latest configuration.
        player.config = configuration;
        return player;
    }

    public static void stopAll() {
        Set<String> keySets = players.keySet();
        TTSPlayer player;
        for (String key : keySets) {
            player = players.get(key);
            if (player != null) {
                player.stop();
            }
        }
    }

}
