/*
 * Checks which fragment SentenceActivity puts in its container. With no extras it is the
 * first-level page. With titleId and subTitleId it is the category page, with its pager set to
 * that subtitle. The second test writes the sentence database itself, with one title and two
 * subtitles, before the activity reads it.
 */
package com.baidu.baidutranslate.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.baidu.baidutranslate.R;
import com.baidu.baidutranslate.data.DaoFactory;
import com.baidu.baidutranslate.data.SentenceDaoMaster;
import com.baidu.baidutranslate.fragment.SentenceCategoryFragment;
import com.baidu.baidutranslate.fragment.SentenceFirstFragment;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The practical phrases page, opened from the discover page with no extras. */
@RunWith(RobolectricTestRunner.class)
public class SentenceActivityTest {

    @Test
    public void openingThePageShowsTheFirstLevelFragment() {
        SentenceActivity page = Robolectric.buildActivity(SentenceActivity.class).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SentenceFirstFragment);
        assertTrue(shown.isVisible());
    }

    @Test
    public void aTitleIdOpensTheCategoryPageOfThatTitleAtItsSubTitle() {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        // The database path is resolved while storage is reported as mounted, so it matches the
        // path the activity uses.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        File dir = new File(DaoFactory.getLocalDbPath(app));
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, DaoFactory.DB_SENTENCE_NAME), null);
        // Tables are created only if missing (true). The two deletes then empty TITLE and
        // SUB_TITLE, so leftover rows cannot shift the subtitle positions.
        SentenceDaoMaster.createAllTables(new StandardDatabase(db), true);
        db.delete("TITLE", null, null);
        db.delete("SUB_TITLE", null, null);
        ContentValues title = new ContentValues();
        title.put("_id", 1L);
        title.put("NAME", "Greetings");
        db.insertOrThrow("TITLE", null, title);
        // Subtitles 10 and 11 both belong to title 1 and are inserted in that order; the id 11
        // requested below is the second of them.
        for (Object[] row : new Object[][]{{10L, "Hello"}, {11L, "Thanks"}}) {
            ContentValues sub = new ContentValues();
            sub.put("_id", (Long) row[0]);
            sub.put("TITLE_ID", 1L);
            sub.put("NAME", (String) row[1]);
            db.insertOrThrow("SUB_TITLE", null, sub);
        }
        // The database is closed before the activity opens the same file.
        db.close();

        Intent intent = new Intent(app, SentenceActivity.class).putExtra("titleId", 1).putExtra("subTitleId", 11);
        SentenceActivity page = Robolectric.buildActivity(SentenceActivity.class, intent).setup().get();
        Fragment shown = page.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof SentenceCategoryFragment);
        assertTrue(shown.isVisible());
        // subTitleId 11 is the second subtitle, so the pager must sit at index 1.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewpager)).getCurrentItem()); // "Thanks"
    }
}
