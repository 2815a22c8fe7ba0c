/*
 * Lets the user smear over a captured photo to mark text, uploads the cropped image with a stroke
 * mask for OCR translation, and shows the translation in a draggable popup. One int, mode,
 * coordinates the whole screen: bottom-bar actions, back presses, drawing callbacks, dialog
 * buttons and network callbacks all read or write it, and a response is used only while mode is 3
 * and its serial number matches the last request. The language pair comes from the base class and
 * is later changed by the translate callback, an event-bus event or a server swap hint. Error
 * dialogs and results share errorDialogContainer, which clearResult empties before each new
 * request. Event-bus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.baidu.baidutranslate.pic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.common.util.TranslatePlayer;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.pic.OcrActivity;
import com.baidu.baidutranslate.pic.data.OcrResultListData;
import com.baidu.baidutranslate.pic.util.BottomHintController;
import com.baidu.baidutranslate.pic.util.FrameDragController;
import com.baidu.baidutranslate.pic.util.OcrErrorHandler;
import com.baidu.baidutranslate.pic.widget.BrushPreviewPopup;
import com.baidu.baidutranslate.pic.widget.BrushSeekPopup;
import com.baidu.baidutranslate.pic.widget.OcrFailureDialog;
import com.baidu.baidutranslate.pic.widget.SmearBottomBar;
import com.baidu.baidutranslate.pic.widget.SmearResultPopup;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.net.SimpleCallback;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.widget.ScrawView2;
import com.baidu.rp.lib.widget.ScrawlView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 涂抹翻译
 */
