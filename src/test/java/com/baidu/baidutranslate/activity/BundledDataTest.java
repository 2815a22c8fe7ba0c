/*
 * Checks that two pages can read data that was copied out of the app's assets during start-up: the
 * phrasebook list with its category page, and the quick-search dictionary. setUp starts the
 * server, sets the preference flags so that SplashActivity sees a returning launch with consent
 * given, and then builds SplashActivity. Each test first waits until the copied file has the same
 * byte count as the asset, and only then opens its page, so the page never reads a partly written
 * file. tearDown stops the server that each test started.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.common.util.DictLoader;
import com.baidu.baidutranslate.common.util.TranslatePrefs;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.fragment.SentenceListFragment;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import server.StandInServer;

/** Start-up copies the phrasebook and the local dictionary out of the app's assets; the pages read them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BundledDataTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before SplashActivity is built, so that the start-up copy runs with external storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = Support.startServer(app);
        AppPreferences.getInstance(app).markPrivacyLaunch();
        AppPreferences.getInstance(app).clearSentenceFirstStart();
        TranslatePrefs.getInstance(app).setFirstStartDone();
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts the asset's bytes by reading it one byte at a time until read returns -1. The result
     * is the size the copied file must reach; for example, a 4096-byte asset returns 4096.
     */
    private long assetLength(String name) throws Exception {
        long n = 0;
        try (InputStream in = app.getAssets().open("db/" + name)) {
            while (in.read() != -1) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void thePhrasebookShowsTheSectionsCopiedAtStartUp() throws Exception {
        File db = new File(DaoFactory.getLocalDbPath(app), DaoFactory.DB_SENTENCE_NAME);
        long length = assetLength(DaoFactory.DB_SENTENCE_NAME);
        // A copy still in progress leaves the file shorter than the asset, so equal lengths mean
        // the copy is done.
        Support.settleUntil(() -> db.length() == length);

        IOCFragmentActivity.startPage(app, SentenceListFragment.class, null);
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = page.findViewById(R.id.list);
        Support.settleUntil(() -> list.getAdapter() != null);

        // The header rows and one further row are subtracted from the adapter count, which must
        // leave exactly two section rows. For example, a count of 4 with one header gives 4 - 1 -
        // 1 = 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - 1);
        // Position 2 counts the header rows, and it is also the position clicked below to open
        // this section.
        View daily = list.getAdapter().getView(2, null, list);
        assertEquals("日常用语", ((TextView) daily.findViewById(R.id.sentence_first_title_text)).getText().toString());
        assertEquals("问候 感谢 ", ((TextView) daily.findViewById(R.id.sentence_first_subtitle_text)).getText().toString());

        // The click starts the section's category page; that page is built from the intent the
        // list page started.
        list.performItemClick(null, 2, 2);
        IOCFragmentActivity category = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        Support.settle();
        List<String> texts = Support.texts(category.findViewById(R.id.viewpager));
        // The collected texts are used as the failure message, so a miss shows what the pager did
        // contain.
        assertTrue(texts.toString(), texts.contains("你好。") && texts.contains("Hello."));
    }

    @Test
    public void quickSearchShowsAWordOfTheDictionaryCopiedAtStartUp() throws Exception {
        // The directory comes from the common module's DaoFactory, not from the DaoFactory
        // imported above.
        File db = new File(com.baidu.baidutranslate.common.data.DaoFactory.getLocalDbPath(app), "dict_local.db");
        long length = assetLength("dict_local.db");
        // The test also waits for DictLoader.isLoading to clear, so the query does not run while
        // the dictionary is still loading.
        Support.settleUntil(() -> !DictLoader.isLoading && db.length() == length);

        QuickSearchActivity quick = Robolectric.buildActivity(QuickSearchActivity.class,
                QuickSearchActivity.createIntent(app, "page_from_notification")).setup().get();
        ((EditText) quick.findViewById(R.id.input_edit)).setText("apple");
        quick.findViewById(R.id.quick_search_btn).performClick();
        View dict = quick.findViewById(R.id.float_window_dict_layout);

        // No settle runs between the click and this check, so the dictionary result must be
        // visible as soon as the click returns.
        assertEquals(View.VISIBLE, dict.getVisibility());
        String meaning = ((TextView) dict.findViewById(R.id.dst_text)).getText().toString();
        assertTrue(meaning, meaning.contains("苹果"));
    }
}
