/*
 * Inspects every incoming XMPP stanza for a call session and turns message stanzas into session
 * events and chat deliveries. Non-message stanzas pass straight through, while messages are
 * checked against a short history of recent packet ids and then matched by body, in a fixed order,
 * against the tip message types; the first branch that matches handles the message. Most branches
 * act only when the message thread equals the current flow id from IolManager, and they use the
 * static chatMessageIdList so each stanza id reaches a callback once. Handlers update shared state
 * in IolManager, AgoraManager and the static heartbeatTime, and reply through ConnectionManager.
 */
package com.te.iol8.telibrary.core;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.te.iol8.telibrary.constant.ImConstants.ChatContentType;
import com.te.iol8.telibrary.constant.ImConstants.FinishReason;
import com.te.iol8.telibrary.constant.ImConstants.ImState;
import com.te.iol8.telibrary.constant.ImConstants.MessageType;
import com.te.iol8.telibrary.constant.LogPaths;
import com.te.iol8.telibrary.listener.IncomingCallListener;
import com.te.iol8.telibrary.listener.InputingListener;
import com.te.iol8.telibrary.listener.KickOutListener;
import com.te.iol8.telibrary.listener.ReCallUserListener;
import com.te.iol8.telibrary.listener.TipsMessageInterface;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.util.FileUtils;
import com.te.iol8.telibrary.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketFilter implements StanzaFilter {

    /**
     * Stanza ids already passed to a callback; it is static, so every filter instance shares it,
     * and nothing in this class ever clears it.
     */
    public static ArrayList<String> chatMessageIdList = new ArrayList<>();
    /**
     * Recent messages, oldest first; accept drops the head once 20 are held, so while only accept
     * adds to it the list stays at 20 entries.
     */
    public static ArrayList<Message> mMessages = new ArrayList<Message>();
    /**
     * Time of the last sign of life from the translator side, refreshed by accepted-order,
     * translator-info and heartbeat messages of the current flow; it starts at class-load time.
     */
    public static long heartbeatTime = System.currentTimeMillis();
    /**
     * Snapshot of mMessages taken after each add, used for the duplicate check on the next stanza.
     */
    ArrayList<Message> tmpList = new ArrayList<>();

    private Handler mHandler;
    private ReCallUserListener mReCallUserListener;
    private KickOutListener mKicOutListener;
    private IncomingCallListener mMessageAcceptListener;
    private TipsMessageInterface mTipsMessageInterface;
    private InputingListener mIolInputingListener;

    /**
     * Public session state; accept only compares it with BUSY and never assigns it.
     */
    public ImState currentIMState;

    private File logfile;
    private String logfilePath;
    /**
     * Path, file and request message of the most recent log upload, overwritten on each admin
     * uploadlog request.
     */
    private Message logmessage;

    /**
     * Version read from the JSON of the last accepted-order or translator-info message; it becomes
     * empty when that JSON has no "version" key and keeps its old value when the JSON fails to
     * parse.
     */
    public String sdkVersion = "";
    public PacketFilter(ReCallUserListener mReCallUserListener, KickOutListener mIolKickOutListener,
                        IncomingCallListener messageAcceptListener,
                        TipsMessageInterface tipsMessageInterface,
                        InputingListener iolInputingListener,
                        Handler mHandler) {
        this.mReCallUserListener = mReCallUserListener;
        // The kick-out listener is also published through a static IolManager field, so the last
        // filter built decides which listener IolManager sees.
        IolManager.mIolKickOutListener = mIolKickOutListener;
        this.mKicOutListener = mIolKickOutListener;
        this.mMessageAcceptListener = messageAcceptListener;
        this.mTipsMessageInterface = tipsMessageInterface;
        this.mIolInputingListener = iolInputingListener;
        this.mHandler = mHandler;
    }

    /**
     * Canonicalising both paths resolves "..", "." and symbolic links before the prefix test.
     * Adding the trailing separator stops a sibling directory whose name merely begins with the
     * base name from passing, e.g. a base of /logs would otherwise accept /logs2/a.txt. Any
     * IOException counts as outside.
     */
    private static boolean isInLogDirectory(File file) {
        try {
            String base = new File(LogPaths.androidLogUserPath).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns true for non-message stanzas, repeated packet ids and messages without a sender, and
     * false for every message that reaches the dispatch below.
     */
    @Override
    public boolean accept(Stanza stanza) {
        String packetXml = stanza.toXML().toString();
        // Serialising the stanza and testing the XML prefix is how messages are told apart; only
        // after this test is the cast to Message made.
        if (!packetXml.startsWith("<message")) {     // 属于非消息包
            return true;
        } else {
            Message message = (Message) stanza;
            String from = String.valueOf(stanza.getFrom());
            String body = message.getBody();
            String thread = message.getThread();
            String subject = message.getSubject();
            Logger.info("收到消息" + " [From] " + from + " [内容] = " + body + " [Thread] " + thread + " [Subject] " + subject + "[cur flowid]:" + IolManager.getInstance().getFlowId());
            Logger.error(IolManager.getInstance().getFlowId() + "###");
            // Dropping the oldest entry before the add keeps the history at a fixed length of 20.
            if (mMessages.size() == 20) {
                mMessages.remove(0);
            }

            Logger.info("tmpList size ==  " + tmpList.size());
            // Skip messages that were already received
            if (tmpList.size() > 0) {
                for (Message message1 : tmpList) {
                    if (message1.getPacketID().equals(message.getPacketID())) {
                        return true;
                    }
                }
            }
            mMessages.add(message);
            // The snapshot is rebuilt from the history after every new message.
            tmpList.clear();
            tmpList.addAll(mMessages);

            // A message with no sender is passed on untouched; every branch below builds strings
            // from getFrom().
            if (message != null && message.getFrom() != null) {
            }else{
                return true;
            }
                if (message.getFrom().toString() == null) {
                    return true;
                }
                String[] names = message.getFrom().toString().toString().split("@");
            if (message.getBody() != null) {
                    // Branch order matters: equals, startsWith and contains are tried in turn, and
                    // the first match wins, so a body matching more than one tip type is handled
                    // only by the earlier branch.
                    if (message.getBody().equals(MessageType.IHungUpTheCall.getValue())) {
                        FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.IHungUpTheCall.getValue() + "] from [" + message.getFrom().toString() + "]");

                        // A hang-up for the current flow clears both message lists and leaves the
                        // voice channel even when no tips listener is set; only the callback
                        // itself depends on the listener and the stanza id.
                        if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                        mMessages.clear();
                        tmpList.clear();
                        AgoraManager.getInstance().leaveChannel(null);
                        AgoraManager.getInstance().isDialogue = false;
                        if (mTipsMessageInterface != null) {
                            if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                                if (!chatMessageIdList.contains(message.getStanzaId())) {
                                    mTipsMessageInterface.iHungUpTheCall();
                                    FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.IHungUpTheCall.getValue() + "] from [" + message.getFrom().toString() + "]");
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                            }
                        }
                        }
                    } else if (message.getBody().startsWith(MessageType.ReCallUser.getValue())) {
                        // For a recall request only a receive log entry is written, and only when
                        // a recall listener is registered.
                        if (mReCallUserListener != null) {
                            FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.ReCallUser.getValue() + "] from [" + message.getFrom().toString() + "]");
                            String messageBody = message.getBody();
                        }
                    } else if (message.getBody().equals(MessageType.TranserIsCallingTheUser.getValue())) {
                        FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.TranserIsCallingTheUser.getValue() + "] from [" + message.getFrom().toString() + "]");
                        // The translator id is taken from the local part of the sender address and
                        // is stored only when a tips listener exists and the thread matches.
                        if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                            if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.transerIsCallingTheUser(message);
                            FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.TranserIsCallingTheUser.getValue() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                        // Splitting on '@' keeps the local part, e.g. a sender "tr42@host/res"
                        // gives "tr42"; a sender named "admin" never replaces the stored
                        // translator id.
                        String[] names1 = message.getFrom().toString().toString().toString().split("@");
                        String TranslatorId = names1[0];
                        if (!"admin".equals(TranslatorId)) {
                            IolManager.getInstance().setTranslatorId(TranslatorId);
                        }
                            }
                        }

                    } else if (message.getBody().equals(MessageType.BuilldCallLineError.getValue())) {
                        // A call-line error is reported once per stanza id and only for the
                        // current flow.
                        if (IolManager.getFlowId().equals(message.getThread())) {
                            if (mTipsMessageInterface != null) {
                            if (!chatMessageIdList.contains(message.getStanzaId())) {
                                mTipsMessageInterface.builldCallLineError();
                                FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.BuilldCallLineError.getValue() + "] from [" + message.getFrom().toString() + "]");
                                chatMessageIdList.add(message.getStanzaId());
                            }
                            }
                        }
                    } else if (message.getBody().contains(MessageType.TransaltorAcceptedOrder.getValue())) {
                        // The heartbeat clock is refreshed as soon as the body contains the
                        // accepted-order type, before the flow id is checked.
                        heartbeatTime = System.currentTimeMillis();
                    Logger.error(IolManager.getInstance().getFlowId() + "@@@");
                    if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                        String[] names1 = message.getFrom().toString().toString().split("@");
                        String TranslatorId = names1[0];
                        if (!"admin".equals(TranslatorId)) {
                            IolManager.getInstance().setTranslatorId(TranslatorId);
                        }
                        Logger.info("TranslatorId is:" + TranslatorId);
                        // The start-of-order tip is sent to the sender's local part even when that
                        // part is "admin", which is not stored as translator id.
                        ConnectionManager.getInstance().sendTipsMessage(TranslatorId, IolManager.getInstance().getFlowId(), MessageType.UserStartTheOrder);
                        try {
                            // The JSON payload is whatever follows the literal
                            // "TransaltorAcceptedOrder:" prefix; replace removes every occurrence
                            // of that text, not just the leading one.
                            JSONObject jsonObj = new JSONObject(message.getBody().replace("TransaltorAcceptedOrder:", ""));
                            if (jsonObj.has("version")) {
                                sdkVersion = jsonObj.getString("version");
                            } else {
                                sdkVersion = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mTipsMessageInterface != null) {
                        // With a tips listener present, the busy heartbeat starts for the current
                        // flow before the listener is told of the order.
                        IolManager.getInstance().startHeartBeat("busy", IolManager.getInstance().getFlowId());
                        if ("ChatWithAgora".equals(IolConfig.linkType)) {
                        }
                        Logger.info("transaltorAcceptedOrder" + " TranslatorId is *********" + TranslatorId);
                        String TransaltorAcceptedOrderStr = message.getBody().replace("TransaltorAcceptedOrder:", "");
                        // The same payload is parsed a second time with Gson into the bean; the
                        // thread is copied in as its flow id so the listener receives the flow it
                        // belongs to.
                        TranslatorInfoBean translatorInfoBean = new Gson().fromJson(TransaltorAcceptedOrderStr, TranslatorInfoBean.class);
                        translatorInfoBean.setFlowId(message.getThread());
                        mTipsMessageInterface.transaltorAcceptedOrder(translatorInfoBean);
                        FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.TransnerInfoJsonStr.getValue() + "] from [" + message.getFrom().toString() + "]");
                        // The voice-support tip goes to the translator id held by IolManager,
                        // which may differ from the sender when the sender was "admin".
                        ConnectionManager.getInstance().sendTipsMessage(IolManager.getTranslatorId(), IolManager.getFlowId(), MessageType.isSupportVoice);
                        }

                    }
                    } else if (message.getBody().contains(MessageType.TransnerInfoJsonStr.getValue())) {
                    // Translator info follows the accepted-order steps (heartbeat, translator id,
                    // version) but passes the raw message to the listener and sends no reply tips.
                    heartbeatTime = System.currentTimeMillis();
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        String[] names1 = message.getFrom().toString().toString().split("@");
                        String TranslatorId = names1[0];
                        if (!"admin".equals(TranslatorId)) {
                            IolManager.setTranslatorId(TranslatorId);
                        }
                        Logger.info("TranslatorId is:" + TranslatorId);
                        try {
                            JSONObject jsonObj = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                            if (jsonObj.has("version")) {
                                sdkVersion = jsonObj.getString("version");
                            } else {
                                sdkVersion = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mTipsMessageInterface != null) {
                        if ("ChatWithAgora".equals(IolConfig.linkType)) {
                        }
                        Logger.info("TranslatorId is *********" + TranslatorId);
                        mTipsMessageInterface.transnerInfoJsonStr(message);
                        FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.TransnerInfoJsonStr.getValue() + "] from [" + message.getFrom().toString() + "]");
                        }
                    }
                } else if (message.getBody().equals(MessageType.TimeoutStartCancel.getValue())) {
                    // A start-timeout cancel is reported once per stanza id, and the dialogue flag
                    // is cleared whenever a tips listener exists, whether or not the id was new.
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.timeoutStartCancel();
                            FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.TimeoutStartCancel.getValue() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                            AgoraManager.getInstance().isDialogue = false;
                        if (currentIMState == ImState.BUSY) {
                        }
                        }
                    }
                } else if (message.getBody().equals(MessageType.FinishabNormalCall.getValue())) {
                    // An abnormal finish leaves the channel and clears the dialogue flag before
                    // the once-only callback, which reports FinishReason.Sever.
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        AgoraManager.getInstance().leaveChannel(null);
                        AgoraManager.getInstance().isDialogue = false;
                        if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.finishabNormalCall(FinishReason.Sever);
                            FileUtils.writeLog(ConnectionManager.RECEVIE, "receive Tipsmessage [" + MessageType.FinishabNormalCall.getValue() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                        }
                    }
                } else if (message.getBody().equals(MessageType.Iam30sTimeOut.getValue())) {
                    // The 30-second timeout and app-killed notices have no stanza-id check, so
                    // only the packet-id history guards them against repeats.
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        if (mTipsMessageInterface != null) {
                        mTipsMessageInterface.Iam30sTimeOut();
                        }
                    }
                } else if (message.getBody().equals(MessageType.IkillTheApp.getValue())) {
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        if (mTipsMessageInterface != null) {
                        mTipsMessageInterface.IkillTheApp();
                        }
                    }
                } else if (message.getBody().equals(MessageType.IolHeartBeat.getValue())) {
                    // A heartbeat only refreshes heartbeatTime, and only for the current flow.
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        heartbeatTime = System.currentTimeMillis();
                    }
                } else if (message.getBody().contains(MessageType.BaiduPreCharge.getValue())) {
                    if (IolManager.getFlowId().equals(message.getThread())) {
                        String BaiduPreCharge = "";
                        String lens = "";
                        try {
                            // Both fields default to empty strings; when the JSON after the
                            // "baiduPreCharge:" prefix fails to parse, both stay empty and the
                            // callback still runs.
                            JSONObject jsonObj = new JSONObject(message.getBody().replace("baiduPreCharge:", ""));
                            if (jsonObj.has("src_messageId")) {
                                BaiduPreCharge = jsonObj.getString("src_messageId");
                            } else {
                                BaiduPreCharge = "";
                            }
                            if (jsonObj.has("lens")) {
                                lens = jsonObj.getString("lens");
                            } else {
                                lens = "";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Logger.info("BaiduPreCharge is:" + BaiduPreCharge);
                        if (mTipsMessageInterface != null) {
                            mTipsMessageInterface.baiduPreCharge(BaiduPreCharge, lens);
                        }
                    }
                }else if(message.getBody().contains(MessageType.MicroOrderMsg.getValue())){

                    // Leave-messages are handled without a flow-id or stanza-id check.
                    Logger.info("receive a microOrderMsg......");
                    // Any exception from parsing or from the callback is caught and printed, so a
                    // malformed leave-message never escapes accept.
                    try {
                        String TransaltorAcceptedOrderStr = message.getBody().replace("microOrderLeaveMsg:", "");
                        MicroOrderMsg microOrderMsgBean = new Gson().fromJson(TransaltorAcceptedOrderStr,MicroOrderMsg.class);
                        mTipsMessageInterface.microOrderMsg(microOrderMsgBean);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (message.getBody().startsWith("uploadlog")) {
                    String[] names1 = message.getFrom().toString().toString().split("@");
                    String TranslatorId = names1[0];
                    // Log upload requests are honoured only from senders whose local part is
                    // "admin" or "admin2"; others fall through without any reply.
                    if ("admin".equals(TranslatorId) || "admin2".equals(TranslatorId)) {
                        // The test on "uploadlogs" must come before "uploadlogr" because both
                        // share the "uploadlog" prefix; the final letter picks the send log or the
                        // receive log.
                        if (message.getBody().startsWith("uploadlogs")) {
                            // The timestamp is what remains after removing "uploadlogs-", e.g. a
                            // body "uploadlogs-X" gives a path of the log directory + userID + "_"
                            // + SENDTIPS + "_X.txt".
                            String timeStamp = message.getBody().replace("uploadlogs-", "");
                            logfilePath = LogPaths.androidLogUserPath + IolManager.getInstance().userID + "_" + ConnectionManager.SENDTIPS + "_" + timeStamp + ".txt";
                            logfile = new File(logfilePath);
                            logmessage = message;
                            // A file whose resolved path lies outside the log directory, or that
                            // does not exist, is answered with "NoSuchFile" instead of being
                            // uploaded.
                            if (isInLogDirectory(logfile) && logfile.exists()) {
                                LogManager.getInstance().uploadAndroidLog(logmessage, logfile, logfilePath);
                            } else {
                                ConnectionManager.getInstance().sendMessage(message.getFrom().toString().toString(), "NoSuchFile");
                            }
                        } else if (message.getBody().startsWith("uploadlogr")) {
                            // Same as above for the receive log, using RECEVIE in the file name.
                            String timeStamp = message.getBody().replace("uploadlogr-", "");
                            logfilePath = LogPaths.androidLogUserPath + IolManager.getInstance().userID + "_" + ConnectionManager.RECEVIE + "_" + timeStamp + ".txt";
                            logfile = new File(logfilePath);
                            logmessage = message;
                            if (isInLogDirectory(logfile) && logfile.exists()) {
                                LogManager.getInstance().uploadAndroidLog(logmessage, logfile, logfilePath);
                            } else {
                                ConnectionManager.getInstance().sendMessage(message.getFrom().toString(), "NoSuchFile");
                            }
                        }
                    }
                } else if (message.toString().contains("http://jabber.org/protocol/chatstates")) {
                    ChatStateExtension isInputting = (ChatStateExtension) message.getExtension("composing", "http://jabber.org/protocol/chatstates");
                    ChatStateExtension stopInputting = (ChatStateExtension) message.getExtension("paused", "http://jabber.org/protocol/chatstates");
                    if (isInputting != null) {
                        //正在输入
                        Logger.info("对方正在输入......");
                    } else if (stopInputting != null) {
                        //停止输入
                        Logger.info("对方停止输入");
                    }
                } else {
                    // Any other body is chat content; if no translator id is known yet, the
                    // sender's local part becomes the translator id unless it is "admin".
                    if (TextUtils.isEmpty(IolManager.getTranslatorId())) {
                        String[] names1 = message.getFrom().toString().toString().split("@");
                        String TranslatorId = names1[0];
                        if (!"admin".equals(TranslatorId)) {
                            IolManager.setTranslatorId(TranslatorId);
                        }
                    }
                    // Nothing is delivered or recorded in this branch without an accept listener.
                    if (mMessageAcceptListener != null) {
                    // Ordinary chat is delivered only for the current flow. Bodies starting with
                    // the listed Hw and BookOrder prefixes skip the flow check in the else branch
                    // below.
                    if (!message.getBody().startsWith("HwAllocationMsg") && !message.getBody().startsWith("HwReceivedMsg") && !message.getBody().startsWith("HwCallingMsg")
                            && !message.getBody().startsWith("HwCallSuccessMsg") && !message.getBody().startsWith("HwCallFailedlMsg") && !message.getBody().startsWith("HwHungUpMsg")
                            && !message.getBody().startsWith("HwStatusMsg") && !message.getBody().startsWith("HwStartMsg") &&
                            !message.getBody().startsWith("BookOrderReceived") && !message.getBody().startsWith("BookOrderStartRemind") &&
                            !message.getBody().startsWith("BookOrderTrDutyCancel") && !message.getBody().startsWith("BookOrderTrNoDutyCancel") &&
                            !message.getBody().startsWith("BookOrderUserMiss") && !message.getBody().startsWith("BookOrderTrMiss") &&
                            !message.getBody().startsWith("BookOrderConnectionFailed") && !message.getBody().startsWith("BookOrderTimeout")) {
                        if (IolManager.getFlowId().equals(message.getThread())) {
                            if (!chatMessageIdList.contains(message.getStanzaId())) {
                                // Text messages go through the handler with message code 69, so
                                // they reach its thread; every other subject goes straight to the
                                // listener on the calling thread.
                                if (message.getSubject().equals(ChatContentType.Text.getValue())) {//文字消息
                                    mHandler.obtainMessage(69, IolManager.getInstance().dealMessageData(message)).sendToTarget();
                                } else {
                                    mMessageAcceptListener.onEvent(IolManager.getInstance().dealMessageData(message));
                                }
                                // The id is recorded after delivery, so the same stanza id is
                                // never delivered twice.
                                chatMessageIdList.add(message.getStanzaId());
                            }
                        }
                    } else if (!chatMessageIdList.contains(message.getStanzaId())) {
                        if (!message.getSubject().equals(ChatContentType.Text.getValue())) {
                            mMessageAcceptListener.onEvent(IolManager.getInstance().dealMessageData(message));
                        }
                        chatMessageIdList.add(message.getStanzaId());
                    }
                    }
                }
            }
            // Every message that reaches dispatch returns false, whether or not a branch acted on
            // it.
            return false;
        }
    }
}
