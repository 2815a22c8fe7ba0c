package com.baidu.baidutranslate.humantrans.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * Custom view that provides cropping capabilities to an image.
 */
@SuppressLint("AppCompatCustomView")
public class CropImageView extends ImageView {

    private static final String TAG = CropImageView.class.getName();

    private Paint borderPaint;
    private Paint guidelinePaint;
    private Paint shadePaint;
    private Paint cornerPaint;

    private float targetRadius;    // 触控红点
    private float snapRadius;
    private float borderThickness;
    private float cornerThickness;
    private float cornerLength;

    // Bounds of the displayed bitmap within the view.
    private RectF cropRect = new RectF();

    // The offset from the touch point to the actual corner position.
    private PointF touchOffset = new PointF();

    private Handle activeHandle;

    // Fixed ratio of width to height.
    private int aspectX = 1;
    private int aspectY = 1;

    // Guideline display mode.
    private int guidelines = 1;

    // Whether the crop view should maintain a specific aspect ratio.
    private boolean fixedAspectRatio;

    /**
     * While true, the overlay is hidden and touches only produce a click on ACTION_UP.
     */
    private boolean locked = false;

    // Initializer /////////////////////////////////////////////////////////////////////////////////

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Indexes into R.styleable.CropImageView: 0 aspectX, 1 aspectY, 2
     * fixedAspectRatio, 3 guidelines.
     */
    private void init(Context context, AttributeSet attrs) {
        // Load up attribute settings
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        guidelines = ta.getInteger(3, 1);
        fixedAspectRatio = ta.getBoolean(2, false);
        aspectX = ta.getInteger(0, 1);
        aspectY = ta.getInteger(1, 1);
        // The TypedArray returns to its pool here, so it must not be read afterwards.
        ta.recycle();

        // Initialize attribute-dependent resources.
        Resources resources = context.getResources();
        borderPaint = PaintUtil.newBorderPaint(resources);
        guidelinePaint = PaintUtil.newGuidelinePaint(resources);
        shadePaint = PaintUtil.newShadePaint(resources);
        cornerPaint = PaintUtil.newCornerPaint(resources);

        // Initialize constants derived from dimension resources.
        targetRadius = resources.getDimension(R.dimen.target_radius);
        snapRadius = resources.getDimension(R.dimen.snap_radius);
        borderThickness = resources.getDimension(R.dimen.border_thickness);
        cornerThickness = resources.getDimension(R.dimen.corner_thickness);
        cornerLength = resources.getDimension(R.dimen.corner_length);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 设置显示裁剪区域的大小，即是剪切后显示的大小
        cropRect = getBitmapRect();
        clampCropRect(cropRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!locked) {
            drawDarkenedSurroundingArea(canvas);
            drawBorder(canvas);
            // 边长角
            drawCornerAnchors(canvas);
        }
    }

