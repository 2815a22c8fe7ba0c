package com.baidu.baidutranslate.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.a.b.f;
import org.greenrobot.a.b_2;
import org.greenrobot.a.c.d;

/** 
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class SentenceDaoMaster extends b_2 {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.a.b.a_2 db, boolean ifNotExists) {
        SentenceTitleDao.createTable(db, ifNotExists);
        SentenceSubTitleDao.createTable(db, ifNotExists);
        SentenceDao.createTable(db, ifNotExists);
        POIDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.a.b.a_2 db, boolean ifExists) {
        SentenceTitleDao.dropTable(db, ifExists);
        SentenceSubTitleDao.dropTable(db, ifExists);
        SentenceDao.dropTable(db, ifExists);
        POIDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends org.greenrobot.a.b.b_2 {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.greenrobot.a.b.a_2 db) {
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
        public void onUpgrade(org.greenrobot.a.b.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public static SentenceDaoSession newDevSession(Context context, String name) {
        org.greenrobot.a.b.a_2 db = new DevOpenHelper(context, name).getWritableDb();
        SentenceDaoMaster daoMaster = new SentenceDaoMaster(db);
        return daoMaster.newSession();
    }
    
    public SentenceDaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }
    
    public SentenceDaoMaster(org.greenrobot.a.b.a_2 db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SentenceTitleDao.class);
        registerDaoClass(SentenceSubTitleDao.class);
        registerDaoClass(SentenceDao.class);
        registerDaoClass(POIDao.class);
    }
    
    @Override
    public SentenceDaoSession newSession() {
        return new SentenceDaoSession(db, d.Session, daoConfigMap);
    }
    
    @Override
    public SentenceDaoSession newSession(d type) {
        return new SentenceDaoSession(db, type, daoConfigMap);
    }
    
}
