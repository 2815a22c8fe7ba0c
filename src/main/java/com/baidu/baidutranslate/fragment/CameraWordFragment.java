/*
 * Runs the live camera word lookup. A one-shot Timer task crops the part of the latest preview
 * frame under the on-screen marker, runs OCR on it, looks the text up in the dictionaries and
 * posts the outcome to resultHandler. The handler shows the result in a drop-down popup under the
 * marker and, while scanning is true, schedules the next pass, so each pass starts the next until
 * resetScan clears the flag or a pass ends without posting. onPreviewFrame fills the frame buffer
 * and size fields that the timer task reads, and onResume and onPause attach and detach that
 * callback. showFocusState, lockWord and resetToStartState switch the marker, hint and button text
 * between the idle, focusing and locked states.
 */
package com.baidu.baidutranslate.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.pic.util.CameraTouchListener2;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.ImageTranslator;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.baidutranslate.widget.VoiceTouchListener;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.translate.jni.ImageJni;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍照取词模块
 *
 */
public class CameraWordFragment extends BaseCameraFragment implements Camera.PreviewCallback, View.OnClickListener {


    /** 标注区在预览数据中对应的区域 */
    private Rect focusRect = new Rect();

    /** 相机预览View */
    private CameraView cameraView;
    /** 标注区View (包含+方框及+下的提示文字) */
    private View eyeLayout;
    /**
     * Its text switches between the press-to-start string (resetToStartState, lockWord) and the
     * release-to-lock string (showFocusState); touches on it go to a VoiceTouchListener built with
     * this fragment.
     */
    private TextView lockBtn;
    /** 提示文案 */
    private TextView cameraHintText;
    /** 标注区 */
    private ImageView eyeImage;
    /** 取词时显示在拍摄界面的矩形框 */
    private StrokeView strokeView;

    /** 取词后识别翻译的弹出框 */
    private SecondQueryPopup resultPopup;
    /** 当前弹出取词结果的单词 */
    private String shownTerm;

    /** 当前识别的单词 */
    private String currentTerm = "";

    /** 内容区域的触摸控制 */
    private CameraTouchListener2 focusController;


    /** 用来记录上一次识别的时间 */
    private long lastFrameTime;
    /** 数据采集的原始数据 */
    private byte[] previewData;

