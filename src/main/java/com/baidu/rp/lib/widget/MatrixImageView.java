package com.baidu.rp.lib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap whole and centred through its image matrix, so that the
 * matrix can be zoomed and moved later.
 */
public class MatrixImageView extends ImageView {

    private Bitmap bitmap;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        fitBitmapToView(this, bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitBitmapToView(this, bitmap);
    }

    /**
     * Sets the view's image matrix so that the bitmap fits the view whole and centred. Does
     * nothing before the view has a size or without a bitmap.
     */
    public static void fitBitmapToView(ImageView view, Bitmap bitmap) {
        if (view == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int vw = view.getWidth();
        int vh = view.getHeight();
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (vw <= 0 || vh <= 0 || bw <= 0 || bh <= 0) {
            return;
        }
        float scale = Math.min((float) vw / bw, (float) vh / bh);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
        view.setImageMatrix(matrix);
    }
}
