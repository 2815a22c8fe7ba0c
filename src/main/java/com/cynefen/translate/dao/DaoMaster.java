/*
 * Entry point for the chat database. It registers ChatMessageEntryDao under schema version 1 and
 * creates DaoSessions that share its database and DAO configs. The nested open helpers create the
 * table on first open; DevOpenHelper drops and recreates it on upgrade, which deletes every stored
 * row.
 */
package com.cynefen.translate.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class DaoMaster extends AbstractDaoMaster {

    @Override
    public final AbstractDaoSession newSession() {
        return newDaoSession();
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        // A session can be created with any identity scope; the other factory methods default to
        // Session scope.
        return new DaoSession(db, type, daoConfigMap);
    }

    public DaoMaster(Database db) {
        // This version 1 must match the version passed to the open helper in BaseOpenHelper;
        // otherwise the helper's upgrade or create steps will not line up with this schema.
        super(db, 1);
        registerDaoClass(ChatMessageEntryDao.class);
    }

    public final DaoSession newDaoSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Drops all tables on upgrade.
     */
    public static final class DevOpenHelper extends BaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping before onCreate leaves an empty table, so all chat messages are lost on
            // every version change.
            ChatMessageEntryDao.dropTable(db);
            onCreate(db);
        }
    }

    public abstract static class BaseOpenHelper extends DatabaseOpenHelper {

        public BaseOpenHelper(Context context, String name) {
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            ChatMessageEntryDao.createTable(db);
        }
    }
}
