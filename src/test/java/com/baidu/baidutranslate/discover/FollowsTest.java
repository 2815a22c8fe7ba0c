/*
 * Drives the follows and fans pages under Robolectric against a local HTTP server, which
 * `DiscoverNet.start()` starts before every test. Each test starts from the same state. The
 * caller's shadow reports a connected Wi-Fi network, account uid 100 is signed in, FollowCache is
 * empty, and the server has already received follow requests for u1 and u3. Pages are opened
 * through the ARouter provider or `FansFragment.start`. `openStarted` turns the intent the caller
 * recorded into a running `IOCFragmentActivity`. Assertions read the laid-out RecyclerView rows
 * through `rows` and `rowOf` once `waitUntil` sees the asynchronous load finish.
 */
package com.baidu.baidutranslate.discover;

import static com.baidu.baidutranslate.discover.DiscoverNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.discover.fragment.FansFragment;
import com.baidu.baidutranslate.discover.utils.FollowCache;
import com.baidu.baidutranslate.router.attention.IAttentionJumpProvider;
import com.baidu.baidutranslate.router.column.ColumnRouter;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * The follows page as the Me tab opens it (route /discover/my/follows) and the fans page as the own
 * creator page opens it: the creators followed, unfollowing one from the list, and fans followed back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FollowsTest {

    /**
     * Set in startServer and stopped in stopServer around every test; the tests read its recorded
     * requests and base URL.
     */
    private StandInServer server;
    /**
     * Plain activity used only to launch pages; its shadow keeps the intents they start, which
     * openStarted takes.
     */
    private Activity caller;

    @Before
    public void startServer() throws Exception {
        server = DiscoverNet.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes ConnectivityManager report an active, connected Wi-Fi network, so any connectivity
        // check in the pages sees a live link.
        ConnectivityManager cm = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SapiAccount account = new SapiAccount();
        account.uid = "100";
        account.bduss = "bduss-100";
        account.displayname = "Me";
        account.username = "Me";
        // Registers the account as signed in; stopServer logs it out again so no later test
        // inherits it.
        SapiAccountManager.getInstance().validate(account);
        // Clears the shared FollowCache singleton so entries left by an earlier test cannot make
        // isFollowedUser true before this test acts.
        FollowCache.getInstance().clearAll();
        // earlier on this account: Lily and Mei followed
        follow("u1");
        follow("u3");
    }

    @After
    public void stopServer() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Sends a follow for uuid straight to the server, outside the app, and reads the body to its
     * end so the request is complete before setup goes on. A 4xx or 5xx answer makes
     * getInputStream throw, which fails startServer.
     */
    private void follow(String uuid) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "transapp/xij?req=follow&uuid=" + uuid).openConnection();
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }

    /**
     * Takes the next intent the caller started and checks that it targets IOCFragmentActivity. It
     * builds that activity through setup, so the hosted page is created and resumed before the
     * test looks up its views.
     */
    private IOCFragmentActivity openStarted() {
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
    }

    /** The rows of the list: each creator's name and follow button text. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Reads attached children only, so the result is what the RecyclerView has laid out, not
        // the adapter's whole data set. Children without a name view, such as other row types, are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.funny_user_display_name);
            TextView button = list.getChildAt(i).findViewById(R.id.funny_user_follow_btn);
            if (name != null) {
                // Each entry takes the form "name: button text", the shape that the assertions
                // build with the same string resources.
                rows.add(name.getText() + ": " + button.getText());
            }
        }
        return rows;
    }

    /**
     * Returns the first laid-out child whose name text equals name, or null while no such row is
     * bound. Callers poll it with waitUntil before clicking.
     */
    private static View rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.funny_user_display_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void theFollowsPageListsTheCreatorsFollowed() {
        // Resolves the attention jump provider through ARouter and asks it to open the follows
        // page from caller. openStarted then builds the page from the recorded intent.
        ARouter.getInstance().navigation(IAttentionJumpProvider.class).navigateToFollows(caller);
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.my_follows_list);
        String unfollow = page.getString(R.string.funny_user_cancel_follow);
        // Two rows are expected because startServer followed exactly u1 and u3.
        waitUntil(() -> rows(list).size() == 2);
        // Lily follows back
        assertEquals(List.of("Lily: " + page.getString(R.string.funny_user_each_follow), "Mei: " + unfollow), rows(list));
    }

    @Test
    public void unfollowingFromTheListSwitchesTheRow() {
        ARouter.getInstance().navigation(IAttentionJumpProvider.class).navigateToFollows(caller);
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.my_follows_list);
        waitUntil(() -> rowOf(list, "Lily") != null);

        // Clicking the button of a followed row unfollows that creator. The test then waits for
        // the button to show the add-follow text before it checks the request and the cache.
        rowOf(list, "Lily").findViewById(R.id.funny_user_follow_btn).performClick();
        String follow = page.getString(R.string.funny_user_add_follow);
        waitUntil(() -> follow.contentEquals(((TextView) rowOf(list, "Lily").findViewById(R.id.funny_user_follow_btn)).getText()));
        // Ties the clicked row to uuid u1 through the unfollow request that the page sent.
        assertEquals("u1", server.lastRequest("transapp/xij", "unfollow").param("uuid"));
        // The page also updates the local cache, not just the server.
        assertFalse(FollowCache.getInstance().isFollowedUser("u1"));
    }

    @Test
    public void theFollowsPageListsTheColumnsFollowedFirst() throws Exception {
        // Follows column 101 on the server with an empty token before the page opens, so one
        // column is followed.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "transapp/zhuanlan/add?zid=101&token=").openConnection();
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
        ARouter.getInstance().navigation(IAttentionJumpProvider.class).navigateToFollows(caller);
        IOCFragmentActivity page = openStarted();
        RecyclerView list = page.findViewById(R.id.my_follows_list);
        // Child 0 then holds the followed-column count and child 1 the column's own row, with a
        // name view as well as the column views.
        waitUntil(() -> rows(list).size() == 2 && list.getChildAt(1).findViewById(R.id.funny_column_name) != null);
        TextView count = list.getChildAt(0).findViewById(R.id.funny_user_column_follow_count);
        // With one column followed, the count resource is formatted with 1.
        assertEquals(page.getString(R.string.funny_user_column_follow, 1), count.getText().toString());
        TextView column = list.getChildAt(1).findViewById(R.id.funny_column_name);
        assertEquals("Classic film lines", column.getText().toString());
        TextView button = list.getChildAt(1).findViewById(R.id.funny_column_follow_btn);
        assertEquals(page.getString(R.string.funny_user_cancel_follow), button.getText().toString());
        // the followed columns are remembered on the phone for the unread count
        assertTrue(ColumnRouter.isUnread(new JSONObject("{\"zid\":\"101\"}")));
    }

    @Test
    public void theFansPageShowsWhoIsFollowedBack() {
        FansFragment.start(caller);
        IOCFragmentActivity page = openStarted();
        RecyclerView list = ((ViewGroup) page.findViewById(R.id.my_fans_list)) instanceof RecyclerView
                ? page.findViewById(R.id.my_fans_list) : null;
        // Lily is the one who follows the signed-in user
        waitUntil(() -> rows(list).size() == 1);
        String mutual = page.getString(R.string.funny_user_each_follow);
        String follow = page.getString(R.string.funny_user_add_follow);
        assertEquals(List.of("Lily: " + mutual), rows(list));

        // unfollowed and followed back: the follow is mutual again
        rowOf(list, "Lily").findViewById(R.id.funny_user_follow_btn).performClick();
        waitUntil(() -> rows(list).contains("Lily: " + follow));
        // The second click follows u1 again.
        rowOf(list, "Lily").findViewById(R.id.funny_user_follow_btn).performClick();
        waitUntil(() -> rows(list).contains("Lily: " + mutual));
        // startServer's last follow was for u3, so a last follow request for u1 shows that it came
        // from this click.
        assertEquals("u1", server.lastRequest("transapp/xij", "follow").param("uuid"));
    }
}
