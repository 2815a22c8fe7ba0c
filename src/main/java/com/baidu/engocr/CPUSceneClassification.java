/*
 * Recognizes English text in a bitmap through a native library. init stores the license status,
 * and both scoring methods throw while that status is above 48. The bitmap scoring path finds a
 * text row on a copy scaled to height 80, crops it, and resizes the crop to height 48. It then
 * converts the crop to grayscale bytes, loads the model and scores, and scales the word x
 * positions back to crop pixels. detection keeps the rectangle it found in detectedRect, and
 * getLeftOffset reads it.
 */
package com.baidu.engocr;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.baidu.engocr.authority.AlgorithmOnMainThreadException;
import com.baidu.engocr.authority.IDLAuthorityException;
import com.baidu.engocr.license.License;
import com.baidu.engocr.statistics.Statistics;
import com.baidu.engocr.util.UIThread;

public class CPUSceneClassification {
    private static final String TAG = "CPUSceneClassification";
    private static final int NORM_HEIGHT = 48;
    private BDRect detectedRect;
    private static String mApiKey;
    /**
     * Starts above the threshold 48 checked by the run methods, so scoring throws until init
     * stores a status of 48 or less.
     */
    private static int mAuthorityStatus = 256;

    static {
        // The native methods declared below are bound to this library when the class loads.
        System.loadLibrary("cpusceneclassify");
    }

    /**
     * Throws if called on the UI thread; the license status it returns is also kept for the
     * authority check in the run methods.
     */
    public static synchronized int init(Context context, String apiKey) throws AlgorithmOnMainThreadException, IDLAuthorityException {
        if (UIThread.isUITread()) {
            throw new AlgorithmOnMainThreadException();
        }

        mApiKey = apiKey;
        Statistics.getInstance().init(context.getApplicationContext(), apiKey);
        mAuthorityStatus = License.getInstance().init(context, apiKey);
        return mAuthorityStatus;
    }

    public native int seqLCDNNModelTableInit(AssetManager mgr, String modelFile);

    public native int seqLCDNNModelTableRelease();

    public native int setNumberOfThreads(int numThreads);

    public native SeqLCDNNResult
    seqLCDNNVarsizeImageScore(byte[] im, int imWidth, int imHeight, int bytesPerPixel);

    public native BDRect imageRowDectection(byte[] im, int imHeight, int imWidth, int bytesPerPixel);

    public native int checkNeonSupport();

    public SeqLCDNNResult runSeqLCDNNVarsizeImageScore(AssetManager mgr, String modelFile, Bitmap image) {
        if (mAuthorityStatus > 48) {
            throw new IDLAuthorityException();
        }
        SeqLCDNNResult result = null;
        // The pipeline runs only when checkNeonSupport returns 1; otherwise an error is logged and
        // null is returned.
        if (checkNeonSupport() == 1) {
            long timers[] = new long[SeqLCDNNResult.NUM_TIMERS];
            long t1, t2;

            t1 = System.currentTimeMillis();
            Bitmap cropImage = this.detection(image, true);
            t2 = System.currentTimeMillis();
            timers[SeqLCDNNResult.TIMER_DETECT] = t2 - t1;

            t1 = t2;
            Bitmap normImage = resize(cropImage, NORM_HEIGHT);
            // The crop height is read before recycling. The crop is recycled only when detection
            // made a new bitmap, so the caller's bitmap is left alone.
            int cropHeight = cropImage.getHeight();
            if (cropImage != image) {
                cropImage.recycle();
            }

            t2 = System.currentTimeMillis();
            timers[SeqLCDNNResult.TIMER_RESIZE] = t2 - t1;

            int width = normImage.getWidth();
            int height = normImage.getHeight();
            byte[] grayImage = getGrayImageInByte(normImage);
            normImage.recycle();

            t1 = t2;

            // The model table is initialized on every call; a negative code selects one of the
            // error logs below and leaves result null.
            int ret = seqLCDNNModelTableInit(mgr, modelFile);
            t2 = System.currentTimeMillis();
            timers[SeqLCDNNResult.TIMER_INIT] = t2 - t1;

            if (ret >= 0) {
                t1 = t2;
                int numberOfThreads = 2;
                Log.i(TAG, "numberOfThreads = " + numberOfThreads + "\n");
                setNumberOfThreads(numberOfThreads);
                result = seqLCDNNVarsizeImageScore(grayImage, width, height, 1);
                // Maps word positions from the 48-pixel-high image back to crop pixels; a crop 96
                // pixels high gives scale 2.0.
                result.scaleStartEndX((float) (cropHeight) / height);
                t2 = System.currentTimeMillis();
                timers[SeqLCDNNResult.TIMER_CDNN] = t2 - t1;
                result.setTimer(timers);
            } else if (ret == -1) {
                Log.e(TAG, "ERROR: Can't find the model file (" + modelFile + ") (" + ret + ").\n");
            } else if (ret == -2) {
                Log.e(TAG, "ERROR: Failed to initialize the model (" + ret + ").\n");
            } else if (ret == -3) {
                Log.e(TAG, "ERROR: No AUTHORITY!\n");
            } else {
                Log.e(TAG, "ERROR: Invalid returned value.\n");
            }
        } else {
            Log.e(TAG, "ERROR: No neon support.\n");
        }
        // The event fires on every call that reaches this point, including ones that return null.
        Statistics.getInstance().triggerEvent("EnglishOCR");
        return result;
    }

