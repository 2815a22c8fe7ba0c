/*
 * Opens PictureTransActivity through startWithMode from a plain activity, feeds its camera view a
 * picture generated by PicInput and presses the shutter. It then waits for the popup views to
 * appear and checks their texts. The server and the camera permission are set up before any page
 * is built. One test removes the active network first. Another smears a line on the scrawl view
 * and collects the visible texts of the result content.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** The popups the picture-translation pages show over the photo: a failed recognition and a smear result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraResultPopupTest {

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

    /**
     * The page is built from the intent recorded on the launching activity's shadow, so it gets
     * the extras that startWithMode put in. The preview frame is delivered before the shutter
     * click.
     */
    private static PictureTransActivity photograph(int mode, File picture) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTransActivity.startWithMode(home, mode);
        PictureTransActivity page = Robolectric.buildActivity(PictureTransActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        PicInput.showToCamera(page.findViewById(R.id.camera_view), picture);
        page.findViewById(R.id.camera_btn).performClick();
        return page;
    }

    /**
     * Collects the texts of visible TextViews, depth first, into out, and returns out so a lambda
     * can test it inline. Groups are searched whatever their own visibility, so a visible TextView
     * inside a hidden group is still collected; only the TextView's own visibility is checked.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void aMenuPhotoWithNoTextShowsTheFailureHintWithTheServerCode() throws Exception {
        // Calling picture() with no lines gives a plain white picture, because no QR code is
        // drawn.
        PictureTransActivity page = photograph(2, PicInput.picture());
        // The wait is on the hint view existing at all (findViewById no longer null), not on
        // whether it is visible.
        waitUntil(() -> page.findViewById(R.id.ocr_failure_hint_title) != null);

        TextView hint = page.findViewById(R.id.ocr_failure_hint_title);
        // The expected title joins two string resources with the code 4005, as hint + "(" + label
        // + " 4005)".
        assertEquals(page.getString(R.string.ocr_server_error_hint) + "(" + page.getString(R.string.error_code)
                + " 4005)", hint.getText().toString());
        TextView guidance = page.findViewById(R.id.ocr_correct_guidance_text);
        assertEquals(page.getString(R.string.ocr_menu_corrrent_guidance), guidance.getText().toString());
        assertFalse(page.findViewById(R.id.object_failure_title_text).isShown()); // the object failure group is hidden
    }

    @Test
    public void withoutANetworkAMenuPhotoShowsThatItCannotBeRecognised() throws Exception {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the connectivity service report no connection to the page.
        shadowOf(network).setActiveNetworkInfo(null);
        PictureTransActivity page = photograph(2, PicInput.picture("apple"));
        waitUntil(() -> page.findViewById(R.id.error_title) != null);

        TextView title = page.findViewById(R.id.error_title);
        assertEquals(page.getString(R.string.ocr_unrecognize_error), title.getText().toString());
    }

    @Test
    public void aSmearedLineIsTranslatedInTheResultPopup() throws Exception {
        PictureTransActivity page = photograph(0, PicInput.picture("apple", "hello world"));
        assertTrue(page.findViewById(R.id.catogory_layout).isShown()); // the mode bar stays to switch modes
        View scrawl = page.findViewById(R.id.scrawl_view);
        float w = scrawl.getWidth();
        float h = scrawl.getHeight();
        // a zigzag over the lower line only (it stands from 51 % to 88 % of the height)
        PicInput.draw(scrawl, w * 0.1f, h * 0.53f, w * 0.9f, h * 0.53f, w * 0.1f, h * 0.62f, w * 0.9f, h * 0.62f,
                w * 0.1f, h * 0.71f, w * 0.9f, h * 0.71f, w * 0.1f, h * 0.80f, w * 0.9f, h * 0.80f, w * 0.1f, h * 0.87f,
                w * 0.9f, h * 0.87f);
        page.findViewById(R.id.camera_ok_btn).performClick();
        ViewGroup content = page.findViewById(R.id.content_layout);
        // Each pass builds a fresh list, so the wait ends only once the translation of the smeared
        // line is among the texts on screen.
        waitUntil(() -> texts(content, new ArrayList<>()).contains("你好，世界"));

        // "苹果" is the label that MenuTranslationTest expects for the apple line. Its absence here
        // shows that only the line under the zigzag was translated, not the upper line.
        List<String> shown = texts(content, new ArrayList<>());
        assertEquals(true, shown.contains("hello world"));
        assertFalse(shown.contains("苹果"));
    }
}