    /** 数据采集的预览宽度 */
    private int previewWidth;
    /** 数据采集的预览高度 */
    private int previewHeight;
    /** int格式的rgb像素 */
    private int[] pixelBuffer;
    /** 处理取词识别结果的Handler */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        // Runs on the looper of the thread that constructed the fragment, so popup and icon
        // changes happen there and not on the Timer thread. Every case checks scanning first, so
        // messages that arrive after resetScan change nothing and do not restart the loop.
        @Override
        public void handleMessage(Message msg) {
            if (!isVisible()) {
                return;
            }
            switch (msg.what) {
                case MSG_RESULT_DICT:
                    if (scanning) {
                        Object obj = msg.obj;
                        if (obj != null && resultPopup != null && scanning && isVisible()) {
                            eyeImage.setImageResource(R.drawable.word_trans_focus_big);

                            // The timer task sends a map for MSG_RESULT_DICT and a string for
                            // MSG_RESULT_ONLINE, but both cases accept either; the map's "dict"
                            // entry supplies the term key that names the word now shown.
                            if (obj instanceof HashMap) {

                                HashMap<String, Dictionary> dictMap = (HashMap<String, Dictionary>) obj;
                                resultPopup.showDictionaryResult(dictMap);

                                Dictionary dict = dictMap.get("dict");
                                if (dict != null) {
                                    currentTerm = dict.getTermKey();
                                }
                            } else if (obj instanceof String) {
                                String word = (String) obj;
                                resultPopup.showQueryOnly(word);
                                currentTerm = word;
                            }
                            // When the popup already shows a different word it is dismissed first,
                            // so showDropDown below opens it afresh; for the same word it is left
                            // showing. After lockWord sets shownTerm to null, the next result
                            // always counts as different.
                            if (resultPopup.isShowing() && !currentTerm.equals(shownTerm)) {
                                resultPopup.dismiss();
                            }

                            // Each time the popup reports it has finished, it is shown again,
                            // anchored below the marker.
                            resultPopup.setFinishListener(new SecondQueryPopup.FinishListener() {
                                @Override
                                public void onFinished() {
                                    showResultAtEye();
                                }
                            });
                            resultPopup.showDropDown(eyeLayout);
                            // 4：取词后的模式
                            if (getPosition() != 4) {
                                // Position 4 is the after-lookup mode; resetToStartState returns
                                // it to 0, and onHelpClicked picks its statistics label from it.
                                setPosition(4);
                            }
                            cameraHintText.setVisibility(View.GONE);
                            eyeImage.setImageResource(R.drawable.word_trans_focus_big);
                            // Remembered so a later result for the same word does not dismiss and
                            // reopen the popup.
                            shownTerm = currentTerm;
                        }
                        // The next pass starts after 250 ms for a dictionary hit, 150 ms for a
                        // word-only result and 100 ms when nothing was found, each replacing any
                        // pending timer.
                        scheduleScan(250);

                    }
                    break;

                // Handled the same way as MSG_RESULT_DICT; only the delay before the next pass
                // differs.
                case MSG_RESULT_ONLINE:
                    if (scanning) {
                        Object obj = msg.obj;
                        if (obj != null && resultPopup != null && scanning && isVisible()) {
                            eyeImage.setImageResource(R.drawable.word_trans_focus_big);

                            if (obj instanceof HashMap) {

                                HashMap<String, Dictionary> dictMap = (HashMap<String, Dictionary>) obj;
                                resultPopup.showDictionaryResult(dictMap);

                                Dictionary dict = dictMap.get("dict");
                                if (dict != null) {
                                    currentTerm = dict.getTermKey();
                                }
                            } else if (obj instanceof String) {
                                String word = (String) obj;
                                resultPopup.showQueryOnly(word);
                                currentTerm = word;
                            }
                            if (resultPopup.isShowing() && !currentTerm.equals(shownTerm)) {
                                resultPopup.dismiss();
                            }

                            resultPopup.setFinishListener(new SecondQueryPopup.FinishListener() {
                                @Override
                                public void onFinished() {
                                    showResultAtEye();
                                }
                            });
                            resultPopup.showDropDown(eyeLayout);
                            // 4：取词后的模式
                            if (getPosition() != 4) {
                                setPosition(4);
                            }
                            cameraHintText.setVisibility(View.GONE);
                            eyeImage.setImageResource(R.drawable.word_trans_focus_big);
                            shownTerm = currentTerm;
                        }
                        scheduleScan(150);
                    }
                    break;

                case MSG_NO_RESULT_DICTIONARY:
                    if (scanning) {
                        scheduleScan(100);
                    }
                    break;

                // The timer task sends this at the start of each pass to show the small icon;
                // result cases switch back to the large one.
                case MSG_SHOW_FRONT_EYES:
                    if (scanning) {
                        eyeImage.setImageResource(R.drawable.word_trans_focus_small);
                    }
                    break;

                case MSG_SHOW_BACK_EYES:
                    if (scanning) {
                        eyeImage.setImageResource(R.drawable.word_trans_focus_big);
                    }
                    break;
            }
        }
    };
    /**
     * 取词识别的定时器
     */
    private Timer timer;
    /** 正在取词识别 */
    private boolean scanning;
    /**
     * Created in onCreate and called only from the timer task; it turns the cropped bitmap into a
     * TranslateResult in which errorCode 0 marks success.
     */
    private ImageTranslator ocrHelper;
    /** 取词语言设置 */
    private AppPreferences languageSettings;


    /** 未识别出结果 */
    private static final int MSG_NO_RESULT_DICTIONARY = 2;

    /** 词典查询结果 */
    private static final int MSG_RESULT_DICT = 1;
    /** 词典无结果，仅返回识别出的单词 */
    private static final int MSG_RESULT_ONLINE = 3;

    /** 更换小标注图标 */
    private static final int MSG_SHOW_FRONT_EYES = 7;

    /** 更换大标注图标 */
    private static final int MSG_SHOW_BACK_EYES = 8;


    /**
     * The popup, preference access and OCR helper are created once per fragment instance, before
     * any view exists, so they are kept when the view is recreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resultPopup = new SecondQueryPopup(getActivity(), "quci");
        languageSettings = AppPreferences.getInstance(getActivity());
        ocrHelper=new ImageTranslator(getActivity());
    }

    /**
     * cameraView comes from the base class, not from this layout; camera mode is set here and
     * again in onResume, and focus handling is enabled on the content area's touch controller.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pic_word, container, false);

        cameraView = getCameraView();
        cameraView.setCameraMode(true);
        lockBtn = (TextView) view.findViewById(R.id.lock_btn);
        cameraHintText = (TextView) view.findViewById(R.id.camera_hint_text);
        eyeImage = (ImageView) view.findViewById(R.id.image_eye);
        eyeLayout = view.findViewById(R.id.layout_eye);
        View contentLayout = view.findViewById(R.id.content_layout);
        strokeView = (StrokeView) view.findViewById(R.id.stroke_view);
        focusController = new CameraTouchListener2(this, contentLayout);
        focusController.enableFocus();
        lockBtn.setOnTouchListener(new VoiceTouchListener(this));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // resetToStartState touches the views found in onCreateView, so it can run only from here
        // onward.
        resetToStartState();
        // Posted to the camera view so eyeLayout's bounds are read later rather than now, when a
        // view that has not been laid out still reports zero.
        cameraView.post(()->{updateStrokeRect();});
    }

    /**
     * 获取框框坐标更新
     */
    private void updateStrokeRect() {
        // Skipped if the fragment was detached before the posted call ran, because getResources
        // would then throw.
        if (getActivity() != null && isAdded()) {
            Rect strokeRect = new Rect();
            strokeRect.left = eyeLayout.getLeft();
            strokeRect.top = eyeLayout.getTop();
            strokeRect.right = eyeLayout.getRight();
            strokeRect.bottom = eyeLayout.getBottom();
            strokeView.setStrokeRect(strokeRect);

            //设置框框y偏移量，减去顶部布局的高度
            strokeView.setRectTopMargin(-getResources().getDimensionPixelSize(R.dimen.ocr_top_layout_height));
        }
    }

    /**
     * Passes every activity result on so a favourite dialog started from the popup can be handled.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
    }

    /**
     * Registers this fragment as the preview callback on each resume so onPreviewFrame keeps
     * previewData current; onPause removes it and cancels scanning.
     */
    @Override
    public void onResume() {
        super.onResume();
        cameraView.setCameraMode(true);
        cameraView.setupCameraHelper();
        cameraView.setDefaultPreviewCallback();
        cameraView.setPreviewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.setPreviewCallback(null);
        stopTimers();
    }

    /**
     * Closes a popup that is still open and cancels any pending pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        stopTimers();
    }

    /**
     * Reattaches the content-area touch listener on every page change.
     */
    @Override
    public final void onPageChanged(int page) {
        super.onPageChanged(page);
        if (focusController != null) {
            focusController.attachTouchListener();
        }
    }

    /**
     * Cancels the pending scan and removes queued dictionary, word-only, no-result and eye-icon messages.
     */
    private void stopTimers() {
        // Cancelling the Timer drops a task that has not started yet, but a task already running
        // keeps going and may still post a message.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Queued results are removed so a stale answer cannot reschedule a pass after a stop.
        resultHandler.removeMessages(MSG_RESULT_DICT);
        resultHandler.removeMessages(MSG_RESULT_ONLINE);
        resultHandler.removeMessages(MSG_NO_RESULT_DICTIONARY);
        resultHandler.removeMessages(MSG_SHOW_FRONT_EYES);
        resultHandler.removeMessages(MSG_SHOW_BACK_EYES);
    }


    /** 取词识别的timer */
    public final void scheduleScan(final long timeout) {
        // Stopping first leaves at most one pending timer and no queued messages; setting scanning
        // here is what keeps the handler's rescheduling loop alive.
        stopTimers();
        scanning = true;
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Starts the two-second refocus clock on the first pass after resetScan has
                    // zeroed it.
                    if (lastFrameTime == 0) {
                        lastFrameTime = System.currentTimeMillis();
                    }
                    String ocrWordFromLanguage = languageSettings.getOcrWordFrom();
                    String ocrWordToLanguage = languageSettings.getOcrWordTo();
                    // 只对英文取词
                    if (!"en".equals(ocrWordFromLanguage) || !scanning) {
                        // A source language other than "en", or scanning turned off, ends the loop
                        // here, since no message is posted to schedule the next pass.
                        Logger.logInfo("ocr");
                        return;
                    }
                    // This also ends the loop without a message while the fragment is hidden or
                    // not resumed.
                    if (!isVisible() || !isResumed()) {
                        return;
                    }
                    resultHandler.sendEmptyMessage(MSG_SHOW_FRONT_EYES);

                    // 开始识别词典
                    Logger.logInfo("cameraWidth:" + previewWidth);
                    // No frame has arrived yet; this is reported as no result, which retries after
                    // 100 ms.
                    if (previewWidth <= 0 || previewHeight <= 0 || previewData == null || previewData.length == 0) {
                        resultHandler.sendEmptyMessage(MSG_NO_RESULT_DICTIONARY);
                        return;
                    }
                    // Reallocated only when the preview size changes; a 1280×720 preview needs
                    // 921,600 ints.
                    if (pixelBuffer == null || pixelBuffer.length != previewWidth * previewHeight) {
                        pixelBuffer = new int[previewWidth * previewHeight];
                    }
                    // Converts the latest preview bytes into the int pixel buffer that the crop
                    // below reads.
                    ImageJni.decodeYUV420SP(previewData, previewWidth, previewHeight, pixelBuffer, 90);

                    //计算标注放大图片边界在摄像头数据内的位置
                    int left = eyeLayout.getLeft();
                    int top = eyeLayout.getTop();
                    int right = eyeLayout.getRight();
                    int bottom = eyeLayout.getBottom();
                    int totalWidth = cameraView.getWidth();
                    int totalHeight = cameraView.getHeight();
                    // Scales the marker's on-screen bounds into buffer coordinates, treating the
                    // buffer as previewHeight pixels wide and previewWidth tall, which matches the
                    // row width passed to cropPixels. With a 1280×720 preview on a 1080×1920 view,
                    // a left edge of 270 maps to 270*720/1080 = 180 and a top of 600 to
                    // 600*1280/1920 = 400. Multiplying before dividing keeps integer division from
                    // truncating the ratio to zero.
                    focusRect.set(left * previewHeight / totalWidth, top * previewWidth / totalHeight,
                            right * previewHeight / totalWidth, bottom * previewWidth / totalHeight);

                    //裁剪出待取词区域
                    int[] word = ImageUtil.cropPixels(pixelBuffer, previewHeight, focusRect);
                    // createBitmap needs the cropped array to hold at least focusRect.width() ×
                    // focusRect.height() values.
                    Bitmap wordOCRBitmap = Bitmap.createBitmap(word, focusRect.width(), focusRect.height(), Bitmap.Config.ARGB_8888);
                    //进行OCR
                    ImageTranslator.TranslateResult wordOCRResult = ocrHelper.translate(wordOCRBitmap);
                    // On failure, autofocus runs only if more than 2000 ms have passed since the
                    // last success or refocus, and the clock then restarts; failures 500 ms and
                    // 2100 ms after the clock started trigger focus only on the second.
                    if (wordOCRResult.errorCode != 0) {
                        Logger.logInfo("Error:" + wordOCRResult.errorCode);
                        //识别失败，释放bitmap
                        CollectionUtils.recycleBitmap(wordOCRBitmap);
                        //超过2秒未识别出结果，则重新对焦
                        if (System.currentTimeMillis() - lastFrameTime > 2000) {
                            //重置对焦
                            lastFrameTime = System.currentTimeMillis();
                            //自动对焦
                            cameraView.autoFocus();
                        }
                        resultHandler.sendEmptyMessage(MSG_NO_RESULT_DICTIONARY);
                    } else {
                        // Success restarts the refocus clock. sourceText is looked up first, and
                        // recognizedText is looked up only when that gave no "dict" entry and the
                        // two texts differ.
                        lastFrameTime = System.currentTimeMillis();
                        // 先用识别出的第一义原文查，查不到，再用识别出的第二义原文查
                        HashMap<String, Dictionary> resultData = TranslateHelper.lookupDictionaries(getActivity(), wordOCRResult.sourceText,
                                ocrWordFromLanguage, ocrWordToLanguage);
                        if (!resultData.containsKey("dict") &&
                                !wordOCRResult.sourceText.equals(wordOCRResult.recognizedText)) {
                            resultData = TranslateHelper.lookupDictionaries(getActivity(), wordOCRResult.recognizedText,
                                    ocrWordFromLanguage, ocrWordToLanguage);
                        }
                        Logger.logInfo("result = " + wordOCRResult.sourceText);
                        // A "dict" hit sends the whole map; otherwise only sourceText is sent,
                        // even when the second lookup used recognizedText.
                        if (resultData.containsKey("dict")) {
                            //查到单词，发送词典查词结果
                            Message msg = resultHandler.obtainMessage(MSG_RESULT_DICT);
                            msg.obj = resultData;
                            resultHandler.sendMessage(msg);
                        } else {
                            //词典无结果，只返回识别出的词
                            Message message = resultHandler.obtainMessage(MSG_RESULT_ONLINE);
                            message.obj = wordOCRResult.sourceText;
                            resultHandler.sendMessage(message);
                        }
                    }
                } catch (Exception e) {
                    // An exception ends this pass without posting, so the loop stops until
                    // scheduleScan is called again.
                    e.printStackTrace();
                }
            }
        };
        // One-shot: the task runs once after timeout ms, and repeats only because the handler
        // calls scheduleScan again.
        timer.schedule(timerTask, timeout);
    }

    /**
     * Clearing scanning before removing pending work means a task already past its checks may
     * still post, but the handler then ignores it; zeroing lastFrameTime restarts the refocus
     * clock on the next scan.
     */
    public final void resetScan() {
        scanning = false;
        lastFrameTime = 0;
        stopTimers();
    }

    /** 在标注区域下方漂浮显示结果的浮层  */
    private void showResultAtEye() {
        resultPopup.showDropDown(eyeLayout);
    }

    /** 停止取词，恢复初始状态 */
    public final void resetToStartState() {
        // Position 0 is the starting mode, which a lookup replaces with position 4.
        if (getPosition() != 0) {
            setPosition(0);
        }
        ImageView leftButton = getImageView();
        final ImageView rightButton = getSecondaryImageView();

        // 取词时触发的提示不显示
        cameraHintText.setVisibility(View.GONE);
        eyeImage.setImageResource(R.drawable.word_trans_focus_small_white);
        eyeLayout.setBackgroundResource(R.drawable.bounding_box_white);
        rightButton.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setAlpha(1.0f);
        lockBtn.setText(R.string.word_trans_press_to_start);

        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
    }

    /** 提示聚焦中 */
    public final void showFocusState() {
        // The small icon, yellow box and release-to-lock text mark the focusing state, and any
        // open result popup is closed.
        eyeImage.setImageResource(R.drawable.word_trans_focus_small);
        eyeLayout.setBackgroundResource(R.drawable.bounding_box_yellow);
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        lockBtn.setText(R.string.word_trans_release_to_lock);
        showHint(R.string.word_trans_focus_and_lock, R.drawable.picture_trans_notifi_bg);
    }

    /** 锁定当前单词 */
    public final void lockWord() {
        eyeImage.setImageResource(R.drawable.word_trans_focus_lock);
        eyeLayout.setBackgroundResource(R.drawable.bounding_box_white);
        cameraHintText.setVisibility(View.VISIBLE);

        cameraHintText.setText(R.string.word_trans_locked);
        cameraHintText.setBackgroundResource(R.drawable.picture_trans_notifi_bg);
        lockBtn.setText(R.string.word_trans_press_to_start);

        //统计松手锁定单词的次数
        com.baidu.mobstat.StatService.onEvent(getActivity(), "quci_lockword", "[取词]松手锁定单词的次数");
        // The same event id is recorded both with the mobile statistics service and through
        // ClickStatUtil.
        ClickStatUtil.onEvent(getActivity(), "quci_lockword");
        // Clearing the popup's last query and shownTerm makes the next result count as new, so it
        // is shown even if it is the same word.
        if (resultPopup != null) {
            resultPopup.resetLastQuery();
            shownTerm = null;
        }
    }

    /** 显示提示内容 */
    public final void showHint(int textRes, int bgRes) {
        cameraHintText.setVisibility(View.VISIBLE);
        cameraHintText.setText(textRes);
        cameraHintText.setBackgroundResource(bgRes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            }

    }

    @Override
    public final boolean isSmearMode() {
        return false;
    }


    /** 判断取词弹出框是否显示 */
    public final boolean isResultShowing() {
        return resultPopup != null && resultPopup.isShowing();
    }

        /** 控制页面上返回、分类、闪光灯、帮助按钮是否可点击 */
    public final void setActivityControlsEnabled(boolean enabled) {
        FragmentActivity hostActivity = getActivity();
        // Does nothing unless the host is a PictureTransActivity.
        if (!(hostActivity instanceof PictureTransActivity)) {
            return;
        }
        final PictureTransActivity activity = (PictureTransActivity) hostActivity;
        activity.setBackButtonEnabled(enabled);
        activity.setCategoryEnabled(enabled);
        activity.setFlashEnabled(enabled);
        activity.setHelpEnabled(enabled);
    }


    /**
     * 相机的实时预览回调
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Only a reference to the latest frame is kept; the timer task reads these three fields
        // from its own thread. The size is read from the camera parameters on every frame.
        previewData = data;
        previewWidth = camera.getParameters().getPreviewSize().width;
        previewHeight = camera.getParameters().getPreviewSize().height;
    }

    @Override
    public final void onHelpClicked() {
        //单击？时停止取词
        resetScan();
        ClickStatUtil.onEvent(getActivity(), "quci_clickhelppage");
        // Scanning is stopped first; the statistics label then depends on whether position 4 shows
        // that a lookup had been made.
        if (getPosition() == 4) {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "quci_clickhelppage",
                    "[取词]单击？的次数取词后");
        } else {
            com.baidu.mobstat.StatService.onEvent(getActivity(), "quci_clickhelppage",
                    "[取词]单击？的次数取词前");
        }
    }
}
