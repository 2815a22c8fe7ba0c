/*
 * Implements a scribble layer that sits over a separate preview ImageView, darkens it with a
 * translucent black buffer and lets the user paint strokes that cut holes in that buffer so the
 * image shows through. One finger draws a stroke. Two fingers pan or zoom the preview and every
 * stored stroke together, and a snap-back animation runs after the fingers lift. Each stroke keeps
 * its own matrix, and bounds that keep the union of all strokes so far, so pan, zoom and undo stay
 * in step with the image. The strokes and their outer bounds can be exported as a crop of the
 * source bitmap or as a run-length encoded mask. The preview should be attached before the source
 * bitmap so that the zoom limits can be taken from its fitted matrix.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;

import java.util.ArrayList;
import java.util.List;

/** 
 * 描述: 图片涂抹视图 
 */
public class ScrawView2 extends View implements View.OnTouchListener, Animation.AnimationListener {
    
    /**
     * Notified with the stored stroke count after a stroke is added, after undo and after clear.
     */
    public interface OnPathSizeChangedListener {
    
        void onPathCountChanged(int count);
    }
    /**
     * 0 means no gesture yet or a tap, 1 means a single finger is drawing, and 2 means a
     * two-finger drag or zoom; it is reset to 0 on ACTION_UP.
     */
    private int touchMode = 0; // 触屏的模式
    /**
     * 1 after a pan and 2 after a zoom within the current gesture, so the statistics event and
     * callback fire once per switch; beginStroke and finishStroke reset it to 0.
     */
    private int gestureState = 0; // 触摸的手势状态
    private float lineWidth; // 画笔线宽，单位为像素
    
    private Paint paint;
    private Paint dotPaint; // 绘制起止点
    private Bitmap bufferBitmap; // Off-screen bitmap, drawn into
    private Bitmap srcBitmap;
    private Canvas bufferCanvas; // Off-screen canvas
    private RectF outbound; // 绘制时的最大外边矩形
    private Path currentPath;
    private Path tempPath; // 缓存用到的临时变量
    private List<StrokePath> paths;
    private ImageView previewImageView;
    
    /**
     * Bit 1 is set while the snap-back animation runs and bit 2 while a finger that went down
     * during it is still held; any set bit makes onTouch swallow events.
     */
    private int animationFlags = 0;
    private float[] matrixValues; // 缓存值
    private ScrawlView.ScrawlListener scrawListener;
    /**
     * Chosen in setSrcBitmap by comparing aspect ratios, and read on ACTION_UP to decide which
     * axis may be centred.
     */
    private int edgeCheckMode = 0; // 图片缩放后边缘检测的方式；0表示宽高比与视图一致，1表示图片较宽，2表示图片较高
    private OnPathSizeChangedListener pathSizeListener;// path数量变化
    private boolean touchable = true;
    /**
     * Set on ACTION_DOWN and cleared when the first real move creates the stroke, so a second
     * finger arriving early leads to zooming without leaving a stray stroke.
     */
    private boolean pendingStart; // 延迟开始
    
    /**
     * Previous positions of pointers 0 and 1 and their previous distance; each MOVE compares
     * against these to get its incremental pan and zoom.
     */
    private float lastX, lastY, secondX, secondY, lastSpan = 1;
    private boolean cleared;
    /**
     * Overwritten in setSrcBitmap with the fitted image scale and four times that scale, which
     * bound the preview matrix scale during pinch zoom.
     */
    private float minScale = 1;
    private float maxScale = 4;
    private boolean drawArea = false; // 绘制外部还是画内部
    /**
     * Computed once when the class loads; a single-finger move must exceed it on either axis
     * before a stroke starts.
     */
    private static final float touchSlop = DensityUtil.dpToPx(1); // 滑动距离的阈值，单位为像素
    private TouchCallback callback;
    private Animation animation;
    private int state = 0;
    
    /**
     * Hooks for the host that fire once when a gesture first zooms, once when it first pans, and
     * once after a drawn stroke ends.
     */
    public interface TouchCallback {
        
        void onScaled();
        
        void onDrawFinished();
        
        void onMoved();
    }
    
    public ScrawView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ScrawView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        // 主画笔设置
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(0xFF62C5CF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // DST_OUT clears the destination wherever the stroke paints, so strokes erase the
        // translucent black buffer rather than adding colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // At density 3 this is 0.5 + 30 × 3 = 90.5 pixels, using the rounding offset in dpToPx.
        lineWidth = dpToPx(30);
        paint.setStrokeWidth(lineWidth);
        
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setDither(true);
        dotPaint.setColor(0xFFFF0000);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeJoin(Paint.Join.ROUND);
        dotPaint.setStrokeCap(Paint.Cap.ROUND);
        dotPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
        tempPath = new Path();
        matrixValues = new float[9];
        paths = new ArrayList<StrokePath>();
        
        if (pathSizeListener != null) {
            pathSizeListener.onPathCountChanged(paths.size());
        }
        
        setOnTouchListener(this);
        setLongClickable(true);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are measured by the same helper, differing only in which padding pair
        // is added.
        setMeasuredDimension(this.measureDimension(widthMeasureSpec, true), this
                .measureDimension(heightMeasureSpec, false));
    }
    
