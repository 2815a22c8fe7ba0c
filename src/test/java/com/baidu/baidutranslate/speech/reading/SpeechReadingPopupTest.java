package com.baidu.baidutranslate.speech.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.speech.EventManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import server.StandInServer;

/** Read-aloud practice, started by a reading page's startRecord link: record, recognize and score. */
@RunWith(RobolectricTestRunner.class)
public class SpeechReadingPopupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Granting the permission up front lets the popup start recording without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // free storage for the recording
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the text the recognizer was told to return, so it does not carry over to another
        // test.
        EventManagerFactory.setInput("");
        Support.settle();
        server.stop();
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found, or null if the tree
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
    public void aSentenceReadRightIsScoredAndMayBeUploaded() throws Exception {
        // A plain Activity acts as the caller so the intent that startWithPage fires can be
        // captured and rebuilt as an IOCFragmentActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebFragment.startWithPage(caller, server.baseUrl() + "web/reading.html", "reading");
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idling the main looper lets the page's fragment attach its WebView before the tree is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = web(page.getWindow().getDecorView());
        // Calls the WebViewClient as if the page had navigated to the link. The link asks for lang
        // en and the URL-encoded query "hello world", with matchSwitch 1, matchThreshold 60 and
        // callbackID cb1.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "bdtranslate://startRecord?lang=en&query=hello%20world&matchSwitch=1&matchThreshold=60&callbackID=cb1");
        Support.settle();

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof SpeechReadingPopup);
        assertTrue(popup.isShowing());
        // the popup starts listening at once; the user reads the sentence and taps to stop
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.speech_progress_bar).getVisibility());
        // The recognizer is set to return exactly the expected sentence before the stop tap ends
        // the recording.
        EventManagerFactory.setInput("hello world");
        popup.getContentView().findViewById(R.id.speech_start_btn).performClick();
        View upload = popup.getContentView().findViewById(R.id.speech_upload_btn);
        // The upload button becomes visible once scoring has finished, so the test polls on it.
        Support.settleUntil(() -> upload.getVisibility() == View.VISIBLE);

        // The evalmatch request carries the recognized text as comp. With an exact match the
        // rating bar shows the full 5 stars, within 0.01.
        assertEquals("hello world", server.lastRequest("transapp/module/evalmatch", null).param("comp"));
        assertTrue(upload.isEnabled());
        assertEquals(5f, ((RatingBar) popup.getContentView().findViewById(R.id.speech_rating_bar)).getRating(), 0.01f);
    }
}
