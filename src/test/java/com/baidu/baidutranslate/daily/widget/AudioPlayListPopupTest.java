/*
 * Opens an article page from the feed for an audio-article pick, taps the playlist button on its
 * audio bar and checks that the popup list fills with three rows from the server, the first titled
 * with the expected sentence. The article's activity is built from the intent FeedRouter starts.
 * The wait is on the list's adapter, because the rows arrive after the popup opens.
 */
package com.baidu.baidutranslate.daily.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.audio.AudioPlayer;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.DailyPicksData;
import com.baidu.baidutranslate.router.feed.FeedRouter;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.StandInServer;

/** The playlist of an article's audio bar: the audios of the day, loaded when the list is first opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AudioPlayListPopupTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
        // Every media source the shadowed MediaPlayer sees reports a 60 000 ms duration and no
        // preparation delay, so audio can be prepared without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Runs pending main-thread work before the shared player and the server are stopped.
        Support.settle();
        AudioPlayer.getInstance().stop();
        server.stop();
    }

    @Test
    public void theListShowsTheAudiosOfTheServer() throws Exception {
        Activity feed = Robolectric.buildActivity(Activity.class).setup().get();
        DailyPicksData pick = new DailyPicksData();
        pick.setPassageId(7L);
        pick.setAType(10);
        pick.setType(2);
        pick.setArticleType(16); // an article read aloud, with the audio bar
        // The article page loads from the server's passage/7 path.
        pick.setUrl(server.baseUrl() + "passage/7");
        FeedRouter.open(feed, pick);
        IOCFragmentActivity article = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        Support.settle();

        View bar = article.findViewById(R.id.constraint_bottom_audio_play_root);
        bar.findViewById(R.id.tv_audio_play_list).performClick();
        // The popup the tap just showed, as Robolectric records the latest PopupWindow of the
        // application.
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list instanceof AudioPlayListPopup);
        RecyclerView rows = list.getContentView().findViewById(R.id.recycler_view_play_list);
        // Holds until the adapter exists and has at least one row.
        Support.settleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);

        assertEquals(3, rows.getAdapter().getItemCount());
        // Row 0 is created and bound by hand, so its title can be read without waiting for the
        // RecyclerView to lay it out.
        RecyclerView.ViewHolder first = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(first, 0);
        assertEquals("The early bird catches the worm.",
                ((TextView) first.itemView.findViewById(R.id.tv_title)).getText().toString());
    }
}
