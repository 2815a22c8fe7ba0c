/*
 * Tests WordBookDaoExtend and the three word-book parsers directly, without any screen. The DAO
 * tests insert rows with chosen update times, read them back sorted and limited, and replace one
 * found by url. They also merge English names from a server list and delete a book together with
 * its file. setUp empties the word book table first, since its rows otherwise persist across
 * tests. The parser tests feed hand-written JSON, each with one malformed entry, to show what is
 * dropped, what is kept as null and what stays null when a key is absent.
 */
package com.baidu.baidutranslate.favorite.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.favorite.data.model.ProDictClassify;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.baidutranslate.favorite.data.parse.ProDictClassifyParser;
import com.baidu.baidutranslate.favorite.data.parse.RecommendWordsVideosParser;
import com.baidu.baidutranslate.favorite.data.parse.WordBookParser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/**
 * The word books of the library as the server lists them, and the downloaded ones as the word book
 * pages read them back.
 */
@RunWith(RobolectricTestRunner.class)
public class WordBookStoreTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() {
        DaoFactory.getWordBookDao(context).deleteAll();
    }

    private static WordBook book(long id, String name, long downloadedAt) {
        WordBook book = new WordBook();
        book.setId(id);
        book.setName(name);
        book.setUrl("http://localhost/" + id + ".db");
        book.setVersion(1);
        book.setWordCount(10);
        book.setMajorType(9);
        book.setUpdateTime(downloadedAt);
        return book;
    }

    @Test
    public void downloadedBooksComeNewestFirstAndTheShelfTakesOnlyWhatFits() {
        WordBookDaoExtend.insertOrReplace(context, book(1, "CET4", 1000));
        WordBookDaoExtend.insertOrReplace(context, book(2, "CET6", 3000));
        WordBookDaoExtend.insertOrReplace(context, book(3, "IELTS", 2000));

        // The list is sorted by update time, newest first: 3000 CET6, 2000 IELTS, 1000 CET4.
        List<WordBook> books = WordBookDaoExtend.getWordBookList(context);
        assertEquals("CET6", books.get(0).getName());
        assertEquals("IELTS", books.get(1).getName());
        assertEquals("CET4", books.get(2).getName());

        // A limit of 2 keeps the first two of that order and drops CET4.
        List<WordBook> shelf = WordBookDaoExtend.getWordBookListLimited(context, 2);
        assertEquals(2, shelf.size());
        assertEquals("CET6", shelf.get(0).getName());

        // downloading the same url again replaces the row instead of adding one
        WordBook again = WordBookDaoExtend.findByUrl(context, "http://localhost/1.db");
        again.setVersion(2);
        again.setUpdateTime(4000L);
        WordBookDaoExtend.insertOrReplace(context, again);
        // There are still three rows; the replaced one now has version 2 and, with update time
        // 4000, sorts first.
        assertEquals(3, WordBookDaoExtend.getWordBookList(context).size());
        assertEquals(2, WordBookDaoExtend.getById(context, 1L).getVersion());
        assertEquals("CET4", WordBookDaoExtend.getWordBookList(context).get(0).getName());
    }

    @Test
    public void deletingABookRemovesItsFileAndTheServerListFillsMissingEnglishNames() throws Exception {
        // A real file under the app's files directory, stored as the book's local path so the
        // deletion below can be checked on disk.
        File file = new File(context.getFilesDir(), "db/1_/cet4.db");
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        WordBook local = book(5, "四级", 1000);
        local.setLocalPath(file.getPath());
        WordBookDaoExtend.insertOrReplace(context, local);

        // The listed copy of book 5 carries an English name the stored row lacks, while book 6 was
        // never stored.
        WordBook listed = book(5, "四级", 0);
        listed.setNameEn("CET4 words");
        WordBook notDownloaded = book(6, "六级", 0);
        notDownloaded.setNameEn("CET6 words");
        // Only rows already in the table take the server's English name; an id that is not stored
        // is not inserted.
        WordBookDaoExtend.checkDatabaseNameEnExisted(context, java.util.Arrays.asList(listed, notDownloaded));
        assertEquals("CET4 words", WordBookDaoExtend.getById(context, 5L).getNameEn());
        assertNull(WordBookDaoExtend.getById(context, 6L));

        WordBookDaoExtend.delWordBook(context, local);
        assertNull(WordBookDaoExtend.getById(context, 5L));
        assertFalse(file.exists());
    }

    @Test
    public void libraryListParsesBooksAndCategories() throws Exception {
        // The books array ends with a plain string and major_data ends with a number, so both
        // parsers meet a non-object entry.
        JSONObject data = new JSONObject("{\"books\":[{\"id\":10004,\"name\":\"四级\",\"name_en\":\"CET4\","
                + "\"url\":\"http://h/cet4.db\",\"version\":2,\"word_count\":4500,\"desc\":\"四级\",\"desc_en\":\"CET4\","
                + "\"major_type\":9,\"importance_type\":1},\"not a book\"],"
                + "\"mapping_key\":{\"version\":3,\"major_data\":[{\"key\":9,\"name\":\"大学\",\"name_en\":\"College\"},7]}}");

        List<WordBook> books = new WordBookParser().parseList(data.optJSONArray("books"));
        // Only the object entry becomes a book, and the trailing string is dropped.
        assertEquals(1, books.size());
        WordBook cet4 = books.get(0);
        assertEquals(Long.valueOf(10004), cet4.getId());
        assertEquals("CET4", cet4.getNameEn());
        assertEquals(2, cet4.getVersion());
        assertEquals(Integer.valueOf(4500), cet4.getWordCount());
        assertEquals(Integer.valueOf(9), cet4.getMajorType());
        assertEquals(Integer.valueOf(1), cet4.getImportanceType());

        // The cast is needed because parse is declared with a wider return type than
        // ProDictClassify.
        ProDictClassify classify = (ProDictClassify) new ProDictClassifyParser().parse(data.optJSONObject("mapping_key"));
        assertEquals(3, classify.getVersion());
        // the number in major_data is not a category and is left out
        assertEquals(1, classify.getMajorList().size());
        assertEquals("College", classify.getMajorList().get(0).getCategoryNameEn());
        assertEquals(9, classify.getMajorList().get(0).getCategoryId());
        // without importance_data the list stays null, not empty
        assertNull(classify.getImportanceList());
    }

    @Test
    public void recommendedVideosKeepTheirWordsAndEachWordsVideos() throws Exception {
        // wordList ends with the string x, a malformed entry, and the first word lists v1 twice.
        JSONObject data = new JSONObject("{\"total\":2,\"coverUrl\":\"c.png\",\"keyWords\":[\"abandon\",\"balance\"],"
                + "\"list\":[{\"vid\":\"v1\"},{\"vid\":\"v2\"}],"
                + "\"wordList\":[{\"query\":\"abandon\",\"vids\":[\"v1\",\"v1\"]},\"x\"]}");
        RecommendWordsVideos videos = RecommendWordsVideosParser.parseVideos(data);
        assertEquals(2, videos.getTotal());
        assertEquals("c.png", videos.getCoverUrl());
        // The expected size comes from the same two keywords parsed as a JSONArray, which is 2.
        assertEquals(new JSONArray("[\"abandon\",\"balance\"]").length(), videos.getKeyWords().size());
        assertEquals(2, videos.getList().size());
        // a word keeps its video ids in order, repeats included; a malformed entry stays as null
        assertEquals(2, videos.getWordList().size());
        assertEquals("abandon", videos.getWordList().get(0).getQuery());
        assertEquals(2, videos.getWordList().get(0).getVids().size());
        assertNull(videos.getWordList().get(1));

        // With every key missing, the parser still returns keyWords and wordList as empty lists,
        // not null, unlike the missing importance list above.
        RecommendWordsVideos empty = RecommendWordsVideosParser.parseVideos(new JSONObject("{}"));
        assertEquals(0, empty.getKeyWords().size());
        assertEquals(0, empty.getWordList().size());
    }
}
