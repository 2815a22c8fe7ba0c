/*
 * Covers following columns while signed in: the my-follows list, following from the all-columns
 * list and from a column page, a follow the server refuses, the sign-in prompt when signed out,
 * and an error answer. setUp starts the funny-video server, marks the caller online, signs in,
 * sets touch mode and empties the followed-column table; tearDown logs out and stops the server.
 * followed registers a follow with a direct HTTP call, so the app learns of it only through the
 * server's list. texts and rowOf read only the list's attached child views, never the whole
 * adapter.
 */
package com.baidu.baidutranslate.funnyvideo;

import static com.baidu.baidutranslate.funnyvideo.FunnyNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.MineAttentionDaoExtend;
import com.baidu.baidutranslate.funnyvideo.a.FunnyTokenStore;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionAllColumnsFragment;
import com.baidu.baidutranslate.funnyvideo.fragment.MineAttentionFragment;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/**
 * Followed columns: "my follows" as the settings page opens it, following from "all columns", and an
 * error answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnFollowTest {

    private StandInServer server;
    private Activity caller;

    @Before
    public void setUp() throws Exception {
        server = FunnyNet.start();
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        FunnyNet.online(caller);
        FunnyNet.signIn();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // the followed-column table outlives a test in the app's shared database session
        MineAttentionDaoExtend.clearData(caller);
    }

    @After
    public void tearDown() {
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /** Earlier, on another device: the column followed. */
    private void followed(String zid) throws IOException {
        // Calls the add endpoint directly with an empty token, bypassing the app, so the follow
        // exists only on the server until the app loads its list.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
                + "transapp/zhuanlan/add?zid=" + zid + "&token=").openConnection();
        // The body is read to its end so the request has completed before the test goes on; its
        // content is ignored.
        try (InputStream in = connection.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }

    private IOCFragmentActivity openStarted() {
        Intent started = shadowOf(caller).getNextStartedActivity();
        // Takes the last intent the caller started, so this must come right after a show call made
        // on the caller.
        return Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
    }

    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only the attached children are visited. A row whose view lacks the given id, such as a
        // heading or a column row, is skipped, so the same list yields different texts for
        // different ids.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View rowOf(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_column_name_funny_all_columns);
            // contentEquals compares the displayed CharSequence without converting it. null comes
            // back while no laid-out row carries that name, and the waits treat that as not ready
            // yet.
            if (text != null && name.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void myFollowsListsTheColumnsFollowed() throws IOException {
        followed("101");
        followed("201");
        MineAttentionFragment.show(caller);
        IOCFragmentActivity page = openStarted();
        ListView list = page.findViewById(R.id.funny_mine_attention_list_view);
        // Two rows, one for each column followed on the server, in the order the names are checked
        // below.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals(List.of("Classic film lines", "Pop songs to sing"), texts(list, R.id.title_name_funny_mine_attention));
        // the list's token is kept for the next follow
        assertEquals("v2", FunnyTokenStore.getInstance(caller).getToken());
        // Loading the list also records the followed columns in the local table that setUp
        // emptied, so 201 is found there.
        assertTrue(MineAttentionDaoExtend.isContain(caller, "201"));
    }

    @Test
    public void followingFromAllColumnsTellsTheServer() throws IOException {
        MineAttentionAllColumnsFragment.show(caller);
        IOCFragmentActivity page = openStarted();
        ListView list = page.findViewById(R.id.funny_mine_attention_all_column_list_view);
        waitUntil(() -> rowOf(list, "Cartoon English") != null);
        // The category headings are read from the rows that have a category name view.
        assertEquals(List.of("Movies", "Songs"), texts(list, R.id.tv_name_funny_all_columns));

        View row = rowOf(list, "Cartoon English");
        TextView followers = row.findViewById(R.id.tv_fav_num_funny_all_columns);
        // Before the click the column has 0 followers, its following marker is hidden, and the
        // not-following button is the one to press.
        assertEquals("0 followers", followers.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_fav_funny_all_columns).getVisibility());
        row.findViewById(R.id.tv_no_fav_funny_all_columns).performClick();
        // The row switches to following and shows 1 follower at once, before the test has seen any
        // request reach the server.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_fav_funny_all_columns).getVisibility());
        assertEquals("1 followers", followers.getText().toString());
        waitUntil(() -> server.lastRequest("transapp/zhuanlan/add", null) != null);
        // The add request names column 102, and the column is then stored locally as followed.
        assertEquals("102", server.lastRequest("transapp/zhuanlan/add", null).param("zid"));
        assertTrue(MineAttentionDaoExtend.isContain(caller, "102"));

        // the column's own page counts the same followers
        row.findViewById(R.id.funny_all_columns_click_to_detail).performClick();
        // The row's detail link starts the column page from the all-columns page, so the intent is
        // taken from that page rather than from the caller.
        IOCFragmentActivity column = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // The column page is ready once its header shows the same column name as the row that was
        // tapped.
        waitUntil(() -> column.findViewById(R.id.funny_column_detail_base_column_name) != null
                && "Cartoon English".contentEquals(((TextView) column.findViewById(R.id.funny_column_detail_base_column_name)).getText()));
        assertEquals("1 followers", ((TextView) column.findViewById(R.id.funny_column_detail_base_follow_num)).getText().toString());
    }

    @Test
    public void aFollowTheServerRefusesIsUndoneOnTheColumnPage() {
        // Every add request is answered with errno 3, a refusal.
        server.handle("transapp/zhuanlan/add", null, r -> StandInServer.Answer.json("{\"errno\":3}"));
        MineAttentionAllColumnsFragment.show(caller);
        IOCFragmentActivity page = openStarted();
        ListView list = page.findViewById(R.id.funny_mine_attention_all_column_list_view);
        waitUntil(() -> rowOf(list, "Cartoon English") != null);
        rowOf(list, "Cartoon English").findViewById(R.id.funny_all_columns_click_to_detail).performClick();
        IOCFragmentActivity column = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        waitUntil(() -> column.findViewById(R.id.funny_column_detail_base_no_follow) != null);
        column.findViewById(R.id.funny_column_detail_base_no_follow).performClick();
        waitUntil(() -> server.lastRequest("transapp/zhuanlan/add", null) != null);
        // Once the refusal arrives, the follow button shows again, the count goes back to 0 and
        // the column is absent from the local table.
        waitUntil(() -> column.findViewById(R.id.funny_column_detail_base_no_follow).getVisibility() == View.VISIBLE);
        assertEquals("0 followers", ((TextView) column.findViewById(R.id.funny_column_detail_base_follow_num)).getText().toString());
        assertTrue(!MineAttentionDaoExtend.isContain(caller, "102"));
    }

    @Test
    public void fromTheStartTheColumnPageReadsFollowingAndTogglesIt() throws IOException {
        followed("101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(caller, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup().get();
        // The settings tab holds the my-follows entry, which can be found only after the tab's
        // content is built, hence the wait before clicking it.
        main.findViewById(R.id.tab_main_settings_item).performClick();
        waitUntil(() -> main.findViewById(R.id.mine_attention) != null);
        main.findViewById(R.id.mine_attention).performClick();
        IOCFragmentActivity follows = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ViewGroup list = follows.findViewById(R.id.my_follows_list);
        // Child 0 is not a column row here, so the first followed column is expected at child 1
        // and the wait checks for its name view.
        waitUntil(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.funny_column_name) != null);
        list.getChildAt(1).performClick();
        IOCFragmentActivity column = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(follows).getNextStartedActivity()).setup().get();
        waitUntil(() -> column.findViewById(R.id.funny_column_detail_base_follow) != null);
        TextView following = column.findViewById(R.id.funny_column_detail_base_follow);
        // Column 101 was followed on the server before the app started, so the page opens showing
        // Following.
        assertEquals(View.VISIBLE, following.getVisibility());
        assertEquals("Following", following.getText().toString());
        following.performClick();
        // Tapping Following unfollows: Follow shows, Following hides, and the local table no
        // longer holds 101.
        waitUntil(() -> column.findViewById(R.id.funny_column_detail_base_no_follow).getVisibility() == View.VISIBLE);
        assertEquals("Follow", ((TextView) column.findViewById(R.id.funny_column_detail_base_no_follow)).getText().toString());
        assertEquals(View.GONE, column.findViewById(R.id.funny_column_detail_base_follow).getVisibility());
        assertTrue(!MineAttentionDaoExtend.isContain(caller, "101"));
    }

    @Test
    public void myFollowsAsksToSignInFirst() {
        SapiAccountManager.getInstance().logout();
        MineAttentionFragment.show(caller);
        IOCFragmentActivity page = openStarted();
        // While signed out, the page starts the login page in the page host and sends no mylist
        // request to the server.
        Intent signIn = shadowOf(page).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals(com.baidu.baidutranslate.fragment.LoginFragment.class.getName(), signIn.getStringExtra("fragment_name"));
        assertEquals(null, server.lastRequest("transapp/zhuanlan/mylist", null));
    }

    @Test
    public void anErrorAnswerOffersARetry() {
        // errno 3 from mylist is expected to make the page show the network error text.
        server.handle("transapp/zhuanlan/mylist", null, r -> StandInServer.Answer.json("{\"errno\":3}"));
        MineAttentionFragment.show(caller);
        IOCFragmentActivity page = openStarted();
        String failed = page.getString(R.string.funny_net_error);
        waitUntil(() -> FunnyNet.shows(page, failed));
    }
}
