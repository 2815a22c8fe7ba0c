/*
 * Runs a photo-and-translate flow for menus. The camera button captures a frame, the part under
 * the result area is cropped and uploaded with the chosen language pair, and the translated lines
 * come back as scaled, rotated labels over the photo. A position value from the base fragment
 * marks the stage: 0 for the live camera, 3 while a request runs, 4 for results and 5 for errors,
 * and the state methods set buttons, touch handling and the camera to match. The capture, the
 * request callbacks and the coordinate parsing share currentBitmap, the scale factors taken from
 * it and the scanCancelled flag. An error popup's dismissal, or a touch on the content area in the
 * error stage, returns to the camera; a session opened from a web page reports its first success
 * once and sets an activity result.
 */
package com.baidu.baidutranslate.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.OcrResultParser;
import com.baidu.baidutranslate.pic.util.CameraTouchListener2;
import com.baidu.baidutranslate.pic.util.DragResultController;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.baidutranslate.widget.OcrErrorPopup;
import com.baidu.baidutranslate.widget.OcrFailurePopup;
import com.baidu.baidutranslate.widget.PicMenuScaleTextView;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.ViewUtils;
import com.baidu.rp.lib.widget.CameraView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import com.nineoldandroids.view.ViewHelper;

/**
 * 菜单翻译Fragment
 */
public class MenuFragment extends BaseCameraFragment implements View.OnClickListener, View.OnTouchListener {
    /** 选框 */
    private View rectLayout;
    /**
     * Root of the inflated layout; its size is the reference used to map screen positions onto the
     * captured bitmap in requestTranslation.
     */
    private View rootView;
    /**
     * Attached to eventView only in the camera stage; it is detached during translation and
     * results, and onReset disables it when the type is 90 or 270.
     */
    private CameraTouchListener2 touchHelper;
    /**
     * Fetched from the base class once and reused across captures, switching between camera mode
     * and still mode.
     */
    private CameraView cameraView;

    /** 识别结果显示区域 */
    protected FrameLayout labelsContainer;
    /**
     * Receives touches through onTouch and hosts the error popups placed by the
     * DragResultController.
     */
    protected FrameLayout contentLayout;

    /** 菜单图片 */
    protected ImageView previewImage;

    /** 网格辅助线View */
    protected GridLinesView gridLinesView;

    /** 捕获触屏事件View */
    protected View eventView;

    /** 出现扫描动画的View */
    protected ImageView scanLine;

    /** 顶部提示文字 */
    protected TextView cameraHintText;
    /** 翻译模式tip */
    protected TextView modeReminderText;
    /** 原图、译文 */
    protected TextView showSrcButton;
    /**
     * Shown while the bare photo is displayed; tapping it brings the labels back.
     */
    protected View showResultButton;

    /** 选框以外图像变成灰色的控件 - 自定义View */
    private StrokeView strokeView;

    /** 拍摄按钮 */
    protected View cameraButton;
    /** 识别按钮 */
    protected View cameraOkButton;
    /** 分享按钮 */
    protected View shareButton;

    /** 语言交换按钮 */
    protected View langExchangeButton;
    /**
     * Both labels are rewritten from the stored language pair by updateLanguageLabels.
     */
    protected TextView fromLangText;
    protected TextView toLangText;

    /** 扫描取消按钮 */
    protected View scanCancelButton;

    /** 重拍按钮 */
    protected View rephotoButton;

    /** 是否取消了扫描过程 */
    protected boolean scanCancelled = false;
    /** 自动检测标记, 只有交换语言时才会被设置为false */
    private boolean autoDetectFlag = true;

    /**
     * Bitmap pixels per root-view pixel, set on each request and used by parseRect to turn server
     * coordinates back into view coordinates; a 1080x1920 bitmap on a 720x1280 view gives 1.5 for
     * both.
     */
    private float picScaleY = 1;
    private float picScaleX = 1;

    /**
     * Disabled while a request runs and enabled again on the result screen.
     */
    private ImageView sideButton;
    /** 闪光灯 */
    private ImageView flashButton;

    /** json解析器 */
    private OcrResultParser jsonParser = new OcrResultParser();

    /** 缓存点击拍照时获取的图像 */
    private Bitmap currentBitmap;
    /** 语言设置  */
    protected AppPreferences langSettings;

    /**
     * Created on the first request and hidden by stopScanAnimation.
     */
    protected ResultEntranceAnimator scanAnimator;
    /**
     * Created by the first error popup; clearResults dismisses whatever it shows, so any new
     * request or reset closes an open popup.
     */
    protected DragResultController popupManager;
    /** 从h5页面传入的活动id */
    private String h5WakeupActivityId;
    /** 从h5页面传入的活动任务id */
    private String h5WakeupTaskId;
    /**
     * Kept from the arguments so onBackPressed can tell whether the screen was opened from the web
     * page.
     */
    private String pageName;
    /** 是否已经完成h5活动的回调 */
    boolean h5CallbackSent = false;

