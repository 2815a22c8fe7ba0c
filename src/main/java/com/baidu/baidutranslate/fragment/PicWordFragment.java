/*
 * Scans English words live from the camera preview and shows their dictionary entries in a popup
 * under the scan frame. onPreviewFrame keeps the latest frame. scheduleScan starts a one-shot
 * Timer task that crops the part of that frame under the scan frame, runs OCR on it, looks the
 * text up and posts the outcome to messageHandler. The handler updates the focus icon and popup,
 * then calls scheduleScan again, so scanning runs as a chain of single tasks until resetScan, a
 * hidden fragment or a non-English source language ends it. The scanning flag, lastScanTime, the
 * frame buffer and the result keys are shared between the timer thread and the handler's thread.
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
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.util.FavoriteUtils;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.pic.util.EventTouchListener;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.util.ImageTranslator;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.widget.LockTouchListener;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.baidutranslate.widget.StrokeView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.translate.jni.ImageJni;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 单词
 */
public class PicWordFragment extends BasePicFragment implements Camera.PreviewCallback, View.OnClickListener{

    /**
     * Codes the scan task posts to messageHandler. cancelScanTimer removes each of these by name,
     * so any new code must be added there as well.
     */
    private static final int MSG_ID_SCAN_OCR = 1;
    protected static final int MSG_ID_NOT_EN = 2;
    protected static final int MSG_ID_NOT_FOUND = 3;
    private static final int MSG_ID_FOCUS_SMALL = 7;
    private static final int MSG_ID_FOCUS_BIG = 8;

    /**
     * 扫描框时间
     */
    private static final int DELAY_SCAN = 250;
    /**
     * All three delays are in milliseconds, passed to scheduleScan for the next scan. It waits 250
     * after a dictionary hit, 100 after a missing frame, OCR error or exception, and 150 after
     * text with no dictionary entry.
     */
    private static final int DELAY_FOCUS = 100;
    protected static final int DELAY_NOT_FOUND = 150;

    private TextView mLockButton; // 上方提示：按住开始
    private TextView mCameraHintText;
    private CameraView mCameraView;
    private ImageView bigOrSmallImage;
    private SecondQueryPopup mResultPopup; // 结果弹框

    private StrokeView strokeView;

    private AppPreferences mSettings;
    /**
     * Latest preview frame and its size, written in onPreviewFrame and read by the timer task. A
     * scan is skipped while either size is 0 or the buffer is null or empty.
     */
    private byte[] previewData;
    private int previewWidth;
    private int previewHeight;
    // ARGB数组，用于绘制截取的图片，提高效率
    private int[] mPix;

    /**
     * 扫描定时器
     */
    private Timer mScanTimer;
    /**
     * rect in picture
     */
    private Rect mRect = new Rect();

    /**
     * Ocr engine
     */
    private ImageTranslator mOcrEngine;

    /**
     * 本次扫描结果关键字
     */
    private String lastResultText = "";