    private int measureDimension(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop()
                + getPaddingBottom();
        
        // 根据模式确定View大小
        if (mode != MeasureSpec.EXACTLY) {
            // 若为AT_MOST模式，表示View(的参数)只有一个上限值
            result = isWidth ? getWidth() + padding : getHeight() + padding;
            // Only UNSPECIFIED keeps the current size plus padding; AT_MOST takes the full offered
            // size, just as EXACTLY does.
            if (mode == MeasureSpec.AT_MOST)
                result = size;
        } else
            // 若为EXACTTLY模式，表示View的大小已被父View确定
            result = size;
        return result;
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // 回收两个bitmap
        super.onDetachedFromWindow();
        // The source bitmap given to setSrcBitmap is recycled here, so the caller must not reuse
        // it after this view is detached.
        if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        if (bufferCanvas != null) {
            bufferCanvas.setBitmap(null);
            bufferCanvas = null;
        }
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
            previewImageView = null;
        }
        scrawListener = null;
        pathSizeListener = null;
        if (animation != null) {
            this.clearAnimation();
            animation.cancel();
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int vWidth = getWidth(), vHeight = getHeight();
        Logger.logInfo("vWidth:" + vWidth + " vHeight:" + vHeight);
        if (vWidth <= 0 || vHeight <= 0)
            return;
        // The buffer must match the view size exactly because onDraw draws it at 0,0 with no
        // scaling.
        if (bufferBitmap != null && (bufferBitmap.getWidth() != vWidth || bufferBitmap.getHeight() !=
                vHeight)) {
            bufferBitmap.recycle();
            bufferBitmap = null;
        }
        if (bufferBitmap == null || bufferBitmap.isRecycled()) {
            // ARGB_4444 keeps enough alpha for the dimming layer while using half the memory of
            // ARGB_8888.
            bufferBitmap = Bitmap.createBitmap(vWidth, vHeight, Bitmap.Config.ARGB_4444);
        }
        // Fills with black at alpha 0x70 so the preview underneath shows dimmed until strokes
        // clear it.
        bufferBitmap.eraseColor(0x70000000);
        if (bufferCanvas == null) {
            bufferCanvas = new Canvas(bufferBitmap);
        } else {
            bufferCanvas.setBitmap(bufferBitmap);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bufferCanvas == null) {
            return;
        }
        // After clearImage nothing is drawn, not even the dimming layer, until setSrcBitmap resets
        // the flag.
        if (cleared) {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            return;
        }
        
        // In erase mode the buffer is rebuilt on every frame, so strokes follow any pan or zoom
        // applied to their matrices since they were drawn.
        if (!drawArea) {
            bufferBitmap.eraseColor(0x70000000);
            for (int i = 0, count = paths == null ? 0 : paths.size(); i < count; ++i) {
                StrokePath sp = paths.get(i);
                Path tPath = sp.path;
                Matrix tMatrix = sp.matrix;
                // The stroke is stored in the view coordinates it was drawn in; its matrix moves
                // it to where the image now sits, and the copy goes into the reusable tempPath so
                // the stored path is left untouched.
                tPath.transform(tMatrix, tempPath);
                tMatrix.getValues(matrixValues); // values[0]和values[4]存储x和y方向上的缩放值
                // Only the x scale is used because pan and zoom scale both axes equally; a 90px
                // stroke zoomed by 2 is drawn 180px wide.
                paint.setStrokeWidth(sp.strokeWidth * matrixValues[0]);
                bufferCanvas.drawPath(tempPath, paint);
            }
        } else {
            // In area mode the buffer is not erased, so the current path is drawn again on top of
            // what is already there and strokes build up.
            if (currentPath != null) {
                bufferCanvas.drawPath(currentPath, paint);
            }
        }
        
        canvas.drawBitmap(bufferBitmap, 0, 0, null);
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchable || srcBitmap == null || srcBitmap.isRecycled()) {
            return false;
        }
        // Events are consumed while the snap-back runs so the image matrix is not changed by two
        // sources at once.
        if (animationFlags != 0) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    animationFlags |= 2;
                    break;
                case MotionEvent.ACTION_UP:
                    animationFlags &= ~2;
                    break;
            }
            return true;
        }
        float curX = event.getX();
        float curY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                secondX = event.getX(1);
                secondY = event.getY(1);
                lastSpan = spacing(event);
                // A second finger switches to drag/zoom only if no stroke has started; once
                // drawing, mode 1 stays until ACTION_UP.
                if (touchMode == 0) {
                    touchMode = 2;
                    Logger.logInfo("MODE_DRAG_ZOOM");
                }
                break;
            case MotionEvent.ACTION_DOWN:
                pendingStart = true;
                lastX = curX;
                lastY = curY;
                break;
            
            case MotionEvent.ACTION_MOVE:
                int pointerCount = event.getPointerCount();
                // The slop test keeps a resting finger from starting a stroke; mode 0 is allowed
                // so the first qualifying move turns the touch into a drawing.
                if (pointerCount == 1 && (touchMode == 0 || touchMode == 1)
                        && (Math.abs(curX - lastX) >= touchSlop || Math.abs(curY - lastY) >= touchSlop)) {
                    touchMode = 1;
                    if (pendingStart) {
                        // The stroke starts at the DOWN position rather than the current one, so
                        // the distance moved within the slop is still drawn.
                        beginStroke(lastX, lastY);
                        pendingStart = false;
                    }
                    if (currentPath != null) {
                        // The previous point becomes the control point and the midpoint to the new
                        // point the end, which smooths the jagged MOVE samples into curves.
                        currentPath.quadTo(lastX, lastY, (curX + lastX) / 2, (curY + lastY) / 2);
                    }
                    expandBounds(curX, curY);
                    invalidate();
                    lastX = curX;
                    lastY = curY;
                } else if ((touchMode == 2 && pointerCount > 1)) {
                    float secondCurX = event.getX(1);
                    float secondCurY = event.getY(1);
                    float curSpan = spacing(event);
                    
                    float vx = curX - lastX;
                    float vy = curY - lastY;
                    float ds = (float) Math.sqrt(vx * vx + vy * vy);
                    
                    float vsx = secondCurX - secondX;
                    float vsy = secondCurY - secondY;
                    float ds1 = (float) Math.sqrt(vsx * vsx + vsy * vsy);
                    
                    // 做平移处理
                    if (ds < touchSlop && ds1 < touchSlop) {
                        // 两指位移都很小时直接平移
                        translateImage((vx + vsx) / 2, (vy + vsy) / 2);
                    } else {
                        // 计算方向夹角，该数值过大时弧度较大，反之接近于直线
                        float cos = (float) Math.acos((vx * vsx + vy * vsy) / (ds * ds1));
                        // The value is the angle in radians between the two finger movement
                        // vectors; under 60 degrees both fingers move roughly together and the
                        // gesture is treated as a pan by their average movement.
                        if (cos < Math.PI / 3) { // 60度为界线，不100%准确
                          // 表示方向趋于一致
                            translateImage((vx + vsx) / 2, (vy + vsy) / 2);
                        } else {// 做缩放
                            // The ratio of the new finger distance to the old one; for example,
                            // going from 200px to 220px zooms by 1.1 about the midpoint of the
                            // fingers.
                            float delta = curSpan / lastSpan;
                            float px = (curX + secondCurX) / 2;
                            float py = (curY + secondCurY) / 2;
                            if (previewImageView != null) {
                                Matrix matrix = previewImageView.getImageMatrix();
                                matrix.getValues(matrixValues);
                                float fScale = matrixValues[Matrix.MSCALE_X];
                                float newScale = fScale * delta;
                                if (newScale > maxScale)
                                    newScale = maxScale;
                                else if (newScale < minScale) {
                                    newScale = minScale;
                                }
                                // The delta is recomputed from the clamped scale, so with fScale
                                // 2, maxScale 4 and a ratio of 3 the new scale clamps to 4 and the
                                // delta becomes 2, leaving image and strokes in agreement.
                                delta = newScale / fScale;
                                matrix.postScale(delta, delta, px, py);
                                previewImageView.setImageMatrix(matrix);
                                previewImageView.invalidate();
                            }
                            for (int i = 0; i < paths.size(); ++i) {
                                StrokePath sp = paths.get(i);
                                Matrix matrix = sp.matrix;
                                matrix.postScale(delta, delta, px, py);
                                RectF br = sp.bounds;
                                // Scales each edge about the pivot to match postScale; with px 100
                                // and delta 2, a left edge at 150 moves to 200.
                                br.left = px + delta * (br.left - px);
                                br.top = py + delta * (br.top - py);
                                br.right = px + delta * (br.right - px);
                                br.bottom = py + delta * (br.bottom - py);
                            }
                            ViewCompat.postInvalidateOnAnimation(this);
                            // 只在进入缩放状态时统计和回调一次
                            if (gestureState != 2) {
                                // Stays 2 for the rest of the gesture, so the statistics event and
                                // onScaled are not repeated on every MOVE.
                                gestureState = 2;
                                com.baidu.mobstat.StatService.onEvent(getContext(), "swipe_double_scale",
                                        "[拍照]缩放图片的次数 涂抹");
                                // 缩放后的回调方法
                                if (callback != null) {
                                    callback.onScaled();
                                }
                            }
                        }
                    }
                    lastX = curX;
                    lastY = curY;
                    secondX = secondCurX;
                    secondY = secondCurY;
                    lastSpan = curSpan;
                }
                break;
            
            case MotionEvent.ACTION_UP:
                // A tap with no movement is stored as a one-pixel stroke, which the round cap
                // draws as a dot.
                if (touchMode == 0) {
                    beginStroke(lastX, lastY);
                    // Ending one pixel below the start gives the path a non-zero length so it is
                    // actually painted.
                    finishStroke(lastX, lastY + 1);
                } else if (touchMode == 1) {
                    finishStroke(curX, curY);
                } else if (srcBitmap != null && !srcBitmap.isRecycled() && previewImageView != null) {
                    // 拖拽缩放结束后，让图片回到合适的位置
                    Matrix matrix = previewImageView.getImageMatrix();
                    matrix.getValues(matrixValues);
                    float fScale = matrixValues[Matrix.MSCALE_X];
                    float curTransX = matrixValues[Matrix.MTRANS_X];
                    float curTransY = matrixValues[Matrix.MTRANS_Y];
                    int vWidth = previewImageView.getWidth();
                    int vHeight = previewImageView.getHeight();
                    float bWidth = srcBitmap.getWidth();
                    float bHeight = srcBitmap.getHeight();
                    bWidth *= fScale;
                    bHeight *= fScale;
                    Logger.logInfo("EdgeCheckMode:" + edgeCheckMode + " vWidth:" + vWidth +
                            " vHeight:" + vHeight + " bWidth:" + bWidth + " bHeight:" +
                            bHeight);
                    // The target translation clamps the scaled image so no empty gap shows at an
                    // edge; on the axis where it is smaller than the view it is centred instead.
                    float targetX, targetY;
                    if (edgeCheckMode == 1) { // 图片高度不足时上下居中
                        if (bHeight < vHeight) {
                            targetY = (vHeight - bHeight) / 2;
                        } else {
                            // Clamps the top edge so there is no gap above the image and the
                            // bottom edge so there is no gap below it; a translation that already
                            // fills the view is kept.
                            targetY = curTransY > 0 ? 0 : (curTransY + bHeight < vHeight ?
                                    vHeight - bHeight : curTransY);
                        }
                        targetX = curTransX > 0 ? 0 : (curTransX + bWidth < vWidth ? vWidth -
                                bWidth : curTransX);
                    } else if (edgeCheckMode == 2) { // 图片宽度不足时左右居中
                        if (bWidth < vWidth) {
                            targetX = (vWidth - bWidth) / 2;
                        } else {
                            targetX = curTransX > 0 ? 0 : (curTransX + bWidth < vWidth ?
                                    vWidth - bWidth : curTransX);
                        }
                        targetY = curTransY > 0 ? 0 : (curTransY + bHeight < vHeight ?
                                vHeight - bHeight : curTransY);
                    } else {
                        // With vWidth 1080, bWidth 1600 and curTransX -700, the right edge would
                        // sit at 900, so the target becomes 1080 - 1600 = -520.
                        targetX = curTransX > 0 ? 0 : (curTransX + bWidth < vWidth ? vWidth -
                                bWidth : curTransX);
                        targetY = curTransY > 0 ? 0 : (curTransY + bHeight < vHeight ?
                                vHeight - bHeight : curTransY);
                    }
                    // Nothing is animated when the image already sits within bounds.
                    if (curTransX != targetX || curTransY != targetY) {
                        if (previewImageView != null) {
                            previewImageView.clearAnimation();
                        }
                        this.clearAnimation();
                        if (animation != null) {
                            animation.cancel();
                        }
                        // Any running snap-back is cancelled first so that two animations never
                        // both apply deltas to the matrix.
                        animation = new ImageMoveAnimation(curTransX, targetX, curTransY,
                                targetY);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setAnimationListener(this);
                        // The animation is set to 800ms with a linear interpolator and this view
                        // as listener, so animationFlags tracks its start and end.
                        animation.setDuration(800);
                        if (previewImageView != null) {
                            previewImageView.startAnimation(animation);
                        } else {
                            startAnimation(animation);
                        }
                    }
                }
                // Every gesture ends in mode 0 so the next DOWN starts fresh.
                touchMode = 0;
                break;
        
        }
        return true;
    }
    
    /**
     * A plain ImageView is switched to MATRIX scale type, since pan and zoom work by editing its
     * image matrix.
     */
    public void setPreviewImageView(ImageView iv) {
        previewImageView = iv;
        if (!(previewImageView instanceof MatrixImageView)) {
            previewImageView.setScaleType(ImageView.ScaleType.MATRIX);
            MatrixImageView.fitBitmapToView(previewImageView, srcBitmap);
        }
    }
    
    /**
     * The zoom limits and fit are taken only when a preview is already set, so call
     * setPreviewImageView first; this view takes the bitmap and recycles it on detach or in
     * clearImage.
     */
    public void setSrcBitmap(Bitmap bmp) {
        srcBitmap = bmp;
        cleared = false;
        invalidate();
        
        if (previewImageView != null) {
            previewImageView.setBackgroundColor(Color.BLACK);
            previewImageView.setImageBitmap(bmp);
            if (!(previewImageView instanceof MatrixImageView)) {
                MatrixImageView.fitBitmapToView(previewImageView, srcBitmap);
            }
            Matrix matrix = previewImageView.getImageMatrix();
            if (matrix != null) {
                matrix.getValues(matrixValues); // values[0]和values[4]存储x和y方向上的缩放值
                // The fitted scale becomes the minimum, so zooming out stops at the fitted size
                // and zooming in stops at four times it.
                minScale = matrixValues[Matrix.MSCALE_X];
                maxScale = matrixValues[Matrix.MSCALE_X] * 4;
            }
        }
        // 根据显示的宽高和图片的宽高，设置图片缩放后的边缘检测方式
        if (srcBitmap != null)
            if (srcBitmap.getHeight() * getWidth() < srcBitmap.getWidth() * getHeight()) {
                // Cross-multiplying compares the aspect ratios without division; a 4000×3000
                // bitmap in a 1080×1920 view gives 3,240,000 < 7,680,000, so the image counts as
                // wider.
                edgeCheckMode = 1;
            } else if (srcBitmap.getHeight() * getWidth() > srcBitmap.getWidth() * getHeight()) {
                edgeCheckMode = 2;
            } else {
                edgeCheckMode = 0;
            }
    }
    
    /**
     * 返回当前保存的边缘矩形
     */
    public float[] getOutbound() {
        // The rectangle is in view coordinates and holds the union of all strokes so far, each
        // grown by half the line width.
        return new float[] { outbound.left, outbound.top, outbound.right, outbound.bottom };
    }
    
    /**
     * 设置笔刷大小
     */
    public void setLineWidth(float newWidth) {
        // Only stored here; it reaches the paint when the next stroke begins, and area mode
        // replaces it with 6dp at that point.
        lineWidth = newWidth;
    }
    
    /**
     * 获取笔刷大小
     */
    public float getLineWidth() {
        return lineWidth;
    }
    
    /**
     * 撤销上一个操作
     */
    public final void undo() {
        if (paths != null && !paths.isEmpty()) {
            paths.remove(paths.size() - 1);
            // Each stroke's bounds already hold the union up to that stroke, so restoring the
            // previous stroke's rectangle removes only the undone stroke's growth.
            outbound = paths.isEmpty() ? new RectF() : paths.get(paths.size() - 1).bounds;
            if (pathSizeListener != null) {
                pathSizeListener.onPathCountChanged(paths.size());
            }
            ViewCompat.postInvalidateOnAnimation(ScrawView2.this);
        }
    }
    
    public final boolean hasPaths() {
        return paths != null && !paths.isEmpty();
    }
    
    /**
     * Area mode draws translucent white and disables long click; erase mode restores the 30dp
     * DST_OUT brush.
     */
    public void setDrawArea(boolean flag) {
        drawArea = flag;
        if (flag) {
            lineWidth = DensityUtil.dpToPx(getContext(), 20);
            paint.setStrokeWidth(lineWidth);
            dotPaint.setStrokeWidth(lineWidth);
            paint.setColor(0x60FFFFFF);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
            this.setLongClickable(false);
        } else {
            lineWidth = DensityUtil.dpToPx(getContext(), 30);
            paint.setStrokeWidth(lineWidth);
            dotPaint.setStrokeWidth(lineWidth);
            paint.setColor(0xFF62C5CF);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            this.setLongClickable(true);
        }
    }
    
    public void setOnScrawListener(ScrawlView.ScrawlListener listener) {
        scrawListener = listener;
    }
    
    public void setOnPathSizeChangedListener(OnPathSizeChangedListener listener) {
        pathSizeListener = listener;
    }
    
    /**
     * 设置是否响应触摸事件
     */
    public void setTouchable(boolean flag) {
        // Detaching the listener, and not only setting the flag, stops this view from taking
        // touches at all while disabled.
        touchable = flag;
        if (touchable) {
            this.setLongClickable(true);
            this.setOnTouchListener(this);
        } else {
            this.setLongClickable(false);
            this.setOnTouchListener(null);
        }
    }
    
    /**
     * 清空图片并回收bitmap
     */
    public final void clearImage() {
        if (previewImageView != null) {
            previewImageView.setImageBitmap(null);
            previewImageView.setBackgroundColor(Color.TRANSPARENT);
        }
        if (srcBitmap != null && !srcBitmap.isRecycled()) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
        // Makes onDraw clear the canvas, so the dimming layer is hidden too until a new source
        // bitmap is set.
        cleared = true;
        this.invalidate();
    }
    
    /**
     * 清空涂抹内容
     */
    public final void clear() {
        // Nothing is reset when the buffer is missing or recycled, so the stored strokes and
        // bounds then survive the call.
        if (bufferBitmap != null && !bufferBitmap.isRecycled()) {
            bufferBitmap.eraseColor(0x70000000);
            if (outbound != null) {
                outbound.setEmpty();
            }
            if (paths != null) {
                paths.clear();
                if (pathSizeListener != null) {
                    pathSizeListener.onPathCountChanged(paths.size());
                }
            }
            if (drawArea && currentPath != null) {
                currentPath.reset();
            }
            this.invalidate();
        }
    }
    
    /**
     * 回传剪切好的界面涂抹区域的bitmap
     */
    public Bitmap getCroppedBitmap() {
        if (previewImageView == null || srcBitmap == null) {
            return null;
        }
        if (outbound == null || outbound.isEmpty()) {
            return null; // 若绘图框全空了，则不需要继续往下做了
        }
        
        float left = outbound.left, right = outbound.right, top = outbound.top, bottom = outbound.bottom;
        Matrix matrix = previewImageView.getImageMatrix();
        float[] pointPos = { left, top, right, bottom };
        // 获取点在原图中的位置
        Matrix invertedMatrix = new Matrix();
        // The inverse image matrix maps view positions to source bitmap pixels; if the matrix
        // cannot be inverted, the view values are used unchanged.
        if (matrix.invert(invertedMatrix)) {
            invertedMatrix.mapPoints(pointPos);
            left = pointPos[0];
            top = pointPos[1];
            right = pointPos[2];
            bottom = pointPos[3];
        }
        int imgWidth = srcBitmap.getWidth(), imgHeight = srcBitmap.getHeight();
        // Clamping keeps the crop inside the bitmap, since the stroke bounds can reach past the
        // image edges by half a line width or more.
        if (left < 0)
            left = 0;
        if (right > imgWidth)
            right = imgWidth;
        if (top < 0)
            top = 0;
        if (bottom > imgHeight)
            bottom = imgHeight;
        
        float width = right - left;
        float height = bottom - top;
        if (width <= 0 || height <= 0) { // 当最大外边矩形为空或外边矩形无效时，直接退出
            return null;
        }
        // The float edges are truncated to ints; a rectangle from 10.7 to 50.2 gives x 10 and
        // width 39.
        return Bitmap.createBitmap(srcBitmap, (int) left, (int) top, (int) width, (int) height);
    }
    
    /**
     * 导出rle格式的涂抹掩码
     */
    public final byte[] exportMask(int nWidth, int nHeight) {
        // Each stroke is drawn into a fresh bitmap of the requested size, using the same
        // translucent black base as the on-screen buffer.
        Bitmap maskBitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_4444);
        maskBitmap.eraseColor(0x70000000);
        Canvas maskCanvas = new Canvas(maskBitmap);
        Matrix matrix = previewImageView.getImageMatrix();
        Matrix invertedMatrix = new Matrix();
        // The preview matrix is needed so that strokes go into source bitmap coordinates; when it
        // cannot be inverted no stroke is drawn.
        if (matrix.invert(invertedMatrix)) {
            invertedMatrix.getValues(matrixValues); // values[0]和values[4]存储x和y方向上的缩放值
            // Read before the loop because matrixValues is reused and each stroke's matrix values
            // overwrite it below.
            float xScaleFactor = matrixValues[0];
            float[] pointPos = { outbound.left, outbound.top };
            invertedMatrix.mapPoints(pointPos);
            for (int i = 0, count = paths == null ? 0 : paths.size(); i < count; ++i) {
                StrokePath sp = paths.get(i);
                Path tPath = sp.path;
                Matrix pMatrix = sp.matrix;
                // Copies the stored path so the transforms below leave the original untouched.
                tempPath.set(tPath);
                tempPath.transform(pMatrix);
                tempPath.transform(invertedMatrix);
                // Shifts the mask so the mapped top-left of the bounds becomes the origin, making
                // it line up with the crop from getCroppedBitmap.
                tempPath.offset(-pointPos[0], -pointPos[1]);
                pMatrix.getValues(matrixValues);
                // The width gets the stroke's own zoom and then the view-to-bitmap factor; a 90px
                // stroke at zoom 1 over an image shown at half size ends up 180 bitmap pixels
                // wide.
                paint.setStrokeWidth(sp.strokeWidth * matrixValues[0] * xScaleFactor);
                maskCanvas.drawPath(tempPath, paint);
            }
        }
        if (maskBitmap == null) {
            return null;
        }
        // 从maskBitmap构建掩码图片的像素信息
        int[] newPixels = ImageUtil.getBitmapPixels(maskBitmap, maskBitmap != bufferBitmap);
        // The whole bitmap is encoded, so nWidth and nHeight must match the size of the bitmap
        // that was created.
        int pixelCount = nWidth * nHeight;
        // 预留大小为原有大小的两倍
        byte[] newMaskPic = new byte[pixelCount * 2];
        int newMaskLength = encodeRle(newMaskPic, newPixels, pixelCount);
        byte[] returnByte = new byte[newMaskLength];
        System.arraycopy(newMaskPic, 0, returnByte, 0, newMaskLength); // rle格式掩码图
        return returnByte;
    }
    
    /**
     * 将像素信息压缩成rle格式：每段写入长度和取值，像素为0记为0xFF，否则记为0
     */
    private static int encodeRle(byte[] bitmap, int[] pixels, int pixelCount) {
        // A zero pixel is recorded as -1, which casts to byte 0xFF, and any other pixel as 0; for
        // pixels {0, 0, 5} the output is 2, 0xFF, 1, 0 and the return value is 4.
        int prevValue = pixels[0] == 0 ? -1 : 0;
        int curValue = prevValue;
        int idx = 0;
        int len = 0;
        int written = 0;
        int ptr = 1;
        while (pixelCount > 0) {
            if (curValue == prevValue) {
                // A run may not exceed 255, so a full pair (0xFF, value) is flushed and counting
                // goes on with the current pixel as a new run of 1.
                if (++len > 0xFF) {
                    bitmap[idx++] = (byte) 0xFF;
                    bitmap[idx++] = (byte) curValue;
                    written += 2;
                    len = 1;
                }
            } else {
                // The value changed, so the finished run's length and value are written and
                // counting restarts at 1.
                bitmap[idx++] = (byte) len;
                bitmap[idx++] = (byte) prevValue;
                written += 2;
                len = 1;
            }
            int nextValue;
            if (pixelCount > 2) {
                nextValue = pixels[ptr++] == 0 ? -1 : 0;
            } else {
                nextValue = pixels[ptr] == 0 ? -1 : 0;
            }
            pixelCount--;
            prevValue = curValue;
            curValue = nextValue;
        }
        // The last run is still open when the loop ends and is written here, which is why two
        // bytes are added to the returned length.
        bitmap[idx] = (byte) len;
        bitmap[idx + 1] = (byte) prevValue;
        return written + 2;
    }
    
    /**
     * One erase stroke: a path in the view coordinates it was drawn in, a matrix that builds up
     * later pan and zoom, the line width at draw time, and the union of bounds up to and including
     * this stroke.
     */
    private final class StrokePath {
        
        Path path;
        Matrix matrix;
        float strokeWidth;
        RectF bounds;
        // 仅考虑到path的转换，设以path画刷旋转角度为0，否则分开操作path和画刷大小比较麻烦
    }
    
    /**
     * 开始接触动作，第一个触点生效
     */
    private void beginStroke(float x, float y) {
        // A new stroke ends any pan or zoom state, so the next pan or zoom reports again.
        gestureState = 0;
        // Area mode keeps a single reused path with a 6dp plain paint and stores no StrokePath, so
        // undo and the stroke count do not cover it.
        if (drawArea) {
            paint.setXfermode(null);
            lineWidth = dpToPx(6);
            paint.setStrokeWidth(lineWidth);
            if (currentPath == null) {
                currentPath = new Path();
            }
            
            currentPath.reset();
            currentPath.moveTo(x, y);
        } else {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            if (lineWidth == 0) {// 未设置线宽时使用默认值
                lineWidth = dpToPx(30);
            }
            paint.setStrokeWidth(lineWidth);
            currentPath = new Path();
            Matrix matrix = new Matrix();
            
            // The bounds are copied so the previous stroke keeps its own rectangle, which undo
            // restores; this stroke then grows its own copy.
            if (outbound != null) {
                RectF tempRect = new RectF();
                tempRect.set(outbound);
                outbound = tempRect;
            } else {
                outbound = new RectF();
            }
            StrokePath newStroke = new StrokePath();
            newStroke.path = currentPath;
            newStroke.matrix = matrix;
            newStroke.strokeWidth = lineWidth;
            // The stroke shares the outbound object, so expandBounds during this stroke updates
            // its bounds directly.
            newStroke.bounds = outbound;
            paths.add(newStroke);
            if (pathSizeListener != null) {
                pathSizeListener.onPathCountChanged(paths.size());
            }
            if (currentPath != null) {
                currentPath.moveTo(x, y);
            }
        }
        
        if (outbound == null) {
            outbound = new RectF();
        }
        
        // The first point of an empty rectangle sets a square one line width wide around it; for x
        // 100 and a 90px line that is 55 to 145.
        if (outbound.isEmpty()) {
            outbound.left = x - lineWidth / 2;
            outbound.top = y - lineWidth / 2;
            outbound.right = x + lineWidth / 2;
            outbound.bottom = y + lineWidth / 2;
        } else {
            expandBounds(x, y);
        }
        if (scrawListener != null)
            scrawListener.onScrawStart();
    }
    
    /**
     * 结束接触动作，最后一个触点生效
     */
    private void finishStroke(float x, float y) {
        // Resetting here makes the next pan or zoom report again.
        gestureState = 0;
        if (currentPath != null) {
            currentPath.lineTo(x, y);
        }
        expandBounds(x, y);
        invalidate();
        if (scrawListener != null) {
            scrawListener.onScrawEnd();
        }
        // Taps arrive with touchMode 0, so only a drawn stroke triggers onDrawFinished.
        if (touchMode == 1 && callback != null) {
            callback.onDrawFinished();
        }
    }
    
    /**
     * 扩展边缘矩形
     */
    private void expandBounds(float x, float y) {
        // Each edge is pushed out by half the current line width so the rectangle covers the
        // painted stroke and not just its centre line.
        try {
            if (x - lineWidth / 2 < outbound.left) {
                outbound.left = x - lineWidth / 2;
            }
            if (x + lineWidth / 2 > outbound.right) {
                outbound.right = x + lineWidth / 2;
            }
            if (y - lineWidth / 2 < outbound.top) {
                outbound.top = y - lineWidth / 2;
            }
            if (y + lineWidth / 2 > outbound.bottom) {
                outbound.bottom = y + lineWidth / 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Moves the image from one translation to another over the animation, applying only the change
     * since the previous frame through translateImage.
     */
    private final class ImageMoveAnimation extends Animation {
        
        private final float startX;
        private final float startY;
        private final float endX;
        private final float endY;
        
        ImageMoveAnimation(float sx, float ex, float sy, float ey) {
            startX = sx;
            endX = ex;
            startY = sy;
            endY = ey;
            // The inner last position starts at the start point so the first frame's change is
            // measured from there.
            lastX = sx;
            lastY = sy;
        }
        
        private float lastX;
        private float lastY;
        
        @Override
        protected final void applyTransformation(float process, Transformation t) {
            // For start -700, end -520 and progress 0.5, curX is -610, and dx is the distance from
            // the previous frame's value, so the deltas add up to exactly -520.
            float curX = startX + (endX - startX) * process;
            float dx = curX - lastX;
            lastX = curX;
            float curY = startY + (endY - startY) * process;
            float dy = curY - lastY;
            lastY = curY;
            translateImage(dx, dy);
        }
    }
    
    /**
     * Moves the preview matrix, every stroke matrix and every stroke bounds rectangle by the same
     * amount, which keeps strokes and exported bounds on the same image pixels.
     */
    private void translateImage(float dx, float dy) {
        if (previewImageView != null) {
            Matrix matrix = previewImageView.getImageMatrix();
            matrix.postTranslate(dx, dy); // 移动
            previewImageView.setImageMatrix(matrix);
            ViewCompat.postInvalidateOnAnimation(previewImageView);
        }
        for (int i = 0; i < paths.size(); ++i) {
            StrokePath sp = paths.get(i);
            Matrix matrix = sp.matrix;
            matrix.postTranslate(dx, dy);
            sp.bounds.offset(dx, dy);
        }
        ViewCompat.postInvalidateOnAnimation(this);
        // Reported only when entering pan, so a long drag or a snap-back animation fires the event
        // and onMoved at most once until the state changes.
        if (gestureState != 1) {
            gestureState = 1;
            com.baidu.mobstat.StatService.onEvent(getContext(), "swipe_double_move", "[拍照]移动图片的次数 涂抹");
            // 被拖动后的回调方法
            if (callback != null) {
                callback.onMoved();
            }
        }
    }
    
    /**
     * The distance between pointers 0 and 1; callers must make sure at least two pointers are
     * down.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    
    private float dpToPx(float fDipValue) {
        float scale = this.getResources().getDisplayMetrics().density;
        // Adds ±0.5 for rounding but returns the unrounded float, so 30dp at density 3 gives 90.5.
        return (fDipValue >= 0 ? 1 : -1) * 0.5f + fDipValue * scale;
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {
        // Intentionally left blank
    }
    
    @Override
    public void onAnimationStart(Animation animation) {
        // Bit 1 makes onTouch ignore input for as long as the snap-back runs.
        animationFlags |= 1;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // Only bit 1 is cleared; a finger held since the animation keeps bit 2 set, and events
        // stay swallowed until it lifts.
        animationFlags &= ~1;
    }
    
    public void setCallback(TouchCallback changeCallback) {
        callback = changeCallback;
    }
}
