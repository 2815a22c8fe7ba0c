/*
 * Drives the "my videos" page in Robolectric against a StandInServer that FunnyNet.start launches
 * before each test and points the app at. Each test builds an IOCFragmentActivity from the intent
 * that route() captures after navigating to /my_video/home, then polls with FunnyNet.waitUntil
 * until the list's adapter reaches an expected row count or a sign-in activity is started. Signing
 * in with FunnyNet.signIn happens before the page is built. tearDown logs out and stops the
 * server, so neither the account nor the server carries into the next test.
 */
package com.baidu.baidutranslate.funnyvideo;

import static com.baidu.baidutranslate.funnyvideo.FunnyNet.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.base.ioc.PageNavigator;
import com.baidu.baidutranslate.common.data.event.ApiResponse;
import com.baidu.baidutranslate.fragment.LoginFragment;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/**
 * "My videos", opened as the own creator page opens it (route /my_video/home): the signed-in user's
 * videos from the server, the sign-in page first when signed out, and a deleted video leaving the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyVideoTest {

    /**
     * A new server each test, so lastRequest only sees requests made by the current test.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = FunnyNet.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The account set by FunnyNet.signIn sits in the SapiAccountManager instance; logging out
        // here lets the signed-out test start with no account.
        SapiAccountManager.getInstance().logout();
        server.stop();
    }

    /**
     * Counts the adapter's items, not laid-out rows, and gives 0 while the list has no adapter
     * yet, so waitUntil can poll from the first frame without a null check.
     */
    private static int rows(Activity page) {
        RecyclerView list = page.findViewById(R.id.funny_my_video_list);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void signedInTheListShowsMyVideos() {
        FunnyNet.signIn();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, route()).setup().get();
        // waitUntil runs the main looper until 8 items are bound and throws an AssertionError
        // after a minute.
        waitUntil(() -> rows(page) == 8);

        assertEquals(8, rows(page));
        // The last request the server got on the myvideo path: the page asked for page 1 with a
        // page size of 50.
        StandInServer.Request request = server.lastRequest("transapp/funscreen/myvideo", null);
        assertEquals("1", request.param("pageNo"));
        assertEquals("50", request.param("pageSize"));
        assertTrue(FunnyNet.shows(page, "#Tongue twisters#"));
    }

    @Test
    public void signedOutTheSignInPageOpensFirst() {
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, route()).setup().get();
        // peek leaves the started intent in place, so the get call below reads the same one.
        waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);

        Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("fragment_name"));
        // The list stays empty (or has no adapter) while the user is sent to sign in.
        assertEquals(0, rows(page));
    }

    @Test
    public void aDeletedVideoLeavesTheList() throws Exception {
        FunnyNet.signIn();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, route()).setup().get();
        waitUntil(() -> rows(page) == 8);

        // A delete result carrying the video id v5, posted on the default EventBus the way the
        // delete response is delivered; the page drops that row, so 8 becomes 7.
        JSONObject extra = new JSONObject().put("extra_vid", "v5");
        EventBus.getDefault().post(new ApiResponse("my_video_delete", extra));
        waitUntil(() -> rows(page) == 7);
        assertEquals(7, rows(page));
    }

    /** The page intent the route /my_video/home leads to. */
    private Intent route() {
        // Navigation starts an activity from the application, so the intent is read back from the
        // application's shadow; getNextStartedActivity consumes it, and assertNotNull fails the
        // test if the route started nothing.
        PageNavigator.navigate(app, "/my_video/home", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }
}
