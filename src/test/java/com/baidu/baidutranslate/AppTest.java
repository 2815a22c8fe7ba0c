/*
 * A single Robolectric test casts the application Robolectric created to App. It checks that each
 * static accessor returns that same instance and that the image loader is initialised. It also
 * checks that the version, density and toast helpers give values that fit the xhdpi 360x640dp
 * configuration.
 */
package com.baidu.baidutranslate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.baidu.rp.lib.base.BaseApplication;
import com.baidu.rp.lib.util.ActivityUtil;
import com.baidu.rp.lib.util.DensityUtil;
import com.baidu.rp.lib.widget.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The application starts: App is the BaseApplication instance, its static accessors hand it out,
 * and the helpers that BaseApplication.onCreate sets up answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppTest {

    @Test
    public void appStartsAndSetsUpItsHelpers() {
        App app = (App) RuntimeEnvironment.getApplication();

        // assertSame checks identity, so each accessor must hand out the very object Robolectric
        // created, not a wrapper or another context.
        assertSame(app, BaseApplication.getInstance());
        assertSame(app, App.getInstance());
        assertSame(app, App.getAppContext());
        assertSame(app, App.getContext());
        assertSame(app, App.getApp());
        assertSame(app, App.getBaseApplication());
        assertSame(app.getResources(), App.getAppResources());
        // The build under test is expected to be debuggable.
        assertTrue(app.isDebuggable());
        assertTrue(ImageLoader.getInstance().isInited());

        // The version name and code are read from the package info of the build under test, here
        // 1.0 and 1.
        assertEquals("1.0", ActivityUtil.getVersionName());
        assertEquals(1, ActivityUtil.getVersionCode());
        // xhdpi: two pixels per dp; the screen is 360dp wide
        assertEquals(40, DensityUtil.dpToPx(20));
        assertEquals(720, DensityUtil.getScreenWidth());

        // Showing by resource id must resolve the id to its string and use the short duration.
        ToastUtils.show(R.string.app_name);
        assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
