/*
 * Uploads the statistics that DataCore holds, using one background HandlerThread. onSend posts a
 * SendTask to that thread, and setSendingLogTimer schedules a repeating SendTimerTask. sendLogData
 * checks the Wi-Fi setting and whether logs are pending, asks DataCore for a payload and passes it
 * to sendData. sendData posts to the wallet host's /mobile_stat path unless shouldSend finds the
 * last send under 5 seconds ago or the data matching the last stored payload; in the second case
 * the normal cache is cleared instead.
 */
package com.baidu.wallet.base.stastics;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.baidu.qapm.agent.instrument.Instrumented;
import com.baidu.qapm.agent.instrument.QapmJSONObjectInstrument;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.Md5Utils;
import com.baidu.apollon.utils.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONObject;

@Instrumented
public class LogSender {
    /**
     * Started in the constructor; because instance is created during class initialization, the
     * thread and mHandler exist as soon as the class is loaded.
     */
    private static HandlerThread handlerThread = new HandlerThread("LogSenderThread");
    private static LogSender instance = new LogSender();
    static Handler mHandler;
    Timer sendTimer;
    /**
     * Weakly holds the first non-null context given to initContext; onSend falls back to it when
     * it receives null.
     */
    private WeakReference contextRef;
    boolean onlyWifi = false;
    /**
     * Multiplier for the 30000 ms timer period; at 1 the timer fires every 30 seconds.
     */
    int sendIntervalSetting = 1;
    /**
     * setLogSenderDelayed accepts only 0 to 30 and ignores other values.
     */
    int sendDelay = 1;
    boolean exceptionAnalysis = false;


    private LogSender() {
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }


    private void initContext(Context context) {
        if (context == null) {
            LogUtil.d("LogSender", "initContext context=" + null);
        }
        if (this.contextRef == null && context != null) {
            this.contextRef = new WeakReference(context);
        }
    }


    /**
     * Refuses when the last recorded send was under 5000 ms ago. Otherwise, if normal logs are
     * pending, it removes the listed header fields and compares the rest with the last stored
     * data; a match counts as already sent and clears the normal cache. The removal changes jsData
     * itself, but sendData serialized it before this call, so the posted body keeps those fields.
     * The comparison also runs for crash payloads while normal logs are pending.
     */
    private boolean shouldSend(Context context, JSONObject jsData) {
        boolean shoudSend = true;
        long lastTime = BasicStoreTools.getInstance().getLastSendTime(context);
        long currentTime = System.currentTimeMillis();
        LogUtil.d("LogSender", "currentTime - lastTime" + (currentTime - lastTime));
        if (currentTime - lastTime < 5000) {
            shoudSend = false;
            LogUtil.d("LogSender", "time little than session time" + SessionTimer.getInstance().getSessionTime());
        } else {
            if (!DataCore.getInstance().isNormalLogEmpty()) {
                // drop volatile header fields before comparing with the last sent data
                jsData.remove("head_mac");
                jsData.remove("head_cuid");
                jsData.remove("head_ua");
                jsData.remove("head_operator");
                jsData.remove("head_linked_way");
                LogUtil.d("LogSender", "any part is not null and can check same, jsData is " + jsData);
                if (isSameAsLast(context, jsData)) {
                    shoudSend = false;
                    LogUtil.d("LogSender", "same log and clear the cache");
                    DataCore.getInstance().clearCacheAndFlush(context, "normal_log");
                }
            }
        }
        return shoudSend;
    }


    /**
     * Returns true once AdUtil.postToRcv returns without throwing, and false when shouldSend
     * refuses or the post throws.
     */
    private boolean sendData(Context context, JSONObject jsData, String type) {
        boolean result = false;
        String data = QapmJSONObjectInstrument.toString(jsData);
        if (shouldSend(context, jsData)) {
            LogUtil.d("LogSender", "---Send Data Is:" + data + "data.getBytes :" + data.getBytes().length);
            try {
                String send_url = DebugConfig.getInstance(context).getWalletHttpsHost() + "/mobile_stat";
                AdUtil.postToRcv(context, send_url, data, type);
                result = true;
            } catch (Exception ex) {
                LogUtil.d("LogSender", "send error++++++" + ex);
            }
            LogUtil.d("LogSender", "send log data over. result=" + result + "type:" + type + "data=" + data);
        }
        return result;
    }


