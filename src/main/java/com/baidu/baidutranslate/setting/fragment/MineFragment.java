/*
 * Builds the "me" page at route /mine/home: a profile header, a four-column grid of function
 * entries, a horizontal strip of at most four activity cards, and rows of entries that open other
 * pages. onCreateView binds the views, constructs SettingPresenterImpl and asks the presenter for
 * the function list. The field presenter is assigned only in register, so the presenter must have
 * called register by then. The presenter's answers come back through the show* callbacks, which
 * fill the views and the lists the adapters hold. refreshData runs from onLoadData and again on
 * each resume that follows a pause, and onClick maps each clickable view id to a route or page.
 */
package com.baidu.baidutranslate.setting.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.model.PicksActivityData;
import com.baidu.baidutranslate.common.provider.IModuleRouterService;
import com.baidu.baidutranslate.common.util.ChannelUtil;
import com.baidu.baidutranslate.common.util.GridSpacingItemDecoration;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.router.attention.IAttentionJumpProvider;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.adapter.FunctionAdapter;
import com.baidu.baidutranslate.setting.adapter.MineActivityAdapter;
import com.baidu.baidutranslate.setting.contract.SettingContract;
import com.baidu.baidutranslate.setting.data.model.FunctionItem;
import com.baidu.baidutranslate.setting.presenter.SettingPresenterImpl;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.result.GetUserInfoResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/mine/home")
public class MineFragment extends PageFragment implements View.OnClickListener, SettingContract.SettingView {

    /**
     * onDoubleClick scrolls this back to the top, and showUsername posts the name-width update
     * through it so the update runs after layout.
     */
    private NestedScrollView scrollRoot;
    private ImageView portrait;
    private TextView passportName;
    private TextView profileInfoText;
    private View messageNotification;
    /**
     * Shown only when message_new_notification_num parses to a positive number, and hidden again
     * on logout.
     */
    private View messageNotificationRedDot;
    private View settingButton;
    /**
     * Made visible by showUserInfo and hidden by showLoggedOut, together with messageNotification.
     */
    private View cardVideos;
    private TextView myVideoCount;
    /**
     * Hidden whenever showMessageCounts runs, which swaps it for myPage.
     */
    private View integralExchange;
    private TextView myPage;
    private View passageFavorite;
    private View attention;
    private View voiceContribution;
    private View comment;
    private RecyclerView functionList;
    private RecyclerView activitiesList;
    private View activitiesMore;
    private View debugButton;

    private SettingContract.SettingPresenter presenter;
    /**
     * Handed once to FunctionAdapter; showFunctions refills it in place so the adapter keeps
     * reading the same list object.
     */
    private List<FunctionItem> functionItems;
    private FunctionAdapter functionAdapter;
    /**
     * Created by the first non-empty showActivities; onActivityClicked indexes it by adapter
     * position, so it must hold exactly what MineActivityAdapter shows.
     */
    private List<PicksActivityData> activities;
    private MineActivityAdapter activitiesAdapter;
    /**
     * Starts false, so only a resume after a pause reloads; the first load comes through
     * onLoadData.
     */
    private boolean refreshOnResume = false;

    @Override
    public final void register(SettingContract.SettingPresenter presenter) {
        // Every load call in this class goes through the presenter stored here.
        this.presenter = (SettingContract.SettingPresenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation time and total setup time are measured from this timestamp and only logged.
        long start = System.currentTimeMillis();
        contentView = inflater.inflate(R.layout.fragment_mine, container, false);
        Logger.logInfo("xml解析耗时：" + (System.currentTimeMillis() - start));

        scrollRoot = (NestedScrollView) getView(R.id.mine_scroll_root);
        portrait = (ImageView) getView(R.id.mine_portrait);
        passportName = (TextView) getView(R.id.mine_passport_name);
        profileInfoText = (TextView) getView(R.id.mine_profile_info_text);
        messageNotification = getView(R.id.mine_message_notification);
        messageNotificationRedDot = getView(R.id.mine_message_notification_red_dot);
        settingButton = getView(R.id.mine_setting);
        cardVideos = getView(R.id.mine_card_videos);
        myVideoCount = (TextView) getView(R.id.mine_my_video_count);
        integralExchange = getView(R.id.mine_integral_exchange);
        myPage = (TextView) getView(R.id.mine_mypage);
        passageFavorite = getView(R.id.mine_passage_favorite);
        attention = getView(R.id.mine_attention);
        voiceContribution = getView(R.id.mine_voice_contribution);
        comment = getView(R.id.mine_comment);
        functionList = (RecyclerView) getView(R.id.mine_function_list);
        activitiesList = (RecyclerView) getView(R.id.mine_activities_list);
        activitiesMore = getView(R.id.mine_activities_more);
        debugButton = getView(R.id.mine_debug);

        // The new instance is not kept in a local; the fragment reaches it only through the
        // presenter field that register sets.
        new SettingPresenterImpl(this);

        // The debug entry exists only in beta or alpha channel builds.
        debugButton.setVisibility(ChannelUtil.isBetaOrAlpha()? View.VISIBLE : View.GONE);

        // Created before any adapter exists; the first showFunctions call builds the adapter
        // around this list.
        functionItems = new ArrayList<>();
        GridLayoutManager functionGrid = new GridLayoutManager(getContext(), 4);
        functionList.setLayoutManager(functionGrid);
        functionList.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dpToPx(20)));
        // The result arrives through showFunctions, which attaches or refreshes the adapter.
        presenter.loadFunctionList();

