/*
 * Camera word-lookup screen: a preview callback keeps the latest YUV frame and its size, and a
 * one-shot Timer task decodes that frame rotated 90 degrees. The task crops the area under the
 * on-screen eye overlay, runs native OCR on it and picks the word nearest the crop centre. The
 * word is looked up in dictionaries, and a hit is posted to a main-looper Handler that shows the
 * popup and schedules the next run 200 ms later. onResume sets recognizing and starts the first
 * run after 1000 ms, while onPause and onDestroy clear the flag so the loop ends. The recognition
 * loop and onDestroy both hold engineLock, so native engines are released only when no loop pass
 * is running.
 */
package com.baidu.baidutranslate.fragment;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTranslateActivity;
import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.baidutranslate.util.TranslateHelper;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ScreenUtils;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.translate.jni.ImageJni;
import com.baidu.translate.jni.OCRInterface;
import com.baidu.translate.jni.OCRTextInfo;
import com.baidu.translate.jni.WordSegJNI;

import java.util.HashMap;
import java.util.Timer;

import libsrc.nlp.eng.spell.check.app.JniInter;

/**
 * 摄像头取词翻译
 */
public class WordTransFragment extends BaseFragment implements View.OnClickListener {

    /** 中文分词引擎JNI的封装, 仅中文OCR使用时有效  */
    private WordSegJNI wordSegJni;
    /** Preferences */
    AppPreferences preferences;
    /** 中文分词是否初始化成功 */
    private boolean wordSegReady;

    private JniInter spellChecker;
    CameraView cameraView;
    /** OCR接口 **/
    OCRInterface ocrInterface;
    /**
     * Segmentation dictionary and model paths under the offline resource root, handed to
     * WordSegJNI.init in onCreate.
     */
    private String dictPath = OfflineResourceUtil.getRootPath() + "/ce/ce.dict.seg";
    private String nameModelPath = OfflineResourceUtil.getRootPath() + "/ce/ce.name.model";
    private String ambiModelPath = OfflineResourceUtil.getRootPath() + "/ce/ce.ambi.model";
    /**
     * Holds at most one pending recognition run: scheduleRecognition cancels the old one before
     * creating a new one, and onPause and onDestroy cancel it.
     */
    private Timer timer;
    /** Guards the native engines and the frame buffer between the timer thread and onDestroy. */
    private final Object engineLock = new Object();
    /** True between onResume and onPause. */
    private volatile boolean recognizing;

    /** 灵感之眼在预览图像中对应的区域，对该区域进行OCR */
    Rect eyeRect = new Rect();
    /** 灵感之眼 */
    View eyeLayout;
    /** 灵感之眼图片 */
    ImageView eyeImage;

