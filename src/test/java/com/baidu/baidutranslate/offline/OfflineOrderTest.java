package com.baidu.baidutranslate.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.data.model.OfflineSubData;
import com.baidu.baidutranslate.setting.Support;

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
    private final List<String> paid = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        Support.signIn("1001", "lily_baidu");
    }

    @After
    public void tearDown() {
        com.baidu.sapi2.SapiAccountManager.getInstance().logout();
        server.stop();
    }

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
        Support.settle();
        assertEquals("10001", server.lastRequest("transapp/androidOrder", null).param("prodID"));
        assertEquals("Could not create the order", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isEmpty());

        creator.createOrder(product("10001"));
        Support.settle();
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
        creator.createOrder(product("10001"));
        Support.settle();

        assertEquals(1, paid.size());
        assertEquals("Payment complete", ShadowToast.getTextOfLatestToast());
    }
}
