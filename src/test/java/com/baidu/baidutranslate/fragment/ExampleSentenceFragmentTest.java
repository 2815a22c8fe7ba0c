/*
 * Opens the example-sentence page through its static starter, as the result page's bridge does,
 * then acts as the web page in the handshake. The host loads a local asset page, the test calls
 * the native bridge's postMessage with a ready message, and it reads back the JavaScript the
 * fragment evaluates in reply. The reply must carry the query and source language that
 * startExample was given, under the sentence sub type.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.util.JSBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The example sentences page, opened by "more examples" on the translation result. */
@RunWith(RobolectricTestRunner.class)
public class ExampleSentenceFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void thePageGetsTheQueryOfTheResultItWasOpenedFrom() throws Exception {
        // what the result page's bridge does for transMore / sentence
        ExampleSentenceFragment.startExample(app, "apple", "en", "zh", "all");
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Idling the main looper runs work posted during setup, so the title and the web view's
        // first load are in place before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentPage() instanceof ExampleSentenceFragment);
        assertEquals("Example sentences", ((TextView) host.findViewById(R.id.title_text)).getText().toString());

        WebView web = host.findViewById(R.id.webview);
        assertEquals("file:///android_asset/html/statement.html", shadowOf(web).getLastLoadedUrl());
        // The bridge object is fetched by the name it was registered under on the web view, the
        // same name page scripts use to call native code.
        JSBridge bridge = (JSBridge) shadowOf(web).getJavascriptInterface("bdTransNativeBridge");
        // The third argument is a callback id; the fragment is expected to answer with a call to
        // bdTransJSBridge.response carrying a JSON object.
        bridge.postMessage("pageHasReady", "{\"pageType\":\"transMore\"}", "cb1");
        // The answer is produced on the main looper, so it is idled again before the evaluated
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:bdTransJSBridge.response(";
        assertTrue(js, js.startsWith(prefix));
        // Cuts off the prefix and the last two characters, which assumes the script ends with two
        // characters after the object, such as ");", leaving only the JSON argument.
        JSONObject answer = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        JSONObject data = answer.getJSONObject("data");
        assertEquals("sentence", data.getString("subType"));
        assertEquals("apple", data.getJSONObject("pageData").getString("query"));
        assertEquals("en", data.getJSONObject("pageData").getString("from"));
    }
}
