/*
 * Tests for a downloaded word book's pages. Each test copies a ten-word book database into app
 * storage, saves a matching book row, and opens BookListFragment in IOCFragmentActivity through
 * the same startPage intent the app uses. Each later page is built from the intent the previous
 * activity started, read from a Robolectric shadow. The helpers chain in order: downloadedBook,
 * then openBook, then view and rows. The search test also waits with settle so the typed text can
 * be filtered before its results are read.
 */
package com.baidu.baidutranslate.favorite.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * A downloaded word book, opened in the page host as the router opens "/funnyword/book_list": its words
 * under letter headers, the search in the book and the detail pager of a word.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookPagesTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        // Runs before every test, so each test inserts its book into stores that clearStores has
        // just reset.
        FunnyWordTabTest.clearStores(context);
    }

    /** A book whose file is the ten-word list the stand-in server hands out, as a finished download leaves it. */
    private WordBook downloadedBook() throws Exception {
        // The file is named after the book id set below, and its path is saved as the book's local
        // path.
        File file = new File(context.getFilesDir(), "wordbook/10004.db");
        file.getParentFile().mkdirs();
        // The relative path is tried first; if it is not a file, the same path is tried under the
        // user.dir system property.
        File data = new File("stubs/server/data/wordbook_cet4.db");
        if (!data.isFile()) {
            data = new File(System.getProperty("user.dir"), "stubs/server/data/wordbook_cet4.db");
        }
        // REPLACE_EXISTING lets the copy overwrite a file left in the files directory instead of
        // throwing FileAlreadyExistsException.
        Files.copy(data.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        WordBook book = new WordBook();
        book.setId(10004L);
        book.setName("四级核心词汇");
        book.setNameEn("CET4 core words");
        book.setUrl("http://localhost/transapp/wordbook/cet4.db");
        book.setVersion(1);
        book.setUpdateTime(1000L);
        book.setLocalPath(file.getPath());
        // Saves the row, including the local path; openBook passes only the id and name to the
        // page.
        WordBookDaoExtend.insertOrReplace(context, book);
        return book;
    }

    /**
     * startPage is called with the application context, so the started intent is read from the
     * application's shadow; setup() then drives create, start and resume so the fragment has a
     * view.
     */
    private static ActivityController<IOCFragmentActivity> openBook(WordBook book) {
        Context context = ApplicationProvider.getApplicationContext();
        Bundle args = new Bundle();
        args.putLong("wordbook_id", book.getId());
        args.putString("wordbook_name", book.getName());
        IOCFragmentActivity.startPage(context, BookListFragment.class, args);
        Intent intent = shadowOf((Application) context).getNextStartedActivity();
        return Robolectric.buildActivity(IOCFragmentActivity.class, intent).setup();
    }

    /**
     * Ids are looked up in the current page fragment's view, not in the activity's own layout.
     */
    private static View view(ActivityController<IOCFragmentActivity> page, int id) {
        return page.get().getCurrentPage().getView().findViewById(id);
    }

    /** Words and headers as the list shows them, headers in brackets. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The adapter also covers the list's header views; their items are not SectionListItem, so
        // the check below skips them and the output holds only headers and words.
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof SectionListItem) {
                SectionListItem<?> row = (SectionListItem<?>) item;
                // Type 1 marks a letter header, for example "[A]"; any other row carries a ProDict
                // whose query key is the word.
                out.add(row.type == 1 ? "[" + row.sectionText + "]" : ((ProDict) row.getData()).getQueryKey());
            }
        }
        return out;
    }

    /**
     * Twenty rounds of a 25 ms sleep plus a main-looper idle give about half a second for
     * background work to post its results to the main thread.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aBookListsItsWordsUnderLetterHeaders() throws Exception {
        ActivityController<IOCFragmentActivity> page = openBook(downloadedBook());
        ListView list = (ListView) view(page, R.id.wordbook_listview);
        List<String> rows = rows(list);
        // Uppercasing makes the check hold whether the header text is "a" or "A".
        assertEquals(rows.toString(), "[A]", rows.get(0).toUpperCase());
        // Ten words plus five letter headers gives fifteen rows.
        assertEquals(rows.toString(), 10 + 5, rows.size());
        assertEquals("abandon", rows.get(1));
        assertTrue(rows.toString(), rows.indexOf("balance") > rows.indexOf("accept"));
        // rows() drops the header views, so the adapter position is the row index plus
        // getHeaderViewsCount.
        View balance = list.getAdapter().getView(rows.indexOf("balance") + list.getHeaderViewsCount(), null, list);
        assertEquals("n. 平衡 v. 使平衡", ((TextView) balance.findViewById(R.id.wordbook_dst_text)).getText().toString());
    }

    @Test
    public void theSearchOfABookListsTheWordsStartingWithWhatIsTyped() throws Exception {
        ActivityController<IOCFragmentActivity> page = openBook(downloadedBook());
        ListView list = (ListView) view(page, R.id.wordbook_listview);
        // the search field sits in the list's header
        list.getAdapter().getView(0, null, list);
        // The click starts the search page from the activity, so the intent is read from the
        // activity's shadow, not the application's.
        page.get().getCurrentPage().getView().findViewById(R.id.search_btn).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> search = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(search.get().getCurrentPage() instanceof WordBookSearchFragment);

        ((EditText) view(search, R.id.search_edit_text)).setText("ab");
        // Lets the text change run through the filtering before the result list is read.
        settle();
        ListView results = (ListView) view(search, R.id.listview);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            words.add(((ProDict) results.getAdapter().getItem(i)).getQueryKey());
        }
        // Only three of the ten words start with "ab", and they appear in this order.
        assertEquals("[abandon, ability, absorb]", words.toString());
    }

    @Test
    public void tappingAWordOpensTheDetailPagerOnIt() throws Exception {
        ActivityController<IOCFragmentActivity> page = openBook(downloadedBook());
        ListView list = (ListView) view(page, R.id.wordbook_listview);
        // Same offset as above: an index in rows() plus the header count gives the adapter
        // position to click.
        int row = rows(list).indexOf("benefit") + list.getHeaderViewsCount();
        list.performItemClick(null, row, row);
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        ActivityController<IOCFragmentActivity> detail = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup();
        assertTrue(detail.get().getCurrentPage() instanceof DictDetailFragment);
        ViewPager pager = (ViewPager) view(detail, R.id.view_pager);
        // The pager holds only the ten words, with no letter headers, so the current item 6 counts
        // words alone.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(6, pager.getCurrentItem());
    }
}
