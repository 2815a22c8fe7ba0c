/*
 * Handles named actions sent from a web page's script bridge: it answers data queries, launches
 * native pages, records statistics events, and pushes results and network changes back into the
 * page. Each call to interceptRequest first stores the calling bridge, its context and its WebView
 * in fields, and later helpers, deferred tasks and the network listener all read those fields. UI
 * work is done on the main thread: a helper called off it posts itself to the main handler and
 * runs again there. Pages launched for a result record a script callback id in callbackId, and
 * onActivityResult later answers that callback and clears it. Call release when finished so the
 * network listener is unregistered and any pending callback id is dropped.
 */
package com.baidu.baidutranslate.daily.webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.provider.ISettingConfigService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.net.FreeFlowManager;
import com.baidu.baidutranslate.common.util.net.NetworkStateManager;
import com.baidu.baidutranslate.data.CommentPraiseDaoExtend;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.data.model.CommentPraise;
import com.baidu.baidutranslate.data.model.MineColumnData;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.fragment.PicPreviewFragment;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.ColumnDetailsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionAllColumnsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;
import com.baidu.baidutranslate.funnyvideo.a.AttentionManager;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransNavigator;
import com.baidu.baidutranslate.pic.OcrCameraActivity;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareManager;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.speech.reading.SpeechReadingLauncher;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.ActivityJumper;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.UpdateChecker;
import com.baidu.baidutranslate.util.login.LoginCallback;
import com.baidu.baidutranslate.util.login.LoginManager;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.engocr.util.UIThread;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.codec.Base64Utils;
import com.baidu.rp.lib.net.JsonCallback;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.DeviceUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.sapi2.SapiAccountManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance serves one bridge at a time, because bridge, context, webView and callbackId are
 * overwritten by whichever bridge made the latest request.
 */
public final class WebBridgeHandler implements JSBridge.JsBridgeInterceptor {
    /**
     * Refreshed from the bridge on every interceptRequest call, so a helper that was posted to the
     * main thread reads the context of the most recent request, not necessarily the one that
     * queued it.
     */
    private Context context;

    /**
     * Created on the first share and reused for later shares.
     */
    private ShareManager shareHelper;
    /**
     * Supplies praise data and receives praise and comment-count updates; it may be null, and
     * every use checks for that first.
     */
    private PraiseHost host;

    /**
     * Created by the first showSecondModal call and reused afterwards; hideSecondModal dismisses
     * it when it is showing.
     */
    private SecondQueryPopup popup;

    /**
     * Stays null until the first request arrives, so network changes before then are not pushed to
     * the page.
     */
    private JSBridge bridge;

    private WebView webView;

    /**
     * Holds one pending script callback id. A later launch overwrites an earlier unanswered one,
     * and it is reset to empty after onActivityResult answers it or when release runs.
     */
    private String callbackId = "";

    /**
     * Registers the network listener here; it stays registered until release removes it.
     */
    public WebBridgeHandler(PraiseHost host) {
        this.host = host;
        NetworkStateManager.getInstance().addListener(networkListener);
    }

