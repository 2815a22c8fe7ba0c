/*
 * Runs a camera screen that turns a photo into a translated image. The photo can come from the
 * camera, a gallery pick or a recent screenshot, and the translated image is laid over the
 * original. A single mode field moves between pre-capture, recognizing, error and result, and most
 * handlers check it before acting. resetToPreview is the common way back to pre-capture and
 * restarts the camera. Requests go through OcrTaskLauncher, and replies whose serial differs from
 * the stored one are dropped; language changes, cancels and restarts arrive through the
 * OcrCallback registered with the base class. The camera view is borrowed from an OcrActivity host
 * and may be null, so camera calls are guarded.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.data.model.Language;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.listener.QuantityChangeListener;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.util.LightSensorManager;
import com.baidu.baidutranslate.pic.util.OcrErrorHandler;
import com.baidu.baidutranslate.pic.util.BottomHintController;
import com.baidu.baidutranslate.pic.util.OcrTaskLauncher;
import com.baidu.baidutranslate.pic.util.ScreenshotDetector;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;
import com.baidu.baidutranslate.pic.widget.OcrMenuPopup;
import com.baidu.baidutranslate.pic.widget.ScreenshotHintPopup;
import com.baidu.baidutranslate.trans.overlay.TransResultOverlay;
import com.baidu.baidutranslate.trans.overlay.QueryHistoryChecker;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.HttpResponseHandler;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.ToastUtil;
import com.baidu.ufosdk.UfoSDK;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拍照翻译fragment
 */
