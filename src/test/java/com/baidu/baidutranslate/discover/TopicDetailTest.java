/*
 * Opens a topic page as a user would, by tapping a recommended topic on the discover tab, and
 * checks its header, the videolist requests it sends and the order of its feed.
 * openTopicFromTheTab builds a fresh host and tab per call and returns the TopicDetailActivity
 * built from the tab's intent. feed and videoTitleAt read the page's RecyclerView by adapter
 * position, where positions 0 and 1 are the topic and sort headers and the first video sits at 2.
 * The last test drives TopicDetailAdapter alone and reads its insertion notices through
 * insertions.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.insertions;
import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.adapter.TopicDetailAdapter;
import com.baidu.baidutranslate.discover.widget.DiscoverTopicRecommendLayout;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.StandInServer;

/**
 * A topic page as the discover tab opens it (a recommended topic tapped): the topic's header over its
 * two-column feed, newest first, and re-sorted by likes from the sort menu.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TopicDetailTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the discover tab and taps the recommended topic at index. */
    private TopicDetailActivity openTopicFromTheTab(int index) {
        // A new host per call, so each test clicks a tab that has not been used before.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        DiscoverTopicRecommendLayout topics = host.findViewById(R.id.recommend_discover_topics);
        waitUntil(() -> topics.getChildCount() > 0);
        topics.getChildAt(index).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        // Built from the started intent so the page gets the tapped topic in its extras; setup
        // lays out the views the tests read.
        return Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();
    }

    private static RecyclerView feed(Activity page) {
        return page.findViewById(R.id.funny_video_list);
    }

    private static String videoTitleAt(Activity page, int position) {
        // findViewByPosition gives null for a position not laid out, so this returns null instead
        // of throwing and can sit inside waitUntil conditions.
        View item = feed(page).getLayoutManager().findViewByPosition(position);
        return item == null ? null : ((TextView) item.findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void aRecommendedTopicOpensWithItsVideosNewestFirst() {
        TopicDetailActivity page = openTopicFromTheTab(0);
        CollapsingToolbarLayout toolbar = page.findViewById(R.id.funny_topic_detail_collapse_layout);
        // The title switches to topic t1's name once its data loads; more than two items means
        // something beyond the two header rows has arrived.
        waitUntil(() -> "Movie lines in English".equals(String.valueOf(toolbar.getTitle()))
                && feed(page).getAdapter().getItemCount() > 2);

        // tid t1 is the first recommended topic; filter 0 is the order the page opens with, newest
        // first.
        assertEquals("t1", server.lastRequest("transapp/xij", "videolist").param("tid"));
        assertEquals("0", server.lastRequest("transapp/xij", "videolist").param("filter"));
        // topic header, sort header, the topic's 8 videos and the footer
        assertEquals(11, feed(page).getAdapter().getItemCount());
        // The item count can be ahead of layout, so position 2 is waited on separately.
        waitUntil(() -> videoTitleAt(page, 2) != null);
        // Position 2 holds the first video, the newest of the topic.
        assertEquals("Video 22 of Movie lines", videoTitleAt(page, 2));
        View header = feed(page).getLayoutManager().findViewByPosition(0);
        assertEquals("Dub a famous movie line.", ((TextView) header.findViewById(R.id.funny_topic_detail)).getText().toString());
        // The label at the top of topic t1 reads as running.
        assertEquals(page.getString(R.string.funny_topic_running),
                ((TextView) header.findViewById(R.id.funny_topic_label)).getText().toString());
    }

    @Test
    public void sortingByLikesReloadsTheFeedMostLikedFirst() {
        TopicDetailActivity page = openTopicFromTheTab(0);
        // Waiting for the full first load of 11 keeps the reload below from being confused with
        // it.
        waitUntil(() -> feed(page).getAdapter().getItemCount() == 11);
        waitUntil(() -> feed(page).getLayoutManager().findViewByPosition(1) != null);

        // Position 1 is the sort header; its sort-type view opens the sort menu, found as the
        // latest dialog.
        feed(page).getLayoutManager().findViewByPosition(1).findViewById(R.id.topic_video_sort_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.funny_topic_video_sort_star).performClick();

        // filter 1 is the likes order; the reload request is waited on before the feed is checked.
        waitUntil(() -> "1".equals(server.lastRequest("transapp/xij", "videolist").param("filter")));
        // After the reload a different video, Video 16, comes first at position 2.
        waitUntil(() -> "Video 16 of Movie lines".equals(videoTitleAt(page, 2)));
        // The sort header now shows the likes label the menu item carries.
        assertEquals(page.getString(R.string.funny_topic_video_sort_star),
                ((TextView) ((ViewGroup) feed(page).getLayoutManager().findViewByPosition(1))
                        .findViewById(R.id.topic_video_sort_type)).getText().toString());
    }

    @Test
    public void anEndedTopicSaysSo() {
        // Index 2 on the tab is a topic that has ended.
        TopicDetailActivity page = openTopicFromTheTab(2);
        // The header at position 0 has to be laid out before its label can be read.
        waitUntil(() -> feed(page).getAdapter().getItemCount() > 2
                && feed(page).getLayoutManager().findViewByPosition(0) != null);
        // The label may still show its first text at first, so the finished string is waited for.
        waitUntil(() -> page.getString(R.string.funny_topic_finished).equals(((TextView) feed(page).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.funny_topic_label)).getText().toString()));
        View header = feed(page).getLayoutManager().findViewByPosition(0);
        assertEquals("This topic has ended.", ((TextView) header.findViewById(R.id.funny_topic_activity)).getText().toString());
    }

    @Test
    public void aNextPageOfVideosGoesInBeforeTheFooter() {
        // Built bare, with no page, so only its insertion notices are tested.
        TopicDetailAdapter adapter = new TopicDetailAdapter();
        adapter.addItems(List.of(new VideoCommonData(), new VideoCommonData()));
        // insertions is attached after the first batch, so it records only the second batch's
        // notice.
        List<String> inserted = insertions(adapter);
        adapter.addItems(List.of(new VideoCommonData(), new VideoCommonData(), new VideoCommonData()));
        // after the two header rows and the first two videos
        assertEquals(List.of("4+3"), inserted);
    }
}
