package com.baidu.baidutranslate.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.common.base.ApiRequestHelper;
import com.baidu.baidutranslate.common.base.ioc.IOCFragmentActivity;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.SentenceDaoMaster;
import com.baidu.baidutranslate.setting.Support;
import com.baidu.baidutranslate.util.AppPreferences;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.StandInServer;

/** The phrasebook, opened by a web page through the app's bridge, with the sentence pack on the device. */
@RunWith(RobolectricTestRunner.class)
public class PhrasebookTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private final String[] hosts = {ApiRequestHelper.transAppUrl, ApiRequestHelper.agentUrl, ApiRequestHelper.proUrl};
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
        ApiRequestHelper.transAppUrl = hosts[0];
        ApiRequestHelper.agentUrl = hosts[1];
        ApiRequestHelper.proUrl = hosts[2];
    }

    @Before
    public void setUp() throws Exception {
        server = Support.startServer(app);
        // with storage mounted the databases live in this test's own folder, not the host's shared /data/data
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(DaoFactory.getLocalDbPath(app));
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, DaoFactory.DB_SENTENCE_NAME), null);
        // The true flag creates the tables only if they are missing, so a database left over from
        // an earlier run is reused. The deletes that follow then empty it, so every test starts
        // from the same rows.
        SentenceDaoMaster.createAllTables(new StandardDatabase(db), true);
        db.delete("TITLE", null, null);
        db.delete("SUB_TITLE", null, null);
        // Only Greetings is zh_jp and owns subtitles 10 and 11. Airport is zh_en, so the Japanese
        // list is expected to leave it out.
        insert(db, "TITLE", new Object[][]{{"_id", 1L}, {"NAME", "Greetings"}, {"LANGUAGE", "zh_jp"}});
        insert(db, "TITLE", new Object[][]{{"_id", 2L}, {"NAME", "Airport"}, {"LANGUAGE", "zh_en"}});
        insert(db, "SUB_TITLE", new Object[][]{{"_id", 10L}, {"TITLE_ID", 1L}, {"NAME", "Hello"}});
        insert(db, "SUB_TITLE", new Object[][]{{"_id", 11L}, {"TITLE_ID", 1L}, {"NAME", "Thanks"}});
        insert(db, "SUB_TITLE", new Object[][]{{"_id", 20L}, {"TITLE_ID", 2L}, {"NAME", "Check-in"}});
        db.close();
        // Resets the sentence first-start flag so that each test opens the phrasebook from the
        // same preference state.
        AppPreferences.getInstance(app).clearSentenceFirstStart();
    }

    /**
     * Builds one row from name/value pairs. A Long value is stored as an integer, and every other
     * value is cast to String, so a value of any other type fails with ClassCastException.
     * insertOrThrow makes a duplicate _id or a constraint failure throw instead of returning -1.
     */
    private static void insert(SQLiteDatabase db, String table, Object[][] row) {
        ContentValues values = new ContentValues();
        for (Object[] cell : row) {
            if (cell[1] instanceof Long) {
                values.put((String) cell[0], (Long) cell[1]);
            } else {
                values.put((String) cell[0], (String) cell[1]);
            }
        }
        db.insertOrThrow(table, null, values);
    }

    /** A web page in the app asks for the Japanese phrasebook, as its link bdtranslate://toPhraseBook does. */
    private IOCFragmentActivity openFromWebPage() throws InterruptedException {
        CommonWebFragment.startWithTitledPage(app, "http://localhost/help", "Help", "");
        IOCFragmentActivity web = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        // The web view's client must claim the bdtranslate link by returning true, and in doing so
        // start the phrasebook page. That page's intent is the next one the application records as
        // started.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "bdtranslate://toPhraseBook?type=1"));
        Intent next = shadowOf(app).getNextStartedActivity();
        IOCFragmentActivity page = Robolectric.buildActivity(IOCFragmentActivity.class, next).setup().get();
        ListView list = page.findViewById(R.id.list);
        // The list gets its adapter only after the database read, so the helper waits for it
        // before returning the page.
        Support.settleUntil(() -> list.getAdapter() != null);
        return page;
    }

    @Test
    public void aWebPageOpensThePhrasebookOfItsLanguageWithItsSections() throws Exception {
        IOCFragmentActivity page = openFromWebPage();
        assertTrue(page.getCurrentPage() instanceof SentenceListFragment);
        assertEquals("Japanese phrases", ((TextView) page.findViewById(R.id.title_text)).getText().toString());

        ListView list = page.findViewById(R.id.list);
        // Two items besides the headers: the saved-phrases row and the one zh_jp section. The
        // positions used below are adapter positions, so the saved row is at 1 and Greetings at 2.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View saved = list.getAdapter().getView(1, null, list);
        assertEquals("My Japanese phrases", ((TextView) saved.findViewById(R.id.sentence_first_title_text)).getText().toString());
        View greetings = list.getAdapter().getView(2, null, list);
        assertEquals("Greetings", ((TextView) greetings.findViewById(R.id.sentence_first_title_text)).getText().toString());
        // The subtitle line joins the section's subtitle names, each followed by a space, which is
        // why the expected text ends with one.
        assertEquals("Hello Thanks ", ((TextView) greetings.findViewById(R.id.sentence_first_subtitle_text)).getText().toString());
    }

    @Test
    public void aSectionOpensItsCategoriesAndTheFirstRowTheSavedPhrases() throws Exception {
        IOCFragmentActivity page = openFromWebPage();
        ListView list = page.findViewById(R.id.list);

        // Position 2 is the Greetings section; the third argument is the row id, passed equal to
        // the position.
        list.performItemClick(null, 2, 2);
        IOCFragmentActivity category = Robolectric.buildActivity(IOCFragmentActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(category.getCurrentPage() instanceof SentenceCategoryFragment);
        assertEquals("Greetings", ((TextView) category.findViewById(R.id.title_text)).getText().toString());

        // Position 1, the saved-phrases row, starts the favourites page with sentenceType 1, the
        // same number as type=1 in the link.
        list.performItemClick(null, 1, 1);
        Intent saved = shadowOf(page).getNextStartedActivity();
        assertEquals(1, saved.getIntExtra("sentenceType", -1));
        IOCFragmentActivity favorites = Robolectric.buildActivity(IOCFragmentActivity.class, saved).setup().get();
        assertTrue(favorites.getCurrentPage() instanceof SentenceFavoriteFragment);
        assertEquals("My Japanese phrases", ((TextView) favorites.findViewById(R.id.title_text)).getText().toString());
    }
}
