/*
 * Wraps the IolManager IM client in static calls for the human translation feature: login,
 * kick-out and incoming-call listeners, placing, cancelling and hanging up calls, sending and
 * resending text and image messages, micro orders, translator status and chat history. Each
 * wrapper gives the SDK an anonymous listener that maps every outcome onto one method of an app
 * callback interface, so callers must know which callback method stands for which outcome. The
 * class keeps no fields; session state lives in the IolManager singleton. History is read from the
 * local GreenDao store first, and a download happens only on request, followed by a re-read
 * through HistoryRetryListener.
 */
package com.baidu.baidutranslate.humantrans.imbridge;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.humantrans.callback.AttachCallback;
import com.baidu.baidutranslate.humantrans.callback.EnterExitCallback;
import com.baidu.baidutranslate.humantrans.callback.LifecycleCallback;
import com.baidu.baidutranslate.humantrans.callback.PanelCallback;
import com.baidu.baidutranslate.humantrans.callback.PlaybackCallback;
import com.baidu.baidutranslate.humantrans.callback.ProgressCallback;
import com.baidu.baidutranslate.humantrans.callback.RecordCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslationResultCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorActionCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorListCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorStatusCallback;
import com.baidu.baidutranslate.humantrans.callback.TranslatorsCallback;
import com.baidu.baidutranslate.humantrans.callback.VisibilityCallback;
import com.baidu.baidutranslate.humantrans.data.HumanTranslator;
import com.baidu.baidutranslate.humantrans.data.ReviewDetailData;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.rp.lib.util.Logger;
import com.te.iol8.telibrary.constant.ImConstants;
import com.te.iol8.telibrary.listener.ApiClientListener;
import com.te.iol8.telibrary.listener.LeaveMsgListener;
import com.te.iol8.telibrary.listener.CallListener;
import com.te.iol8.telibrary.listener.AcceptTeleListener;
import com.te.iol8.telibrary.listener.HangupCallListener;
import com.te.iol8.telibrary.listener.MicroOrderFileListener;
import com.te.iol8.telibrary.listener.StarTranslatorListener;
import com.te.iol8.telibrary.listener.TipsMessageInterface;
import com.te.iol8.telibrary.listener.OnlineStatsListener;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.ImageBean;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 基于传神IM封装的调用类
 * 提供登录、登出、获取翻译列表、创建通话
 */
public final class ImCallFacade {
    /**
     * Converts the SDK's star translator entity with HumanTransHelper.toTranslators for the
     * requested language pair and passes the result to onTranslatorsLoaded; an SDK error goes to
     * onRefresh. The callback must not be null.
     */
    public static void loadStarTranslators(final String from, final String to, final TranslatorsCallback callback) {
        IolManager.getInstance().getStarTranslators(from, to, new StarTranslatorListener() {
            @Override
            public void successDo(StarTranslatorEntity starTranslatorEntity) {
                // Copies the converted translators into a new ArrayList, so the callback gets a
                // list separate from the one toTranslators returned.
                List<HumanTranslator> translators = new ArrayList<>();
                translators.addAll(HumanTransHelper.toTranslators(starTranslatorEntity, from, to));
                callback.onTranslatorsLoaded(translators);
            }

            @Override
            public void errorDo() {
                callback.onRefresh();
            }
        });
    }

    /**
     * Simple success or failure listener for the login overload below. A failed login there
     * arrives as code -1 with the message "login failed".
     */
    public interface ImListener {
        void onSuccess();

        void onFail(int code, String message);
    }

