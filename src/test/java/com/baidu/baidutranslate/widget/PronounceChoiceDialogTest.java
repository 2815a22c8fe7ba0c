/*
 * Checks the pronunciation-type dialog that the result page opens through its JavaScript bridge.
 * Choosing repeat must be saved in SettingPreferences, and the translated text must be sent for
 * speech. setUp starts the test server, clears history and stores "single", so the choice changes
 * a known value. The test translates from the home screen, finds the result web view with
 * resultPage and posts a showTTSSettingModal message on the "bdTransNativeBridge" interface. It
 * then reads the tts request the server received. resultPage is package-visible and is reused by
 * PronunciationNotesTest.
 */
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
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.HistoryDaoExtend;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;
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

import server.StandInServer;

/** The pronunciation choice, opened by the result page's speaker settings (showTTSSettingModal). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PronounceChoiceDialogTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        HistoryDaoExtend.clear(RuntimeEnvironment.getApplication());
        // Starting from "single" lets the later "repeat" assertion show an actual change.
        SettingPreferences.getInstance(RuntimeEnvironment.getApplication()).setPronounceType("single");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches the view tree depth-first for a HomeTransResultWebView whose last loaded URL ends
     * with fanyi_content.html. Gone subtrees are skipped, and null means no such view exists yet.
     */
    static HomeTransResultWebView resultPage(View view) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof HomeTransResultWebView) {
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
    public void theChosenRepeatModeIsStoredAndTheResultIsSpoken() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("hello world");
        main.findViewById(R.id.tv_home_input_translate).performClick();
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        // onPageFinished is not fired here. The bridge is reached once the result view's URL has
        // been loaded.
        Support.settleUntil(() -> (page[0] = resultPage(main.getWindow().getDecorView())) != null);

        ((JSBridge) shadowOf((WebView) page[0]).getJavascriptInterface("bdTransNativeBridge")).postMessage(
                "{\"bridgeName\":\"showTTSSettingModal\",\"data\":{\"contentType\":\"result\",\"langType\":\"fanyi\"}}");
        // Idling runs work queued on the main looper, so the dialog exists before getLatestDialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof PronounceChoiceDialog);

        // The repeat button must close the dialog and store "repeat" as the pronounce type.
        choice.findViewById(R.id.repeat_pronounce_btn).performClick();
        assertFalse(choice.isShowing());
        assertEquals("repeat", SettingPreferences.getInstance(RuntimeEnvironment.getApplication()).getPronounceType());
        // the choice replays the translation at once, in the result's language
        Support.settleUntil(() -> server.lastRequest("transapp/agent.php", "tts") != null);
        // The spoken text is the translation of "hello world" and the type is trans_zh, its
        // Chinese result language. Both come from the server's translation answer.
        StandInServer.Request tts = server.lastRequest("transapp/agent.php", "tts");
        assertEquals("你好，世界", tts.param("text"));
        assertEquals("trans_zh", tts.param("type"));
    }
}
