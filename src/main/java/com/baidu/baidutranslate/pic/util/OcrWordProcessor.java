/*
 * Runs a live camera word lookup: onPreviewFrame keeps the latest preview frame, and a one-shot
 * Timer task crops the part under the overlay view, recognises it with ImageTranslator, looks up
 * dictionary entries and posts the outcome to a Handler that updates hint views, dialogs and the
 * result popup. Most handler outcomes schedule the next one-shot task, so scanning runs as a chain
 * of single tasks; cancelScheduled breaks the chain by clearing running, the timer and pending
 * result messages. Lifecycle callbacks start the camera and chain on resume, and pauseWithState
 * freezes the camera and keeps a full-frame bitmap. A state of 0 means scanning and any other
 * value counts as busy. The timer task only retries, via message 2, until the overlay container
 * and a first preview frame are both present.
 */
package com.baidu.baidutranslate.pic.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.baidu.baidutranslate.App;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.util.CollectionUtils;
import com.baidu.baidutranslate.common.view.CenteredMessageDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.OcrHistoryDaoExtend;
import com.baidu.baidutranslate.util.ImageTranslator;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.NetworkUtil;
import com.baidu.rp.lib.util.StreamUtils;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class OcrWordProcessor implements Camera.PreviewCallback, PopupWindow.OnDismissListener, LifecycleObserver {
    /**
     * Taken from the camera view in the constructor; used for popups, dialogs, the network check
     * and history saving, and finished as an Activity from the no-network dialog.
     */
    Context context;
    /**
     * 0 while scanning; isBusy reports any other value. onPause stores 2 through pauseWithState,
     * and onResume skips the restart only when the value is 1, so a caller that pauses with 1
     * keeps the camera frozen across a resume.
     */
    private int state = 0;
    private CameraView cameraView;
    private ImageTranslator recognizer;
    private PreviewStateListener listener;
    private SecondQueryPopup resultPopup;
    /**
     * Starts empty, so the blank checks in the handler show nothing until a word arrives; it is
     * overwritten only when a result carries a word or a String.
     */
    private String recognizedWord = "";
    private String lastResult;
    /**
     * Set by scheduleRecognition and cleared by cancelScheduled; handler cases 1, 2, 3, 7 and 8
     * act only while it is true.
     */
    private boolean running;
    /**
     * A new Timer is made for each scheduled task and cancelled and dropped by cancelScheduled.
     */
    private Timer timer;
    /**
     * Written by onPreviewFrame on the camera callback and read by the timer task and by
     * captureFullFrame after the preview stops.
     */
    private byte[] previewData;
    private int previewWidth;
    private int previewHeight;
    private View overlayView;
    private ImageView bigFocusImage;
    private ImageView smallFocusImage;
    private TextButtonDialog noResultDialog;
    private TextButtonDialog noNetDialog;
    /**
     * Time of the last autofocus request from message 21; the timer task asks for focus again
     * after an error only once more than 2000 ms have passed.
     */
    private long lastCaptureTime;
    private TextView warningTextView;
    private TextView primaryTextView;
    /**
     * Reused for every crop so each attempt does not allocate a new Rect.
     */
    private Rect cropRect;
    /**
     * Full frame captured when scanning is paused; null if no preview size was known or encoding
     * failed.
     */
    private Bitmap lastBitmap;
    private CameraTouchListener focusController;
    /**
     * Start of the current 30-second window; reset on resume, restart, either retry button and
     * every successful recognition.
     */
    long startTime;
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg == null) return;
            // The listener hears about every message, including ones the switch then ignores.
            if (listener != null) listener.onStateChanged();
            switch (msg.what) {
                // Requests autofocus and records when, for the 2000 ms check in the timer task.
                case 21:
                    if (cameraView != null) {
                        cameraView.autoFocus();
                        lastCaptureTime = System.currentTimeMillis();
                    }
                    break;
                // Sent just before a frame is captured: swaps to the small focus box while
                // recognition runs.
                case 7:
                    if (running) {
                        if (bigFocusImage != null) bigFocusImage.setVisibility(View.INVISIBLE);
                        if (smallFocusImage != null) smallFocusImage.setVisibility(View.VISIBLE);
                    }
                    break;
                // Restores the big focus box once a result has been handled or an attempt threw.
                case 8:
                    if (running) {
                        if (bigFocusImage != null) bigFocusImage.setVisibility(View.VISIBLE);
                        if (smallFocusImage != null) smallFocusImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                // Carries the dictionary map built by the timer task; hints and the no-result
                // dialog are cleared first.
                case 1:
                    if (running) {
                        if (primaryTextView != null)
                            primaryTextView.setVisibility(View.INVISIBLE);
                        if (warningTextView != null)
                            warningTextView.setVisibility(View.INVISIBLE);
                        if (noResultDialog != null && noResultDialog.isShowing())
                            noResultDialog.dismiss();
                        Object obj = msg.obj;
                        if (obj != null && running) {
                            // When paused, the result is dropped but the chain is still
                            // rescheduled below.
                            if (!isBusy()) {
                                // The popup is created once and reports its dismissal to
                                // onDismiss.
                                if (resultPopup == null) {
                                    resultPopup = new SecondQueryPopup(context, "quci");
                                    resultPopup.setOnDismissListener(OcrWordProcessor.this);
                                }
                                // Queued rather than run inline, so the big focus box returns
                                // after this case finishes.
                                this.sendEmptyMessage(8);
                                if (obj instanceof HashMap) {
                                    HashMap<String, Dictionary> dicMap = (HashMap<String, Dictionary>) obj;
                                    Dictionary dictionary = dicMap.get("dict");
                                    // Only a found entry is saved to history and replaces the
                                    // current word.
                                    if (dictionary != null) {
                                        OcrHistoryDaoExtend.saveHistory(context, dictionary);
                                        recognizedWord = dictionary.getTermKey();
                                    }
                                    if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                        resultPopup.showDictionaryResult(dicMap);
                                    }
                                } else if (obj instanceof String) {
                                    recognizedWord = (String) obj;
                                    if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                        resultPopup.showQueryOnly(recognizedWord);
                                    }
                                }
                                // A blank word leaves the popup hidden and lastResult unchanged.
                                if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                    // When the popup finishes, it is shown again anchored to the
                                    // overlay.
                                    resultPopup.setFinishListener(() -> showResultAnchor());
                                    resultPopup.showDropDown(overlayView);
                                    lastResult = recognizedWord;
                                    if (listener != null) {
                                        listener.onResultShownChanged(true);
                                    }
                                }
                            }
                        }
                        // Next attempt after 250 ms, whether or not anything was shown.
                        scheduleRecognition(250L);
                    }
                    break;
                // Restores the normal hint, unless a result popup is on screen.
                case 11:
                    if (resultPopup != null && resultPopup.isShowing())
                        break;
                    if (warningTextView != null)
                        warningTextView.setVisibility(View.INVISIBLE);
                    if (primaryTextView != null)
                        primaryTextView.setVisibility(View.VISIBLE);
                    break;
                // Swaps to the warning hint and closes any result; the timer task queues message
                // 11 to undo this after 3000 ms.
                case 10:
                    if (primaryTextView != null)
                        primaryTextView.setVisibility(View.INVISIBLE);
                    if (warningTextView != null) {
                        StatService.onEvent(App.getAppContext(), "quci_wronglanguage", "[取词]识别到非英文出现”仅支持英译中”提示的次数");
                        warningTextView.setVisibility(View.VISIBLE);
                    }
                    if (resultPopup != null && resultPopup.isShowing())
                        resultPopup.dismiss();
                    break;
                // Same handling as case 1, but the timer task sends the source text as a String
                // here when no dictionary entry was found, and the next attempt follows after only
                // 150 ms.
                case 3:
                    if (running) {
                        if (primaryTextView != null)
                            primaryTextView.setVisibility(View.INVISIBLE);
                        if (warningTextView != null)
                            warningTextView.setVisibility(View.INVISIBLE);
                        if (noResultDialog != null && noResultDialog.isShowing())
                            noResultDialog.dismiss();
                        Object obj = msg.obj;
                        if (obj != null && running) {
                            if (!isBusy()) {
                                if (resultPopup == null) {
                                    resultPopup = new SecondQueryPopup(context, "quci");
                                    resultPopup.setOnDismissListener(OcrWordProcessor.this);
                                }
                                this.sendEmptyMessage(8);
                                if (obj instanceof HashMap) {
                                    HashMap<String, Dictionary> dicMap = (HashMap<String, Dictionary>) obj;
                                    Dictionary dictionary = dicMap.get("dict");
                                    if (dictionary != null) {
                                        OcrHistoryDaoExtend.saveHistory(context, dictionary);
                                        recognizedWord = dictionary.getTermKey();
                                    }
                                    if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                        resultPopup.showDictionaryResult(dicMap);
                                    }
                                } else if (obj instanceof String) {
                                    recognizedWord = (String) obj;
                                    if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                        resultPopup.showQueryOnly(recognizedWord);
                                    }
                                }
                                if (!TextUtils.isEmpty(recognizedWord) && !TextUtils.isEmpty(recognizedWord.trim())) {
                                    resultPopup.setFinishListener(() -> showResultAnchor());
                                    resultPopup.showDropDown(overlayView);
                                    lastResult = recognizedWord;
                                    if (listener != null) {
                                        listener.onResultShownChanged(true);
                                    }
                                }
                            }
                        }
                        scheduleRecognition(150L);
                    }
                    break;
                // Plain retry after 100 ms; sent for missing preview data, a failed crop, a
                // recognition error and an exception.
                case 2:
                    if (running) {
                        scheduleRecognition(100L);
                    }
                    break;
                // Sent after 30 s without a word; the timer task has already cancelled the chain,
                // so scanning waits for the retry button.
                case 4:
                    StatService.onEvent(App.getAppContext(), "quci_empty", "[取词]出现 '未识别到内容' 弹窗的次数");
                    if (noResultDialog != null) {
                        noResultDialog.show();
                    } else {
                        // Built once and made non-cancelable, so retry is the only way on; retry
                        // opens a fresh 30-second window before scheduling.
                        noResultDialog = new CenteredMessageDialog(context, 0);
                        noResultDialog.setTitleText(R.string.ocr_word_no_result_title)
                                .setDescription(R.string.ocr_word_no_result_msg)
                                .setPositiveText(R.string.ocr_word_retry)
                                .setListener(new TextButtonDialog.TextButtonListener() {
                                    @Override
                                    public final void onPositive() {
                                        startTime = System.currentTimeMillis();
                                        scheduleRecognition(10L);
                                    }

                                    @Override
                                    public final void onNegative() {
                                    }
                                });
                        noResultDialog.setCancelable(false);
                        noResultDialog.show();
                    }
                    if (primaryTextView != null)
                        primaryTextView.setVisibility(View.INVISIBLE);
                    if (warningTextView != null)
                        warningTextView.setVisibility(View.INVISIBLE);
                    if (resultPopup != null && resultPopup.isShowing())
                        resultPopup.dismiss();
                    break;
                // The timer task stops the chain when there is no network, so only the retry
                // button here restarts it.
                case 22:
                    // Built once; later messages only reshow it if it is hidden, so repeated
                    // checks do not stack dialogs.
                    if (noNetDialog == null) {
                        noNetDialog = new TextButtonDialog(context, 0);
                        noNetDialog.setTitleText(R.string.ocr_error_no_net_title).setDescription(R.string.ocr_error_no_net_content).setNegativeText(R.string.back).setPositiveText(R.string.retry);
                        noNetDialog.setListener(new TextButtonDialog.TextButtonListener() {
                            @Override
                            public final void onPositive() {
                                startTime = System.currentTimeMillis();
                                // Retry opens a fresh 30-second window and tries again after 20
                                // ms.
                                OcrWordProcessor.this.scheduleRecognition(20L);
                            }

                            @Override
                            public final void onNegative() {
                                if (OcrWordProcessor.this.context instanceof Activity) {
                                    ((Activity) OcrWordProcessor.this.context).finish();
                                }
                            }
                        });
                        // onBackKey consumes every key, so back finishes the activity instead of
                        // just closing the dialog.
                        noNetDialog.setOnKeyListener((dialog, keyCode, event) -> onBackKey(dialog, keyCode, event));
                    }
                    if (!noNetDialog.isShowing()) {
                        noNetDialog.show();
                    }
                    break;
            }
        }
    };

    /**
     * cameraView must be non-null; the context and recognizer both come from it.
     */
    public OcrWordProcessor(CameraView cameraView) {
        this.cameraView = cameraView;
        this.context = cameraView.getContext();
        recognizer = new ImageTranslator(context);
    }

    /**
     * Unless frozen with state 1, resets to scanning, starts the camera, runs the first attempt
     * after 200 ms and the first autofocus after 400 ms.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume() {
        if (state != 1) {
            state = 0;
            startCamera();
            startTime = System.currentTimeMillis();
            scheduleRecognition(200L);
            messageHandler.sendEmptyMessageDelayed(21, 400L);
            if (listener != null) listener.onScanningChanged(false);
        }
    }

    /**
     * Pauses only a scanning session; an already paused one keeps its state and bitmap.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onPause() {
        if (!isBusy()) pauseWithState(2);
    }

    /**
     * Drops every pending message, including autofocus, and closes the popup and both dialogs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
        cancelScheduled(true);
        if (noResultDialog != null && noResultDialog.isShowing()) {
            noResultDialog.dismiss();
        }
        if (noNetDialog != null && noNetDialog.isShowing()) {
            noNetDialog.dismiss();
        }
    }

    /**
     * This object is set as preview callback after the default one, so frames reach
     * onPreviewFrame; the preview starts only if it is not already running.
     */
    private void startCamera() {
        cameraView.setCameraMode(true);
        cameraView.setupCameraHelper();
        cameraView.setDefaultPreviewCallback();
        cameraView.setPreviewCallback(this);
        if (!cameraView.isPreviewing()) cameraView.startPreview();
    }

    /**
     * Detaching the callback leaves previewData holding the last frame, which pauseWithState then
     * encodes.
     */
    private void stopCamera() {
        cameraView.setCameraMode(false);
        cameraView.stopPreview();
        cameraView.setPreviewCallback(null);
    }

    /**
     * Cancels any pending task and result messages first, keeping a queued autofocus, so at most
     * one task is pending. The task runs on the timer thread and talks to the UI only through
     * messageHandler.
     */
    public final void scheduleRecognition(long delay) {
        cancelScheduled(false);
        running = true;
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public final void run() {
                try {
                    // With no network the chain ends here; the no-network dialog is the way back
                    // in.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        messageHandler.sendEmptyMessageDelayed(22, 100L);
                        return;
                    }
                    // Give up after 30 seconds without a recognised word
                    if (System.currentTimeMillis() - startTime > 30000L) {
                        cancelScheduled(true);
                        messageHandler.sendEmptyMessage(4);
                        return;
                    }
                    // Nothing to crop until a frame and the overlay exist, so retry.
                    if (previewWidth <= 0 || previewHeight <= 0 || overlayView == null || previewData == null) {
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    messageHandler.sendEmptyMessage(7);
                    Bitmap bitmap = captureFocusRegion();
                    if (bitmap == null || bitmap.isRecycled()) {
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    // Blocking recognition call on the timer thread.
                    ImageTranslator.TranslateResult result = recognizer.translate(bitmap);
                    // 72539 shows the "English only" hint for a few seconds
                    if (result.errorCode == 72539) {
                        messageHandler.removeMessages(11);
                        messageHandler.sendEmptyMessage(10);
                        messageHandler.sendEmptyMessageDelayed(11, 3000L);
                    } else {
                        messageHandler.sendEmptyMessage(11);
                    }
                    // Any non-zero code, including the English-only one, recycles the crop, may
                    // refocus, and retries.
                    if (result.errorCode != 0) {
                        CollectionUtils.recycleBitmap(bitmap);
                        if (System.currentTimeMillis() - lastCaptureTime > 2000L) messageHandler.sendEmptyMessage(21);
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    startTime = System.currentTimeMillis();
                    HashMap<String, Dictionary> dicMap;
                    // Uses the translator's own entry if it has one; otherwise looks up the source
                    // text from English to Chinese, and the recognised text only if the first
                    // lookup failed and the two texts differ. When they are equal, only one lookup
                    // runs.
                    if (result.dictionary != null) {
                        dicMap = new HashMap<>();
                        dicMap.put("dict", result.dictionary);
                    } else {
                        dicMap = TranslateHelper.lookupDictionaries(context, result.sourceText, "en", "zh");
                        if (!dicMap.containsKey("dict") && !result.sourceText.equals(result.recognizedText)) {
                            dicMap = TranslateHelper.lookupDictionaries(context, result.recognizedText, "en", "zh");
                        }
                    }
                    // A found entry goes to case 1; otherwise the bare source text goes to case 3.
                    if (dicMap.containsKey("dict")) {
                        Message msg = messageHandler.obtainMessage(1);
                        msg.obj = dicMap;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage(3);
                        msg.obj = result.sourceText;
                        messageHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(8);
                    messageHandler.sendEmptyMessage(2);
                }
            }
        };
        timer.schedule(task, delay);
    }

    /**
     * True whenever state is not 0, so result handling and onPause treat every non-zero state
     * alike.
     */
    public final boolean isBusy() {
        return state != 0;
    }

    public final int getState() {
        return state;
    }

    public final Bitmap getLastBitmap() {
        return lastBitmap;
    }

    /**
     * Order matters: cancelling first stops the chain, and stopping the camera before capture
     * keeps the stored frame fixed while it is encoded. The listener is told scanning is paused.
     */
    public final void pauseWithState(int newState) {
        state = newState;
        cancelScheduled(true);
        stopCamera();
        lastBitmap = captureFullFrame();
        if (listener != null) listener.onScanningChanged(true);
    }

    /**
     * Like onResume but without the state check or the queued autofocus; the first attempt follows
     * after 200 ms.
     */
    public final void restart() {
        state = 0;
        startTime = System.currentTimeMillis();
        startCamera();
        scheduleRecognition(200L);
        if (listener != null) listener.onScanningChanged(false);
    }

    /**
     * Refreshes the favourite icon of a visible result.
     */
    public final void refreshResult() {
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.updateFavoriteIcon();
        }
    }

    /**
     * Removes every result and retry message so a cancelled chain shows nothing stale; messages 7
     * and 8 are kept, and 21 only when dropAutoFocus is false. Timer.cancel does not stop a task
     * already running, so its later messages can still arrive; the cases guarded by running ignore
     * them.
     */
    private void cancelScheduled(boolean dropAutoFocus) {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(2);
        messageHandler.removeMessages(3);
        messageHandler.removeMessages(4);
        messageHandler.removeMessages(10);
        messageHandler.removeMessages(11);
        messageHandler.removeMessages(22);
        if (dropAutoFocus) messageHandler.removeMessages(21);
    }

    /**
     * Encodes the whole NV21 frame as JPEG at quality 90, decodes it and rotates it 90 degrees.
     * Returns null with no preview size; a null previewData makes the YuvImage constructor throw,
     * which is caught and gives null too.
     */
    private Bitmap captureFullFrame() {
        ByteArrayOutputStream stream = null;
        if (previewWidth > 0 && previewHeight > 0) {
            try {
                YuvImage image = new YuvImage(previewData, ImageFormat.NV21, previewWidth, previewHeight, null);
                Rect rect = new Rect();
                rect.set(0, 0, image.getWidth(), image.getHeight());
                stream = new ByteArrayOutputStream();
                if (image.compressToJpeg(rect, 90, stream)) {
                    byte[] bytes = stream.toByteArray();
                    return ImageUtil.rotateBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 90, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                StreamUtils.closeQuietly(stream);
            }
        }
        return null;
    }

    /**
     * Maps the overlay's on-screen box into preview coordinates: view y becomes preview x, and
     * view x, measured from the right edge, becomes preview y. Example: view 1080x1920, preview
     * 1280x720, overlay top 600, height 200, right 1040, width 1000 gives left 40, bottom 800,
     * right 1040 and cropRect (400, 26, 533, 693) after integer division. Callers must have
     * checked preview size, previewData and overlayView first.
     */
    private Bitmap captureFocusRegion() {
        System.currentTimeMillis();
        YuvImage image = new YuvImage(previewData, ImageFormat.NV21, previewWidth, previewHeight, null);
        int width = cameraView.getWidth();
        int height = cameraView.getHeight();
        int top = overlayView.getTop();
        int left = width - overlayView.getRight();
        int bottom = overlayView.getHeight() + top;
        int right = overlayView.getWidth() + left;
        if (cropRect == null) cropRect = new Rect();
        // The preview frame is rotated by 90 degrees relative to the view
        cropRect.set(top * previewWidth / height, left * previewHeight / width, bottom * previewWidth / height, right * previewHeight / width);
        ByteArrayOutputStream stream = null;
        try {
            stream = new ByteArrayOutputStream();
            // The JPEG holds only the cropped area; it is decoded and turned upright by the
            // 90-degree rotation.
            if (image.compressToJpeg(cropRect, 90, stream)) {
                byte[] bytes = stream.toByteArray();
                return ImageUtil.rotateBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), 90, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            StreamUtils.closeQuietly(stream);
        }
        return null;
    }

    /**
     * Builds a touch listener that ties the focus view to the camera; the instance is only stored
     * here.
     */
    public final void setFocusView(FocusView focusView) {
        focusController = new CameraTouchListener(context, cameraView, focusView);
    }

    /**
     * The container sets both the crop area and the popup anchor; it must hold both focus image
     * ids, or cases 7 and 8 skip them.
     */
    public final void setFocusContainer(View container) {
        this.overlayView = container;
        bigFocusImage = container.findViewById(R.id.ocr_word_bounding_box_focus_big);
        smallFocusImage = container.findViewById(R.id.ocr_word_bounding_box_focus_small);
    }

    public final void setPrimaryTextView(TextView tv) {
        this.primaryTextView = tv;
    }

    public final void setWarningTextView(TextView tv) {
        this.warningTextView = tv;
    }

    /**
     * Used as the popup's finish listener, so resultPopup already exists when it runs.
     */
    private void showResultAnchor() {
        resultPopup.showDropDown(overlayView);
    }

    public final boolean isResultShowing() {
        return resultPopup != null && resultPopup.isShowing();
    }

    public final void dismissResult() {
        if (resultPopup != null && resultPopup.isShowing()) {
            resultPopup.dismiss();
        }
    }

    /**
     * Shifts the popup content sideways by the swipe value so it follows a swipe-back gesture.
     */
    private SwipeBackLayout.SwipeListener swipeListener = new SwipeBackLayout.SwipeListener() {
        @Override
        public final void onScrollStateChange(float what, int value) {
            if (resultPopup != null) resultPopup.translateContentX(value);
        }

        @Override
        public final void onEdgeTouch() {
        }

        @Override
        public final void onScrollOverThreshold() {
        }
    };

    /**
     * A null layout is ignored.
     */
    public final void setSwipeBackLayout(SwipeBackLayout layout) {
        if (layout != null) layout.addSwipeListener(swipeListener);
    }

    public final void setListener(PreviewStateListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the array as passed and reads the preview size from the camera parameters on every
     * frame.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        this.previewData = data;
        previewWidth = cam.getParameters().getPreviewSize().width;
        previewHeight = cam.getParameters().getPreviewSize().height;
    }
    /**
     * Tells the listener the result popup is gone.
     */
    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onResultShownChanged(false);
        }
    }

    /**
     * Returns true for every key, so the dialog consumes them all; only back acts, finishing the
     * activity when the context is one.
     */
    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
        return true;
    }

    /**
     * onStateChanged runs for every handler message; onResultShownChanged gets true when a result
     * popup opens and false when it closes; onScanningChanged gets true on pause and false when
     * scanning starts.
     */
    public interface PreviewStateListener {
        void onStateChanged();

        void onResultShownChanged(boolean shown);

        void onScanningChanged(boolean paused);
    }
}
