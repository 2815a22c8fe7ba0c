/*
 * Runs the camera-based full-text translation screen, from live preview through to the recognised
 * result. A photo comes from the camera, the system gallery, a path passed in the arguments, or
 * the latest-screenshot popup. Each source fills capturedBitmap and calls startRecognition, which
 * submits the bitmap through OcrTaskLauncher. The integer ocrMode drives every handler: 2 is live
 * preview, 3 is recognising, 4 is an error overlay, and 5 is a shown result. resetToCamera returns
 * the screen to mode 2. Language changes, retries and toolbar actions arrive through the
 * base-class OcrCallback and the error-dialog listener, and both branch on the same mode.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.listener.QuantityChangeListener;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.pic.util.BottomHintController;
import com.baidu.baidutranslate.pic.util.LightSensorManager;
import com.baidu.baidutranslate.pic.util.OcrErrorHandler;
import com.baidu.baidutranslate.pic.util.OcrTaskLauncher;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.util.ScreenshotDetector;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;
import com.baidu.baidutranslate.pic.widget.OcrMenuPopup;
import com.baidu.baidutranslate.pic.widget.ScreenshotHintPopup;
import com.baidu.baidutranslate.trans.overlay.QueryHistoryChecker;
import com.baidu.baidutranslate.trans.overlay.TransResultOverlay;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍照翻译页面
 */
