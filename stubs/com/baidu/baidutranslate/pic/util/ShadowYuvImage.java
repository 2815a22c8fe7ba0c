// Stand-in for the device's JPEG encoder behind YuvImage.compressToJpeg (the native graphics of the JVM test
// runtime have none): Robolectric runs it here, turning the NV21 frame's rectangle into ARGB and compressing it.
package com.baidu.baidutranslate.pic.util;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

@Implements(YuvImage.class)
public class ShadowYuvImage {

    @RealObject
    private YuvImage image;

    @Implementation
    protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
        byte[] yuv = image.getYuvData();
        int width = image.getWidth();
        int height = image.getHeight();
        // Bad input gives false here, unlike Android's YuvImage, which throws
        // IllegalArgumentException for a null stream or a rectangle outside the image; a YUY2
        // image, which Android encodes, also gives false here.
        if (image.getYuvFormat() != ImageFormat.NV21 || rect == null || stream == null
                || rect.left < 0 || rect.top < 0 || rect.right > width || rect.bottom > height || rect.isEmpty()) {
            return false;
        }
        int[] argb = new int[rect.width() * rect.height()];
        int frame = width * height;
        for (int y = rect.top; y < rect.bottom; y++) {
            int uv = frame + (y >> 1) * width;
            for (int x = rect.left; x < rect.right; x++) {
                int luma = Math.max(0, (yuv[y * width + x] & 0xFF) - 16);
                int v = (yuv[uv + (x & ~1)] & 0xFF) - 128;
                int u = (yuv[uv + (x & ~1) + 1] & 0xFF) - 128;
                int r = clamp(1.164f * luma + 1.596f * v);
                int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                argb[(y - rect.top) * rect.width() + (x - rect.left)] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
