/*
 * A RelativeLayout that widens an inflated hint panel as a horizontal drag builds up, and draws a
 * filled quadratic curve beside the panel. setRefresh adds each drag delta to pullOffset and
 * clamps the sum to 0..120dp. It then sets the panel width to that sum, switches the hint text at
 * the halfway point and requests layout. onLayout records the view and content sizes that onDraw
 * uses to shape the curve. resetPullOffset only zeroes the running sum so the next drag starts
 * from nothing; it does not resize the panel itself.
 */
package com.baidu.baidutranslate.favorite.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.baidutranslate.favorite.R;
import com.baidu.rp.lib.util.DensityUtil;

public class AnimatorView extends RelativeLayout {
    private Paint curvePaint; // 曲线画笔
    private Path curvePath; // 曲线路径

    private int viewHeight; // 自身高度
    private int contentWidth; // 内容宽度
    private int contentHeight; // 内容高度
    private int maxWidth; // 最大宽度

    private View hotView; // 文字图片View
    private TextView hintText;

    private LinearLayout contentLayout; // hot布局
    /**
     * Running sum of every setRefresh delta, kept within 0..maxWidth; it serves as both the panel
     * width and the horizontal anchor of the curve.
     */
    private int pullOffset; // 拖动偏移量

    public AnimatorView(Context context) {
        this(context, null);
    }

    public AnimatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Upper clamp for pullOffset (120dp in pixels), and half of it is the threshold for the
        // hint text switch.
        maxWidth = DensityUtil.dpToPx(context, 120);
        curvePath = new Path();
        // 绘制曲线的画笔
        curvePaint = new Paint();
        curvePaint.setAntiAlias(true);
        curvePaint.setStyle(Paint.Style.FILL);
        curvePaint.setColor(getResources().getColor(R.color.slide_to_see_more_color));
        hotView = View.inflate(context, R.layout.animator_hot, null);
        contentLayout = (LinearLayout) hotView.findViewById(R.id.animator_content_layout); // 实例化hot的布局
        hintText = (TextView) hotView.findViewById(R.id.animator_text);
        addView(hotView); // 添加hot布局到当前布局
    }

    /**
     * 记录组件及内容的宽高
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // onDraw reads these cached sizes, so before the first layout pass they are all 0.
        viewHeight = getHeight();
        contentHeight = contentLayout.getHeight();
        contentWidth = contentLayout.getWidth();
    }

    /**
     * 拖动滚动，offset为偏移量，随着偏移量不断重绘View达到动画效果
     */
    public void setRefresh(int offset) {
        pullOffset += offset;
        // 限制最小偏移量
        if (pullOffset < 0) {
            pullOffset = 0;
        } else if (pullOffset > maxWidth) { // 限制最大偏移量
            pullOffset = maxWidth;
        }
        // 重新设置hot内容布局的宽
        hotView.getLayoutParams().width = pullOffset;
        hotView.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;

        // Example with maxWidth 360px: offsets 0..180 show the "see more" text and 181..360 show
        // the "release" text.
        if (pullOffset > maxWidth / 2) {
            hintText.setText(R.string.funny_word_release_see_more);
        } else {
            hintText.setText(R.string.funny_word_see_more);
        }
        // 请求重新布局
        requestLayout();
    }

    public final void resetPullOffset() {
        pullOffset = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制贝塞尔曲线
        curvePath.reset();
        // startY centres the content vertically. For example, with viewHeight 200, contentHeight
        // 80, pullOffset 100 and contentWidth 60, the curve runs from (40, 60) to (40, 140) and
        // bends toward the control point (0, 100).
        float startY = (viewHeight - contentHeight) / 2F;
        curvePath.moveTo(pullOffset - contentWidth, startY);
        curvePath.quadTo(0, viewHeight / 2F, pullOffset - contentWidth, startY + contentHeight);

        canvas.drawPath(curvePath, curvePaint);
    }
}
