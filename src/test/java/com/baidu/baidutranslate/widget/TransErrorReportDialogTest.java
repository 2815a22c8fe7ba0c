package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.JSBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Reporting a wrong translation from the result page's "report" button (showCorrectModal). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TransErrorReportDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Clears saved translation history, so earlier records in the store cannot change the
        // screen state this test reaches.
        HistoryDaoExtend.clear(RuntimeEnvironment.getApplication());
        // Answers the report endpoint with an error code of 0, so a submit reads as successful and
        // the test can check the success toast.
        server.handle("transapp/countactivity", null, r -> StandInServer.Answer.json("{\"error\":0}"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Depth-first search that returns the first visible result web view, or null. A GONE view ends
     * its whole branch, so hidden copies are never returned.
     */
    private static HomeTransResultWebView resultPage(View view) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof HomeTransResultWebView) {
            // A result web view counts only once its last loaded URL ends with fanyi_content.html;
            // before the page has loaded, the search keeps looking and may return null.
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.endsWith("fanyi_content.html") ? (HomeTransResultWebView) view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HomeTransResultWebView found = resultPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aCorrectedTranslationIsSentWithItsQuery() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // Runs the posts queued during activity setup so the input views exist and respond to the
        // clicks that follow.
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the input area first is what makes the editable field and translate button
        // usable.
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("hello world");
        main.findViewById(R.id.tv_home_input_translate).performClick();
        // One-slot array, because the lambda below cannot assign a local variable but must hand
        // back the page it found.
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        // Polls until a loaded result page appears, since translation and page load finish
        // asynchronously.
        Support.settleUntil(() -> (page[0] = resultPage(main.getWindow().getDecorView())) != null);

        ((JSBridge) shadowOf((WebView) page[0]).getJavascriptInterface("bdTransNativeBridge")).postMessage(
                "{\"bridgeName\":\"showCorrectModal\",\"data\":{\"where\":\"result\",\"text\":\"%E4%BD%A0%E5%A5%BD%EF%BC%8C%E4%B8%96%E7%95%8C\"}}");
        // Lets the bridge call posted to the main looper open the dialog before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog report = ShadowDialog.getLatestDialog();
        assertTrue(report instanceof TransErrorReportDialog);
        EditText edit = report.findViewById(R.id.et_input);
        // The dialog's input must be prefilled with the text carried in the bridge message.
        assertEquals("你好，世界", edit.getText().toString());

        edit.setText("你好世界");
        report.findViewById(R.id.tv_submit).performClick();
        // Submitting is asynchronous, so the test waits until the endpoint has recorded a request.
        Support.settleUntil(() -> server.lastRequest("transapp/countactivity", null) != null);
        StandInServer.Request sent = server.lastRequest("transapp/countactivity", null);
        assertEquals("hello world", sent.param("query"));
        assertEquals("你好世界", sent.param("result"));
        // type[] of "1" is the category the report button sends along with the query and corrected
        // result.
        assertEquals("1", sent.param("type[]"));
        // A successful submit both closes the dialog and shows the success toast checked below.
        assertFalse(report.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trans_error_report_submit_success),
                ShadowToast.getTextOfLatestToast());
    }
}