    /**
     * The Handler is built with no Looper argument, so it runs on the thread that constructs the
     * fragment. It consumes every message from the scan task.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // When the fragment is hidden, nothing is rescheduled, so the scan chain stops here.
            if (!isVisible()) {
                return;
            }

            switch (msg.what) {
                case MSG_ID_SCAN_OCR:
                    // 发现单次查询结果
                    if (!scanning) {
                        return;
                    }
                    final Object result = msg.obj;
                    if (result != null && mResultPopup != null && scanning && isVisible()) {

                        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_big);

                        // 显示结果
                        if (result instanceof HashMap) {
                            // In the shown scan task, this case's obj is always the lookup map,
                            // and its "dict" entry exists because the task checked for it before
                            // posting.
                            mResultPopup.showDictionaryResult(((HashMap) result));
                            // 提交成功结果并记录关键字
                            Dictionary resultDict = (Dictionary) ((HashMap) result).get("dict");
                            if (resultDict !=null) {
                                lastResultText = resultDict.getTermKey();
                            }

                        } else if (result instanceof String) {
                            mResultPopup.showQueryOnly(((String) result));
                            // 提交失败结果并记录关键字
                            lastResultText = ((String) result);

                        }
                        // 当图片扫描结果与上次不一致时，关闭上次结果
                        if (mResultPopup.isShowing() && !lastResultText.equals(lastResultKey)) {
                            mResultPopup.dismiss();
                        }

                        // Set again on each result, so whenever the popup finishes it is shown
                        // again below the scan frame.
                        mResultPopup.setFinishListener(new SecondQueryPopup.FinishListener() {
                            @Override
                            public void onFinished() {
                                // 关闭后重新显示结果弹框
                                showResultPopup();
                            }
                        });
                        mResultPopup.showDropDown(layout_eye);

                        // onPicReady reads the same tab value 4 to choose between its "after" and
                        // "before" statistics labels.
                        if(getTab() != 4){
                            setTab(4);
                        }
                        mCameraHintText.setVisibility(View.GONE);
                        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_big);

                        // 更新最后一次扫描结果关键字
                        lastResultKey = lastResultText;
                    }
                    // 再次扫描
                    scheduleScan(DELAY_SCAN);
                    break;

                case MSG_ID_NOT_EN:
                    if (!scanning) {
                        return;
                    }
                    // 再次扫描
                    scheduleScan(DELAY_FOCUS);
                    break;

                case MSG_ID_NOT_FOUND:
                    // 未查到词典结果
                    if (!scanning) {
                        return;
                    }
                    // The scan task posts this code with the OCR source text as a String, so the
                    // String branch is the one shown here.
                    Object notFoundResult = msg.obj;
                    if (notFoundResult != null && mResultPopup != null && scanning && isVisible()) {

                        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_big);

                        // 显示结果
                        if (notFoundResult instanceof HashMap) {
                            mResultPopup.showDictionaryResult(((HashMap) notFoundResult));
                            // 提交成功结果并记录关键字
                            Dictionary resultDict = (Dictionary) ((HashMap) notFoundResult).get("dict");
                            if (resultDict !=null) {
                                lastResultText = resultDict.getTermKey();
                            }

                        } else if (notFoundResult instanceof String) {
                            mResultPopup.showQueryOnly(((String) notFoundResult));
                            // 提交失败结果并记录关键字
                            lastResultText = ((String) notFoundResult);

                        }
                        // 当图片扫描结果与上次不一致时，关闭上次结果
                        if (mResultPopup.isShowing() && !lastResultText.equals(lastResultKey)) {
                            mResultPopup.dismiss();
                        }

                        mResultPopup.setFinishListener(new SecondQueryPopup.FinishListener() {
                            @Override
                            public void onFinished() {
                                // 关闭后重新显示结果弹框
                                showResultPopup();
                            }
                        });
                        mResultPopup.showDropDown(layout_eye);

                        if(getTab() != 4){
                            setTab(4);
                        }
                        mCameraHintText.setVisibility(View.GONE);
                        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_big);

                        // 更新最后一次扫描结果关键字
                        lastResultKey = lastResultText;
                    }
                    // 再次扫描
                    scheduleScan(DELAY_NOT_FOUND);
                    break;

                // FOCUS_SMALL is posted at the start of each English scan, and the result cases
                // switch the icon back to the big one.
                case MSG_ID_FOCUS_SMALL:
                    if (!scanning) {
                        return;
                    }
                    bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_small);
                    break;

                case MSG_ID_FOCUS_BIG:
                    if (!scanning) {
                        return;
                    }
                    bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_big);
                    break;

                default:
                    break;
            }
        }

    };
    private EventTouchListener mEventTouchListener;
    private View layout_eye; // 扫描框区域
    /**
     * Compared with lastResultText to decide whether a new result replaces the popup. It is null
     * before the first result and after showLockedState.
     */
    private String lastResultKey; // 上次扫描结果关键字

    /**
     * 扫码中
     */
    private boolean scanning;
    // 上次扫描时间
    private long lastScanTime;

