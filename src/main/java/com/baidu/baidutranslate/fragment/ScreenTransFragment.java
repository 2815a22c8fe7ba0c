/*
 * Runs whole-screen camera translation: each OpenCV preview frame either captures a still, sends
 * one OCR translation request or tracks text already recognized. onCreate borrows the camera view
 * from the hosting ScreenTranslateActivity and registers itself as its frame listener, and
 * onResume and onPause reopen and close the camera. onCameraFrame keeps recognizing,
 * trackingResult, ocrContents and resultCleared in step and hands view work to clearResultTask and
 * refreshTask through a Handler made in onCreate. The OCR reply goes through ScreenOcrCallback,
 * and recognizeText turns a parsed reply into ocrContents.
 */
package com.baidu.baidutranslate.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.ScreenTranslateActivity;
import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.data.parser.JsonResponseParser;
import com.baidu.baidutranslate.util.LangManager;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.baidutranslate.widget.ScreenCameraView;
import com.baidu.rp.lib.base.BaseFragment;
import com.baidu.rp.lib.util.BitmapUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.LogUtil;
import com.baidu.rp.lib.util.SystemUtil;
import com.baidu.rp.lib.widget.FocusView;
import com.baidu.texttracking.TextTracking;
import com.baidu.texttracking.TrackingResult;

import java.io.File;
import java.util.List;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * 整屏翻译fragment
 */