    @Override
    public JSONObject interceptRequest(JSBridge bridge, String action, JSONObject param) {
        JSONObject json = null;

        // These three fields must be set before any helper runs, because helpers posted to the
        // main thread read them later rather than taking them as arguments.
        this.bridge = bridge;
        context = bridge.getContext();
        webView = bridge.getWebView();

        // Returns the current session's bduss value under the key "bduss".
        if ("getBduss".equals(action)) {
            json = new JSONObject();
            JSBridge.put(json, "bduss", SapiAccountManager.getInstance().getSession("bduss"));
            return json;
        }

        // Login finishes asynchronously, so nothing is returned now; the page learns the outcome
        // through its callback id or a reload.
        if ("login".equals(action)) {
            login(param, bridge);
            return null;
        }

        if ("getSecretUid".equals(action)) {
            json = getSecretUid();
            return json;
        }

        if ("copy".equals(action)) {
            StatService.onEvent(App.getContext(), "article_comment_copy",
                    "[文章]点击文字评论复制按钮的次数");
            // The copied text arrives Base64-encoded and is decoded before it goes to the
            // clipboard; a null param decodes the empty string.
            String from = param == null ? "" : param.optString("text");
            String to = Base64Utils.decode(from);
            ClipboardUtil.copy(App.getContext(), to);
            ToastUtils.show(R.string.copy_success);
            return json;
        }

        if ("showToast".equals(action)) {
            showToast(param);
            return json;
        }

        if ("getNativeInfo".equals(action)) {
            json = getNativeInfo();
            return json;
        }

        if ("hasDownload".equals(action)) {
            json = hasDownload(param);
            return json;
        }

        if ("getUid".equals(action)) {
            json = getUidInfo();
            return json;
        }

        if ("getCuid".equals(action)) {
            json = getCuidInfo();
            return json;
        }

        if ("getSecretKey".equals(action)) {
            json = buildToken(param);
            return json;
        }

        if ("initPraiseFunc".equals(action)) {
            json = new JSONObject();
            // With no host the page gets an empty object rather than null.
            if (null != host) {
                json = host.getPraiseData();
            }
            return json;
        }

        if ("praiseArticle".equals(action)) {
            praiseArticle();
            return json;
        }

        if ("praiseComment".equals(action)) {
            // The comment id and passage id together identify one praise record; channels 1 and 2
            // only choose the statistics label, and other channels record no event.
            String id = param == null ? "" : param.optString("cid");
            long pid = param == null ? 0 : param.optLong("pid");
            int channel = param == null ? 0 : param.optInt("channel");
            if (channel == 1) {
                StatService.onEvent(App.getContext(), "article_comment_like",
                        "[文章]点击点赞按钮的次数 文字评论");
            } else if (channel == 2) {
                StatService.onEvent(App.getContext(), "article_comment_like",
                        "[文章]点击点赞按钮的次数 语音投稿");
            }
            // A passage id of 0, which is also what a missing or null param gives, skips storage
            // entirely.
            if (pid != 0) {
                // Looking up the record before inserting keeps each comment from being praised
                // twice: a repeat finds the stored row and only shows the already-praised toast.
                CommentPraise comment = CommentPraiseDaoExtend.getComment(App.getContext(), pid, id);
                if (null == comment) {
                    comment = new CommentPraise();
                    comment.setCommentId(id);
                    comment.setPassageId(pid);
                    comment.setCommentType(1);
                    comment.setTimeStamp(System.currentTimeMillis());
                    CommentPraiseDaoExtend.insertComment(App.getContext(), comment);
                } else {
                    ToastUtils.show(R.string.already_had_praised);
                }
            }
            return json;
        }

        if ("fetchCPS".equals(action)) {
            // Without a passage id the page receives an empty object instead of querying the
            // store.
            long pid = param == null ? 0 : param.optLong("pid");
            if (0 == pid) {
                return new JSONObject();
            }
            return CommentPraiseDaoExtend.getCPS(App.getContext(), pid);
        }

        if ("setCommentCnt".equals(action)) {
            setCommentCount(param);
            return json;
        }

        if ("delComment".equals(action)) {
            StatService.onEvent(App.getContext(), "article_comment_delete",
                    "[文章]点击文字评论删除按钮并确认删除的次数 评论展示区");
            // The errno comes from the page; a missing value reads as -1, and only 0 and 3199
            // produce a toast.
            int errno = param == null ? -1 : param.optInt("errno", -1);
            if (errno == 0) {
                ToastUtils.show(R.string.delete_success);
            } else if (errno == 3199) {
                ToastUtils.show(R.string.delete_failed);
            }
            return json;
        }

        if ("reportComment".equals(action)) {
            // A successful report (errno 0) is counted and toasted, 3112 and 3199 only toast, and
            // any other value does nothing.
            int errno = param == null ? -1 : param.optInt("errno", -1);
            if (errno == 0) {
                StatService.onEvent(App.getContext(), "article_tipoff",
                        "[文章]点击举报按钮成功举报的次数");
                ToastUtils.show(R.string.comment_report_success);
            } else if (errno == 3112) {
                ToastUtils.show(R.string.comment_report_already);
            } else if (errno == 3199) {
                ToastUtils.show(R.string.net_work_error);
            }
            return json;
        }

        if ("switchTab".equals(action)) {
            // Only records which tab was chosen, and only for the "iaArticle" channel with tab 0
            // or 1; nothing in the app changes.
            String channel = param == null ? "" : param.optString("channel");
            int tab = param == null ? -1 : param.optInt("tab", -1);
            if ("iaArticle".equals(channel)) {
                // 语音投稿
                if (tab == 0) {
                    StatService.onEvent(App.getContext(), "voice_comment_detail",
                            "[语音投稿]点击互动详情tab的次数");
                } else if (tab == 1) {
                    StatService.onEvent(App.getContext(), "voice_comment_pick",
                            "[语音投稿]点击小编精选tab的次数");
                }
            }
            return json;
        }

        if ("audio".equals(action)) {
            handleAudio(param);
            return json;
        }

        if ("video".equals(action)) {
            handleVideoChannel(param, bridge);
            return json;
        }

        if ("finishExam".equals(action)) {
            // The completion event is posted before the score is examined, so it is sent even when
            // no statistics label is chosen.
            EventBus.getDefault().post(new ApiResponse("activity_exam_finished"));
            // A null param gives -1, which matches no case and records no score; a non-null param
            // without "result" reads as 0 and is counted under "100". For example, result 3
            // produces the label "70-79".
            int result = param != null ? param.optInt("result") : -1;
            String resultStr = "";
            switch (result) {
                case 0:
                    resultStr = "100";
                    break;
                case 1:
                    resultStr = "90-99";
                    break;
                case 2:
                    resultStr = "80-89";
                    break;
                case 3:
                    resultStr = "70-79";
                    break;
                case 4:
                    resultStr = "60-69";
                    break;
                case 5:
                    resultStr = "60分以下";
                    break;
            }
            if (!TextUtils.isEmpty(resultStr)) {
                StatService.onEvent(App.getContext(), "exam_finish",
                        "[小测验]成功参与完成小测验的次数 " + String.valueOf(resultStr));
            }
            return json;
        }

        if ("redoExam".equals(action)) {
            StatService.onEvent(App.getContext(), "exam_redo",
                    "[小测验]点击结果页重做按钮的次数");
            return json;
        }

        if ("toDownload".equals(action)) {
            toDownload();
            return json;
        }

        if ("share".equals(action)) {
            // Sharing needs a context, so nothing happens before one has been taken from the
            // bridge.
            if (context != null) {
                String title = param == null ? "" : param.optString("title");
                String content = param == null ? "" : param.optString("content");
                String url = param == null ? "" : param.optString("url");
                String iconUrl = param == null ? "" : param.optString("icon");
                String channel = param == null ? "" : param.optString("channel");
                // Each field arrives Base64-encoded; empty fields stay empty instead of being
                // decoded.
                String titleBase64 = TextUtils.isEmpty(title) ? "" : Base64Utils.decode(title);
                String contentBase64 = TextUtils.isEmpty(content) ? "" : Base64Utils.decode(content);
                String urlBase64 = TextUtils.isEmpty(url) ? "" : Base64Utils.decode(url);
                String iconUrlBase64 = TextUtils.isEmpty(iconUrl) ? "" : Base64Utils.decode(iconUrl);
                channel = TextUtils.isEmpty(channel) ? "" : Base64Utils.decode(channel);
                // The decoded channel chooses between the exam-score share channel and the default
                // article channel.
                if ("shareExamScore".equals(channel)) {
                    shareContent(titleBase64, contentBase64, urlBase64, iconUrlBase64, "exam_share_score");
                } else {
                    shareContent(titleBase64, contentBase64, urlBase64, iconUrlBase64, "article");
                }
            }
            return json;
        }

        if ("mall".equals(action)) {
            toMall();
            return json;
        }

        if ("toPicTrans".equals(action)) {
            toPicTrans(param);
            return json;
        }

        if ("toMenuTrans".equals(action)) {
            toMenuTrans(param);
            return json;
        }

        if ("toConversation".equals(action)) {
            toConversation(param);
            return json;
        }

        if ("toPhraseBook".equals(action)) {
            toPhraseBook(param);
            return json;
        }

        if ("changeTitle".equals(action)) {
            changeTitle(param);
            return json;
        }

        if ("closeWebView".equals(action)) {
            EventBus.getDefault().post(new ApiResponse("trans_result_operation_gone"));
            return json;
        }

        if ("jumpPage".equals(action)) {
            jumpPage(param);
            return json;
        }
        if ("gotoPicPreviewPage".equals(action)) {
            gotoPicPreview(param);
            return json;
        }
        if ("clickFlowTipPlayBtn".equals(action)) {
            FreeFlowManager.getInstance().markPromptShown();
            StatService.onEvent(App.getContext(), "video_setclick",
                    "[视频]非WiFi网络下流量耗费提醒点击次数 继续播放");
            return json;
        }

        if ("humantrans_charge".equals(action)) {
            // The charge info is decoded from Base64 and posted as an event, so any listener
            // receives plain text under "info".
            String info = param == null ? "" : param.optString("info");
            Map<String, String> data = new HashMap<>();
            if (info != null) {
                data.put("info", Base64Utils.decode(info));
            }
            EventBus.getDefault().post(new ApiResponse("human_trans_charge", new JSONObject(data)));
            return json;
        }

        if ("toRecharge".equals(action)) {
            toRecharge();
            return json;
        }

        if ("startRecord".equals(action)) {
            startRecord(param);
            return json;
        }

        if ("toHumanTrans".equals(action)) {
            // Returns an object whose hasJumped field is true only when the home page was opened.
            return openHumanTrans(param);
        }

        if ("toDailyRead".equals(action)) {
            // The callback id is stored so onActivityResult can report back to the page. Any
            // exception from the launch is caught, so the page still gets its (null) reply.
            try {
                long id = param != null ? param.optLong("id") : 0;
                callbackId = param == null ? "" : param.optString("callbackId");
                String activityId = param == null ? "" : param.optString("activityId");
                String taskId = param == null ? "" : param.optString("taskId");
                PunchReadingActivity.startFromH5Task(ActivityUtils.getActivity(context), id, activityId, taskId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }

        if ("fetchZhuanLanStatus".equals(action)) {
            // Answers from the local follow table only; no network request is made.
            json = new JSONObject();
            String zid = param == null ? "" : param.optString("zid");
            JSBridge.put(json, "hasFollowed", MineAttentionDaoExtend.isContain(App.getContext(), zid));
            return json;
        }

        if ("followZhuanLan".equals(action)) {
            // Reports failure only when offline. Otherwise it sends the follow request, writes the
            // local follow record, shows the success toast and returns hasSucceed true, all
            // without waiting for the server's answer.
            StatService.onEvent(App.getContext(), "column_follow",
                    "[专栏]点击关注专栏的次数  文章详情页");
            json = new JSONObject();
            JSBridge.put(json, "hasSucceed", false);
            if (!NetworkUtil.isNetworkAvailable(App.getContext())) {
                ToastUtils.show(R.string.net_work_error);
                return json;
            }
            String token = FunnyTokenStore.getInstance(App.getContext()).getToken();
            String zid = param == null ? "" : param.optString("zid");
            TranslateApi.addColumn(App.getContext(), zid, token, new FollowCallback());

            MineColumnData data = new MineColumnData();
            data.setZid(zid);
            MineAttentionDaoExtend.insertData(App.getContext(), data);

            ToastUtils.show(R.string.funny_column_detail_follow_success);
            AttentionManager.getInstance().setEnabled(true);
            JSBridge.put(json, "hasSucceed", true);
            return json;
        }

        if ("unfollowZhuanLan".equals(action)) {
            // The reverse of following: when online it sends the delete request, removes the local
            // record and reports success at once.
            StatService.onEvent(App.getContext(), "column_cancel",
                    "[专栏]取消关注专栏的次数   文章详情页");
            json = new JSONObject();
            JSBridge.put(json, "hasSucceed", false);
            if (!NetworkUtil.isNetworkAvailable(App.getContext())) {
                ToastUtils.show(R.string.net_work_error);
                return json;
            }
            String token = FunnyTokenStore.getInstance(App.getContext()).getToken();
            String zid = param == null ? "" : param.optString("zid");
            TranslateApi.deleteColumn(App.getContext(), zid, token, new UnfollowCallback());

            MineAttentionDaoExtend.deleteData(App.getContext(), zid);

            ToastUtils.show(R.string.funny_column_detail_cancel_follow_success);
            AttentionManager.getInstance().setEnabled(true);
            JSBridge.put(json, "hasSucceed", true);
            return json;
        }

        if ("toZhuanLanList".equals(action)) {
            // hasJumped becomes true only when an activity is found and listType is "allList" or
            // "myList"; any other value leaves it false.
            json = new JSONObject();
            JSBridge.put(json, "hasJumped", false);
            Activity activity = ActivityUtils.getActivity(context);
            if (null != activity) {
                String type = param == null ? "" : param.optString("listType");
                if ("allList".equals(type)) {
                    StatService.onEvent(App.getContext(), "column_all",
                            "[专栏]点击进入全部专栏的次数  文章详情页");
                    IOCFragmentActivity.startPageForResult(activity, MineAttentionAllColumnsFragment.class,
                            null, 6000);
                    JSBridge.put(json, "hasJumped", true);
                } else if ("myList".equals(type)) {
                    IOCFragmentActivity.startPageForResult(activity, MineAttentionFragment.class,
                            null, 6002);
                    JSBridge.put(json, "hasJumped", true);
                }
            }
            return json;
        }

        if ("toZhuanLan".equals(action)) {
            StatService.onEvent(App.getContext(), "column_detail",
                    "[专栏]点击进入专栏详情页的次数  文章详情页");
            json = new JSONObject();
            // hasJumped stays false when no activity can be found from the context.
            JSBridge.put(json, "hasJumped", false);
            Activity activity = ActivityUtils.getActivity(context);
            if (null == activity) {
                return json;
            }
            String zid = param == null ? "" : param.optString("zid");
            Bundle bundle = new Bundle();
            bundle.putString("funny_column_detail_zid", zid);
            IOCFragmentActivity.startPageForResult(activity, ColumnDetailsFragment.class,
                    bundle, 6001);
            JSBridge.put(json, "hasJumped", true);
            return json;
        }

        if ("toTopic".equals(action)) {
            json = new JSONObject();
            JSBridge.put(json, "hasJumped", false);
            // A null context means no request has supplied one yet, so nothing is opened.
            if (null == context) {
                return json;
            }
            String id = param == null ? "" : param.optString("id");
            TopicDetailActivity.startFromJson(context, id);
            JSBridge.put(json, "hasJumped", true);
            return json;
        }

        if ("toTopicVideo".equals(action)) {
            String passageId = param == null ? "" : param.optString("id");
            // The callback id is kept so the page can be answered when the player returns a
            // result.
            callbackId = param == null ? "" : param.optString("callbackId");
            String activityId = param == null ? "" : param.optString("activityId");
            String taskId = param == null ? "" : param.optString("taskId");
            VideoDataConfig videoDataConfig = VideoDataConfig.createBasic(18, passageId, "");
            VideoExtraConfig videoExtraConfig = new VideoExtraConfig("h5_task");
            VideoPlayConfig config = VideoPlayConfig.create(videoDataConfig, videoExtraConfig);
            VideoPlayActivity.startVideoPlayForResult(ActivityUtils.getActivity(context), config, activityId, taskId);
            return json;
        }

        if ("hideTransSecondModal".equals(action)) {
            hideSecondModal(bridge);
            return json;
        }

        if ("showTransSecondModal".equals(action)) {
            showSecondModal(param, bridge);
            return json;
        }

        if ("openUpdateModal".equals(action)) {
            checkUpdate();
            return json;
        }

        if ("startVideoRecord".equals(action)) {
            // The task id defaults to "-1" when it is missing, and recording starts only when the
            // context is itself an Activity.
            String tID = param == null ? "-1" : param.optString("tID", "-1");
            callbackId = param == null ? "" : param.optString("callbackId");
            if (context instanceof Activity) {
                OralContestManager.getInstance().startVideoRecord((Activity) context, tID);
            }
            return json;
        }

        return null;
    }

    @Override
    public void onActivityResult(JSBridge jsBridge, int requestCode, int resultCode, Intent data) {
        // Recorded contest data is checked first and is delivered whatever the request code, then
        // the contest state and callback id are cleared so the data is sent once.
        if (OralContestManager.getInstance().getData() != null && !TextUtils.isEmpty(callbackId)) {
            jsBridge.sendRequestToJavascript("startVideoRecord", OralContestManager.getInstance().getData(), callbackId);
            OralContestManager.getInstance().reset();
            callbackId = "";
            return;
        }

        // A successful login result tells the page the new bduss and the derived sUid through
        // onNativeLogin.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            JSONObject json = new JSONObject();
            JSBridge.put(json, "bduss", SapiAccountManager.getInstance().getSession("bduss"));
            JSBridge.put(json, "sUid", getSecretUid().optString("sUid"));
            jsBridge.loadJs("onNativeLogin", json, null);
            return;
        }
        // Request 5000 comes from the task launchers. The page gets hasCompletedTask as "1" or
        // "0", with "0" when the result carries no intent, and only when a callback id is pending.
        if (requestCode == 5000) {
            if (!TextUtils.isEmpty(callbackId)) {
                boolean hasCompletedTask = false;
                if (data != null) {
                    hasCompletedTask = data.getBooleanExtra("is_h5_wakeup_callback", false);
                }
                JSONObject json = new JSONObject();
                JSBridge.put(json, "hasCompletedTask", hasCompletedTask ? "1" : "0");
                jsBridge.sendRequestToJavascript(null, json, callbackId);
                callbackId = "";
            }
        }
    }

    @Override
    public void release() {
        callbackId = "";
        NetworkStateManager.getInstance().removeListener(networkListener);
    }

    /**
     * Tells the page to clear its second-lookup highlight and then notifies it through
     * onNativeHideTransSecondModal; a null bridge is ignored.
     */
    public static void dismissSecondModal(JSBridge bridge) {
        if (null != bridge) {
            bridge.loadUrl("javascript:Base.clearSecondColor();");
            bridge.loadJs("onNativeHideTransSecondModal", null, null);
        }
    }

    /**
     * Stops the video, audio and comment audio in the bridge, then tells the page that native code
     * stopped its media.
     */
    public static void stopAllMedia(JSBridge bridge) {
        if (null != bridge) {
            bridge.stopVideo();
            bridge.stopAudio();
            bridge.stopCommentAudio();

            bridge.loadJs("onNativeStopFEMedia", null, null);
        }
    }

    /**
     * Reloads both dynamic comment modules on the page and then signals onNativePostComment.
     */
    public static void refreshComments(JSBridge bridge) {
        if (null != bridge) {
            // 刷新IA动态模块
            bridge.loadUrl("javascript:Base.refreshIA();");
            // 刷新CA动态模块
            bridge.loadUrl("javascript:Base.refreshCA();");

            bridge.loadJs("onNativePostComment", null, null);
        }
    }

    /**
     * Implemented by the page's owner: it decides whether the praise module is shown and receives
     * article-praise, comment-count and share requests.
     */
    public interface PraiseHost {
        boolean isPraiseEnabled();

        JSONObject getPraiseData();

        void onPraiseArticle();

        void onCommentCountChanged(int count);

        void shareArticle(String img, String id, String title);
    }

    /**
     * This field initializer runs before the constructor body, so the listener already exists when
     * the constructor registers it.
     */
    private NetworkStateManager.NetworkStateListener networkListener = new NetworkStateManager.NetworkStateListener() {
        @Override
        public void onNetworkStateChanged(int netType) {
            // Sends the readable network type name to the page's onNetworkChange handler.
            String type = NetworkUtil.getNetTypeName(netType);
            if (null != bridge) {
                JSONObject json = new JSONObject();
                JSBridge.put(json, "netType", type);
                bridge.loadJs("onNetworkChange", json, null);
            }
        }
    };

    /**
     * Re-posts itself to the main thread when called elsewhere, and does nothing until a context
     * has been set.
     */
    private void checkUpdate() {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(this::checkUpdate);
            return;
        }

        if (null == context) {
            return;
        }

        UpdateChecker.checkUpdate(context, new UpdateChecker.Callback() {
            @Override
            public void onUpdate(final UpdateChecker.Result data) {
                // The update dialog must be shown on the main thread, so a callback on another
                // thread hands the result to deliver through the main handler.
                if (!HandlerUtils.isMainThread()) {
                    HandlerUtils.post(() -> deliver(data));
                    return;
                }
                UpdateChecker.showUpdate(context, data);
            }

            @Override
            public void onNoUpdate() {
                Logger.logInfo("noUpdate");
            }

            private void deliver(UpdateChecker.Result data) {
                UpdateChecker.showUpdate(context, data);
            }
        });
    }

