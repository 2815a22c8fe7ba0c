// Stand-in for the AR engine's base GL filter (com.baidu.ar.blend.gpuimage.basefilters.GPUImageFilter, part of the
// maker's AR SDK, not served): builds the program from the two shaders, runs queued GL tasks, and draws the input
// texture over the full quad into the framebuffer given (0 for the screen).
package com.baidu.ar.blend.gpuimage.basefilters;

import android.opengl.GLES20;

import com.baidu.ar.blend.gpuimage.graphics.Drawable2d;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class GPUImageFilter {

    public static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n" + "varying vec2 textureCoordinate;\n" + "void main() {\n"
            + "    gl_Position = position;\n" + "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}";

    public static final String NO_FILTER_FRAGMENT_SHADER = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n" + "uniform sampler2D inputImageTexture;\n" + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" + "}";

    private final LinkedList<Runnable> runOnDraw = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int program;
    private int attribPosition;
    private int attribTextureCoordinate;
    private int uniformTexture;
    private boolean initialized;

    protected Drawable2d mRectDrawable = new Drawable2d();
    protected FloatBuffer mRectCoordArray = mRectDrawable.getVertexArray();
    protected FloatBuffer mTexCoordArray = mRectDrawable.getTexCoordArray();
    protected int mTextureTarget = GLES20.GL_TEXTURE_2D;
    protected int mInputTextureType = GLES20.GL_RGBA;
    protected int mOutputWidth;
    protected int mOutputHeight;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public final void init() {
        onInit();
        initialized = true;
        onInitialized();
    }

    public void onInit() {
        program = loadProgram(vertexShader, fragmentShader);
        attribPosition = GLES20.glGetAttribLocation(program, "position");
        attribTextureCoordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        uniformTexture = GLES20.glGetUniformLocation(program, "inputImageTexture");
    }

    protected void onInitialized() {
    }

    public void onOutputSizeChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setInputTextureType(int type) {
        mInputTextureType = type;
    }

    /** Draws the texture into the framebuffer (0: the screen). */
    public void draw(int textureId, int fbo) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glUseProgram(program);
        runPendingOnDrawTasks();
        if (!initialized) {
            return;
        }
        mRectCoordArray.position(0);
        GLES20.glVertexAttribPointer(attribPosition, 2, GLES20.GL_FLOAT, false, 0, mRectCoordArray);
        GLES20.glEnableVertexAttribArray(attribPosition);
        mTexCoordArray.position(0);
        GLES20.glVertexAttribPointer(attribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTexCoordArray);
        GLES20.glEnableVertexAttribArray(attribTextureCoordinate);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(mTextureTarget, textureId);
            GLES20.glUniform1i(uniformTexture, 0);
        }
        onDrawPre();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mRectDrawable.getVertexCount());
        GLES20.glDisableVertexAttribArray(attribPosition);
        GLES20.glDisableVertexAttribArray(attribTextureCoordinate);
        GLES20.glBindTexture(mTextureTarget, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    protected void onDrawPre() {
    }

    public final void release() {
        initialized = false;
        GLES20.glDeleteProgram(program);
        onReleased();
    }

    protected void onReleased() {
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    public int getAttribPosition() {
        return attribPosition;
    }

    public int getAttribTextureCoordinate() {
        return attribTextureCoordinate;
    }

    public int getUniformTexture() {
        return uniformTexture;
    }

    protected void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

    protected void runOnDraw(Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    protected void setInteger(final int location, final int value) {
        runOnDraw(() -> GLES20.glUniform1i(location, value));
    }

    protected void setFloat(final int location, final float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }

    protected void setFloatVec2(final int location, final float[] values) {
        runOnDraw(() -> GLES20.glUniform2fv(location, 1, values, 0));
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(() -> GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0));
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
