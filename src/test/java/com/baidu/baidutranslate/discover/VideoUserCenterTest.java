/*
 * Checks VideoUserCenterActivity as reached from the player by tapping the creator's name. It
 * covers the profile fields and video list, follow and unfollow against the server and
 * FollowCache, the signed-in user's own page, and the signed-out follow button. startServer sets
 * wifi and empties FollowCache; stopServer releases the player, signs out and stops the server, so
 * follow and account state start fresh each test. openPage plays a single video, waits for its
 * page in the player's pager, taps the name and builds the page from the started intent. The last
 * two tests drive DiscoverVideoAdapter alone.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.insertions;
import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.VideoCommonData;
import com.baidu.baidutranslate.common.provider.IVideoPlayerService;
import com.baidu.baidutranslate.common.view.exo.ExoPlayerManager;
import com.baidu.baidutranslate.discover.activity.VideoPlayActivity;
import com.baidu.baidutranslate.discover.activity.VideoUserCenterActivity;
import com.baidu.baidutranslate.discover.adapter.DiscoverVideoAdapter;
import com.baidu.baidutranslate.discover.fragment.FansFragment;
import com.baidu.baidutranslate.discover.utils.FollowCache;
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

import java.util.Collections;
import java.util.List;

import server.StandInServer;

/**
 * A creator's page as the player opens it (the creator's name tapped): their profile and videos, and
 * following them from the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoUserCenterTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        // An Activity that was built but never set up is enough to reach the system
        // ConnectivityManager.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        ConnectivityManager cm = (ConnectivityManager) any.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Emptied before each test because follow state from one test would otherwise decide the
        // next one's button.
        FollowCache.getInstance().clearAll();
    }

    @After
    public void stopServer() {
        ExoPlayerManager.release();
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Registers a signed-in account with uid 100 through validate; stopServer signs it out again.
     */
    private static void signIn() {
        SapiAccount account = new SapiAccount();
        account.uid = "100";
        account.bduss = "bduss-100";
        account.displayname = "Me";
        account.username = "Me";
        SapiAccountManager.getInstance().validate(account);
    }

    /** Plays one of Lily's videos and taps her name on the player. */
    private VideoUserCenterActivity openLilysPage() {
        // Video v1 by creator u1.
        return openPage("v1", "u1", "Lily");
    }

    /**
     * vid, uuid and name become the one video the player shows, and the uuid is what the started
     * page must be opened with.
     */
    private VideoUserCenterActivity openPage(String vid, String uuid, String name) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCommonData video = new VideoCommonData();
        video.vid = vid;
        video.uuid = uuid;
        video.userName = name;
        video.atype = 18;
        video.status = 1;
        ARouter.getInstance().navigation(IVideoPlayerService.class)
                .playVideoListAt(caller, Collections.singletonList(video), 0);
        // The player is built straight from the caller's started intent, with no class-name check
        // here.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView pager = player.findViewById(R.id.recycler_videos_play);
        // Both the layout manager and the first page can be null until the pager lays out, so both
        // are checked.
        waitUntil(() -> pager.getLayoutManager() != null && pager.getLayoutManager().findViewByPosition(0) != null);
        pager.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_user_name).performClick();

        Intent started = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoUserCenterActivity.class.getName(), started.getComponent().getClassName());
        // The creator reaches the page only as a uuid under key_uuid.
        assertEquals(uuid, started.getStringExtra("key_uuid"));
        return Robolectric.buildActivity(VideoUserCenterActivity.class, started).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int videoRows(Activity page) {
        RecyclerView list = page.findViewById(R.id.recycler_user_videos);
        // Zero until the page sets its adapter, so the waitUntil condition can be checked before
        // the list exists.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void tappingTheCreatorShowsTheirProfileAndVideos() {
        VideoUserCenterActivity page = openLilysPage();
        // Both name and video rows are waited for, as profile and videos may arrive at different
        // times.
        waitUntil(() -> "Lily".equals(text(page, R.id.tv_user_name)) && videoRows(page) > 0);

        assertEquals("I dub cartoons.", text(page, R.id.tv_user_info));
        assertEquals(page.getString(R.string.discover_video_user_to_follow), text(page, R.id.tv_user_to_follow));
        assertEquals("0", text(page, R.id.tv_fans_count));
        assertEquals(page.getString(R.string.discover_video_user_likes), text(page, R.id.tv_likes_desc));
        // Lily posted 8 videos: the rows and the footer
        assertEquals(9, videoRows(page));
        // The passed-count text is the formatted string with 8, the same count as the rows.
        assertEquals(page.getString(R.string.discover_video_passed_count, 8), text(page, R.id.tv_videos_passed_count));
    }

    @Test
    public void followingAndUnfollowingSwitchTheButtonAndTheFanCount() {
        signIn();
        VideoUserCenterActivity page = openLilysPage();
        waitUntil(() -> "Lily".equals(text(page, R.id.tv_user_name)));

        // Signed in, a tap sends follow for u1, switches the button and adds one to the fan count.
        page.findViewById(R.id.tv_user_to_follow).performClick();
        waitUntil(() -> page.getString(R.string.discover_video_user_followed).equals(text(page, R.id.tv_user_to_follow)));
        assertEquals("u1", server.lastRequest("transapp/xij", "follow").param("uuid"));
        assertEquals("1", text(page, R.id.tv_fans_count));
        assertTrue(FollowCache.getInstance().isFollowedUser("u1"));

        // The second tap on the same button sends unfollow and takes the count back to 0.
        page.findViewById(R.id.tv_user_to_follow).performClick();
        waitUntil(() -> page.getString(R.string.discover_video_user_to_follow).equals(text(page, R.id.tv_user_to_follow)));
        assertEquals("u1", server.lastRequest("transapp/xij", "unfollow").param("uuid"));
        assertEquals("0", text(page, R.id.tv_fans_count));
        assertFalse(FollowCache.getInstance().isFollowedUser("u1"));
    }

    @Test
    public void aFollowTheServerAlreadyHasShowsFollowedWithoutCountingTwice() {
        signIn();
        VideoUserCenterActivity page = openLilysPage();
        waitUntil(() -> "Lily".equals(text(page, R.id.tv_user_name)));
        // followed meanwhile from another device: the server answers "already followed"
        server.handle("transapp/xij", "follow", r -> StandInServer.Answer.json("{\"errno\":2110}"));

        // The button still switches and the cache marks u1, but the count stays at 0, as the
        // server already had the follow.
        page.findViewById(R.id.tv_user_to_follow).performClick();
        waitUntil(() -> page.getString(R.string.discover_video_user_followed).equals(text(page, R.id.tv_user_to_follow)));
        assertEquals("0", text(page, R.id.tv_fans_count));
        assertTrue(FollowCache.getInstance().isFollowedUser("u1"));
    }

    @Test
    public void theSignedInUsersOwnPageIsTheirsAndOpensTheirFans() {
        signIn();
        // Tom is the server's signed-in user (the "me" of its data)
        VideoUserCenterActivity page = openPage("v2", "u2", "Tom");
        // The edit-profile label in place of follow shows the page is the signed-in user's own.
        waitUntil(() -> page.getString(R.string.discover_video_edit_user_info).equals(text(page, R.id.tv_user_to_follow)));
        // Lily follows Tom
        assertEquals("1", text(page, R.id.tv_fans_count));
        // with no verification line, the name stands beside the icon, centred on it
        View name = page.findViewById(R.id.tv_user_name);
        View icon = page.findViewById(R.id.iv_user_icon);
        assertTrue(name.getWidth() > 0 && name.getHeight() > 0);
        // Vertical centres of name and icon must agree within one pixel; integer halving of the
        // heights can account for that one pixel.
        assertEquals(icon.getTop() + icon.getHeight() / 2, name.getTop() + name.getHeight() / 2, 1);

        page.findViewById(R.id.tv_fans_count).performClick();
        // The started intent names FansFragment under fragment_name.
        assertEquals(FansFragment.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("fragment_name"));
    }

    @Test
    public void signedOutNoPageIsTheirOwn() {
        // Same page as in the test above but signed out, so it shows follow rather than
        // edit-profile.
        VideoUserCenterActivity page = openPage("v2", "u2", "Tom");
        waitUntil(() -> "Tom".equals(text(page, R.id.tv_user_name)));
        assertEquals(page.getString(R.string.discover_video_user_to_follow), text(page, R.id.tv_user_to_follow));
    }

    @Test
    public void signedOutTheFollowButtonAsksForSignInFirst() {
        VideoUserCenterActivity page = openLilysPage();
        waitUntil(() -> "Lily".equals(text(page, R.id.tv_user_name)));

        // Signed out, the tap must not reach the server, change the button or mark u1 in the
        // cache.
        page.findViewById(R.id.tv_user_to_follow).performClick();
        DiscoverNet.waitUntil(() -> true);
        // lastRequest gives null when no follow call reached the server.
        assertNull(server.lastRequest("transapp/xij", "follow"));
        assertEquals(page.getString(R.string.discover_video_user_to_follow), text(page, R.id.tv_user_to_follow));
        assertFalse(FollowCache.getInstance().isFollowedUser("u1"));
    }

    @Test
    public void aNextPageOfVideosGoesInBeforeTheFooter() {
        DiscoverVideoAdapter adapter = new DiscoverVideoAdapter();
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData()), false);
        // Attached after the first batch, so only the second batch's notice is recorded.
        List<String> inserted = insertions(adapter);
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData(), new VideoCommonData()), false);
        // No header rows in this adapter, so the second batch starts at position 2.
        assertEquals(List.of("2+3"), inserted);
    }

    @Test
    public void clearingTheVideosTellsTheListItsRowsAreGone() {
        DiscoverVideoAdapter adapter = new DiscoverVideoAdapter();
        adapter.addVideos(List.of(new VideoCommonData(), new VideoCommonData()), false);
        int[] changed = {0};
        // Counts whole-list change notices only; range notices do not reach onChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0]++;
            }
        });
        // clear must empty the list and send exactly one whole-list change, not range removals.
        adapter.clear();
        assertEquals(0, adapter.getItemCount());
        assertEquals(1, changed[0]);
    }
}
