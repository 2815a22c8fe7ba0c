/*
 * Checks the romanisation-notes popup that the result page asks for with a showPronPop bridge
 * message. After a home-screen translation, the test loads a parsed Chinese result carrying a
 * luoma_yin field directly into the result web view and posts the message. It then checks the
 * popup's title and detail texts. Next it advances the looper six seconds and expects the popup to
 * be closed. A second post must show no new popup, and the "zh" hint flag in AppPreferences must
 * be false.
 */
package com.baidu.baidutranslate.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.data.parser.TransResultParser;
import com.baidu.baidutranslate.home.widget.HomeTransResultWebView;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;
import com.baidu.baidutranslate.util.JSBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.StandInServer;

/** The note on the romanisation under a Chinese translation, which the result page asks for once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PronunciationNotesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFirstChineseResultExplainsItsRomanisationOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.et_home_input).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) main.findViewById(R.id.et_home_input_et)).setText("hello");
        main.findViewById(R.id.tv_home_input_translate).performClick();
        HomeTransResultWebView[] page = new HomeTransResultWebView[1];
        // Uses the same result-page search as PronounceChoiceDialogTest.
        Support.settleUntil(() -> (page[0] = PronounceChoiceDialogTest.resultPage(main.getWindow().getDecorView())) != null);
        // the product's server gives a Chinese translation with its romanisation; the stand-in gives none
        page[0].loadResult(TransResultParser.parseTransResult(
                "{\"error\":0,\"from\":\"en\",\"to\":\"zh\",\"fanyi\":\"你好\",\"luoma_yin\":\"nǐ hǎo\"}", "hello"), null, null);

        // Casting the registered interface to JSBridge lets the test call postMessage as the
        // page's script would.
        JSBridge bridge = (JSBridge) shadowOf(page[0]).getJavascriptInterface("bdTransNativeBridge");
        bridge.postMessage("{\"bridgeName\":\"showPronPop\",\"data\":{\"x\":20,\"y\":40}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The application's shadow records popups as they are shown. The latest one must be a
        // PronunciationNotesPopup and still showing.
        PopupWindow notes = shadowOf(app).getLatestPopupWindow();
        assertTrue(notes instanceof PronunciationNotesPopup && notes.isShowing());
        assertEquals(app.getString(R.string.phonetic_alphabet_notes),
                ((TextView) notes.getContentView().findViewById(R.id.hint_title_text)).getText().toString());
        assertEquals(app.getString(R.string.close_phonetic_alphabet_notes_settings),
                ((TextView) notes.getContentView().findViewById(R.id.hint_detail_text)).getText().toString());

        // Advancing the main looper clock by six seconds runs any delayed tasks due in that span.
        // The popup must have closed by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(notes.isShowing());
        bridge.postMessage("{\"bridgeName\":\"showPronPop\",\"data\":{\"x\":20,\"y\":40}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup is still the same object, so the second message opened no new popup.
        // Together with the "zh" flag now being false, this shows the notes appear only once.
        assertTrue(shadowOf(app).getLatestPopupWindow() == notes);
        assertFalse(AppPreferences.getInstance(app).isPronunciationNotesHint("zh"));
    }
}
