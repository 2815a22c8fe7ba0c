/*
 * Opens a web page in CommonWebFragment, finds its WebView, and calls playVideo on the JavaScript
 * interface registered as bdTransNativeBridge, the way page script would. The test then builds the
 * VideoPlayerActivity that this call started and checks the path given to its VideoView. It also
 * checks that the back button shows once the window has focus and that tapping it finishes the
 * player.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.util.JSBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The video player, opened by a web page of the app through the bridge's playVideo. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * Searches the view tree depth first and returns the first WebView found, or null if the tree
     * has none.
     */
    private static WebView web(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = web(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPageVideoPlaysAndBackCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebFragment.startWithPage(caller, "http://localhost/lesson.html", "lesson");
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling lets the fragment attach and create its WebView, including the registered bridge,
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web(page.getWindow().getDecorView());
        ((JSBridge) shadowOf(webView).getJavascriptInterface("bdTransNativeBridge")).playVideo("http://localhost/lesson.mp4");

        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals("http://localhost/lesson.mp4", shadowOf(video).getVideoPath());
        // Window focus is given by hand, and the back button is checked only after it.
        player.onWindowFocusChanged(true);
        assertEquals(View.VISIBLE, player.findViewById(R.id.back_btn).getVisibility());
        player.findViewById(R.id.back_btn).performClick();
        assertTrue(player.isFinishing());
    }
}
