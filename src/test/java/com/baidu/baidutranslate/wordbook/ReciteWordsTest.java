/*
 * Checks starting flash-card learning from a favourites group's word list. Each test clears the
 * stores, adds a group and its favourites through the DAO, and opens the list page as the router
 * would. It then taps learn and inspects the outcome. An English word opens ReciteWordsActivity
 * with the group name and a "1/2" counter. A group with only a French word starts nothing and
 * shows a toast instead.
 */
package com.baidu.baidutranslate.wordbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.ui2.WordsListFragment;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Learning a favourites group on flash cards, started from the group's word list. */
@RunWith(RobolectricTestRunner.class)
public class ReciteWordsTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Empties the favourite and group stores, so only the rows this test inserts are listed.
        FunnyWordTabTest.clearStores(app);
    }

    /**
     * Inserts one favourite into the given group, translated into zh, with its translation and
     * simple meaning both set to "meaning of" plus the word. from sets the source language, which
     * decides whether the word can go on a card.
     */
    private void favorite(long groupId, String word, String from, String jsonMean, long time) {
        Favorite2 favorite = new Favorite2();
        favorite.setQueryKey(word);
        favorite.setLangFrom(from);
        favorite.setLangTo("zh");
        favorite.setFanyi("meaning of " + word);
        favorite.setSimpleMean("meaning of " + word);
        favorite.setJsonMean(jsonMean);
        favorite.setFavoriteTime(time);
        favorite.setFavoriteGroupId(groupId);
        Favorite2DaoExtend.insert(app, favorite);
    }

    /** Opens the group's word list as the router does for "/funnyword/words_list" and taps "learn". */
    private IOCFragmentActivity openListAndLearn(long groupId) {
        Bundle args = new Bundle();
        args.putLong("favorite_group_id", groupId);
        // startPage only records a start intent on the application; the activity is then built
        // from that intent on the next line.
        IOCFragmentActivity.startPage(app, WordsListFragment.class, args);
        IOCFragmentActivity list = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Lets the list page load the group's words before the learn button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.getCurrentPage().getView().findViewById(R.id.fav_wordbook_text).performClick();
        return list;
    }

    @Test
    public void aGroupWithEnglishWordsOpensTheCardsWithItsNameAndFirstWord() {
        // insert returns the new group's id, which the favourites and the list page both use.
        long travel = FavoriteGroupDaoExtend.insert(app, "Travel", false);
        favorite(travel, "apple", "en", "{\"word_name\":\"apple\"}", 1000L);
        favorite(travel, "ticket", "en", "{\"word_name\":\"ticket\"}", 2000L);

        IOCFragmentActivity list = openListAndLearn(travel);
        // The learn tap starts the card screen from the list activity, so the intent is read from
        // that activity's shadow.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ReciteWordsActivity.class.getName(), started.getComponent().getClassName());

        ReciteWordsActivity cards = Robolectric.buildActivity(ReciteWordsActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Travel", ((TextView) cards.findViewById(R.id.title_text)).getText().toString());
        ViewPager pager = cards.findViewById(R.id.wordbook_view_pager);
        TextView word = pager.getChildAt(0).findViewById(R.id.wordbook_dict_word);
        // Either word is accepted, since the test does not fix which of the two favourites appears
        // on the first card.
        assertTrue(word.getText().toString().equals("apple") || word.getText().toString().equals("ticket"));
        // "1/2" means card one of the two words in the group.
        assertEquals("1/2", ((TextView) pager.getChildAt(0).findViewById(R.id.wordbook_page_num_text)).getText().toString());
    }

    @Test
    public void aGroupWithoutEnglishWordsOnlySaysWhatToSave() {
        long travel = FavoriteGroupDaoExtend.insert(app, "Travel", false);
        // "fra" as the source language leaves the group with no English word to learn.
        favorite(travel, "bonjour", "fra", "{\"word_name\":\"bonjour\"}", 1000L);

        IOCFragmentActivity list = openListAndLearn(travel);
        // No card screen is started; the toast below is the only response.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        assertEquals("Save some English words with their meanings to learn them on cards", ShadowToast.getTextOfLatestToast());
    }
}
