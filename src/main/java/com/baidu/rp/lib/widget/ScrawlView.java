/*
 * A finger-drawing view laid over an image. A translucent dark mask is painted onto an offscreen
 * bitmap the size of the view, and strokes either erase that mask or draw onto it. onTouch builds
 * a Path, onDraw renders that path into the offscreen bitmap through drawCanvas and then blits the
 * bitmap, and ACTION_UP commits the stroke and resets the path. outbound tracks the bounding box
 * of the touches in view coordinates, and the crop methods cut the source image and the mask to
 * that box, widened by part of the stroke width. The bitmap is created lazily once a measured size
 * exists, and work asked for earlier is deferred to onDraw through pending flags.
 */
package com.baidu.rp.lib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.ImageUtil;
import com.baidu.rp.lib.util.Logger;

/**
 * Responsible for drawing scrawl view
 */
public class ScrawlView extends View implements View.OnTouchListener {

	/**
	 * onScrawStart fires on each ACTION_DOWN and onScrawEnd fires on each ACTION_UP.
	 */
	public interface ScrawlListener {
		public void onScrawStart();

		public void onScrawEnd();
	}

	/**
	 * Last point accepted into the path; it serves as the control point for the next quadratic
	 * segment.
	 */
	private float lastX;
	private float lastY;

	private Bitmap srcBitmap; // source image
	private Bitmap strokeBitmap; // bitmap onto which strokes are drawn
	private ImageView previewImageView;

	private Paint strokePaint;
	private Paint fillPaint;
	private Path path;
	private Canvas drawCanvas;
	private int strokeWidth;

	private int viewWidth;
	private int viewHeight; // Pixel dimensions of the view

	// Flags for lazy bitmap creation at first onDraw() time
	private boolean canvasReady = false;
	/**
	 * Set by setSrcBitmap before the view is measured. onDraw then erases the bitmap, resets
	 * outbound, and paints the mask when fillPending is also set.
	 */
	private boolean clearPending = false;
	private boolean fillPending = false;

	/**
	 * Stays true until the first ACTION_DOWN inside the view seeds outbound; it becomes true again
	 * after each clear pass in onDraw.
	 */
	private boolean outboundUnset = true;
	/**
	 * In area mode a closed outline is drawn and its inside is filled on release; strokeDone marks
	 * that release and is cleared on the next down.
	 */
	private boolean drawArea = false;
	private boolean strokeDone = false;
	/**
	 * Selects a translucent white DST_ATOP stroke in place of an erasing stroke, when area mode is
	 * off.
	 */
	private boolean objectTrans = false;

	private float[] outbound = new float[4]; // The crop rectangle [left, top,
												// right, bottom]

	private float[] lastPoint = new float[2]; // start point of the stroke,
												// used to close the drawn area

	private ScrawlListener scrawlListener;

	/**
	 * Returns the live array, so changes made by the caller affect later crops.
	 */
	public float[] getOutbound() {
		return outbound;
	}

