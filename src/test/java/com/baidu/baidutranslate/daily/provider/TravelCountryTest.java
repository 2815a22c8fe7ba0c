/*
 * Checks that, with travel mode on and Japan stored as the location country, opening the discover
 * tab sends a topic-recommend request that carries that country. The test stores both preferences,
 * builds the tab from its route, attaches it to a bare FragmentActivity and runs the main looper
 * until the server has logged the request, then reads the request's parameters.
 */
package com.baidu.baidutranslate.daily.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** In travel mode the app's requests tell the server the country travelled to (the /main/feed/sentence provider). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelCountryTest {

    /**
     * Robolectric's application for the running test, used for the preferences and for starting
     * the server.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        // Turns off the travel mode the test switched on before the server is stopped.
        AppPreferences.getInstance(app).setInTravelMode(false);
        server.stop();
    }

    @Test
    public void inTravelModeTheDiscoverTabAsksForTheCountryTravelledTo() throws InterruptedException {
        // as the travel mode page leaves it once switched on for Japan
        AppPreferences.getInstance(app).setInTravelMode(true);
        AppPreferences.getInstance(app).setLocationCountry("jp");

        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the tab synchronously, so its views exist and its loading has started
        // before the wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Returns once a request to transapp/xij with the topicrecommend action has reached the
        // server; lastRequest gives null until then.
        Support.settleUntil(() -> server.lastRequest("transapp/xij", "topicrecommend") != null);

        StandInServer.Request request = server.lastRequest("transapp/xij", "topicrecommend");
        assertEquals("jp", request.param("country"));
        // The same request is also expected to carry modelType 1.
        assertEquals("1", request.param("modelType"));
    }
}
