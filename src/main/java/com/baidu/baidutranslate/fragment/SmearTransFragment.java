/*
 * Runs a camera-or-gallery "smear to translate" screen: the user frames or picks a photo, paints
 * over the text to translate, and the painted crop plus its mask is sent for OCR translation and
 * shown in a draggable result popup. Progress is kept as a tab value set through setTab: 0 camera
 * preview, 2 smearing, 3 waiting for the request, 4 result shown, 5 error shown. Many handlers
 * check that value before acting. The language pair lives in the app preferences; fromLang and
 * toLang are copies reloaded from them after each change. Subclasses share all of this;
 * isSmearMode tells them apart for analytics and popup style.
 */
package com.baidu.baidutranslate.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.pic.util.EventTouchListener;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.util.DragResultController;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.OcrFailurePopup;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.baidutranslate.widget.OcrErrorPopup;
import com.baidu.baidutranslate.widget.LangSwitchDialog;
import com.baidu.baidutranslate.widget.SmearResultPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.ScrawView2;
import com.baidu.rp.lib.widget.ScrawlView;
import com.baidu.rp.lib.widget.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 涂抹翻译Fragment
 */
public class SmearTransFragment extends BasePicFragment implements View.OnClickListener,
        PopupWindow.OnDismissListener, ScrawlView.ScrawlListener {

    // views
    protected View frameLayout;
    protected CameraView cameraView;  // 相机预览视图
    protected ScrawView2 scrawlView;  // 涂抹遮罩视图
    protected GridLinesView gridLinesView;  // 分割面板
    protected ImageView previewImage;  // 预览图片
    protected ImageView flashButton;  // 闪光灯图标
    protected ImageView zoomButton;  // 放大图标
    private ImageView zoomHintImage;  // 放大提示
    protected FrameLayout contentLayout;  // 弹框布局
    protected View eventView;  // 触摸事件View
    protected ImageView topBarImage;  // 顶部图片
    protected ImageView scaleNotifyImage;  // 多指操作提示图片
    protected TextView cameraHintText;  // 提示文字
    protected View bottomLayout;  // 底部layout
    protected View cameraAlbumButton;  // 底部left button
    protected View cameraButton;  // 底部中间按钮，相机动作键
    protected View okButton;  // 底部中间按钮， 完成，查看结果
    protected View shareButton;  // 底部中间按钮,分享
    protected View rephotoButton;  // 底部右1按钮
    protected View rescrawlButton;  // 底部右2按钮
    protected View scanCancelButton;  // 取消扫描按钮
    protected View topLayout;  // 顶部图片和语种设定栏
    protected View langFoldButton;  // 语种选择按钮
    protected TextView langFromText;  // 源语种文本
    protected TextView langToText;  // 目标语种文本
    protected View langExchangeButton;  // 语种切换按钮
    protected View cameraLangView;  // 底部语言栏
    protected View objectTitle;  // 实体翻译标题栏
    protected ImageView saveButton;  // 保存
    protected View zoomTopLayout;  // 放大状态顶部图标栏
    protected TextView zoomCompleteButton;  // 放大完成按钮
    protected TextView zoomCancelButton;  // 放大取消按钮
    protected TextView modeReminderText;  // 模式提醒文字

    /**
     * Set to the open result popup's refresh callback in handleOcrResult and told when this
     * fragment pauses; it stays null until a result has been shown once.
     */
    protected ChangPaizhaoFragment.OnRefreshCallback popupListener;  // Fragment暂停时通知结果弹窗

    // objects
    protected ResultEntranceAnimator scanLineAnimator;
    /**
     * Created lazily on the first language-picker tap and reused afterwards, so its confirm
     * listener is attached only once.
     */
    protected LangSwitchDialog languageDialog;
    /**
     * Created lazily by whichever of handleOcrResult, showNetworkError or showServerError runs
     * first, and shared by all three, so only one result or error view is hosted in contentLayout
     * at a time.
     */
    protected DragResultController popupHelper;
    protected ScoreStateUtil historyHelper;
    protected Bitmap currentPicture;  // 当前图片bitmap
    protected AppPreferences userSettings;
    protected TranslatePlayer sensorHelper;
    /**
     * Copies of the preferred source and target languages. Code that changes the pair writes to
     * the preferences first and then refreshes these, mostly through refreshLanguageLabels.
     */
    protected String fromLang, toLang;
    private EventTouchListener eventTouchListener;

    /**
     * Sent as "1" or "0" in each OCR request. A language swap during the result stage turns it off
     * for the next request only, because handleOcrResult sets it back to true on every response.
     */
    protected boolean autoDetect = true;
    protected int photoSource = 0;  // 照片来源，默认拍照
    /**
     * Set by the scan-cancel button and cleared at the start of every translateCrop. The request
     * callbacks check it so that a cancelled request neither shows a result or error nor stops the
     * scan animation again.
     */
    protected boolean isCancelled = false;  // 是否取消扫描，中断翻译
    /**
     * Set when a photo is taken and cleared by retakePhoto; no shown code reads it.
     */
    private boolean pendingCapture = false;  // 是否已触发拍照
    protected boolean isRephoto = false;  // 是否为重拍
    /**
     * False after each new photo or gallery pick, true once a smear stroke has ended.
     */
    protected boolean isScrawlEnded = false;  // 是否已完成涂抹

    // 运营H5唤醒参数
    private String page;  // 来源
    private String h5WakeUpActivityId;  // 活动ID
    private String h5WakeUpTaskId;  // 任务ID
    /**
     * Becomes true only after the activity report in handleOcrResult succeeds. From then on no
     * further report is sent, and onBackPressed no longer writes the "not completed" result.
     */
    boolean h5WakeUpCalled = false;  // 是否已调用H5

    protected Handler handler = new Handler();

    /**
     * Registers for bus events here, and onDestroy unregisters them, so onEventMainThread only
     * receives events between those two lifecycle calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    /**
     * Callback used to tell a shown result view that the fragment is pausing; onPause calls it
     * through popupListener.
     */
    public static interface OnFragmentPauseListener {
        public void onFragmentPause();
    }

    /**
     * Binds every view, sends all button clicks to onClick and smear gestures to this fragment,
     * reads any wake-up arguments, sets up the language pair and starts the camera preview. The
     * views must be bound before startCameraPreview runs, because that method touches nearly all
     * of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_smear_trans, container, false);
        frameLayout = view.findViewById(R.id.frame_layout);
        scrawlView = (ScrawView2) view.findViewById(R.id.scrawl_view);
        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        scrawlView.setPreviewImageView(previewImage);
        gridLinesView = (GridLinesView) view.findViewById(R.id.grid_line_view);
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        eventView = view.findViewById(R.id.event_view);
        scanLine = (ImageView) view.findViewById(R.id.scan_line);
        scaleNotifyImage = (ImageView) view.findViewById(R.id.picture_trans_scale_notifi);
        cameraHintText = (TextView) view.findViewById(R.id.camera_hint_text);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        cameraAlbumButton = view.findViewById(R.id.camera_album_btn);
        cameraButton = view.findViewById(R.id.camera_btn);
        okButton = view.findViewById(R.id.camera_ok_btn);
        shareButton = view.findViewById(R.id.share_btn);
        rephotoButton = view.findViewById(R.id.camera_rephoto_btn);
        rescrawlButton = view.findViewById(R.id.camera_rescrawl_btn);
        scanCancelButton = view.findViewById(R.id.scan_cancel_btn);
        topLayout = view.findViewById(R.id.picture_trans_top_layout);
        langFoldButton = view.findViewById(R.id.ocr_lang_fold_btn);
        langExchangeButton = view.findViewById(R.id.picture_trans_lang_exchange_btn);
        langFromText = (TextView) view.findViewById(R.id.picture_trans_lang_from);
        langToText = (TextView) view.findViewById(R.id.picture_trans_lang_to);
        cameraLangView = view.findViewById(R.id.camera_lang);
        objectTitle = view.findViewById(R.id.object_title);
        saveButton = (ImageView) view.findViewById(R.id.save_btn);
        zoomButton = (ImageView) view.findViewById(R.id.zoom_btn);
        zoomTopLayout = view.findViewById(R.id.zoom_top_layout);
        zoomCompleteButton = (TextView) view.findViewById(R.id.zoom_complete_btn);
        zoomCancelButton = (TextView) view.findViewById(R.id.zoom_cancel_btn);
        zoomHintImage = (ImageView) view.findViewById(R.id.zoom_hint_image);
        modeReminderText = (TextView) view.findViewById(R.id.mode_reminder_text);

        cameraAlbumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rephotoButton.setOnClickListener(this);
        rescrawlButton.setOnClickListener(this);
        scanCancelButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        langFoldButton.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);
        cameraLangView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        zoomCancelButton.setOnClickListener(this);
        zoomCompleteButton.setOnClickListener(this);
        zoomHintImage.setOnClickListener(this);

        scrawlView.setOnScrawListener(this);
        // The touch listener is kept in a field so that startCameraPreview can attach it and
        // enterScrawlMode or showTranslatingState can detach it from eventView.
        eventTouchListener = new EventTouchListener(this, eventView);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("page")) {
                page = bundle.getString("page");
            }
            // 单独处理H5唤醒参数
            if ("h5_wake_up".equals(page)) {
                if (bundle.containsKey("h5_wakeup_activity_id")) {
                    h5WakeUpActivityId = bundle.getString("h5_wakeup_activity_id");
                }
                if (bundle.containsKey("h5_wakeup_task_id")) {
                    h5WakeUpTaskId = bundle.getString("h5_wakeup_task_id");
                }
            }
        }

        userSettings = AppPreferences.getInstance(getActivity());
        historyHelper = new ScoreStateUtil(getActivity());
        sensorHelper = new TranslatePlayer(getActivity());

        // The camera view and the two top-bar images come from the base fragment. The camera view
        // is fetched only if it is still unset, so a value already present is kept.
        if (cameraView == null) {
            cameraView = getCameraView();
        }
        flashButton = getImageView();  // 顶部闪光灯按钮
        topBarImage = getResultImageView();

        // 初始化语言配置
        if (userSettings.isOcrSmearFirstEnter()) {
            if (userSettings.getCountryCode().equals("JP")) {
                userSettings.setOcrSmearFrom("jp");
                userSettings.setOcrSmearTo("zh");
            }
            if (userSettings.getCountryCode().equals("KR")) {
                userSettings.setOcrSmearFrom("kor");
                userSettings.setOcrSmearTo("zh");
            }

            userSettings.clearOcrSmearFirstEnter();
        }
        fromLang = userSettings.getOcrSmearFrom();
        toLang = userSettings.getOcrSmearTo();
        // The labels must be filled after the first-entry defaults are written, because
        // refreshLanguageLabels reads the pair back from the preferences.
        refreshLanguageLabels();

        startCameraPreview();

        // Gesture hooks on the smear view. Each logs analytics and stops any pending scale hint.
        // Zoom and drag also record that the gesture guide was seen, which onPicShown reads to
        // decide whether the hint is shown again.
        scrawlView.setCallback(new ScrawView2.TouchCallback() {  // 埋点
            @Override
            public void onScaled() {
                LogUtil.debug("缩放");
                StatService.onEvent(getActivity(), "swipe_double_scale", "[涂抹]双指缩放的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_double_scale");
                cancelScaleHints();  // 取消提示
                userSettings.markOcrGuideGestureZoomDrag();  // 不再显示提示
            }

            @Override
            public void onDrawFinished() {
                StatService.onEvent(getActivity(), "swipe_single_daub", "[涂抹]单指涂抹的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_single_daub");
                cancelScaleHints();  // 取消提示
            }

            @Override
            public void onMoved() {
                LogUtil.debug("拖拽");
                StatService.onEvent(getActivity(), "swipe_double_move", "[涂抹]双指移动的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_double_move");
                cancelScaleHints();  // 取消提示
                userSettings.markOcrGuideGestureZoomDrag();  // 不再显示提示
            }
        });

        return view;
    }

    /**
     * Stops any playback still running and tells an open result popup that the fragment paused; no
     * state is saved here.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (sensorHelper != null) {
            sensorHelper.stopPlayback();
        }

        if (popupListener != null) {
            popupListener.onFragmentPause();
        }

        LogUtil.debug("onPause currentPicture = " + currentPicture);
    }

    /**
     * 开始相机取景
     */
    protected void startCameraPreview() {
        // Returns the screen to live camera framing (tab 0). The smear view is locked, camera mode
        // is on, the flash icon and grid lines are shown, the camera gestures are attached again,
        // any popup is closed and the hint names the source language.
        if (getTab() != 0) {
            setTab(0);
        }
        LogUtil.debug("smear fragment = " + getMode());

        tryCapture();
        scrawlView.setTouchable(false);  // 预览页面相当于相机内置页面，禁止操作
        previewImage.setBackgroundColor(Color.TRANSPARENT);
        cameraView.setCameraMode(true);
        cameraView.setupCameraHelper();
        cameraView.startPreview();

        cameraButton.setEnabled(true);
        flashButton.setVisibility(View.VISIBLE);
        topBarImage.setVisibility(View.VISIBLE);
        flashButton.setAlpha(1.0f);
        gridLinesView.setVisibility(View.VISIBLE);  // 分割线

        scaleNotifyImage.setVisibility(View.INVISIBLE);
        // A scale hint still waiting from an earlier photo is dropped here in smear mode, so it
        // cannot fade in over the live preview.
        if (isSmearMode()) {
            HandlerUtils.removeCallbacks(showScaleHint);
        }

        eventView.setOnTouchListener(eventTouchListener);

        // Flash type 3 is the value paired with the lit flash icon, so the icon is made to match
        // the camera's flash state.
        if (cameraView.getFlashType() == 3) {
            flashButton.setImageResource(R.drawable.ocr_top_icon_light_on_selector);
        }

        dismissPopup();

        showHint(getString(R.string.ocr_focus_hint, Language.getLongLang(getActivity(), fromLang)),
                Language.getLongLang(getActivity(), fromLang));

        if (sensorHelper != null) {
            sensorHelper.stopPlayback();
        }

        // Clears the picture left in the smear view from the previous round, so that view holds no
        // stale image while the preview runs.
        scrawlView.clearImage();
    }

    /**
     * 进入涂抹模式
     */
    protected void enterScrawlMode() {
        // Switches to smearing (tab 2). Over 700 ms the album and shutter buttons fade out while
        // the shutter also slides left by half the screen width, and retake, redo and OK fade in.
        // The camera freezes on the still frame, the smear view accepts touches, and the camera
        // gestures are removed.
        if (getTab() != 2) {
            // 设置页面状态标志
            setTab(2);
        }
        // With a 1080 px wide screen the shutter moves from 0 to -540 px. When the animation ends
        // it is hidden and then moved back to 0, so the next time it is shown it sits in its
        // normal place.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(cameraAlbumButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(cameraButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(cameraButton, "translationX", 0, -(DisplayUtil.getScreenWidth() / 2)),
                ObjectAnimator.ofFloat(rephotoButton, "alpha", 0, 1),
                ObjectAnimator.ofFloat(rescrawlButton, "alpha", 0, 1),
                ObjectAnimator.ofFloat(okButton, "alpha", 0, 1));
        set.setDuration(700L);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                okButton.setVisibility(View.VISIBLE);
                // OK stays disabled, even though it is visible, until onScrawEnd reports a
                // finished stroke. Retake is enabled only when the animation ends, so it cannot be
                // tapped halfway through the transition.
                okButton.setEnabled(false);
                shareButton.setVisibility(View.GONE);
                rephotoButton.setVisibility(View.VISIBLE);
                rescrawlButton.setVisibility(View.VISIBLE);
                rephotoButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cameraAlbumButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(cameraButton, "translationX", -(DisplayUtil.getScreenWidth() / 2), 0).start();
                rephotoButton.setEnabled(true);
            }
        });
        set.start();
        okButton.setEnabled(false);
        rescrawlButton.setVisibility(View.GONE);
        modeReminderText.setVisibility(View.INVISIBLE);

        scaleNotifyImage.setVisibility(View.INVISIBLE);
        HandlerUtils.removeCallbacks(showScaleHint);

        scanCancelButton.setVisibility(View.GONE);
        cameraView.setCameraMode(false);  // 静止预览页面
        scrawlView.setTouchable(true);
        scrawlView.setEnabled(true);

        cameraHintText.setVisibility(View.GONE);

        ViewAnimHelper.fadeOut(flashButton, 500);  // 隐藏闪光灯按钮

        gridLinesView.setVisibility(View.GONE);

        // Removing the listener stops camera-preview gestures on eventView from competing with the
        // smear strokes.
        eventView.setOnTouchListener(null);  // 进入涂抹状态，取消相机预览页手势

        dismissPopup();

        LogUtil.debug("language height = " + cameraLangView.getHeight());
    }

    /**
     * 进入正在抠字识别状态
     */
    protected void showTranslatingState() {
        // Locks the screen while a request is pending (tab 3). OK, retake, redo, the language
        // controls, zoom, the top image and smearing are disabled. The hosting activity's back
        // button and category switch are also disabled, which assumes the host is a
        // PictureTransActivity.
        if (getTab() != 3) {
            setTab(3);
        }

        okButton.setEnabled(false);
        okButton.setVisibility(View.GONE);
        scanCancelButton.setVisibility(View.VISIBLE);
        rephotoButton.setEnabled(false);
        rescrawlButton.setEnabled(false);
        topLayout.setEnabled(false);
        langFoldButton.setEnabled(false);
        langExchangeButton.setEnabled(false);
        eventView.setOnTouchListener(null);

        topBarImage.setEnabled(false);

        zoomButton.setVisibility(View.GONE);

        if (getActivity() != null) {
            ((PictureTransActivity) getActivity()).setBackButtonEnabled(false);
            ((PictureTransActivity) getActivity()).setCategoryEnabled(false);
        }

        showHint(getString(R.string.pic_in_translating,
                Language.getLongLang(getActivity(), fromLang)),
                Language.getLongLang(getActivity(), fromLang));

        rescrawlButton.setEnabled(false);
        scrawlView.setEnabled(false);

        dismissPopup();
    }

    /**
     * 进入识别结束涂抹状态
     */
    protected void showResultState() {
        // Moves to the result stage (tab 4) and unlocks what showTranslatingState locked, except
        // that OK stays disabled until the next stroke ends. The tab is set before the visibility
        // check, so a hidden fragment still records the stage but leaves its controls as they
        // were.
        if (getTab() != 4) {
            setTab(4);
        }

        if (!isVisible()) {
            return;
        }

        okButton.setEnabled(false);
        okButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        rescrawlButton.setEnabled(true);
        scrawlView.setEnabled(true);
        rephotoButton.setEnabled(true);
        topLayout.setEnabled(true);
        langFoldButton.setEnabled(true);
        langExchangeButton.setEnabled(true);
        zoomButton.setEnabled(true);
        topBarImage.setEnabled(true);

        if (getActivity() != null) {
            ((PictureTransActivity) getActivity()).setBackButtonEnabled(true);
            ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
        }

        showHint(
                getString(R.string.pic_trans_scrawl_from_to,
                        Language.getLongLang(getActivity(), fromLang),
                        Language.getLongLang(getActivity(), toLang)),
                Language.getLongLang(getActivity(), fromLang),
                Language.getLongLang(getActivity(), toLang));
    }

    /**
     * 取景提示和涂抹提示
     */
    protected final void showHint(String hint, String... hots) {

        // Shows the hint text and colours each string in hots with the help-blue colour. Only the
        // first match of each string is coloured. For the hint "Focus on English text" with hot
        // "English", indexOf gives 9, so characters 9 to 16 turn blue. A hot string that is not
        // found is skipped and the text is still set. A null hint leaves the hint view unchanged.
        if (hint == null) {
            return;
        }

        cameraHintText.setVisibility(View.VISIBLE);
        if (hots.length == 0) {
            cameraHintText.setText(hint);
        } else {
            SpannableString ss = new SpannableString(hint);
            for (String s : hots) {
                int start = hint.indexOf(s);
                if (start == -1) {
                    cameraHintText.setText(ss);
                    continue;
                }
                ForegroundColorSpan span = new ForegroundColorSpan(getColor(R.color.pic_trans_help_blue));
                ss.setSpan(span, start, start + s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cameraHintText.setText(ss);
            }
        }

        LogUtil.debug("hint width = " + cameraHintText.getMeasuredWidth());

        // After the text changes, the hint is rotated to match the current device orientation
        // through the base fragment's rotation helper, when one is available.
        RotationManager hintDisplayer = getPicHelper();
        if (hintDisplayer != null) {
            hintDisplayer.updateViewRotation(cameraHintText);
        }
    }

    /**
     * Handles every bound button. Most cases log analytics and then hand off to one method. The
     * scan-cancel case undoes the waiting state inline, and the language-swap case swaps the pair
     * inline. The zoom and save buttons have empty cases.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zoom_cancel_btn:
                if (isSmearMode()) {
                    StatService.onEvent(getActivity(), "suofangquxiao", "[涂抹]点击缩放中“取消”按钮的次数");
                }

                cancelZoom();
                break;
            case R.id.zoom_hint_image:
                zoomHintImage.setVisibility(View.GONE);
                break;
            case R.id.zoom_complete_btn:
                if (isSmearMode()) {
                    StatService.onEvent(getActivity(), "suofangwancheng", "[涂抹]点击缩放中“完成”按钮的次数");
                }

                completeZoom();
                break;
            case R.id.zoom_btn:

                break;
            case R.id.camera_album_btn:
                if (isSmearMode()) {
                    StatService.onEvent(getActivity(), "xiangce", "[涂抹]从本地相册选取照片的次数");
                    ClickStatUtil.onEvent(getActivity(), "xiangce");
                }

                openGallery();
                break;
            case R.id.camera_btn: // 拍照
                if (isSmearMode()) {
                    // Modes 90 and 270 count as landscape for analytics; all other modes count as
                    // portrait.
                    if (getMode() == 90 || getMode() == 270) {
                        StatService.onEvent(getActivity(), "paizhao", "[涂抹]横屏 点击“拍照”按钮的总次数");
                        ClickStatUtil.onEvent(getActivity(), "paizhao_landscape");
                    } else {
                        StatService.onEvent(getActivity(), "paizhao", "[涂抹]竖屏点击“拍照”按钮的总次数");
                        ClickStatUtil.onEvent(getActivity(), "paizhao_portrait");
                    }
                }

                onPicShown();
                break;
            case R.id.scan_cancel_btn:
                if (isSmearMode()) {
                    LogUtil.debug("isSmearFragment");
                } else {
                    StatService.onEvent(getActivity(), "object_canclescan", "[实物]扫描时点击“取消”按钮的次数");
                    ClickStatUtil.onEvent(getActivity(), "object_canclescan");
                }

                // Cancelling a scan restores the controls that showTranslatingState disabled but
                // leaves the tab at 3. The isCancelled flag set at the end is what stops the
                // still-running request from changing the screen.
                stopScanAnimation();
                okButton.setEnabled(true);
                okButton.setVisibility(View.VISIBLE);
                rephotoButton.setEnabled(true);
                rescrawlButton.setEnabled(true);
                scanCancelButton.setVisibility(View.GONE);
                topBarImage.setEnabled(true);
                topLayout.setEnabled(true);
                langFoldButton.setEnabled(true);
                langExchangeButton.setEnabled(true);

                if (getActivity() != null) {
                    ((PictureTransActivity) getActivity()).setBackButtonEnabled(true);
                    ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
                }
                scrawlView.setEnabled(true);
                showHint(getString(R.string.pic_tran_commit_note), "“√”");

                isCancelled = true;
                break;
            case R.id.camera_ok_btn: // 完成，查看结果
                translateCrop();  // 请求识别
                break;
            case R.id.share_btn: // 分享
                onResultShown();
                break;
            case R.id.camera_rephoto_btn: // 重拍
                retakePhoto();
                break;
            case R.id.ocr_lang_fold_btn: // 语种选择按钮
                showLanguagePicker();
                break;
            case R.id.picture_trans_lang_exchange_btn:  // 交换语种
                StatService.onEvent(getActivity(), "tumo_quyanqiehuan", "[涂抹]点击语言切换的次数");
                ClickStatUtil.onEvent(getActivity(), "tumo_quyanqiehuan");

                // Auto-detect is switched off only when the swap happens on a shown result (tab
                // 4), so that the retranslation triggered below keeps the pair the user just
                // chose.
                if (tab == 4) {  // 切换语言后，自动检测语言临时关闭
                    autoDetect = false;
                }

                final String temp = fromLang;
                fromLang = toLang;
                toLang = temp;

                // The swapped pair is written to the preferences first, because reloadLanguages
                // rereads the labels and fields from there.
                userSettings.setOcrSmearFrom(fromLang);
                userSettings.setOcrSmearTo(toLang);

                ViewAnimHelper.slideAndRotate(langFromText, langExchangeButton, langToText);
                reloadLanguages();
                break;
            case R.id.camera_rescrawl_btn: // 重新涂抹
                if (isSmearMode()) {
                    StatService.onEvent(getActivity(), "paizhaochongtu", "[涂抹]点击“重涂”的次数");
                    ClickStatUtil.onEvent(getActivity(), "paizhaochongtu");
                }

                resetScrawl();
                break;
            case R.id.save_btn:
                break;
            case R.id.camera_lang:
                showLanguagePicker();
                break;
            default:
                break;
        }
    }

    /**
     * 完成放大
     */
    protected void completeZoom() {
        // Leaves zoom by hiding the zoom bar, restoring the top bar and smear touches, and putting
        // back the smear hint and the activity's back button. OK stays disabled until the next
        // stroke ends.
        zoomTopLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        scrawlView.setTouchable(true);
        topBarImage.setEnabled(true);
        rephotoButton.setEnabled(true);
        okButton.setEnabled(false);
        zoomHintImage.setVisibility(View.GONE);
        showHint(getString(R.string.pic_trans_scrawl), getString(R.string.pic_scrawl));
        if (getActivity() instanceof PictureTransActivity) {
            ((PictureTransActivity) getActivity()).showBackButton();
            ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
        }
    }

    /**
     * 取消放大
     */
    protected void cancelZoom() {
        // Takes the same steps as completeZoom, so leaving zoom puts the screen in the same state
        // whichever button is pressed.
        zoomTopLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        scrawlView.setTouchable(true);
        topBarImage.setEnabled(true);
        rephotoButton.setEnabled(true);
        okButton.setEnabled(false);
        zoomHintImage.setVisibility(View.GONE);
        showHint(getString(R.string.pic_trans_scrawl), getString(R.string.pic_scrawl));
        if (getActivity() instanceof PictureTransActivity) {
            ((PictureTransActivity) getActivity()).showBackButton();
            ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
        }
    }

    /**
     * 显示语种选择对话框
     */
    private void showLanguagePicker() {
        // Opens the language dialog preselected with the stored pair. Confirming stores the new
        // pair through applyLanguages, which retranslates if a smear has already been sent.
        StatService.onEvent(getActivity(), "tumo_yuyanxuanze", "[涂抹]点击涂抹翻译语言选择栏的次数");
        ClickStatUtil.onEvent(getActivity(), "tumo_yuyanxuanze");

        if (languageDialog == null) {
            languageDialog = new LangSwitchDialog(getActivity());
            languageDialog.setOnConfirmListener((source, target) -> {
                applyLanguages(source, target);
            });
        }
        languageDialog.show(userSettings.getOcrSmearFrom(), userSettings.getOcrSmearTo());
    }

    /**
     * 应用选中的语言
     */
    private void applyLanguages(String source, String target) {
        // Stores the chosen pair and runs reloadLanguages, so the labels, fields and any shown
        // result follow the new choice.
        userSettings.setOcrSmearFrom(source);
        userSettings.setOcrSmearTo(target);
        reloadLanguages();
    }

    /**
     * 更新语种指示文字（不含重新识别）
     */
    private void refreshLanguageLabels() {
        // Reloads fromLang and toLang from the preferences and rewrites both labels. The focus
        // hint is rewritten only on the camera preview (tab 0), because at other stages the hint
        // says something else.
        fromLang = userSettings.getOcrSmearFrom();
        toLang = userSettings.getOcrSmearTo();
        langFromText.setText(Language.getLongLang(getActivity(), userSettings.getOcrSmearFrom()));
        langToText.setText(Language.getLongLang(getActivity(), userSettings.getOcrSmearTo()));

        if (getTab() == 0) {  // 重新设置语言时文字以语种为准，须覆盖
            showHint(getString(R.string.ocr_focus_hint, Language.getLongLang(getActivity(), fromLang)),
                    Language.getLongLang(getActivity(), fromLang));
        }
    }

    /**
     * 更新语言配置，并重新识别
     */
    private void reloadLanguages() {
        // After the labels update, a smear that already has a result or an error (tab 4 or 5) is
        // sent again with the new pair, and the old popup is closed first. In earlier stages only
        // the labels change.
        refreshLanguageLabels();
        // 已有涂抹，做重新翻译
        if (getTab() == 4 || getTab() == 5) {
            dismissPopup();

            translateCrop();
        }
    }

    /**
     * 将涂抹框恢复至默认状态
     */
    protected void resetScrawl() {
        // Clears the strokes and goes back to smearing over the same picture; the bitmap itself is
        // kept.
        scrawlView.clear();

        scrawlView.setTouchable(true);  // 可以涂抹
        enterScrawlMode();
    }

    /**
     * 重拍
     */
    protected void retakePhoto() {
        // Goes back to the live camera. startCameraPreview resets the tab and the controls, and
        // the 700 ms animation then reverses the one in enterScrawlMode: retake slides right by
        // half the screen width and fades out, while album and shutter fade in.
        isRephoto = true;

        pendingCapture = false;
        startCameraPreview();

        // 动画
        AnimatorSet set = new AnimatorSet();
        // During the animation every bottom button is disabled so that no tap lands on a button
        // that is fading out. When the animation ends, retake, redo and OK are hidden, retake
        // slides back to 0, and all buttons are enabled again.
        set.playTogether(
                ObjectAnimator.ofFloat(cameraAlbumButton, "alpha", 0, 1),
                ObjectAnimator.ofFloat(rephotoButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(cameraButton, "alpha", 0, 1),
                ObjectAnimator.ofFloat(rephotoButton, "translationX", 0, DisplayUtil.getScreenWidth() / 2),
                ObjectAnimator.ofFloat(rescrawlButton, "alpha", 1.0f, 0.0f),
                ObjectAnimator.ofFloat(okButton, "alpha", 1.0f, 0.0f));
        set.setDuration(700L);
        set.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animator) {
                cameraAlbumButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                cameraAlbumButton.setEnabled(false);
                cameraButton.setEnabled(false);
                rephotoButton.setEnabled(false);
                rescrawlButton.setEnabled(false);
                okButton.setEnabled(false);
                shareButton.setEnabled(false);
            }


            @Override
            public void onAnimationEnd(Animator animator) {
                rephotoButton.setVisibility(View.GONE);
                rescrawlButton.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                ObjectAnimator.ofFloat(rephotoButton, "translationX", DisplayUtil.getScreenWidth() / 2, 0).start();
                cameraAlbumButton.setEnabled(true);
                cameraButton.setEnabled(true);
                rephotoButton.setEnabled(true);
                rescrawlButton.setEnabled(true);
                okButton.setEnabled(true);
                shareButton.setEnabled(true);
            }
        });
        set.start();

        cameraView.forcePreview(true);
        ViewAnimHelper.fadeIn((View) flashButton, 500);

        scrawlView.clearImage();

        // The held photo is recycled only after the smear view's image is cleared. Recycling is
        // skipped when the photo is null or already recycled, and the field is then set to null so
        // that later checks see no picture.
        if (currentPicture != null && !currentPicture.isRecycled()) {
            currentPicture.recycle();
            currentPicture = null;
        }
    }

    /**
     * 请求抠字信息
     */
    protected void translateCrop() {
        // Sends the smeared area for OCR translation. The stored pair is read, a missing network
        // is reported as a network error before any work, and the cropped bitmap is saved as a
        // timestamped JPEG in the cache directory at quality 80. The mask at the crop's size, the
        // auto-detect flag and the file are then passed to the translate API.
        isCancelled = false;
        showTranslatingState();

        final String from = userSettings.getOcrSmearFrom();
        final String to = userSettings.getOcrSmearTo();

        StatService.onEvent(getActivity(), "Ocrfanyi", "在" + from + "-" + to + "下点击“翻译”按钮的次数");
        ClickStatUtil.onEvent(getActivity(), "Ocrfanyi");

        LogUtil.debug("from:" + from + " to:" + to);

        if (!NetUtils.isNetworkAvailable(getActivity())) {
            StatService.onEvent(getActivity(), "swipe_no_net", "[涂抹]点击翻译后提示“网络错误”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(), "swipe_no_net");

            showNetworkError();
            return;
        }

        Bitmap bim = null;

        try {
            bim = scrawlView.getCroppedBitmap();

            int bimWidth = bim.getWidth();
            int bimHeight = bim.getHeight();
            LogUtil.debug("bimwidth = " + bimWidth + "--" + "bimHeight = " + bimHeight);

            String time = System.currentTimeMillis() + "";
            final String picPath = OfflineResourceUtil.getCacheDirPath() + time + ".jpg";

            // The boolean argument is true only when the crop is a different bitmap object from
            // currentPicture.
            ImageUtil.saveBitmap(bim, picPath, CompressFormat.JPEG, bim != currentPicture, 80);

            // The mask is exported at the crop's own width and height, so it lines up pixel for
            // pixel with the saved JPEG.
            byte[] topPoints = scrawlView.exportMask(bimWidth, bimHeight);

            String autoDetectStr = autoDetect ? "1" : "0";
            TranslateApi.ocrTranslate(getActivity(), from, to, autoDetectStr, new File(picPath), topPoints, new AsyncCallback<String>() {

                @Override
                public void onFailure(Throwable error, String errorMessage) {
                    LogUtil.error(errorMessage);

                    // A failure that arrives after the fragment is hidden, or after the user
                    // cancelled, is only logged; otherwise it is shown as a network error.
                    if (!isVisible()) {
                        return;
                    }

                    if (isCancelled) {  // 已取消
                        return;
                    }

                    if (error != null) {
                        error.printStackTrace();
                    }

                    showNetworkError();
                }

                @Override
                public void onSuccess(String data) {
                    // A success is passed on only while the fragment is visible and not cancelled.
                    // handleOcrResult additionally drops it unless the tab is still 3.
                    if (!isVisible() || isCancelled) {
                        return;
                    }

                    LogUtil.logActivity(getActivity());
                    LogUtil.debug(data);

                    handleOcrResult(data);
                }

                @Override
                public void onFinish() {
                    // When cancelled, the cancel handler has already stopped the scan line, so it
                    // is not stopped again here.
                    if (isCancelled) {
                        return;
                    }
                    stopScanAnimation();
                }
            });

            // The waiting state and the scan line start right after the request is queued. Any
            // runtime exception while cropping, saving or sending skips them and shows the generic
            // server error with code 0.
            showTranslatingState();
            startScanAnimation();
        } catch (RuntimeException e) {
            e.printStackTrace();
            showServerError(0);
        }
    }

    /**
     * Closes whatever result or error view the shared popup controller hosts; this does nothing
     * before the first popup has been created.
     */
    protected void dismissPopup() {
        if (popupHelper != null) {
            popupHelper.dismiss();
        }
    }

    /**
     * 展示抠字结果
     */
    protected final void handleOcrResult(String result) {
        // Turns a response into the result popup. Responses are ignored unless the screen is still
        // waiting (tab 3). A response that cannot be parsed, or that carries a non-zero error,
        // goes to showServerError with that code, or 0 when parsing fails.
        LogUtil.debug("showForResult result state = " + getTab());
        // Auto-detect is turned back on for the next request, whatever the outcome of this one.
        autoDetect = true;

        rephotoButton.setEnabled(true);

        if (getTab() != 3) {
            return;
        }
        showResultState();

        LogUtil.debug(result);

        OcrResult dataModel = JsonResponseParser.parseOcrResult(result);
        if (dataModel == null || dataModel.error != 0) { // 服务器端或其他错误
            if (dataModel != null && dataModel.error != 0) {
                showServerError(dataModel.error);
            } else {
                showServerError(0);
            }
            return;
        }

        userSettings.markOcrGuideResultSuccess();

        // 语种自动切换返回处理
        String isHitAB = dataModel.getIsHitAB();
        // When isHitAB is "1" the stored source and target are swapped and the fields, hint and
        // labels follow. For example, en to zh becomes zh to en, and the popup below is then built
        // with zh as the source.
        if ("1".equals(isHitAB)) {  // 此时可以按照服务端返回更新语种源目标语种
            StatService.onEvent(getActivity(), "swipe_auto_switch", "[涂抹]语言检测触发ab策略自动切换语言的次数");
            ClickStatUtil.onEvent(getActivity(), "swipe_auto_switch");

            String temp = userSettings.getOcrSmearFrom();
            userSettings.setOcrSmearFrom(userSettings.getOcrSmearTo());
            userSettings.setOcrSmearTo(temp);
            fromLang = userSettings.getOcrSmearFrom();
            toLang = userSettings.getOcrSmearTo();

            // 更新显示文字
            showHint(getString(R.string.pic_trans_scrawl_from_to,
                    Language.getLongLang(getActivity(), fromLang),
                    Language.getLongLang(getActivity(), toLang)),
                    Language.getLongLang(getActivity(), fromLang),
                    Language.getLongLang(getActivity(), toLang));

            refreshLanguageLabels();
        }

        // 显示Popup
        SmearResultPopup resultPopup = new SmearResultPopup(getActivity());

        StatService.onEvent(getActivity(), "Swipe_result", "[涂抹]各翻译方向有结果的次数"
                + userSettings.getOcrSmearFrom() + "-" + userSettings.getOcrSmearTo());
        ClickStatUtil.onEvent(getActivity(), "Swipe_result" + ":" + userSettings.getOcrSmearFrom() + "-" + userSettings.getOcrSmearTo());

        resultPopup.setResult(dataModel, userSettings.getOcrSmearFrom());
        // The popup's bottom margin is the top bar image's top position minus the top-layout
        // height dimension. With a top of 1700 px and a dimension of 150 px, the margin is 1550
        // px.
        resultPopup.setBottomMargin(topBarImage.getTop() - (int) getResources().getDimension(R.dimen.ocr_top_layout_height));

        resultPopup.setRotation(getMode());

        // The refresh callback is kept so that onPause can reach this popup later.
        popupListener = resultPopup.getRefreshCallback();
        if (popupHelper == null) {
            popupHelper = new DragResultController(contentLayout);
        }

        popupHelper.showResult(resultPopup.getContentView(), getMode());
        popupHelper.setDraggable(true);
        popupHelper.setOnDismissListener(this);
        // The drag limit is the content height minus the hint's top, plus the height by which the
        // top image exceeds the hint. With a content height of 1600, a hint top of 1200, a top
        // image 200 high and a hint 60 high, the limit is 400 + 140 = 540.
        popupHelper.setTopInset(contentLayout.getHeight() - cameraHintText.getTop() +
                (topBarImage.getHeight() - cameraHintText.getHeight()));

        // In landscape (mode 90 or 270) the list is capped at 223 dp and cannot be unfolded. In
        // portrait the height is adjusted in a post, after contentLayout has laid out the new
        // view.
        if (getMode() == 90 || getMode() == 270) {
            resultPopup.setListMaxHeight(DisplayUtil.dp2px(223));
            resultPopup.hideUnfoldButton();
        } else {
            // 完成绘制后更新状态
            contentLayout.post(resultPopup::adjustHeight);
        }

        // H5唤醒上报
        if (!TextUtils.isEmpty(h5WakeUpActivityId) && !TextUtils.isEmpty(h5WakeUpTaskId)) {
            // Reports a finished wake-up task at most once. Only a successful report sets
            // h5WakeUpCalled and sets the activity result 5001 with the callback flag true; a
            // failed report leaves the flag unset, so the next result tries again.
            if (!h5WakeUpCalled) {
                StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
                com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), h5WakeUpActivityId, h5WakeUpTaskId, new AsyncCallback<String>() {
                    @Override
                    protected void onSuccess(int statusCode, String data) {
                        super.onSuccess(statusCode, data);
                        h5WakeUpCalled = true;

                        // resultIntent返回H5
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("is_h5_wakeup_callback", true);
                        resultIntent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
                        if (getActivity() != null) {
                            getActivity().setResult(5001, resultIntent);
                        }
                    }

                    @Override
                    protected void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
            }
        }
    }

    /**
     * Before the base back handling runs, a wake-up session that never reported success sets
     * result 5001 with the callback flag false, so the caller still gets an answer when the user
     * leaves without finishing.
     */
    @Override
    public boolean onBackPressed() {
        LogUtil.debug("onBackPressed");

        // 关闭前回传，若已调用则不再操作
        if ("h5_wake_up".equals(page) && !h5WakeUpCalled) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("is_h5_wakeup_callback", false);
            resultIntent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
            if (getActivity() != null) {
                getActivity().setResult(5001, resultIntent);
            }
        }

        return super.onBackPressed();
    }

    /**
     * Called by the share button. It does nothing here; subclasses fill it in.
     */
    protected void onResultShown() {  // 分享，由子类实现

    }

    /**
     * 分享按钮展示，将完成按钮替换为分享
     */
    protected final void showShareButton() {
        // Swaps OK for share, but only on a shown result (tab 4); in any other stage nothing
        // changes.
        if (getTab() == 4) {
            okButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示网络错误提示
     */
    protected final void showNetworkError() {
        // Shows the connection-failure view. It does nothing if the fragment has no activity or is
        // hidden. Otherwise it unlocks the controls through showResultState, then sets tab 5 so
        // that a later language change retranslates, and shows a view that cannot be dragged and
        // has no top inset.
        if (getActivity() == null || !isVisible()) {
            return;
        }

        if (isSmearMode()) {
            StatService.onEvent(getActivity(), "ocr_fail", "[长句]识别失败的次数 连接服务器失败");
        } else {
            StatService.onEvent(getActivity(), "ocr_fail", "[实物]识别失败的次数 连接服务器失败");
        }

        rephotoButton.setEnabled(true);
        showResultState();
        if (getTab() != 5) {
            setTab(5);
        }

        OcrErrorPopup errorDialog = new OcrErrorPopup(getActivity());
        if (popupHelper == null) {
            popupHelper = new DragResultController(contentLayout);
        }

        // The network is checked again here, and the "unrecognized" title and error content are
        // filled in only when it is still unavailable. A request that failed while the network was
        // up shows the view without them.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            errorDialog.setErrorTitle(getString(R.string.ocr_unrecognize_error));
            errorDialog.showErrorContent();
        }

        popupHelper.setTopInset(0);
        popupHelper.showResult(errorDialog.getContentView(), getMode());
        popupHelper.setDraggable(false);
    }

    /**
     * 显示服务器错误提示
     */
    protected final void showServerError(int errorCode) {
        // Shows the server-failure view with the same unlocking and tab 5 as showNetworkError. A
        // non-zero code is appended in brackets after the error-code label; for code 7 the text
        // becomes the hint followed by "(label 7)". Code 0 shows the hint alone.
        rephotoButton.setEnabled(true);
        showResultState();
        if (getTab() != 5) {
            setTab(5);
        }

        StringBuilder errorFormat = new StringBuilder();
        errorFormat.append(getString(R.string.ocr_server_error_hint));
        if (errorCode != 0) {
            errorFormat.append("(");
            errorFormat.append(getString(R.string.error_code) + " " + errorCode);
            errorFormat.append(")");
        }

        OcrFailurePopup errorDialog;
        if (isSmearMode()) {
            StatService.onEvent(getActivity(), "ocr_fail", "[长句]识别失败的次数" + errorCode);
            errorDialog = new OcrFailurePopup(getActivity(), 0);
        } else {
            StatService.onEvent(getActivity(), "ocr_fail", "[实物]识别失败的次数" + errorCode);
            errorDialog = new OcrFailurePopup(getActivity(), 3);
        }

        errorDialog.setHintText(String.valueOf(errorFormat));
        // Closing this error view runs retakePhoto, so every server error returns the user to the
        // live camera.
        errorDialog.setOnDismissListener(this::retakePhoto);

        if (popupHelper == null) {
            popupHelper = new DragResultController(contentLayout);
        }

        popupHelper.setTopInset(0);
        popupHelper.showResult(errorDialog.getContentView(), getMode());
        popupHelper.setDraggable(false);
    }

    protected void openGallery() {
        // Turns the flash off before leaving for the gallery and stops the preview. The picker is
        // started with request code 1001, which onActivityResult checks for.
        if (cameraView.getFlashType() == 3) {
            // 将闪光灯强制关闭
            cameraView.setFlashType(0);
            flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
        }

        cameraView.stopPreview();

        Intent getAlbum = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, 1001);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
        }
    }

    /**
     * Takes the photo and moves into smearing. The old bitmap is recycled, the flash is turned
     * off, the rotated camera frame is placed into the smear view with its strokes cleared, and
     * then enterScrawlMode runs. Any exception sets isRephoto and falls back to the live preview.
     */
    @Override
    public void onPicShown() {
        if (isSmearMode()) {
            // Smear mode uses picture step 0 and subclasses use step 3; the steps are passed to
            // the base fragment unchanged.
            setPicStep(0);
        } else {
            setPicStep(3);
        }

        this.isScrawlEnded = false;  // 已拍照
        pendingCapture = true;

        if (cameraView == null) {
            return;
        }

        pendingCapture = true;
        try {
            if (currentPicture != null && !currentPicture.isRecycled()) {
                currentPicture.recycle();
                currentPicture = null;
            }

            if (cameraView.getFlashType() == 3) {
                cameraView.setFlashType(0);
                flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }

            currentPicture = cameraView.getRotatedPicture(cameraView.getCameraOritation());

            scrawlView.setSrcBitmap(currentPicture);
            scrawlView.clear();

            enterScrawlMode();
            refreshPicture();

            // The first photo ever shows the scale hint image at once and records that it was
            // shown. Later photos show the plain smear hint if both the gesture guide and a
            // successful result are already recorded; otherwise the scale hint fades in after 2000
            // ms.
            if (isSmearMode()) {
                if (userSettings.isOcrSmearShowScaleNoti()) {
                    if (userSettings.isOcrGuideGestureZoomDrag() && userSettings.isOcrGuideResultSuccess()) {
                        showHint(getString(R.string.pic_trans_scrawl), getString(R.string.pic_scrawl));
                    } else {
                        HandlerUtils.postDelayed(showScaleHint, 2000);
                    }
                } else {
                    scaleNotifyImage.setVisibility(View.VISIBLE);
                    userSettings.markOcrSmearShowScaleNoti();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRephoto = true;
            startCameraPreview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns a new list on every call, holding the bottom and top controls in a fixed order.
     */
    @Override
    public List<View> getHighlightViews() {
        List<View> highlightViews = new ArrayList<>();
        highlightViews.add(cameraButton);
        highlightViews.add(okButton);
        highlightViews.add(shareButton);
        highlightViews.add(cameraAlbumButton);
        highlightViews.add(rephotoButton);
        highlightViews.add(rescrawlButton);
        highlightViews.add(flashButton);
        highlightViews.add(topBarImage);
        highlightViews.add(scanCancelButton);

        return highlightViews;
    }

    /**
     * Returns a new list on every call with the hint text, mode reminder and scale hint image.
     */
    @Override
    public final List<View> getOverlayViews() {
        List<View> overlayViews = new ArrayList<>();
        overlayViews.add(cameraHintText);
        overlayViews.add(modeReminderText);
        overlayViews.add(scaleNotifyImage);

        return overlayViews;
    }

    /**
     * 扫描线
     */
    protected ImageView scanLine;

    /**
     * The animator is created on first use and reused afterwards. The scan line is made visible
     * and animated for the current rotation mode.
     */
    protected final void startScanAnimation() {
        if (scanLineAnimator == null) {
            scanLineAnimator = new ResultEntranceAnimator(scanLine);  // 创建扫描动画
        }

        scanLine.setVisibility(View.VISIBLE);
        scanLineAnimator.animateToRotation(getMode());
    }

    /**
     * Does nothing if no scan has started yet, because the animator is created only by
     * startScanAnimation.
     */
    protected final void stopScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.hide();
        }
    }

    /**
     * 展示缩放提示
     */
    private Runnable showScaleHint = new Runnable() {
        @Override
        public void run() {
            // Fades the scale hint in over 400 ms and queues hideScaleHint 2000 ms later, so the
            // hint stays on screen for about two seconds.
            ViewAnimHelper.fadeIn((View) scaleNotifyImage, 400);
            HandlerUtils.postDelayed(hideScaleHint, 2000L);
        }
    };

    /**
     * 隐藏提示
     */
    private Runnable hideScaleHint = new Runnable() {
        @Override
        public void run() {
            // Fades the scale hint out over 400 ms; the gesture callbacks and cancelScaleHints can
            // drop it before it runs.
            ViewAnimHelper.fadeOut((View) scaleNotifyImage, 400);
        }
    };

    /**
     * 取消提示
     */
    final void cancelScaleHints() {
        // Removes both queued runnables, not just the visible hint, so a hint waiting to appear
        // cannot pop up after a gesture.
        HandlerUtils.removeCallbacks(showScaleHint);
        HandlerUtils.removeCallbacks(hideScaleHint);
        scaleNotifyImage.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始涂抹
     */
    @Override
    public final void onScrawStart() {
        // A stroke that starts outside smearing, for example on a shown result or an error (tab 4
        // or 5), first returns the screen to smearing. Any open popup is closed, and the hint then
        // asks the user to confirm with the check mark.
        if (getTab() != 2) {
            enterScrawlMode();
        }

        cancelScaleHints();

        showHint(getString(R.string.pic_tran_commit_note), "√");
        LogUtil.debug("onScrawStarted");

        dismissPopup();
    }

    /**
     * Each completed stroke enables OK and shows redo; these stay enabled until the next stage
     * change disables them.
     */
    @Override
    public void onScrawEnd() {
        isScrawlEnded = true;

        if (isSmearMode()) {
            StatService.onEvent(getActivity(), "paizhaotumo", "[涂抹]涂抹的次数");
            ClickStatUtil.onEvent(getActivity(), "paizhaotumo");
        }

        okButton.setEnabled(true);
        rescrawlButton.setVisibility(View.VISIBLE);
        rescrawlButton.setEnabled(true);
    }

    /**
     * Handles the gallery pick. The URI is turned into a file path and decoded to screen width. An
     * empty path or a failed decode shows a toast, resets photoSource and restarts the preview. On
     * success the photo becomes currentPicture in the smear view and smearing starts. Any other
     * request, or a cancelled pick, forces the preview back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            isScrawlEnded = false;  // 已拍照

            refreshPicture();

            LogUtil.debug("requestCode:" + requestCode + " data:" + data + " resultCode: " + resultCode);
            if (requestCode == 1001 && data != null && resultCode == Activity.RESULT_OK) { // 选取相册
                Uri uRi = data.getData();
                String result = ImageUtil.getRealPathFromUri(getActivity(), uRi);

                // 解析Uri出现问题，直接终止
                if (TextUtils.isEmpty(result)) {
                    // The path is checked before photoSource is set to 1, so a failed pick never
                    // leaves the flag marking a gallery photo.
                    ToastUtil.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                    photoSource = 0;  // 重置标记
                    cameraView.startPreview();
                    return;
                }

                photoSource = 1;  // 标记数据来源
                scrawlView.clear();

                // The height argument of -1 is passed unchanged to the decoder, along with the
                // screen width.
                Bitmap gPicture = ImageUtil.decodeSampledFile(result, DisplayUtil.getScreenWidth(), -1);
                // 解码失败直接终止
                if (gPicture == null) {
                    ToastUtil.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                    photoSource = 0;  // 重置标记
                    cameraView.startPreview();
                    return;
                }

                enterScrawlMode();

                currentPicture = gPicture;
                scrawlView.setSrcBitmap(currentPicture);

                DisplayUtil.updateDisplay(getActivity());
            } else {
                cameraView.forcePreview(true);
                photoSource = 0;  // 重置标记
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks let the mode be set before onCreateView has created the grid view and the
     * touch listener. Once they exist, each mode change turns the grid and restarts the listener.
     */
    @Override
    public final void setMode(int mode) {
        super.setMode(mode);

        if (gridLinesView != null) {
            gridLinesView.setOrientation(mode);
        }

        if (eventTouchListener != null) {
            eventTouchListener.start();
        }
    }

    /**
     * The touch listener is in portrait unless the mode is 90 or 270. It is skipped while the
     * listener does not exist yet.
     */
    @Override
    public final void onPicReset() {
        super.onPicReset();

        if (eventTouchListener == null) {
            return;
        }

        if (mode == 90 || mode == 270) {
            eventTouchListener.setPortrait(false);
        } else {
            eventTouchListener.setPortrait(true);
        }
    }

    @Override
    public void onPicReady() {

    }

    /**
     * Always allows capture.
     */
    @Override
    public boolean isCaptureAllowed() {
        return true;
    }

    /**
     * Releases what this fragment holds: the photo bitmap, both queued hint runnables, any open
     * popup, the image loader's memory cache and the bus registration made in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        LogUtil.debug("releaseRes");
        LogUtil.debug("releaseRes currentPicture = " + currentPicture);

        if (currentPicture != null && !currentPicture.isRecycled()) {
            currentPicture.recycle();
            currentPicture = null;
        }

        HandlerUtils.removeCallbacks(showScaleHint);
        HandlerUtils.removeCallbacks(hideScaleHint);

        dismissPopup();

        ImageLoader.getInstance().clearMemoryCache();

        EventBus.getDefault().unregister(this);
    }

    /**
     * 关闭弹框后的回退操作
     */
    @Override
    public void onDismiss() {
        // Closing a popup while off the camera preview unlocks smearing and stops any playback. On
        // tab 0 nothing is done, because the preview keeps the smear view locked.
        if (getTab() != 0) {
            scrawlView.setTouchable(true);  // 解除遮罩
            sensorHelper.stopPlayback();
        }
    }

    /**
     * True only when the runtime class's simple name is exactly this class's, so an instance of a
     * subclass gets false and takes the other analytics and popup branches.
     */
    private boolean isSmearMode() {
        return this.getClass().getSimpleName().equals(SmearTransFragment.class.getSimpleName());
    }

    /**
     * Reacts on the main thread, and only while visible, to the "smear_detect_lang_click" topic.
     * The detected language becomes the source; if it equals the current target, the target takes
     * the old source. For example, en to zh with zh detected gives zh to en. reloadLanguages then
     * retranslates when a result or error is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse message) {
        if (!isVisible()) {
            return;
        }
        final String topic = message.getKey();
        final JSONObject data = message.getData();

        if ("smear_detect_lang_click".equals(topic)) {
            String detectLang = data.optString("detectLang");
            if (detectLang.equals(userSettings.getOcrSmearTo())) {
                userSettings.setOcrSmearTo(userSettings.getOcrSmearFrom());
            }
            userSettings.setOcrSmearFrom(detectLang);
            reloadLanguages();
        }
    }
}
