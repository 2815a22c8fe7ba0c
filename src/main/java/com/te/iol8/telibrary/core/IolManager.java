/*
 * Acts as the single entry point of the SDK. One lazily created instance keeps the login identity,
 * the current flow and translator IDs and the call flags, mostly in static fields. It turns each
 * public call into work for ConnectionManager (chat connection and tips messages), AgoraManager
 * (voice channel), ApiClientHelper (HTTP requests) and GreenDaoManager (local message rows).
 * Start-up runs init and then iolLogin, whose token reply posts message 21 so buildConnection
 * connects, logs in and registers the listeners. During a call, the accepted-order packet,
 * userReceive and onUserJoined post messages 23 and 17 to the main handler, and the hang-up
 * methods reset the flags and report to the translator or the server. Incoming and downloaded chat
 * messages become IMMessage rows, which are stored unless queryHasIMMessage finds them already
 * present.
 */
package com.te.iol8.telibrary.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.te.iol8.telibrary.config.ApiConfig;
import com.te.iol8.telibrary.constant.HangCallType;
import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.constant.LogPaths;
import com.te.iol8.telibrary.constant.PresenceType;
import com.te.iol8.telibrary.listener.AcceptTeleListener;
import com.te.iol8.telibrary.listener.AgoraListener;
import com.te.iol8.telibrary.listener.ApiClientListener;
import com.te.iol8.telibrary.listener.AVConnectionListener;
import com.te.iol8.telibrary.listener.CallbackListener;
import com.te.iol8.telibrary.listener.CallListener;
import com.te.iol8.telibrary.listener.ChatLogListener;
import com.te.iol8.telibrary.listener.HangupCallListener;
import com.te.iol8.telibrary.listener.IncomingCallListener;
import com.te.iol8.telibrary.listener.InputingListener;
import com.te.iol8.telibrary.listener.KickOutListener;
import com.te.iol8.telibrary.listener.LanguageListListener;
import com.te.iol8.telibrary.listener.LeaveMsgListener;
import com.te.iol8.telibrary.listener.LoginListener;
import com.te.iol8.telibrary.listener.MachineTranslateListener;
import com.te.iol8.telibrary.listener.MicroOrderFileListener;
import com.te.iol8.telibrary.listener.MicroOrderListener;
import com.te.iol8.telibrary.listener.OkFileCallBack;
import com.te.iol8.telibrary.listener.OnlineStatsListener;
import com.te.iol8.telibrary.listener.ReCallUserListener;
import com.te.iol8.telibrary.listener.ReConnectListener;
import com.te.iol8.telibrary.listener.SensitiveWordListener;
import com.te.iol8.telibrary.listener.StarTranslatorListener;
import com.te.iol8.telibrary.listener.TipsMessageInterface;
import com.te.iol8.telibrary.listener.TokenListener;
import com.te.iol8.telibrary.data.bean.BalanceCheckResult;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.ChatListEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.ImageBean;
import com.te.iol8.telibrary.data.bean.LoginInfo;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.PaymentMessageBean;
import com.te.iol8.telibrary.data.bean.StarTranslator;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.ApiClientHelper;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.data.result.TranslatorByFlowId;
import com.te.iol8.telibrary.util.FileUtils;
import com.te.iol8.telibrary.util.HeartbeatMonitor;
import com.te.iol8.telibrary.util.HeartbeatSender;
import com.te.iol8.telibrary.util.Logger;
import com.te.iol8.telibrary.util.TranslateUtils;
import com.te.iol8.telibrary.util.UploadUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * SDK管理类
 */
public class IolManager {

    //用户id
    public static String userID = "";
    public static final String ONLINE = "1";
    public static final String OFFLINE = "0";
    public static final String BUSY = "2";
    /**
     * Listener copies are kept in static fields so the reconnect callback installed by init, and
     * buildConnection, can hand them to ConnectionManager again; iolLogin sets the kick-out
     * listener and setIncomingCallListner sets the incoming-call and tips listeners.
     */
    public static KickOutListener mIolKickOutListener;
    public static ReConnectListener mApiReConnectListener;
    public static IncomingCallListener mIncomingCallListner;
    public static TipsMessageInterface mTipsMessageInterface;
    /**
     * Set by cancelCall. accepeTele and message 17 read it, clear it and hang up through
     * hangupByWY instead of keeping the voice channel, so a cancel that races an accept still ends
     * the call.
     */
    public static boolean isCancel;
    /**
     * Set when a call is placed or message 23 arrives; each hang-up method and a failed
     * callTranslator request clear it.
     */
    public static boolean isCalling;
    /**
     * True once the flow is kept alive, either by keepAliveByMsg after its delay or by
     * userReceive; callTranslator and reCallTranslator reset it. While it is true, the
     * cancel-order tip, message 23 from the accepted-order packet, the automatic accept and the
     * forwarding of onUserJoined are all skipped.
     */
    public static boolean isKeepAlive = false;
    /**
     * Keeps the accepted-order packet from being handled twice for one flow; it is set only for
     * the ChatWithAgora and ChatWithTwilio link types and cleared by callTranslator and by the two
     * hang-up methods that take a flow ID.
     */
    public static boolean isHasReciveTransInfo;
    /**
     * Singleton created by getInstance; the static state around it is shared by every reference.
     */
    private static IolManager iolManager;
    /**
     * ID of the current flow. accepeTele and startVoice use it as the channel name; it is also the
     * chat ID of stored rows and the flow in tips messages. setFlowId sets it, and hangUpCallByTr
     * and hangUpCall(String, ...) reset it to empty.
     */
    private static String mFlowId = "";
    private static Context mContext;
    /**
     * Target of the tips messages for the current flow; getTranslatorByFlowId fills it and
     * cancelCall clears it.
     */
    private static String translatorId;
    private static TranslatorByFlowId translatorByFlowId;
    /**
     * Heartbeat sender and monitor. Each is non-null while it runs, so startHeartBeat creates each
     * one at most once until stopHeartBeat sets them to null.
     */
    private static HeartbeatSender myRunnable;
    private static HeartbeatMonitor mCheckRunnable;

    /**
     * uid and elapsed from the last onUserJoined event, kept so userReceive can replay that event
     * to sAVConnectionListener.
     */
    private static int mUid;
    private static int mElapsed;
    /**
     * Mode of the last callTranslator. In VoiceChat mode the accepted-order packet joins the voice
     * channel automatically.
     */
    public ConversationMode mConversationMode;

    // 是否已经注册来电监听接口
    private static boolean isRegisterincomingCall = false;
    /**
     * Listener stored by iolLogin. It receives errorDo from token and connection failures and from
     * an exception in cancelCall, besides any listener the caller passed.
     */
    public ApiClientListener mApiClientListener;
    public HangupCallListener mIolHangupCallListener;
    /**
     * Accept listener from callTranslator, used when the accepted-order packet starts accepeTele
     * in VoiceChat mode.
     */
    public AcceptTeleListener mIolAcceptTeleListenerN;
    /**
     * Receives collectTransOnLine packets after dealMessageData has converted and stored them; it
     * gets null when the row already existed.
     */
    public IncomingCallListener collectTransOnLineListener;
    /**
     * Directory prefixes set by init. File names are appended with no separator added, so each
     * prefix needs a trailing one; for example, /sdcard/pics/ plus a.jpg gives /sdcard/pics/a.jpg.
     */
    public String IM_PHOTO_PATH;
    public String IM_VOICE_PATH;
    /**
     * When this listener is set, a TransnerInfoJsonStr message with callBackType 1 is left to it
     * and no cancel tip is sent.
     */
    private CallbackListener mCallbackListener;
    // 音视频连接监听
    private AVConnectionListener sAVConnectionListener;

    /**
     * Base address from which LoginToServers derives the host it sends; iolLogin resets it to the
     * default.
     */
    private String pingUrl = ApiConfig.DEFAULT_PING_URL;

    /**
     * Network flag: -1 until the first broadcast, and 0 after a broadcast finds neither mobile nor
     * wifi connected.
     */
    public int isNetDis = -1;

    /**
     * Retry counter for regetTranslatorByFlowId. A successful lookup resets it, and so does
     * reaching ten retries.
     */
    int regetTimes = 0;

    public static String getFlowId() {
        return mFlowId;
    }

