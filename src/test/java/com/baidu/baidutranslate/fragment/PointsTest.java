/*
 * Opens the points page while signed in as a test account, and checks the daily sign-in total, the
 * rule text, the mall button and what happens when the login is cancelled. setUp starts the local
 * server and signs in; tearDown logs out, stops the server and restores the static base URLs. open
 * waits until the rule text is filled, which shows that the server's answer has reached the page.
 * Every test therefore reads the page only after that point.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The points page of the Me tab, opened in the page host as the router opens "/function/integral_exchange". */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // Signing in here makes the page load points instead of asking for a login; the last test
        // logs out again before it opens the page.
        Support.signIn("1001", "lily_baidu");
    }

    @After
    public void tearDown() {
        // Logging out first keeps the signed-in account from carrying over into the next test.
        SapiAccountManager.getInstance().logout();
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    private IOCFragmentActivity open() throws InterruptedException {
        IOCFragmentActivity.startPage(app, IntegralExchangeFragment.class, null);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView rule = page.findViewById(R.id.rule_desc_text);
        // An empty rule text means the page's data has not arrived yet.
        Support.settleUntil(() -> rule.getText().length() > 0);
        return page;
    }

    @Test
    public void openingThePageSignsInForTodaysPointsOnceAndShowsTheTotal() throws Exception {
        // The page is opened twice, and the total is still expected to be 5 after the second
        // opening, so the day's sign-in points count only once.
        open();
        IOCFragmentActivity again = open();

        assertEquals("5", ((TextView) again.findViewById(R.id.total_points_anim_view)).getText().toString());
        assertEquals("Sign in every day for points; the more days in a row, the more points.",
                ((TextView) again.findViewById(R.id.rule_desc_text)).getText().toString());
    }

    @Test
    public void theMallButtonOpensTheMallPageTheServerNames() throws Exception {
        IOCFragmentActivity page = open();
        page.findViewById(R.id.enter_mall_btn).performClick();
        // The mall address comes from the server, so the page can be started only after an answer
        // arrives. Peeking waits without consuming the intent that the next line takes.
        Support.settleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent mall = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityDetailFragment.class.getName(), mall.getStringExtra("fragment_name"));
        assertEquals(server.baseUrl() + "web/mall", mall.getStringExtra("jump"));
        IOCFragmentActivity mallPage = Robolectric.buildActivity(IOCFragmentActivity.class, mall).setup().get();
        WebView web = mallPage.findViewById(R.id.webview);
        // The mall page is expected to load the same address it received in the jump extra.
        assertEquals(server.baseUrl() + "web/mall", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void cancellingTheLoginShowsTheHintAndOpensNoSecondLogin() {
        SapiAccountManager.getInstance().logout();
        IOCFragmentActivity.startPage(app, IntegralExchangeFragment.class, null);
        ActivityController<IOCFragmentActivity> page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // Opened while signed out, the points page starts the login page straight away.
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), login.getStringExtra("fragment_name"));

        // The page is paused and stopped before the cancelled result is delivered, then restarted
        // and resumed afterwards, the same lifecycle order as returning from another activity.
        page.pause().stop();
        shadowOf(page.get()).receiveResult(login, Activity.RESULT_CANCELED, null);
        page.restart().resume();

        // No further intent: a cancelled login must not start a second login.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(Support.texts(page.get().getWindow().getDecorView()).contains("Sign in first"));
    }
}