    /**
     * Adapts ImListener to the VisibilityCallback login: onShow becomes onSuccess and onHide
     * becomes onFail. onSelect and onDismiss are dropped, so call timeouts, abnormal endings and
     * the SDK's dismiss signal never reach the listener. The listener must not be null.
     */
    public static void login(String cuid, final ImListener listener) {
        login(cuid, new VisibilityCallback() {
            @Override
            public void onShow() {
                listener.onSuccess();
            }

            @Override
            public void onHide() {
                listener.onFail(-1, "login failed");
            }

            @Override
            public void onSelect() {
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Logs into the IM service with the device cuid. A two-argument success goes to onShow and a
     * failure to onHide. A start timeout or an abnormal call end goes to onSelect, and the SDK's
     * fourth argument is wired to onDismiss. Messages received through the login message listener
     * are dropped.
     */
    public static void login(String cuid, final VisibilityCallback callback) {
        Logger.logInfo("传神--传神登录");
        IolManager.getInstance().iolLogin(cuid, new TipsMessageInterface() {
            @Override
            public void microOrderMsg(MicroOrderMsg microOrderMsg) {
            }

            @Override
            public void builldCallLineError() {
            }

            @Override
            public void Iam30sTimeOut() {
            }

            @Override
            public void iHungUpTheCall() {
            }

            @Override
            public void IkillTheApp() {
            }

            @Override
            public void hangupCallByEX() {
            }

            // This path and finishabNormalCall both call onSelect with no argument, so the
            // callback cannot tell a timeout from an abnormal end.
            @Override
            public void timeoutStartCancel() {
                callback.onSelect();
            }

            @Override
            public void finishabNormalCall(ImConstants.FinishReason finishReason) {
                callback.onSelect();
            }

            @Override
            public void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
            }

            @Override
            public void transerIsCallingTheUser(Message message) {
            }

            @Override
            public void collectTransOnLine(Message message) {
            }

            @Override
            public void baiduPreCharge(String from, String to) {
            }

            @Override
            public void transnerInfoJsonStr(Message message) {
            }

        }, message -> discardMessage(message), callback::onDismiss, new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                Logger.logInfo("传神--登录传神成功");
                callback.onShow();

            }

            // The Stanza overload only logs, so onShow fires only when the SDK reports success
            // through the two-argument overload.
            @Override
            public void successDo(String s, int i, Stanza stanza) {
                Logger.logInfo("传神--登录传神成功");
            }

            @Override
            public void errorDo() {
                Logger.logInfo("传神--登录传神失败");
                // A failed login is reported once through onHide; no retry is made here.
                callback.onHide();
            }
        });
    }

    /**
     * 被踢下线时回调 callback.onDismiss
     */
    public static void setMessageListener(final VisibilityCallback callback) {
        // Registers callback.onDismiss as the SDK's kick-out handler, separate from the handlers
        // passed at login.
        IolManager.getInstance().setiolKickOutListener(callback::onDismiss);
    }

    /**
     * Registers the handlers for in-session events. Each new IM message is converted and passed to
     * onOrderSelected. A translator accepting the order goes to onTranslatorSelected, the user's
     * own hang-up to onReset, and an abnormal end or an external hang-up to onCancel. The
     * pre-charge notice goes to onSubmit with its from and to languages. Every other event only
     * logs or does nothing.
     */
    public static void setIncomingCallListener(final TranslatorActionCallback callback) {
        Logger.logInfo("传神--设置IM消息监听");
        IolManager.getInstance().setIncomingCallListner(message ->
                        onIncomingMessage(callback, message) //新消息
                , new TipsMessageInterface() {
                    @Override
                    public void microOrderMsg(MicroOrderMsg microOrderMsg) {
                    }

                    @Override
                    public void Iam30sTimeOut() {
                        Logger.logInfo("Iam30sTimeOut");
                    }

                    @Override
                    public void iHungUpTheCall() {
                        Logger.logInfo("iHungUpTheCall");
                        callback.onReset();
                    }

                    @Override
                    public void IkillTheApp() {
                        Logger.logInfo("killtheApp");
                    }

                    @Override
                    public void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
                        Logger.logInfo("传神--译员接单");
                        HumanTranslator translator;
                        // A null bean is passed on as a null translator. Otherwise id, name,
                        // avatar and description are copied, and the languages are set to empty
                        // strings rather than left null.
                        if (translatorInfoBean == null) {
                            translator = null;
                        } else {
                            translator = new HumanTranslator();
                            translator.setId(translatorInfoBean.getUserid());
                            translator.setName(translatorInfoBean.getUserName());
                            translator.setAvatar(translatorInfoBean.getImage());
                            translator.setDesc(translatorInfoBean.getTranslatorRemark());
                            translator.setSrcLang("");
                            translator.setDstLang("");
                        }
                        callback.onTranslatorSelected(translator);
                    }

                    @Override
                    public void transerIsCallingTheUser(Message message) { //通知用户被呼叫
                    }

                    @Override
                    public void collectTransOnLine(Message message) {
                    }

                    @Override
                    public void transnerInfoJsonStr(Message message) { //通知译员信息
                    }

                    @Override
                    public void timeoutStartCancel() {
                        Logger.logInfo("timeoutStartCancel");
                    }

                    @Override
                    public void finishabNormalCall(ImConstants.FinishReason finishReason) {
                        Logger.logInfo("finishabNormalCall = " + finishReason);
                        callback.onCancel();
                    }

                    @Override
                    public void builldCallLineError() {
                        Logger.logInfo("builldCallLineError");
                    }

                    @Override
                    public void hangupCallByEX() {
                        Logger.logInfo("hangupCallByEX");
                        callback.onCancel();
                    }

                    @Override
                    public void baiduPreCharge(String from, String to) {
                        Logger.logInfo(from + "---" + to);
                        callback.onSubmit(from, to);
                    }

                });
    }

