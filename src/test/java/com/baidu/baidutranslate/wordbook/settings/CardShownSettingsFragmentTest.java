/*
 * Checks the card-face page opened from the recitation settings. The test stores face type 0,
 * opens the settings page and then the card-face page through the intents each tap records. It
 * chooses both faces and checks the indicators and the stored type 2. A pause and resume of the
 * settings activity must then show the matching summary.
 */
package com.baidu.baidutranslate.wordbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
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

/** The card face page, opened from its row of the recitation settings. */
@RunWith(RobolectricTestRunner.class)
public class CardShownSettingsFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void choosingBothFacesIsMarkedStoredAndSummarised() {
        // Starts from type 0, whose indicator is the only_word one checked below.
        SequencePrefs.setShownType(app, 0);
        SettingsFragment.start(app);
        // The controller is kept so the settings activity can be paused and resumed after the
        // choice.
        ActivityController<IOCFragmentActivity> settings = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        settings.get().getCurrentPage().getView().findViewById(R.id.card_shown_type_layout).performClick();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(settings.get()).getNextStartedActivity()).setup().get();
        assertTrue(host.getCurrentPage() instanceof CardShownSettingsFragment);

        View page = host.getCurrentPage().getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.only_word_indicator).getVisibility());
        page.findViewById(R.id.both_layout).performClick();
        // Choosing both faces moves the visible indicator: both_indicator shows and
        // only_word_indicator hides.
        assertEquals(View.VISIBLE, page.findViewById(R.id.both_indicator).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.only_word_indicator).getVisibility());
        assertEquals(2, SequencePrefs.getShownType(app));

        // The summary row is expected to be refreshed on resume, so the activity is cycled to show
        // the stored choice.
        settings.pause().resume();
        TextView summary = settings.get().getCurrentPage().getView().findViewById(R.id.card_shown_type_text);
        assertEquals(app.getString(R.string.wordbook_card_shown_word_means), summary.getText().toString());
    }
}
