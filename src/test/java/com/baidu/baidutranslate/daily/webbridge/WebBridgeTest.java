/*
 * Drives the JavaScript interface that a web page of the app registers under the name
 * bdTransNativeBridge, calling postMessage straight from the test with an action, a JSON argument
 * and a callback id. openWebPage opens a campaign URL through CommonWebFragment, builds the
 * activity it starts, finds its WebView and takes the bridge object from Robolectric's
 * ShadowWebView. The tests check which activity the bridge starts, and read its answers from the
 * last JavaScript the WebView was asked to evaluate, where each answer carries the callback id it
 * was posted with.
 */
package com.baidu.baidutranslate.daily.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.fragment.CommonWebFragment;
import com.baidu.baidutranslate.reading.dailyreading.activity.PunchReadingActivity;
import com.baidu.baidutranslate.util.JSBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/**
 * What a campaign page asks of the app through the web bridge (bdTransNativeBridge.postMessage) in the
 * app's web page, and what the bridge answers the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebBridgeTest {

    private IOCFragmentActivity page;
    private WebView webView;
    private JSBridge bridge;

    @Before
    public void openWebPage() {
        // A plain host activity used only to launch the page; startWithPage starts the web page's
        // activity from it, and the intent is taken back from the shadow rather than run.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonWebFragment.startWithPage(host, "http://localhost/campaign.html", "campaign");
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        // Runs the work queued while the activity started, so the fragment's view and its WebView
        // are in place before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        webView = find(page.getWindow().getDecorView(), WebView.class);
        assertNotNull(webView);
        // Gives the object added to the WebView under this name, or null if none was added, which
        // the next line rejects.
        bridge = (JSBridge) shadowOf(webView).getJavascriptInterface("bdTransNativeBridge");
        assertNotNull(bridge);
    }

    @Test
    public void aCampaignTaskOpensTheDailyReading() {
        bridge.postMessage("toDailyRead", "{\"id\":101,\"activityId\":\"a7\",\"taskId\":\"t3\"}", "cb1");
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the first activity started for a result whose component is the daily reading page.
        ShadowActivity.IntentForResult started = nextStartedFor(PunchReadingActivity.class.getName());
        assertNotNull(started);
        assertEquals(5000, started.requestCode);
        // The id 101 from the message arrives as a long extra, and the activity and task ids pass
        // through as strings.
        assertEquals(101L, started.intent.getLongExtra("passage_id", 0));
        assertEquals("a7", started.intent.getStringExtra("h5_wakeup_activity_id"));
        assertEquals("t3", started.intent.getStringExtra("h5_wakeup_task_id"));
    }

    @Test
    public void answersGoBackToThePageUnderTheCallbackId() throws Exception {
        bridge.postMessage("getSecretKey", "{\"timestamp\":\"1700000000\"}", "cb2");
        JSONObject answer = lastAnswer();
        assertEquals("cb2", answer.getString("callbackId"));
        // The token must be exactly 32 lowercase hexadecimal characters; its value is not checked.
        assertTrue(answer.getJSONObject("data").getString("token").matches("[0-9a-f]{32}"));

        // The flow tip's play button, once tapped, is reported in the page's native info.
        bridge.postMessage("getNativeInfo", "{}", "cb3");
        // Before the click message the flag reads 0, so the later 1 comes from
        // clickFlowTipPlayBtn.
        assertEquals(0, lastAnswer().getJSONObject("data").getInt("hasClickedFlowTipPlayBtn"));
        bridge.postMessage("clickFlowTipPlayBtn", "{}", "cb4");
        bridge.postMessage("getNativeInfo", "{}", "cb5");
        JSONObject info = lastAnswer();
        assertEquals("cb5", info.getString("callbackId"));
        assertEquals(1, info.getJSONObject("data").getInt("hasClickedFlowTipPlayBtn"));
    }

    @Test
    public void anUnknownActionIsNotAnswered() {
        ShadowWebView shadow = shadowOf(webView);
        // Snapshot of the last evaluated script, so any answer to the unknown action would show up
        // as a change.
        String before = shadow.getLastEvaluatedJavascript();
        bridge.postMessage("noSuchAction", "{}", "cb6");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, shadow.getLastEvaluatedJavascript());
        assertNull(nextStartedFor(PunchReadingActivity.class.getName()));
    }

    /**
     * Runs pending main-thread work, then parses the last evaluated script as an answer: it must
     * start with the response call, and after the prefix the last two characters are cut off, so
     * javascript:bdTransJSBridge.response({"callbackId":"cb2"}); leaves {"callbackId":"cb2"}.
     */
    private JSONObject lastAnswer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:bdTransJSBridge.response(";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    /**
     * Takes entries from the queue of activities started for a result until one's component is the
     * named class; entries passed over are consumed, and null comes back once the queue is empty.
     */
    private ShadowActivity.IntentForResult nextStartedFor(String className) {
        ShadowActivity shadow = shadowOf(page);
        for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
                next = shadow.getNextStartedActivityForResult()) {
            if (next.intent.getComponent() != null && className.equals(next.intent.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Depth-first search from the given view, visiting children in index order, returning the
     * first view of the type or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
