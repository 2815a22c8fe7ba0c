/*
 * Opens FunnyWordSettingsActivity from the settings button of MyFunnyWordActivity and checks how
 * its switches reflect and write FavoriteSettings. setUp clears the stores, sets the group trigger
 * to 2 and turns the favourite-all-content setting on, so the page opens with the group switch off
 * and the content switch on. Clicking the group switch must store the new trigger and reveal the
 * default-group row at once.
 */
package com.baidu.baidutranslate.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.util.FavoriteSettings;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The word book settings, opened by the settings button of "my words". */
@RunWith(RobolectricTestRunner.class)
public class FunnyWordSettingsActivityTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        FunnyWordTabTest.clearStores(context);
        // With trigger 2 the group switch starts unchecked and the default-group row is hidden.
        FavoriteSettings.setFavoriteGroupTrigger(context, 2);
        FavoriteSettings.setFavoriteAllContent(context, true);
    }

    @Test
    public void theDefaultGroupSwitchShowsTheGroupRowAndIsStored() {
        Activity myWords = Robolectric.buildActivity(MyFunnyWordActivity.class).setup().get();
        myWords.findViewById(R.id.settings_group_btn).performClick();
        Intent started = shadowOf(myWords).getNextStartedActivity();
        assertEquals(FunnyWordSettingsActivity.class.getName(), started.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(FunnyWordSettingsActivity.class, started).setup().get();
        CheckBox trigger = settings.findViewById(R.id.favorite_to_group_trigger);
        assertFalse(trigger.isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.designated_group_layout).getVisibility());
        assertTrue(((CheckBox) settings.findViewById(R.id.favorite_content_switch)).isChecked());

        // The click stores trigger 1 and shows the row; since no group has been chosen yet, the
        // row shows the system group's name string.
        trigger.performClick();
        assertEquals(1, FavoriteSettings.getFavoriteGroupTrigger(context));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.designated_group_layout).getVisibility());
        assertEquals(context.getString(R.string.favorite_group_system),
                ((android.widget.TextView) settings.findViewById(R.id.designated_group_name)).getText().toString());
    }
}
