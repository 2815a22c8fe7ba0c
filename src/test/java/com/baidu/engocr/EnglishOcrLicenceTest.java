/*
 * Checks the OCR engine's licence gate and its row detection. Init throws when called on the main
 * thread and returns a status when run on a worker thread. Scoring then still throws an authority
 * exception. Row detection works on a fresh instance with no init at all.
 */
package com.baidu.engocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.engocr.authority.AlgorithmOnMainThreadException;
import com.baidu.engocr.authority.IDLAuthorityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

/** The English OCR's licence init refuses; recognition is closed behind it, row detection is not. */
@RunWith(RobolectricTestRunner.class)
public class EnglishOcrLicenceTest {

    @Test
    public void initRefusedOffMainThreadAndRejectedOnIt() throws Exception {
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // Robolectric runs the test body on the main looper thread, so this direct call hits the
        // main-thread check.
        assertThrows(AlgorithmOnMainThreadException.class, () -> CPUSceneClassification.init(context, "key"));
        // A single-thread executor moves init off the main thread, and get() blocks until the
        // status comes back.
        int status = Executors.newSingleThreadExecutor()
                .submit(() -> CPUSceneClassification.init(context, "key")).get();
        assertEquals(49, status);
        CPUSceneClassification ocr = new CPUSceneClassification();
        // Init did not open the engine, so scoring on a fresh instance throws before any image
        // data is looked at.
        assertThrows(IDLAuthorityException.class,
                () -> ocr.runSeqLCDNNVarsizeImageScore(new byte[4], 2, 2, 1));
    }

    @Test
    public void detectionCropsTheTextRow() {
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Paints a black block over x 10 to 49 and y 15 to 24 on the white 60 by 40 picture, so
        // the only text row is 40 wide and 10 high.
        for (int x = 10; x < 50; x++) {
            for (int y = 15; y < 25; y++) {
                picture.setPixel(x, y, Color.BLACK);
            }
        }
        // The engine is never initialised here, so detection must work outside the licence gate.
        Bitmap row = new CPUSceneClassification().detection(picture, true);
        // The crop is exactly the 40 by 10 block, which shows detection trims the white margins on
        // all four sides.
        assertEquals(40, row.getWidth());
        assertEquals(10, row.getHeight());
    }
}
