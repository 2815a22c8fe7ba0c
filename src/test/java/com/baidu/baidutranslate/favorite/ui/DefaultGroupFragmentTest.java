package com.baidu.baidutranslate.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.setting.fragment.FavoriteSettingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The default group chooser, opened by route from the favourites setting page. */
@RunWith(RobolectricTestRunner.class)
public class DefaultGroupFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        FunnyWordTabTest.clearStores(context);
        // Trigger value 1 is the value FunnyWordSettingsActivityTest sees stored when the group
        // switch is turned on; the designated-group row is set up from here.
        FavoriteSettings.setFavoriteGroupTrigger(context, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTappedGroupBecomesTheDefault() throws Exception {
        FavoriteGroupDaoExtend.insert(context, "Travel", false);
        FavoriteGroupDaoExtend.insert(context, "Work", false);
        // Called after the inserts and before any page is opened, so the pages are built after the
        // seeded groups are in place.
        Support.settle();

        // startPage starts the activity through the application context, so the intent is taken
        // from the application's shadow rather than from an activity.
        IOCFragmentActivity.startPage(context, FavoriteSettingFragment.class, null);
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        IOCFragmentActivity settings = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        // The row click on the settings page starts the next activity, which is captured from the
        // settings activity's shadow.
        settings.getCurrentPage().getView().findViewById(R.id.ly_favorite_set_designated_group).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
        assertTrue(host.getCurrentPage() instanceof DefaultGroupFragment);

        ListView groups = host.getCurrentPage().getView().findViewById(R.id.group_list);
        // Stays -1 if no row is named "Work", which the assertion below reports before any click.
        int work = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("Work".equals(((FavoriteGroup) groups.getAdapter().getItem(i)).getName())) {
                work = i;
            }
        }
        assertTrue(work >= 0);
        // The row view is passed as null and the id as 0; the handler is expected to work from the
        // position alone.
        groups.performItemClick(null, work, 0);
        assertEquals("Work", FavoriteGroupDaoExtend.getDesignatedGroup(context).getName());
        // Choosing a group both stores it and finishes the host page.
        assertTrue(host.isFinishing());
    }
}
