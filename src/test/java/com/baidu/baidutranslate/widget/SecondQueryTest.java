/*
 * Checks the word-lookup popup opened from the example-sentence page's web view. The test starts
 * ExampleSentenceFragment for "apple", builds the activity from the recorded Intent and posts a
 * showTransSecondModal message with callback id "cb1" through the page's bridge. It waits for a
 * popup showing the Chinese meaning, then checks the popup's query text and phonetic. tearDown
 * restores the three ApiRequestHelper host fields saved when the test instance was created.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.ExampleSentenceFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.JSBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** A word picked on a translation result page is looked up in a popup over the page. */
@RunWith(RobolectricTestRunner.class)
public class SecondQueryTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The static host URLs are copied when each test instance is created, before setUp. tearDown
     * writes them back so changes made during one test do not carry into the next.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    @Test
    public void aWordThePageAsksAboutIsLookedUpInThePopup() throws Exception {
        // The page starts as an Intent. The test builds IOCFragmentActivity from the Intent
        // recorded by the application shadow.
        ExampleSentenceFragment.startExample(app, "apple", "en", "zh", "all");
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = host.findViewById(R.id.webview);
        JSBridge bridge = (JSBridge) shadowOf(web).getJavascriptInterface("bdTransNativeBridge");

        // This postMessage form takes the bridge name, its JSON data and a callback id as separate
        // arguments.
        bridge.postMessage("showTransSecondModal", "{\"query\":\"apple\",\"x\":40,\"y\":80}", "cb1");
        // The popup is read again on each check, since it may be showing before the lookup answer
        // has filled in the meaning.
        Support.settleUntil(() -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && Support.texts(popup.getContentView()).contains("苹果");
        });

        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(true, popup.isShowing());
        assertEquals("apple", ((TextView) popup.getContentView().findViewById(R.id.query_text)).getText().toString());
        // the word's dictionary entry: its sound and meaning
        assertTrue(Support.texts(popup.getContentView()).contains("ˈæpl"));
    }
}