    /**
     * The message must not be null, because its ids and type are read for the log line before
     * HumanTransHelper.toTransMessage converts it.
     */
    private static void onIncomingMessage(TranslatorActionCallback callback, final IMMessage message) {
        Logger.logInfo(message.getMessageID() + "--" + message.getMessageType() + "--" + message.getOrginMessageId());
        callback.onOrderSelected(HumanTransHelper.toTransMessage(message));
    }

    // 登录时收到的消息不做处理
    private static void discardMessage(IMMessage message) {
    }

    /**
     * Places a call to one translator. The SDK accepting the call goes to onRecordStart, the
     * translator being offline to onRecordStop, and a call error or a failed accept to
     * onRecordCancel. A successful accept only logs.
     */
    public static void startCall(Context context, String fileSavePath,int channelType, String transId, String transName, RecordCallback callback) {
        // For example, channelType 2 (typeVoice) gives VoiceChat, while 4 or 5 give IM.
        IolManager.ConversationMode mode = channelType == HumanTransConstants.typeVoice? IolManager.ConversationMode.VoiceChat : IolManager.ConversationMode.IM;
        // TextUtils.isEmpty covers null too, so a missing or empty path selects channel id "4" and
        // any other path selects "1".
        final String channelId = TextUtils.isEmpty(fileSavePath)? "4" : "1";
        Logger.logInfo("传神--开始呼单" + fileSavePath + "--" + transId + "--" + transName + "--" + channelId);
        Map<String, String> map = new HashMap<>();
        map.put("test", "test");
        // context is used only to read the stored location string, which is passed as the last
        // argument.
        IolManager.getInstance().callTranslator(transId, transName, mode, fileSavePath, channelId, "0", map, new CallListener() {
            @Override
            public void successDo(CallEntity callEntity, int i) {
                Logger.logInfo("传神--callTranslatorsuccess");
                Logger.logInfo("callListener success");
                callback.onRecordStart();
            }

            @Override
            public void errorOffline() {
                Logger.logInfo("callListener errro");
                callback.onRecordStop();
            }

            @Override
            public void errorDo() {
                Logger.logInfo("calllistener error");
                callback.onRecordCancel();
            }
        }, new AcceptTeleListener() {
            @Override
            public void onSuccess() {
                Logger.logInfo("onSuccess");
            }

            @Override
            public void onFail() {
                Logger.logInfo("onFailed");
                callback.onRecordCancel();
            }
        }, "0", "12233", AppPreferences.getInstance(context).getLocationStr());

    }