        LinearLayoutManager activitiesHorizontal = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        activitiesList.setLayoutManager(activitiesHorizontal);
        // 首尾项留出较大的边距，中间项之间留出较小的间隔
        activitiesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // With three items, item 0 gets 15 dp left and 6 dp right, item 1 gets 6 and 6,
                // and item 2 gets 6 and 15. A lone item is both first and last, so it gets 15 on
                // each side.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtil.dpToPx(15);
                } else {
                    outRect.left = DensityUtil.dpToPx(6);
                }
                // Compared against the state's item count, so the last card gets the wide right
                // margin even when it is off screen.
                if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
                    outRect.right = DensityUtil.dpToPx(15);
                } else {
                    outRect.right = DensityUtil.dpToPx(6);
                }
            }
        });

        // Each id registered below has a branch in onClick; cardVideos and myPage both lead to the
        // video user center.
        portrait.setOnClickListener(this);
        passportName.setOnClickListener(this);
        profileInfoText.setOnClickListener(this);
        messageNotification.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        integralExchange.setOnClickListener(this);
        myPage.setOnClickListener(this);
        passageFavorite.setOnClickListener(this);
        attention.setOnClickListener(this);
        voiceContribution.setOnClickListener(this);
        comment.setOnClickListener(this);
        activitiesMore.setOnClickListener(this);
        debugButton.setOnClickListener(this);
        getView(R.id.mine_card_videos).setOnClickListener(this);
        myPage.setOnClickListener(this);

        Logger.logInfo("总耗时：" + (System.currentTimeMillis() - start));
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sends the user-info, local-settings and remote-data requests, whose answers come back
     * through the SettingView show* callbacks.
     */
    private void refreshData() {
        presenter.loadUserInfo();
        presenter.loadLocalSettings();
        presenter.fetchRemoteData();
    }

    @Override
    public void onLoadData(Bundle savedInstanceState) {
        refreshData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            // The flag is cleared after reloading, so a later resume without an intervening pause
            // does not fetch again.
            refreshData();
            refreshOnResume = false;
        }
    }

    /**
     * Caps the name at the screen width minus the portrait, setting and message widths and a fixed
     * 67 dp. For example, a 1080 px screen at 3x density, a 180 px portrait and two 72 px buttons
     * give 1080 - 180 - 72 - 72 - 201 = 555 px. Widths read 0 before layout, so showUsername posts
     * this call instead of calling it directly.
     */
    private void updateNameMaxWidth() {
        int maxWidth = DensityUtil.getScreenWidth() -
                       portrait.getWidth() -
                       settingButton.getWidth() -
                       messageNotification.getWidth() -
                       DensityUtil.dpToPx(60 + 7);
        passportName.setMaxWidth(maxWidth);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshOnResume = true;
    }

    @Override
    public void onDoubleClick() {
        super.onDoubleClick();
        // scrollRoot stays null until onCreateView has run.
        if (scrollRoot != null) {
            scrollRoot.fullScroll(View.FOCUS_UP);
        }
    }

    @Override
    public final void showUsername(String username) {
        // Posting defers the width calculation until the views have been measured; the text is set
        // at once.
        scrollRoot.post(this::updateNameMaxWidth);
        passportName.setText(username);
    }

    @Override
    public final void showUserInfo(GetUserInfoResult userInfo) {
        // Displays the portrait cropped to a circle after a 300 ms delay, with neither memory nor
        // disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(300)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(false)
                .displayer(new CircleBitmapDisplayer())
                .build();
        ImageLoader.getInstance().displayImage(userInfo.portrait, portrait, options);
        // The video card and message entry appear only once user info has arrived.
        cardVideos.setVisibility(View.VISIBLE);
        messageNotification.setVisibility(View.VISIBLE);
    }

    @Override
    public final void showLoggedOut() {
        // Returns the header to its logged-out state; the red dot is hidden too, because
        // showMessageCounts is the only code that shows it.
        passportName.setText(R.string.settings_unlogin);
        portrait.setImageResource(R.drawable.mine_default_portrait);
        cardVideos.setVisibility(View.GONE);
        messageNotification.setVisibility(View.GONE);
        messageNotificationRedDot.setVisibility(View.GONE);
    }

    @Override
    public final void showLocalSettings(JSONObject settings) {
        // Without local settings, the profile line is hidden entirely.
        if (settings == null) {
            profileInfoText.setVisibility(View.GONE);
            return;
        }
        profileInfoText.setVisibility(View.VISIBLE);
        // The "name" value fills the string placeholder. The "drawable" value defaults to 0 when
        // absent, and a resource id of 0 sets no start drawable.
        profileInfoText.setText(getString(R.string.identity_customized, settings.optString("name")));
        profileInfoText.setCompoundDrawablesRelativeWithIntrinsicBounds(settings.optInt("drawable"), 0, 0, 0);
    }

    @Override
    public final void showFunctions(List<FunctionItem> functionItems) {
        // The list is refilled in place because the adapter holds this same list. The first call
        // creates and attaches the adapter, and later calls only notify it.
        this.functionItems.clear();
        this.functionItems.addAll(functionItems);
        if (functionAdapter == null) {
            functionAdapter = new FunctionAdapter(getContext(), this.functionItems);
            functionList.setAdapter(functionAdapter);
        } else {
            functionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void showActivities(List<PicksActivityData> result) {
        // A null or empty result leaves the current cards untouched rather than clearing them.
        if (result == null || result.size() == 0) {
            return;
        }
        // For example, six activities are cut to the first four. subList is only a view of the
        // caller's list, but its items are copied into activities right away.
        if (result.size() > 4) {
            result = result.subList(0, 4);
        }
        if (activities == null) {
            activities = new ArrayList<>();
        }
        activities.clear();
        activities.addAll(result);
        if (activitiesAdapter == null) {
            activitiesAdapter = new MineActivityAdapter(getContext(), activities);
            activitiesList.setAdapter(activitiesAdapter);
            // The listener receives the adapter position of the tapped card.
            activitiesAdapter.setListener(this::onActivityClicked);
        } else {
            activitiesAdapter.notifyDataSetChanged();
        }
    }

    private void onActivityClicked(int position) {
        // The logged position is 1-based, so the first card is reported as 1.
        StatLogger.logEvent("me_active",
                "[我]我页面活动推荐banner的点击次数 " + (position + 1));

        PicksActivityData activityData = activities.get(position);
        // The detail page opens for a non-null item whose end time is still after the current
        // time. Because isExpired returns false on any parse error, an item with an unparsable
        // date also opens.
        if (activityData != null &&
                !isExpired(activityData.getEndTime(), activityData.getServerCurrentTime())) {
            IModuleRouterService service = ARouter.getInstance().navigation(IModuleRouterService.class);
            Bundle args = new Bundle();
            args.putParcelable("activity", activityData);
            service.routeModule(getContext(), "/function/activity_detail", args);
        }
    }

    /**
     * 显示新消息红点、小视频数量及用户昵称
     *
     * @param messageCounts 计数与昵称
     */
    @Override
    public final void showMessageCounts(Map<String, String> messageCounts) {
        // Every call switches the visible entry from integral exchange to my page.
        integralExchange.setVisibility(View.GONE);
        myPage.setVisibility(View.VISIBLE);

        // 设置新消息通知红点
        if (messageCounts.containsKey("message_new_notification_num")) {
            // "3" shows the dot, and "0" or "-1" hides it. "abc" or a null value throws
            // NumberFormatException and hides it. If the key is absent, the dot keeps its previous
            // state.
            String rawNotificationCount = messageCounts.get("message_new_notification_num");
            try {
                int msgCount = Integer.valueOf(rawNotificationCount);
                if (msgCount > 0) {
                    messageNotificationRedDot.setVisibility(View.VISIBLE);
                } else {
                    messageNotificationRedDot.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                messageNotificationRedDot.setVisibility(View.GONE);
            }
        }

        // A present but empty or null value displays "0"; a missing key leaves the count
        // unchanged.
        if (messageCounts.containsKey("video_num")) {
            String videoNumber = messageCounts.get("video_num");
            if (TextUtils.isEmpty(videoNumber)) {
                videoNumber = "0";
            }
            myVideoCount.setText(videoNumber);
        }

        // Runs only while logged in: a non-empty nick_name is stored as the display name,
        // otherwise the session's displayname is stored, and then whatever the prefs now hold is
        // shown.
        if(SapiAccountManager.getInstance().isLogin() && messageCounts.containsKey("nick_name")){
            String nickName = messageCounts.get("nick_name");
            if(!TextUtils.isEmpty(nickName)){
                TranslatePrefs.getInstance(getActivity()).setShowUsername(nickName);
            }else {
                TranslatePrefs.getInstance(getActivity()).setShowUsername(SapiAccountManager.getInstance().getSession("displayname"));
            }
            // 设置展示的用户名
            showUsername(TranslatePrefs.getInstance(getContext()).getShowUsername());
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most targets go through routeModule with a route path; login, the
        // video center and follows use ARouter directly, and the settings button starts
        // FunctionSettingsFragment in IOCFragmentActivity.
        int id = v.getId();
        IModuleRouterService service = ARouter.getInstance().navigation(IModuleRouterService.class);

        if (id == R.id.mine_portrait || id == R.id.mine_passport_name) {
            if (!SapiAccountManager.getInstance().isLogin()) {
                StatService.onEvent(getActivity(), "accountclick ", "[账号]点击我页面中的头像的次数 未登录");
                // Login is started on the activity with request code 1020.
                ARouter.getInstance().build("/login_regist/login").navigation(getActivity(), 1020);
            } else {
                StatService.onEvent(getActivity(), "accountclick ", "[账号]点击我页面中的头像的次数 已登录");
                // 打开用户详情页
                service.routeModule(getContext(), "/function/user_page", null);
            }
        } else if (id == R.id.mine_profile_info_text) {
            service.routeModule(getContext(), "/function/user_profile", null);
        } else if (id == R.id.mine_message_notification) {
            service.routeModule(getContext(), "/function/message_notification", null);
        } else if (id == R.id.mine_setting) {
            StatService.onEvent(getContext(), "FeatureSettingsclick", "[Android4.2设置]点击“功能设置”按钮的次数");
            IOCFragmentActivity.startPage(getContext(), FunctionSettingsFragment.class, null);
        } else if (id == R.id.mine_card_videos || id == R.id.mine_mypage) { // 我的小视频
            StatService.onEvent(getActivity(), "xij_me", "[小视频]点击进入我的小视频个人主页的次数");
            Bundle args = new Bundle();
            args.putString("key_page_from", "mine");
            ARouter.getInstance().build("/discover/video_user_center")
                    .with(args).navigation();
        } else if (id == R.id.mine_integral_exchange) {
            service.routeModule(getContext(), "/function/integral_exchange", null);
        } else if (id == R.id.mine_passage_favorite) {
            service.routeModule(getContext(), "/function/passage_collect", null);
        } else if (id == R.id.mine_attention) {
            FragmentActivity activity = getActivity();
            // navigation() returns an object for this path, and the jump happens only if that
            // object implements IAttentionJumpProvider; otherwise the click does nothing.
            Object provider = ARouter.getInstance().build("/discover/my/follows").navigation();
            if (provider instanceof IAttentionJumpProvider) {
                ((IAttentionJumpProvider) provider).navigateToFollows(activity);
            }
        } else if (id == R.id.mine_voice_contribution) {
            service.routeModule(getContext(), "/function/voice_contribution", null);
        } else if (id == R.id.mine_comment) {
            service.routeModule(getContext(), "/function/comment", null);
        } else if (id == R.id.mine_activities_more) {
            StatLogger.logEvent("me_active_more", "[我]我页面活动推荐查看更多的点击次数");
            service.routeModule(getContext(), "/function/activity_center", null);
        } else if (id == R.id.mine_debug) {
            service.routeModule(getContext(), "/function/debug", null);
        }
    }

    /**
     * Both strings are parsed as yyyy-MM-dd HH:mm:ss in the China locale, and an empty current
     * time falls back to the device clock. An end time one second before the current time gives
     * diff -1000 and counts as expired, and equal times also count as expired. A parse failure or
     * a null end time is caught and reported as not expired.
     */
    private static boolean isExpired(String endTimeString, String currentTimeString) {
        boolean isExpired = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            long currentTime = TextUtils.isEmpty(currentTimeString)? System.currentTimeMillis() :
                    formatter.parse(currentTimeString).getTime();
            long endTime = formatter.parse(endTimeString).getTime();
            long diff = endTime - currentTime;
            if (diff <= 0) isExpired = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExpired;
    }

    @Override
    public void setFitSystemRect(Rect rect) {
        super.setFitSystemRect(rect);
        // Only the top inset is applied; a null rect or a zero top leaves the existing padding as
        // it is.
        int topPadding = rect == null ? 0 : rect.top;
        if (getContentView() != null) {
            if (topPadding > 0) {
                getContentView().setPadding(0, topPadding, 0, 0);
            }
        }
    }
}
