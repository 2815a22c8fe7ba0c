/*
 * Stores a section and a sentence pointing to it in an in-memory database through greenDAO, clears
 * the session's cache, and checks that loadDeep and queryDeep return the sentence joined with its
 * section.
 */
package com.baidu.baidutranslate.data;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidutranslate.data.model.Sentence;
import com.baidu.baidutranslate.data.model.SentenceSubTitle;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The phrasebook's sentence table read together with its section. */
@RunWith(RobolectricTestRunner.class)
public class SentenceDaoTest {

    @Test
    public void aSentenceLoadsWithItsSectionInOneQuery() {
        // A null path gives an in-memory SQLite database that goes away with the test.
        StandardDatabase db = new StandardDatabase(SQLiteDatabase.create(null));
        SentenceDaoMaster.createAllTables(db, false);
        SentenceDaoSession session = new SentenceDaoMaster(db).newSession();
        SentenceSubTitle section = new SentenceSubTitle();
        section.setId(30L);
        section.setName("Pets");
        session.getSentenceSubTitleDao().insert(section);
        Sentence sentence = new Sentence();
        sentence.setOriginal("I love cats");
        sentence.setResult("我爱猫");
        sentence.setLanguage("en_zh");
        sentence.setSubTitleId(30L);
        long id = session.getSentenceDao().insert(sentence);
        // Empties the identity scope, so the loads below read from the tables through the join
        // instead of returning cached objects.
        session.clear();

        assertEquals("Pets", session.getSentenceDao().loadDeep(id).getSentenceSubTitle().getName());
        // In greenDAO's deep queries, T is the sentence table and T0 the first joined table, here
        // the section, so this filters sentences by section name.
        assertEquals("I love cats", session.getSentenceDao().queryDeep("WHERE T0.NAME=?", "Pets").get(0).getOriginal());
    }
}
