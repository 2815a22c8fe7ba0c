/*
 * Exercises VideoPlayActivity as opened through the IVideoPlayerService route or startVideoPlay.
 * Tests cover which video plays first, paging through videolistv2, the mobile-data reminder, the
 * word lookup popup, favouriting through the share sheet and the retry page for an unknown video.
 * startServer sets wifi and a plain caller Activity; openStarted replays the caller's started
 * intent into a real page, and selectedPage reads the pager's item at position 0. stopServer signs
 * out, releases ExoPlayerManager and stops the server, as account and player state sit in a
 * singleton and static members that outlive a test. The last test drives VideoListAdapter2 alone.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.insertions;
import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.provider.IVideoPlayerService;
import com.baidu.baidutranslate.common.view.DataFlowRemindDialog;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.adapter.VideoListAdapter2;
import com.baidu.baidutranslate.discover.data.model.VideoDataConfig;
import com.baidu.baidutranslate.discover.data.model.VideoExtraConfig;
import com.baidu.baidutranslate.discover.data.model.VideoPlayConfig;
import com.baidu.baidutranslate.share.SharePlatform;
import com.baidu.baidutranslate.widget.SecondQueryPopup;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The short-video player page as a feed opens it: the tapped video plays first, the pager pages on
 * through the server's list, and on mobile data the data reminder holds playback back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayTest {

    /**
     * The application context: network changes its ConnectivityManager, and the lookup test reads
     * its latest popup.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;
    /** The page the player is opened from. */
    private Activity caller;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        // Wifi by default, so the data reminder only shows where a test switches to mobile first.
        network(ConnectivityManager.TYPE_WIFI);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // Sign-out and player release come before stopping the server, so no account or playing
        // video carries into the next test.
        SapiAccountManager.getInstance().logout();
        ExoPlayerManager.release();
        server.stop();
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the given type the active, connected network; the zero is the subtype argument of
        // ShadowNetworkInfo.newInstance.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static VideoCommonData video(String vid, String detail) {
        VideoCommonData video = new VideoCommonData();
        video.vid = vid;
        video.detail = detail;
        video.atype = 18;
        video.status = 1;
        // The URL is built from vid, so the player's current URL tells which video it loaded.
        video.videoUrl = "http://localhost/" + vid + ".mp4";
        return video;
    }

    private VideoPlayActivity openStarted() {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, started).setup().get();
    }

    private static RecyclerView pager(VideoPlayActivity page) {
        return page.findViewById(R.id.recycler_videos_play);
    }

    private static View selectedPage(VideoPlayActivity page) {
        RecyclerView pager = pager(page);
        // Position 0 is the video the page opened on: in theTappedVideoPlaysFirst it shows the
        // tapped item, not the caller's first.
        return pager.getLayoutManager() == null ? null : pager.getLayoutManager().findViewByPosition(0);
    }

    @Test
    public void theTappedVideoPlaysFirst() {
        List<VideoCommonData> feed = new ArrayList<>();
        feed.add(video("v1", "first"));
        feed.add(video("v2", "second"));
        feed.add(video("v3", "third"));
        // Index 1 picks v2; v1 before it is not in the pager, so the count below is 3 rather than
        // 4.
        ARouter.getInstance().navigation(IVideoPlayerService.class).playVideoListAt(caller, feed, 1);

        VideoPlayActivity page = openStarted();
        waitUntil(() -> selectedPage(page) != null);
        View first = selectedPage(page);
        assertEquals("second", ((TextView) first.findViewById(R.id.tv_video_topic_and_desc)).getText().toString().trim());
        // the player reports ready and playing: the cover over the video goes away
        waitUntil(() -> first.findViewById(R.id.iv_video_cover).getVisibility() != View.VISIBLE);
        assertTrue(ExoPlayerManager.isPlaying());
        // The URL is v2's, the tapped video, not v1's.
        assertEquals("http://localhost/v2.mp4", ExoPlayerManager.getCurrentUrl());
        // two videos and the footer row
        assertEquals(3, pager(page).getAdapter().getItemCount());
    }

    @Test
    public void aVideoOpenedByIdLoadsItsListFromTheServerAndPagesOn() {
        // Only the vid v20 is given, with source feed_topic_video, so the page must fetch its list
        // from the server.
        VideoPlayActivity.startVideoPlay(caller, VideoPlayConfig.create(VideoDataConfig.createBasic(18, "v20", ""),
                new VideoExtraConfig("feed_topic_video")));
        VideoPlayActivity page = openStarted();
        waitUntil(() -> pager(page).getAdapter() != null && pager(page).getAdapter().getItemCount() > 0);
        StandInServer.Request first = server.lastRequest("transapp/xij", "videolistv2");
        assertEquals("v20", first.param("vid"));
        // first=1 marks the opening request; the next page below is asked for with first=0.
        assertEquals("1", first.param("first"));
        // v20 down to v11, then the footer
        assertEquals(11, pager(page).getAdapter().getItemCount());

        // Position 10 is the footer, the last position; scrolling there makes the page ask for
        // more.
        pager(page).smoothScrollToPosition(10);
        waitUntil(() -> "0".equals(server.lastRequest("transapp/xij", "videolistv2").param("first")));
        // v11, the last video loaded, is sent as the anchor for the next page.
        assertEquals("v11", server.lastRequest("transapp/xij", "videolistv2").param("vid"));
        // 21 is the first 10 videos, 10 more and the footer.
        waitUntil(() -> pager(page).getAdapter().getItemCount() == 21);
    }

    @Test
    public void onMobileDataTheReminderHoldsPlaybackBack() {
        // Switched before the page opens, so it starts on mobile data.
        network(ConnectivityManager.TYPE_MOBILE);
        List<VideoCommonData> feed = new ArrayList<>();
        feed.add(video("v1", "first"));
        ARouter.getInstance().navigation(IVideoPlayerService.class).playVideoListAt(caller, feed, 0);

        VideoPlayActivity page = openStarted();
        waitUntil(() -> selectedPage(page) != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DataFlowRemindDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With the reminder up the player is not playing and the cover over the video stays
        // visible.
        assertFalse(ExoPlayerManager.isPlaying());
        assertEquals(View.VISIBLE, selectedPage(page).findViewById(R.id.iv_video_cover).getVisibility());
    }

    @Test
    public void tappingAWordUnderTheVideoLooksItUpInAPopup() {
        VideoCommonData withWords = video("v1", "first");
        // Each string in querys appears as one child of video_word_layout under the video.
        withWords.querys = new String[]{"hello"};
        List<VideoCommonData> feed = new ArrayList<>();
        feed.add(withWords);
        ARouter.getInstance().navigation(IVideoPlayerService.class).playVideoListAt(caller, feed, 0);

        VideoPlayActivity page = openStarted();
        waitUntil(() -> selectedPage(page) != null);
        ViewGroup words = selectedPage(page).findViewById(R.id.video_word_layout);
        assertEquals("hello", ((TextView) words.getChildAt(0)).getText().toString());
        words.getChildAt(0).performClick();

        // Robolectric tracks popup windows on the application's shadow, not on the page's.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof SecondQueryPopup);
        assertTrue(popup.isShowing());
        // the word is in the dictionary on the phone: its entry is shown
        View shown = popup.getContentView();
        waitUntil(() -> shown.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE);
        assertEquals("hello", ((TextView) shown.findViewById(R.id.query_text)).getText().toString());
        // With the entry found on the phone, the loading view ends up gone.
        assertEquals(View.GONE, shown.findViewById(R.id.loading_layout).getVisibility());
    }

    /** The platforms of the share sheet the video's share button opens. */
    private static List<Object> shareSheet(VideoPlayActivity page) {
        // Each call taps share again, so getLatestDialog is the sheet this call opened.
        selectedPage(page).findViewById(R.id.tv_video_share).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        List<Object> platforms = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            platforms.add(grid.getAdapter().getItem(i));
        }
        return platforms;
    }

    @Test
    public void aFavouritedVideoIsOfferedAsFavouritedTheNextTime() {
        // validate here registers a signed-in account with uid 100; stopServer signs it out.
        SapiAccount account = new SapiAccount();
        account.uid = "100";
        account.bduss = "bduss-100";
        SapiAccountManager.getInstance().validate(account);
        List<VideoCommonData> feed = new ArrayList<>();
        feed.add(video("v1", "first"));
        ARouter.getInstance().navigation(IVideoPlayerService.class).playVideoListAt(caller, feed, 0);
        VideoPlayActivity page = openStarted();
        waitUntil(() -> selectedPage(page) != null);

        // The favourite entry's index in the sheet, as the grid's adapter lists it.
        int save = shareSheet(page).indexOf(SharePlatform.CONTENT_FAVORITE);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid_view);
        // performItemClick hands view, position and id to the grid's listener; save serves as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(save, null, grid), save, save);
        waitUntil(() -> page.getString(R.string.favorite_finished).equals(ShadowToast.getTextOfLatestToast()));
        // The favourite reaches the server as an addcollect call for v1.
        assertEquals("v1", server.lastRequest("transapp/xij", "addcollect").param("vid"));

        // Opening the sheet a second time must offer the collected entry for v1 in place of the
        // favourite one.
        List<Object> again = shareSheet(page);
        assertTrue(again.contains(SharePlatform.CONTENT_COLLECTED));
        assertFalse(again.contains(SharePlatform.CONTENT_FAVORITE));
    }

    @Test
    public void aVideoTheServerDoesNotKnowShowsTheRetryPage() {
        // nope is a vid the server has no data for, opened with source schema.
        VideoPlayActivity.startVideoPlay(caller, VideoPlayConfig.create(VideoDataConfig.createBasic(18, "nope", ""),
                new VideoExtraConfig("schema")));
        VideoPlayActivity page = openStarted();
        View retry = page.findViewById(R.id.linear_net_retry);
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        // The pager is INVISIBLE rather than GONE behind the retry view.
        assertEquals(View.INVISIBLE, pager(page).getVisibility());
    }

    @Test
    public void eachPageOfVideosGoesInBeforeTheFooter() {
        VideoListAdapter2 adapter = new VideoListAdapter2("hotPage");
        // Attached before any video, so the first addVideos is recorded as well.
        List<String> inserted = insertions(adapter);
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData()));
        adapter.addVideos(List.of(new VideoCommonData()));
        // the first page brings the footer row with it
        assertEquals(List.of("0+3", "2+1"), inserted);
    }
}
