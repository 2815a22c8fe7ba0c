/*
 * Drives the picture preview end to end under Robolectric: a plain activity plays the web page and
 * hands a picture either to PicPreviewFragment.openPreview or to JSBridge.gotoPicPreviewPage. The
 * test then builds the IOCFragmentActivity from the intent that the page started. Both tests grant
 * the storage write permission first, wait for the save control to become enabled, click it and
 * wait for a toast. The first test also checks that exactly one .jpg file lands in the pictures
 * directory, byte for byte equal to the input.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.PicPreviewFragment;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.rp.lib.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.StandInServer;

/** A picture a web page hands over (as base64 or by its address) opens full screen, and "save" puts a copy in the pictures folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PicturePreviewTest {

    @Test
    public void aPictureFromAPageIsShownAndSaved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] jpeg = Files.readAllBytes(PicInput.picture("hello").toPath());
        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture goes in as a data URI: the JPEG bytes are base64-encoded with NO_WRAP so the
        // string holds no line breaks, after the image/jpeg prefix.
        PicPreviewFragment.openPreview(web, "base64", null,
                "data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP));
        // Robolectric records started activities without launching them, so the host is built by
        // hand from the page's next started intent.
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(web).getNextStartedActivity()).setup().get();
        View save = host.findViewById(R.id.tv_save_pic);
        // The click waits until save turns enabled, which the test takes as the sign that the
        // preview is ready.
        waitUntil(save::isEnabled);

        save.performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertEquals(host.getString(R.string.ocr_save_pic_successfully), ShadowToast.getTextOfLatestToast());
        // Only names ending in .jpg count, and the check for exactly one match relies on the
        // directory holding no other .jpg before this save.
        File[] saved = new File(ImageUtil.getPicturesDirectory()).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        // Byte equality shows the saved file is the same JPEG that went in, not a re-encoded copy.
        assertTrue(Arrays.equals(jpeg, Files.readAllBytes(saved[0].toPath())));
    }

    @Test
    public void aPictureGivenByItsAddressIsShownAndSaved() throws Exception {
        StandInServer server = StandInServer.start();
        // The finally block stops the server even when a wait or an assertion fails.
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity web = Robolectric.buildActivity(Activity.class).setup().get();
            JSBridge bridge = new JSBridge();
            // The bridge is given a WebView on the page activity before the call, and the started
            // intent is then read from that activity.
            bridge.invoke(new WebView(web));
            // The address is built on the server's base URL, so the picture comes over HTTP
            // instead of inline.
            bridge.gotoPicPreviewPage(server.baseUrl() + "reading/punchreading.png", "A picture", "");
            IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                    shadowOf(web).getNextStartedActivity()).setup().get();
            View save = host.findViewById(R.id.tv_save_pic);
            waitUntil(save::isEnabled);

            save.performClick();
            waitUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(host.getString(R.string.ocr_save_pic_successfully), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
