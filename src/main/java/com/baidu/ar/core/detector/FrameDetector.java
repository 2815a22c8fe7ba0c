/*
 * Base detector that reads each frame's pixels out of a GL texture and gives subclasses a CPU-side
 * pixel buffer. setup wraps the caller's callback, builds a PixelReader from mReadParams, and then
 * runs the subclass setup hook. detect reads the texture into a FramePixels and passes it on
 * synchronously. release frees the reader before the subclass hook. Subclasses must set
 * mReadParams before setup, because setup reads its pixel type and target size.
 */
package com.baidu.ar.core.detector;

import android.util.Log;

import com.baidu.ar.glreader.FramePixels;
import com.baidu.ar.glreader.PixelType;
import com.baidu.ar.glreader.ReadParams;

import java.nio.ByteBuffer;

/**
 * 通过PixelReader读取像素帧进行检测的Detector基类
 *
 */
public abstract class FrameDetector implements IDetector {
    private static final String TAG = "FrameDetector";

    /**
     * Subclasses report through this wrapper, not mCallback, so every event goes through the
     * forwarding logic below.
     */
    protected DetectorCallback mDetectorCallback;
    private DetectorCallback mCallback;
    private PixelReader mPixelReader;
    protected ReadParams mReadParams;

    /**
     * 包装回调并创建PixelReader，随后调用setupFrameDetector
     * @param detectorSource 源
     * @param callback 回调
     */
    @Override
    public final void setup(DetectorSource detectorSource, DetectorCallback callback) {
        Log.d(TAG, "setup callback is " + (callback != null));
        // A null source skips creating the reader, so later detect calls do nothing.
        if (detectorSource == null) {
            return;
        }

        mCallback = callback;
        mDetectorCallback = new DetectorCallback() {
            /**
             * setup事件的回调，转发给上层调用方
             * @param result 回调结果
             */
            @Override
            public void onSetup(ResultModel result) {
                Log.d(TAG, "DetectorCallback onSetup result = " + result);
                if (mCallback != null) {
                    mCallback.onSetup(result);
                }
            }

            /**
             * 具体算法检测完成以后在该步进行回调，直接将接口调用一直透传给上层调用方，framedetector默认是同步调用
             * @param detectResult 回调结果
             */
            @Override
            public void onDetected(DetectResult detectResult) {
                if (mCallback != null) {
                    mCallback.onDetected(detectResult);
                }
            }

            /**
             * release事件的回调，转发给上层调用方后清除回调引用
             * @param result 回调结果
             */
            @Override
            public void onRelease(ResultModel result) {
                Log.d(TAG, "DetectorCallback onRelease result = " + result);
                // Both references are cleared after release, so any event sent afterwards is not
                // forwarded.
                mDetectorCallback = null;
                if (mCallback != null) {
                    mCallback.onRelease(result);
                    mCallback = null;
                }
            }
        };

        // The first argument is 1 for BGR and 0 for any other pixel type. The read size is the
        // target frame size, not the source size.
        mPixelReader = new PixelReader(mReadParams.getPixelType() == PixelType.BGR ? 1 : 0,
                mReadParams.getTargetFrameSize().getWidth(), mReadParams.getTargetFrameSize().getHeight());
        // The subclass hook runs last, after the wrapper callback and the reader exist.
        setupFrameDetector();
    }

    /**
     * 每帧检测
     * @param detectParams 检测参数，需为PixelDetectParams
     */
    @Override
    public final void detect(DetectParams detectParams) {
        ByteBuffer pixelBuffer;
        // With no reader, either before setup or after release, frames are dropped silently.
        if (mPixelReader == null) {
            return;
        }

        // Other DetectParams subclasses, including FrameDetectParams, are ignored here.
        if (detectParams instanceof PixelDetectParams) {
            int textureId = ((PixelDetectParams) detectParams).getTextureId();
            pixelBuffer = mPixelReader.readPixelBuffer(textureId);
            FramePixels framePixels = new FramePixels(mReadParams.getPixelType(), pixelBuffer,
                    mReadParams.getTargetFrameSize().getWidth(), mReadParams.getTargetFrameSize().getHeight());
            // The timestamp records when the pixels were read, not when the frame was captured.
            framePixels.setTimestamp(System.currentTimeMillis());
            detectFrame(framePixels);
        }
    }

    @Override
    public boolean isAsyncCallback() {
        // False matches detect, which calls detectFrame directly on the caller's thread.
        return false;
    }

    @Override
    public final void release() {
        // The null check makes a second release skip the reader, but releaseFrameDetector still
        // runs every time.
        if (mPixelReader != null) {
            mPixelReader.release();
            mPixelReader = null;
        }

        releaseFrameDetector();
    }

    abstract protected void setupFrameDetector();
    abstract protected void detectFrame(FramePixels frame);
    abstract protected void releaseFrameDetector();
}
