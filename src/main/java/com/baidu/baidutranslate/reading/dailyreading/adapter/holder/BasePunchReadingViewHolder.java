/*
 * Drives one page of a paged daily-reading list: it looks up the page's child views once, then
 * switches their visibility between loading, score, finished, re-record, share and error layouts,
 * storing the current one in viewState. bindData is the entry point; it resets to the loading
 * layout, stores the item, optionally creates the player holder, then hands off to the subclass
 * through updateView and onDataBound. Clicks lead into the recorder popup, the microphone
 * permission flow that ends in the score fragment, the share widget, or a reload. Results from
 * other screens come back through onActivityResult to update counts, avatars and the share card.
 * The popup and share widget report back through the listener methods, which restore the finish or
 * score layout.
 */
package com.baidu.baidutranslate.reading.dailyreading.adapter.holder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.provider.IIocFragmentService;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.GifImageView;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerView;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingData;
import com.baidu.baidutranslate.reading.dailyreading.data.model.PunchReadingScoreData;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.reading.dailyreading.player.ReadingApi;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingAuthorHolder;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingHolder;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingRecorderPopup;
import com.baidu.baidutranslate.reading.dailyreading.widget.PunchReadingRecorderView;
import com.baidu.baidutranslate.reading.dailyreading.widget.ShareWidget;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.NetworkUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 每日一句viewHolder基类
 */
public abstract class BasePunchReadingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        PopupWindow.OnDismissListener, PermissionCallback, PunchReadingRecorderPopup.OnDeleteListener, ShareWidget.ShareListener {

    /**
     * Values for viewState; each is written by the method that switches the page into that layout,
     * just before it changes any visibility.
     */
    static final int VIEW_STATE_NORMAL = 1; // 默认录音状态
    static final int VIEW_STATE_RECORD_SUCCESS = 2; // 录音评分结束状态
    static final int VIEW_STATE_FINISH = 3; // 关闭收集状态
    static final int VIEW_STATE_RECORD_AGAIN = 4; // 准备再次录音收集状态
    static final int VIEW_STATE_ERROR = 5; // 录音收集错误状态
    static final int VIEW_STATE_SHARE_SHOW = 6; // 分享弹窗展示状态

    protected PunchReadingData readingData; // 列表item数据

    View normalFrame; // 默认状态布局，仅用于错误状态时隐藏
    GifImageView backgroundView; // 背景渲染View
    PunchReadingHolder readingHolder; // 播放器相关对象holder

    private PunchReadingPrefs prefs; // 首页相关数据缓存prefs

    private DisplayImageOptions displayOptions; // 头像加载配置

    /**
     * Set on every bindData; when true a PunchReadingHolder is created and onDataBound runs, and
     * the flag is passed on to readingHolder.bind when counts are refreshed.
     */
    boolean bindHolder = false; // 是否与播放器holder绑定
    int position; // 所在页position
    int viewState = VIEW_STATE_NORMAL; // 页面状态
    boolean hasLoaded = false;

    /**
     * Created anew on each click on the recorder area; while it is showing, showScoreState and
     * showFinishState return without touching the layout.
     */
    PunchReadingRecorderPopup popup; // 录音收集弹窗popup

    private PunchReadingRecorderView recorderView; // 录音收集头像视图
    private TextView shareCountText; // 分享数字text
    private View shareRoot; // 分享区域root
    private TextView recorderCountText; // 录音收集数按钮
    private View recorderLayout; // 录音收集按钮区域
    private View followButton; // 点击跟读按钮
    private View swipeMoreHint; // 向上滑动引导
    ImageView playIcon; // 播放按钮图片
    private View netRetryLayout; // 网络错误状态布局
    private PunchReadingAuthorHolder authorHolder; // 作者信息条holder

    private View backgroundMask; // 背景遮罩层

    private ProgressBar progressBar; // 页面初始加载进度条
    ExoPlayerView exoPlayerView; // 播放器

