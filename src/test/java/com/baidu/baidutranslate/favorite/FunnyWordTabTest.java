/*
 * Holds the fixtures the other favourite tests reuse, plus one test of the word book tab's first
 * load. clearStores empties the four DAO-backed tables. openTab gets the tab through its router
 * path, attaches it to a fresh container, asks it to load and then settles. settle alternates real
 * sleeps with main-looper idling, so work done off the main thread can post its results back. The
 * test seeds a group, a word book and two history entries, opens the tab, and reads the shelf, the
 * recent-words count and list, and the empty-state view.
 */
package com.baidu.baidutranslate.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.baidutranslate.common.data.DaoFactory;
import com.baidu.baidutranslate.common.data.FavoriteGroupDaoExtend;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.favorite.data.WordBookDaoExtend;
import com.baidu.baidutranslate.favorite.data.model.WordBook;
import com.baidu.rp.lib.base.BaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The word book tab as the main screen opens it: the fragment its route gives, added to a tab
 * container and told to load as the main screen does when the tab is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class FunnyWordTabTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /** The DAO factories keep their databases open for the whole process, so each test starts empty. */
    public static void clearStores(Context context) {
        // Groups, favourites and history come from the common DaoFactory; word books come from a
        // separate DaoFactory in the favourite data package, hence the fully qualified name on the
        // last call.
        DaoFactory.getFavoriteGroupDao(context).deleteAll();
        DaoFactory.getFavorite2Dao(context).deleteAll();
        DaoFactory.getHistoryDao(context).deleteAll();
        com.baidu.baidutranslate.favorite.data.DaoFactory.getWordBookDao(context).deleteAll();
    }

    @Before
    public void setUp() {
        clearStores(context);
    }

    /**
     * Inserts one en-to-zh lookup that uses the same text as meaning and translation, with a query
     * count of one, type 0 and the current time.
     */
    static void addHistory(Context context, String word, String meaning) {
        History2 history = new History2();
        history.setQueryKey(word);
        history.setSimpleMean(meaning);
        history.setFanyi(meaning);
        history.setLangFrom("en");
        history.setLangTo("zh");
        history.setQueryTime(System.currentTimeMillis());
        history.setQueryCount(1);
        history.setType(0);
        DaoFactory.getHistoryDao(context).insert(history);
    }

    static WordBook downloadedBook(long id, String name, String desc) {
        WordBook book = new WordBook();
        book.setId(id);
        book.setName(name);
        book.setNameEn(desc);
        book.setDesc(desc);
        book.setDescEn(desc);
        book.setUrl("http://localhost/" + id + ".db");
        book.setVersion(1);
        book.setWordCount(4500);
        book.setMajorType(9);
        book.setImportanceType(1);
        book.setUpdateTime(System.currentTimeMillis());
        return book;
    }

    static BaseFragment openTab(FragmentActivity host) throws InterruptedException {
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        // The fragment comes from the router path, as the main screen obtains it, not from a
        // constructor; the cast fails if the route yields anything other than a BaseFragment.
        BaseFragment tab = (BaseFragment) ARouter.getInstance().build("/funnyword/home").navigation();
        // commitNow runs the transaction at once, so the fragment's view exists before onLoadData
        // is called on the next line.
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        tab.onLoadData(null);
        settle();
        return tab;
    }

    /** Lets the background loads finish and their results reach the main thread. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 50 ms sleep and a main-looper drain give work off the main thread
        // about one second of real time, and each drain runs whatever that work has posted by
        // then.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Collects the text of every TextView under root, depth first in child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing, so a row holding a title and a count yields
     * [title, count].
     */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void theTabShowsTheWordBooksAndTheWordsLookedUpLately() throws Exception {
        FavoriteGroupDaoExtend.insert(context, "Travel", false);
        WordBookDaoExtend.insertOrReplace(context, downloadedBook(10004, "四级核心词汇", "CET4"));
        addHistory(context, "abandon", "放弃");
        addHistory(context, "balance", "平衡");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseFragment tab = openTab(host);
        View root = tab.getView();

        RecyclerView shelf = root.findViewById(R.id.funny_word_rencent_recite);
        List<String> shelfTexts = texts(shelf);
        assertTrue(shelfTexts.toString(), shelfTexts.contains("Travel"));
        assertTrue(shelfTexts.toString(), shelfTexts.contains("CET4"));

        TextView count = root.findViewById(R.id.funny_words_recent_words_num);
        // Two history rows were added, and the string is compared in full, so any change to the
        // count's wording breaks this check.
        assertEquals("Looked up 2 words", count.getText().toString());
        List<String> recent = texts(root.findViewById(R.id.funny_word_recent_words_list));
        assertTrue(recent.toString(), recent.contains("abandon") && recent.contains("balance"));
        // With history present the empty-state view must be hidden.
        assertEquals(View.GONE, root.findViewById(R.id.funny_word_recent_words_empty).getVisibility());
    }
}
