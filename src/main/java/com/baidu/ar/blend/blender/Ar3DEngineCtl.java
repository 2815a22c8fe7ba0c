/*
 * Manages the offscreen render targets the AR engine draws into and links this object to the
 * ARPEngine singleton. start records the HUD flags, creates framebuffers and registers with the
 * engine. Each handleDraw then lazily builds a color texture and depth renderbuffer for every
 * enabled framebuffer at the current size, hands the framebuffer ids to the engine, and updates
 * it. clean drops only the attachments, while onDestroy also deletes the framebuffers; -1 marks an
 * unused slot in every id array.
 */
package com.baidu.ar.blend.blender;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.baidu.ar.arplay.core.ARPEngine;
import com.baidu.ar.arplay.core.IAr3DEngineCtl;
import com.baidu.ar.arplay.core.IArEngineHolder;
import com.baidu.ar.arplay.util.GlUtil;

public class Ar3DEngineCtl implements IAr3DEngineCtl {
    private static final String TAG = Ar3DEngineCtl.class.getSimpleName();
    private static final boolean DEBUG = false;
    private static final boolean DEBUG_UPDATE_FRAME = false;
    /**
     * Slot 0 is always allocated; slots 1 and 2 follow mHud1Enable and mHud2Enable.
     */
    private static final int FBO_COUNT = 3;

    private int[] mFboIds;
    boolean mSizeChanged = false;
    private int[] mRenderBufferIds;
    private int[] mTextureIds;
    private int mWidth;
    private int mHeight;

    private boolean mHud1Enable = true;
    private boolean mHud2Enable = true;

    private String mCurrentBindEntityName;

    public Ar3DEngineCtl() {
        mFboIds = new int[FBO_COUNT];
        for (int i = 0; i < FBO_COUNT; i++) {
            mFboIds[i] = -1;
        }
    }

    /**
     * A disabled HUD slot gets -1 instead of a framebuffer, so the release and clear loops skip
     * it.
     */
    private void initFbos() {
        for (int i = 0; i < FBO_COUNT; i++) {
            if (!mHud1Enable && i == 1) {
                mFboIds[i] = -1;
            } else if (!mHud2Enable && i == 2) {
                mFboIds[i] = -1;
            } else {
                mFboIds[i] = GlUtil.createFrameBufferObject();
            }
        }
    }

    @Override
    public void start(IArEngineHolder engineHolder, boolean hud1Enable, boolean hud2Enable) {
        setHudLayerEnable(hud1Enable, hud2Enable);
        ARPEngine.getInstance().setArEngineHolder(engineHolder);
        ARPEngine.getInstance().setAr3DEngineCtl(this);
        ARPEngine.getInstance().onResume();
        ARPEngine.getInstance().setEnginGLJniEnv();
    }

    private void setHudLayerEnable(boolean hud1Enable, boolean hud2Enable) {
        mHud1Enable = hud1Enable;
        mHud2Enable = hud2Enable;
        initFbos();
    }

