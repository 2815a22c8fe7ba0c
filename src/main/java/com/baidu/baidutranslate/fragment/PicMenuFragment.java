/*
 * Runs the menu-translation camera screen: it captures a photo, sends the part under the label
 * overlay to the OCR menu endpoint, and draws each translated line as a text label at its
 * recognized position. The flow goes from resetCameraState (viewfinder, tab 0) to onPicShown,
 * which grabs and rescales the picture, then to requestTranslate (tab 3). The async callback then
 * reaches showResult, which either draws the labels (tab 4) or moves to a failure popup (tab 5).
 * The async callbacks read the fields scanCancelled, picture, picScaleX/picScaleY and sendFlag, so
 * a cancelled scan stops a late response from touching the UI. H5-launched sessions report
 * completion or cancellation to the host activity through setResult.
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
import android.text.Spannable;
import android.text.SpannableString;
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

import com.nineoldandroids.view.ViewHelper;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.api.TranslateApi;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.data.parser.OcrResultParser;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.pic.util.EventTouchListener;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.pic.util.DragResultController;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.OcrFailurePopup;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.baidutranslate.widget.OcrErrorPopup;
import com.baidu.baidutranslate.widget.PicMenuScaleTextView;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.http.AsyncCallback;
import com.baidu.rp.lib.util.ContextUtils;
import com.baidu.rp.lib.util.DisplayUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.NetUtils;
import com.baidu.rp.lib.widget.CameraView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 菜单翻译：拍照后识别并在原位置贴出译文
 */
