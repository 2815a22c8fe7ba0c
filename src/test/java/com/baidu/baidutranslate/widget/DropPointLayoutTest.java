/*
 * Checks the drawing order in DropPointLayout by rendering it with native graphics into a bitmap.
 * The test sets up one 100 by 100 red item in a 400 by 100 layout, with the drop at offset 0. It
 * then checks that a pixel inside the item is still red.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The drop sits behind the current item: the item's own picture stays visible on top of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropPointLayoutTest {

    @Test
    public void theCurrentItemIsDrawnOverTheDrop() {
        Application app = ApplicationProvider.getApplicationContext();
        // A null attribute set builds the layout without XML.
        DropPointLayout layout = new DropPointLayout(app, null);
        View item = new View(app);
        item.setBackgroundColor(Color.RED);
        layout.addView(item, 100, 100);
        layout.setItemWidth(100);
        layout.setRadius(20);
        // Item width 100, radius 20 and offset (0, 0) place the drop at the first item, the one
        // added above.
        layout.updateOffset(0, 0);
        layout.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 400, 100);

        Bitmap drawn = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(drawn));

        // Point (50, 20) lies inside the red item. Reading pure red there means the item was drawn
        // after the drop, over it.
        assertEquals(Color.RED, drawn.getPixel(50, 20));
    }
}
