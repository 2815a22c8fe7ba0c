package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.model.OffLineData;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.rp.lib.util.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The offline packs page, opened by a web page's download link, and a paid pack's detail page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadPageTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Captured before setUp runs, so tearDown can put the original static hosts back.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    /**
     * Opens the help web page in a host, feeds the download link to its WebViewClient, builds the
     * page that link starts, and returns once the free list has an adapter, which is set after the
     * pack data is loaded.
     */
    private IOCFragmentActivity openFromWebPage() throws InterruptedException {
        CommonWebFragment.startWithTitledPage(app, server.baseUrl() + "web/help", "Help", "");
        IOCFragmentActivity web = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // true means the client handled the URL itself and did not let the web view load it; the
        // in-app start it makes is read right after.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bdtranslate://toDownload"));
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(page.getCurrentPage() instanceof DownloadOfflineFragment);
        ListView free = page.findViewById(R.id.free_offline_listview);
        Support.settleUntil(() -> free.getAdapter() != null);
        return page;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aWebPageOpensThePackListWithThePaidAndTheFreePacksOfTheServer() throws Exception {
        IOCFragmentActivity page = openFromWebPage();

        // The page's pack request to agent.php with method "update" must carry type=offline.
        assertEquals("offline", server.lastRequest("transapp/agent.php", "update").param("type"));
        assertEquals(2, ((ListView) page.findViewById(R.id.pay_offline_listview)).getAdapter().getCount());
        assertEquals(1, ((ListView) page.findViewById(R.id.free_offline_listview)).getAdapter().getCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildCount counts only rows laid out, unlike the adapter count, so the looper is
        // idled first to let layout run.
        assertEquals(2, ((ListView) page.findViewById(R.id.pay_offline_listview)).getChildCount()); // both rows shown
    }

    @Test
    public void theAboutPagesPackListShowsThePaidPacksOfTheServer() throws Exception {
        DownloadFragment.launch(app);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView free = page.findViewById(R.id.free_offline_listview);
        Support.settleUntil(() -> free.getAdapter() != null);

        assertEquals(2, ((ListView) page.findViewById(R.id.pay_offline_listview)).getAdapter().getCount());
    }

    @Test
    public void aFailedRedPacketRequestOfTheRedPacketChannelStillLoadsThePackList() throws Exception {
        // The channel is read from the app's mutable manifest metadata so it can be changed for
        // this test and restored afterwards.
        android.os.Bundle meta = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        String channel = meta.getString("channel");
        meta.putString("channel", "baiduas");
        // init is called again after each change of the channel value, so the app sees the new
        // channel before the page starts and the old one after.
        ActivityUtil.init(app);
        try {
            // Only the request carrying this method name answers 500; other requests keep their
            // normal answers.
            server.handle("transapp/appactivityint", "query_config_and_distribute_packet", r -> StandInServer.Answer.status(500));
            DownloadFragment.launch(app);
            IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            ListView free = page.findViewById(R.id.free_offline_listview);
            Support.settleUntil(() -> free.getAdapter() != null);

            // The red-packet request must still have been made, and the free list must load its
            // single row despite the failure.
            assertNotNull(server.lastRequest("transapp/appactivityint", "query_config_and_distribute_packet"));
            assertEquals(1, free.getAdapter().getCount());
        } finally {
            // Restored in finally so a failed assertion cannot leave the changed channel for later
            // tests.
            meta.putString("channel", channel);
            ActivityUtil.init(app);
        }
    }

    @Test
    public void aPaidPackOpensItsDetailsWithThePriceWhileItIsNotBought() throws Exception {
        IOCFragmentActivity page = openFromWebPage();
        ListView paid = page.findViewById(R.id.pay_offline_listview);

        // Clicking the first paid row starts the detail page with the pack passed as the "data"
        // parcelable; its lang is expected to be "chs_eng".
        paid.performItemClick(null, 0, 0);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("chs_eng", ((OffLineData) next.getParcelableExtra("data")).getLang());
        IOCFragmentActivity detail = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
        assertTrue(detail.getCurrentPage() instanceof OfflineDetailFragment);
        // Waits for the detail page's work to finish; with the pack not bought the price layout
        // must be visible and the purchased layout gone.
        Support.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.offline_detail_price_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.offline_detail_purchased_layout).getVisibility());
    }
}
