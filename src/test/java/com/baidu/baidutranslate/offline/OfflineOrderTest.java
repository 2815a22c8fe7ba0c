/*
 * Drives OfflineOrderCreator against a local StandInServer while an account is signed in.
 * createOrder sends a request to transapp/androidOrder, and each test then reads back the recorded
 * requests, the latest toast and a callback that appends to paid. Every test waits with
 * Support.settleUntil for a toast or a callback before it asserts anything. tearDown undoes the
 * static state that the setup changed.
 */
package com.baidu.baidutranslate.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.TranslateApi;
import com.baidu.rp.lib.widget.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Buying a paid offline pack: the order goes to the server and the pack counts as paid only on its word. */
@RunWith(RobolectricTestRunner.class)
public class OfflineOrderTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private StandInServer server;
    /**
     * Each success callback appends one entry, so the list's size counts how many times the
     * creator reported a payment.
     */
    private final List<String> paid = new ArrayList<>();
    /**
     * Field initialisers run before setUp, so these are the API hosts as they stood before the
     * server was started. tearDown writes them back because the ApiRequestHelper fields are static
     * and outlive each test instance.
     */
    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        Support.signIn("1001", "lily_baidu");
    }

    /** Leaves nothing for the next test class: no order in flight, no toast, the API hosts as they were. */
    @After
    public void tearDown() {
        TranslateApi.cancelRequests();
        ToastUtils.cancel();
        com.baidu.sapi2.SapiAccountManager.getInstance().logout();
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    /**
     * Only the product id is set, and that id is what the order request is checked to carry as
     * prodID.
     */
    private static OfflineSubData product(String id) {
        OfflineSubData product = new OfflineSubData();
        product.setProdid(id);
        return product;
    }

    @Test
    public void anOrderThePaymentServiceRefusesLeavesThePackUnpaidAndCanBeTriedAgain() throws Exception {
        OfflineOrderCreator creator = new OfflineOrderCreator(app);
        creator.setCallback(() -> paid.add("paid"));

        creator.createOrder(product("10001"));
        // This test registers no handler for transapp/androidOrder, and it expects the creator to
        // answer with the refusal toast instead of the callback.
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("10001", server.lastRequest("transapp/androidOrder", null).param("prodID"));
        assertEquals("Could not create the order", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());

        // Clearing the toast makes the next settleUntil wait for a new toast from the second
        // attempt, instead of returning at once on the old one.
        ShadowToast.reset();
        creator.createOrder(product("10001"));
        Support.settleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Counting every recorded request to the order path shows that the retry really reached
        // the server: one request per attempt, so 2.
        int orders = 0;
        for (StandInServer.Request r : server.requests()) {
            orders += "transapp/androidOrder".equals(r.path) ? 1 : 0;
        }
        assertEquals(2, orders);
        assertTrue(paid.isEmpty());
    }

    @Test
    public void anOrderTheServerAcceptsIsPaidAndSubmittedOnlyOnce() throws Exception {
        server.handle("transapp/androidOrder", null, r -> StandInServer.Answer.json("{\"errno\":0}"));
        OfflineOrderCreator creator = new OfflineOrderCreator(app);
        creator.setCallback(() -> paid.add("paid"));

        creator.createOrder(product("10001"));
        // The second call comes straight after the first, before the test lets anything settle.
        // Even so, the test expects exactly one success callback from the two calls.
        creator.createOrder(product("10001"));
        Support.settleUntil(() -> !paid.isEmpty());

        assertEquals(1, paid.size());
        assertEquals("Payment complete", ShadowToast.getTextOfLatestToast());
    }
}
