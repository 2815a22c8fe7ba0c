/*
 * Tests how a pushed banner's web page opens, using a local HTTP server and a fixed screen
 * configuration. The first test builds MainActivity from a push-style intent and waits for it to
 * start the BannerWebFragment page. It checks the server was asked for the passage id, then hosts
 * that page and checks the URL its WebView loaded and the title it shows. The second test makes
 * the address endpoint answer 500. It then checks that pages from two launchers each show the
 * failure layout.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.PicksBannerData;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;

/** A pushed banner (passage type 4002) opens on the main screen as its web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BannerWebFragmentTest {

    /**
     * A new server is made in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPushedBannerIsFetchedAndOpensItsPage() throws Exception {
        // The extras of a push notification's content intent.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("date", "2026-01-05").putExtra("passage_id", 9005L).putExtra("passage_type", 4002);
        // The same flags a notification's content intent would carry when reopening the main
        // screen.
        push.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ShadowActivity main = shadowOf(Robolectric.buildActivity(MainActivity.class, push).setup().get());
        // A one-element array lets the lambda below store the intent it finds, since a captured
        // local must be effectively final.
        Intent[] page = new Intent[1];
        // Each poll drains the started intents through nextPage until the banner page appears.
        Support.settleUntil(() -> (page[0] = nextPage(main)) != null);
        assertNotNull(page[0]);
        // The id is sent as the request parameter passage_id, read back here as the string "9005".
        assertEquals("9005", server.lastRequest("transapp/flowdata", "getUrlByID").param("passage_id"));

        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, page[0]).setup().get();
        // The first WebView found in the host's window, searched depth-first.
        WebView web = find(host.getWindow().getDecorView(), WebView.class);
        Support.settleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The banner's address is asked for its signed-in page, which the web view shows.
        assertEquals(server.baseUrl() + "web/mall", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView does not fetch pages, so the title callback is fired by hand to
        // check that the page title reaches the title bar.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Points mall");
        assertEquals("Points mall", ((TextView) host.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void aFailedAddressRequestOffersARetry() throws Exception {
        // Every request for this endpoint gets HTTP 500, so fetching the page address fails.
        server.handle("transapp/jifenint", "get_auth_url", r -> StandInServer.Answer.status(500));
        PicksBannerData banner = new PicksBannerData();
        banner.setUrl(server.baseUrl() + "transapp/jifenint?req=get_auth_url");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Both launchers start a page on caller, and the loop below takes their intents in this
        // order.
        BannerWebFragment.launch(caller, banner);
        DuibaDetailFragment.start(caller, banner);
        for (int i = 0; i < 2; i++) {
            Intent page = shadowOf(caller).getNextStartedActivity();
            View failed = Robolectric.buildActivity(IOCFragmentActivity.class, page).setup().get().findViewById(R.id.failed_layout);
            Support.settleUntil(() -> failed.getVisibility() == View.VISIBLE);
            // The fragment name is the assertion message, so a failure shows which launcher's page
            // did not show the layout.
            assertEquals(page.getStringExtra("fragment_name"), View.VISIBLE, failed.getVisibility());
        }
    }

    /** The next page the main screen started, if it is the banner page. */
    private static Intent nextPage(ShadowActivity main) {
        // Drains started intents until one names BannerWebFragment; intents before it are consumed
        // and dropped, and null means none was started yet.
        for (Intent i = main.getNextStartedActivity(); i != null; i = main.getNextStartedActivity()) {
            if (BannerWebFragment.class.getName().equals(i.getStringExtra("fragment_name"))) {
                return i;
            }
        }
        return null;
    }

    /**
     * Depth-first, parent before children: returns the first view of the type, or null if the tree
     * has none.
     */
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
}
