/*
 * Speaks text through the shared TtsPlayer, choosing between an online text-to-speech request and
 * offline word audio. Each speak or speakOffline call goes through doSpeak, which ends any earlier
 * request by calling its ErrorListener's onDone and stopping playback. It then builds parameters
 * with buildTtsRequest and installs a play listener that reports through onPlaybackComplete or
 * onPlaybackError. The callback field holds the listener of the request in progress and is cleared
 * when playback completes, fails or is stopped. Without network, doSpeak plays the audio file
 * TtsPlayer derives for the same request if it exists; for dictionary voices it then falls back to
 * playFromOfflinePackage, which searches extracted mp3 files and then word_mp3.zip.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.callback.ErrorListener;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Md5Util;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.StreamUtils;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 翻译播放器.
 * 内部使用TtsPlayer播放.
 */
public class TranslatePlayer {

    protected Context context;
    private TranslatePrefs prefs;
    /**
     * Listener of the request now in progress; doSpeak calls its onDone before a new request
     * replaces it.
     */
    private ErrorListener callback;

    /**
     * Used when the caller passes no ErrorListener; on both end and error it only ends the
     * speaking state begun by DensityUtil.onSpeakStart.
     */
    private TtsPlayer.PlayListener defaultListener = new TtsPlayer.PlayListener() {
        
        @Override
        public final void onPlayEnd() {
            DensityUtil.onSpeakEnd(context);
        }

        @Override
        public final void onError(int errorCode, String errorMsg) {
            DensityUtil.onSpeakEnd(context);
        }
    };

    public TranslatePlayer(Context context) {
        this.context = context;
        this.prefs = TranslatePrefs.getInstance(context);
    }

    public final void speak(String text, String lang) {
        speak(text, lang, null);
    }

    /**
     * speak passes true as the loop flag and speakOffline passes false. The flag goes to
     * setLoopPlayback and, for audio from the offline package, to playLooped.
     */
    public final void speak(final String text, final String lang, final ErrorListener callback) {
        doSpeak(text, lang, callback, true);
    }

    public final void speakOffline(final String text, final String lang) {
        speakOffline(text, lang, null);
    }

    public final void speakOffline(final String text, final String lang, final ErrorListener callback) {
        doSpeak(text, lang, callback, false);
    }

    /**
     * 播放文字.
     *
     * @param text     要播放的文字
     * @param lang     要播放的语言类型
     * @param callback 播放回调
     */
    private void doSpeak(final String text, final String lang, final ErrorListener callback,
                         boolean isOt) {
        // Empty or null text does nothing: no callback is notified and current playback keeps
        // going.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final String processedText = text.trim();
        // The superseded caller gets onDone before stopPlayback clears the field, so it is not
        // left waiting.
        if (this.callback != null) {
            this.callback.onDone();
        }
        stopPlayback();
        this.callback = callback;
        DensityUtil.onSpeakStart(context);
        String processLang = lang;
        // English requests use the stored English voice type instead of the raw language, dict_en
        // by default in TranslatePrefs, so the offline branch below treats them as word
        // pronunciations.
        if ("en".equals(lang) || "trans_en".equals(lang)) {
            processLang = prefs.getEnPronounce();
        }

        // Built after the language mapping, so the same parameters identify both the online
        // request and its audio file on disk.
        final RequestParams requestParams = buildTtsRequest(context, processedText, processLang);
        final TtsPlayer ttsPlayer = TtsPlayer.getInstance(context);
        ttsPlayer.setLoopPlayback(isOt);
        // A listener is created per call, so this call's callback, not a later one, reaches
        // onPlaybackComplete or onPlaybackError.
        if (callback == null) {
            ttsPlayer.setPlayListener(defaultListener);
        } else {
            ttsPlayer.setPlayListener(new TtsPlayer.PlayListener() {

                @Override
                public final void onPlayEnd() {
                    onPlaybackComplete(callback);
                }

                @Override
                public final void onError(int errorCode, String errorMsg) {
                    onPlaybackError(callback, errorCode, errorMsg);
                    // An error with a caller's callback also shows a toast; the default listener
                    // shows none.
                    ToastUtils.show(R.string.tts_play_failed);
                }
            });
        }
        boolean isNetworkAvail = NetworkUtil.isNetworkAvailable(context);
        if (isNetworkAvail) {// 有网，直接走api请求播放
            ttsPlayer.playText(ApiRequestHelper.agentUrl, requestParams);
        } else {// 没网，先检查最后一次是否成功，成功则走TtsPlayer本地播放，
            // Without network, playText is still used when the audio file for these exact
            // parameters already exists on disk.
            String lastAudioFilePath = TtsPlayer.getAudioFilePath(ApiRequestHelper.agentUrl, requestParams);
            File lastAudioFile = new File(lastAudioFilePath);
            if (lastAudioFile.exists()) {
                ttsPlayer.playText(ApiRequestHelper.agentUrl, requestParams);
            } else {// 最后次不成功，再检查是否有离线包
                // Only the three dictionary voice types can be served from the offline word
                // package; any other type takes the else branch with a toast.
                if ("dict_uk".equals(processLang)
                        || "dict_us".equals(processLang)
                        || "dict_en".equals(processLang)) {//单词需要检测本地下的单词音频文件和本地压缩包中的音频文件
                    boolean flag = playFromOfflinePackage(context, ttsPlayer, processedText, processLang, isOt);
                    // Whether this zip exists decides which toast is shown when no offline audio
                    // was found.
                    final File offlineWordTTSPackage = FileUtils.getWordMp3Zip(context, "");
                    if (!flag) {
                        // Nothing plays on this path, so no player event would complete the
                        // request; completion is delivered about 100 ms later through
                        // HandlerUtils.
                        postCompletion(callback);
                        if (!offlineWordTTSPackage.exists()) {//无离线包
                            ToastUtils.show(R.string.trans_download_offline_word);
                            StatService.onEvent(BaseApplication.getInstance(), "fanyi_tts_fail",
                                    "[tts]点击发音按钮提示获取发音失败的次数 网络错误");
                            StatService.onEvent(context, "offline_tts",
                                    "[离线tts]弹出发音功能请联网使用 提示的次数");
                        } else {//有离线包,不包含音频
                            ToastUtils.show(R.string.trans_dict_no_tts);
                            StatService.onEvent(context, "offlineword_tts",
                                    "[离线tts]弹出部分内容发音暂未收录到离线语音包中，请联网使用 提示的次数");
                        }
                    }
                } else {
                    StatService.onEvent(context, "offlinetrans_tts",
                            "[离线tts]弹出句子及部分单词发音暂不支持离线 提示的次数");
                    ToastUtils.show(R.string.trans_sentence_tts_error);
                    postCompletion(callback);
                }
            }
        }
    }

