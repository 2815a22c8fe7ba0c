// Stand-in for the uuzuche zxing-library's CodeUtils (not served): draws a QR code with zxing core.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public final class CodeUtils {

    private CodeUtils() {
    }

    /** A w x h QR code of text, black on white, with the logo (if any) drawn in its centre; null on failure. */
    public static Bitmap createImage(String text, int w, int h, Bitmap logo) {
        if (text == null || text.isEmpty() || w <= 0 || h <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h, hints);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            if (logo != null) {
                Canvas canvas = new Canvas(bitmap);
                int size = Math.min(w, h) / 5;
                Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
                canvas.drawBitmap(scaled, (w - size) / 2f, (h - size) / 2f, null);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
