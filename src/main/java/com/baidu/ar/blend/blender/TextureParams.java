/*
 * A mutable set of texture drawing parameters: video render mode, model-draw flag, clipping,
 * source type, size and camera facing, and pipeline mode. It holds one 4x4 matrix for each of
 * three channels: model, mask and arplay. Each channel's matrix is built by
 * generateTransformMatrix from a mirror, rotation, translation and scale, or for the model channel
 * it can also be copied in directly. Only setTransformParams keeps the individual components, so
 * getMirror, getRotateDegree, getScaleX/Y and getTranslateX/Y describe the model channel alone.
 * The plain matrix getters return the internal arrays, while the Clone variants return copies.
 */
package com.baidu.ar.blend.blender;

import android.opengl.Matrix;

/**
 * 纹理参数
 **/
public class TextureParams {

    /**
     * The mirror codes are checked by generateTransformMatrix, and any other value means no
     * mirroring.
     */
    public static final int NONE_MIRROR = 0;
    public static final int HORIZONTALLY_MIRROR = 1;
    public static final int VERTICALLY_MIRROR = 2;
    
    public enum VideoRenderMode {
        NONE(0), // 不渲染
        BG(1), // 渲染到背景
        FG(2);  // 渲染到前景

        private final int mValue;

        VideoRenderMode(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Unknown values fall back to NONE; for example, 5 returns NONE.
         */
        public static VideoRenderMode getValueOf(int value) {
            VideoRenderMode[] videoRenderMode = values();
            for (VideoRenderMode v : videoRenderMode) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return NONE;
        }
    }

    
    /**
     * Each source type carries a lowercase string value, and there is no lookup from string back
     * to type.
     */
    public enum SourceType {
        NONE("none"),
        SURFACE_TEXTURE("surfacetexture"),
        YUV_DATA("yuv"),
        IM("im");
        private final String mValue;

        SourceType(String value) {
            mValue = value;
        }

        public final String getValue() {
            return mValue;
        }
    }
    
    private VideoRenderMode mVideoRenderMode = VideoRenderMode.BG;    // 纹理渲染模式
    private boolean mDrawModelFlag = true;                          // 是否绘制模型
    private boolean mIsClipWidth = true;                            // 是否裁剪宽度
    private float mClipRatio = 0.0f;                                // 裁剪比例(0-1);值<=0表示不裁剪
    private int mMirror = NONE_MIRROR;                          //镜像
    private float mRotateDegree = 0.0f;                             //顺时针旋转角度
    private float mScaleX = 1.0f;                                   //x缩放因子
    private float mScaleY = 1.0f;                                   //y缩放因子
    private TextureParams.SourceType mSourceType = SourceType.SURFACE_TEXTURE;
    /**
     * All three matrices stay all zeros, not identity, until a matching setter fills them.
     */
    private final float[] mTransformMatrix = new float[16];        // 纹理的变换矩阵
    private final float[] mMaskMatrix = new float[16];             // maskTexture的变换矩阵
    private final float[] mARPlayMatrix = new float[16];           // arplay通道的变换矩阵
    private boolean mIsVerticalMaskMatrix = true;                  // 是否垂直映射
    private boolean mNeedClipMask = true;                          // 是否需要clip mask texture
    /**
     * These fields are public and are also overwritten by setTransformParams.
     */
    public float mTranslateX = 0.0f;                               // image划过影区域的x平移
    public float mTranslateY = 0.0f;                               // image划过影区域的y平移
    private float mInputRatio = 1.0f;                               // 输入图片纵横比
    private RenderPipeMode mRenderPipeMode = RenderPipeMode.ARPLAY; // 渲染管线模式，默认是ARPlay
    /**
     * The source size is 0 until setSourceSize is called.
     */
    private int mSourceWidth;                                       // 输入源的宽
    private int mSourceHeight;                                      // 输入源的高
    private boolean mIsFrontCamera;                                 // 当前请求image的相机是否是前置相机

    public TextureParams() {

    }

