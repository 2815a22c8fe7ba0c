/*
 * Hosts a hardware camera preview on its own surface. The camera is opened when the surface is
 * created and released when it is destroyed. It is set up for NV21 preview, JPEG pictures, auto
 * focus, the chosen flash mode and a preview size equal to the surface. Preview frames pass
 * through a default callback that keeps the newest frame and forwards it to an optional caller
 * callback; getPicture and getRotatedPicture stop the preview and turn that frame into an RGB_565
 * bitmap through a native decoder. The display orientation follows screen rotation, and a null
 * camera makes most methods return early.
 */
package com.baidu.rp.lib.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.translate.jni.ImageJni;
import com.baidu.rp.lib.util.Logger;

import java.io.IOException;

public class CameraView extends SurfaceView implements
        SurfaceHolder.Callback {

    /**
     * Declares no methods; an instance is only stored and returned by the listener setter and
     * getter.
     */
    public  interface CameraOperationListener {
        
    }
    protected Context context;

    private CameraOperationListener operationListener;
    protected Camera camera = null;
    protected SurfaceHolder surfaceHolder = null;

    private Camera.PreviewCallback previewCallback;
    private Camera.PreviewCallback defaultPreviewCallback;

    /**
     * Replaced by a new helper on every initCamera call, surfaceCreated included, and then filled
     * from the open camera by setupCameraHelper.
     */
    public CameraHelper cameraHelper;

    /**
     * 0 is off, 1 auto, 2 on and 3 torch, as mapped in setFlashType.
     */
    private int flashType = 0;
    private boolean isPreviewing;
    /**
     * Starts at -1, which no screen rotation maps to, so the first setCameraOrientation call
     * always applies an orientation.
     */
    private int displayRotation = -1;
    private boolean autoFocusing = false;
    private boolean previewForced = false;
    private int cameraOrientation = 90;

    /**
     * When false, surfaceChanged leaves the camera untouched and configureCamera skips starting
     * the preview.
     */
    private boolean cameraModeEnabled = true;
    /**
     * Passed as the force flag to setCameraOrientation when the camera is opened, configured or
     * switched.
     */
    private boolean rotateCamera = true;

    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initCamera();
    }

    public CameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initCamera();
    }

    private void initCamera() {
        cameraHelper = new CameraHelper(context);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        initOrientationListener();
    }

    public int getCameraFacing() {
        return cameraFacing;
    }
    private OrientationEventListener orientationListener;

    private void initOrientationListener() {

        if (isInEditMode()) {
            return;
        }

        // Each reported sensor change calls setCameraOrientation without forcing, which only does
        // work when the display rotation differs from the last one applied.
        orientationListener = new OrientationEventListener(getContext(),
                                                           SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                setCameraOrientation(false);
            }
        };

    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {

        // A camera already held is kept, so a repeated surfaceCreated does nothing.
        if (camera != null) {
            return;
        }
        try {
            // With no id, Camera.open opens the first back-facing camera or returns null if there
            // is none. The helper and orientation calls below check for null themselves, and the
            // later check stops before binding the surface.
            camera = Camera.open();
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

            initCamera();
            setupCameraHelper();

            setCameraOrientation(rotateCamera);

            if (camera == null) {
                return;
            }

            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException ex) {
            Logger.logException(ex);
            // Only a failure to bind the surface releases the camera here; other exceptions are
            // printed and the camera stays held.
            if (camera != null) {
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void surfaceChanged(SurfaceHolder holder, int format,
                                            int width, int height) {

        Logger.logInfo("surfaceChanged");
        if (!cameraModeEnabled) {
            return;
        }

        if (holder.getSurface() == null) {
            return;
        }

        // Kept even when no camera is open, since switchCamera binds the preview to this holder.
        this.surfaceHolder = holder;

        if (camera == null) {
            return;
        }

        try {
            Camera.Parameters p = camera.getParameters();
            Logger.logInfo("mCamera.getParameters():" + camera.getParameters().getPreviewSize().height + "--" + camera.getParameters().getPreviewSize().width);
            // Asks for a preview size equal to the surface in pixels. The camera rejects an
            // unsupported size, setParameters swallows that error, and the old preview size stays.
            p.setPreviewSize(width, height);
            Logger.logInfo("mCamera.getParameters():" + camera.getParameters().getPreviewSize().height + "--" + camera.getParameters().getPreviewSize().width);
            setParameters(p);
        } catch (RuntimeException e) {
            Logger.logException(e);
        } finally {
            // In finally, so the camera is configured and the preview started even when reading or
            // setting the size fails.
            configureCamera();
        }
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        Logger.logInfo("camerasurfaceDestroyed");

        // Teardown runs callback off, then preview stopped, then camera released. Each step has
        // its own try so a failure in one does not skip the release, and the null lets the next
        // surfaceCreated open a camera again.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
        surfaceHolder = null;
        isPreviewing = false;
    }

    private void configureCamera() {

        if (camera == null) {
            return;
        }

        try {
            // The default callback is registered first so frames are captured as soon as the
            // preview restarts below.
            setDefaultPreviewCallback();
            Camera.Parameters parameters = camera.getParameters();
            setFlashType(flashType);

            parameters.setPictureFormat(PixelFormat.JPEG);
            // NV21 is the YUV 4:2:0 semi-planar layout that decodeYuv hands to the native decoder.
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

            setParameters(parameters);
            setCameraOrientation(rotateCamera);
            setupCameraHelper();

            if (cameraModeEnabled) {
                // Forcing restarts the preview even if it is already marked as running, and the
                // orientation is then reapplied unconditionally.
                forcePreview(true);
                setCameraOrientation(true);

            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setParameters(Camera.Parameters p) {
        if (camera == null || p == null) {
            return;
        }
        try {
            // A rejected parameter set is ignored, so the camera keeps its previous settings and
            // callers get no error.
            camera.setParameters(p);
        } catch (Exception e) {
            Logger.noop();
        }
    }

    /**
     * save parameters of current camera to cameraHelper
     */
    public final void setupCameraHelper() {
        if (camera != null) {
            cameraHelper.setCamera(camera);
            cameraHelper.initParameters(camera);
        }
    }

    public void setFlashType(int flashType) {
        // Stored before the null check so configureCamera can apply it once a camera is open;
        // values outside 0 to 3 change nothing on the camera.
        this.flashType = flashType;

        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (this.flashType == 0) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else if (this.flashType == 1) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
        } else if (this.flashType == 2) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
        } else if (this.flashType == 3) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }

        setParameters(parameters);
    }

    public int getFlashType() {
        return flashType;
    }

    public void setPreviewCallback(
            Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;
    }

    private byte[] previewData;

    public final void setDefaultPreviewCallback() {
        // The wrapper is created once and reused; each call only registers it on the current
        // camera.
        if (defaultPreviewCallback == null) {
            Logger.logInfo("setDefaultPreviewCallback");
            defaultPreviewCallback = new Camera.PreviewCallback() {
                @Override
                public final void onPreviewFrame(byte[] data, Camera camera) {
                    
                    // Keeps the frame's buffer reference; both picture methods decode whatever
                    // frame was stored last.
                    previewData = data;

                    if (previewCallback != null) {
                        previewCallback.onPreviewFrame(data, camera);
                    }
                }
            };
        }

        if (camera != null) {
            try {
                camera.setPreviewCallback(defaultPreviewCallback);
            } catch (Exception exception) {
                Logger.logException(exception);
            }
        }
    }

    public void setOneShotPreviewCallback(Camera.PreviewCallback previewCallback) {
        // Needs an open camera, as there is no null check here.
        camera.setOneShotPreviewCallback(previewCallback);
    }

    public final void stopPreview() {
        if (camera != null && isPreviewing) {
            try {
                camera.stopPreview();
            } catch (Exception exception) {
                Logger.logException(exception);
            }
        }
        // Cleared even without a camera, so the flag is false whenever nothing is held.
        isPreviewing = false;
    }

    public final void startPreview() {
        forcePreview(false);
    }

    public final void forcePreview(boolean forcePreview) {
        Logger.logInfo("forcePreview:" + forcePreview +
                                 " isPreviewing:" + isPreviewing + " mCamera:" + camera);
        if (camera == null) {
            return;
        }
        // Without forcing, an already running preview is left alone; a failed start leaves
        // isPreviewing unchanged.
        if (!isPreviewing || forcePreview) {
            Logger.logInfo("startPreview");
            try {
                camera.startPreview();
                isPreviewing = true;
            } catch (Exception exception) {
                Logger.logException(exception);
            }
        }
        previewForced = false;
    }

    public final boolean isPreviewing() {
        return isPreviewing;
    }

    public void setFocusMode(String value) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = getCameraParameters();
        if (params != null) {
            params.setFocusMode(value);
            setParameters(params);
        }
    }

    private Bitmap bitmap;
    private int[] pixels;

    private static void decodeYuv(byte[] yuv, int width, int height, int[] rgb, int degree) {
        // rgb must hold width times height ints; degree is handed to the native code along with
        // the frame.
        ImageJni.decodeYUV420SP(yuv, width, height, rgb, degree);
    }

    /**
     * 将最近一帧预览数据转换为图片
     */
    public Bitmap getPicture() {
        if (camera == null) {
            return null;
        }

        // Stopping the preview first keeps new frames from replacing previewData while it is
        // decoded.
        stopPreview();

        int w = getCameraParameters().getPreviewSize().width;
        int h = getCameraParameters().getPreviewSize().height;

        // The buffer is reused while the preview size stays the same; a 640 by 480 preview needs
        // 307200 ints.
        if (pixels == null || pixels.length != w * h) {
            pixels = new int[w * h];
        } 

        if (previewData == null) {
            return null;
        }
        decodeYuv(previewData, w, h, pixels, 0);

        // The bitmap returned by the previous call is recycled here, so callers must not keep
        // using it after asking for a new picture.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        // Cleared so a second call without a new preview frame returns null.
        previewData = null;

        bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
        return bitmap;
    }

    public final Bitmap getRotatedPicture(int degree) {

        if (bitmap != null) {
            bitmap.isRecycled();
        }
        
        if (camera == null) {
            return null;
        }

        stopPreview();

        int w = camera.getParameters().getPreviewSize().width;
        int h = camera.getParameters().getPreviewSize().height;

        Logger.logInfo("ws: " + w + " hs:"+ h + " degree:" + degree);

        if (pixels == null || pixels.length != w * h) {
            pixels = new int[w * h];
        } 

        if (previewData == null) {
            return null;
        }
        // Decoded with the requested rotation; unlike getPicture, the stored frame is not cleared.
        decodeYuv(previewData, w, h, pixels, degree);
        

        // For 90 or 270 degrees the rotated image is as wide as the preview is tall: a 640 by 480
        // preview turned by 90 gives a 480 by 640 bitmap.
        if (degree %180 == 0) {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.RGB_565);
        } else {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }
        
            }
            bitmap = Bitmap.createBitmap(pixels, h, w, Bitmap.Config.RGB_565);
        }
        // Dropped after each rotated picture, so the next call allocates a fresh buffer.
        pixels = null;
        return bitmap;
    }

    public void setCameraOrientation(final boolean r) {

        if (camera == null) {
            return;
        }

        // getContext() must return an Activity, or this cast throws ClassCastException.
        Display display = ((Activity) getContext()).getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int degrees = 0;
        switch (rotation) {
            // 获取当前屏幕旋转角度
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }

        Logger.logInfo("当前屏幕旋转角度："+String.valueOf(degrees));
        // Work is done only when the rotation changed since the last applied one or the caller
        // forces it.
        if (degrees != displayRotation || r) {
            displayRotation = degrees;

            // Below Gingerbread, only portrait (90) or landscape (0) is set. Up to Ice Cream
            // Sandwich, the preview is stopped around the change and restarted if camera mode is
            // on. Later versions set it while the preview runs.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                    cameraOrientation = 90;
                } else {
                    cameraOrientation = 0;
                }

                Logger.logInfo("camera debug degree = "+ String.valueOf(cameraOrientation));
                camera.setDisplayOrientation(cameraOrientation);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                try {
                    stopPreview();
                    setCameraRotateByScreenRotateion(degrees);
                } catch (Exception exepiotn) {
                    exepiotn.printStackTrace();
                } finally {
                    if (cameraModeEnabled)
                        forcePreview(false);
                }
            } else {
                setCameraRotateByScreenRotateion(degrees);
            }

            Camera.Parameters parameters = camera.getParameters();
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // The configuration's orientation is also passed as a raw "orientation" parameter
                // string.
                parameters.set("orientation", "portrait");
            } else {
                parameters.set("orientation", "landscape");
            }
            setParameters(parameters);
        }
    }

    @SuppressLint("NewApi")
    private void setCameraRotateByScreenRotateion(int degrees) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraFacing, info);
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // For a front camera the sum is negated to undo mirroring: sensor 270 on an unrotated
            // screen gives (270 + 0) % 360 = 270, then (360 - 270) % 360 = 90.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // For a back camera, sensor 90 with the screen turned 90 gives (90 - 90 + 360) % 360 =
            // 0.
            result = (info.orientation - degrees + 360) % 360;
        }

        cameraOrientation = result;
        camera.setDisplayOrientation(result);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing until a camera is open, since configureCamera returns early on null.
        configureCamera();
    }

    public void setCameraMode(boolean b) {
        this.cameraModeEnabled = b;
    }

    public Camera.Parameters getCameraParameters() {
        if (camera == null) {
            return null;
        }

        return camera.getParameters();
    }

    public int getCameraOritation() {
        return this.cameraOrientation;
    }

    public void setRotateCamera(boolean rotateCamera) {
        this.rotateCamera = rotateCamera;
    }

    public CameraOperationListener getOnOperationCamraListener() {
        return operationListener;
    }

    public void setOnOperationCamraListener(
            CameraOperationListener operationListener) {
        this.operationListener = operationListener;
    }
    
    public final void autoFocus() {
        // Only focuses while a preview runs. Off the main thread, the call is posted to the UI
        // thread, where the lock is taken and the camera checked again because it may have been
        // released meanwhile; any failure is ignored.
        if (camera != null && isPreviewing) {
            try {
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    camera.autoFocus(null);
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (CameraView.this) {
                                if (camera != null) {
                                    try {
                                        camera.autoFocus(null);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    });
                }
            } catch(Exception e) {
            }
        } 
    }

    /** Stops the preview and frees the camera; the next surfaceCreated opens it again. */
    public synchronized void release() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Logger.logException(e);
            }
            // release sits outside the try, so it still runs if stopping the preview fails.
            camera.release();
            camera = null;
        }
        isPreviewing = false;
    }

    /** Reopens the preview on the camera facing the other way (front/back), if the device has one. */
    public synchronized void switchCamera() {
        // Targets the facing opposite the current one and opens the first camera id that has it;
        // if none matches, nothing changes.
        int facing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                release();
                // Cleared so a frame from the old camera is not decoded with the new camera's
                // preview size.
                previewData = null;
                try {
                    camera = Camera.open(id);
                    cameraFacing = facing;
                    setupCameraHelper();
                    setCameraOrientation(rotateCamera);
                    camera.setPreviewDisplay(surfaceHolder);
                    configureCamera();
                    // With camera mode on, configureCamera has already started the preview and
                    // this starts nothing more; with it off, this still starts the preview.
                    startPreview();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                return;
            }
        }
    }

}
