/*
 * Link movement method, shared as one lazily created instance, that fires clickable spans on touch
 * and hands the touch point to the click handler through the view's tag. It also turns off the
 * default span selection on setup and turns off arbitrary selection.
 */
package com.baidu.baidutranslate.reading.dailyreading.widget.a;

import android.graphics.Point;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.rp.lib.util.DensityUtil;

public final class ClickableLinkMovementMethod extends LinkMovementMethod {

    private static ClickableLinkMovementMethod instance;

    /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static ClickableLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableLinkMovementMethod();
        }
        return instance;
    }

    /**
     * 重写onTouchEvent处理
     */
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Only down and up are handled; every other action returns false without reaching the
        // parent's handling.
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are moved into layout space: a touch at x=120 with 20 px of total
            // left padding and no scroll gives x=100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A touch past the last visible character of the line hits no text, so it is not
            // consumed.
            if (off >= layout.getLineVisibleEnd(line)) {
                return false;
            }

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length > 0) {
                if (action == MotionEvent.ACTION_UP) {
                    int statusBarHeight = DensityUtil.getStatusBarHeight(widget.getContext());
                    // On release, the raw screen point, shifted up by the status bar height, is
                    // stored as a Point tag before onClick, so the span's handler can read it from
                    // the widget.
                    widget.setTag(new Point((int) event.getRawX(), (int) event.getRawY() - statusBarHeight));
                    link[0].onClick(widget);
                } else {
                    // On press, the first span's range is selected to highlight it.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            }

            Selection.removeSelection(buffer);
        }
        return false;
    }

    /**
     * 继承LinkMovementMethod后，重写initialize，去掉默认的span选中
     */
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }

    /**
     * 重写canSelectArbitrarily，不允许任意选择
     */
    public boolean canSelectArbitrarily() {
        return false;
    }
}
