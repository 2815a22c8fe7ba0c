package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.fragment.SentenceFirstFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The practical phrases page, opened from the discover page with no extras. */
@RunWith(RobolectricTestRunner.class)
public class SentenceActivityTest {

    @Test
    public void openingThePageShowsTheFirstLevelFragment() {
        SentenceActivity page = Robolectric.buildActivity(SentenceActivity.class).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SentenceFirstFragment);
        assertTrue(shown.isVisible());
    }
}
