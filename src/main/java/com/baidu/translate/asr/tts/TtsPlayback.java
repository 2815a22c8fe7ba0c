/*
 * Downloads, caches and plays synthesized speech, or hands its bytes back, for one utterance at a
 * time. play moves off the main thread and names a cache file from the request. It plays a cached
 * file directly, or downloads into that file, checks the Content-Type and then plays it. The
 * singleton's fields are shared by every caller: currentText marks the request still allowed to
 * deliver, lastText blocks repeating a pending download, and utteranceId and listener belong to
 * the current utterance until stopPlayback clears them.
 */
package com.baidu.translate.asr.tts;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.translate.asr.PlayListenerAdapter;
import com.baidu.translate.asr.engine.AsrParams;
import com.baidu.translate.asr.http.HttpClient;
import com.baidu.translate.asr.http.HttpRequest;
import com.baidu.translate.asr.http.HttpResponse;
import com.baidu.translate.asr.log.AsrLogger;
import com.baidu.translate.asr.log.CacheDirectory;
import com.baidu.translate.asr.log.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 实际播放TTS音频或者回调。
 */
final class TtsPlayback {

    private static TtsPlayback instance;

    private String cacheDir;
    private String lastText;
    private String currentText;
    private String utteranceId;
    private MediaPlayer player;
    private TTSPlayer.TTSPlayListener listener;

    private TtsPlayback(Context context) {
        cacheDir = CacheDirectory.getTtsDirectory(context);
    }

    static TtsPlayback getInstance(Context context) {
        // Created on first use; the first caller's context fixes cacheDir for the lifetime of the
        // instance.
        if (instance == null) {
            instance = new TtsPlayback(context);
        }
        return instance;
    }

    /**
     * 播放TTS，先检查本地缓存，如果存在本地则直接播放，
     * 若不存在则先请求接口下载二进制数据，再播放
     *
     * @param url    接口地址
     * @param param  关联的参数
     * @param guid   请求全局唯一标记
     * @param config 配置
     */
    final void play(final String url, Map<String, String> param, String guid, final AsrParams config) {
        // 如果在UI线程，则新开线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread, the call reruns itself on a new thread, because the download and
            // MediaPlayer.prepare block.
            Thread thread = new Thread(() -> playOnThread(url, param, guid, config));
            thread.setName("play-tts-" + Math.random());
            thread.start();
            return;
        }

        // utteranceId is set first so the 1040 failure callback carries the request id.
        if (TextUtils.isEmpty(url)) {
            utteranceId = guid;
            notifyError(1040, 0);
            return;
        }

