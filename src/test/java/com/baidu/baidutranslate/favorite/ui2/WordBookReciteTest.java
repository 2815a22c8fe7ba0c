/*
 * Learning a book on flash cards, checked end to end. The test copies the ten-word book database
 * into app storage and saves its row. It opens the book's list page, clicks the learn control, and
 * builds the ReciteWordsActivity that the click started. It then checks the title and the first
 * card.
 */
package com.baidu.baidutranslate.favorite.ui2;

import static org.junit.Assert.assertEquals;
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
import com.baidu.baidutranslate.favorite.FunnyWordTabTest;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.wordbook.activity.ReciteWordsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Learning a downloaded word book on flash cards, started with "learn" on the book's word list. */
@RunWith(RobolectricTestRunner.class)
public class WordBookReciteTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        FunnyWordTabTest.clearStores(app);
    }

    @Test
    public void learningABookShowsItsWordsOnCardsUnderItsName() throws Exception {
        // This is the same file layout as the word-book page tests: the book id names the file,
        // and its path is saved on the row.
        File file = new File(app.getFilesDir(), "wordbook/10004.db");
        file.getParentFile().mkdirs();
        File data = new File("stubs/server/data/wordbook_cet4.db");
        if (!data.isFile()) {
            data = new File(System.getProperty("user.dir"), "stubs/server/data/wordbook_cet4.db");
        }
        Files.copy(data.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        WordBook book = new WordBook();
        book.setId(10004L);
        book.setName("CET4 core words");
        book.setUrl("http://localhost/transapp/wordbook/cet4.db");
        book.setVersion(1);
        book.setUpdateTime(1000L);
        book.setLocalPath(file.getPath());
        // The name is also passed to the list page, and it comes back as the card screen's title
        // at the end.
        WordBookDaoExtend.insertOrReplace(app, book);

        Bundle args = new Bundle();
        args.putLong("wordbook_id", book.getId());
        args.putString("wordbook_name", book.getName());
        // Started from the application, so the intent is taken from the application's shadow.
        IOCFragmentActivity.startPage(app, BookListFragment.class, args);
        IOCFragmentActivity list = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs work posted to the main looper, so the list page has finished setting up before the
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        list.getCurrentPage().getView().findViewById(R.id.fav_wordbook_text).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        // Learning opens its own activity rather than a page in the host, so the component class
        // name is compared.
        assertEquals(ReciteWordsActivity.class.getName(), started.getComponent().getClassName());

        ReciteWordsActivity cards = Robolectric.buildActivity(ReciteWordsActivity.class, started).setup().get();
        // Idles again so the cards are filled in before their views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("CET4 core words", ((TextView) cards.findViewById(R.id.title_text)).getText().toString());
        ViewPager pager = cards.findViewById(R.id.wordbook_view_pager);
        // getChildAt(0) is the first page view the pager holds, expected to show the first word.
        assertEquals("abandon", ((TextView) pager.getChildAt(0).findViewById(R.id.wordbook_dict_word)).getText().toString());
        // The page counter reads position over total: the first of ten words.
        assertEquals("1/10", ((TextView) pager.getChildAt(0).findViewById(R.id.wordbook_page_num_text)).getText().toString());
    }
}
