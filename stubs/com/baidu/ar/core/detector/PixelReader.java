// Stand-in for the AR engine SDK's texture pixel reader (DuMix AR SDK, not served): reads a 2D texture's pixels
// back with glReadPixels through a frame buffer, as RGBA of the given size.
package com.baidu.ar.core.detector;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PixelReader {

    private final int mWidth;
    private final int mHeight;
    private int mFramebuffer = -1;

    /** The format asked for (0 RGBA, 1 BGR) is read as RGBA here. */
    public PixelReader(int format, int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public ByteBuffer readPixelBuffer(int textureId) {
        if (mFramebuffer == -1) {
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            mFramebuffer = framebuffers[0];
        }
        ByteBuffer buffer = ByteBuffer.allocate(mWidth * mHeight * 4).order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFramebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                textureId, 0);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return buffer;
    }

    public void release() {
        if (mFramebuffer != -1) {
            GLES20.glDeleteFramebuffers(1, new int[] {mFramebuffer}, 0);
            mFramebuffer = -1;
        }
    }
}
