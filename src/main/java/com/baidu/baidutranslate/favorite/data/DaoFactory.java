/*
 * Lazily opens the word book SQLite database and builds one shared WordBookDao over it through
 * greenDAO. getWordBookDao is synchronized, so the DAO is built at most once. A failed attempt
 * leaves it null, and the next call tries again.
 */
package com.baidu.baidutranslate.favorite.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 词库数据库（WORD_BOOK 表）的 Dao 工厂
 */
public class DaoFactory {

    private static final String DB_NAME = "translate_v5_favorite.db";
    private static final int DB_VERSION = 1;

    private static WordBookDao wordBookDao;

    /**
     * Opens the database on first use; returns null when it cannot be opened.
     */
    public static synchronized WordBookDao getWordBookDao(Context context) {
        if (wordBookDao == null && context != null) {
            try {
                // getWritableDatabase triggers OpenHelper.onCreate or onUpgrade when needed, and
                // throws if the file cannot be opened.
                SQLiteDatabase sqLiteDatabase = new OpenHelper(context.getApplicationContext()).getWritableDatabase();
                Database db = new StandardDatabase(sqLiteDatabase);
                DaoConfig config = new DaoConfig(db, WordBookDao.class);
                // None turns off greenDAO's identity scope, so each load builds new WordBook
                // objects instead of reusing cached ones.
                config.initIdentityScope(IdentityScopeType.None);
                wordBookDao = new WordBookDao(config);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return wordBookDao;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            WordBookDao.createTable(new StandardDatabase(db), true);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Makes the same call as onCreate; with IF NOT EXISTS, an upgrade leaves existing rows
            // untouched.
            WordBookDao.createTable(new StandardDatabase(db), true);
        }
    }
}
