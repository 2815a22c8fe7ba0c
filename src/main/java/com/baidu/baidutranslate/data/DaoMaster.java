/*
 * Registers the seven DAO classes of the main schema with greenDAO and builds DaoSession objects
 * over their configs. createAllTables creates the same seven tables, and the nested OpenHelper
 * calls it when a database file is first created. The registered classes and the created tables
 * must be kept as the same set, or a registered DAO would have no table.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Schema and table registry of translate_v5.db, the app's own database. DaoFactory opens it with
 * its own onUpgrade.
 */
public class DaoMaster extends AbstractDaoMaster {
    /** Version 12 is the first with the tables below; DatabaseMigrator copies older ones. */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true this can be rerun on a database that already has some of these
        // tables. With false, the first table that already exists throws and the tables after it
        // are not created.
        HistoryDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        ConversationDao.createTable(db, ifNotExists);
        SentenceFavoriteDao.createTable(db, ifNotExists);
        CommentPraiseDao.createTable(db, ifNotExists);
        MineColumnDataDao.createTable(db, ifNotExists);
        OcrHistoryDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's StandardDatabase, so both constructors end in
        // the same registration.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registered class gets a DaoConfig in daoConfigMap, and both newSession methods pass
        // that map to the DaoSession they build.
        registerDaoClass(HistoryDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(ConversationDao.class);
        registerDaoClass(SentenceFavoriteDao.class);
        registerDaoClass(CommentPraiseDao.class);
        registerDaoClass(MineColumnDataDao.class);
        registerDaoClass(OcrHistoryDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: within one session, loading the same key again returns the same
        // cached entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Uses the same SCHEMA_VERSION, so raising that constant is what makes the platform
            // call onUpgrade on existing files.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a brand-new database file, so the tables are created without
            // IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
}
