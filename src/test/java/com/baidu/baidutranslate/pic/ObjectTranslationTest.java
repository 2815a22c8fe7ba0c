/*
 * Opens PictureTransActivity with mode 3 and shows it a picture holding one QR-coded line, then
 * takes the photo. One drawn stroke circles the middle of the scrawl view, and the confirm button
 * is pressed. The test polls the visible texts of content_layout until the translation appears,
 * then checks that the source word is shown with it.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Object translation as the home page's "object" tile opens it: a thing circled in the photo is named in both languages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ObjectTranslationTest {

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
     * Only a TextView's own visibility is checked; groups are searched whatever their visibility,
     * so a visible TextView inside a hidden group still counts.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aCircledThingIsNamedInBothLanguages() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTransActivity.startWithMode(home, 3);
        Intent started = shadowOf(home).getNextStartedActivity();
        PictureTransActivity page = Robolectric.buildActivity(PictureTransActivity.class, started).setup().get();
        PicInput.showToCamera(page.findViewById(R.id.camera_view), PicInput.picture("apple"));

        page.findViewById(R.id.camera_btn).performClick();
        View scrawl = page.findViewById(R.id.scrawl_view);
        // The stroke is laid out in fractions of the view's measured size, so the view must
        // already be laid out. A zero size would put every point at the origin.
        float w = scrawl.getWidth();
        float h = scrawl.getHeight();
        // The five points trace a rectangle from 10 % to 90 % across and from 20 % to 80 % down.
        // The stroke ends just below its start, closing a loop around the horizontally centred QR
        // code.
        PicInput.draw(scrawl, w * 0.1f, h * 0.2f, w * 0.9f, h * 0.2f, w * 0.9f, h * 0.8f, w * 0.1f, h * 0.8f, w * 0.1f, h * 0.21f);
        page.findViewById(R.id.camera_ok_btn).performClick();
        ViewGroup content = page.findViewById(R.id.content_layout);
        List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            // The list is cleared on each pass, so once the wait ends it holds the last snapshot,
            // which the assertion below reads.
            shown.clear();
            texts(content, shown);
            return shown.contains("苹果");
        });

        assertEquals(true, shown.contains("apple"));
    }
}
