/*
 * Types or links a query on MainActivity and checks what comes back from a server that
 * Support.startServer starts, after the stored history is cleared. Each test waits with
 * Support.settleUntil until loadedResultPage finds a visible HomeTransResultWebView that has
 * loaded fanyi_content.html, then reads the input text and language hint from that web view's
 * parent. Robolectric runs no page script, so the tests call the web view client's onPageFinished
 * themselves and post bridge messages to the JSBridge registered as bdTransNativeBridge. The app's
 * reply is then read from the shadow's last evaluated script. The language test builds the chooser
 * activity from the intent MainActivity starts and hands its result back by hand.
 */
package com.baidu.baidutranslate.home.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.share.ShareDialog;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;
import com.baidu.baidutranslate.util.LanguageItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** Text typed on the home tab goes to the stand-in server; its translation fills the result page and the history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTranslateTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // History is emptied so getHistory below can only find the lookup made by this test.
        HistoryDaoExtend.clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedTextComesBackTranslated() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Runs the work the activity posted during setup before any view is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the home input opens the input page; the looper is idled so its edit text exists
        // before setText.
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("hello world");
        main.findViewById(R.id.tv_home_input_translate).performClick();

        // A one-element array lets the lambda keep the view it found, as a lambda can only capture
        // effectively final locals.
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        Support.settleUntil(() -> (page[0] = loadedResultPage(main.getWindow().getDecorView())) != null);
        assertNotNull("no result page loaded", page[0]);
        // The input text and the language hint are looked up in the web view's parent, the result
        // panel.
        View result = (View) page[0].getParent();
        assertEquals("hello world", ((TextView) result.findViewById(R.id.et_home_input_tv)).getText().toString());
        assertEquals("Detected language: English",
                ((TextView) result.findViewById(R.id.tv_home_recognized_lang_hint)).getText().toString());

        // the result page has loaded: the translation is kept in the history
        shadowOf((WebView) page[0]).getWebViewClient().onPageFinished(page[0], "file:///android_asset/html/fanyi_content.html");
        // Lets the work queued by onPageFinished finish before the history is read.
        Support.settle();
        // The history entry is keyed by the query and the language pair, here English detected and
        // Chinese as target.
        History2 history = HistoryDaoExtend.getHistory(main, "hello world", "en", "zh");
        assertNotNull("not in the history", history);
        assertEquals("你好，世界", history.getFanyi());

        // the page asks for the result when it loads; Robolectric runs no JavaScript, so its message is handed
        // to the interface it calls, and the script the app answers with is read back
        assertTrue(new String(main.getAssets().open("html/fanyi_content.html").readAllBytes(), "UTF-8").contains("'pageHasReady'"));
        ((JSBridge) shadowOf((WebView) page[0]).getJavascriptInterface("bdTransNativeBridge")).postMessage(
                "{\"bridgeName\":\"pageHasReady\",\"data\":{\"pageType\":\"transResult\"},\"callbackId\":\"pageHasReady_1\"}");
        // The reply the bridge produced for the message posted just above.
        String answer = shadowOf((WebView) page[0]).getLastEvaluatedJavascript();
        // The script is the failure message, so a mismatch shows what the app answered; the
        // callbackId must echo the one sent, pageHasReady_1.
        assertTrue(answer, answer.startsWith("javascript:bdTransJSBridge.response(") && answer.contains("\"callbackId\":\"pageHasReady_1\"")
                && answer.contains("\"query\":\"hello world\"") && answer.contains("\"fanyi\":\"你好，世界\""));
    }

    @Test
    public void aMisspeltWordIsCorrectedAndItsResultPageShowsTheDictionaryAndShares() throws Exception {
        // The target language is stored as Chinese before the activity is built.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setTransTo("zh");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("watr");
        main.findViewById(R.id.tv_home_input_translate).performClick();
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        Support.settleUntil(() -> (page[0] = loadedResultPage(main.getWindow().getDecorView())) != null);
        TextView hint = ((View) page[0].getParent()).findViewById(R.id.tv_home_recognized_lang_hint);
        assertEquals("Did you mean: water", hint.getText().toString());

        // Taking the suggestion sends a new translation request; the wait ends once the server's
        // last v2trans request on agent.php carries query water.
        hint.performClick();
        Support.settleUntil(() -> "water".equals(server.lastRequest("transapp/agent.php", "v2trans").param("query")));
        JSBridge bridge = (JSBridge) shadowOf((WebView) page[0]).getJavascriptInterface("bdTransNativeBridge");
        // The callback id is any string the test picks; a fresh pageHasReady makes the app answer
        // again with the corrected word's result.
        bridge.postMessage("{\"bridgeName\":\"pageHasReady\",\"data\":{\"pageType\":\"transResult\"},\"callbackId\":\"p1\"}");
        String answer = shadowOf((WebView) page[0]).getLastEvaluatedJavascript();
        // The answer now carries the dictionary entry for "water", with its British pronunciation.
        assertTrue(answer, answer.contains("\"dictResult\":{\"word_name\":\"water\"") && answer.contains("\"ph_en\":\"ˈwɔːtə(r)\""));

        // the page's Share button calls shareTransResult: the share sheet opens
        assertTrue(new String(main.getAssets().open("html/fanyi_content.html").readAllBytes(), "UTF-8").contains("'shareTransResult'"));
        // The share message has no callbackId; idling the looper lets the app show the dialog.
        bridge.postMessage("{\"bridgeName\":\"shareTransResult\",\"data\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog is the dialog created most recently, which must be the share sheet and
        // still showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDeepLinkTranslatesItsQuery() throws Exception {
        // The query is percent-encoded; Uri decodes each %20, so the app sees "good morning my
        // friends".
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("baidutranslate://trans?query=good%20morning%20my%20friends&from=en&to=zh"));
        // setClass makes the view intent explicit for MainActivity.
        link.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, link).setup().get();

        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        Support.settleUntil(() -> (page[0] = loadedResultPage(main.getWindow().getDecorView())) != null);
        assertNotNull("no result page loaded", page[0]);
        View result = (View) page[0].getParent();
        assertEquals("good morning my friends", ((TextView) result.findViewById(R.id.et_home_input_tv)).getText().toString());
        shadowOf((WebView) page[0]).getWebViewClient().onPageFinished(page[0], "file:///android_asset/html/fanyi_content.html");
        Support.settle();
        // The history keeps the translation the server returned for the linked en to zh query.
        assertEquals("早上好 my 朋友", HistoryDaoExtend.getHistory(main, "good morning my friends", "en", "zh").getFanyi());
    }

    @Test
    public void theLanguageChooserSetsTheTargetLanguage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView to = main.findViewById(R.id.tv_home_lang_to);
        to.performClick();
        // Robolectric records the started chooser instead of launching it; the bar asks for a
        // result with request code 1000.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);

        // The chooser is built from the recorded intent so it runs with the extras the bar sent.
        IOCFragmentActivity chooser = Robolectric.buildActivity(IOCFragmentActivity.class, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AdapterView<?> list = findList(chooser.getWindow().getDecorView());
        int japanese = -1;
        // The loop keeps the last item whose language is "jp"; with no such item the index stays
        // -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof LanguageItem && "jp".equals(((LanguageItem) item).getLanguage())) {
                japanese = i;
            }
        }
        // Clicks the row with a null view, passing the index as both position and id.
        list.performItemClick(null, japanese, japanese);
        assertEquals(true, chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        // Hands the chooser's result code and intent to MainActivity, as the system would deliver
        // them for request 1000.
        shadowOf(main).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Japanese", to.getText().toString());
    }

    /**
     * Depth-first search for the first AdapterView that already has an adapter; null when there is
     * none.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible result panel's web view once it has been given the result page. */
    private static HomeTransResultWebView loadedResultPage(View view) {
        // Only GONE subtrees are skipped; an INVISIBLE panel is still searched.
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof HomeTransResultWebView) {
            // The shadow keeps the last URL given to loadUrl; the view counts only once that URL
            // is the result page, and null means nothing has been loaded.
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.endsWith("fanyi_content.html") ? (HomeTransResultWebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeTransResultWebView found = loadedResultPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