    /**
     * Ends the speaking state, detaches the listener from the shared player so later player events
     * reach no listener, calls onDone and clears the current callback.
     */
    protected final void onPlaybackComplete(ErrorListener callback) {
        DensityUtil.onSpeakEnd(context);
        if (TtsPlayer.instance != null) {
            TtsPlayer.instance.playListener = null;
        }
        if (callback != null) {
            callback.onDone();
        }
        this.callback = null;
    }

    /**
     * Used on the offline paths where nothing plays, so the request still ends with onDone.
     */
    private void postCompletion(final ErrorListener callback) {
        HandlerUtils.postDelayed(() -> completePlayback(callback), 100);
    }

    private void completePlayback(ErrorListener callback) {
        onPlaybackComplete(callback);
    }

    /**
     * Errors are reported only through onError2; onDone is not called.
     */
    protected final void onPlaybackError(ErrorListener callback, int errorCode, String errorMsg) {
        // Mirrors onPlaybackComplete but reports through onError2, and clears the listener through
        // TtsPlayer.getInstance rather than the instance field.
        DensityUtil.onSpeakEnd(context);
        if (callback != null) {
            callback.onError2(errorCode, errorMsg);
        }
        TtsPlayer player = TtsPlayer.getInstance(context);
        player.setPlayListener(null);
        this.callback = null;
    }

    /**
     * notifyDone is passed to the player's stopPlayback. The player is touched only if
     * TtsPlayer.instance exists, and the current callback is dropped without onDone.
     */
    public final void stopPlaybackAndNotify(boolean notifyDone) {
        if (TtsPlayer.instance != null) {
            TtsPlayer.instance.stopPlayback(notifyDone);
        }
        callback = null;
    }

    public final void stopPlayback() {
        // Ends the speaking state even if nothing was playing, then stops without asking the
        // player to notify.
        DensityUtil.onSpeakEnd(context);
        stopPlaybackAndNotify(false);
    }

