/*
 * Turns touches on the camera screen's root view into tap, long-press and horizontal-fling
 * actions. onTouch passes each MotionEvent to a GestureDetector; the inner listener's callbacks
 * write one shared GestureState, and onTouch reads that state after each event and acts on it. A
 * tap runs autofocus and moves the focus indicator to the touch point. A long press records usage
 * statistics for the fragment type and calls the fragment's onShown. A fling switches the category
 * tab, and when a bounds rectangle is set, a touch starting outside it is marked -1 and ignored by
 * every later callback.
 */
package com.baidu.baidutranslate.pic.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.BaseCameraFragment;
import com.baidu.baidutranslate.fragment.ChangPaizhaoFragment;
import com.baidu.baidutranslate.fragment.MenuFragment;
import com.baidu.baidutranslate.fragment.ObjectTransFragment;
import com.baidu.baidutranslate.fragment.CameraWordFragment;
import com.baidu.baidutranslate.util.ClickStatUtil;
import com.baidu.baidutranslate.widget.PicCategoryView;
import com.baidu.mobstat.StatService;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.util.Logger;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;

/**
 * 拍照界面触摸事件监听消息处理器
 */
public final class CameraTouchListener2 implements View.OnTouchListener {
    /**
     * Supplies the rotation value read through getType and receives onShown after a long press.
     */
    private BaseCameraFragment fragment;
    private GestureDetector gestureDetector;
    private TouchGestureListener gestureListener;
    private final View rootView;
    private final Activity activity;
    /**
     * Gates only fling tab switching; taps and long presses ignore it.
     */
    private boolean enabled = true;
    private PicCategoryView categoryView;
    private FocusView focusView;
    /**
     * Gates tap-to-focus; it starts true and enableFocus sets it back to true.
     */
    private boolean focusEnabled = true;
    private CameraView cameraView;

    /**
     * @param fragment 拍照界面
     * @param rootView 拍照界面的根View
     */
    public CameraTouchListener2(BaseCameraFragment fragment, final View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        // The fragment must already be attached: the activity is used for the detector and the
        // view lookups below, and a null activity would throw here.
        this.activity = fragment.getActivity();

        gestureListener = new TouchGestureListener();
        gestureDetector = new GestureDetector(activity, gestureListener);
        // Looked up in the whole activity layout, not in rootView; onTouch null-checks the camera
        // and category views, but focusView is used on the next lines, so it must exist in the
        // layout.
        cameraView = (CameraView) activity.findViewById(R.id.camera_view);
        categoryView = (PicCategoryView) activity.findViewById(R.id.catogory_layout);
        focusView = (FocusView) activity.findViewById(R.id.camera_focus_view);

        if (this.fragment instanceof CameraWordFragment) {
            focusView.setVisibility(View.INVISIBLE);
        } else {
            focusView.setVisibility(View.VISIBLE);
        }

        // Registering here means no attach call is needed at first; attachTouchListener
        // re-registers on the same root view, replacing any listener set since.
        rootView.setOnTouchListener(this);
    }

    /**
     * 绑定触摸事件
     */
    public final void attachTouchListener() {
        rootView.setOnTouchListener(this);
    }