    public SeqLCDNNResult
    runSeqLCDNNVarsizeImageScore(byte[] im, int imWidth, int imHeight, int bytesPerPixel) throws
            AlgorithmOnMainThreadException, IDLAuthorityException {
        if (mAuthorityStatus > 48) {
            throw new IDLAuthorityException();
        }
        // Skips detection, resizing and model initialization, runs with four threads, and sets no
        // timers on the result.
        setNumberOfThreads(4);
        SeqLCDNNResult result = seqLCDNNVarsizeImageScore(im, imWidth, imHeight, bytesPerPixel);
        Statistics.getInstance().triggerEvent("EnglishOCR");
        return result;
    }

    public byte[] getGrayImageInByte(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int size = width * height;
        int pixels[] = new int[size];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        byte grayImage[] = new byte[size];
        for (int i = 0; i < size; i++) {
            // Weights the channels at bits 16, 8 and 0 by 0.11, 0.59 and 0.3. The sum is at most
            // 255, so casting keeps all 8 bits, with values above 127 showing as negative Java
            // bytes.
            grayImage[i] = (byte) (0.11 * ((pixels[i] >> 16) & 0xff) + 0.59 * ((pixels[i] >> 8) & 0xff) + 0.3 * (pixels[i] & 0xff));
        }
        return grayImage;
    }


    /**
     * Runs native row detection and maps the rectangle back to full-size coordinates. With crop it
     * returns a new bitmap of just the rectangle. Without crop it returns a full-size copy with
     * the border drawn. When nothing is detected, or crop is set and the rectangle is empty, the
     * input bitmap itself is returned.
     */
    public Bitmap detection(Bitmap bitmap, boolean crop) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size;
        byte arrayColor[];
        int newWidth, newHeight;
        int TARGET_HEIGHT = 80;
        if (height > TARGET_HEIGHT) {
            float scale = (float) TARGET_HEIGHT / height;
            Bitmap newBitmap = this.resize(bitmap, scale);
            newWidth = newBitmap.getWidth();
            newHeight = newBitmap.getHeight();
            int newSize = newWidth * newHeight;
            int pixels[] = new int[newSize];
            newBitmap.getPixels(pixels, 0, newWidth, 0, 0, newWidth, newHeight);
            // Three bytes per pixel, taken from bits 16, 8 and 0 in that order, matching the
            // bytesPerPixel value of 3 passed to the native call.
            arrayColor = new byte[newSize * 3];
            for (int i = 0; i < newSize; i++) {
                arrayColor[i * 3 + 0] = (byte) ((pixels[i] >> 16) & 0xff);
                arrayColor[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xff);
                arrayColor[i * 3 + 2] = (byte) (pixels[i] & 0xff);
            }
            newBitmap.recycle();
        } else {
            newWidth = width;
            newHeight = height;
            size = width * height;
            arrayColor = new byte[size * 3];
            int pixels[] = new int[size];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < size; i++) {
                arrayColor[i * 3 + 0] = (byte) ((pixels[i] >> 16) & 0xff);
                arrayColor[i * 3 + 1] = (byte) ((pixels[i] >> 8) & 0xff);
                arrayColor[i * 3 + 2] = (byte) (pixels[i] & 0xff);

            }
        }

        detectedRect = imageRowDectection(arrayColor, newHeight, newWidth, 3);

        if (detectedRect != null) {
            if (height > TARGET_HEIGHT) {
                // Scales back by height/80 with truncating integer math; for a 160-high bitmap,
                // x=10 becomes 10*160/80=20.
                detectedRect.setX(detectedRect.getX() * height / TARGET_HEIGHT);
                detectedRect.setWidth(detectedRect.getWidth() * height / TARGET_HEIGHT);
                detectedRect.setY(detectedRect.getY() * height / TARGET_HEIGHT);
                detectedRect.setHeight(detectedRect.getHeight() * height / TARGET_HEIGHT);
            }
            // Limits the rectangle to ten times as wide as it is high, measured against the
            // full-size image.
            detectedRect.adjustWidthPerHeight(height, width, 10.0f);

            int cropColor[] = new int[height * width];
            bitmap.getPixels(cropColor, 0, width, 0, 0, width, height);
            if (crop) {
                if (detectedRect.getHeight() > 0 && detectedRect.getWidth() > 0) {
                    int finalColor[] = detectedRect.subImage(cropColor, height, width);
                    bitmap = Bitmap.createBitmap(detectedRect.getWidth(), detectedRect.getHeight(), Bitmap.Config.RGB_565);
                    bitmap.setPixels(finalColor, 0, detectedRect.getWidth(), 0, 0, detectedRect.getWidth(), detectedRect.getHeight());
                }
            } else {
                // Without crop, a zero dimension is widened to the whole image, so drawRect has a
                // border to paint.
                if (detectedRect.getHeight() == 0) {
                    detectedRect.setHeight(height);
                }
                if (detectedRect.getWidth() == 0) {
                    detectedRect.setWidth(width);
                }
                detectedRect.drawRect(cropColor, height, width);
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.setPixels(cropColor, 0, width, 0, 0, width, height);
            }
        }
        return bitmap;
    }

    /**
     * Returns x from the last detection in full-size pixels, or -1 if detection has not run or its
     * last run found nothing.
     */
    public int getLeftOffset() {
        if (detectedRect != null) {
            return detectedRect.getX();
        }
        return -1;
    }

    /**
     * Keeps the aspect ratio but never returns a bitmap narrower than it is tall; 300x96 to height
     * 48 gives 150x48, while 40x96 gives 48x48 instead of 20x48.
     */
    public Bitmap resize(Bitmap bitmap, int height) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int width = originalWidth * height / originalHeight;
        if (width <= height) width = height;
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Both sides are truncated; scale 0.5 on 300x160 gives 150x80.
     */
    public Bitmap resize(Bitmap bitmap, float scale) {
        int height = (int) (bitmap.getHeight() * scale);
        int width = (int) (bitmap.getWidth() * scale);

        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }
}
