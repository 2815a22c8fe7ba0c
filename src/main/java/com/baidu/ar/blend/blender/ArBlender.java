/*
 * Gives one entry point that feeds an AR render pipeline: an ArBlendRenderer does the drawing, and
 * an ArEngineHolder built around it manages the output surface and a queue of deferred events.
 * Calls that change sources, filter lists, recording or detection are wrapped in runnables and
 * deferred through queueEvent, while face, style, frame-rate and listener setters reach the
 * renderer at once on the caller's thread. The 3D model engine needs calls in order:
 * initRenderEngine must create the ArModelEngineIniter first, and then setEnginSoLoaded(true) or a
 * later setupTarget queues its init, which runs only if the EGL context is valid. A successful
 * init hands the controller to the renderer and notifies the EngineInitListener. A static,
 * lock-guarded buffer also keeps a copy of the latest camera frame, shared by all instances.
 */
package com.baidu.ar.blend.blender;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Log;

import com.baidu.ar.arplay.core.IArEngineHolder;
import com.baidu.ar.blend.filter.CaseFilters;
import com.baidu.ar.blend.filter.configdata.FilterData;
import com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter;
import com.baidu.ar.util.FileUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLContext;

public class ArBlender {

    private static final String TAG = ArBlender.class.getSimpleName();

    public static final boolean DEBUG = false;

    /**
     * 帧率
     */
    private static int mFrameRate;
    /**
     * Toggled only by onResume and onPause; nothing else in this class reads it.
     */
    private boolean mResumed = false;

    /**
     * 渲染器
     */
    ArBlendRenderer mGlBlendRenderer = null;

    /**
     * Lets setupTarget queue model-engine init only after the engine library has been marked
     * loaded.
     */
    private boolean mEnginSoLoaded = false;

    /**
     * engine持有器
     */
    private ArEngineHolder mBlendEngineHolder;

    /**
     * 模型引擎初始化器
     */
    private ArModelEngineIniter mModelHolderIniter;


    /**
     * Called after every successful queued init, so it can fire more than once when init is queued
     * repeatedly.
     */
    private EngineInitListener mEngineInitListener;

    /**
     * Holds the set last applied by the private setFilters, or the default set from the
     * constructor; the two-argument setFilters leaves it unchanged.
     */
    private CaseFilters mCurrentFilters;
    private CaseFilters mDefaultFilters;
    private AROnFiltersUpdateListener mAROnFiltersUpdateListener;

    /**
     * The renderer is created first because the engine holder wraps it, and the holder is resumed
     * at once, apart from this class's onResume. The default filters are only stored here;
     * setDefaultFilters is what pushes them to the renderer.
     */
    public ArBlender() {
        mGlBlendRenderer = new ArBlendRenderer();
        mBlendEngineHolder = new ArEngineHolder(mGlBlendRenderer);
        mBlendEngineHolder.onResume();
        //添加默认滤镜
        mCurrentFilters = getDefaultFilters();
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    /**
     * The model controller is destroyed before the engine holder, and no field is nulled, so the
     * objects stay reachable afterwards.
     */
    public void onDestroy() {
        if (mModelHolderIniter != null && mModelHolderIniter.getModelEngineCtl() != null) {
            mModelHolderIniter.getModelEngineCtl().onDestroy();
        }

        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.onDestroy();
        }
    }