public class OcrSmearFragment extends OcrBaseFragment
        implements View.OnClickListener, ScrawView2.TouchCallback, ScrawlView.ScrawlListener {
    /**
     * 当前模式：1：手写可涂抹模式 2：手写可点击重新翻译模式 3：翻译请求中 4: 翻译失败模式 5:手写画面暂停模式
     */
    private int mode = 1;

    /**
     * Captured bitmap taken from OcrActivity in onCreateView and drawn into the canvas; recognize
     * compares the cropped bitmap against it by identity to pick the boolean it passes to
     * saveBitmap.
     */
    Bitmap sourceBitmap;

    private ImageView previewImage;
    ScrawView2 scrawView;
    ViewGroup bottomLayout;
    /*********** 翻译请求相关 ***********/
    /**
     * 当前源语言
     */
    private String fromLang;
    /**
     * 当前目标语言
     */
    private String toLang;
    /**
     * 屏幕旋转方向
     */
    private int orientation;
    /**
     * 错误弹窗容器
     */
    private FrameLayout errorDialogContainer;
    /**
     * 错误弹窗
     */
    private OcrErrorHandler errorDialog;
    /**
     * 当前请求的sn号，用于校验
     */
    private String requestSn;
    /**
     * 需要校验源语言是否正确
     */
    private boolean needFixLang = true;
    /**
     * 翻译结果展示popup
     */
    private SmearResultPopup resultView;
    /**
     * Hosts the result view inside errorDialogContainer and makes it draggable; recognize creates
     * a new one for each result, while translateContent reuses an existing one.
     */
    private FrameDragController resultPopup;
    /**
     * 底部控制容器
     */
    private SmearBottomBar bottomPanel;
    /**
     * Shows and hides the smear hints inside hint_container; onScrawStart resets them at the first
     * stroke.
     */
    private BottomHintController hintController;
    /**
     * 底栏提示文本-竖屏
     */
    private TextView bottomHintText;
    /**
     * 底栏提示文本-横屏
     */
    private TextView landHintText;
    /**
     * 底栏提示文本-横屏
     */
    private TextView landRightHintText;

    /**
     * Visible only while the canvas reports at least one path, so undo is offered only when there
     * is something to undo.
     */
    TextView revokeButton;
    private ImageView brushButton;
    /**
     * 点击笔触按钮弹出的 调整笔触大小 popup
     */
    private BrushSeekPopup brushPopup;

    /**
     * Brush-size preview, created lazily on the first seek-bar touch and dismissed when tracking
     * stops and in onDestroy.
     */
    BrushPreviewPopup lineWidthPopup;

    /**
     * Registers with the event bus here so onEventMainThread receives language events for the
     * fragment's whole life; onDestroy must unregister it, or the bus keeps a reference to a
     * destroyed fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Inflates the layout, wires listeners, restores the brush width, reads the orientation and
     * language pair, and builds the bottom bar; only when the host OcrActivity has a captured
     * bitmap does it load that bitmap, show the smear hint, announce the languages and register
     * translateListener.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_ocr_smear, container, false);
        bottomLayout = parentView.findViewById(R.id.ocr_bottom_layout);
        previewImage = parentView.findViewById(R.id.ocr_smear_preview);
        scrawView = parentView.findViewById(R.id.ocr_scrawl_view);
        errorDialogContainer = parentView.findViewById(R.id.ocr_error_dialog_container);
        bottomHintText = parentView.findViewById(R.id.ocr_bottom_hint_text);
        landHintText = parentView.findViewById(R.id.ocr_bottom_hint_text_land);
        landRightHintText = parentView.findViewById(R.id.ocr_bottom_hint_text_land_right);
        ViewGroup hintContainer = parentView.findViewById(R.id.hint_container);
        revokeButton = parentView.findViewById(R.id.txt_smear_revoke);
        brushButton = parentView.findViewById(R.id.ocr_smear_brush_btn);
        // 初始化画板
        scrawView.clear();
        scrawView.setTouchable(true);
        scrawView.setEnabled(true);
        // The saved seek value is turned into a pixel width by updateLineWidth, which also clamps
        // it to 12–76 dp.
        int lastSeekProgress = AppPreferences.getInstance(getContext())
                .getOcrSmearBrushSeekValue();
        Logger.logInfo("lastSeekProgress->"+ lastSeekProgress);
        updateLineWidth(lastSeekProgress);

        hintController = new BottomHintController(hintContainer);
        errorDialog = new OcrErrorHandler(errorDialogContainer, smearListener);
        scrawView.setPreviewImageView(previewImage);
        scrawView.setCallback(this);
        scrawView.setOnScrawListener(this);

        errorDialogContainer.setOnClickListener(this);
        revokeButton.setOnClickListener(this);
        brushButton.setOnClickListener(this);
        scrawView.setOnPathSizeChangedListener(new ScrawView2.OnPathSizeChangedListener() {
            @Override
            public void onPathCountChanged(int count) {
                // A count of 0 means every stroke was undone or cleared.
                revokeButton.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            // getInt returns 0 when the key is absent, so orientation falls back to 0.
            orientation = arguments.getInt("key_orientation");
            Logger.logInfo("mCurrentOrientation->"+ orientation);
        }
        updateStatus(View.GONE, true);
        // 获取源语言
        String[] langs = getLanguagePair();
        // Index 0 holds the source language and index 1 the target.
        fromLang = langs[0];
        toLang = langs[1];
        Logger.logInfo("mCurrentLangFrom->"+ fromLang + ",mCurrentLangTo->"+ toLang);

        bottomPanel = new SmearBottomBar(bottomLayout, orientation);
        bottomPanel.setActionListener(bottomClickListener);

        // 第一次进入 初始化sourceBitmap
        Bitmap sourceBitmap = null;
        // isAdded guards against a detached fragment, for which getActivity would give no host to
        // cast.
        if (isAdded() && getActivity() instanceof OcrActivity) {
            OcrActivity activity = (OcrActivity)getActivity();
            sourceBitmap = activity.getCapturedBitmap();
        }
        if (sourceBitmap != null) {
            this.sourceBitmap = sourceBitmap;
            // The bitmap is set from a posted runnable, which runs later, so it re-checks that the
            // canvas still exists and that the bitmap has not been recycled in the meantime.
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (scrawView != null && OcrSmearFragment.this.sourceBitmap != null
                            && !OcrSmearFragment.this.sourceBitmap.isRecycled()) {
                        scrawView.setSrcBitmap(OcrSmearFragment.this.sourceBitmap);
                    }
                }
            });

            setIndex(orientation);
            hintController.showSmearHint(orientation);
            notifyLangChanged(fromLang, toLang);
            // Registered only in this branch, while onDestroy removes it unconditionally.
            addCallback(translateListener);
        }
        return parentView;
    }

    /**
     * Always consumes back. Mode 1 leaves for the camera; modes 4 and 5 return to mode 2 and drop
     * the popup; modes 2 and 3 wipe the drawing and cancel recognition through resetScrawl.
     */
    @Override
    public boolean onBackPressed() {
        Logger.logInfo("mCurrentMode->"+ mode);
        if (mode == 1) {
            resetToCamera();
        } else if (mode == 5) {
            // 画面暂停
            restoreScrawMode(true);
        } else if (mode == 4) {
            // 错误弹框状态，返回上一层手势可以点击
            restoreScrawMode(true);
        } else {
            resetScrawl();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playback when the fragment leaves the foreground.
        dismissLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both popups are dismissed so they do not outlive the fragment.
        if (brushPopup != null) {
            brushPopup.dismiss();
        }
        if (lineWidthPopup != null) {
            lineWidthPopup.dismiss();
        }
        removeCallback(translateListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logInfo("onActivityResult ("+ requestCode + "," + resultCode + ")");
        // Only request code 100 with RESULT_OK and an intent is handled; the text under
        // key_content is then translated line by line.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String content = data.getStringExtra("key_content");
                Logger.logInfo("content->"+ content);
                translateContent(content);
            }
        }
    }

    /**
     * 重置涂抹状态，恢复至可涂抹模式
     */
    private void resetScrawl() {
        // Back to the smearable state: the canvas is cleared and reopened for touch, and
        // clear/translate are disabled because nothing is drawn yet.
        mode = 1;
        stopRecognize();
        if (scrawView != null) {
            scrawView.clear();
            scrawView.setTouchable(true);
            scrawView.setEnabled(true);
        }
        if (bottomPanel != null) {
            bottomPanel.disableClearAndTranslate();
        }

        clearResult();
    }

    /**
     * 涂抹完毕暂停状态，禁止底栏操作，锁定画布
     *
     * @param lockMode 是否锁定
     */
    private void pauseScrawl(boolean lockMode) {
        // Any pause sets needFixLang back to true, so the next upload asks the server to check the
        // source language again.
        needFixLang = true;
        mode = 5;
        if (bottomPanel != null) {
            bottomPanel.enableBackOnly();
        }
        // lockMode true overrides the mode to 4 and locks the buttons (error path); false leaves
        // mode 5 with only back enabled (result path).
        if (lockMode) {
            mode = 4;
            if (bottomPanel != null) {
                bottomPanel.lockButtons();
            }
        }
    }

    /**
     * 返回上一层： 返回可以点击重新翻译模式，点击关闭： 返回可涂抹模式
     *
     * @param fromError 是否来源于涂抹识别错误状态
     */
    private void restoreScrawMode(boolean fromError) {
        // Mode 2 keeps the drawing but re-enables every button and the canvas so the user can edit
        // and translate again.
        dismissLoading();
        // 返回至可点击重新翻译模式（完全支持涂抹）
        mode = 2;

        if (bottomPanel != null) {
            bottomPanel.enableAll();
        }
        if (scrawView != null) {
            scrawView.setEnabled(true);
        }
        // fromError true removes the error or result popup; false keeps it, as when the help page
        // is opened.
        if (fromError) {
            clearResult();
        }
    }

    private void dismissLoading() {
        // A new player is created per call only to stop playback.
        TranslatePlayer player = new TranslatePlayer(getContext());
        player.stopPlaybackAndNotify(true);
    }

    /**
     * Back in mode 1 leaves for the camera, otherwise it wipes the drawing and shows the back
     * hint; clear wipes the canvas without changing mode; translate starts a request.
     */
    private SmearBottomBar.OnSmearActionListener bottomClickListener
            = new SmearBottomBar.OnSmearActionListener() {
        @Override
        public void onAction(View view) {
            switch (view.getId()) {
            case R.id.ocr_smear_bottom_back:
                if (mode == 1) {
                    StatService.onEvent(getActivity(), "paizhaochongtu", "[涂抹]点击“重涂”的次数 返回");
                    resetToCamera();
                } else {
                    StatService.onEvent(getActivity(), "paizhaochongtu", "[涂抹]点击“重涂”的次数 重涂");
                    resetScrawl();
                    // 重绘之后提示
                    hintController.showSmearBackHint(orientation);
                }
                break;
            case R.id.ocr_smear_bottom_clear:
                scrawView.clear();
                break;
            case R.id.ocr_smear_bottom_translate:
                // recognize sets mode 3 again after its network check; without network it goes to
                // mode 4 through showRecognizeError.
                mode = 3;
                recognize();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Only onResult acts. It always stores the new pair, and for direction 2 it also cancels the
     * current recognition and drops the shown result.
     */
    private OcrCallback translateListener = new OcrCallback() {

        @Override
        public void onStart() {

        }

        @Override
        public void onProgress(int progress) {

        }

        @Override
        public void onResult(String fromLang, String toLang, int direction, boolean isDetect) {
            // 保存用户选择语言信息
            OcrSmearFragment.this.fromLang = fromLang;
            OcrSmearFragment.this.toLang = toLang;

            switch (direction) {
                // 源语言发生修改
                case 2:
                    // A detected language is taken as correct (needFixLang false); a language
                    // chosen by hand asks the server to verify it.
                    needFixLang = isDetect ? false : true;
                    // 隐藏相关提示，开始重新识别
                    stopRecognize();

                    // 清除之前的结果，重新识别
                    clearResult();
                    // Re-recognizes only when something has been drawn; in mode 1 the canvas has
                    // nothing to send yet.
                    if (mode != 1) {
                        recognize();
                    }
                    return;
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The bottom bar is shown while the base class's hideable part is hidden, and hidden while
     * that part is shown.
     */
    @Override
    public final void onHideHook() {
        // 展示底栏
        if (bottomPanel != null) {
            bottomPanel.show();
        }
    }

    @Override
    public final void onShowHook() {
        // 隐藏底栏
        if (bottomPanel != null) {
            bottomPanel.hide();
        }
    }

    /**
     * Reports the live mode value to the base class.
     */
    @Override
    public final int getDefaultMode() {
        return mode;
    }

    /**
     * Positive without retry keeps the result, returns to mode 2 and opens the help page; positive
     * with retry clears the result and uploads again; negative returns to mode 2 and clears the
     * popup.
     */
    private OcrFailureDialog.OnDialogButtonListener smearListener = new OcrFailureDialog
            .OnDialogButtonListener() {
        @Override
        public void onPositiveClick(boolean isRetry, int errorCode) {
            if (!isRetry) {
                // 指导页面
                restoreScrawMode(false);
                openHelpPage(getActivity());
                return;
            }
            // 重新识别
            clearResult();
            recognize();
        }

        @Override
        public void onNegativeClick(int errorCode) {
            // 返回
            restoreScrawMode(true);
        }
    };

    /**
     * 显示本地错误抽象
     *
     * @param showDialog    是否因无网络而失败
     * @param showServToast 是否统计连接服务器失败
     */
    private void showRecognizeError(boolean showDialog, boolean showServToast) {
        // Locks the screen in mode 4 and shows error code -1. Statistics: (true, true) logs only
        // the no-network event, (false, true) logs the server-connection failure, and (false,
        // false) logs nothing.
        pauseScrawl(true);
        if (errorDialog != null) {
            errorDialog.showError(-1, getIndex(), 2);
        }
        if (!showDialog && showServToast) {
            StatService.onEvent(getActivity(), "ocr_fail_new","[涂抹]识别失败的次数 连接服务器失败");
        }
        if (showDialog) {
            StatService.onEvent(getActivity(), "swipe_no_net", "[涂抹]点击翻译后提示“网络错误”的次数");
        }
    }

    /**
     * 根据返回error值，显示不同的错误抽象
     *
     * @param error
     */
    private void showServerError(int error) {
        // 如果是可涂抹模式下 则不管错误码
        if (mode == 1) {
            // In mode 1 the user has already reset, so a late error must not bring up a dialog.
            return;
        }
        // Code 0 is passed when the response could not be parsed, so it shows an error without a
        // statistic.
        if (error != 0) {
            StatService.onEvent(getActivity(), "ocr_fail_new", "[涂抹]识别失败的次数 服务器请求失败"
                    + error);
        }
        mode = 4;
        // 处理异常
        try {
            if (errorDialog != null) {
                errorDialog.showError(error, getIndex(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 核心功能： 翻译请求：
     */
    private void recognize() {
        // The network check comes first, so without network the upload never starts and the error
        // dialog appears instead.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            showRecognizeError(true, true);
            return;
        }

        // 正在识别 禁用手动操作
        if (scrawView == null) {
            return;
        }

        // Mode 3 marks the request as in flight; both response paths check it before touching the
        // UI.
        mode = 3;
        // 设置loading UI
        startRecognize();
        if (bottomPanel != null) {
            // 禁用所有BottomControls
            bottomPanel.disableAll();
        }
        if (scrawView != null) {
            scrawView.setEnabled(false);
        }
        // Removes any previous popup so the old result is not shown during the new request.
        clearResult();
        try {
            // The crop's own size is used for the mask below, so mask and image line up pixel for
            // pixel.
            Bitmap bitmapUpdate = scrawView.getCroppedBitmap();
            int cropWidth = bitmapUpdate.getWidth();
            int cropHeight = bitmapUpdate.getHeight();
            Logger.logInfo("bimwidth = " + cropWidth + "--bimHeight = " + cropHeight);
            String fixLang = needFixLang ? "1" : "0";
            Logger.logInfo("needFixLang->"+ fixLang);
            // The upload file is named by the current milliseconds and saved as a JPEG at quality
            // 80 in the image directory.
            String fileName = "" + System.currentTimeMillis();

            String filePath = ImageUtil.getImageDir(getContext()) + fileName + ".jpg";
            ImageUtil.saveBitmap(bitmapUpdate, filePath, Bitmap.CompressFormat.JPEG,
                    bitmapUpdate == sourceBitmap ? false : true, 80);
            byte[] maskBytes = scrawView.exportMask(cropWidth, cropHeight);
            Logger.logInfo("needFixLang->" + fixLang);
            // The returned serial number is kept so onSuccess can reject responses that belong to
            // an earlier request.
            requestSn = TranslateApi.ocrTranslateWithCallback(getActivity(), fromLang, toLang,
                    fixLang, new File(filePath), maskBytes, new TranslateApi.RequestCallback() {
                        @Override
                        public void onSuccess(String content, String sn) {
                            // Responses that arrive while the fragment is not visible are ignored.
                            if (!isVisible()) {
                                return;
                            }
                            Logger.logInfo("mCurrentSn->" + requestSn + ",sn->" + sn);

                            // && binds tighter than ||: the response is dropped when mode is not
                            // 3, or when requestSn is set and differs. For example, requestSn "A"
                            // with sn "B" in mode 3 is dropped, while an empty requestSn accepts
                            // any sn.
                            if (mode != 3 || (!TextUtils.isEmpty(requestSn))
                                    && (!requestSn.equals(sn))) {
                                return;
                            }

                            stopRecognize();

                            if (mode != 3) {
                                return;
                            }

                            OcrResult result = JsonResponseParser
                                    .parseOcrResult(content);

                            // A null result or a nonzero error locks the screen and shows the
                            // server error; a null result is reported as code 0.
                            if (result == null || result.error != 0) {
                                //显示返回错误信息，重新回到可以点击重新翻译的模式
                                // 请求错误
                                pauseScrawl(true);

                                if (result != null) {
                                    showServerError(result.error);
                                } else {
                                    // 显示
                                    showServerError(0);
                                }
                                return;
                            }

                            // 值为1代表需要交换源目语言
                            if ("1".equals(result.getIsHitAB())) {
                                StatService.onEvent(getActivity(), "swipe_auto_switch", "[涂抹]语言检测触发ab策略自动切换语言的次数");
                                // 交换源目语言
                                String temp = fromLang;
                                fromLang = toLang;
                                toLang = temp;
                                notifyLangChanged(fromLang, toLang);
                            }

                            // 展示
                            pauseScrawl(false);
                            errorDialogContainer.setVisibility(View.VISIBLE);

                            resultView = new SmearResultPopup(
                                    getActivity());
                            resultView.setOcrResult(result, fromLang,
                                    toLang);
                            // Index 90 or 270 means landscape, which uses the landscape height
                            // cap; every other index uses the portrait cap.
                            if (getIndex() == 90 || getIndex() == 270) {
                                resultView.setResultMaxHeight(getDimen(
                                        R.dimen.ocr_result_view_max_height_landscape));
                            } else {
                                resultView.setResultMaxHeight(getDimen(
                                        R.dimen.ocr_result_view_max_height_portrait));
                            }
                            resultPopup = new FrameDragController(errorDialogContainer);
                            resultPopup.showResult(resultView.getRootView(), getIndex());
                            resultPopup.enableDrag();

                            // Counts successful results per language direction.
                            StatService.onEvent(getActivity(), "Swipe_result", "[拍照]各翻译方向有结果的次数:" + fromLang + "-" + toLang);
                        }

                        @Override
                        public void onFailure() {
                            // Failure also ignores an invisible fragment; showRecognizeError locks
                            // again and logs the server-connection statistic.
                            if (!isVisible()) {
                                return;
                            }
                            stopRecognize();
                            pauseScrawl(true);
                            // 缺省错误 显示错误抽象
                            showRecognizeError(false, true);
                        }
                    });
        } catch (Exception e) {
            // Any exception while cropping, saving, exporting the mask or starting the request
            // ends loading and shows the error with no statistic.
            e.printStackTrace();
            stopRecognize();
            showRecognizeError(false, false);
        }
    }

    /**
     * 退出涂抹，恢复初始状态
     */
    private void resetToCamera() {
        // Leaves smearing: mode 1 is set both here and in the base class, and recognition and
        // playback are stopped.
        mode = 1;
        updateStatus(View.VISIBLE, true);
        setMode(1);
        stopRecognize();
        dismissLoading();
    }

    /**
     * 清除popup
     */
    private void clearResult() {
        // Both the error dialog and the result popup live in this container, so emptying it
        // removes whichever is shown.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (errorDialogContainer != null) {
            errorDialogContainer.removeAllViews();
            errorDialogContainer.setVisibility(View.GONE);
        }

        new TranslatePlayer(getActivity()).stopPlaybackAndNotify(true);
    }

    /**
     * 翻译返回的文本并展示结果
     *
     * @param content
     */
    private void translateContent(String content) {
        // Trims each line and drops blank ones; e.g. " a \n\n b" becomes "a\nb".
        String[] contents = content.split("\n");
        Logger.logInfo(Arrays.toString(contents));
        if (contents == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < contents.length; i++) {
            String s = contents[i];
            if (!TextUtils.isEmpty(s.trim())) {
                if (i == contents.length - 1) {
                    sb.append(s.trim());
                } else {
                    sb.append(s.trim());
                    sb.append("\n");
                }
            }
        }
        Logger.logInfo("sb->" + sb);
        // The pair is captured now so parsing uses the languages of this request even if they
        // change before the reply.
        final String from = fromLang;
        final String to = toLang;
        TranslateApi.multiTranslate(getContext(), sb.toString(), from, to, new SimpleCallback() {
            @Override
            protected void onSuccess(Object content) {
                super.onSuccess(content);
                Logger.logInfo("response");
                List<OcrResultListData> datas = JsonResponseParser
                        .parseOcrResultList((String) content, from, to);

                // An empty or unparsable list leaves the current display unchanged.
                if (datas == null || datas.isEmpty()) {
                    return;
                }
                // Without a popup a new draggable one is built, sized for orientation; otherwise
                // the existing popup has its shown state reset and its data replaced.
                if (resultView == null) {
                    // 如果当前popup为空，则加入当前翻译结果
                    resultView = new SmearResultPopup(getActivity());
                    resultView.setResults(datas, fromLang, toLang);
                    if (getIndex() == 90 || getIndex() == 270) {
                        resultView.setResultMaxHeight(getDimen(
                                R.dimen.ocr_result_view_max_height_landscape));
                    } else {
                        resultView.setResultMaxHeight(getDimen(R.dimen.ocr_result_view_max_height_portrait));
                    }
                    resultPopup = new FrameDragController(errorDialogContainer);
                    resultPopup.showResult(resultView.getRootView(), getIndex());
                    resultPopup.enableDrag();
                } else {
                    // reset shown status
                    if (resultPopup != null) {
                        resultPopup.resetShown();
                    }
                    // 如果之前的popup还存在，则更新数据
                    resultView.setResults(datas, fromLang, toLang);
                }
            }

            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                // A failure locks the screen in mode 4 and logs no statistic.
                showRecognizeError(false, false);
            }

        });
    }

    /**
     * The first stroke enables the whole bottom bar, moves to mode 2 and clears the hints.
     */
    @Override
    public final void onScrawStart() {
        Logger.logInfo("onScrawStarted");
        if (bottomPanel != null) {
            bottomPanel.enableAll();
        }
        mode = 2;
        hintController.resetHints();
    }

    @Override
    public final void onScrawEnd() {
        Logger.logInfo("onScrawFinished");
    }

    @Override
    public final void onScaled() {
        Logger.logInfo("onZoom");
    }

    /**
     * Counts each finished single-finger stroke.
     */
    @Override
    public final void onDrawFinished() {
        StatService.onEvent(getActivity(), "swipe_single_daub", "[涂抹]单指涂抹的次数");
    }

    @Override
    public final void onMoved() {
    }

    /**
     * Converts seek progress to pixels, then clamps to [12 dp, 76 dp]; a converted width below 12
     * dp draws at 12 dp. Does nothing before the canvas exists.
     */
    final void updateLineWidth(int lastSeekProgress) {
        if (scrawView != null) {
            int width = BrushPreviewPopup.brushSizeToPx(lastSeekProgress);
            int minWidth = DensityUtil.dpToPx(12);
            int maxWidth =  DensityUtil.dpToPx(76);
            Logger.logInfo("width->"+ width + ",minWidth->" + minWidth + ",maxWidth->" + maxWidth);
            width = Math.max(minWidth, Math.min(maxWidth, width));
            scrawView.setLineWidth(width); //调整笔触宽度
        }
    }

    /**
     * Runs on the main thread and is ignored while the fragment is not visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ApiResponse response) {
        if (!isVisible()) {
            return;
        }
        String key = response.getKey();
        JSONObject data = response.getData();
        if ("smear_detect_lang_click".equals(key)) {
            // 切换源识别语言
            String detectedFrom = data.optString("detectLang");
            // 当目标语言与源语言为同一种语种时,自动切换翻译
            if (detectedFrom.equals(toLang)) {
                // If the detected language equals the target, the target takes the old source,
                // e.g. en→zh with zh detected becomes zh→en.
                toLang = fromLang;
            }
            fromLang = detectedFrom;
            notifyLangChanged(fromLang, toLang);
            // Recognizes at once with the new source.
            recognize();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_smear_revoke:
                // Removes the last stroke; the path-count listener then updates the revoke button.
                scrawView.undo();
                break;
            case R.id.ocr_smear_brush_btn:
                Logger.logInfo("ocr_smear_bottom_brush");
                // 点击笔触按钮 调整笔触
                StatService.onEvent(getActivity(), "ocr_pen", "[涂抹]点击笔触按钮的次数");
                // The popup and its listener are created once and reused on later taps.
                if (brushPopup == null) {
                    brushPopup = new BrushSeekPopup(getActivity());
                    brushPopup.setProgressListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            //  笔触改变
                            Logger.logInfo("onProgressChanged ->" + progress);
                            if (lineWidthPopup != null) {
                                lineWidthPopup.setPreviewSize(progress);
                            }
                            // Each progress step updates the preview and the live brush width.
                            updateLineWidth(progress);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            Logger.logInfo("onStartTrackingTouch" );
                            // The preview is created on first touch and centered over the bottom
                            // layout at the current progress.
                            if (lineWidthPopup == null) {
                                lineWidthPopup = new BrushPreviewPopup(getActivity());
                            }
                            // 展示一个popup 代表当前笔触
                            lineWidthPopup.showAtCenter(bottomLayout, seekBar.getProgress());
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            Logger.logInfo("onStopTrackingTouch");
                            seekBar.getProgress();
                            if (lineWidthPopup != null) {
                                lineWidthPopup.dismiss();
                            }
                        }
                    });
                }

                // Opens at the stored value clamped to 0–100; 130 opens at 100, -5 at 0.
                int lastSeekProgress = AppPreferences.getInstance(getActivity())
                        .getOcrSmearBrushSeekValue();
                Logger.logInfo("lastSeekProgress->" + lastSeekProgress);
                brushPopup
                        .showAboveView(bottomLayout, Math.max(Math.min(100, lastSeekProgress), 0));
                break;
            case R.id.ocr_error_dialog_container:
                // 关闭弹窗
                Logger.logInfo("mCurrentMode->" + mode);
                // Tapping the container closes the popup and returns to editable mode 2.
                restoreScrawMode(true);
                break;
            default:
                break;
        }
    }

    /**
     * Declares a success callback with content and serial number and a failure callback, the same
     * shape as TranslateApi.RequestCallback used in recognize.
     */
    public interface RequestCallback {

        void onSuccess(String content, String sn);

        void onFailure();
    }
}