    /**
     * The popup and OCR engine live for the whole fragment; the popup is closed in onDestroy, not
     * onDestroyView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResultPopup = new SecondQueryPopup(getActivity(), "quci");
        mSettings = AppPreferences.getInstance(getActivity());
        mOcrEngine = new ImageTranslator(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_pic_word, container, false);

        // The camera view comes from the base fragment. Camera mode is set again in onResume,
        // because the view may be reconfigured while this fragment is paused.
        mCameraView = getCameraView();
        mCameraView.setCameraMode(true);
        mLockButton = (TextView) view.findViewById(R.id.lock_btn);
        mCameraHintText = (TextView) view.findViewById(R.id.camera_hint_text);
        bigOrSmallImage = (ImageView) view.findViewById(R.id.image_eye);
        layout_eye = view.findViewById(R.id.layout_eye);
        View contentLayout = view.findViewById(R.id.content_layout);
        strokeView = (StrokeView) view.findViewById(R.id.stroke_view);

        /* 对焦、锁定开始监听 */
        mEventTouchListener = new EventTouchListener(PicWordFragment.this, contentLayout);
        // Stopped again in setMode.
        mEventTouchListener.start();
        LockTouchListener mLockTouchListener = new LockTouchListener(this);
        mLockButton.setOnTouchListener(mLockTouchListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resetToInitialState();
        // Posted so that it runs after layout. Before layout, layout_eye reports 0 for all four
        // edges and the stroke rect would be empty.
        mCameraView.post(()-> updateStrokeRect());

    }

    private void updateStrokeRect() {
        // Guards against the post running after the fragment has been detached.
        if(getActivity() == null || !isAdded()){
            return;
        }
        // 设置画笔框位置
        Rect strokeRect = new Rect();
        strokeRect.left = layout_eye.getLeft();
        strokeRect.top = layout_eye.getTop();
        strokeRect.right = layout_eye.getRight();
        strokeRect.bottom = layout_eye.getBottom();

        strokeView.setStrokeRect(strokeRect);
        // The negative dimension shifts the rect up by the height of the top OCR bar.
        strokeView.setRectTopMargin(-getResources().getDimensionPixelSize(R.dimen.ocr_top_layout_height));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FavoriteUtils.onFavoriteDialogResult(getActivity(), requestCode, resultCode);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview callback is attached last, after the camera is set up and previewing. From
        // then on, each frame reaches onPreviewFrame. Scanning itself starts only when
        // scheduleScan is called.
        mCameraView.setCameraMode(true);
        mCameraView.setupCameraHelper();
        mCameraView.startPreview();
        mCameraView.setPreviewCallback(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the callback freezes previewData, and the timer and queued messages are
        // dropped. The scanning flag is left as is; only resetScan clears it.
        mCameraView.setPreviewCallback(null);
        cancelScanTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mResultPopup != null && mResultPopup.isShowing()) {
            mResultPopup.dismiss();
        }
        cancelScanTimer();
    }


    @Override
    public final void setMode(int mode) {
        super.setMode(mode);
        if(mEventTouchListener != null){
            mEventTouchListener.stop();
        }
    }

    /**
     * Cancels the Timer, which ends its thread, and clears every queued scan message so that no
     * stale result or retry fires later.
     */
    private void cancelScanTimer() {
        if (mScanTimer != null) {
            mScanTimer.cancel();
            mScanTimer = null;
        }
        messageHandler.removeMessages(MSG_ID_SCAN_OCR);
        messageHandler.removeMessages(MSG_ID_NOT_EN);
        messageHandler.removeMessages(MSG_ID_NOT_FOUND);
        messageHandler.removeMessages(MSG_ID_FOCUS_SMALL);
        messageHandler.removeMessages(MSG_ID_FOCUS_BIG);
    }