    /**
     * Inflates the layout, wires the controls to this fragment's onClick, puts the view in the
     * camera stage and reads the optional launch arguments. langSettings must be set before
     * updateLanguageLabels and resetCameraState run, since both read the language pair from it.
     * The activity and task ids are kept only when the page argument is h5_wake_up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pic_menu, container, false);
        labelsContainer = (FrameLayout) rootView.findViewById(R.id.menu_labels);
        previewImage = (ImageView) rootView.findViewById(R.id.preview_image);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        gridLinesView = (GridLinesView) rootView.findViewById(R.id.grid_line_view);
        eventView = rootView.findViewById(R.id.event_view);

        scanLine = (ImageView) rootView.findViewById(R.id.scan_line);

        cameraHintText = (TextView) rootView.findViewById(R.id.camera_hint_text);
        modeReminderText = (TextView) rootView.findViewById(R.id.mode_reminder_text);

        // 选框及边线
        strokeView = (StrokeView) rootView.findViewById(R.id.stroke_view);
        rectLayout = rootView.findViewById(R.id.rect_layout);

        rephotoButton = rootView.findViewById(R.id.camera_rephoto_btn);
        cameraButton = rootView.findViewById(R.id.camera_btn);
        cameraOkButton = rootView.findViewById(R.id.camera_ok_btn);
        shareButton = rootView.findViewById(R.id.share_btn);
        scanCancelButton = rootView.findViewById(R.id.scan_cancel_btn);

        // 图片，译文切换
        showSrcButton = (TextView) rootView.findViewById(R.id.pic_menu_show_src_btn);
        showResultButton = rootView.findViewById(R.id.pic_menu_show_result_btn);

        flashButton = getImageView();
        sideButton = getSecondaryImageView();

        langExchangeButton = rootView.findViewById(R.id.picture_trans_lang_exchange_btn);
        fromLangText = (TextView) rootView.findViewById(R.id.picture_trans_lang_from);
        toLangText = (TextView) rootView.findViewById(R.id.picture_trans_lang_to);

        // 初始化一些监听器
        cameraButton.setOnClickListener(this);
        cameraOkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scanCancelButton.setOnClickListener(this);
        rephotoButton.setOnClickListener(this);
        showSrcButton.setOnClickListener(this);
        showResultButton.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);

        touchHelper = new CameraTouchListener2(this, eventView);
        contentLayout.setOnTouchListener(this);

        // 恢复语言设置
        langSettings = AppPreferences.getInstance(getActivity());
        // The camera view is fetched only when none is held, so a recreated view keeps the same
        // camera instance.
        if(cameraView == null) {
            cameraView = getCameraView();
        }

        // 初始化界面状态到拍摄选框
        updateLanguageLabels();
        resetCameraState();

        Bundle data = getArguments();
        if (data != null) {
            if (data.containsKey("page")) {
                pageName = data.getString("page");
            }
            if ("h5_wake_up".equals(data.getString("page"))) {
                if (data.containsKey("h5_wakeup_activity_id")) {
                    h5WakeupActivityId = data.getString("h5_wakeup_activity_id");
                }
                if (data.containsKey("h5_wakeup_task_id")) {
                    h5WakeupTaskId = data.getString("h5_wakeup_task_id");
                }
            }
        }
        return rootView;
    }

    /**
     * Posting defers the rect update until the layout pass has run, so rectLayout reports real
     * bounds; read earlier they would all be 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 等布局完成后再计算选框位置
        contentLayout.post(new Runnable() {

            @Override
            public void run() {
                updateStrokeRect();
            }
        });
    }

    /**
     * 重置相机到开始时的样子
     */
    private void resetCameraState() {
        // Returns the controls to the live camera stage: position 0, camera resumed with the
        // default preview callback, selection frame and grid shown, photo and results cleared.
        // Called at start, after a capture exception and through resetCapture; the hint highlights
        // the source language name.
        if (getPosition() != 0) {
            setPosition(0);
        }
        resumeCamera();
        eventView.setOnTouchListener(touchHelper);
        rectLayout.setVisibility(View.VISIBLE);
        strokeView.setVisibility(View.VISIBLE);
        cameraView.setCameraMode(true);

        cameraView.setupCameraHelper();
        cameraView.setDefaultPreviewCallback();

        // 按钮
        rephotoButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.VISIBLE);
        flashButton.setAlpha(1);
        showResultButton.setVisibility(View.GONE);
        showSrcButton.setVisibility(View.GONE);
        cameraButton.setEnabled(true);
        cameraButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        gridLinesView.setVisibility(View.VISIBLE);
        // Clearing the image means the view no longer holds the old photo, which resetCapture
        // recycles right after this method returns.
        previewImage.setImageBitmap(null);

        clearResults();

