/*
 * Lets the user smear over a photo to mark text, then sends the cropped image and a mask of the
 * strokes for OCR translation and shows the result in a draggable panel over the image. The launch
 * methods pack the image path, orientation, source and origin tag into a bundle, and onViewCreated
 * reads them back from the intent. onWindowFocusChanged decodes the bitmap once. The int field
 * state, holding State constants, controls which buttons are enabled, whether the brush popup may
 * open and whether a language change runs recognition again. Results come from the OCR callback,
 * from onActivityResult with edited text, and from an EventBus language-detection event.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.util.TtsPlayer;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.pic.util.BitmapLoader;
import com.baidu.baidutranslate.pic.util.FrameDragController;
import com.baidu.baidutranslate.pic.util.OcrErrorHandler;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.pic.widget.BrushPreviewPopup;
import com.baidu.baidutranslate.pic.widget.BrushSizePopup;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;
import com.baidu.baidutranslate.pic.widget.OcrLangLayout;
import com.baidu.baidutranslate.pic.widget.SmearResultPopup;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.ToastUtils;
import com.baidu.rp.lib.widget.ScrawView2;
import com.baidu.rp.lib.widget.ScrawlView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 涂抹识别结果页
 *
 */
public class OcrSmearRecognizeFragment extends OcrBaseFragment implements ScrawlView.ScrawlListener {

    /**
     * These views are null until ButterKnife.bind runs in onCreateView, so nothing may touch them
     * earlier.
     */
    @BindView(R.id.root_view)
    ViewGroup mRootView;
    @BindView(R.id.ocr_smear_reminder_text)
    View mReminderText;
    @BindView(R.id.ocr_smear_brush_btn)
    View mBrushBtn;
    @BindView(R.id.ocr_smear_main_container)
    ViewGroup mMainContainer;
    @BindView(R.id.ocr_smear_preview)
    ImageView mPreviewView;
    @BindView(R.id.ocr_smear_revoke_btn)
    View mRevokeBtn;
    @BindView(R.id.ocr_smear_bottom_back)
    View mBackBtn;
    @BindView(R.id.ocr_smear_bottom_clear)
    View mClearBtn;
    @BindView(R.id.ocr_smear_bottom_translate)
    ImageView mTranslateBtn;
    @BindView(R.id.ocr_scan_line)
    View mScanLineView;
    @BindView(R.id.ocr_scrawl_view)
    ScrawView2 mScrawlView;
    @BindView(R.id.ocr_lang_selection_layout)
    View mSelectLangLayout;

    /**
     * Created lazily by showBrushPopup and then reused, so its seek bar listener is attached only
     * once.
     */
    private BrushSizePopup brushPopup;
    /**
     * Decoded once in onWindowFocusChanged, and a null value is what allows that decode to run. It
     * is recycled in onDestroy. recognize also compares it by identity with the cropped bitmap.
     */
    private Bitmap srcBitmap;
    private String imagePath;
    private ResultEntranceAnimator scanLineAnimator;
    private RotationManager maskController;
    /**
     * Rotation in degrees from the intent, defaulting to 0. It rotates the buttons, the scan line,
     * the brush preview and the result panel.
     */
    private int orientation;
    /**
     * A value of 1 decodes the file scaled to the screen width. Any other value uses the
     * center-cropped loader.
     */
    private int imageSource;
    /**
     * Either "pic_home" or "pic_full", set by openFromHome and openFromPhoto, and used only to
     * choose analytics events. Several local variables and lambda parameters named from hide this
     * field inside their methods.
     */
    private String from;
    /**
     * A new controller is made on each OCR success. The previous one is dismissed by
     * dismissResultPopup when scanning starts again.
     */
    FrameDragController resultWindow;
    /**
     * Replaced on each OCR success. The edited-text path in onActivityResult reuses it if it
     * exists.
     */
    SmearResultPopup resultView;
    /**
     * Must exist before reset runs, because reset calls setInteractive on it.
     */
    OcrLangLayout langLayout;
    /**
     * 手动选择语言标志位
     *  true 用户始终选择该语言
     */
    private boolean manualLangSelect;
    /**
     * Brush preview shown while the seek bar is dragged. It is created lazily and closed whenever
     * the brush popup is dismissed.
     */
    private BrushPreviewPopup settingsPopup;

