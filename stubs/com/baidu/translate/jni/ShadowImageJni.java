// Stand-in for the native image library behind ImageJni (libbdimage_jni.so, not served): Robolectric runs
// decodeYUV420SP here, turning an NV21 camera frame into ARGB pixels turned clockwise by 0, 90, 180 or 270.
package com.baidu.translate.jni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ImageJni.class)
public class ShadowImageJni {

    /**
     * Input that is null or too small answers -1 and writes nothing. The degree is wrapped into
     * 0..359 first. Any value other than 90, 180 or 270 after wrapping (for example 45) is drawn
     * unrotated.
     */
    @Implementation
    protected static int decodeYUV420SP(byte[] yuv, int width, int height, int[] rgb, int degree) {
        if (yuv == null || rgb == null || yuv.length < width * height * 3 / 2 || rgb.length < width * height) {
            return -1;
        }
        int frame = width * height;
        for (int y = 0; y < height; y++) {
            int uv = frame + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int luma = Math.max(0, (yuv[y * width + x] & 0xFF) - 16);
                int v = (yuv[uv + (x & ~1)] & 0xFF) - 128;
                int u = (yuv[uv + (x & ~1) + 1] & 0xFF) - 128;
                int r = clamp(1.164f * luma + 1.596f * v);
                int g = clamp(1.164f * luma - 0.813f * v - 0.391f * u);
                int b = clamp(1.164f * luma + 2.018f * u);
                int index;
                switch ((degree % 360 + 360) % 360) {
                    case 90:
                        index = x * height + (height - 1 - y);
                        break;
                    case 180:
                        index = (height - 1 - y) * width + (width - 1 - x);
                        break;
                    case 270:
                        index = (width - 1 - x) * height + y;
                        break;
                    default:
                        index = y * width + x;
                        break;
                }
                rgb[index] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return 0;
    }

    private static int clamp(float value) {
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }
}
