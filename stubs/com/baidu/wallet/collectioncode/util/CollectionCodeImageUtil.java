// Stand-in for the wallet SDK's code picture maker (CollectionCodeImageUtil): QR codes by ZXing with the logo in the
// middle, and the saved picture with the payee name under the code.
package com.baidu.wallet.collectioncode.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public final class CollectionCodeImageUtil {
    private static final CollectionCodeImageUtil INSTANCE = new CollectionCodeImageUtil();

    private CollectionCodeImageUtil() {
    }

    public static CollectionCodeImageUtil getInstance() {
        return INSTANCE;
    }

    /** The QR code of content, width x height, with the given quiet zone and the logo in its centre; null on failure. */
    public Bitmap createCodeBitmap(String content, int width, int height, String margin, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = m.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap code = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo == null) {
            return code;
        }
        Bitmap out = code.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(out).drawBitmap(logo, (width - logo.getWidth()) / 2f, (height - logo.getHeight()) / 2f, null);
        return out;
    }

    /** The logo as it goes into the saved picture. */
    public Bitmap createSaveBitmap(Bitmap logo) {
        return logo;
    }

    /** The code on white with the payee name under it. */
    public Bitmap createCodeImageWithBanner(Context context, Bitmap code, String name) {
        if (code == null) {
            return null;
        }
        int pad = code.getWidth() / 8;
        Bitmap out = Bitmap.createBitmap(code.getWidth() + 2 * pad, code.getHeight() + 3 * pad, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(Color.WHITE);
        c.drawBitmap(code, pad, pad, null);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(pad / 2f);
        p.setTextAlign(Paint.Align.CENTER);
        c.drawText(name == null ? "" : name, out.getWidth() / 2f, code.getHeight() + 2 * pad, p);
        return out;
    }
}
