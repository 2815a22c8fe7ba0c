/*
 * Drives the discover tab, hosted in a bare FragmentActivity, through the two ways it reaches the
 * topic list. Each test checks the request type the list sends and where a tapped row leads.
 * startServer attaches the tab fetched by ARouter route before every test. openStarted turns the
 * host's last started intent into a real IOCFragmentActivity, and rows reads what that list shows.
 * From the record button the list asks with type popPage and a tapped row starts ARActivity; from
 * the tab's last recommended entry it asks with mainPage and a tapped row starts
 * TopicDetailActivity.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.arface.activity.ARActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.provider.IEnglishOralContestProvider;
import com.baidu.baidutranslate.daily.webbridge.OralContestManager;
import com.baidu.baidutranslate.discover.activity.TopicDetailActivity;
import com.baidu.baidutranslate.discover.data.model.Topic;
import com.baidu.baidutranslate.discover.widget.DiscoverTopicRecommendLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The topic list as the discover tab opens it: from the record button to pick a topic for a new video,
 * and from "All topics" to browse them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SelectTopicTest {

    /**
     * Set in startServer and stopped after each test; the lastRequest calls on it read the
     * topiclist request the opened page sent.
     */
    private StandInServer server;
    private FragmentActivity host;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        // The tab comes from the route, not a constructor, so it is built the way the app builds
        // it.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab synchronously, so its views can be found on host as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private IOCFragmentActivity openStarted() {
        // Robolectric gives null here if the click started nothing, so such a test fails on
        // getComponent before the class-name check.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), started.getComponent().getClassName());
        // Replays the very intent so the page sees the same extras; setup takes it through create,
        // start and resume so its list gets laid out.
        return Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads only attached children, not the adapter's count, so a row counts once it is laid
        // out.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Topic rows hold the title view; a row without it is read as a TextView itself, which
            // is how the footer's no-more-data text becomes the fourth entry.
            TextView title = list.getChildAt(i).findViewById(R.id.tv_topic_funny_select_topics);
            rows.add(title != null ? title.getText().toString() : ((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    @Test
    public void theRecordButtonListsTheTopicsToRecordFor() {
        host.findViewById(R.id.iv_discover_take_video_top).performClick();
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.funny_select_topics_list);
        // Four rows are the three topics plus the footer, as the assertion below spells out.
        waitUntil(() -> rows(list).size() == 4);

        // popPage is the type the record path sends, against mainPage when the list is opened from
        // the tab's topic strip.
        assertEquals("popPage", server.lastRequest("transapp/xij", "topiclist").param("type"));
        assertEquals(List.of("Movie lines in English", "Tongue twisters", "Travel phrases",
                page.getString(R.string.funny_column_detail_no_more_data)), rows(list));
    }

    @Test
    public void pickingATopicToRecordOpensTheRecorderAndMarksTheContestStarted() {
        host.findViewById(R.id.iv_discover_take_video_top).performClick();
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.funny_select_topics_list);
        waitUntil(() -> rows(list).size() == 4);

        // Cleared just before the tap so the active-contest check below reflects picking the topic
        // rather than earlier state.
        OralContestManager.getInstance().reset();
        // Child 1 is the second topic, whose id the started intent must carry as t2.
        list.getChildAt(1).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ARActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t2", started.getStringExtra("tid"));
        // the recorder's publish and upload pages ask the provider whether the video enters the contest
        assertTrue(ARouter.getInstance().navigation(IEnglishOralContestProvider.class).isContestActive());
    }

    @Test
    public void allTopicsOpensATopicsPageWhenOneIsTapped() {
        DiscoverTopicRecommendLayout topics = host.findViewById(R.id.recommend_discover_topics);
        // Four recommended entries are expected; index 3 is the entry that opens the topic list,
        // while indexes 0 and 2 open a topic page in TopicDetailTest.
        waitUntil(() -> topics.getChildCount() == 4);
        topics.getChildAt(3).performClick();
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.funny_select_topics_list);
        waitUntil(() -> rows(list).size() == 4);
        assertEquals("mainPage", server.lastRequest("transapp/xij", "topiclist").param("type"));

        list.getChildAt(1).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), started.getComponent().getClassName());
        // Here the topic goes as a Parcelable under extra_topic, not as a tid string as on the
        // record path.
        assertEquals("t2", ((Topic) started.getParcelableExtra("extra_topic")).id);
    }
}
