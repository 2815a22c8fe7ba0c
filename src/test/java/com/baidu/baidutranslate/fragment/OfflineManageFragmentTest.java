/*
 * Drives the offline-packs page through its top-bar button into the bought-packs page, and checks
 * that the pack the server reports as paid is listed with its name and price. setUp starts a local
 * server and registers an answer for the update request. That answer loads offline.json, fills in
 * its {base} and {now} placeholders, and adds a payinfo entry for pack 10001 with a single order.
 * tearDown stops the server and puts back the three API base URLs captured when the instance was
 * built.
 */
package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.Support;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

import server.StandInServer;

/** The bought-packs page, opened by the top bar button of the offline packs page. */
@RunWith(RobolectricTestRunner.class)
public class OfflineManageFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Read when the test instance is constructed, before setUp runs, so that tearDown can put back
     * whatever values the run leaves in these static fields.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // the account has bought the Chinese-English pack once
        server.handle("transapp/agent.php", "update", r -> {
            try {
                // {base} is replaced with the server's base URL, and {now} with the same number
                // that the order below uses as PaidTime.
                JSONObject all = new JSONObject(server.readData("offline.json")
                        .replace("{base}", server.baseUrl()).replace("{now}", "1700000000"));
                all.put("payinfo", new JSONObject(
                        "{\"10001\":{\"status\":\"1\",\"orderlist\":[{\"PaidTime\":\"1700000000\"}]}}"));
                return StandInServer.Answer.json(all.toString());
            } catch (JSONException e) {
                // The handler can throw only IOException, so a malformed JSON file surfaces as an
                // IOException that wraps the parse error.
                throw new IOException(e);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    @Test
    public void theBoughtPackIsListedWithItsPrice() throws Exception {
        IOCFragmentActivity.startPage(app, DownloadOfflineFragment.class, null);
        IOCFragmentActivity packs = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        packs.findViewById(R.id.commit_btn).performClick();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(packs).getNextStartedActivity()).setup().get();
        assertTrue(host.getCurrentPage() instanceof OfflineManageFragment);

        View paid = host.findViewById(R.id.paid_layout);
        // The paid list is filled in after the server answers, so the test waits for the layout to
        // become visible before reading its texts.
        Support.settleUntil(() -> paid.getVisibility() == View.VISIBLE);
        List<String> texts = Support.texts(paid);
        assertEquals(View.VISIBLE, host.findViewById(R.id.paid_title_text).getVisibility());
        // The first two texts read under the paid layout are expected to be the pack name and then
        // its price line.
        assertEquals("Chinese-English", texts.get(0));
        assertEquals("Paid 12.00", texts.get(1));
    }
}
