/*
 * Adds frame delivery to the camera view. setFrameListener stores an OpenCV listener and installs
 * a preview callback. Each preview frame with a usable size is decoded from NV21 into colour and
 * grey pixel arrays and handed over as a frame whose rgba() and gray() build Mats on demand. The
 * previewing flag pauses delivery without stopping the camera, and openCamera tells the listener
 * the view has started before the preview begins.
 */
package com.baidu.baidutranslate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.baidu.rp.lib.widget.CameraView;

import org.opencv.android.Utils;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewFrame;
import org.opencv.android.CameraBridgeViewBase.CvCameraViewListener2;
import org.opencv.core.Mat;

/**
 * Camera view of the whole-screen translation page: the camera preview, with each preview frame
 * handed to a frame listener as a colour and a grey image.
 */
public class ScreenCameraView extends CameraView {

    private CvCameraViewListener2 frameListener;
    /** While false, frames are not handed to the listener. */
    private boolean previewing = true;

    public ScreenCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setFrameListener(CvCameraViewListener2 listener) {
        this.frameListener = listener;
        setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                deliverFrame(data, camera);
            }
        });
    }

    /** Starts the camera preview; the listener is told the view has started. */
    public final void openCamera() {
        if (frameListener != null) {
            frameListener.onCameraViewStarted();
        }
        setDefaultPreviewCallback();
        startPreview();
    }

    public final void closeCamera() {
        stopPreview();
    }

    public final void setPreviewing(boolean previewing) {
        this.previewing = previewing;
    }

    public final void resetFocus() {
        autoFocus();
    }

    public final void resumePreview() {
        startPreview();
    }

    void deliverFrame(byte[] data, Camera camera) {
        if (!previewing || frameListener == null || data == null || camera == null) {
            return;
        }
        // The preview size is read from the camera's current parameters on every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int w = size.width;
        final int h = size.height;
        // Only the w*h luma bytes are checked here. Chroma reads are bounds-checked inside
        // decodeNv21.
        if (w <= 0 || h <= 0 || data.length < w * h) {
            return;
        }
        // New arrays are made for each frame, since the frame handed out keeps them for later
        // rgba() and gray() calls.
        final int[] rgb = new int[w * h];
        final int[] grey = new int[w * h];
        decodeNv21(data, w, h, rgb, grey);
        frameListener.onCameraFrame(new CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                // Each call builds a new Mat from the pixels.
                return toMat(rgb, w, h);
            }

            @Override
            public Mat gray() {
                return toMat(grey, w, h);
            }
        });
    }

    static Mat toMat(int[] pixels, int w, int h) {
        // bitmapToMat copies the pixels into the Mat, so the bitmap can be recycled right away.
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        Mat mat = new Mat();
        Utils.bitmapToMat(bitmap, mat);
        bitmap.recycle();
        return mat;
    }

    /** NV21 (the camera's default preview format) to ARGB colour and grey pixels. */
    static void decodeNv21(byte[] yuv, int w, int h, int[] rgb, int[] grey) {
        int frameSize = w * h;
        for (int j = 0; j < h; j++) {
            // Chroma starts after the w*h luma bytes, and each pair of luma rows shares one chroma
            // row of w bytes: rows 0 and 1 both read the first chroma row.
            int uvp = frameSize + (j >> 1) * w;
            int u = 0;
            int v = 0;
            for (int i = 0; i < w; i++) {
                int yp = j * w + i;
                // Luma below 16 is floored at 0 for the colour output.
                int y = Math.max((0xff & yuv[yp]) - 16, 0);
                // One V,U pair is read at each even column and reused for the next, odd column. If
                // the buffer ends early, the previous pair (or 0 at the start of a row) keeps
                // being used.
                if ((i & 1) == 0 && uvp + 1 < yuv.length) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Each channel is capped at 18 bits by clamp. The shifts place bits 10 to 17 of
                // each channel into its byte, so the cap of 262143 becomes 255.
                rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                // Grey uses the raw luma byte, without the offset of 16.
                int l = 0xff & yuv[yp];
                grey[yp] = 0xff000000 | (l << 16) | (l << 8) | l;
            }
        }
    }

    private static int clamp(int value) {
        // 262143 is 2^18 - 1, the largest value whose top 8 of 18 bits all survive the shifts in
        // decodeNv21.
        return value < 0 ? 0 : (value > 262143 ? 262143 : value);
    }
}
