/*
 * Runs a frame cache on its own HandlerThread: the public methods check their input on the
 * caller's thread and post messages, and CacherHandler runs the matching handle* method, so all GL
 * work happens in order on one thread. Setup must come first, since it creates the handler that
 * every later call posts to. handleSetup builds the output target, the input texture and a
 * SurfaceDrawer whose one TexDrawParams entry carries a CacherFilter. Each cached frame then
 * updates the input SurfaceTexture, swaps the Texture in that entry and renders it.
 * getCacheTexture reads the filter directly on the caller's thread. release drops queued work and
 * posts a final message that frees resources, reports onRelease and quits the thread.
 */
package com.baidu.ar.glcacher;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.ar.gldraw2d.SurfaceDrawer;
import com.baidu.ar.gldraw2d.models.FrameSize;
import com.baidu.ar.gldraw2d.models.GLDrawSource;
import com.baidu.ar.gldraw2d.models.GLDrawTarget;
import com.baidu.ar.gldraw2d.models.Texture;
import com.baidu.ar.gldraw2d.params.TexDrawParams;
import com.baidu.ar.gldraw2d.utils.EGLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个帧缓存类，用来缓存帧数据，并对缓存的帧做指定输出
 */
public class FrameCacher implements IFrameCacher {

    private static final String TAG = FrameCacher.class.getSimpleName();

    private static final String FRAME_CACHER_THREAD_NAME = "frameCacherThread";

    // 监听输入帧变换
    private SurfaceTexture.OnFrameAvailableListener mInputFrameListener;

    // 判断是否是前置摄像头
    private float[] mFrameMatrix = new float[16];

    /**
     * Set in setup and read on the cache thread; handleRelease calls release() on it and sets it
     * to null.
     */
    private GLDrawSource mCacherInput;
    /**
     * May be null after setup; handleSetup then creates a GLDrawTarget sized like the input.
     */
    private GLDrawTarget mCacherOutput;
    private CacherCallback mCacherCallback;

    // 缓存线程，及自身handler
    private HandlerThread mCacheThread;
    /**
     * Assigned on the caller's thread in startGLCacheThread and set to null on the cache thread in
     * handleRelease; while it is null, every posting method silently does nothing.
     */
    private Handler mCacheHandler;

    // 帧缓存滤镜
    private CacherFilter mCacherFilter;
    // 界面绘制
    private SurfaceDrawer mSurfaceDrawer;

    /**
     * The single entry drawn by mSurfaceDrawer; handleCacheFrame replaces its Texture on each
     * frame.
     */
    private TexDrawParams mTexDrawParams;

    // 记录创建的SurfaceTexture
    private boolean mInputSurfaceCreate = false;
    /**
     * Together with mInputSurfaceCreate, this limits handleRelease to calling release() only on
     * the SurfaceTextures this class created.
     */
    private boolean mOutputSurfaceCreate = false;

    private CacherListener mCacherListener;

    /**
     * 是否正在运行
     *
     * @return
     */
    public boolean isRunning() {
        // True from startGLCacheThread until the looper quit in handleRelease ends the thread.
        return mCacheThread != null && mCacheThread.isAlive();
    }

    /**
     * 1.创建帧监听及缓存线程
     * 2.在缓存线程中创建帧缓存绘制单元, 用来缓存输入帧
     * 3.回调通知外部缓存单元创建完成
     *
     * @param cacherInput     帧缓存的输入源
     * @param cacherOutput    帧缓存输出源
     * @param cacherParams    缓存控制参数
     * @param cacherCallback  帧缓存创建完成回调
     * @param cacherListener  缓存事件监听
     */
    @Override
    public void setup(final GLDrawSource cacherInput, final GLDrawTarget cacherOutput,
            CacherParams cacherParams, CacherCallback cacherCallback,
            CacherListener cacherListener) {
        // Rejects a delay larger than the clamped cache size. For example, new CacherParams(10, 7)
        // stores size 6 and delay 7, so setup logs and returns without creating the thread or
        // calling the callback.
        if (cacherInput == null || cacherParams == null
                || cacherParams.getDrawOutDelay() > cacherParams.getCacheSize()) {
            Log.e(TAG, "setup cacherInput or cacherParams error!!!");
            return;
        }

        // Stored before the thread is started, so handleSetup reads them on the cache thread.
        mCacherInput = cacherInput;
        mCacherOutput = cacherOutput;
        mCacherCallback = cacherCallback;
        mCacherListener = cacherListener;

        // 创建相机输入帧监听
        createInputFrameListener();
        // 创建处理线程
        startGLCacheThread();
        // 创建FrameBuffer
        if (mCacheHandler != null) {
            // Setup is the first message on the new queue, so frames posted later are handled
            // after the draw pipeline exists.
            mCacheHandler.sendMessage(mCacheHandler
                    .obtainMessage(CacherHandler.MSG_SETUP_FRAME_CACHE, cacherParams));
        }

    }

