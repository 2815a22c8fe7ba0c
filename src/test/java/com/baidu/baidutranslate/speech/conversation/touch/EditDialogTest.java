/*
 * Checks that an edited sentence is sent for translation again, on the conversation page under
 * Robolectric. Setup matches the popup test: a local server, an emptied conversation store, a
 * media info provider, and the first language picked in the start-up LanguageDialog. The test
 * finds the first row with a source text and taps it. It rewrites the text in the EditDialog and
 * confirms. It then polls until that row shows the new translation and checks the text the server
 * received.
 */
package com.baidu.baidutranslate.speech.conversation.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** Editing a recognized sentence: tapping a bubble's source text opens the edit dialog, and confirming translates the new text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditDialogTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        DaoFactory.getConversationDao(app).deleteAll();
        // Any media source reports a 100 ms duration with no preparation delay, so playback
        // started by the page can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Settling before the server stops lets requests still in flight finish against a live
        // server.
        Support.settle();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theEditedSentenceIsTranslatedAgain() throws Exception {
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                IOCFragmentActivity.createPageIntent(app, ConversationFragment.class, null)).setup().get();
        Support.settle();
        // Row 0 of the language list is created and bound by hand through the adapter and then
        // clicked, which selects the first language offered.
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
        int row = 0;
        // The scan assumes some row carries conversation_source_text and stops at the first one.
        // row is kept so the same position can be read again after the edit.
        while (list.getChildAt(row).findViewById(R.id.conversation_source_text) == null) {
            row++;
        }
        TextView source = list.getChildAt(row).findViewById(R.id.conversation_source_text);
        assertEquals("你好，欢迎使用对话翻译", source.getText().toString());
        source.performClick();
        // Tapping the source text opens an EditDialog that is preloaded with the current sentence.
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest instanceof EditDialog);
        EditText edit = latest.findViewById(R.id.et_content);
        assertEquals("你好，欢迎使用对话翻译", edit.getText().toString());

        edit.setText("早上好");
        latest.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!latest.isShowing());
        // row changes inside the loop, so it is not effectively final; this final copy is what the
        // lambdas below capture.
        int edited = row;
        // The row is rebuilt with the adapter's getView instead of read from the list's children.
        // This way the check sees the adapter's current data even before the list lays out again.
        // Polling continues until the new translation arrives.
        Support.settleUntil(() -> "good morning".equals(((TextView) list.getAdapter().getView(edited, null, list)
                .findViewById(R.id.result_text)).getText().toString()));
        // The last v2trans request to transapp/agent.php must carry the edited text as its query
        // parameter.
        assertEquals("早上好", server.lastRequest("transapp/agent.php", "v2trans").param("query"));
        assertEquals("good morning", ((TextView) list.getAdapter().getView(edited, null, list)
                .findViewById(R.id.result_text)).getText().toString());
    }
}