    private View bottomShareFrame; // 底部带有二维码布局
    private CircleImageView userIcon; // 用户头像
    private TextView userNameText; // 用户名
    private TextView userScoreText; // 用户分数文案
    private ImageView scoreIcon; // 用户分数icon
    private ShareWidget shareWidget;

    /**
     * 构造方法：传入内容布局View,引用各个需要用到的子View
     */
    BasePunchReadingViewHolder(View itemView) {
        super(itemView);

        // Only isSwiped is read here, to decide whether the swipe-more hint is shown.
        prefs = PunchReadingPrefs.getInstance(BaseApplication.getInstance());

        normalFrame = findView(R.id.frame_normal);
        backgroundView = findView(R.id.iv_background);
        recorderView = findView(R.id.recorder_view);
        shareCountText = findView(R.id.tv_punch_reading_share);
        shareRoot = findView(R.id.linear_share_root);
        recorderCountText = findView(R.id.tv_recorder_count);
        recorderLayout = findView(R.id.linear_recorder);
        followButton = findView(R.id.tv_punch_reading_follow);
        swipeMoreHint = findView(R.id.tv_punch_reading_swipe_more);
        playIcon = findView(R.id.iv_play);
        netRetryLayout = findView(R.id.linear_net_retry);
        backgroundMask = findView(R.id.view_background_mask);
        progressBar = findView(R.id.progress_punch_reading);
        exoPlayerView = findView(R.id.exo_player_view);
        bottomShareFrame = findView(R.id.frame_bottom_share);
        userIcon = findView(R.id.iv_user_icon);
        userNameText = findView(R.id.tv_user_name);
        userScoreText = findView(R.id.tv_user_score);
        scoreIcon = findView(R.id.iv_score);
        // The share widget gets normalFrame as well as its own root, so it can work against the
        // main layout while it is open.
        shareWidget = new ShareWidget(findView(R.id.share_root), normalFrame);
        authorHolder = new PunchReadingAuthorHolder(findView(R.id.view_author));

        // Runs inside this constructor, after the base views are found, so subclasses can use
        // them; subclass field initializers have not run yet at this point.
        initViews();

        // findView returns null when a layout lacks an id, so every view reference in this class
        // is null-checked before use.
        if (recorderLayout != null) {
            recorderLayout.setOnClickListener(this);
        }

        if (followButton != null) {
            followButton.setOnClickListener(this);
        }

        if (netRetryLayout != null) {
            netRetryLayout.setOnClickListener(this);
        }

        if (shareRoot != null) {
            shareRoot.setOnClickListener(this);
        }

        if (playIcon != null) {
            playIcon.setOnClickListener(this);
        }

        // showShareButton and hideShareButton toggle the swipe-more hint; it stays visible only
        // until the user has swiped once.
        if (prefs.isSwiped()) {
            hideShareButton();
        } else {
            showShareButton();
        }

        if (shareWidget != null) {
            shareWidget.setListener(this);
        }
    }

    /**
     * 初始化页面上部分布局，子类需要初始化各个子模块
     */
    protected abstract void initViews();

    /**
     * Called on every successful bindData, after readingData and bindHolder are stored.
     */
    protected abstract void updateView();

    /**
     * Called only when bindData was asked to bind the player holder, and after updateView.
     */
    protected abstract void onDataBound();

    /**
     * Empty hook that subclasses may override.
     */
    public void onHide() {

    }

    /**
     * Order matters: the views are reset to the loading layout first, then the item is stored,
     * then the player holder is created, and only then do the subclass hooks run. When bindHolder
     * is false, any readingHolder from an earlier bind is kept.
     */
    public final void bindData(PunchReadingData data, boolean bindHolder) {

        // A null item shows the error layout and leaves readingData and bindHolder as they were,
        // so a later retryLoad rebinds the previous item.
        if (data == null) {
            showError();
            return;
        }

        resetViews();

        this.readingData = data;
        this.bindHolder = bindHolder;

        if (bindHolder) {
            readingHolder = PunchReadingHolder.create(itemView, data);
        }

        updateView();

        if (bindHolder) {
            onDataBound();
        }
    }