    /**
     * Each call replaces any pending scan with a fresh Timer and one task that runs once after
     * delay milliseconds. It also sets scanning, which the handler needs in order to accept
     * results.
     */
    public final void scheduleScan(long delay) {
        cancelScanTimer();

        scanning = true;
        mScanTimer = new Timer();
        TimerTask scanTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // lastScanTime is 0 after resetScan, so the 2-second refocus window is counted
                    // from the first scan of a new session.
                    if (lastScanTime == 0) {
                        lastScanTime = System.currentTimeMillis();
                    }
                    final String fromLang = mSettings.getOcrWordFrom();
                    final String toLang = mSettings.getOcrWordTo();
                    // Only an English source language is scanned. Otherwise the task returns
                    // without posting anything, so the chain stops until scheduleScan is called
                    // again.
                    if ("en".equals(fromLang) && scanning) {
                        // Returning here also posts nothing and ends the chain.
                        if (!isVisible() || !isResumed()) {
                            return;
                        }
                        messageHandler.sendEmptyMessage(MSG_ID_FOCUS_SMALL);
                        LogUtil.log("cameraWidth:" + previewWidth);
                        // 截取扫描框部分裁剪
                        if (previewWidth <= 0 || previewHeight <=0 || previewData==null||previewData.length==0) {
                            messageHandler.sendEmptyMessage(MSG_ID_NOT_EN);
                            return;
                        }
                        // The ARGB buffer is reused across scans and reallocated only when the
                        // frame size changes. For example, 1280x720 needs 921600 ints.
                        if (mPix == null || mPix.length != previewWidth * previewHeight) {
                            mPix = new int[previewWidth * previewHeight];
                        }
                        ImageJni.decodeYUV420SP(previewData, previewWidth, previewHeight, mPix, 90);

                        int rectLeft = layout_eye.getLeft();
                        int rectTop = layout_eye.getTop();
                        int rectRight = layout_eye.getRight();
                        int rectBottom = layout_eye.getBottom();

                        int cameraViewWidth = mCameraView.getWidth();
                        int cameraViewHeight = mCameraView.getHeight();

                        // The scan frame is mapped into the decoded image with the axes swapped.
                        // View x is scaled by the preview height, and view y by the preview width.
                        int x = previewWidth;
                        int y = previewHeight;
                        // Example: a 1280x720 preview, a 1080x1920 view and a frame with left 140
                        // and top 600 give a left of 140*720/1080 = 93 and a top of 600*1280/1920
                        // = 400. Multiplying before dividing keeps the integer result from losing
                        // precision.
                        mRect.set((rectLeft * y) / cameraViewWidth, (rectTop * x) / cameraViewHeight,
                                (rectRight * y) / cameraViewWidth, (rectBottom * x) / cameraViewHeight);

                        // 截取rect之内的像素
                        int[] pix = ImageUtil.cropPixels(mPix, y, mRect);
                        Bitmap eyeBitmap = Bitmap.createBitmap(pix, mRect.width(), mRect.height(), Bitmap.Config.ARGB_8888);

                        // 扫描截取部分
                        ImageTranslator.TranslateResult result = mOcrEngine.translate(eyeBitmap);

                        // A non-zero errorCode means nothing was recognised. The crop is recycled
                        // and a retry is requested.
                        if (result.errorCode != 0) {
                            LogUtil.log("Error:" + result.errorCode);
                            CollectionUtils.recycleBitmap(eyeBitmap);
                            // 超过2秒未识别
                            if (System.currentTimeMillis() - lastScanTime > 2000) {
                                lastScanTime = System.currentTimeMillis();
                                mCameraView.autoFocus();
                            }
                            messageHandler.sendEmptyMessage(MSG_ID_NOT_EN);
                            return;
                        }
                        lastScanTime = System.currentTimeMillis();
                        // The source text is looked up first. If that yields no "dict" entry and
                        // the raw recognised text differs from it, the lookup is retried with the
                        // recognised text.
                        HashMap<String, Dictionary> resultMap = TranslateHelper.lookupDictionaries(getActivity(), result.sourceText, fromLang, toLang);
                        if(!resultMap.containsKey("dict") && !(result.sourceText.equals(result.recognizedText))){
                            resultMap = TranslateHelper.lookupDictionaries(getActivity(), result.recognizedText, fromLang, toLang);
                        }

                        LogUtil.log("result = " + result.sourceText);
                        // A map with "dict" is sent as a found result. Otherwise the source text
                        // alone is sent as not found and shown as a bare query.
                        if (resultMap.containsKey("dict")) {
                            final Message msgFound = messageHandler.obtainMessage(MSG_ID_SCAN_OCR);
                            msgFound.obj = resultMap;
                            messageHandler.sendMessage(msgFound);
                            return;
                        }

                        final Message msgNotFound = messageHandler.obtainMessage(MSG_ID_NOT_FOUND);
                        msgNotFound.obj = result.sourceText;
                        messageHandler.sendMessage(msgNotFound);
                        return;
                    } else {
                        LogUtil.log("ocr");
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(MSG_ID_NOT_EN);
                }
            }
        };
        mScanTimer.schedule(scanTask, delay);
    }

    /**
     * Clearing scanning makes the handler drop any message still in flight. Zeroing lastScanTime
     * restarts the refocus window for the next session.
     */
    public final void resetScan() {
        scanning = false;
        lastScanTime = 0;
        cancelScanTimer();
    }
    /**
     * 显示结果弹框
     */
    private void showResultPopup() {
        mResultPopup.showDropDown(layout_eye);
    }

    /**
     * 重置到初始状态
     */
    public final void resetToInitialState() {
        // Tab 0 is restored along with the white frame, the small white focus icon and the "press
        // to start" label. Any open popup is closed.
        if(getTab() != 0){
            setTab(0);
        }

        ImageView takePhotoBtn = getImageView();
        ImageView shareTransView = getResultImageView();
        mCameraHintText.setVisibility(View.GONE);
        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_small_white);
        layout_eye.setBackgroundResource(R.drawable.bounding_box_white);
        shareTransView.setVisibility(View.VISIBLE);
        takePhotoBtn.setVisibility(View.VISIBLE);
        takePhotoBtn.setAlpha(1f);
        mLockButton.setText(R.string.word_trans_press_to_start);
        if (mResultPopup != null && mResultPopup.isShowing()) {
            mResultPopup.dismiss();
        }
    }

    /**
     * 显示“松手锁定”状态
     */
    public final void showReleaseToLockState() {
        // The frame turns yellow, the popup is closed and the hint asks the user to release to
        // lock.
        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_small);
        layout_eye.setBackgroundResource(R.drawable.bounding_box_yellow);
        if (mResultPopup != null && mResultPopup.isShowing()) {
            mResultPopup.dismiss();
        }
        mLockButton.setText(R.string.word_trans_release_to_lock);
        showNotification(R.string.word_trans_focus_and_lock, R.drawable.picture_trans_notifi_bg);
    }

    /**
     * 显示锁定状态
     */
    public final void showLockedState() {
        bigOrSmallImage.setImageResource(R.drawable.word_trans_focus_lock);
        layout_eye.setBackgroundResource(R.drawable.bounding_box_white);
        mCameraHintText.setVisibility(View.VISIBLE);
        mCameraHintText.setText(R.string.word_trans_locked);
        mCameraHintText.setBackgroundResource(R.drawable.picture_trans_notifi_bg);
        mLockButton.setText(R.string.word_trans_press_to_start);

        StatService.onEvent(getActivity(), "quci_lockword","[取词]松手锁定单词的次数");
        ClickStatUtil.onEvent(getActivity(), "quci_lockword");

        // Clears the popup's last query, and nulls lastResultKey so that the next scan result is
        // treated as new.
        if (mResultPopup != null) {
            mResultPopup.resetLastQuery();
            lastResultKey = null;
        }

    }

    /**
     * 显示通知
     */
    public final void showNotification(int stringId, int bgId) {
        mCameraHintText.setVisibility(View.VISIBLE);
        mCameraHintText.setText(stringId);
        mCameraHintText.setBackgroundResource(bgId);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public final boolean isPopupShowing(){
        return mResultPopup!=null && mResultPopup.isShowing();
    }

    /**
     * 显示 或 隐藏 标题、底部、toolbar、语言 等
     * @param visible
     */
    public final void setTransMenuVisible(boolean visible) {
        // With any host other than PictureTransActivity this does nothing.
        FragmentActivity activity = getActivity();
        if(!(activity instanceof PictureTransActivity)){
            return;
        }
        PictureTransActivity transActivity = (PictureTransActivity) activity;
        transActivity.setBackButtonEnabled(visible);
        transActivity.setCategoryEnabled(visible);
        transActivity.setFlashEnabled(visible);
        transActivity.setHelpEnabled(visible);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        this.previewData = data;
        // The size is read from the camera parameters on each frame, so the scan task always pairs
        // the buffer with its current dimensions.
        previewWidth = camera.getParameters().getPreviewSize().width;
        previewHeight = camera.getParameters().getPreviewSize().height;
    }

    @Override
    public final boolean isCaptureAllowed() {
        return false;
    }

    @Override
    public final void onPicReady() {
        // Stops scanning first. The statistics label depends on whether tab 4, the result tab set
        // by the handler, is showing.
        resetScan();
        ClickStatUtil.onEvent(getActivity(), "quci_clickhelppage");
        if(getTab() == 4){
            StatService.onEvent(getActivity(),"quci_clickhelppage", "[取词]单击？的次数取词后");
        } else{
            StatService.onEvent(getActivity(),"quci_clickhelppage", "[取词]单击？的次数取词前");
        }
    }


}