        HttpRequest httpRequest = new HttpRequest(param);
        String signedUrl = HttpClient.appendQuery(url, httpRequest);
        // Recorded before the download so that a later play or stop, which replaces or clears it,
        // can be detected once the download returns.
        currentText = signedUrl;
        utteranceId = guid;
        String cacheFileName = HttpClient.buildSignedUrl(url, httpRequest);
        File file = new File(cacheDir, cacheFileName);
        if (file.exists()) {
            // 文件已缓存
            AsrLogger.info("TTSPlayer", "直接从缓存播放TTS：" + file.getPath());
            playFileOrCallback(file.getPath(), config);
        } else {
            AsrLogger.info("TTSPlayer", "音频文件未下载：" + file.getName());
            // 文件未下载
            if (signedUrl.equals(lastText)) {
                return;
            }

            // A cache folder that cannot be created is reported as 1060, the storage-permission
            // error.
            if (!file.getParentFile().exists()) {
                try {
                    boolean makeSuccess = file.getParentFile().mkdirs();
                    if (!makeSuccess) {
                        notifyError(1060, 0);
                        return;
                    }
                } catch (Exception e) {
                    notifyError(1060, 0);
                    return;
                }
            }

            lastText = signedUrl;

            HttpClient httpClient = new HttpClient();
            httpRequest.setDownloadPath(file.getAbsolutePath());
            HttpResponse httpResponse = httpClient.get(signedUrl, httpRequest);

            if (!httpResponse.isSuccessful()) {
                // HTTP请求失败或者被中断
                if (file.exists()) {
                    file.delete();
                }
                notifyError(1030, httpResponse.statusCode);
                AsrLogger.warn("TTSPlayer", "TTS文件下载失败：" + signedUrl);
                return;
            }

            String header = null;
            if (httpResponse.headers != null) {
                List<String> contentTypeValue = httpResponse.headers.get("Content-Type");
                if (contentTypeValue != null && contentTypeValue.size() > 0) {
                    header = contentTypeValue.get(0);
                }
            }

            AsrLogger.info("TTSPlayer", "TTS Content-Type: " + header);

            // 根据Content-Type判断下载的是否为音频
            boolean ttsFileValid = header == null
                    || header.startsWith("audio/")
                    || header.startsWith("application/") && !header.equals("application/json");
            if (!ttsFileValid && file.exists()) {
                // Removes a non-audio download so it is not later taken as a cache hit.
                file.delete();
            }

            // A newer play call or a stop since the download started drops this result silently;
            // a valid file stays on disk.
            if (!signedUrl.equals(currentText)) {
                return;
            }

            if (ttsFileValid) {
                playFileOrCallback(file.getAbsolutePath(), config);
            } else {
                notifyError(1050, httpResponse.statusCode);
                AsrLogger.warn("TTSPlayer", "TTS文件不是音频：" + header + "  " + signedUrl);
            }
        }
    }

    private void playOnThread(String url, Map param, String guid, AsrParams config) {
        play(url, param, guid, config);
    }

    /**
     * 根据配置以回调形式给出TTS数据，或者直接播放
     *
     * @param filePath 播放文件的本地路径
     * @param config   配置
     */
    final void playFileOrCallback(String filePath, AsrParams config) {
        // With vadOn, the file is not played. A PlayListenerAdapter listener gets its bytes
        // through onPlayData and the utterance ends without onPlayStop, while any other non-null
        // listener only gets onPlayStop.
        if (config != null && config.vadOn) {
            // 需要回调mp3
            if (listener instanceof PlayListenerAdapter) {
                // 需要回调字节数据
                byte[] data = FileUtils.readBytes(new File(filePath));
                ((PlayListenerAdapter) listener).onPlayData(utteranceId, data);
                stopPlayback(false);
            } else {
                AsrLogger.warn("TTSPlayer", "设置了isCallbackTtsData，但是没有设置TTS回调");
                stopPlayback(true);
            }
        } else {
            playMp3(filePath);
        }
    }

    /**
     * 播放指定音频文件
     *
     * @param filePath 目标文件路径
     */
    private void playMp3(String filePath) {
        if (player != null) {
            player.release();
        }
        try {
            AsrLogger.info("TTSPlayer", "正在播放TTS MP3：" + filePath);
            player = new MediaPlayer();
            player.setOnCompletionListener(mp -> onPlaybackComplete(mp));
            player.setDataSource(filePath);
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            // 删除文件
            new File(filePath).delete();
            notifyError(1050, 0);
            AsrLogger.warn("TTSPlayer", "TTS文件播放失败：" + filePath);
        }
    }

    /**
     * 播放完毕时回调。
     */
    private void onPlaybackComplete(MediaPlayer mp) {
        stopPlayback(true);
    }

    /**
     * Clears all per-utterance state, so a late download result for the old request is dropped and
     * the same URL may be fetched again. onPlayStop fires only when isEof is true and a listener
     * is still set.
     */
    final void stopPlayback(boolean isEof) {
        if (listener != null && isEof) {
            listener.onPlayStop(utteranceId);
        }
        lastText = null;
        currentText = null;
        utteranceId = null;
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    final void setListener(TTSPlayer.TTSPlayListener listener) {
        this.listener = listener;
    }

    private void notifyError(int errorCode, int status) {
        String msg = ErrorMessages.describeError(errorCode);
        // A zero status adds nothing, while notifyError(1030, 404) gives the server-error text
        // followed by "(status: 404)".
        if (status != 0) {
            msg += "(status: " + status + ")";
        }
        String finalMsg = msg;
        // Clearing the listener after onPlayFailed keeps failure to a single callback per
        // utterance.
        if (listener != null) {
            listener.onPlayFailed(utteranceId, errorCode, finalMsg);
            listener = null;
        }
        stopPlayback(false);
    }

}
