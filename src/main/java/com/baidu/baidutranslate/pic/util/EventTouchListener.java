package com.baidu.baidutranslate.pic.util;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.BasePicFragment;
import com.baidu.baidutranslate.fragment.PicWordFragment;
import com.baidu.baidutranslate.widget.PicCategoryView;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.CameraView;
import com.baidu.rp.lib.widget.FocusView;
import com.nineoldandroids.view.ViewHelper;

/**
 * Touches on the content of an older picture page (fragment.BasePicFragment), as CameraTouchListener2
 * handles them for the BaseCameraFragment pages: a tap focuses the camera and shows the focus ring
 * there, a long press tells the page (onPicShown), a horizontal fling switches the host's category
 * (in portrait only). It listens from construction; stop() detaches it, start() attaches it again.
 */
public final class EventTouchListener implements View.OnTouchListener {
    private final BasePicFragment fragment;
    private final View rootView;
    private final GestureDetector gestureDetector;
    private final GestureState gesture = new GestureState();
    private final CameraView cameraView;
    private final FocusView focusView;
    private final PicCategoryView categoryView;
    private boolean portrait = true;

    public EventTouchListener(BasePicFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
        Activity activity = fragment.getActivity();
        gestureDetector = new GestureDetector(activity, new GestureListener());
        cameraView = (CameraView) activity.findViewById(R.id.camera_view);
        focusView = (FocusView) activity.findViewById(R.id.camera_focus_view);
        categoryView = (PicCategoryView) activity.findViewById(R.id.catogory_layout);
        // The word page shows its own frame instead of the focus ring.
        if (focusView != null) {
            focusView.setVisibility(fragment instanceof PicWordFragment ? View.INVISIBLE : View.VISIBLE);
        }
        rootView.setOnTouchListener(this);
    }

    public void start() {
        rootView.setOnTouchListener(this);
    }

    public void stop() {
        rootView.setOnTouchListener(null);
    }

    /** In landscape a fling no longer switches the category. */
    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gesture.state = 0;
        gestureDetector.onTouchEvent(event);
        if (gesture.state == 1) {
            if (cameraView != null) {
                cameraView.autoFocus();
            }
            if (focusView != null && !(fragment instanceof PicWordFragment)) {
                focusView.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationX(focusView, gesture.rawX - focusView.getWidth() / 2f);
                ViewHelper.setTranslationY(focusView, gesture.rawY - focusView.getHeight() / 2f);
                focusView.playFocusAnimation();
            }
        } else if (gesture.state == 2) {
            fragment.onPicShown();
        } else if (gesture.state == 3 && categoryView != null && portrait) {
            if (gesture.direction == 1) {
                categoryView.selectNextTab();
            } else {
                categoryView.selectPreviousTab();
            }
        }
        return true;
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private boolean longPressed;

        @Override
        public boolean onDown(MotionEvent e) {
            longPressed = false;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            gesture.state = 1;
            gesture.rawX = e.getRawX();
            gesture.rawY = e.getRawY();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            longPressed = true;
            fragment.onPicShown();
            gesture.rawX = e.getRawX();
            gesture.rawY = e.getRawY();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts when it is mostly horizontal and at least 80dp long.
            if (longPressed || e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)
                    || Math.abs(e1.getX() - e2.getX()) < DensityUtil.dip2px(80)) {
                return false;
            }
            gesture.state = 3;
            gesture.direction = velocityX < 0 ? 1 : -1;
            return true;
        }
    }
}
