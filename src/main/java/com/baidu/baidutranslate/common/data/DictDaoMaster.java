/*
 * Declares schema version 1 of the dictionary database, which holds a single table managed by
 * DictionaryDao. DaoFactory opens the dictionary file through an anonymous OpenHelper that creates
 * the table only if it is missing. It then calls newSession to get the DictDaoSession it caches.
 * The structure mirrors DaoMaster, and DevOpenHelper wipes the table on any version change.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DictDaoMaster extends AbstractDaoMaster {
    /** The db version number for the last commit this project is checked out to */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists decides whether an existing table makes the CREATE fail; DaoFactory's helper
        // passes true, so an existing dictionary file keeps its table.
        DictionaryDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DictionaryDao.dropTable(db, ifExists);
    }

    public static DictDaoSession newDevSession(Context context, String name) {
        Database db = new DictDaoMaster.DevOpenHelper(context, name).getWritableDb();
        // Getting the writable database runs create or upgrade first, so with DevOpenHelper a
        // version mismatch empties the dictionary before the session exists.
        return new DictDaoMaster(db).newSession();
    }

    public DictDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DictDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registering fills daoConfigMap, which DictDaoSession reads to find DictionaryDao's
        // config; without this registration, the session constructor fails.
        registerDaoClass(DictionaryDao.class);
    }

    @Override
    public DictDaoSession newSession() {
        // With the Session scope, loaded Dictionary entities are cached by key until
        // DictDaoSession.clear is called.
        return new DictDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DictDaoSession newSession(IdentityScopeType type) {
        return new DictDaoSession(db, type, daoConfigMap);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping and then recreating leaves an empty table at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
