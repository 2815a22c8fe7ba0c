/*
 * Runs a photo-and-paint translation screen. The user takes a camera frame or picks a gallery
 * image, paints over the text to translate, and sends the cropped picture with the painted mask
 * for OCR translation; the answer appears in a draggable popup inside contentLayout. The screen
 * moves through numbered positions set with setPosition: 0 is the live camera (resetToCamera), 2
 * is painting (enterScrawlMode), 3 is waiting for the server (enterTranslatingMode), 4 is the
 * result (enterResultMode) and 5 is an error popup. The language pair is stored in AppPreferences
 * and copied into fromLang/toLang, and changing it in position 4 or 5 resubmits the same painting.
 * The commitCancelled flag and isVisible checks let network callbacks that arrive late be dropped.
 */
package com.baidu.baidutranslate.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.data.model.Language;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.common.util.ViewAnimHelper;
import com.baidu.baidutranslate.common.util.permission.PermissionHelper;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.pic.util.CameraTouchListener2;
import com.baidu.baidutranslate.pic.util.DragResultController;
import com.baidu.baidutranslate.pic.util.ResultEntranceAnimator;
import com.baidu.baidutranslate.pic.util.RotationManager;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.JsAction;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.ScoreStateUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.GridLinesView;
import com.baidu.baidutranslate.widget.LangSwitchDialog;
import com.baidu.baidutranslate.widget.OcrErrorPopup;
import com.baidu.baidutranslate.widget.OcrFailurePopup;
import com.baidu.baidutranslate.widget.SmearResultPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.ScrawView2;
import com.baidu.rp.lib.widget.ScrawlView;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ChangPaizhaoFragment extends BaseCameraFragment implements View.OnClickListener, PopupWindow.OnDismissListener, ScrawlView.ScrawlListener {

    /**
     * Live camera widget. onCreateView fetches it from the base class only while it is null, so a
     * view re-creation keeps the same instance.
     */
    protected CameraView cameraView;
    /**
     * Bitmap being painted on: the rotated camera frame set in onShown or the gallery image
     * decoded in onActivityResult. rephoto and onDestroy recycle it and set it to null.
     */
    protected Bitmap currentPicture;
    protected TextView cameraHintText;
    protected View cameraAlbumButton;
    protected View cameraButton;
    protected View cameraRephotoButton;
    protected View cameraOkButton;
    protected View shareButton;
    protected View cameraRescrawlButton;
    protected View scanCancelButton;
    protected View bottomLayout;

    protected ImageView flashButton;
    protected ImageView albumButtonView;

    protected ImageView scanLine;
    protected ResultEntranceAnimator scanLineController;
    /**
     * Read by submitOcr to choose the swipe flag sent with one request. The language-exchange
     * button clears it only in position 4, and submitOcr and handleOcrResult set it back to true.
     */
    protected boolean swipeFlagEnabled = true;
    /**
     * 1 after a gallery image has been decoded and loaded for painting; 0 after a failed,
     * cancelled or non-gallery return, which restarts the preview.
     */
    protected int pictureSource = 0;

    protected View topLayout;
    protected View ocrLangFoldButton;
    protected View langExchangeButton;
    protected TextView langFromText;
    protected TextView langToText;
    protected GridLinesView gridLinesView;

    protected View frameLayout;
    protected ScrawView2 scrawView;
    protected ImageView previewImage;
    protected FrameLayout contentLayout;
    protected View eventView;

    protected ScoreStateUtil historyManager;

    protected String fromLang, toLang;
    protected AppPreferences preferences;
    protected LangSwitchDialog langSelectDialog;
    /**
     * Set by the scan-cancel button and cleared at the start of every submitOcr. All three OCR
     * callbacks return early while it is set, so a response to a cancelled request changes
     * nothing.
     */
    protected boolean commitCancelled = false;
    protected boolean retakeMode = false;

    /**
     * Created lazily by the first result or error and then reused for every later popup.
     * hideResultPopup dismisses whatever it is showing.
     */
    protected DragResultController resultPopupController;

    /**
     * Its playback is stopped on pause, on return to the camera and when a popup is dismissed
     * outside position 0.
     */
    protected TranslatePlayer hintController;
    /**
     * Cleared when a new picture is captured or returns from the gallery, and set when a paint
     * stroke ends.
     */
    protected boolean scrawlEnded = false;

    protected View cameraLangView;
    protected ImageView saveButton;
    protected ImageView zoomButton;

    protected View zoomTopLayout;
    protected TextView zoomCompleteButton;
    protected TextView zoomCancelButton;

    /**
     * Camera-gesture handler bound to eventView. resetToCamera attaches it, painting and
     * translating modes detach it, and onReset enables it only in portrait types.
     */
    private CameraTouchListener2 scrawlTouchListener;
    /**
     * Set by a capture in onShown and cleared by rephoto.
     */
    private boolean pendingCapture;
    /*长句的缩放提示*/
    protected ImageView scaleNotifyImage;
    protected Handler handler = new Handler();
    private ImageView zoomHintImage;
    /**
     * Value of the "page" argument. "h5_wake_up" makes onBackPressed and handleOcrResult report
     * back to the calling activity with result code 5001.
     */
    private String pageSource;

    /**
     * Refresh callback of the most recent result popup. handleOcrResult replaces it each time, and
     * onPause calls it.
     */
    protected OnRefreshCallback pauseListener;

    protected TextView modeReminderText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference below comes from this one layout, and later methods dereference
        // them without null checks, so they are valid only after this method ran.
        View root = inflater.inflate(R.layout.fragment_smear_trans, container, false);
        frameLayout = root.findViewById(R.id.frame_layout);
        scrawView = (ScrawView2)root.findViewById(R.id.scrawl_view);
        previewImage = (ImageView)root.findViewById(R.id.preview_image);
        // The paint view renders its zoomed and panned picture into previewImage, so the two must
        // be linked before any bitmap is set.
        scrawView.setPreviewImageView(previewImage);
        gridLinesView = (GridLinesView)root.findViewById(R.id.grid_line_view);
        contentLayout = (FrameLayout)root.findViewById(R.id.content_layout);
        eventView = root.findViewById(R.id.event_view);
        scanLine = (ImageView)root.findViewById(R.id.scan_line);
        scaleNotifyImage = (ImageView)root.findViewById(R.id.picture_trans_scale_notifi);

        //初始化控件
        cameraHintText = (TextView)root.findViewById(R.id.camera_hint_text);

        bottomLayout = root.findViewById(R.id.bottom_layout);
        cameraAlbumButton = root.findViewById(R.id.camera_album_btn);
        cameraButton = root.findViewById(R.id.camera_btn);
        cameraOkButton = root.findViewById(R.id.camera_ok_btn);
        shareButton = root.findViewById(R.id.share_btn);
        cameraRephotoButton = root.findViewById(R.id.camera_rephoto_btn);
        cameraRescrawlButton = root.findViewById(R.id.camera_rescrawl_btn);
        scanCancelButton = root.findViewById(R.id.scan_cancel_btn);
        topLayout = root.findViewById(R.id.picture_trans_top_layout);
        ocrLangFoldButton = root.findViewById(R.id.ocr_lang_fold_btn);
        langExchangeButton = root.findViewById(R.id.picture_trans_lang_exchange_btn);
        langFromText = (TextView)root.findViewById(R.id.picture_trans_lang_from);
        langToText = (TextView)root.findViewById(R.id.picture_trans_lang_to);
        cameraLangView = root.findViewById(R.id.camera_lang);
        objectTitleView = root.findViewById(R.id.object_title);
        saveButton = (ImageView)root.findViewById(R.id.save_btn);
        zoomButton = (ImageView)root.findViewById(R.id.zoom_btn);
        zoomTopLayout = root.findViewById(R.id.zoom_top_layout);
        zoomCompleteButton = (TextView)root.findViewById(R.id.zoom_complete_btn);
        zoomCancelButton = (TextView)root.findViewById(R.id.zoom_cancel_btn);
        zoomHintImage = (ImageView)root.findViewById(R.id.zoom_hint_image);
        modeReminderText = (TextView)root.findViewById(R.id.mode_reminder_text);

        cameraAlbumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cameraOkButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cameraRephotoButton.setOnClickListener(this);
        cameraRescrawlButton.setOnClickListener(this);
        scanCancelButton.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        ocrLangFoldButton.setOnClickListener(this);
        langExchangeButton.setOnClickListener(this);
        cameraLangView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        zoomButton.setOnClickListener(this);
        zoomCancelButton.setOnClickListener(this);
        zoomCompleteButton.setOnClickListener(this);
        zoomHintImage.setOnClickListener(this);
        scrawView.setOnScrawListener(this);
        // Touch listener for camera gestures on eventView, kept in a field so the mode methods can
        // attach and detach it.
        scrawlTouchListener = new CameraTouchListener2(this, eventView);

        //读取参数，判断是否由H5唤醒
        final Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("page")) {
                pageSource = bundle.getString("page");
            }

            if ("h5_wake_up".equals(pageSource)) {
                if (bundle.containsKey("h5_wakeup_activity_id")) {
                    h5WakeupActivityId = bundle.getString("h5_wakeup_activity_id");
                }
                if (bundle.containsKey("h5_wakeup_task_id")) {
                    h5WakeupTaskId = bundle.getString("h5_wakeup_task_id");
                }
            }
        }

        preferences = AppPreferences.getInstance(getActivity());
        historyManager = new ScoreStateUtil(getActivity());
        hintController = new TranslatePlayer(getActivity());

        if (cameraView == null) {
            cameraView = getCameraView();
        }
        // Top-bar flash and album views supplied by the base class. The mode methods show, fade
        // and enable them together with the bottom buttons.
        flashButton = getImageView();
        albumButtonView = getSecondaryImageView();

        // One-time default on first entry: country code "JP" sets the pair to "jp"→"zh", and "KR"
        // sets it to "kor"→"zh". The flag is then cleared, so later entries keep whatever the user
        // chose.
        if (preferences.isOcrSmearFirstEnter()) {
            if (preferences.getCountryCode().equals("JP")) {
                preferences.setOcrSmearFrom("jp");
                preferences.setOcrSmearTo("zh");
            }
            if (preferences.getCountryCode().equals("KR")) {
                preferences.setOcrSmearFrom("kor");
                preferences.setOcrSmearTo("zh");
            }
            preferences.clearOcrSmearFirstEnter();
        }
        // refreshLangLabels reloads these two fields from preferences anyway. Preferences stay the
        // single source of the language pair.
        fromLang = preferences.getOcrSmearFrom();
        toLang = preferences.getOcrSmearTo();
        refreshLangLabels();

        // Starts in position 0 with the live preview, painting disabled and the focus hint naming
        // the source language.
        resetToCamera();
        // Every gesture hides the scale hint. Pinch-zoom and two-finger drag also record that the
        // gesture guide was learned, which onShown uses to stop scheduling the delayed hint.
        scrawView.setCallback(new ScrawView2.TouchCallback() {
            @Override
            public void onScaled() {
                Logger.logInfo("缩放");
                StatService.onEvent(getActivity(), "swipe_double_scale", "[涂抹]双指缩放的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_double_scale");
                cancelScaleNotify();
                preferences.markOcrGuideGestureZoomDrag();
            }

            @Override
            public void onDrawFinished() {
                StatService.onEvent(getActivity(), "swipe_single_daub", "[涂抹]单指涂抹的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_single_daub");
                cancelScaleNotify();
            }

            @Override
            public void onMoved() {
                Logger.logInfo("拖拽");
                StatService.onEvent(getActivity(), "swipe_double_move", "[涂抹]双指移动的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_double_move");
                cancelScaleNotify();
                preferences.markOcrGuideGestureZoomDrag();
            }
        });
        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hintController != null) {
            hintController.stopPlayback();
        }
        if (pauseListener != null) {
            pauseListener.onFragmentPause();
        }
        Logger.logInfo("onPause" +
                " currentPicture = " + currentPicture);
    }

    /**
     * Returns to position 0: resumes the camera, puts the camera view back in camera mode with its
     * default preview callback, shows the flash, album and grid views, reattaches the camera
     * gestures, dismisses any popup and drops the painted image.
     */
    protected void resetToCamera() {
        if (getPosition() != 0) {
            setPosition(0);
        }
        Logger.logInfo("smear fragment = " + getType());
        resumeCamera();

        // Painting is disabled first so touches on the preview reach the camera gesture listener
        // and not the paint view.
        scrawView.setTouchable(false);
        previewImage.setBackgroundColor(0x0);
        cameraView.setCameraMode(true);
        cameraView.setupCameraHelper();
        cameraView.setDefaultPreviewCallback();

        cameraButton.setEnabled(true);
        flashButton.setVisibility(View.VISIBLE);
        albumButtonView.setVisibility(View.VISIBLE);
        flashButton.setAlpha(1F);
        gridLinesView.setVisibility(View.VISIBLE);
        scaleNotifyImage.setVisibility(View.INVISIBLE);
        // Only an instance of exactly this class removes a pending delayed scale hint here,
        // because isSmearFragment compares the runtime class name.
        if (isSmearFragment()) {
            HandlerUtils.removeCallbacks(showScaleNotifyTask);
        }
        eventView.setOnTouchListener(scrawlTouchListener);
        // Flash type 3 keeps the lit icon, so the icon matches a flash that stays on across the
        // reset.
        if (cameraView.getFlashType() == 3) {
            flashButton.setImageResource(R.drawable.ocr_top_icon_light_on_selector);
        }
        hideResultPopup();
        // The hint embeds the long name of the source language, and that name is passed again so
        // showHint colors it.
        showHint(getString(R.string.ocr_focus_hint, Language.getLongLang(getActivity(), fromLang)),
                Language.getLongLang(getActivity(), fromLang));
        if (hintController != null) {
            hintController.stopPlayback();
        }
        scrawView.clearImage();
    }

    /**
     * Moves to position 2. A 700 ms set fades the album and shutter buttons out and the retake,
     * repaint and OK buttons in, then stops camera gestures and lets the paint view take touches.
     */
    protected void enterScrawlMode() {
        if (getPosition() != 2) {
            setPosition(2);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(cameraAlbumButton, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(cameraButton, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(cameraButton, "translationX", 0F, -DensityUtil.getScreenWidth() / 2),
                ObjectAnimator.ofFloat(cameraRephotoButton, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(cameraRescrawlButton, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(cameraOkButton, "alpha", 0F, 1F));
        set.setDuration(700L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Retake and OK become visible but disabled as the animation starts. Retake is
                // enabled only when it ends, so it can't be tapped mid-transition, and OK waits
                // for onScrawEnd.
                cameraOkButton.setVisibility(View.VISIBLE);
                cameraOkButton.setEnabled(false);
                shareButton.setVisibility(View.GONE);
                cameraRephotoButton.setVisibility(View.VISIBLE);
                cameraRescrawlButton.setVisibility(View.VISIBLE);
                cameraRephotoButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cameraAlbumButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                // The hidden shutter is slid back to 0 so it sits in place the next time rephoto
                // fades it in.
                ObjectAnimator.ofFloat(cameraButton, "translationX", -DensityUtil.getScreenWidth() / 2, 0F).start();
                cameraRephotoButton.setEnabled(true);
            }
        });
        set.start();

        // OK stays disabled and repaint hidden until the first stroke ends; onScrawEnd turns both
        // on.
        cameraOkButton.setEnabled(false);
        cameraRescrawlButton.setVisibility(View.GONE);
        modeReminderText.setVisibility(View.INVISIBLE);
        scaleNotifyImage.setVisibility(View.INVISIBLE);
        HandlerUtils.removeCallbacks(showScaleNotifyTask);
        scanCancelButton.setVisibility(View.GONE);
        // Leaving camera mode and detaching the eventView listener keeps camera gestures from
        // firing under the paint view.
        cameraView.setCameraMode(false);
        scrawView.setTouchable(true);
        scrawView.setEnabled(true);
        cameraHintText.setVisibility(View.GONE);
        ViewAnimHelper.fadeOut(flashButton, 500);
        gridLinesView.setVisibility(View.GONE);
        eventView.setOnTouchListener(null);
        hideResultPopup();
        Logger.logInfo("language height = " + cameraLangView.getHeight());
    }

    /**
     * Moves to position 3 while a request is in flight. It disables every control that could
     * change or resend the request (OK, retake, repaint, language bar, album, painting and the
     * activity's back and category controls) and leaves only the scan-cancel button.
     */
    protected void enterTranslatingMode() {
        if (getPosition() != 3) {
            setPosition(3);
        }
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.GONE);
        scanCancelButton.setVisibility(View.VISIBLE);
        cameraRephotoButton.setEnabled(false);
        cameraRescrawlButton.setEnabled(false);
        topLayout.setEnabled(false);
        ocrLangFoldButton.setEnabled(false);
        langExchangeButton.setEnabled(false);
        eventView.setOnTouchListener(null);
        albumButtonView.setEnabled(false);

        zoomButton.setVisibility(View.GONE);

        // The host activity must be a PictureTransActivity; this cast, like those in
        // enterResultMode and the scan-cancel branch, would fail for any other host.
        if (getActivity() != null) {
            ((PictureTransActivity)getActivity()).setBackButtonEnabled(false);
            ((PictureTransActivity)getActivity()).setCategoryEnabled(false);
        }

        showHint(getString(R.string.pic_in_translating,
                Language.getLongLang(getActivity(), fromLang)),
                Language.getLongLang(getActivity(), fromLang));
        cameraRescrawlButton.setEnabled(false);
        scrawView.setEnabled(false);
        hideResultPopup();
    }

    /**
     * Sets position 4 even when the fragment is hidden, but unlocks the controls only while
     * visible. OK stays visible and disabled, so a new submission needs a new stroke or a language
     * change.
     */
    protected void enterResultMode() {
        if (getPosition() != 4) {
            setPosition(4);
        }
        if (!isVisible()) {
            return;
        }
        cameraOkButton.setEnabled(false);
        cameraOkButton.setVisibility(View.VISIBLE);
        scanCancelButton.setVisibility(View.GONE);
        cameraRescrawlButton.setEnabled(true);
        scrawView.setEnabled(true);
        cameraRephotoButton.setEnabled(true);
        topLayout.setEnabled(true);
        ocrLangFoldButton.setEnabled(true);
        langExchangeButton.setEnabled(true);
        zoomButton.setEnabled(true);
        albumButtonView.setEnabled(true);
        if (getActivity() != null) {
            ((PictureTransActivity)getActivity()).setBackButtonEnabled(true);
            ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
        }

        // Hint with both language names, each colored through showHint.
        showHint(getString(R.string.pic_trans_scrawl_from_to,
                Language.getLongLang(getActivity(), fromLang), Language.getLongLang(getActivity(), toLang)),
                Language.getLongLang(getActivity(), fromLang), Language.getLongLang(getActivity(), toLang));
    }

    // 提示文字中的指定文字以蓝色高亮显示
    protected final void showHint(String longLang, String... args) {
        if (longLang == null) {
            return;
        }
        cameraHintText.setVisibility(View.VISIBLE);

        if (args.length == 0) {
            cameraHintText.setText(longLang);
        } else {
            SpannableString spannableString = new SpannableString(longLang);
            for (String curLang : args) {
                int index = longLang.indexOf(curLang);
                if (index == -1) {
                    cameraHintText.setText(longLang);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.pic_trans_help_blue)), index, index + curLang.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cameraHintText.setText(spannableString);
                }
            }
        }
        Logger.logInfo("hint width = " + cameraHintText.getMeasuredWidth());
        // The hint is then rotated to match the current device orientation, if the base class
        // provides a rotation helper.
        RotationManager util = getPictureHelper();
        if (util != null) {
            util.updateViewRotation(cameraHintText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_album_btn:
                if (isSmearFragment()) {
                    StatService.onEvent(getActivity(), "xiangce", "[涂抹]从本地相册选取照片的次数");
                    ClickStatUtil.onEvent(getActivity(), "xiangce");
                }
                requestGalleryPermission();
                break;
            case R.id.camera_btn:
                if (isSmearFragment()) {
                    // Types 90 and 270 are the landscape rotations; the statistics event differs
                    // between them and the portrait rotations.
                    if (getType() == 90 || getType() == 270) {
                        StatService.onEvent(getActivity(), "paizhao", "[涂抹]横屏 点击“拍照”按钮的总次数");
                        ClickStatUtil.onEvent(getActivity(), "paizhao_landscape");
                    } else {
                        StatService.onEvent(getActivity(), "paizhao", "[涂抹]竖屏点击“拍照”按钮的总次数");
                        ClickStatUtil.onEvent(getActivity(), "paizhao_portrait");
                    }
                }
                onShown();
                break;
            case R.id.camera_lang:
                showLangSelector();
                break;
            case R.id.camera_ok_btn:
                submitOcr();
                break;
            case R.id.camera_rephoto_btn:
                rephoto();
                break;
            case R.id.camera_rescrawl_btn:
                if (isSmearFragment()) {
                    StatService.onEvent(getActivity(), "paizhaochongtu", "[涂抹]点击“重涂”的次数");
                    ClickStatUtil.onEvent(getActivity(), "paizhaochongtu");
                }
                rescrawl();
                break;
            case R.id.ocr_lang_fold_btn:
                showLangSelector();
                break;
            case R.id.picture_trans_lang_exchange_btn:
                StatService.onEvent(getActivity(), "tumo_quyanqiehuan", "[涂抹]点击语言切换的次数");
                ClickStatUtil.onEvent(getActivity(), "tumo_quyanqiehuan");
                // In position 4 the following resubmit must send swipe flag "0", so the flag is
                // cleared before refreshLangAndState triggers it.
                if (position == 4) {
                    swipeFlagEnabled = false;
                }
                // Swaps the pair, saves it to preferences, and animates the two labels and the
                // exchange button. refreshLangAndState then rereads preferences and resubmits if a
                // result or error is shown.
                String tmp = fromLang;
                fromLang = toLang;
                toLang = tmp;

                preferences.setOcrSmearFrom(fromLang);
                preferences.setOcrSmearTo(toLang);
                ViewAnimHelper.slideAndRotate(langFromText, langExchangeButton, langToText);
                refreshLangAndState();
                break;
            case R.id.save_btn:
                //不添加保存图片功能
                break;
            case R.id.scan_cancel_btn:
                // Cancel during translation restores the result-mode controls, but the position
                // stays 3. commitCancelled is what makes the pending callbacks return, and OK is
                // re-enabled so the same painting can be sent again.
                if (isSmearFragment()) {
                    Logger.logInfo("isSmearFragment");
                } else {
                    StatService.onEvent(getActivity(), "object_canclescan", "[实物]扫描时点击“取消”按钮的次数");
                    ClickStatUtil.onEvent(getActivity(), "object_canclescan");
                }
                hideScanLine();
                cameraOkButton.setEnabled(true);
                cameraOkButton.setVisibility(View.VISIBLE);
                cameraRephotoButton.setEnabled(true);
                cameraRescrawlButton.setEnabled(true);
                scanCancelButton.setVisibility(View.GONE);
                albumButtonView.setEnabled(true);
                topLayout.setEnabled(true);
                ocrLangFoldButton.setEnabled(true);
                langExchangeButton.setEnabled(true);
                if (getActivity() != null) {
                    ((PictureTransActivity)getActivity()).setBackButtonEnabled(true);
                    ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
                }
                scrawView.setEnabled(true);
                // The hint asks the user to press the check mark and colors the "“√”" string in
                // it.
                showHint(getString(R.string.pic_tran_commit_note), "“√”");
                commitCancelled = true;
                break;
            case R.id.share_btn:
                onShare();
                break;
            case R.id.zoom_btn:
                break;
            case R.id.zoom_cancel_btn:
                if (isSmearFragment()) {
                    StatService.onEvent(getActivity(), "suofangquxiao", "[涂抹]点击缩放中“取消”按钮的次数");
                }
                cancelZoom();
                break;
            case R.id.zoom_complete_btn:
                if (isSmearFragment()) {
                    StatService.onEvent(getActivity(), "suofangwancheng", "[涂抹]点击缩放中“完成”按钮的次数");
                }
                completeZoom();
                break;
            case R.id.zoom_hint_image:
                zoomHintImage.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Leaves zoom: hides the zoom bar, restores the top bar, painting, album and retake, and shows
     * the painting hint. OK is left disabled until the next stroke ends.
     */
    protected void cancelZoom() {
        zoomTopLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        scrawView.setTouchable(true);
        albumButtonView.setEnabled(true);
        cameraRephotoButton.setEnabled(true);
        cameraOkButton.setEnabled(false);
        zoomHintImage.setVisibility(View.GONE);
        showHint(getString(R.string.pic_trans_scrawl),
                getString(R.string.pic_scrawl));
        if (getActivity() instanceof PictureTransActivity) {
            ((PictureTransActivity)getActivity()).showBackButton();
            ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
        }
    }

    /**
     * Has the same effect as cancelZoom: the zoom bar closes and the painting controls and hint
     * return, with OK disabled until a stroke ends.
     */
    protected void completeZoom() {
        zoomTopLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
        scrawView.setTouchable(true);
        albumButtonView.setEnabled(true);
        cameraRephotoButton.setEnabled(true);
        cameraOkButton.setEnabled(false);
        zoomHintImage.setVisibility(View.GONE);
        showHint(getString(R.string.pic_trans_scrawl),
                getString(R.string.pic_scrawl));
        if (getActivity() instanceof PictureTransActivity) {
            ((PictureTransActivity)getActivity()).showBackButton();
            ((PictureTransActivity)getActivity()).setCategoryEnabled(true);
        }
    }

    /**
     * 显示语言选择器
     */
    private void showLangSelector() {
        StatService.onEvent(getActivity(), "tumo_yuyanxuanze", "[涂抹]点击涂抹翻译语言选择栏的次数");
        ClickStatUtil.onEvent(getActivity(), "tumo_yuyanxuanze");
        if (langSelectDialog == null) {
            langSelectDialog = new LangSwitchDialog(getActivity());
            langSelectDialog.setOnConfirmListener((fromLang, toLang) -> changeLangs(fromLang, toLang));
        }
        langSelectDialog.show(preferences.getOcrSmearFrom(), preferences.getOcrSmearTo());
    }

    /**
     * 切换翻译方向
     *
     * @param from 原文语言
     * @param to   译文语言
     */
    private void changeLangs(String from, String to) {
        preferences.setOcrSmearFrom(from);
        preferences.setOcrSmearTo(to);

        refreshLangAndState();
    }

    /**
     * Reloads fromLang/toLang from preferences before updating both labels. The camera focus hint
     * is rewritten only in position 0 so it doesn't replace the painting or result hints.
     */
    private void refreshLangLabels() {
        fromLang = preferences.getOcrSmearFrom();
        toLang = preferences.getOcrSmearTo();
        langFromText.setText(Language.getLongLang(getActivity(), preferences.getOcrSmearFrom()));
        langToText.setText(Language.getLongLang(getActivity(), preferences.getOcrSmearTo()));
        if (getPosition() == 0) {
            showHint(getString(R.string.ocr_focus_hint, Language.getLongLang(getActivity(), fromLang)),
                    Language.getLongLang(getActivity(), fromLang));
        }
    }

    /**
     * 切换原文语言与译文语言后，刷新对应的界面标签（含原文、译文语言的名称），设置相应的状态
     */
    private void refreshLangAndState() {
        refreshLangLabels();

        if (getPosition() == 4 || getPosition() == 5) {
            hideResultPopup();
            submitOcr();
        }
    }

    /**
     * Clears the strokes but keeps the picture, then re-enters painting mode, which disables OK
     * until a new stroke ends.
     */
    protected void rescrawl() {
        scrawView.clear();
        scrawView.setTouchable(true);
        enterScrawlMode();
    }

    /**
     * Goes back to the live camera. Called by the retake button and when a failure popup is
     * dismissed.
     */
    protected void rephoto() {
        //点击重拍按钮
        retakeMode = true;
        pendingCapture = false;
        resetToCamera();
        //修改按钮显示状态
        AnimatorSet set = new AnimatorSet();
        // Reverse of the enterScrawlMode animation. Here the retake button slides right by half
        // the screen width and is slid back to 0 at the end.
        set.playTogether(ObjectAnimator.ofFloat(cameraAlbumButton, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(cameraRephotoButton, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(cameraButton, "alpha", 0F, 1F),
                ObjectAnimator.ofFloat(cameraRephotoButton, "translationX", 0F, DensityUtil.getScreenWidth() / 2),
                ObjectAnimator.ofFloat(cameraRescrawlButton, "alpha", 1F, 0F),
                ObjectAnimator.ofFloat(cameraOkButton, "alpha", 1F, 0F));
        set.setDuration(700L);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every bottom button is disabled for the 700 ms animation and re-enabled in
                // onAnimationEnd, so no tap lands on a half-faded control.
                cameraAlbumButton.setVisibility(View.VISIBLE);
                cameraButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                cameraAlbumButton.setEnabled(false);
                cameraButton.setEnabled(false);
                cameraRephotoButton.setEnabled(false);
                cameraRescrawlButton.setEnabled(false);
                cameraOkButton.setEnabled(false);
                shareButton.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                cameraRephotoButton.setVisibility(View.GONE);
                cameraRescrawlButton.setVisibility(View.GONE);
                cameraOkButton.setVisibility(View.GONE);

                ObjectAnimator.ofFloat(cameraRephotoButton, "translationX", DensityUtil.getScreenWidth() / 2, 0F).start();

                cameraAlbumButton.setEnabled(true);
                cameraButton.setEnabled(true);
                cameraRephotoButton.setEnabled(true);
                cameraRescrawlButton.setEnabled(true);
                cameraOkButton.setEnabled(true);
                shareButton.setEnabled(true);
            }
        });
        set.start();

        // 重拍之后界面变成预览状态
        cameraView.forcePreview(true);
        ViewAnimHelper.fadeIn(flashButton, 500);
        scrawView.clearImage();
        // The recycled picture is also set to null, so later null-or-recycled checks in onShown
        // and onDestroy skip it.
        if (currentPicture != null && !currentPicture.isRecycled()) {
            currentPicture.recycle();
            currentPicture = null;
        }
    }

    /**
     * Sends the painted region for OCR translation. It locks the UI (position 3), reads and resets
     * the swipe flag, checks the network, crops the painted area, saves it as a timestamped JPEG
     * at quality 80 in the cache directory, exports a mask at the crop's size and posts both with
     * the stored pair. The callbacks then show a result or error.
     */
    protected void submitOcr() {
        commitCancelled = false;
        enterTranslatingMode();
        // The flag is copied for this request and reset at once, so only one request after a swap
        // sends "0".
        final boolean swipeFlagForRequest = swipeFlagEnabled;
        swipeFlagEnabled = true;

        final String from = preferences.getOcrSmearFrom();
        final String to = preferences.getOcrSmearTo();
        StatService.onEvent(getActivity(), "Ocrfanyi", "在" + from + "-" + to + "下点击“翻译”按钮的次数");
        ClickStatUtil.onEvent(getActivity(), "Ocrfanyi");
        Logger.logInfo("from:" + from + " to:" + to);

        // With no network nothing is sent. showOcrError moves to position 5 with the offline error
        // popup.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            StatService.onEvent(getActivity(), "swipe_no_net", "[涂抹]点击翻译后提示“网络错误”的次数" + from + "-" + to);
            ClickStatUtil.onEvent(getActivity(), "swipe_no_net");
            showOcrError();
            return;
        }
        try {
            // The crop sets the size used for the mask; for a 600×400 crop the mask is exported at
            // 600×400 so the two line up.
            Bitmap clipBitmap = scrawView.getCroppedBitmap();
            int bimwidth = clipBitmap.getWidth();
            int bimHeight = clipBitmap.getHeight();

            Logger.logInfo("bimwidth = " + bimwidth + "--" + "bimHeight = " + bimHeight);

            String time = "" + System.currentTimeMillis();
            final String clipPicturePath = OfflineResourceUtil.getCacheDirPath()
                    + time + ".jpg";
            ImageUtil.saveBitmap(clipBitmap, clipPicturePath, Bitmap.CompressFormat.JPEG, clipBitmap != currentPicture, 80);
            byte[] marks = scrawView.exportMask(bimwidth, bimHeight);
            // Normally "1". It is "0" only for the resubmit that follows swapping languages while
            // a result is shown (position 4), because the exchange handler clears swipeFlagEnabled
            // and submitOcr sets it back to true once it has been read for this request.
            String swipeFlag = swipeFlagForRequest ? "1" : "0";
            // onSuccess and onFailure return while the fragment is hidden or the request was
            // cancelled. onFinish hides the scan line unless cancelled, because the cancel button
            // already hid it.
            TranslateApi.ocrTranslate(getActivity(), from, to, swipeFlag, new File(clipPicturePath), marks, new SimpleCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    if (!isVisible()) {
                        return;
                    }
                    if (commitCancelled) {
                        return;
                    }
                    Logger.enableFileLogging(getActivity());
                    Logger.logInfo(result);
                    handleOcrResult(result);
                }

                @Override
                public void onFinish() {
                    if (commitCancelled) {
                        return;
                    }
                    hideScanLine();
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    Logger.logWarn(strMsg);
                    if (!isVisible()) {
                        return;
                    }
                    if (commitCancelled) {
                        return;
                    }
                    if (t != null) {
                        t.printStackTrace();
                    }
                    showOcrError();
                }
            });
            // The request is already posted, so translating mode is entered again and the scan
            // line starts animating while the UI waits.
            enterTranslatingMode();
            showScanLine();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before the first popup has created the controller.
     */
    protected void hideResultPopup() {
        if (resultPopupController != null) {
            resultPopupController.dismiss();
        }
    }

    @Override
    public boolean onBackPressed() {
        Logger.logInfo("onBackPressed");
        if ("h5_wake_up".equals(pageSource)) {
            if (!h5WakeupSent) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("is_h5_wakeup_callback", false);
                returnIntent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
                if (getActivity() != null) {
                    getActivity().setResult(5001, returnIntent);
                }
            }
        }
        return super.onBackPressed();
    }

    /**
     * Turns a response into the result popup. Retake is enabled first, then the result is dropped
     * unless the screen is still in position 3; for example, a retake in the meantime moves it to
     * 0. Error 0 shows the translation, another error shows its code, and an unparsable response
     * shows the server error without a code.
     */
    protected final void handleOcrResult(String result) {
        Logger.logInfo("showForResult result state = " + getPosition());
        swipeFlagEnabled = true;
        cameraRephotoButton.setEnabled(true);

        if (getPosition() != 3) {
            return;
        }

        enterResultMode();
        Logger.logInfo(result);

        final OcrResult ocrResult = JsonResponseParser.parseOcrResult(result);
        if (ocrResult != null && ocrResult.error == 0) {//只有识别无错误时才显示翻译结果
            preferences.markOcrGuideResultSuccess();
            // "1" means the server translated in the opposite direction. The stored pair is
            // swapped and the labels refreshed without resubmitting, since refreshLangLabels
            // doesn't send a request.
            if ("1".equals(ocrResult.getIsHitAB())) {
                StatService.onEvent(getActivity(), "swipe_auto_switch", "[涂抹]语言检测触发ab策略自动切换语言的次数");
                ClickStatUtil.onEvent(getActivity(), "swipe_auto_switch");
                String temp = preferences.getOcrSmearFrom();
                preferences.setOcrSmearFrom(preferences.getOcrSmearTo());
                preferences.setOcrSmearTo(temp);
                fromLang = preferences.getOcrSmearFrom();
                toLang = preferences.getOcrSmearTo();
                showHint(getString(R.string.pic_trans_scrawl_from_to,
                        Language.getLongLang(getActivity(), fromLang), Language.getLongLang(getActivity(), toLang)),
                        Language.getLongLang(getActivity(), fromLang), Language.getLongLang(getActivity(), toLang));
                refreshLangLabels();
            }
            final SmearResultPopup resultPopup = new SmearResultPopup(getActivity());
            StatService.onEvent(getActivity(), "Swipe_result", "[涂抹]各翻译方向有结果的次数" + preferences.getOcrSmearFrom() + "-" + preferences.getOcrSmearTo());
            ClickStatUtil.onEvent(getActivity(), "Swipe_result:" + preferences.getOcrSmearFrom() + "-" + preferences.getOcrSmearTo());
            resultPopup.setResult(ocrResult, preferences.getOcrSmearFrom());
            // The popup's bottom margin is the album view's top minus the top-layout height. For
            // an album top of 1700 px and a 150 px dimension, the margin is 1550 px.
            resultPopup.setBottomMargin(albumButtonView.getTop() - (int) getResources().getDimension(R.dimen.ocr_top_layout_height));
            resultPopup.setRotation(getType());
            // Stored so onPause can reach the popup that is now on screen.
            pauseListener = resultPopup.getRefreshCallback();

            if (resultPopupController == null) {
                resultPopupController = new DragResultController(contentLayout);
            }
            resultPopupController.showResult(resultPopup.getContentView(), getType());
            resultPopupController.setDraggable(true);
            resultPopupController.setOnDismissListener(this);
            // Top inset is contentLayout height minus the hint's top, plus the album view's height
            // less the hint's height. For example, 1800 - 1500 + (120 - 60) = 360 px.
            resultPopupController.setTopInset(contentLayout.getHeight() - cameraHintText.getTop() + (albumButtonView.getHeight() - cameraHintText.getHeight()));
            // In landscape the list is capped at 223 dp and cannot be unfolded. In portrait the
            // height adjustment is posted so it runs after contentLayout has laid out the new
            // popup.
            if (getType() == 90 || getType() == 270) {
                resultPopup.setListMaxHeight(DensityUtil.dpToPx(223));
                resultPopup.hideUnfoldButton();
            } else {
                contentLayout.post(resultPopup::adjustHeight);
            }
            // Reports a completed web-started task once. h5WakeupSent is set only in the success
            // callback, so a failed report is tried again on the next successful result.
            if (!TextUtils.isEmpty(h5WakeupActivityId) && !TextUtils.isEmpty(h5WakeupTaskId)) {
                if (!h5WakeupSent) {
                    StatService.onEvent(getActivity(), "operating_api_finish", "[运营活动]吊起APP内部功能后成功完成一次体验的次数 拍照翻译");
                    com.baidu.baidutranslate.common.api.TranslateApi.reportH5Activity(getActivity(), h5WakeupActivityId, h5WakeupTaskId, new SimpleCallback<String>() {
                        @Override
                        protected void onFailure(Throwable t) {
                            super.onFailure(t);
                        }

                        @Override
                        protected void onSuccess(int errno, String strMsg) {
                            super.onSuccess(errno, strMsg);
                            h5WakeupSent = true;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("is_h5_wakeup_callback", true);
                            returnIntent.putExtra("h5_wakeup_page", JsAction.toPicTrans.toString());
                            if (getActivity() != null) {
                                getActivity().setResult(5001, returnIntent);
                            }
                        }
                    });
                }
            }
        } else if (ocrResult != null && ocrResult.error != 0) {
            showServerError(ocrResult.error);
        } else {
            showServerError(0);
        }
    }

    /**
     * Swaps the OK button for the share button, only while a result is shown in position 4.
     */
    protected final void showShareState() {
        if (getPosition() == 4) {
            cameraOkButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Network-failure popup. It returns when detached or hidden; otherwise it unlocks the controls
     * through enterResultMode, moves on to position 5 and shows a popup that can't be dragged and
     * has no top inset.
     */
    protected final void showOcrError() {
        if (getActivity() == null || !isVisible()) {
            return;
        }
        if (isSmearFragment()) {
            StatService.onEvent(getActivity(), "ocr_fail", "[长句]识别失败的次数 连接服务器失败");
        } else {
            StatService.onEvent(getActivity(), "ocr_fail", "[实物]识别失败的次数 连接服务器失败");
        }
        cameraRephotoButton.setEnabled(true);
        enterResultMode();
        if (getPosition() != 5) {
            setPosition(5);
        }

        OcrErrorPopup errorPopup = new OcrErrorPopup(getActivity());
        if (resultPopupController == null) {
            resultPopupController = new DragResultController(contentLayout);
        }
        // The title is replaced with the unrecognized-error text only when the network is down at
        // this moment.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            errorPopup.setErrorTitle(getString(R.string.ocr_unrecognize_error));
            errorPopup.showErrorContent();
        }
        resultPopupController.setTopInset(0);
        resultPopupController.showResult(errorPopup.getContentView(), getType());
        resultPopupController.setDraggable(false);
    }

    /**
     * Server-error popup in position 5. The hint gets "(" + error-code label + " N)" only for a
     * nonzero code, so code 7 adds the label and 7 in parentheses, while 0 adds nothing.
     * Dismissing the popup calls rephoto.
     */
    protected final void showServerError(int errorno) {
        cameraRephotoButton.setEnabled(true);
        enterResultMode();
        if (getPosition() != 5) {
            setPosition(5);
        }
        StringBuilder message = new StringBuilder();
        message.append(getString(R.string.ocr_server_error_hint));
        if (errorno != 0) {
            message.append("(");
            message.append(getString(R.string.error_code) + " " + errorno);
            message.append(")");
        }
        if (isSmearFragment()) {
            StatService.onEvent(getActivity(), "ocr_fail", "[长句]识别失败的次数" + errorno);
            // An instance of exactly this class builds the failure popup with mode 0, any subclass
            // instance with mode 3; the rest of the two branches is the same.
            OcrFailurePopup restartPopup = new OcrFailurePopup(getActivity(), 0);
            restartPopup.setHintText(message.toString());
            restartPopup.setOnDismissListener(this::rephoto);
            if (resultPopupController == null) {
                resultPopupController = new DragResultController(contentLayout);
            }
            resultPopupController.setTopInset(0);
            resultPopupController.showResult(restartPopup.getContentView(), getType());
            resultPopupController.setDraggable(false);
        } else {
            StatService.onEvent(getActivity(), "ocr_fail", "[实物]识别失败的次数" + errorno);
            OcrFailurePopup restartPopup = new OcrFailurePopup(getActivity(), 3);
            restartPopup.setHintText(message.toString());
            restartPopup.setOnDismissListener(this::rephoto);
            if (resultPopupController == null) {
                resultPopupController = new DragResultController(contentLayout);
            }
            resultPopupController.setTopInset(0);
            resultPopupController.showResult(restartPopup.getContentView(), getType());
            resultPopupController.setDraggable(false);
        }
    }

    protected void onShare() {

    }

    /**
     * A flash in type 3 is switched off and its icon reset before leaving, and the preview is
     * stopped. Request code 1001 is what onActivityResult matches to accept the pick.
     */
    private void openGallery() {
        if (cameraView.getFlashType() == 3) {
            cameraView.setFlashType(0);
            flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
        }
        cameraView.stopPreview();
        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(galleryIntent, 1001);
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.still);
        }
    }

    /**
     * Hands openGallery to the base class's permissionRequest together with the storage pre-hint
     * title and text.
     */
    protected void requestGalleryPermission() {
        setPermissionDelegate(new PermissionHelper.ContextPermissionCallback(getActivity()));
        String desc = getString(R.string.permission_pre_hint_desc_storage_read);
        String title = getString(R.string.permission_pre_hint_title_storage_read);
        permissionRequest(this::openGallery, title, desc, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onShown() {
        if (isSmearFragment()) {
            selectActivityPage(0);
        } else {
            selectActivityPage(3);
        }
        scrawlEnded = false;
        pendingCapture = true;
        // Without a camera view no capture happens; only the page selection and the flags have
        // changed.
        if (cameraView == null) {
            return;
        }
        pendingCapture = true;
        try {
            if (currentPicture != null && !currentPicture.isRecycled()) {
                currentPicture = null;
            }
            if (cameraView.getFlashType() == 3) {
                cameraView.setFlashType(0);
                flashButton.setImageResource(R.drawable.ocr_top_icon_light_off_selector);
            }

            // The captured bitmap becomes the source for both painting and the crop sent by
            // submitOcr.
            currentPicture = cameraView.getRotatedPicture(cameraView.getCameraOritation());
            scrawView.setSrcBitmap(currentPicture);
            scrawView.clear();//清空画笔轨迹
            enterScrawlMode();

            pauseCamera();
            if (isSmearFragment()) {
                //标记之前是否已经显示过缩放提示
                if (preferences.isOcrSmearShowScaleNoti()) {
                    //新用户体验
                    if (preferences.isOcrGuideGestureZoomDrag() && preferences.isOcrGuideResultSuccess()) {
                        showHint(getString(R.string.pic_trans_scrawl),
                                getString(R.string.pic_scrawl));
                    } else {
                        HandlerUtils.postDelayed(showScaleNotifyTask, 2000L);
                    }
                } else {
                    scaleNotifyImage.setVisibility(View.VISIBLE);
                    preferences.markOcrSmearShowScaleNoti();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a failed capture the screen returns to position 0 so the user can try again.
            retakeMode = true;
            resetToCamera();
        }
    }

    @Override
    public void onHidden() {

    }

    @Override
    public boolean isCameraFragment() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public List<View> getOverlayViews() {
        List<View> result = new ArrayList<View>();
        result.add(cameraButton);
        result.add(cameraOkButton);
        result.add(shareButton);
        result.add(cameraAlbumButton);
        result.add(cameraRephotoButton);
        result.add(cameraRescrawlButton);
        result.add(flashButton);
        result.add(albumButtonView);
        result.add(scanCancelButton);
        return result;
    }

    @Override
    public final List<View> getToolbarViews() {
        List<View> result = new ArrayList<View>();
        result.add(cameraHintText);
        result.add(modeReminderText);
        result.add(scaleNotifyImage);
        return result;
    }

    /**
     * 显示扫描条动画并根据当前旋转角度更新方向
     */
    protected final void showScanLine() {
        if (scanLineController == null) {
            scanLineController = new ResultEntranceAnimator(scanLine);
        }
        scanLine.setVisibility(View.VISIBLE);
        scanLineController.animateToRotation(getType());
    }

    protected final void hideScanLine() {
        if (scanLineController != null) {
            scanLineController.hide();
        }
    }

    /**
     * Fades the scale hint in over 400 ms, then schedules hideScaleNotifyTask 2 s later to fade it
     * out.
     */
    private Runnable showScaleNotifyTask = new Runnable() {
        @Override
        public void run() {
            ViewAnimHelper.fadeIn(scaleNotifyImage, 400);
            HandlerUtils.postDelayed(hideScaleNotifyTask, 2000L);
        }
    };
    private Runnable hideScaleNotifyTask = new Runnable() {
        @Override
        public void run() {
            ViewAnimHelper.fadeOut(scaleNotifyImage, 400);
        }
    };

    /**
     * Removes both pending tasks as well as hiding the image, so no late fade-in reappears after a
     * gesture.
     */
    final void cancelScaleNotify() {
        HandlerUtils.removeCallbacks(showScaleNotifyTask);
        HandlerUtils.removeCallbacks(hideScaleNotifyTask);
        scaleNotifyImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onScrawStart() {
        if (getPosition() != 2) {
            enterScrawlMode();
        }
        cancelScaleNotify();
        showHint(getString(R.string.pic_tran_commit_note), "√");
        Logger.logInfo("onScrawStarted");
        hideResultPopup();
    }

    @Override
    public void onScrawEnd() {
        scrawlEnded = true;
        if (isSmearFragment()) {
            StatService.onEvent(getActivity(), "paizhaotumo", "[涂抹]涂抹的次数");
            ClickStatUtil.onEvent(getActivity(), "paizhaotumo");
        }
        cameraOkButton.setEnabled(true);
        cameraRescrawlButton.setVisibility(View.VISIBLE);
        cameraRescrawlButton.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            scrawlEnded = false;
            pauseCamera();

            Logger.logInfo("requestCode:" + requestCode + " data:" + data + " resultCode: " + resultCode);
            // 1001 is the request code used by openGallery. Any
            // other combination, including a cancelled pick, returns to the live preview with
            // pictureSource 0.
            if (requestCode == 1001 && data != null && resultCode == Activity.RESULT_OK) {
                Uri selectedImage = data.getData();
                String picturePath = ImageUtil.getRealPathFromUri(getActivity(), selectedImage);
                if (TextUtils.isEmpty(picturePath)) {
                    ToastUtils.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                    pictureSource = 0;
                    cameraView.startPreview();
                    return;
                }
                pictureSource = 1;
                scrawView.clear();
                //选取的相片尺寸做了调整
                Bitmap originBitmap = ImageUtil.decodeSampledFile(picturePath, DensityUtil.getScreenWidth(), -1);
                if (originBitmap == null) {
                    ToastUtils.show(R.string.get_photo_error, Toast.LENGTH_SHORT);
                    pictureSource = 0;
                    cameraView.startPreview();
                    return;
                }
                // Painting mode is entered before the bitmap is set, which matches the order used
                // after a camera capture.
                enterScrawlMode();
                currentPicture = originBitmap;
                scrawView.setSrcBitmap(currentPicture);
                DensityUtil.getBorderHeight(getActivity());
            } else {
                cameraView.forcePreview(true);
                pictureSource = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setType(int type) {
        super.setType(type);
        if (gridLinesView != null) {
            gridLinesView.setOrientation(type);
        }
        if (scrawlTouchListener != null) {
            scrawlTouchListener.attachTouchListener();
        }
    }

    @Override
    public final void onReset() {
        super.onReset();
        if (scrawlTouchListener == null) {
            return;
        }
        if (type == 90 || type == 270) {
            scrawlTouchListener.setEnabled(false);
        } else {
            scrawlTouchListener.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.logInfo("releaseRes");
        Logger.logInfo("releaseRes" +
                " currentPicture = " + currentPicture);

        if (currentPicture != null && !currentPicture.isRecycled()) {
            currentPicture.recycle();
            currentPicture = null;
        }
        HandlerUtils.removeCallbacks(showScaleNotifyTask);
        HandlerUtils.removeCallbacks(hideScaleNotifyTask);
        hideResultPopup();
        ImageLoader.getInstance().clearMemoryCache();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss() {
        if (getPosition() != 0) {
            scrawView.setTouchable(true);
            hintController.stopPlayback();
        }
    }

    protected TextView objectTitleView;

    /**
     * Implemented by the result popup's refresh callback and invoked from onPause.
     */
    public interface OnRefreshCallback {
        void onFragmentPause();
    }

    /**
     * 记录入参给服务器的页面，统计运营活动推广效果
     */
    private String h5WakeupActivityId;
    private String h5WakeupTaskId;
    /**
     * Set once the wake-up report succeeds. It stops further reports and keeps onBackPressed from
     * overwriting the success result with a failure.
     */
    boolean h5WakeupSent = false;

    /**
     * True only when the runtime class is exactly this one; a subclass instance gets false and
     * takes the other statistics and popup branches.
     */
    private boolean isSmearFragment() {
        return getClass().getSimpleName().equals(ChangPaizhaoFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isVisible()) {
            return;
        }
        String key = response.getKey();
        JSONObject jsonObject = response.getData();
        if ("smear_detect_lang_click".equals(key)) {
            String detectLang = jsonObject.optString("detectLang");
            if (detectLang.equals(preferences.getOcrSmearTo())) {
                preferences.setOcrSmearTo(preferences.getOcrSmearFrom());
            }
            preferences.setOcrSmearFrom(detectLang);
            refreshLangAndState();
        }
    }
}
