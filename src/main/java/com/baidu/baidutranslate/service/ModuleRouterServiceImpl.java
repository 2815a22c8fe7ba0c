/*
 * Turns a route string into the screen, dialog or action it stands for. routeModule checks the
 * route against a fixed set of paths in one if-else chain. For the matching path it often logs a
 * statistics event or updates an AppPreferences flag, then opens a fragment page, web page or
 * activity. An empty or unknown route does nothing. The logout route shows a confirmation dialog
 * whose positive button calls onLogoutConfirmed, which resets sync timestamps, signs out of both
 * account managers, clears local user data and finishes the activity.
 */
package com.baidu.baidutranslate.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.DebugActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.IdListManager;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.daily.activitycenter.ActivityCenterFragment;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.favorite.ui2.BookListFragment;
import com.baidu.baidutranslate.favorite.ui2.FavoriteFragment;
import com.baidu.baidutranslate.favorite.ui2.WordsListFragment;
import com.baidu.baidutranslate.fragment.ActivityDetailFragment;
import com.baidu.baidutranslate.fragment.AgreementFragment;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.fragment.DownloadOfflineFragment;
import com.baidu.baidutranslate.fragment.IntegralExchangeFragment;
import com.baidu.baidutranslate.fragment.MyCommentFragment;
import com.baidu.baidutranslate.fragment.NotificationFragment;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.fragment.VoiceContributionFragment;
import com.baidu.baidutranslate.fragment.PassportFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;
import com.baidu.baidutranslate.home.model.EntryType;
import com.baidu.baidutranslate.humantrans.config.HumanTransConfig;
import com.baidu.baidutranslate.humantrans.fragment.HumanTransLauncher;
import com.baidu.baidutranslate.router.feed.UserProfileRouter;
import com.baidu.baidutranslate.travelmode.TravelModeFragment;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.ufosdk.UfoSDK;
import com.baidu.wallet.base.datamodel.AccountManager;

import java.util.HashMap;
import java.util.Map;

@Route(name = "module_router", path = "/module/router")
public class ModuleRouterServiceImpl implements IModuleRouterService {

    /**
     * Nothing to set up: the class has no fields, so each call works only from its arguments and
     * shared singletons.
     */
    @Override
    public void init(Context context) {}

