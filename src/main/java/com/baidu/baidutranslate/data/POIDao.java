/*
 * greenDAO mapping for the POI table. Properties ties each entity field to a column ordinal and
 * name, and createTable and dropTable manage the table. The bindValues pair copies an entity into
 * statements, and readEntity copies cursor rows back, both in the same column order. The long id
 * is an SQLite INTEGER PRIMARY KEY, so an entity saved without an id receives the row id, which
 * updateKeyAfterInsert writes back. Name, title and language are required, and the other columns
 * are nullable and map to null fields.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.POI;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * POI 数据访问类
 */
public class POIDao extends AbstractDao<POI, Long> {

    /**
     * Table name that the generic greenDAO code uses when it builds SQL; it must match the literal
     * in createTable and dropTable.
     */
    public static final String TABLENAME = "POI";

    /**
     * Properties of entity POI.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity adds it to the cursor offset, and
         * bindValues uses it plus one as the 1-based bind position (ordinal 4, startLonE6, binds
         * at 5). The true flag marks id as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Language = new Property(3, String.class, "language", false, "LANGUAGE");
        public final static Property StartLonE6 = new Property(4, Double.class, "startLonE6", false, "START_LON_E6");
        public final static Property StartLatE6 = new Property(5, Double.class, "startLatE6", false, "START_LAT_E6");
        public final static Property EndLonE6 = new Property(6, Double.class, "endLonE6", false, "END_LON_E6");
        public final static Property EndLatE6 = new Property(7, Double.class, "endLatE6", false, "END_LAT_E6");
        public final static Property JumpType = new Property(8, Integer.class, "jumpType", false, "JUMP_TYPE");
		public final static Property JumpCategory = new Property(9, String.class, "jumpCategory", false, "JUMP_CATEGORY");
    }


    public POIDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }

    public POIDao(org.greenrobot.greendao.internal.DaoConfig config, SentenceDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POI\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
				"\"TITLE\" TEXT NOT NULL ," + // 2: title
                "\"LANGUAGE\" TEXT NOT NULL ," + // 3: language
                "\"START_LON_E6\" REAL," + // 4: startLonE6
                "\"START_LAT_E6\" REAL," + // 5: startLatE6
                "\"END_LON_E6\" REAL," + // 6: endLonE6
                "\"END_LAT_E6\" REAL," + // 7: endLatE6
                "\"JUMP_TYPE\" INTEGER," + // 8: jumpType
				"\"JUMP_CATEGORY\" TEXT);"); // 9: jumpCategory
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POI\"";
        db.execSQL(sql);
    }

	@Override
    protected final void bindValues(DatabaseStatement stmt, POI entity) {
        // Cleared first because greenDAO reuses the statement across entities, and a null field
        // below is simply not bound; without this it would keep the previous entity's value
        // instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 unbound, so SQLite assigns the next row id on insert.
        if (id != null) {
            stmt.bindLong(1,  id.longValue());
        }
        // These three are bound without a null check, matching their NOT NULL columns, so name,
        // title and language must be set before the entity is saved.
        stmt.bindString(2,  entity.getName());
		stmt.bindString(3,  entity.getTitle());
        stmt.bindString(4,  entity.getLanguage());
 
        Double startLonE6 = entity.getStartLonE6();
        if (startLonE6 != null) {
            stmt.bindDouble(5,  startLonE6.doubleValue());
        }
 
        Double startLatE6 = entity.getStartLatE6();
        if (startLatE6 != null) {
            stmt.bindDouble(6,  startLatE6.doubleValue());
        }

        Double endLonE6 = entity.getEndLonE6();
        if (endLonE6 != null) {
            stmt.bindDouble(7,  endLonE6.doubleValue());
        }
 
        Double endLatE6 = entity.getEndLatE6();
        if (endLatE6 != null) {
            stmt.bindDouble(8,  endLatE6.doubleValue());
        }
 
        Integer jumpType = entity.getJumpType();
        if (jumpType != null) {
            // Stored through bindLong because SQLite has one integer type; readEntity reads it
            // back with getInt.
            stmt.bindLong(9,  jumpType.intValue());
        }
		
        String jumpCategory = entity.getJumpCategory();
        if (jumpCategory != null) {
            stmt.bindString(10,  jumpCategory);
        }
    }

	@Override
    protected final void bindValues(SQLiteStatement stmt, POI entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getName());
		stmt.bindString(3, entity.getTitle());
        stmt.bindString(4, entity.getLanguage());
 
        Double startLonE6 = entity.getStartLonE6();
        if (startLonE6 != null) {
            stmt.bindDouble(5, startLonE6);
        }
 
        Double startLatE6 = entity.getStartLatE6();
        if (startLatE6 != null) {
            stmt.bindDouble(6, startLatE6);
        }

        Double endLonE6 = entity.getEndLonE6();
        if (endLonE6 != null) {
            stmt.bindDouble(7, endLonE6);
        }
 
        Double endLatE6 = entity.getEndLatE6();
        if (endLatE6 != null) {
            stmt.bindDouble(8, endLatE6);
        }
 
        Integer jumpType = entity.getJumpType();
        if (jumpType != null) {
            stmt.bindLong(9, jumpType);
        }
		
        String jumpCategory = entity.getJumpCategory();
        if (jumpCategory != null) {
            stmt.bindString(10, jumpCategory);
        }
    }
 
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 of the row that starts at offset, and a NULL there maps to a null
        // id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
 
    /** @inheritdoc */
    @Override
    public POI readEntity(Cursor cursor, int offset) {
        POI entity = new POI(); // newInstance
        // Splitting creation from filling lets callers refill an existing instance through the
        // three-argument overload.
        readEntity(cursor, entity, offset);
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, POI entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Required columns are read without an isNull check, matching the NOT NULL schema.
        entity.setName(cursor.getString(offset + 1));
		entity.setTitle(cursor.getString(offset + 2));
        entity.setLanguage(cursor.getString(offset + 3));
        // Nullable columns go through isNull, so an absent value becomes null instead of a default
        // number from getDouble or getInt.
        entity.setStartLonE6(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setStartLatE6(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setEndLonE6(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setEndLatE6(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setJumpType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setJumpCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
     
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(POI entity, long rowId) {
        // The SQLite row id is the primary key here, so it is copied into the entity and returned
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(POI entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(POI entity) {
        // greenDAO's save uses this to choose between updating an existing row and inserting a new
        // one.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to issue UPDATE statements for this entity.
        return true;
    }
    
}
