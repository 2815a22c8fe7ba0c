/*
 * Plays text-to-speech audio through one MediaPlayer, downloading each clip into a file cache and
 * replaying later requests from disk. playText turns a query and request parameters into a URL and
 * a cache file. It downloads when the file is missing and plays the clip only if that URL is still
 * the current one. playFile and playLooped play a path directly. startPlayback, the completion
 * handler and stopPlayback share the fields for current key, path, loop state and listener.
 * stopPlayback resets them, and it and onError unregister the proximity sensor that startPlayback
 * registers.
 */
package com.baidu.baidutranslate.common.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.baidu.baidutranslate.common.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.FileCallback;
import com.baidu.rp.lib.net.HttpCalls;
import com.baidu.rp.lib.net.RequestParams;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.HashUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TtsPlayer implements SensorEventListener {

    /**
     * Created once by getInstance; every caller shares this player's state.
     */
    public static TtsPlayer instance;

    /**
     * Holds the full request URL of the latest playText call. A finished download plays only while
     * it still equals this value.
     */
    private String currentKey;// 当前点击播放的url key
    /**
     * Lets a repeated playText for the same URL be ignored; only stopPlayback clears it.
     */
    private String requestingKey;// 正在请求的url
    /**
     * Package-visible so PhoneCallStateListener can read it.
     */
    boolean playing = false;// 是否正在播放

    private String currentPath;//当前播放的文件路径
    private SensorManager sensorManager;//距离传感器
    private boolean downloading;//是否正在下载
    public PlayListener playListener;
    /**
     * Written by PhoneCallStateListener on each call state change.
     */
    int callState = TelephonyManager.CALL_STATE_IDLE;
    private TelephonyManager telephonyManager;// 通话状态管理类
    private boolean loopPlayback = false; //是否循环播放
    /**
     * Counts looped completions since the last playLooped or playText; looping stops at 50.
     */
    private int waitCount = 0;

    private Context context;
    private MediaPlayer mediaPlayer;

    public interface PlayListener {

        /**
         * 播放结束
         */
        void onPlayEnd();

        /**
         * 播放出错
         */
        void onError(int errorCode, String errorMessage);
    }


    /**
     * Keeps the application context, not the one passed in. The sensor service is fetched once
     * here.
     */
    private TtsPlayer(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            if (sensorManager == null) {
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            }
        }
    }

    /**
     * Synchronized so only one instance is built. Only the first call's context is kept. The
     * call-state listener is registered on the first call that has a non-null context.
     */
    public static synchronized TtsPlayer getInstance(Context context) {
        if (instance == null) {
            instance = new TtsPlayer(context);
        }
        if (context != null && instance.telephonyManager == null) {
            instance.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            instance.telephonyManager.listen(new PhoneCallStateListener(instance), PhoneStateListener.LISTEN_CALL_STATE);
        }
        return instance;
    }

    /**
     * Prefers an audio folder under external files. It falls back to the cache folder when storage
     * is not mounted or the folder cannot be made, then appends the cache key as the file name.
     */
    public static String getAudioFilePath(String query, RequestParams requestParams) {
        String filePath = "";
        // 存在sd卡的情况
        if (FileUtils.isExternalStorageMounted()) {
            filePath = FileUtils.getExternalFilesPath() + "/audio/";
            File dir = new File(filePath);
            if (!dir.isDirectory()) {
                boolean success = dir.mkdirs();
                if (!success) {
                    filePath = getCacheAudioDir();
                }
            }
        } else { // 不存在sd卡的情况
            filePath = getCacheAudioDir();
        }

        // Ensures a trailing slash, so the key is added as a file name and not joined onto the
        // folder name.
        if (TextUtils.isEmpty(filePath) || ! filePath.endsWith("/")) {
            filePath += "/";
        }

        String cacheKey = buildCacheKey(query, requestParams);
        filePath += cacheKey;

        return filePath;
    }

    /**
     * 注册距离传感器
     */
    private void registerSensor() {
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 注销距离传感器
     */
    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * 获得cache下音频的路径
     */
    private static String getCacheAudioDir() {
        String filePath = BaseApplication.getInstance().getCacheDir().getPath() + "/audio/";
        File dir = new File(filePath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return filePath;
    }

    /**
     * With no parameters the hash covers the query alone. Otherwise sign, timestamp, netterm and
     * userid are dropped before the URL is built, so requests that differ only in those four share
     * one file.
     */
    private static String buildCacheKey(String query, RequestParams requestParams) {
        String urlKey = null;
        if (requestParams == null) {
            urlKey = HashUtil.hash(query);
        } else {
            Map<String, String> params = requestParams.getParams();
            Map<String, String> cacheParams = new HashMap<String, String>();

            for (String key: params.keySet()) {
                if ("sign".equals(key) || "timestamp".equals(key) || "netterm".equals(key) || "userid".equals(key)) {
                    continue;
                } else {
                    cacheParams.put(key, params.get(key));
                }
            }
            String urlRequest = HttpCalls.buildUrl(query, new RequestParams(cacheParams));
            urlKey = HashUtil.hash(urlRequest);
        }


        return urlKey;
    }

    /**
     * Leaves waitCount and the loop flag alone, so replayRunnable can call it without resetting
     * the loop counter.
     */
    public final void playFile(String path) {
        startPlayback(path);
    }

    /**
     * 循环播放
     * @param path 要播放资源的全路径
     * @param isLooped 是否循环播放
     */
    public final void playLooped(String path, boolean isLooped) {
        // Resets the loop counter so a new looped clip gets its own 50 repeats.
        waitCount = 0;
        loopPlayback = isLooped;

        playing = true;
        startPlayback(path);
    }

    @SuppressWarnings("deprecation")
    public final void playText(String translateQuery, RequestParams requestParams) {
        waitCount = 0;
        playing = true;

        // The literal text "null" is rejected just like an empty query.
        if (! TextUtils.isEmpty(translateQuery) && ! "null".equals(translateQuery)) {
            // The key is the full URL including the dropped parameters, while the file name is
            // hashed from the URL without them.
            String cacheKey = HttpCalls.buildUrl(translateQuery, requestParams);
            currentKey = cacheKey;

            final File audioFile = new File(getAudioFilePath(translateQuery, requestParams));
            File dir = audioFile.getParentFile();
            if (! dir.isDirectory()) {
                // Returns with no listener callback.
                playing = false;
                return;
            }
            Logger.logInfo(audioFile.getPath());
            if (! audioFile.exists()) {
                // A second call for a URL still downloading returns with no callback and leaves
                // the running download to play the clip.
                if (cacheKey.equals(requestingKey)) {
                    return; // 已经在请求中
                }
                // Without a context the network check is skipped and the download is still tried.
                if (context != null && ! NetworkUtil.isNetworkAvailable(context)) { // 不可用
                    onError(7340034);
                    return;
                }
                // 请求
                downloading = true;
                requestingKey = cacheKey;
                final String key = cacheKey;
                new HttpCalls().download(cacheKey, null, new FileCallback(audioFile) {
                    @Override
                    protected void onSuccess(int statusCode, Object t, Map headers) {
                        File file = (File) t;
                        String contentType = (String) headers.get("Content-Type");
                        if (contentType == null) {
                            contentType = "";
                        }
                        contentType = contentType.toLowerCase(Locale.US);
                        // The response counts as an error body unless its type starts with audio/
                        // or is an application type other than application/json. So "audio/mpeg"
                        // and "application/octet-stream" play, while "text/html" and
                        // "application/json" fail.
                        if (!(contentType.startsWith("audio/"))
                                && ((!contentType.startsWith("application/")) || contentType.equals("application/json"))) {
                            Logger.logInfo("音频文件错误:");
                            int exceptionCode = 7340040;
                            try {
                                String serRst = FileUtils.readStreamAsString(new FileInputStream(file));
                                Logger.logInfo(file.getAbsolutePath());
                                Logger.logInfo(serRst);
                                // If the body parses as JSON, its "error" field replaces the
                                // default code; optInt gives 0 when that field is absent.
                                JSONObject json = new JSONObject(serRst);
                                exceptionCode = json.optInt("error");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The error body is deleted so a later request does not find it in the
                            // cache and try to play it.
                            if (file.exists()) {
                                file.delete();
                            }
                            onError(exceptionCode);
                        } else {
                            // A newer playText or a stop changes currentKey; the clip then stays
                            // cached but is not played.
                            if (key.equals(currentKey)) {
                                startPlayback(audioFile.getPath());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (t != null) {
                            t.printStackTrace();
                        }
                        if (audioFile.exists()) {
                            audioFile.delete();
                        }
                        playing = false;
                        // Without a listener, the failure only deletes the partial file and clears
                        // playing; no toast or stat event is sent.
                        if (playListener != null) {
                            if (t != null && t instanceof SocketTimeoutException) {
                                onError(7340036);
                            } else {
                                Logger.logInfo("这里出错了");
                                onError(7340040);
                            }

                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after both success and failure, so downloading is cleared either
                        // way.
                        downloading = false;
                    }
                });
            } else { // 直接播放
                Logger.logInfo("直接从本地缓存播放");
                startPlayback(audioFile.getPath());
            }
        } else {
            onError(7340048);
        }
    }

    /**
     * 广播开始播放的事件
     */
    private void postPlayStartEvent() {
        try {
            JSONObject json = new JSONObject();
            // The duration is in milliseconds and is read after start.
            json.put("duration", mediaPlayer.getDuration());

            EventBus.getDefault().post(new ApiResponse("tts_play_start", json));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void startPlayback(String path) {
        // Each playback gets a fresh MediaPlayer, and the previous one is released first.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        downloading = false;
        playing = true;
        currentPath = path;

        //开始播放的时候才注册距离传感器
        registerSensor();

        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(path);
            // prepare() blocks until the clip is ready. Any failure from setDataSource, prepare or
            // start lands in the catch below.
            mediaPlayer.prepare();
            mediaPlayer.start();

            DensityUtil.onPlaybackStart(context);
            postPlayStartEvent();//广播通知播放开始了
            mediaPlayer.setOnCompletionListener(player -> onPlaybackCompleted(player));
            if (!TranslatePrefs.getInstance(context).isVoiceLowVolume()) {
                MiscUtils.isVolumeTooLow(context);
                TranslatePrefs.getInstance(context).setVoiceLowVolumeNotified();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The file is deleted, so a cached clip that fails here is downloaded again by the
            // next playText.
            File file = new File(path);
            file.delete();
            onError(7340064);
        }
    }

    private void onPlaybackCompleted(MediaPlayer mp) {
        DensityUtil.onPlaybackEnd(context);
        if (! loopPlayback) { // 非循环播放
            clearListener();
            Logger.logInfo("StopPlayer");
            stop();
        } else { // 循环播放
            waitCount ++;
            // With 1200 ms between repeats, 50 completions add 60 s of pauses on top of the clip
            // lengths.
            if (waitCount >= 50) { // 等待超过1min
                clearListener();
                stop();
                return;
            }
            HandlerUtils.postDelayed(replayRunnable, 1200); // 间隔1.2s播放 
        }
    }

    private Runnable replayRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Reads currentPath when it runs; after stopPlayback the path is empty and nothing
            // plays.
            if (!TextUtils.isEmpty(currentPath)) {
                playFile(currentPath);
            }
        }
    };

    /**
     * 停止播放
     */
    public final void stopPlayback(boolean needCallback) {
        // The listener is told first and then dropped, so it receives onPlayEnd at most once here.
        playing = false;
        loopPlayback = false;
        requestingKey = "";
        currentKey = "";
        currentPath = "";
        Logger.logInfo("needCallback:"+needCallback+" mPlayListener is null? "+(playListener == null));
        if (needCallback) {
            if (playListener != null) {
                playListener.onPlayEnd();
            }
        }
        playListener = null;

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;

        //避免循环播放
        HandlerUtils.removeCallbacks(replayRunnable);
        unregisterSensor();

    }

    public final void stop() {
        stopPlayback(false);
        Logger.logInfo("停止播放");
    }

    public final boolean isPlaying() {
        return playing;
    }

    /**
     * 返回当前音频的剩余时长
     */
    public final long getRemainingSeconds() {
        long durationRemaining = 0;
        if (mediaPlayer != null) {
            // Gives the milliseconds left: 5400 - 1200 = 4200, which the integer division below
            // turns into 4 s. Negative results become 0.
            durationRemaining = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
        }

        Logger.logInfo("音频剩余时长："+durationRemaining);
        return Math.max(0, durationRemaining / DateUtils.SECOND_IN_MILLIS);
    }

    public final String getCurrentKey() {
        return currentKey;
    }

    public final String getCurrentPath() {
        return currentPath;
    }

    public final boolean isDownloading() {
        return downloading;
    }

    /**
     * 设置播放监听
     */
    public final void setPlayListener(PlayListener playListener) {
        // A different listener already set gets onPlayEnd before it is replaced; setting the same
        // one again sends nothing.
        if (this.playListener != null) { // 已经在播放
            if (this.playListener != playListener) {
                this.playListener.onPlayEnd();
            }
        }
        this.playListener = playListener;
    }

    /**
     * 设置循环播放
     */
    public final void setLoopPlayback(boolean loop) {
        loopPlayback = loop;
    }

    /**
     * Package-visible for PhoneCallStateListener. It notifies and drops the listener, so the
     * listener hears onPlayEnd at most once.
     */
    final void clearListener() {
        if (playListener != null) {
            playListener.onPlayEnd();
            playListener = null;
        }
    }

    private void onError(int errorCode) {
        // statusCode is always 0 and only appears in the log.
        int statusCode = 0;
        Logger.logInfo("errorCode:"+errorCode+" statusCode:"+statusCode);

        playing = false;
        String errorMessage = "";
        // The listener gets the error once and is then cleared, so later stops do not call it.
        if (playListener != null) {
            errorMessage = ErrorMessages.getErrorMessage(errorCode);
            playListener.onError(errorCode, errorMessage);
            playListener = null;
        }

        unregisterSensor();

        //文本过长需要特殊处理
        if (errorCode == 3100) {
            // This code shows its own toast and returns before the generic failure toast below.
            ToastUtils.show(R.string.tts_text_too_long);
            StatService.onEvent(BaseApplication.getInstance(), "fanyi_tts_fail", "[tts]点击发音按钮提示获取发音失败的次数 query过长");
            return;
        } else if (errorCode == 7340034) {
            // Reached with the code playText passes when no network is available; every other code
            // except 3100 is counted under the generic label.
            StatService.onEvent(BaseApplication.getInstance(), "fanyi_tts_fail", "[tts]点击发音按钮提示获取发音失败的次数 网络错误");
        } else {
            StatService.onEvent(BaseApplication.getInstance(), "fanyi_tts_fail", "[tts]点击发音按钮提示获取发音失败的次数 其他");
        }

        Logger.logInfo("获取发音失败："+errorCode);
        ToastUtils.show(R.string.tts_play_failed);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Readings are only logged; the sensor never changes playback.
        if (event.values == null || event.values.length == 0 || event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }

        float distanceValue = event.values[0];
        if (distanceValue < 0) {
            return;
        }

        // A reading equal to the sensor's maximum, or at least 1, is logged as far, and one below
        // 1 as near. Negative readings were dropped above.
        if (distanceValue == event.sensor.getMaximumRange()) {
            Logger.logInfo("距离变远");
        } else {
            if (distanceValue < 1) {
                Logger.logInfo("距离变近");
            } else {
                Logger.logInfo("距离变远");
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
