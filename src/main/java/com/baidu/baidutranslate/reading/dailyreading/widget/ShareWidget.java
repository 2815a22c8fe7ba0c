/*
 * Runs an overlay share panel for a reading page. showReading or showPunch store the passage, link
 * and mode, then bindContent fills the panel and posts an animation that shrinks the page's
 * content view into a placeholder slot while the top and bottom bars slide in. Panel clicks send a
 * ShareContent to ShareHandler for the chosen platform, toggle the passage's favorite record
 * locally and on the server, or save a rendered picture or copy the link after a
 * storage-permission request. The picture-or-link radio decides what is shared, and dismiss stores
 * that choice in PunchReadingPrefs so the next bindContent restores it. dismiss also plays the
 * reverse animation and reports onFoldFinished to the ShareListener, which receives a numeric code
 * for each button action too.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.BasePermissionActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageFragment;
import com.baidu.baidutranslate.common.data.PassageCollectDaoExtend;
import com.baidu.baidutranslate.common.data.model.PassageCollect;
import com.baidu.baidutranslate.common.util.ActivityUtils;
import com.baidu.baidutranslate.common.util.SyncManager;
import com.baidu.baidutranslate.common.util.permission.PermissionCallback;
import com.baidu.baidutranslate.common.util.permission.PermissionCodes;
import com.baidu.baidutranslate.common.util.permission.PermissionDialogs;
import com.baidu.baidutranslate.common.util.permission.PermissionRequest2;
import com.baidu.baidutranslate.common.view.blur.BlurBitmapDisplayer;
import com.baidu.baidutranslate.reading.R;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingHelper;
import com.baidu.baidutranslate.reading.dailyreading.player.PunchReadingPrefs;
import com.baidu.baidutranslate.share.ShareContent;
import com.baidu.baidutranslate.share.ShareHandler;
import com.baidu.baidutranslate.share.ShareResultListener;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.ClipboardUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

/**
 * 分享面板控制封装类
 */

public final class ShareWidget implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ShareResultListener {

    /**
     * Callback to the host screen. onActionSelected receives 0 to 4 for the five platform buttons
     * in the order onClick tests them, 5 for the favorite button and 6 after a save or copy.
     * onFoldFinished fires once the hide animation ends.
     */
    public interface ShareListener {
        /**
         * 点击过按钮
         */
        void onActionSelected(int action);

        /**
         * 收起完成
         */
        void onFoldFinished();
    }
    /**
     * Each view below is looked up from rootView in the constructor and may be null if the layout
     * lacks it, so every use is null-checked.
     */
    private View rootView;
    private View contentView;
    private View shareTopFrame;
    private ImageView backgroundImage;
    private View foldButton;
    private View calendarButton;
    private TextView punchDoneTip;
    private View placeholderView;
    private View shareBottomLayout;
    private RadioGroup shareRadioGroup;
    private RadioButton picRadio;
    private RadioButton urlRadio;
    private View wechatCircleButton;
    private View wechatButton;
    private View weiboButton;
    private View qqButton;
    private View qqZoneButton;
    private TextView favButton;
    private TextView saveLocalButton;

    private ShareListener listener;
    private DisplayImageOptions displayOptions;
    /**
     * 0 until a show method runs, 1 for the reading page and 2 for the punch page. Mode 2 adds the
     * day tip, a taller shrink offset, the bottom share frame in rendered images, and different
     * share tags and analytics keys.
     */
    private int shareMode;
    private PassageCollect passage;
    private String shareUrl;
    /**
     * Inflated once by saveShareImage and reused, so its measured size stays fixed to the content
     * width at first use.
     */
    private View shareBottomView;
    /**
     * Stores the last picture-or-link choice across panel openings. It stays null when the
     * constructor gets a null root, which turns off both restoring and saving that choice.
     */
    private PunchReadingPrefs punchManager;
    /** 打卡天数 */
    private int dayCount = 0;
    /** 进度：0-100 */
    private int progress;

