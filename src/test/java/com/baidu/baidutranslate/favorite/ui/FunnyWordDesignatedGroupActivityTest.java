package com.baidu.baidutranslate.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.setting.Support;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** Choosing the default group, from the default group row of the word book settings. */
@RunWith(RobolectricTestRunner.class)
public class FunnyWordDesignatedGroupActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        FunnyWordTabTest.clearStores(context);
        // Trigger value 1 is the value the settings switch stores when turned on, the state in
        // which the default-group row is shown and can be clicked.
        FavoriteSettings.setFavoriteGroupTrigger(context, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theTappedGroupIsShownAsTheDefaultOnTheSettings() throws Exception {
        FavoriteGroupDaoExtend.insert(context, "Travel", false);
        FavoriteGroupDaoExtend.insert(context, "Work", false);
        // Called after the inserts and before any page is opened, so the pages are built after the
        // seeded groups are in place.
        Support.settle();

        // Kept as a controller, not just the activity, so the page can be paused and resumed at
        // the end of the test.
        ActivityController<FunnyWordSettingsActivity> settings = Robolectric.buildActivity(
                FunnyWordSettingsActivity.class, new Intent(context, FunnyWordSettingsActivity.class)).setup();
        settings.get().findViewById(R.id.designated_group_layout).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        FunnyWordDesignatedGroupActivity chooser = Robolectric.buildActivity(
                FunnyWordDesignatedGroupActivity.class, started).setup().get();

        ListView groups = chooser.findViewById(R.id.group_list);
        // Stays -1 if no row is named "Work".
        int work = -1;
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("Work".equals(((FavoriteGroup) groups.getAdapter().getItem(i)).getName())) {
                work = i;
            }
        }
        // Passes the position as the id as well, with a null row view.
        groups.performItemClick(null, work, work);
        assertTrue(chooser.isFinishing());
        assertEquals("Work", FavoriteGroupDaoExtend.getDesignatedGroup(context).getName());

        // Going through pause and resume makes the settings page refresh, so the assertion sees
        // the name chosen while it was in the background.
        settings.pause().resume();
        assertEquals("Work", ((TextView) settings.get().findViewById(R.id.designated_group_name)).getText().toString());
    }
}
