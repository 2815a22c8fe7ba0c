/*
 * Checks picture rules directly, without opening a camera page: BitmapLoader's centre crop, the
 * error codes OcrTaskLauncher passes to its callback, and how PicCategoryView builds its title row
 * from a ViewPager. The crop test writes a marked PNG to a temp file and reads pixels of the
 * result at the expected cut edges. The recognition test sends the same blank picture twice, first
 * with the server running and then after stopping it, so the order of steps inside it matters. The
 * category tests check the row's child count, and check that a pager keeps working once the row
 * has left the layout.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.data.model.OcrResult;
import com.baidu.baidutranslate.favorite.adapter.PictureCategoryPagerAdapter;
import com.baidu.baidutranslate.pic.util.BitmapLoader;
import com.baidu.baidutranslate.pic.util.OcrTaskLauncher;
import com.baidu.baidutranslate.widget.PicCategoryView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import server.StandInServer;

/** The rules the camera pages rest on: what part of a photo is kept, and how recognition answers map to codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PictureRulesTest {

    @Test
    public void aWidePhotoIsCutToTheViewFromItsMiddle() throws Exception {
        // 600 x 300 (narrower than the 720 pixel screen, so not scaled down) into a 100 x 100 view keeps
        // 300 x 300, cut from x = 150
        Bitmap wide = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.WHITE);
        // Marker columns: red at 149 lies just outside the kept strip, blue at 150 is its first
        // column and green at 449 its last, since 150 + 300 - 1 = 449.
        for (int y = 0; y < 300; y++) {
            wide.setPixel(149, y, Color.RED);
            wide.setPixel(150, y, Color.BLUE);
            wide.setPixel(449, y, Color.GREEN);
        }
        File file = File.createTempFile("wide", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // layout gives the view a 100 x 100 size without any parent, and that 1:1 ratio is what
        // makes the kept part square.
        view.layout(0, 0, 100, 100);

        Bitmap kept = BitmapLoader.loadCenterCroppedBitmap(view, file.getPath());

        assertEquals(300, kept.getWidth());
        assertEquals(300, kept.getHeight());
        // Pixel 0 being blue, not red, shows the cut starts exactly at x = 150; pixel 299 being
        // green shows it ends at x = 449.
        assertEquals(Color.BLUE, kept.getPixel(0, 150));
        assertEquals(Color.GREEN, kept.getPixel(299, 150));
    }

    @Test
    public void recognitionCodesComeFromTheServerOrTheConnection() throws Exception {
        Bitmap blank = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        StandInServer server = PicInput.startServer();
        try {
            // nothing readable in the picture: the server's "cannot be recognised" code, with its result
            assertEquals(Integer.valueOf(4005), recognize(blank).get());
        } finally {
            // Stopping the server here, before the second call, is what turns the next answer into
            // a connection failure.
            server.stop();
        }
        // no server to answer: 7001, the network failure code, without a result
        AtomicReference<OcrResult> result = new AtomicReference<>();
        // The two-argument form is used so the test can see the result the callback received and
        // check that it stays null.
        assertEquals(Integer.valueOf(7001), recognize(blank, result).get());
        assertNull(result.get());
    }

    @Test
    public void theCategoryRowTakesNoPager() {
        PicCategoryView row = new PicCategoryView(RuntimeEnvironment.getApplication(), null);
        // A null pager must neither throw nor add any title view.
        row.setViewPager(null);
        assertEquals(0, row.getChildCount());
    }

    @Test
    public void theCategoryRowTakesASecondPagerWithoutOldTitles() {
        PicCategoryView row = new PicCategoryView(RuntimeEnvironment.getApplication(), null);
        ViewPager pager = new ViewPager(RuntimeEnvironment.getApplication());
        pager.setAdapter(new PictureCategoryPagerAdapter(RuntimeEnvironment.getApplication()));
        row.setViewPager(pager);
        // Setting the same pager twice must rebuild the titles, not append to them: the count
        // equals the adapter's page count, not twice that.
        row.setViewPager(pager);
        assertEquals(pager.getAdapter().getCount(), row.getChildCount());
    }

    @Test
    public void aClosedCategoryRowIgnoresLaterPageChanges() {
        // Row and pager share one real layout in a set-up activity, so the row is attached when it
        // takes the pager and detached when removed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        PicCategoryView row = new PicCategoryView(activity, null);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PictureCategoryPagerAdapter(activity));
        page.addView(pager);
        page.addView(row);
        activity.setContentView(page);
        row.setViewPager(pager);
        // Once the row is removed, a page change must not fail inside it, and the pager still
        // moves to page 1.
        page.removeView(row);
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * For callers that only need the code; the result goes into a holder that nobody reads.
     */
    private static AtomicReference<Integer> recognize(Bitmap picture) {
        return recognize(picture, new AtomicReference<>());
    }

    /**
     * Submits the task for en to zh with "1" passed as given, then blocks in waitUntil until the
     * callback sets a code. The callback sets the result before the code, so once the code is
     * non-null the result holder is already filled, null or not.
     */
    private static AtomicReference<Integer> recognize(Bitmap picture, AtomicReference<OcrResult> result) {
        AtomicReference<Integer> code = new AtomicReference<>();
        OcrTaskLauncher.submitOcrTask(RuntimeEnvironment.getApplication(), picture, "en", "zh", "1",
                (error, sn, bitmap, ocrResult) -> {
                    result.set(ocrResult);
                    code.set(error);
                });
        waitUntil(() -> code.get() != null);
        return code;
    }
}