    /**
     * Swaps the top compound drawable and the label together so icon and text always match, and
     * does nothing if the layout has no favorite button.
     */
    private void setFavState(boolean isFav) {
        if (favButton != null) {
            favButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    (isFav ? R.drawable.daily_share_fav_selected : R.drawable.daily_share_fav_unselected),
                    0, 0);
            favButton.setText(isFav ? R.string.funny_favorited : R.string.funny_favorite);
        }
    }

    /**
     * Takes the panel root and the page content view that the panel shrinks and renders. Either
     * may be null; a null contentView makes the show and dismiss methods return at once.
     */
    public ShareWidget(View root, View contentLayout) {
        this.rootView = root;
        this.contentView = contentLayout;

        if (rootView != null) {
            shareTopFrame = rootView.findViewById(R.id.frame_share_top);
            backgroundImage = rootView.findViewById(R.id.tv_bg);
            foldButton = rootView.findViewById(R.id.tv_share_fold);
            calendarButton = rootView.findViewById(R.id.tv_share_calendar);
            punchDoneTip = rootView.findViewById(R.id.tv_punch_done_tip);
            placeholderView = rootView.findViewById(R.id.view_placeholder);
            shareBottomLayout = rootView.findViewById(R.id.linear_share_bottom);
            shareRadioGroup = rootView.findViewById(R.id.radiogroup_share);
            picRadio = rootView.findViewById(R.id.radiobtn_pic);
            urlRadio = rootView.findViewById(R.id.radiobtn_url);
            wechatCircleButton = rootView.findViewById(R.id.tv_wechat_circle);
            wechatButton = rootView.findViewById(R.id.tv_wechat);
            weiboButton = rootView.findViewById(R.id.tv_weibo);
            qqButton = rootView.findViewById(R.id.tv_qq);
            qqZoneButton = rootView.findViewById(R.id.tv_qqzone);
            favButton = rootView.findViewById(R.id.tv_fav);
            saveLocalButton = rootView.findViewById(R.id.tv_save_local);

            punchManager = PunchReadingPrefs.getInstance(BaseApplication.getInstance());
        }

        if (foldButton != null) {
            foldButton.setOnClickListener(this);
        }
        if (calendarButton != null) {
            calendarButton.setOnClickListener(this);
        }
        if (wechatCircleButton != null) {
            wechatCircleButton.setOnClickListener(this);
        }
        if (wechatButton != null) {
            wechatButton.setOnClickListener(this);
        }
        if (weiboButton != null) {
            weiboButton.setOnClickListener(this);
        }
        if (qqButton != null) {
            qqButton.setOnClickListener(this);
        }
        if (qqZoneButton != null) {
            qqZoneButton.setOnClickListener(this);
        }
        if (favButton != null) {
            favButton.setOnClickListener(this);
        }
        if (saveLocalButton != null) {
            saveLocalButton.setOnClickListener(this);
        }

        // Registering here, before any show call, means the setChecked calls in bindContent
        // restyle the radios and the save button through onCheckedChanged.
        if (shareRadioGroup != null) {
            shareRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * 朗读页分享
     */
    public void showReading(String contentUrl, String shareUrl, PassageCollect passage) {
        // Only the mode, passage and link change here; dayCount and progress keep whatever an
        // earlier showPunch stored.
        this.shareMode = 1;
        this.passage = passage;
        this.shareUrl = shareUrl;
        bindContent(contentUrl);
    }

    /**
     * 打卡页分享
     */
    public void showPunch(String contentUrl, String shareUrl, int progress, int dayCount, PassageCollect passage) {
        this.shareMode = 2;
        this.shareUrl = shareUrl;
        // Negative day counts become 0 and progress is clamped to 0..100, so -3 days shows as 0
        // and a progress of 130 is passed on as 100.
        this.dayCount = Math.max(0, dayCount);
        this.progress = Math.min(100, Math.max(0, progress));
        this.passage = passage;
        bindContent(contentUrl);
    }

    private void bindContent(String contentUrl) {
        // Without the content view there is nothing to animate or render, so the root's visibility
        // is left unchanged too.
        if (contentView == null) {
            return;
        }

        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        // Only a stored value of exactly 1 counts as favorited here; any other value shows the
        // unselected state.
        boolean isFaved = false;
        if (passage != null) {
            int faved = PassageCollectDaoExtend.getIsCollectById(contentView.getContext(), passage.getPassageId());
            if (faved == 1) {
                isFaved = true;
            }
        }
        setFavState(isFaved);

        // 打卡 头部显示天数
        if (shareMode == 2 && punchDoneTip != null) {
            punchDoneTip.setVisibility(View.VISIBLE);
            String tip = punchDoneTip.getResources().getString(R.string.punch_reading_share_day_tip, Math.max(dayCount, 0));
            punchDoneTip.setText(tip);
        } else if (punchDoneTip != null) {
            punchDoneTip.setVisibility(View.GONE);
        }

        // 同步分享默认选项
        boolean isUrlChecked = (punchManager != null && punchManager.getLastShareType() == 1); // 0图片 1链接
        // A stored value of 1 selects the link radio; any other value, including the default,
        // selects the picture radio.
        if (isUrlChecked && urlRadio != null) {
            urlRadio.setChecked(true);
        }
        if (!isUrlChecked && picRadio != null) {
            picRadio.setChecked(true);
        }

        // Built once and reused. Images are cached in memory and on disk and passed through
        // BlurBitmapDisplayer, so the background shows a blurred copy of the content image.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .displayer(new BlurBitmapDisplayer())
                    .build();
        }
        if (backgroundImage != null) {
            ImageLoader.getInstance().displayImage(contentUrl, backgroundImage, displayOptions);
        }
        if (placeholderView != null) {
            // Posting defers the animation until after the pending layout pass, so the sizes it
            // reads are real measured heights.
            placeholderView.post(() -> playShowAnimation());
        }
    }

    /** 播放进入动画 */
    private void playShowAnimation() {
        int phHeight = ViewUtils.getViewHeight(placeholderView);
        int contentHeight = ViewUtils.getViewHeight(contentView);
        int contentWidth = ViewUtils.getViewWidth(contentView);
        int bottomHeight = ViewUtils.getViewHeight(shareBottomLayout);
        int topHeight = ViewUtils.getViewHeight(shareTopFrame);
        int punchHeight = ViewUtils.getViewHeight(punchDoneTip);

        // In punch mode the visible day tip sits under the top frame, so the content must start
        // below both. For example, a 120 px top plus a 60 px tip gives 180.
        final int contentShrink = (shareMode == 2 ? (int) (topHeight + punchHeight) : topHeight);
        // 尚未测量出高度时不播放
        if (contentHeight == 0 || phHeight == 0) {
            // Returning here leaves the content at full size and the bars in their laid-out
            // positions, and onShowFinished is not reached.
            return;
        }
        // The placeholder height is the target size for the content, so the scale is their ratio,
        // e.g. 600 / 1000 = 0.6. It is applied to both axes to keep the aspect ratio.
        final float scale = phHeight * 1.0f / contentHeight;
        // Scaling about pivot p moves the top edge to p × (1 − scale), so choosing p =
        // contentShrink / (1 − scale) lands the shrunken top exactly contentShrink pixels down.
        // With scale 0.6 and contentShrink 150, the pivot is 375 and the top ends at 375 × 0.4 =
        // 150.
        contentView.setPivotY(contentShrink / (1 - scale));
        contentView.setPivotX(contentWidth / 2);

        ObjectAnimator mainScaleXAni = ObjectAnimator.ofFloat(contentView, "scaleX", 1, scale);
        ObjectAnimator mainScaleYAni = ObjectAnimator.ofFloat(contentView, "scaleY", 1, scale);
        // The top bar starts shifted up by the same offset the content top moves down. The bottom
        // bar starts one full height below its place, so both slide in while the content shrinks
        // over the same 400 ms.
        ObjectAnimator topTransAni = ObjectAnimator.ofFloat(shareTopFrame, "translationY", -contentShrink, 0);
        ObjectAnimator bottomTransAni = ObjectAnimator.ofFloat(shareBottomLayout, "translationY", bottomHeight, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(mainScaleXAni, mainScaleYAni, topTransAni, bottomTransAni);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onShowFinished();
            }
        });
        set.start();
    }

    /* package */ static void onShowFinished() {

    }

    public void dismiss() {
        if (contentView == null) {
            return;
        }

        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        // The hide animation is posted like the show animation. The share type below is saved
        // right away, before that animation runs.
        if (placeholderView != null) {
            placeholderView.post(() -> playHideAnimation());
        }

        // 记录最后分享选项 0图片 1链接
        if (punchManager != null) {
            // 1 when the link radio is checked and otherwise 0. bindContent reads this value back
            // as the default next time.
            int shareType = (urlRadio != null && urlRadio.isChecked()) ? 1 : 0;
            punchManager.setLastShareType(shareType);
        }
    }

    private void playHideAnimation() {
        int bottomHeight = ViewUtils.getViewHeight(shareBottomLayout);
        int topHeight = ViewUtils.getViewHeight(shareTopFrame);

        // Starting from the current scale, not the computed show scale, lets the reverse run
        // correctly even if the show animation was skipped or cut short; at scale 1 the content
        // just stays put.
        float scale = contentView.getScaleX();
        ObjectAnimator mainScaleXAni = ObjectAnimator.ofFloat(contentView, "scaleX", scale, 1);
        ObjectAnimator mainScaleYAni = ObjectAnimator.ofFloat(contentView, "scaleY", scale, 1);
        // Unlike the show offset, the top bar leaves by its own height only, without the punch tip
        // height.
        ObjectAnimator topTransAni = ObjectAnimator.ofFloat(shareTopFrame, "translationY", 0, -topHeight);
        ObjectAnimator bottomTransAni = ObjectAnimator.ofFloat(shareBottomLayout, "translationY", 0, bottomHeight);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(mainScaleXAni, mainScaleYAni, topTransAni, bottomTransAni);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears onFoldFinished only after all four animators complete, not
                // when dismiss is called.
                if (listener != null) {
                    listener.onFoldFinished();
                }
            }
        });
        set.start();
    }

    @Override
    public void onClick(View v) {
        // The collapse is logged and then handled by dismiss, which also stores the current radio
        // choice.
        if (v == foldButton) {
            StatService.onEvent(BaseApplication.getInstance(), "read_share_cancel", "[跟读]跟读分享页点击收起或点击预览图的次数");
            dismiss();
        } else if (v == calendarButton) {
            StatService.onEvent(BaseApplication.getInstance(), "read_share_calendar", "[跟读]跟读分享页点击打卡日历的次数");
            com.alibaba.android.arouter.launcher.ARouter.getInstance();
            // Opens the punch calendar route through ARouter with the clicked view's context. The
            // panel stays open.
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/discover/punch_calendar").navigation(v.getContext());
        } else if (v == wechatCircleButton) {
            // Each platform button shares and then reports its code, even when share returned
            // early because no content could be built.
            share(v, SharePlatform.WEIXIN_CIRCLE);
            notifyListener(0);
        } else if (v == wechatButton) {
            share(v, SharePlatform.WEIXIN);
            notifyListener(1);
        } else if (v == weiboButton) {
            share(v, SharePlatform.WEIBO);
            notifyListener(2);
        } else if (v == qqButton) {
            share(v, SharePlatform.QQ);
            notifyListener(3);
        } else if (v == qqZoneButton) {
            share(v, SharePlatform.QZONE);
            notifyListener(4);
        } else if (v == favButton) {
            // Without a passage the toggle cannot run. The user sees a network message, and the
            // listener still receives code 5 below.
            if (passage == null) {
                ToastUtils.show(R.string.network_instability);
            } else {
                // Here only 0 means not favorited, so every other stored value takes the removal
                // branch. bindContent, by contrast, treats only 1 as favorited.
                int faved = PassageCollectDaoExtend.getIsCollectById(favButton.getContext(), passage.getPassageId());
                // 未收藏 去收藏
                if (faved == 0) {
                    StatService.onEvent(BaseApplication.getInstance(), "read_share_function", "[跟读]分享页功能按钮的点击次数 收藏");
                    // Sets the sync flag, stamps the update time, writes the local record and then
                    // sends the same change to the server with an empty callback. The server reply
                    // is not checked, and the button flips at once.
                    SyncManager.getInstance().setNeedSync(true);
                    ToastUtils.show(R.string.passage_collect_add_success, 0);

                    passage.setUpdateTime(System.currentTimeMillis());
                    PassageCollectDaoExtend.insert(favButton.getContext(), passage);
                    TranslateApi.addCollect(favButton.getContext(), passage, new SimpleCallback() {
                    });
                    setFavState(true);
                } else { // 去掉收藏
                    StatService.onEvent(BaseApplication.getInstance(), "read_share_function", "[跟读]分享页功能按钮的点击次数 取消收藏");
                    ToastUtils.show(R.string.passage_collect_del_success, 0);

                    SyncManager.getInstance().setNeedSync(true);
                    // Removal follows the same order as adding: flag sync, stamp the time, delete
                    // locally, then tell the server without waiting.
                    passage.setUpdateTime(System.currentTimeMillis());
                    PassageCollectDaoExtend.delete(favButton.getContext(), passage);
                    TranslateApi.deleteCollect(favButton.getContext(), passage, new SimpleCallback(){
                    });
                    setFavState(false);
                }
            }
            notifyListener(5);
        } else if (v == saveLocalButton) {
            // The write permission is requested through whichever helper the host activity
            // provides. Only these two activity types are handled; for any other host the button
            // does nothing and no code is reported.
            Activity activity = ActivityUtils.getActivity(v.getContext());
            String hint = v.getResources().getString(R.string.permission_pre_hint_desc_storage_write);
            String rationale = v.getResources().getString(R.string.permission_pre_hint_title_storage_write);
            if (activity instanceof IOCFragmentActivity) {
                IOCFragmentActivity fragmentActivity = (IOCFragmentActivity) activity;
                PageFragment page = fragmentActivity.getCurrentPage();
                // With no current page there is nothing to ask for the permission through, so the
                // save or copy runs directly.
                if (page == null) {
                    saveOrCopy(v);
                    notifyListener(6);
                    return;
                }
                // The page routes rationale, never-ask and denial outcomes to permissionCallback.
                // On a grant the lambda saves or copies and reports code 6.
                page.setPermissionDelegate(permissionCallback);
                page.permissionRequest(() -> onStorageGrantedB(v
                ), rationale, hint, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else if (activity instanceof BasePermissionActivity) {
                BasePermissionActivity permissionActivity = (BasePermissionActivity) activity;
                permissionActivity.setPermissionListener(permissionCallback);

                permissionActivity.requestPermissionsWithRationale(() -> onStorageGrantedA(v),
                        rationale, hint,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            }
        }
    }

    /**
     * Used by both permission paths. Each handler first compares the permission list with the
     * storage request, so results for other permissions routed through the same delegate are
     * ignored.
     */
    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onRationaleAccepted(PermissionRequest2 request, String[] permissions) {
            if (PermissionCodes.isSameRequest(permissions,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // After the user accepts the rationale, the same request is sent again.
                request.retry();
            }
        }

        @Override
        public void onPermissionNeverAsk(String[] permissions) {
            if (PermissionCodes.isSameRequest(permissions,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // The settings dialog takes its context from rootView. Cancelling it shows a toast
                // about why storage is needed; confirming does nothing more here.
                if (rootView != null) {
                    PermissionDialogs.showSettingsDialog(rootView.getContext(),
                            new PermissionDialogs.DialogCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    ToastUtils.show(R.string.permission_never_ask_storage_message);
                                }
                            },
                            Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }

        @Override
        public void onPermissionDenied(String[] permissions) {
            if (PermissionCodes.isSameRequest(permissions,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // A plain denial only shows a message. No save or copy happens and code 6 is not
                // reported.
                ToastUtils.show(R.string.permission_rationale_storage_message);
            }
        }
    };

    private void onStorageGrantedB(View view) {
        saveOrCopy(view);
        notifyListener(6);
    }

    private void onStorageGrantedA(View view) {
        saveOrCopy(view);
        notifyListener(6);
    }

    /**
     * Picks a handler for the platform and builds the content. It then hands the content over with
     * a tag for the current mode, logs analytics and folds the panel.
     */
    private void share(View view, SharePlatform sharePlatform) {
        ShareHandler shareHandler = ShareHandler.createHandler(view.getContext(), sharePlatform);
        shareHandler.setResultListener(this);
        ShareContent shareContent = buildShareContent(view);
        // When image content cannot be built, the method leaves before sharing, logging and
        // dismissing, so the panel stays open.
        if (shareContent == null) {
            return;
        }
        shareHandler.share(shareContent, shareMode == 2 ? "punch_reading_result" : "punch_reading_home");

        // The platform name is appended to the analytics value; a platform outside the five cases
        // adds an empty name.
        String name = "";
        switch (sharePlatform) {
            case WEIXIN_CIRCLE:
                name = "朋友圈";
                break;
            case WEIXIN:
                name = "微信";
                break;
            case WEIBO:
                name = "微博";
                break;
            case QQ:
                name = "QQ";
                break;
            case QZONE:
                name = "QQ空间";
                break;
            default:
                break;
        }
        String key = shareMode == 2 ? "read_share_finished" : "read_sharefinished";
        String value = (shareMode == 2 ? "[跟读]跟读发布后分享的次数" : "[跟读]在主页分享的次数");
        if (!TextUtils.isEmpty(value)) {
            StatService.onEvent(BaseApplication.getInstance(), key, value + " " + name);
        }

        // Logged on each share from the radio state at this moment, just before dismiss saves that
        // same choice.
        String key2 = isPicChecked() ? "read_share_pic" : "read_share_link";
        String value2 = isPicChecked() ? "[跟读]选择分享成图片分享出去的次数" : "[跟读]选择分享成链接分享出去的次数 ";
        StatService.onEvent(BaseApplication.getInstance(), key2, value2);
        //收起
        dismiss();
    }

    /**
     * Type 1 carries an image file plus the link; type 2 carries a title, description and link.
     * Both texts come from PunchReadingHelper.pickShareText, called with different flags and the
     * current mode and progress.
     */
    private ShareContent buildShareContent(View view) {
        ShareContent content = new ShareContent();
        if (isPicChecked()) {
            content.type = 1; // Image
            // getExternalFilesDir returns null when external storage is unavailable, and then no
            // content is returned.
            File fileDir = contentView.getContext().getExternalFilesDir(Environment.DIRECTORY_DCIM);
            if (fileDir == null) {
                return null;
            }
            content.title = PunchReadingHelper.pickShareText(view.getContext(), true, shareMode == 2, this.progress);
            // The image is rendered and written to disk synchronously on the click thread before
            // the share starts, and every share creates a new timestamped file.
            content.imageUrl = saveShareImage(fileDir.getAbsolutePath());
            content.linkUrl = shareUrl;
        } else {
            content.type = 2; // Url
            content.title = PunchReadingHelper.pickShareText(view.getContext(), true, shareMode == 2, this.progress);
            content.description = PunchReadingHelper.pickShareText(view.getContext(), false, false, 0);
            content.linkUrl = shareUrl;
        }
        return content;
    }

    /**
     * 生成图片并保存至本地
     *
     * @return 图片路径
     */
    private String saveShareImage(String savePath) {
        if (contentView == null) {
            return "";
        }

        // The bitmap is the content view's full size in ARGB_8888. The view must already be laid
        // out with nonzero width and height, because Bitmap.createBitmap requires them.
        int viewWidth = contentView.getWidth();
        int viewHeight = contentView.getHeight();
        Bitmap allBm = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas allCanvas = new Canvas(allBm);

        // When a visible player view is present, selected children are drawn one at a time instead
        // of the whole view tree.
        if (hasVideoPlayer()) {
            // 有视频播放器时逐个绘制子视图
            View bgView = contentView.findViewById(R.id.iv_background);
            View punchCard = contentView.findViewById(R.id.linear_punch_item_root);
            View bottomFun = contentView.findViewById(R.id.frame_punch_reading_function_bottom);
            View bottomShare = contentView.findViewById(R.id.frame_bottom_share);
            // View.draw paints in the view's own coordinates, so each of these children lands at
            // the canvas origin whatever its place in the layout.
            if (bgView != null) {
                bgView.draw(allCanvas);
            }
            if (punchCard != null) {
                punchCard.draw(allCanvas);
            }
            if (bottomFun != null) {
                bottomFun.draw(allCanvas);
            }
            if (bottomShare != null && shareMode == 2) {
                // The bottom share frame is shifted to the canvas bottom and the canvas is
                // restored afterwards, so the QR strip drawn later is placed from an untranslated
                // canvas.
                allCanvas.save();
                allCanvas.translate(0, viewHeight - bottomShare.getHeight());
                bottomShare.draw(allCanvas);
                allCanvas.restore();
            }
        } else {
            contentView.draw(allCanvas);
        }

        // 生成本地二维码图片
        if (shareBottomView == null) {
            // Measured at exactly the content width with unspecified height, then laid out at its
            // measured size. Nothing else lays out this view, because it is never attached to a
            // window.
            shareBottomView = LayoutInflater.from(contentView.getContext()).inflate(
                    R.layout.view_punch_reading_share_bottom, null);
            shareBottomView.measure(View.MeasureSpec.makeMeasureSpec(contentView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            shareBottomView.layout(0, 0, shareBottomView.getMeasuredWidth(), shareBottomView.getMeasuredHeight());
        }
        ImageView codeImage = shareBottomView.findViewById(R.id.iv_share_code_pic);
        // A fresh QR bitmap is set on every call, so a changed shareUrl shows up even though the
        // view is cached. The tip text is hidden in punch mode.
        codeImage.setImageBitmap(createQrCode());
        View tipText = shareBottomView.findViewById(R.id.tv_share_tip);
        tipText.setVisibility(shareMode == 2 ? View.GONE : View.VISIBLE);

        // 画到主画布
        allCanvas.translate(0, viewHeight - shareBottomView.getHeight());
        // The preceding translate puts the strip's bottom edge on the image's bottom edge, so it
        // is drawn over the lower part of the content.
        shareBottomView.draw(allCanvas);

        // Named by the current milliseconds and saved as JPEG at quality 100. The absolute path is
        // returned for the share content or the media scan.
        File saveFile = new File(savePath, System.currentTimeMillis() + ".jpg");
        ImageUtil.saveBitmap(allBm, saveFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, false, 100);
        return saveFile.getAbsolutePath();
    }

    private boolean hasVideoPlayer() {
        if (contentView == null) {
            return false;
        }
        View playerView = contentView.findViewById(R.id.exo_player_view);
        // Counts as present only when the player view is both in the content tree and visible; a
        // hidden or gone player leads to the single full draw.
        return (playerView != null && playerView.getVisibility() == View.VISIBLE);
    }

    private Bitmap createQrCode() {
        // The code is 58 dp square, converted to pixels for the current screen density.
        int w = DensityUtil.dp2px(58);
        int h = w;
        String url = "http://app.example/download?appchannel=wise";
        // An empty or null shareUrl falls back to the fixed download address above. CodeUtils
        // encodes the URL without a center logo.
        if (!TextUtils.isEmpty(shareUrl)) {
            url = shareUrl;
        }
        return com.uuzuche.lib_zxing.activity.CodeUtils.createImage(url, w, h, null);
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onActionSelected(action);
        }
    }

    private boolean isPicChecked() {
        // False when the picture radio is missing, so a layout without it always behaves as link
        // mode.
        return (picRadio != null && picRadio.isChecked());
    }

    private void saveOrCopy(View view) {
        // Picture mode writes into the public pictures directory and asks the media scanner to
        // index the file so galleries list it. Link mode copies shareUrl to the clipboard.
        if (isPicChecked()) {
            StatService.onEvent(BaseApplication.getInstance(), "read_share_function", "[跟读]分享页功能按钮的点击次数 保存图片");
            String path = saveShareImage(ImageUtil.getPicturesDirectory());
            ImageUtil.scanMediaFile(view.getContext(), path);
            ToastUtils.show(R.string.pic_saved_successfully);
        } else {
            StatService.onEvent(BaseApplication.getInstance(), "read_share_function", "[跟读]分享页功能按钮的点击次数 复制链接");
            ClipboardUtil.copy(view.getContext(), shareUrl);
            ToastUtils.show(R.string.copy_success);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked option gets opaque white and the other gets white at 0x80 alpha, about half
        // opacity. The save button's icon and label switch to match what it will do.
        if (checkedId == R.id.radiobtn_pic) {
            if (urlRadio != null) {
                urlRadio.setTextColor(Color.parseColor("#80FFFFFF"));
            }
            if (picRadio != null) {
                picRadio.setTextColor(Color.WHITE);
            }

            if (saveLocalButton != null) {
                saveLocalButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.daily_share_download, 0, 0);
                saveLocalButton.setText(R.string.save_picture);
            }
        } else if (checkedId == R.id.radiobtn_url) {
            if (urlRadio != null) {
                urlRadio.setTextColor(Color.WHITE);
            }
            if (picRadio != null) {
                picRadio.setTextColor(Color.parseColor("#80FFFFFF"));
            }

            if (saveLocalButton != null) {
                saveLocalButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.daily_share_link, 0, 0);
                saveLocalButton.setText(R.string.punch_reading_share_copy);
            }
        }
    }

    /**
     * Share outcomes from ShareHandler arrive here and are ignored, since share has already
     * dismissed the panel.
     */
    @Override
    public void onShareResult(int errorCode, Bundle data) {

    }

}