    /**
     * 创建tts请求，同时在访问缓存时也会使用
     */
    public static RequestParams buildTtsRequest(Context context, String text, String type) {
        // # and & become spaces, so a#b&c becomes a b c; empty or null text is left as is.
        if (!TextUtils.isEmpty(text)) {
            if (text.contains("#")) {
                text = text.replaceAll("#", " ");
            }
            if (text.contains("&")) {
                text = text.replaceAll("&", " ");
            }
        }
        // Null becomes trans_zh. Types starting with trans_ or dict_, and the exact value phoneme,
        // stay unchanged; anything else gets the trans_ prefix, so zh becomes trans_zh while
        // dict_us stays dict_us.
        if (type == null) {
            type = "trans_zh";
        } else if (!type.startsWith("trans_") && !type.startsWith("dict_") && !"phoneme".equals(type)) {
            type = "trans_" + type;
        }
        RequestParams params = ApiRequestHelper.buildBaseParams(context);
        params.put("req", "tts");
        params.put("type", type);
        params.put("text", text);
        // Speed is sent on every request, default 3; the Chinese voice is added as per, default 3,
        // only for the trans_zh type.
        params.put("spd", TranslatePrefs.getInstance(BaseApplication.getInstance()).getVoiceSpeed());
        if ("trans_zh".equals(type)) {
            params.put("per", TranslatePrefs.getInstance(BaseApplication.getInstance()).getZhPronounce());
        }
        // Called after all fields are put, so it sees the final parameter set.
        ApiRequestHelper.signQuery(params);
        return params;
    }

    /**
     * 从离线语音包播放语音
     *
     * @param context 上下文
     * @param player  播放器
     * @param content 发音的单词
     * @param lang    发音类型
     * @param loop    是否循环播放
     * @return 是否播放成功
     */
    private static boolean playFromOfflinePackage(Context context, TtsPlayer player,
                                                  String content, String lang, boolean loop) {
        boolean ret = false;
        if (!TextUtils.isEmpty(content) && !"".equals(content)) {
            if (content.contains("#")) {
                content = content.replaceAll("#", " ");
            }
            if (content.contains("&")) {
                content = content.replaceAll("&", " ");
            }
        }
        // The file name is the MD5 of the cleaned word plus a _uk or _us suffix; the # and &
        // replacement matches buildTtsRequest.
        String md5 = Md5Util.stringMd5(content);
        String fileName = "";
        String filePath = "";
        if ("uk".equals(lang) || "dict_uk".equals(lang)) {
            filePath = FileUtils.getFilesPath(context) + "/uk/";
            fileName = md5 + "_uk.mp3";
        }
        // dict_en and the plain English types share the US recordings; uk and dict_uk use the UK
        // ones.
        if ("us".equals(lang)
                || "dict_us".equals(lang)
                || "dict_en".equals(lang)
                || "en".equals(lang)
                || "trans_en".equals(lang)) {
            filePath = FileUtils.getFilesPath(context) + "/us/";
            fileName = md5 + "_us.mp3";
        }
        // First looks for an already extracted file in the per-accent directory; a hit plays it
        // with playFile, without the loop flag, and returns at once.
        File fileUs = new File(filePath);
        if (fileUs.exists()) {
            File[] files = fileUs.listFiles();
            int length = files == null ? 0 : files.length;
            for (int i = 0; i < length; i++) {
                File file = files[i];
                if (fileName.equals(file.getName())) {
                    player.playFile(file.getAbsolutePath());
                    return true;
                }
            }
        }
        // Archive entries sit under word_mp3/, so the name is prefixed to match entry.getName().
        fileName = "word_mp3/" + fileName;
        ZipFile zipFile = null;
        try {
            // Scans every entry for an exact name match. The match is written to the entry's path
            // under the files directory, built by FileUtils.buildSubdirFile, then played from
            // there with the loop flag.
            zipFile = new ZipFile(FileUtils.getFilesPath(context) + "/word_mp3.zip");
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (fileName.equals(entry.getName())) {
                    OutputStream os = null;
                    InputStream is = null;
                    boolean written = false;
                    try {
                        os = new BufferedOutputStream(
                                new FileOutputStream(FileUtils.buildSubdirFile(FileUtils.getFilesPath(context), entry.getName())));
                        is = new BufferedInputStream(zipFile.getInputStream(entry));
                        int readLen;
                        while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, readLen);
                        }
                        os.flush();
                        written = true;
                    } finally {
                        StreamUtils.closeQuietly(is);
                        StreamUtils.closeQuietly(os);
                        // If copying threw, the file at the entry's path is deleted, and the
                        // exception skips playback, so the method returns false.
                        if (!written) {
                            new File(FileUtils.getFilesPath(context) + "/" + entry.getName()).delete();
                        }
                    }
                    player.playLooped(FileUtils.getFilesPath(context) + "/" + entry.getName(), loop);
                    ret = true;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // A missing archive throws from the ZipFile constructor, which is caught and leaves
            // the result false.
            StreamUtils.closeQuietly(zipFile);
        }
        return ret;
    }

}
