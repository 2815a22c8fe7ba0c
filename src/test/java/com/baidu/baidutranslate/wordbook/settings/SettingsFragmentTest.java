/*
 * Checks that the flash cards' settings button opens the recitation settings with the stored
 * choices. Setup clears the stores and stores face type 1 and an 8-second interval. The test then
 * opens the cards for a group with one English favourite and taps the settings button. The page it
 * starts must summarise both stored values.
 */
package com.baidu.baidutranslate.wordbook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;
import com.baidu.baidutranslate.wordbook.dict.SequencePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recitation settings page, opened from the settings button of the flash cards. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Clears the favourite stores, so the group built below holds only its own word.
        FunnyWordTabTest.clearStores(app);
        // Type 1 must read as the only-means summary checked at the end of the test.
        SequencePrefs.setShownType(app, 1);
        // 8 seconds must appear as "8 seconds per card" in the interval summary.
        SequencePrefs.setNextDuration(app, 8);
    }

    @Test
    public void theCardsSettingsButtonOpensThePageWithTheStoredChoices() {
        long travel = FavoriteGroupDaoExtend.insert(app, "Travel", false);
        // One English word with a JSON meaning gives the group a card to show.
        Favorite2 favorite = new Favorite2();
        favorite.setQueryKey("apple");
        favorite.setLangFrom("en");
        favorite.setLangTo("zh");
        favorite.setFanyi("a fruit");
        favorite.setSimpleMean("a fruit");
        favorite.setJsonMean("{\"word_name\":\"apple\"}");
        favorite.setFavoriteTime(1000L);
        favorite.setFavoriteGroupId(travel);
        Favorite2DaoExtend.insert(app, favorite);
        // Starts the cards directly from the group at index 0; like startPage, this only records
        // an intent on the application.
        ReciteWordsActivity.startFromGroup(app, FavoriteGroupDaoExtend.getById(app, travel), 0);
        ReciteWordsActivity cards = Robolectric.buildActivity(ReciteWordsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the card screen finish its queued loading before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        // commit_btn on the card screen is the settings button, and it starts a new activity
        // hosting SettingsFragment.
        cards.findViewById(R.id.commit_btn).performClick();
        IOCFragmentActivity host = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(cards).getNextStartedActivity()).setup().get();
        assertTrue(host.getCurrentPage() instanceof SettingsFragment);
        TextView shown = host.getCurrentPage().getView().findViewById(R.id.card_shown_type_text);
        TextView duration = host.getCurrentPage().getView().findViewById(R.id.auto_next_duration_text);
        assertEquals(app.getString(R.string.wordbook_card_shown_only_means), shown.getText().toString());
        assertEquals("8 seconds per card", duration.getText().toString());
    }
}