    /**
     * 不指定输出源的初始化
     *
     * @param cacherInput    帧缓存的输入源
     * @param cacherParams   缓存控制参数
     * @param cacherCallback 帧缓存创建完成回调
     * @param cacherListener 缓存事件监听
     *
     */
    @Override
    public void setup(GLDrawSource cacherInput, CacherParams cacherParams,
            CacherCallback cacherCallback,
            CacherListener cacherListener) {
        // With a null output, handleSetup builds a GLDrawTarget backed by a new SurfaceTexture at
        // the input's frame size.
        setup(cacherInput, null, cacherParams, cacherCallback, cacherListener);
    }

    /**
     * 缓存输入源当前帧
     */
    @Override
    public void cacheFrame(boolean isFrontCamera) {
        // A timestamp of 0 makes handleCacheFrame take the input SurfaceTexture's timestamp after
        // updateTexImage.
        cacheFrame(isFrontCamera, 0);
    }

    /**
     * @param isFrontCamera
     * @param timestamp
     */
    @Override
    public void cacheFrame(boolean isFrontCamera, long timestamp) {
        // An id of -1 tells handleCacheFrame to reuse the texture id already held in
        // mTexDrawParams.
        cacheFrame(-1, isFrontCamera, timestamp);
    }

    /**
     * Describes the input frame as a Texture: OES type for camera sources, 2D otherwise, sized
     * from the input's frame size.
     */
    @Override
    public void cacheFrame(int textureId, boolean isFrontCamera, long timestamp) {
        if (mCacherInput == null) {
            return;
        }

        Texture texture = new Texture();
        if (mCacherInput.isCameraSource()) {
            texture.setType(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        } else {
            texture.setType(GLES20.GL_TEXTURE_2D);
        }
        texture.setId(textureId);
        texture.setCameraFrame(mCacherInput.isCameraSource());
        texture.setFrontCamera(isFrontCamera);
        texture.setWidth(mCacherInput.getFrameSize().getWidth());
        texture.setHeight(mCacherInput.getFrameSize().getHeight());
        texture.setTimestamp(timestamp);

        // 先更新输入源纹理再缓存
        cacheFrame(texture, true);
    }

    /**
     * 外部主动调用此方法, 做缓存工作, 每次都会渲染一次
     */
    @Override
    public void cacheFrame(Texture texture) {
        // Passing true means a caller-supplied texture still triggers updateTexImage when the
        // input has a SurfaceTexture.
        cacheFrame(texture, true);
    }

    // 转到缓存线程处理
    private void cacheFrame(Texture texture, boolean isInner) {
        // Reads the field once, so the null check and the send use the same handler even if
        // handleRelease clears the field in between.
        Handler handler = mCacheHandler;
        if (handler != null) {
            CacheModel cacheModel = new CacheModel(texture, isInner);
            handler.sendMessage(handler
                    .obtainMessage(CacherHandler.MSG_CACHE_FRAME, cacheModel));
        }
    }

    /**
     * 输出一帧TextureId.
     *
     * @param timestamp
     */
    @Override
    public int getCacheTextureId(long timestamp) {
        // Returns -1 when there is no filter yet or the filter has no texture for this timestamp.
        Texture cacheTexture = getCacheTexture(timestamp);
        if (cacheTexture != null) {
            return cacheTexture.getId();
        } else {
            return -1;
        }
    }

    /**
     * 输出一帧Texture
     *
     * @param timestamp
     */
    @Override
    public Texture getCacheTexture(long timestamp) {
        // Returns null before handleSetup has built the filter, after release, or when
        // createSurfaceDrawer returned early.
        return mCacherFilter != null ? mCacherFilter.getCacheTexture(timestamp) : null;
    }

    /**
     * 动态改变参数
     */
    @Override
    public void changeCacher(final CacherParams cacherParams) {
        // Same rule as setup: with size 2 and delay 3 the change is rejected.
        if (cacherParams == null || cacherParams.getDrawOutDelay() > cacherParams.getCacheSize()) {
            Log.e(TAG, "changeCacher cacherInput or cacherParams error!!!");
            return;
        }
        // Called before setup, this does nothing. Otherwise the filter rebuilds its frame buffers
        // on the cache thread.
        if (mCacheHandler != null) {
            mCacheHandler.sendMessage(mCacheHandler
                    .obtainMessage(CacherHandler.MSG_CHANGE_FRAME_CACHE, cacherParams));
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // 删除所有消息
        if (mCacheHandler != null) {
            // Discards pending setup, frame and change messages. If setup was still queued,
            // handleRelease still runs and its null checks skip what was never built.
            mCacheHandler.removeCallbacksAndMessages(null);
        }
        // 保证资源释放顺序，及在队列中排队
        if (mCacheHandler != null) {
            // The release message runs on the cache thread, after any message currently being
            // handled.
            mCacheHandler.sendMessage(mCacheHandler.obtainMessage(CacherHandler.MSG_RELEASE_FRAME_CACHE));
        }
    }

    /**
     * 帧回调时，回到该线程处理
     */
    private void createInputFrameListener() {
        // One listener per instance, kept across repeated setups.
        if (mInputFrameListener != null) {
            return;
        }
        mInputFrameListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // mFrameMatrix is shared across frames, so it is reset before the SurfaceTexture
                // writes its transform into it.
                Matrix.setIdentityM(mFrameMatrix, 0);
                surfaceTexture.getTransformMatrix(mFrameMatrix);
                //判断该帧是否为水平翻转
                boolean isFrontCamera = mFrameMatrix[4] == 1.0F;

                // Posts with texture id -1, so the frame is drawn from the texture that
                // handleSetup created for this SurfaceTexture.
                cacheFrame(isFrontCamera, surfaceTexture.getTimestamp());
            }
        };
    }