    /**
     * 发送文字
     */
    public static void sendTextMessage(String transId, ReviewDetailData message, AttachCallback callback) {
        // Sends the text under the message's own id. Either success overload goes to onAttach and
        // an error goes to onDetach.
        Logger.logInfo("send text = " + message.getTextContent());
        // Overwrites createTime on the caller's object before sending, so the time reflects this
        // attempt even if it fails.
        message.setCreateTime(System.currentTimeMillis());
        IolManager.getInstance().sendTextMessage(transId, message.getTextContent(), message.getMessageId(), new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                callback.onAttach();
                Logger.logInfo("human trans send text message success");
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {
                callback.onAttach();
                Logger.logInfo("human trans send text message success");
            }

            @Override
            public void errorDo() {
                callback.onDetach();
                Logger.logInfo("human trans send text message error");
            }
        });
    }

    /**
     * Resends under the same message id with the same callback mapping as sendTextMessage, but
     * createTime is left as it was.
     */
    public static void resendTextMessage(String transId, ReviewDetailData message, AttachCallback callback) {
        IolManager.getInstance().reSendTextMessage(transId, message.getTextContent(), message.getMessageId(), new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                callback.onAttach();
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {
                callback.onAttach();
            }

            @Override
            public void errorDo() {
                callback.onDetach();
            }
        });
    }

    /**
     * Uploads the image at the message's local path. Upload progress is passed unchanged to
     * onProgress, success goes to onInit and an error to onDone.
     */
    public static void sendImageMessage(String transId, ReviewDetailData message, final ProgressCallback callback) {
        // As in sendTextMessage, the caller's message is stamped with the current time before the
        // upload starts.
        message.setCreateTime(System.currentTimeMillis());
        IolManager.getInstance().sendImageMessage(transId, message.getImageLocalUrl(), message.getMessageId(), new LeaveMsgListener() {
            @Override
            public void onProgress(int i) { //上传进度
                callback.onProgress(i);
            }

            @Override
            public void successDo() {
                Logger.logInfo("human trans send image message success");
                callback.onInit();
            }

            @Override
            public void errorDo() {
                callback.onDone();
                Logger.logInfo("human trans send image message error");
            }
        });
    }

    /**
     * Same mapping as sendImageMessage but through the SDK's resend call, and createTime is not
     * refreshed.
     */
    public static void resendImageMessage(String transId, ReviewDetailData message, final ProgressCallback callback) {
        IolManager.getInstance().reSendImageMessage(transId, message.getImageLocalUrl(), message.getMessageId(), new LeaveMsgListener() {
            @Override
            public void onProgress(int i) { //上传进度
                callback.onProgress(i);
            }

            @Override
            public void successDo() {
                callback.onInit();
            }

            @Override
            public void errorDo() {
                callback.onDone();
            }
        });
    }

    /**
     * Either success overload of leaving the channel goes to onPrepare and an error to onRelease.
     * The callback must not be null.
     */
    public static void leaveChannel(LifecycleCallback callback) {
        IolManager.getInstance().leaveChannel(new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                callback.onPrepare();
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {
                callback.onPrepare();
            }

            @Override
            public void errorDo() {
                callback.onRelease();
            }
        });
    }

    /**
     * Hangs up the call identified by s. Success goes to onOpen and an error to onClose.
     */
    public static void hangUp(String s, final PanelCallback callback) {
        Logger.logInfo("传神--挂断hangup");
        IolManager.getInstance().hangUpCall(s, new HangupCallListener() {
            @Override
            public void successDo(HangCallEntity hangCallEntity, int i) {
                callback.onOpen();
            }

            @Override
            public void errorDo() {
                callback.onClose();
            }
        });
    }

    /**
     * Nothing is reported back; the caller learns nothing about whether logout succeeded.
     */
    public static void logout() {
        Logger.logInfo("传神--logout");
        IolManager.getInstance().logout();
    }

    /**
     * The callback may be null. When the SDK is not logged in, no request is sent and
     * onPlayStateChanged(false) fires at once. A sent cancel reports onStart on success and
     * onPlayStateChanged(true) on failure, so false means nothing was attempted and true means the
     * request failed.
     */
    public static void cancelCall(final PlaybackCallback callback) {
        Logger.logInfo("传神--取消呼单");
        if (!IolManager.getInstance().isLogin()) {
            if (callback != null) callback.onPlayStateChanged(false);
            return;
        }
        IolManager.getInstance().cancelCall(new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                Logger.logInfo("取消呼单成功 s->" + s + "，i->" + i);
                if (callback != null) callback.onStart();
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {
                Logger.logInfo("取消呼单成功 s->" + s + "，i->" + i);
                if (callback != null) callback.onStart();
            }

            @Override
            public void errorDo() {
                Logger.logInfo("取消呼单失败 errorDo");
                if (callback != null) callback.onPlayStateChanged(true);
            }
        });
    }

    /**
     * An accepted voice start goes to onEnter and a failure to onExit. The callback must not be
     * null.
     */
    public static void startVoice(final EnterExitCallback callback) {
        Logger.logInfo("传神--开始呼叫语音");
        IolManager.getInstance().startVoice(new AcceptTeleListener() {
            @Override
            public void onSuccess() {
                callback.onEnter();
            }

            @Override
            public void onFail() {
                callback.onExit();
            }
        });
    }

    /**
     * Reports the translator status list, or null when the entity or its data is missing, when the
     * SDK reports an error, or when starting the request throws. The callback may be null.
     */
    public static void getTranslatorStatus(String uid, final TranslatorStatusCallback callback) {
        try{
            IolManager.getInstance().getTranslatorOnlineStats(uid, new OnlineStatsListener() {
                @Override
                public void successDo(TranslatorStatEntity translatorStatEntity) {
                    if (callback != null) callback.onGetTranslatorStatus(translatorStatEntity == null || translatorStatEntity.getData() == null? null : translatorStatEntity.getData().getList());
                }

                @Override
                public void errorDo() {
                    if (callback != null) callback.onGetTranslatorStatus(null);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) callback.onGetTranslatorStatus(null);
        }

    }

    /**
     * Local records come first: a non-empty local list goes straight to onLoaded. If the store is
     * empty or unreadable and fetchFromNet is true, the chat is downloaded and
     * HistoryRetryListener runs this method again with false; otherwise onRefresh is called. For
     * example, a call with true and no local rows downloads, and the retry then ends in onLoaded
     * or onRefresh.
     */
    public static void loadHistory(Context context, String toId, int chatType, boolean fetchFromNet, TranslatorListCallback callback) {
        List<ReviewDetailData> messages = queryLocalHistory(context,toId, chatType);
        // An empty list counts as no history, so a store with zero rows for this peer also leads
        // to the download or onRefresh.
        if (messages != null && messages.size() != 0) {
            if (callback != null) callback.onLoaded(messages);
        } else if (fetchFromNet) {
            Logger.logInfo("getHistoryFromNet");
            // The download runs only when local data is missing, and the listener carries the
            // arguments needed to re-read the store afterwards.
            IolManager.getInstance().downloadChat(toId, new HistoryRetryListener(context, toId, chatType, callback));
        } else if (callback != null) {
            callback.onRefresh();
        }
    }

    /**
     * Returns null when the store has no result or any step throws, and otherwise a list with one
     * converted entry for each record.
     */
    private static List<ReviewDetailData> queryLocalHistory(Context context, String toId, int chatType) {
        try {
            // Queries the records for toId and chatType, passing the current time as the third
            // argument. A result that is not an ArrayList fails the cast, and like any other
            // exception here it yields null.
            ArrayList<IMMessage> records = (ArrayList<IMMessage>) GreenDaoManager.getInstance(context).getUserMessage(toId, chatType, System.currentTimeMillis());
            if (records == null) return null;
            List<ReviewDetailData> messages = new ArrayList<>();
            for (IMMessage r : records) {
                messages.add(HumanTransHelper.toTransMessage(r));
            }
            return messages;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The server's reply is only logged; the caller gets no success or failure signal.
     */
    public static void sendAuthResult(String transId, String message, String userId, int authResult){
        IolManager.getInstance().sendAuthResult2Server(transId, message, userId, authResult, new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                Logger.logInfo("success");
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {
                Logger.logInfo("success");
            }

            @Override
            public void errorDo() {
                Logger.logInfo("error");
            }
        });
    }

    /**
     * Submits a text order, with includeImage passed as textOrder's first argument. Progress goes
     * to onError(transId, progress), and success is converted by HumanTransHelper.toUploadFileData
     * and passed to onDataLoaded. An error message goes to onMessage and an upload error type to
     * onStatus.
     */
    public static void sendTextOrder(String text, String includeImage, final TranslationResultCallback callback) {
        IolManager.getInstance().textOrder(includeImage, text, new MicroOrderFileListener() {
            @Override
            public void progress(String transId,int progress) {
                callback.onError(transId,progress);
            }

            @Override
            public void successDo(String transId,UploadFileEntity fileEntity) {
                callback.onDataLoaded(HumanTransHelper.toUploadFileData(fileEntity));
            }

            @Override
            public void errorDo(String message,UploadFileEntity fileEntity) {
                callback.onMessage(message);
            }

            @Override
            public void uploadError(String type) {
                callback.onStatus(type);
            }

        });
    }

    /**
     * Wraps a single file as an ImageBean named after the path's last segment, so /sdcard/a/b.jpg
     * gives b.jpg. filePath must not be null, because new File would throw. Progress is ignored,
     * success and upload errors map as in sendTextOrder, and errorDo's first argument goes to
     * onMessage.
     */
    public static void sendImageOrder(String filePath, String transId, final TranslationResultCallback callback){
        ImageBean imageBean = new ImageBean();
        imageBean.filePath = filePath;
        imageBean.fileName = new File(filePath).getName();
        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(imageBean);
        IolManager.getInstance().imageOrder(transId, images, new MicroOrderFileListener() {
            @Override
            public void progress(String transId, int progress) {

            }

            @Override
            public void successDo(String transId, UploadFileEntity fileEntity) {
                callback.onDataLoaded(HumanTransHelper.toUploadFileData(fileEntity));
                Logger.logInfo("upload onsuccess");
            }

            @Override
            public void errorDo(String transId, UploadFileEntity fileEntity) {
                callback.onMessage(transId);

                Logger.logInfo("upload error"+String.valueOf(fileEntity));
            }

            @Override
            public void uploadError(String type) {
                Logger.logInfo("upload error");
                callback.onStatus(type);
            }
        });
    }
}
