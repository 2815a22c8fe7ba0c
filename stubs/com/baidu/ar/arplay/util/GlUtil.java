// Stand-in for the AR engine's GL helpers (com.baidu.ar.arplay.util.GlUtil, part of the maker's AR SDK, not served):
// float buffers, textures, framebuffers and renderbuffers made with plain GLES20 calls.
package com.baidu.ar.arplay.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {

    private GlUtil() {
    }

    public static FloatBuffer createFloatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords);
        buffer.position(0);
        return buffer;
    }

    /** Uploads the bitmap into the texture given, or into a new one when the id is -1; returns the texture id. */
    public static int loadTexture(Bitmap bitmap, int textureId, boolean recycle) {
        int[] textures = {textureId};
        if (textureId == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setLinearClamp(GLES20.GL_TEXTURE_2D);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /** Writes one-byte-per-pixel data into a region of the texture. */
    public static void loadTexture(Buffer data, int xOffset, int yOffset, int width, int height, int textureId) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, xOffset, yOffset, width, height, GLES20.GL_LUMINANCE,
                GLES20.GL_UNSIGNED_BYTE, data);
    }

    public static int createTextureObject(int target, int width, int height) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        setLinearClamp(target);
        GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(target, 0);
        return textures[0];
    }

    public static void destroyTextureObject(int textureId) {
        GLES20.glDeleteTextures(1, new int[] {textureId}, 0);
    }

    public static int createFrameBufferObject() {
        int[] framebuffers = new int[1];
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        return framebuffers[0];
    }

    public static void destroyFramebufferObject(int framebufferId) {
        GLES20.glDeleteFramebuffers(1, new int[] {framebufferId}, 0);
    }

    public static void bindTextureToFBO(int textureId, int target, int framebufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, target, textureId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public static int createRenderbuffers() {
        int[] renderbuffers = new int[1];
        GLES20.glGenRenderbuffers(1, renderbuffers, 0);
        return renderbuffers[0];
    }

    public static void bindRenderbuffersToFBO(int internalFormat, int width, int height, int renderbufferId,
            int framebufferId) {
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbufferId);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, internalFormat, width, height);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER,
                renderbufferId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);
    }

    public static void destroyRenderbuffers(int renderbufferId) {
        GLES20.glDeleteRenderbuffers(1, new int[] {renderbufferId}, 0);
    }

    private static void setLinearClamp(int target) {
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
