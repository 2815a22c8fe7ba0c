/*
 * Drives FunnyWordPresenterImpl against a stub view, Tab, that only records the list it is told to
 * show and the refreshing flag. Each test starts from stores emptied in setUp. It seeds favourite
 * groups through FavoriteGroupDaoExtend and word books through addBook, then calls loadShelf,
 * which builds the presenter around the stub and calls loadWordBooks. The assertions then read
 * what the stub recorded or, in the type test, the books read back from the store.
 */
package com.baidu.baidutranslate.favorite.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.favorite.contract.HistoryContract;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What the word book tab's shelf holds: favourite groups first, then the downloaded word books,
 * six entries at most.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookShelfTest {

    /**
     * Robolectric's application context, used by every DAO call and returned to the presenter
     * through Tab.getContext.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    /** The tab as the presenter sees it: keeps what it is told to show. */
    private final class Tab implements HistoryContract.HistoryView {
        /**
         * Set only by register; loadShelf reads it straight after constructing the presenter, so
         * the helper relies on the constructor registering itself with the view.
         */
        HistoryContract.HistoryPresenter presenter;
        /**
         * Raw List because the shelf mixes FavoriteGroup and WordBook entries; stays null until
         * showHistory is called.
         */
        List shelf;
        /**
         * Boxed so that a test reading it before setRefreshing was ever called fails on unboxing
         * null instead of silently reading false.
         */
        Boolean refreshing;

        @Override
        public void register(HistoryContract.HistoryPresenter p) {
            presenter = p;
        }

        @Override
        public void showHistory(List historyList) {
            // Keeps the reference it is given; the tests index into it after loadShelf returns.
            shelf = historyList;
        }

        @Override
        public void setRefreshing(boolean isRefreshing) {
            refreshing = isRefreshing;
        }

        @Override
        public Context getContext() {
            return context;
        }

        /**
         * The remaining callbacks do nothing, since these tests check only the shelf list and the
         * refreshing flag.
         */
        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showRecommendVideos(RecommendWordsVideos data) {
        }

        @Override
        public void appendHistory(List<History2> histories) {
        }

        @Override
        public void showEmpty() {
        }

        @Override
        public void setEditable(boolean editable) {
        }

        @Override
        public void setItemSelected(boolean selected, int position) {
        }
    }

    @Before
    public void setUp() {
        // Empties the stores with the helper shared with FunnyWordTabTest, so the group and book
        // counts below start from zero.
        com.baidu.baidutranslate.favorite.FunnyWordTabTest.clearStores(context);
    }

    /**
     * The presenter is not kept here; it is reached afterwards through tab.presenter, which its
     * constructor fills by calling register.
     */
    private Tab loadShelf() {
        Tab tab = new Tab();
        new FunnyWordPresenterImpl(tab);
        tab.presenter.loadWordBooks();
        return tab;
    }

    private void addBook(long id, String name, int majorType, long downloadedAt) {
        WordBook book = new WordBook();
        book.setId(id);
        book.setName(name);
        book.setUrl("http://localhost/" + id + ".db");
        book.setMajorType(majorType);
        book.setImportanceType(1);
        book.setUpdateTime(downloadedAt);
        WordBookDaoExtend.insertOrReplace(context, book);
    }

    /**
     * Anything that is not a FavoriteGroup is cast to WordBook, so any other entry type throws
     * ClassCastException.
     */
    private static String name(Object entry) {
        return entry instanceof FavoriteGroup ? ((FavoriteGroup) entry).getName() : ((WordBook) entry).getName();
    }

    /**
     * Four groups leave 6 - 4 = 2 places for books, so the three books, with update times 1000,
     * 3000 and 2000, are cut to the two newest, 3000 then 2000, and "old book" is dropped.
     */
    @Test
    public void groupsComeFirstThenTheNewestBooksUpToSix() {
        for (int i = 1; i <= 4; i++) {
            FavoriteGroupDaoExtend.insert(context, "group " + i, false);
        }
        addBook(1, "old book", 9, 1000);
        addBook(2, "new book", 9, 3000);
        addBook(3, "middle book", 9, 2000);

        Tab tab = loadShelf();
        assertEquals(6, tab.shelf.size());
        for (int i = 0; i < 4; i++) {
            assertTrue(tab.shelf.get(i) instanceof FavoriteGroup);
        }
        assertEquals("new book", name(tab.shelf.get(4)));
        assertEquals("middle book", name(tab.shelf.get(5)));
        // more than three entries: the shelf can be pulled on to "my words"
        assertTrue(tab.refreshing);
    }

    @Test
    public void sixGroupsFillTheShelf() {
        // Seven groups exceed the cap of six, so the shelf is filled by groups alone and the
        // downloaded book never appears.
        for (int i = 1; i <= 7; i++) {
            FavoriteGroupDaoExtend.insert(context, "group " + i, false);
        }
        addBook(1, "a book", 9, 1000);
        Tab tab = loadShelf();
        assertEquals(6, tab.shelf.size());
        for (Object entry : tab.shelf) {
            assertTrue(entry instanceof FavoriteGroup);
        }
    }

    @Test
    public void aShortShelfCannotBePulledOnToMyWords() {
        FavoriteGroupDaoExtend.insert(context, "group 1", false);
        addBook(2, "one book", 9, 1000);
        Tab few = loadShelf();
        assertEquals(2, few.shelf.size());
        assertEquals("one book", name(few.shelf.get(1)));
        assertFalse(few.refreshing);
    }

    @Test
    public void oldBookTypesAreMovedToTheCurrentCategories() {
        // Both books of type 1 end with different types (7 and 8), so the conversion depends on
        // more than the stored type. Types 2, 3 and 5 all become 9, type 4 becomes 10, and 11 is
        // left as it is.
        addBook(1, "中考词汇", 1, 1000);
        addBook(2, "高考词汇", 1, 1000);
        addBook(3, "四级词汇", 2, 1000);
        addBook(4, "考研词汇", 3, 1000);
        addBook(5, "专八词汇", 5, 1000);
        addBook(6, "托福词汇", 4, 1000);
        addBook(7, "新版词汇", 11, 1000);
        // The returned tab is ignored; loading is run only for the conversion it writes back to
        // the store, which getById then reads.
        loadShelf();
        assertEquals(Integer.valueOf(7), WordBookDaoExtend.getById(context, 1L).getMajorType());
        assertEquals(Integer.valueOf(8), WordBookDaoExtend.getById(context, 2L).getMajorType());
        assertEquals(Integer.valueOf(9), WordBookDaoExtend.getById(context, 3L).getMajorType());
        assertEquals(Integer.valueOf(9), WordBookDaoExtend.getById(context, 4L).getMajorType());
        assertEquals(Integer.valueOf(9), WordBookDaoExtend.getById(context, 5L).getMajorType());
        assertEquals(Integer.valueOf(10), WordBookDaoExtend.getById(context, 6L).getMajorType());
        assertEquals(Integer.valueOf(11), WordBookDaoExtend.getById(context, 7L).getMajorType());
    }
}