    /** 
     * 拷贝构造函数
     * @param src 原始对象
     */
    public TextureParams(TextureParams src) {
        mVideoRenderMode = src.mVideoRenderMode;
        mDrawModelFlag = src.mDrawModelFlag;
        mIsClipWidth = src.mIsClipWidth;
        mClipRatio = src.mClipRatio;
        mMirror = src.mMirror;
        mRotateDegree = src.mRotateDegree;
        mScaleX = src.mScaleX;
        mScaleY = src.mScaleY;
        mSourceType = src.mSourceType;
        // The matrices are copied element by element, so the copy and src never share a matrix
        // array.
        System.arraycopy(src.mTransformMatrix, 0, mTransformMatrix, 0, src.mTransformMatrix.length);
        System.arraycopy(src.mMaskMatrix, 0, mMaskMatrix, 0, src.mMaskMatrix.length);
        System.arraycopy(src.mARPlayMatrix, 0, mARPlayMatrix, 0, src.mARPlayMatrix.length);
        mIsVerticalMaskMatrix = src.mIsVerticalMaskMatrix;
        mNeedClipMask = src.mNeedClipMask;
        mTranslateX = src.mTranslateX;
        mTranslateY = src.mTranslateY;
        mInputRatio = src.mInputRatio;
        mSourceWidth = src.mSourceWidth;
        mSourceHeight = src.mSourceHeight;
        mRenderPipeMode = src.mRenderPipeMode;
        mIsFrontCamera = src.mIsFrontCamera;
    }

    /**
     * 用于设置输入源的宽高
     * @param width 输入帧的宽度
     * @param height 输入帧的高度
     */
    public void setSourceSize(int width, int height) {
        mSourceWidth = width;
        mSourceHeight = height;
    }

    public int getSourceWidth() {
        return mSourceWidth;
    }

    public int getSourceHeight() {
        return mSourceHeight;
    }

    /**
     * 设置model通道的纹理变换矩阵
     * 
     * @param mirror        镜像
     * @param rotateDegree  顺时针旋转角度
     * @param scaleX        x方向缩放因子
     * @param scaleY        y方向缩放因子
     * @param transX           x方向平移因子
     * @param transY           y方向平移因子
     * @param sourceType    输入源类型
     */
    public void setTransformParams(int mirror, float rotateDegree,
            float scaleX, float scaleY, float transX, float transY, TextureParams.SourceType sourceType) {
        mMirror = mirror;
        mRotateDegree = rotateDegree;
        mScaleX = scaleX;
        mScaleY = scaleY;
        mSourceType = sourceType;
        mTranslateX = transX;
        mTranslateY = transY;
        // The matrix is rebuilt from the arguments, which replaces anything set earlier through
        // setTransformMatrix.
        generateTransformMatrix(mTransformMatrix,
                                mirror,
                                rotateDegree,
                                scaleX,
                                scaleY,
                                transX,
                                transY);
    }

    /**
     * 更新裁剪参数
     * @param isClipWidth   是否裁剪宽度
     * @param clipRatio     裁剪比例(0-1);值<=0表示不裁剪
     */
    public void setClipParams(boolean isClipWidth, float clipRatio) {
        mIsClipWidth = isClipWidth;
        mClipRatio = clipRatio;
    }

    /**
     * rotateM, translateM and scaleM each multiply dstMatrix on the right, so M = Mirror·Rz·T·S
     * and a point is scaled first, then translated, rotated and mirrored. Example: with scale 2
     * and translate (0.5, 0), the point (1, 0) becomes (2, 0) and then (2.5, 0), so the
     * translation itself is not scaled.
     */
    private void generateTransformMatrix(float[] dstMatrix, int mirror, float rotateDegree,
            float scaleX, float scaleY, float transX, float transY) {
        Matrix.setIdentityM(dstMatrix, 0);

        // 水平或垂直镜像
        if (mirror == TextureParams.HORIZONTALLY_MIRROR) {
            // A 180-degree turn about the y axis negates x and z; for the vertical case, the turn
            // about x negates y and z.
            Matrix.rotateM(dstMatrix, 0, 180, 0, 1, 0);
        } else if (mirror == TextureParams.VERTICALLY_MIRROR) {
            Matrix.rotateM(dstMatrix, 0, 180, 1, 0, 0);
        }

        // 旋转
        Matrix.rotateM(dstMatrix, 0, rotateDegree, 0, 0, 1);

        // 平移
        if (Float.compare(transX, 0.0f) != 0 || Float.compare(transY, 0.0f) != 0) {
            Matrix.translateM(dstMatrix, 0, transX, transY, 0);
        }

        // 缩放
        Matrix.scaleM(dstMatrix, 0, scaleX, scaleY, 1);
    }