        String sourceLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuFrom());
        showHint(getString(R.string.ocr_focus_hint, sourceLang), sourceLang);
    }

    /**
     * Does nothing before onCreateView has created the touch helper; touch handling is off for
     * type 90 or 270 and on for any other type.
     */
    @Override
    public final void onReset() {
        if(touchHelper == null){
            return;
        }
        if(type == 90|| type == 270){
            touchHelper.setEnabled(false);
        }else{
            touchHelper.setEnabled(true);
        }

    }

    /**
     * 更新选框代表的Rect参数, 更新自定义view
     */
    private void updateStrokeRect() {
        // Copies rectLayout's position within its parent into the stroke view; the values are
        // valid only after layout, hence the posted call in onViewCreated.
        Rect rect = new Rect();
        rect.left = rectLayout.getLeft();
        rect.top = rectLayout.getTop();
        rect.right = rectLayout.getRight();
        rect.bottom = rectLayout.getBottom();
        strokeView.setStrokeRect(rect);
    }

    /**
     * 清空原有结果及源文本
     */
    private void clearResults() {
        // Removes drawn labels, including any rotation container, and closes a popup; called
        // before each drawing so labels from earlier results never pile up.
        labelsContainer.removeAllViews();
        if (popupManager != null) {
            popupManager.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the controls registered in onCreateView; the share case does
        // nothing.
        switch (v.getId()) {
        case R.id.share_btn:
            break;

        case R.id.scan_cancel_btn:
            StatService.onEvent(getActivity(), "menu_canclescan", "[菜单]扫描时点击“取消”按钮的次数");
            ClickStatUtil.onEvent(getActivity(),"menu_canclescan");
            // 取消扫描，并取消正在进行的请求
            scanCancelled = true;
            stopScanAnimation();
            scanCancelButton.setVisibility(View.GONE);
            // resetCapture returns to the live camera and recycles the captured bitmap.
            resetCapture();
            TranslateApi.cancelRequests();
            langExchangeButton.setEnabled(true);
            //取消扫描激活二级页按钮
            if(getActivity() != null){
                ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
                ((PictureTransActivity)getActivity()).setBackButtonEnabled(true);
            }
            String sourceLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuFrom());
            String targetLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuTo());
            showHint(getString(R.string.pic_trans_scrawl_from_to, sourceLang, targetLang),
                    new String[] { sourceLang, targetLang });
            break;

        case R.id.camera_rephoto_btn:
            StatService.onEvent(getActivity(), "menu_xiangji", "[菜单]点击“重拍”按钮的次数");
            ClickStatUtil.onEvent(getActivity(),"menu_xiangji");
            // 隐藏重拍按钮
            resetCapture();
            break;
        case R.id.camera_btn:
            StatService.onEvent(getActivity(), "menu_paizhao", "[菜单]点击“拍照”按钮的次数");
            ClickStatUtil.onEvent(getActivity(),"menu_paizhao");
            // onShown performs the capture and starts the request.
            onShown();
            break;

        case R.id.camera_ok_btn:
            requestTranslation();
            break;

        case R.id.pic_menu_show_result_btn:
            // 查看译文
            StatService.onEvent(getActivity(), "menu_switch_resort", "[菜单]点击切换原译文按钮的次数 译文");
            showOriginalToggle();
            break;

        case R.id.pic_menu_show_src_btn:
            // 查看原图
            StatService.onEvent(getActivity(), "menu_switch_resort", "[菜单]点击切换原译文按钮的次数 原图");
            // Only visibility changes here; the labels stay in the container, so switching back
            // needs no new drawing.
            showResultButton.setVisibility(View.VISIBLE);
            showSrcButton.setVisibility(View.GONE);
            labelsContainer.setVisibility(View.GONE);
            break;

        case R.id.camera_album_btn:
            // 关闭当前预览再进行其它操作
            cameraView.stopPreview();
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 1001);
            break;

        case R.id.picture_trans_lang_exchange_btn:
            // 交换语言时，将自动检测标记置为false
            StatService.onEvent(getActivity(), "menu_exchangelang", "[菜单]点击语言切换的次数");
            ClickStatUtil.onEvent(getActivity(),"menu_exchangelang");
            // Turns off auto-detection for the next request only; handleOcrResult sets it back to
            // true.
            autoDetectFlag = false;
            // The stored pair is swapped in place, so a pair A to B becomes B to A for every later
            // read of the preferences.
            String from = langSettings.getOcrMenuFrom();
            String to = langSettings.getOcrMenuTo();
            langSettings.setOcrMenuFrom(to);
            langSettings.setOcrMenuTo(from);

            rephotoButton.setVisibility(View.GONE);
            ViewAnimHelper.slideAndRotate(fromLangText, langExchangeButton, toLangText);
            updateLanguageLabels();

            // 在结果界面时点交换语言，需要自动进行重新识别
            if (getPosition() == 4 || getPosition() == 5) {
                clearResults();
                requestTranslation();
            }

            break;

        default:
            break;
        }
    }

    /**
     * Captures the current frame, writes it to a timestamped JPEG in the cache directory and
     * reloads it through decodeSampledFile with 1080 and -1, so currentBitmap ends up as the
     * reloaded copy. The camera then shows the still image and is paused before requestTranslation
     * sends it. Any exception here, such as a failed save, returns the screen to the camera stage.
     */
    @Override
    public final void onShown() {
        // Without a camera view there is nothing to capture.
        if (cameraView == null) {
            return;
        }
        selectActivityPage(2);
        try {
            // 捕获当前照片并保存
            flashButton.setVisibility(View.GONE);
            // The previous photo is recycled first so only one capture is held at a time.
            if(currentBitmap != null && !currentBitmap.isRecycled()){
                currentBitmap.recycle();
                currentBitmap = null;
            }
            // Flash type 3 is set back to 0, with the matching icon, before the picture is taken.
            if(cameraView.getFlashType() == 3){
                cameraView.setFlashType(0);
                flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }
            // 重置中断动作的标记
            scanCancelled = false;
            currentBitmap = cameraView.getRotatedPicture(cameraView.getCameraOritation());
            final String bitmapName = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
            ImageUtil.saveAsJpeg(currentBitmap, bitmapName, true);
            currentBitmap = ImageUtil.decodeSampledFile(bitmapName, 1080,  -1);
            cameraView.setCameraMode(false);
            previewImage.setImageBitmap(currentBitmap);
            gridLinesView.setVisibility(View.INVISIBLE);

            pauseCamera();
            requestTranslation();
        } catch (Exception e) {
            // 识别失败，捕获异常后重置相机
            e.printStackTrace();
            resetCameraState();
        }
    }

    /**
     * 禁止用户在正在识别时进行其它动作, 显示翻译中的状态提示
     */
    private void showTranslatingState() {
        // Puts the screen in position 3: frame, toggles and OK button hidden, cancel shown,
        // language swap, side button, back and category controls disabled, old results cleared and
        // touch removed, so a request ends only through cancel or the reply.
        if (getPosition() != 3) {
            setPosition(3);
        }
        rectLayout.setVisibility(View.GONE);
        strokeView.setVisibility(View.GONE);
        showResultButton.setVisibility(View.GONE);

        showSrcButton.setVisibility(View.GONE);
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.GONE);
        // 设置扫描取消按钮
        scanCancelButton.setVisibility(View.VISIBLE);
        langExchangeButton.setEnabled(false);
        sideButton.setEnabled(false);

        if(getActivity() != null){
            ((PictureTransActivity)getActivity()).setBackButtonEnabled(false);
            ((PictureTransActivity)getActivity()).setCategoryEnabled(false);
        }
        clearResults();

        String sourceLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuFrom());
        showHint(getString(R.string.pic_in_translating, sourceLang), new String[] { sourceLang });

        //去掉触摸事件
        eventView.setOnTouchListener(null);
        pauseCamera();
    }

    /**
     * 请求识别
     */
    private void requestTranslation() {
        // Runs the whole request: translating state, network check, crop of currentBitmap to the
        // area under labelsContainer, JPEG save, upload with the language pair and auto-detect
        // flag, then the scan animation. from and to are read before any swap the reply may cause,
        // so statistics and handleOcrResult use the pair that was sent.
        scanCancelled = false;
        // 显示动画, API请求
        showTranslatingState();
        final String from = langSettings.getOcrMenuFrom();
        final String to = langSettings.getOcrMenuTo();

        StatService.onEvent(getActivity(), "menu_translate", "[菜单]各语言方向下请求翻译的次数" + from + "-" + to);
        ClickStatUtil.onEvent(getActivity(),"menu_translate");

        // 无网络时直接绘制出错情况
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            StatService.onEvent(getActivity(), "menu_no_net", "[菜单]翻译后提示“网络错误”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(),"menu_no_net");
            // Offline, no file is written and no animation starts; the error popup appears at
            // once.
            showConnectError();
            return;
        }

        try {
            // 开启图片识别请求, 自动识别语言参数 0：否，1：是

            // 1. 用现有的bitmap保存出一张临时bitmap
            final String bitmapName = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis()
                    + ".jpg";
            int[] location = new int[2];
            labelsContainer.getLocationInWindow(location);

            // labelsContainer在屏幕中的位置和尺寸: bX,bY,bWidth,bHeight指对应于当前照片的一个矩形区域
            int bX = location[0] * currentBitmap.getWidth() / rootView.getWidth();
            int bY = location[1] * currentBitmap.getHeight() / rootView.getHeight();
            int bWidth = labelsContainer.getWidth() * currentBitmap.getWidth() / rootView.getWidth();
            int bHeight = labelsContainer.getHeight() * currentBitmap.getHeight() / rootView.getHeight();

            Logger.logInfo(currentBitmap.getHeight() + "-" + labelsContainer.getHeight() + "-"
                    + rootView.getHeight());
            Logger.logInfo(currentBitmap.getWidth() + "-" + labelsContainer.getWidth() + "-" + rootView.getWidth());

            // Kept in fields because parseRect divides the server coordinates by these when the
            // reply arrives.
            picScaleY = ((float) currentBitmap.getHeight() / rootView.getHeight());
            Logger.logInfo("sendPicScaleY = " + picScaleY);
            picScaleX = ((float) currentBitmap.getWidth() / rootView.getWidth());
            Logger.logInfo("bX:" + bX + " bY:" + bY + " bWidth:" + bWidth + " bHeight:" + bHeight);
            Logger.logInfo("currentPicture width:" + currentBitmap.getWidth() + " height:" + currentBitmap.getHeight());
            // A crop reaching past the bitmap edge makes createBitmap throw
            // IllegalArgumentException, which the catch below handles.
            Bitmap translateBitmap = Bitmap.createBitmap(currentBitmap, bX, bY, bWidth, bHeight);
            Logger.logInfo(translateBitmap.getWidth() + "--" + translateBitmap.getHeight());

            // 2. 临时bitmap请求服务器
            int type = getType();
            if (type == 0) {
                // 保存截取的图片为文件
                ImageUtil.saveBitmap(translateBitmap, bitmapName, Bitmap.CompressFormat.JPEG, true, 80);
            } else {
                // 如果已经是旋转过的图片,则需要根据角度反向旋转一次
                ImageUtil.saveBitmapRotated(translateBitmap, bitmapName, 360 - type);
                translateBitmap.recycle();
            }

            //自动检测参数
            String ocrParam = getAutoDetectParam();
            TranslateApi.ocrMenuTranslate(getActivity(), from, to, ocrParam, new File(bitmapName), new SimpleCallback() {

                @Override
                public void onSuccess(Object result) {
                    String json = (String)result;
                    Logger.logInfo(json);

                    // 如果该activity已经不在前端, 不更新其状态
                    if (!isVisible() || !isAdded() || getActivity() == null || scanCancelled) {
                        return;
                    }

                    // 结果正常返回，更新提示信息，显示正常操作按钮界面
                    handleOcrResult(json, from, to);
                }

                @Override
                public void onFailure(Throwable throwable, String msg) {
                    Logger.logWarn(msg);
                    // 中断动作时不显示结果，直接返回
                    if (scanCancelled || !isAdded() || getActivity() == null) {
                        return;
                    }
                    // 结果失败返回，显示识别失败界面
                    if(throwable != null)throwable.printStackTrace();
                    StatService.onEvent(getActivity(), "menu_no_result", "[菜单]翻译后提示“无法识别”的次数" + from + "-" + to);
                    ClickStatUtil.onEvent(getActivity(),"menu_no_result");
                    showConnectError();
                }

                @Override
                public void onFinish() {
                    // 如果已经取消了扫描，就不再停止动画, 不改动UI
                    if (scanCancelled) {
                        return;
                    }
                    stopScanAnimation();
                }
            });
            // 开始扫描线动画
            updateScanAnimation();
        }catch (RuntimeException e){
            e.printStackTrace();
            stopScanAnimation();
            showOcrError(0);
        }
    }

    /**
     * 获取自动检测语言参数
     */
    private String getAutoDetectParam() {
        // "1" asks the server to detect the language and "0" keeps the chosen source; only a
        // language swap makes it "0".
        return autoDetectFlag ? "1" : "0";
    }

    /**
     * 解析识别结果json并更新界面
     *
     * @param json 识别结果json
     * @param from 源语言
     * @param to 目标语言
     */
    protected final void handleOcrResult(String json, String from, String to) {
        // 自动检测完成之后，将自动检测标记重置为true
        autoDetectFlag = true;
        // A reply that parses with error 0 is drawn; a null parse or a non-zero error goes to
        // showOcrError.
        OcrResult ocrResult = (OcrResult)jsonParser.parse(json);
        // 请求成功并且没有错误码，能解析出识别结果并在源图上绘制
        if (ocrResult != null && ocrResult.error == 0) {

            // When the reply carries "1" here, the stored pair is swapped and the labels
            // refreshed, so the next request uses the reversed direction, while the local from and
            // to keep the pair that was sent.
            if("1".equals(ocrResult.getIsHitAB())){
                StatService.onEvent(getActivity(), "menu_translate", "[涂抹]语言检测触发ab策略自动切换语言的次数");
                ClickStatUtil.onEvent(getActivity(),"menu_translate");

                Logger.logInfo("from = " + langSettings.getOcrMenuFrom() + "--to = " + langSettings.getOcrMenuTo());
                String tempfrom = langSettings.getOcrMenuFrom();
                langSettings.setOcrMenuFrom(langSettings.getOcrMenuTo());
                langSettings.setOcrMenuTo(tempfrom);
                Logger.logInfo("from = " + langSettings.getOcrMenuFrom() + "--to = " + langSettings.getOcrMenuTo());
                updateLanguageLabels();
            }
            // 有结果，显示识别结果
            StatService.onEvent(getActivity(), "menu_result", "[菜单]各翻译方向有结果的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(),"menu_result");
            showResultState();

            Logger.logInfo("showMenuView");
            FrameLayout translateLayout = labelsContainer;
            List<OcrContent> list = ocrResult.content;
            // Old labels are removed right before the new ones go into the same container.
            clearResults();
            translateLayout.setVisibility(View.VISIBLE);

            // Labels are drawn only while a captured photo is held; a reply arriving after
            // resetCapture has recycled it draws nothing.
            if (currentBitmap != null) {
                int type = getType();
                if (type == 0) {
                    // 在界面绘制结果
                    renderOcrResults(translateLayout, list);
                } else if (getActivity() != null) {
                    // 这种情况中，需要把原来的容器view及内部view一起旋转
                    int rotation = getType();
                    // 创建一个container加入进去, 用于一起做旋转
                    FrameLayout container = new FrameLayout(getActivity());
                    // The container takes the parent's height as width and its width as height, so
                    // after a quarter turn it covers the parent.
                    translateLayout.addView(container, new FrameLayout.LayoutParams(translateLayout.getHeight(),
                            translateLayout.getWidth(), Gravity.TOP | Gravity.START));

                    // 绘制到container中
                    renderOcrResults(container, list);

                    // 旋转container
                    ViewHelper.setPivotX(container, translateLayout.getWidth() / 2);
                    ViewHelper.setPivotY(container, translateLayout.getWidth() / 2);
                    ViewHelper.setRotation(container, rotation);
                    if (rotation == 270) {
                        ViewHelper.setTranslationY(container, translateLayout.getHeight()
                                - translateLayout.getWidth());
                    }
                }
            }
            // H5使用的统计
            if (!TextUtils.isEmpty(h5WakeupActivityId) && !TextUtils.isEmpty(h5WakeupTaskId)) {
                if (!h5CallbackSent) {
                    StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 菜单翻译");
                    com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), h5WakeupActivityId, h5WakeupTaskId, new SimpleCallback<String>() {

                        @Override
                        protected void onSuccess(int status, String msg) {
                            super.onSuccess(status, msg);
                            // Result 5001 with true marks the visit as completed; once the flag is
                            // set, onBackPressed no longer writes its false result.
                            if (getActivity() != null) {
                                h5CallbackSent = true;
                                Intent callbackIntent = new Intent();
                                callbackIntent.putExtra("is_h5_wakeup_callback", true);
                                callbackIntent.putExtra("h5_wakeup_page", JsAction.toMenuTrans.toString());
                                getActivity().setResult(5001, callbackIntent);
                            }
                        }

                        @Override
                        protected void onFailure(Throwable e) {
                            super.onFailure(e);
                        }

                    });
                }
            }
        } else {
            // 请求返回失败，error_code不等于0，显示识别失败界面
            StatService.onEvent(getActivity(), "menu_no_result", "[菜单]翻译后提示“无法识别”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(),"menu_no_result");
            // A parsed reply with a non-zero error shows its code; an unparseable reply passes 0,
            // which leaves the code out of the message.
            if (ocrResult != null && ocrResult.error != 0) {
                showOcrError(ocrResult.error);
            } else {
                showOcrError(0);
            }
        }
    }

    /**
     * 在拍照预览的界面上绘制结果文字
     * @param container 结果文字的容器
     * @param ocrContents 识别结果
     */
    private void renderOcrResults(FrameLayout container, List<OcrContent> ocrContents) {
        // 循环绘制，结果文字都添加到container中
        for (int i = 0; i < ocrContents.size(); i++) {
            // Each entry becomes one single-line label placed at its mapped rect and added to the
            // given container.
            OcrContent ocrStr = ocrContents.get(i);
            // Entries with an unparseable rect or no translated text are skipped without stopping
            // the loop.
            Rect rect = parseRect(ocrStr.rect);

            if (rect == null || ocrStr.dst == null)
                continue;

            // 定位结果产生的label在menuLabels中的位置
            int width = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
            int height = android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
            android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(width,
                    height, Gravity.TOP | Gravity.START);
            Paint paint = new Paint();
            // The 18 dp bold white paint only supplies the starting size and colour; the size is
            // replaced a few lines later from the rect height.
            paint.setTextSize(DensityUtil.dpToPx(getActivity(),18));
            paint.setColor(Color.WHITE);
            paint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            PicMenuScaleTextView tvResult = new PicMenuScaleTextView(getActivity());

            // 通过结果长度更新合适的结果显示文字尺寸
            tvResult.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.getTextSize());
            tvResult.setTextColor(paint.getColor());
            tvResult.setText(ocrStr.dst);
            // 使用bottom-top作为高度, 并乘以系数0.8, 得到的字号不能大于原文字高度
            tvResult.setTextSize(DensityUtil.pxToSp(rect.bottom - rect.top) * 0.8f);
            tvResult.setSingleLine();
            tvResult.setBackgroundColor(getResources().getColor(R.color.pic_menu_result_mask_color));

            // 文字比矩形宽时横向压缩，否则直接使用矩形宽度
            float ratio = (float) (rect.right - rect.left) / ViewUtils.measureWidth(tvResult);
            if (ratio > 0 && ratio < 1) {
                ((PicMenuScaleTextView) tvResult).setMenuScaleX(ratio);
            } else {
                tvResult.setWidth(rect.right - rect.left);
            }
            // Margins put the label's top-left corner at the mapped rect corner.
            params.leftMargin = rect.left;
            params.topMargin = rect.top;

            container.addView(tvResult, params);

            // With the pivot at the top-left, the rotation and vertical offset from the reply turn
            // and shift the label around its anchor corner.
            ViewHelper.setPivotX(tvResult, 0);
            ViewHelper.setPivotY(tvResult, 0);
            ViewHelper.setRotation(tvResult, ocrStr.rotation);
            ViewHelper.setTranslationY(tvResult, ocrStr.offset);
        }
    }

    /**
     * 解析出字符串中的坐标点
     */
    private Rect parseRect(String xy) {
        // Reads "left top width height" separated by single spaces; an empty string, fewer than
        // four parts or a non-number give null, and extra parts are ignored.
        if (TextUtils.isEmpty(xy)) {
            return null;
        }
        String[] strs = xy.split(" ");
        if (strs.length < 4) {
            return null;
        }
        Rect rect = null;
        try {
            rect = new Rect();
            // These first values are replaced below by the scaled ones.
            rect.left = Integer.parseInt(strs[0]);
            rect.top = Integer.parseInt(strs[1]);
            rect.right = rect.left + Integer.parseInt(strs[2]);
            rect.bottom = rect.top + Integer.parseInt(strs[3]);
            float scaleY = picScaleY;
            float scaleX = picScaleX;
            // On screens narrower than 1080 px both local scales drop to 1, so there server
            // coordinates are used unscaled.
            if (DensityUtil.getScreenWidth() < 1080) {
                scaleY = 1;
                scaleX = 1;
            }

            float divScale, ralScale;
            // When type is 90 or 270 the crop was saved rotated, so the axes swap: x is divided by
            // scaleY and y by scaleX.
            if (type == 90 || type == 270) {
                ralScale = scaleX;
                divScale = scaleY;
            } else {
                ralScale = scaleY;
                divScale = scaleX;
            }
            // Example: "30 60 90 15" with both scales 1.5 gives left 20, top 40, right 80, bottom
            // 50; the division is done in float and only the final result is cast to int.
            rect.left = (int) (Integer.parseInt(strs[0]) / divScale);
            rect.top = (int) (Integer.parseInt(strs[1]) / ralScale);
            rect.right = (int) (rect.left + Integer.parseInt(strs[2]) / divScale);
            rect.bottom = (int) (rect.top + Integer.parseInt(strs[3]) / ralScale);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return rect;
    }

    /**
     * 更新语言标签
     */
    private void updateLanguageLabels() {
        // Shows full language names for the stored pair; the focus hint is rewritten only in
        // position 0, so a translating or result hint stays in place.
        String sourceLang = Language.getLongLang(getActivity(),langSettings.getOcrMenuFrom());
        String targetLang = Language.getLongLang(getActivity() ,langSettings.getOcrMenuTo());

        fromLangText.setText(sourceLang);
        toLangText.setText(targetLang);
        if (getPosition() == 0){
            showHint(getString(R.string.ocr_focus_hint, sourceLang), sourceLang);
        }
    }

    /**
     * 显示摄像头的提示文字，支持部分文字高亮
     *
     * @param hint 提示信息
     * @param coloredStrs 需要高亮的字符串(每个字符串只高亮第一次出现的位置)
     */
    private void showHint(String hint, String... coloredStrs) {
        // A null hint leaves the current text. Each highlight string is coloured at its first
        // occurrence; a string not found sets the plain hint instead of the span.
        if (hint == null) {
            return;
        }
        cameraHintText.setVisibility(View.VISIBLE);
        if (coloredStrs.length == 0) {
            cameraHintText.setText(hint);
        } else {
            SpannableString ssb = new SpannableString(hint);
            for(int i=0;i<coloredStrs.length;i++){
                int startIndex = hint.indexOf(coloredStrs[i]);
                if (startIndex == -1) {
                    cameraHintText.setText(hint);
                } else {
                    ForegroundColorSpan coloredSpan = new ForegroundColorSpan(getColor(R.color.pic_trans_help_blue));
                    ssb.setSpan(coloredSpan, startIndex, startIndex + coloredStrs[i].length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cameraHintText.setText(ssb);
                }
            }
        }
        // After each change the hint is rotated to the current orientation when a rotation helper
        // exists.
        RotationManager pHelper = getPictureHelper();
        if (pHelper != null) {
            pHelper.updateViewRotation(cameraHintText);
        }
    }

    /**
     * 显示连接识别服务器失败界面
     */
    protected final void showConnectError() {
        // Moves to position 5 with the camera controls restored and the retake button shown; the
        // unrecognised-error title and error content are added only when the network is down.
        StatService.onEvent(getActivity(), "ocr_fail", "[菜单]识别失败的次数 连接服务器失败");
        restoreCameraControls();
        if (getPosition() != 5) {
            setPosition(5);
        }

        OcrErrorPopup ocrErrorLayout = new OcrErrorPopup(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            ocrErrorLayout.setErrorTitle(getString(R.string.ocr_unrecognize_error));
            ocrErrorLayout.showErrorContent();
        }
        // The controller is shared with showOcrError, bound to contentLayout and created on first
        // use.
        if (popupManager == null) {
            popupManager = new DragResultController(contentLayout);
        }
        popupManager.showResult(ocrErrorLayout.getContentView(), getType());
        popupManager.setDraggable(true);
    }

    /**
     * 显示识别结果状态的界面
     */
    private void showResultState() {
        // Position 4: language swap and retake enabled, camera and cancel buttons hidden, labels
        // shown with the original-photo toggle, back and category controls enabled again, touch
        // removed and the camera paused. The hint names source and target, both highlighted.
        if (getPosition() != 4) {
            setPosition(4);
        }
        gridLinesView.setVisibility(View.INVISIBLE);
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        langExchangeButton.setEnabled(true);

        cameraOkButton.setVisibility(View.GONE);
        showOriginalToggle();

        cameraButton.setVisibility(View.GONE);
        rephotoButton.setVisibility(View.VISIBLE);
        rephotoButton.setEnabled(true);
        sideButton.setEnabled(true);

        if(getActivity() != null){
            ((PictureTransActivity)getActivity()).setBackButtonEnabled(true);
            ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
        }
        String sourceLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuFrom());
        String targetLang = Language.getLongLang(getActivity(), langSettings.getOcrMenuTo());
        // A failure while building the hint is caught so the rest of the result state still
        // stands.
        try {
            showHint(getString(R.string.pic_trans_scrawl_from_to, sourceLang, targetLang), new String[] { sourceLang, targetLang });
        } catch (Exception e) {
            e.printStackTrace();
        }

        eventView.setOnTouchListener(null);
        pauseCamera();
    }

    private void restoreCameraControls() {
        // Reuses the result layout, then hides both toggles and shows the camera button disabled,
        // so retake or closing the popup is what leaves the error state.
        showResultState();
        showResultButton.setVisibility(View.GONE);
        showSrcButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setEnabled(false);
    }

    /**
     * 在结果界面,显示原文切换
     */
    private void showOriginalToggle() {
        showSrcButton.setVisibility(View.VISIBLE);
        showResultButton.setVisibility(View.GONE);
        labelsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 显示没有识别到结果时的界面
     *
     * @param errorCode 错误码
     */
    private void showOcrError(int errorCode) {
        StatService.onEvent(getActivity(), "ocr_fail", "[菜单]识别失败的次数" + errorCode);
        restoreCameraControls();
        if (getPosition() != 5) {
            setPosition(5);
        }
        // Example: code 3 gives the server error hint, then "(", the error-code label, a space, 3
        // and ")"; code 0 shows the hint alone.
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.ocr_server_error_hint));
        if (errorCode != 0) {
            builder.append("(");
            builder.append(getString(R.string.error_code) + ' ' + String.valueOf(errorCode));
            builder.append(")");
        }

        // 显示没有识别到结果时的提示, 隐藏时重置拍摄
        OcrFailurePopup ocrViewPopup = new OcrFailurePopup(getActivity() , 2);
        ocrViewPopup.setHintText(String.valueOf(builder));
        // Dismissing the popup goes straight back to the live camera.
        ocrViewPopup.setOnDismissListener(this::resetCapture);

        if (popupManager == null) {
            popupManager = new DragResultController(contentLayout);
        }
        popupManager.showResult(ocrViewPopup.getContentView(), getType());
        popupManager.setDraggable(true);
    }

    /**
     * 结束后的初始化, 可供其他Fragment调用
     */
    protected void resetCapture() {
        // The camera state is restored and the preview forced on before the old photo is recycled,
        // so the preview image no longer shows it by then.
        resetCameraState();
        cameraView.forcePreview(true);
        if(currentBitmap != null && !currentBitmap.isRecycled()){
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    /**
     * 更新扫描线条动画, 根据当前的旋转方向重新计算动画参数
     */
    private void updateScanAnimation() {
        // Created on first use and reused; it is aimed for the current type on every request.
        if (scanAnimator == null) {
            scanAnimator = new ResultEntranceAnimator(scanLine);
        }
        scanAnimator.animateToRotation(getType());
    }

    protected final void stopScanAnimation() {
        if (scanAnimator != null) {
            scanAnimator.hide();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final List<View> getToolbarViews() {
        // Builds a new list on each call holding the hint and mode reminder texts.
        List<View> views = new ArrayList<>();
        views.add(cameraHintText);
        views.add(modeReminderText);
        return views;
    }

    /**
     * 结束后点击其它区域可以隐藏错误提示
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on contentLayout in position 5 act: the popup closes and the camera
        // returns. Returning false leaves the touch to other handlers.
        switch (v.getId()) {
        case R.id.content_layout:
            Logger.logInfo("ontouch");
            if (getPosition() == 5) {
                popupManager.dismiss();
                resetCapture();
            }
            break;
        }

        return false;
    }

    @Override
    public final void onHidden() {

    }

    @Override
    public final List<View> getOverlayViews() {
        // Builds a new list on each call holding the five camera-stage buttons.
        List<View> views = new ArrayList<>();
        views.add(flashButton);
        views.add(sideButton);
        views.add(cameraButton);
        views.add(rephotoButton);
        views.add(scanCancelButton);
        return views;
    }

    @Override
    public final void setType(int type) {
        // gridLinesView is null until onCreateView runs, so an earlier call only stores the type.
        super.setType(type);
        if (gridLinesView != null) {
            gridLinesView.setOrientation(type);
        }
    }

    @Override
    public boolean onBackPressed() {
        // When opened from the web page with no success reported, back sets result 5001 with false
        // before the base class handles the press.
        if ("h5_wake_up".equals(pageName)) {
            if (!h5CallbackSent) {
                if (getActivity() != null) {
                    Intent callbackIntent = new Intent();
                    callbackIntent.putExtra("is_h5_wakeup_callback", false);
                    callbackIntent.putExtra("h5_wakeup_page", JsAction.toMenuTrans.toString());
                    getActivity().setResult(5001, callbackIntent);
                }
            }
        }
        return super.onBackPressed();
    }

    @Override
    public final boolean canProceed() {
        // Returns true in every state.
        return true;
    }

}
