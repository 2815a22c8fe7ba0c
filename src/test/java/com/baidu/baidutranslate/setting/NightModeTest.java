package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.activity.MainActivity;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.setting.fragment.FunctionSettingsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;

/** The night mode switch of the settings page, opened over the main screen as the Me tab opens it. */
@RunWith(RobolectricTestRunner.class)
public class NightModeTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        TranslatePrefs.getInstance(context).setVisionDayNightMode(0);
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        server.stop();
    }

    private static ActivityController<IOCFragmentActivity> open(Class<FunctionSettingsFragment> page) {
        Context context = ApplicationProvider.getApplicationContext();
        IOCFragmentActivity.startPage(context, page, null);
        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
    }

    private static android.view.View view(ActivityController<IOCFragmentActivity> host, int id) {
        return host.get().getCurrentPage().getView().findViewById(id);
    }

    @Test
    public void nightModeSwitchesOnAndOffWithTheMainScreenOpen() throws Exception {
        Intent launch = new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Support.settle();
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        assertFalse(((CheckBox) view(settings, R.id.cb_night_mode_state)).isChecked());

        view(settings, R.id.ly_night_mode).performClick();
        Support.settle();
        assertEquals(1, TranslatePrefs.getInstance(context).getVisionDayNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        view(settings, R.id.ly_night_mode).performClick();
        Support.settle();
        assertEquals(0, TranslatePrefs.getInstance(context).getVisionDayNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertFalse(main.get().isDestroyed());
    }
}
