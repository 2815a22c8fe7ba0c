/*
 * Checks the autoplay interval page opened from the recitation settings. With 5 seconds stored,
 * the test opens the settings page and then the interval page, following the started intents.
 * Tapping the 12-second label must move the seek bar and store 12. A pause and resume of the
 * settings activity must then show the new summary.
 */
package com.baidu.baidutranslate.wordbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The autoplay interval page, opened from its row of the recitation settings. */
@RunWith(RobolectricTestRunner.class)
public class PlayDurationSettingsFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void tappingTwelveSecondsMovesTheBarAndIsSummarised() {
        // With 5 seconds stored, the bar starts at progress 1, as asserted below.
        SequencePrefs.setNextDuration(app, 5);
        SettingsFragment.start(app);
        ActivityController<IOCFragmentActivity> settings = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        settings.get().getCurrentPage().getView().findViewById(R.id.auto_next_duration_layout).performClick();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertTrue(host.getCurrentPage() instanceof PlayDurationSettingsFragment);

        View page = host.getCurrentPage().getView();
        SeekBar seek = page.findViewById(R.id.duration_seek);
        assertEquals(1, seek.getProgress());
        // Tapping the 12 label moves the bar to progress 3 and stores 12, as the next two
        // assertions check.
        page.findViewById(R.id.wordbook_word_auto_next_duration_12).performClick();
        assertEquals(3, seek.getProgress());
        assertEquals(12, SequencePrefs.getNextDuration(app));

        // The summary is checked after a resume, because the settings page must reread the stored
        // interval to show "12 seconds per card".
        settings.pause().resume();
        TextView summary = settings.get().getCurrentPage().getView().findViewById(R.id.auto_next_duration_text);
        assertEquals("12 seconds per card", summary.getText().toString());
    }
}
