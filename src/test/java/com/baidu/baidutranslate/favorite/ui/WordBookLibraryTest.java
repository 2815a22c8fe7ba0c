/*
 * Runs the word book library, AddWordBookActivity, against a local StandInServer whose answers
 * come from FavoriteAnswers, with the app's trans-app base URL pointed at it for the length of
 * each test. Work the page starts off the main thread is waited for with waitFor, which polls a
 * condition while idling the main looper. RecyclerView rows are only readable after layOut
 * measures and lays the list out. The tests cover category filtering, downloading a book into
 * WordBookDaoExtend, and how books already stored locally are ordered and marked.
 */
package com.baidu.baidutranslate.favorite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.R;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.wordbook.dict.DictQueryHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import server.FavoriteAnswers;
import server.StandInServer;

/**
 * The word book library opened from "my words": the server's books by category, and a book
 * downloaded into the word books the tab and the word lists read.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookLibraryTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private StandInServer server;
    /**
     * Holds the static base URL that setUp replaces, so tearDown can put it back; left changed, it
     * would point later tests at a stopped server.
     */
    private String appUrl;

    @Before
    public void setUp() throws Exception {
        FunnyWordTabTest.clearStores(context);
        server = StandInServer.start();
        FavoriteAnswers.register(server);
        appUrl = ApiRequestHelper.transAppUrl;
        ApiRequestHelper.transAppUrl = server.baseUrl() + "transapp/";
    }

    @After
    public void tearDown() {
        ApiRequestHelper.transAppUrl = appUrl;
        server.stop();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
     * results posted back from background work get delivered. It does not fail on timeout; the
     * assertion that follows reports it. The last idle runs whatever the final round posted.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Exact 1080x1920 specs followed by a layout pass make the RecyclerView bind view holders;
        // without them findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String rowName(RecyclerView list, int position) {
        // Lays the list out first; a position outside the laid-out rows gives a null holder and a
        // NullPointerException.
        return ((TextView) layOut(list).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.wordbook_name)).getText().toString();
    }

    @Test
    public void aBookFromTheLibraryIsDownloadedAndListedAsAdded() throws Exception {
        Activity myWords = Robolectric.buildActivity(MyFunnyWordActivity.class).setup().get();
        myWords.findViewById(R.id.add_dictionary_btn).performClick();
        Intent libraryIntent = shadowOf(myWords).getNextStartedActivity();
        assertEquals(AddWordBookActivity.class.getName(), libraryIntent.getComponent().getClassName());

        AddWordBookActivity library = Robolectric.buildActivity(AddWordBookActivity.class, libraryIntent).setup().get();
        RecyclerView categories = library.findViewById(R.id.add_word_book_category);
        RecyclerView books = library.findViewById(R.id.add_word_book_list);
        // Waits for the server's book list to be bound, three books in these answers.
        waitFor(() -> books.getAdapter().getItemCount() == 3);
        assertEquals(3, books.getAdapter().getItemCount());
        // "All" and the server's two subjects
        assertEquals(3, categories.getAdapter().getItemCount());

        // picking "Study abroad" leaves the one book of that subject
        layOut(categories).findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.txt_add_book_category_name).performClick();
        // Choosing the third category, position 2, leaves one book; position 0 then brings back
        // all three.
        assertEquals(1, books.getAdapter().getItemCount());
        assertEquals("IELTS words", rowName(books, 0));
        layOut(categories).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txt_add_book_category_name).performClick();
        assertEquals(3, books.getAdapter().getItemCount());

        // Position 0 is the CET4 book, shown under its English name.
        View cet4 = layOut(books).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("CET4 core words", ((TextView) cet4.findViewById(R.id.wordbook_name)).getText().toString());
        cet4.findViewById(R.id.wordbook_download_btn).performClick();
        // The download runs off the main thread, so the test polls until the book id appears in
        // the store.
        waitFor(() -> WordBookDaoExtend.getById(context, 10004L) != null);

        WordBook downloaded = WordBookDaoExtend.getById(context, 10004L);
        assertNotNull(downloaded);
        // The store keeps the Chinese name, while the row showed the English one.
        assertEquals("四级核心词汇", downloaded.getName());
        // the downloaded file is the word list the book pages read
        assertEquals(10, DictQueryHelper.queryAll(context, downloaded.getLocalPath()).size());
        // The "added" mark is waited for separately, because the row is updated after the store
        // write.
        waitFor(() -> layOut(books).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.wordbook_added).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, layOut(books).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.wordbook_added).getVisibility());
    }

    @Test
    public void booksNotYetDownloadedAreListedFirst() throws Exception {
        WordBook ielts = new WordBook();
        ielts.setId(10012L);
        ielts.setName("雅思词汇");
        ielts.setUrl(server.baseUrl() + "transapp/wordbook/ielts.db");
        ielts.setVersion(1);
        ielts.setUpdateTime(1000L);
        WordBookDaoExtend.insertOrReplace(context, ielts);
        WordBook cet4 = new WordBook();
        cet4.setId(10004L);
        cet4.setName("四级核心词汇");
        cet4.setUrl(server.baseUrl() + "transapp/wordbook/cet4.db");
        cet4.setVersion(1);
        cet4.setUpdateTime(2000L);
        WordBookDaoExtend.insertOrReplace(context, cet4);

        AddWordBookActivity library = Robolectric.buildActivity(AddWordBookActivity.class).setup().get();
        RecyclerView books = library.findViewById(R.id.add_word_book_list);
        // Local books do not add rows: the list still holds the server's three books.
        waitFor(() -> books.getAdapter().getItemCount() == 3);
        // CET6 is new; CET4 and IELTS follow in the server's order
        assertEquals("CET6 frequent words", rowName(books, 0));
        assertEquals("CET4 core words", rowName(books, 1));
        assertEquals("IELTS words", rowName(books, 2));
        // the local CET4 is older than the listed one: it offers the update
        View cet4Row = layOut(books).findViewHolderForAdapterPosition(1).itemView;
        // The row's update mark shows because the stored version is older than the one on the
        // server.
        assertEquals(View.VISIBLE, cet4Row.findViewById(R.id.wordbook_has_update).getVisibility());
        View ieltsRow = layOut(books).findViewHolderForAdapterPosition(2).itemView;
        // IELTS was stored without an update pending, so its row shows only the "added" mark.
        assertEquals(View.VISIBLE, ieltsRow.findViewById(R.id.wordbook_added).getVisibility());
        // the English names the local rows lacked come from the list
        assertEquals("CET4 core words", WordBookDaoExtend.getById(context, 10004L).getNameEn());
    }
}
