/*
 * Entry point for the professional dictionary schema at version 1. The constructor registers
 * ProDictDao and ProDictMetaDao, and newSession builds a ProDictDaoSession from those
 * registrations, so registration must come first. createAllTables and dropAllTables act on both
 * tables together. OpenHelper creates the tables when the database file is new, and DevOpenHelper
 * handles any version change by dropping and recreating them, which discards all stored rows.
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
public class ProDictDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helpers and the base master; raising it sends an existing database
     * through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        ProDictDao.createTable(db, ifNotExists);
        ProDictMetaDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        ProDictDao.dropTable(db, ifExists);
        ProDictMetaDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Opens the database through {@link DevOpenHelper}, which creates tables if not available.
     */
    public static ProDictDaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, running onCreate or onUpgrade first when the
        // stored version requires it.
        org.greenrobot.greendao.database.Database db = new DevOpenHelper(context, name).getWritableDb();
        ProDictDaoMaster masterDao = new ProDictDaoMaster(db);
        return masterDao.newSession();
    }

    public ProDictDaoMaster(SQLiteDatabase db) {
        // Wraps the plain Android database in greenDAO's interface so that both constructors share
        // one path.
        this(new StandardDatabase(db));
    }
    
    public ProDictDaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap; ProDictDaoSession looks up both
        // configs by class and would fail if one were missing.
        registerDaoClass(ProDictDao.class);
        registerDaoClass(ProDictMetaDao.class);
    }
    
    @Override
    public ProDictDaoSession newSession() {
        // The session identity scope caches loaded entities for each session, so the same keyed
        // row read twice yields the same object.
        return new ProDictDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public ProDictDaoSession newSession(IdentityScopeType type) {
        return new ProDictDaoSession(db, type, daoConfigMap);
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
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true so that a missing table does not stop the drop; onCreate then
            // rebuilds both tables empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    /**
     * Calls {@link #createAllTables(org.greenrobot.greendao.database.Database, boolean)} in {@link #onCreate(org.greenrobot.greendao.database.Database)}.
     */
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
            // false here because onCreate runs only on a new database file that has no tables yet.
            createAllTables(db, false);
        }
    }

}
