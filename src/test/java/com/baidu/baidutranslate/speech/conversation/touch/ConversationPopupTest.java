/*
 * Checks the long-press menu on a translated conversation bubble by driving the conversation page
 * under Robolectric. The test opens the page and picks the first entry in the language dialog
 * shown at start. It then long-presses the first list row that has a result text and taps copy.
 * setUp starts a local server through Support.startServer and empties the conversation store.
 * tearDown settles pending work before stopping that server.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;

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

import server.StandInServer;

/** The long-press menu of a conversation bubble. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConversationPopupTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        DaoFactory.getConversationDao(app).deleteAll();
        // Any data source handed to MediaPlayer gets a 100 ms duration and no preparation delay,
        // so audio the page plays can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Pending work is settled first, while the server can still answer it.
        Support.settle();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void copyPutsTheSentenceAndItsTranslationOnTheClipboard() throws Exception {
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                IOCFragmentActivity.createPageIntent(app, ConversationFragment.class, null)).setup().get();
        Support.settle();
        // The page opens a LanguageDialog on start. Row 0 is created and bound straight through
        // the adapter, then clicked, which picks the first language; the RecyclerView's own
        // children are not used.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LanguageDialog && d.isShowing()) {
                RecyclerView langs = d.findViewById(R.id.recycler_conversation_langs);
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = langs.getAdapter();
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(langs, adapter.getItemViewType(0));
                adapter.onBindViewHolder(holder, 0);
                holder.itemView.performClick();
            }
        }
        Support.settle();

        ListView list = host.findViewById(R.id.conversation_list);
        View bubble = null;
        // The loop has no bound of its own and relies on some row carrying result_text. It skips
        // rows without one and stops at the first row that has it.
        for (int i = 0; bubble == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.result_text) != null) {
                bubble = list.getChildAt(i);
            }
        }
        bubble.performLongClick();
        // The shadowed application keeps the most recent popup, so this is the menu the long-press
        // just opened.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu instanceof ConversationPopup);
        assertTrue(menu.isShowing());

        menu.getContentView().findViewById(R.id.copy_btn).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the source sentence and its translation joined by a newline, and the menu
        // closes itself after copying.
        assertEquals("你好，欢迎使用对话翻译\nHello, welcome to conversation translation",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(!menu.isShowing());
    }
}
