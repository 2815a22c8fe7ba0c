/*
 * Opens WordsListFragment in IOCFragmentActivity through openGroup and exercises the words list of
 * one favourite group. Every test starts from stores cleared in setUp and seeds groups through
 * FavoriteGroupDaoExtend and words through favorite. Language and sort choices go through popup
 * windows read with popupList, edit-mode rows are checked with check, and the search, move and
 * detail pages are reached by building an activity from the intent the list page started. After
 * each action that posts work, the tests idle the main looper, then read the list through words or
 * read the store again.
 */
package com.baidu.baidutranslate.favorite.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.app.Dialog;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.Favorite2;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites of one group, opened in the page host as the router opens "/funnyword/words_list":
 * listed, filtered by language, searched, deleted, moved to another group and opened in the detail pager.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteWordsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        FunnyWordTabTest.clearStores(context);
    }

    /**
     * Every favourite translates into "zh", and the meaning fills both the translation and the
     * short meaning. The time given orders the list newest first.
     */
    private Favorite2 favorite(long groupId, String word, String from, String meaning, long time) {
        Favorite2 favorite = new Favorite2();
        favorite.setQueryKey(word);
        favorite.setLangFrom(from);
        favorite.setLangTo("zh");
        favorite.setFanyi(meaning);
        favorite.setSimpleMean(meaning);
        favorite.setFavoriteTime(time);
        favorite.setFavoriteGroupId(groupId);
        Favorite2DaoExtend.insert(context, favorite);
        return favorite;
    }

    /** Opens the words list of a group the way ModuleRouterServiceImpl does for "/funnyword/words_list". */
    private static ActivityController<IOCFragmentActivity> openGroup(long groupId) {
        // Uses its own application context because the method is static. The group id travels in
        // the "favorite_group_id" argument, and the looper is idled after setup so the list's
        // first load has run before the test reads it.
        Context context = ApplicationProvider.getApplicationContext();
        Bundle args = new Bundle();
        args.putLong("favorite_group_id", groupId);
        IOCFragmentActivity.startPage(context, WordsListFragment.class, args);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> page = Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View view(ActivityController<IOCFragmentActivity> page, int id) {
        // Looks inside the current page fragment's view; views of the host's title bar, such as
        // title_text and commit_btn, are found on the activity instead.
        return page.get().getCurrentPage().getView().findViewById(id);
    }

    /** The words the list shows, in order (section headers left out). */
    private static List<String> words(ListView list) {
        // Keeps only rows of type 0, whose data is a Favorite2; other rows, such as section
        // headers, are skipped.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SectionListItem && ((SectionListItem<?>) item).type == 0) {
                out.add(((Favorite2) ((SectionListItem<?>) item).getData()).getQueryKey());
            }
        }
        return out;
    }

    /**
     * Times 3000, 2000 and 1000 give bonjour, cat, apple; desk belongs to the other group and is
     * left out.
     */
    @Test
    public void aGroupListsItsOwnFavouritesNewestFirst() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        long other = FavoriteGroupDaoExtend.insert(context, "Work", false);
        favorite(travel, "apple", "en", "苹果", 1000L);
        favorite(travel, "bonjour", "fra", "你好", 3000L);
        favorite(travel, "cat", "en", "猫", 2000L);
        favorite(other, "desk", "en", "桌子", 4000L);

        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        assertEquals("Travel", ((TextView) page.get().findViewById(R.id.title_text)).getText().toString());
        ListView list = (ListView) view(page, R.id.fav_list);
        assertEquals("[bonjour, cat, apple]", words(list).toString());
        assertEquals(View.GONE, view(page, R.id.fav_no_data_hint_view).getVisibility());
    }

    private static ListView popupList(int id) {
        // Reads the most recently shown popup window, so the click that opens it must come first.
        PopupWindow popup = ShadowPopupWindow_latest();
        return (ListView) popup.getContentView().findViewById(id);
    }

    private static PopupWindow ShadowPopupWindow_latest() {
        return shadowOf((Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
    }

    @Test
    public void choosingALanguageListsOnlyItsWordsAndOnlyEnglishAndChineseSortByLetter() {
        // Two English words and one French word, so English is the language with most words.
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        favorite(travel, "bonjour", "fra", "你好", 3000L);
        favorite(travel, "apple", "en", "苹果", 2000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        ListView list = (ListView) view(page, R.id.fav_list);

        view(page, R.id.fav_choose_lang_view).performClick();
        ListView langs = popupList(R.id.lang_listview);
        // the first row is "all"; then the languages, the one with most words first
        shadowOf(langs).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[apple, cat]", words(list).toString());

        view(page, R.id.fav_sort_view).performClick();
        // Choosing the second sort entry lists the words by letter. The order is still apple, cat,
        // so the sidebar showing is what proves the sort changed.
        shadowOf(popupList(R.id.listview)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[apple, cat]", words(list).toString());
        assertEquals(View.VISIBLE, view(page, R.id.letter_sidebar).getVisibility());

        view(page, R.id.fav_choose_lang_view).performClick();
        // Row 2 is French; sorting this list is refused with a toast instead of reordering.
        shadowOf(popupList(R.id.lang_listview)).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[bonjour]", words(list).toString());
        view(page, R.id.fav_sort_view).performClick();
        assertEquals(context.getString(R.string.fav_can_not_sort), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSearchFindsTheGroupsFavouritesByTheirWords() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        long work = FavoriteGroupDaoExtend.insert(context, "Work", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        favorite(travel, "apple", "en", "苹果", 2000L);
        favorite(work, "catalog", "en", "目录", 3000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);

        view(page, R.id.fav_search_btn).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> search = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(search.get().getCurrentPage() instanceof FavoriteSearchFragment);
        ((EditText) view(search, R.id.search_edit_text)).setText("ca");
        // Idles so the search triggered by the text change has run before the results are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView results = (ListView) view(search, R.id.listview);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("cat", ((Favorite2) results.getAdapter().getItem(0)).getQueryKey());
    }

    @Test
    public void checkedFavouritesAreDeletedOnlyAfterTheUserConfirms() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        favorite(travel, "apple", "en", "苹果", 2000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        ListView list = (ListView) view(page, R.id.fav_list);

        page.get().findViewById(R.id.commit_btn).performClick();
        assertEquals(View.VISIBLE, view(page, R.id.edit_bottom_layout).getVisibility());
        assertFalse(view(page, R.id.edit_bottom_layout).findViewById(R.id.delete_btn).isEnabled());
        check(list, "apple");
        assertTrue(view(page, R.id.edit_bottom_layout).findViewById(R.id.delete_btn).isEnabled());

        view(page, R.id.edit_bottom_layout).findViewById(R.id.delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancelling the dialog must leave both favourites in the store.
        confirm.findViewById(R.id.negative_btn).performClick();
        assertEquals(2, Favorite2DaoExtend.getFavoritesByGroup(context, FavoriteGroupDaoExtend.getById(context, travel)).size());

        view(page, R.id.edit_bottom_layout).findViewById(R.id.delete_btn).performClick();
        // Confirming deletes apple from the store and from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[cat]", words(list).toString());
        assertEquals(1, Favorite2DaoExtend.getFavoritesByGroup(context, FavoriteGroupDaoExtend.getById(context, travel)).size());
    }

    @Test
    public void afterDeletingEveryFavouriteTheEndOfEditingShowsTheNoDataHint() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        page.get().findViewById(R.id.commit_btn).performClick();
        check((ListView) view(page, R.id.fav_list), "cat");
        view(page, R.id.edit_bottom_layout).findViewById(R.id.delete_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        view(page, R.id.edit_complete_btn).performClick();
        assertEquals(View.VISIBLE, view(page, R.id.fav_no_data_hint_view).getVisibility());
    }

    @Test
    public void checkedFavouritesMoveToTheGroupChosenAmongTheOthers() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        long work = FavoriteGroupDaoExtend.insert(context, "Work", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        favorite(travel, "apple", "en", "苹果", 2000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        ListView list = (ListView) view(page, R.id.fav_list);

        page.get().findViewById(R.id.commit_btn).performClick();
        check(list, "cat");
        view(page, R.id.moveto_btn).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> move = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        ListView groups = (ListView) view(move, R.id.listview);
        // the group the words are in is not offered
        List<String> names = new ArrayList<>();
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            names.add(((FavoriteGroup) groups.getAdapter().getItem(i)).getName());
        }
        assertFalse(names.toString(), names.contains("Travel"));
        // indexOf gives -1 if "Work" is not listed, and the click then fails.
        shadowOf(groups).performItemClick(names.indexOf("Work"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(move.get().isFinishing());
        assertEquals(context.getString(R.string.move_fav_success), ShadowToast.getTextOfLatestToast());
        // The moved word leaves the source list, and the target group's store holds exactly it.
        assertEquals("[apple]", words(list).toString());
        List<Favorite2> moved = Favorite2DaoExtend.getFavoritesByGroup(context, FavoriteGroupDaoExtend.getById(context, work));
        assertEquals(1, moved.size());
        assertEquals("cat", moved.get(0).getQueryKey());
    }

    /** Taps the row of a word in edit mode, which checks it. */
    private static void check(ListView list, String word) {
        // Measures and lays out the list tall enough for all rows. The row is then built fresh
        // through the adapter's getView rather than taken from the list's children, and its
        // content area is clicked. If no row holds the word, an AssertionError is thrown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SectionListItem && ((SectionListItem<?>) item).type == 0
                    && word.equals(((Favorite2) ((SectionListItem<?>) item).getData()).getQueryKey())) {
                View row = list.getAdapter().getView(i, null, list);
                row.findViewById(R.id.content_layout).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row for " + word);
    }

    @Test
    public void tappingAWordOpensItsDetailAndTheArrowsPageThroughTheGroup() {
        long travel = FavoriteGroupDaoExtend.insert(context, "Travel", false);
        favorite(travel, "cat", "en", "猫", 1000L);
        favorite(travel, "apple", "en", "苹果", 2000L);
        favorite(travel, "dog", "en", "狗", 3000L);
        ActivityController<IOCFragmentActivity> page = openGroup(travel);
        ListView list = (ListView) view(page, R.id.fav_list);
        assertEquals("[dog, apple, cat]", words(list).toString());

        int row = -1;
        // row is a list position that counts header rows too, so it need not equal apple's index
        // in the pager.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SectionListItem && ((SectionListItem<?>) item).type == 0
                    && "apple".equals(((Favorite2) ((SectionListItem<?>) item).getData()).getQueryKey())) {
                row = i;
            }
        }
        // The position is passed as the id as well; the detail page is started for a result.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        ActivityController<IOCFragmentActivity> detail = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(detail.get().getCurrentPage() instanceof FavoriteDetailFragment);
        ViewPager pager = (ViewPager) view(detail, R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager holds the group's three words and opens on apple, index 1, so the left arrow
        // is enabled.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(view(detail, R.id.favorite_details_left).isEnabled());

        // Paging left reaches the first word, which disables the left arrow while the right arrow
        // stays enabled.
        view(detail, R.id.favorite_details_left).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(view(detail, R.id.favorite_details_left).isEnabled());
        assertTrue(view(detail, R.id.favorite_details_right).isEnabled());
    }
}
