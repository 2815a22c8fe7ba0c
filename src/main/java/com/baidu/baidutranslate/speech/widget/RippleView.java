/*
 * A plain View whose onTouchEvent turns touch actions into RippleTouchListener calls. Down, up and
 * cancel map straight through. Each move becomes onTouchMove or onTouchOutside, depending on
 * whether the point lies within the view's bounds. With no listener, or when the view is disabled,
 * normal View touch handling applies.
 */
package com.baidu.baidutranslate.speech.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话的按钮：把按下、移动、移出、抬起、取消告诉监听者。
 */
public class RippleView extends View {

    /** 按住说话的触摸回调 */
    public interface RippleTouchListener {
        void onTouchDown();

        void onTouchUp();

        void onTouchMove();

        void onTouchCancel();

        void onTouchOutside();
    }

    private RippleTouchListener touchListener;

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRippleViewOnTouchListener(RippleTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to View handling, so a disabled or unlistened view behaves like any other.
        if (touchListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchListener.onTouchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // Coordinates are relative to the view, so inside means 0 to width and 0 to
                // height, edges included. On a view 100 wide, x = 100 counts as inside, while x =
                // -1 or 101 counts as outside.
                boolean inside = event.getX() >= 0 && event.getY() >= 0
                        && event.getX() <= getWidth() && event.getY() <= getHeight();
                if (inside) {
                    touchListener.onTouchMove();
                } else {
                    touchListener.onTouchOutside();
                }
                break;
            case MotionEvent.ACTION_UP:
                touchListener.onTouchUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                touchListener.onTouchCancel();
                break;
            // Other actions, such as extra pointers going down, call nothing but are still
            // consumed.
            default:
                break;
        }
        // Returning true consumes the down event, which is what lets the later move, up and cancel
        // events reach this view.
        return true;
    }
}
