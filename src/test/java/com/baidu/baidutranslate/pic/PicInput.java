/*
 * Prepares what the picture tests feed the app. startServer starts a StandInServer and points the
 * app's debug host preference and the static ApiRequestHelper URLs at it. picture and word render
 * text lines as QR codes into temporary JPEG files. showToCamera turns such a file into one NV21
 * preview frame and delivers it through the camera of an rp.lib CameraView. draw replays a finger
 * stroke as touch events, and waitUntil advances the main looper until a condition holds.
 */
package com.baidu.baidutranslate.pic;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.os.Looper;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;
import com.google.zxing.BarcodeFormat;

import org.robolectric.shadows.ShadowCamera;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * What the camera pages are fed: the stand-in server (the app pointed at it through its server setting)
 * and pictures whose lines of text are QR codes, which is how the stand-in server reads a picture.
 */
public final class PicInput {

    private PicInput() {
    }

    public static StandInServer startServer() throws IOException {
        StandInServer server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        // The URLs are built from getDebugHttpHost as read back from the preferences. transAppUrl
        // is that host plus transapp/, agentUrl appends agent.php to transAppUrl, and proUrl is
        // the host plus pro/.
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
        ApiRequestHelper.agentUrl = ApiRequestHelper.transAppUrl + "agent.php";
        ApiRequestHelper.proUrl = prefs.getDebugHttpHost() + "pro/";
        return server;
    }

    /** A 720 x 960 JPEG picture holding one QR code per line, one under another. */
    public static File picture(String... lines) throws IOException {
        return picture(360, lines);
    }

    /** A 720 x 960 JPEG picture with one small word (a 150 pixel QR code) in the middle, as word pick aims at. */
    public static File word(String word) throws IOException {
        return picture(150, word);
    }

