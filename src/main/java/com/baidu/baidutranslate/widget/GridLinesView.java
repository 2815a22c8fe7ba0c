/*
 * Transparent overlay that draws a 3x3 grid of lines over its children and shows a shimmering hint
 * label placed against the grid for the current screen rotation. onSizeChanged records the size
 * that draw and layoutHint use. The first onLayout creates the hint view, and layoutHint positions
 * it, rotates it and starts its shimmer; setOrientation repeats that placement. Visibility changes
 * and detaching start or cancel the shared Shimmer animator.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

/**
 * 绘制网格线
 * 显示提示文字的动画
 */
public class GridLinesView extends FrameLayout {

    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rotation in degrees; layoutHint positions the hint only for 0, 90 and 270.
     */
    private int orientation = 0;
    private int viewWidth;
    private int viewHeight;

    public GridLinesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GridLinesView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own layout pass is not run, so the hint's position comes only from
        // layoutHint.
        if (TextUtils.isEmpty(hintText)) {
            return;
        }
        // Creating the hint only once keeps later layout passes from adding more views or moving
        // it back.
        if (hintView == null) {
            hintView = new ShimmerTextView(getContext());
            hintView.setTextColor(Color.LTGRAY);
            hintView.setReflectionColor(Color.WHITE);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(hintView, lp);

            layoutHint();
        }
    }

    private ShimmerTextView hintView; // 提示文字
    private String hintText; // 提示文字
    private Shimmer shimmerAnimator;

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            // startShimmer does nothing until the hint view exists.
            startShimmer();
        } else {
            if (shimmerAnimator != null) {
                shimmerAnimator.cancel();
            }
        }
    }


    private void initView() {
        // Partly transparent white lines, 2px wide.
        linePaint.setColor(0xb3ffffff);
        linePaint.setStrokeWidth(2);

        Resources res = getResources();
        hintText = res.getString(R.string.pic_trans_line_reminder);

        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void draw(Canvas canvas) {
        // The lines are drawn after super.draw, so they sit on top of the children, the hint
        // included.
        super.draw(canvas);

        // 绘制4条分割线
        for (int i = 0; i < 2; i++) {
            // Values are computed in ints before the float conversion: a height of 900 gives lines
            // at 300 and 600.
            float horizontalLineHeight =  (viewHeight * (i + 1)) / 3;
            canvas.drawLine(0, horizontalLineHeight, viewWidth, horizontalLineHeight, linePaint);
        }

        for (int i = 0; i < 2; i++) {
            float verticalLineWidth = viewWidth * (i + 1) / 3;
            canvas.drawLine(verticalLineWidth, 0, verticalLineWidth, viewHeight, linePaint);
        }
    }

    private void layoutHint() {
        if (hintView == null) {
            return;
        }
        hintView.setText(hintText);
        int hintWidth = ViewUtils.measureWidth(hintView);
        int hintHeight = ViewUtils.measureHeight(hintView);
        int hintLeft;
        int hintTop;
        if (orientation == 0) {
            // The upright hint is centred horizontally and ends a quarter of its height above the
            // first horizontal line. In 1080x1440 with a 400x40 hint, left is 340 and top is 480 -
            // 40 - 10 = 430.
            hintLeft = (viewWidth - hintWidth) / 2;
            hintTop = viewHeight / 3 - hintHeight - hintHeight / 4;
            hintView.layout(hintLeft, hintTop, hintLeft + hintWidth, hintTop + hintHeight);
        } else if (orientation == 90) {
            // A turned hint is rotated about its centre, so this places the centre. Width 1080 and
            // a 400x40 hint give centre x 720 + 30 = 750, just right of the second vertical line,
            // and left 550.
            hintLeft = viewWidth * 2 / 3 + hintHeight * 3 / 4 - hintWidth / 2;
            hintTop = (viewHeight - hintHeight) / 2;
            hintView.layout(hintLeft, hintTop, hintLeft + hintWidth, hintTop + hintHeight);
        } else if (orientation == 270) {
            // Mirror of the 90 case: the centre sits three quarters of the hint height left of the
            // first vertical line.
            hintLeft = viewWidth / 3 - hintHeight * 3 / 4 - hintWidth / 2;
            hintTop = (viewHeight - hintHeight) / 2;
            hintView.layout(hintLeft, hintTop, hintLeft + hintWidth, hintTop + hintHeight);
        }

        // 设置旋转角度
        ViewHelper.setRotation(hintView, orientation);
        startShimmer();
    }

    private void startShimmer() {
        if (hintView == null) {
            return;
        }
        if (shimmerAnimator == null) {
            shimmerAnimator = new Shimmer();
        }
        // Starting only when idle avoids restarting an animation already running on the hint.
        if (!shimmerAnimator.isAnimating()) {
            shimmerAnimator.start(hintView);
        }
    }

    /**
     * 更新方格布局里的东西的方向
     *
     * @param orientation 角度
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        Logger.logInfo("orientation: " + orientation);
        // Called before the hint exists, this only stores the angle, and the first layout then
        // uses it.
        layoutHint();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detach stops the animation from running on a view no longer shown.
        if (shimmerAnimator != null) {
            shimmerAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
