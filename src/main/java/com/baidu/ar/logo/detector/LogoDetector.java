/*
 * Runs logo recognition on camera frames, gated by the three-state recgState. A frame goes to
 * IttRecognitionManager on a background thread only while the state is START, and submitting it
 * moves the state to WAIT so later frames are skipped. When recognition gets results, an empty
 * list or a list with no matching logo reopens the gate. A match with a callback set reports the
 * logo's head name and stops. onResume opens the gate, onPause holds it at WAIT unless already
 * stopped, and resetState stops it.
 */
package com.baidu.ar.logo.detector;

import com.baidu.ar.core.detector.FrameDetector;
import com.baidu.ar.glreader.FramePixels;
import com.baidu.ar.logo.IttRecognitionManager;
import com.baidu.ar.logo.LogoModel;
import com.baidu.ar.logo.RecognitionRes;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogoDetector extends FrameDetector {

    private static final int RECG_STATE_START = 0;

    private static final int RECG_STATE_WAIT = 1;

    private static final int RECG_STATE_STOP = 2;

    /**
     * Starts stopped, so no frame is submitted until onResume sets START.
     */
    private int recgState = RECG_STATE_STOP;

    private LogoParams mLogoParams;

    private MatchLogoCallback mMatchLogoCallback;

    /**
     * Submissions run one at a time on this thread; releaseFrameDetector shuts it down and
     * setupFrameDetector replaces it, so the detector can be set up again.
     */
    private ExecutorService mSingleThreadPoolExecutor =
        Executors.newSingleThreadExecutor();

    @Override
    public String getName() {
        return "LogoDetector";
    }

    @Override
    public void setInitParam(Object params) {
        // Parameters of any other type are ignored, and the previous LogoParams, or null, stays in
        // place.
        if (params != null && params instanceof LogoParams) {
            mLogoParams = (LogoParams)params;
        }
    }

    @Override
    protected void setupFrameDetector() {
        if (mSingleThreadPoolExecutor.isShutdown()) {
            mSingleThreadPoolExecutor = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    protected void detectFrame(FramePixels framePixels) {
        // Without LogoParams there is no frame size, so the frame is dropped.
        if (mLogoParams != null) {
            recogintion(framePixels.getPixelsBuffer().array(), mLogoParams.getFrameWidth(),
                mLogoParams.getFrameHeight());
        }
    }

    @Override
    protected void releaseFrameDetector() {
        mSingleThreadPoolExecutor.shutdown();
    }

    public void setMatchLogoCallback(MatchLogoCallback callback) {
        mMatchLogoCallback = callback;
    }

    public void recognition(List<RecognitionRes> resList) {
        if (recgState == RECG_STATE_STOP) {
            return;
        }
        if (resList.size() <= 0) {
            recgState = RECG_STATE_START;
            return;
        }
        LogoModel logoModel = IttRecognitionManager.getInstance().matchLogoKey(resList);
        if (logoModel == null) {
            recgState = RECG_STATE_START;
            return;
        }
        // With no callback the state is left as it was, so the gate is neither reopened nor
        // stopped.
        if (mMatchLogoCallback != null) {
            mMatchLogoCallback.onLogoMatchKey(logoModel.getHeadName());
            recgState = RECG_STATE_STOP;
        }
    }

    public void recogintion(final byte[] dataBuffer, final int width, final int height) {
        if (recgState == RECG_STATE_START) {
            recgState = RECG_STATE_WAIT;
            mSingleThreadPoolExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    IttRecognitionManager.getInstance().setYUVFile(dataBuffer, width, height);
                }
            });
        }
    }

    public void onResume() {
        recgState = RECG_STATE_START;
    }

    public void onPause() {
        if (recgState == RECG_STATE_STOP) {
            return;
        }
        recgState = RECG_STATE_WAIT;
    }

    public void resetState() {
        recgState = RECG_STATE_STOP;
    }

    public interface MatchLogoCallback {

        void onLogoMatchKey(String key);
    }
}