    /**
     * Holds one of the State constants. Every transition happens on the main thread, through the
     * UI handlers and callbacks below.
     */
    int state = State.INITIAL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ocr_smear_recognize, container, false);
        // Binding here makes the annotated views available to onViewCreated, which runs after this
        // method returns.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        // These keys match the ones written into the bundle by launch.
        imagePath = intent.getStringExtra("image_path");
        orientation = intent.getIntExtra("orientation", 0);
        imageSource = intent.getIntExtra("image_source", 0);
        from = intent.getStringExtra("from");

        // The scrawl view draws onto the preview image, and this fragment receives its stroke
        // callbacks through onScrawStart and onScrawEnd.
        mScrawlView.setPreviewImageView(mPreviewView);
        mScrawlView.setOnScrawListener(this);

        /* 管理自动旋转 */
        maskController = new RotationManager(getActivity());
        // These four buttons rotate in place, while the reminder text is rotated through its
        // layout instead.
        List<View> rotatableViews = new ArrayList<>();
        rotatableViews.add(mBrushBtn);
        rotatableViews.add(mRevokeBtn);
        rotatableViews.add(mBackBtn);
        rotatableViews.add(mClearBtn);
        maskController.setRotatableViews(rotatableViews);
        maskController.setLayoutRotatableViews(Collections.singletonList(mReminderText));
        // Automatic orientation tracking is off, so the UI keeps the photo's orientation, which is
        // applied once in onWindowFocusChanged.
        maskController.setOrientationListening(false);
        // For 90 and 270 degrees the vertical drawable is used and rotated by orientation minus
        // 90. For example, 90 gives 0 and 270 gives 180, while 0 and 180 keep the normal drawable
        // unrotated.
        if (orientation % 180 != 0) {
            mTranslateBtn.setImageResource(R.drawable.ocr_smear_trans_btn_vertical_selector);
            mTranslateBtn.setRotation(orientation - 90);
        } else {
            mTranslateBtn.setImageResource(R.drawable.ocr_smear_trans_btn_selector);
        }
        mSelectLangLayout.setBackgroundColor(0xff1a1a1a);

        // 加载选择语言控制器
        langLayout = new OcrLangLayout(mRootView);
        langLayout.setMode(0);
        // The third argument is passed through unchanged, and onLangChanged stores its negation in
        // manualLangSelect.
        langLayout.setLangChangeListener((from, to, isManual) -> onLangChanged(from, to, isManual));

        // 全面屏下 根view布局需要规避刘海
        Activity at = getActivity();
        boolean isFullScreen = false;
        // Display cutouts only exist from API 28. getRootWindowInsets can return null while the
        // view is not attached, and in that case no padding is added.
        if (at != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = at.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                isFullScreen = windowInsets.getDisplayCutout() != null;
            }
        }
        if (isFullScreen) {
            // Pushes the main container below the status bar so the content stays clear of the
            // cutout.
            ViewUtils.setPaddingTop(mMainContainer, DensityUtil.getStatusBarHeight(getActivity()));
        }

        // 初始化
        mReminderText.setVisibility(View.VISIBLE);
        // reset disables the translate and clear buttons until the first stroke enables them.
        reset();

        // The reminder hides itself after 3 seconds, unless showEditing hides it sooner on the
        // first stroke. onDestroy cancels the pending task.
        HandlerUtils.postDelayed(hideReminderTask, 3000L);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs at most once while srcBitmap stays null. By the time the window gains focus the
        // preview view has been laid out, which the center-cropped loader relies on.
        if (imagePath != null && srcBitmap == null) {
            maskController.rotateTo(orientation);
            // 加载图像
            if (imageSource == 1) {
                // A height of -1 is passed along with the screen width, so sampling is driven by
                // width alone.
                srcBitmap = ImageUtil.decodeSampledFile(imagePath, DensityUtil.getScreenWidth(), -1);
            } else {
                srcBitmap = BitmapLoader.loadCenterCroppedBitmap(mPreviewView, imagePath);
            }
            mScrawlView.setSrcBitmap(srcBitmap);

            int progress = AppPreferences.getInstance(getActivity()).getOcrSmearBrushSeekValue();
            // Restores the last saved brush setting before the user draws.
            applyStrokeWidth(progress);

            if (AppPreferences.getInstance(getActivity()).isOcrSmearFirstEnter()) {
                // The first-enter flag is cleared before the popups are shown, so the brush and
                // preview popups open automatically only once.
                AppPreferences.getInstance(getActivity()).clearOcrSmearFirstEnter();
                showBrushPopup();
                showSettingsPopup(progress);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not delivered, because registration
        // follows the start and stop lifecycle.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan line, cancels the pending reminder task and releases the decoded bitmap
        // along with the scrawl view's image.
        stopScanAnimation();
        HandlerUtils.removeCallbacks(hideReminderTask);
        ImageUtil.recycleBitmap(srcBitmap);
        mScrawlView.clearImage();
    }

    /**
     * 语言切换回调
     * @param from
     * @param to
     * @param manual true 自动 false 手动
     */
    private void onLangChanged(String from, String to, boolean manual) {
        // A language change only triggers recognition when there is something to recognize:
        // strokes exist in FILLED, or a result, server error or failure is showing. In INITIAL or
        // SCANNING it only updates the language layout.
        if ((state == State.FILLED && mScrawlView.hasPaths()) || state == State.SHOWING_RESULT
                || state == State.SERVER_ERROR || state == State.OFFLINE_SHOW_RESULT) {
            // The stored flag is the opposite of the listener's flag. For example, a listener
            // value of true stores true here, and recognize then sends autoFlag "0".
            manualLangSelect = !manual;
            recognize();
        }
    }

    /** 重置页面 */
    private void reset() {
        state = State.INITIAL;
        // Removes every stroke. The translate and clear buttons stay disabled until onScrawStart
        // enables them.
        mScrawlView.clear();
        mScrawlView.setTouchable(true);
        mScrawlView.setEnabled(true);
        mTranslateBtn.setEnabled(false);
        mClearBtn.setEnabled(false);
        langLayout.setInteractive(true);
        stopScanAnimation();
        dismissErrorPopup();
        dismissResultPopup();
        mBrushBtn.setVisibility(View.VISIBLE);
        mRevokeBtn.setVisibility(View.INVISIBLE);
    }

    /** 开始编辑 */
    private void showEditing() {
        // The early return makes repeated strokes cheap. The reminder text is hidden and its timer
        // cancelled only when editing begins.
        if (state == State.FILLED) {
            return;
        }
        state = State.FILLED;
        stopScanAnimation();
        dismissErrorPopup();
        dismissResultPopup();
        mScrawlView.setEnabled(true);
        mTranslateBtn.setEnabled(true);
        langLayout.setInteractive(true);
        mRevokeBtn.setVisibility(View.VISIBLE);
        mBrushBtn.setVisibility(View.VISIBLE);
        if (mReminderText.getVisibility() != View.INVISIBLE) {
            mReminderText.setVisibility(View.INVISIBLE);
            HandlerUtils.removeCallbacks(hideReminderTask);
        }
    }

    /** 开始扫描 */
    private void startScanning(){
        // While scanning, drawing, translating, clearing and language changes are all blocked,
        // which stops a second request from starting.
        state = State.SCANNING;
        mScrawlView.setEnabled(false);
        mTranslateBtn.setEnabled(false);
        langLayout.setInteractive(false);
        mClearBtn.setEnabled(false);

        // The animator is created on the first scan, so stopScanAnimation must tolerate a null
        // value before then.
        if (scanLineAnimator == null) {
            scanLineAnimator = new ResultEntranceAnimator(mScanLineView);
        }
        mScanLineView.setVisibility(View.VISIBLE);
        // The animation start is posted to run after the visibility change has been handled.
        HandlerUtils.post(() -> startScanAnimation());
        dismissErrorPopup();
        dismissResultPopup();
    }

    /** 识别失败状态 */
    void showFailedState() {
        if (getActivity() == null) {
            return;
        }
        state = State.OFFLINE_SHOW_RESULT;
        stopScanAnimation();
        mScrawlView.setEnabled(false);
        langLayout.setInteractive(true);
        mClearBtn.setEnabled(false);
        mTranslateBtn.setEnabled(false);
        mRevokeBtn.setVisibility(View.INVISIBLE);
        mBrushBtn.setVisibility(View.INVISIBLE);
    }

    /** 开始扫描动画 */
    private void startScanAnimation() {
        // Called only from startScanning, after scanLineAnimator has been created.
        scanLineAnimator.animateToRotation(orientation);
    }

    /**
     * Created lazily by showError or showServerError and shared by both, so only one error popup
     * exists.
     */
    private OcrErrorHandler errorPopup;

    /**
     * 关闭错误提示
     */
    private void dismissErrorPopup() {
        if (errorPopup != null) {
            errorPopup.dismiss();
        }
    }


    /**
     * 关闭结果展示界面
     */
    private void dismissResultPopup() {
        if (resultWindow != null) {
            resultWindow.dismiss();
        }
    }

    /**
     * 停止动画，扫描线消失
     */
    void stopScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.hide();
        }
    }

    @OnClick(R.id.ocr_smear_brush_btn)
    void onShowBrushClick() {
        showBrushPopup();
    }

    /**
     * A single Runnable instance lets onStartTrackingTouch cancel the delayed dismissal that
     * onStopTrackingTouch posted.
     */
    private Runnable dismissBrushTask = () -> dismissBrushPopup();
    private void showBrushPopup(){
        // The brush size can only change in INITIAL, FILLED or SERVER_ERROR. In any other state
        // the click is ignored.
        if (state != State.INITIAL && state != State.FILLED && state != State.SERVER_ERROR) {
            return;
        }
        if (brushPopup == null) {
            brushPopup = new BrushSizePopup(getActivity());
            brushPopup.setSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (settingsPopup != null) {
                        settingsPopup.setPreviewSize(progress);
                    }
                    applyStrokeWidth(progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    HandlerUtils.removeCallbacks(dismissBrushTask);
                    showSettingsPopup(seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The popup closes one second after the drag ends, unless a new drag cancels
                    // it first.
                    HandlerUtils.postDelayed(dismissBrushTask, 1000L);
                    StatService.onEvent(App.getInstance(), "ocr_pen", "[涂抹]滑动笔触调节器的次数");
                }
            });
        }
        int progress = AppPreferences.getInstance(getActivity()).getOcrSmearBrushSeekValue();
        // The stored value is clamped to 0–100 before display. For example, 130 becomes 100 and -5
        // becomes 0.
        brushPopup.show(mBrushBtn, Math.max(Math.min(100, progress) , 0));

        // Dismissing the brush popup also closes the preview.
        brushPopup.setOnDismissListener(() -> dismissSettingsPopup());
    }

    private void dismissSettingsPopup() {
        if (settingsPopup != null && settingsPopup.isShowing()) {
            settingsPopup.dismiss();
        }
    }
    private void dismissBrushPopup() {
        if (brushPopup != null && brushPopup.isShowing()) {
            brushPopup.dismiss();;
        }
    }

    /**
     * 设置笔触
     * @param size       拖动笔触调节器
     */
    private void applyStrokeWidth(int size) {
        // Converts the seek value to pixels and then limits it to 12–76 dp. For example, a
        // conversion that gives 5 dp worth of pixels is raised to 12 dp.
        if (mScrawlView != null) {
            int lineWidth = BrushPreviewPopup.brushSizeToPx(size);
            // 不超出最小和最大范围 12-76
            int minWidth = DensityUtil.dp2px(12);
            int maxWidth = DensityUtil.dp2px(76);
            lineWidth = Math.max(minWidth, Math.min(maxWidth, lineWidth));
            mScrawlView.setLineWidth(lineWidth);
        }
    }

    private void showSettingsPopup(int brushSize) {
        if (settingsPopup == null) {
            settingsPopup = new BrushPreviewPopup(getActivity());
        }
        // The preview is rotated to the photo's orientation and centered over the language bar.
        settingsPopup.setRotation(orientation);
        settingsPopup.showAtCenter(mSelectLangLayout, brushSize);
    }

    /** 返回 */
    @OnClick(R.id.ocr_smear_bottom_back)
    void onBackClick() {
        StatService.onEvent(App.getInstance(), "tumo_back", "[涂抹]点击左下角返回按钮次数");
        // From a result, back returns to editing with the strokes kept. From any other state it
        // closes the page.
        if (state == State.SHOWING_RESULT) {
            showEditing();
        } else {
            finish();
        }
    }

    /** 清空 */
    @OnClick(R.id.ocr_smear_bottom_clear)
    void onClearClick() {
        StatService.onEvent(App.getInstance(), "tumo_delete", "[涂抹]点击右下角清除按钮次数");
        reset();
    }

    /** 撤销一笔 */
    @OnClick(R.id.ocr_smear_revoke_btn)
    void onRevokeClick() {
        // Undo is accepted only in FILLED or SERVER_ERROR. Afterwards the translate, clear and
        // undo controls follow whether any strokes remain.
        if (state == State.FILLED || state == State.SERVER_ERROR) {
            StatService.onEvent(App.getInstance(), "tumo_undo", "[涂抹]撤销按钮点击次数");
            mScrawlView.undo();
            if (mScrawlView.hasPaths()) {
                mTranslateBtn.setEnabled(true);
                mClearBtn.setEnabled(true);
                mRevokeBtn.setVisibility(View.VISIBLE);
            } else {
                mTranslateBtn.setEnabled(false);
                mClearBtn.setEnabled(false);
                mRevokeBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** 翻译 底部控制栏提交点击 */
    @OnClick(R.id.ocr_smear_bottom_translate)
    void onCommitClick() {
        // The origin tag only chooses which analytics events are sent before recognition starts.
        if ("pic_home".equals(from)) {
            StatService.onEvent(App.getInstance(), "tumo_trans", "[涂抹]进入涂抹模式后点击翻译按钮次数");
            StatsReporter.reportEvent(App.getInstance(), "tumo_trans");
        } else if ("pic_full".equals(from)) {
            StatService.onEvent(App.getInstance(), "photo_tumo_trans", "[拍照]进入拍照模式后进入涂抹页后的点击翻译按钮次数");
        }
        recognize();
    }

    /**图片识别 */
    private void recognize() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Stops any speech still playing from an earlier result before a new request starts.
        TtsPlayer.getInstance(activity).stop();
        // showError runs before showFailedState on purpose. showError returns without doing
        // anything once the state is OFFLINE_SHOW_RESULT, so reversing the order would suppress
        // the popup.
        if (!NetworkUtil.isConnected(activity)) {
            showError();
            showFailedState();
            return;
        }
        // Enters SCANNING before any work starts, so a failure inside the try block still finds a
        // state in which showError shows its popup.
        startScanning();
        try {
            // The cropped bitmap's size is also passed to exportMask, so the mask matches the
            // uploaded image pixel for pixel.
            Bitmap dstBitmap = mScrawlView.getCroppedBitmap();
            int originWidth = dstBitmap.getWidth();
            int originHeight = dstBitmap.getHeight();

            String autoFlag = "0";
            // autoFlag is "1" unless manualLangSelect is set.
            if (!manualLangSelect) {
                autoFlag = "1";
            }
            // 图片本地地址
            final String imagePath = OfflineResourceUtil.getCacheDirPath() +
                    System.currentTimeMillis() + ".jpg";
            // 图片保存本地
            ImageUtil.saveBitmap(dstBitmap, imagePath, Bitmap.CompressFormat.JPEG, dstBitmap!=srcBitmap, 80);
            // 获取涂抹数据
            byte[] mask = mScrawlView.exportMask(originWidth, originHeight);
            // 请求识别结果
            TranslateApi.ocrTranslateWithCallback(activity, langLayout.getFromLang(), langLayout.getToLang(),
                    autoFlag, new File(imagePath), mask, new TranslateApi.RequestCallback() {
                @Override
                public void onSuccess(String jsonStr, String reqid) {
                    // Analytics are sent before the activity check, so a response that arrives
                    // after the page closes is still counted.
                    if ("pic_home".equals(from)) {
                        StatService.onEvent(App.getInstance(), "tumo_jieguo", "[涂抹]进入涂抹模式后出翻译结果次数");
                        StatsReporter.reportEvent(App.getInstance(), "tumo_jieguo");
                    } else if ("pic_full".equals(from)) {
                        StatService.onEvent(App.getInstance(), "ocr_photo_tumo_jieguo", "[拍照]进入拍照模式后进入涂抹页后点翻译按钮出翻译结果次数");
                    }
                    if (getActivity() == null) {
                        return;
                    }
                    // The UI moves to the result state before parsing. The error branch below
                    // switches it back to SERVER_ERROR with editing re-enabled.
                    state = State.SHOWING_RESULT;
                    stopScanAnimation();
                    mScrawlView.setEnabled(false);
                    mTranslateBtn.setEnabled(false);
                    langLayout.setInteractive(true);
                    mClearBtn.setEnabled(true);
                    mRevokeBtn.setVisibility(View.INVISIBLE);
                    mBrushBtn.setVisibility(View.INVISIBLE);

                    FragmentActivity act = getActivity();
                    if (state != State.SHOWING_RESULT || act == null) {
                        return;
                    }
                    OcrResult ocrResult = JsonResponseParser.parseOcrResult(jsonStr);
                    // A response that cannot be parsed, or one carrying a nonzero error, makes the
                    // strokes editable again and shows the server error popup.
                    if (ocrResult == null || ocrResult.error != 0) {
                        if (getActivity() != null) {
                            stopScanAnimation();
                            mScrawlView.setEnabled(true);
                            langLayout.setInteractive(true);
                            mClearBtn.setEnabled(true);
                            mTranslateBtn.setEnabled(true);
                            mRevokeBtn.setVisibility(View.VISIBLE);
                            mBrushBtn.setVisibility(View.VISIBLE);
                            state = State.SERVER_ERROR;
                        }
                        if (ocrResult != null) {
                            // showServerError only acts in SERVER_ERROR, which the block above has
                            // just set. A code of 0, used when parsing fails, skips the failure
                            // analytics event.
                            showServerError(ocrResult.error);
                        } else {
                            showServerError(0);
                        }
                        return;
                    }
                    StatLogger.logEvent("Swipe_result", "[拍照]各翻译方向有结果的次数:" + langLayout.getFromLang() + "-" + langLayout.getToLang());

                    String from1 = langLayout.getFromLang();
                    String to = langLayout.getToLang();
                    // 判断是否命中AB策略
                    if ("1".equals(ocrResult.getIsHitAB())) {
                        StatService.onEvent(getActivity(), "swipe_auto_switch", "[涂抹]语言检测触发ab策略自动切换语言的次数");
                        String tmp = from1;
                        from1 = to;
                        to = tmp;
                        langLayout.setLanguages(from1, to);
                    }

                    resultView = new SmearResultPopup(getActivity());
                    resultView.setOcrResult(ocrResult, from1, to);
                    // getIndex values of 90 or 270 select the landscape maximum height for the
                    // result panel. Any other value uses the portrait height.
                    if (getIndex() == 90 || getIndex() == 270) {
                        resultView.setResultMaxHeight(getDimen(R.dimen.ocr_result_view_max_height_landscape));
                    } else {
                        resultView.setResultMaxHeight(getDimen(R.dimen.ocr_result_view_max_height_portrait));
                    }
                    // Each success builds a new panel rotated to the photo's orientation, and the
                    // user can drag it.
                    resultWindow = new FrameDragController(mMainContainer);
                    resultWindow.showResult(resultView.getRootView(), orientation);
                    resultWindow.enableDrag();
                }

                @Override
                public void onFailure() {
                    // A connection failure takes the same path as having no network.
                    showError();
                    showFailedState();
                    StatService.onEvent(getActivity(), "ocr_fail_new", "[涂抹]识别失败的次数 连接服务器失败");
                }
            });

        }catch (Exception e) {
            // Any exception during cropping, saving, mask export or request setup takes the same
            // failure path as having no network.
            e.printStackTrace();
            showError();
            showFailedState();
        }
    }

    /** 识别错误 显示错误弹层 */
    void showError(){
        // Avoids a second popup. For example, after a failure, a language change while still
        // offline reaches here while the state is still OFFLINE_SHOW_RESULT, so nothing new is
        // shown.
        if (state == State.OFFLINE_SHOW_RESULT) {
            return;
        }
        if (errorPopup == null) {
            errorPopup = new OcrErrorHandler(mMainContainer, errorListener);
        }
        // Shows the popup with code -1, the photo orientation and mode 2.
        errorPopup.showError(-1, orientation, 2);
    }

    /**
     * 显示服务端错误弹层
     * @param errorCode
     */
    private void showServerError(int errorCode) {
        // Does nothing unless the caller has already set SERVER_ERROR.
        if (state != State.SERVER_ERROR) {
            return;
        }
        if (errorCode != 0) {
            StatService.onEvent(getActivity(), "ocr_fail_new", "[涂抹]识别失败的次数 服务器请求失败"+errorCode);
        }
        if (errorPopup == null) {
            errorPopup = new OcrErrorHandler(mMainContainer, errorListener);
        }
        errorPopup.showError(errorCode, orientation, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and non-null data is handled. The returned text is
        // translated again with the current language pair.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            String content = data.getStringExtra("key_content");
            // 去掉空行，每行去除首尾空白后以\n拼接
            String[] lines = content.split("\n");
            Logger.debug(Arrays.toString(lines));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                if (!TextUtils.isEmpty(line.trim())) {
                    if (i == lines.length - 1) {
                        sb.append(line.trim());
                    } else {
                        sb.append(line.trim());
                        sb.append("\n");
                    }
                }
            }
            Logger.debug("sb->" + sb);
            // These locals hide the from field. Both come from the language layout as it stands
            // when the result arrives.
            final String from = langLayout.getFromLang();
            final String to = langLayout.getToLang();
            TranslateApi.multiTranslate(getContext(), sb.toString(), from, to, new SimpleCallback(){
                @Override
                protected void onFailure(Throwable error) {
                    super.onFailure(error);
                    // A failed translation shows the same popup and failed state as an OCR
                    // failure.
                    showError();
                    showFailedState();
                }

                @Override
                protected void onSuccess(Object result) {
                    String json = (String) result;
                    super.onSuccess(json);
                    if (getActivity() != null) {
                        // The result state is set before parsing. An empty parse leaves the state
                        // at SHOWING_RESULT but keeps the old panel content.
                        state = State.SHOWING_RESULT;
                        stopScanAnimation();
                        mScrawlView.setEnabled(false);
                        mTranslateBtn.setEnabled(false);
                        langLayout.setInteractive(true);
                        mClearBtn.setEnabled(true);
                        mRevokeBtn.setVisibility(View.INVISIBLE);
                        mBrushBtn.setVisibility(View.INVISIBLE);
                    }

                    if (getActivity() == null) {
                        return;
                    }
                    List<OcrResultListData> results = JsonResponseParser.parseOcrResultList(json, from, to);
                    if (results == null || results.isEmpty()) {
                        return;
                    }
                    // Without an existing panel a new one is built and rotated by getIndex().
                    // Otherwise the existing window is reset and only its content is replaced.
                    if (resultView == null) {
                        resultView = new SmearResultPopup(getActivity());
                        resultView.setResults(results, langLayout.getFromLang(), langLayout.getToLang());
                        if (getIndex() == 90 || getIndex() == 270) {
                            resultView.setResultMaxHeight(getDimen(R.dimen.ocr_result_view_max_height_landscape));
                        } else {
                            resultView.setResultMaxHeight(getDimen(R.dimen.ocr_result_view_max_height_portrait));
                        }
                        resultWindow = new FrameDragController(mMainContainer);
                        resultWindow.showResult(resultView.getRootView(), getIndex());
                        resultWindow.enableDrag();
                    }else {
                        if (resultWindow != null) {
                            resultWindow.resetShown();
                        }
                        resultView.setResults(results, langLayout.getFromLang(), langLayout.getToLang());
                    }

                }
            });

        }
    }

    /**
     * 语言检测回调接口
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse event) {
        // Events that arrive while the fragment is not visible are dropped.
        if (!isVisible()) {
            return;
        }
        String tag = event.getKey();
        JSONObject result = event.getData();
        // Only the "smear_detect_lang_click" event is handled. It sets the source language to the
        // detected one, keeps the target, and runs recognition again. optString returns an empty
        // string when the key is missing.
        if ("smear_detect_lang_click".equals(tag)) {
            String from = result.optString("detectLang");
            langLayout.setLanguages(from, langLayout.getToLang());
            recognize();
        }
    }

    /**
     * Held in a field so the same instance can be posted and later removed.
     */
    private Runnable hideReminderTask = () -> hideReminder();
    private void hideReminder(){
        if (mReminderText != null) {
            mReminderText.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Handles both error popups. The negative button returns to editing. The positive button opens
     * help when tryAgain is false, shows a toast while offline and keeps the popup, and otherwise
     * dismisses it and runs recognition again.
     */
    private OcrFailureDialog.OnDialogButtonListener errorListener = new OcrFailureDialog.OnDialogButtonListener() {
        @Override
        public void onNegativeClick(int mode) {
            dismissErrorPopup();
            showEditing();
        }

        @Override
        public void onPositiveClick(boolean tryAgain, int mode) {
            if (!tryAgain) {
                openHelpPage(getActivity());
                return;
            }
            if (!NetworkUtil.isConnected(getContext())) {
                ToastUtils.show(R.string.network_instability);
                return;
            }
            dismissErrorPopup();
            recognize();
        }
    };

    @Override
    public void onScrawStart() {
        if ("pic_home".equals(from)) {
            StatService.onEvent(App.getInstance(), "tumo_single", "[涂抹]进入涂抹模式后结果页的单指涂抹次数");
            StatsReporter.reportEvent(App.getInstance(), "tumo_single");
        }else if("pic_full".equals(from)) {
            StatService.onEvent(App.getInstance(), "photo_tomo_single", "[拍照]进入拍照模式后进入涂抹页后的单指涂抹次数");
        }
        // showEditing returns early when the state is already FILLED. The lines after it therefore
        // re-enable translate, undo and clear on each stroke, for example after an undo removed
        // every path and disabled them.
        showEditing();
        mTranslateBtn.setEnabled(true);
        mRevokeBtn.setVisibility(View.VISIBLE);
        mClearBtn.setEnabled(true);
    }

    @Override
    public void onScrawEnd() {
    }

    /**
     * Packs the values that onViewCreated reads back, together with full-screen, no swipe-back,
     * status-bar and fade animation flags, and opens this fragment in its host activity.
     */
    private static void launch(Context context, File file, int orientation, int imageSource, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("image_path", file.getAbsolutePath());
        bundle.putInt("image_source", imageSource);
        bundle.putInt("orientation", orientation);
        bundle.putString("from", from);

        bundle.putBoolean("activity_full_screen", true);//全屏
        bundle.putBoolean("swipeback_enabled", false);//禁用右划关闭
        bundle.putBoolean("activity_set_status_color", false);//全屏不设置状态栏颜色
        bundle.putInt("activity_in_anim", R.anim.fade_in);//打开
        bundle.putInt("activity_out_anim", R.anim.fade_out);//打开底下的页
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);//关闭
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);//关闭底下的页
        IOCFragmentActivity.startPage(context, OcrSmearRecognizeFragment.class, bundle);
    }

    /**
     * Tags the launch as "pic_home", which selects the home-entry analytics events.
     */
    public static void openFromHome(Context context, File file, int orientation, int imageSource) {
        launch(context, file, orientation, imageSource, "pic_home");
    }

    /**
     * Tags the launch as "pic_full", which selects the photo-entry analytics events.
     */
    public static void openFromPhoto(Context context, File file, int orientation, int imageSource) {
        launch(context, file, orientation, imageSource, "pic_full");
    }

    /**
     * 页面状态
     */
    class State {
        /** 初始 刚进入 清空 */
        public final static int INITIAL = 0;
        /** 开始编辑 */
        public final static int FILLED = 2;
        /** 正在识别 */
        public final static int SCANNING = 3;
        /** 服务端返回错误，可继续编辑 */
        public final static int SERVER_ERROR = 4;
        /** 展示结果 */
        public final static int SHOWING_RESULT = 5;
        /** 识别失败 */
        public final static int OFFLINE_SHOW_RESULT = 6;
    }
}
