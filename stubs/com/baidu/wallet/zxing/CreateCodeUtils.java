// Stand-in for the wallet SDK's code drawing (CreateCodeUtils): QR codes and CODE-128 barcodes by ZXing.
package com.baidu.wallet.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class CreateCodeUtils {
    private static final CreateCodeUtils INSTANCE = new CreateCodeUtils();

    private CreateCodeUtils() {
    }

    public static CreateCodeUtils getInstance() {
        return INSTANCE;
    }

    private static Bitmap draw(BitMatrix m) {
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** The QR code of content with the given quiet zone and the logo in its centre; null when it can't be drawn. */
    public Bitmap createQRImage(String content, int width, int height, String quietZone, Bitmap logo) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, quietZone);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            Bitmap code = draw(new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints));
            if (logo == null) {
                return code;
            }
            Bitmap out = code.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(out).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
            return out;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The CODE-128 barcode of content; null when it can't be drawn. */
    public Bitmap creatBarcode(Context context, String content, int width, int height, boolean withText) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        try {
            return draw(new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, width, height));
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    public Bitmap adjustPhotoRotation(Bitmap bitmap, int degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }
}