    /**
     * Fills and shows the share card after a finished recording: it loads the avatar, sets the
     * star level, user name and clamped percent, and releases the player. It then switches to the
     * share layout with the bottom frame visible, tells a PunchReadingActivity host to show its
     * close button, and opens the punch card. It does nothing when no item is bound.
     */
    void updateShareInfo(String portrait, String url, int dayCount, int percent, int score) {

        if (readingData == null) {
            return;
        }

        // Built lazily on the first call and reused afterwards; the default portrait covers
        // loading, failure and empty URIs.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.settings_default_portrait)
                    .showImageOnLoading(R.drawable.settings_default_portrait)
                    .showImageForEmptyUri(R.drawable.settings_default_portrait)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        }

        if (userIcon != null) {
            ImageLoader.getInstance().displayImage(portrait, userIcon, displayOptions);
        }

        if (scoreIcon != null) {
            // The score is mapped to a drawable level, so the star image depends on the icon's
            // drawable reacting to setLevel; without a drawable, nothing changes.
            int level = PunchReadingHelper.scoreToStar((float) score);

            if (scoreIcon.getDrawable() != null) {
                scoreIcon.getDrawable().setLevel(level);
            }
        }

        if (userNameText != null) {
            userNameText.setText(TranslatePrefs.getInstance(itemView.getContext()).getShowUsername());
        }

        if (userScoreText != null) {
            // The percent is clamped to 0..100, so the -1 default from a missing intent extra
            // shows 0 and a value of 120 shows 100.
            String stringFormat = userScoreText.getResources().getString(R.string.punch_reading_share_score_tip, Math.min(100, Math.max(0, percent)));
            userScoreText.setText(stringFormat);
        }

        // The player is released before the share layout replaces the page controls.
        if (readingHolder != null) {
            readingHolder.release(true);
        }

        showShareFrame(true);

        Activity activity = ActivityUtils.findActivity(itemView);

        if (activity instanceof PunchReadingActivity) {
            ((PunchReadingActivity) activity).setCloseButtonState(true, shareWidget);
        }

