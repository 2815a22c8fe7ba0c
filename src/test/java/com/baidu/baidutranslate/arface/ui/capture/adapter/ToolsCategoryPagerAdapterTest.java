/*
 * Attaches the adapter to a ViewPager and checks that the first page's view becomes a child of the
 * pager once the main looper has run.
 */
package com.baidu.baidutranslate.arface.ui.capture.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The capture tools' category pager, showing one page view per category title. */
@RunWith(RobolectricTestRunner.class)
public class ToolsCategoryPagerAdapterTest {

    @Test
    public void attachingToAPagerShowsTheFirstCategoryPage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View first = new View(activity);
        ViewPager pager = new ViewPager(activity);
        // Titles and page views are parallel lists, index 0 of each being the first category.
        pager.setAdapter(new ToolsCategoryPagerAdapter(new ArrayList<>(Arrays.asList("Masks", "Stickers")),
                Arrays.asList(first, new View(activity))));
        activity.setContentView(pager);
        // Idling the main looper lets the pager lay out and instantiate its current page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pager, first.getParent());
    }
}