    /**
     * 更新model通道纹理变换矩阵
     * @param matrix 纹理变换矩阵
     */
    public void setTransformMatrix(float[] matrix) {
        // Null arrays or arrays with fewer than 16 entries are ignored, and entries past the 16th
        // are not read.
        if (matrix != null && matrix.length >= mTransformMatrix.length) {
            System.arraycopy(matrix, 0, mTransformMatrix, 0, mTransformMatrix.length);
        }
    }

    /**
     * 获取model通道纹理变换矩阵
     * @return  纹理变换矩阵
     */
    public float[] getTransformMatrix() {
        // The live array is returned, so writes by the caller change this object's matrix.
        return mTransformMatrix;
    }

    /**
     * 获取model通道纹理变换矩阵拷贝
     */
    public float[] getTransformMatrixClone() {
        // The copy is independent of later changes to this object.
        float[] matrix = new float[mTransformMatrix.length];
        System.arraycopy(mTransformMatrix, 0, matrix, 0, mTransformMatrix.length);
        return matrix;
    }
    
    /**
     * 获取纹理渲染模式
     * @return 渲染模式
     */
    public VideoRenderMode getVideoRenderMode() {
        return mVideoRenderMode;
    }

    /**
     * 更新纹理渲染模式
     * @param mode 渲染模式
     */
    public void setVideoRenderMode(VideoRenderMode mode) {
        mVideoRenderMode = mode;
    }

    /**
     * 是否绘制模型
     * @return 绘制标志
     */
    public boolean isDrawModelFlag() {
        return mDrawModelFlag;
    }

    /**
     * 是否绘制模型更新接口
     * @param mDrawModelFlag 绘制标志
     */
    public void setDrawModelFlag(boolean mDrawModelFlag) {
        this.mDrawModelFlag = mDrawModelFlag;
    }

    /**
     * 获取纹理裁剪标志
     * @return 裁剪标志，true裁剪宽度
     */
    public boolean isClipWidth() {
        return mIsClipWidth;
    }
    
    /**
     * 获取裁剪比例
     * @return 裁剪比例
     */
    public float getClipRatio() {
        return mClipRatio;
    }
    
    /**
     * 获取镜像标志
     * @return 镜像标志
     * @see #NONE_MIRROR
     * @see #HORIZONTALLY_MIRROR
     * @see #VERTICALLY_MIRROR
     */
    public int getMirror() {
        return mMirror;
    }

    /**
     * 获取旋转角度
     * @return 旋转角度
     */
    public float getRotateDegree() {
        return mRotateDegree;
    }

    /**
     * 获取x方向放缩因子
     * @return 缩放因子
     */
    public float getScaleX() {
        return mScaleX;
    }
    
    /**
     * 获取y方向放缩因子
     * @return 缩放因子
     */
    public float getScaleY() {
        return mScaleY;
    }
    
    /**
     * 获取输入源类型
     * @return 源类型
     */
    public TextureParams.SourceType getSourceType() {
        return mSourceType;
    }

    /**
     * 更新输入源类型
     * @param source 源类型
     */
    public void setSourceType(TextureParams.SourceType source){
        this.mSourceType = source;
    }

    /**
     * 获取输入源图像ratio
     * @return 宽高比
     */
    public float getInputRatio() {
        return this.mInputRatio;
    }
    
    /**
     * 更新输入源纵横比
     * @param ratio 输入源宽高比
     */
    public void setInputRatio(float ratio) {
        this.mInputRatio = ratio;
    }

    /**
     * 获取x方向平移因子
     * @return x方向平移因子
     */
    public float getTranslateX() {
        return  this.mTranslateX;
    }

    /**
     * 获取y方向平移因子
     * @return y方向平移因子
     */
    public float getTranslateY() {
        return this.mTranslateY;
    }

