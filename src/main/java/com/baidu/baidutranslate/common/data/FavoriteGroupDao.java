/*
 * Maps FavoriteGroup objects to and from rows of the FAVORITE_GROUP table for greenDAO's
 * AbstractDao, keyed by the Long _id column. The Properties ordinals 0 to 6 tie the code together:
 * createTable declares the columns in that order, both bindValues overloads bind them at position
 * ordinal + 1, and readEntity reads them at offset + ordinal. Adding or reordering a column
 * therefore means changing all of these in step. Null fields are left unbound after clearBindings,
 * so they are stored as SQL NULL, and readEntity turns NULL back into null.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.FavoriteGroup;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 收藏夹分组表
 */
public class FavoriteGroupDao extends AbstractDao<FavoriteGroup, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "FAVORITE_GROUP";

    /**
     * Properties of entity FavoriteGroup.<br/>
     * 可以用于查询使用
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, mapped to the _id column; ordinal 0 is its cursor
         * column and bind position 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ServerId = new Property(2, String.class, "serverId", false, "SERVER_ID");
        public final static Property GroupOrder = new Property(3, Integer.class, "groupOrder", false, "GROUP_ORDER");
        public final static Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property GroupType = new Property(5, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property Uid = new  Property(6, String.class, "uid", false, "UID");
    }


    public FavoriteGroupDao(DaoConfig config) {
        super(config);
    }

    public FavoriteGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // When id is left unbound on insert, AUTOINCREMENT has SQLite assign a new rowid, which
        // updateKeyAfterInsert writes back to the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"FAVORITE_GROUP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SERVER_ID\" TEXT," + // 2: serverId
                "\"GROUP_ORDER\" INTEGER," + // 3: groupOrder
                "\"UPDATE_TIME\" INTEGER," + // 4: updateTime
                "\"GROUP_TYPE\" INTEGER," + // 5: groupType
                "\"UID\" TEXT);"); // 6: uid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAVORITE_GROUP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteGroup entity) {
        // Statements can be reused, so old bindings are cleared first; otherwise a null field
        // would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(3, serverId);
        }
 
        Integer groupOrder = entity.getGroupOrder();
        if (groupOrder != null) {
            // The Integer is widened to long because integer columns are bound through bindLong.
            stmt.bindLong(4, groupOrder);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(6, groupType);
        }


        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FavoriteGroup entity) {
        // Same column-to-position mapping as the DatabaseStatement overload, for the Android
        // SQLiteStatement path; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String serverId = entity.getServerId();
        if (serverId != null) {
            stmt.bindString(3, serverId);
        }
 
        Integer groupOrder = entity.getGroupOrder();
        if (groupOrder != null) {
            stmt.bindLong(4, groupOrder);
        }
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(5, updateTime);
        }

        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(6, groupType);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(7, uid);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor; the key is the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public FavoriteGroup readEntity(Cursor cursor, int offset) {
        FavoriteGroup entity = new FavoriteGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FavoriteGroup entity, int offset) {
        // Each column is read at offset plus the property ordinal, e.g. with offset 0 the group
        // order is read from column 3 and uid from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setServerId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUpdateTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGroupType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(FavoriteGroup entity, long rowId) {
        // The rowid SQLite assigned becomes the entity's id, so after insert the same object
        // carries its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(FavoriteGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(FavoriteGroup entity) {
        // Unlike getKey, this reads the id without a null check, so the entity must not be null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run update calls for this entity.
        return true;
    }
    
}
