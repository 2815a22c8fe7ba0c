/*
 * Builds two app pages under Robolectric and checks what the ARouter-provided services decide for
 * them. The discover tab, taken from route /discover/home, hides its human translation entry when
 * the saved start-up config turns it off. Bringing TransAgainActivity to the front stops
 * FloatWindowService. A server is started through Support before each test and stopped after, and
 * tearDown blanks the stored update response.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.activity.TransAgainActivity;
import com.baidu.baidutranslate.discover.R;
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

/** What the app's ARouter services decide for the pages that ask them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
    }

    @After
    public void tearDown() {
        // Undoes the config the human-translation test writes, so later tests do not start with
        // the entry closed.
        AppPreferences.getInstance(app).setUpdateResponseInfo("");
        server.stop();
    }

    @Test
    public void whenTheServerClosesHumanTranslationTheDiscoverTabHidesItsEntry() {
        // as the start-up config request leaves it
        AppPreferences.getInstance(app).setUpdateResponseInfo("{\"human_trans_cf\":{\"is_open_new\":\"0\"}}");
        // The tab comes from its route, as the main screen gets it. setup() brings the host to
        // resumed, and commitNow attaches the tab at once, so its views can be read on the next
        // lines.
        Fragment tab = (Fragment) ARouter.getInstance().build("/discover/home").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        // Only the human translation entry is hidden; the menu translation entry stays visible, so
        // the config affects that one entry.
        assertEquals(View.GONE, host.findViewById(R.id.tv_discover_human_trans).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tv_discover_menu_trans).getVisibility());
    }

    @Test
    public void aPageOfTheAppComingToTheFrontStopsTheFloatingWindow() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that start hands to the caller is read back and used to build the real page,
        // so the page gets the same query and language extras.
        TransAgainActivity.start(caller, "good morning", "en", "zh");
        Robolectric.buildActivity(TransAgainActivity.class, shadowOf(caller).getNextStartedActivity()).setup();

        // setup() alone, which runs create, start and resume, is enough for the app to record a
        // stop of FloatWindowService.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(FloatWindowService.class.getName(), stopped.getComponent().getClassName());
    }
}
