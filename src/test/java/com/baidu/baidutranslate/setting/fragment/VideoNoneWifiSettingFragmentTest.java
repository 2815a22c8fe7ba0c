/*
 * Checks the mobile-data video reminder page, reached by clicking its row on the permissions
 * settings page. setUp stores reminder value 0 before each test, and the test then expects the
 * "once" mark to be shown and the "never" mark hidden. Clicking the "never" row must store 1 and
 * swap which mark is visible. Every page is built by hand from the intent its predecessor
 * recorded.
 */
package com.baidu.baidutranslate.setting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.setting.R;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.setting.storage.SettingPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** The mobile-data video reminder page, opened from its row of the permissions settings page. */
@RunWith(RobolectricTestRunner.class)
public class VideoNoneWifiSettingFragmentTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        // Value 0 corresponds to the "once" mark being shown; without this reset a value left by
        // an earlier run would change the initial assertions.
        SettingPreferences.getInstance(context).setNoneWifiReminder(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingNeverIsMarkedAndStored() {
        IOCFragmentActivity.startPage(context, SystemPermissionSettingFragment.class, null);
        // The application shadow holds the intent startPage recorded; nothing is launched until
        // Robolectric builds an activity from it.
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        IOCFragmentActivity permissions = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup().get();
        permissions.getCurrentPage().getView().findViewById(R.id.ly_wifi_video_reminder).performClick();
        // The permissions page starts the reminder page as its own intent, taken from the
        // permissions activity's shadow.
        Intent next = shadowOf(permissions).getNextStartedActivity();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
        assertTrue(host.getCurrentPage() instanceof VideoNoneWifiSettingFragment);

        View page = host.getCurrentPage().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.none_wifi_video_reminder_once_check).getVisibility());
        // INVISIBLE rather than GONE is expected, so the unselected mark keeps its space in the
        // row.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.none_wifi_video_reminder_never_check).getVisibility());

        page.findViewById(R.id.none_wifi_video_reminder_never_layout).performClick();
        // Stored value 1 goes with the "never" choice, the counterpart of the 0 set in setUp.
        assertEquals(1, SettingPreferences.getInstance(context).getNoneWifiReminder());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.none_wifi_video_reminder_once_check).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.none_wifi_video_reminder_never_check).getVisibility());
    }
}
