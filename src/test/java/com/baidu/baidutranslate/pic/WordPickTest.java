/*
 * Opens OcrWordActivity from a plain activity, shows a printed word to its camera view through
 * PicInput, and waits for the commit control to become enabled, which the test takes as the sign
 * that a word was caught. It then opens the history popup and reads the first row, expecting the
 * word and its meaning. setUp starts the server and grants the camera permission before the page
 * opens, and tearDown stops the server.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * Word pick as the main screen's quick key opens it: the word in the aiming box is looked up live, and
 * the looked-up word lands in the word pick history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WordPickTest {

    /**
     * Server for the current test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PicInput.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theWordInTheBoxIsLookedUp() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrWordActivity.start(main);
        OcrWordActivity page = Robolectric.buildActivity(OcrWordActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The word reaches the camera view through PicInput, not through a device camera.
        PicInput.showToCamera(page.findViewById(R.id.ocr_camera_view), PicInput.word("hello"));

        TextView lock = page.findViewById(R.id.ocr_word_commit_btn);
        waitUntil(lock::isEnabled);

        page.findViewById(R.id.ocr_word_history_btn).performClick();
        // The popup is read right after the click; the wait that follows is on its list's adapter,
        // which can fill later.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView history = popup.getContentView().findViewById(R.id.ocr_word_history_list);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("hello", ((TextView) row.findViewById(R.id.ocr_word_query_text)).getText().toString());
        // The meaning is compared after trim, so whitespace around it in the row does not fail the
        // test.
        assertEquals("你好", ((TextView) row.findViewById(R.id.ocr_word_means_text)).getText().toString().trim());
    }
}
