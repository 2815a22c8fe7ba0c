/*
 * Reads the translate preferences as a fresh install sees them, through TranslatePrefs,
 * FavoriteSettings and LocaleSettings. Before each test the TranslatePrefs singleton is cleared by
 * reflection, so getInstance binds to the current test's application. Each test asserts the
 * defaults first, then writes a value and reads it back.
 */
package com.baidu.baidutranslate.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.data.model.FavoriteListOption;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a fresh install reads from the "translate" preferences. */
@RunWith(RobolectricTestRunner.class)
public class PrefsDefaultsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void freshPreferences() throws Exception {
        // The store keeps the first context it was given; each test has a new application.
        Field instance = TranslatePrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new store.
        instance.set(null, null);
    }

    @Test
    public void speechAndStartDefaults() {
        TranslatePrefs prefs = TranslatePrefs.getInstance(context);
        // Voice speed defaults to 3, English pronunciation to dict_en, and Chinese pronunciation
        // to the string 3 rather than a number.
        assertEquals(3, prefs.getVoiceSpeed());
        assertEquals("dict_en", prefs.getEnPronounce());
        assertEquals("3", prefs.getZhPronounce());
        assertTrue(prefs.isFirstStart());
        assertEquals("external", prefs.getFileSaveTo());
        assertEquals(LocaleSettings.LocaleOption.SYSTEM, LocaleSettings.getLocaleOption(context));

        // Marking the first start as done is read back at once from the same instance.
        prefs.setFirstStartDone();
        assertFalse(prefs.isFirstStart());
    }

    @Test
    public void favoriteDefaultsAndListOptionPerUserAndGroup() {
        assertFalse(FavoriteSettings.isFavoriteAllContent(context));
        assertEquals(0, FavoriteSettings.getFavoriteGroupTrigger(context));
        // No option has been saved yet for uid u1 and group 5, so the lookup returns null.
        assertNull(FavoriteSettings.getFavoriteListOption(context, "u1", 5L));

        FavoriteListOption option = new FavoriteListOption();
        option.setUid("u1");
        option.setGroupId(5L);
        option.setLang("en");
        option.setSortType(2);
        FavoriteSettings.saveFavoriteListOption(context, option);

        assertEquals(2, FavoriteSettings.getFavoriteListOption(context, "u1", 5L).getSortType());
        // Options are stored per user, so the same group 5 under u2 finds nothing.
        assertNull(FavoriteSettings.getFavoriteListOption(context, "u2", 5L));
    }

    @Test
    public void chosenLanguageIsKept() {
        LocaleSettings.setLocaleOption(context, LocaleSettings.LocaleOption.EN);
        assertEquals(LocaleSettings.LocaleOption.EN, LocaleSettings.getLocaleOption(context));
        // wrapContext returns a Context whose configuration carries the saved option, so its
        // language reads as en.
        assertEquals("en", LocaleSettings.wrapContext(context).getResources().getConfiguration().locale.getLanguage());
    }
}
