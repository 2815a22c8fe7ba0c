/*
 * Toggles night mode from FunctionSettingsFragment while MainActivity is open, then checks the
 * mode stored in TranslatePrefs, the uiMode of the open main screen, and how bright the pages
 * actually draw. GraphicsMode NATIVE makes drawing produce real pixels. brightness lays out the
 * decor view at 720 by 1280, draws it into a bitmap, and averages the luminance over a grid
 * sampled every 8 pixels. setUp and tearDown both store mode 0. tearDown also restores AppCompat's
 * follow-system default, since setDefaultNightMode is static and would otherwise carry into the
 * next test.
 */
package com.baidu.baidutranslate.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.App;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/** The night mode switch of the settings page, opened over the main screen as the Me tab opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NightModeTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(context);
        // 0 is day: the first test expects the switch unchecked here, and its first click stores 1
        // along with night uiMode.
        TranslatePrefs.getInstance(context).setVisionDayNightMode(0);
    }

    @After
    public void tearDown() {
        TranslatePrefs.getInstance(context).setVisionDayNightMode(0);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        server.stop();
    }

    private static ActivityController<IOCFragmentActivity> open(Class<FunctionSettingsFragment> page) {
        Context context = ApplicationProvider.getApplicationContext();
        // startPage records the intent on the application, and it is then built into a resumed
        // page showing the given fragment.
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
        // The main screen, which was already open, switches to night as well, not only the
        // settings page.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        view(settings, R.id.ly_night_mode).performClick();
        Support.settle();
        assertEquals(0, TranslatePrefs.getInstance(context).getVisionDayNightMode());
        assertEquals(Configuration.UI_MODE_NIGHT_NO, main.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // The mode change leaves the main screen alive rather than destroyed.
        assertFalse(main.get().isDestroyed());
    }

    /** Mean brightness (0 black .. 1 white) of the screen as drawn. */
    private static float brightness(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // 720 by 1280 pixels matches the w360dp-h640dp qualifiers at xhdpi's density of 2 (360 ×
        // 2, 640 × 2).
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        float sum = 0;
        int n = 0;
        // Stepping 8 in each direction gives 160 rows by 90 columns, so 14400 samples are
        // averaged.
        for (int y = 0; y < 1280; y += 8) {
            for (int x = 0; x < 720; x += 8) {
                sum += luminance(bitmap.getPixel(x, y));
                n++;
            }
        }
        return sum / n;
    }

    private static float luminance(int color) {
        // Green weighs most. White gives 1 and black 0, so pure red gives about 0.299.
        return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)) / 255;
    }

    @Test
    public void darkModeDarkensTheOpenPagesAndANewStartKeepsIt() throws Exception {
        Intent launch = new Intent(context, MainActivity.class);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Support.settle();
        ActivityController<IOCFragmentActivity> settings = open(FunctionSettingsFragment.class);
        // The bounds of above 0.7 for day and below 0.3 for night leave a wide gap, so small
        // colour shifts do not flip the outcome.
        assertTrue(brightness(settings.get()) > 0.7f);

        view(settings, R.id.ly_night_mode).performClick();
        Support.settle();
        assertTrue(brightness(main.get()) < 0.3f);
        assertTrue(brightness(settings.get()) < 0.3f);
        TextView label = (TextView) ((android.view.ViewGroup) view(settings, R.id.ly_night_mode)).getChildAt(0);
        // In night mode the row's label text turns light, above 0.7, so it still reads on the dark
        // page.
        assertTrue(luminance(label.getCurrentTextColor()) > 0.7f);

        // A new start: the process begins in the system's day mode, then the app starts and opens its main screen.
        RuntimeEnvironment.setQualifiers("+notnight");
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        ((App) context).onCreate();
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Support.settle();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, restarted.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(brightness(restarted.get()) < 0.3f);
        // Closed, so that no later mode change reaches these pages.
        settings.pause().stop().destroy();
        main.pause().stop().destroy();
        restarted.pause().stop().destroy();
    }
}