    public static void setFlowId(String flowId) {
        mFlowId = flowId;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getTranslatorId() {
        return translatorId;
    }

    public static void setTranslatorId(String translatorId) {
        IolManager.translatorId = translatorId;
    }

    public static boolean isCancel() {
        return isCancel;
    }

    public static TranslatorByFlowId getTranslatorByFlowId() {
        return translatorByFlowId;
    }

    public static void setTranslatorByFlowId(TranslatorByFlowId translatorByFlowId) {
        IolManager.translatorByFlowId = translatorByFlowId;
    }

    /**
     * Creates the instance on the first call. The handler field is built then with the no-argument
     * Handler constructor, so this first call must come from a thread that has a Looper.
     */
    public static IolManager getInstance() {
        if (iolManager == null) {
            iolManager = new IolManager();
        }
        return iolManager;
    }

    //网络监听器
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mobile and wifi are queried separately. Only the case where both are disconnected
            // changes isNetDis, turning -1 or 1 into 0.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo returns null for a network type the device lacks; the call on that
            // null throws inside this try and is ignored, leaving isNetDis unchanged.
            try {
                if (!gprs.isConnected() && !wifi.isConnected()) {
                    if (isNetDis == -1) {
                        isNetDis = 0;
                    } else if (isNetDis == 1) {
                        isNetDis = 0;
                    }
                }
            } catch (Exception e) {

            }
        }
    };
    /**
     * Caller name and icon that callTranslator and reCallTranslator add to the extra map;
     * setCallNameAndIcon sets them.
     */
    public String mCallerName = "";
    public String mCallerIcon = "";
    /**
     * Times in milliseconds of the last leave and the last join. leaveChannel and startVoice each
     * refuse to run within 15000 ms of the other's time; 0 means no guard yet.
     */
    private long leaveChannelTime = 0;
    private long joinChannelTime = 0;
    /**
     * Pending HTTP request of the last call or recall, which cancelCall aborts.
     */
    private Call call;
    /**
     * Seconds counted by timeRunable since the translator accepted; resetTimeTask sets it back to
     * 0.
     */
    private int callingTime = 0;
    /**
     * Adds one each second by posting itself again on handler, and keeps running until
     * resetTimeTask removes it.
     */
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            callingTime++;
            handler.postDelayed(this, 1000);
        }
    };
    /**
     * Dispatcher for delayed work on the handler's Looper. Message codes: 24 fetches the
     * translator again, 23 marks the call active, 17 ends the call if it was cancelled meanwhile,
     * 20 reports a failed login and 21 connects and logs in.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 24) {
                getTranslatorByFlowId(null);
            }
            // Message 23 comes from the accepted-order packet, from userReceive and from
            // onUserJoined. It sets isCalling and presence AVAILABLE.
            if (msg.what == 23) {
                isCalling = true;
                ConnectionManager.getInstance().setPresence(PresenceType.AVAILABLE);
            }

            // Message 17 is sent 3000 ms after an accept or a join, so a cancelCall issued during
            // the join still hangs up. isCancel is cleared first so the hang-up runs once.
            int mAccept_call_message_what = 17;
            if (msg.what == mAccept_call_message_what) {

                if (isCancel) {
                    isCancel = false;
                    hangupByWY();
                    return;
                }
            }
            // Message 20 comes from a failed connectIM login and sends an exception report for the
            // current flow.
            if (msg.what == 20) {
                ApiClientHelper.getInstance().uploadException("IM login", "Im登录界面登录失败", mFlowId, null);
            }

            // Message 21 is posted after each successful token fetch in LoginToServers.
            if (msg.what == 21) {
                buildConnection();
            }
        }
    };

    public void logout() {
        // Disconnects the chat connection and clears userID, so connectIM fails at once until
        // iolLogin or a token reply sets it again.
        Logger.error("im logout");
        ConnectionManager.getInstance().disConnect();
        userID = "";
    }

    public String getUserId() {
        return userID;
    }

    public void changeUrl(ApiConfig.EnvType envType) {
        ApiConfig.setEnvType(envType);
        ApiConfig.apply();
    }

    /**
     * 切换COCO环境的接口
     */
    public void changeUrlForCOCO(ApiConfig.EnvType envType) {
        ApiConfig.setCocoEnvType(envType);
        ApiConfig.apply();
    }

    public static String getApplicationName(Context context) {
        // Returns the label of the calling package as PackageManager reports it, cast to String.
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 初始化SDK
     *
     * @param context       上下文
     * @param appKey        appkey
     * @param appSecret     秘钥
     * @param imPhotoPath   图片
     * @param imVoicePath   录音
     */
    public void init(Context context, final String appKey, final String appSecret, String imPhotoPath, String imVoicePath) {
        // Stores the context and the media directories, copies the key and secret into IolConfig,
        // prepares the log folders and installs the reconnect bridge. Many methods use mContext
        // and the paths set here, so init has to run first.
        mContext = context;
        IM_PHOTO_PATH = imPhotoPath;
        IM_VOICE_PATH = imVoicePath;
        IolConfig.mAppKey = appKey;
        IolConfig.mAppSecret = appSecret;

        File cacheDir = null;

        File file = null;
        // External storage is used only when it is mounted and WRITE_EXTERNAL_STORAGE is granted;
        // otherwise file stays null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            //有SD卡
            if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //有存储的SDCard权限
                file = new File(Environment.getExternalStorageDirectory(), "iol8" + "/");
            }
        }

        // Falls back to the app cache directory when the external iol8 folder neither exists nor
        // can be created.
        if (file != null && (file.exists() || file.mkdirs())) {
            cacheDir = file;
        } else {
            cacheDir = context.getCacheDir();
        }
        String cachepath = cacheDir.getAbsolutePath();
        // Both log folders sit under the chosen root; a root of /cache gives
        // /cache/android_log_user/ and /cache/iol_text/.
        LogPaths.androidLogUserPath = cachepath + "/android_log_user/";
        LogPaths.iolTextPath = cachepath + "/iol_text/";
        File dirAndroidLogUser = new File(LogPaths.androidLogUserPath);
        if (!dirAndroidLogUser.exists()) {
            dirAndroidLogUser.mkdirs();
        }
        File iolText = new File(LogPaths.iolTextPath);
        if (!iolText.exists()) {
            iolText.mkdirs();
        }

        // Bridges reconnect events. After a successful reconnect the stored incoming-call, tips
        // and kick-out listeners are registered again before the app's own listener hears of it;
        // the other three events are only forwarded when a listener is set.
        ConnectionManager.getInstance().setmApiReConnectListener(new ReConnectListener() {
            @Override
            public void reConnectSuccess() {
                IolManager.getInstance().setIncomingCallListner(mIncomingCallListner, mTipsMessageInterface);
                ConnectionManager.getInstance().addConnectionListener(mIolKickOutListener);

                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnectSuccess();
                }
            }

            @Override
            public void reConnect30sFail() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnect30sFail();
                }
            }

            @Override
            public void reConnecting() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnecting();
                }
            }

            @Override
            public void connectingLost() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.connectingLost();
                }
            }
        });
    }

    public void setmApiReConnectListener(ReConnectListener apiReConnectListener) {
        mApiReConnectListener = apiReConnectListener;
    }

    /**
     * 设置重新呼叫用户监听
     */
    public void setReCallUserListener(ReCallUserListener reCallUserListener) {
        ConnectionManager.getInstance().addReCallUserListener(reCallUserListener);
    }

    /**
     * 设置T掉你
     */
    public void setiolKickOutListener(KickOutListener listener) {
        ConnectionManager.getInstance().addConnectionListener(listener);
    }

    public void unRegisterListener() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is only logged.
        try {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册网络监听器
     */
    private void registerListener(Context context) {
        // Routes the connectivity-change broadcast to mNetworkStateReceiver; unRegisterListener
        // undoes this.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(mNetworkStateReceiver, filter);
    }

    public void addCallbackListener(CallbackListener callbackListener) {
        mCallbackListener = callbackListener;
    }

    /**
     * 设置业务需要处理后的回调
     * TipsMessageInterface
     *
     * @param incomingCallListener IncomingCallListener  来电回调
     */
    public synchronized void setIncomingCallListner(final IncomingCallListener incomingCallListener, final TipsMessageInterface tipsMessageInterface) {
        // Stores both listeners statically so a reconnect can reuse them. It then gives
        // ConnectionManager a wrapper that guards each callback against a null tips listener and
        // adds the timer and flow bookkeeping.
        mIncomingCallListner = incomingCallListener;
        mTipsMessageInterface = tipsMessageInterface;
        // The wrapper is handed over on every call, before the registration flag is checked below.
        ConnectionManager.getInstance().addPacketListener(new TipsMessageInterface() {
            //我挂断
            @Override
            public void iHungUpTheCall() {
                if (tipsMessageInterface == null) {
                    return;
                }
                // When ConnectionManager has isNoNetWorkMsg set, the IHungUpTheCall tip is sent to
                // the translator again and the flag is cleared before the app is told.
                if (ConnectionManager.getInstance().isNoNetWorkMsg) {
                    ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.IHungUpTheCall);
                    ConnectionManager.getInstance().isNoNetWorkMsg = false;
                }
                tipsMessageInterface.iHungUpTheCall();
                // Stops the call timer so getCallingTime starts at 0 for the next call. With no
                // tips listener the method returns above and the timer keeps running.
                resetTimeTask();
            }

            @Override
            public void Iam30sTimeOut() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.Iam30sTimeOut();
            }

            //T了应用
            @Override
            public void IkillTheApp() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.IkillTheApp();
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message newMessage) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.transerIsCallingTheUser(newMessage);
            }

            //建立电话异常
            @Override
            public void builldCallLineError() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.builldCallLineError();
            }

            @Override
            public void hangupCallByEX() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.hangupCallByEX();
                }
                // Unlike the other callbacks, this one resets the timer even when there is no tips
                // listener.
                resetTimeTask();
            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                // Acts only outside an active dialogue. In this class callTranslator sets
                // isDialogue on success, and cancelCall and keepAliveByMsg clear it.
                if (!AgoraManager.getInstance().isDialogue) {
                    Logger.error("tipsMessageInterface.transnerInfoJsonStr***********");
                    // Local part of the sender JID; for admin@host/res this is admin, the only
                    // sender handled.
                    String from = message.getFrom().toString().split("@")[0];
                    if ("admin".equals(from)) {
                        try {
                            // The body is the prefix TransnerInfoJsonStr: followed by JSON. A
                            // missing callBackType throws JSONException, which is only logged.
                            JSONObject jsonObject = new JSONObject(
                                    message.getBody().replace("TransnerInfoJsonStr:", ""));
                            if (jsonObject.has("userid")) {
                                String userId = jsonObject.getString("userid");
                                String callBackType = jsonObject.getString("callBackType");
                                // 回调类型为1且已设置回调监听时不发送取消消息
                                if (callBackType.equals("1") && mCallbackListener != null) {
                                    return;
                                }
                                // The cancel-order tip goes to the userid from the JSON, and only
                                // when the flow is not kept alive.
                                if (!isKeepAlive) {
                                    ConnectionManager.getInstance().sendTipsMessage(userId, mFlowId, ImConstants.MessageType.UserCancelTheOrder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void transaltorAcceptedOrder(final TranslatorInfoBean translatorInfoBean) {

                Logger.error("tipsMessageInterface.transaltorAcceptedOrder***********");
                // Only the current flow's first accepted-order packet is handled; for example, a
                // packet with flowId B while mFlowId is A is ignored.
                if (mFlowId.equals(translatorInfoBean.getFlowId()) && !isHasReciveTransInfo) {
                    // Only the two ChatWith link types mark the info as received and post message
                    // 23; with other link types, later packets can pass the guard above again.
                    if ("ChatWithAgora".equals(IolConfig.linkType) || "ChatWithTwilio".equals(IolConfig.linkType)) {
                        isHasReciveTransInfo = true;
                        if (!isKeepAlive) {
                            handler.sendEmptyMessage(23);
                        }
                    }
                    // In VoiceChat mode the channel is joined at once, using the accept listener
                    // saved by callTranslator.
                    if (!isKeepAlive && mConversationMode == ConversationMode.VoiceChat) {
                        getInstance().accepeTele(mIolAcceptTeleListenerN);
                    }
                    if (tipsMessageInterface == null) {
                        return;
                    }
                    Logger.error("tipsMessageInterface.transaltorAcceptedOrder++++++++++++");

                    tipsMessageInterface.transaltorAcceptedOrder(translatorInfoBean);
                    // Starts counting call seconds one second after acceptance. iHungUpTheCall,
                    // hangupCallByEX, finishabNormalCall and hangUpCall(String, ...) stop the
                    // count through resetTimeTask.
                    handler.postDelayed(timeRunable, 1000);
                }
            }

            @Override
            public void timeoutStartCancel() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.timeoutStartCancel();
            }

            @Override
            public void collectTransOnLine(org.jivesoftware.smack.packet.Message message) {
                // The tips listener gets the raw packet. The collect listener gets the stored
                // IMMessage, or null when dealMessageData finds the row already stored.
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.collectTransOnLine(message);
                }
                if (collectTransOnLineListener != null) {
                    collectTransOnLineListener.onEvent(dealMessageData(message));
                }
            }

            @Override
            public void microOrderMsg(MicroOrderMsg microOrderMsg) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.microOrderMsg(microOrderMsg);
            }

            @Override
            public void baiduPreCharge(String messageId, String content) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.baiduPreCharge(messageId, content);
            }

            @Override
            public void finishabNormalCall(ImConstants.FinishReason reason) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.finishabNormalCall(reason);
                resetTimeTask();
            }
        }, mIncomingCallListner);
        // A repeat registration returns here and leaves isCancel as it is. The first registration
        // clears isCancel and sets the flag that callincomingCallListener checks.
        if (isRegisterincomingCall) {
            Logger.info("重复注册incomingCall");
            return;
        }
        isCancel = false;
        isRegisterincomingCall = true;
    }

    private void resetTimeTask() {
        // Removes the pending timeRunable and sets the counter to 0; with no timer pending, only
        // the counter changes.
        if (handler != null) {
            handler.removeCallbacks(timeRunable);
        }
        callingTime = 0;
    }

    public void setIncomingCallListner(IncomingCallListener incomingCallListener) {
        // Registers the listener directly, without the tips wrapper, so none of the timer or flow
        // bookkeeping applies to it.
        ConnectionManager.getInstance().addPacketListener(incomingCallListener);
        if (isRegisterincomingCall) {
            Logger.info("重复注册incomingCall");
            return;
        }
        isCancel = false;
        isRegisterincomingCall = true;
    }

    public void setCollectTransOnLineListner(IncomingCallListener incomingCallListener) {
        this.collectTransOnLineListener = incomingCallListener;
    }

    public void setHangupCallListner(HangupCallListener hangupCallListener) {
        mIolHangupCallListener = hangupCallListener;
    }


    /**
     * 取消注册来电回调
     */
    public void callincomingCallListener() {
        // Calls removePacketListener and clears the flag, so a later setIncomingCallListner goes
        // through its first-time steps again. Without an earlier registration it only logs.
        if (!isRegisterincomingCall) {
            Logger.info("未注册来电监听");
            return;
        }
        ConnectionManager.getInstance().removePacketListener();
        isRegisterincomingCall = false;
    }

    /**
     * 点击接听
     */
    private void iolAcceptTele(AcceptTeleListener iolAcceptTeleListener) {
        // Private alias that forwards to accepeTele.
        accepeTele(iolAcceptTeleListener);

    }

    public synchronized void connectIM(final KickOutListener iolKickOutListener, final ApiClientListener apiClientListener, final TipsMessageInterface iolAcceptTeleListener, final IncomingCallListener incomingCallListner, final String result) {
        // Needs a non-empty userID, set by iolLogin or by the token reply. apiClientListener must
        // be non-null, since both outcomes call it.
        if (TextUtils.isEmpty(userID)) {
            apiClientListener.errorDo();
            return;
        }
        // userID is passed as both of the first two login arguments.
        ConnectionManager.getInstance().login(userID, userID, new LoginListener() {
            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // Listeners are registered only after a successful login, and then the caller gets
                // result with request code 0. result is either the string from
                // ConnectionManager.init or empty.
                if (iolKickOutListener != null) {
                    setiolKickOutListener(iolKickOutListener);
                }
                if (incomingCallListner != null) {
                    setIncomingCallListner(incomingCallListner, iolAcceptTeleListener);
                }
                apiClientListener.successDo(result, 0);
            }

            @Override
            public void onFailed(Throwable throwable) {
                Logger.error("IM登录界面登录失败");
                // Message 20 sends an exception report to the server before the caller hears of
                // the failure.
                handler.sendEmptyMessage(20);
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 登录
     */
    public void iolLogin(String nickName, TipsMessageInterface tipsMessageInterface, IncomingCallListener incomingCallListener, KickOutListener iolKickOutListener, ApiClientListener apiClientListener) {
        // Stores the login identity and the listeners, resets the ping URL and fetches a token
        // with argument 1; a successful reply then leads through message 21 to the chat login.
        userID = nickName;
        // A tips listener that is already stored is not replaced here.
        if (mTipsMessageInterface == null) {
            mTipsMessageInterface = tipsMessageInterface;
        }
        mIolKickOutListener = iolKickOutListener;
        mApiClientListener = apiClientListener;
        pingUrl = ApiConfig.DEFAULT_PING_URL;
        LoginToServers("1", null);
    }

    public void LoginToServers(final String b, final TokenListener apiClientListener) {
        String url;
        if (pingUrl.contains("https")) {
            url = "core.service.example";
        } else {
            url = pingUrl.replace("http://", "").replace("/", "");
        }

        Log.e("LoginToServers", "pingUrl :" + pingUrl);
        Log.e("LoginToServers", "url :" + url);

        // The token reply fills IolConfig and ConnectionManager's host, domain and port, then
        // posts message 21 so buildConnection connects and logs in with these settings.
        ApiClientHelper.getInstance().loginIol(userID, url, b, new TokenListener() {
            @Override
            public void successDo(TwilioTokenEntity.TwilioToken twilioToken, int requestCode) {
                Logger.info("初始化SDK成功");
                // A null token counts as a failure and goes through errorDo below.
                if (twilioToken != null) {
                    IolConfig.ip = twilioToken.getIp();
                    IolConfig.utcTimestamp = twilioToken.getUtcTimestamp();
                    // Local receive time in milliseconds, stored as text next to the server's UTC
                    // timestamp.
                    IolConfig.currentTimestamp = System.currentTimeMillis() + "";
                    userID = twilioToken.getUserId();
                    IolConfig.token = twilioToken.getToken();
                    IolConfig.qiNiuToken = twilioToken.getQiNiuToken();
                    IolConfig.qiNiuUploadImageUrl = twilioToken.getQiNiuUploadImageUrl();
                    IolConfig.qiNiuBaseUrl = twilioToken.getQiNiuBaseUrl();

                    ApiConfig.qiNiuBaseUrl = IolConfig.qiNiuBaseUrl;
                    //IP服务器
                    IolConfig.xmppHost = twilioToken.getOpenfireHost();
                    //端口号
                    IolConfig.xmppPort = twilioToken.getOpenfirePort();
                    //@后面的
                    IolConfig.xmppDomain = "@" + twilioToken.getXmppDomain();
                    // The domain keeps a leading @ so JIDs are built by plain concatenation, as in
                    // translatorId + Domain.
                    ConnectionManager.Domain = "@" + twilioToken.getXmppDomain();
                    Log.e("Domain", ConnectionManager.Domain + "");
                    ConnectionManager.HOST = IolConfig.xmppHost;
                    Log.e("ioe", "getXmppHostUrl===" + ConnectionManager.HOST);
                    // The port arrives as text; a non-numeric value makes parseInt throw
                    // NumberFormatException inside this callback.
                    ConnectionManager.PORT = Integer.parseInt(IolConfig.xmppPort);
                    Log.e("xmppPort", ConnectionManager.PORT + "");
                    // The caller's listener hears of success before the connection is built,
                    // because message 21 is handled later on the handler.
                    if (apiClientListener != null) {
                        apiClientListener.successDo(twilioToken, requestCode);
                    }
                    handler.sendEmptyMessage(21);

                } else {
                    errorDo();
                }

            }

            @Override
            public void errorDo() {
                // A failure goes to the caller's listener and also to the listener stored by
                // iolLogin.
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
                Logger.info("初始化SDK失败");
                if (mApiClientListener != null) {
                    mApiClientListener.errorDo();
                }
            }
        });
    }

    public boolean isLogin() {
        return ConnectionManager.getInstance().isLogin();
    }


    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnect();
    }

    public void callTranslator(String callerId, String calleeId, ConversationMode conversationMode, String sourceLanguage, String targetLanguage, String source, Map<String, String> extra, final CallListener callListener, AcceptTeleListener mIolAcceptTeleListener, String firstCallOption, String secondCallOption, String thirdCallOption) {
        // Places a call only while connected; otherwise errorOffline is called and no state
        // changes.
        if (!isConnected()) {
            callListener.errorOffline();
            return;
        }
        // Per-call flags are reset before the request, so values left from the previous call
        // cannot block the accepted-order packet or trigger a cancel.
        isCalling = true;
        // extra must be non-null; the caller's name and icon are added to it in place.
        extra.put("callerIcon", mCallerIcon);
        extra.put("callerName", mCallerName);
        isCancel = false;
        isKeepAlive = false;
        isHasReciveTransInfo = false;
        mConversationMode = conversationMode;
        mIolAcceptTeleListenerN = mIolAcceptTeleListener;
        // The returned request handle is kept so cancelCall can abort it.
        call = ApiClientHelper.getInstance().call(callerId, calleeId, sourceLanguage, conversationMode, targetLanguage, source, extra, new CallListener() {
            @Override
            public void successDo(CallEntity callEntity, int code) {
                // A successful request starts the dialogue, so the wrapper ignores
                // TransnerInfoJsonStr messages. It also disables the alarm task until a failed
                // request or a completed cancel restarts it.
                AgoraManager.getInstance().isDialogue = true;
                callListener.successDo(callEntity, code);
                ConnectionManager.getInstance().disableAlarmTask();
            }

            @Override
            public void errorOffline() {
                callListener.errorOffline();
            }

            @Override
            public void errorDo() {
                callListener.errorDo();
                isCalling = false;
                ConnectionManager.getInstance().startAlarmTask();
            }
        }, firstCallOption, secondCallOption, thirdCallOption);
    }

    public void reCallTranslator(String callerId, String calleeId, String sourceLanguage, String targetLanguage, ConversationMode conversationMode, String source, String description, Map<String, String> extra, final CallListener callListener) {
        // Works like callTranslator but takes a description, leaves isCalling and
        // isHasReciveTransInfo unchanged, and passes no errorOffline on from the request.
        if (!isConnected()) {
            callListener.errorOffline();
            return;
        }
        extra.put("callerIcon", mCallerIcon);
        extra.put("callerName", mCallerName);
        isCancel = false;
        isKeepAlive = false;
        call = ApiClientHelper.getInstance().reCall(callerId, calleeId, sourceLanguage, targetLanguage, conversationMode, source, description, extra, new CallListener() {
            @Override
            public void successDo(CallEntity callEntity, int code) {
                callListener.successDo(callEntity, code);
                ConnectionManager.getInstance().disableAlarmTask();
            }

            @Override
            public void errorDo() {
                callListener.errorDo();
                ConnectionManager.getInstance().startAlarmTask();
            }

            @Override
            public void errorOffline() {
            }
        });
    }

    public void checkUserCallback(ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().checkUserCallback(apiClientListener);
    }

    public void addUser(String userName, String userIcon, ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().addUser(userName, userIcon, apiClientListener);
    }

    public void setCallNameAndIcon(String name, String icon) {
        mCallerName = name;
        mCallerIcon = icon;
    }

    public void cancelCall(final ApiClientListener apiClientListener) {
        // isCancel is set first, so an accept or a join already under way hangs up through
        // accepeTele or message 17.
        isCancel = true;
        if (call != null) {
            call.cancel();
        }
        try {
            AgoraManager.getInstance().isDialogue = false;
            AgoraManager.getInstance().leaveChannel(null);
            // The translator is told only when one is known; after that the heartbeat is stopped
            // and translatorId is cleared.
            if (!TextUtils.isEmpty(translatorId)) {
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.UserCancelTheOrder);
                getInstance().stopHeartBeat();
                translatorId = null;
            }

            // Reports the cancel to the server for mFlowId. On success the caller gets the fixed
            // pair success and 10000, and the alarm task restarts.
            ApiClientHelper.getInstance().hangCall(mFlowId, HangCallType.CANCEL_CALL, new HangupCallListener() {
                @Override
                public void successDo(HangCallEntity hangCallEntity, int code) {
                    apiClientListener.successDo("success", 10000);
                    Logger.info("取消 挂断 = " + hangCallEntity);
                    ConnectionManager.getInstance().startAlarmTask();
                }

                @Override
                public void errorDo() {
                    apiClientListener.errorDo();
                    Logger.info("取消 挂断 = errorDo");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from the channel or tips calls goes to the listener stored by iolLogin,
            // not to the caller's listener.
            mApiClientListener.errorDo();
        }
        // isCalling is cleared while the hang-up request may still be pending.
        isCalling = false;
    }

    // 翻译官取消
    public void hangUpCallByTr(String flowId, final HangupCallListener apiClientListener) {
        // Hang-up when the translator ends the call. Flow state is cleared before the request,
        // which uses the flowId argument because mFlowId is already empty.
        ConnectionManager.getInstance().setPresence(PresenceType.UNAVAILABLE);
        isCalling = false;
        isHasReciveTransInfo = false;
        mFlowId = "";
        // Clears PacketFilter's shared static message list when it exists.
        if (PacketFilter.mMessages != null) {
            PacketFilter.mMessages.clear();

        }
        // Only the agora link types send a request; for the other two link types, nothing happens
        // after the state is cleared.
        if ("agora".equals(IolConfig.linkType) || "ChatWithAgora".equals(IolConfig.linkType)) {
            // Both branches send the same request; when the user had not cancelled, the heartbeat
            // is also stopped.
            if (isCancel) {
                ApiClientHelper.getInstance().hangCall(flowId, HangCallType.HANG_UP_BY_TRANSLATOR, new HangupCallListener() {
                    @Override
                    public void successDo(HangCallEntity hangCallEntity, int code) {
                        if (apiClientListener != null) {
                            apiClientListener.successDo(hangCallEntity, code);
                        }
                        Logger.logWithTag("HangUp", "挂断 = " + hangCallEntity);
                    }

                    @Override
                    public void errorDo() {
                        Logger.logWithTag("HangUp", "挂断 = errorDo");
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
            } else {
                ApiClientHelper.getInstance().hangCall(flowId, HangCallType.HANG_UP_BY_TRANSLATOR, new HangupCallListener() {
                    @Override
                    public void successDo(HangCallEntity hangCallEntity, int code) {
                        if (apiClientListener != null) {
                            apiClientListener.successDo(hangCallEntity, code);
                        }
                        Logger.logWithTag("HangUp", "挂断 = " + hangCallEntity);
                    }

                    @Override
                    public void errorDo() {
                        Logger.logWithTag("HangUp", "挂断 = errorDo");
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
                getInstance().stopHeartBeat();
            }
        } else if ("twilio".equals(IolConfig.linkType) || "ChatWithTwilio".equals(IolConfig.linkType)) {

        }
    }

    // 用户挂断
    public void hangUpCall(String flowId, final HangupCallListener apiClientListener) {
        // User hang-up. The timer and the flow state are reset first. For the agora link types the
        // translator is told, the heartbeat stopped, the channel left if a call is active, and the
        // server informed with HANG_UP.
        this.resetTimeTask();
        ConnectionManager.getInstance().setPresence(PresenceType.UNAVAILABLE);
        isCalling = false;
        isHasReciveTransInfo = false;
        mFlowId = "";
        if (PacketFilter.mMessages != null) {
            PacketFilter.mMessages.clear();
        }
        if ("agora".equals(IolConfig.linkType) || "ChatWithAgora".equals(IolConfig.linkType)) {
            ConnectionManager.getInstance().sendTipsMessage(translatorId, flowId, ImConstants.MessageType.IHungUpTheCall);
            getInstance().stopHeartBeat();
            // A failed leave reports errorDo while the hang-up request still runs, so the listener
            // can receive both errorDo and successDo.
            if (AgoraManager.getInstance().isCalling) {
                AgoraManager.getInstance().leaveChannel(new AgoraListener() {
                    @Override
                    public void onFailed(int errorCode) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
            }
            ApiClientHelper.getInstance().hangCall(flowId, HangCallType.HANG_UP, new HangupCallListener() {
                @Override
                public void successDo(HangCallEntity hangCallEntity, int code) {
                    if (apiClientListener != null) {
                        apiClientListener.successDo(hangCallEntity, code);
                    }
                    Logger.info("挂断 = " + hangCallEntity);
                }

                @Override
                public void errorDo() {
                    Logger.info("挂断 = errorDo");
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }
                }
            });
        } else if ("twilio".equals(IolConfig.linkType) || "ChatWithTwilio".equals(IolConfig.linkType)) {

        }
    }

    /**
     * 退出频道
     **/
    public void leaveChannel(final ApiClientListener apiClientListener) {
        // Refuses to leave within 15000 ms of the last startVoice join; joining at 100000 and
        // leaving at 110000 gives 10000, so errorDo is called.
        if ((joinChannelTime > 0) && System.currentTimeMillis() - joinChannelTime < 15000) {
            apiClientListener.errorDo();
            return;
        }
        // When AgoraManager has no active call, nothing happens and the listener is not called.
        if (AgoraManager.getInstance().isCalling) {
            AgoraManager.getInstance().leaveChannel(new AgoraListener() {
                @Override
                public void onSuccess() {
                    // Records the leave time that startVoice checks before joining again.
                    leaveChannelTime = System.currentTimeMillis();
                    Logger.info("leaveChannel ***** ");
                    apiClientListener.successDo("", 1);
                    // Sends UserExitAgora three times, 3000 ms apart. Runs 1 and 2 send and post
                    // again; run 3 sends, posts again and then removes itself. The sends therefore
                    // happen at 0, 3000 and 6000 ms.
                    handler.post(new Runnable() {
                        int index = 0;

                        @Override
                        public void run() {
                            ++index;
                            ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.UserExitAgora);
                            handler.postDelayed(this, 3000);
                            if (index >= 3) {
                                handler.removeCallbacks(this);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode) {
                    apiClientListener.errorDo();
                }
            });
        }
    }

    public void hangUpCall() {
        // Hang-up after an error. It reports HANG_UP_EX for mFlowId, which is not cleared here,
        // tells the translator and notifies the stored tips listener.
        isCalling = false;
        if (PacketFilter.mMessages != null) {
            PacketFilter.mMessages.clear();
        }

        ApiClientHelper.getInstance().hangCall(mFlowId, HangCallType.HANG_UP_EX, new HangupCallListener() {
            @Override
            public void successDo(HangCallEntity hangCallEntity, int code) {
                Logger.info("挂断 = " + hangCallEntity);
            }

            @Override
            public void errorDo() {
                Logger.info("挂断 = errorDo");
            }
        });
        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.IHungUpTheCall);
        // Calls the stored tips listener directly rather than the wrapper, so callingTime is not
        // reset here; mTipsMessageInterface must be non-null.
        mTipsMessageInterface.hangupCallByEX();
        getInstance().stopHeartBeat();
    }

    /**
     * 保持会话流
     */
    public void keepAliveByMsg(final String flowId, final ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().keepAliveByMsg(flowId, new ApiClientListener() {
            @Override
            public void successDo(final String s, final int requestCode) {
                // The keep-alive takes effect 1000 ms after the server confirms. The dialogue flag
                // is cleared then, and isKeepAlive is set only when a listener was passed. errorDo
                // is passed on to a non-null listener; the stanza variant is ignored.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing isDialogue lets the wrapper act on TransnerInfoJsonStr again;
                        // because isKeepAlive is set, the wrapper then skips the cancel tip.
                        AgoraManager.getInstance().isDialogue = false;
                        if (apiClientListener != null) {
                            isKeepAlive = true;
                            apiClientListener.successDo(s, requestCode);
                        }
                    }
                }, 1000);
            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {

            }
        });
    }

    public void userReceive(final String flowId, final ApiClientListener apiClientListener) {
        // The caller's listener and an internal one both go to ApiClientHelper. The internal
        // success marks the flow as kept alive, posts messages 23 and 17, and replays the last
        // onUserJoined with the stored uid and elapsed, provided a join was seen earlier.
        ApiClientHelper.getInstance().userReceive(flowId, apiClientListener, new ApiClientListener() {
            @Override
            public void successDo(String result, int flag) {
                isKeepAlive = true;
                handler.sendEmptyMessage(23);
                handler.sendEmptyMessageDelayed(17, 3000);
                if (sAVConnectionListener != null) {
                    sAVConnectionListener.onUserJoined(mUid, mElapsed);
                }
            }

            @Override
            public void errorDo() {

            }

            @Override
            public void successDo(String result, int flag, Stanza stanza) {

            }
        });
    }


    /**
     * 敏感词
     */
    public void checkSensitiveWords(String messageTextContent, String messageID, SensitiveWordListener sensitiveWordListener) {
        ConnectionManager.getInstance().checkSensitiveWords(messageTextContent, messageID, sensitiveWordListener);
    }

    /**
     * 发送文本消息并检查敏感词
     */
    private void sendTextMessage(String userID, String messageTextContent, String messageID, ApiClientListener apiClientListener, SensitiveWordListener sensitiveWordListener) {
        // Sends first, then starts the sensitive-word check for the same message ID, then stores
        // the row; the stored copy does not wait for either result.
        ConnectionManager.getInstance().sendMessage(userID, messageTextContent, messageID, ImConstants.ChatContentType.Text, apiClientListener);
        //敏感词
        ConnectionManager.getInstance().checkSensitiveWords(messageTextContent, messageID, sensitiveWordListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        // Direction 1 and type 10 are the values used for text sent from this device, while
        // received text uses 2 and 1. sendState starts at 0 and the row is tied to the current
        // flow.
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(10);
        imMessage.setTextContent(messageTextContent);
        imMessage.setMyUserId(IolManager.userID);
        imMessage.setReadText(messageTextContent);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 发送文本消息
     */
    public void sendTextMessage(String userID, String messageTextContent, String messageID, final ApiClientListener apiClientListener) {
        // Same as the private variant, without the sensitive-word check.
        ConnectionManager.getInstance().sendMessage(userID, messageTextContent, messageID, ImConstants.ChatContentType.Text, apiClientListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(10);
        imMessage.setTextContent(messageTextContent);
        imMessage.setMyUserId(IolManager.userID);
        imMessage.setReadText(messageTextContent);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 重发
     */
    public void reSendTextMessage(String userID, String messageTextContent, String messageID, final ApiClientListener apiClientListener) {
        // Only the message ID and sendState 0 are set on the object given to updateIMMessage.
        ConnectionManager.getInstance().sendMessage(userID, messageTextContent, messageID, ImConstants.ChatContentType.Text, apiClientListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).updateIMMessage(imMessage);
    }

    /**
     * 发送图片
     */
    public void sendImageMessage(String contactName, String filePath, String messageID, LeaveMsgListener sendImageListener) {
        // Type 11 is used for images sent from this device; the server URL starts empty and the
        // local path is the file being sent.
        ConnectionManager.getInstance().sendPicMessage(contactName, filePath, messageID, sendImageListener);

        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(11);
        imMessage.setImageLocalUrl(filePath);
        imMessage.setImageSercviceUrl("");
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setMyUserId(userID);
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 重发
     */
    public void reSendImageMessage(String contactName, String filePath, String messageID, LeaveMsgListener sendImageListener) {
        // Same update step as reSendTextMessage, after the image is sent again.
        ConnectionManager.getInstance().sendPicMessage(contactName, filePath, messageID, sendImageListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setSendState(0);

        GreenDaoManager.getInstance(mContext).updateIMMessage(imMessage);
    }

    /**
     * 发送音频
     */
    public void sendVoiceMessage(String contactName, String filePath, final String time, String messageID, LeaveMsgListener sendImageListener) {
        // Type 12 is used for voice sent from this device; time is stored as the duration text.
        ConnectionManager.getInstance().sendVoiceMessage(contactName, filePath, time, messageID, sendImageListener);

        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(12);
        imMessage.setVoiceLocalUrl(filePath);
        imMessage.setVoiceSercviceUrl("");

        imMessage.setVoiceMessageTime(String.valueOf(time));
        imMessage.setCreatTime(System.currentTimeMillis());

        imMessage.setMyUserId(userID);
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }


    /**
     * 重发
     */
    public void reSendVoiceMessage(String contactName, String filePath, final String time, String messageID, LeaveMsgListener sendImageListener) {
        // Same update step as reSendTextMessage, after the voice file is sent again.
        ConnectionManager.getInstance().sendVoiceMessage(contactName, filePath, time, messageID, sendImageListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setSendState(0);

        GreenDaoManager.getInstance(mContext).updateIMMessage(imMessage);
    }

    /**
     * 获取翻译官语种list
     */
    public void getLanguageList(LanguageListListener languageListListener) {
        ApiClientHelper.getInstance().getLanguageList(languageListListener);
    }

    public void getLanguageList(ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().getLanguageList(apiClientListener);
    }

    /**
     * 获取某种语言的在线人数
     */
    public void getTranslatorNum(String sourceLanguage, String targetLanguage, ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().getTranslatorNum(sourceLanguage, targetLanguage, apiClientListener);
    }

    /**
     * 获取明星翻译官
     */
    public void getStarTranslators(String sourceLanguage, String targetLanguage, StarTranslatorListener starTranslatorListener) {
        ApiClientHelper.getInstance().getStarTranslators(sourceLanguage, targetLanguage, starTranslatorListener);
    }

    /**
     * 评价翻译官
     */
    public void evaluateTranslator(String flowId, String translatorId, int score, String content, final ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().evaluateTranslator(translatorId, flowId, score, content, apiClientListener);
    }

    /**
     * 查询翻译官在线状态
     */
    public void getTranslatorOnlineStats(String translatorId, OnlineStatsListener onlineStatsListener) {
        ApiClientHelper.getInstance().getTranslatorOnlineStats(translatorId, onlineStatsListener);
    }

    /**
     * 设置接受消息回调
     */
    public void addAVConnectionListener(final AVConnectionListener avConnectionListener) {
        // A null listener is logged and ignored. Otherwise a wrapper is registered that passes
        // events through, stops the heartbeat on leave and treats onUserJoined specially.
        if (avConnectionListener == null) {
            Logger.info("mAVConnectionListener can not be null");
            return;
        }
        AgoraManager.getInstance().addAVConnectionListener(new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                avConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }

            @Override
            public void onWarning(int warn) {
                avConnectionListener.onWarning(warn);
            }

            @Override
            public void onError(int err) {
                avConnectionListener.onError(err);
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {
                avConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                // The heartbeat stops before the app hears of the leave.
                IolManager.getInstance().stopHeartBeat();
                avConnectionListener.onLeaveChannel(stats);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                avConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                // The join data and the listener are stored even when the event is held back, so
                // userReceive can replay it.
                mUid = uid;
                mElapsed = elapsed;
                sAVConnectionListener = avConnectionListener;
                // While the flow is kept alive, the join is not forwarded; otherwise messages 23
                // and 17 run as they do after an accept.
                if (!isKeepAlive) {
                    Logger.error("接听成功 onUserJoined");
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessageDelayed(17, 3000);
                    avConnectionListener.onUserJoined(uid, elapsed);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                avConnectionListener.onUserOffline(uid, reason);
            }

            @Override
            public void onConnectionLost() {
                avConnectionListener.onConnectionLost();
            }
        });
    }

    public void hangupByWY() {
        // Ends the call without a server request: clears isCalling, goes UNAVAILABLE, tells the
        // translator and leaves the channel, ignoring the result.
        isCalling = false;
        ConnectionManager.getInstance().setPresence(PresenceType.UNAVAILABLE);
        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.IHungUpTheCall);
        AgoraManager.getInstance().leaveChannel(new AgoraListener() {
            @Override
            public void onFailed(int errorCode) {

            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public void accepeTele(final AcceptTeleListener iolAcceptTeleListener) {
        // A pending cancel wins over accepting: the flag is cleared once and the call is hung up
        // instead of joined.
        if (isCancel) {
            isCancel = false;
            hangupByWY();
            return;
        }
        // The channel name is the current flow ID.
        AgoraManager.getInstance().joinChannel(mFlowId, new AgoraListener() {
            @Override
            public void onFailed(int errorCode) {
                Logger.error("接听失败");
                // A failed join sends BuilldCallLineError to the translator before the listener's
                // onFail.
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFail();
            }

            @Override
            public void onSuccess() {
                Logger.error("接听成功");
                // Message 17 checks isCancel again 3000 ms after a successful join; message 16,
                // carrying the user ID under key accout, follows after 2000 ms.
                handler.sendEmptyMessageDelayed(17, 3000);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", userID);
                message.setData(bundle);
                message.what = 16;
                handler.sendMessageDelayed(message, 2000);

                iolAcceptTeleListener.onSuccess();
            }
        });
    }

    public void startVoice(final AcceptTeleListener iolAcceptTeleListener) {
        // Refuses to join within 15000 ms of the last leaveChannel; leaving at 50000 and calling
        // at 60000 gives onFail at once.
        if ((leaveChannelTime > 0) && System.currentTimeMillis() - leaveChannelTime < 15000) {
            iolAcceptTeleListener.onFail();
            return;
        }
        AgoraManager.getInstance().joinChannel(mFlowId, new AgoraListener() {
            @Override
            public void onFailed(int errorCode) {
                Logger.error("接听失败");
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFail();
            }

            @Override
            public void onSuccess() {
                Logger.error("接听成功");
                // Records the join time that leaveChannel checks.
                joinChannelTime = System.currentTimeMillis();
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", userID);
                message.setData(bundle);
                message.what = 16;
                handler.sendMessageDelayed(message, 2000);
                // Tells the translator about voice use three times, 3000 ms apart, using the same
                // self-removing pattern as leaveChannel's exit notice.
                handler.post(new Runnable() {
                    int index = 0;

                    @Override
                    public void run() {
                        ++index;
                        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImConstants.MessageType.UserUseVoiceCallingTranslator);
                        handler.postDelayed(this, 3000);
                        if (index >= 3) {
                            handler.removeCallbacks(this);
                        }
                    }
                });
                iolAcceptTeleListener.onSuccess();
            }
        });
    }

    public void addInputingListener(InputingListener inputingListener) {
        ConnectionManager.getInstance().addInputingListener(inputingListener);
    }

    public void sendChatStateMessage(String fromId, String toId, ChatState chatState, ApiClientListener apiClientListener) {
        ConnectionManager.getInstance().sendChatStateMessage(fromId, toId, chatState, apiClientListener);
    }

    public int getCallingTime() {
        // Whole seconds since acceptance as counted by timeRunable; 0 before acceptance and after
        // any reset.
        return callingTime;
    }

    private synchronized void buildConnection() {
        // Runs on message 21. If connected but not logged in, it logs in at once with an empty
        // result. If not connected, it initialises the connection first and then logs in with its
        // result. If connected and logged in, it does nothing.
        if (ConnectionManager.getInstance().isConnect()) {
            if (!ConnectionManager.getInstance().isLogin()) {
                connectIM(mIolKickOutListener, mApiClientListener, mTipsMessageInterface, mIncomingCallListner, "");
            }
        } else {
            ConnectionManager.getInstance().init(new ApiClientListener() {
                @Override
                public void successDo(String result, int requestCode) {
                    if (!ConnectionManager.getInstance().isLogin()) {
                        connectIM(mIolKickOutListener, mApiClientListener, mTipsMessageInterface, mIncomingCallListner, result);
                    }
                }

                @Override
                public void errorDo() {
                    if (mApiClientListener != null) {
                        mApiClientListener.errorDo();
                    }
                }

                @Override
                public void successDo(String result, int requestCode, Stanza stanza) {

                }
            });
        }
    }


    //消息分类处理
    public IMMessage dealMessageData(org.jivesoftware.smack.packet.Message message) {
        // Turns an incoming chat stanza into an IMMessage chosen by its subject, stores it and
        // returns it. It returns null when queryHasIMMessage finds the row already stored.
        if (message.getSubject().equals(ImConstants.ChatContentType.Text.getValue())) {
            Logger.info("TEXT MESSAGE ***");
            String myUserId = "";
            // The sender ID is the part of the from JID before @; it stays empty when there is no
            // @.
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                myUserId = message.getFrom().toString().split("@")[0];
            }
            String content = message.getBody();
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            // Direction 2 and type 1 mark received text; received rows use sendState 1.
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(1);
            imMessage.setTextContent(content);
            imMessage.setReadText(content);

            imMessage.setMyUserId(myUserId);
            imMessage.setChatId(mFlowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;
        } else if (message.getSubject().equals(ImConstants.ChatContentType.Image.getValue())) {
            Logger.info("PICTURE MESSAGE ***");
            String body = message.getBody();
            // The local image path is the photo folder plus the last URL segment, so .../img/a.jpg
            // gives IM_PHOTO_PATH + a.jpg; a body with no slash is used whole.
            String substring = body.substring(body.lastIndexOf("/") + 1, body.length());
            String myUserId = "";
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                myUserId = message.getFrom().toString().split("@")[0];
            }
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(2);
            imMessage.setImageSercviceUrl(body);
            imMessage.setImageLocalUrl(IM_PHOTO_PATH + substring);
            imMessage.setImageSendPercent(0);
            imMessage.setMyUserId(myUserId);
            imMessage.setChatId(mFlowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;
        } else if (message.getSubject().equals(ImConstants.ChatContentType.Voice.getValue())) {
            Logger.info("VOICE MESSAGE ***");

            String body = message.getBody();

            // Everything up to and including the first colon is dropped before the JSON is parsed.
            if (body.contains(":")) {
                body = body.substring(body.indexOf(":") + 1);
            }
            String voiceUrl = "";
            String voiceStart = "";
            // voiceUrl and voiceSize come from the JSON. On a parse error both stay empty, so the
            // local path becomes IM_VOICE_PATH alone.
            try {
                JSONObject jsonObject = new JSONObject(body);
                voiceUrl = jsonObject.getString("voiceUrl");
                voiceStart = jsonObject.getString("voiceSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String substring = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
            String myUserId = "";
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                myUserId = message.getFrom().toString().split("@")[0];
            }

            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(3);
            imMessage.setVoiceSercviceUrl(voiceUrl);
            imMessage.setVoiceLocalUrl(IM_VOICE_PATH + substring);

            imMessage.setVoiceMessageTime(voiceStart);

            imMessage.setMyUserId(myUserId);
            imMessage.setChatId(mFlowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;
        } else if (message.getSubject().equals("PaymentMessage")) {
            String content = message.getBody();
            Logger.info("PAYMENT MESSAGE ***");
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                PaymentMessageBean messageBean = gson.fromJson(content, PaymentMessageBean.class);
                String myUserId = "";
                if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                    myUserId = message.getFrom().toString().split("@")[0];
                }
                IMMessage imMessage = new IMMessage();
                imMessage.setMessageID(message.getPacketID());
                imMessage.setMsgDirict(2);
                imMessage.setCreatTime(System.currentTimeMillis());
                if (messageBean.getPaymentMessageType().equals("text2text")) {
                    // text2text keeps the translation as text, the original as source content, and
                    // the order type, lens count and original message ID.
                    imMessage.setMessageType(4);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setSrcMeesageContent(messageBean.getSrcMessageContent());

                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("text2voice")) {
                    // The translated audio URL goes into the voice fields, and its last segment
                    // names the local file under IM_VOICE_PATH.
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(5);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    imMessage.setSrcMeesageContent(messageBean.getSrcMessageContent());
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());

                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("picture2text")) {
                    // The source is an image URL whose last segment names the local photo file;
                    // the translation is stored as text.
                    imMessage.setMessageType(6);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    String url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());

                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("picture2voice")) {
                    // Both sides are files: the translated voice goes under IM_VOICE_PATH and the
                    // source image under IM_PHOTO_PATH.
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(7);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());

                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("voice2text")) {
                    // The translation is text; the source voice URL names a local file under
                    // IM_VOICE_PATH and brings its own duration.
                    imMessage.setMessageType(8);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    String url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(messageBean.getSrcVoiceTime());
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());

                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("voice2voice")) {
                    // Both the translated and the source voice go under IM_VOICE_PATH, each with
                    // its own duration.
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(9);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setMyUserId(myUserId);
                    imMessage.setChatId(mFlowId);
                    url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(messageBean.getSrcVoiceTime());
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setLensCount(messageBean.getLensCount());

                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                }
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                    return null;
                }
                GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
                return imMessage;
            }
        }
        // Other subjects, and payment messages with an empty body, produce an unsaved message that
        // holds only the packet ID and the body.
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getPacketID());
        imMessage.setTextContent(message.getBody());
        return imMessage;
    }


    /**
     * 发送余额校验结果
     */
    public void sendAuthResult2Server(String payChargeType, String checkResult, String src_messageId, int lensCount, ApiClientListener apiClientListener) {
        // The balance-check result is sent two ways: as JSON in a BalanceCheckResult tip to the
        // translator of the current flow, and as a separate server request.
        BalanceCheckResult balanceCheckResult = new BalanceCheckResult();
        balanceCheckResult.setFlowId(mFlowId);
        balanceCheckResult.setChargeType(payChargeType);
        balanceCheckResult.setSrc_messageId(src_messageId);
        balanceCheckResult.setCheckResult(checkResult);
        balanceCheckResult.setLens(lensCount);
        Gson gson = new Gson();
        String balanceCheckResultTr = gson.toJson(balanceCheckResult);
        ConnectionManager.getInstance().sendTipsMessage2(translatorId, mFlowId, ImConstants.MessageType.BalanceCheckResult.getValue(), balanceCheckResultTr);
        ApiClientHelper.getInstance().sendAuthResult2Server(src_messageId, checkResult, apiClientListener);
    }

    public void downloadChat(final String flowId, final ChatLogListener chatLogListener) {

        // Fetches the log URL for flowId and downloads the file to IM_VOICE_PATH + flowId. It
        // parses the file as ChatListEntity and stores each node through the history variant of
        // dealMessageData; onSuccess gets the request code of the URL call.
        ApiClientHelper.getInstance().getChatLogUrl(flowId, new ApiClientListener() {
            @Override
            public void successDo(final String url, final int requestCode) {
                Logger.error("downloadChat ==== " + url);
                // An empty URL is reported as a failure.
                if (TextUtils.isEmpty(url)) {
                    chatLogListener.onFail();
                } else {
                    OkHttpUtils.getOkHttp().fileDownGet(url, null, IM_VOICE_PATH + flowId, new OkFileCallBack() {

                        @Override
                        public void success() {
                            try {
                                FileInputStream fis = new FileInputStream(IM_VOICE_PATH + flowId);
                                // 使用InputStreamReader转换编码
                                InputStreamReader inputStreamReader = new InputStreamReader(fis, "UTF-8");
                                // 使用BufferedReader读取文本
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                StringBuilder sb = new StringBuilder();
                                String line;
                                // readLine drops line breaks, so the lines are joined into a
                                // single JSON string.
                                while ((line = bufferedReader.readLine()) != null) {
                                    sb.append(line);
                                }
                                bufferedReader.close();
                                inputStreamReader.close();
                                String content = sb.toString();

                                Gson gson = new Gson();
                                // A null parse result, a null or empty node list, or any exception
                                // while reading or storing ends in onFail.
                                ChatListEntity chatList = gson.fromJson(content, ChatListEntity.class);
                                if (chatList == null) {
                                    chatLogListener.onFail();
                                    return;
                                }
                                Logger.error("downloadChat chatList size ==== " + chatList.getImNodeList().size());

                                if (chatList.getImNodeList() == null || chatList.getImNodeList().size() <= 0) {
                                    chatLogListener.onFail();
                                    return;
                                }
                                for (ChatListEntity.ChatList list : chatList.getImNodeList()) {
                                    dealMessageData(chatList.getTranslatorId(), chatList.getFlowId(), list);
                                }

                                StarTranslator starTranslator = new StarTranslator();
                                if (!TextUtils.isEmpty(chatList.getTranslatorIcon())) {
                                    starTranslator.setTranslatorIcon(chatList.getTranslatorIcon());
                                }
                                starTranslator.setTranslatorId(chatList.getTranslatorId());
                                starTranslator.setTranslatorName(chatList.getTranslatorName());
                                if (!TextUtils.isEmpty(chatList.getTranslatorRemark())) {
                                    starTranslator.setTranslatorIcon(chatList.getTranslatorRemark());
                                }
                                chatLogListener.onSuccess(requestCode);
                            } catch (Exception e) {
                                chatLogListener.onFail();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void progress(int progress) {
                            Logger.error("downloadChat progress ==== " + progress);
                        }

                        @Override
                        public void fail() {
                            chatLogListener.onFail();
                        }
                    });
                }
            }

            @Override
            public void errorDo() {
                chatLogListener.onFail();
            }

            @Override
            public void successDo(String url, int requestCode, Stanza stanza) {

            }
        });
    }

    private void dealMessageData(String translatorId, String flowId, ChatListEntity.ChatList message) {
        // Stores one downloaded history node. Unlike the live variant it returns nothing and sets
        // the direction by comparing the sender with translatorId, which must be non-null.
        if (message.getSubject().equals(ImConstants.ChatContentType.Text.getValue())) {
            Logger.info("TEXT MESSAGE ***");

            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());

            imMessage.setTextContent(message.getBody());
            imMessage.setReadText(message.getBody());
            // Nodes from the translator get direction 2 and the received type; all other nodes are
            // treated as sent from this device and get the outgoing type.
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(1);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(10);
            }

            // Text rows keep the sender ID, while the image, voice and payment rows below take the
            // current userID.
            imMessage.setMyUserId(message.getFromId());
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
        } else if (message.getSubject().equals(ImConstants.ChatContentType.Image.getValue())) {
            Logger.info("PICTURE MESSAGE ***");
            String body = message.getBody();
            String substring = body.substring(body.lastIndexOf("/") + 1, body.length());

            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(2);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(11);
            }
            imMessage.setImageSercviceUrl(body);
            imMessage.setImageLocalUrl(IM_PHOTO_PATH + substring);
            imMessage.setImageSendPercent(0);
            imMessage.setMyUserId(userID);
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
        } else if (message.getSubject().equals(ImConstants.ChatContentType.Voice.getValue())) {
            Logger.info("VOICE MESSAGE ***");

            String body = message.getBody();

            if (body.contains(":")) {
                body = body.substring(body.indexOf(":") + 1);
            }
            String voiceUrl = "";
            String voiceStart = "";
            try {
                JSONObject jsonObject = new JSONObject(body);
                voiceUrl = jsonObject.getString("voiceUrl");
                voiceStart = jsonObject.getString("voiceSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String substring = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());

            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(3);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(12);
            }
            imMessage.setVoiceSercviceUrl(voiceUrl);
            imMessage.setVoiceLocalUrl(IM_VOICE_PATH + substring);

            imMessage.setVoiceMessageTime(voiceStart);

            imMessage.setMyUserId(userID);
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
        } else if (message.getSubject().equals("PaymentMessage")) {
            String content = message.getBody();
            Logger.info("PAYMENT MESSAGE ***");
            if (!TextUtils.isEmpty(content)) {
                Gson gson = new Gson();
                PaymentMessageBean messageBean = gson.fromJson(content, PaymentMessageBean.class);
                IMMessage imMessage = new IMMessage();
                imMessage.setMessageID(message.getMessageId());
                // Every payment row is marked with direction 2, whoever sent it.
                imMessage.setMsgDirict(2);
                imMessage.setCreatTime(System.currentTimeMillis());
                if (messageBean.getPaymentMessageType().equals("text2text")) {
                    imMessage.setMessageType(4);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setSrcMeesageContent(messageBean.getSrcMessageContent());

                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("text2voice")) {
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(5);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    imMessage.setSrcMeesageContent(messageBean.getSrcMessageContent());

                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("picture2text")) {
                    imMessage.setMessageType(6);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);

                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("picture2voice")) {
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(7);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("voice2text")) {
                    imMessage.setMessageType(8);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(messageBean.getTranslateContent());
                    imMessage.setReadText(messageBean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(messageBean.getSrcVoiceTime());
                    imMessage.setOrderType(messageBean.getOrderType());
                    imMessage.setOrginMessageId(messageBean.getOrginMessageId());
                } else if (messageBean.getPaymentMessageType().equals("voice2voice")) {
                    String url = messageBean.getTranslateContent();
                    imMessage.setMessageType(9);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(url);
                    imMessage.setVoiceMessageTime(messageBean.getTranslateVoiceTime());
                    String name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + name);
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    url = messageBean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(url);
                    name = url.substring(url.lastIndexOf("/") + 1, url.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(messageBean.getSrcVoiceTime());
                    imMessage.setOrderType(messageBean.getOrderType());
                }
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                    return;
                }
                GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            }
        }
    }

    public void setMute(boolean mute) {
        AgoraManager.getInstance().setMute(mute);
    }

    public void setSpeaker(boolean speaker) {
        AgoraManager.getInstance().setSpeaker(speaker);

    }

    public void startHeartBeat(String conversation, String account) {
        try {
            // Starts the sender and the monitor for the given conversation and account, once each.
            // Calls while they run do nothing, even with other arguments, until stopHeartBeat
            // clears them.
            if (myRunnable == null) {
                myRunnable = new HeartbeatSender(conversation, account, mContext);
                myRunnable.start();
                Logger.info("开始心跳");
            }
            if (mCheckRunnable == null) {
                mCheckRunnable = new HeartbeatMonitor(conversation, account, mContext);
                mCheckRunnable.start();
                Logger.info("开始检查对方心跳");
            }
        } catch (Exception e) {
            // Start failures are only logged.
            Logger.error("startHeartBeat error" + e.toString());

        }
    }

    public void startgetToken(TokenListener apiClientListener) {
        // Fetches a fresh token with argument 0 and the given listener; success also posts message
        // 21, which logs in again when the connection needs it.
        LoginToServers("0", apiClientListener);
    }

    public void stopHeartBeat() {
        // Stops and clears each part separately; with nothing running, the call does nothing.
        if (myRunnable != null) {
            myRunnable.stop();
            myRunnable = null;
            Logger.info("stopHeartBeat");
        }
        if (mCheckRunnable != null) {
            mCheckRunnable.stop();
            mCheckRunnable = null;
            Logger.info("stop check HeartBeat");
        }
    }

    /**
     * 根据flowId获取翻译官信息
     */
    public void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        // Returns at once when a translator has already been fetched. Within this class only the
        // successful branch below and setTranslatorByFlowId replace the stored result, so later
        // calls reuse the first one. A reply with an empty translatorId clears it again, so the
        // retry through message 24 asks anew.
        if (translatorByFlowId != null) {
            return;
        }
        ApiClientHelper.getInstance().getTranslatorByFlowId(new ApiClientListener() {
            @Override
            public void successDo(String result, int requestCode) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // data is read before result is checked, so a reply without a data object
                    // throws and schedules a retry.
                    JSONObject value = jsonObject.getJSONObject("data");
                    if ("1".equals(jsonObject.getString("result"))) {
                        regetTimes = 0;
                        translatorByFlowId = new TranslatorByFlowId();
                        // Name and icon are copied for the local accept event raised below.
                        translatorByFlowId.data.translatorId = value.getString("translatorId");
                        translatorByFlowId.data.translatorName = value.getString("translatorName");
                        translatorByFlowId.data.translatorIcon = value.getString("translatorIcon");
                        // The reply also carries a version, which is copied to
                        // ConnectionManager.sdkVersion.
                        ConnectionManager.getInstance().sdkVersion = value.getString("version");
                        translatorId = translatorByFlowId.data.translatorId;

                        if (TextUtils.isEmpty(translatorId)) {
                            translatorByFlowId = null;
                            regetTranslatorByFlowId();
                            return;
                        }

                        boolean cancel = IolManager.isCancel;
                        if (mTipsMessageInterface != null && !TextUtils.isEmpty(translatorByFlowId.data.translatorId)) {
                            // When a tips listener exists, the accept is raised locally. A chat
                            // message is created only to carry the body; the JSON after the
                            // TransaltorAcceptedOrder: prefix is parsed into a TranslatorInfoBean
                            // with userName and image.
                            org.jivesoftware.smack.packet.Message acceptMessage = ConnectionManager.getInstance().createMsg(translatorId + ConnectionManager.Domain + ConnectionManager.CORE, org.jivesoftware.smack.packet.Message.Type.chat);
                            JSONObject value1 = new JSONObject();

                            try {
                                value1.put("userName", translatorByFlowId.data.translatorName);
                                value1.put("image", translatorByFlowId.data.translatorIcon);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            acceptMessage.setBody("TransaltorAcceptedOrder:" + value1.toString());
                            String receive = acceptMessage.getBody().replace("TransaltorAcceptedOrder:", "");
                            Gson gson = new Gson();
                            TranslatorInfoBean bean = gson.fromJson(receive, TranslatorInfoBean.class);
                            // The stored tips listener is called directly, so the wrapper's flow
                            // check, message 23 and timer start do not apply here.
                            mTipsMessageInterface.transaltorAcceptedOrder(bean);
                        }
                    } else {
                        // A result other than 1 schedules a retry.
                        regetTranslatorByFlowId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    regetTranslatorByFlowId();
                }
                // The caller gets the raw reply whether or not it parsed, even when a retry was
                // scheduled; the one exception is an empty translator ID, where the method has
                // already returned.
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, requestCode);
                }
            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
                // A request failure notifies the caller and also schedules a retry.
                regetTranslatorByFlowId();
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {

            }
        });
    }

    /**
     * 文本 图片 翻译接口  机器
     */

    private void textTranslate(final String toTranslate, String tarLanId, final MachineTranslateListener machineTranslateListener) {
        // HTML in the input is reduced to plain text before translation; onUploadFail is not
        // forwarded on this path.
        TranslateUtils.translateText(tarLanId, Html.fromHtml(toTranslate).toString(), new MachineTranslateListener() {
            @Override
            public void onSuccess(String targetText) {

                machineTranslateListener.onSuccess(targetText);
            }

            @Override
            public void onFail(Exception e, String targetText) {
                machineTranslateListener.onFail(e, targetText);
            }

            @Override
            public void onUploadFail() {

            }
        });
    }

    private void imageTranslate(String filePath, final String tarLanId, final MachineTranslateListener machineTranslateListener) {
        // An empty upload key returns without calling the listener.
        String key = UploadUtils.generateFileName(filePath);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        UploadUtils.uploadFile(filePath, key, new OkFileCallBack() {
            @Override
            public void progress(int progress) {

            }

            @Override
            public void success() {
                Logger.info("上传成功");
                // The image is translated from its public URL, built from the stored base URL and
                // the upload key.
                String imgUrl = ApiConfig.qiNiuBaseUrl + key;
                TranslateUtils.translateImage(mContext, tarLanId, imgUrl, new MachineTranslateListener() {
                    @Override
                    public void onSuccess(String targetText) {
                        machineTranslateListener.onSuccess(targetText);
                    }

                    @Override
                    public void onFail(Exception e, String targetText) {
                        machineTranslateListener.onFail(e, targetText);
                    }

                    @Override
                    public void onUploadFail() {

                    }
                });
            }

            @Override
            public void fail() {
                // An upload failure tells the listener and asks ConnectionManager to refresh the
                // upload token.
                machineTranslateListener.onUploadFail();
                ConnectionManager.getInstance().updateQiNiuToken();
            }
        });
    }

    /**
     * 文本微单
     */
    public void textOrder(final String srcLanguageId, String orderContent, final MicroOrderFileListener apiClientListener) {
        // Writes the order text to a file in the iol_text folder, uploads it and registers it with
        // the server for the source language. The file name is userID, an underscore, the local
        // time as yyyy-MM-dd_HH-mm-ss, then .txt.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        final String orderFileName = getInstance().userID + "_" + sdf.format(new Date()) + ".txt";
        final String orderFilePath = LogPaths.iolTextPath + orderFileName;

        File saveFile = new File(orderFilePath);
        // Two orders in the same second share a file name, so the second order's text is appended
        // to the first file.
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileUtils.appendToFile(saveFile, orderContent);

        // An empty key stops here without any callback.
        String key = UploadUtils.generateFileName(orderFilePath);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        UploadUtils.uploadFile(orderFilePath, key, new OkFileCallBack() {
            @Override
            public void success() {

                Logger.info("上传成功");
                String orderUrl = ApiConfig.qiNiuBaseUrl + key;
                ApiClientHelper.getInstance().uploadFile(srcLanguageId, orderFileName, orderUrl, new MicroOrderFileListener() {
                    @Override
                    public void successDo(String key, UploadFileEntity uploadFileEntity) {
                        String fileId = uploadFileEntity.getData().getFileId();
                        // Success reaches the caller only with a non-empty fileId; otherwise no
                        // callback follows.
                        if (!TextUtils.isEmpty(fileId)) {
                            apiClientListener.successDo(orderFilePath, uploadFileEntity);
                        }
                    }

                    @Override
                    public void progress(String key, int percentage) {
                        apiClientListener.progress(orderFilePath, percentage);
                    }

                    @Override
                    public void errorDo(String key, UploadFileEntity uploadFileEntity) {
                        apiClientListener.errorDo(orderFilePath, uploadFileEntity);
                    }

                    @Override
                    public void uploadError(String orderContent) {
                        apiClientListener.uploadError(orderContent);
                    }
                });
            }

            @Override
            public void progress(int progress) {

                apiClientListener.progress(orderFilePath, progress);
            }

            @Override
            public void fail() {
                // An upload failure refreshes the token and reports the local file path through
                // uploadError.
                ConnectionManager.getInstance().updateQiNiuToken();
                apiClientListener.uploadError(orderFilePath);

            }
        });
    }

    //上传图片
    public void imageOrder(final String srcLanguageId, ArrayList<ImageBean> imageList, final MicroOrderFileListener apiClientListener) {
        // Each image is uploaded on its own. Callbacks are keyed by the image's file path, so the
        // listener may be called once per image, in any order.
        for (final ImageBean imageBean :
                imageList) {

            String key = UploadUtils.generateFileName(imageBean.getFilePath());
            // Images without an upload key are skipped and produce no callback.
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            UploadUtils.uploadFile(imageBean.getFilePath(), key, new OkFileCallBack() {
                @Override
                public void success() {
                    Logger.info("上传成功");
                    String imagePath = ApiConfig.qiNiuBaseUrl + key;
                    ApiClientHelper.getInstance().uploadFile(srcLanguageId, imageBean.getFileName(), imagePath, new MicroOrderFileListener() {
                        @Override
                        public void successDo(String key, UploadFileEntity uploadFileEntity) {
                            String fileId = uploadFileEntity.getData().getFileId();
                            Logger.info("上传成功 fileId = " + fileId);
                            if (!TextUtils.isEmpty(fileId)) {

                                apiClientListener.successDo(imageBean.getFilePath(), uploadFileEntity);
                            }
                        }

                        @Override
                        public void progress(String key, int progress) {
                            apiClientListener.progress(imageBean.getFilePath(), progress);
                        }

                        @Override
                        public void errorDo(String key, UploadFileEntity uploadFileEntity) {
                            apiClientListener.errorDo(imageBean.getFilePath(), uploadFileEntity);
                        }

                        @Override
                        public void uploadError(String orderContent) {
                            apiClientListener.uploadError(orderContent);
                        }
                    });
                }

                @Override
                public void progress(int progress) {
                    apiClientListener.progress(imageBean.getFilePath(), progress);
                }

                @Override
                public void fail() {
                    ConnectionManager.getInstance().updateQiNiuToken();
                    apiClientListener.uploadError(imageBean.getFilePath());
                }
            });
        }

    }

    /**
     * 下微单
     */
    public void createOrder(String flowId, String srcLanguage, String toLanguage, String content, String fileName, ApiClientListener apiClientListener) {

        ApiClientHelper.getInstance().createOrder(flowId, srcLanguage, toLanguage, content, fileName, apiClientListener);
    }

    /**
     * 询价
     */
    public void getQuote(String srcLanguage, String tarLanguage, String fileName, MicroOrderListener listener) {
        ApiClientHelper.getInstance().getQuote(srcLanguage, tarLanguage, fileName, listener);
    }

    /**
     * 添加留言
     */
    public void leaveMsg(final String sourceId, final String voicePath, final String type, final LeaveMsgListener leaveMsgListener) {
        // Text messages go straight to the server with voicePath as the content; any other type is
        // uploaded first and sent as its URL.
        if (type.equals("text")) {
            ApiClientHelper.getInstance().leaveMsg(sourceId, voicePath, type, leaveMsgListener);
        } else {
            final String key = UploadUtils.generateFileName(voicePath);
            // An empty key returns without calling the listener.
            if (TextUtils.isEmpty(key)) {
                return;
            }
            UploadUtils.uploadFile(voicePath, key, new OkFileCallBack() {
                @Override
                public void success() {

                    Logger.info("上传成功");
                    String filePath = ApiConfig.qiNiuBaseUrl + key;
                    ApiClientHelper.getInstance().leaveMsg(sourceId, filePath, type, leaveMsgListener);
                }

                @Override
                public void progress(int progress) {

                    leaveMsgListener.onProgress(progress);
                }

                @Override
                public void fail() {
                    ConnectionManager.getInstance().updateQiNiuToken();
                    leaveMsgListener.onFail();

                }
            });
        }
    }

    public void regetTranslatorByFlowId() {
        // Schedules up to ten lookups 5000 ms apart through message 24. Calls with regetTimes 0 to
        // 9 each add one and schedule a lookup; the call at 10 resets the count to 0 without
        // scheduling. A successful lookup also resets it.
        if (regetTimes == 10) {
            regetTimes = 0;
        } else {
            regetTimes++;
            handler.sendEmptyMessageDelayed(24, 5000);
        }
    }

    /**
     * 通话模式
     */
    public enum ConversationMode {
        // 文字聊天
        IM(0),
        // 语音对话
        VoiceChat(1);
        /**
         * IM has label 0 and VoiceChat has label 1; callers read the value through getLabel.
         */
        private int label;

        ConversationMode(int label) {
            this.label = label;
        }

        public final int getLabel() {
            return label;
        }
    }
}