    /**
     * Compares string lengths first and MD5 digests only on equal length. A null jsData or no
     * stored last data gives false.
     */
    private synchronized boolean isSameAsLast(Context context, JSONObject jsData) {
        LogUtil.d("LogSender", "jsData" + jsData);
        if (jsData != null) {
            String last = BasicStoreTools.getInstance().getLastData(context);
            if (last != null) {
                LogUtil.d("LogSender", "checkDataSameWithLast come in thisStr:" + QapmJSONObjectInstrument.toString(jsData).length());
                if (last.length() == QapmJSONObjectInstrument.toString(jsData).length()) {
                    LogUtil.d("LogSender", "****************same:" + Md5Utils.toMD5(last));
                    LogUtil.d("LogSender", "*****samenew:" + Md5Utils.toMD5(QapmJSONObjectInstrument.toString(jsData)));
                    if (Md5Utils.toMD5(last).equals(Md5Utils.toMD5(QapmJSONObjectInstrument.toString(jsData)))) {
                        return true;
                    }
                }
            }
            LogUtil.d("LogSender", "checkDataSameWithLast come out not same");
        }
        return false;
    }


    public static LogSender getInstance() {
        return instance;
    }


    /**
     * shouldSend measures its 5000 ms window from the time stored here;
     * DataCore.clearCacheAndFlush calls this after a normal clear.
     */
    public void logSendSuccessRemind(Context context) {
        BasicStoreTools.getInstance().setLastSendTime(context, System.currentTimeMillis());
    }


    /**
     * Uploads run on handlerThread, not on the caller's thread. With a null context it uses the
     * remembered one if that is still reachable; otherwise it posts null.
     */
    public void onSend(Context context, String type) {
        initContext(context);
        if (context == null && this.contextRef != null && this.contextRef.get() != null) {
            context = (Context) this.contextRef.get();
        }
        Context tmpCtx = context;
        LogUtil.d("LogSender", "LogSender.onSend  logType: " + type);
        mHandler.post(new SendTask(this, type, tmpCtx));
    }


    public void saveExceptionAnalysis(boolean turn, Context context) {
        initContext(context);
        this.exceptionAnalysis = turn;
        LogUtil.d("LogSender", "APP_ANALYSIS_EXCEPTION is:" + this.exceptionAnalysis);
        BasicStoreTools.getInstance().setExceptionTurn(context, this.exceptionAnalysis);
    }


    /**
     * The onlyWifi parameter, not the field, decides the Wi-Fi check, and it applies only to types
     * other than crash_log. If the Wi-Fi check throws, nothing is sent. For type normal_log at
     * least one session is required, so events alone are not sent.
     */
    protected void sendLogData(Context ctx, final boolean onlyWifi, final String type) {
        boolean turnOn = !type.equals("crash_log") && onlyWifi;
        try {
            if (turnOn) {
                if (!NetworkUtils.isWifiNetworkAvailable(ctx)) {
                    LogUtil.d("LogSender", "sendLogData() does not send because of only_wifi setting");
                    return;
                }
            }
        } catch (Exception e) {
            LogUtil.d("LogSender", "sendLogData exception when get wifimanager");
            return;
        }
        LogUtil.d("LogSender", "LogSender.sendLogData  logType: " + type);
        final Context tmpCtx = ctx;
        if (type.equals("crash_log")) {
            if (DataCore.getInstance().isExceptionLogEmpty()) {
                LogUtil.d("LogSender", "本地缓存的崩溃信息为空，不发送，返回");
                return;
            }
        } else if (DataCore.getInstance().isNormalLogEmpty()) {
            LogUtil.d("LogSender", "本地缓存的常规信息为空，不发送，返回");
            return;
        }
        if (!"normal_log".equals(type) || !DataCore.getInstance().isSessionLogEmpty()) {
            sendData(tmpCtx, DataCore.getInstance().getSendData(tmpCtx, type), type);
        }
    }


    public void setLogSenderDelayed(int delayTime) {
        if (delayTime >= 0 && delayTime <= 30) {
            this.sendDelay = delayTime;
        }
    }


    /**
     * sstype is only stored through BasicStoreTools; sendIntervalSetting is not changed here, so
     * the log line shows the current interval.
     */
    public void setSendLogStrategy(Context context, int sstype, boolean onlyWifi) {
        BasicStoreTools.getInstance().setSendStrategyTime(context, sstype);
        this.onlyWifi = onlyWifi;
        BasicStoreTools.getInstance().setOnlyWifi(context, this.onlyWifi);
        LogUtil.d("LogSender", "sstype is: And timeInterval is:" + sendIntervalSetting + " And mOnlyWifi:" + this.onlyWifi);
    }


    /**
     * Cancels any previous timer and schedules SendTimerTask with an initial delay and period of
     * sendIntervalSetting × 30000 ms, for example 30 seconds at the default of 1. A null context
     * throws at getApplicationContext.
     */
    public void setSendingLogTimer(Context context, String type) {
        context = context.getApplicationContext();
        if (this.sendTimer != null) {
            this.sendTimer.cancel();
        }
        this.sendTimer = new Timer();
        this.sendTimer.schedule(new SendTimerTask(this, context, type), (long) (this.sendIntervalSetting * 30000), (long) (this.sendIntervalSetting * 30000));
    }
}