        if (shareWidget != null) {
            PassageCollect passage = PunchReadingHelper.toPassageCollect(readingData);
            String bjPic = readingData == null ? "" : readingData.bjPic;
            shareWidget.showPunch(bjPic, url, percent, dayCount, passage);
        }
    }

    /**
     * 设置position
     */
    public final void setPosition(int position) {
        this.position = position;
    }

    /**
     * 重置页面，显示首次加载页面loading
     */
    private void resetViews() {

        viewState = VIEW_STATE_NORMAL;

        if (normalFrame != null) {
            normalFrame.setVisibility(View.VISIBLE);
        }

        if (netRetryLayout != null) {
            netRetryLayout.setVisibility(View.GONE);
        }

        if (shareRoot != null) {
            shareRoot.setVisibility(View.GONE);
        }

        if (recorderLayout != null) {
            recorderLayout.setVisibility(View.GONE);
        }

        if (followButton != null) {
            followButton.setVisibility(View.GONE);
        }

        if (authorHolder != null) {
            authorHolder.hide();
        }

        if (readingHolder != null) {
            readingHolder.hideViews();
        }

        hideShareButton();

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }

        if (backgroundMask != null) {
            backgroundMask.setBackgroundColor(Color.parseColor("#66000000"));
        }
    }

    /**
     * Score layout after a recording; show selects whether counts and holders are rebound from
     * readingData. It is skipped while the recorder popup is open, so the popup's layout is not
     * overwritten.
     */
    final void showScoreState(boolean show) {
        if (isRecorderShowing()) {
            return;
        }

        viewState = VIEW_STATE_RECORD_SUCCESS;

        updateViews(show, false);
    }

    /**
     * 页面显示完整状态
     */
    final void showFinishState() {

        if (isRecorderShowing()) {
            return;
        }

        viewState = VIEW_STATE_FINISH;

        updateViews(false, true);
    }

    /**
     * Shared by the score and finish layouts: the normal controls are shown, and progress and
     * bottom share frame are hidden. Passing refresh as true also reads readingData, which must
     * then be non-null because refreshCounts dereferences it.
     */
    private void updateViews(boolean refresh, boolean showEndImg) {

        if (normalFrame != null) {
            normalFrame.setVisibility(View.VISIBLE);
        }

        if (netRetryLayout != null) {
            netRetryLayout.setVisibility(View.GONE);
        }

        if (shareRoot != null) {
            shareRoot.setVisibility(View.VISIBLE);
        }

        if (recorderLayout != null) {
            recorderLayout.setVisibility(View.VISIBLE);
        }

        if (followButton != null) {
            followButton.setVisibility(View.VISIBLE);
        }

        if (authorHolder != null) {
            authorHolder.showIfValid();
        }

        if (readingHolder != null) {
            readingHolder.showViews();
        }

        // With showEndImg the mask uses alpha 0x99 instead of 0x66, darkening the background
        // behind the play icon.
        if (showEndImg) {
            if (playIcon != null) {
                playIcon.setVisibility(View.VISIBLE);
            }

            if (backgroundMask != null) {
                backgroundMask.setBackgroundColor(Color.parseColor("#99000000"));
            }
        } else {
            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }

            if (backgroundMask != null) {
                backgroundMask.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }

        if (prefs.isSwiped()) {
            hideShareButton();
        } else {
            showShareButton();
        }

        // Loading is over once either layout is shown, so the spinner is hidden here rather than
        // in the callers.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (bottomShareFrame != null) {
            bottomShareFrame.setVisibility(View.GONE);
        }

        // Without refresh, the holders keep what they last showed.
        if (!refresh) {
            return;
        }

        refreshCounts();

        if (readingHolder != null) {
            readingHolder.bind(readingData, bindHolder);
        }

        if (authorHolder != null) {
            authorHolder.bindData(readingData);
        }
    }

    /**
     * 显示网络错误状态
     */
    protected final void showError() {

        viewState = VIEW_STATE_ERROR;

        if (normalFrame != null) {
            normalFrame.setVisibility(View.GONE);
        }

        if (netRetryLayout != null) {
            netRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换到分享展示状态
     */
    private void showShareFrame(boolean show) {

        viewState = VIEW_STATE_SHARE_SHOW;

        if (playIcon != null) {
            playIcon.setVisibility(View.GONE);
        }

        if (backgroundMask != null) {
            backgroundMask.setBackgroundColor(Color.parseColor("#66000000"));
        }

        if (shareRoot != null) {
            shareRoot.setVisibility(View.INVISIBLE);
        }

        if (recorderLayout != null) {
            recorderLayout.setVisibility(View.INVISIBLE);
        }

        if (followButton != null) {
            followButton.setVisibility(View.INVISIBLE);
        }

        hideShareButton();

        if (bottomShareFrame != null) {
            bottomShareFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新录音收集及分享收集数
     */
    private void refreshCounts() {
        if (recorderView != null) {
            recorderView.setUrl(readingData.userPics);
        }

        if (recorderCountText != null) {
            recorderCountText.setText(PunchReadingHelper.formatReadCount(readingData.readCount));
        }

        if (shareCountText != null) {
            shareCountText.setText(PunchReadingHelper.formatReadCount(readingData.shareCount));
        }
    }

    /**
     * Generic so the result is typed by assignment without a cast; it returns null when the id is
     * absent from the layout.
     */
    private <T extends View> T findView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * Each of the four handled ids first posts the hide_second_trans_pop event, so an open
     * translation popup closes before anything else happens.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.linear_recorder) {
            //隐藏正在播放的英文完整段落翻译
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            StatService.onEvent(BaseApplication.getInstance(), "read_others",
                    "[跟读]其他用户跟读3头像区域点击次数");

            // The network check comes before any layout change, so going offline leaves the page
            // untouched apart from a toast.
            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                ToastUtils.show(R.string.network_instability);
                return;
            }

            // Playback stops before the re-record layout hides the controls.
            stopMedia();

            viewState = VIEW_STATE_RECORD_AGAIN;

            if (normalFrame != null) {
                normalFrame.setVisibility(View.VISIBLE);
            }

            if (netRetryLayout != null) {
                netRetryLayout.setVisibility(View.GONE);
            }

            if (shareRoot != null) {
                shareRoot.setVisibility(View.INVISIBLE);
            }

            if (recorderLayout != null) {
                recorderLayout.setVisibility(View.INVISIBLE);
            }

            if (playIcon != null) {
                playIcon.setVisibility(View.GONE);
            }

            if (backgroundMask != null) {
                backgroundMask.setBackgroundColor(Color.parseColor("#66000000"));
            }

            if (followButton != null) {
                followButton.setVisibility(View.INVISIBLE);
            }

            if (readingHolder != null) {
                readingHolder.hideDetails();
            }

            hideShareButton();

            if (bottomShareFrame != null) {
                bottomShareFrame.setVisibility(View.GONE);
            }

            // A new popup is made on each click. Dismissing it leads to onDismiss and the finish
            // layout, and deleting a recording leads to onDelete, which lowers readCount.
            popup = new PunchReadingRecorderPopup(view.getContext());
            popup.setOnDismissListener(this);
            popup.setOnDeleteListener(this);
            // Dereferences readingData, so this branch needs a bound item.
            popup.show(itemView, readingData.passageId);
        } else if (view.getId() == R.id.tv_punch_reading_follow) {
            //隐藏正在播放的英文完整段落翻译
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));

            // The follow click is reported before the null and network checks, with an empty id
            // when no item is bound.
            String passageId = readingData == null ? "" : String.valueOf(readingData.passageId);
            PunchReadingHelper.reportFollowClick(passageId);

            if (readingData != null) {
                if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                    ToastUtils.show(R.string.network_instability);
                    return;
                }
                StatService.onEvent(BaseApplication.getInstance(), "read_start",
                        "[跟读]我要跟读按钮点击次数");

                Activity activity = ActivityUtils.findActivity(view);

                if (activity instanceof PunchReadingActivity) {
                    ((PunchReadingActivity) activity).checkH5Task();
                }

                // 校验麦克风权限
                final String function = itemView.getResources().getString(R.string.daily_reading_function);
                final String hint = itemView.getResources().getString(R.string.permission_pre_hint_desc_micro_phone, function);
                final String title = itemView.getResources().getString(R.string.permission_pre_hint_title_micro_phone);

                // The microphone permission is only requested when the host is a
                // BasePermissionActivity. Once it is granted, the lambda opens the score page, and
                // this holder receives the rationale, denial and never-ask callbacks.
                if (activity instanceof BasePermissionActivity) {
                    BasePermissionActivity permissionActivity = (BasePermissionActivity) activity;
                    permissionActivity.setPermissionListener(this);

                    permissionActivity.requestPermissionsWithRationale(() -> showScoreDialog(activity), title, hint, new String[]{"android.permission.RECORD_AUDIO"});
                }
            }
        } else if (view.getId() == R.id.linear_share_root) {
            //隐藏正在播放的英文完整段落翻译
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            if (readingData == null) {
                return;
            }

            if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                ToastUtils.show(R.string.network_instability);
                return;
            }

            // The player is released so no audio plays behind the share widget.
            if (readingHolder != null) {
                readingHolder.release(true);
            }

            StatService.onEvent(BaseApplication.getInstance(), "read_share_not",
                    "[跟读]在主页点击分享按钮的次数");
            // Passing false keeps the bottom share frame hidden; it is only shown when the card
            // comes from a recording.
            showShareFrame(false);

            Activity activity = ActivityUtils.findActivity(itemView);

            if (activity instanceof PunchReadingActivity) {
                ((PunchReadingActivity) activity).setCloseButtonState(true, shareWidget);
            }

            if (shareWidget != null) {
                PassageCollect passage = PunchReadingHelper.toPassageCollect(readingData);
                String url = readingData == null ? "" : readingData.shareUrl;
                String bjPic = readingData == null ? "" : readingData.bjPic;
                shareWidget.showReading(bjPic, url, passage);
            }

            // Reports the share action for this passage; the callback is empty, so the result does
            // not change the page.
            ReadingApi.requestFlowData(itemView.getContext(), String.valueOf(readingData.passageId), "share", "", new SimpleCallback() {
            });
        } else if (view.getId() == R.id.linear_net_retry) {
            //隐藏正在播放的英文完整段落翻译
            EventBus.getDefault().post(new ApiResponse("hide_second_trans_pop"));
            retryLoad();
        }
    }

    final void onShareStart() {
        if (shareWidget != null) {
            shareWidget.dismiss();
        }
    }

    /**
     * Rebinds the stored item with the player holder, which reruns the full bind path. With no
     * stored item, it lands in the error layout again.
     */
    final void retryLoad() {
        if (!NetworkUtils.isNetworkAvailable(itemView.getContext())) {
            ToastUtils.show(R.string.network_instability);
            return;
        }

        bindData(readingData, true);
    }

    private void showShareButton() {
        if (swipeMoreHint != null) {
            swipeMoreHint.setVisibility(View.VISIBLE);
        }
    }

    private void hideShareButton() {
        if (swipeMoreHint != null) {
            swipeMoreHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 录音popup是否展示
     */
    private boolean isRecorderShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Called when the recorder popup closes; the page returns to the finished layout.
     */
    @Override
    public void onDismiss() {
        showFinishState();
    }

    /**
     * Retries the request only when it is exactly the microphone permission; other requests are
     * ignored.
     */
    @Override
    public final void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {

        itemView.getContext();

        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            if (request != null) {
                request.retry();
            }
        }
    }

    /**
     * For a denied microphone request, a settings dialog opens; canceling shows a toast and
     * confirming does nothing further here.
     */
    @Override
    public final void onPermissionDenied(String[] permissions) {

        itemView.getContext();

        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            PermissionDialogs.showSettingsDialog(itemView.getContext(), new PermissionDialogs.DialogCallback() {
                @Override
                public final void onCancel() {
                    ToastUtils.show(R.string.permission_never_ask_microphone_message);
                }

                @Override
                public final void onConfirm() {

                }
            }, "android.permission.RECORD_AUDIO");
        }
    }

    /**
     * Only the microphone request triggers the never-ask toast.
     */
    @Override
    public final void onPermissionNeverAsk(String[] permissions) {

        itemView.getContext();

        if (PermissionCodes.isSameRequest(permissions, new String[]{"android.permission.RECORD_AUDIO"})) {
            ToastUtils.show(R.string.permission_never_ask_microphone_message);
        }
    }

    /**
     * Called when the share widget folds away: the host's close button is hidden, then the page
     * returns to the score layout without rebinding if the subclass reports a recording, or to the
     * finished layout otherwise.
     */
    @Override
    public final void onFoldFinished() {
        Activity activity = ActivityUtils.findActivity(itemView);

        if (activity instanceof PunchReadingActivity) {
            ((PunchReadingActivity) activity).setCloseButtonState(false, null);
        }

        if (isRecording()) {
            showScoreState(false);
        } else {
            showFinishState();
        }
    }

    /**
     * 分享结束回调
     */
    @Override
    public final void onActionSelected(int which) {
        if (which < 0 || which == 5) {
            return;
        }

        if (shareCountText != null) {
            readingData.shareCount++;
            shareCountText.setText(PunchReadingHelper.formatReadCount(readingData.shareCount));
        }
    }

    /**
     * Lowers readCount after a recording is deleted, floored at zero, so 0 stays 0, and redraws
     * the counts.
     */
    @Override
    public void onDelete() {
        if (readingData == null) {
            return;
        }
        readingData.readCount = Math.max(0, readingData.readCount - 1);
        refreshCounts();
    }

    /**
     * Request code 100 carries a finished recording's share data, and 1020 resets an open recorder
     * popup. Missing int extras default to -1.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String url = data.getStringExtra("key_punch_reading_share_url");
                String portrait = data.getStringExtra("key_punch_reading_user_icon");
                int dayCount = data.getIntExtra("key_punch_reading_day_count", -1);
                int percent = data.getIntExtra("key_punch_reading_percent", -1);
                int score = data.getIntExtra("key_punch_reading_score", -1);
                // The item is marked as read and its reader count raised before the avatars are
                // reordered.
                readingData.isRead = true;
                readingData.readCount++;

                // The new portrait goes to the front, keeping the list's size when it already has
                // two or more entries. For example, a, b, c with portrait p becomes p, a, c; a
                // alone becomes p, a; an empty list becomes p. A portrait equal to the first entry
                // leaves the list unchanged, but an empty portrait is still inserted.
                if (readingData.userPics == null) {
                    readingData.userPics = new ArrayList<>();
                }

                if (readingData.userPics.size() >= 2) {
                    if (TextUtils.isEmpty(portrait) || !portrait.equals(readingData.userPics.get(0))) {
                        readingData.userPics.set(1, readingData.userPics.get(0));
                        readingData.userPics.set(0, portrait);
                    }
                } else if (readingData.userPics.size() == 1) {
                    if (TextUtils.isEmpty(portrait) || !portrait.equals(readingData.userPics.get(0))) {
                        readingData.userPics.add(0, portrait);
                    }
                } else {
                    readingData.userPics.add(0, portrait);
                }

                // Counts are redrawn before the share card is shown, since updateShareInfo
                // switches to the share layout.
                refreshCounts();
                updateShareInfo(portrait, url, dayCount, percent, score);
            }
        } else if (requestCode == 1020) {
            if (resultCode == Activity.RESULT_OK) {
                // The popup is reset only while it is showing; otherwise the result is dropped.
                if (isRecorderShowing()) {
                    popup.reset();
                }
            }
        }
    }

    /**
     * 设置position，子类可重写
     */
    public void setPositionFromOuter(int position) {
        this.position = position;
    }

    /**
     * Stops playback and releases the player, passing false to release while the recorder popup is
     * open.
     */
    public void onPageShown() {
        stopMedia();

        if (readingHolder != null) {
            readingHolder.release(!isRecorderShowing());
        }
    }

    public final void resetState() {
        resetViews();
    }

    /**
     * Like resetState, but also resets the player holder's own state.
     */
    public final void resetAndHint() {
        resetViews();

        if (readingHolder != null) {
            readingHolder.reset();
        }
    }

    public abstract void stopMedia();

    /**
     * Type 1 gets the video holder; every other type gets the plain reading holder.
     */
    public static BasePunchReadingViewHolder create(View itemView, int type) {

        if (type == 1) {
            return new PunchReadingVideoViewHolder(itemView);
        }

        return new PunchReadingViewHolder(itemView);
    }

    /**
     * 弹出评分页
     */
    private void showScoreDialog(Activity activity) {
        stopMedia();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_punch_reading_data", PunchReadingScoreData.fromReadingData(readingData));

        ARouter.getInstance().navigation(IIocFragmentService.class).openFragment(ActivityUtils.getHostActivity(activity), "fragment_punch_reading_score", bundle);
    }

    /**
     * Read by onFoldFinished to choose between the score and finish layouts.
     */
    public abstract boolean isRecording();
}
