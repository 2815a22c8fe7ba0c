/*
 * Tests the voice dialog in two ways. The first three tests run MainActivity against a server from
 * Support.startServer, open the dialog with a microphone button, set what the recognizer hears
 * with EventManagerFactory.setInput and tap Done, then wait for the result page the way
 * HomeTranslateTest does. The rest build a VoiceRecognizerDialog over a bare BaseObserveActivity
 * through open(), whose callback records each onTranslate as "query|from|to". Recognizers are
 * released before and after each test, and tearDown clears the input and dismisses a showing
 * dialog so nothing carries over. settle idles the main looper with short sleeps, giving work on
 * other threads time to post back.
 */
package com.baidu.baidutranslate.home.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.BaseObserveActivity;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.fragment.LanguageChooseFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.speech.EventManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Voice input on the home tab: the microphone button opens the dialog, what the user says becomes the
 * query of the result page. Then the dialog's rules, opened as HomeFragment opens it (over the main
 * screen's activity base, with the bar's languages): languages, silence and the error layouts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VoiceInputTest {

    /**
     * One entry per onTranslate call, for example "你好|zh|en"; cleared only because JUnit makes a
     * new test object for each test.
     */
    private final List<String> translated = new ArrayList<>();
    /**
     * The activity the dialog is opened over; its shadow records the permission request and the
     * activities the dialog starts.
     */
    private BaseObserveActivity host;
    /**
     * Set by open() or taken from ShadowDialog, so tearDown can dismiss whichever dialog the test
     * used.
     */
    private VoiceRecognizerDialog dialog;

    @Before
    public void setUp() {
        RecognizerFactory.releaseAll();
        host = Robolectric.buildActivity(BaseObserveActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Empties the text the recognizer returns, so a phrase set by one test is not heard in the
        // next.
        EventManagerFactory.setInput("");
        RecognizerFactory.releaseAll();
    }

    private void open(String from, String to) {
        // A fresh dialog for each call, with the bar's source and target passed to
        // showWithLanguages.
        dialog = new VoiceRecognizerDialog(host);
        dialog.setCallback(new VoiceRecognizerDialog.VoiceCallback() {
            @Override
            public void onTranslate(String query, String f, String t) {
                translated.add(query + "|" + f + "|" + t);
            }

            @Override
            public void onKeyboardRequested(VoiceRecognizerDialog d, String query) {
                // Asking for the keyboard only closes the dialog here.
                d.dismiss();
            }
        });
        dialog.showWithLanguages(from, to);
        settle();
    }

    private static void grantMicrophone() {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before the dialog opens; the refused-microphone test leaves it out so the dialog
        // has to ask.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Ten rounds of idling with 50 ms sleeps, about half a second, then a final idle for anything
     * posted during the last sleep; an interrupt is restored but the loop still finishes.
     */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the view in the dialog's window; a view that is not a TextView gives a
     * ClassCastException.
     */
    private TextView text(int id) {
        return dialog.findViewById(id);
    }

    private String string(int id) {
        return host.getString(id);
    }

    @Test
    public void whatTheUserSaysOnTheHomeTabIsTranslated() throws Exception {
        grantMicrophone();
        StandInServer server = Support.startServer(RuntimeEnvironment.getApplication());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.iv_home_edit_voice).performClick();
            settle();
            // The microphone button shows a dialog; the latest one created is taken as the voice
            // dialog.
            dialog = (VoiceRecognizerDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // While listening, Done reads the finish label and the wave line is visible.
            assertEquals(string(R.string.home_voice_finish), text(R.id.tv_voice_done).getText().toString());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.wave_voice_line).getVisibility());

            // the user says "hello world," and taps Done
            EventManagerFactory.setInput("hello world,");
            // Done ends listening and hands over the phrase with its trailing comma.
            text(R.id.tv_voice_done).performClick();
            settle();
            assertFalse(dialog.isShowing());

            View[] page = new View[1];
            Support.settleUntil(() -> (page[0] = resultPage(main.getWindow().getDecorView())) != null);
            assertNotNull("no result page", page[0]);
            View result = (View) page[0].getParent();
            // The query reaches the result page without the trailing comma.
            assertEquals("hello world", ((TextView) result.findViewById(R.id.et_home_input_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void whatTheUserSaysNextOnTheInputPageReplacesTheQuery() throws Exception {
        grantMicrophone();
        StandInServer server = Support.startServer(RuntimeEnvironment.getApplication());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            View decor = main.getWindow().getDecorView();
            shadowOf(Looper.getMainLooper()).idle();
            View[] page = new View[1];
            // Two passes; the second speaks from the input page and must replace the first query.
            for (String said : new String[]{"hello world", "good morning"}) {
                // the first time from the home tab; then, back on the input page, through its microphone
                if (page[0] == null) {
                    main.findViewById(R.id.iv_home_edit_voice).performClick();
                } else {
                    ((View) page[0].getParent()).findViewById(R.id.et_home_input_tv).performClick();
                    // Tapping the query on the result page goes back to the input page; shown then
                    // takes the first shown view with the microphone id, depth-first.
                    settle();
                    shown(decor, R.id.iv_home_input_voice).performClick();
                }
                settle();
                dialog = (VoiceRecognizerDialog) ShadowDialog.getLatestDialog();
                EventManagerFactory.setInput(said);
                text(R.id.tv_voice_done).performClick();
                // The wait also checks the query text, because after the first pass the old result
                // page with "hello world" is found at once.
                Support.settleUntil(() -> (page[0] = resultPage(decor)) != null && said.contentEquals(
                        ((TextView) ((View) page[0].getParent()).findViewById(R.id.et_home_input_tv)).getText()));
            }
            assertNotNull("no result page", page[0]);
            assertEquals("good morning", ((TextView) ((View) page[0].getParent()).findViewById(R.id.et_home_input_tv)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void whatWasSaidBeforeTheKeyboardIsTappedIsKept() throws Exception {
        grantMicrophone();
        StandInServer server = Support.startServer(RuntimeEnvironment.getApplication());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.iv_home_edit_voice).performClick();
            settle();
            dialog = (VoiceRecognizerDialog) ShadowDialog.getLatestDialog();

            // the user says "good morning," then taps the keyboard
            dialog.onResult("asr_type_update", "good morning,");
            dialog.findViewById(R.id.iv_voice_key_board).performClick();
            View decor = main.getWindow().getDecorView();
            // Support.texts reads the texts under the decor view; the wait ends once the spoken
            // phrase, without its comma, is among them.
            Support.settleUntil(() -> Support.texts(decor).contains("good morning"));

            assertFalse(dialog.isShowing());
            assertTrue(Support.texts(decor).contains("good morning"));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first search for the first view with this id that isShown, so a copy in a hidden part
     * of the tree is passed over; null if none.
     */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible result panel's web view once it has been given the result page. */
    private static View resultPage(View view) {
        // Only GONE subtrees are skipped; an INVISIBLE panel is still searched.
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof HomeTransResultWebView) {
            // The view counts only after fanyi_content.html was the last URL it loaded.
            String url = shadowOf((WebView) view).getLastLoadedUrl();
            return url != null && url.endsWith("fanyi_content.html") ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = resultPage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTrailingCommaIsDroppedAndTheBarsLanguagesGoWithTheQuery() {
        grantMicrophone();
        open("zh", "en");
        // The label shows the language being listened for, here the bar's source.
        assertEquals(string(R.string.home_voice_lang_zh), text(R.id.tv_lang_choose).getText().toString());

        EventManagerFactory.setInput("你好，");
        text(R.id.tv_voice_done).performClick();
        settle();

        // Exactly one translation: "你好，" lost its trailing full-width comma and went out with the
        // bar's zh and en.
        assertEquals(1, translated.size());
        assertEquals("你好|zh|en", translated.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anAutomaticSourceListensForChineseOrEnglishAndOffersTheLanguageChoice() {
        grantMicrophone();
        open("auto", "zh");
        // With an automatic source the label shows English when the target is Chinese, Chinese
        // when the target is English, and is enabled so the user can switch.
        assertEquals(string(R.string.home_voice_lang_en), text(R.id.tv_lang_choose).getText().toString());
        assertTrue(text(R.id.tv_lang_choose).isEnabled());
        dialog.dismiss();

        open("auto", "en");
        assertEquals(string(R.string.home_voice_lang_zh), text(R.id.tv_lang_choose).getText().toString());
        dialog.dismiss();

        open("jp", "zh");
        assertEquals(string(R.string.home_voice_lang_jp), text(R.id.tv_lang_choose).getText().toString());
        // A fixed source such as jp is shown as it is, and the label is disabled.
        assertFalse(text(R.id.tv_lang_choose).isEnabled());
    }

    @Test
    public void anotherSpokenLanguageChosenInTheListIsListenedForNext() {
        grantMicrophone();
        open("auto", "zh");
        // The enabled label starts the language chooser for a result from the host.
        text(R.id.tv_lang_choose).performClick();
        settle();

        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(LanguageChooseFragment.class.getName(), chooser.getStringExtra("fragment_name"));
        assertEquals("page_home_voice_trans", chooser.getStringExtra("page_from"));
        // The chooser is told the language now listened for, English here.
        assertEquals("en", chooser.getStringExtra("from"));

        // the user picks Japanese
        dialog.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("from", "jp"));
        settle();
        assertEquals(string(R.string.home_voice_lang_jp), text(R.id.tv_lang_choose).getText().toString());
        assertFalse(text(R.id.tv_lang_choose).isEnabled());
        // After the choice the dialog is listening again, so Done shows the finish label.
        assertEquals(string(R.string.home_voice_finish), text(R.id.tv_voice_done).getText().toString());

        EventManagerFactory.setInput("こんにちは");
        text(R.id.tv_voice_done).performClick();
        settle();
        // The chosen jp is the source; the target is still the bar's zh.
        assertEquals("こんにちは|jp|zh", translated.get(0));
    }

    @Test
    public void silenceShowsTheSpeakAgainLayoutAndItsButtonListensAgain() {
        grantMicrophone();
        open("en", "zh");

        // Done with nothing heard; idling a further second lets delayed work run.
        text(R.id.tv_voice_done).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertTrue(translated.isEmpty());
        assertTrue(dialog.isShowing());
        // With nothing heard, nothing is translated, the dialog stays open, and Done loses its
        // label while the record icon and an error text show.
        assertEquals("", text(R.id.tv_voice_done).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_voice_record_icon).getVisibility());
        assertEquals(View.VISIBLE, text(R.id.tv_error_desc).getVisibility());

        // Tapping the button again listens again, shown by the finish label coming back.
        text(R.id.tv_voice_done).performClick();
        settle();
        assertEquals(string(R.string.home_voice_finish), text(R.id.tv_voice_done).getText().toString());
        EventManagerFactory.setInput("good morning");
        text(R.id.tv_voice_done).performClick();
        settle();
        assertEquals("good morning|en|zh", translated.get(0));
    }

    @Test
    public void engineErrorsShowTheNetworkOrMicrophoneLayout() {
        grantMicrophone();
        open("zh", "en");

        // Error code 3 gives the network layout, with Done blank.
        dialog.onError(3);
        assertEquals(string(R.string.home_voice_net_error_title), text(R.id.tv_error_title).getText().toString());
        assertEquals("", text(R.id.tv_voice_done).getText().toString());

        // Error code 2 gives the microphone layout, with Done offering to open it.
        dialog.onError(2);
        assertEquals(string(R.string.home_voice_microphone_error_title), text(R.id.tv_error_title).getText().toString());
        assertEquals(string(R.string.open), text(R.id.tv_voice_done).getText().toString());
    }

    @Test
    public void withoutANetworkNothingListensAndTheNetworkLayoutShows() {
        grantMicrophone();
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection; it is set before open so the dialog sees it
        // when it starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        open("zh", "en");

        assertEquals(string(R.string.home_voice_net_error_title), text(R.id.tv_error_title).getText().toString());
        // The wave line is gone, so nothing is listening.
        assertEquals(View.GONE, dialog.findViewById(R.id.wave_voice_line).getVisibility());
    }

    @Test
    public void aRefusedMicrophoneSendsTheUserToSettings() {
        open("zh", "en");
        String[] mic = {Manifest.permission.RECORD_AUDIO};
        // Without the grant, opening the dialog asks the host for RECORD_AUDIO.
        assertEquals(mic[0], shadowOf(host).getLastRequestedPermission().requestedPermissions[0]);

        // The denial comes back through the host with request code 4.
        host.onRequestPermissionsResult(4, mic, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(string(R.string.home_voice_microphone_error_title), text(R.id.tv_error_title).getText().toString());
        assertEquals(string(R.string.go_settings), text(R.id.tv_voice_done).getText().toString());
        text(R.id.tv_voice_done).performClick();
        // The settings button closes the dialog and opens the app's details page in Settings.
        assertFalse(dialog.isShowing());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(host).getNextStartedActivity().getAction());
    }
}