    /**
     * Runs the task at once on the calling thread, so every queued change in this class takes
     * effect before the caller returns.
     */
    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    @Override
    public void onSizeChanged(final int width, final int height) {
        // Because queueEvent runs inline, mWidth and mHeight already hold the new size when they
        // are passed to the engine's setSize just below.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                Ar3DEngineCtl.this.handleSizeChange(width, height);
            }
        });
        // 更新视口
        ARPEngine.getInstance().setSize(mWidth, mHeight);
    }

    @Override
    public void onDestroy() {
        handleRelease();
    }

    @Override
    public void setBindEntityName(final String bindEntityName) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mCurrentBindEntityName = bindEntityName;
            }
        });
    }

    @Override
    public void bindTextureToEntity(final int texture) {
        // With no entity name set, no task is created.
        if (!TextUtils.isEmpty(mCurrentBindEntityName)) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!TextUtils.isEmpty(mCurrentBindEntityName)) {
                            int currentBindTexture = ARPEngine.getInstance().getTextureId(mCurrentBindEntityName);

                            // The engine is asked to rebind only when the entity's current texture
                            // differs, so passing the same texture every frame costs one lookup; a
                            // NullPointerException from the engine is printed and swallowed.
                            if (texture != currentBindTexture) {
                                ARPEngine.getInstance().bindTexture(true, texture, mCurrentBindEntityName);
                            }
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void clean() {
        releaseTextures();
        releaseRenderbuffers();
    }

    private void setSize(int width, int height) {
        // Example: 720x1280 followed by 720x1280 leaves mSizeChanged false, so the attachments are
        // reused; a change to 1080x1920 sets it and forces a rebuild on the next draw.
        if (mWidth != width || mHeight != height) {
            mSizeChanged = true;
        }
        mWidth = width;
        mHeight = height;
    }

    private boolean init() {
        // Only the case where both sides are zero is rejected. A false result from the engine's
        // updateFbos also skips the update.
        if (mWidth == 0 && mHeight == 0) {
            return false;
        }
        initTextures();
        return mFboIds != null && ARPEngine.getInstance().updateFbos(mFboIds);
    }

    private void initTextures() {
        // The attachments are rebuilt after a size change or after a release left the arrays null;
        // old GL objects are deleted before new ids replace them.
        if (!mSizeChanged && mTextureIds != null && mRenderBufferIds != null) {
            // nothing to do
        } else {
            releaseTextures();
            releaseRenderbuffers();
            mTextureIds = new int[FBO_COUNT];
            mRenderBufferIds = new int[FBO_COUNT];
            for (int i = 0; i < FBO_COUNT; i++) {
                if ((!mHud1Enable && i == 1)
                        || (!mHud2Enable && i == 2)) {
                    mTextureIds[i] = -1;
                    mRenderBufferIds[i] = -1;
                } else {
                    // Each enabled slot gets a color texture and a 16-bit depth buffer at mWidth x
                    // mHeight. It is then cleared to transparent black and unbound back to
                    // framebuffer 0, so later drawing does not go into it.
                    mTextureIds[i] = GlUtil.createTextureObject(GLES20.GL_TEXTURE_2D, mWidth, mHeight);
                    mRenderBufferIds[i] = GlUtil.createRenderbuffers();
                    GlUtil.bindRenderbuffersToFBO(GLES20.GL_DEPTH_COMPONENT16, mWidth, mHeight,
                            mRenderBufferIds[i], mFboIds[i]);
                    GlUtil.bindTextureToFBO(mTextureIds[i], GLES20.GL_TEXTURE_2D, mFboIds[i]);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboIds[i]);
                    GLES20.glViewport(0, 0, mWidth, mHeight);
                    GLES20.glClearColor(0f, 0f, 0f, 0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                }
            }
            mSizeChanged = false;
        }
    }

    /**
     * Setting the array to null is what makes initTextures rebuild; a second call returns early.
     */
    public void releaseTextures() {
        if (mTextureIds == null) {
            return;
        }
        for (int i = 0; i < mTextureIds.length; i++) {
            if (mTextureIds[i] != -1) {
                GlUtil.destroyTextureObject(mTextureIds[i]);
                mTextureIds[i] = -1;
            }
        }
        mTextureIds = null;
    }

    public void releaseRenderbuffers() {
        if (mRenderBufferIds == null) {
            return;
        }
        for (int i = 0; i < mRenderBufferIds.length; i++) {
            if (mRenderBufferIds[i] != -1) {
                GlUtil.destroyRenderbuffers(mRenderBufferIds[i]);
                mRenderBufferIds[i] = -1;
            }
        }
        mRenderBufferIds = null;
    }

    private void releaseFbos() {
        if (mFboIds == null) {
            return;
        }
        // Unlike the texture and renderbuffer arrays, mFboIds stays allocated and holds -1 in
        // every slot afterwards.
        int n = mFboIds.length;
        for (int i = 0; i < n; i++) {
            if (mFboIds[i] != -1) {
                GlUtil.destroyFramebufferObject(mFboIds[i]);
                mFboIds[i] = -1;
            }
        }
    }

    private void cleanFbos() {
        for (int i = 0; i < FBO_COUNT; i++) {
            if (mFboIds[i] != -1) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboIds[i]);
                GLES20.glViewport(0, 0, mWidth, mHeight);
                GLES20.glClearColor(0f, 0f, 0f, 0f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    public int[] getTextureIds() {
        return mTextureIds;
    }

    protected void handleSizeChange(int width, int height) {
        setSize(width, height);
    }

    /**
     * 收到渲染信号在此处进行渲染操作
     */
    @Override
    public void handleDraw() {
        // The engine updates only once render targets exist for a nonzero size and it has accepted
        // the framebuffer ids.
        if (init()) {
            ARPEngine.getInstance().update();
        }
    }

    private void handleRelease() {
        releaseTextures();
        releaseRenderbuffers();
        releaseFbos();
    }
}
