/*
 * Registers the four DAO classes of schema version 1 and opens sessions over them, as greenDAO's
 * master class. The constructor records each DAO's configuration, and newSession hands those
 * configurations to a SentenceDaoSession so that each session builds its own DAOs. OpenHelper
 * creates all tables when the database is first created. DevOpenHelper handles a version change by
 * dropping every table and recreating it, which discards stored rows. newDevSession ties these
 * together for one database name.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class SentenceDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers; raising it makes an existing database run onUpgrade, which in
     * DevOpenHelper wipes all four tables.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Every table gets the same ifNotExists flag; onCreate passes false, so a table that
        // already exists makes creation fail.
        SentenceTitleDao.createTable(db, ifNotExists);
        SentenceSubTitleDao.createTable(db, ifNotExists);
        SentenceDao.createTable(db, ifNotExists);
        POIDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true, as onUpgrade passes, tables that are missing are tolerated.
        SentenceTitleDao.dropTable(db, ifExists);
        SentenceSubTitleDao.dropTable(db, ifExists);
        SentenceDao.dropTable(db, ifExists);
        POIDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.greendao.database.DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }
        
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // Rebuilds the empty schema right after the drop, so the upgraded database has every
            // table but no rows.
            onCreate(db);
        }
    }
    
    public static SentenceDaoSession newDevSession(Context context, String name) {
        // Each call opens a writable database through a new helper and returns a session with
        // session-scoped identity.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        SentenceDaoMaster daoMaster = new SentenceDaoMaster(db);
        return daoMaster.newSession();
    }
    
    public SentenceDaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase so both constructors share
        // one path.
        this(new StandardDatabase(db));
    }
    
    public SentenceDaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SentenceTitleDao.class);
        registerDaoClass(SentenceSubTitleDao.class);
        registerDaoClass(SentenceDao.class);
        registerDaoClass(POIDao.class);
    }
    
    @Override
    public SentenceDaoSession newSession() {
        // IdentityScopeType.Session keeps one cached object per key for the lifetime of the
        // returned session.
        return new SentenceDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public SentenceDaoSession newSession(IdentityScopeType type) {
        return new SentenceDaoSession(db, type, daoConfigMap);
    }
    
}
