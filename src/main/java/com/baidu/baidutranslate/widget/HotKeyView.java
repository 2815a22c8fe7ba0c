/*
 * Home-screen hot key that tells a short press from a long press and, after a long press, hands
 * the touch stream to another view. onTouchEvent vibrates on down and schedules a 500ms message on
 * the Handler. A release before that fires a short press. If the message fires first, it marks a
 * long press and replays the saved down and latest events to the control view, and later moves and
 * the release go there too. onRelease is called on every release or cancel, and the icon rotates
 * slowly while the view is attached.
 */
package com.baidu.baidutranslate.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.view.GifImageView;

/**
 * 首页热键视图
 *
 */
public class HotKeyView extends RelativeLayout {

    private View hotKeyView;
    private GifImageView gifIcon;
    private Vibrator vibrator; // 震动器

    private int pressCount = 1;
    private int releaseCount = 1;
    /**
     * True from the 500ms message until the next down or a cancel; after a long-press release it
     * stays set until the next down.
     */
    private boolean longPressed = false; // 长按标记

    /**
     * Copies of the latest event and of the gesture's down event, replayed to the control view
     * when the long press fires.
     */
    private MotionEvent lastEvent, downEvent;
    private OnHotKeyListener listener;

    /**
     * Receives the touch stream once a long press is detected.
     */
    private View controlView; // 控制视图

    private ObjectAnimator objAnim;

    public HotKeyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotKeyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // 加载view
        hotKeyView = View.inflate(context, R.layout.view_main_tab_hotkey, this);
        gifIcon = (GifImageView) findViewById(R.id.main_tab_hotkey_img);

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void setControlView(View view) {
        controlView = view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 播放动画
        objAnim = ObjectAnimator.ofFloat(gifIcon, "rotation", 0f, 360.0f);
        // One full turn takes 45 seconds, repeating forever at constant speed.
        objAnim.setDuration(45000);
        objAnim.setRepeatCount(ObjectAnimator.INFINITE);
        objAnim.setInterpolator(new LinearInterpolator());
        objAnim.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the rotation that onDetachedFromWindow cancels when the view is attached again.
        if (objAnim != null && !objAnim.isStarted()) {
            objAnim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (objAnim != null) {
            objAnim.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Copied with obtain, like the down event.
        if (lastEvent != null) {
            lastEvent.recycle();
        }
        lastEvent = MotionEvent.obtain(event); // 保存最新事件备用

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Short tactile feedback on each touch down, where a vibrator exists.
                if (vibrator.hasVibrator()) { // 有震动器
                    vibrator.vibrate(50);
                }

                longPressed = false;

                handler.sendEmptyMessage(HANDLER_DETECE_LONG_PRESS);
                // If no up or cancel removes this within 500ms, the hold counts as a long press.
                handler.sendEmptyMessageDelayed(HANDLER_LONG_PRESS, 500);
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);

                return true;

            case MotionEvent.ACTION_MOVE:
                // Before the long press fires, moves are not consumed here.
                if (longPressed && controlView != null) {
                    return controlView.onTouchEvent(event);
                }
                return false;

            case MotionEvent.ACTION_UP:
                // Released in time, the pending long press is dropped and the short press is
                // posted, so listeners get onRelease first and onShortPress afterwards.
                if (longPressed) {
                    handler.removeMessages(HANDLER_SHORT_PRESS);
                } else {
                    handler.removeMessages(HANDLER_LONG_PRESS);
                    handler.sendEmptyMessage(HANDLER_SHORT_PRESS);
                }
                handler.removeMessages(HANDLER_DETECE_LONG_PRESS);
                if (listener != null) {
                    listener.onRelease();
                }
                // After a long press, the control view's result for the release decides whether
                // the release is consumed.
                if (longPressed && controlView != null) {
                    return controlView.onTouchEvent(event);
                } else {
                    longPressed = false;
                    return true;
                }

            case MotionEvent.ACTION_CANCEL:
                // Cancel drops a pending long press and ends any forwarded gesture with the cancel
                // event.
                handler.removeMessages(HANDLER_LONG_PRESS);
                handler.removeMessages(HANDLER_DETECE_LONG_PRESS);
                if (listener != null) {
                    listener.onRelease();
                }
                if (longPressed && controlView != null) {
                    controlView.onTouchEvent(event);
                }
                longPressed = false;
                return true;

        }

        return super.onTouchEvent(event);
    }

    private static final int HANDLER_DETECE_LONG_PRESS = 1;
    private static final int HANDLER_LONG_PRESS = 2;
    private static final int HANDLER_SHORT_PRESS = 3;
    /**
     * Created without a Looper argument, so it runs messages on the thread that built the view.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_DETECE_LONG_PRESS:
                    break;

                case HANDLER_LONG_PRESS:
                    longPressed = true;
                    if (listener != null) {
                        listener.onLongPress();
                    }
                    if (controlView != null) {
                        // Replaying the saved down event and then the newest one starts the
                        // control view's gesture where the finger first touched and brings it to
                        // the current point.
                        controlView.onTouchEvent(downEvent);
                        controlView.onTouchEvent(lastEvent);
                    }
                    break;

                case HANDLER_SHORT_PRESS:
                    if (listener != null) {

                        listener.onShortPress();
                    }
                    break;
            }
        }
    };

    public void setOnTouchEventListener(OnHotKeyListener listener) {
        this.listener = listener;
    }

    /**
     * 触摸监听器
     *
     */
    public interface OnHotKeyListener {
        void onShortPress();

        void onLongPress();

        void onRelease();
    }
}
