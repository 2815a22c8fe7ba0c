/*
 * Abstract hook that paints a decoration for one PunchItem into a given rectangle, using the
 * Canvas and Paint the caller supplies.
 */
package com.baidu.baidutranslate.discover.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.baidu.baidutranslate.discover.data.model.PunchItem;

public abstract class DecorDrawer {

    public abstract void draw(Canvas canvas, Rect rect, Paint paint, PunchItem item);

}