public class PicMenuFragment extends BasePicFragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Holds the translated labels. Its on-screen position and size also set the region of the
     * picture that is cropped and uploaded, so label coordinates from the server are placed
     * relative to this layout.
     */
    protected FrameLayout menuLabels;
    protected ImageView previewImage;
    protected FrameLayout contentLayout;
    protected GridLinesView gridLinesView;
    protected View eventView;
    protected ImageView scanLine;
    protected TextView cameraHintText;
    protected TextView modeReminderText;
    protected View cameraButton;
    protected View cameraOkButton;
    protected View shareButton;
    protected View scanCancelButton;
    protected View rephotoButton; // 重拍按钮
    private TextView showSrcButton; //显示原图按钮
    private View showResultButton; //显示译文按钮
    protected TextView langFromText;
    protected TextView langToText;
    protected View langExchangeButton;
    private StrokeView strokeView; // 相机取景框
    private View rootView; // 根布局
    private View rectLayout; // 取景框透明部分
    private ImageView flashButton; // 闪光灯按钮
    private ImageView albumButton; // 相册按钮
    /**
     * Set by the cancel button and cleared when a new request starts. The request callbacks check
     * it so that a response arriving after a cancel leaves the screen alone.
     */
    protected boolean scanCancelled = false; //扫描取消
    /**
     * Set to false by a manual language swap and back to true when the next response reaches
     * showResult. getSendFlagText turns it into "0" or "1" for the request.
     */
    private boolean sendFlag = true; //是否通知服务器改变了语言方向
    /**
     * Ratio of picture height to root view height, computed in requestTranslate and used by
     * parseRect to map server coordinates back to view pixels. For example, a 1920px-high picture
     * on a 1280px-high root gives 1.5.
     */
    private float picScaleY = 1; //发送图片的比例
    private float picScaleX = 1;

    protected AppPreferences languageSettings;
    private OcrResultParser jsonParser = new OcrResultParser(); // 数据解析器
    /**
     * Owned by this fragment. onPicShown recycles the previous bitmap before it captures a new
     * one, and resetCapture recycles it when the screen returns to the viewfinder.
     */
    private Bitmap picture; //当前图片
    protected ResultEntranceAnimator scanAnimator;
    private CameraView cameraView;
    /**
     * Created the first time a failure popup is shown and reused after that. clearMenuLabels and
     * onTouch dismiss it.
     */
    protected DragResultController popupHelper;
    private EventTouchListener touchHandler; // 取景区域触摸处理

    private String page; //来源页面
    private String h5WakeUpActivityId;
    private String h5WakeUpTaskId;
    /**
     * Becomes true once the H5 completion report succeeds. This keeps showResult from reporting
     * twice and tells onBackPressed not to report a cancellation.
     */
    boolean h5CallbackSent = false;

    /**
     * 初始化view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of these steps matters. languageSettings and cameraView must be assigned
        // before updateLangLabels and resetCameraState run, because both read them.
        View rootView = inflater.inflate(R.layout.fragment_pic_menu, container, false);
        this.rootView = rootView;
        menuLabels = (FrameLayout) rootView.findViewById(R.id.menu_labels);
        previewImage = (ImageView) rootView.findViewById(R.id.preview_image);
        contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout);
        gridLinesView = (GridLinesView) rootView.findViewById(R.id.grid_line_view);
        eventView = rootView.findViewById(R.id.event_view);
        scanLine = (ImageView) rootView.findViewById(R.id.scan_line);
        cameraHintText = (TextView) rootView.findViewById(R.id.camera_hint_text);
        modeReminderText = (TextView) rootView.findViewById(R.id.mode_reminder_text);

        strokeView = (StrokeView) rootView.findViewById(R.id.stroke_view);
        rectLayout = rootView.findViewById(R.id.rect_layout);

        rephotoButton = rootView.findViewById(R.id.camera_rephoto_btn);
        cameraButton = rootView.findViewById(R.id.camera_btn);
        cameraOkButton = rootView.findViewById(R.id.camera_ok_btn);
        shareButton = rootView.findViewById(R.id.share_btn);
        scanCancelButton = rootView.findViewById(R.id.scan_cancel_btn);
        showSrcButton = (TextView) rootView.findViewById(R.id.pic_menu_show_src_btn);
        showResultButton = rootView.findViewById(R.id.pic_menu_show_result_btn);

        // The flash and album buttons come from views provided by the base class rather than from
        // this layout.
        flashButton = getImageView();
        albumButton = getResultImageView();

        langExchangeButton = rootView.findViewById(R.id.picture_trans_lang_exchange_btn);
        langFromText = (TextView) rootView.findViewById(R.id.picture_trans_lang_from);
        langToText = (TextView) rootView.findViewById(R.id.picture_trans_lang_to);

        // 设置点击响应
        cameraButton.setOnClickListener(this);
        cameraOkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        scanCancelButton.setOnClickListener(this);
        rephotoButton.setOnClickListener(this);
        showSrcButton.setOnClickListener(this);
        showResultButton.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);
        // 设置touch响应
        touchHandler = new EventTouchListener(this, eventView);
        contentLayout.setOnTouchListener(this);
        languageSettings = AppPreferences.getInstance(getActivity());

        if (cameraView == null) {
            cameraView = getCameraView();
        }

        updateLangLabels();
        resetCameraState();

        // The "page" argument is kept for onBackPressed. The activity and task ids are read only
        // when the page is "h5_wake_up", so for other sources they stay null and no H5 report is
        // sent.
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("page")) {
                page = arguments.getString("page");
            }
            // 吊起中译具体功能页面的来源来自h5跳转（由h5唤起APP完成任务）
            if ("h5_wake_up".equals(arguments.getString("page"))) {
                if (arguments.containsKey("h5_wakeup_activity_id")) {
                    h5WakeUpActivityId = arguments.getString("h5_wakeup_activity_id");
                }
                if (arguments.containsKey("h5_wakeup_task_id")) {
                    h5WakeUpTaskId = arguments.getString("h5_wakeup_task_id");
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after layout so that rectLayout has real bounds. Called directly here, its left,
        // top, right and bottom would still be 0 and the stroke frame would be empty.
        contentLayout.post(this::updateStrokeRect);
    }

    /**
     * 回到取景状态
     */
    private void resetCameraState() {
        // Brings the UI back to the live viewfinder: tab 0, touch handling on eventView, the frame
        // and grid visible, the preview restarted with autofocus, and the previous image and
        // labels cleared.
        if (getTab() != 0) {
            setTab(0);
        }
        tryCapture();
        eventView.setOnTouchListener(touchHandler);
        rectLayout.setVisibility(View.VISIBLE);
        strokeView.setVisibility(View.VISIBLE);
        cameraView.setCameraMode(true);
        cameraView.startPreview();
        cameraView.autoFocus();
        rephotoButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.VISIBLE);
        flashButton.setAlpha(1f);
        showResultButton.setVisibility(View.GONE);
        showSrcButton.setVisibility(View.GONE);

        cameraButton.setEnabled(true);
        cameraButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        gridLinesView.setVisibility(View.VISIBLE);

        previewImage.setImageBitmap(null);
        clearMenuLabels();
        // The source language name is passed as a key so that showHint colors it inside the hint
        // text.
        String from = Language.getLongLang(getActivity(), languageSettings.getOcrMenuFrom());
        showHint(getString(R.string.ocr_focus_hint, from), from);
    }

    /**
     * 按屏幕方向设置取景区域的触摸处理
     */
    @Override
    public final void onPicReset() {
        // Modes 90 and 270 are the sideways orientations, so the viewfinder touch handler is
        // switched out of portrait for them and into portrait for 0 or 180.
        if (touchHandler == null) {
            return;
        }
        if (mode == 90 || mode == 270) {
            touchHandler.setPortrait(false);
        } else {
            touchHandler.setPortrait(true);
        }
    }

    @Override
    public final void onPicReady() {

    }

    @Override
    public final void onPicShown() {
        // Does nothing until a camera view exists, because the capture below needs it.
        if (cameraView == null) {
            return;
        }
        setPicStep(2);
        try {
            flashButton.setVisibility(View.GONE);
            // Frees the bitmap from the previous shot before a new one replaces it.
            if (null != picture && !picture.isRecycled()) {
                picture.recycle();
                picture = null;
            }
            // When the flash type is 3 it is reset to 0 and the icon switched to the off selector
            // before the picture is taken.
            if (cameraView.getFlashType() == 3) {
                //关闭闪光灯
                cameraView.setFlashType(0);
                flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }
            scanCancelled = false;
            // Takes the current frame already rotated by the camera orientation. This is saved
            // full size and then reloaded, so the later crop math works on a bitmap about 1080px
            // wide.
            picture = cameraView.getRotatedPicture(cameraView.getCameraOritation());
            // A millisecond timestamp names the file, so each capture writes a new file in the
            // offline cache directory.
            String picPath = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
            //保存原始图片到本地
            ImageUtil.saveAsJpeg(picture, picPath, true);
            //按宽度1080重新加载图片
            picture = ImageUtil.decodeSampledFile(picPath, 1080, -1);
            // Freezes the camera view so that the still picture in previewImage is what the user
            // sees while translating.
            cameraView.setCameraMode(false);
            previewImage.setImageBitmap(picture);
            gridLinesView.setVisibility(View.INVISIBLE);

            refreshPicture();
            // Translation starts as soon as a picture is ready, without waiting for the confirm
            // button.
            requestTranslate();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure during capture, saving or decoding returns to the viewfinder instead of
            // leaving a half-set-up screen.
            resetCameraState();
        }
    }

    /**
     * Copies rectLayout's bounds, in its parent's coordinates, into the stroke view so that the
     * drawn frame matches the clear part of the viewfinder.
     */
    private void updateStrokeRect() {
        Rect strokeRect = new Rect();
        strokeRect.left = rectLayout.getLeft();
        strokeRect.top = rectLayout.getTop();
        strokeRect.right = rectLayout.getRight();
        strokeRect.bottom = rectLayout.getBottom();
        strokeView.setStrokeRect(strokeRect);
    }

    /**
     * Removes all labels and closes any open popup. It is used before every new request and before
     * a fresh set of labels is drawn.
     */
    private void clearMenuLabels() {
        menuLabels.removeAllViews();
        if (null != popupHelper) {
            popupHelper.dismiss();
        }
    }

    /*
     * 点击页面元素响应
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.camera_album_btn: //相册
                // Stops the preview before the picker opens. The result comes back with request
                // code 1001.
                cameraView.stopPreview();
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, 1001);
                break;
            case R.id.camera_btn: //拍照
                StatService.onEvent(getActivity(), "menu_paizhao", "[菜单]点击“拍照”按钮的次数");
                ClickStatUtil.onEvent(getActivity(), "menu_paizhao");
                // The shutter goes straight into capture and translation through onPicShown.
                onPicShown();
                break;
            case R.id.camera_ok_btn: //确定
                requestTranslate();
                break;
            case R.id.camera_rephoto_btn: //重拍
                StatService.onEvent(getActivity(), "menu_xiangji", "[菜单]点击“重拍”按钮的次数");
                ClickStatUtil.onEvent(getActivity(), "menu_xiangji");
                // Returns to the viewfinder and frees the current picture.
                resetCapture();
                break;
            case R.id.pic_menu_show_result_btn: //显示译文按钮
                StatService.onEvent(getActivity(), "menu_switch_resort", "[菜单]点击切换原译文按钮的次数 译文");
                showResultView();
                break;
            case R.id.pic_menu_show_src_btn://显示原图按钮
                StatService.onEvent(getActivity(), "menu_switch_resort", "[菜单]点击切换原译文按钮的次数 原图");
                // Shows the bare photo by hiding the label layer, and offers the button that
                // brings the translation back.
                showResultButton.setVisibility(View.VISIBLE);
                showSrcButton.setVisibility(View.GONE);
                menuLabels.setVisibility(View.GONE);
                break;
            case R.id.picture_trans_lang_exchange_btn: //语言切换按钮
                StatService.onEvent(getActivity(), "menu_exchangelang", "[菜单]点击语言切换的次数");
                ClickStatUtil.onEvent(getActivity(), "menu_exchangelang");
                // A manual swap marks the next request with "0" through getSendFlagText.
                sendFlag = false;
                String from = languageSettings.getOcrMenuFrom();
                String to = languageSettings.getOcrMenuTo();
                languageSettings.setOcrMenuFrom(to);
                languageSettings.setOcrMenuTo(from);
                rephotoButton.setVisibility(View.GONE);
                ViewAnimHelper.slideAndRotate(langFromText, langExchangeButton, langToText);
                updateLangLabels();
                // In the result (4) or failure (5) tab the same picture is sent again with the
                // swapped languages. In other tabs only the labels and hint change.
                if (getTab() == 4 || getTab() == 5) {
                    clearMenuLabels();
                    requestTranslate();
                }
                break;
            case R.id.scan_cancel_btn: // 取消一轮翻译
                StatService.onEvent(getActivity(), "menu_canclescan", "[菜单]扫描时点击“取消”按钮的次数");
                ClickStatUtil.onEvent(getActivity(), "menu_canclescan");
                // The flag is set before the requests are cancelled, so any callback that still
                // arrives returns early in onSuccess, onFailure and onFinish.
                scanCancelled = true;
                stopScanAnimation();
                scanCancelButton.setVisibility(View.GONE);
                resetCapture();
                com.baidu.baidutranslate.util.TranslateApi.cancelRequests();
                langExchangeButton.setEnabled(true);
                if (getActivity() != null) {
                    ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
                    ((PictureTransActivity) getActivity()).setBackButtonEnabled(true);
                }
                // Reuses the from and to variables declared in the language swap case. Both
                // languages are passed as keys so they are highlighted in the hint.
                from = Language.getLongLang(getActivity(), languageSettings.getOcrMenuFrom());
                to = Language.getLongLang(getActivity(), languageSettings.getOcrMenuTo());
                showHint(getString(R.string.pic_trans_scrawl_from_to, from, to), from, to);
                break;
            case R.id.share_btn: // 分享按钮
                break;
            default:
                break;
        }
    }

    /**
     * Tab 3: hides the viewfinder frame and result toggles, shows the cancel button, and locks the
     * language swap, album, back and category controls until a result or cancel releases them.
     */
    private void showTranslatingState() {
        if (getTab() != 3) {
            setTab(3);
        }
        rectLayout.setVisibility(View.GONE);
        strokeView.setVisibility(View.GONE);
        showResultButton.setVisibility(View.GONE);
        showSrcButton.setVisibility(View.GONE);
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.GONE);
        scanCancelButton.setVisibility(View.VISIBLE);
        langExchangeButton.setEnabled(false);
        albumButton.setEnabled(false);
        if (getActivity() != null) {
            ((PictureTransActivity) getActivity()).setBackButtonEnabled(false);
            ((PictureTransActivity) getActivity()).setCategoryEnabled(false);
        }
        clearMenuLabels();
        String from = Language.getLongLang(getActivity(), languageSettings.getOcrMenuFrom());
        showHint(getString(R.string.pic_in_translating, from), from);
        // Touches on the viewfinder area are ignored while a request is running.
        eventView.setOnTouchListener(null);
        refreshPicture();
    }

    /**
     * 请求翻译
     */
    private void requestTranslate() {
        // Clears any earlier cancel first, because this method is also reached from the confirm
        // and language-swap buttons.
        scanCancelled = false;
        showTranslatingState();
        final String from = languageSettings.getOcrMenuFrom();
        final String to = languageSettings.getOcrMenuTo();

        StatService.onEvent(getActivity(), "menu_translate", "[菜单]各语言方向下请求翻译的次数" + from + "-" + to);
        ClickStatUtil.onEvent(getActivity(), "menu_translate");
        // With no network, no request is made and the server-failure popup is shown. Because the
        // network is down, that popup also uses the unrecognized-error title.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            StatService.onEvent(getActivity(), "menu_no_net", "[菜单]翻译后提示“网络错误”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(), "menu_no_net");
            showServerFailure();
            return;
        }
        try {
            // Both this crop and the capture in onPicShown get millisecond-timestamp file names in
            // the offline cache directory.
            String picPath = OfflineResourceUtil.getCacheDirPath() + System.currentTimeMillis() + ".jpg";
            //按标签区域截取图片
            int[] location = new int[2];

            // Maps menuLabels from window pixels to picture pixels using the picture-to-root ratio
            // on each axis. For example, with a 720x1280 root, a 1080x1920 picture, and labels at
            // (0,160) sized 720x960, the crop is x=0, y=240, width 1080, height 1440.
            menuLabels.getLocationInWindow(location);
            int bX = location[0] * picture.getWidth() / rootView.getWidth();
            int bY = location[1] * picture.getHeight() / rootView.getHeight();

            int bWidth = menuLabels.getWidth() * picture.getWidth() / rootView.getWidth();
            int bHeight = menuLabels.getHeight() * picture.getHeight() / rootView.getHeight();
            LogUtil.debug(picture.getHeight() + "-" + menuLabels.getHeight() + "-" + rootView.getHeight());
            LogUtil.debug(picture.getWidth() + "-" + menuLabels.getWidth() + "-" + rootView.getWidth());
            // These ratios are stored for parseRect, which divides the server's coordinates by
            // them to map them back to screen pixels.
            picScaleY = (float) picture.getHeight() / rootView.getHeight();
            LogUtil.debug("sendPicScaleY = " + picScaleY);
            picScaleX = (float) picture.getWidth() / rootView.getWidth();
            LogUtil.debug("bX:" + bX + " bY:" + bY + " bWidth:" + bWidth + " bHeight:" + bHeight);
            LogUtil.debug("currentPicture width:" + picture.getWidth() + " height:" + picture.getHeight());
            // If the computed region falls outside the picture, this throws. The RuntimeException
            // catch below then skips the request and shows the recognition error.
            Bitmap cropPicture = Bitmap.createBitmap(picture, bX, bY, bWidth, bHeight);
            LogUtil.debug(cropPicture.getWidth() + "--" + cropPicture.getHeight());
            // In the default orientation the crop is saved as a JPEG at quality 80. Otherwise it
            // is saved rotated by 360 minus the mode, so mode 90 saves a crop turned by 270.
            int mode = getMode();
            if (mode == 0) {
                ImageUtil.saveBitmap(cropPicture, picPath, Bitmap.CompressFormat.JPEG, true, 80);
            } else {
                ImageUtil.saveBitmapRotated(cropPicture, picPath, 360 - mode);
                cropPicture.recycle();
            }

            //服务器标记
            String sendFlagText = getSendFlagText();
            //发送翻译
            com.baidu.baidutranslate.util.TranslateApi.ocrMenuTranslate(getActivity(), from, to, sendFlagText, new File(picPath), new AsyncCallback() {
                // The response body is treated as a JSON string. showResult parses it and decides
                // between labels and an error popup.
                @Override
                public void onSuccess(Object result) {
                    final String json = (String) result;
                    LogUtil.debug(json);
                    // Drops the result if the fragment is no longer on screen or attached, or if
                    // the scan was cancelled, because showResult touches views and the activity.
                    if (!isVisible() || !isAdded() || getActivity() == null || scanCancelled) {
                        //已经退出去了，不刷新界面
                        return;
                    }
                    showResult(json, from, to);
                }

                @Override
                public void onFailure(Throwable throwable, String result) {
                    LogUtil.error(result);
                    // A cancel or a detached fragment means nothing is counted and no popup is
                    // shown.
                    if (scanCancelled || !isAdded() || getActivity() == null) {
                        return;
                    }
                    if (throwable != null) {
                        throwable.printStackTrace();
                    }
                    StatService.onEvent(getActivity(), "menu_no_result", "[菜单]翻译后提示“无法识别”的次数" + from + "-" + to);
                    ClickStatUtil.onEvent(getActivity(), "menu_no_result");
                    showServerFailure();
                }

                @Override
                public void onFinish() {
                    // The cancel path has already hidden the scan animation, so nothing is done
                    // here after a cancel.
                    if (scanCancelled) {
                        return;
                    }
                    stopScanAnimation();
                }
            });
            //请求后UI变化
            startScanAnimation();
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Any runtime failure in cropping, saving or starting the request shows the generic
            // recognition error without an error code.
            showOcrError(0);
        }
    }

    /**
     * Maps sendFlag to the text sent with the request: "1" normally and "0" for the first request
     * after a manual language swap.
     */
    private String getSendFlagText() {
        if (sendFlag) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Turns the server JSON into labels on success (error 0). A null parse or a nonzero error
     * instead shows the OCR error popup, carrying the error code when there is one.
     */
    protected final void showResult(String json, String from, String to) {
        // Reset before parsing, so only one request carries the "0" flag after a manual swap,
        // whatever the response says.
        sendFlag = true;
        OcrResult result = (OcrResult) jsonParser.parse(json);
        if (result != null && result.error == 0) {
            // When the server reports the hit flag "1", the stored from and to languages are
            // swapped and the labels refreshed. The from and to passed into this method still hold
            // the direction that was requested.
            if ("1".equals(result.getIsHitAB())) {
                StatService.onEvent(getActivity(), "menu_translate", "[涂抹]语言检测触发ab策略自动切换语言的次数");
                ClickStatUtil.onEvent(getActivity(), "menu_translate");
                LogUtil.debug("from = " + languageSettings.getOcrMenuFrom() + "--to = " + languageSettings.getOcrMenuTo());
                String tempFrom = languageSettings.getOcrMenuFrom();
                languageSettings.setOcrMenuFrom(languageSettings.getOcrMenuTo());
                languageSettings.setOcrMenuTo(tempFrom);
                LogUtil.debug("from = " + languageSettings.getOcrMenuFrom() + "--to = " + languageSettings.getOcrMenuTo());
                updateLangLabels();
            }

            //可以请求到数据的统计
            StatService.onEvent(getActivity(), "menu_result", "[菜单]各翻译方向有结果的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(), "menu_result");
            // The result state runs before the labels are added, so the label layer is already
            // visible when it fills.
            showResultState();
            LogUtil.debug("showMenuView");
            FrameLayout base = menuLabels;
            List<OcrContent> contentList = result.content;
            clearMenuLabels();
            base.setVisibility(View.VISIBLE);
            // Labels are drawn only while a picture is held. After a cancel or reset has recycled
            // it, the result state is shown with no labels.
            if (null != picture) {
                // In mode 0 the server coordinates fit menuLabels directly. In a rotated mode the
                // labels go into a container with width and height swapped, which is then rotated
                // into place.
                if (getMode() == 0) {
                    addLabels(base, contentList);
                } else {
                    if (getActivity() != null) {
                        int rotation = getMode();
                        // Worked example with base 720x960: tmp is 960x720 with its pivot at
                        // (360,360). A 90 degree rotation maps it exactly onto x 0..720, y 0..960.
                        FrameLayout tmp = new FrameLayout(getActivity());
                        base.addView(tmp, new FrameLayout.LayoutParams(base.getHeight(), base.getWidth(), Gravity.TOP | Gravity.START));
                        addLabels(tmp, contentList);
                        ViewHelper.setPivotX(tmp, base.getWidth() / 2);
                        ViewHelper.setPivotY(tmp, base.getWidth() / 2);
                        ViewHelper.setRotation(tmp, rotation);
                        // At 270 degrees the same container lands on y from -240 to 720, so it is
                        // shifted down by base height minus width (960 - 720 = 240) to fill the
                        // base.
                        if (rotation == 270) {
                            ViewHelper.setTranslationY(tmp, base.getHeight() - base.getWidth());
                        }
                    }
                }
            }

            // H5页面拉起菜单翻译完成后上报
            if (!TextUtils.isEmpty(h5WakeUpActivityId) && !TextUtils.isEmpty(h5WakeUpTaskId)) {
                // The H5 task is reported at most once per fragment. Only a successful report sets
                // the flag and the activity result, so a failed report can be retried on the next
                // result.
                if (!h5CallbackSent) {
                    StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 菜单翻译");
                    TranslateApi.reportH5Activity(getActivity(), h5WakeUpActivityId, h5WakeUpTaskId,
                            new AsyncCallback() {
                                @Override
                                protected void onSuccess(int errorCode, Object response) {
                                    super.onSuccess(errorCode, response);
                                    if (getActivity() != null) {
                                        // The flag is set only on success. This tells
                                        // onBackPressed that the completion has already been
                                        // reported, so it does not report a cancellation.
                                        h5CallbackSent = true;
                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("is_h5_wakeup_callback", true);
                                        resultIntent.putExtra("h5_wakeup_page", JsAction.toMenuTrans.toString());
                                        getActivity().setResult(5001, resultIntent);
                                    }
                                }

                                @Override
                                protected void onFailure(Throwable codeException) {
                                    super.onFailure(codeException);
                                }
                            });
                }
            }

        } else { // 无译文
            StatService.onEvent(getActivity(), "menu_no_result", "[菜单]翻译后提示“无法识别”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(), "menu_no_result");
            // A parsed response with a nonzero error shows that code in the popup. A response that
            // failed to parse shows the message without a code.
            if (result != null && result.error != 0) {
                showOcrError(result.error);
            } else {
                showOcrError(0);
            }
        }
    }

    /**
     * 按识别位置添加译文标签
     *
     * @param resultView 贴的标签的view
     * @param labels     labels
     */
    private void addLabels(FrameLayout resultView, List<OcrContent> labels) {
        // Places one view per recognized line at its rectangle. A line is skipped when its rect
        // string does not parse or it has no translated text.
        for (int i = 0; i < labels.size(); i++) {
            OcrContent label = labels.get(i);
            Rect rect = parseRect(label.rect);
            if (rect == null || label.dst == null) {
                continue;
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
            Paint resultPaint = new Paint();
            // The 18dp white bold paint gives the label its first size and color. The size is then
            // replaced below by one taken from the box height.
            resultPaint.setTextSize(DisplayUtil.dipToPx(getActivity(), 18));
            resultPaint.setColor(Color.WHITE);
            resultPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            PicMenuScaleTextView textView = new PicMenuScaleTextView(getActivity());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resultPaint.getTextSize());
            textView.setTextColor(resultPaint.getColor());
            textView.setText(label.dst);
            // Sizes the text to 80% of the box height, converted with DisplayUtil.pxToDip, so
            // taller recognized lines get larger labels.
            textView.setTextSize(0.8f * DisplayUtil.pxToDip(rect.bottom - rect.top));
            textView.setSingleLine();
            textView.setBackgroundColor(getResources().getColor(R.color.pic_menu_result_mask_color));
            // Fits the text to the box width. For example, a 200px box and 250px of text give 0.8,
            // so the label is squeezed horizontally. A text that fits, or a zero text width (where
            // the ratio is infinite or NaN), makes the label exactly the box width instead.
            float scaleX = (rect.right - rect.left) / (float) ContextUtils.getTextWidth(textView);
            if (scaleX > 0 && scaleX < 1) { // 缩小
                textView.setMenuScaleX(scaleX);
            } else {
                textView.setWidth(rect.right - rect.left);
            }
            // The margins are relative to the container passed in, which matches the cropped
            // region the server coordinates refer to.
            params.leftMargin = rect.left;
            params.topMargin = rect.top;
            resultView.addView(textView, params);
            // Rotation and the vertical offset are applied around the top-left corner, so the
            // label stays anchored at the rectangle's origin.
            ViewHelper.setPivotX(textView, 0);
            ViewHelper.setPivotY(textView, 0);
            ViewHelper.setRotation(textView, label.rotation);
            ViewHelper.setTranslationY(textView, label.offset);
        }
    }

    /**
     * Parses "left top width height" separated by spaces into view pixels. It returns null for an
     * empty string, for fewer than four parts, or for a part that is not an integer. Parts after
     * the fourth are ignored.
     */
    private Rect parseRect(String rectString) {
        if (TextUtils.isEmpty(rectString)) {
            return null;
        } else {
            String[] param = rectString.split(" ");
            if (param.length < 4) {
                return null;
            } else {
                try {
                    Rect rect = new Rect();
                    rect.left = Integer.parseInt(param[0]);
                    rect.top = Integer.parseInt(param[1]);
                    rect.right = rect.left + Integer.parseInt(param[2]);
                    rect.bottom = rect.top + Integer.parseInt(param[3]);

                    //按发送图片的缩放比例还原坐标
                    float divH = picScaleY;
                    float divW = picScaleX;

                    // On screens narrower than 1080px the server coordinates are used unscaled.
                    if (DisplayUtil.getScreenWidth() < 1080) {//屏幕宽度小于发送图片的宽度
                        divH = 1;
                        divW = 1;
                    }

                    float wRatio;
                    float hRatio;
                    // For modes 90 and 270 the width divisor comes from divH, and the height
                    // divisor from divW.
                    if (mode != 90 && mode != 270) {
                        wRatio = divW;
                        hRatio = divH;
                    } else {
                        wRatio = divH;
                        hRatio = divW;
                    }

                    // The coordinates are divided by the picture-to-view ratios. For example, "30
                    // 60 300 45" with both ratios at 1.5 in mode 0 gives left 20, top 40, right
                    // 220 and bottom 70.
                    rect.left = (int) (Integer.parseInt(param[0]) / wRatio);
                    rect.top = (int) (Integer.parseInt(param[1]) / hRatio);
                    rect.right = (int) (rect.left + Integer.parseInt(param[2]) / wRatio);
                    rect.bottom = (int) (rect.top + Integer.parseInt(param[3]) / hRatio);

                    return rect;
                } catch (Exception e) {
                    // Any bad number yields null, and addLabels skips that line.
                    e.printStackTrace();
                    return null;
                }
            }
        }
    }

    /**
     * Writes the language names into the header. The focus hint is rewritten only in the
     * viewfinder tab, so the hints of other states stay in place.
     */
    private void updateLangLabels() {
        String from = Language.getLongLang(getActivity(), languageSettings.getOcrMenuFrom());
        String to = Language.getLongLang(getActivity(), languageSettings.getOcrMenuTo());
        langFromText.setText(from);
        langToText.setText(to);
        if (getTab() == 0) {
            showHint(getString(R.string.ocr_focus_hint, from), from);
        }
    }

    /**
     * Shows the hint text and colors the first occurrence of each key. A key that is not found
     * sets the plain text, and a later key that is found sets the spanned text again, so the last
     * key's outcome decides what is shown.
     */
    private void showHint(String text, String... keys) {
        if (text == null) {
            return;
        }
        cameraHintText.setVisibility(View.VISIBLE);
        if (keys.length == 0) {
            cameraHintText.setText(text);
        } else {
            SpannableString spannableString = new SpannableString(text);
            for (int i = 0; i < keys.length; i++) {
                int startIndex = text.indexOf(keys[i]);
                if (startIndex == -1) {
                    cameraHintText.setText(text);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.pic_trans_help_blue)), startIndex, startIndex + keys[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cameraHintText.setText(spannableString);
                }
            }
        }
        // The hint is turned to match the current screen orientation whenever its text changes.
        RotationManager helper = getPicHelper();
        if (helper != null) {
            helper.updateViewRotation(cameraHintText);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Tab 5 is set only by showServerFailure and showOcrError, and both create popupHelper in
        // the same call. A touch on the content then closes the failure popup and returns to the
        // viewfinder.
        if (v.getId() == R.id.content_layout) {
            LogUtil.debug("ontouch");
            if (getTab() == 5) {
                popupHelper.dismiss();
                resetCapture();
            }
        }
        // Returns false so the touch is not consumed and still reaches the content layout and its
        // children.
        return false;
    }

    @Override
    public final boolean isCaptureAllowed() {
        return true;
    }

    /**
     * Tab 5 failure for network or server errors. The popup is shown in the current orientation
     * and can be dragged.
     */
    protected final void showServerFailure() {
        StatService.onEvent(getActivity(), "ocr_fail", "[菜单]识别失败的次数 连接服务器失败");
        showFailedState();
        if (getTab() != 5) {
            setTab(5);
        }
        OcrErrorPopup resultView = new OcrErrorPopup(getActivity());
        // When the device is offline, the popup's title is replaced and its error content is
        // shown.
        if (!NetUtils.isNetworkAvailable(getActivity())) {
            resultView.setErrorTitle(getString(R.string.ocr_unrecognize_error));
            resultView.showErrorContent();
        }

        if (null == popupHelper) {
            popupHelper = new DragResultController(contentLayout);
        }
        popupHelper.showResult(resultView.getContentView(), getMode());
        popupHelper.setDraggable(true);
    }

    /**
     * Tab 4: shows the result controls and re-takeover button, and releases the album, back,
     * category and language controls locked during translation. It also turns off viewfinder
     * touches.
     */
    private void showResultState() {
        if (getTab() != 4) {
            setTab(4);
        }
        gridLinesView.setVisibility(View.INVISIBLE);
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        langExchangeButton.setEnabled(true);
        cameraOkButton.setVisibility(View.GONE);
        showResultView();
        cameraButton.setVisibility(View.GONE);
        rephotoButton.setVisibility(View.VISIBLE);
        rephotoButton.setEnabled(true);
        albumButton.setEnabled(true);

        if (getActivity() != null) {
            ((PictureTransActivity) getActivity()).setBackButtonEnabled(true);
            ((PictureTransActivity) getActivity()).setCategoryEnabled(true);
        }
        String from = Language.getLongLang(getActivity(), languageSettings.getOcrMenuFrom());
        String to = Language.getLongLang(getActivity(), languageSettings.getOcrMenuTo());
        // Errors raised while building or showing the direction hint are caught, so the result
        // screen is still shown.
        try {
            showHint(getString(R.string.pic_trans_scrawl_from_to, from, to), from, to);
        } catch (Exception e) {
            e.printStackTrace();
        }
        eventView.setOnTouchListener(null);
        refreshPicture();
    }

    /**
     * Starts from the result layout, then hides the original/translation toggles and shows the
     * shutter disabled, so a new shot needs a reset first.
     */
    private void showFailedState() {
        showResultState();
        showResultButton.setVisibility(View.GONE);
        showSrcButton.setVisibility(View.GONE);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setEnabled(false);
    }

    /**
     * Makes the label layer visible and offers the button that shows the original photo.
     */
    private void showResultView() {
        showSrcButton.setVisibility(View.VISIBLE);
        showResultButton.setVisibility(View.GONE);
        menuLabels.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the message from the server-error hint, followed by "(<error code text> N)" when the
     * code is not 0. For example, code 3 adds "(... 3)".
     */
    private void showOcrError(int errorCode) {
        StatService.onEvent(getActivity(), "ocr_fail", "[菜单]识别失败的次数" + String.valueOf(errorCode));
        showFailedState();
        if (getTab() != 5) {
            setTab(5);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.ocr_server_error_hint));
        if (errorCode != 0) {
            sb.append("(");
            sb.append(getString(R.string.error_code) + " " + errorCode);
            sb.append(")");
        }
        OcrFailurePopup dialog = new OcrFailurePopup(getActivity(), 2);
        dialog.setHintText(String.valueOf(sb));
        // Closing the popup returns to the viewfinder and frees the picture.
        dialog.setOnDismissListener(() -> resetCapture());

        if (null == popupHelper) {
            popupHelper = new DragResultController(contentLayout);
        }
        popupHelper.showResult(dialog.getContentView(), getMode());
        popupHelper.setDraggable(true);
    }

    /**
     * Besides resetting the viewfinder, this forces the preview to run again and frees the
     * captured bitmap.
     */
    protected void resetCapture() { // 重置相机状态
        resetCameraState();
        cameraView.forcePreview(true);
        if (null != picture && !picture.isRecycled()) {
            picture.recycle();
            picture = null;
        }
    }

    private void startScanAnimation() {
        // The animator is created on the first scan and reused. Each start points it at the
        // current orientation.
        if (scanAnimator == null) {
            scanAnimator = new ResultEntranceAnimator(scanLine);
        }
        scanAnimator.animateToRotation(getMode());
    }

    /**
     * May be called before any scan has started, when no animator exists yet.
     */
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
    public final List<View> getHighlightViews() {
        // Returns the flash, album, shutter, retake and cancel buttons, in that order.
        List<View> highlightViews = new ArrayList<>();
        highlightViews.add(flashButton);
        highlightViews.add(albumButton);
        highlightViews.add(cameraButton);
        highlightViews.add(rephotoButton);
        highlightViews.add(scanCancelButton);
        return highlightViews;
    }

    @Override
    public final List<View> getOverlayViews() {
        // Returns the hint text and the mode reminder text.
        List<View> overlayViews = new ArrayList<>();
        overlayViews.add(cameraHintText);
        overlayViews.add(modeReminderText);
        return overlayViews;
    }

    @Override
    public final void setMode(int mode) {
        // gridLinesView is null until onCreateView has run, so the grid orientation is only
        // updated once the view exists.
        super.setMode(mode);
        if (gridLinesView != null) {
            gridLinesView.setOrientation(mode);
        }
    }

    @Override
    public boolean onBackPressed() {
        // H5页面拉起菜单翻译，取消后上报
        if ("h5_wake_up".equals(page) && !h5CallbackSent && getActivity() != null) {
            // If an H5-launched session is left before a completion was reported, the activity
            // result says the task was not completed.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("is_h5_wakeup_callback", false);
            resultIntent.putExtra("h5_wakeup_page", JsAction.toMenuTrans.toString());
            getActivity().setResult(5001, resultIntent);
        }
        return super.onBackPressed();
    }
}
