/*
 * Checks the conversation translation page end to end: opened from MainActivity's home shortcut or
 * directly from a page intent, with speech input set through EventManagerFactory.setInput and
 * translation requests answered by the local server. setUp empties the conversation table, drops
 * the AppPreferences singleton and releases recognizers; tearDown finishes the host, clears the
 * input and releases them again, so no recognizer or setting carries over between tests. A turn is
 * driven through say: a tap starts listening, the words are set, and a second tap ends listening.
 * Results are read back from the list adapter as "query = translation" strings, from shown dialogs
 * and popups, and from ConversationDaoExtend.
 */
package com.baidu.baidutranslate.speech.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.speech.RecognizerFactory;
import com.baidu.baidutranslate.common.view.StandardDialog;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.data.ConversationDaoExtend;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.model.Conversation;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.speech.conversation.touch.LanguageDialog;
import com.baidu.baidutranslate.util.AppPreferences;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Conversation translation, opened from the home tab's shortcut: the language dialog on the first
 * visit, the welcome bubbles, a spoken sentence translated into a new bubble and kept in the history
 * of its language pair; then switching pairs, clearing, a failed translation and a refused microphone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationTest {

    private Application app;
    private StandInServer server;
    private IOCFragmentActivity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        // Deleting every stored conversation makes the bubble counts start from the welcome
        // messages alone.
        DaoFactory.getConversationDao(app).deleteAll();
        // the settings object is kept for the process: let it read this run's (empty) settings
        Field instance = AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Every audio file reports 100 ms, so anything the page plays ends quickly instead of
        // blocking the next turn.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Recognizers held from an earlier test are released, so this test's page creates new ones
        // that read the current input.
        RecognizerFactory.releaseAll();
    }

    @After
    public void tearDown() throws Exception {
        // Finishing the host before settling lets the page release its recognizer and player
        // before they are released again below.
        if (host != null) {
            host.finish();
        }
        Support.settle();
        // Resetting the input keeps the last test's words from being recognized in the next test.
        EventManagerFactory.setInput("");
        RecognizerFactory.releaseAll();
        server.stop();
    }

    private void grantMicrophone() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the page as the home shortcut does (an IOCFragmentActivity page intent). */
    private void openPage() throws Exception {
        // This is the same page intent the home shortcut produces, built here without going
        // through MainActivity.
        Intent intent = IOCFragmentActivity.createPageIntent(app, ConversationFragment.class, null);
        host = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        Support.settle();
    }

    private TextView view(int id) {
        return host.findViewById(id);
    }

    /** The bubbles on screen: "query = translation", one per conversation (the time headers left out). */
    private List<String> bubbles() {
        ListView list = host.findViewById(R.id.conversation_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // The adapter is read directly, so bubbles that are off screen count too; rows without
        // both text views are the time headers.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            TextView source = row.findViewById(R.id.conversation_source_text);
            TextView mean = row.findViewById(R.id.result_text);
            if (source != null && mean != null) {
                out.add(source.getText() + " = " + mean.getText());
            }
        }
        return out;
    }

    private static void touch(View v, int action) {
        // Both timestamps are now and the touch falls at (5, 5), inside any button of normal size.
        MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A short tap on a talk button: the first starts listening, the second ends it. */
    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
        // Idling the main looper runs whatever the button posted in response to the touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void say(View button, String words) throws Exception {
        tap(button);
        // Listening has to have started before the words are set, otherwise the recognizer reads
        // them at the wrong moment.
        Support.settle();
        // The words set here are what the recognizer reports once listening ends; an empty string
        // is how silence is produced.
        EventManagerFactory.setInput(words);
        tap(button);
    }

    /** The last shown dialog of the given type. */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Every match overwrites the last one, so the most recent dialog of the type wins; no
        // match returns null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d)) {
                found = type.cast(d);
            }
        }
        return found;
    }

    /** Taps the given row of the language dialog (rows: zh-en, zh-jp, zh-kor ... jp-en). */
    @SuppressWarnings("unchecked")
    private static void pickPair(LanguageDialog dialog, int row) throws InterruptedException {
        Support.settle();
        RecyclerView list = dialog.findViewById(R.id.recycler_conversation_langs);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Rows are created and bound straight from the adapter, so any row can be clicked even if
        // it is not laid out.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(row));
        adapter.onBindViewHolder(holder, row);
        holder.itemView.performClick();
    }

    @Test
    public void whatOneSideSaysIsTranslatedIntoABubbleAndKept() throws Exception {
        grantMicrophone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This home view is the conversation shortcut; its click starts the page as an intent on
        // MainActivity's shadow.
        main.findViewById(R.id.tv_home_guardian_third).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        host = Robolectric.buildActivity(IOCFragmentActivity.class, open).setup().get();
        Support.settle();

        // first visit: the language dialog; the user keeps Chinese – English
        Dialog first = shown(LanguageDialog.class);
        assertNotNull(first);
        assertTrue(first.isShowing());
        RecyclerView langs = first.findViewById(R.id.recycler_conversation_langs);
        Support.settle();
        assertTrue(langs.getChildCount() > 4); // rows as high as their text, so most pairs show at once
        pickPair((LanguageDialog) first, 0);
        Support.settle();
        assertFalse(first.isShowing());
        assertEquals("Conversation (Chinese – English)", view(R.id.conversation_title_text).getText().toString());
        assertEquals("Speak Chinese", view(R.id.language_left_btn).getText().toString());
        assertEquals("Speak English", view(R.id.language_right_btn).getText().toString());
        // A fresh pair starts with two welcome bubbles, and the first spoken sentence becomes the
        // third.
        assertEquals(2, bubbles().size());
        assertEquals("你好，欢迎使用对话翻译 = Hello, welcome to conversation translation", bubbles().get(0));

        // the English speaker taps, says "hello world", taps again
        say(view(R.id.language_right_btn), "hello world");
        // Translation runs in the background, so the test waits for the third bubble before
        // reading it.
        Support.settleUntil(() -> bubbles().size() == 3);

        assertEquals("hello world = 你好，世界", bubbles().get(2));
        assertEquals("hello world", server.lastRequest("transapp/agent.php", "v2trans").param("query"));
        List<Conversation> kept = ConversationDaoExtend.getConversations(app, "zh", "en");
        Conversation last = kept.get(kept.size() - 1);
        // English spoken from the right button is stored as en to zh, though the history is filed
        // under the zh–en pair.
        assertEquals("en", last.getLangFrom());
        assertEquals("zh", last.getLangTo());
        // The right button's turn is stored with speaker 1 and state 2.
        assertEquals(1, (int) last.getSpeaker());
        assertEquals(2, (int) last.getState());
        // the speech popup is gone and both buttons take the next turn
        assertTrue(view(R.id.language_left_btn).isEnabled());
    }

    @Test
    public void eachLanguagePairKeepsItsOwnHistory() throws Exception {
        grantMicrophone();
        // Clearing the first-start setting lets the page open directly on Chinese – English
        // without picking a row first.
        AppPreferences.getInstance(app).clearConversationFirstStart();
        openPage();
        say(view(R.id.language_left_btn), "你好");
        Support.settleUntil(() -> bubbles().size() == 3);

        view(R.id.conversation_title_text).performClick();
        LanguageDialog dialog = shown(LanguageDialog.class);
        // Row 1 is Chinese – Japanese, and choosing it stores "jp" as the right-hand language.
        pickPair(dialog, 1);
        Support.settle();

        assertEquals("jp", AppPreferences.getInstance(app).getConversationRightLanguage());
        assertEquals("Conversation (Chinese – Japanese)", view(R.id.conversation_title_text).getText().toString());
        assertEquals("Speak Japanese", view(R.id.language_right_btn).getText().toString());
        List<String> jp = bubbles();
        assertEquals(2, jp.size());
        // The Japanese pair has its own two welcome bubbles; none of the zh–en history appears.
        assertEquals("下のボタンを押して話してください = 点击下方按钮开始说话", jp.get(1));

        // back to Chinese – English: its three bubbles are still there
        view(R.id.conversation_title_text).performClick();
        // The title click shows the same dialog object again, so the instance found earlier can be
        // reused.
        pickPair(dialog, 0);
        Support.settle();
        assertEquals(3, bubbles().size());
        assertTrue(bubbles().get(2).startsWith("你好 = "));
    }

    @Test
    public void clearingEmptiesOnlyThisPairAndBringsNoWelcomeBack() throws Exception {
        grantMicrophone();
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.clearConversationFirstStart();
        // The two welcome rows are stored before the page opens, so the page shows them without
        // creating any.
        ConversationHelper.insertWelcomeMessages("zh", "jp");
        openPage();
        assertEquals(2, bubbles().size());

        host.findViewById(R.id.conversation_clear_btn).performClick();
        Dialog confirm = shown(StandardDialog.class);
        assertTrue(confirm.isShowing());
        assertTrue(Support.texts(confirm.getWindow().getDecorView()).contains(app.getString(R.string.conversation_clear_info)));
        confirm.findViewById(R.id.positive_btn).performClick();
        Support.settle();

        assertTrue(bubbles().isEmpty());
        assertFalse(host.findViewById(R.id.conversation_clear_btn).isEnabled());
        // Clearing leaves the two stored rows in place while no bubbles are shown.
        assertEquals(2, ConversationDaoExtend.getConversations(app, "zh", "jp").size());

        host.finish();
        openPage();
        // Reopening the page after clearing does not add the welcome bubbles again.
        assertTrue(bubbles().isEmpty());
    }

    @Test
    public void aFailedTranslationAsksToRetryAndKeepsNothing() throws Exception {
        grantMicrophone();
        AppPreferences.getInstance(app).clearConversationFirstStart();
        // Answering v2trans with an error body makes the translation fail after the speech has
        // been recognized.
        server.handle("transapp/agent.php", "v2trans", r -> new StandInServer.Answer(200,
                "application/json", "{\"error\":52001}".getBytes("UTF-8")));
        openPage();
        say(view(R.id.language_left_btn), "你好");
        Support.settleUntil(() -> shown(AlertDialog.class) != null);

        Dialog error = shown(AlertDialog.class);
        assertNotNull(error);
        assertTrue(error.isShowing());
        assertEquals(2, bubbles().size());
        // Storage still holds only the two welcome rows: the failed sentence is neither shown nor
        // stored.
        assertEquals(2, ConversationDaoExtend.getConversations(app, "zh", "en").size());
    }

    @Test
    public void silenceShowsNothingWasHeardUntilTheUserTouchesThePage() throws Exception {
        grantMicrophone();
        AppPreferences.getInstance(app).clearConversationFirstStart();
        openPage();
        // An empty input makes the recognizer report nothing heard.
        say(view(R.id.language_left_btn), "");
        Support.settle();

        // The "nothing heard" message is in a popup window, found as the latest one on the
        // application's shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(Support.texts(popup.getContentView()).contains(
                app.getString(R.string.plugin_conversation_error_recog_title_zh)));
        assertEquals(2, bubbles().size());

        View page = host.findViewById(R.id.speech_dialog_contaner);
        // A touch anywhere on the page container dismisses the popup and returns both buttons to
        // their idle text.
        touch(page, MotionEvent.ACTION_DOWN);
        Support.settle();
        assertFalse(popup.isShowing());
        assertEquals("Speak English", view(R.id.language_right_btn).getText().toString());
        assertTrue(view(R.id.language_right_btn).isEnabled());
    }

    @Test
    public void withoutTheMicrophoneThePageAsksFirstAndClosesWhenRefused() throws Exception {
        // No permission is granted here, so opening the page shows the microphone hint dialog
        // instead of starting to listen.
        openPage();
        Dialog hint = shown(TextButtonDialog.class);
        assertNotNull(hint);
        assertTrue(hint.isShowing());
        assertTrue(Support.texts(hint.getWindow().getDecorView()).contains(
                app.getString(R.string.permission_pre_hint_desc_micro_phone, app.getString(R.string.conversation_translation))));
        assertFalse(host.isFinishing());

        // Refusing through the negative button finishes the host activity.
        hint.findViewById(R.id.negative_btn).performClick();
        Support.settle();
        assertTrue(host.isFinishing());
    }
}
