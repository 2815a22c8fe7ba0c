/*
 * Taps the more-activities entry of the Me tab, builds the page that tap starts, and checks that
 * it is the activity centre and that its list fills from the server. The tab is opened in a bare
 * FragmentActivity through Support.openMeTab, and a server is started before each test and stopped
 * after.
 */
package com.baidu.baidutranslate.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.daily.activitycenter.ActivityCenterFragment;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The module router (/module/router) as the Me tab calls it for its entries. */
@RunWith(RobolectricTestRunner.class)
public class ModuleRouterServiceTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void moreActivitiesOnTheMeTabOpensTheActivityCentre() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = Support.openMeTab(host).getView();

        root.findViewById(R.id.mine_activities_more).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(IOCFragmentActivity.class.getName(), started.getComponent().getClassName());
        // The recorded intent is only a request; building IOCFragmentActivity from it creates the
        // fragment it names.
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, started).setup().get();
        assertTrue(page.getCurrentPage() instanceof ActivityCenterFragment);
        ListView list = page.findViewById(R.id.listview);
        // The adapter is set only once the server's data arrives, so the test settles until it
        // exists instead of reading it at once.
        Support.settleUntil(() -> list.getAdapter() != null);
        // 2 is the number of rows the server's data gives this list.
        assertEquals(2, list.getAdapter().getCount());
    }
}
