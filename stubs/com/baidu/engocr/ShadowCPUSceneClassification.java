// Stand-in for the native English OCR behind CPUSceneClassification (libcpusceneclassify.so, not served):
// Robolectric runs its native methods here. The text row is the box around the pixels that stand out
// from the picture's border colour; the recognition model is behind the licence, which is refused (-3).
package com.baidu.engocr;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CPUSceneClassification.class)
public class ShadowCPUSceneClassification {

    @Implementation
    protected int seqLCDNNModelTableInit(AssetManager mgr, String modelFile) {
        return -3;
    }

    @Implementation
    protected BDRect imageRowDectection(byte[] im, int imHeight, int imWidth, int bytesPerPixel) {
        int[] gray = new int[imHeight * imWidth];
        long border = 0;
        int borderCount = 0;
        for (int y = 0; y < imHeight; y++) {
            for (int x = 0; x < imWidth; x++) {
                int o = (y * imWidth + x) * bytesPerPixel;
                int g = bytesPerPixel >= 3
                        ? ((im[o] & 0xFF) * 30 + (im[o + 1] & 0xFF) * 59 + (im[o + 2] & 0xFF) * 11) / 100
                        : im[o] & 0xFF;
                gray[y * imWidth + x] = g;
                if (y == 0 || x == 0 || y == imHeight - 1 || x == imWidth - 1) {
                    border += g;
                    borderCount++;
                }
            }
        }
        int background = borderCount == 0 ? 0 : (int) (border / borderCount);
        int left = imWidth;
        int top = imHeight;
        int right = -1;
        int bottom = -1;
        for (int y = 0; y < imHeight; y++) {
            for (int x = 0; x < imWidth; x++) {
                if (Math.abs(gray[y * imWidth + x] - background) > 48) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return null;
        }
        BDRect rect = new BDRect();
        rect.setX(left);
        rect.setY(top);
        rect.setWidth(right - left + 1);
        rect.setHeight(bottom - top + 1);
        return rect;
    }
}
