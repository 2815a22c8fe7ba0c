/*
 * Blurs each bitmap that Universal Image Loader hands to this displayer before it is shown. The
 * bitmap is copied, run through RenderScript's intrinsic Gaussian blur at a fixed radius, and the
 * blurred copy is set on the target.
 */
package com.baidu.baidutranslate.common.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 毛玻璃效果
 */
public final class BlurBitmapDisplayer implements BitmapDisplayer {

    /**
     * Blur radius in pixels. ScriptIntrinsicBlur accepts values above 0 up to 25.
     */
    private static final float BLUR_RADIUS = 20f;

    @Override
    public final void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        View view = imageAware.getWrappedView();
        // The RenderScript context comes from the wrapped view, so with no view nothing is blurred
        // or displayed.
        if (view != null) {
            Context context = view.getContext();
            // The blur is written into a mutable copy, so the bitmap passed in stays unblurred.
            // output.copyTo later needs this writable target.
            bitmap = bitmap.copy(bitmap.getConfig(), true);
            RenderScript rs = RenderScript.create(context);
            Allocation input = Allocation.createFromBitmap(rs, bitmap);
            // A separate output allocation of the same type keeps the blur from reading and
            // writing the same buffer.
            Allocation output = Allocation.createTyped(rs, input.getType());
            // The script is set up for four 8-bit channels per pixel, the ARGB_8888 layout.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(BLUR_RADIUS);
            script.forEach(output);
            output.copyTo(bitmap);
            rs.destroy(); // 释放RenderScript资源
            imageAware.setImageBitmap(bitmap);
        }
    }
}