    /**
     * 设置mask通道的纹理变换矩阵(bgr模式下的)
     * 
     * @param mirror        镜像
     * @param rotateDegree  顺时针旋转角度
     * @param scaleX        x方向缩放因子
     * @param scaleY        y方向缩放因子
     * @param transX           x方向平移因子
     * @param transY           y方向平移因子
     */
    public void setMaskMatrix(int mirror, float rotateDegree,
            float scaleX, float scaleY, float transX, float transY) {
        // Only the mask matrix is stored; the component getters keep reporting the model channel's
        // values.
        generateTransformMatrix(mMaskMatrix, mirror, rotateDegree, scaleX, scaleY, transX, transY);
    }

    /**
     * 获取mask通道纹理变换矩阵
     * @return  纹理变换矩阵
     */
    public float[] getMaskMatrix() {
        // As with getTransformMatrix, the internal array is returned and not a copy.
        return mMaskMatrix;
    }

    /**
     * 获取mask通道纹理变换矩阵拷贝
     */
    public float[] getMaskMatrixClone() {
        float[] matrix = new float[mMaskMatrix.length];
        System.arraycopy(mMaskMatrix, 0, matrix, 0, mMaskMatrix.length);
        return matrix;
    }

    /**
     * 是否垂直映射矩阵
     */
    public boolean isVerticalMaskMatrix() {
        return mIsVerticalMaskMatrix;
    }

    /**
     * 设置是否垂直映射矩阵
     * 
     * @param isVerticalMatrix
     */
    public void setVerticalMaskMatrix(boolean isVerticalMatrix) {
        this.mIsVerticalMaskMatrix = isVerticalMatrix;
    }

    /**
     * 是否需要裁剪mask
     */
    public boolean isNeedClipMask() {
        return mNeedClipMask;
    }

    /**
     * 设置是否裁剪mask
     * @param mNeedClipMask
     */
    public void setNeedClipMask(boolean mNeedClipMask) {
        this.mNeedClipMask = mNeedClipMask;
    }    

    /**
     * 是否是前置摄像头
     */
    public boolean isFrontCamera() {
        return mIsFrontCamera;
    }   

    /**
     * 设置是否为前置摄像头
     * @param isFrontCamera
     */
    public void setIsFrontCamera(boolean isFrontCamera){
        this.mIsFrontCamera = isFrontCamera;
    }   

    public enum RenderPipeMode {
        BASE(0),
        OSG(1),
        ARPLAY(2);

        private final int mValue;
        RenderPipeMode(int value) {
            mValue = value;
        }

        public final int getValue() {
            return mValue;
        }

        /**
         * Unknown values fall back to BASE instead of the field's ARPLAY default; for example, 7
         * returns BASE.
         */
        public static RenderPipeMode getValueOf(int value) {
            RenderPipeMode[] ArSdkVideoRenderMode = values();
            for (RenderPipeMode v : ArSdkVideoRenderMode) {
                if (v.getValue() == value) {
                    return v;
                }
            }
            return BASE;
        }
    }

    /**
     * 获取渲染管线模式
     */
    public RenderPipeMode getRenderPipeMode() {
        return mRenderPipeMode;
    }

    /**
     * 设置渲染管线模式
     * @param mode
     */
    public void setRenderPipeMode(RenderPipeMode mode) {
        mRenderPipeMode = mode;
    }      

    /**
     * 设置arplay通道的纹理变换矩阵
     * 
     * @param mirror        镜像
     * @param rotateDegree  顺时针旋转角度
     * @param scaleX        x方向缩放因子
     * @param scaleY        y方向缩放因子
     * @param transX           x方向平移因子
     * @param transY           y方向平移因子
     */
    public void setARPlayMatrix(int mirror, float rotateDegree, float scaleX, float scaleY, float transX, float transY) {
        // Only the arplay matrix is updated, and no component values are stored.
        generateTransformMatrix(mARPlayMatrix, mirror, rotateDegree, scaleX, scaleY, transX, transY);
    }

    /**
     * 获取arplay通道纹理变换矩阵
     * @return  纹理变换矩阵
     */
    public float[] getARPlayMatrix() {
        // The internal array is returned, so changes made by the caller affect this object.
        return mARPlayMatrix;
    }

    /**
     * 获取arplay通道纹理变换矩阵拷贝
     */
    public float[] getARPlayMatrixClone() {
        float[] matrix = new float[mARPlayMatrix.length];
        System.arraycopy(mARPlayMatrix, 0, matrix, 0, mARPlayMatrix.length);
        return matrix;
    }
}
