/*
 * Opens the conversation page, answers its language dialog, finds the first bubble with a
 * translation, and taps it. It then checks that the started EnlageActivity shows the same text,
 * large, on a page of full screen height that closes when tapped. setUp removes stored
 * conversation records and gives every media source a 100 ms duration with no preparation delay,
 * so playback started by the page can end. tearDown settles pending work before stopping the
 * server.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.speech.conversation.ConversationFragment;
import com.baidu.baidutranslate.speech.conversation.touch.LanguageDialog;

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

/** The enlarged text screen, opened by tapping a translation bubble of the conversation page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EnlageActivityTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Support.startServer(app);
        // With stored records cleared, no earlier record comes before the bubble the test expects.
        DaoFactory.getConversationDao(app).deleteAll();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Settling first lets work still running against the server finish before the server
        // stops.
        Support.settle();
        server.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTappedTranslationIsShownLargeAndATapClosesIt() throws Exception {
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                IOCFragmentActivity.createPageIntent(app, ConversationFragment.class, null)).setup().get();
        Support.settle();
        // Each LanguageDialog that is still showing gets its first language row tapped. The row's
        // view holder is created and bound by hand, so the tap does not depend on the RecyclerView
        // having laid out its rows.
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
        TextView mean = null;
        // Walks the rows from 0 and skips any row without a result_text view, where findViewById
        // returns null. The loop ends only at the first row that has one.
        for (int i = 0; mean == null; i++) {
            mean = list.getAdapter().getView(i, null, list).findViewById(R.id.result_text);
        }
        assertEquals("Hello, welcome to conversation translation", mean.getText().toString());
        mean.performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(EnlageActivity.class.getName(), started.getComponent().getClassName());

        EnlageActivity enlarged = Robolectric.buildActivity(EnlageActivity.class, started).setup().get();
        TextView big = enlarged.findViewById(R.id.enlage_word_text);
        assertEquals("Hello, welcome to conversation translation", big.getText().toString());
        // Large, on a page that fills the screen (a tap on it closes too).
        float density = enlarged.getResources().getDisplayMetrics().density;
        // getTextSize is in pixels, and dividing by density gives dp. For example, 96 px at the
        // xhdpi density of 2 is 48 dp, which is above 30.
        assertTrue(big.getTextSize() / density > 30);
        // 640 dp is the configured screen height, so at density 2 the root must be about 1280 px
        // tall, within 0.5 dp.
        assertEquals(640, enlarged.findViewById(R.id.frame_enlarge_root).getHeight() / density, 0.5);
        big.performClick();
        assertTrue(enlarged.isFinishing());
    }
}
