/*
 * An ImageView whose bitmap the user drags and pinch-zooms through an image matrix. When a
 * rectangle or circle crop frame is set, it dims everything outside a frame centred in the view
 * and can cut the framed part out of the source bitmap. imageMatrix is the shared state. initSize
 * rebuilds it to centre and fit the bitmap, onTouchEvent changes it with translateBy and zoomAt
 * and calls limitTranslation when a finger lifts, and saveImage and getChangedImage read its scale
 * and translation back to map the frame into bitmap pixels. onDraw calls initSize until the view
 * and bitmap sizes are known, and rotate calls it again; minScale comes from the crop size at that
 * moment.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.rp.lib.util.BitmapUtils;

public class ScaleImageView extends ImageView {
    
    public static final String CROP_TYPE = "crop_type";
    public static final String CROP_RATIO = "crop_ratio";
    
    public static final int CROP_TYPE_RECT = 1;
    public static final int CROP_TYPE_CIRCLE = 2;
    
    /** 0代表无裁剪，1代表矩形裁剪，2代表圆形裁剪  */
    private int cropType = 0;
    
    /** 触摸模式：0-无触摸,1-拖动,2-缩放 */
    private int touchMode = 0;
    
    /** 当前图像的缩放 */
    private float scale = 1;
    
    /** 能够产生的最大缩放倍数 */
    private float maxScale = 3;
    
    /** 能够产生的最小缩放倍数 */
    private float minScale = 0.04f;
    
    /** 控件的宽和高 */
    private float viewWidth, viewHeight;
    
    /** 源图片的宽和高 */
    private float bitmapWidth, bitmapHeight;
    
    /** 裁剪的宽和高 */
    private float cropWidth = 100, cropHeight = 100;
    
    /** 表示当前ImageView状态的矩阵 */
    private Matrix imageMatrix = new Matrix();
    
    /** 用于保存之前ImageView状态的矩阵 */
    private Matrix savedMatrix = new Matrix();
    
    /** 第一个按下的手指的触点 */
    private PointF downPoint = new PointF();
    
    /** 拖动或两指移动时 最后一个点 */
    private PointF lastPoint = new PointF();
    
    /** 缩放的中心点 */
    private PointF midPoint = new PointF();
    
    /** 两个触点的距离 */
    private float oldDistance = 1f;
    
    /** 存放遮罩层区域的画笔 */
    private Paint paint = new Paint();
    
    /** 遮罩层路径 */
    private Path overlayPath = new Path();
    
    /** 圆形剪切生成的路径 */
    private Path topCirclePath = new Path(), bottomCirclePath = new Path();
    
    /**
     * Bounding box of the crop circle, shared by both half-arcs in onDraw.
     */
    private RectF cropRect = new RectF();

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaleImageView(Context context) {
        super(context);
        init();
    }
    
    private void init() {
        // MATRIX scale type makes the view draw through the matrix given to setImageMatrix, which
        // all panning and zooming here depends on.
        setScaleType(ScaleType.MATRIX);
        setLongClickable(true);
    }

    /**
     * 初始化裁剪区域
     */
    public void setRect(float width, float height) {
        // Only changes the frame and redraws; the zoom limits are recalculated from the new size
        // the next time initSize runs.
        cropType = CROP_TYPE_RECT;
        cropWidth = width;
        cropHeight = height;
        invalidate();
    }
    
    /**
     * 初始化裁剪区域
     */
    public void setCircle(float diameter) {
        cropType = CROP_TYPE_CIRCLE;
        cropWidth = diameter;
        cropHeight = diameter;
        invalidate();
    }
    
    /**
     * 完成初次缩放后，再次设置最小缩放倍率
     */
    public void setMin(float minWidth, float minHeight) {
        // Changes the crop size without redrawing; limitTranslation and the crop output use it at
        // once, but minScale picks it up only at the next initSize.
        cropWidth = minWidth;
        cropHeight = minHeight;
    }
    
    /**
     * 将图片旋转degress度
     */
    public void rotate(int degress) {
        // Swaps in the rotated bitmap and recycles the old one only if BitmapUtils returned a
        // different object, then rebuilds the matrix with initSize, so any pan or zoom is lost.
        Bitmap b = getImageBitmap();
        if (b == null) {
            return;
        }
        Bitmap bitmap = BitmapUtils.rotate(b, degress);
        setImageBitmap(bitmap);
        if (bitmap != b) {
            b.recycle();
        }
        initSize();
        invalidate();
    }
    
    /**
     * 将图片保存为path
     */
    public boolean saveImage(String path) {
        // Returns false when there is no crop frame or a gesture is still in progress.
        if (cropType == 0 || touchMode != 0) {
            return false;
        }
        Bitmap b = getImageBitmap();
        float[] value = new float[9];
        imageMatrix.getValues(value);
        // The matrix only ever gets uniform postScale and postTranslate, so MSCALE_X is the scale
        // on both axes and MTRANS_X/Y give the bitmap's top-left corner in view pixels.
        float imageScale = value[Matrix.MSCALE_X];
        float tx = value[Matrix.MTRANS_X];
        float ty = value[Matrix.MTRANS_Y];
        float srcImageWidth = cropWidth / imageScale;
        // The frame's left edge in the view, (viewWidth - cropWidth) / 2, minus tx and divided by
        // the scale gives a bitmap column. For example, view 1080, frame 600, tx 40 and scale 0.5
        // give (240 - 40) / 0.5 = 400, and the 600 px frame spans 1200 source pixels.
        float srcImageHeight = cropHeight / imageScale;
        
        // 获取裁剪区域的源位图数据
        Bitmap bitmap =  Bitmap.createBitmap(b, 
                (int)((((viewWidth - cropWidth) / 2 - tx) / imageScale)), 
                (int)(((viewHeight - cropHeight) / 2 - ty) / imageScale), 
                (int)srcImageWidth, 
                (int)srcImageHeight);
        return BitmapUtils.save(bitmap, path, true);
    }
    
    /**
     * Maps the frame with the same arithmetic as saveImage but returns the cut bitmap, without
     * checking crop type or touch state.
     */
    public Bitmap getChangedImage() {
        Bitmap b = getImageBitmap();
        float[] value = new float[9];
        imageMatrix.getValues(value);
        float imageScale = value[Matrix.MSCALE_X];
        float tx = value[Matrix.MTRANS_X];
        float ty = value[Matrix.MTRANS_Y];
        float srcImageWidth = cropWidth / imageScale;
        float srcImageHeight = cropHeight / imageScale;
        
        return Bitmap.createBitmap(b, 
                (int)((((viewWidth - cropWidth) / 2 - tx) / imageScale)), 
                (int)(((viewHeight - cropHeight) / 2 - ty) / imageScale), 
                (int)srcImageWidth, 
                (int)srcImageHeight);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer-index bits, so a second finger's down and up events match
        // the POINTER cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // 单点事件处理
            lastPoint.set(event.getX(), event.getY());
            downPoint.set(event.getX(), event.getY());
            touchMode = 1;
            break;
            
        case MotionEvent.ACTION_POINTER_DOWN:
            // 双点事件处理
            oldDistance = spacing(event);
            // Zooming starts only when the two fingers are more than 10 px apart, which keeps
            // oldDistance well away from zero before it is used as a divisor.
            if (oldDistance > 10f) {
                midPoint(midPoint, event);
                touchMode = 2;
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
                float x = event.getX();
                float y = event.getY();
                // Moves by the change since the previous event, using only the first pointer's
                // position.
                translateBy(x - lastPoint.x, y - lastPoint.y);
                lastPoint.set(x, y);
            } else if (touchMode == 2) {
                float newDistance = spacing(event);
                // Ignores changes of 5 px or less; otherwise it scales by the ratio around the
                // midpoint fixed at the second touch, so 200 to 260 px apart gives a factor of
                // 1.3.
                if (Math.abs(newDistance - oldDistance) > 5f) {
                    float sc = newDistance / oldDistance;
                    zoomAt(sc, midPoint.x, midPoint.y);
                    oldDistance = newDistance;
                }
            }
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
            // Lifting any finger resets touchMode to 0, so later moves do nothing until a new
            // ACTION_DOWN. The position is clamped once here rather than during the drag.
            touchMode = 0;
            limitTranslation();
            break;
        }
        
        // The matrix is applied after every event, and returning true keeps the rest of the
        // gesture coming to this view.
        setImageMatrix(imageMatrix);
        postInvalidate();
        
        return true;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // 根据实际情况初始化大小
        if (viewWidth <= 0 || viewHeight <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            // These sizes are 0 until the view has been laid out and holds a bitmap, so initSize
            // is retried on each draw until all four are positive.
            initSize();
        }
        
        // 绘制四周遮罩层
        if (cropType == CROP_TYPE_RECT) {
            canvas.save();
            paint.setColor(0x9A000000);
            paint.setStyle(Paint.Style.FILL);
            // The path runs around the whole view, then traces the frame in the opposite
            // direction; under the default non-zero fill rule the frame is left as an unfilled
            // hole.
            overlayPath.moveTo(0, 0);
            overlayPath.lineTo(viewWidth, 0);
            overlayPath.lineTo(viewWidth, viewHeight);
            overlayPath.lineTo(0, viewHeight);
            overlayPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight + cropHeight) / 2);
            overlayPath.lineTo((viewWidth + cropWidth) / 2, (viewHeight + cropHeight) / 2);
            overlayPath.lineTo((viewWidth + cropWidth) / 2, (viewHeight - cropHeight) / 2);
            overlayPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2);
            overlayPath.lineTo((viewWidth - cropWidth) / 2, (viewHeight + cropHeight) / 2);
            overlayPath.lineTo(0, viewHeight);
            overlayPath.close();
            canvas.drawPath(overlayPath, paint);
            
            // 绘制剪切区边框
            paint.setColor(0x00ffffff);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2, 
                    (viewWidth + cropWidth) / 2, (viewHeight + cropHeight) / 2, paint);
            
            canvas.restore();
        } else if (cropType == CROP_TYPE_CIRCLE) {
            canvas.save();
            
            // Builds two closed shapes: the area above the centre line minus the upper
            // half-circle, and the area below it minus the lower half-circle. They are merged into
            // one path so a single fill dims everything outside the circle.
            topCirclePath.moveTo((viewWidth - cropWidth) / 2, viewHeight / 2);
            cropRect.set((viewWidth - cropWidth) / 2, (viewHeight - cropHeight) / 2, 
                    (viewWidth + cropWidth) / 2, (viewHeight + cropHeight) / 2);
            topCirclePath.addArc(cropRect, 180, 180);
            topCirclePath.lineTo(viewWidth, viewHeight / 2);
            topCirclePath.lineTo(viewWidth, 0);
            topCirclePath.lineTo(0, 0);
            topCirclePath.lineTo(0, viewHeight / 2);
            topCirclePath.close();
            
            bottomCirclePath.moveTo((viewWidth + cropWidth) / 2, viewHeight / 2);
            bottomCirclePath.addArc(cropRect, 0, 180);
            bottomCirclePath.lineTo(0, viewHeight / 2);
            bottomCirclePath.lineTo(0, viewHeight);
            bottomCirclePath.lineTo(viewWidth, viewHeight);
            bottomCirclePath.lineTo(viewWidth, viewHeight / 2);
            bottomCirclePath.close();
            bottomCirclePath.addPath(topCirclePath);
            
            paint.setColor(0x9A000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bottomCirclePath, paint);
            
            // 绘制剪切区边框
            paint.setColor(0x00ffffff);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewWidth / 2, viewHeight / 2, cropWidth / 2, paint);
            
            canvas.restore();
        }
    }
    
    /**
     * 两点之间的距离
     */
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it is only called in multi-touch states.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }
    
    /**
     * 两点的中点
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }
    
    /**
     * 放大缩小
     * 
     * @param sc 缩放尺度
     * @param x 放大的基点x
     * @param y 放大的基点y
     */
    private synchronized void zoomAt(float sc, float x, float y) {
        // Keeps the matrix as it was before the zoom so that a result outside the limits can be
        // redone from it.
        savedMatrix.set(imageMatrix);
        imageMatrix.postScale(sc, sc, x, y);

        // 判断边界
        float[] value = new float[9];
        imageMatrix.getValues(value);
        float imageScale = value[Matrix.MSCALE_X];
        // Outside [minScale, maxScale], the zoom is redone with a factor that lands exactly on the
        // limit; this relies on scale holding the saved matrix's scale. For example, scale 2.5
        // with factor 1.5 would reach 3.75, so the factor becomes 3 / 2.5 = 1.2.
        if (imageScale > maxScale) {
            // 放大到了极限
            float maxSC = maxScale / scale;
            imageMatrix.set(savedMatrix);
            imageMatrix.postScale(maxSC, maxSC, x, y);
        } else if (imageScale < minScale) {
            // 缩小到了极限
            float minSC = minScale / scale;
            imageMatrix.set(savedMatrix);
            imageMatrix.postScale(minSC, minSC, x, y);
        }
        
        imageMatrix.getValues(value);
        // Stores the resulting scale for the next limit calculation.
        scale = value[Matrix.MSCALE_X];
    }
    
    /**
     * 位移变换
     * 
     * @param dx x方向移动多少
     * @param dy y方向移动多少
     */
    private synchronized void translateBy(float dx, float dy) {
        savedMatrix.set(imageMatrix);
        // postTranslate applies after the current scale, so the image moves by exactly the
        // finger's displacement in view pixels.
        imageMatrix.postTranslate(dx, dy);
    }
    
    /**
     * 限定位移边界
     */
    private void limitTranslation() {
        float[] value = new float[9];
        imageMatrix.getValues(value);
        float tx = value[Matrix.MTRANS_X];
        float ty = value[Matrix.MTRANS_Y];
        float sx = value[Matrix.MSCALE_X];
        float sy = value[Matrix.MSCALE_Y];
        float imageWidth = bitmapWidth * sx; // 图片宽度在当前缩放级别下的宽度
        float imageHeight = bitmapHeight * sy; // 图片高度在当前缩放级别下的高度
        float rightx = tx + imageWidth; // 图片右侧横坐标
        float bottomy = ty + imageHeight; // 图片下侧纵坐标
        
        float dx = 0;
        float dy = 0;
        
        if (cropType == 0) {
            // 不裁剪的情况，限制条件
            // 当宽度超过控件宽度时：左侧不允许出现空隙，右侧不允许出现空隙
            // 当宽度不超过控件宽度时：都允许出现空隙
            if (imageWidth <= viewWidth) {
                // If the image is no wider than the view, an edge that has crossed a side is
                // pushed back inside; for example, tx -50 shifts by +50.
                if (tx < 0) {
                    dx = -tx;
                } else if (rightx > viewWidth) {
                    dx = viewWidth - rightx;
                }
            } else {
                // If the image is wider than the view, any gap is closed; for example, tx 20
                // shifts by -20.
                if (tx > 0) {
                    dx = -tx;
                } else if (rightx < viewWidth) {
                    dx = viewWidth - rightx;
                }
            }
            
            if (imageHeight <= viewHeight) {
                if (ty < 0) {
                    dy = -ty;
                } else if (bottomy > viewHeight) {
                    dy = viewHeight - bottomy;
                }
            } else {
                if (ty > 0) {
                    dy = -ty;
                } else if (bottomy < viewHeight) {
                    dy = viewHeight - bottomy;
                }
            }
        } else {
            // 裁剪的情况，限制条件
            // 上下左右都不允许出现空隙
            float cropLeft = (viewWidth - cropWidth) / 2;   // 图片左侧横坐标限制
            float cropRight = (viewWidth + cropWidth) / 2;  // 图片右侧横坐标限制
            float cropTop = (viewHeight - cropHeight) / 2;  // 图片上侧纵坐标限制
            float cropBottom = (viewHeight + cropHeight) / 2;   // 图片下侧纵坐标限制
            
            // The image must cover the frame on each side; for example, cropLeft 240 and tx 300
            // shift by -60. With the scale at least minScale and the crop unchanged, the image is
            // at least frame-sized, so at most one shift per axis applies.
            if (tx > cropLeft) {
                dx = cropLeft - tx;
            } else if (rightx < cropRight) {
                dx = cropRight - rightx;
            }
            
            if (ty > cropTop) {
                dy = cropTop - ty;
            } else if (bottomy < cropBottom) {
                dy = cropBottom - bottomy;
            }
        }
        
        // The correction is applied as one translation when the finger lifts, so the image snaps
        // back into place.
        savedMatrix.set(imageMatrix);
        imageMatrix.postTranslate(dx, dy);
    }
    
    /**
     * 初始化大小
     */
    public void initSize() {
        // Starts from a new identity matrix and scale 1, which discards the user's pan and zoom.
        imageMatrix = new Matrix();
        scale = 1;
        Bitmap b = getImageBitmap();
        if (b != null) {
            bitmapWidth = b.getWidth();
            bitmapHeight = b.getHeight();
            
            // 最小和最大缩放的范围
            minScale = Math.max(cropWidth / bitmapWidth, cropHeight / bitmapHeight);
            maxScale = Math.max(maxScale, Math.max(cropWidth / bitmapWidth, cropHeight / bitmapHeight) * 3);
        }
        // Content size excludes padding.
        viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        
        Log.d("ScaleImageView", "initSize->bWidth:" + bitmapWidth 
                + " bHeight:" + bitmapHeight 
                + " vWidth:" + viewWidth 
                + " vHeight:" + viewHeight);
        
        // 将位图中点移动到控件中点，不进行缩放
        translateBy((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2);
        
        // A bitmap larger than the view on both axes is scaled so that it just covers the view.
        // For example, 2000x1000 in a 1000x800 view gives 2000*800 > 1000*1000, so sc = 800 / 1000
        // = 0.8 and the image becomes 1600x800. zoomAt still clamps this factor to the limits.
        if (bitmapWidth > viewWidth && bitmapHeight > viewHeight) {
            // 位图大于控件大小的情况，缩小到控件大小
            float sc = 1.0f;
            if (bitmapWidth * viewHeight > viewWidth * bitmapHeight) {
                sc = viewHeight / bitmapHeight;
            } else {
                sc = viewWidth / bitmapWidth;
            }
            zoomAt(sc, viewWidth / 2, viewHeight / 2);
        } else {
            // 位图小于控件大小的情况
            if (cropType == CROP_TYPE_RECT || cropType == CROP_TYPE_CIRCLE) {
                // A crop frame zooms the bitmap straight to minScale, which hits the lower limit
                // exactly because scale is 1 here; without a frame the bitmap stays centred at its
                // natural size.
                zoomAt(minScale, viewWidth / 2, viewHeight / 2);
            }
        }
        
        // 设置矩阵
        setImageMatrix(imageMatrix);
    }
    
    private Bitmap getImageBitmap() {
        // The drawable must be a BitmapDrawable or the cast throws; with no drawable set, null is
        // returned.
        BitmapDrawable bd = (BitmapDrawable) getDrawable();
        return bd != null ? bd.getBitmap() : null;
    }
}
