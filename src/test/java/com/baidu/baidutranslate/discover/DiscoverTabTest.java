/*
 * Opens the discover tab from its route inside a bare FragmentActivity, against the server started
 * by DiscoverNet. It checks the recommended topic chips, the hot-video feed and its paging,
 * dragging the header, the survey prompt, and the error page with its retry. Each test first opens
 * the tab, then runs the main looper with DiscoverNet.waitUntil until the views hold the server's
 * data. The last test uses VideoListAdapter alone and reads the ranges it reports as inserted.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.insertions;
import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.view.TextButtonDialog;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter;
import com.baidu.baidutranslate.discover.widget.DiscoverTopicRecommendLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.DiscoverAnswers;
import server.StandInServer;

/**
 * The discover tab as the main screen opens it (route /discover/home): recommended topics above the
 * two-column feed of hot videos, paging down the feed, and the error page when the topics can't be had.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiscoverTabTest {

    private StandInServer server;
    /**
     * Set by openTab; the view helpers below look views up from it, so they work only after
     * openTab.
     */
    private FragmentActivity host;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void openTab() {
        // The route yields a new Fragment instance, which is attached at once with commitNow.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
    }

    private DiscoverTopicRecommendLayout topics() {
        return host.findViewById(R.id.recommend_discover_topics);
    }

    private RecyclerView feed() {
        // The first RecyclerView found depth-first from the window's decor view is taken as the
        // feed.
        return find(host.getWindow().getDecorView(), RecyclerView.class);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every child of the group must be a TextView, or the cast throws ClassCastException.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private int feedCount() {
        RecyclerView feed = feed();
        // Gives 0 until the feed view and its adapter exist, so waits can poll this before the tab
        // has loaded.
        return feed == null || feed.getAdapter() == null ? 0 : feed.getAdapter().getItemCount();
    }

    @Test
    public void tabShowsTheRecommendedTopicsAndTheHotVideos() {
        openTab();
        waitUntil(() -> topics().getChildCount() > 0 && feedCount() > 0);

        assertEquals(List.of("Movie lines", "Tongue twisters", "Travel", "All topics"), texts(topics()));
        // two rows of chips and the 12dp gap between them fit the strip: both rows show whole
        for (int i = 0; i < topics().getChildCount(); i++) {
            int chip = topics().getChildAt(i).getHeight();
            // At xhdpi, 12 dp is 24 px (density 2.0), so a 50 px chip needs a strip at least
            // 50*2+24 = 124 px tall.
            assertTrue(chip > 0 && chip * 2 + 24 <= topics().getHeight());
        }
        // first page: ten videos, most liked first, and the footer row
        assertEquals(11, feedCount());
        assertEquals("hotPage", server.lastRequest("transapp/xij", "videolist").param("from"));
        assertEquals("1", server.lastRequest("transapp/xij", "videolist").param("page"));
        RecyclerView feed = feed();
        // Row 0 must be laid out before its title is read.
        waitUntil(() -> feed.getChildCount() > 0);
        TextView title = feed.getChildAt(0).findViewById(R.id.tv_video_title);
        assertEquals("Video 8 of Tongue twisters", title.getText().toString());
    }

    @Test
    public void draggingBackDownAfterTheHeaderIsFullyUpBringsItBack() {
        openTab();
        waitUntil(() -> topics().getChildCount() > 0 && feedCount() > 0);
        View center = host.findViewById(R.id.intercept_center_layout);
        long down = SystemClock.uptimeMillis();
        // The touch starts at y 1250 and moves up in 10 px steps to y 10; once the header is fully
        // up, its top stops changing.
        center.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 1250, 0));
        // far past the header's height, so the header stops while the finger goes on
        for (int y = 1240; y >= 10; y -= 10) {
            center.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        int top = center.getTop();
        center.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, 10, 20, 0));
        // Moving down 10 px, from y 10 to 20, must bring the center layout down by the same 10 px
        // at once.
        assertEquals(top + 10, center.getTop());
    }

    @Test
    public void theSurveyTheServerOffersIsPrompted() {
        openTab();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TextButtonDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The survey request to transapp/flowdata with action question_inv carries source
        // funscreen.
        assertEquals("funscreen", server.lastRequest("transapp/flowdata", "question_inv").param("source"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPagesUntilNoMoreAreLeft() {
        openTab();
        waitUntil(() -> feedCount() > 0);
        // For pages 2 to 4, scrolling to the last row asks for the next page; each wait ends when
        // the latest videolist request names that page.
        for (int page = 2; page <= 4; page++) {
            final int expected = page;
            feed().smoothScrollToPosition(feedCount() - 1);
            waitUntil(() -> server.lastRequest("transapp/xij", "videolist") != null
                    && String.valueOf(expected).equals(server.lastRequest("transapp/xij", "videolist").param("page")));
        }
        // 24 videos: pages of 10, 10 and 4, then an empty page ends the list with the no-more footer
        waitUntil(() -> feedCount() == 25);
        RecyclerView feed = feed();
        // Brings row 24, the footer after the 24 videos, into the layout so findViewByPosition can
        // return it.
        feed.scrollToPosition(24);
        waitUntil(() -> find(feed, TextView.class) != null && host.getString(R.string.discover_no_more_comments)
                .equals(((TextView) feed.getLayoutManager().findViewByPosition(24)).getText().toString()));
    }

    @Test
    public void topicsThatFailShowTheErrorPageAndRetryBringsTheTabBack() {
        // Topic requests get errno 1, so the first topic load fails.
        server.handle("transapp/xij", "topicrecommend", r -> StandInServer.Answer.json("{\"errno\":1}"));
        openTab();
        View error = host.findViewById(R.id.frame_net_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE && feedCount() > 0);
        // While the error page shows, the topics-and-feed area is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, host.findViewById(R.id.intercept_center_layout).getVisibility());

        // the retry reloads the topics and the feed; the feed's answer is held until the topics are shown
        DiscoverAnswers.register(server);
        CountDownLatch topicsShown = new CountDownLatch(1);
        // The videolist handler waits up to 60 s on the latch before answering an empty list,
        // which holds the feed's answer until the test has seen the four chips.
        server.handle("transapp/xij", "videolist", r -> {
            try {
                topicsShown.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return StandInServer.Answer.json("{\"errno\":0,\"data\":[]}");
        });
        ((ViewGroup) error).getChildAt(0).performClick();
        // The retry is the error page's first child; this wait ends when all four chips are back.
        waitUntil(() -> topics().getChildCount() == 4);
        topicsShown.countDown();
        waitUntil(() -> host.findViewById(R.id.intercept_center_layout).getVisibility() == View.VISIBLE);
        // After the retry the error page is no longer VISIBLE.
        assertTrue(error.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aNextPageOfVideosGoesInBeforeTheFooter() {
        // The observer is registered after the first two videos, so only the second call is
        // recorded: rows 0 and 1 are videos and row 2 is the footer, so the three new videos are
        // reported inserted at position 2, "2+3", ahead of the footer.
        VideoListAdapter adapter = new VideoListAdapter(1);
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData()));
        List<String> inserted = insertions(adapter);
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData(), new VideoCommonData()));
        assertEquals(List.of("2+3"), inserted);
    }
}
