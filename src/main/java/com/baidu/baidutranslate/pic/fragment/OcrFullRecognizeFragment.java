/*
 * Runs full-screen photo translation: it reads the image path, source and shooting orientation
 * from the launching intent, loads the picture on the first window focus, submits it through
 * OcrTaskLauncher and redraws the screen for the recognizing, failed and result states. The state
 * field decides which controls are shown and whether the more menu, compare button and
 * tap-to-toggle respond. Language changes, error-view retries and the mismatch dialog's exchange
 * choice all call recognize() again. When opened from an H5 page with activity and task ids, a
 * successful result reports completion until a report succeeds, and finish() hands that flag back
 * to the caller.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.StatLogger;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.pic.util.BitmapLoader;
import com.baidu.baidutranslate.pic.util.OcrErrorHandler;
import com.baidu.baidutranslate.pic.util.OcrTaskLauncher;
import com.baidu.baidutranslate.pic.util.OcrUploader;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;
import com.baidu.baidutranslate.pic.widget.OcrLangLayout;
import com.baidu.baidutranslate.pic.widget.OcrMenuPopup;
import com.baidu.baidutranslate.pic.widget.OcrShootingQuestionNotRemindDialog;
import com.baidu.baidutranslate.stat.StatsReporter;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ToastUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 拍照模式：全屏识别界面
 */
public class OcrFullRecognizeFragment extends OcrBaseFragment implements PhotoViewAttacher.OnPhotoTapListener {
    /**
     * These views are filled by the ButterKnife bind call in onCreateView and are null before it
     * runs.
     */
    @BindView(R.id.ocr_top_back_btn) View mBackBtn;
    @BindView(R.id.ocr_top_more_btn) View mTopMoreBtn;
    @BindView(R.id.root_view) ViewGroup mRootView;
    @BindView(R.id.ocr_full_main_container) ViewGroup mMainContainer;
    @BindView(R.id.ocr_scan_line) View mScanLineView;
    @BindView(R.id.iv_ocr_picture_preview) PhotoView mPreviewView;
    @BindView(R.id.iv_ocr_picture_result) PhotoView mResultView;
    @BindView(R.id.ocr_lang_selection_layout) View mSelectLangLayout;
    @BindView(R.id.ocr_full_screen_bottom_icons_layout) View mBottomIconsLayout;
    @BindView(R.id.ocr_full_screen_bottom_text_layout) View mBottomTextLayout;
    @BindView(R.id.ocr_full_screen_compare) View mCompareBtn;
    @BindView(R.id.ocr_full_screen_smear) View mSmearBtn;
    @BindView(R.id.ocr_full_screen_retake) View mRetakeBtn;
    @BindView(R.id.ocr_full_reminder_text) View mReminderText;
    @BindView(R.id.ocr_full_screen_bottom_close_btn) View mCancelBtn;
    @BindView(R.id.ocr_shooting_question_btn) View mShootingQuestionBtn;
    
    /** 是否自动识别语种，随识别请求提交 */
    private boolean autoDetectLang = true;

    /** 当前主界面状态：识别中 */
    private static final int STATE_RECOGNIZING = 3;
    /** 当前主界面状态：识别失败 */
    private static final int STATE_FAILED = 4;
    /** 当前主界面状态：显示识别结果 */
    private static final int STATE_RESULT = 5;

    /** 当前主界面状态。 识别中、识别失败和显示结果这三个状态的处理逻辑和UI刷新各不相同。 */
    private int state = STATE_RECOGNIZING;

    /** OCR主界面更多操作菜单，第一次点击时初始化。 */
    private OcrMenuPopup moreMenu;

    /** 旋转动画管理类 */
    private RotationManager viewVisibilityHelper;
    /** 扫描线动画 */
    private ResultEntranceAnimator scanLineAnimator;

    /** OCR失败提示UI */
    private OcrErrorHandler ocrErrorView;
    /**
     * Created on the first tap of the question entry; it uploads sourceBitmap and then supplies
     * the URL opened on success.
     */
    private OcrUploader shootingQuestionHelper;
    /** OCR源图地址 */
    private String imagePath;
    /** 拍照时的方向 */
    private int orientation;
    /** 图片来源类型 */
    private int imageSource;
    /** OCR源图 */
    private Bitmap sourceBitmap;
    /** OCR结果图（识别成功时才有） */
    Bitmap resultBitmap;
    /** OCR识别结果 */
    OcrResult ocrResult;
    /** 语种选择控制类，回调语种切换事件。 */
    OcrLangLayout langLayout;

