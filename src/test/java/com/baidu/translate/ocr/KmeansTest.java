package com.baidu.translate.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.baidu.baidutranslate.data.model.OcrContent;
import com.baidu.baidutranslate.data.model.OcrResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Text boxes are mapped into the upright picture by direction before their colours are read. */
@RunWith(RobolectricTestRunner.class)
public class KmeansTest {

    @Test
    public void quarterTurnSwapsBoxSides() {
        // A box 30 wide and 10 high at (10, 20), turned a quarter (direction 1) in a 100 wide
        // picture, stands at (100 - 20 - 10, 10) = (70, 10), 10 wide and 30 high.
        Bitmap picture = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        for (int y = 20; y < 30; y++) {
            for (int x = 73; x < 77; x++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        OcrContent line = new OcrContent();
        line.rect = "10 20 30 10";
        OcrResult result = new OcrResult();
        result.direction = 1;
        result.content = Collections.singletonList(line);

        KMeansResult colours = Kmeans.segmentColors(picture, result);

        assertEquals(0xFAFFFFFF, colours.getBackgroundColor(0));
        assertEquals(0xFF000000, colours.getTextColor(0));
        assertEquals(Color.WHITE, colours.getMask().getPixel(75, 25));
        assertEquals(Color.WHITE, colours.getMask().getPixel(70, 10));
        assertEquals(0, colours.getMask().getPixel(69, 10));
        assertEquals(0, colours.getMask().getPixel(75, 41));
        assertTrue(colours.getMask().getWidth() == 100);
    }
}
