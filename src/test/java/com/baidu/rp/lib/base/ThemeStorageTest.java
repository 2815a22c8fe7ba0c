/*
 * Checks that ThemeStorage loadTheme gives 0 when nothing is stored, and that a saved style id
 * reads back the same through a new instance. It also checks that a stored name with no matching
 * style gives 0. Reading through a new instance each time shows the value comes from preferences,
 * not from a field of the first object.
 */
package com.baidu.rp.lib.base;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored page theme: none by default, kept by name, and an unknown name gives none.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStorageTest {

    @Test
    public void themeIsStoredByNameAndResolvedBack() {
        Context context = RuntimeEnvironment.getApplication();
        ThemeStorage storage = new ThemeStorage(context);
        assertEquals(0, storage.loadTheme());

        // Looks up the AppTheme style id by name, so the test does not depend on a fixed resource
        // number.
        int appTheme = context.getResources().getIdentifier("AppTheme", "style", context.getPackageName());
        storage.saveTheme(appTheme);
        assertEquals(appTheme, new ThemeStorage(context).loadTheme());

        context.getSharedPreferences("com_baidu_rp_lib", Context.MODE_PRIVATE).edit()
                .putString("com_baidu_rp_lib_base_theme", "NoSuchTheme").apply();
        assertEquals(0, new ThemeStorage(context).loadTheme());
    }
}