    /** H5拉起来源页面 */
    private String page;
    /** H5运营活动ID */
    private String h5WakeupActivityId;
    /** H5运营任务ID */
    private String h5WakeupTaskId;
    /** 是否已经向H5汇报过运营活动完成情况。 如果汇报成功则不再汇报。 */
    private boolean h5WakeupSent;

    /**
     * Binding happens here, before onViewCreated and every later method touch the bound view
     * fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ocr_full_recognize, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // If the activity is gone, the method returns before reading extras, so imagePath stays
        // null and onWindowFocusChanged never loads a picture or starts recognition.
        super.onViewCreated(view, savedInstanceState);

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        final Intent intent = activity.getIntent();
        // A missing image_path means recognition never starts. A missing image_source reads as 0,
        // which takes the center-crop branch when loading. A missing orientation reads as 0.
        imagePath = intent.getStringExtra("image_path");
        imageSource = intent.getIntExtra("image_source", 0);
        orientation = intent.getIntExtra("orientation", 0);

        // 记录H5页面拉起PIC来源
        page = intent.getStringExtra("page");
        // The activity and task ids are read only for the "h5_wake_up" page. Otherwise they stay
        // null and reportOperatingFinish does nothing.
        if ("h5_wake_up".equals(page)) {
            h5WakeupActivityId = intent.getStringExtra("h5_wakeup_activity_id");
            h5WakeupTaskId = intent.getStringExtra("h5_wakeup_task_id");
        }

        // 单击图片切换原文和译文
        mPreviewView.setOnPhotoTapListener(this);
        // Both images share one listener, and onPhotoTap tells them apart by view id to switch
        // between original and translation.
        mResultView.setOnPhotoTapListener(this);

        viewVisibilityHelper = new RotationManager(getActivity());
        // 随拍摄方向旋转的按钮
        viewVisibilityHelper.setRotatableViews(Arrays.<View>asList(
                mBackBtn, mTopMoreBtn, mSmearBtn, mRetakeBtn, mCompareBtn));
        // 随拍摄方向调整位置的提示文字
        viewVisibilityHelper.setLayoutRotatableViews(Arrays.<View>asList(mReminderText));
        // Orientation listening is turned off, so the buttons turn only through the explicit
        // rotateTo call that uses the intent's orientation.
        viewVisibilityHelper.setOrientationListening(false);

        // 半透明黑色顶栏背景
        mSelectLangLayout.setBackgroundColor(0x59000000);
        // The language bar is built over the root view before the first focus event, which matters
        // because recognize() reads its from and to languages. Every change it reports goes to
        // onLanguageChanged and starts a new recognition.
        langLayout = new OcrLangLayout(mRootView);
        langLayout.setMode(1);
        langLayout.setLangChangeListener(new OcrLangLayout.LangChangeListener() {
            @Override
            public void onLangChanged(String from, String to, boolean byHand) {
                OcrFullRecognizeFragment.this.onLanguageChanged(from, to, byHand);
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 首次获取窗口焦点时，根据intent提供的拍摄方向调整按钮UI，然后进行识别。
        // sourceBitmap同时作为是否已执行识别的标记。
        if (sourceBitmap == null && imagePath != null) {
            // Controls are turned to the shooting orientation before the bitmap is loaded and
            // before the scan animation uses the same orientation.
            viewVisibilityHelper.rotateTo(orientation);

            // 加载源图，用于展示和识别
            if (imageSource == 1) {
                // Source type 1 is decoded sampled down to screen width and fitted with its aspect
                // ratio kept. Other sources are center-cropped to the preview view's size and
                // stretched to fill it. Both views always get the same scale type so that image
                // matrices copied between them line up.
                mPreviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                mResultView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                sourceBitmap = ImageUtil.decodeSampledFile(imagePath, DensityUtil.getScreenWidth(), -1);
            } else {
                mPreviewView.setScaleType(ImageView.ScaleType.FIT_XY);
                mResultView.setScaleType(ImageView.ScaleType.FIT_XY);
                sourceBitmap = BitmapLoader.loadCenterCroppedBitmap(mPreviewView, imagePath);
            }
            mPreviewView.setImageBitmap(sourceBitmap);

            // If loading returned null, recognize() returns at once and sourceBitmap stays null,
            // so the next focus gain tries loading again.
            recognize();
        }
    }

    @Override
    public void onDestroy() {
        // Removing hideReminderTask stops a pending 3-second hide from running after the page is
        // gone. Both bitmaps are released here because this fragment loaded or received them.
        super.onDestroy();
        stopScanAnimation();
        dismissErrorView();
        HandlerUtils.removeCallbacks(hideReminderTask);
        ImageUtil.recycleBitmap(sourceBitmap);
        ImageUtil.recycleBitmap(resultBitmap);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed and routed through finish() so the H5 result is set before the page
        // closes.
        finish();
        return true;
    }

    @Override
    public void finish() {
        // 来自H5拉起页面，需要设置返回数据
        if ("h5_wake_up".equals(page) && getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
            intent.putExtra("h5_activite_has_send_ewake_up", h5WakeupSent);
            getActivity().setResult(5001, intent);
        }
        super.finish();
    }

    @OnClick(R.id.ocr_top_back_btn)
    void onBackBtnClick() {
        finish();
    }

    /**
     * Retake, like the back and cancel buttons, only closes this page and returns to whatever
     * opened it.
     */
    @OnClick({R.id.ocr_full_screen_retake, R.id.ocr_full_screen_retake_text})
    void onRetakeClick() {
        finish();
    }

