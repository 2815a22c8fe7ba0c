package com.baidu.baidutranslate.daily.activitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.rp.lib.base.BaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/**
 * The activity centre as the Me tab's route /function/activity_center opens it: the campaigns come from
 * the server, and only those that have not ended open their page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ActivityCenterTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        TranslatePrefs prefs = TranslatePrefs.getInstance(BaseApplication.getInstance());
        prefs.setDebugHttpDomain(true);
        prefs.setDebugHttpHost(server.baseUrl());
        ApiRequestHelper.transAppUrl = prefs.getDebugHttpHost() + "transapp/";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void theMeTabOpensTheCampaignsAndOnlyRunningOnesOpen() {
        IOCFragmentActivity page = openActivityCenter();
        ListView list = page.findViewById(R.id.listview);
        // The two campaigns come from the server's default answer.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Without a measure and a layout the ListView has no child rows, and getChildAt would
        // return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView title = list.getChildAt(0).findViewById(R.id.title_text);
        assertEquals("Campaign | Read aloud for 7 days in a row", title.getText().toString());

        // The second campaign ended in 2020: tapping it opens nothing.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // getNextStartedActivity consumes each recorded intent, so null here means the tap started
        // nothing.
        assertNull(shadowOf(page).getNextStartedActivity());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertNotNull(detail);
        assertEquals("com.baidu.baidutranslate.fragment.ActivityDetailFragment", detail.getStringExtra("fragment_name"));
    }

    @Test
    public void anEmptyListSaysThereAreNoCampaigns() {
        // Replaces the campaign endpoint's answer with a successful one that holds no campaigns.
        server.handle("transapp/appactivity", null, r -> StandInServer.Answer.json("{\"error\":0,\"data\":[]}"));
        IOCFragmentActivity page = openActivityCenter();
        ListView list = page.findViewById(R.id.listview);
        // With nothing to show, the page hides the list entirely.
        waitUntil(() -> list.getVisibility() == View.GONE);
    }

    @Test
    public void aServerErrorOffersARetryThatLoadsTheCampaigns() {
        // A 500 status makes the request fail and brings up the failure layout.
        server.handle("transapp/appactivity", null, r -> StandInServer.Answer.status(500));
        IOCFragmentActivity page = openActivityCenter();
        ViewGroup failed = page.findViewById(R.id.failed_layout);
        waitUntil(() -> failed.getVisibility() == View.VISIBLE);

        // The handler is switched to the stored campaign data before the retry, so the second
        // request succeeds.
        server.handle("transapp/appactivity", null, r -> StandInServer.Answer.json(server.readData("activitycenter.json")));
        // The failure layout's first child acts as the retry button.
        failed.getChildAt(0).performClick();
        ListView list = page.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A successful reload hides the failure layout again.
        assertEquals(View.GONE, failed.getVisibility());
    }

    private static IOCFragmentActivity openActivityCenter() {
        // A plain host activity stands in for the Me tab. startPage only records an intent on it,
        // and that intent is then used to build the real page.
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        // What the module router does for /function/activity_center (the router itself waits on pages of
        // other parts).
        IOCFragmentActivity.startPage(me, ActivityCenterFragment.class, null);
        Intent intent = shadowOf(me).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
    }

    private static void waitUntil(BooleanSupplier condition) {
        // The wait gives up after 60 seconds with an AssertionError.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round runs the main-looper tasks due in the next 20 ms of simulated time. It
            // then sleeps 5 ms of real time so work on other threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // An interrupt ends the wait early without failing; the caller's next assertion
                // decides the outcome.
                return;
            }
        }
        // A final idle runs whatever the last answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