    /**
     * 取词结果弹框
     */
    SecondQueryPopup resultDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_word_trans);
        ScreenUtils.setOrientation(getActivity(), 0);
        preferences = AppPreferences.getInstance(getActivity());

        ocrInterface = new OCRInterface();
        wordSegJni = new WordSegJNI();
        // A non-zero return code marks segmentation unavailable, and Chinese extraction then
        // returns the whole OCR line unsplit.
        int code = wordSegJni.init(dictPath, nameModelPath,0x3e8, ambiModelPath);
        Logger.debug("中文分词初始化 code:" + code);
        if(code != 0) {
            wordSegReady = false;
        } else {
            wordSegReady = true;
        }

        // The camera view belongs to the hosting activity, so the cast in ensureCameraView
        // requires this fragment to be hosted by PictureTranslateActivity.
        ensureCameraView();
        resultDialog = new SecondQueryPopup(getActivity(), "quci");
        eyeLayout = findViewById(R.id.layout_eye);
        eyeImage = (ImageView)findViewById(R.id.image_eye);

        // Frames delivered here only update the shared yuvData and preview size; decoding and OCR
        // happen later in recognizeFrame.
        cameraView.setPreviewCallback(new WordTransPreviewCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraView.startPreview();

        // The tip shows once, because the preference is cleared right after the toast is shown.
        if (preferences.isShowWordTransTip()) {
            Toast toast = Toast.makeText(getActivity(), R.string.word_trans_focus, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 80);
            toast.getView().setBackgroundColor(Color.TRANSPARENT);
            toast.show();
            preferences.setShowWordTransTip(false);
        }

        // The flag must be set before the first run, since recognizeFrame's loop exits at once
        // while it is false.
        recognizing = true;
        scheduleRecognition(1000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag lets a loop that is already running stop at its next check, because
        // cancel only removes runs that have not started.
        recognizing = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cameraView.stopPreview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy");
        // Detaching the callback first stops new frame data from arriving while the engines are
        // torn down.
        cameraView.setPreviewCallback((Camera.PreviewCallback)null);
        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        recognizing = false;
        // Waits for any recognizeFrame pass holding the lock to finish before the native engines
        // and the pixel buffer are released.
        synchronized (engineLock) {
        if (spellChecker != null) {
            spellChecker.SpellingCheckClose();
        }
        if (wordSegJni != null) {
            wordSegJni.release();
        }
        if (ocrInterface != null) {
            ocrInterface.bdOcrRelease();
        }
        if (pixels != null) {
            pixels = null;
        }
        }
    }

    /**
     *
     * @param delay in millisecond
     */
    private void scheduleRecognition(long delay) {
        // A cancelled Timer cannot schedule again, so a fresh Timer is created for every run.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new RecognizeTimerTask(this), delay);
    }

    /** 上次识别结果的时间 */
    long lastResultTime;

    /**
     * Chooses the OCR line whose vertical centre is nearest the crop centre, then the word in that
     * line nearest the horizontal centre. Any runtime exception yields null, for example an empty
     * array (index 0 fails) or a line with charnum 0 (index -1 fails).
     */
    private String extractTargetWord(OCRTextInfo[] ocrTextInfos) {
        String word = null;

        // 第一步 选取视野中心附近的区域进行处理，得出当前要识别的整行文字
        float xMin = 1000;
        int nSel = 0;
        PointF cxCenter = new PointF();
        // The centre is in crop coordinates, the same space as the OCR boxes because OCR ran on
        // the cropped pixels. Integer division applies, so a width of 301 gives 150.
        cxCenter.x = eyeRect.width() / 2;
        cxCenter.y = eyeRect.height() / 2;

        try {
            int lineIndex = 0;
            int nearestChar = 0;
            float dMin = 1000;
            for (int line = 0; line < ocrTextInfos.length; line++) {
                PointF pt = new PointF();
                // A line's centre is the midpoint between the first char's left edge and the last
                // char's right edge; x[0]=10 with a last box at x=90, width 20 gives (90+20+10)/2
                // = 60.
                pt.x = (ocrTextInfos[line].x[ocrTextInfos[line].charnum - 1] + ocrTextInfos[line].width[ocrTextInfos[line].charnum - 1] + ocrTextInfos[line].x[0])
                        / 2;
                pt.y = (ocrTextInfos[line].y[ocrTextInfos[line].charnum - 1] + ocrTextInfos[line].height[ocrTextInfos[line].charnum - 1] + ocrTextInfos[line].y[0])
                        / 2;
                float d = Math.abs(pt.y - cxCenter.y);
                if (dMin > d) {
                    lineIndex = line;
                    dMin = d;
                }
            }

            // English splits words on the per-char space counts; every other source language goes
            // through segmentation.
            if ("en".equals(preferences.getOcrWordFrom())) {
                String lineText = "";
                // lineText is built only for the debug log below, while nearestChar is what the
                // word search uses.
                for (int j = 0; j < ocrTextInfos[lineIndex].charnum; j++) {
                    float x = ocrTextInfos[lineIndex].x[j] + ocrTextInfos[lineIndex].width[j] / 2;
                    float d = Math.abs(x - cxCenter.x);
                    if (xMin > d) {
                        nearestChar = j;
                        xMin = d;
                    }

                    // 根据每个字符前的空格数输出
                    if (ocrTextInfos[lineIndex].nSpaceBefore[j] > 0)
                        lineText = lineText + " " + ocrTextInfos[lineIndex].ocrresult.charAt(j);
                    else
                        lineText = lineText + ocrTextInfos[lineIndex].ocrresult.charAt(j);
                }

                Logger.debugFormat("原始结果:%s", lineText);

                // 第二步 得到选定的一行后，选取离中心点最近的单词
                int wordStart = nearestChar;
                boolean startFound = false;
                // Walks left to the nearest char that has a space before it, which begins the
                // word; with spaces before indexes 0 and 4 and nearestChar 6, the start is 4.
                for (; wordStart >= 0; wordStart--) {
                    if (ocrTextInfos[lineIndex].nSpaceBefore[wordStart] > 0) {
                        startFound = true;
                        break;
                    }
                }

                // With no space found the loop ends at -1, so the start is clamped to the
                // beginning of the line.
                if (!startFound)
                    wordStart = 0;

                // Scans right for the next char preceded by a space, which is the exclusive end;
                // with spaces before 4 and 9 and nearestChar 6, the result is substring(4, 9).
                int wordEnd = nearestChar + 1;
                boolean endFound = false;
                for (; wordEnd < ocrTextInfos[lineIndex].charnum; wordEnd++) {
                    if (ocrTextInfos[lineIndex].nSpaceBefore[wordEnd] > 0) {
                        endFound = true;
                        break;
                    }
                }

                if (!endFound)
                    wordEnd = ocrTextInfos[lineIndex].charnum;

                // Box indexes are used directly as indexes into ocrresult, the same pairing the
                // lineText loop uses with charAt.
                word = ocrTextInfos[lineIndex].ocrresult.substring(wordStart, wordEnd).trim();

            } else {
                // 中文：分词后选取离中心点最近的词
                word = ocrTextInfos[lineIndex].ocrresult;
                if (wordSegReady) {
                    // The segments are assumed to join back into the line char by char. charOffset is the
                    // running offset into the char boxes, so a mismatch throws and is caught as
                    // null.
                    String[] strwords = wordSegJni.getWordSegResult(word, -1);
                    int charOffset = 0;
                    float minDist = 1000;
                    String info = "";
                    for (int wordIndex = 0; wordIndex < strwords.length; wordIndex++) {
                        char[] selword = strwords[wordIndex].toCharArray();
                        // A word's centre is its first char's left edge plus its last char's right
                        // edge, halved; a two-char word at x 40 and 60, width 20, gives
                        // (40+60+20)/2 = 60.
                        float wordCenter = (ocrTextInfos[lineIndex].x[charOffset] + ocrTextInfos[lineIndex].x[charOffset + selword.length - 1] + ocrTextInfos[lineIndex].width[charOffset + selword.length - 1]) / 2;
                        charOffset += selword.length;
                        float dist = Math.abs(wordCenter - cxCenter.x);
                        // The strict comparison keeps the earlier word on ties, and nSel stays 0
                        // when no word comes within 1000.
                        if (minDist > dist) {
                            nSel = wordIndex;
                            minDist = dist;
                        }

                        info += strwords[wordIndex] + ", ";
                    }

                    Logger.debug("中文分词结果:" + info);

                    Logger.debug("中文输出结果:" + strwords[nSel]);
                    word = strwords[nSel];
                }
            }
        } catch (RuntimeException e) {
            // A null word is treated by recognizeFrame like an empty result, and the loop tries
            // the next frame.
            word = null;
        }

        return word;
    }

    /** 共用的预览数据、预览尺寸，都是实时刷新的，最后一帧 **/
    byte[] yuvData;

    /** 解码后的整帧像素，尺寸变化时重新分配 */
    int[] pixels;
    /**
     * Preview size as the camera reports it, before rotation; both stay 0 until the first frame
     * arrives.
     */
    int previewWidth;
    int previewHeight;

    /** 处理识别状态与结果的显示 */
    Handler handler = new WordTransHandler(this);

    /** 循环识别最新的预览帧，直到查到词典结果或页面不可见 */
    static void recognizeFrame(WordTransFragment fragment) {
        // This runs on the timer thread. The loop keeps re-reading the latest frame with no delay
        // until a dictionary hit or until the page is hidden or paused.
        synchronized (fragment.engineLock) {
        while (fragment.recognizing && fragment.isVisible()) {
            fragment.ensureCameraView();
            // Message 8 switches the eye image to the small focus icon on the main thread at the
            // start of every pass.
            fragment.handler.sendEmptyMessage(8);
            // With no frame yet, message 2 asks for another run in 200 ms instead of looping on
            // empty data.
            if (fragment.previewWidth <= 0 || fragment.previewHeight <= 0) {
                fragment.handler.sendEmptyMessage(2);
                return;
            }
            // The buffer is reused across passes and reallocated only when the preview size
            // changes; 640x480 needs 307200 ints.
            if (fragment.pixels == null || fragment.pixels.length != fragment.previewWidth * fragment.previewHeight) {
                fragment.pixels = new int[fragment.previewWidth * fragment.previewHeight];
            }
            // 解码时旋转90度，得到的图像宽为previewHeight、高为previewWidth
            ImageJni.decodeYUV420SP(fragment.yuvData, fragment.previewWidth, fragment.previewHeight, fragment.pixels, 90);
            // The eye bounds are scaled to image pixels, multiplying before dividing in integer
            // math; left 540 in a 1080-wide view over a 480-wide image gives 540*480/1080 = 240.
            int left = fragment.eyeLayout.getLeft();
            int top = fragment.eyeLayout.getTop();
            int right = fragment.eyeLayout.getRight();
            int bottom = fragment.eyeLayout.getBottom();
            int viewWidth = fragment.cameraView.getWidth();
            int viewHeight = fragment.cameraView.getHeight();
            // Rotation swaps the dimensions, so a 640x480 preview decodes to an image 480 wide and
            // 640 high.
            int imageWidth = fragment.previewHeight;
            int imageHeight = fragment.previewWidth;
            // 把灵感之眼在屏幕上的位置换算到图像坐标
            fragment.eyeRect.set(left * imageWidth / viewWidth, top * imageHeight / viewHeight,
                    right * imageWidth / viewWidth, bottom * imageHeight / viewHeight);
            int[] pixels = fragment.pixels;
            Rect eyeRect = fragment.eyeRect;
            int eyeWidth = eyeRect.width();
            int eyeHeight = eyeRect.height();
            // Copies the eye region row by row into a compact buffer, using the rotated image
            // width as the source row stride.
            int[] eyePixels = new int[eyeWidth * eyeHeight];
            for (int row = 0; row < eyeHeight; row++) {
                for (int col = 0; col < eyeWidth; col++) {
                    eyePixels[row * eyeWidth + col] = pixels[(eyeRect.top + row) * imageWidth + eyeRect.left + col];
                }
            }
            fragment.ocrInterface.getSourceImage(eyePixels, fragment.eyeRect.width(), fragment.eyeRect.height());
            OCRTextInfo[] ocrTextInfos;
            if ("en".equals(fragment.preferences.getOcrWordFrom())) {
                ocrTextInfos = fragment.ocrInterface.bdGetOcrResult(1);
            } else {
                ocrTextInfos = fragment.ocrInterface.bdGetOcrResult(0);
            }
            // Null means nothing was recognised, and the loop moves straight on to the newest
            // frame.
            if (ocrTextInfos == null) {
                continue;
            }
            String word = fragment.extractTargetWord(ocrTextInfos);
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            HashMap<String, Dictionary> dictionary = TranslateHelper.lookupDictionaries(fragment.getActivity(), word,
                    fragment.preferences.getOcrWordFrom(), fragment.preferences.getOcrWordTo());
            // With no dictionary entry the popup is not shown and scanning continues.
            if (dictionary.isEmpty()) {
                continue;
            }
            // Message 1 carries the hit map to the main thread, which shows it and schedules the
            // next run; returning here releases engineLock.
            Message message = fragment.handler.obtainMessage(1);
            message.obj = dictionary;
            fragment.handler.sendMessage(message);
            StatService.onEvent(fragment.getActivity(), "quci", "[摄像头]取词翻译出结果的次数");
            return;
        }
        }
        // Logged only when the loop condition fails, because both early returns leave before this
        // line.
        Logger.debug("Fragment is Hidden");
    }

    /** 在结果框未显示时显示查词结果 */
    static void showResult(WordTransFragment fragment, Object result) {
        // Results are ignored while the popup is already open, so an open popup is never replaced;
        // lastResultTime is updated even when the fragment is not visible.
        if (result != null && fragment.resultDialog != null && !fragment.resultDialog.isShowing()) {
            fragment.handler.sendEmptyMessage(7);
            if (fragment.isVisible()) {
                // Both a dictionary map and a TransResult are accepted, but recognizeFrame only
                // sends the map.
                if (result instanceof HashMap) {
                    fragment.resultDialog.showDictionaryResult((HashMap<String, Dictionary>) result);
                } else if (result instanceof TransResult) {
                    fragment.resultDialog.showQueryOnly(((TransResult) result).getQuery());
                }
                fragment.resultDialog.showDropDown(fragment.eyeLayout);
            }
            if (fragment.lastResultTime != 0L) {
                Logger.debug("两次有结果间隔:" + (System.currentTimeMillis() - fragment.lastResultTime));
            }
            fragment.lastResultTime = System.currentTimeMillis();
        }
    }

    static void scheduleNextRecognition(WordTransFragment fragment) {
        // After a result or a missing frame the next scan waits 200 ms, compared with 1000 ms
        // after onResume.
        fragment.scheduleRecognition(200L);
    }

    static void setEyeImage(WordTransFragment fragment, int resId) {
        fragment.eyeImage.setImageResource(resId);
    }

    final void ensureCameraView() {
        // Only a call that finds the field null asks the activity, so later calls are cheap.
        if (cameraView == null) {
            cameraView = ((PictureTranslateActivity)getActivity()).getCameraView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }

    }

    /**
     * 创建实例
     */
    public static WordTransFragment newInstance(Bundle bundle) {
        WordTransFragment fragment = new WordTransFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /** 保存最新预览帧及其尺寸，供识别线程读取 */
    static final class WordTransPreviewCallback implements Camera.PreviewCallback {
        private final WordTransFragment fragment;

        WordTransPreviewCallback(WordTransFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            try {
                // getParameters can throw a RuntimeException, and then the frame is skipped and
                // the previous size and data stay in place.
                Camera.Size size = camera.getParameters().getPreviewSize();
                fragment.previewWidth = size.width;
                fragment.previewHeight = size.height;
                // Stores the array reference itself, so the timer thread decodes whatever array
                // was stored most recently.
                fragment.yuvData = data;
            } catch (RuntimeException e) {
                Logger.debug("preview size: " + e);
            }
        }
    }

    /** 计时器到点后在计时线程上识别 */
    static final class RecognizeTimerTask extends java.util.TimerTask {
        private final WordTransFragment fragment;

        RecognizeTimerTask(WordTransFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Runs on the Timer's own thread, which keeps the decode, OCR and lookup off the main
            // thread.
            recognizeFrame(fragment);
        }
    }

    /**
     * 主线程上处理识别状态：1 查到词典结果，2 尚无预览帧（稍后再试），7 显示结果，8 正在识别。
     */
    static final class WordTransHandler extends Handler {
        private final WordTransFragment fragment;

        WordTransHandler(WordTransFragment fragment) {
            // Bound to the main looper, so the UI work in handleMessage runs on the main thread
            // whichever thread sends the message.
            super(android.os.Looper.getMainLooper());
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showResult(fragment, msg.obj);
                    scheduleNextRecognition(fragment);
                    break;
                case 2:
                    scheduleNextRecognition(fragment);
                    break;
                case 7:
                    setEyeImage(fragment, R.drawable.word_trans_focus_lock);
                    break;
                case 8:
                    setEyeImage(fragment, R.drawable.word_trans_focus_small);
                    break;
                default:
                    break;
            }
        }
    }
}
