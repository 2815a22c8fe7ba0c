/*
 * Opens PictureTransActivity with the intent that the OCR service returns for 4, and shows its
 * camera a picture holding one small word. It presses the lock button with a single ACTION_DOWN
 * that is never released. It then polls the application's latest popup window until its texts
 * include the word, and checks that the see-more lookup entry is among them.
 */
package com.baidu.baidutranslate.pic;

import static com.baidu.baidutranslate.pic.PicInput.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.PictureTransActivity;
import com.baidu.baidutranslate.common.provider.IOcrService;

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

/**
 * The camera page's word tab, as the discover page's "word" entry opens it: while the lock button is held, the word
 * in the eye is read and shown under it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CameraWordTest {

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
     * Unlike the helpers in the other picture tests, this one collects every TextView, visible or
     * not, in depth-first order.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theWordInTheEyeIsLookedUp() throws Exception {
        Activity discover = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent comes from the IOcrService that ARouter looks up, not from startWithMode, so
        // the page is built with whatever extras that service sets for 4.
        Intent intent = ARouter.getInstance().navigation(IOcrService.class).getOcrIntent(discover, 4);
        PictureTransActivity page = Robolectric.buildActivity(PictureTransActivity.class, intent).setup().get();
        // The condition is already true, so this call only runs the final idle, which flushes the
        // tasks the page posted during setup before the frame is shown.
        waitUntil(() -> true);
        PicInput.showToCamera(page.findViewById(R.id.camera_view), PicInput.word("hello"));
        // the lock button is held down while aiming
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, so the button counts as held for the rest of the test.
        page.findViewById(R.id.lock_btn).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        List<String> shown = new ArrayList<>();
        waitUntil(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The list is cleared on every pass, so after the wait it holds exactly the popup's
            // texts as last seen. It stays empty while no popup is showing.
            shown.clear();
            if (popup != null && popup.isShowing()) {
                texts(popup.getContentView(), shown);
            }
            return shown.contains("hello");
        });
        // no offline dictionary on the device: the word is offered for a full lookup
        assertTrue(shown.contains(page.getString(R.string.second_query_word_see_more)));
    }
}
