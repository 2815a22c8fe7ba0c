// Stand-in for the IOL8 chat SDK's ConnectionManager (the SDK's own classes are not available): its
// XMPP side, written on Smack. It connects to the chat server named by the sign-in reply, logs in,
// sends chat messages (text; pictures and voice after uploading the file) and service messages
// ("tips") to the translator, hands every message received to the SDK's PacketFilter on the main
// thread, reconnects after the connection is lost and keeps the user's presence.
package com.te.iol8.telibrary.core;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.constant.PresenceType;
import com.te.iol8.telibrary.data.bean.LoginInfo;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.ApiClientHelper;
import com.te.iol8.telibrary.listener.ApiClientListener;
import com.te.iol8.telibrary.listener.IncomingCallListener;
import com.te.iol8.telibrary.listener.InputingListener;
import com.te.iol8.telibrary.listener.KickOutListener;
import com.te.iol8.telibrary.listener.LeaveMsgListener;
import com.te.iol8.telibrary.listener.LoginListener;
import com.te.iol8.telibrary.listener.OkFileCallBack;
import com.te.iol8.telibrary.listener.ReCallUserListener;
import com.te.iol8.telibrary.listener.ReConnectListener;
import com.te.iol8.telibrary.listener.SensitiveWordListener;
import com.te.iol8.telibrary.listener.TipsMessageInterface;
import com.te.iol8.telibrary.util.FileUtils;
import com.te.iol8.telibrary.util.Logger;
import com.te.iol8.telibrary.util.UploadUtils;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs connect, login, sends, presence and disconnect on one worker thread in the order they are
 * called, and posts each result to its listener on the main thread. init must come before login:
 * it replaces any old connection, turns on automatic reconnection with a fixed two-second delay,
 * and attaches the stanza listeners that addPacketListener has collected; disConnect and
 * removePacketListener drop those listeners. A stream conflict stops reconnection and notifies the
 * kick-out listeners. Any other error reports the lost connection, then reports reConnect30sFail
 * if the user is still not logged in 30 s later. Picture and voice messages upload the file first
 * and then send its address. Tips sent while not logged in only set isNoNetWorkMsg.
 */
public final class ConnectionManager {
    /** "@" + the chat domain; an address is id + Domain (+ CORE for the SDK's resource). */
    public static String Domain = "@localhost";
    public static String HOST = "localhost";
    public static int PORT = 5222;
    /** The resource every SDK client logs in with. */
    public static final String RESOURCE = "iol8";
    public static final String CORE = "/" + RESOURCE;
    /** Kinds of chat log file (FileUtils.writeLog). */
    public static final String RECEVIE = "receive";
    public static final String SENDTIPS = "sendtips";

    /** How often the alarm task checks the connection while no call is open. */
    static final long ALARM_INTERVAL_MS = 30 * 1000;
    /** A reconnect not done after this long is reported as failed. */
    static final long RECONNECT_FAIL_MS = 30 * 1000;
    private static final int MSG_TEXT_RECEIVED = 69;

    private static ConnectionManager instance;

