package com.baidu.rp.lib.widget;

import android.content.Context;
import android.text.style.ImageSpan;

/**
 * A drawable shown in place of characters of a text, standing on the text's baseline.
 */
public class DrawableImageSpan extends ImageSpan {

	public DrawableImageSpan(final Context context, final int resourceId) {
		super(context, resourceId, ImageSpan.ALIGN_BASELINE);
	}
}
