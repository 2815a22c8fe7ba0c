/*
 * Prepares a bitmap and its OCR text boxes for the native nKmeansFull call and returns its result.
 * segmentColors first maps each content entry's parsed rect into bitmap coordinates according to
 * ocrResult.direction, building one {x, y, width, height} row per entry. It then unpacks the ARGB
 * pixels into a packed RGB byte array. Both go to nKmeansFull together with a blank mask bitmap of
 * the same size. A KMeansResult return gets that mask attached, and any other return yields null.
 */
package com.baidu.translate.ocr;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;

import java.lang.reflect.Array;
import java.util.List;

/**
 * 説明：kmeans
 *
 */
public class Kmeans {

    static {
        System.loadLibrary("kmeans");
    }

    public static KMeansResult segmentColors(Bitmap bitmap, OcrResult ocrResult) {
        int[][] rects = new int[ocrResult.content.size()][4];
        int jsize = ocrResult.content.size();
        for (int j = 0; j < jsize; j++) {
            Rect rect = ocrResult.content.get(j).getParsedRect();
            // An entry with no parsed rect keeps an all-zero row, yet it still counts in the jsize
            // passed to native code.
            if (rect == null) {
                continue;
            }
            // Direction 2 flips both axes (a half turn), and directions 1 and 3 are opposite
            // quarter turns. For example, a 100-wide bitmap with direction 1 and a rect at left
            // 10, top 20, width 30, height 40 gives x = 100 - 20 - 40 = 40, y = 10, width 40 and
            // height 30.
            if (ocrResult.direction == 1) {
                rects[j][0] = bitmap.getWidth() - rect.top - rect.height();
                rects[j][1] = rect.left;
            } else if (ocrResult.direction == 2) {
                rects[j][0] = bitmap.getWidth() - rect.left - rect.width();
                rects[j][1] = bitmap.getHeight() - rect.top - rect.height();
            } else if (ocrResult.direction == 3) {
                rects[j][0] = rect.top;
                rects[j][1] = bitmap.getHeight() - rect.left - rect.width();
            } else {
                rects[j][0] = rect.left;
                rects[j][1] = rect.top;
            }
            // Quarter turns swap the box's width and height.
            if (ocrResult.direction == 1 || ocrResult.direction == 3) {
                rects[j][3] = rect.width();
                rects[j][2] = rect.height();
            } else {
                rects[j][2] = rect.width();
                rects[j][3] = rect.height();
            }
        }


        Bitmap mask = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        int size = bitmap.getWidth() * bitmap.getHeight();
        int[] intPix = new int[size];
        bitmap.getPixels(intPix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Three bytes per pixel in R, G, B order with alpha dropped; for example, pixel 0xFF336699
        // becomes 0x33, 0x66, 0x99.
        byte[] byteRgb = new byte[size * 3];
        for (int i = 0; i < size; i++) {
            int pixel = intPix[i];
            byteRgb[i * 3] = (byte) ((pixel >> 16) & 0xFF);
            byteRgb[i * 3 + 1] = (byte) ((pixel >> 8) & 0xFF);
            byteRgb[i * 3 + 2] = (byte) (pixel & 0xFF);
        }

        // The fix flag is always false from here.
        Object result = nKmeansFull(byteRgb, bitmap.getWidth(), bitmap.getHeight(), mask, rects, jsize, false);
        if (result != null && result instanceof KMeansResult) {
            KMeansResult colorResult = (KMeansResult) result;
            colorResult.setMask(mask);
            return colorResult;
        }
        return null;
    }

    /**
     * 调用jni函数进行Kmeans运算
     */
    private static native Object nKmeansFull(byte[] byteRgb, int width, int height, Bitmap mask, int[][] rects, int rectNum, boolean fix);
}
