package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.otaliastudios.cameraview.CameraView;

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
 * Smear translation from the camera page's "smear" tab: the photo opens for smearing, and only the line
 * smeared over is translated.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SmearTranslationTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = PicInput.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        CameraView.setInputPicture(null);
        server.stop();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyTheSmearedLineIsTranslated() throws Exception {
        CameraView.setInputPicture(PicInput.picture("apple", "hello world"));
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        OcrCameraActivity.start(main);
        OcrCameraActivity camera = Robolectric.buildActivity(OcrCameraActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup tabs = camera.findViewById(R.id.scroll_tab);
        tabs.getChildAt(0).performClick();
        waitUntil(() -> true);

        camera.findViewById(R.id.iv_ocr_take_photo).performClick();
        waitUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(camera).getNextStartedActivity()).setup().get();
        host.onWindowFocusChanged(true);
        View page = host.getCurrentPage().getView();
        View scrawl = page.findViewById(R.id.ocr_scrawl_view);
        float w = scrawl.getWidth();
        float h = scrawl.getHeight();
        // a zigzag over the lower line only (it stands from 51 % to 88 % of the height)
        PicInput.draw(scrawl, w * 0.1f, h * 0.53f, w * 0.9f, h * 0.53f, w * 0.1f, h * 0.62f, w * 0.9f, h * 0.62f,
                w * 0.1f, h * 0.71f, w * 0.9f, h * 0.71f, w * 0.1f, h * 0.80f, w * 0.9f, h * 0.80f, w * 0.1f, h * 0.87f,
                w * 0.9f, h * 0.87f);
        page.findViewById(R.id.ocr_smear_bottom_translate).performClick();
        ViewGroup results = page.findViewById(R.id.ocr_smear_main_container);
        waitUntil(() -> findList(results) != null && findList(results).getAdapter() != null);

        ListView list = findList(results);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("你好，世界", ((TextView) row.findViewById(R.id.ocr_result_item_dst)).getText().toString());
    }
}
