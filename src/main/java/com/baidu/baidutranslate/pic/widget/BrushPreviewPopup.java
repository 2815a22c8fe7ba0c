/*
 * Shows a square preview of the brush size in the middle of the screen. brushSizeToPx turns a seek
 * progress into a diameter in pixels, setPreviewSize applies that diameter to the inner preview
 * view, and showAtCenter resizes the view before placing the window. The window's width and height
 * both come from the same width dimension resource.
 */
package com.baidu.baidutranslate.pic.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.baidutranslate.R;
import com.baidu.rp.lib.util.DensityUtil;

/**
 * 作用：画笔preview预览popup
 */

public final class BrushPreviewPopup extends PopupWindow {

    private Context context;

    private View popupView;

    private View previewView;

    public BrushPreviewPopup(Context context) {

        this.context = context;

        popupView = LayoutInflater.from(this.context)
                .inflate(R.layout.widget_ocr_brush_preview_pop, null);

        previewView = popupView.findViewById(R.id.ocr_widget_brush_pop_preview_view);

        setContentView(popupView);

        // An empty ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());

        setWidth((int) this.context.getResources()
                .getDimension(R.dimen.ocr_widget_brush_preview_pop_width));

        setHeight((int) this.context.getResources()
                .getDimension(R.dimen.ocr_widget_brush_preview_pop_width));
    }

    public void setRotation(int rotation) {
        popupView.setRotation(rotation);
    }

    public void showAtCenter(View parent, int progress) {

        int screenHeight = DensityUtil.getScreenHeight();
        int screenWidth = DensityUtil.getScreenWidth();

        float popWidth = context.getResources()
                .getDimension(R.dimen.ocr_widget_brush_preview_pop_width);

        // The preview is resized before showAtLocation, so the window first appears at the new
        // size.
        setPreviewSize(progress);

        // With NO_GRAVITY the offsets are the screen position of the top-left corner: for a
        // 1080x1920 screen and a 300px window this gives (390, 810).
        showAtLocation(parent, Gravity.NO_GRAVITY, (int)((screenWidth-popWidth )/2), (int)((screenHeight-popWidth)/2));
    }

    public void setPreviewSize(int progress) {

        int size = brushSizeToPx(progress);

        if (null != previewView) {
            ViewGroup.LayoutParams params = previewView.getLayoutParams();

            params.width = size;
            params.height = size;

            previewView.setLayoutParams(params);
        }
    }

    /**
     * Progress 0 gives 12dp, 50 gives (16 + 6) * 2 = 44dp and 100 gives 76dp; values outside 0 to
     * 100 extend the same straight line.
     */
    public static int brushSizeToPx(int progressValue) {

        // 笔触半径随进度在6dp~38dp间线性变化，取直径
        return (int) DensityUtil.dp2pxF((progressValue / 100.0F * 32.0F + 6.0F) * 2.0F);
    }
}