    /**
     * 设置手势监听是否可用
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void enableFocus() {
        this.focusEnabled = true;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // The state is read after every event, not only when a gesture completes. It persists
        // until the next onDown resets it to 0 or to -1; a handled long press resets it to 0.
        gestureDetector.onTouchEvent(event);
        GestureState gesture = gestureListener.getGestureState();

        if (gesture == null) {
            return true;
        }

        // Reached on the event that completed the tap, since onDown resets the state to 0 at the
        // start of each touch.
        if (gesture.state == 1) { // 单击
            if (focusEnabled) {
                final float x = gesture.rawX;
                final float y = gesture.rawY;

                if (cameraView != null) {
                    cameraView.autoFocus();
                }
                Logger.logInfo("isFoucusEnabled:" + focusEnabled);
                if (focusView != null && focusEnabled) {
                    focusView.setVisibility(View.VISIBLE);
                    // Subtracting half the size centres the indicator on the point: a tap at rawX
                    // 500 with a 100 px wide view gives translationX 450. Raw screen coordinates
                    // are used, so this lines up only if the view's untranslated origin is the
                    // screen's top-left corner.
                    ViewHelper.setTranslationX(focusView, x - focusView.getWidth() / 2f);
                    ViewHelper.setTranslationY(focusView, y - focusView.getHeight() / 2f);
                    focusView.playFocusAnimation();
                }
            }
        } else if (gesture.state == 2) { // 长按
            if (fragment != null) {
                // Treated as a rotation: 90 or 270 counts as landscape, any other value as
                // portrait.
                int degree = fragment.getType();
                if (fragment instanceof ObjectTransFragment) {
                    // 统计实物拍照长按拍照的次数
                    if (degree == 90 || degree == 270) {
                        StatService.onEvent(activity, "object_changanpaizhao",
                                "[实物]横屏 长按屏幕拍照的次数");
                        ClickStatUtil.record(activity, "object_changanpaizhao_landscape");
                    } else {
                        StatService.onEvent(activity, "object_changanpaizhao",
                                "[实物]竖屏 长按屏幕拍照的次数");
                        ClickStatUtil.record(activity, "object_changanpaizhao_portrait");
                    }
                } else if (fragment instanceof ChangPaizhaoFragment) {
                    if (degree == 90 || degree == 270) {
                        StatService.onEvent(activity, "changanpaizhao",
                                "[涂抹]横屏 长按屏幕拍照的次数");
                        ClickStatUtil.record(activity, "changanpaizhao_landscape");
                    } else {
                        StatService.onEvent(activity, "changanpaizhao",
                                "[涂抹]竖屏 长按屏幕拍照的次数");
                        ClickStatUtil.record(activity, "changanpaizhao_portrait");
                    }
                } else if (fragment instanceof MenuFragment) {
                    StatService.onEvent(activity, "menu_changanpaizhao",
                            "[菜单]长按屏幕拍照的次数");
                    ClickStatUtil.record(activity, "menu_changanpaizhao");
                }
                // Without this reset, the later move and up events of the same touch would read
                // state 2 again and repeat the statistics and onShown.
                gesture.state = 0;
                fragment.onShown();
                return true;
            }
        } else if (gesture.state == 3 // 滑动
                && categoryView != null && enabled) {
            // Direction 1 comes from a leftward fling and selects the next tab; -1 selects the
            // previous one.
            if (gesture.direction == 1) {
                categoryView.selectNextTab();
            } else {
                categoryView.selectPreviousTab();
            }
        }

        return true;
    }

    /**
     * 手势手势监听类
     */
    private final class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Raw screen coordinates of the touch start, used only for the bounds check.
         */
        private float downRawX;
        private float downRawY;
        /**
         * Set by a long press so that a fling ending the same touch is ignored.
         */
        private boolean moved;
        private GestureState gestureState = new GestureState();
        /**
         * Screen-space rectangle with inclusive edges; when it is null every touch is valid.
         */
        private Rect bounds;

        @Override
        public final boolean onDown(MotionEvent e) {
            downRawX = e.getRawX();
            downRawY = e.getRawY();
            moved = false;
            if (bounds != null) {
                if (downRawX < bounds.left || downRawX > bounds.right || downRawY < bounds.top
                        || downRawY > bounds.bottom) { // 如果按下点不在有效区域内，无效
                    // -1 persists through the rest of this touch, so tap, long-press and fling
                    // callbacks all bail out.
                    gestureState.state = -1;
                    return super.onDown(e);
                }
            }
            gestureState.state = 0;
            return super.onDown(e);
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (gestureState.state == -1) {
                return false;
            }

            // Keeps the raw tap point so onTouch can centre the focus indicator on it.
            gestureState.state = 1; // 设置当前触摸状态
            final float rawX = e.getRawX();
            final float rawY = e.getRawY();
            gestureState.rawX = rawX;
            gestureState.rawY = rawY;
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            if (gestureState.state == -1) {
                return;
            }

            moved = true;
            gestureState.state = 2; // 设置当前触摸状态
            final float rawX = e.getRawX();
            final float rawY = e.getRawY();
            gestureState.rawX = rawX;
            gestureState.rawY = rawY;
        }

        @Override
        public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                     float velocityY) {
            // Rejects flings from an invalid touch or one that already long-pressed.
            if (gestureState.state == -1 || moved) {
                return false;
            }
            // Only horizontally dominant flings count; a vertical one goes to the superclass and
            // leaves the state unchanged, so onTouch does nothing.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                // A fast but short horizontal flick is rejected: if DensityUtil.dip2px(80) returns
                // 240, a 200 px travel is ignored.
                if (Math.abs(e1.getX() - e2.getX()) < DensityUtil.dip2px(80)) {
                    return false;
                }
                gestureState.state = 3;
                // Negative velocity means the finger moved left.
                if (velocityX < 0) {
                    gestureState.direction = 1;
                } else {
                    gestureState.direction = -1;
                }
                return true;
            } else {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        }

        /**
         * Returns the same mutable instance every time, so onTouch can write the state back to 0.
         */
        public final GestureState getGestureState() {
            return gestureState;
        }
    }
}