    /**
     * Shows the word-lookup popup at the point the page reports and stops page media; it must run
     * on the main thread because it creates and positions a window.
     */
    private void showSecondModal(final JSONObject param, final JSBridge bridge) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> showSecondModalDeferred(param, bridge));
            return;
        }

        if (null == context) {
            return;
        }

        StatService.onEvent(App.getContext(), "trans_englishword_research",
                "[二次查词]二次查词的小浮窗出现次数 运营文章");

        try {
            // Coordinates default to -1, so the popup opens only when both coordinates are present
            // and non-negative and the query word is non-empty.
            int x = param == null ? -1 : param.optInt("x", -1);
            int y = param == null ? -1 : param.optInt("y", -1);
            String word = param == null ? "" : param.optString("query");
            if (x >= 0 && y >= 0 && !TextUtils.isEmpty(word)) {
                final Point point = new Point(x, y);
                if (popup == null) {
                    popup = new SecondQueryPopup(context, "article");
                }
                if (popup.isShowing()) {
                    popup.dismiss();
                }

                final int topBarHeight = context.getResources().getDimensionPixelSize(R.dimen.top_bar_height);
                // The praise module adds its height only when a host exists and reports praise as
                // enabled; otherwise it adds 0.
                final int moduleHeight = null == host ? 0 : host.isPraiseEnabled() ? (int) context.getResources().getDimension(R.dimen.daily_picks_video_height) : 0;
                // The page reports y in dp within the scrolled content, so it is converted to
                // pixels, the scroll offset is subtracted and the bars above the WebView are
                // added. For example, y=100 at density 2 gives 200 px; with scroll 50, a 96 px top
                // bar and no praise module the anchor is 246.
                final int anchorPointY = DensityUtil.dp2px(point.y) - webView.getScrollY() + topBarHeight + moduleHeight;

                popup.search(word);
                // When the lookup finishes the popup is shown again at the same anchor; when it is
                // dismissed the page is told to clear its highlight.
                popup.setFinishListener(() -> showPopupAt(point, anchorPointY));
                popup.setDismissListener(() -> hideSecondModalLater(bridge));

                if (popup.isShowing()) {
                    popup.dismiss();
                }
                // The popup is shown immediately, and the finish listener shows it once more at
                // the same spot after the search completes.
                popup.showAtAnchor(webView, DensityUtil.dp2px(point.x), anchorPointY);

                // Any playing media on the page is stopped while the popup is open.
                WebBridgeHandler.stopAllMedia(bridge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSecondModalDeferred(JSONObject param, JSBridge bridge) {
        showSecondModal(param, bridge);
    }

    /**
     * Dismisses the popup if it is showing and shows it again at the stored position; it is called
     * only after showSecondModal has created the popup.
     */
    private void showPopupAt(Point point, int anchorPointY) {
        if (popup.isShowing()) {
            popup.dismiss();
        }

        popup.showAtAnchor(webView, DensityUtil.dp2px(point.x), anchorPointY);
    }

    private void hideSecondModalLater(JSBridge bridge) {
        hideSecondModal(bridge);
    }

    /**
     * Only the "home" page value opens human translation; any other value, or a missing context,
     * returns hasJumped false.
     */
    private JSONObject openHumanTrans(JSONObject param) {
        JSONObject json = new JSONObject();
        try {
            json.put("hasJumped", false);

            if (null == context) {
                return json;
            }

            String page = param == null ? "" : param.optString("page");
            if ("home".equals(page)) {
                HumanTransLauncher.launchWithPageFrom(context, "page_activity");
                json.put("hasJumped", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Hides the keyboard before starting, and the launcher receives the page's full param object.
     */
    private void startRecord(JSONObject param) {
        if (HandlerUtils.isMainThread()) {
            DensityUtil.hideSoftInput(webView);
            SpeechReadingLauncher launcher = new SpeechReadingLauncher(webView, param);
            launcher.checkAndStart();
        } else {
            HandlerUtils.post(() -> startRecordDeferred(param));
        }
    }

    private void startRecordDeferred(JSONObject param) {
        startRecord(param);
    }

    /**
     * Opens the recharge page only when the context is an Activity.
     */
    private void toRecharge() {
        if (!UIThread.isUITread()) {
            HandlerUtils.post(() -> toRecharge());
            return;
        }
        if (context instanceof Activity) {
            HumanTransNavigator.start((Activity) context);
        }
    }

    /**
     * Passes the type, url and base values straight to the preview page; missing values become
     * empty strings.
     */
    private void gotoPicPreview(final JSONObject param) {

        boolean isOnUIThread = UIThread.isUITread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> gotoPicPreviewDeferred(param));
            return;
        }
        String type = param == null ? "" : param.optString("type");
        String url = param == null ? "" : param.optString("url");
        String base = param == null ? "" : param.optString("base");
        PicPreviewFragment.openPreview(context, type, url, base);
    }

    private void gotoPicPreviewDeferred(JSONObject param) {
        gotoPicPreview(param);
    }

    /**
     * Opens either a plain web page or a passage page. It must run on the main thread, and it
     * needs a context.
     */
    private void jumpPage(final JSONObject param) {
        boolean isOnUIThread = UIThread.isUITread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> jumpPageDeferred(param));
            return;
        }

        if (null == context) {
            return;
        }

        String type = param == null ? "" : param.optString("webtype");
        String webtitle = param == null ? "" : param.optString("webtitle");
        String flag = param == null ? "" : param.optString("channel");

        String url = param == null ? "" : param.optString("url");
        long passageId = param == null ? 0 : param.optLong("passageid");

        String activityId = param == null ? "" : param.optString("activityId");
        String taskId = param == null ? "" : param.optString("taskId");
        // The callback id is replaced on every call, including the "common" branch, which launches
        // without a result request.
        callbackId = param == null ? "" : param.optString("callbackId");
        // "common" opens the given url in a web page and adds the title only when it is non-empty.
        if ("common".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("page", "h5_wake_up");
            bundle.putString("jump", url);
            if (!TextUtils.isEmpty(webtitle)) {
                bundle.putString("title", webtitle);
            }
            CommonWebFragment.startWithBundle(context, bundle);
        } else if (!TextUtils.isEmpty(type) && passageId != 0) {
            Bundle bundle = new Bundle();
            bundle.putString("page", "h5_wake_up");
            bundle.putString("h5_wakeup_activity_id", activityId);
            bundle.putString("h5_wakeup_task_id", taskId);
            // Request code 5000 is used only when both activity and task ids are present, so that
            // onActivityResult can report task completion; otherwise 0 is used and no result is
            // expected.
            if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(taskId)) {
                ActivityJumper.jump(context, passageId, type, 5000, bundle);
            } else {
                ActivityJumper.jump(context, passageId, type, 0, bundle);
            }
        }
        // The free-flow click is counted whichever page branch ran, even when no page was opened.
        if ("freeFlow".equals(flag)) {
            StatService.onEvent(App.getContext(), "video_setclick",
                    "[视频]非WiFi网络下流量耗费提醒点击次数 免流量播放");
        }
    }

    private void jumpPageDeferred(JSONObject param) {
        jumpPage(param);
    }

    private void changeTitle(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> changeTitleDeferred(param));
            return;
        }
        // The title arrives Base64-encoded and is applied only when the host activity is an
        // IOCFragmentActivity.
        String title = param == null ? "" : param.optString("text");
        Activity activity = ActivityUtils.getActivity(context);
        if (activity instanceof IOCFragmentActivity) {
            ((IOCFragmentActivity) activity).setTopbarTitle(Base64Utils.decode(title));
        }
    }

    private void changeTitleDeferred(JSONObject param) {
        changeTitle(param);
    }

    /**
     * Returns null for a null param; otherwise it returns a wake-up bundle in which missing
     * activity or task ids become empty strings.
     */
    private static Bundle buildWakeUpBundle(JSONObject param) {
        Bundle bundle = new Bundle();
        if (null == param) {
            return null;
        }
        String activityId = param.optString("activityId");
        String taskId = param.optString("taskId");
        bundle.putString("page", "h5_wake_up");
        bundle.putString("h5_wakeup_activity_id", activityId);
        bundle.putString("h5_wakeup_task_id", taskId);
        return bundle;
    }

    /**
     * Stores the chosen phrase language in preferences and then opens the sentence list page.
     */
    private void toPhraseBook(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> toPhraseBookDeferred(param));
            return;
        }
        StatService.onEvent(App.getContext(), "operating_api_link",
                "[运营活动]吊起APP内部功能的次数 实用口语");
        if (null == context) {
            return;
        }
        // Types 1–7 select a language; 0, -1, a missing key, a null param and any other value all
        // keep "en".
        int type = param == null ? -1 : param.optInt("type");
        String language = "en";
        switch (type) {
            case 1:
                language = "jp";
                break;
            case 2:
                language = "kor";
                break;
            case 3:
                language = "ru";
                break;
            case 4:
                language = "th";
                break;
            case 5:
                language = "fra";
                break;
            case 6:
                language = "spa";
                break;
            case 7:
                language = "de";
                break;
        }
        AppPreferences.getInstance(App.getContext()).setSentenceLanguage(language);
        IOCFragmentActivity.startPage(context, SentenceListFragment.class, null);
    }

    private void toPhraseBookDeferred(JSONObject param) {
        toPhraseBook(param);
    }

    /**
     * Records the callback id and opens the photo camera with a wake-up bundle; a null param gives
     * empty ids.
     */
    private void toPicTrans(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> toPicTransDeferred(param));
            return;
        }
        if (null == context) {
            return;
        }
        callbackId = param == null ? "" : param.optString("callbackId");
        String activityId = param == null ? "" : param.optString("activityId");
        String taskId = param == null ? "" : param.optString("taskId");
        Bundle bundle = new Bundle();
        bundle.putString("page", "h5_wake_up");
        bundle.putString("h5_wakeup_activity_id", activityId);
        bundle.putString("h5_wakeup_task_id", taskId);
        StatService.onEvent(App.getContext(), "operating_api_link",
                "[运营活动]吊起APP内部功能的次数 拍照翻译");
        OcrCameraActivity.startFromH5(context, bundle);
    }

    private void toPicTransDeferred(JSONObject param) {
        toPicTrans(param);
    }

    /**
     * A null param makes the bundle null, and it is passed on unchanged.
     */
    private void toMenuTrans(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> toMenuTransDeferred(param));
            return;
        }
        StatService.onEvent(App.getContext(), "operating_api_link",
                "[运营活动]吊起APP内部功能的次数 菜单翻译");
        callbackId = param == null ? "" : param.optString("callbackId");
        Bundle bundle = buildWakeUpBundle(param);
        PictureTransActivity.startFromH5(context, bundle);

    }

    private void toMenuTransDeferred(JSONObject param) {
        toMenuTrans(param);
    }

    /**
     * Starts the conversation page with request code 5000, so onActivityResult reports task
     * completion to the stored callback id.
     */
    private void toConversation(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> toConversationDeferred(param));
            return;
        }
        StatService.onEvent(App.getContext(), "operating_api_link",
                "[运营活动]吊起APP内部功能的次数 对话翻译");
        Activity activity = ActivityUtils.getActivity(context);
        callbackId = param == null ? "" : param.optString("callbackId");
        Bundle bundle = buildWakeUpBundle(param);
        if (null != activity) {
            IOCFragmentActivity.startPageForResult(activity, ConversationFragment.class,
                    bundle, 5000);
        }
    }

    private void toConversationDeferred(JSONObject param) {
        toConversation(param);
    }

    /**
     * Requires a logged-in account. When logged out it shows a hint and starts login, and opens
     * the page only after login succeeds; a failed login does nothing.
     */
    private void toMall() {
        if (null == context) {
            return;
        }
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(this::toMall);
            return;
        }
        if (!SapiAccountManager.getInstance().isLogin()) {
            ToastUtils.show(R.string.login_hint);
            LoginManager.getInstance().login(context, new LoginCallback() {
                @Override
                public void onSuccess() {
                    ActivityDetailFragment.openWithLogin(context);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            });
            return;
        }
        ActivityDetailFragment.openWithLogin(context);
    }

    /**
     * The arguments are already decoded text. The share manager is created the first time a share
     * runs on the main thread and is kept for later shares.
     */
    private void shareContent(String titleBase64, String contentBase64, String urlBase64, String iconUrlBase64, String channel) {
        boolean isOnUIThread = UIThread.isUITread();
        if (isOnUIThread) {
            if (shareHelper == null) {
                shareHelper = new ShareManager(context);
            }
            ShareContent content = ShareContent.create(titleBase64,
                    contentBase64,
                    urlBase64,
                    iconUrlBase64);

            shareHelper.share(content, channel);
        } else {
            HandlerUtils.post(() -> shareContentDeferred(titleBase64, contentBase64, urlBase64, iconUrlBase64, channel));
        }
    }

    private void shareContentDeferred(String titleBase64, String contentBase64, String urlBase64, String iconUrlBase64, String channel) {
        shareContent(titleBase64, contentBase64, urlBase64, iconUrlBase64, channel);
    }

    private void toDownload() {
        if (HandlerUtils.isMainThread()) {
            DownloadOfflineFragment.launch(context);
        } else {
            HandlerUtils.post(this::toDownload);
        }
    }

    /**
     * The token is an empty string unless a timestamp is given, in which case it is the API's
     * secret key derived from that timestamp.
     */
    private static JSONObject buildToken(JSONObject param) {
        String timeStamp = param == null ? "" : param.optString("timestamp");
        JSONObject json = new JSONObject();
        try {
            json.put("token", "");
            if (!TextUtils.isEmpty(timeStamp)) {
                json.put("token", TranslateApi.getSecretKey(timeStamp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the device CUID; any exception leaves an empty object.
     */
    private static JSONObject getCuidInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("cuid", CommonParam.getCUID(App.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the session uid from getUid.
     */
    private static JSONObject getUidInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns downloadFlag as the string "1" or "0", and "0" for an empty pkg. The value "any"
     * checks the three packs chs_eng, chs_jpa and chs_kor and is true if any one is installed.
     */
    private static JSONObject hasDownload(JSONObject param) {
        String pkg = param == null ? "" : param.optString("pkg");
        JSONObject json = new JSONObject();
        try {
            json.put("downloadFlag", "0");
            if (TextUtils.isEmpty(pkg)) {
                return json;
            }
            boolean downloadFlag = "any".equals(pkg) ?
                    TranslateHelper.isPackInstalled(App.getContext(), "chs_eng")
                            || TranslateHelper.isPackInstalled(App.getContext(), "chs_jpa")
                            || TranslateHelper.isPackInstalled(App.getContext(), "chs_kor") :
                    TranslateHelper.isPackInstalled(App.getContext(), pkg);
            json.put("downloadFlag", downloadFlag ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Collects network type, system language, flow-prompt state, free-flow state, MAC address and
     * app version for the page. An exception stops filling, so the keys added before it are kept.
     */
    private static JSONObject getNativeInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("netType", NetworkUtil.getNetTypeName(NetworkUtil.getNetType(App.getContext())));
            json.put("sysLang", Locale.getDefault().getLanguage());
            ISettingConfigService settingConfigService = ARouter.getInstance().navigation(ISettingConfigService.class);
            if (null != settingConfigService) {
                // flowTipSwitch is 0 when the settings service reports 1 and 1 otherwise; it is
                // left out when the service cannot be found.
                if (settingConfigService.getFontSize() == 1) {
                    json.put("flowTipSwitch", 0);
                } else {
                    json.put("flowTipSwitch", 1);
                }
            }
            json.put("hasClickedFlowTipPlayBtn", FreeFlowManager.getInstance().isPromptShown() ? 1 : 0);
            json.put("isFreeFlowUser", FreeFlowManager.getInstance().getFreeFlowState() == FreeFlowManager.STATE_FREE_FLOW_WORKING ? 1 : 0);
            String mac = DeviceUtil.getMacAddress(App.getContext());
            json.put("mac", mac == null ? "" : mac);
            json.put("appVersionName", ActivityUtil.getVersionName());
            json.put("appVersionCode", ActivityUtil.getVersionCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The text arrives Base64-encoded; an empty or missing value shows nothing.
     */
    private void showToast(JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> showToastDeferred(param));
            return;
        }
        String text = param == null ? "" : param.optString("text");
        if (!TextUtils.isEmpty(text)) {
            String base64Decode = Base64Utils.decode(text);
            ToastUtils.showText(base64Decode);
        }
    }

    private void showToastDeferred(JSONObject param) {
        showToast(param);
    }

    /**
     * Returns an empty object when logged out, when the uid is 0, or when the uid is not numeric
     * (the parse exception is caught).
     */
    private static JSONObject getSecretUid() {
        JSONObject json = new JSONObject();
        if (SapiAccountManager.getInstance().isLogin()) {
            String uidStr = getUid();
            try {
                long uid = Long.parseLong(uidStr);
                if (0 != uid) {
                    long localUid = 0x44edfL;
                    // Masks move fixed bit groups of the uid to new positions, the bits kept by
                    // the last mask stay in place, and the sum is XORed with localUid. For
                    // example, uid 1 lands in bit 8, giving 0x100 before the XOR.
                    long secretUid = (((uid & 0xff00L) << 16)
                            + ((uid & 0xff000000L) >> 8)
                            + ((uid & 0xffL) << 8)
                            + ((uid & 0xff0000L) >> 16)
                            + ((uid & 0x7fff000000000000L) >> 16)
                            + ((uid & 0x7fff00000000L) << 16)
                            + (uid & 0x8000800000000000L)) ^ localUid;
                    json.put("sUid", String.valueOf(secretUid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Starts a fresh login. On success the page is either reloaded or given the new bduss and sUid
     * through its callback id.
     */
    private void login(final JSONObject param, final JSBridge bridge) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> loginDeferred(param, bridge));
            return;
        }
        if (null == context) {
            return;
        }

        // When offline it only shows the network-error toast and leaves the current session as it
        // is.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        final boolean reload = param != null && param.optBoolean("needReload");
        final String callback = param == null ? "" : param.optString("callbackId");
        // The existing session is ended before login begins, so the page's account changes even if
        // the new login is cancelled.
        SapiAccountManager.getInstance().logout();

        LoginManager.getInstance().login(context, new LoginCallback() {
            @Override
            public void onSuccess() {
                // needReload reloads the WebView instead of answering the callback; without it, a
                // reply is sent only when a callback id was supplied.
                if (reload) {
                    if (null != webView) {
                        webView.reload();
                    }
                } else {
                    JSONObject json = new JSONObject();
                    JSBridge.put(json, "bduss", SapiAccountManager.getInstance().getSession("bduss"));
                    JSBridge.put(json, "sUid", getSecretUid().optString("sUid"));
                    if (!TextUtils.isEmpty(callback)) {
                        bridge.sendRequestToJavascript(null, json, callback);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

    private void loginDeferred(JSONObject param, JSBridge bridge) {
        login(param, bridge);
    }

    /**
     * Reads the uid from the current session; getSecretUid and getUidInfo both depend on it.
     */
    private static String getUid() {
        return SapiAccountManager.getInstance().getSession("uid");
    }

    /**
     * Dismisses the native popup if it is showing and then tells the page to clear its own
     * second-lookup state.
     */
    private void hideSecondModal(final JSBridge bridge) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> hideSecondModalAsync(bridge));
            return;
        }

        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        }
        dismissSecondModal(bridge);
    }

    private void hideSecondModalAsync(JSBridge bridge) {
        hideSecondModal(bridge);
    }

    /**
     * Only the "commonArticleInner" channel is handled: "play" is counted and closes the lookup
     * popup, and "error" shows a playback-failure toast.
     */
    private void handleVideoChannel(final JSONObject param, final JSBridge bridge) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> handleVideoChannelDeferred(param, bridge));
            return;
        }
        String channel = param == null ? "" : param.optString("channel");
        String action = param == null ? "" : param.optString("action");
        if ("commonArticleInner".equals(channel)) {
            if ("play".equals(action)) {
                StatService.onEvent(App.getContext(), "article_zhike_play",
                        "[智课]点击运营文章中智课视频播放按钮的次数");
                hideSecondModal(bridge);
            } else if ("error".equals(action)) {
                ToastUtils.show(R.string.video_play_failed_from_fe);
            }
        }
    }

    private void handleVideoChannelDeferred(JSONObject param, JSBridge bridge) {
        handleVideoChannel(param, bridge);
    }

    /**
     * Reports web audio state to the app for each page audio channel. Nothing happens without a
     * context or a network connection, including the statistics events.
     */
    private void handleAudio(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> handleAudioDeferred(param));
            return;
        }
        if (null == context) {
            return;
        }
        String channel = param == null ? "" : param.optString("channel");
        String action = param == null ? "" : param.optString("action");

        if (!NetworkUtil.isNetworkAvailable(App.getContext())) {
            return;
        }

        // "play" posts start_web_audio and reports playback, while pause, error and end all report
        // a pause.
        if ("iaArticleComment".equals(channel)) {// 排行榜中语音投稿列表
            if ("play".equals(action)) {
                EventBus.getDefault().post(new ApiResponse("start_web_audio"));
                StatService.onEvent(App.getContext(), "voice_comment_rank",
                        "[语音投稿]点击排行榜中语音开始读音的次数");
                DensityUtil.onAudioPlay(context);// 播放
            } else if ("pause".equals(action) || "error".equals(action) || "end".equals(action)) {
                DensityUtil.onAudioPause(context);// 暂停
            }
        } else if ("iaArticleTop".equals(channel)) {// 语音投稿
            if ("play".equals(action)) {
                StatService.onEvent(App.getContext(), "voice_comment_audio",
                        "[语音投稿]点击音频控件按钮的次数 播放");
                EventBus.getDefault().post(new ApiResponse("start_web_audio"));
                DensityUtil.onAudioPlay(context);// 播放
            } else if ("pause".equals(action)) {
                StatService.onEvent(App.getContext(), "voice_comment_audio",
                        "[语音投稿]点击音频控件按钮的次数 暂停");
                DensityUtil.onAudioPause(context);// 暂停
            } else if ("loop".equals(action)) {
                StatService.onEvent(App.getContext(), "voice_comment_audio",
                        "[语音投稿]点击音频控件按钮的次数 复读");
            } else if ("end".equals(action) || "error".equals(action)) {
                DensityUtil.onAudioPause(context);// 暂停
            }

        } else if ("commonArticleInner".equals(channel)) {// 运营文章内嵌音频
            if ("play".equals(action)) {
                DensityUtil.onAudioPlay(context);// 播放
            } else if ("pause".equals(action) || "end".equals(action) || "error".equals(action)) {
                DensityUtil.onAudioPause(context);// 暂停
            }
        } else if ("commonArticleFixed".equals(channel)) {// 运营文章可悬浮的按钮
            if ("show".equals(action)) {
                StatService.onEvent(App.getContext(), "article_voice_appear",
                        "[音频]悬浮按钮出现的次数");
            } else if ("play".equals(action)) {
                StatService.onEvent(App.getContext(), "article_voice_click",
                        "[音频]悬浮按钮点击的次数 播放");
            } else if ("pause".equals(action)) {
                StatService.onEvent(App.getContext(), "article_voice_click",
                        "[音频]悬浮按钮点击的次数 暂停");
            }
        }
    }

    private void handleAudioDeferred(JSONObject param) {
        handleAudio(param);
    }

    /**
     * A null param gives -1 and is ignored, but a non-null param without "cnt" reads as 0 and is
     * passed to the host as zero comments.
     */
    private void setCommentCount(final JSONObject param) {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> setCommentCountDeferred(param));
            return;
        }
        int count = param == null ? -1 : param.optInt("cnt");
        if (count < 0) {
            return;
        }
        if (null != host) {
            host.onCommentCountChanged(count);
        }
    }

    private void setCommentCountDeferred(JSONObject param) {
        setCommentCount(param);
    }

    /**
     * Forwards the article praise to the host on the main thread; without a host nothing happens.
     */
    private void praiseArticle() {
        boolean isOnUIThread = HandlerUtils.isMainThread();
        if (!isOnUIThread) {
            HandlerUtils.post(() -> praiseArticle());
            return;
        }
        if (null != host) {
            host.onPraiseArticle();
        }
    }

    /**
     * Callback for the follow request; on failure it only runs the base class handling, so the
     * local follow record written earlier stays in place.
     */
    private static class FollowCallback extends JsonCallback {

        @Override
        protected void onFailure(Throwable throwable) {
            super.onFailure(throwable);
        }

    }

    /**
     * Callback for the unfollow request; on failure it only runs the base class handling, and the
     * local record has already been removed.
     */
    private static class UnfollowCallback extends JsonCallback {

        @Override
        protected void onFailure(Throwable throwable) {
            super.onFailure(throwable);
        }

    }
}
