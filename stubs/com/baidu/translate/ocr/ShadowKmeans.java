// Stand-in for the native k-means colour engine behind Kmeans (libkmeans.so, not served): Robolectric runs
// nKmeansFull here. Each text box's pixels are split into two colour clusters; the larger one is the
// background, painted over the box in the mask, the smaller one the text colour.
package com.baidu.translate.ocr;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Kmeans.class)
public class ShadowKmeans {

    /**
     * The fix argument is ignored. A box with no area after clipping to the image keeps colour 0
     * in both arrays and leaves the mask untouched. The type is 1 whenever rectNum is above 0.
     */
    @Implementation
    protected static Object nKmeansFull(byte[] byteRgb, int width, int height, Bitmap mask, int[][] rects,
            int rectNum, boolean fix) {
        int[] backgrounds = new int[rectNum];
        int[] texts = new int[rectNum];
        for (int j = 0; j < rectNum; j++) {
            int left = Math.max(0, rects[j][0]);
            int top = Math.max(0, rects[j][1]);
            int right = Math.min(width, rects[j][0] + rects[j][2]);
            int bottom = Math.min(height, rects[j][1] + rects[j][3]);
            if (right <= left || bottom <= top) {
                continue;
            }
            int[] pair = twoMeans(byteRgb, width, left, top, right, bottom);
            backgrounds[j] = pair[0];
            texts[j] = pair[1];
            int[] fill = new int[(right - left) * (bottom - top)];
            java.util.Arrays.fill(fill, pair[0] | 0xFF000000);
            mask.setPixels(fill, 0, right - left, left, top, right - left, bottom - top);
        }
        KMeansResult result = new KMeansResult();
        result.setType(rectNum > 0 ? 1 : 0);
        result.setBackgroundColors(backgrounds);
        result.setTextColors(texts);
        if (rectNum > 0) {
            result.setBackgroundColor(backgrounds[0]);
            result.setTextColor(texts[0]);
        }
        return result;
    }

    /** Background (the larger cluster) and text colour of one box, as 0xRRGGBB. */
    private static int[] twoMeans(byte[] rgb, int width, int left, int top, int right, int bottom) {
        int count = (right - left) * (bottom - top);
        // Each box is sampled rather than read whole, at about 20000 pixels at most. For example,
        // a 400x100 box (40000 pixels) gives step 2, so every second pixel is used.
        int step = Math.max(1, count / 20000);
        double[] light = null;
        double[] dark = null;
        for (int i = 0; i < count; i += step) {
            double[] c = color(rgb, width, left, top, right, i);
            if (light == null || luma(c) > luma(light)) {
                light = c;
            }
            if (dark == null || luma(c) < luma(dark)) {
                dark = c;
            }
        }
        double[][] centres = {light.clone(), dark.clone()};
        int[] sizes = new int[2];
        // A fixed 8 rounds are run, with no check for convergence.
        for (int round = 0; round < 8; round++) {
            double[][] sums = new double[2][3];
            sizes = new int[2];
            for (int i = 0; i < count; i += step) {
                double[] c = color(rgb, width, left, top, right, i);
                int k = distance(c, centres[0]) <= distance(c, centres[1]) ? 0 : 1;
                sizes[k]++;
                for (int d = 0; d < 3; d++) {
                    sums[k][d] += c[d];
                }
            }
            for (int k = 0; k < 2; k++) {
                if (sizes[k] > 0) {
                    for (int d = 0; d < 3; d++) {
                        centres[k][d] = sums[k][d] / sizes[k];
                    }
                }
            }
        }
        int background = sizes[0] >= sizes[1] ? 0 : 1;
        return new int[]{pack(centres[background]), pack(centres[1 - background])};
    }

    private static double[] color(byte[] rgb, int width, int left, int top, int right, int i) {
        int boxWidth = right - left;
        int offset = ((top + i / boxWidth) * width + left + i % boxWidth) * 3;
        return new double[]{rgb[offset] & 0xFF, rgb[offset + 1] & 0xFF, rgb[offset + 2] & 0xFF};
    }

    private static double luma(double[] c) {
        return 0.299 * c[0] + 0.587 * c[1] + 0.114 * c[2];
    }

    private static double distance(double[] a, double[] b) {
        double r = a[0] - b[0];
        double g = a[1] - b[1];
        double bl = a[2] - b[2];
        return r * r + g * g + bl * bl;
    }

    private static int pack(double[] c) {
        return ((int) Math.round(c[0]) << 16) | ((int) Math.round(c[1]) << 8) | (int) Math.round(c[2]);
    }
}