    private static File picture(int largest, String... lines) throws IOException {
        int width = 720;
        int height = 960;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The code size is the requested largest unless the lines would not fit, since each line
        // takes its size plus a 20 pixel gap out of 960. One or two lines keep 360 (940 and 460
        // are larger), while three lines get 960 / 3 - 20 = 300. Zero lines fall back to the
        // divisor 1 and draw nothing, which leaves a white picture.
        int size = Math.min(largest, height / Math.max(1, lines.length) - 20);
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 2 modules keeps a white quiet zone around each code inside its size-by-size
        // square.
        hints.put(EncodeHintType.MARGIN, 2);
        // The block of codes is centred vertically, with half a gap above the first code. For two
        // 360 pixel lines, top = (960 - 760) / 2 + 10 = 110, so the codes sit at 110 to 470 and at
        // 490 to 850. For one 150 pixel word, top = (960 - 170) / 2 + 10 = 405.
        int top = (height - lines.length * (size + 20)) / 2 + 10;
        for (String line : lines) {
            BitMatrix matrix;
            try {
                matrix = new QRCodeWriter().encode(line, BarcodeFormat.QR_CODE, size, size, hints);
            } catch (WriterException e) {
                throw new IOException(e);
            }
            // Each code is centred horizontally: left is 180 for a 360 pixel code and 285 for a
            // 150 pixel word.
            int left = (width - size) / 2;
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix.get takes (x, y), while the pixel array is row-major with a stride
                    // of size.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            bitmap.setPixels(pixels, 0, size, left, top, size, size);
            top += size + 20;
        }
        // Each call writes a new temporary file, so pictures made one after another never
        // overwrite each other.
        File file = File.createTempFile("picture", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /**
     * The camera behind an rp.lib CameraView: its surface appears (as the system reports it, sized as
     * the sensor's frame) and the camera sees the picture, one NV21 preview frame as a sensor mounted a
     * quarter turn off gives it (the view turns frames clockwise by its camera orientation, 90).
     */
    public static void showToCamera(com.baidu.rp.lib.widget.CameraView view, File picture) throws Exception {
        // The upright picture is turned a quarter turn counter-clockwise, and the view's clockwise
        // turn by 90 brings it back upright. A 720 by 960 picture becomes a 960 by 720 frame.
        Bitmap upright = BitmapFactory.decodeFile(picture.getPath());
        Matrix turn = new Matrix();
        turn.setRotate(-90);
        Bitmap frame = Bitmap.createBitmap(upright, 0, 0, upright.getWidth(), upright.getHeight(), turn, true);
        int width = frame.getWidth();
        int height = frame.getHeight();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 is registered in Robolectric's camera list, facing back with orientation 90,
        // before the view's surface callbacks run.
        ShadowCamera.addCameraInfo(0, back);
        SurfaceHolder holder = new Holder(view.getHolder());
        view.surfaceCreated(holder);
        // The surface size passed in is the frame size, 960 by 720 for the standard picture.
        view.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
        // The Camera that the view opened is read from its private field camera, after
        // surfaceCreated and surfaceChanged have run. The frame is then delivered through that
        // camera's shadow.
        Field field = com.baidu.rp.lib.widget.CameraView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(view);
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        // NV21 holds a full-size luma plane followed by one interleaved V, U pair for each 2 by 2
        // block. A 960 by 720 frame therefore needs 960 * 720 * 3 / 2 = 1,036,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Integer BT.601 conversion to the 16 to 235 luma range. For white, (220 * 255 +
                // 128) >> 8 = 219, and adding 16 gives 235; black gives 16.
                nv21[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // Chroma is sampled from the top-left pixel of each 2 by 2 block only. The chroma
                // row for y starts (y / 2) * width bytes after the luma plane. The even x gives
                // the V byte, with U right after it, and both come out as 128 for white or black.
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int uv = width * height + (y >> 1) * width + x;
                    nv21[uv] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    nv21[uv + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        // The preview callback registered on that camera runs once with this single frame.
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** A finger drawn over the view along the points given as (x, y) pairs, from touch down to lift. */
    public static void draw(View view, float... points) {
        // At least one x, y pair is needed. Events are 16 ms apart, so five points give a down at
        // 0 ms, four moves up to 64 ms, and the up at 80 ms on the last point.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            time += 16;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        time += 16;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                points[points.length - 2], points[points.length - 1], 0));
    }

    /**
     * Keeps the converted YUV values within one byte's 0 to 255 range before the narrowing cast.
     */
    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** The view's surface holder, with a surface behind it as on a device. */
    private static final class Holder implements SurfaceHolder {
        private final SurfaceHolder holder;
        /**
         * getSurface returns this fresh Surface instead of the wrapped holder's surface. Every
         * other call except isCreating goes to the view's own holder.
         */
        private final Surface surface = new Surface(new SurfaceTexture(0));

        Holder(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override public void addCallback(Callback callback) { holder.addCallback(callback); }
        @Override public void removeCallback(Callback callback) { holder.removeCallback(callback); }
        /**
         * Answers false, as if surfaceCreated had already returned.
         */
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { holder.setType(type); }
        @Override public void setFixedSize(int width, int height) { holder.setFixedSize(width, height); }
        @Override public void setSizeFromLayout() { holder.setSizeFromLayout(); }
        @Override public void setFormat(int format) { holder.setFormat(format); }
        @Override public void setKeepScreenOn(boolean screenOn) { holder.setKeepScreenOn(screenOn); }
        @Override public Canvas lockCanvas() { return holder.lockCanvas(); }
        @Override public Canvas lockCanvas(Rect dirty) { return holder.lockCanvas(dirty); }
        @Override public void unlockCanvasAndPost(Canvas canvas) { holder.unlockCanvasAndPost(canvas); }
        @Override public Rect getSurfaceFrame() { return holder.getSurfaceFrame(); }
        @Override public Surface getSurface() { return surface; }
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most a minute. */
    public static void waitUntil(BooleanSupplier condition) {
        // The one-minute limit is wall-clock time. The looper's clock moves 20 ms on every pass,
        // however long that pass takes in real time.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // On interrupt, the flag is restored and the wait ends without the final idle,
                // whether or not the condition holds.
                return;
            }
        }
        // The closing idle runs tasks that are already due, including any posted by the step that
        // made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