    @Override
    public final void routeModule(Context context, String route, Bundle bundle) {
        // A null or empty route returns before any branch, so no page opens and no event is
        // logged.
        if (TextUtils.isEmpty(route)) {
            return;
        }
        // The spell page is a web page whose URL comes from HumanTransConfig, with the SPELL_PARTY
        // entry type passed as its string form.
        if (route.equals("/function/spell_party")) {
            HumanTransConfig config = HumanTransConfig.getInstance();
            CommonWebFragment.startWithPage(context, config.getSpellUrl(), String.valueOf(EntryType.SPELL_PARTY));
        } else if (route.equals("/function/sentence")) {
            // When no sentence language is stored yet, "en" is saved before the page opens, so the
            // sentence list starts with English instead of an empty value.
            if (TextUtils.isEmpty(AppPreferences.getInstance(context).getSentenceLanguage())) {
                AppPreferences.getInstance(context).setSentenceLanguage("en");
            }
            IOCFragmentActivity.startPage(context, SentenceListFragment.class, null);
        } else if (route.equals("/funnyword/words_list")) {
            // The caller's bundle is passed through unchanged as the fragment arguments, so the
            // list shown depends entirely on what the caller put in it.
            IOCFragmentActivity.startPage(context, WordsListFragment.class, bundle);
        } else if (route.equals("/funnyword/book_list")) {
            IOCFragmentActivity.startPage(context, BookListFragment.class, bundle);
        } else if (route.equals("/function/user_page")) {
            PassportFragment.start(context);
        } else if (route.equals("/function/message_notification")) {
            //埋点：[消息通知]点击打开消息通知的次数
            StatService.onEvent(context, "my_message", "[消息通知]点击打开消息通知的次数");
            IOCFragmentActivity.startPage(context, NotificationFragment.class, null);
            // Clearing the notification marker happens after the page is started and sits in its
            // own try block, so a failure there is only printed and never undoes the navigation.
            try {
                AppPreferences.getInstance(context).clearMessageNotification();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (route.equals("/function/user_profile")) {
            UserProfileRouter.open(context);
        } else if (route.equals("/function/integral_exchange")) {
            // 埋点：[积分]点击“签到兑好礼”按钮的次数
            StatService.onEvent(context, "score_signup_click", "[积分]点击“签到兑好礼”按钮的次数");
            // Marks that the sign-in entry was used today before the exchange page opens.
            AppPreferences.getInstance(context).markEnterSignToday();
            IOCFragmentActivity.startPage(context, IntegralExchangeFragment.class, null);
        } else if (route.equals("/function/passage_collect")) {
            // This branch logs through StatLogger, while the neighbouring branches call
            // StatService directly.
            StatLogger.logEvent("mine_favor", "[我]我页面内容收藏的点击次数");
            IOCFragmentActivity.startPage(context, FavoriteFragment.class, null);
        } else if (route.equals("/function/attention")) {
            StatService.onEvent(context, "column_me", "[专栏]点击我页面我的关注的次数");
            IOCFragmentActivity.startPage(context, MineAttentionFragment.class, null);
        } else if (route.equals("/function/voice_contribution")) {
            StatService.onEvent(context, "my_voice", "[我的语音投稿]点击打开我的语音投稿的次数");
            IOCFragmentActivity.startPage(context, VoiceContributionFragment.class, null);
        } else if (route.equals("/function/comment")) {
            StatService.onEvent(context, "my_commend", "[我的评论]点击打开我的评论的次数");
            IOCFragmentActivity.startPage(context, MyCommentFragment.class, null);
        } else if (route.equals("/function/human_trans")) {
            StatService.onEvent(context, "me_human", "[我]我页面人工翻译的点击次数");
            HumanTransConfig config = HumanTransConfig.getInstance();
            // When the config reports the new human translation flow, only a reminder dialog is
            // shown; otherwise the launcher starts directly with an empty page-from value.
            if (config.isHumanTransOpenNew()) {
                config.showRemindDialog(context);
            } else {
                HumanTransLauncher.launchWithPageFrom(context, "");
            }
        } else if (route.equals("/function/offline_trans")){
            StatService.onEvent(context, "downloadofflinepack", "[离线包]点击我里面“下载离线包”按钮的次数");
            DownloadOfflineFragment.launch(context);
            // The offline first-start flag is cleared only after the download page has been
            // launched.
            AppPreferences.getInstance(context).clearOfflineFirstStart();
        } else if (route.equals("/function/free_flow")) {
            // Both this route and the satisfaction route open the same CommonWebFragment with the
            // caller's bundle, so the bundle alone decides which web page appears.
            IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
        } else if (route.equals("/function/feedback")) {
            StatService.onEvent(context, "Feedbackclick", "[Android4.2设置]点击“意见反馈”按钮的次数");
            // Before the feedback screen opens, the session display name and uid are given to
            // UfoSDK as user name and id, and the device CUID is passed as extra data.
            UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
            UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
            Map<String, Object> data = new HashMap<>();
            data.put("cuid", CommonParam.getCUID(App.getAppContext()));
            UfoSDK.setExtraData(data);

            Intent intent;
            // With a pending feedback message the feedback list opens; otherwise the FAQ start
            // screen opens with both numeric arguments set to 0.
            if (AppPreferences.getInstance(context).hasFeedbackMsg()) {
                intent = UfoSDK.getFeedbackListIntent(context);
            } else {
                Logger.logInfo("没有反馈");
                intent = UfoSDK.getStartFaqIntent(context, 0, 0);
            }
            context.startActivity(intent);
            // The slide-in animation can only be overridden on an Activity; any other Context
            // keeps the default transition.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.still);
            }
            // The pending-feedback flag is cleared after every feedback visit, so the next call
            // opens the FAQ screen unless the flag has been set to true again in the meantime.
            AppPreferences.getInstance(context).setFeedbackMsg(false);
        } else if (route.equals("/function/satisfaction")) {
            IOCFragmentActivity.startPage(context, CommonWebFragment.class, bundle);
        } else if (route.equals("/function/travel_mode")) {
            IOCFragmentActivity.startPage(context, TravelModeFragment.class, null);
        } else if (route.equals("/function/activity_detail")) {
            // Without a bundle holding an "activity" parcelable there is nothing to show, so the
            // route is ignored.
            if (bundle == null || !bundle.containsKey("activity")) {
                return;
            }
            ActivityDetailFragment.start(context, (PicksActivityData) bundle.getParcelable("activity"));
        } else if (route.equals("/function/activity_center")) {
            StatService.onEvent(context, "me_activity", "[活动中心]活动中心的点击次数");
            // Sets the activity center dot flag to true each time the center is entered through
            // this route.
            AppPreferences.getInstance(context).setActivityCenterDotShow(true);
            IOCFragmentActivity.startPage(context, ActivityCenterFragment.class, null);
        } else if (route.equals("/function/about")) {
            StatService.onEvent(context, "Aboutclick", "[Android4.2设置]点击“关于”按钮的次数");
            IOCFragmentActivity.startPage(context, AgreementFragment.class, null);
        } else if (route.equals("/function/logout")) {
            // The dialog needs an Activity to attach to, and the same Activity is finished after
            // logout, so any other Context makes this route a no-op.
            if (!(context instanceof Activity)) {
                return;
            }
            final Activity activity = (Activity) context;
            final AppPreferences prefs = AppPreferences.getInstance(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // The message is picked by priority: a paid offline download running for any of the
            // three language pairs comes first, then an installed pack for any of them, else the
            // favorites message. For example, with chs_jpa downloading and chs_eng installed, the
            // downloading message is shown.
            if (prefs.isPaidOfflineDownloading("chs_eng")
                    || prefs.isPaidOfflineDownloading("chs_jpa")
                    || prefs.isPaidOfflineDownloading("chs_kor")) {
                builder.setMessage(R.string.logout_downloading_message);
            } else {
                if (TranslateHelper.isPackInstalled(activity, "chs_eng")
                        || TranslateHelper.isPackInstalled(activity, "chs_jpa")
                        ||TranslateHelper.isPackInstalled(activity, "chs_kor")) {
                    builder.setMessage(R.string.logout_offline_message);
                } else {
                    builder.setMessage(R.string.logout_fav_message);
                }
            }
            // Cancel only closes the dialog; the logout steps run only from the confirm button.
            builder.setTitle(R.string.hint).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, (dialog, which) -> {
                        onLogoutConfirmed(activity, dialog, which);
                    });
            builder.show();
        } else if (route.equals("/function/debug")) {
            DebugActivity.start(context);
        } else if ("/daily/yunying_home".equals(route)) {
            // A null bundle gives empty strings for both the title and the jump target; with a
            // bundle, a missing key gives null from getString.
            ActivityDetailFragment.startWithTitle(context, bundle == null ? "" : bundle.getString("title_bar_text"),
                    bundle == null ? "" : bundle.getString("jump"));
        }
    }

    /**
     * Runs the confirmed logout in order: both sync timestamps are set to zero, both account
     * sessions are logged out, local user data is wiped, and the activity is finished last. The
     * dialog and button arguments are not used.
     */
    private static void onLogoutConfirmed(Activity activity, DialogInterface dialog, int which) {
        // 退出前主动清空同步时间戳
        Favorite2DaoExtend.setFavoriteSyncTimestamp(activity, 0);
        PassageCollectDaoExtend.setSyncTimestamp(activity, 0, 0);
        // 百度帐号退出
        SapiAccountManager.getInstance().logout();
        // 钱包帐号注销
        AccountManager.getInstance(activity).logout();
        // 本地数据清空
        PassageCollectDaoExtend.resetAllUid(activity);
        // Clears followed-item data and the ids held by IdListManager, and sets the displayed
        // username to an empty string.
        MineAttentionDaoExtend.clearData(activity);
        IdListManager.getInstance().clearIds(activity);
        TranslatePrefs.getInstance(activity).setShowUsername("");
        activity.finish();
    }

}
