/*
 * Shows an OCR result view centered in its parent, rotated and widened for landscape, and
 * optionally lets the user drag it along one axis. showResult tags, adds and hides the view,
 * registers as a global layout listener and posts layoutAndRotate, which places the view and then
 * posts revealView to make it visible and set shown. Until shown is set, each layout pass reruns
 * layoutAndRotate and clampPosition; afterwards layouts leave the view where it is until
 * resetShown is called. Touches go to onDrag, which moves the view by the finger delta and clamps
 * it, with the landscape limits shifted by offsetX.
 */
package com.baidu.baidutranslate.pic.util;

import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.ViewUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * OCR识别结果显示控制器, 支持拖动, 首次显示自动居中
 *
 */
public final class FrameDragController implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private final ViewGroup parent;
    private PopupWindow.OnDismissListener dismissListener;      // 取消显示监听器
    private View resultView;                    // 结果view
    private int topInset = 0;                   // 顶部区域预留高度
    private int orientation;                    // 当前屏幕方向
    /**
     * Starts false and only enableDrag changes it; no method in this class sets it back to false.
     */
    private boolean draggable;                  // 是否可拖动
    private boolean dragging = false;           // 是否正在拖动
    private float lastTouchX, lastTouchY;       // 上次触摸位置
    private int screenWidth;                    // 屏幕宽度
    private int screenHeight;                   // 屏幕高度
    /**
     * Horizontal shift for 90 and 270, −(parentHeight − parentWidth) / 2, e.g. −420 for a
     * 1080x1920 parent; it is added to both landscape drag limits so they line up with the widened
     * view.
     */
    private float offsetX;
    /**
     * Set by revealView; while true onGlobalLayout does nothing, so later layouts do not undo a
     * drag. showResult does not clear it.
     */
    private boolean shown = false;

    public FrameDragController(ViewGroup parent) {
        this.parent = parent;
    }

    /**
     * 显示指定view为结果view
     *
     * @param resultView 要显示的view
     * @param orientation 当前屏幕方向
     */
    public void showResult(View resultView, int orientation) {
        this.resultView = resultView;
        this.orientation = orientation;
        this.resultView.setTag("ocr_result_tag");

        // 设置触摸监听
        this.resultView.setOnTouchListener(this);

        // 删除可能存在的结果view, 倒序遍历以免删除后下标越界
        int childCount = parent.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if ("ocr_result_tag".equals(child.getTag()) && child != this.resultView) {
                parent.removeView(child);
            }
        }

        // 添加结果view
        if (this.resultView.getParent() == null) {
            // Center gravity places the view in the middle before any translation is applied.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            parent.addView(this.resultView, params);
        }

        // 先隐藏, 等居中设置完毕再显示
        this.resultView.setVisibility(View.INVISIBLE);

        // 监听布局变化
        ViewTreeObserver vto = this.resultView.getViewTreeObserver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            vto.removeGlobalOnLayoutListener(this);
        } else {
            vto.removeOnGlobalLayoutListener(this);
        }
        vto.addOnGlobalLayoutListener(this);

        // 弹出结果, 位置居中
        HandlerUtils.post(() -> layoutAndRotate());
    }

    /**
     * 取消显示
     */
    public void dismiss() {
        // Before revealView runs the view is INVISIBLE, so an early dismiss removes nothing and
        // the listener is not called.
        boolean showing = resultView != null && resultView.getParent() != null && resultView.getVisibility() == View.VISIBLE;
        if (showing) {
            ViewTreeObserver vto = resultView.getViewTreeObserver();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                vto.removeGlobalOnLayoutListener(this);
            } else {
                vto.removeOnGlobalLayoutListener(this);
            }
            parent.removeView(resultView);
        } else {
            return;
        }

        if (dismissListener != null) {
            // 通知监听器
            dismissListener.onDismiss();
        }
    }

    /**
     * 允许拖动
     */
    public void enableDrag() {
        this.draggable = true;
    }

    /**
     * 按屏幕方向旋转并摆放结果view
     */
    private void layoutAndRotate() {
        screenWidth = ViewUtils.getWidth(parent);       // 屏幕宽度
        screenHeight = ViewUtils.getHeight(parent);     // 屏幕高度
        int resultHeight = ViewUtils.getHeight(resultView);    // 结果view高度

        // 设置旋转角度
        ViewHelper.setRotation(resultView, orientation);

        // Landscape widens the view to the parent height; with parent 1080x1920 and result height
        // 200, 90 sets x = −420 + 440 = 20 and 270 sets x = −420 − 440 = −860.
        if (orientation == 90) {
            // 为了放在正确的位置, 设置translationX
            offsetX = -(screenHeight - screenWidth) / 2f;
            int x = (screenWidth - resultHeight) / 2;
            ViewHelper.setX(resultView, offsetX + x);
            ViewUtils.setWidth(resultView, screenHeight);
        } else if (orientation == 270) {
            offsetX = -(screenHeight - screenWidth) / 2f;
            int x = -(screenWidth - resultHeight) / 2;
            ViewHelper.setX(resultView, offsetX + x);
            ViewUtils.setWidth(resultView, screenHeight);
        } else {
            // Portrait pins the view to the bottom: height 1920 and result height 200 give y =
            // 1720.
            int y = screenHeight - resultHeight;
            ViewHelper.setY(resultView, y);
        }

        // 延迟显示
        HandlerUtils.post(() -> revealView());
    }

    /**
     * Runs in a second posted step after placement and sets shown only when setVisibility
     * completes; without a prior showResult it does nothing.
     */
    private void revealView() {
        if (resultView != null) {
            try {
                resultView.setVisibility(View.VISIBLE);
                shown = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing shown lets the next layout passes place and clamp the view again, for instance when
     * a new result is shown.
     */
    public void resetShown() {
        shown = false;
    }

    /**
     * Returns true in every case; nothing moves until enableDrag has been called.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!draggable) {
            return true;
        }

        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDrag(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                onDrag(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    public void onGlobalLayout() {
        // 居中处理结果view
        if (!shown) {
            layoutAndRotate();
            // view取值变了, 位置需要修正
            clampPosition();
        }
    }

    /**
     * 拖动结果view
     *
     * @param x 当前位置x
     * @param y 当前位置y
     */
    private void onDrag(float x, float y) {
        // The first event of a gesture only records the finger position. Only ACTION_UP or
        // ACTION_CANCEL clears dragging.
        if (!dragging) {
            // 按下时刻记录手指位置
            lastTouchX = x;
            lastTouchY = y;
            dragging = true;
            return;
        }

        // 使用translationX/Y来移动view
        float old_x = ViewHelper.getX(resultView);
        float old_y = ViewHelper.getY(resultView);
        // The finger delta since the last event is added to x in landscape and to y otherwise,
        // then clamped.
        if (orientation == 90 || orientation == 270) {
            // 横屏时, 按水平方向拖动
            old_x = old_x + x - lastTouchX;
            ViewHelper.setX(resultView, old_x);
        } else {
            // 竖屏时, 按竖直方向拖动
            old_y = old_y + y - lastTouchY;
            ViewHelper.setY(resultView, old_y);
        }

        // 限定位移范围
        clampPosition();

        // 记录当前触摸位置
        lastTouchX = x;
        lastTouchY = y;
    }

    /**
     * 限定位移范围
     */
    private void clampPosition() {
        float x = ViewHelper.getX(resultView);
        float y = ViewHelper.getY(resultView);
        screenWidth = ViewUtils.getWidth(parent);       // 屏幕宽度
        screenHeight = ViewUtils.getHeight(parent) - topInset;     // 屏幕高度
        float resultHeight = ViewUtils.getHeight(resultView);    // 结果view高度

        // With width 1080, result height 200 and offsetX −420, x stays within −860..20, exactly
        // the two positions layoutAndRotate uses for 270 and 90.
        if (orientation == 90 || orientation == 270) {
            // 横屏时限定水平范围
            if (x < minOffset(resultHeight)) {
                x = minOffset(resultHeight);
            } else if (x > maxOffset(resultHeight)) {
                x = maxOffset(resultHeight);
            }
            ViewHelper.setX(resultView, x);
            return;
        }

        // 竖屏时限定竖直范围
        if (y < 0) {
            y = 0;
        } else if (y > maxVerticalTranslation(resultHeight)) {
            y = maxVerticalTranslation(resultHeight);
        }
        // Portrait y stays within 0..height − resultHeight; other non-landscape rotations pin y at
        // 0.
        ViewHelper.setY(resultView, y);
    }

    /**
     * The limit helpers read the sizes cached by clampPosition, so they are meaningful only right
     * after it refreshes them.
     */
    private float minOffset(float resultHeight) {
        if (orientation == 90 || orientation == 270) {
            return -(screenWidth - resultHeight) / 2 + offsetX;
        }
        return 0;
    }

    private float maxOffset(float resultHeight) {
        if (orientation == 90 || orientation == 270) {
            return (screenWidth - resultHeight) / 2 + offsetX;
        }
        return 0;
    }

    private float maxVerticalTranslation(float resultHeight) {
        if (orientation == 0) {
            return screenHeight - resultHeight;
        }
        return 0;
    }
}
