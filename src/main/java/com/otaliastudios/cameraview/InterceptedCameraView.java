/*
 * Extends CameraView so that an optional listener hears of each gesture first; the touch point is
 * not passed to it, and the superclass still handles the gesture afterwards.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

/**
 * CameraView that also tells a listener about each gesture before its mapped action runs.
 */
public class InterceptedCameraView extends CameraView {

    public interface GestureListener {
        void onGesture(Gesture gesture);
    }

    /**
     * Null until setGestureListener is called; a later call replaces the listener, and null turns
     * reporting off.
     */
    private GestureListener gestureListener;

    public InterceptedCameraView(Context context) {
        super(context);
    }

    public InterceptedCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    @Override
    protected void onGesture(Gesture gesture, PointF point) {
        if (gestureListener != null) {
            gestureListener.onGesture(gesture);
        }
        // This runs after the listener, so the listener sees the gesture before its mapped action.
        super.onGesture(gesture, point);
    }
}
