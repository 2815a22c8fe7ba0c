package com.baidu.rp.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rp.lib.util.DensityUtil;

/**
 * The camera's focus frame: a square outline that is placed where the user tapped and shrinks into
 * place while the camera focuses.
 */
public class FocusView extends View {

	private static final long ANIMATION_MILLIS = 300L;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FocusView(final Context context) {
		this(context, null);
	}

	public FocusView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(DensityUtil.dpToPx(context, 1.5f));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		float half = paint.getStrokeWidth() / 2f;
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
	}

	/**
	 * Shows the frame, shrinking it from a larger size to its own.
	 */
	public void playFocusAnimation() {
		setVisibility(VISIBLE);
		animate().cancel();
		setScaleX(1.3f);
		setScaleY(1.3f);
		animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_MILLIS).start();
	}

	public void startFocus() {
		playFocusAnimation();
	}

	/**
	 * Places the frame's top left corner at the given offsets in its parent (as margins).
	 */
	public void setFocusPosition(final int top, final int left) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			((ViewGroup.MarginLayoutParams) lp).topMargin = top;
			((ViewGroup.MarginLayoutParams) lp).leftMargin = left;
			setLayoutParams(lp);
		}
	}

	public void showAt(final int top, final int left) {
		setFocusPosition(top, left);
	}

	/**
	 * Centres the frame on the point, in its parent's coordinates.
	 */
	public void setPointerPos(final float x, final float y) {
		setTranslationX(x - getLeft() - getWidth() / 2f);
		setTranslationY(y - getTop() - getHeight() / 2f);
	}
}
