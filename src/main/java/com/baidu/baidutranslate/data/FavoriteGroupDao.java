/*
 * Maps FavoriteGroup entities to the FAVORITE_GROUP table for greenDAO, keyed by a Long _id that
 * SQLite assigns on insert. Each row carries a name, server id, group order, update time, group
 * type and uid. createTable and dropTable issue the DDL, the bindValues overloads write an entity
 * into a statement, and readKey and readEntity rebuild one from a cursor row. After an insert,
 * updateKeyAfterInsert copies the new row id back into the entity. The column order _id, NAME,
 * SERVER_ID, GROUP_ORDER, UPDATE_TIME, GROUP_TYPE, UID matches the Properties ordinals 0 to 6 and
 * the bind indexes 1 to 7, and every method relies on it.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.FavoriteGroup;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class FavoriteGroupDao extends AbstractDao<FavoriteGroup, Long> {
    public static final String TABLENAME = "FAVORITE_GROUP";

    /**
     * Listed out of ordinal order. Each Property's first argument is its column position, from Id
     * at 0 to Uid at 6, and only Id is flagged as the primary key.
     */
    public static class Properties {
        public static final Property GroupOrder = new Property(3, Integer.class, "groupOrder", false, "GROUP_ORDER");
        public static final Property GroupType = new Property(5, Integer.class, "groupType", false, "GROUP_TYPE");
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
        public static final Property ServerId = new Property(2, String.class, "serverId", false, "SERVER_ID");
        public static final Property UpdateTime = new Property(4, Long.class, "updateTime", false, "UPDATE_TIME");
        public static final Property Uid = new Property(6, String.class, "uid", false, "UID");
    }

    public FavoriteGroupDao(org.greenrobot.greendao.internal.DaoConfig daoConfig) {
        super(daoConfig);
    }

    public FavoriteGroupDao(org.greenrobot.greendao.internal.DaoConfig daoConfig, DaoSession daoSession) {
        super(daoConfig, daoSession);
    }

    /**
     * With ifNotExists true this runs CREATE TABLE IF NOT EXISTS "FAVORITE_GROUP" (...). The _id
     * column is INTEGER PRIMARY KEY AUTOINCREMENT, so when no id is bound SQLite picks one larger
     * than any the table has used before.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String prefix;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE ");
        StringBuilder stringBuilder2 = new StringBuilder();
        if (ifNotExists) {
            prefix = "IF NOT EXISTS ";
        } else {
            prefix = "";
        }
        stringBuilder2.append(prefix);
        stringBuilder2.append("\"FAVORITE_GROUP\" (");
        stringBuilder.append(stringBuilder2.toString());
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        stringBuilder.append("\"NAME\" TEXT,");
        stringBuilder.append("\"SERVER_ID\" TEXT,");
        stringBuilder.append("\"GROUP_ORDER\" INTEGER,");
        stringBuilder.append("\"UPDATE_TIME\" INTEGER,");
        stringBuilder.append("\"GROUP_TYPE\" INTEGER,");
        stringBuilder.append("\"UID\" TEXT);");
        db.execSQL(stringBuilder.toString());
    }

    /**
     * Without ifExists, dropping a table that does not exist makes the statement fail.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DROP TABLE ");
        stringBuilder.append(ifExists ? "IF EXISTS " : "");
        stringBuilder.append("\"FAVORITE_GROUP\"");
        db.execSQL(stringBuilder.toString());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FavoriteGroup favoriteGroup) {
        // Clearing first sets every parameter to NULL. A null id then lets SQLite assign the key
        // on insert, and any other null field is stored as NULL instead of an earlier entity's
        // value.
        stmt.clearBindings();
        Long id = favoriteGroup.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String name = favoriteGroup.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // name is reused for the server id, bound at index 3, and later for the uid, bound at
        // index 7.
        name = favoriteGroup.getServerId();
        if (name != null) {
            stmt.bindString(3, name);
        }
        Integer groupOrder = favoriteGroup.getGroupOrder();
        if (groupOrder != null) {
            stmt.bindLong(4, (long) groupOrder.intValue());
        }
        // id is reused for the update time, a long bound at index 5.
        id = favoriteGroup.getUpdateTime();
        if (id != null) {
            stmt.bindLong(5, id.longValue());
        }
        // groupOrder is reused for the group type, bound at index 6.
        groupOrder = favoriteGroup.getGroupType();
        if (groupOrder != null) {
            stmt.bindLong(6, (long) groupOrder.intValue());
        }
        name = favoriteGroup.getUid();
        if (name != null) {
            stmt.bindString(7, name);
        }
    }

    /**
     * Same bindings for the raw Android statement; keep them in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement statement, FavoriteGroup favoriteGroup) {
        statement.clearBindings();
        Long id = favoriteGroup.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String name = favoriteGroup.getName();
        if (name != null) {
            statement.bindString(2, name);
        }
        name = favoriteGroup.getServerId();
        if (name != null) {
            statement.bindString(3, name);
        }
        Integer groupOrder = favoriteGroup.getGroupOrder();
        if (groupOrder != null) {
            statement.bindLong(4, (long) groupOrder.intValue());
        }
        id = favoriteGroup.getUpdateTime();
        if (id != null) {
            statement.bindLong(5, id.longValue());
        }
        groupOrder = favoriteGroup.getGroupType();
        if (groupOrder != null) {
            statement.bindLong(6, (long) groupOrder.intValue());
        }
        name = favoriteGroup.getUid();
        if (name != null) {
            statement.bindString(7, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        offset += 0;
        // _id is the first of the entity's columns; it is read as a Long, or as null when the
        // column is NULL.
        return cursor.isNull(offset) ? null : Long.valueOf(cursor.getLong(offset));
    }

    @Override
    public FavoriteGroup readEntity(Cursor cursor, int offset) {
        // Each of the seven columns is read at offset plus its ordinal. A NULL column gives a null
        // field, so a missing GROUP_ORDER or GROUP_TYPE stays null rather than 0.
        String uid = null;
        int index = offset + 0;
        Long id = cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
        index = offset + 1;
        String name = cursor.isNull(index) ? null : cursor.getString(index);
        index = offset + 2;
        String serverId = cursor.isNull(index) ? null : cursor.getString(index);
        index = offset + 3;
        Integer groupOrder = cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index));
        index = offset + 4;
        Long updateTime = cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index));
        index = offset + 5;
        Integer groupType = cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index));
        int uidIndex = offset + 6;
        if (!cursor.isNull(uidIndex)) {
            uid = cursor.getString(uidIndex);
        }
        return new FavoriteGroup(id, name, serverId, groupOrder, updateTime, groupType, uid);
    }

    @Override
    public void readEntity(Cursor cursor, FavoriteGroup favoriteGroup, int offset) {
        // Overwrites every field of the given instance, id included, using the same offsets and
        // null rules as the method above.
        int index = offset + 0;
        String uid = null;
        favoriteGroup.setId(cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index)));
        index = offset + 1;
        favoriteGroup.setName(cursor.isNull(index) ? null : cursor.getString(index));
        index = offset + 2;
        favoriteGroup.setServerId(cursor.isNull(index) ? null : cursor.getString(index));
        index = offset + 3;
        favoriteGroup.setGroupOrder(cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index)));
        index = offset + 4;
        favoriteGroup.setUpdateTime(cursor.isNull(index) ? null : Long.valueOf(cursor.getLong(index)));
        index = offset + 5;
        favoriteGroup.setGroupType(cursor.isNull(index) ? null : Integer.valueOf(cursor.getInt(index)));
        offset += 6;
        if (!cursor.isNull(offset)) {
            uid = cursor.getString(offset);
        }
        favoriteGroup.setUid(uid);
    }

    @Override
    protected final Long updateKeyAfterInsert(FavoriteGroup favoriteGroup, long rowId) {
        // Stores the row id SQLite produced as the entity's id, so after insert the entity holds
        // its own key. For example, an insert answered with row id 7 leaves getId() at 7 and
        // returns 7 as the key.
        favoriteGroup.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    @Override
    public Long getKey(FavoriteGroup favoriteGroup) {
        // Accepts null and returns null for it, unlike hasKey below, which needs an entity.
        return favoriteGroup != null ? favoriteGroup.getId() : null;
    }

    @Override
    public boolean hasKey(FavoriteGroup favoriteGroup) {
        // Returns false while the id is null, for example before updateKeyAfterInsert has set it.
        return favoriteGroup.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