public class OcrCompareFragment extends OcrBaseFragment implements View.OnClickListener,
        View.OnLongClickListener, PhotoViewAttacher.OnPhotoTapListener, RotationManager.OnRotationChangedListener {

    /**
     * Serial number returned by submitOcrTask for the latest request. A callback is applied only
     * when its sn equals this value, or when this value is empty, so results from superseded
     * requests are dropped.
     */
    private String currentSn;

    /**
     * Sent with each request as "1" or "0" through getFixLangFlag. It is cleared only when
     * onResult reports a reversed pair, and it is set back to true after every finished
     * recognition, whether it succeeded or failed.
     */
    private boolean needFixLang = true;
    /**
     * 页面来源
     **/
    private String page;

    /**
     * Its recordSuccess is called once per successful recognition.
     */
    private ScoreStateUtil progressHelper;
    /**
     * 操作容器(底部用于展示单词或者句子)
     */
    private FrameLayout operationContainer;
    /**
     * 拍照翻译选词栏
     */
    private TransResultOverlay resultPanel;

    private ScreenshotHintPopup screenshotPopup;

    /**
     * Path taken from the "image_path" argument. When it is non-empty, onCreateView loads it
     * automatically.
     */
    String imagePath;

    private LightSensorManager lightSensor;

    /**
     * These flags are set once the user taps the flash button, and from then on showLightHint
     * stops changing the hint. Nothing in this class clears them.
     */
    private boolean flashManuallyOff;
    private boolean flashManuallyOn;

    private OcrErrorHandler errorDialogHelper;
    protected GridLinesView gridLines;
    private View rootView;
    private View albumButton;
    private View takePhotoButton;
    private ImageView lightButton;
    private PhotoView previewView;
    private PhotoView resultView;
    private View bottomLayout;
    private ViewGroup errorContainer;
    private String langFrom;
    private String langTo;
    private CameraView cameraView;
    /**
     * Source bitmap for recognition and for the long-press menu on the preview. takePhoto recycles
     * the previous one before capturing, and it may be null when capture fails.
     */
    private Bitmap capturedBitmap;
    private RotationManager rotationManager;
    private View helpButton;
    private ViewGroup hintContainer;
    private BottomHintController hintHelper;
    private TextView flashHintText;
    private OcrResult ocrResult;
    /**
     * Rendered result image returned by the OCR callback. onDestroy detaches it from resultView
     * before recycling it.
     */
    private Bitmap resultBitmap;
    /**
     * While true, onRotationChanged ignores device rotation so the captured image and overlays
     * keep their orientation. resetToCamera clears it.
     */
    private boolean photoTaken;
    private OcrMenuPopup imagePopup;
    private String h5WakeupActivityId;
    private String h5WakeupTaskId;
    /**
     * Current screen state, starting in live preview (2). getDefaultMode also returns it to the
     * base class.
     */
    private int ocrMode = 2;
    /**
     * Set only after the server accepts reportH5Activity. Once set, the success report is not
     * repeated, and sendH5WakeupCancel no longer overwrites the activity result.
     */
    boolean h5CallbackSent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sensor is registered here and unregistered in onDestroy. Every light change
        // re-evaluates the low-light hint.
        lightSensor = new LightSensorManager(getActivity());
        lightSensor.register();
        lightSensor.setLightListener(new QuantityChangeListener() {
            @Override
            public void onQuantityChanged() {
                showLightHint();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wires all views to this fragment's listeners, reads the launch arguments and language
        // pair, and starts orientation tracking. It then registers ocrListener with the base
        // class.
        View rootView = inflater.inflate(R.layout.fragment_ocr_full_text, container, false);
        // 相册按钮
        albumButton = rootView.findViewById(R.id.iv_ocr_album);
        // 拍照按钮
        takePhotoButton = rootView.findViewById(R.id.iv_ocr_take_photo);
        // 闪光灯按钮
        lightButton = (ImageView) rootView.findViewById(R.id.iv_ocr_light);
        // 预览图片的展示View(预览型)
        previewView = (PhotoView) rootView.findViewById(R.id.iv_ocr_picture_preview);
        // 结果图片的展示View(结果型)
        resultView = (PhotoView) rootView.findViewById(R.id.iv_ocr_picture_result);
        bottomLayout = rootView.findViewById(R.id.ocr_full_text_bottom_layout);
        // 错误提示框
        errorContainer = (ViewGroup) rootView.findViewById(R.id.ocr_error_dialog_container);
        // 展示网格线的View
        gridLines = (GridLinesView) rootView.findViewById(R.id.ocr_grid_line_view);
        helpButton = rootView.findViewById(R.id.ocr_help_btn);
        hintContainer = (ViewGroup) rootView.findViewById(R.id.hint_container);

        // Rotation tracking drives both setIndex (through onRotationChanged) and the rotation of
        // the three registered buttons.
        rotationManager = new RotationManager(getContext());

        hintHelper = new BottomHintController(hintContainer);
        // 拍照或截屏翻译失败后的重试浮层
        errorDialogHelper = new OcrErrorHandler(errorContainer, netErrorListener);

        flashHintText = (TextView) rootView.findViewById(R.id.flash_open_hint_text);

        albumButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        lightButton.setOnClickListener(this);
        previewView.setOnClickListener(this);
        previewView.setOnPhotoTapListener(this);
        previewView.setOnLongClickListener(this);
        resultView.setOnClickListener(this);
        resultView.setOnPhotoTapListener(this);
        resultView.setOnLongClickListener(this);
        bottomLayout.setOnClickListener(this);
        errorContainer.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        rotationManager.setRotationListener(this);

        // 接收Activity传过来的参数
        Bundle bundle = getArguments();
        // "page" is read first because the two wake-up ids are kept only when it equals
        // "h5_wake_up". The image path is read regardless of page.
        if (bundle != null) {
            if (bundle.containsKey("page")) {
                page = bundle.getString("page");
            }
            if ("h5_wake_up".equals(page)) {
                if (bundle.containsKey("h5_wakeup_activity_id")) {
                    h5WakeupActivityId = bundle.getString("h5_wakeup_activity_id");
                }
                if (bundle.containsKey("h5_wakeup_task_id")) {
                    h5WakeupTaskId = bundle.getString("h5_wakeup_task_id");
                }
            }
            imagePath = bundle.getString("image_path");
        }
        // Index 0 is the source language and index 1 is the target.
        String[] languagePair = getLanguagePair();
        langFrom = languagePair[0];
        langTo = languagePair[1];
        Logger.logInfo("mCurrentLangFrom->" + langFrom + ",mCurrentLangTo->" + langTo);

        // 获取cameraView,cameraView非空情况下，点击Button才会有作用
        cameraView = isAdded() ? (getActivity() instanceof OcrActivity ?
                ((OcrActivity) getActivity()).getCameraView() : null) : null;

        // Orientation listening stays on until a photo is taken or loaded.
        rotationManager.setOrientationListening(true);
        //集合，用于传参注册旋转的view
        List<View> rotatableViews = new ArrayList<>();
        rotatableViews.add(lightButton);
        rotatableViews.add(albumButton);
        rotatableViews.add(helpButton);
        rotationManager.setRotatableViews(rotatableViews);

        progressHelper = new ScoreStateUtil(getContext());

        // Announces the initial pair to the base class, then subscribes ocrListener. onDestroy
        // removes that subscription.
        notifyLangChanged(langFrom, langTo);
        addCallback(ocrListener);

        // The load is posted rather than run inline, so it happens after onCreateView has returned
        // its view and the fragment has finished creating it.
        if (!TextUtils.isEmpty(imagePath)) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    loadImageFromPath(imagePath);
                }
            });
        }

        // Stored for the long-press popup, which anchors itself to this root.
        this.rootView = rootView;
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the activity's camera view there is nothing to resume, so the flash icon and
        // screenshot popup are left as they are.
        if (cameraView == null) {
            return;
        }
        cameraView.setCameraMode(true);
        cameraView.setDefaultPreviewCallback();
        // Flash type 3 is the value this class pairs with the "on" icon. Any other value shows the
        // "off" icon.
        if (cameraView.getFlashType() == 3) {
            lightButton.setImageResource(R.drawable.ocr_light_on_selector);
        } else {
            lightButton.setImageResource(R.drawable.ocr_light_off_selector);
        }
        // The screenshot popup waits 500 ms. It appears only if the screen is still in preview
        // mode by then.
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showScreenshotPopup();
            }
        }, 500L);
    }

    @Override
    public void onPause() {
        // The flash is switched off whenever the fragment pauses. Exceptions from the camera are
        // logged and do not block super.onPause.
        if (cameraView != null) {
            try {
                turnOffFlash();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // The cancel result is written before any state check, so every back press from a wake-up
        // launch records it until a success has been reported.
        sendH5WakeupCancel();
        Logger.logInfo("onBackPressed mCurrentOcrMode->" + ocrMode);
        // An open word/sentence panel is closed first and consumes the press, so the recognition
        // state is untouched.
        if (operationContainer != null && operationContainer.getVisibility() == View.VISIBLE) {
            Logger.logInfo("hide operationContainer");
            operationContainer.setVisibility(View.GONE);
            return true;
        }
        // In any mode other than preview, back returns to the camera instead of leaving. From mode
        // 4 it also closes the overlay, restores the toolbar and cancels a pending auto-retry.
        // From mode 3 it stops the running recognition.
        if (ocrMode != 2) {
            if (ocrMode == 4) {
                dismissErrorDialog();
                updateToolbar(true, true);
                cancelAutoRetry();
            } else if (ocrMode == 3) {
                stopRecognize();
            }
            resetToCamera();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rotationManager != null) {
            rotationManager.setRotatableViews(null);
            rotationManager.setOrientationListening(false);
        }
        // resultView is cleared before the bitmap is recycled, so the view never draws a recycled
        // bitmap.
        if (resultBitmap != null) {
            resultView.setImageBitmap(null);
            resultBitmap.recycle();
            resultBitmap = null;
        }
        if (lightSensor != null) {
            lightSensor.unregister();
            lightSensor.setLightListener(null);
            lightSensor = null;
        }
        // Broadcasts that the result panel is gone. removeCallback and cancelAutoRetry then stop
        // late callbacks and the delayed retry from reaching a destroyed fragment.
        EventBus.getDefault().post(new ApiResponse("trans_result_operation_gone"));
        removeCallback(ocrListener);
        cancelAutoRetry();
    }

    @Override
    public void onPageStart() {
        // The pair is re-read on each page start because it may have changed while the page was
        // away. An error state is reset to the camera.
        super.onPageStart();
        Logger.logInfo("mCurrentLangFrom->" + langFrom + ",mCurrentLangTo->" + langTo);
        String[] languagePair = getLanguagePair();
        langFrom = languagePair[0];
        langTo = languagePair[1];
        notifyLangChanged(langFrom, langTo);
        if (ocrMode == 4) {
            resetToCamera();
        }
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    public void onClick(View v) {
        // All taps funnel here, including taps that onPhotoTap forwards from the two PhotoViews.
        switch (v.getId()) {
            // 相机按钮
            case R.id.iv_ocr_take_photo:
                flashHintText.setVisibility(View.GONE);
                takePhoto();
                break;
            // 相册按钮
            case R.id.iv_ocr_album:
                // The camera is paused before the gallery opens. onActivityResult matches request
                // code 1 to restart or feed the picked image.
                StatService.onEvent(getActivity(), "xiangce", "[拍照]从本地相册选取照片的次数");
                if (cameraView != null) {
                    turnOffFlash();
                    cameraView.setCameraMode(false);
                    cameraView.stopPreview();
                }
                // 调起系统相册
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
                flashHintText.setVisibility(View.GONE);
                break;
            // 闪光灯按钮
            case R.id.iv_ocr_light:
                // Toggles between off and flash type 3. Either tap also records a manual choice,
                // which suppresses the automatic low-light hint from then on.
                if (cameraView != null) {
                    if (cameraView.getFlashType() == 3) {
                        turnOffFlash();
                        flashManuallyOff = true;
                    } else {
                        flashManuallyOn = true;
                        try {
                            if (cameraView != null) {
                                cameraView.setFlashType(3);
                                lightButton.setImageResource(R.drawable.ocr_light_on_selector);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                flashHintText.setVisibility(View.GONE);
                break;
            // 拍照翻译结果展示的View
            case R.id.iv_ocr_picture_preview:
                Logger.logInfo("iv_ocr_picture_preview");
                // During recognition, taps on the image do nothing.
                if (ocrMode == 3) {
                    return;
                }
                StatService.onEvent(getActivity(), "ocr_pressscreen", "[拍照]结果页单击屏幕切换原译文的次数 译文");
                // Showing the result view on top and copying the preview's matrix keeps the zoom
                // and pan identical when switching from original to translation.
                resultView.setVisibility(View.VISIBLE);
                resultView.setImageMatrix(previewView.getImageMatrix());
                break;
            // 帮助(？图标)
            case R.id.ocr_help_btn:
                StatService.onEvent(getActivity(), "swipe_clickhelppage", "[拍照]单击？的次数");
                openTrickPage(getActivity());
                break;
            // 拍照翻译结果展示的View
            case R.id.iv_ocr_picture_result:
                Logger.logInfo("iv_ocr_picture_result");
                if (ocrMode == 3) {
                    return;
                }
                StatService.onEvent(getActivity(), "ocr_pressscreen", "[拍照]结果页单击屏幕切换原译文的次数 原文");
                // The reverse switch hides the result view and copies its matrix back, so the
                // original appears at the same zoom.
                resultView.setVisibility(View.GONE);
                previewView.setImageMatrix(resultView.getImageMatrix());
                break;
            default:
                break;
        }
    }

    /**
     * The hint is evaluated only in preview mode and only if the user has never touched the flash.
     * A reading of -1 is excluded. For example, 12 lux shows the hint, while 20 lux or -1 hides
     * it. The statistic is counted only while flash type 3 is not active.
     */
    final void showLightHint() {
        if (ocrMode == 2
                && !flashManuallyOff
                && !flashManuallyOn
                && lightSensor != null) {
            float lux = lightSensor.getLightValue();
            if (lux != -1.0F && lux <= 15.0F) {
                boolean fitFlashType = cameraView == null ||
                        cameraView.getFlashType() != 3;
                if (fitFlashType) {
                    StatService.onEvent(getContext(), "photo_lamp", "[拍照]闪光灯自动打开的次数");
                }
                flashHintText.setVisibility(View.VISIBLE);
            }else{
                flashHintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The icon is updated only when the flash actually changes state, so an "off" camera is left
     * alone.
     */
    private void turnOffFlash() {
        if (cameraView != null && cameraView.getFlashType() == 3) {
            cameraView.setFlashType(0);
            lightButton.setImageResource(R.drawable.ocr_light_off_selector);
        }
    }

    /**
     * 拍照并开始识别，根据手机方向记录次数
     */
    public final void takePhoto() {
        // Only the preview state can take a photo, so repeated taps during recognition or on a
        // result are ignored.
        if (ocrMode != 2) {
            // 拍照后不能重复拍摄
            return;
        }
        // 按屏幕方向记录拍照的次数
        if (getIndex() == 270 || getIndex() == 90) {
            StatService.onEvent(getActivity(), "paizhao", "[拍照]横屏 点击“拍照”按钮的总次数");
        } else if (getIndex() == 0) {
            StatService.onEvent(getActivity(), "paizhao", "[拍照]竖屏 点击“拍照”按钮的总次数");
        }

        // Rotation is frozen before capture so the index used for overlays and hints stays fixed
        // from here on.
        photoTaken = true;

        if (rotationManager != null) {
            rotationManager.setOrientationListening(false);
        }
        // The previous photo is recycled before the new capture replaces the reference, so the old
        // bitmap is not leaked.
        if (capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        if (cameraView != null) {
            cameraView.setCameraMode(false);
        }
        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }
        turnOffFlash();
        // The capture can be null. startRecognition then returns to the camera, unless the network
        // check has already switched to the error state.
        capturedBitmap = captureBitmap();
        previewView.setImageBitmap(capturedBitmap);
        previewView.setVisibility(View.VISIBLE);
        // Zoom is turned off until a successful result re-enables it.
        previewView.setZoomable(false);
        setSourceBitmap(capturedBitmap);
        startRecognition();
        gridLines.setVisibility(View.GONE);
    }

    /**
     * 隐藏底部栏
     */
    @Override
    public final void onShowHook() {
        // The bottom bar is hidden while the base class shows its overlay and restored in
        // onHideHook.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示底部栏
     */
    @Override
    public final void onHideHook() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 网络异常
     */
    private void showNetworkError() {
        // Mode 4 makes back, page start and the overlay's buttons treat the screen as an error
        // state. The error code passed here is -1.
        ocrMode = 4;
        if (null != errorDialogHelper) {
            errorDialogHelper.showError(-1, getIndex(), 1);
        }
        updateStatus(View.GONE, false);
        Logger.logInfo("[涂抹]点击翻译后提示“网络错误”的次数");
        StatService.onEvent(getActivity(), "swipe_no_net", "[涂抹]点击翻译后提示“网络错误”的次数");
    }

    /**
     * 开始翻译
     */
    private void startRecognition() {

        // Mode 3 is set before the request so the OCR callback accepts the answer. The network
        // check comes before the bitmap check, so an offline device shows the error even when no
        // bitmap exists.
        ocrMode = 3;
        updateStatus(View.VISIBLE, false);
        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }

        dismissErrorDialog();

        // 判断网络状态 - 给出提示
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showNetworkError();
            return;
        }
        if (capturedBitmap == null) {
            resetToCamera();
            return;
        }
        // The result view is hidden and the toolbar disabled for the whole request. The success
        // branch of the callback re-enables both.
        resultView.setVisibility(View.GONE);
        updateToolbar(false, false);
        startRecognize();
        recognizeBitmap(capturedBitmap);
    }

    /**
     * Submits the bitmap with the current pair and fix flag, and keeps the returned serial for
     * matching. The callback then applies either the success or the failure state.
     */
    private void recognizeBitmap(final Bitmap bitmap) {
        final String fixLang = getFixLangFlag();
        Logger.logInfo("mCurrentFrom->" + langFrom + ",mCurrentTo->" +
                langTo + ",needFixLang->" + fixLang);
        currentSn = OcrTaskLauncher.submitOcrTask(getActivity(), bitmap,
                langFrom, langTo, fixLang, new OcrTaskLauncher.OcrCallback() {
                    @Override
                    public void onOcrBitmapCallback(final int error, final String sn,
                                              final Bitmap rect, final OcrResult ocrResult) {
                        // Callbacks that arrive after the fragment is detached or hidden are
                        // dropped.
                        if (getActivity() == null || !isVisible()) {
                            return;
                        }
                        Logger.logInfo("mCurrentSn->" + currentSn + ",sn->" + sn);
                        // A result is applied only while still recognising and only for the latest
                        // request. For example, if the user retakes the photo and the old request
                        // answers, the mismatched sn is ignored.
                        if (ocrMode == 3 && (TextUtils.isEmpty(currentSn)
                                || currentSn.equals(sn))) {
                            stopRecognize();
                            Logger.logInfo("error->" + error);
                            if (error == 0) {
                                OcrCompareFragment.this.ocrResult = ocrResult;
                                resultBitmap = rect;
                                ocrMode = 5;
                                // The flag returns to true after every finished request, so a
                                // previous reversal affects only the request that followed it.
                                needFixLang = true;
                                previewView.setZoomable(true);
                                resultView.setVisibility(View.VISIBLE);
                                resultView.setImageBitmap(rect);
                                resultView.setImageMatrix(previewView.getImageMatrix());
                                updateStatus(View.VISIBLE, true);
                                updateToolbar(true, true);

                                // The wake-up success is reported once, and only when both ids
                                // came from the arguments. Result 5001 with a true callback flag
                                // is set only after the server accepts the report.
                                if (!TextUtils.isEmpty(h5WakeupActivityId) && !TextUtils.isEmpty(h5WakeupTaskId) && !h5CallbackSent) {
                                    Logger.logInfo("吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
                                    StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
                                    TranslateApi.reportH5Activity(getActivity(), h5WakeupActivityId, h5WakeupTaskId, new SimpleCallback<String>() {
                                        @Override
                                        protected void onSuccess(int statusCode, String response) {
                                            super.onSuccess(statusCode, response);
                                            h5CallbackSent = true;
                                            Intent intent = new Intent();
                                            intent.putExtra("is_h5_wakeup_callback", true);
                                            intent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
                                            if (getActivity() != null) {
                                                getActivity().setResult(5001, intent);
                                            }
                                        }

                                        @Override
                                        protected void onFailure(Throwable error) {
                                            super.onFailure(error);
                                        }
                                    });
                                }
                                // 保存翻译成功次数
                                progressHelper.recordSuccess();
                                // 拍照翻译查询历史和结果填充
                                if (OcrCompareFragment.this.ocrResult != null) {
                                    // A matching query-history entry opens the activity's result
                                    // container. The overlay is created once and reused by
                                    // updating its query on later results.
                                    String query = QueryHistoryChecker.findOcrHistoryMatch(getActivity(), OcrCompareFragment.this.ocrResult);
                                    if (!TextUtils.isEmpty(query) && getActivity() instanceof OcrActivity) {
                                        OcrCompareFragment.this.operationContainer =
                                                ((OcrActivity) getActivity()).getResultContainer();
                                        OcrCompareFragment.this.operationContainer.setVisibility(View.VISIBLE);
                                        if (null == resultPanel) {
                                            resultPanel = new TransResultOverlay(getActivity(), query, operationContainer);
                                        } else {
                                            resultPanel.setQuery(query);
                                        }
                                    }
                                }

                                hintHelper.showFullTextHint(getIndex());
                                StatService.onEvent(getActivity(), "Swipe_result",
                                        "[拍照]各翻译方向有结果的次数:" + langFrom + "-" + langTo);
                            } else if (ocrMode != 2) {
                                try {
                                    needFixLang = true;
                                    StatService.onEvent(getActivity(), "ocr_fail_new",
                                            "[拍照翻译]识别失败的次数 服务器请求失败" + error);
                                    ocrMode = 4;
                                    if (null != errorDialogHelper) {
                                        errorDialogHelper.showError(
                                                error, getIndex(), 1);
                                    }
                                    // Error 7001 also schedules retryRunnable after 3000 ms on the
                                    // take-photo button's handler. cancelAutoRetry removes it from
                                    // the same handler.
                                    if (7001 == error) {
                                        takePhotoButton.postDelayed(retryRunnable, 3000L);
                                    }
                                    updateStatus(View.GONE, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 拍摄Bitmap(通过CameraView获取)
     *
     * @return 返回Bitmap
     */
    private Bitmap captureBitmap() {
        // Forces the flash off before grabbing the frame. It returns null when there is no camera
        // view or when rotating the picture throws.
        if (cameraView == null) {
            Logger.logInfo("mCameraView == null");
            return null;
        }
        if (cameraView.getFlashType() == 3) {
            cameraView.setFlashType(0);
        }
        try {
            return cameraView.getRotatedPicture(cameraView.getCameraOritation());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick with data (request 1) loads an image. Any other result restarts
        // the preview and passes the result to the long-press popup.
        if (requestCode == 1 && data != null && resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            String imagePath = ImageUtil.getRealPathFromUri(getActivity(), imageUri);
            // An unresolvable URI shows a toast and restarts the preview. The fragment stays in
            // its current mode.
            if (TextUtils.isEmpty(imagePath)) {
                ToastUtils.show(R.string.get_photo_error, 0);
                if (cameraView != null) {
                    cameraView.setCameraMode(true);
                    cameraView.forcePreview(true);
                }
                return;
            }
            loadImageFromPath(imagePath);
        } else if (cameraView != null) {
            cameraView.setCameraMode(true);
            cameraView.forcePreview(true);
            if (imagePopup != null) {
                imagePopup.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存实例状态， 重置自动跳涂抹逻辑
        cancelAutoRetry();
    }

    /**
     * Loads an image file as if it were a new photo. The rotation is reset to 0 and then frozen,
     * so overlays assume an upright image.
     */
    private void loadImageFromPath(String imagePath) {
        setIndex(0);
        if (null != rotationManager) {
            rotationManager.rotateTo(0);
        }
        photoTaken = true;
        if (rotationManager != null) {
            rotationManager.setOrientationListening(false);
        }
        // The file is decoded with sampling targeted at the screen width. A failed decode restarts
        // the preview and keeps the old capturedBitmap.
        int expectedSize = DensityUtil.getScreenWidth();
        Bitmap expectedVmpImage = ImageUtil.decodeSampledFile(imagePath, expectedSize, -1);
        if (expectedVmpImage == null) {
            ToastUtils.show(R.string.get_photo_error, 0);
            if (cameraView != null) {
                cameraView.setCameraMode(true);
                cameraView.startPreview();
            }
            return;
        } else {
            capturedBitmap = expectedVmpImage;
        }
        previewView.setImageBitmap(capturedBitmap);
        previewView.setVisibility(View.VISIBLE);
        setSourceBitmap(capturedBitmap);
        // Recognition starts before the camera preview is stopped. The preview is stopped even if
        // startRecognition has already gone to the error state.
        startRecognition();
        if (null != cameraView) {
            cameraView.setCameraMode(false);
            cameraView.stopPreview();
        }
        gridLines.setVisibility(View.GONE);
    }

    @Override
    public final int getDefaultMode() {
        return ocrMode;
    }

    /**
     * 恢复到拍照预览状态
     */
    private void resetToCamera() {
        // Restores the live-preview state: rotation tracking, help button, hidden image views, no
        // error overlay and no pending retry. It then re-checks the light hint and the screenshot
        // popup.
        photoTaken = false;
        if (rotationManager != null) {
            rotationManager.setOrientationListening(true);
        }
        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setEnabled(true);
        }
        ocrMode = 2;
        resultView.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        updateStatus(View.GONE, true);
        dismissErrorDialog();
        cancelAutoRetry();
        if (cameraView != null) {
            cameraView.setCameraMode(true);
            cameraView.setDefaultPreviewCallback();
            cameraView.startPreview();
        }
        gridLines.setVisibility(View.VISIBLE);
        showLightHint();
        showScreenshotPopup();
    }

    /**
     * 取消错误提醒弹层
     */
    private void dismissErrorDialog() {
        if (null != errorDialogHelper) {
            errorDialogHelper.dismiss();
        }
    }

    /**
     * 隐藏提醒气泡文案
     */
    private void hideHintView() {
        if (hintHelper != null) {
            hintHelper.dismissHints();
        }
    }

    /**
     * For example, after onResult reports a reversed pair, the next request sends "0".
     */
    private String getFixLangFlag() {
        return needFixLang ? "1" : "0";
    }

    @Override
    public void onRotationChanged(int lastRotation, int rotation) {
        // Rotation updates the index and grid only before a photo is taken. Afterwards it is
        // ignored until resetToCamera clears photoTaken.
        if (!photoTaken) {
            setIndex(rotation);

            if (gridLines != null) {
                gridLines.setOrientation(rotation);
            }
        }
    }

    @Override
    public final void onPhotoTap(View view, float x, float y) {
        hideHintView();
        switch (view.getId()) {
            case R.id.iv_ocr_picture_preview:
                previewView.performClick();
                break;
            case R.id.iv_ocr_picture_result:
                resultView.performClick();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        Logger.logInfo("View onLongClick");

        hideHintView();
        switch (view.getId()) {
            case R.id.iv_ocr_picture_preview:
                if (imagePopup == null) {
                    imagePopup = new OcrMenuPopup(this);
                }
                imagePopup.setImageType(1);
                imagePopup.setScreenshot(capturedBitmap);
                imagePopup.showAtBottom(rootView);
                break;
            case R.id.iv_ocr_picture_result:
                if (imagePopup == null) {
                    imagePopup = new OcrMenuPopup(this);
                }
                imagePopup.setImageType(2);
                imagePopup.setScreenshot(resultBitmap);
                imagePopup.showAtBottom(rootView);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 通知半屏页回调
     */
    private void sendH5WakeupCancel() {
        // Records a cancelled wake-up as result 5001 unless a success has already been reported.
        if ("h5_wake_up".equals(page) && !h5CallbackSent) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
            getActivity().setResult(5001, intent);
        }
    }

    /**
     * Switches the base class to mode 2. retryRunnable calls this 3 s after error 7001.
     */
    private void autoRetry() {
        StatService.onEvent(getActivity(), "swipe_nonet",
                "[拍照]网络较差弹窗的点击次数 3s自动跳转到涂抹");
        setMode(2);
    }

    private void cancelAutoRetry() {
        // The view's handler is null when the view is detached, so in that case nothing is
        // removed.
        if (takePhotoButton != null && takePhotoButton.getHandler() != null) {
            takePhotoButton.getHandler().removeCallbacks(retryRunnable);
        }
    }

    /**
     * 展示最近截屏的缩略图
     */
    private void showScreenshotPopup() {
        // The popup is offered only in preview mode and only when a latest screenshot exists. It
        // is created once, and tapping its thumbnail loads that screenshot like a gallery pick.
        if (ocrMode == 2) {
            String path = ScreenshotDetector.getInstance().getLatestScreenshotPath(getActivity());
            if (path != null) {
                if (screenshotPopup == null) {
                    screenshotPopup = new ScreenshotHintPopup(getActivity(), 1);
                    screenshotPopup.setShotListener(new ScreenshotHintPopup.OnShotClickListener() {
                        @Override
                        public void onClickShotImage(String path) {
                            StatService.onEvent(getContext(), "swipe_screenclick", "[拍照]截屏缩略图的点击次数 拍照页");
                            if (!TextUtils.isEmpty(path)) {
                                loadImageFromPath(path);
                            }
                        }
                    });
                }
                screenshotPopup.setShotImage(path);
                screenshotPopup.showCentered(albumButton);
            }
        }
    }

    /**
     * Posted only for error 7001, and removed by cancelAutoRetry.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            autoRetry();
        }
    };

    /**
     * Handles the error overlay's buttons. For 7001 the positive button switches mode at once and
     * drops the timer. For other errors, retry re-runs recognition on the same bitmap, and the
     * other choice opens the help page.
     */
    private OcrFailureDialog.OnDialogButtonListener netErrorListener = new OcrFailureDialog.OnDialogButtonListener() {
        @Override
        public void onPositiveClick(boolean retry, int errorCode) {
            if (errorCode == 7001) {
                StatService.onEvent(getActivity(), "swipe_nonet",
                        "[拍照]网络较差弹窗的点击次数 去涂抹");
                setMode(2);
                cancelAutoRetry();
            } else {
                if (retry) {
                    dismissErrorDialog();
                    startRecognition();
                } else {
                    updateToolbar(true, true);
                    openHelpPage(getActivity());
                }
            }
        }

        @Override
        public void onNegativeClick(int errorCode) {
            // The negative button always returns to the camera with the toolbar enabled. For 7001
            // it also cancels the timer.
            if (errorCode == 7001) {
                StatService.onEvent(getActivity(), "swipe_nonet",
                        "[拍照]网络较差弹窗的点击次数 返回");
                cancelAutoRetry();
            }
            dismissErrorDialog();
            resetToCamera();
            updateToolbar(true, true);
        }
    };

    /**
     * Base-class callbacks that share ocrMode with the rest of this fragment. Statistics are
     * recorded before the mode is reset, because they depend on the mode the user left.
     */
    private OcrCallback ocrListener = new OcrCallback() {

        @Override
        public void onStart() {
            if (ocrMode == 5) {
                StatService.onEvent(getActivity(), "ocr_retake", "[拍照]识别结果页点击拍照按钮返回拍照的次数");
            } else if (ocrMode == 3) {
                StatService.onEvent(getActivity(), "ocr_back", "[拍照]识别中点击取消按钮的次数");
            }

            if (ocrMode == 3) {
                // A running recognition is stopped before the state changes, so its late callback
                // fails the mode-3 check.
                stopRecognize();
            }

            hideHintView();
            ocrMode = 2;
            updateStatus(View.GONE, true);
            previewView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);
            resetToCamera();
        }

        @Override
        public void onCancel() {
            sendH5WakeupCancel();
            hideHintView();
            cancelAutoRetry();
        }

        @Override
        public void onResult(String from, String to, int source, boolean reversed) {
            Logger.logInfo("from->" + from + ",to->" + to);
            if (source != 1) {
                return;
            }
            if (reversed) {
                needFixLang = false;
            }
            langFrom = from;
            langTo = to;
            AppPreferences preferences = AppPreferences.getInstance(getContext());
            preferences.setOcrFullTextFrom(langFrom);
            preferences.setOcrFullTextTo(langTo);
            Logger.logInfo("onLangChanged->" + Arrays.toString(getLanguagePair()));
            if (ocrMode == 2) {
                return;
            }
            //正在翻译切换语种,继续翻译
            if (ocrMode == 3) {
                stopRecognize();
            }
            startRecognition();
        }

        @Override
        public void onProgress(int source) {
            hideHintView();
            // Source 2 opens the result list only after a successful recognition has stored
            // ocrResult.
            if (source == 2
                    && ocrResult != null) {
                    OcrResultListFragment.start(getContext(), ocrResult);
            }
        }
    };
}
