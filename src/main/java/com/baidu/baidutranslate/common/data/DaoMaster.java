/*
 * Declares schema version 3 of the common database and the nine DAOs that belong to it, creating,
 * dropping and registering them in the same order. DaoFactory builds one of these over a writable
 * database and calls newSession to get the DaoSession that owns the DAO instances. Adding a table
 * means adding its DAO to createAllTables, dropAllTables, the constructor's registrations and
 * DaoSession.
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

public class DaoMaster extends AbstractDaoMaster {
    /** The db version number for the last commit this project is checked out to */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if its table already exists. For that reason
        // onCreate passes false only for a fresh file, while DaoFactory's upgrade path passes
        // true.
        DailyPicksDataDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db,ifNotExists);
        TimestampDao.createTable(db,ifNotExists);
        History2Dao.createTable(db, ifNotExists);
        FavoriteGroupDao.createTable(db, ifNotExists);
        Favorite2Dao.createTable(db, ifNotExists);
        PassageCollectDao.createTable(db, ifNotExists);
        SyncTimestampDao.createTable(db, ifNotExists);
        VideoPraiseDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        DailyPicksDataDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db,ifExists);
        TimestampDao.dropTable(db,ifExists);
        History2Dao.dropTable(db, ifExists);
        FavoriteGroupDao.dropTable(db, ifExists);
        Favorite2Dao.dropTable(db, ifExists);
        PassageCollectDao.dropTable(db, ifExists);
        SyncTimestampDao.dropTable(db, ifExists);
        VideoPraiseDao.dropTable(db, ifExists);
    }

    public static DaoSession newDevSession(Context context, String name) {
        // Any version change on a database opened this way wipes every table, so data stored
        // through such sessions is lost on upgrade.
        Database db = new DaoMaster.DevOpenHelper(context, name).getWritableDb();
        return new DaoMaster(db).newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface, so both constructors share
        // one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The base class stores SCHEMA_VERSION and fills daoConfigMap from each registered class.
        // DaoSession looks its configs up in that map, so any DAO missing here makes the session
        // constructor throw.
        super(db, SCHEMA_VERSION);
        registerDaoClass(DailyPicksDataDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(TimestampDao.class);
        registerDaoClass(History2Dao.class);
        registerDaoClass(FavoriteGroupDao.class);
        registerDaoClass(Favorite2Dao.class);
        registerDaoClass(PassageCollectDao.class);
        registerDaoClass(SyncTimestampDao.class);
        registerDaoClass(VideoPraiseDao.class);
    }

    @Override
    public DaoSession newSession() {
        // With the Session scope, loading the same key twice through one session returns the same
        // cached object until DaoSession.clear is called.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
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
            // Runs when the database file is first created, so plain CREATE TABLE without IF NOT
            // EXISTS is used.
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
            dropAllTables(db, true);
            // Recreating the tables right after dropping them leaves every table empty at the new
            // version.
            onCreate(db);
        }
    }

}