    /**
     * Handles touch events on the crop edges and fixed crop rect for move events.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }

        // Every event is consumed so nothing beneath reacts. Only UP turns into a click.
        if (locked) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    performClick();
                    break;
                default:
                    break;
            }
            return true;
        }

        // Handles a new MotionEvent.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();

                // The crop window is held in the static Edge members, not in this view, so every
                // CropImageView shares one window.
                float left = Edge.LEFT.getCoordinate();
                float top = Edge.TOP.getCoordinate();
                float right = Edge.RIGHT.getCoordinate();
                float bottom = Edge.BOTTOM.getCoordinate();

                // 找 touch
                activeHandle = HandleUtil.getPressedHandle(x, y, left, top, right, bottom, targetRadius);

                // Calculate the offset from the touch to the corresponding corner.
                if (activeHandle != null) {
                    float offsetX = 0;
                    float offsetY = 0;
                    switch (activeHandle) {
                        case TOP_LEFT:
                            offsetX = left - x;
                            offsetY = top - y;
                            break;
                        case TOP_RIGHT:
                            offsetX = right - x;
                            offsetY = top - y;
                            break;
                        case BOTTOM_LEFT:
                            offsetX = left - x;
                            offsetY = bottom - y;
                            break;
                        case BOTTOM_RIGHT:
                            offsetX = right - x;
                            offsetY = bottom - y;
                            break;
                        case LEFT:
                            offsetX = left - x;
                            offsetY = 0;
                            break;
                        case TOP:
                            offsetX = 0;
                            offsetY = top - y;
                            break;
                        case RIGHT:
                            offsetX = right - x;
                            offsetY = 0;
                            break;
                        case BOTTOM:
                            offsetX = 0;
                            offsetY = bottom - y;
                            break;
                        case CENTER:
                            // CENTER measures from the window's middle because CenterHandler moves
                            // the middle to the given point.
                            offsetX = ((right + left)/2) - x;
                            offsetY = ((top + bottom)/2) - y;
                            break;
                        default:
                            break;
                    }
                    touchOffset.x = offsetX;
                    touchOffset.y = offsetY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Hands interception back to the parent once the gesture ends.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (activeHandle != null) {
                    activeHandle = null;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                final float x0 = event.getX();
                final float y0 = event.getY();
                if (activeHandle != null) {
                    // Adjust the coordinates for the finger position's, offset (i.e. the
                    // distance from the initial touch to the precise corner), then update
                    // the crop window.
                    final float offsetX = x0 + touchOffset.x;
                    final float offsetY = y0 + touchOffset.y;
                    if (fixedAspectRatio) {
                        //开启纵横比
                        activeHandle.updateCropWindowFixedRatio(offsetX, offsetY, getTargetAspectRatio(), cropRect, snapRadius);
                    } else {
                        activeHandle.updateCropWindow(offsetX, offsetY, cropRect, snapRadius);
                    }
                    invalidate();
                }

                // Disallow the touch event from being passed to the parent.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
        }

        // Other actions, such as extra pointers, are left unhandled.
        return false;
    }

    /**
     * Sets the guideline show mode.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Sets whether the aspect ratio is fixed
     */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixedAspectRatio = fixAspectRatio;
        // The new mode takes effect through onLayout, which rebuilds the window in that mode.
        requestLayout();
    }

    /**
     * Crops the displayed bitmap to the current crop window.
     *
     * @return the cropped bitmap, or null if it cannot be created.
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            float[] matrixValues = new float[9];
            getImageMatrix().getValues(matrixValues);
            float cw = 1, ch = 1;
            float scaleX = matrixValues[Matrix.MSCALE_X];   // 水平方向缩放
            float scaleY = matrixValues[Matrix.MSCALE_Y];    // 垂直方向缩放
            float transX = matrixValues[Matrix.MTRANS_X];   // 水平平移
            float transY = matrixValues[Matrix.MTRANS_Y];    // 垂直平移

            float transXChat = transX < 0 ? Math.abs(transX) : 0;

            Logger.logInfo("scaleX = " + scaleX + "--scaleY = " + scaleY);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null) {
                return null;
            }
            Logger.logInfo("bitmap width = " + bitmap.getWidth() + "--height = " + bitmap.getHeight());

            // Re-calculate left, top, right, bottom
            float left = (transXChat + Edge.LEFT.getCoordinate()) / (scaleX / cw);
            // Example: TOP at 400, transY 100, scaleY 0.5 gives row 600. A window starting above
            // the image starts at row 0.
            float top = Edge.TOP.getCoordinate() > transY ? (Edge.TOP.getCoordinate() - transY) / (scaleY / ch) : 0;

            if (scaleX > 0) {
                // Removes the margin of an image centred across the full screen width. Example:
                // screen 1080, bitmap 1000, scaleX 0.5, LEFT 300: 300/0.5 = 600, minus
                // (1080-500)/1 = 580, gives column 20.
                left = Math.max(left - (DensityUtil.getScreenWidth() - (bitmap.getWidth() * scaleX)) / (scaleX * 2), 0);
            } else {
                left = left * scaleX;
            }

            // Clamped so the region never runs past the bitmap's right or bottom edge.
            float width = Math.min(Edge.getWidth() / (scaleX / cw), bitmap.getWidth() - left);
            float height = Math.min(Edge.getHeight() / (scaleY / ch), bitmap.getHeight() - top);

            // Crop the subset from the original Bitmap.
            int left1 = (int) left;
            int top1 = (int) top;
            int width1 = (int) width;
            int height1 = (int) height;
            try {
                return Bitmap.createBitmap(bitmap, left1, top1, width1, height1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    // Private Methods /////////////////////////////////////////////////////////////////////////////

    private RectF getBitmapRect() {
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }

        // Get image matrix values and place them in an array
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        // Extract the scale and translation values from the matrix.
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float scaleY = matrixValues[Matrix.MSCALE_Y];
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        // Get the width and height of the original bitmap.
        int cw = drawable.getIntrinsicWidth();
        int ch = drawable.getIntrinsicHeight();

        // Calculate the dimensions as seen on screen.
        int cwChat = Math.round(cw * scaleX);
        int chChat = Math.round(ch * scaleY);

        // Get the x, y position of the image within the ImageView.
        float left = Math.max(transX, 0);
        float top = Math.max(transY, 0);
        float right = Math.min(cwChat + left, getWidth());
        float bottom = Math.min(chChat + top, getHeight());

        Logger.logInfo(left + "--" + top + "--" + right + "--" + bottom);
        return new RectF(left, top, right, bottom);
    }

    /**
     * Unlocks the crop window and resets it to the image bounds.
     */
    public final void unlock() {
        locked = false;
        clampCropRect(cropRect);
        invalidate();
    }

    /**
     * Locks the crop window; touches then only produce clicks and the overlay is hidden.
     */
    public final void lock() {
        locked = true;
        invalidate();
    }

    /**
     * Places the crop window inside the given image rect, keeping screen margins.
     */
    private void clampCropRect(RectF cropRect) {
        if (fixedAspectRatio) {
            fitCropToAspect(cropRect);
        } else {
            float left = DensityUtil.dpToPx(18);
            float top = DensityUtil.dpToPx(50 + 52);
            float bottom = DensityUtil.dpToPx(166);
            float right = DensityUtil.getScreenWidth() - left;
            if (right > cropRect.right) {
                right = cropRect.right;
            }
            if (left < cropRect.left) {
                left = cropRect.left;
            }
            if (top < cropRect.top) {
                top = cropRect.top;
            }
            if (DensityUtil.getScreenHeight() - bottom > cropRect.bottom) {
                bottom = cropRect.bottom;
            } else {
                bottom = DensityUtil.getScreenHeight() - bottom;
            }

            Edge.LEFT.setCoordinate(left);
            Edge.TOP.setCoordinate(top);
            Edge.RIGHT.setCoordinate(right);
            Edge.BOTTOM.setCoordinate(bottom);
        }
    }

    /**
     * Centers the crop window in the image rect with the target aspect ratio, using the full
     * image height or width.
     */
    private void fitCropToAspect(RectF rectImage) {
        float imageRatio = CropMath.aspectRatio(rectImage);
        float targetRatio = getTargetAspectRatio();

        if (imageRatio > targetRatio) {
            // Image is wider than crop, so set crop width to image height
            float cropHeight = rectImage.height();
            float cropWidth = cropHeight * targetRatio;

            Edge.LEFT.setCoordinate(rectImage.centerX() - cropWidth / 2f);
            Edge.TOP.setCoordinate(rectImage.top);
            Edge.RIGHT.setCoordinate(rectImage.centerX() + cropWidth / 2f);
            Edge.BOTTOM.setCoordinate(rectImage.bottom);

        } else {
            // Image is taller than crop, so set crop height to image width
            // 根据图片的大小，以及裁剪区域大小，设置按照高度的截取大小，
            float cropWidth = rectImage.width();    // 需要裁剪图片宽度
            float i = cropWidth / getTargetAspectRatio();    // 需要裁剪图片高度

            Edge.LEFT.setCoordinate(rectImage.left);
            Edge.TOP.setCoordinate(rectImage.centerY() - i / 2f);
            Edge.RIGHT.setCoordinate(rectImage.right);
            Edge.BOTTOM.setCoordinate(rectImage.centerY() + i / 2f);
        }
    }

    /**
     * Draws the outer border of the crop window.
     *
     * @param canvas the canvas to draw on.
     */
    private void drawBorder(Canvas canvas) {
        canvas.drawRect(
                Edge.LEFT.getCoordinate(),
                Edge.TOP.getCoordinate(),
                Edge.RIGHT.getCoordinate(),
                Edge.BOTTOM.getCoordinate(),
                borderPaint);
    }

    /**
     * Draws the crop corner lines.
     *
     * @param canvas the canvas to draw on.
     */
    private void drawCornerAnchors(Canvas canvas) {
        // Initializations for the upcoming calculations
        float lateralOffset = (cornerThickness - borderThickness) / 2f;
        float startOffset = cornerThickness - (borderThickness / 2f);

        // draw top-left corner
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        canvas.drawLine(left - lateralOffset, top - startOffset, left - lateralOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(left - startOffset, top - lateralOffset, left + cornerLength, top - lateralOffset, cornerPaint);

        // draw top-right corner
        canvas.drawLine(right + lateralOffset, top - startOffset, right + lateralOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(right + startOffset, top - lateralOffset, right - cornerLength, top - lateralOffset, cornerPaint);

        // draw bottom-left corner
        canvas.drawLine(left - lateralOffset, bottom + startOffset, left - lateralOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left - startOffset, bottom + lateralOffset, left + cornerLength, bottom + lateralOffset, cornerPaint);

        // draw bottom-right corner
        canvas.drawLine(right + lateralOffset, bottom + startOffset, right + lateralOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right + startOffset, bottom + lateralOffset, right - cornerLength, bottom + lateralOffset, cornerPaint);
    }

    /**
     * Fills in the surrounding area beyond the crop area with dark translucency to highlight the
     * crop area.
     */
    private void drawDarkenedSurroundingArea(Canvas canvas) {
        // Draw dark translucency in the four rectangular areas outside the crop area.
        RectF bitmapRect = cropRect;
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, shadePaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, shadePaint);
        canvas.drawRect(bitmapRect.left, top, left, bottom, shadePaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, shadePaint);
    }

    /**
     * Float division: aspectY 0 yields Infinity or NaN rather than throwing.
     */
    private float getTargetAspectRatio() {
        return (float) aspectX / aspectY;
    }

}
