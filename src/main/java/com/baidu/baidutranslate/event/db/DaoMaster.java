/*
 * Opens the event database at schema version 1 and hands out sessions over it. The constructor
 * registers both event DAOs, so their configurations sit in daoConfigMap, and every new
 * DaoSession2 clones them from there. DevOpenHelper creates both tables when the database is first
 * created.
 */
package com.baidu.baidutranslate.event.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 维护greenDao db的类
 */
public final class DaoMaster extends AbstractDaoMaster {
    
    public static abstract class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            // SCHEMA_VERSION is passed as the database version, so raising it makes the helper
            // treat existing database files as needing an upgrade.
            super(context, name, null, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            ClickEventDao.createTable(db);
            DurationEventDao.createTable(db);
        }
        
    }
    
    /** current db version 当前的数据库版本 */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration has to happen before any session is built, because DaoSession2 looks up
        // both classes in daoConfigMap.
        registerDaoClass(ClickEventDao.class);
        registerDaoClass(DurationEventDao.class);
    }
    
    
    public final DaoSession2 newDaoSession() {
        // The Session identity scope makes one session return the same cached object for the same
        // key.
        return new DaoSession2(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        return new DaoSession2(db, type, daoConfigMap);
    }

}
