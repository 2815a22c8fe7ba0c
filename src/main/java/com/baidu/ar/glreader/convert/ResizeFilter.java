/*
 * Draws in two passes through an offscreen framebuffer. A plain BaseFilter first renders the input
 * texture into a texture sized to the target. The wrapped output filter then renders that texture
 * to the default framebuffer. setup must run before onDraw, because it creates the framebuffer and
 * the input filter, and release frees both filters and the framebuffer.
 */
package com.baidu.ar.glreader.convert;

import android.opengl.GLES20;

import com.baidu.ar.gldraw2d.filter.BaseFilter;
import com.baidu.ar.gldraw2d.filter.IFilter;
import com.baidu.ar.gldraw2d.models.CacheFrame;
import com.baidu.ar.gldraw2d.models.Drawable2D;
import com.baidu.ar.gldraw2d.models.Target;
import com.baidu.ar.gldraw2d.models.Texture;
import com.baidu.ar.gldraw2d.params.FilterDrawParams;
import com.baidu.ar.gldraw2d.utils.EGLUtils;

public class ResizeFilter implements IFilter {

    private CacheFrame mCacheFrame;

    private IFilter mInputFilter;
    private IFilter mOutputFilter;

    private FilterDrawParams mInputDrawParams;
    private FilterDrawParams mOutputDrawParams;

    public ResizeFilter(IFilter outputFilter) {
        mOutputFilter = outputFilter;
    }

    @Override
    public void setup(Texture texture, Target target) {
        // The cache is created only on the first setup, so it keeps the first target's size. Later
        // setup calls with a different target reuse it until release.
        if (mCacheFrame == null) {
            mCacheFrame = new CacheFrame();
            EGLUtils.create2DFrameBuffer(target.getWidth(), target.getHeight(),
                    mCacheFrame.getFrameBufferHandle(), mCacheFrame.getTextureHandle());
            mCacheFrame.getTexture().setWidth(target.getWidth());
            mCacheFrame.getTexture().setHeight(target.getHeight());
            mCacheFrame.getTexture().setId(mCacheFrame.getTextureHandle()[0]);
        }
        if (mInputFilter == null) {
            mInputFilter = new BaseFilter();
        }
        if (mInputFilter != null) {
            mInputFilter.setup(texture, target);
        }
        if (mOutputFilter != null) {
            // The output filter is set up on the cache texture, not on the original input texture.
            mOutputFilter.setup(mCacheFrame.getTexture(), target);
        }
    }

    @Override
    public void onDraw(Drawable2D drawable2D, FilterDrawParams drawParams) {

        // Both parameter objects are fixed on the first draw. The input pass copies only the clear
        // and blend flags, the output pass keeps the caller's object, and parameters passed to
        // later draws are not read.
        if (mInputDrawParams == null || mOutputDrawParams == null) {
            mInputDrawParams = new FilterDrawParams();
            mInputDrawParams.setClearBeforeDraw(drawParams.isClearBeforeDraw());
            mInputDrawParams.setBlendEnable(drawParams.isBlendEnable());
            mOutputDrawParams = drawParams;
        }

        // 绘制缩放内容
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER,
                mCacheFrame.getFrameBufferHandle()[0]);
        mInputFilter.onDraw(drawable2D, mInputDrawParams);
        // Rebinds framebuffer 0, not whatever was bound before, so the output pass always draws
        // into the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // 绘制填充内容
        mOutputFilter.onDraw(drawable2D, mOutputDrawParams);
    }

    @Override
    public void release() {
        if (mInputFilter != null) {
            mInputFilter.release();
            mInputFilter = null;
        }
        if (mOutputFilter != null) {
            mOutputFilter.release();
            mOutputFilter = null;
        }
        // mCacheFrame is dereferenced here, so setup must have run first.
        EGLUtils.destroy2DFrameBuffer(mCacheFrame.getFrameBufferHandle(),
                mCacheFrame.getTextureHandle());
        mInputDrawParams = null;
        mOutputDrawParams = null;
        mCacheFrame = null;
    }
}