public class OcrFullTextFragment extends BaseOcrFragment implements View.OnClickListener, View.OnLongClickListener,
        PhotoViewAttacher.OnPhotoTapListener, RotationManager.OnRotationChangedListener {
    /**
     * Request code for the gallery pick started by the album button; onActivityResult loads an
     * image only when this code returns with RESULT_OK and non-null data.
     */
    private static final int SHOT_CHOOSE_CODE = 1;

    /**
     * Built on the first screenshot found and reused afterwards, so its click listener is attached
     * only once.
     */
    private ScreenshotHintPopup screenshotPopup;
    /**
     * Taken from the host OcrActivity in onCreateView and null with any other host, so each use is
     * null-checked and capture then yields no bitmap.
     */
    private CameraView cameraView;

    /** 网格线 */
    protected GridLinesView gridLines;

    private View bottomLayout;

    /**
     * Registered in onCreate and released in onDestroy; each reading change re-runs
     * checkFlashHint.
     */
    private LightSensorManager tiltSensor;

    /** 灯泡按钮 */
    private ImageView lightButton;
    /** 灯泡打开的提示语 */
    private TextView flashHintText;

    /** 相册按钮 */
    private View albumButton;

    /** 拍照按钮 */
    private View takePhotoButton;

    /** 拍摄预览 */
    private PhotoView previewView;
    /** 结果展示 */
    private PhotoView resultView;

    /**
     * Source image of the current recognition, from the camera or a decoded file; language changes
     * and retries send it again, and the feedback path scales it down for upload.
     */
    private Bitmap photoBitmap;
    /**
     * Translated image from the last successful request; onDestroy detaches it from resultView
     * before recycling it.
     */
    private Bitmap resultBitmap;

    /**
     * Set when a photo is taken or a file is loaded and cleared in resetToPreview; while true,
     * onRotationChanged ignores orientation changes so the mode stays matched to the image under
     * recognition.
     */
    private boolean isCapturing;

    /** 是否请求服务端修正语种，用户手动切换语种后关闭 */
    private boolean fixLangEnabled = true;

    private ViewGroup hintContainer;
    /**
     * Shows the success hint after a result; hideHints dismisses it on taps, long presses, cancels
     * and restarts.
     */
    private BottomHintController hintManager;
    private ViewGroup errorDialogContainer;
    private RotationManager rotationHelper;
    /**
     * Shows error dialogs inside errorDialogContainer and sends their button presses to
     * errorListener.
     */
    private OcrErrorHandler errorHandler;

    private View helpButton;

    /**
     * Values held by currentMode and returned by getPosition; only pre-capture is visible outside
     * this class.
     */
    protected static final int MODE_PRE_CAPTURE = 2;
    private static final int MODE_RECOGNIZING = 3;
    private static final int MODE_ERROR = 4;
    private static final int MODE_RESULT = 5;
    private int currentMode = MODE_PRE_CAPTURE;
    /**
     * Set when the user switches the flash on or off by hand; once either is true, checkFlashHint
     * no longer changes the low-light hint.
     */
    private boolean flashForcedOn; // 闪光灯强制打开
    private boolean flashForcedOff; // 闪光灯强制关闭
    /**
     * Language pair sent with every request; replaced from getLanguages and from language
     * callbacks, and saved to preferences on the latter.
     */
    private String currentLangFrom;
    private String currentLangTo;
    /**
     * Serial returned for the latest request; a reply carrying another serial is ignored, so an
     * abandoned request cannot overwrite the current screen.
     */
    private String requestSn;
    String imagePath;
    /**
     * Last successful recognition, opened in OcrResultListFragment for engine 2 and matched
     * against query history for the operation area.
     */
    private OcrResult ocrResult;
    private String h5WakeupActivityId;
    private String h5WakeupTaskId;
    /**
     * Becomes true only after the activity report succeeds; after that sendH5WakeupResult stops
     * setting the failure result, so the success result is kept.
     */
    boolean h5CallbackSent = false;
    /**
     * Only recordSuccess is called on it, once per successful recognition.
     */
    private ScoreStateUtil progressDialog;
    /**
     * Long-press menu built on first use and shared by both images; onActivityResult forwards
     * results other than a successful gallery pick to it.
     */
    private OcrMenuPopup imageDialog;

    private String pageName;

    /**
     * Result container of the host OcrActivity, set only when a history match exists; while
     * visible, back presses hide it first.
     */
    private FrameLayout operationContainer;
    private TransResultOverlay resultCard;

    /**
     * Root view of this fragment, used as the anchor for the long-press menu.
     */
    private View bottomOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The sensor lives as long as the fragment and is unregistered in onDestroy; every light
        // change goes to checkFlashHint.
        tiltSensor = new LightSensorManager(getActivity());
        tiltSensor.register();
        tiltSensor.setLightListener(new QuantityChangeListener() {
            @Override
            public final void onQuantityChanged() {
                checkFlashHint();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views are bound and given listeners here; clicks, photo taps and long presses on
        // both images share the handlers of this class.
        View view = inflater.inflate(R.layout.fragment_ocr_full_text, container, false);
        albumButton = view.findViewById(R.id.iv_ocr_album);
        takePhotoButton = view.findViewById(R.id.iv_ocr_take_photo);
        lightButton = (ImageView) view.findViewById(R.id.iv_ocr_light);
        previewView = (PhotoView) view.findViewById(R.id.iv_ocr_picture_preview);
        resultView = (PhotoView) view.findViewById(R.id.iv_ocr_picture_result);
        bottomLayout = view.findViewById(R.id.ocr_full_text_bottom_layout);
        errorDialogContainer = (ViewGroup) view.findViewById(R.id.ocr_error_dialog_container);
        gridLines = (GridLinesView) view.findViewById(R.id.ocr_grid_line_view);
        helpButton = view.findViewById(R.id.ocr_help_btn);
        hintContainer = (ViewGroup) view.findViewById(R.id.hint_container);
        // The rotation helper reports back through onRotationChanged; only the views registered
        // below turn with the device.
        rotationHelper = new RotationManager(getContext());
        hintManager = new BottomHintController(hintContainer);
        errorHandler = new OcrErrorHandler(errorDialogContainer, errorListener);
        flashHintText = (TextView) view.findViewById(R.id.flash_open_hint_text);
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
        errorDialogContainer.setOnClickListener(this);

        helpButton.setOnClickListener(this);

        rotationHelper.setRotationListener(this);

        // Reads the page name, the H5 activity and task ids only when the page is "h5_wake_up",
        // and an optional image path to recognize at once.
        Bundle arg = getArguments();
        if (arg != null) {
            if (arg.containsKey("page")) {
                pageName = arg.getString("page");
            }
            if ("h5_wake_up".equals(pageName)) {
                if (arg.containsKey("h5_wakeup_activity_id")) {
                    h5WakeupActivityId = arg.getString("h5_wakeup_activity_id");
                }
                if (arg.containsKey("h5_wakeup_task_id")) {
                    h5WakeupTaskId = arg.getString("h5_wakeup_task_id");
                }
            }
            imagePath = arg.getString("image_path");
        }

        // getLanguages yields source at index 0 and target at index 1; onPageStart re-reads them
        // in the same way.
        String[] langs = getLanguages();
        currentLangFrom = langs[0];
        currentLangTo = langs[1];

        LogUtil.debug("mCurrentLangFrom->" + currentLangFrom + ",mCurrentLangTo->" + currentLangTo);

        // Only an OcrActivity host supplies the camera; otherwise it stays null and capture, flash
        // and preview calls are skipped.
        cameraView = isAdded() && getActivity() instanceof OcrActivity ? ((OcrActivity)getActivity()).getCameraView() : null;

        // 启动方向感应器
        rotationHelper.setOrientationListening(true);

        // 注册需要旋转的View
        List<View> viewList = new ArrayList<>();
        viewList.add(lightButton);
        viewList.add(albumButton);
        viewList.add(helpButton);
        rotationHelper.setRotatableViews(viewList);

        // Created once per view; only recordSuccess is used, in handleOcrSuccess.
        progressDialog = new ScoreStateUtil(getContext());

        // The current pair is pushed before registering, so the base class shows the right
        // languages before any callback can arrive.
        sendTextResult(currentLangFrom, currentLangTo);
        registerCallback(ocrCallback);

        if (!TextUtils.isEmpty(imagePath)) {
            // Posted rather than run now, so the view being returned is in place when the image is
            // shown and recognition starts.
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    loadImageFromPath(imagePath);
                }
            });
        }

        bottomOverlay = view;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a camera there is no preview or flash to restore.
        if (cameraView == null) {
            return;
        }

        // Camera mode and helper are set up again on every resume, because pauses and gallery
        // picks stop the preview.
        cameraView.setCameraMode(true);
        cameraView.setupCameraHelper();

        // 回显灯泡状态
        if (cameraView.getFlashType() == 3) {
            // Flash type 3 is what this class treats as on; the icon follows the camera's real
            // state, not a stored flag.
            lightButton.setImageResource(R.drawable.ocr_light_on_selector);
        } else {
            lightButton.setImageResource(R.drawable.ocr_light_off_selector);
        }

        // 截屏缩略图
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after resume; showScreenshotThumb returns unless the screen is still
                // in pre-capture.
                showScreenshotThumb();
            }
        }, 500L);
    }

    @Override
    public void onPause() {
        if (cameraView != null) {
            // Camera exceptions while turning the flash off are printed and swallowed so
            // super.onPause always runs.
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
        // Runs before every other branch, so an H5-launched page sets its failure result on each
        // back press until the success report has been sent.
        sendH5WakeupResult();

        LogUtil.debug("onBackPressed mCurrentOcrMode->" + currentMode);

        // A visible operation area is hidden and consumes the press without touching the mode.
        if (operationContainer != null && operationContainer.getVisibility() == View.VISIBLE) {
            LogUtil.debug("hide operationContainer");
            operationContainer.setVisibility(View.GONE);
            return true;
        }

        // Only pre-capture passes the press to the base class; every other mode returns to preview
        // and consumes it.
        if (currentMode == MODE_PRE_CAPTURE) {
            return super.onBackPressed();
        }

        // From error, the dialog is closed, the toolbar re-enabled and a pending automatic jump
        // dropped; from recognizing, onConfirm abandons the running request. In result mode only
        // the reset below runs.
        if (currentMode == MODE_ERROR) {
            dismissErrorDialog();
            setToolbarState(true, true);
            cancelRetry();

        } else if (currentMode == MODE_RECOGNIZING) {
            onConfirm();
        }

        resetToPreview();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (rotationHelper != null) {
            // Clears the rotatable views and stops orientation listening so the helper holds no
            // views after destruction.
            rotationHelper.setRotatableViews((List<View>)null);
            rotationHelper.setOrientationListening(false);
        }

        if (resultBitmap != null) {
            // The bitmap is detached from the view before recycle so the view never draws a
            // recycled bitmap.
            resultView.setImageBitmap(null);
            resultBitmap.recycle();
            resultBitmap = null;
        }

        if (tiltSensor != null) {
            tiltSensor.unregister();
            tiltSensor.setLightListener(null);
            tiltSensor = null;
        }

        // Posts an ApiResponse on the default EventBus announcing that the result operation area
        // is gone.
        ApiResponse message = new ApiResponse("trans_result_operation_gone");
        org.greenrobot.eventbus.EventBus.getDefault().post(message);

        // Unregistering and cancelling the delayed jump keep both from running against a destroyed
        // fragment.
        unregisterCallback(ocrCallback);

        cancelRetry();
    }

    @Override
    public void onPageStart() {
        super.onPageStart();

        LogUtil.debug("mCurrentLangFrom->" + currentLangFrom + ",mCurrentLangTo->" + currentLangTo);

        // Languages may have changed while the page was hidden, so they are re-read and re-sent;
        // an error screen is also reset to preview.
        String[] langs = getLanguages();
        currentLangFrom = langs[0];
        currentLangTo = langs[1];
        sendTextResult(currentLangFrom, currentLangTo);

        if (currentMode == MODE_ERROR) {
            resetToPreview();
        }
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ocr_album:
                // 选择相册
                StatService.onEvent(getActivity(), "xiangce", "[拍照]从本地相册选取照片的次数");
                // 先关灯
                if (cameraView != null) {
                    // Flash is turned off and the preview stopped before the picker opens;
                    // onActivityResult restarts the preview when no usable image comes back.
                    turnOffFlash();
                    cameraView.setCameraMode(false);
                    cameraView.stopPreview();
                }

                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, SHOT_CHOOSE_CODE);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
                flashHintText.setVisibility(View.GONE);
                break;

            case R.id.iv_ocr_take_photo:
                // 拍照
                flashHintText.setVisibility(View.GONE);
                takePhoto();
                break;

            case R.id.iv_ocr_light:
                // 闪光灯
                if (cameraView != null) {
                    // A manual toggle sets flashForcedOff or flashForcedOn, and either one stops
                    // automatic hint updates from then on.
                    if (cameraView.getFlashType() == 3) {
                        // 灭灯
                        turnOffFlash();
                        flashForcedOff = true;
                    } else {
                        // 开灯
                        flashForcedOn = true;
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

            // 切换原文/译文
            case R.id.iv_ocr_picture_preview :
                // Tapping the source image shows the overlay with the source's matrix, and tapping
                // the overlay hides it and copies its matrix back, so zoom and pan stay in step
                // while toggling.
                LogUtil.debug("iv_ocr_picture_preview");
                // 识别过程中，单击屏幕无反应
                if (currentMode == MODE_RECOGNIZING) return;

                StatService.onEvent(getActivity(), "ocr_pressscreen", "[拍照]结果页单击屏幕切换原译文的次数 译文");

                resultView.setVisibility(View.VISIBLE);
                resultView.setImageMatrix(previewView.getImageMatrix());
                break;
            case R.id.iv_ocr_picture_result :
                LogUtil.debug("iv_ocr_picture_result");
                // 识别过程中，单击屏幕无反应
                if (currentMode == MODE_RECOGNIZING) return;

                StatService.onEvent(getActivity(), "ocr_pressscreen", "[拍照]结果页单击屏幕切换原译文的次数 原文");

                resultView.setVisibility(View.GONE);
                previewView.setImageMatrix(resultView.getImageMatrix());

                break;
            case R.id.ocr_help_btn:
                StatService.onEvent(getActivity(), "swipe_clickhelppage", "[拍照]单击？的次数");
                // 技巧帮助
                openTrickPage(getActivity());
                break;
            default:
                // Do nothing
        }
    }

    /**
     * Acts only in pre-capture and only if the user has not toggled the flash. A reading of -1
     * leaves the hint as is; a value of 15 or less shows it, so 12 shows it and 40 hides it. When
     * the flash is already on, the hint is shown but no automatic event is counted.
     */
    final void checkFlashHint() {
        if (currentMode != MODE_PRE_CAPTURE || flashForcedOff || flashForcedOn) {
            return;
        }

        if (tiltSensor != null) {
            float quantity = tiltSensor.getLightValue();
            if (quantity != -1 && quantity <= 15) {
                boolean isFlashOpen = cameraView != null && cameraView.getFlashType() == 3;
                if (!isFlashOpen) {
                    StatService.onEvent(getContext(), "photo_lamp", "[拍照]闪光灯自动打开的次数");
                }
                flashHintText.setVisibility(View.VISIBLE);
            } else {
                flashHintText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing unless the flash type is 3; it then sets type 0 and the off icon.
     */
    private void turnOffFlash() {
        if (cameraView != null && cameraView.getFlashType() == 3) {
            cameraView.setFlashType(0);
            lightButton.setImageResource(R.drawable.ocr_light_off_selector);
        }
    }

    /**
     * Ignored outside pre-capture, so taps during recognition or on a result do nothing. Modes 90
     * and 270 are counted as landscape and 0 as portrait; 180 is counted under neither.
     */
    public final void takePhoto() {
        if (currentMode != MODE_PRE_CAPTURE) {
            return;
        }

        if (getMode() == 270 || getMode() == 90) {
            StatService.onEvent(getActivity(), "paizhao", "[拍照]横屏 点击“拍照”按钮的总次数");
        } else if (getMode() == 0) {
            StatService.onEvent(getActivity(), "paizhao", "[拍照]竖屏 点击“拍照”按钮的总次数");
        }

        // Orientation is locked before capture and stays locked until resetToPreview.
        isCapturing = true;
        if (rotationHelper != null) {
            rotationHelper.setOrientationListening(false);
        }

        // The previous source bitmap is recycled here before the new capture replaces it.
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
            photoBitmap = null;
        }

        // 暂停预览，拍照
        if (cameraView != null) {
            // Camera mode is turned off for the capture; resetToPreview turns it on again.
            cameraView.setCameraMode(false);
        }

        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }

        // captureBitmap returns null without a camera or on a camera exception; if the network is
        // up, startRecognition then finds no bitmap and resets to preview.
        turnOffFlash();
        photoBitmap = captureBitmap();
        previewView.setImageBitmap(photoBitmap);
        previewView.setVisibility(View.VISIBLE);
        // Zoom stays off during recognition and is enabled again in handleOcrSuccess.
        previewView.setZoomable(false);
        showBitmap(photoBitmap);
        startRecognition();
        gridLines.setVisibility(View.GONE);
    }

    @Override
    public final void onShow() {
        // Hides the bottom bar; onHide shows it again.
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onHide() {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered in onCreateView and removed in onDestroy; this is how the base class reports
     * restarts, language changes, engine choice and cancels.
     */
    private OcrCallback ocrCallback = new OcrCallback() {

        // Restart: counts a retake from a result or a cancel during recognition, abandons a
        // running request, then returns everything to pre-capture.
        @Override
        public void onStart() {
            if (currentMode == MODE_RESULT) {
                StatService.onEvent(getActivity(), "ocr_retake", "[拍照]识别结果页点击拍照按钮返回拍照的次数");

            } else if (currentMode == MODE_RECOGNIZING) {
                StatService.onEvent(getActivity(), "ocr_back", "[拍照]识别中点击取消按钮的次数");
            }

            if (currentMode == MODE_RECOGNIZING) {
                onConfirm();

            }

            hideHints();
            currentMode = MODE_PRE_CAPTURE;
            setProgressState(View.GONE, true);
            previewView.setVisibility(View.GONE);
            resultView.setVisibility(View.GONE);

            resetToPreview();
        }

        // Only engine 1 is handled. A user choice sends "0" as the fix flag for the next request
        // only, because success and error both set it back to true. For example, choosing a new
        // pair on a result screen re-sends the same photo with "0", and the flag becomes true when
        // that reply is handled.
        @Override
        public void onResult(String from, String to, int engine, boolean isUserAction) {
            LogUtil.debug("from->" + from + ",to->" + to);

            if (engine != 1) {
                return;
            }

            if (isUserAction) {
                fixLangEnabled = false;
            }
            currentLangFrom = from;
            currentLangTo = to;

            // 保存语种到设置
            AppPreferences settings = AppPreferences.getInstance(getContext());
            settings.setOcrFullTextFrom(currentLangFrom);
            settings.setOcrFullTextTo(currentLangTo);

            LogUtil.debug("onLangChanged->" + Arrays.toString(getLanguages()));

            // Before any photo exists the new pair is only stored for the next capture.
            if (currentMode == MODE_PRE_CAPTURE) {
                // 拍照前切换语种，仅显示不进行处理
                return;
            }

            // The running request is abandoned first; its late reply no longer matches the new
            // requestSn and is dropped.
            if (currentMode == MODE_RECOGNIZING) {
                onConfirm();
            }

            // ocr页面中切换语种后发起识别
            startRecognition();
        }

        // Always clears hints; with engine 2 and a stored result it also opens the result list
        // page.
        @Override
        public void onProgress(int engine) {
            hideHints();

            if (engine == 2 && ocrResult != null) {
                OcrResultListFragment.start(getContext(), ocrResult);
            }
        }

        // Besides hiding hints, sets the H5 failure result if needed and drops any pending
        // automatic jump.
        @Override
        public void onCancel() {
            sendH5WakeupResult();

            hideHints();
            cancelRetry();
        }
    };

    /**
     * Posted on the take-photo button's handler 3000 ms after a 7001 error and removed by
     * cancelRetry.
     */
    private Runnable retakeRunnable = () -> retryAfterDelay();

    private OcrFailureDialog.OnDialogButtonListener errorListener = new OcrFailureDialog.OnDialogButtonListener() {
        // For 7001 it switches at once to page 2 and drops the pending automatic jump. A press not
        // coming from the button opens the help page. Otherwise the dialog closes and recognition
        // runs again on the same photo and languages.
        @Override
        public void onPositiveClick(boolean isFromBtn, int errorCode) {
            if (errorCode == 7001) {
                StatService.onEvent(getActivity(), "swipe_nonet", "[拍照]网络较差弹窗的点击次数 去涂抹");
                selectPage(2);
                cancelRetry();
                return;
            }

            if (!isFromBtn) {
                setToolbarState(true, true);

                openHelpPage(getActivity());
                return;
            }

            dismissErrorDialog();
            startRecognition();
        }

        @Override
        public void onNegativeClick(int errorCode) {
            // For 7001 the automatic jump is cancelled; in every case the dialog closes, the
            // screen returns to preview and the toolbar is re-enabled.
            if (errorCode == 7001) {
                StatService.onEvent(getActivity(), "swipe_nonet", "[拍照]网络较差弹窗的点击次数 返回");
                cancelRetry();
            }

            dismissErrorDialog();

            resetToPreview();
            setToolbarState(true, true);
        }

        // Saves a reduced JPEG of the source photo, attaches it as Base64 when it can be read
        // back, adds the error code and languages, and opens the feedback screen.
        public void onFeedbackClick(int errorCode) {
            StatService.onEvent(getContext(), "ocr_unrecog", "[涂抹]无法识别弹窗点击次数 报错");

            // 上传图片+反馈意见
            File image = new File(ImageUtil.getImageDir(getContext()), System.currentTimeMillis() + ".jpg");

            // 缩小上传的图像大小
            float max = Math.max(photoBitmap.getHeight(), photoBitmap.getWidth());
            // max is the longer side, so the longer side becomes 800 px with the aspect ratio
            // kept: 4000x3000 gives scale 0.2 and 800x600, while 600x450 gives about 1.33 and is
            // enlarged to 800x600.
            float scale = 800.0F / max;
            Bitmap bm = ImageUtil.scaleBitmap(photoBitmap, (int) (photoBitmap.getWidth() * scale), (int) (photoBitmap.getHeight() * scale), false);
            // Written as JPEG at quality 50 into the image directory under a name built from the
            // current time in milliseconds.
            ImageUtil.saveBitmap(bm, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true, 50);

            String base64 = null;
            byte[] bytes = com.baidu.translate.asr.log.FileUtils.readBytes(image);

            // An empty or unread file leaves base64 null, and the feedback screen opens without an
            // image.
            if (bytes != null && bytes.length != 0) {
                base64 = Base64.encodeToString(bytes, Base64.DEFAULT);
            }

            // Sent as extra data: the code as a string, the fixed domain "v2ocr", and the long
            // names of both languages.
            Map<String, Object> extraData = new HashMap<>();
            extraData.put("errorcode", String.valueOf(errorCode));
            extraData.put("errordomain", "v2ocr");
            extraData.put("from", Language.getLongLang(getContext(), currentLangFrom));
            extraData.put("to", Language.getLongLang(getContext(), currentLangTo));
            UfoSDK.setExtraData(extraData);

            Intent ufoIntent;
            if (base64 != null) {
                ufoIntent = UfoSDK.getFeedbackManualIntent(getContext(), base64);
            } else {
                ufoIntent = UfoSDK.getFeedbackManualIntent(getContext());
            }

            getContext().startActivity(ufoIntent);
        }
    };

    /**
     * Uses the same dialog as a failed request, with code -1 and without the 7001 timer.
     */
    private void showNetworkError() {
        currentMode = MODE_ERROR;
        if (errorHandler != null) {
            errorHandler.showError(-1, getMode(), 1);
        }
        setProgressState(View.GONE, false);
        LogUtil.debug("[涂抹]点击翻译后提示“网络错误”的次数");
        StatService.onEvent(getActivity(), "swipe_no_net", "[涂抹]点击翻译后提示“网络错误”的次数");
    }

    /**
     * The mode is set to recognizing before any check, so no network leads to the error screen and
     * a missing photo leads back to preview. The network is checked first, so without a network
     * the error appears even when there is no photo.
     */
    private void startRecognition() {
        currentMode = MODE_RECOGNIZING;
        setProgressState(View.VISIBLE, false);
        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }
        dismissErrorDialog();

        // 无网络时直接提示错误
        if (!NetUtils.isNetworkAvailable(getContext())) {
            showNetworkError();
            return;
        }

        if (photoBitmap == null) {
            resetToPreview();
            return;
        }

        resultView.setVisibility(View.GONE);
        setToolbarState(false, false);
        // The toolbar is disabled and the base class told of the new attempt before the request is
        // sent.
        onRetake();
        requestOcr(photoBitmap);
    }

    private void requestOcr(Bitmap bitmap) {
        // "1" asks the server to correct the source language; "0" keeps the user's choice.
        String fixLang = getFixLangFlag();
        LogUtil.debug("mCurrentFrom->" + currentLangFrom + ",mCurrentTo->" + currentLangTo + ",needFixLang->" + fixLang);
        // The returned serial is stored before any reply can be checked against it.
        requestSn = OcrTaskLauncher.submitOcrTask(getActivity(), bitmap, currentLangFrom, currentLangTo, fixLang,
                new OcrTaskLauncher.OcrCallback() {
                    @Override
                    public final void onOcrBitmapCallback(int error, String sn, Bitmap translatedBitmap, OcrResult result) {
                        // Replies arriving after the fragment is detached or hidden are dropped.
                        if (getActivity() != null && isVisible()) {
                            LogUtil.debug("mCurrentSn->" + requestSn + ",sn->" + sn);
                            // 只处理当前这次请求的结果
                            if (currentMode == MODE_RECOGNIZING
                                    && (TextUtils.isEmpty(requestSn) || requestSn.equals(sn))) {
                                // Accepted only while still recognizing and when the serial
                                // matches; an empty stored serial accepts any reply. onConfirm
                                // then closes the request state before the outcome is shown.
                                onConfirm();
                                LogUtil.debug("error->" + error);
                                // Error 0 is success; any other value goes to handleOcrError with
                                // that code.
                                if (error == 0) {
                                    handleOcrSuccess(translatedBitmap, result);
                                    return;
                                }
                                handleOcrError(error);
                            }
                        }
                    }
                });
    }

    /**
     * Turns the flash off, then returns the camera picture rotated by the camera's orientation; a
     * missing camera or any exception gives null.
     */
    private Bitmap captureBitmap() {
        if (cameraView == null) {
            LogUtil.debug("mCameraView == null");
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

    /**
     * Handles the gallery pick. Any other result, including a cancelled pick, restarts the preview
     * and is passed to the long-press menu.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHOT_CHOOSE_CODE && data != null && resultCode == Activity.RESULT_OK) {
            Uri selectedImage = data.getData();
            String picPath = ImageUtil.getRealPathFromUri(getActivity(), selectedImage);
            // A Uri that resolves to no file path shows an error toast and restarts the preview.
            if (TextUtils.isEmpty(picPath)) {
                ToastUtil.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                if (cameraView != null) {
                    cameraView.setCameraMode(true);
                    cameraView.forcePreview(true);
                }
                return;
            }

            loadImageFromPath(picPath);

        } else {
            // Without a camera nothing is restarted and the menu popup is not given the result.
            if (cameraView == null) {
                return;
            }

            cameraView.setCameraMode(true);
            cameraView.forcePreview(true);

            if (imageDialog != null) {
                imageDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A pending automatic jump is dropped once state is saved.
        cancelRetry();
    }

    /**
     * Shared by the argument path, the gallery and the screenshot thumbnail. The mode and rotated
     * views are forced to 0 and orientation is locked before decoding.
     */
    private void loadImageFromPath(String imagePath) {
        setMode(0);
        if (rotationHelper != null) {
            rotationHelper.rotateTo(0);
        }
        isCapturing = true;
        if (rotationHelper != null) {
            rotationHelper.setOrientationListening(false);
        }
        // Decoded at a sample size bounded by the screen width, which keeps large gallery images
        // within memory.
        Bitmap bitmap = ImageUtil.decodeSampledFile(imagePath, DisplayUtil.getScreenWidth(), -1);
        // A failed decode shows a toast and restarts the camera preview.
        if (bitmap == null) {
            ToastUtil.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
            if (cameraView != null) {
                cameraView.setCameraMode(true);
                cameraView.startPreview();
            }
            return;
        }
        photoBitmap = bitmap;
        previewView.setImageBitmap(photoBitmap);
        previewView.setVisibility(View.VISIBLE);
        showBitmap(photoBitmap);
        startRecognition();
        // The camera is stopped only after the request is launched.
        if (cameraView != null) {
            cameraView.setCameraMode(false);
            cameraView.stopPreview();
        }
        gridLines.setVisibility(View.GONE);
    }

    /**
     * 当前的识别状态
     */
    @Override
    public final int getPosition() {
        // One of MODE_PRE_CAPTURE, MODE_RECOGNIZING, MODE_ERROR or MODE_RESULT.
        return currentMode;
    }

    /**
     * Returns to pre-capture by unlocking orientation, hiding both images and the progress bar,
     * closing the dialog, dropping any automatic jump and restarting the camera. It then shows the
     * grid lines, re-checks the low-light hint and offers the screenshot thumbnail.
     */
    private void resetToPreview() {
        isCapturing = false;
        if (rotationHelper != null) {
            rotationHelper.setOrientationListening(true);
        }
        if (helpButton != null) {
            helpButton.setVisibility(View.VISIBLE);
            helpButton.setEnabled(true);
        }
        currentMode = MODE_PRE_CAPTURE;
        resultView.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);
        setProgressState(View.GONE, true);

        dismissErrorDialog();
        cancelRetry();

        if (cameraView != null) {
            cameraView.setCameraMode(true);
            cameraView.setupCameraHelper();
            cameraView.startPreview();
        }

        gridLines.setVisibility(View.VISIBLE);

        // Both checks depend on currentMode already being pre-capture, so this order matters.
        checkFlashHint();
        showScreenshotThumb();
    }

    private void dismissErrorDialog() {
        if (errorHandler != null) {
            errorHandler.dismiss();
        }
    }

    private void hideHints() {
        if (hintManager != null) {
            hintManager.dismissHints();
        }
    }

    /**
     * Turned into the string flag that requestOcr passes with every request.
     */
    private String getFixLangFlag() {
        return fixLangEnabled ? "1" : "0";
    }

    /**
     * While a photo is being handled the mode is left unchanged; otherwise the new rotation
     * becomes the mode and turns the grid lines.
     */
    @Override
    public void onRotationChanged(int prevRotation, int currRotation) {
        if (isCapturing) {
            return;
        }

        // 非拍摄中，更新旋转状态
        setMode(currRotation);

        if (gridLines != null) {
            gridLines.setOrientation(currRotation);
        }
    }

    /**
     * PhotoView taps are turned into clicks so the toggle logic lives only in onClick.
     */
    @Override
    public final void onPhotoTap(View view, float x, float y) {
        hideHints();

        switch (view.getId()) {
            // 切换原文/译文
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

    /**
     * Opens the shared menu with type 1 and the source photo, or type 2 and the translated image,
     * anchored at the root view; returns false.
     */
    @Override
    public boolean onLongClick(View view) {
        LogUtil.debug("View onLongClick");

        hideHints();
        switch (view.getId()) {

            case R.id.iv_ocr_picture_preview:
                if (imageDialog == null) {
                    imageDialog = new OcrMenuPopup(this);
                }
                imageDialog.setImageType(1);
                imageDialog.setScreenshot(photoBitmap);
                imageDialog.showAtBottom(bottomOverlay);
                break;

            case R.id.iv_ocr_picture_result:
                if (imageDialog == null) {
                    imageDialog = new OcrMenuPopup(this);
                }
                imageDialog.setImageType(2);
                imageDialog.setScreenshot(resultBitmap);
                imageDialog.showAtBottom(bottomOverlay);
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * Sets result code 5001 with the callback flag false, only for the H5 page and only until the
     * success report has been sent.
     */
    private void sendH5WakeupResult() {
        if ("h5_wake_up".equals(pageName) && !h5CallbackSent) {
            Intent intent = new Intent();
            intent.putExtra("is_h5_wakeup_callback", false);
            intent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
            getActivity().setResult(5001, intent);

        }
    }

    /**
     * Runs when the 7001 timer fires: counts the automatic jump and switches to page 2.
     */
    private void retryAfterDelay() {
        StatService.onEvent(getActivity(), "swipe_nonet", "[拍照]网络较差弹窗的点击次数 3s自动跳转到涂抹");
        selectPage(2);
    }

    /**
     * The runnable was posted through this button's handler; when the button has no handler,
     * nothing is removed.
     */
    private void cancelRetry() {
        if (takePhotoButton != null && takePhotoButton.getHandler() != null) {
            takePhotoButton.getHandler().removeCallbacks(retakeRunnable);
        }
    }

    /**
     * Only in pre-capture; when a recent screenshot exists, the popup is shown over the album
     * button and a tap on it recognizes that file.
     */
    private void showScreenshotThumb() {
        if (currentMode == MODE_PRE_CAPTURE) {
            String lastScreenshot = ScreenshotDetector.getInstance().getLatestScreenshotPath(getActivity());
            if (lastScreenshot != null) {
                if (screenshotPopup == null) {
                    screenshotPopup = new ScreenshotHintPopup(getActivity(), 1);
                    screenshotPopup.setShotListener(new ScreenshotHintPopup.OnShotClickListener() {
                        @Override
                        public void onClickShotImage(String shotImagePath) {
                            StatService.onEvent(getContext(), "swipe_screenclick", "[拍照]截屏缩略图的点击次数 拍照页");

                            if (!TextUtils.isEmpty(shotImagePath)) {
                                loadImageFromPath(shotImagePath);
                            }
                        }
                    });
                }

                screenshotPopup.setShotImage(lastScreenshot);
                screenshotPopup.showCentered(albumButton);
            }
        }
    }

    /**
     * Stores the result and translated image, enters result mode, re-enables the fix flag and
     * zoom, and shows the overlay.
     */
    private void handleOcrSuccess(Bitmap bitmap, OcrResult result) {
        // 保存识别结果
        this.ocrResult = result;
        resultBitmap = bitmap;
        currentMode = MODE_RESULT;
        fixLangEnabled = true;

        previewView.setZoomable(true);

        resultView.setVisibility(View.VISIBLE);
        resultView.setImageBitmap(bitmap);
        // The overlay takes the preview's matrix so the translated text lines up with the source
        // as currently zoomed.
        resultView.setImageMatrix(previewView.getImageMatrix());

        setProgressState(View.VISIBLE, true);
        setToolbarState(true, true);

        // The H5 activity is reported only when both ids are present and no report has succeeded
        // yet.
        if (!TextUtils.isEmpty(h5WakeupActivityId) && !TextUtils.isEmpty(h5WakeupTaskId) && !h5CallbackSent) {
            LogUtil.debug("吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
            StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 拍照翻译");

            // 通过activity_id和task_id，完成任务，再回传参给H5页面
            TranslateApi.reportH5Activity(getActivity(), h5WakeupActivityId, h5WakeupTaskId, new HttpResponseHandler() {
                @Override
                protected void onSuccess(int responseCode, String responseString) {
                    super.onSuccess(responseCode, responseString);
                    // On success the flag stops further failure results, and result code 5001 is
                    // set with the callback flag true if the activity still exists.
                    h5CallbackSent = true;
                    Intent intent = new Intent();
                    intent.putExtra("is_h5_wakeup_callback", true);
                    intent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.setResult(5001, intent);
                    }
                }

                @Override
                protected void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });

        }

        // Records one more success each time a recognition completes.
        progressDialog.recordSuccess();

        // 运营区域显示
        if (ocrResult != null) {
            // A non-empty history match opens the host's operation area; the overlay card is
            // created once and later only given new text.
            String adText = QueryHistoryChecker.findOcrHistoryMatch(getActivity(), ocrResult);
            if (!TextUtils.isEmpty(adText) && getActivity() instanceof OcrActivity) {
                operationContainer = ((OcrActivity)getActivity()).getResultContainer();
                operationContainer.setVisibility(View.VISIBLE);
                if (resultCard == null) {
                    resultCard = new TransResultOverlay(getActivity(), adText, operationContainer);
                } else {
                    resultCard.setQuery(adText);
                }

            }
        }

        // 显示识别成功提示
        hintManager.showFullTextHint(getMode());

        // Counted per language direction, for example "en-zh".
        StatService.onEvent(getActivity(), "Swipe_result", "[拍照]各翻译方向有结果的次数:" + (currentLangFrom + "-" + currentLangTo));
    }

    private void handleOcrError(int errorCode) {
        // A reply arriving after a return to preview is ignored.
        if (currentMode == MODE_PRE_CAPTURE) {
            return;
        }
        try {
            fixLangEnabled = true;

            StatService.onEvent(getActivity(), "ocr_fail_new", "[拍照翻译]识别失败的次数 服务器请求失败" + errorCode);

            currentMode = MODE_ERROR;
            if (errorHandler != null) {
                errorHandler.showError(errorCode, getMode(), 1);
            }

            // 网络较差时3秒后自动跳转到涂抹
            if (errorCode == 7001) {
                // For 7001 the screen jumps to page 2 after 3000 ms unless a back press, dialog
                // button, cancel, state save, reset or destroy removes the runnable first.
                takePhotoButton.postDelayed(retakeRunnable, 3000L);
            }

            setProgressState(View.GONE, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