    /**
     * 设置动画实体名称
     *
     * @param name
     */
    public void setBindEntityName(final String name) {
        // The controller check runs when the event executes, not at call time, so a name queued
        // before model init completes is dropped without notice.
        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (mModelHolderIniter != null && mModelHolderIniter.getModelEngineCtl() != null) {
                        mModelHolderIniter.getModelEngineCtl().setBindEntityName(name);
                    }
                }
            });
        }
    }

    /**
     * ar开关
     *
     * @param enabled
     */
    void setModelEnable(boolean enabled) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setModelEnable(enabled);
        }
    }

    /**
     * Runs directly on the caller's thread, unlike setBindEntityName, which is queued.
     */
    public void clean() {
        if (mModelHolderIniter != null && mModelHolderIniter.getModelEngineCtl() != null) {
            mModelHolderIniter.getModelEngineCtl().clean();
        }
    }

    public ArEngineHolder getBlendEngineHolder() {
        return mBlendEngineHolder;
    }

    /**
     * 初始化glengine
     */
    private void initArGLEngineCtl() {
        // Without an earlier initRenderEngine call this does nothing, and nothing is retried
        // later.
        if (mModelHolderIniter != null) {
            mBlendEngineHolder.queueEvent(new Runnable() {
                @Override
                public void run() {

                    // If the EGL context is not valid when the event runs, init is skipped; only a
                    // later setupTarget or setEnginSoLoaded(true) queues it again.
                    if (mBlendEngineHolder.getAREngine().checkEGLContextVaild()) {
                        // Checked again inside the event because the initer is read when the
                        // runnable executes.
                        if (mModelHolderIniter != null) {
                            mModelHolderIniter.init(mBlendEngineHolder);
                            // Given to the renderer only after init, so the renderer receives the
                            // controller once it exists.
                            mGlBlendRenderer.setModelEngineCtl(mModelHolderIniter.getModelEngineCtl());

                            if (mEngineInitListener != null) {
                                mEngineInitListener.onInited();
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Order matters: the surface is set, then the size is recorded so the initer flags a change,
     * then init is queued to apply it. Example: a fresh initer at 0x0 given 720x1280 sets the
     * flag, and the next init calls onSizeChanged(720, 1280) and clears it; the same size again
     * leaves the flag false.
     */
    public void setupTarget(SurfaceTexture targetSurface, int width, int height) {
        setBlendSurface(targetSurface, width, height);

        if (mModelHolderIniter != null) {
            mModelHolderIniter.setSize(width, height);
        }

        // Before the library is marked loaded, init waits for setEnginSoLoaded(true).
        if (mEnginSoLoaded) {
            initArGLEngineCtl();
        }
    }

    public void setupSource(final SurfaceTexture sourceTexture, final TextureParams textureParams) {
        try {
            // detachFromGLContext exists only from API 16; a RuntimeException it throws is just
            // logged, so the source is still handed to the renderer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && sourceTexture != null) {
                sourceTexture.detachFromGLContext();
            }
        } catch (RuntimeException ex) {
            Log.e(TAG, "detachFromGLContext error");
        }

        Log.i(TAG, "setupSource ");
        // Texture and params are set in one event, so both change together relative to other
        // queued events.
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setSourceSurfaceTexture(sourceTexture);
                mGlBlendRenderer.setSourceParams(textureParams);
            }
        });
    }

    /**
     * Passed straight through, not queued.
     */
    public void setSharedEGLContext(EGLContext sharedEGLContext) {
        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.setSharedEGLContext(sharedEGLContext);
        }
    }

    public void setSourceTextureParams(final TextureParams textureParams) {
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setSourceParams(textureParams);
            }
        });
    }
    /**
     * 设置目标
     *
     * @param target 目标对象surfaceTexture或者编码器surface
     */
    private void setBlendSurface(Object target, int width, int height) {
        // The target may be a SurfaceTexture or an encoder Surface, so it is typed as Object.
        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.setSurface(target, width, height);
        }
    }

    /**
     * Each flag controls one stage: video, model engine, and blend.
     */
    public void setFiltersEnable(
            final boolean videoFiltersEnable,
            final boolean modelFiltersEnable,
            final boolean blendFiltersEnable) {
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setFiltersEnable(videoFiltersEnable, modelFiltersEnable, blendFiltersEnable);
            }
        });
    }

    /**
     * 初始化引擎
     *
     * @param isHud1Open
     * @param isHud2Open
     */
    public void initRenderEngine(boolean isHud1Open, boolean isHud2Open) {
        // A new initer starts with no controller and size 0x0, so its next init creates and starts
        // a fresh controller.
        mModelHolderIniter = new ArModelEngineIniter(isHud1Open, isHud2Open);
    }

    public void setEnginSoLoaded(boolean enginSoLoaded) {
        // Init is queued before the flag is stored. Passing false only clears the flag and leaves
        // any controller that already exists.
        if (enginSoLoaded) {
            initArGLEngineCtl();
        }
        mEnginSoLoaded = enginSoLoaded;
    }

    public boolean isEnginSoLoaded() {
        return mEnginSoLoaded;
    }

    public void setFrameRate(int frameRate) {
        // Kept in a static field shared by all instances, while the renderer is updated directly.
        setFrameRateValue(frameRate);
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setFrameRate(frameRate);
        }
    }

    private static void setFrameRateValue(int frr) {
        mFrameRate = frr;
    }

    /**
     * 设置视频录制
     *
     * @param recorder
     */
    public void setRecorder(final ARRecorder recorder) {
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setRecorder(recorder);
            }
        });
    }

    /**
     * 开始视频录制
     *
     * @param recorder
     */
    public void startRecord(final ARRecorder recorder) {
        // The recorder is installed on the renderer before startRecord, inside the same event.
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setRecorder(recorder);
                recorder.startRecord();
            }
        });
    }

    /**
     * 停止视频录制
     */
    public void stopRecord(final ARRecorder recorder) {
        // Stops first, then detaches the recorder from the renderer, both in one event.
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                recorder.stopRecord();
                mGlBlendRenderer.setRecorder(null);
            }
        });
    }

    /**
     * 屏幕截图
     *
     * @param callback
     */
    public void shotScreen(final ARScreenshotCallback callback) {
        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (mGlBlendRenderer != null) {
                    mGlBlendRenderer.shotScreen(callback);
                }
            }
        });
    }

    /**
     * 设置引擎初始化监听器
     *
     * @param l
     */
    public void setEngineInitListener(EngineInitListener l) {
        mEngineInitListener = l;
    }

    public void setCameraFirstFrameRenderListener(ARCameraFirstFrameRenderListener l) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setCameraFirstFrameRenderListener(l);
        }
    }

    public void setAROnFiltersUpdateListener(AROnFiltersUpdateListener l) {
        mAROnFiltersUpdateListener = l;
    }

    /**
     * Returns a SurfaceTexture already detached from any GL context on API 16 and above.
     */
    private static SurfaceTexture createSurfaceTexture() {
        SurfaceTexture surToViewGetter = new SurfaceTexture(-1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            surToViewGetter.detachFromGLContext();
        }

        return surToViewGetter;
    }

    /**
     * Goes to the renderer directly, not through the event queue.
     */
    public void updateSegMaskData(byte[] pureSegData, int width, int height, boolean selectedBG) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.updateSegMaskData(pureSegData, width, height, selectedBG);
        }
    }

    public void updateAlgoResult(YUVAlgoModel algoModel) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.updateAlgoResult(algoModel);
        }
    }

    /**
     * Both steps are queued in this order, so all three stages are disabled after the default
     * lists are installed; the update listener also receives the default set.
     */
    public void setDefaultFilters() {
        this.setFilters(getDefaultFilters());
        this.setFiltersEnable(false, false, false);
    }

    private void setFilters(CaseFilters filters) {
        // A null set is ignored: the current set is kept and the listener is not called.
        if (filters == null) {
            return;
        }

        mCurrentFilters = filters;
        // The lists are read on the calling thread and captured by the event below.
        final List<GPUImageFilter> videoFilters = filters.getVideoFilters();
        final List<GPUImageFilter> engineFilters = filters.getEngineFilters();
        final List<GPUImageFilter> blendFilters = filters.getBlendFilters();

        mBlendEngineHolder.queueEvent(new Runnable() {
            @Override
            public void run() {
                mGlBlendRenderer.setVideoGPUImageFilters(videoFilters);
                mGlBlendRenderer.setEngineGPUImageFilters(engineFilters);
                mGlBlendRenderer.setBlendGPUImageFilters(blendFilters);
            }
        });

        // The listener is called right away from this method, not from the queued event.
        if (mAROnFiltersUpdateListener != null) {
            mAROnFiltersUpdateListener.onFiltersUpdate(mCurrentFilters);
        }
    }

    /**
     * This does not touch the filter lists or mCurrentFilters. It turns style off, then loads the
     * "global3" LUT bitmap and turns style on if its file exists. On any missing step style stays off and the
     * previous LUT is kept. filters must not be null.
     */
    public void setFilters(CaseFilters filters, String filterType) {
        Map<String, FilterData> filterMap = filters.getBlendFilterDataMap();
        setStyleEnabled(false);

        do {
            if (filterMap == null || filterMap.size() <= 0) {
                break;
            }

            if (!filterMap.containsKey("global3")) {
                break;
            }

            FilterData filterData = filterMap.get("global3");
            String sourceFile = filterData.getSourceFile();
            // check LUT whether exist
            if (!FileUtils.existsFile(sourceFile)) {
                break;
            }

            Bitmap bitmap = BitmapFactory.decodeFile(sourceFile);
            setStyleLutBitmap(bitmap);
            setStyleEnabled(true);

        } while (false);
    }

    public CaseFilters getCurrentFilters() {
        return mCurrentFilters;
    }

    /**
     * Builds a new enabled set with id 0 on each call, holding one plain GPUImageFilter per stage
     * under key "0".
     */
    private CaseFilters getDefaultFilters() {
        CaseFilters caseFilters = new CaseFilters();
        caseFilters.setId(0);
        caseFilters.setEnable(true);

        caseFilters.setVideoFilterEnable(true);
        caseFilters.setEngineFilterEnable(true);
        caseFilters.setBlendFilterEnable(true);

        Map<String, GPUImageFilter> videoMap = new HashMap<>();
        videoMap.put("0", new GPUImageFilter());
        caseFilters.setVideoFilterMap(videoMap);

        Map<String, GPUImageFilter> engineMap = new HashMap<>();
        engineMap.put("0", new GPUImageFilter());
        caseFilters.setEngineFilterMap(engineMap);

        Map<String, GPUImageFilter> blendMap = new HashMap<>();
        blendMap.put("0", new GPUImageFilter());
        caseFilters.setBlendFilterMap(blendMap);

        return caseFilters;
    }

    /**
     * Queued, so the renderer updates the filter when the event runs.
     */
    public void updateEnlargeFilter() {
        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mGlBlendRenderer.updateEnlargeFilter();
                }
            });
        }
    }

    /**
     * Set directly, whereas releaseDetectListener goes through the queue.
     */
    public void setDetectListener(DetectListener detectListener) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setDetectListener(detectListener);
        }
    }

    /**
     * In one event the listener is first removed from the renderer, then released.
     */
    public void releaseDetectListener(final DetectListener detectListener) {
        if (mBlendEngineHolder != null) {
            mBlendEngineHolder.queueEvent(new Runnable() {
                @Override
                public void run() {
                    mGlBlendRenderer.setDetectListener(null);
                    detectListener.release();
                }
            });
        }
    }


    /**
     * Shared by all instances and written by the two static synchronized methods below under the
     * class lock.
     */
    static int mPreviewWidth;
    static int mPreviewHeight;
    static byte[] mPreviewData;

    /**
     * 保存camera裸数据
     *
     * @param data
     */
    public static synchronized void copyCameraData(byte[] data, int width, int height) {
        // Null or empty input is ignored, so the previous frame and size stay.
        if (null == data || data.length <= 0) {
            return;
        }
        if (mPreviewWidth != width) {
            mPreviewWidth = width;
        }
        if (mPreviewHeight != height) {
            mPreviewHeight = height;
        }
        // The buffer is reused when lengths match: a 1000-byte frame after a 1000-byte one copies
        // in place, while a 1200-byte frame allocates a new array.
        if (null == mPreviewData || mPreviewData.length != data.length) {
            mPreviewData = new byte[data.length];
        }
        System.arraycopy(data, 0, mPreviewData, 0, data.length);
    }

    /**
     * Only the data is dropped; width and height stay, and the next copy allocates a new buffer.
     */
    public static synchronized void releaseCameraData() {
        mPreviewData = null;
    }

    /**
     * This and the face, skin and style setters below reach the renderer directly on the caller's
     * thread.
     */
    public void setFaceliftEyeScale(float scale) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setFaceliftEyeScale(scale);
        }
    }

    public void setFaceliftFaceScale(float scale) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setFaceliftFaceScale(scale);
        }
    }

    public void setFaceLandmarks(PointF[] faceLandmarks) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setFaceLandmarks(faceLandmarks);
        }
    }

    public void setSkinWhitenScaleValue(float scaleVal){
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setSkinWhitenScaleValue(scaleVal);
        }
    }

    public void setSkinSmoothScaleValue(float scaleVal){
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setSkinSmoothScaleValue(scaleVal);
        }
    }

    public void setStyleLutDimension(float dimension) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleLutDimension(dimension);
        }
    }

    public void setStyleLutWidth(float width) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleLutWidth(width);
        }
    }

    public void setStyleLutHeight(float height) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleLutHeight(height);
        }
    }

    public void setStyleIntensity(float intensity) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleIntensity(intensity);
        }
    }

    public void setStyleLutBitmap(Bitmap bitmap) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleLutBitmap(bitmap);
        }
    }

    public void setStyleEnabled(boolean enabled) {
        if (mGlBlendRenderer != null) {
            mGlBlendRenderer.setStyleEnabled(enabled);
        }
    }

    /**
     * Returns false only when there is no renderer, and the constructor always creates one.
     */
    public boolean blenderInitialized() {
        if (mGlBlendRenderer != null) {
            return mGlBlendRenderer.faceFilterInitilized();
        }

        return false;
    }


    /**
     * 首帧渲染完成回调
     */
    public interface ARCameraFirstFrameRenderListener {
        void onFirstFrameRenderer();
    }

    /**
     * 屏幕截图回调
     */
    public interface ARScreenshotCallback {
        /**
         * Receives the captured pixels as ints, with their width and height.
         */
        void onScreenshot(int[] data, int width, int height);
    }

    /**
     * ar模型引擎初始化
     */
    private static class ArModelEngineIniter {

        /**
         * A new initer starts at 0x0 with no pending size change.
         */
        int mWidth = 0;
        int mHeight = 0;
        boolean mSizeChanged = false;

        private boolean mHud1Enable = true;
        private boolean mHud2Enable = true;

        ArModelEngineIniter(boolean isHud1Open, boolean isHud2Open) {
            mHud1Enable = isHud1Open;
            mHud2Enable = isHud2Open;
        }

        /**
         * The flag is only raised here and cleared by init after applying, so several size changes
         * before init collapse into the last one.
         */
        public void setSize(int width, int height) {
            if (mWidth != width || mHeight != height) {
                mSizeChanged = true;
            }
            mWidth = width;
            mHeight = height;
        }

        public boolean isSizeChanged() {
            return mSizeChanged;
        }

        /**
         * Created once per initer, by its first init call.
         */
        private Ar3DEngineCtl mArGLEngineCtl;

        /**
         * The controller is started only on the first call; later calls only push a pending size.
         * Example: setSize(640, 480) then two init calls give one start and one onSizeChanged.
         */
        public void init(IArEngineHolder arEngineHolder) {
            if (mArGLEngineCtl == null) {
                mArGLEngineCtl = new Ar3DEngineCtl();
                mArGLEngineCtl.start(arEngineHolder, mHud1Enable, mHud2Enable);
            }
            if (mSizeChanged) {
                mArGLEngineCtl.onSizeChanged(mWidth, mHeight);
                mSizeChanged = false;
            }
        }

        public Ar3DEngineCtl getModelEngineCtl() {
            return mArGLEngineCtl;
        }
    }

    /**
     * 录制接口
     */
    public interface ARRecorder {
        void onContextChanged(EGLContext shareContext, int frameRate, int loopIndex);

        void onFrameAvailable(int textureId);

        void startRecord();

        void stopRecord();
    }

    /**
     * Notified each time the queued model-engine init completes.
     */
    public interface EngineInitListener {
        void onInited();
    }

    /**
     * Receives the new set from the private setFilters each time it applies a non-null set.
     */
    public interface AROnFiltersUpdateListener {
        void onFiltersUpdate(CaseFilters filters);
    }
}