public class ScreenTransFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
                                                                 CvCameraViewListener2 {
    private FocusView focusView;
    private ViewGroup takePictureLayout;
    private TextView focusText;
    private View cameraButton;
    private FrameLayout focusLayout;
    FrameLayout resultLayout;
    protected ScreenCameraView cameraView;

    protected LangManager settings;

    private TextTracking textTracking;
    TrackingResult trackingResult;
    /**
     * Still copied from a frame in state 0; toggleCapture shows it and recycles it when returning
     * to the viewfinder.
     */
    private Bitmap capturedBitmap;
    Bitmap resultBitmap;
    /**
     * Language pair of the last request; a frame that finds LangManager differing from it discards
     * the current result.
     */
    String lastFrom;
    String lastTo;

    /**
     * 0 means live viewfinder with touch focus and 1 means the captured still is shown on the
     * activity's result image view; toggleCapture sets it.
     */
    protected int state = 0;
    /**
     * Set by the camera button; while true, frames neither recognize nor track.
     */
    protected boolean captureRequested = false;
    /**
     * While true, frames track text instead of sending another OCR request; cleared on resume, on
     * capture, when tracking is lost or when the language pair changes.
     */
    boolean recognizing = false;

    private boolean cameraReady = true;
    /**
     * Created in onCreate, so runnables posted from frame callbacks run on the thread that
     * onCreate ran on.
     */
    private Handler handler = null;
    public List<OcrContent> ocrContents;
    boolean resultCleared = false;

    private LoaderCallbackInterface loaderCallback = new ScreenLoaderCallback(this, getActivity());

    Runnable clearResultTask = new ClearResultTask(this);

    Runnable refreshTask = new RefreshTask(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_screen_trans);

        handler = new Handler();
        settings = LangManager.getInstance(getActivity());

        // The fragment must be hosted by ScreenTranslateActivity, both for this cast and for the
        // result image view that toggleCapture uses.
        if (cameraView == null) {
            cameraView = ((ScreenTranslateActivity) getActivity()).getCameraView();
        }

        focusText = (TextView) findViewById(R.id.screen_camera_focus_text);
        cameraButton = findViewById(R.id.screen_camera_btn);
        takePictureLayout = (ViewGroup) findViewById(R.id.screen_take_picture_layout);
        focusLayout = (FrameLayout) findViewById(R.id.screen_camera_focus_layout);
        focusView = (FocusView) findViewById(R.id.screen_camera_focus_view);
        focusView.setVisibility(View.INVISIBLE);
        resultLayout = (FrameLayout) findViewById(R.id.screen_result_layout);

        cameraButton.setOnClickListener(this);

        // resetCamera runs before the frame listener is set and the camera opened, so the preview
        // starts in viewfinder mode.
        resetCamera();

        cameraView.setFrameListener(this);
        cameraView.openCamera();

        // Recording the pair now keeps the first frame from treating the start-up pair as a
        // change.
        lastFrom = settings.getLangFrom();
        lastTo = settings.getLangTo();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared so the first frame after resuming sends a fresh OCR request instead of tracking
        // text from before the pause.
        recognizing = false;

        // With cameraReady true, OpenCV is initialised synchronously and the camera opened at
        // once; the other branch loads OpenCV asynchronously with loaderCallback notified.
        if (cameraReady) {
            OpenCVLoader.initDebug();
            cameraView.openCamera();
        } else {
            OpenCVLoader.initAsync("2.4.3", getActivity(), loaderCallback);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        cameraView.closeCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重置相机
     */
    private void resetCamera() {
        // 添加触屏对焦监听
        focusLayout.setOnTouchListener(this);
        focusText.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);

        cameraView.setPreviewing(true);
        cameraView.resetFocus();
        cameraView.resumePreview();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == focusLayout.getId()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                LogUtil.debug("y:" + y + ";top:" + takePictureLayout.getTop());
                // The focus box is drawn only between 50 dp from the top and the top of the
                // take-picture bar. Example: a tap at x 100, y 300 calls setFocusPosition(260,
                // 80), top first, placing the box 40 px above and 20 px left of the finger.
                if (y > SystemUtil.dp2px(50) && y < takePictureLayout.getTop()) {
                    // 显示对焦框
                    int top = (int) y - 40;
                    int left = (int) x - 20;
                    focusView.setFocusPosition(top, left);
                    focusView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Returning false leaves the event unconsumed, so the layout's own touch handling still
        // runs.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screen_camera_btn:
                // Only raises a flag; the capture itself happens on a later preview frame in
                // onCameraFrame.
                captureRequested = true;
                break;
        }
    }

    /**
     * 拍照/关闭拍照
     */
    protected final void toggleCapture() {
        LogUtil.debug(state + "");
        if (state == 0) {
            state = 1;
            try {
                // 显示拍摄的图片
                Bitmap bitmap = capturedBitmap;
                focusLayout.setOnTouchListener(null);
                focusText.setVisibility(View.GONE);
                ((ScreenTranslateActivity) getActivity()).getResultImageView().setImageBitmap(bitmap);

                // Recognition state is wiped so the still carries no leftover tracked text and
                // live recognition starts over when the viewfinder returns.
                recognizing = false;
                trackingResult = null;
                resultCleared = true;
                ocrContents = null;

                SystemUtil.vibrate(getActivity());
            } catch (Exception e) {
                // If showing the still fails, the fragment falls back to state 0 and a live
                // preview.
                e.printStackTrace();
                state = 0;
                resetCamera();
            }
        } else {
            state = 0;
            // 恢复取景器
            focusLayout.setOnTouchListener(this);
            focusText.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            ((ScreenTranslateActivity) getActivity()).getResultImageView().setImageBitmap(null);
            // The image view is emptied first so that it no longer draws capturedBitmap once the
            // bitmap is recycled.
            capturedBitmap.recycle();
        }
    }

    /**
     * Creates the fragment with the given bundle set as its arguments.
     */
    public static ScreenTransFragment newInstance(Bundle bundle) {
        ScreenTransFragment screenTransFragment = new ScreenTransFragment();
        screenTransFragment.setArguments(bundle);

        return screenTransFragment;
    }

    /**
     * 创建文字跟踪器
     */
    @Override
    public final void onCameraViewStarted() {
        // A new tracker is made each time the camera view starts, so tracking does not carry over
        // from an earlier preview session.
        textTracking = new TextTracking();
    }

    /**
     * 处理每一帧预览：拍照、识别文字并跟踪已识别的文字
     */
    @Override
    public final Mat onCameraFrame(CvCameraViewFrame inputFrame) {
        // A pair differing from lastFrom and lastTo sends the frame to the outer else branch,
        // which wipes the result and stores the new pair; the next frame then sends a new request.
        if (settings.getLangFrom().equals(lastFrom) && settings.getLangTo().equals(lastTo)) {
            // In state 0 the frame is copied into capturedBitmap; otherwise toggleCapture recycles
            // the earlier capture once the result view has let go of it. Either way
            // clearResultTask is posted.
            if (captureRequested) {
                // A new still is taken from the gray frame only in state 0; in state 1 the
                // existing capture is kept.
                if (state == 0) {
                    Mat rgba = new Mat();
                    inputFrame.gray().a(rgba);
                    Core.a(rgba.c(), rgba);
                    capturedBitmap = Bitmap.createBitmap(rgba.e(), rgba.d(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(rgba, capturedBitmap);
                }

                handler.post(clearResultTask);
            } else {
                // While a still is shown, live frames are passed through with no recognition or
                // tracking.
                if (state == 1) {
                    return inputFrame.rgba();
                }

                // Cleared on every frame, so the check below only sees a result tracked in this
                // frame.
                trackingResult = null;
                if (!recognizing) {
                    recognizing = true;
                    Mat rgba = inputFrame.rgba();
                    Mat gray = rgba.c();
                    Core.a(gray, rgba);
                    gray.b();
                    textTracking.a(rgba.nativeObj);

                    // The frame is written to screen.jpg in the image directory, overwriting the
                    // previous file, and the bitmap is recycled right after saving because only
                    // the file is sent.
                    resultBitmap = Bitmap.createBitmap(rgba.e(), rgba.d(), Bitmap.Config.ARGB_8888);
                    Utils.matToBitmap(rgba, resultBitmap);
                    String fileName = ImageUtil.getImageDir(getActivity()) + "screen.jpg";
                    BitmapUtil.saveBitmap(resultBitmap, fileName);
                    resultBitmap.recycle();

                    // The pair is stored at send time, so a change made while the request is in
                    // flight is caught by the check at the top.
                    lastFrom = settings.getLangFrom();
                    lastTo = settings.getLangTo();
                    TranslateApi.ocrTranslate(getActivity(), lastFrom, lastTo, null, new File(fileName), null,
                            new ScreenOcrCallback(this));

                } else {
                    new Mat();
                    Mat rgba = inputFrame.rgba();
                    Mat gray = rgba.c();
                    Core.a(gray, rgba);
                    gray.b();
                    trackingResult = textTracking.b(rgba.nativeObj);
                }

                // Both a tracking result and parsed OCR text are needed; until the OCR reply
                // arrives, frames are tracked but no refresh is posted.
                if (trackingResult != null && ocrContents != null) {
                    if (trackingResult.isFind()) {
                        resultCleared = false;
                    } else {
                        // Lost text resets the state, so the next frame sends a new request.
                        recognizing = false;
                        trackingResult = null;
                        resultCleared = true;
                        ocrContents = null;
                    }

                    handler.post(refreshTask);
                }
            }
        } else {
            recognizing = false;
            trackingResult = null;
            resultCleared = true;
            ocrContents = null;
            handler.post(refreshTask);

            lastFrom = settings.getLangFrom();
            lastTo = settings.getLangTo();
        }

        // The color frame is returned for display from every branch that reaches here.
        return inputFrame.rgba();
    }

    /**
     * 解析文字识别结果
     */
    protected final void recognizeText(String imagePath) {
        // A parse that yields no result or a non-zero error leaves ocrContents null, and the
        // refresh check in onCameraFrame then stays off.
        OcrResult result = JsonResponseParser.parseOcrResult(imagePath);
        if (result != null && 0 == result.error) {
            ocrContents = result.content;
        } else {
            ocrContents = null;
        }
    }

}
