/*
 * Turns touch gestures on the camera preview into camera actions. A two-finger pinch changes the
 * zoom, a short single-finger tap starts autofocus and plays a focus animation at the lift point,
 * and a still hold longer than one second fires the long-click callback. The constructor makes the
 * listener receive the preview's touches. Per-gesture state (down point and time, last pinch
 * distance, multi-touch and long-press flags) is recorded during the gesture and reset on
 * ACTION_UP or ACTION_CANCEL, so each gesture starts clean.
 */
package com.baidu.baidutranslate.pic.util;

import android.content.Context;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

public final class CameraTouchListener implements View.OnTouchListener {

    /** 上下文环境 */
    private Context context;
    /** 相机显示预览View控件 */
    private CameraView cameraView;
    /** 焦点显示View控件 */
    private FocusView focusView;
    /** 记录手指按下时的x坐标 */
    private float downX;
    /** 记录手指按下时的y坐标 */
    private float downY;
    /** 记录手指按下时的时间 */
    private long downTime;

    /** 长按监听器 */
    private LongClickListener longClickListener;

    /** 记录手指按下后longPress事件是否已经触发 */
    private boolean longPressTriggered;
    /** 记录上一次计算的两指间距离 */
    private float lastPinchDistance;
    /** 记录手指按下后是否有同时有多个手指 */
    private boolean multiTouch;

    public CameraTouchListener(Context context, CameraView cameraView, FocusView focusView) {
        this.context = context;
        this.cameraView = cameraView;
        this.focusView = focusView;
        if (cameraView != null) {
            this.cameraView.setOnTouchListener(this);
        }
    }

    /**
     * Returns true for every event, so the view keeps delivering the whole event stream of each
     * gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时间和按下时的x, y坐标
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a long press has fired, further moves are ignored until the finger lifts.
                if (!longPressTriggered) { // longPress事件没有触发
                    // 只处理两指滑动事件
                    if (event.getPointerCount() > 1) {
                        float x1 = event.getX(0);
                        float y1 = event.getY(0);
                        float x2 = event.getX(1);
                        float y2 = event.getY(1);
                        // 两指之间的距离
                        float distance = (float) Math.hypot(Math.abs(x1 - x2), Math.abs(y1 - y2));
                        // 前后两次计算的距离之比, >1时放大, <1时缩小
                        if (lastPinchDistance != 0 && cameraView != null) {
                            // The first pinch move only records a baseline distance; later moves
                            // compare against it. The distance ratio is added to or subtracted
                            // from the zoom and then truncated. At zoom 10, going from 100px to
                            // 150px gives (int)(10+1.5) = 11, and going from 150px to 100px gives
                            // (int)(10-1.5) = 8.
                            Camera.Parameters params = cameraView.getCameraParameters();
                            if (params != null) {
                                int currentZoom = params.getZoom();
                                int step;
                                if (distance > lastPinchDistance) { // 缩放焦距
                                    step = (int) (currentZoom + (distance / lastPinchDistance));
                                } else {
                                    step = (int) (currentZoom - (lastPinchDistance / distance));
                                }
                                // 当焦距超出限制时, 取焦距极限范围内值
                                if (step < 0) {
                                    step = 0;
                                } else if (step > params.getMaxZoom()) {
                                    step = params.getMaxZoom();
                                }
                                // The clamped zoom is applied, and each adjustment is also
                                // recorded as an analytics event.
                                params.setZoom(step);
                                StatService.onEvent(context, "photo_focus", "[拍照]拍照前调焦的次数");
                                cameraView.setParameters(params);
                            }
                        }

                        // Stored even on the first move so the next move has a baseline. The break
                        // skips the long-press check while two or more fingers are down.
                        lastPinchDistance = distance;
                        break;
                    }

                    //如果触碰时间超过1000ms,移动距离在滑动阀值之内，则判断为长按事件
                    if (System.currentTimeMillis() - downTime > 1000
                        && distanceFromDown(event.getX(), event.getY()) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                        // Set before the listener runs so later moves of the same gesture cannot
                        // fire it again. Detection happens only on move events, so a move must
                        // arrive after the one-second mark.
                        longPressTriggered = true;

                        if (longClickListener != null) {
                            longClickListener.onLongClick();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Marks the gesture as multi-finger so the final lift is not taken as a tap.
                multiTouch = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = event.getX();
                float upY = event.getY();

                // 如果有多指触碰、手指的滑动距离超过系统判定的最小距离，或者按下时间超过点击判定时间的两倍，
                // 那么不触发点击对焦
                if (multiTouch || distanceFromDown(upX, upY) >= ViewConfiguration.get(context).getScaledTouchSlop()
                    || System.currentTimeMillis() - downTime >= ViewConfiguration.getTapTimeout() * 2) {
                    // Not a tap: the gesture state is reset and focusing is skipped. For example,
                    // with a 100 ms tap timeout, any press lasting 200 ms or more is excluded.
                    multiTouch = false;
                    longPressTriggered = false;
                    lastPinchDistance = 0;
                    break;
                }

                // 触发点击对焦
                if (cameraView != null) {
                    cameraView.autoFocus();
                }

                // 显示对焦动画
                if (focusView != null) {
                    focusView.setVisibility(View.VISIBLE);
                    // Offsets by half the indicator's size so it is centered on the lift point.
                    ViewHelper.setTranslationX(focusView, upX - focusView.getWidth() /2);
                    ViewHelper.setTranslationY(focusView, upY - focusView.getHeight() /2);
                    focusView.playFocusAnimation();
                }

                // Reset after a tap so the next gesture starts from zero.
                multiTouch = false;
                longPressTriggered = false;
                lastPinchDistance = 0;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 根据手指按下时的坐标和当前手指触碰的坐标计算出直线距离
     */
    private double distanceFromDown(float x, float y) {
        // Straight-line distance from the ACTION_DOWN point. It is compared with the system touch
        // slop to tell taps and holds apart from drags.
        return Math.hypot(Math.abs(x - downX), Math.abs(y - downY));
    }

    /**
     * Only one listener is kept: a later call replaces it, and null turns the long-press callback
     * off.
     */
    public void setLongClickListener(LongClickListener listener) {
        longClickListener = listener;
    }

    /**
     * 长按事件监听器
     */
    public interface LongClickListener {
        void onLongClick();
    }
}
