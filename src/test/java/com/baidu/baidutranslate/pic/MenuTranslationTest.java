/*
 * Starts PictureTransActivity with mode 2 and feeds its camera view a picture of two text lines.
 * It takes the photo, waits for menu_labels to hold two labels, and checks each label's text in
 * order.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.rp.lib.widget.CameraView;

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

/** Menu translation as the home page's "menu" tile opens it: each dish is labelled with its translation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MenuTranslationTest {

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
    public void aMenuPhotoIsLabelledWithTheTranslations() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PictureTransActivity.startWithMode(home, 2);
        // The page is built from the intent recorded on the launching activity's shadow, which
        // carries the mode that startWithMode set.
        Intent started = shadowOf(home).getNextStartedActivity();
        PictureTransActivity page = Robolectric.buildActivity(PictureTransActivity.class, started).setup().get();
        // "apple" is the upper QR code and "hello" the lower one, so the expected label order
        // follows the lines from top to bottom.
        PicInput.showToCamera(page.findViewById(R.id.camera_view), PicInput.picture("apple", "hello"));

        page.findViewById(R.id.camera_btn).performClick();
        ViewGroup labels = page.findViewById(R.id.menu_labels);
        // Waiting for exactly two children ties the check to one label per line in the picture. If
        // fewer labels appear, waitUntil fails after a minute.
        waitUntil(() -> labels.getChildCount() == 2);

        assertEquals("苹果", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("你好", ((TextView) labels.getChildAt(1)).getText().toString());
    }
}