    /** Set when a service message could not be sent for want of a connection. */
    public boolean isNoNetWorkMsg;
    public String sdkVersion = "";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<StanzaListener> stanzaListeners = new ArrayList<>();
    private final List<KickOutListener> kickOutListeners = new ArrayList<>();
    private IncomingCallListener textListener;
    private ReConnectListener reConnectListener;
    private ReCallUserListener reCallUserListener;
    private InputingListener inputingListener;
    private volatile AbstractXMPPConnection connection;
    private boolean alarmEnabled;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // PacketFilter hands received text messages over here to reach the listener on the main thread.
            if (msg.what == MSG_TEXT_RECEIVED && textListener != null) {
                textListener.onEvent((IMMessage) msg.obj);
            }
        }
    };

    private final Runnable reconnectTimeout = () -> {
        if (reConnectListener != null && !isLogin()) {
            reConnectListener.reConnect30sFail();
        }
    };

    private final Runnable alarmTask = new Runnable() {
        @Override
        public void run() {
            if (!alarmEnabled) {
                return;
            }
            if (connection != null && !connection.isConnected()) {
                worker.execute(() -> {
                    try {
                        AbstractXMPPConnection c = connection;
                        if (c != null && !c.isConnected()) {
                            c.connect();
                            if (!c.isAuthenticated()) {
                                c.login();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error("alarm reconnect failed: " + e);
                    }
                });
            }
            handler.postDelayed(this, ALARM_INTERVAL_MS);
        }
    };

    private final ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection c) {
        }

        @Override
        public void authenticated(XMPPConnection c, boolean resumed) {
        }

        @Override
        public void connectionClosed() {
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            handler.post(() -> {
                if (e instanceof XMPPException.StreamErrorException
                        && ((XMPPException.StreamErrorException) e).getStreamError().getCondition() == StreamError.Condition.conflict) {
                    // Signed in elsewhere with the same account: no reconnect.
                    ReconnectionManager.getInstanceFor(connection).disableAutomaticReconnection();
                    for (KickOutListener l : new ArrayList<>(kickOutListeners)) {
                        l.onKickOut();
                    }
                    return;
                }
                if (reConnectListener != null) {
                    reConnectListener.connectingLost();
                }
                handler.removeCallbacks(reconnectTimeout);
                handler.postDelayed(reconnectTimeout, RECONNECT_FAIL_MS);
            });
        }

        @Override
        public void reconnectionSuccessful() {
            handler.post(() -> {
                handler.removeCallbacks(reconnectTimeout);
                if (reConnectListener != null) {
                    reConnectListener.reConnectSuccess();
                }
            });
        }

        @Override
        public void reconnectingIn(int seconds) {
            handler.post(() -> {
                if (reConnectListener != null) {
                    reConnectListener.reConnecting();
                }
            });
        }

        @Override
        public void reconnectionFailed(Exception e) {
        }
    };

    private ConnectionManager() {
    }

    public static synchronized ConnectionManager getInstance() {
        if (instance == null) {
            instance = new ConnectionManager();
        }
        return instance;
    }

    /** Opens the connection to HOST:PORT; the listener hears on the main thread. */
    public void init(final ApiClientListener listener) {
        worker.execute(() -> {
            try {
                if (connection != null) {
                    connection.removeConnectionListener(connectionListener);
                    connection.disconnect();
                }
                XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                        .setHost(HOST)
                        .setPort(PORT)
                        .setServiceName(Domain.replace("@", ""))
                        .setResource(RESOURCE)
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                        .setSendPresence(true)
                        .setConnectTimeout(10000)
                        .build();
                XMPPTCPConnection c = new XMPPTCPConnection(config);
                c.setPacketReplyTimeout(10000);
                c.addConnectionListener(connectionListener);
                ReconnectionManager manager = ReconnectionManager.getInstanceFor(c);
                manager.setFixedDelay(2);
                manager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.FIXED_DELAY);
                manager.enableAutomaticReconnection();
                connection = c;
                for (StanzaListener l : stanzaListeners) {
                    c.addAsyncStanzaListener(l, StanzaTypeFilter.MESSAGE);
                }
                c.connect();
                handler.post(() -> listener.successDo("", 0));
            } catch (Exception e) {
                Logger.error("connect failed: " + e);
                handler.post(listener::errorDo);
            }
        });
    }

    public void login(final String userName, final String password, final LoginListener listener) {
        worker.execute(() -> {
            try {
                AbstractXMPPConnection c = connection;
                if (c == null) {
                    throw new IllegalStateException("not connected");
                }
                if (!c.isConnected()) {
                    c.connect();
                }
                if (!c.isAuthenticated()) {
                    c.login(userName, password, RESOURCE);
                }
                final LoginInfo info = new LoginInfo(userName, c.getUser());
                handler.post(() -> listener.onSuccess(info));
            } catch (Exception e) {
                Logger.error("login failed: " + e);
                handler.post(() -> listener.onFailed(e));
            }
        });
    }

    public void disConnect() {
        final AbstractXMPPConnection c = connection;
        connection = null;
        disableAlarmTask();
        // Signing out ends the session: its message listeners go with it; the next sign-in
        // registers its own.
        stanzaListeners.clear();
        textListener = null;
        if (c != null) {
            worker.execute(() -> {
                ReconnectionManager.getInstanceFor(c).disableAutomaticReconnection();
                c.removeConnectionListener(connectionListener);
                c.disconnect();
            });
        }
    }

    public boolean isConnect() {
        AbstractXMPPConnection c = connection;
        return c != null && c.isConnected();
    }

    public boolean isLogin() {
        AbstractXMPPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    public void setmApiReConnectListener(ReConnectListener listener) {
        reConnectListener = listener;
    }

    public void addConnectionListener(KickOutListener listener) {
        if (listener != null && !kickOutListeners.contains(listener)) {
            kickOutListeners.add(listener);
        }
    }

    public void addReCallUserListener(ReCallUserListener listener) {
        reCallUserListener = listener;
    }

    public void addInputingListener(InputingListener listener) {
        inputingListener = listener;
    }

    /** Received messages go through a PacketFilter to the tips interface and the message listener. */
    public void addPacketListener(TipsMessageInterface tips, IncomingCallListener messageListener) {
        final PacketFilter filter = new PacketFilter(reCallUserListener,
                kickOutListeners.isEmpty() ? null : kickOutListeners.get(kickOutListeners.size() - 1),
                messageListener, tips, inputingListener, handler);
        textListener = messageListener;
        StanzaListener listener = stanza -> handler.post(() -> filter.accept(stanza));
        stanzaListeners.add(listener);
        AbstractXMPPConnection c = connection;
        if (c != null) {
            c.addAsyncStanzaListener(listener, StanzaTypeFilter.MESSAGE);
        }
    }

    public void addPacketListener(IncomingCallListener messageListener) {
        addPacketListener(null, messageListener);
    }

    public void removePacketListener() {
        AbstractXMPPConnection c = connection;
        for (StanzaListener l : stanzaListeners) {
            if (c != null) {
                c.removeAsyncStanzaListener(l);
            }
        }
        stanzaListeners.clear();
        textListener = null;
    }

    public Message createMsg(String to, Message.Type type) {
        return new Message(to, type);
    }

    public void setPresence(final PresenceType type) {
        worker.execute(() -> {
            AbstractXMPPConnection c = connection;
            if (c == null || !c.isAuthenticated()) {
                return;
            }
            try {
                c.sendStanza(new Presence(type == PresenceType.AVAILABLE ? Presence.Type.available : Presence.Type.unavailable));
            } catch (Exception e) {
                Logger.error("presence not sent: " + e);
            }
        });
    }

    /** A service message to the translator of the flow, e.g. that the user hung up. */
    public void sendTipsMessage(String to, String flowId, ImConstants.MessageType type) {
        sendTips(to, flowId, type.getValue());
    }

    /** A service message carrying JSON: the body is type + ":" + json. */
    public void sendTipsMessage2(String to, String flowId, String type, String json) {
        sendTips(to, flowId, type + ":" + json);
    }

    private void sendTips(String to, String flowId, String body) {
        if (TextUtils.isEmpty(to)) {
            return;
        }
        if (!isLogin()) {
            isNoNetWorkMsg = true;
            return;
        }
        final Message message = createMsg(to + Domain, Message.Type.chat);
        message.setThread(flowId);
        message.setSubject("Tips");
        message.setBody(body);
        FileUtils.writeLog(SENDTIPS, "send Tipsmessage [" + body + "] to [" + to + "]");
        send(message, null);
    }

    /** A chat message of the current flow; the listener hears on the main thread. */
    public void sendMessage(String to, String content, String messageId, ImConstants.ChatContentType type,
                            final ApiClientListener listener) {
        final Message message = createMsg(to + Domain, Message.Type.chat);
        if (!TextUtils.isEmpty(messageId)) {
            message.setStanzaId(messageId);
        }
        message.setThread(IolManager.getFlowId());
        message.setSubject(type.getValue());
        message.setBody(content);
        send(message, listener);
    }

    /** A plain message to a full address, e.g. the answer to the service's request for a log. */
    public void sendMessage(String to, String body) {
        Message message = createMsg(to, Message.Type.chat);
        message.setBody(body);
        send(message, null);
    }

    public void sendChatStateMessage(String fromId, String toId, ChatState state, ApiClientListener listener) {
        Message message = createMsg(toId + Domain, Message.Type.chat);
        message.setThread(IolManager.getFlowId());
        message.addExtension(new ChatStateExtension(state));
        send(message, listener);
    }

    /** Uploads the picture, then sends its address as an image message. */
    public void sendPicMessage(final String to, String filePath, final String messageId, final LeaveMsgListener listener) {
        sendFile(filePath, listener, url -> sendMessage(to, url, messageId, ImConstants.ChatContentType.Image,
                fileSent(listener)));
    }

    /** Uploads the recording, then sends {"voiceUrl", "voiceSize"} as a voice message. */
    public void sendVoiceMessage(final String to, String filePath, final String time, final String messageId,
                                 final LeaveMsgListener listener) {
        sendFile(filePath, listener, url -> {
            String body;
            try {
                body = new JSONObject().put("voiceUrl", url).put("voiceSize", time).toString();
            } catch (Exception e) {
                body = url;
            }
            sendMessage(to, body, messageId, ImConstants.ChatContentType.Voice, fileSent(listener));
        });
    }

    private interface UrlAction {
        void sent(String url);
    }

    private void sendFile(String filePath, final LeaveMsgListener listener, final UrlAction then) {
        final String key = UploadUtils.generateFileName(filePath);
        if (TextUtils.isEmpty(key)) {
            handler.post(listener::onFail);
            return;
        }
        UploadUtils.uploadFile(filePath, key, new OkFileCallBack() {
            @Override
            public void success() {
                handler.post(() -> then.sent(IolConfig.qiNiuBaseUrl + key));
            }

            @Override
            public void progress(int progress) {
                handler.post(() -> listener.onProgress(progress));
            }

            @Override
            public void fail() {
                updateQiNiuToken();
                handler.post(listener::onFail);
            }
        });
    }

    private static ApiClientListener fileSent(final LeaveMsgListener listener) {
        return new ApiClientListener() {
            @Override
            public void successDo(String result, int requestCode) {
                listener.successDo();
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {
                listener.successDo();
            }

            @Override
            public void errorDo() {
                listener.errorDo();
            }
        };
    }

    private void send(final Message message, final ApiClientListener listener) {
        worker.execute(() -> {
            AbstractXMPPConnection c = connection;
            try {
                if (c == null || !c.isAuthenticated()) {
                    throw new IllegalStateException("not logged in");
                }
                c.sendStanza(message);
                if (listener != null) {
                    handler.post(() -> listener.successDo(message.getStanzaId(), 200, message));
                }
            } catch (Exception e) {
                Logger.error("message not sent: " + e);
                if (listener != null) {
                    handler.post(listener::errorDo);
                }
            }
        });
    }

    /** Asks the service whether a sent text holds sensitive words ("words" in the reply's data). */
    public void checkSensitiveWords(String text, final String messageId, final SensitiveWordListener listener) {
        ApiClientHelper.getInstance().checkSensitiveWords(text, messageId, new ApiClientListener() {
            @Override
            public void successDo(String result, int requestCode) {
                if (listener == null) {
                    return;
                }
                String words = "";
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    words = data == null ? "" : data.optString("words");
                } catch (Exception e) {
                    Logger.error("sensitive words reply: " + e);
                }
                if (TextUtils.isEmpty(words)) {
                    listener.onPass(messageId);
                } else {
                    listener.onSensitive(messageId, words);
                }
            }

            @Override
            public void successDo(String result, int requestCode, Stanza stanza) {
                successDo(result, requestCode);
            }

            @Override
            public void errorDo() {
            }
        });
    }

    /** Fetches a new upload token (it expires): signs in to the service again. */
    public void updateQiNiuToken() {
        IolManager.getInstance().startgetToken(null);
    }

    /** While no call is open, the connection is checked every 30 s and opened again if it was lost. */
    public void startAlarmTask() {
        alarmEnabled = true;
        handler.removeCallbacks(alarmTask);
        handler.postDelayed(alarmTask, ALARM_INTERVAL_MS);
    }

    public void disableAlarmTask() {
        alarmEnabled = false;
        handler.removeCallbacks(alarmTask);
    }
}