    @OnClick(R.id.ocr_full_screen_bottom_close_btn)
    void onCancelRecognizeClick() {
        finish();
    }

    /**
     * A manual pick or swap (byHand true) makes the next request send "0" for auto detection. For
     * example, choosing a new source language by hand submits isAutoLang "0"; after that request
     * succeeds or fails, autoDetectLang is set back to true.
     */
    private void onLanguageChanged(String from, String to, boolean byHand) {
        // 统计：全屏模式下，切换语种的次数
        StatService.onEvent(App.getContext(), "ocr_photo_take",
                "[拍照]全屏模式下发起拍照的次数 切换语种");
        StatsReporter.reportEvent(App.getContext(), "ocr_photo_take");
        // 手动选择语种或者交换语种的时候，属于手动选择语种
        autoDetectLang = !byHand;
        recognize();
    }

    /**
     * 执行识别操作，每次交换语种、重试、云识别失败后重试识别时均调用此方法。
     */
    final void recognize() {
        final FragmentActivity activity = getActivity();
        // This returns without a loaded bitmap, as before the first focus or after a failed
        // decode, and when the fragment is detached.
        if (sourceBitmap == null || activity == null) {
            return;
        }
        // 如果没有网络，直接显示识别失败
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            showRecognizeFailed();
            showNetworkError();
            return;
        }
        //显示加载中状态，刷新UI
        showRecognizing();

        //手动切换语种后的识别设置为非自动识别
        String isAutoLang;
        // The API takes the auto-detect flag as the string "1" or "0", not as a boolean.
        if (autoDetectLang) {
            isAutoLang = "1";
        } else {
            isAutoLang = "0";
        }

