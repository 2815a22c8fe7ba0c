/*
 * Shows an OCR result view inside the given parent, rotated to the screen orientation, and lets
 * the user drag it along one axis. showResult tags the view, adds it hidden, registers this object
 * as a global layout listener and posts centerResultView, which makes the view visible, rotates it
 * and places it. Each global layout pass while registered repeats that placement and then runs
 * clampPosition. Touch events feed onDrag, which moves the view by the finger delta and clamps it
 * within the parent's bounds. dismiss unregisters the listener, removes the view and then notifies
 * the dismiss listener, while the static captureScreen renders an activity's decor view into a
 * bitmap and uses no instance state.
 */
package com.baidu.baidutranslate.pic.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.baidu.rp.lib.util.HandlerUtils;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.util.ViewUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * OCR识别结果控制器, 支持拖动, 首次显示进行了位置处理, 根据屏幕方向显示不同旋转角度.
 *
 */
public final class DragResultController implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Container that hosts the result view; all placement and clamping bounds are read from its
     * size.
     */
    private final ViewGroup parent;
    private PopupWindow.OnDismissListener dismissListener;      // 取消显示监听器
    private View resultView;                    // 结果view
    /**
     * Subtracted from the parent height only in clampPosition, so it shrinks the vertical drag
     * range but not the centering done by centerResultView.
     */
    private int topInset = 0;                   // 顶部区域预留高度
    /**
     * Also picks the drag axis: 90 and 270 drag horizontally, other values vertically, and only 0
     * has a vertical range above zero.
     */
    private int orientation;                    // 当前屏幕方向
    private boolean draggable;                  // 是否可拖动
    private boolean dragging = false;           // 是否正在拖动
    private float lastTouchX, lastTouchY;       // 上次触摸位置
    /**
     * Cached parent size, rewritten by centerResultView and clampPosition; the limit helpers read
     * these cached values, so they give correct results only right after clampPosition refreshes
     * them.
     */
    private int screenWidth;                    // 屏幕宽度
    private int screenHeight;                   // 屏幕高度

    public DragResultController(ViewGroup parent) {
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
        // The shared tag lets the loop below find a result view from an earlier call in the same
        // parent and remove it, skipping the view being shown now.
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
            // Only a detached view is added, so calling showResult again with the same view keeps
            // its current placement in the parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(this.resultView, params);
        }

        // 先隐藏, 等居中设置完毕再显示
        this.resultView.setVisibility(View.INVISIBLE);

        // 监听布局变化
        ViewTreeObserver vto = this.resultView.getViewTreeObserver();
        // Removing before adding keeps repeated showResult calls from registering this listener
        // more than once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            vto.removeGlobalOnLayoutListener(this);
        } else {
            vto.removeOnGlobalLayoutListener(this);
        }
        vto.addOnGlobalLayoutListener(this);

        // 弹出结果, 位置居中
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // Deferred through HandlerUtils.post; the layout listener also calls
                // centerResultView, so placement happens on whichever runs first and again on the
                // other.
                centerResultView();
            }
        });
    }

    /**
     * 取消显示
     */
    public void dismiss() {
        // An INVISIBLE view, as between showResult and the first centering, does not count as
        // showing, so dismiss then removes nothing and notifies no one.
        boolean showing = resultView != null && resultView.getParent() != null && resultView.getVisibility() == View.VISIBLE;
        if (showing) {
            Logger.logInfo("onDismiss");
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

        // Reached only after a real removal, so a second dismiss returns early and the listener is
        // notified once.
        if (dismissListener != null) {
            // 通知监听器
            dismissListener.onDismiss();
        }
    }

    /**
     * 设置取消显示监听器
     *
     * @param listener
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 设置是否允许拖动
     *
     * @param draggable
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 设置顶部区域预留高度
     *
     * @param topInset
     */
    public void setTopInset(int topInset) {
        this.topInset = topInset;
    }

    /**
     * 居中显示结果view
     */
    void centerResultView() {
        // 显示结果view
        resultView.setVisibility(View.VISIBLE);

        // Unlike clampPosition, the cached height here does not subtract topInset.
        screenWidth = ViewUtils.getWidth(parent);       // 屏幕宽度
        screenHeight = ViewUtils.getHeight(parent);     // 屏幕高度
        int resultHeight = ViewUtils.getHeight(resultView);    // 结果view高度

        // 设置旋转角度
        ViewHelper.setRotation(resultView, orientation);

        // Integer math: parent 1080x1920 and result height 200 give x = (1080 − 200) / 2 = 440, y
        // = (1920 − 200) / 2 = 860 for 90; 270 negates x to −440 with the same y. Other
        // orientations get only the rotation and keep their position.
        if (orientation == 90) {
            // 为了放在正确的位置, 设置translationX/Y
            int x = (screenWidth - resultHeight) / 2;
            int y = (screenHeight - resultHeight) / 2;
            ViewHelper.setX(resultView, x);
            ViewHelper.setY(resultView, y);
            return;
        }

        if (orientation == 270) {
            int x = -(screenWidth - resultHeight) / 2;
            int y = (screenHeight - resultHeight) / 2;
            ViewHelper.setX(resultView, x);
            ViewHelper.setY(resultView, y);
        }
    }

    /**
     * Returns true in every case, so the view's own touch handling never runs, even while dragging
     * is off.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!draggable) {
            return true;
        }

        // Raw screen coordinates keep the deltas independent of the view's own movement and
        // rotation.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            // DOWN and MOVE share onDrag, so if DOWN is missed the first MOVE starts the gesture
            // instead.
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

    /**
     * Runs on each layout pass while registered, so in landscape a re-layout puts the view back at
     * its centered x before clamping; in portrait the dragged y is kept and only clamped.
     */
    @Override
    public void onGlobalLayout() {
        // 居中处理结果view
        centerResultView();

        // view取值变了, 位置需要修正
        clampPosition();
    }

    /**
     * 拖动结果view
     *
     * @param x 当前位置x
     * @param y 当前位置y
     */
    private void onDrag(float x, float y) {
        // The first event of a gesture only records the finger position, and movement starts with
        // the next event. Only ACTION_UP or ACTION_CANCEL clears dragging.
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
        // The finger delta since the last event is added on one axis only: with orientation 0,
        // lastTouchY 500 and y 530, the view's y grows by 30 before clamping.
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
        // With parent height 1920, topInset 100 and result height 200, the vertical upper bound
        // becomes 1820 − 200 = 1620.
        screenHeight = ViewUtils.getHeight(parent) - topInset;     // 屏幕高度
        float resultHeight = ViewUtils.getHeight(resultView);    // 结果view高度

        // Landscape keeps x within ±(width − resultHeight) / 2, e.g. −440..440 for width 1080 and
        // height 200, and leaves y untouched.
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
        // The range is 0 to maxVerticalTranslation; for 180 or other values that bound is 0,
        // pinning y at 0.
        ViewHelper.setY(resultView, y);
    }

    /**
     * Returns 0 outside landscape, where clampPosition does not call it.
     */
    private float minOffset(float resultHeight) {
        if (orientation == 90 || orientation == 270) {
            return -(screenWidth - resultHeight) / 2;
        }
        return 0;
    }

    private float maxOffset(float resultHeight) {
        if (orientation == 90 || orientation == 270) {
            return (screenWidth - resultHeight) / 2;
        }
        return 0;
    }

    private float maxVerticalTranslation(float resultHeight) {
        if (orientation == 0) {
            return screenHeight - resultHeight;
        }
        return 0;
    }

    /**
     * 截屏, 返回当前屏幕的bitmap
     *
     * @param context
     * @return
     */
    public static Bitmap captureScreen(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException; the decor view
        // must already be laid out, since createBitmap rejects a zero width or height.
        Activity activity = (Activity) context;
        // 获取当前屏幕
        View curView = activity.getWindow().getDecorView();
        // 构建一个和当前屏幕相同大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(curView.getWidth(), curView.getHeight(), Bitmap.Config.ARGB_8888);
        // 把当前界面渲染到bitmap上
        Canvas canvas = new Canvas(bitmap);
        curView.draw(canvas);
        // Each call allocates a new full-screen ARGB_8888 bitmap, 4 bytes per pixel, which the
        // caller owns.
        return bitmap;
    }
}