	public void setOutbound(float[] outbound) {
		this.outbound = outbound;
	}

	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public ScrawlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureSize(widthMeasureSpec, true);
		int height = measureSize(heightMeasureSpec, false);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.logInfo("onConfigurationChanged");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Logger.logInfo("onSizeChanged");
		ensureBitmap();
	}

	/**
	 * EXACTLY and AT_MOST both return the spec size. UNSPECIFIED returns padding plus the current
	 * size, which is 0 before the first layout.
	 */
	private int measureSize(int measureSpec, boolean horizontal) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		int padding;
		if (horizontal) {
			padding = getPaddingLeft() + getPaddingRight();
		} else {
			padding = getPaddingTop() + getPaddingBottom();
		}

		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}

		int measuredSize;
		if (horizontal) {
			measuredSize = padding + getWidth();
		} else {
			measuredSize = padding + getHeight();
		}

		if (specMode == MeasureSpec.AT_MOST) {
			measuredSize = specSize;
		}

		return measuredSize;
	}

	private void initPaints() {
		path = new Path();

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setColor(0xFF62C5CF);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);

		// DST_OUT multiplies the destination by one minus the source alpha, so an opaque stroke
		// clears the mask under it whatever its color.
		strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
		fillPaint.setDither(true);
		fillPaint.setColor(0xFFFF0000);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));

		// Both flags are false at construction, so the initial style is a 30dp erasing stroke.
		applyStrokeStyle();
	}

	/**
	 * Make sure the bitmap is ready for the current view dimensions.
	 * 
	 * @return true if we're ready to start drawing
	 */
	private boolean ensureBitmap() {
		// Uses the measured size, so this returns false until measurement has happened.
		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		Logger.logInfo("vWidth:" + viewWidth + " vHeight:" + viewHeight);
		if (viewWidth <= 0 || viewHeight <= 0) {
			// The view's dimensions are not known yet.
			return false;
		}
		if (strokeBitmap != null) {
			// If the bitmap's dimensions don't match the view's, recycle
			// the existing bitmap and prepare to create a new one.
			if (strokeBitmap.getWidth() != viewWidth
					|| strokeBitmap.getHeight() != viewHeight) {
				// A size mismatch forces a new bitmap, because drawCanvas must target a bitmap
				// that matches the view pixel for pixel.
				strokeBitmap.recycle();
				strokeBitmap = null;
			} else {
				// If the bitmap's dimensions are correct, erase it.
				strokeBitmap.eraseColor(Color.TRANSPARENT);
			}
		}
		if (strokeBitmap == null || strokeBitmap.isRecycled()) {
			strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.ARGB_4444);
		}
		if (drawCanvas == null) {
			drawCanvas = new Canvas(strokeBitmap);
		} else {
			drawCanvas.setBitmap(strokeBitmap);
		}
		canvasReady = true;
		return true;
	}

	private void applyStrokeStyle() {
		// Stroke widths are 12dp in area mode, 20dp in object mode and 30dp otherwise; the crop
		// methods widen outbound by two thirds of this width.
		if (drawArea) {
			strokeWidth = DensityUtil.dipToPx(12);
			strokePaint.setStrokeWidth(strokeWidth);
			fillPaint.setStrokeWidth(strokeWidth);
			strokePaint.setColor(0xFF62C5CF);
			strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		} else {
			if (objectTrans) {
				strokeWidth = DensityUtil.dipToPx(getContext(), 20);
				strokePaint.setStrokeWidth(strokeWidth);
				fillPaint.setStrokeWidth(strokeWidth);
				int alpha = 0x60;
				// The alpha shifted into the top byte gives 0x60FFFFFF. With DST_ATOP the result
				// takes the stroke's alpha, so stroked pixels end at alpha 0x60 rather than being
				// cleared.
				strokePaint.setColor((alpha << 24) | (0xFFFFFF));
				strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_ATOP));
			} else {
				strokeWidth = DensityUtil.dipToPx(getContext(), 30);
				strokePaint.setStrokeWidth(strokeWidth);
				fillPaint.setStrokeWidth(strokeWidth);
				strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// If the size is still unknown, it requests another frame and retries there.
		if (!canvasReady) {
			if (!ensureBitmap()) {
				invalidate();
				return;
			}
		}

		if (clearPending) {
			if (strokeBitmap != null && !strokeBitmap.isRecycled()) {
				strokeBitmap.eraseColor(Color.TRANSPARENT);
			} else {
				strokeBitmap = Bitmap.createBitmap(viewWidth, viewHeight,
						Bitmap.Config.ARGB_4444);
			}
			if (drawCanvas == null) {
				drawCanvas = new Canvas(strokeBitmap);
			}
			if (outbound != null) {
				outbound = null;
			}
			// A new, empty box is started, and the next ACTION_DOWN inside the view seeds it.
			outbound = new float[4];
			clearPending = false;
			outboundUnset = true;

			// The mask is applied after the erase so it covers the whole fresh bitmap.
			if (fillPending) {
				int maskColor = 0x70000000;
				drawCanvas.drawColor(maskColor);
				Logger.logInfo("draw canvas");
				fillPending = false;
			}
		}

		// The growing path is painted into the persistent bitmap on every frame, so the stroke
		// shows while the finger moves.
		drawCanvas.drawPath(path, strokePaint);
		
		// The interior is filled only after release in area mode.
		if (drawArea && strokeDone) {
			drawCanvas.drawPath(path, fillPaint);
		}
		 
		canvas.drawBitmap(strokeBitmap, 0, 0, null);

	}

	public void setSrcBitmap(Bitmap bitmap) {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			srcBitmap = null;
		}
		srcBitmap = bitmap;
		if (previewImageView != null) {
			previewImageView.setImageBitmap(bitmap);
			previewImageView.setBackgroundColor(Color.BLACK);
		}
		// drawCanvas is created only once the view has a measured size; before layout the mask is
		// left for onDraw to apply.
		if (drawCanvas == null && !ensureBitmap()) {
			clearPending = true;
			fillPending = true;
			invalidate();
			return;
		}
		// Black at alpha 0x70 dims the whole area until strokes erase it.
		int maskColor = 0x70000000;
		drawCanvas.drawColor(maskColor);
		Logger.logInfo("draw canvas");
		invalidate();
	}

	/**
	 * 添加要显示图像效果的ImageView
	 */
	public void setPreviewImageView(ImageView imageView) {
		this.previewImageView = imageView;
	}

	public void setOnScrawListener(ScrawlListener scrawlListener) {
		this.scrawlListener = scrawlListener;
	}

	/**
	 * 返回截取区域的图像
	 */
	public Bitmap getCropedBitmap() {
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			int bitmapWidth = srcBitmap.getWidth();
			int bitmapHeigh = srcBitmap.getHeight();
			Logger.logInfo("srcBitmap.getWidth(): " + srcBitmap.getWidth()
					+ " srcBitmap.getHeight(): " + srcBitmap.getHeight());

			// Widens the box by two thirds of the stroke width and clamps it to the view, then
			// scales it to bitmap pixels. For a stroke width of 30, a box of [100,50,200,150], a
			// 400x400 view and an 800x800 source, the crop rectangle is left 160, top 60, right
			// 440, bottom 340.
			float l = outbound[0] - strokeWidth * (2f / 3f);
			float t = outbound[1] - strokeWidth * (2f / 3f);
			float r = outbound[2] + strokeWidth * (2f / 3f);
			float b = outbound[3] + strokeWidth * (2f / 3f);

			if (l < 0)
				l = 0;
			if (t < 0)
				t = 0;
			if (r < 0)
				r = 0;
			if (b < 0)
				b = 0;

			if (l > viewWidth)
				l = viewWidth;
			if (t > viewHeight)
				t = viewHeight;
			if (r > viewWidth)
				r = viewWidth;
			if (b > viewHeight)
				b = viewHeight;
			// 截取背景时 需根据比例缩放
			int left = (int) (Math.min(l, r) * bitmapWidth / viewWidth);
			int top = (int) (Math.min(t, b) * bitmapHeigh / viewHeight);
			int right = (int) (Math.max(l, r) * bitmapWidth / viewWidth);
			int bottom = (int) (Math.max(t, b) * bitmapHeigh / viewHeight);

			int width = right - left;
			int height = bottom - top;

			// Trims the crop so it ends at the bitmap's edge.
			width = bitmapWidth - left < width ? bitmapWidth - left : width;
			height = bitmapHeigh - top < height ? bitmapHeigh - top : height;

			return Bitmap.createBitmap(srcBitmap, left, top, width, height);
		}
		return null;
	}

	/**
	 * 返回截取的对应区域的mask
	 */
	public Bitmap getCroppedMaskBitmap() {
		// Returns null when no stroke bitmap exists.
		if (null == strokeBitmap || strokeBitmap.isRecycled()) {
			return null;
		}
		int bitmapWidth = strokeBitmap.getWidth();
		int bitmapHeight = strokeBitmap.getHeight();

		// The stroke bitmap has the view's size, so the crop stays in view pixels without scaling.
		// The same box as above gives left 80, top 30 and a size of 140x140.
		float l = outbound[0] - strokeWidth * (2f / 3f);
		float t = outbound[1] - strokeWidth * (2f / 3f);
		float r = outbound[2] + strokeWidth * (2f / 3f);
		float b = outbound[3] + strokeWidth * (2f / 3f);

		int left =	l <0? 0:(int) l;
		int top = t < 0 ? 0 : (int) t;
		// The width is measured from the clamped left edge to the unclamped right edge.
		int width = (int) Math.abs(r-left) ;
		int height = (int) Math.abs(b-top) ;

		width = bitmapWidth - left < width ? bitmapWidth - left : width;
		height = bitmapHeight - top < height ? bitmapHeight - top : height;

		return Bitmap.createBitmap(strokeBitmap, left, top, width, height);
	}

	/**
	 * 返回截取的对应区域带mask的图像
	 */
	public Bitmap getCroppedBitmapWithMask() {
		Bitmap corpedBitmap = getCropedBitmap();
		Bitmap corpedMaskBitmap = getCroppedMaskBitmap();

		// When only one crop exists, that crop is returned unchanged.
		if (null == corpedBitmap) {
			return corpedMaskBitmap;
		}
		if (null == corpedMaskBitmap) {
			return corpedBitmap;
		}

		int awidth = corpedBitmap.getWidth();
		int aheight = corpedBitmap.getHeight();
		Bitmap maskTmp = corpedMaskBitmap;
		// 将裁剪区域拉伸到和原截图一样尺寸
		corpedMaskBitmap = Bitmap.createScaledBitmap(corpedMaskBitmap, awidth,
				aheight, true);
		// createScaledBitmap can return its input when the sizes already match, so only a separate
		// intermediate bitmap is recycled.
		if (maskTmp != corpedMaskBitmap) {// 如果原来的mask和拉伸后的一致就不再回收
			maskTmp.recycle();
		}
		int[] abitmapPixs = ImageUtil.getBitmapPixels(corpedBitmap, true);
		int[] maskBitmappixs = ImageUtil.getBitmapPixels(corpedMaskBitmap, true);
		int alength = abitmapPixs.length;

		// Relies on both arrays holding one entry per pixel in the same order. A pixel still under
		// the mask has its alpha top bit cleared, so 0xFF336699 becomes 0x7F336699; a pixel the
		// strokes erased becomes fully opaque.
		for (int i = 0; i < alength; i++) {
			int tmpAlpha = 0xFF000000;
			if ((tmpAlpha & (maskBitmappixs[i])) != 0) {
				abitmapPixs[i] &= 0x7FFFFFFF;
			} else {
				abitmapPixs[i] |= 0xFF000000;
			}
		}

		corpedBitmap = Bitmap.createBitmap(abitmapPixs, awidth, aheight,
				Bitmap.Config.ARGB_8888);
		return corpedBitmap;
	}

	/**
	 * Enabling makes the view its own touch listener, and the preview ImageView's enabled state
	 * follows the flag.
	 */
	public void setTouchable(boolean touchable) {
		if (touchable) {
			this.setLongClickable(true);
			this.setOnTouchListener(this);
		} else {
			if (null != previewImageView) {
				previewImageView.setEnabled(false);
			}
			this.setLongClickable(false);
			this.setOnTouchListener(null);
		}
		if (null != previewImageView) {
			previewImageView.setEnabled(touchable);
		}
	}

	/**
	 * A move smaller than one pixel on both axes does not extend the path.
	 */
	private static final float TOUCH_TOLERANCE = 1.0f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			Logger.logInfo("touch_start");
			if (null != scrawlListener) {

				scrawlListener.onScrawStart();
			}
			path.reset();
			path.moveTo(x, y);

			// set to draw mode
			if (drawArea) {
				strokePaint.setXfermode(null);
				strokePaint.setStrokeWidth(6);
			}

			lastX = x;
			lastY = y;

			// The start point is kept so that ACTION_UP can close the area back to it.
			lastPoint[0] = x;
			lastPoint[1] = y;

			strokeDone = false;

			invalidate();

			if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
				// Only the first touch down inside the view after a clear seeds the box; later
				// strokes widen it through move and up events.
				if (outboundUnset) {
					outbound[0] = x;
					outbound[1] = y;
					outbound[2] = x;
					outbound[3] = y;
					outboundUnset = false;
				}
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {
			Logger.logInfo("touch move to [" + x + ", " + y + "]");

			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
				// Curves to the midpoint using the previous point as control. From (10,10) to
				// (20,14), the path curves to (15,12).
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
			invalidate();

			if (x < outbound[0]) {
				outbound[0] = x;
			}
			if (x > outbound[2]) {
				outbound[2] = x;
			}
			if (y < outbound[1]) {
				outbound[1] = y;
			}
			if (y > outbound[3]) {
				outbound[3] = y;
			}

			// After widening to the touch point, edges beyond the view are clamped to its bounds.
			if (x <= 0) {
				outbound[0] = 0;
			}
			if (x >= getWidth()) {
				outbound[2] = getWidth();
			}
			if (y < 0) {
				outbound[1] = 0;
			}
			if (y >= getHeight()) {
				outbound[3] = getHeight();
			}
			break;
		}

		case MotionEvent.ACTION_UP: {

			path.lineTo(lastX, lastY);
			strokeDone = true;

			// Restores erasing at 8px, closes the outline back to its start, and then clears both
			// the outline and its interior from the mask.
			if (drawArea) {
				strokePaint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
				strokePaint.setStrokeWidth(8);

				path.lineTo(lastPoint[0], lastPoint[1]);
				drawCanvas.drawPath(path, strokePaint);
				drawCanvas.drawPath(path, fillPaint);
			} else {
				drawCanvas.drawPath(path, strokePaint);
			}

			// The stroke is now committed to the bitmap; resetting the path stops onDraw from
			// painting it again.
			path.reset();
			if (null != scrawlListener) {
				scrawlListener.onScrawEnd();
			}
			invalidate();

			if (x < outbound[0]) {
				outbound[0] = x;
			}
			if (x > outbound[2]) {
				outbound[2] = x;
			}
			if (y < outbound[1]) {
				outbound[1] = y;
			}
			if (y > outbound[3]) {
				outbound[3] = y;
			}

			if (x <= 0) {
				outbound[0] = 0;
			}
			if (x >= getWidth()) {
				outbound[2] = getWidth();
			}
			if (y < 0) {
				outbound[1] = 0;
			}
			if (y >= getHeight()) {
				outbound[3] = getHeight();
			}

			break;
		}
		}

		return true;
	}

	/**
	 * The new style is applied to the paints immediately, so the next stroke uses it.
	 */
	public void setDrawArea(boolean drawArea) {
		this.drawArea = drawArea;
		applyStrokeStyle();
	}

	public void setObjectTrans(boolean objectTrans) {
		this.objectTrans = objectTrans;
		applyStrokeStyle();
	}

}