        // 调用API提交识别任务
        OcrTaskLauncher.submitOcrTask(activity, sourceBitmap,
                langLayout.getFromLang(), langLayout.getToLang(),
                isAutoLang,
                new OcrTaskLauncher.OcrCallback() {
                    @Override
                    public void onOcrBitmapCallback(int code, String requestSn, Bitmap targetBitmap,
                            OcrResult ocrResult) {
                        onRecognizeResult(code, requestSn, targetBitmap, ocrResult);
                    }
                });
    }

    // 提交识别任务结束，更新UI
    private void onRecognizeResult(int code, String requestSn, final Bitmap targetBitmap,
            final OcrResult ocrResult) {
        // Results that arrive after the fragment is detached are dropped.
        if (getActivity() == null) {
            return;
        }
        // Code 0 means success with a target bitmap. Any other code goes to the failure branch
        // below.
        if (code == 0) {
            // 识别成功，目标图片有返回
            // 统计：点击拍照按钮或传图后出翻译结果次数
            StatService.onEvent(App.getContext(), "ocr_photo_jieguo",
                    "[拍照]进入拍照模式后点击拍照按钮或传图后出翻译结果次数");
            StatsReporter.reportEvent(App.getContext(), "ocr_photo_jieguo");

            // autoDetectLang is reset so later requests not started by a manual pick auto-detect
            // again. The reminder text is shown and hidden after 3000 ms by hideReminderTask.
            state = STATE_RESULT;
            autoDetectLang = true;
            stopScanAnimation();
            langLayout.setInteractive(true);
            mCancelBtn.setVisibility(View.GONE);
            mReminderText.setVisibility(View.VISIBLE);
            mBottomIconsLayout.setVisibility(View.VISIBLE);
            mBottomTextLayout.setVisibility(View.VISIBLE);
            HandlerUtils.postDelayed(hideReminderTask, 3000L);
            // 统计各翻译方向有结果的次数
            StatLogger.logEvent("Swipe_result",
                    "[拍照]各翻译方向有结果的次数:" + langLayout.getFromLang() + "-" + langLayout.getToLang());
            // 缓存当前语种，命中AB策略时交换
            final String oldFrom = langLayout.getFromLang();
            // Both languages are cached before any swap so the AB branch can exchange them.
            final String oldTo = langLayout.getToLang();
            // On an AB hit the bar's languages are swapped, but this result is still shown by the
            // code after the if-chain.
            if ("1".equals(ocrResult.getIsHitAB())) { // 1：代表命中ab策略
                // 命中ab策略，交换语种
                langLayout.setLanguages(oldTo, oldFrom);
                StatService.onEvent(getActivity(), "ocr_detect_ab", "[拍照]出现语种不一致命中ab策略的次数");
            } else if (!TextUtils.isEmpty(ocrResult.getDetectLang())) {
                Logger.logInfo(ocrResult.getDetectLang());
                final String detectLongLang = Language.getLongLang(getActivity(), ocrResult.getDetectLang());

                // 语种不匹配，弹窗提示是否交换语种
                TextButtonDialog textDialog = new TextButtonDialog(getActivity(), 0);
                textDialog.setTitleText(R.string.ocr_direction_not_match_title)
                        .setDescription(getString(R.string.ocr_direction_not_match_subtitle,
                                detectLongLang))
                        .setPositiveText(R.string.ocr_direction_not_match_exchange)
                        .setNegativeText(R.string.ocr_direction_not_match_continue)
                        .setListener(new TextButtonDialog.TextButtonListener() {
                            @Override
                            public void onPositive() {
                                // Exchange sets the detected language as the source, keeps the
                                // result's target language and recognizes again, so this
                                // response's bitmap is never shown.
                                langLayout.setLanguages(ocrResult.getDetectLang(), ocrResult.to);
                                // 交换语种后重新识别
                                recognize();

                                StatService.onEvent(getActivity(), "ocr_detect_click",
                                        "[拍照]出现语种不一致弹窗的点击次数 切换语种");
                            }

                            @Override
                            public void onNegative() {
                                // Continue shows the result exactly as the direct path below does.
                                resultBitmap = targetBitmap;
                                OcrFullRecognizeFragment.this.ocrResult = ocrResult;
                                mPreviewView.setZoomable(true);
                                mResultView.setVisibility(View.VISIBLE);
                                mResultView.setImageBitmap(targetBitmap);
                                // 拷贝可能已经拖动过的预览图的位置和程度到结果图以同步视图
                                mResultView.setImageMatrix(mPreviewView.getImageMatrix());
                                // The question entry appears only when the result is marked as a
                                // subject (isSubject 1) and the tip is still allowed.
                                if (ocrResult.isSubject == 1 && OcrShootingQuestionNotRemindDialog.shouldShowQuestionTip(getActivity())) {
                                    StatLogger.logEvent("ocr_test_appear", "[题目]题目解析入口出现的次数");
                                    mShootingQuestionBtn.setVisibility(View.VISIBLE);
                                } else {
                                    mShootingQuestionBtn.setVisibility(View.GONE);
                                }

                                //OCR请求完成，记录一次操作
                                reportOperatingFinish();
                                StatService.onEvent(getActivity(), "ocr_detect_click",
                                        "[拍照]出现语种不一致弹窗的点击次数 继续翻译");
                            }
                        });
                textDialog.show();
                StatService.onEvent(getActivity(), "ocr_detect_wrong", "[拍照]出现语种不一致弹窗的次数");
                // Returning here leaves the result unshown until the user picks a dialog button.
                return;
            }

            // 刷新结果图层
            resultBitmap = targetBitmap;
            OcrFullRecognizeFragment.this.ocrResult = ocrResult;
            mPreviewView.setZoomable(true);
            mResultView.setVisibility(View.VISIBLE);
            mResultView.setImageBitmap(targetBitmap);
            mResultView.setImageMatrix(mPreviewView.getImageMatrix());

            if (ocrResult.isSubject == 1 && OcrShootingQuestionNotRemindDialog.shouldShowQuestionTip(getActivity())) {
                StatLogger.logEvent("ocr_test_appear", "[题目]题目解析入口出现的次数");
                mShootingQuestionBtn.setVisibility(View.VISIBLE);
            } else {
                mShootingQuestionBtn.setVisibility(View.GONE);
            }

            //OCR请求完成，记录一次操作
            reportOperatingFinish();

        } else {
            // showRecognizeFailed sets state to STATE_FAILED, so the check below passes and the
            // error view shows the server code.
            showRecognizeFailed();

            // 统计识别失败原因
            String desc = "[拍照翻译]识别失败的次数";
            // For example, code 500 produces the description "[拍照翻译]识别失败的次数 服务器请求失败500".
            desc += " 服务器请求失败" + String.valueOf(code);

            StatService.onEvent(getActivity(), "ocr_fail_new", desc);

            if (state == STATE_FAILED) {
                if (ocrErrorView == null) {
                    // The error view is created once and shared with showNetworkError. Its buttons
                    // go to actionListener for retry, help or exit.
                    ocrErrorView = new OcrErrorHandler(mMainContainer, actionListener);
                }
                ocrErrorView.showError(code, orientation, 1);
            }
        }
    }

    /**
     * 识别正在进行，刷新UI
     */
    private void showRecognizing() {
        // The pending reminder hide is cancelled, bottom actions are hidden and the preview stops
        // zooming. Locking the language bar keeps the languages from changing while a request is
        // running.
        state = STATE_RECOGNIZING;

        HandlerUtils.removeCallbacks(hideReminderTask);

        mCancelBtn.setVisibility(View.VISIBLE);
        mBottomIconsLayout.setVisibility(View.GONE);
        mBottomTextLayout.setVisibility(View.GONE);
        mReminderText.setVisibility(View.INVISIBLE);
        mResultView.setVisibility(View.GONE);
        mPreviewView.setVisibility(View.VISIBLE);
        mPreviewView.setZoomable(false); // 原图禁止缩放

        langLayout.setInteractive(false);
        dismissErrorView();
        startScanAnimation();

        // 释放旧的识别结果图
        mResultView.setImageBitmap(null); // 解除ResultView对旧Bitmap的引用
        ImageUtil.recycleBitmap(resultBitmap);
    }

    /**
     * 识别失败，刷新UI
     */
    private void showRecognizeFailed() {
        // Resetting autoDetectLang means a retry auto-detects unless the user picks a language
        // again. The unlocked language bar lets a new choice start recognition again.
        state = STATE_FAILED;

        autoDetectLang = true;

        mShootingQuestionBtn.setVisibility(View.GONE);

        stopScanAnimation();

        langLayout.setInteractive(true);

        mCancelBtn.setVisibility(View.GONE);
        mReminderText.setVisibility(View.INVISIBLE);

        mBottomIconsLayout.setVisibility(View.VISIBLE);
        mBottomTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The animator is created on first use. The line is made visible at once, but the animation
     * itself is posted to the handler instead of running inline.
     */
    private void startScanAnimation() {
        if (scanLineAnimator == null) {
            scanLineAnimator = new ResultEntranceAnimator(mScanLineView);
        }
        mScanLineView.setVisibility(View.VISIBLE);

        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                runScanAnimation();
            }
        });
    }

    /**
     * The scan line runs in the shooting orientation so it matches the rotated controls.
     */
    private void runScanAnimation() {
        scanLineAnimator.animateToRotation(orientation);
    }

    /**
     * The null check covers a failure before any scan started, for example an offline first
     * attempt.
     */
    private void stopScanAnimation() {
        if (scanLineAnimator != null) {
            scanLineAnimator.hide();
        }
    }

    /**
     * Posted 3000 ms after a success. It is removed when a new recognition starts, when the user
     * taps to the original, and in onDestroy.
     */
    private Runnable hideReminderTask = new Runnable() {
        @Override
        public void run() {
            hideReminder();
        }
    };

    /**
     * Checking for null keeps a late run from failing if the view field is gone.
     */
    private void hideReminder() {
        if (mReminderText != null) {
            mReminderText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code -1 is the error code this screen uses for no network, passed with the orientation so
     * the error view matches the rotated layout.
     */
    private void showNetworkError() {
        if (ocrErrorView == null) {
            ocrErrorView = new OcrErrorHandler(mMainContainer, actionListener);
        }
        ocrErrorView.showError(-1, orientation, 1);
    }

    @OnClick(R.id.ocr_shooting_question_btn)
    void onShootingQuestionClick() {
        StatLogger.logEvent("ocr_test_click", "[题目]点击题目解析入口的次数");
        if (shootingQuestionHelper == null) {
            shootingQuestionHelper = new OcrUploader(getActivity());
        }
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            ToastUtils.show(R.string.net_work_error);
            return;
        }

        shootingQuestionHelper.upload(sourceBitmap, new OcrUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                OcrShootingQuestionWebFragment.show(getActivity(), shootingQuestionHelper.getResultUrl());
            }

            @Override
            public void onFailure() {
                ToastUtils.show(R.string.net_work_error);
            }
        });
    }

    @OnClick(R.id.ocr_shooting_question_close_btn)
    void onShootingQuestionCloseClick() {
        StatLogger.logEvent("ocr_test_close", "[题目]点击X关闭题目解析入口的次数");
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (OcrShootingQuestionNotRemindDialog.isNotRemindSet(activity)) {
            mShootingQuestionBtn.setVisibility(View.GONE);
            return;
        }
        OcrShootingQuestionNotRemindDialog dialog = new OcrShootingQuestionNotRemindDialog(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onShootingQuestionDialogDismiss(dialog);
            }
        });
        dialog.show();
    }

    private void onShootingQuestionDialogDismiss(DialogInterface dialog) {
        mShootingQuestionBtn.setVisibility(View.GONE);
    }
    
    @OnClick(R.id.ocr_top_more_btn)
    void onTopMoreClick() {
        showMoreMenu();
    }

    @OnLongClick(R.id.iv_ocr_picture_preview)
    boolean onPreviewImageLongClick() {
        showMoreMenu();
        return true;
    }

    @OnLongClick(R.id.iv_ocr_picture_result)
    boolean onResultImageLongClick() {
        showMoreMenu();
        return true;
    }

    /**
     * The menu works only in the result state. It saves whichever image is visible: type 2 with
     * the translated result bitmap, or type 1 with the original.
     */
    private void showMoreMenu() {
        // 显示结果时才能显示更多菜单
        if (state != STATE_RESULT) {
            return;
        }
        if (moreMenu == null) {
            moreMenu = new OcrMenuPopup(this);
        }

        // 根据切换原文译文动态更新保存的图
        if (mResultView.getVisibility() == View.VISIBLE) {
            moreMenu.setImageType(2);
            moreMenu.setScreenshot(resultBitmap);
        } else {
            moreMenu.setImageType(1);
            moreMenu.setScreenshot(sourceBitmap);
        }

        // 显示菜单
        moreMenu.showBelowAnchor(mBottomTextLayout);
    }

    @OnClick({R.id.ocr_full_screen_smear, R.id.ocr_full_screen_smear_text})
    void onSmearClick() {
        StatService.onEvent(App.getContext(), "photo_tumo",
                "[拍照]进入拍照模式后翻译结果页涂抹按钮点击次数");

        File file = new File(imagePath);
        AppPreferences prefs = AppPreferences.getInstance(getActivity());
        prefs.setOcrSmearFrom(langLayout.getFromLang());
        prefs.setOcrSmearTo(langLayout.getToLang());
        OcrSmearRecognizeFragment.openFromPhoto(getActivity(), file, orientation, imageSource);
    }

    @OnClick({R.id.ocr_full_screen_compare, R.id.ocr_full_screen_compare_text})
    void onCompareClick() {
        if (ocrResult != null && state == STATE_RESULT) {
            // 统计：进入拍照模式后翻译结果页对照按钮点击次数
            StatService.onEvent(App.getContext(), "photo_duizhao",
                    "[拍照]进入拍照模式后翻译结果页对照按钮点击次数");

            OcrResultListFragment.start(getActivity(), ocrResult);
        }
    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        switch (view.getId()) {
            case R.id.iv_ocr_picture_result:
                StatService.onEvent(getActivity(), "ocr_pressscreen",
                        "[拍照]结果页单击屏幕切换原译文的次数 译文");
                if (state == STATE_RESULT) {
                    mPreviewView.setVisibility(View.VISIBLE);
                    mPreviewView.setImageMatrix(mResultView.getImageMatrix());
                    mResultView.setVisibility(View.GONE);

                    HandlerUtils.removeCallbacks(hideReminderTask);
                    mReminderText.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.iv_ocr_picture_preview:
                StatService.onEvent(getActivity(), "ocr_pressscreen",
                        "[拍照]结果页单击屏幕切换原译文的次数 原文");
                if (state == STATE_RESULT) {
                    mResultView.setVisibility(View.VISIBLE);
                    mResultView.setImageMatrix(mPreviewView.getImageMatrix());
                    mPreviewView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * This does nothing before the error view has been created.
     */
    private void dismissErrorView() {
        if (ocrErrorView != null) {
            ocrErrorView.dismiss();
        }
    }

    /**
     * A retry clears the error and recognizes again, while the other positive choice opens help.
     * The negative button closes the page through finish(), so the H5 result is still set.
     */
    private OcrFailureDialog.OnDialogButtonListener actionListener
            = new OcrFailureDialog.OnDialogButtonListener() {
        @Override
        public void onPositiveClick(boolean isRetry, int position) {
            if (isRetry) {
                dismissErrorView();
                recognize();
            } else {
                openHelpPage(getActivity());
            }
        }

        @Override
        public void onNegativeClick(int clickType) {
            dismissErrorView();
            finish();
        }
    };

    /**
     * The report runs only with both H5 ids set and no earlier success. h5WakeupSent is set only
     * on success while still attached, so after a failure the next successful result reports
     * again.
     */
    final void reportOperatingFinish() {
        if (!TextUtils.isEmpty(h5WakeupActivityId) &&
                !TextUtils.isEmpty(h5WakeupTaskId) &&
                !h5WakeupSent) {
            // 统计：吊起APP内部功能后成功完成一次体验的次数
            StatService.onEvent(getActivity(), "operating_api_finish",
                    "[运营活动]吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
            TranslateApi.reportH5Activity(getActivity(), h5WakeupActivityId, h5WakeupTaskId, new SimpleCallback<String>() {
                @Override
                protected final void onSuccess(int errNo, String response) {
                    super.onSuccess(errNo, response);
                    if (OcrFullRecognizeFragment.this.getActivity() != null) {
                        h5WakeupSent = true;
                    }
                }

                @Override
                protected final void onFailure(Throwable t) {
                    super.onFailure(t);
                }
            });
        }
    }

    /**
     * This only passes the call to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 外部调用接口，展示全屏识别界面
     * @param context 上下文对象
     * @param bundle 参数
     * @param photo 图片文件
     * @param orientation 拍照时的方向信息
     * @param imageSource 图片来源，相册 or 相机
     */
    public static void startFullRecognize(Context context, Bundle bundle, File photo,
            int orientation, int imageSource) {
        // These are the same extras onViewCreated reads. Photo must not be null because its
        // absolute path is read. The rest of the bundle sets full screen, no swipe-back and fade
        // animations.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("image_path", photo.getAbsolutePath());
        bundle.putInt("image_source", imageSource);
        bundle.putInt("orientation", orientation);

        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);

        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("activity_full_screen", true);
        bundle.putBoolean("swipeback_enabled", false);
        bundle.putBoolean("activity_set_status_color", false);
        bundle.putInt("activity_in_anim", R.anim.fade_in);
        bundle.putInt("activity_out_anim", R.anim.fade_out);
        bundle.putInt("activity_in_under_anim", R.anim.fade_out);
        bundle.putInt("activity_out_under_anim", R.anim.fade_in);

        // A missing request_code reads as 0 and opens the page with startPage. A non-zero code
        // casts context to Activity, so the caller must then pass an Activity.
        int requestCode = bundle.getInt("request_code");
        if(requestCode != 0)
        {
            IOCFragmentActivity.startPageForResult(
                    (Activity) context,
                    OcrFullRecognizeFragment.class,
                    bundle,
                    requestCode
            );
        }
        else
        {
            IOCFragmentActivity.startPage(
                    context,
                    OcrFullRecognizeFragment.class,
                    bundle
            );
        }
    }
}
