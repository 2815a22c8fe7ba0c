/*
 * Builds the personal "me" settings page. onCreate inflates the layout, applies the top inset,
 * routes every entry row's clicks to this fragment, and shows the debug entry only in debug
 * builds. Each onResume refreshes the page from several sources: the account session (name first,
 * then the portrait through UserInfoCallback), a config request that drives the update dot,
 * activity banner, survey row and activity-center dot, a message-count request for logged-in
 * users, and the interest provider for the profile line. onClick sends each row to its page,
 * records an analytics event, and clears the matching dot or flag in UserSettings.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.android.common.util.CommonParam;
import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.DebugActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragment;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.ArrayUtils;
import com.baidu.baidutranslate.common.util.Analytics;
import com.baidu.baidutranslate.common.util.DebugUtil;
import com.baidu.baidutranslate.daily.fragment.ActivityCenterFragment;
import com.baidu.baidutranslate.data.model.UpdateInfo;
import com.baidu.baidutranslate.data.parser.DataParser;
import com.baidu.baidutranslate.favorite.fragment.PassageCollectFragment;
import com.baidu.baidutranslate.feed.IInterestProvider;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MyVideoFragment;
import com.baidu.baidutranslate.util.AccountHelper;
import com.baidu.baidutranslate.util.HumanTransApi;
import com.baidu.baidutranslate.util.LanguageUtil;
import com.baidu.baidutranslate.util.RedDotManager;
import com.baidu.baidutranslate.util.UserSettings;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.GetUserInfoCallback;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.baidu.sapi2.result.SapiResult;
import com.baidu.ufosdk.UfoSDK;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置我页面
 *
 * 其中包括对用户账号和登录状态的管理
 *
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shows the default portrait when logged out, and the circular image loaded by
     * UserInfoCallback when logged in.
     */
    private ImageView portraitView;

    private ScrollView settingsScroll;

    /**
     * Shows the session display name, or the "not logged in" string.
     */
    private TextView passportName;
    private DisplayImageOptions portraitOptions;
    /**
     * Persisted flags that this page reads and writes: activity-center clicked, saved message
     * count, feedback history and dot, and the sign-in and offline-download marks.
     */
    UserSettings settingsPrefs;

    private View debugButton;

    /**
     * Badge and dot views filled by the async callbacks in onResume and hidden again by the
     * matching onClick branches.
     */
    ImageView activityCenterRedDot;
    TextView activityCenterSubText;
    TextView myCommentNum;
    TextView voiceContributionNum;
    TextView messageNotificationNum;
    ImageView messageNotificationRedDot;
    private TextView feedbackDot;
    RedDotManager redDotManager;
    TextView appUpdateDot;
    /**
     * Visible only when a message-count response contains the "jifen" key; hidden for logged-out
     * users.
     */
    View signLayout;
    /**
     * Banner row driven by the bdcard section of the config; its tag holds the jump URL that
     * onClick reads.
     */
    View baiduActivityLayout;
    TextView baiduActivityText;
    TextView baiduActivitySubText;
    View baiduActivityDivider;
    /**
     * Survey row driven by the questionnaire section of the config; its tag holds the jump URL in
     * the same way as the banner.
     */
    View surveyLayout;
    TextView surveyText;
    View surveyDivider;
    private TextView profileInfoText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_settings);
        if (getContentView() != null) {
            // Uses the inset rect if it has already arrived. setFitSystemRect applies the padding
            // again when the rect comes after creation.
            getContentView().setPadding(0, mFitSystemRect == null ? 0 : mFitSystemRect.top, 0, 0);
        }

        // The portrait is drawn as a circle after a 300 ms delay, with nothing cached in memory or
        // on disk, so each resume fetches it again.
        portraitOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .delayBeforeLoading(300)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer()).build();

        settingsScroll = (ScrollView) findViewById(R.id.setting_layout);
        portraitView = (ImageView) findViewById(R.id.portrait_imageview);
        profileInfoText = (TextView) findViewById(R.id.user_profile_info_text);

        // Both helpers are shared singletons, so their state is common to the rest of the app.
        settingsPrefs = UserSettings.getInstance(getActivity());
        redDotManager = RedDotManager.getInstance(getActivity());

        passportName = (TextView) getView(R.id.passport_name);
        appUpdateDot = (TextView) getView(R.id.app_update_new_image);
        feedbackDot = (TextView) getView(R.id.feedback_msg_dot_view);
        debugButton = getView(R.id.debug_btn);
        activityCenterSubText = (TextView)getView(R.id.activity_center_sub_text);
        activityCenterRedDot = (ImageView)getView(R.id.activity_center_red_dot);
        messageNotificationNum = (TextView)getView(R.id.message_notification_num);
        messageNotificationRedDot = (ImageView)getView(R.id.message_notification_red_dot);
        voiceContributionNum = (TextView)getView(R.id.voice_contribution_num);
        myCommentNum = (TextView)getView(R.id.my_comment_num);
        baiduActivityLayout = getView(R.id.ly_baidu_activity);
        baiduActivitySubText = (TextView)getView(R.id.tv_baidu_activity_sub_text);
        baiduActivityText = (TextView)getView(R.id.tv_baidu_activity_text);
        baiduActivityDivider = getView(R.id.divider_baidu_activity);
        signLayout = getView(R.id.ly_sign);
        surveyLayout = getView(R.id.ly_user_survey);
        surveyText = (TextView)getView(R.id.tv_user_survey);
        surveyDivider = getView(R.id.divider_user_survey);

        // All rows share one listener, and onClick tells them apart by view id. Each id wired here
        // needs a case there, or the click falls to default and does nothing.
        debugButton.setOnClickListener(this);
        getView(R.id.portrait_imageview).setOnClickListener(this);
        profileInfoText.setOnClickListener(this);
        getView(R.id.ly_voice_contribution).setOnClickListener(this);
        getView(R.id.ly_my_comment).setOnClickListener(this);
        getView(R.id.ly_my_follow).setOnClickListener(this);
        getView(R.id.ly_my_video).setOnClickListener(this);
        getView(R.id.ly_my_favorite).setOnClickListener(this);
        getView(R.id.ly_message_notification).setOnClickListener(this);
        signLayout.setOnClickListener(this);
        getView(R.id.ly_activity_center).setOnClickListener(this);
        getView(R.id.ly_download_offline).setOnClickListener(this);
        getView(R.id.ly_function_settings).setOnClickListener(this);
        getView(R.id.ly_about).setOnClickListener(this);
        getView(R.id.ly_suggestion).setOnClickListener(this);
        baiduActivityLayout.setOnClickListener(this);
        surveyLayout.setOnClickListener(this);

        // The debug entry is toggled on each creation, so it follows DebugUtil and not the layout
        // default.
        if(DebugUtil.isDebug()) {
            debugButton.setVisibility(View.VISIBLE);
        } else {
            debugButton.setVisibility(View.GONE);
        }

    }

    /**
     * Runs on every return to the page, so the name, portrait, counts, banner and survey rows are
     * all refreshed each time it is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The display name is shown at once from the session, while the portrait arrives later
        // through the async user-info call.
        if (SapiAccountManager.getInstance().isLogin()) {
            passportName.setText(SapiAccountManager.getInstance().getSession("displayname"));

            String bduss = SapiAccountManager.getInstance().getSession("bduss");
            // Logs only whether the token is empty, never its value.
            LogUtil.log("bduss: " + (TextUtils.isEmpty(bduss) ? "empty" : "***"));
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(),
                    bduss);
        } else {
            passportName.setText(R.string.settings_unlogin);
            portraitView.setImageResource(R.drawable.settings_default_portrait);
        }

        // The response string is used twice: it is parsed into UpdateInfo for the update dot,
        // banner and survey rows, and passed raw to RedDotManager. If parsing returns null, those
        // three keep their earlier state, but the red-dot block below still runs.
        HumanTransApi.checkUpdate(getActivity(), new AsyncCallback() {

            @Override
            protected void onSuccess(int id, Object result) {
                String update = (String)result;
                super.onSuccess(id, update);
                LogUtil.log("update = " + update);
                UpdateInfo updateInfo = DataParser.parseUpdateInfo(update);
                if (updateInfo != null) {
                    // 更新应用
                    if (110 < updateInfo.getVer()) {
                        appUpdateDot.setVisibility(View.VISIBLE);
                    } else {
                        appUpdateDot.setVisibility(View.GONE);
                    }

                    // 百度活动横幅
                    final UpdateInfo.BDCard bdcard = updateInfo.getBdcard();
                    // The banner and its divider are shown only when the card exists and is_open
                    // is exactly "1". A missing card or any other value hides both.
                    if (null != bdcard) {
                        // 是否开启
                        if ("1".equals(bdcard.getIs_open())) {
                            baiduActivityLayout.setVisibility(View.VISIBLE);
                            baiduActivityDivider.setVisibility(View.VISIBLE);
                            // The language choice happens only when the Chinese title is
                            // non-empty. Then "zh" shows title and any other language shows
                            // title_en. Otherwise the text keeps what it already had.
                            if (!TextUtils.isEmpty(bdcard.getTitle())) {
                                if("zh".equals(LanguageUtil.getLanguage())) {
                                    baiduActivityText.setText(bdcard.getTitle());
                                } else {
                                    baiduActivityText.setText(bdcard.getTitle_en());
                                }
                            }
                            if (!TextUtils.isEmpty(bdcard.getDesc())) {
                                baiduActivitySubText.setText(bdcard.getDesc());
                            }
                            // With an empty URL the tag keeps its earlier value. A tag that was
                            // never set reaches onClick as null and becomes an empty jump string.
                            if (!TextUtils.isEmpty(bdcard.getUrl())) {
                                baiduActivityLayout.setTag(bdcard.getUrl());
                            }
                        } else {
                            baiduActivityLayout.setVisibility(View.GONE);
                            baiduActivityDivider.setVisibility(View.GONE);
                        }
                    } else {
                        baiduActivityLayout.setVisibility(View.GONE);
                        baiduActivityDivider.setVisibility(View.GONE);
                    }

                    // 问卷调查
                    final UpdateInfo.Questionnaire questionnaire = updateInfo.getQuestionnaire();
                    // Uses the same rules as the banner: shown only for is_open "1", with the
                    // title chosen by language, and the URL kept in the row's tag.
                    if (null != questionnaire) {
                        // 是否开启
                        if ("1".equals(questionnaire.getIs_open())) {
                            surveyLayout.setVisibility(View.VISIBLE);
                            surveyDivider.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(questionnaire.getTitle())) {
                                if("zh".equals(LanguageUtil.getLanguage())) {
                                    surveyText.setText(questionnaire.getTitle());
                                } else {
                                    surveyText.setText(questionnaire.getTitle_en());
                                }
                            }
                            if (!TextUtils.isEmpty(questionnaire.getUrl())) {
                                surveyLayout.setTag(questionnaire.getUrl());
                            }
                        } else {
                            surveyLayout.setVisibility(View.GONE);
                            surveyDivider.setVisibility(View.GONE);
                        }
                    } else {
                        surveyLayout.setVisibility(View.GONE);
                        surveyDivider.setVisibility(View.GONE);
                    }
                }

                // Once the manager has consumed the config, the activity-center dot and sub text
                // stay visible until the user opens the activity center, which sets the clicked
                // flag.
                if (redDotManager != null) {
                    redDotManager.updateFromConfig(getActivity(), update);
                    if(!settingsPrefs.isActivityCenterClicked()){
                        activityCenterRedDot.setVisibility(View.VISIBLE);
                        activityCenterSubText.setVisibility(View.VISIBLE);
                    } else {
                        activityCenterRedDot.setVisibility(View.GONE);
                        activityCenterSubText.setVisibility(View.GONE);
                    }
                }
            }

            // On failure nothing is changed, so every row keeps the state from its last success or
            // from the layout.
            @Override
            protected void onFailure(Throwable throwable) {
                super.onFailure(throwable);
            }
        });
        // Logged-out users get no message request. All badges and the sign row are hidden
        // directly.
        if(!SapiAccountManager.getInstance().isLogin()){
            myCommentNum.setVisibility(View.GONE);
            voiceContributionNum.setVisibility(View.GONE);
            messageNotificationNum.setVisibility(View.GONE);
            messageNotificationRedDot.setVisibility(View.GONE);
            signLayout.setVisibility(View.GONE);
        } else {
            // The response parses into a map of string values. Everything runs inside one try, so
            // an exception stops the remaining updates for this response, while the views already
            // changed stay changed.
            HumanTransApi.getMessageCounts(getActivity(), new AsyncCallback() {
                @Override
                protected void onSuccess(int id, Object result) {
                    String message = (String)result;
                    super.onSuccess(id, message);

                    HashMap<String, String> transferData = DataParser.parseMessageCounts(message);
                    if(null != transferData){
                        try{
                            // The comment badge's tag is reset to 0 on each response, whether or
                            // not its key is present.
                            myCommentNum.setTag(0);
                            if(transferData.containsKey("my_comment_num")){
                                // A count of 0 hides the badge, and above 9999 it shows "9999+".
                                // Otherwise the raw string is shown, so "12" shows as "12" and
                                // "12000" as "9999+". A missing key leaves the badge untouched.
                                int num = ArrayUtils.toInt(transferData.get("my_comment_num"));
                                if(num != 0) {
                                    String numText = num > 9999 ? "9999+" : transferData.get("my_comment_num");
                                    myCommentNum.setText(numText);
                                    myCommentNum.setVisibility(View.VISIBLE);
                                } else {
                                    myCommentNum.setVisibility(View.GONE);
                                }
                            }
                            if(transferData.containsKey("voice_notification_num")){
                                int num = ArrayUtils.toInt(transferData.get("voice_notification_num"));
                                // The tag keeps the parsed count even when it is 0 and the badge
                                // is hidden.
                                voiceContributionNum.setTag(num);
                                if(num != 0){
                                    String numText = num > 9999 ? "9999+" : transferData.get("voice_notification_num");
                                    voiceContributionNum.setText(numText);
                                    voiceContributionNum.setVisibility(View.VISIBLE);
                                } else {
                                    voiceContributionNum.setVisibility(View.GONE);
                                }
                            }
                            // num is the total count, newNum the new count (0 if the key is
                            // absent), and newNumPrefs the saved count. The tag set to num marks
                            // that a count arrived, and onClick uses it to decide on
                            // markMessagesRead.
                            if(transferData.containsKey("message_notification_num")){
                                int num = ArrayUtils.toInt(transferData.get("message_notification_num"));
                                int newNumPrefs = settingsPrefs.getSavedMessageCount();
                                int newNum = 0;
                                messageNotificationNum.setTag(num);
                                if(transferData.containsKey("message_new_notification_num")) {
                                    newNum = ArrayUtils.toInt(transferData.get("message_new_notification_num"));
                                }
                                // With newNum at 0 the badge and dot are left as they were.
                                // Example: saved 3, num 8, newNum 8 shows "5". Saved 0 with newNum
                                // 8 shows "8". A newNum of 120 shows "99+" on either path.
                                if(newNum != 0){
                                    String numText = "";
                                    if(newNumPrefs != 0 && num == newNum) {
                                        if(newNum > 99) {
                                            numText = "99+";
                                        } else {
                                            numText = String.valueOf(num - newNumPrefs);
                                        }
                                    } else {
                                        if(newNum > 99) {
                                            numText = "99+";
                                        } else {
                                            numText = String.valueOf(newNum);
                                        }
                                    }
                                    messageNotificationNum.setVisibility(View.VISIBLE);
                                    messageNotificationRedDot.setVisibility(View.VISIBLE);
                                    // The red span covers characters 0 to the number's length. It
                                    // lines up with the number where the message_num format begins
                                    // with it, and is skipped if the number text is absent.
                                    String str = getString(R.string.message_num, numText);
                                    SpannableString span = new SpannableString(str);
                                    if (str.contains(numText)) {
                                        span.setSpan(new ForegroundColorSpan(0xFFFF0000), 0, numText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                    messageNotificationNum.setText(span);
                                }
                            }
                            // Only the presence of the key decides the sign row. Its value is not
                            // read.
                            if(transferData.containsKey("jifen")){
                                signLayout.setVisibility(View.VISIBLE);
                            } else {
                                signLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                protected void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });
        }

        // The provider is resolved by route path. If it is not an IInterestProvider, or returns no
        // config, the profile line is hidden.
        FragmentActivity activity = getActivity();
        Object interestProvider = ARouter.getInstance().build("/welcome/interest/provider").navigation();
        JSONObject interestConfig = interestProvider instanceof IInterestProvider
                ? ((IInterestProvider) interestProvider).getInterestConfig(activity) : null;
        if (interestConfig == null) {
            profileInfoText.setVisibility(View.GONE);
        } else {
            profileInfoText.setVisibility(View.VISIBLE);
            // "name" fills the identity string. "drawable" is used as a start drawable resource
            // id, and optInt returns 0 when the key is missing, which sets no drawable.
            profileInfoText.setText(getString(R.string.identity_customized, interestConfig.optString("name")));
            profileInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(interestConfig.optInt("drawable"), 0, 0, 0);
        }

        // The feedback dot is left to RedDotManager. onClick clears the persisted flag when
        // feedback is opened.
        redDotManager.showDot(feedbackDot);
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * A double tap scrolls to the top before reloading through the base class with a null
     * argument.
     */
    @Override
    public void onDoubleClick() {
        super.onDoubleClick();

        if (settingsScroll != null) {
            settingsScroll.fullScroll(ScrollView.FOCUS_UP);
        }
        onLoadData(null);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // The two last cases reuse the shared bundle variable. Other cases build their own bundle
        // or pass null.
        switch (v.getId()) {
            case R.id.portrait_imageview:
                // 帐号管理入口
                if (!SapiAccountManager.getInstance().isLogin()) {
                    StatService.onEvent(getActivity(),
                            "accountclick ", "[账号]点击我页面中的头像的次数 未登录");
                    LoginFragment.start(getActivity());
                } else {
                    StatService.onEvent(getActivity(),
                            "accountclick ", "[账号]点击我页面中的头像的次数 已登录");
                    LogoutFragment.start(getActivity());
                }
                break;

            case R.id.user_profile_info_text:
                FragmentActivity context = getActivity();
                // Navigation returns a fragment instance. Only its class is used, to start a
                // full-screen page flagged to close itself.
                Object o = ARouter.getInstance()
                        .build("/welcome/interest/fragment")
                        .navigation();
                if (o instanceof IOCFragment) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean("activity_full_screen" , true);
                    bundle2.putBoolean("close_page" , true);
                    IOCFragmentActivity.startPage(context, ((IOCFragment)o).getClass() , bundle2);
                }
                break;

            case R.id.ly_activity_center:
                StatService.onEvent(getActivity(),
                        "me_activity", "[活动中心]活动中心的点击次数");
                // The dots are hidden at once and the flag is persisted, so the next resume keeps
                // them hidden despite a fresh config.
                activityCenterRedDot.setVisibility(View.GONE);
                activityCenterSubText.setVisibility(View.GONE);
                settingsPrefs.setActivityCenterClicked(true);
                IOCFragmentActivity.startPage(getActivity(), ActivityCenterFragment.class, null);
                break;

            case R.id.ly_download_offline:
                StatService.onEvent(getActivity(), "downloadofflinepack", "[离线包]点击我里面“下载离线包”按钮的次数");
                DownloadFragment.launch(getActivity());
                settingsPrefs.markOfflineDownloadClicked();
                break;

            case R.id.ly_message_notification: // 消息通知
            	StatService.onEvent(getActivity(), "my_message", "[消息通知]点击打开消息通知的次数");
                // 打开消息界面
                IOCFragmentActivity.startPage(getActivity(), MessageNotificationFragment.class, null);
                // The badge is hidden at once. The read mark is stored only when a count response
                // has set the tag, which means it has been tapped at least once since that data
                // arrived.
                messageNotificationNum.setVisibility(View.GONE);
                messageNotificationRedDot.setVisibility(View.GONE);
                if(messageNotificationNum.getTag() != null){
                    try{
                        settingsPrefs.markMessagesRead();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.ly_my_comment: // 我的评论
            	StatService.onEvent(getActivity(), "my_commend", "[我的评论]点击打开我的评论的次数");
                IOCFragmentActivity.startPage(getActivity(), MyCommentFragment.class, null);
                break;

            case R.id.ly_voice_contribution: // 我的语音投稿
            	StatService.onEvent(getActivity(), "my_voice", "[我的语音投稿]点击打开我的语音投稿的次数");
                IOCFragmentActivity.startPage(getContext(), VoiceContributionFragment.class, null);
                break;

            case R.id.ly_my_video:
                StatService.onEvent(getActivity(), "xij_me", "[戏精]点击进入我的视频的次数 我页面");
                IOCFragmentActivity.startPage(getActivity(), MyVideoFragment.class, null);
                break;

            case R.id.ly_my_follow:
                StatService.onEvent(getActivity(), "column_me", "[专栏]点击我页面我的关注的次数");
                IOCFragmentActivity.startPage(getActivity(), MineAttentionFragment.class, null);
                break;

            case R.id.ly_my_favorite:
                Analytics.onEvent("fav_article_button", "[我]点击文章收藏的次数");
                IOCFragmentActivity.startPage(getActivity(), PassageCollectFragment.class, null);
                break;

            case R.id.ly_sign:
                StatService.onEvent(getActivity(), "score_signup_click", "[积分]点击“签到兑好礼”按钮的次数");
                // The tap is marked before the sign-in page opens.
                settingsPrefs.markSignInClicked();
                IOCFragmentActivity.startPage(getActivity(), SignInFragment.class, null);
                break;

            case R.id.ly_function_settings:
                StatService.onEvent(getActivity(), "FeatureSettingsclick", "[Android4.2设置]点击“功能设置”按钮的次数");
                IOCFragmentActivity.startPage(getActivity(), FunctionSettingsFragment.class, null);
                break;

            case R.id.ly_suggestion:
                StatService.onEvent(getActivity(), "Feedbackclick", "[Android4.2设置]点击“意见反馈”按钮的次数");
                // The feedback SDK gets the session display name, the uid and the device CUID
                // before any of its pages start.
                UfoSDK.setUserName(SapiAccountManager.getInstance().getSession("displayname"));
                UfoSDK.setUserId(SapiAccountManager.getInstance().getSession("uid"));
                Map<String, Object> extra = new HashMap<>();
                extra.put("cuid", CommonParam.getCUID(App.getInstance()));
                UfoSDK.setExtraData(extra);
                Intent intent;
                // With earlier feedback the user goes to the feedback list. Otherwise the FAQ page
                // opens.
                if (settingsPrefs.hasFeedbackHistory()) {
                    // 有历史反馈，跳转到反馈列表页
                    intent = UfoSDK.getFeedbackListIntent(getActivity());
                } else {
                    // 没有历史反馈，进入常见问题页
                    LogUtil.log("没有反馈");
                    intent = UfoSDK.getStartFaqIntent(getActivity(), 0, 0);
                }
                startActivity(intent);
                // The slide-in transition is applied only while the fragment is attached to an
                // activity.
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
                }

                // 清除意见反馈红点标记
                settingsPrefs.setFeedbackRedDot(false);
                break;

            case R.id.ly_about:
                StatService.onEvent(getActivity(), "Aboutclick", "[Android4.2设置]点击“关于”按钮的次数");
                IOCFragmentActivity.startPage(getActivity(), AboutFragment.class, null);
                break;

            case R.id.debug_btn:
                LogUtil.log("on debug click");
                DebugActivity.start(getActivity());
                break;
            // The banner and survey rows both open SettingMessageFragment. jump comes from the
            // row's tag, or is "" when no string URL was stored, and title is the text currently
            // shown.
            case R.id.ly_baidu_activity: // 百度活动
                bundle = new Bundle();
                bundle.putString("jump", v.getTag() instanceof  String ? (String)v.getTag() : "");
                bundle.putString("title", baiduActivityText.getText().toString());
                IOCFragmentActivity.startPage(getActivity(), SettingMessageFragment.class, bundle);
                break;
            case R.id.ly_user_survey: // 问卷调查
                bundle = new Bundle();
                bundle.putString("jump", v.getTag() instanceof  String ? (String)v.getTag() : "");
                bundle.putString("title", surveyText.getText().toString());
                IOCFragmentActivity.startPage(getActivity(), SettingMessageFragment.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Only request code 1020 with RESULT_OK counts as a finished login here. Then AccountHelper
     * runs and the event is recorded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.log("requestCode:" + requestCode + " resultCode:" + resultCode);
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            LogUtil.log("settings login success");
            AccountHelper.onLoginSuccess(getActivity());
            StatService.onEvent(getActivity(), "account_loginfinished", "[我]单击帐号后登录成功的次数");
        }
    }

    /**
     * Only a positive top inset is applied. A null or zero rect leaves the padding set in onCreate
     * unchanged.
     */
    @Override
    public void setFitSystemRect(Rect r) {
        super.setFitSystemRect(r);
        int paddingTop = r == null ? 0 : r.top;
        if (getContentView() != null && paddingTop > 0) {
            getContentView().setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * Handles the user-info reply started in onResume. Only a success changes the UI, by loading
     * the portrait URL into portraitView with the circular options. A failure, an expired session
     * or the finish call only logs, so the portrait shown before stays.
     */
    private final class UserInfoCallback extends GetUserInfoCallback {

        @Override
        public void onSuccess(SapiResult sapiResult) {
            GetUserInfoResult result = (GetUserInfoResult) sapiResult;

            ImageLoader.getInstance().displayImage(result.portrait, portraitView, portraitOptions);
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            LogUtil.log("onFinish");
        }

        @Override
        public void onBdussExpired(SapiResult sapiResult) {
            LogUtil.log("onBdussExpired");
        }

        @Override
        public void onFailure(SapiResult sapiResult) {
            LogUtil.log("onFailure");
        }
    }

}