    private void startGLCacheThread() {
        // 开启一个线程
        if (mCacheThread != null) {
            // A previous thread finishes its queued messages before its looper stops; its handler
            // is then replaced.
            mCacheThread.quitSafely();
        }
        mCacheThread = new HandlerThread(FRAME_CACHER_THREAD_NAME);
        mCacheThread.start();
        // HandlerThread.getLooper blocks until the new thread's looper exists, so the handler is
        // usable as soon as this returns.
        mCacheHandler = new CacherHandler(mCacheThread.getLooper());
    }

    private void handleSetup(CacherParams cacherParams) {
        Log.d(TAG, "handleSetup !!!");

        // Returns without calling onSetup when the input has already been cleared, for example by
        // a release handled first.
        if (mCacherInput == null) {
            return;
        }
        // 创建FrameBuffer的输出
        if (mCacherOutput == null) {
            mCacherOutput = new GLDrawTarget();
        }

        // Copies the input's size rather than sharing its FrameSize object.
        if (mCacherOutput.getFrameSize() == null) {
            mCacherOutput.setFrameSize(new FrameSize(mCacherInput.getFrameSize()));
        }

        // A caller-supplied surface is kept; only one created here is flagged for release.
        if (mCacherOutput.getTargetSurface() == null) {
            int cameraTextureId = EGLUtils
                    .createTexture(false);
            SurfaceTexture outputSurface = new SurfaceTexture(cameraTextureId);
            mCacherOutput.setTargetSurface(outputSurface);
            mOutputSurfaceCreate = true;
        }
        ((SurfaceTexture) mCacherOutput.getTargetSurface())
                .setDefaultBufferSize(mCacherOutput.getFrameSize().getWidth(),
                        mCacherOutput.getFrameSize().getHeight());

        // 渲染输入源信息
        if (mCacherInput.getEGLContext() != null && mCacherInput.getTextureId() != -1) {
            // This path uses the caller's EGL context and texture id and installs no frame
            // listener, so frames arrive only through explicit cacheFrame calls.
            createSurfaceDrawer(mCacherInput.getEGLContext(), mCacherInput.getTextureId(),
                    cacherParams);
        } else {
            // Creates a texture on the cache thread, external OES when the input is a camera
            // source.
            int textureId = EGLUtils.createTexture(mCacherInput.isCameraSource());
            boolean needReattach = false;
            if (mCacherInput.getSurfaceTexture() == null) {
                mCacherInput.setSurfaceTexture(new SurfaceTexture(textureId));
                mInputSurfaceCreate = true;
            } else {
                // SurfaceTexture detach
                try {
                    // An existing SurfaceTexture is detached from its old GL context so it can be
                    // attached to the new texture below.
                    mCacherInput.getSurfaceTexture().detachFromGLContext();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                needReattach = true;
            }
            // The drawer is built before the SurfaceTexture is reattached to textureId.
            createSurfaceDrawer(EGL14.eglGetCurrentContext(), textureId, cacherParams);
            // 重新绑定到新创建的纹理
            if (needReattach) {
                try {
                    mCacherInput.getSurfaceTexture().attachToGLContext(textureId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 添加输入帧监听
            mCacherInput.getSurfaceTexture().setOnFrameAvailableListener(mInputFrameListener);
        }

        // Reports true even when createSurfaceDrawer returned early and left no filter or drawer.
        if (mCacherCallback != null) {
            mCacherCallback.onSetup(true, mCacherInput, mCacherOutput);
        }
    }

    private void createSurfaceDrawer(EGLContext eGLContext, int textureId,
            CacherParams cacherParams) {
        // An early return leaves mCacherFilter and mSurfaceDrawer null, so getCacheTexture returns
        // null and drawCacheFrame renders nothing.
        if (eGLContext == null || textureId == -1) {
            return;
        }
        List<TexDrawParams> texDrawParamsList = new ArrayList<TexDrawParams>();
        mTexDrawParams = new TexDrawParams(eGLContext, 0, true);
        if (mCacherInput.isCameraSource()) {
            mTexDrawParams.getTexture().setType(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        } else {
            mTexDrawParams.getTexture().setType(GLES20.GL_TEXTURE_2D);
        }
        mTexDrawParams.getTexture().setCameraFrame(mCacherInput.isCameraSource());
        mTexDrawParams.getTexture().setId(textureId);
        mTexDrawParams.getTexture().setWidth(mCacherInput.getFrameSize().getWidth());
        mTexDrawParams.getTexture().setHeight(mCacherInput.getFrameSize().getHeight());
        // This filter is the one getCacheTexture and handleChangeCacher use; the listener is
        // passed to it here.
        mCacherFilter = new CacherFilter(cacherParams, mCacherListener);
        mTexDrawParams.setFilter(mCacherFilter);
        // The target is cleared before each draw and blending is off, so each rendered frame fully
        // replaces the previous one.
        mTexDrawParams.getFilterDrawParams().setClearBeforeDraw(true);
        mTexDrawParams.getFilterDrawParams().setBlendEnable(false);
        // The draw target uses the output size, which can differ from the input texture size set
        // above.
        mTexDrawParams.getTarget().setWidth(mCacherOutput.getFrameSize().getWidth());
        mTexDrawParams.getTarget().setHeight(mCacherOutput.getFrameSize().getHeight());
        texDrawParamsList.add(mTexDrawParams);
        mSurfaceDrawer = new SurfaceDrawer(mCacherOutput.getTargetSurface(), texDrawParamsList);
    }

    private void handleCacheFrame(CacheModel cacheModel) {
        // updateTexImage latches the newest image into the SurfaceTexture's texture; it runs only
        // for messages with mUpdateTexture set.
        if (cacheModel.mUpdateTexture && mCacherInput != null && mCacherInput.getSurfaceTexture() != null) {
            //updateTexImage必须在创建OES纹理的线程中执行，否则后续渲染无响应，该线程即为mCacheHandler所绑定的线程
            try {
                mCacherInput.getSurfaceTexture().updateTexImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A timestamp of 0, as from cacheFrame(boolean), becomes the latched frame's
            // timestamp.
            if (cacheModel.mTexture.getTimestamp() == 0) {
                cacheModel.mTexture.setTimestamp(mCacherInput.getSurfaceTexture().getTimestamp());
            }
        }
        if (cacheModel.mTexture != null && mTexDrawParams != null) {
            // An id of -1 takes the id of the Texture last set on mTexDrawParams. That starts as
            // the id from createSurfaceDrawer and later becomes the previous frame's id.
            if (cacheModel.mTexture.getId() == -1) {
                cacheModel.mTexture.setId(mTexDrawParams.getTexture().getId());
            }
            mTexDrawParams.setTexture(cacheModel.mTexture);
        }
        drawCacheFrame(cacheModel.mTexture);
    }

    private void drawCacheFrame(Texture texture) {
        // The filter receives the source texture before the drawer renders with it.
        if (mCacherFilter != null) {
            mCacherFilter.setSourceTexture(texture);
        }

        // frameAvailable renders mTexDrawParams through the filter into the output surface, tagged
        // with the frame timestamp.
        if (mSurfaceDrawer != null) {
            // 渲染FrameCacher中输入源frame
            mSurfaceDrawer.frameAvailable(texture.getTimestamp());
        }
    }

    /**
     * Frame buffers are rebuilt on the cache thread, in order with frame messages.
     */
    private void handleChangeCacher(CacherParams cacherParams) {
        if (mCacherFilter != null) {
            mCacherFilter.updateFrameBuffers(cacherParams);
        }
    }

    /**
     * Runs in this order: the drawer's window surface, the output and input surfaces this class
     * created, the input source, the onRelease callback, and finally the queue and the thread.
     */
    private void handleRelease() {
        if (mSurfaceDrawer != null) {
            mSurfaceDrawer.releaseWindowSurface();
            mSurfaceDrawer = null;
        }
        mCacherFilter = null;
        // A caller-supplied target surface is not released; only the reference is dropped with
        // mCacherOutput.
        if (mOutputSurfaceCreate && mCacherOutput != null && mCacherOutput.getTargetSurface() != null) {
            ((SurfaceTexture) mCacherOutput.getTargetSurface()).release();
            mCacherOutput.setTargetSurface(null);
        }
        mCacherOutput = null;
        mOutputSurfaceCreate = false;
        if (mCacherInput != null) {
            if (mInputSurfaceCreate && mCacherInput.getSurfaceTexture() != null) {
                mCacherInput.getSurfaceTexture().release();
            }
            // release() is called on the input source whether or not this class created its
            // SurfaceTexture.
            mCacherInput.release();
            mCacherInput = null;
        }
        mInputSurfaceCreate = false;
        mTexDrawParams = null;
        mCacherListener = null;

        // 回调出去
        if (mCacherCallback != null) {
            // onRelease(true) is called on the cache thread, and the callback is dropped
            // afterwards.
            mCacherCallback.onRelease(true);
            mCacherCallback = null;
        }
        // 释放资源，停止线程
        if (mCacheHandler != null) {
            // Removes messages posted after the release message, so none run once the looper
            // quits.
            mCacheHandler.removeCallbacksAndMessages(null);
            mCacheHandler = null;
        }
        if (mCacheThread != null) {
            // The fields are nulled, so a later setup starts a fresh thread instead of calling
            // quitSafely on this one.
            mCacheThread.quit();
            mCacheThread = null;
        }
    }

    /**
     * Carries one frame and whether handleCacheFrame should call updateTexImage first.
     */
    private class CacheModel {
        Texture mTexture;
        boolean mUpdateTexture;

        public CacheModel(Texture texture, boolean updateTexture) {
            mTexture = texture;
            mUpdateTexture = updateTexture;
        }
    }

    /**
     * Bound to the cache thread's looper; every handle* method runs only through this dispatch.
     */
    class CacherHandler extends Handler {

        // 初始化缓存
        public static final int MSG_SETUP_FRAME_CACHE = 1001;
        // 缓存帧
        public static final int MSG_CACHE_FRAME = 1002;
        // 改变缓存
        public static final int MSG_CHANGE_FRAME_CACHE = 1003;
        // 释放资源
        public static final int MSG_RELEASE_FRAME_CACHE = 1004;

        public CacherHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown message codes are ignored.
            switch (msg.what) {
                // 1.创建FrameBuffer
                case MSG_SETUP_FRAME_CACHE:
                    handleSetup((CacherParams) msg.obj);
                    break;
                // 2.缓存一帧
                case MSG_CACHE_FRAME:
                    CacheModel cacheModel = (CacheModel) msg.obj;
                    handleCacheFrame(cacheModel);
                    break;
                // 3.改变缓存
                case MSG_CHANGE_FRAME_CACHE:
                    handleChangeCacher((CacherParams) msg.obj);
                    break;
                // 4.释放资源
                case MSG_RELEASE_FRAME_CACHE:
                    handleRelease();
                    break;
                default:

                    break;
            }
        }
    }
}
