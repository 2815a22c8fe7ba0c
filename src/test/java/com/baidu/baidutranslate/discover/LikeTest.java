/*
 * Tests the like button on the video player and the like icon in the discover feed, under
 * Robolectric against a local server that answers like and unlike requests. startServer reports
 * connected Wi-Fi, signs in uid 100, clears LikeCache and deletes any stored praise for v8, so
 * each test sees v8 unliked at a count of 96. playV8 opens VideoPlayActivity on v8 and returns the
 * like view of its first page. The tests click it, then poll with waitUntil for the count text,
 * the selected state, the server's last request and the local praise records. stopServer releases
 * the player before it logs out and stops the server.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoPraiseDaoExtend;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter2;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.discover.utils.LikeCache;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StandInServer;

/**
 * Liking a video on the player and in the discover feed: the count and the heart follow the server's
 * answer on the player, a refused like changes nothing, and the feed counts a like once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LikeTest {

    /**
     * Set in startServer and stopped in stopServer; tests replace its handlers and read its
     * recorded requests.
     */
    private StandInServer server;
    /**
     * Launches the player; its shadow holds the started intent that playV8 builds into an
     * activity.
     */
    private Activity caller;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SapiAccount account = new SapiAccount();
        account.uid = "100";
        account.bduss = "bduss-100";
        account.displayname = "Me";
        account.username = "Me";
        SapiAccountManager.getInstance().validate(account);
        // LikeCache is a shared singleton whose changed flag the tests assert, so it must start
        // cleared.
        LikeCache.getInstance().clear();
        // the praise records outlive a test in the app's shared database session
        VideoPraiseDaoExtend.removePraise(caller, "v8");
    }

    @After
    public void stopServer() {
        // Releases the player through ExoPlayerManager's static release, since the test never
        // destroys the player activity itself.
        ExoPlayerManager.release();
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /** Opens the player on v8 (96 likes on the server) and returns its like button. */
    private TextView playV8() {
        // Starts the player for vid v8 with the hot_videos extra config, then builds the recorded
        // intent into a running, resumed activity.
        VideoPlayActivity.startVideoPlay(caller, VideoPlayConfig.create(VideoDataConfig.createBasic(18, "v8", ""),
                new VideoExtraConfig("hot_videos")));
        VideoPlayActivity page = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView pager = page.findViewById(R.id.recycler_videos_play);
        // The pager binds its first page asynchronously, so this polls until a layout manager
        // exists and position 0 has a view.
        waitUntil(() -> pager.getLayoutManager() != null && pager.getLayoutManager().findViewByPosition(0) != null);
        return pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_video_like);
    }

    @Test
    public void likingAndUnlikingOnThePlayerFollowTheServer() {
        TextView like = playV8();
        assertEquals("96", like.getText().toString());
        assertFalse(like.isSelected());

        // A successful like moves the count from 96 to 97 and selects the view.
        like.performClick();
        waitUntil(() -> "97".equals(like.getText().toString()));
        assertTrue(like.isSelected());
        assertEquals("v8", server.lastRequest("transapp/xij", "like").param("vid"));
        // The accepted like also sets LikeCache's changed flag.
        assertTrue(LikeCache.getInstance().isChanged());

        // Waits for the button to be enabled again before the second click, which unlikes: 97 goes
        // back to 96 and an unlike request goes out for v8.
        waitUntil(like::isEnabled);
        like.performClick();
        waitUntil(() -> "96".equals(like.getText().toString()));
        assertFalse(like.isSelected());
        assertEquals("v8", server.lastRequest("transapp/xij", "unlike").param("vid"));
    }

    @Test
    public void aLikeTheServerRefusesChangesNothing() {
        // Every like is answered with errno 1. The page leaves the count at 96 and the heart
        // unselected, and it shows the network-instability toast.
        server.handle("transapp/xij", "like", r -> StandInServer.Answer.json("{\"errno\":1}"));
        TextView like = playV8();

        like.performClick();
        // Waiting first for the request and then for the re-enabled button ensures the refused
        // answer has been handled before the assertions run.
        waitUntil(() -> server.lastRequest("transapp/xij", "like") != null);
        waitUntil(like::isEnabled);
        assertEquals("96", like.getText().toString());
        assertFalse(like.isSelected());
        assertEquals(caller.getString(R.string.network_instability), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLikeAnsweredAfterThePlayerShowsAnotherVideoIsKeptForTheLikedOne() {
        // The latch holds the server's like answer until the test has rebound the holder. The
        // 60-second await bounds the wait if countDown is never reached.
        CountDownLatch answer = new CountDownLatch(1);
        server.handle("transapp/xij", "like", r -> {
            try {
                answer.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and still answers errno 0.
                Thread.currentThread().interrupt();
            }
            return StandInServer.Answer.json("{\"errno\":0}");
        });
        TextView like = playV8();
        RecyclerView pager = like.getRootView().findViewById(R.id.recycler_videos_play);
        VideoListAdapter2 videos = (VideoListAdapter2) pager.getAdapter();
        // A second video must be loaded so that its vid can be bound into the same holder.
        waitUntil(() -> videos.getVideos().size() > 1);
        String next = videos.getVideos().get(1).vid;
        // Removes any stored praise for that video, so the last assertion can only fail because of
        // this like.
        VideoPraiseDaoExtend.removePraise(caller, next);

        like.performClick();
        waitUntil(() -> server.lastRequest("transapp/xij", "like") != null);
        // the page's holder is bound to the next video while the like is on its way
        videos.bindViewHolder(pager.findViewHolderForAdapterPosition(0), 1);
        answer.countDown();
        // The changed flag on LikeCache marks that the delayed answer has been processed.
        waitUntil(() -> LikeCache.getInstance().isChanged());

        // The praise is recorded for v8, the video that was clicked, and not for the video the
        // holder now shows.
        assertTrue(VideoPraiseDaoExtend.isPraised(caller, "v8"));
        assertFalse(VideoPraiseDaoExtend.isPraised(caller, next));
    }

    @Test
    public void aLikeInTheFeedCountsOnce() {
        // Builds the discover home tab through ARouter and attaches it to a bare FragmentActivity
        // with commitNow, so its view exists before the search.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // find runs again on every poll because the feed's RecyclerView may not be in the tree
        // yet.
        waitUntil(() -> find(host.getWindow().getDecorView()) != null
                && find(host.getWindow().getDecorView()).getLayoutManager().findViewByPosition(0) != null);
        View first = find(host.getWindow().getDecorView()).getLayoutManager().findViewByPosition(0);
        TextView count = first.findViewById(R.id.tv_like_count);
        assertEquals("96", count.getText().toString());

        // The first tap likes the item, and the count reads 97 once the request has been recorded.
        first.findViewById(R.id.iv_like_icon).performClick();
        waitUntil(() -> server.lastRequest("transapp/xij", "like") != null);
        assertEquals("97", count.getText().toString());
        // A second tap on the liked item neither likes again nor unlikes: the count stays at 97.
        first.findViewById(R.id.iv_like_icon).performClick();
        waitUntil(() -> true);
        assertEquals("97", count.getText().toString());
        // Keeps only requests whose req parameter is like; exactly one must remain.
        List<StandInServer.Request> likes = server.requests();
        likes.removeIf(r -> !"like".equals(r.param("req")));
        assertEquals(1, likes.size());
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the tree holds none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
