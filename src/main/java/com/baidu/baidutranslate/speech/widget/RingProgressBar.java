/*
 * Draws progress as a ring: a full circle in ringColor with an arc in progressColor that starts at
 * the top and runs clockwise, both sized from the view's width. In indeterminate mode
 * ProgressBar's own drawing is used instead. Colors and stroke width can be set through the
 * RingProgressBar styled attributes, read by index 0, 1 and 2.
 */
package com.baidu.baidutranslate.speech.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.baidu.baidutranslate.R;

public class RingProgressBar extends ProgressBar {

	/** 圆环底色 */
	private int ringColor = 0xff0024ff;
	/** 进度颜色 */
	private int progressColor = 0xffb8c2fb;
	/** 圆环宽度 */
	private int ringWidth = 10;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcRect = new RectF();

	public RingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initAttributes(context, attrs);
	}

	public RingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		initAttributes(context, attrs);
	}

	private void initAttributes(Context context, AttributeSet attrs) {
		// Without attributes the field defaults stay in place.
		if(attrs!=null){
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.RingProgressBar);
			ringColor = typedArray.getColor(
					0,
					ringColor);
			progressColor = typedArray.getColor(
					1,
					progressColor);
			// getDimension returns pixels, and the int cast drops any fraction.
			ringWidth = (int) typedArray.getDimension(2, ringWidth);
			typedArray.recycle();
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float width = getMeasuredWidth();
		float height = getMeasuredHeight();

		if (isIndeterminate()) {
			super.onDraw(canvas);
			return;
		}

		if (width <= 0 || height <= 0) {
			return;
		}

		float centerX = width / 2;
		// The radius is inset by half the stroke so the ring stays inside the view; for example,
		// width 100 and ringWidth 10 give center 50 and radius 45. The centre y also uses centerX,
		// so the ring is placed as if the view were square at its width.
		float radius = centerX - ringWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(ringColor);
		canvas.drawCircle(centerX, centerX, radius, paint);

		arcRect.set(ringWidth / 2, ringWidth / 2, width - ringWidth / 2, width
				- ringWidth / 2);

		paint.setColor(progressColor);

		// The sweep uses integer math: progress 25 of max 100 gives 25 * 360 / 100 = 90 degrees
		// clockwise from 270, the top.
		canvas.drawArc(arcRect,
				270,
				this.getProgress() * 360 / this.getMax(),
				false,
				paint);
	}
}
