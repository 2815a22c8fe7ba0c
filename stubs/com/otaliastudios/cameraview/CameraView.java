// Stand-in for CameraView 1.x (com.otaliastudios:cameraview 1.x, not served): there is no camera device
// here, so the camera is fed files given as input. The preview shows the input picture, a capture delivers
// its JPEG bytes, and a video recording delivers a copy of the input video.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout {

    private static File inputPicture;
    private static File inputVideo;

    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final ImageView preview;
    private final GestureDetector detector;
    private boolean started;
    private Flash flash = Flash.OFF;
    private Facing facing = Facing.BACK;
    private File videoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onGesture(Gesture.TAP, new PointF(e.getX(), e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onGesture(Gesture.LONG_TAP, new PointF(e.getX(), e.getY()));
            }
        });
    }

    /** The picture the camera sees from now on (a JPEG file), or null for none. */
    public static void setInputPicture(File picture) {
        inputPicture = picture;
    }

    /** The video a recording gives from now on, or null for none. */
    public static void setInputVideo(File video) {
        inputVideo = video;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        preview.setImageBitmap(inputPicture == null ? null : BitmapFactory.decodeFile(inputPicture.getPath()));
        post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onCameraOpened(new CameraOptions());
            }
        });
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        for (CameraListener listener : new ArrayList<>(listeners)) {
            listener.onCameraClosed();
        }
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    public void addCameraListener(CameraListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeCameraListener(CameraListener listener) {
        listeners.remove(listener);
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void setFlash(Flash flash) {
        this.flash = flash;
    }

    public Flash getFlash() {
        return flash;
    }

    public void setFacing(Facing facing) {
        this.facing = facing;
    }

    public Facing getFacing() {
        return facing;
    }

    public void setVideoCodec(VideoCodec codec) {
        // a recording is a copy of the input video, which keeps its own codec
    }

    /** Takes a picture: the listeners get the input picture's JPEG bytes, or an error without one. */
    public void capturePicture() {
        File picture = inputPicture;
        post(() -> {
            byte[] jpeg = null;
            try {
                jpeg = picture == null ? null : Files.readAllBytes(picture.toPath());
            } catch (IOException e) {
                jpeg = null;
            }
            for (CameraListener listener : new ArrayList<>(listeners)) {
                if (jpeg != null) {
                    listener.onPictureTaken(jpeg);
                } else {
                    listener.onCameraError(new CameraException("no picture to take"));
                }
            }
        });
    }

    public void startCapturingVideo(File file) {
        videoFile = file;
    }

    /** Ends a recording: the file then holds a copy of the input video. */
    public void stopCapturingVideo() {
        File file = videoFile;
        videoFile = null;
        if (file == null) {
            return;
        }
        boolean written = false;
        try {
            if (inputVideo != null) {
                Files.copy(inputVideo.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                written = true;
            }
        } catch (IOException e) {
            written = false;
        }
        for (CameraListener listener : new ArrayList<>(listeners)) {
            if (written) {
                listener.onVideoTaken(file);
            } else {
                listener.onCameraError(new CameraException("no video to record"));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    /** A gesture on the preview, doing the action mapped to it. */
    protected void onGesture(Gesture gesture, PointF point) {
        GestureAction action = gestures.get(gesture);
        if (action == GestureAction.FOCUS) {
            for (CameraListener listener : new ArrayList<>(listeners)) {
                listener.onFocusStart(point);
            }
        } else if (action == GestureAction.CAPTURE) {
            capturePicture();
        }
    }
}
