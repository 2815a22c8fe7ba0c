/*
 * Maps History2 objects to rows of the SQLite table HISTORY2 through greenDAO's AbstractDao, with
 * a Long primary key. The same column order appears in four places: the Properties ordinals, the
 * CREATE TABLE statement, the 1-based bind indices in both bindValues overloads, and the cursor
 * offsets in readKey and readEntity. Any column added or moved must change all four together. A
 * new entity with a null id gets its key from SQLite on insert, and updateKeyAfterInsert writes
 * that key back into it.
 */
package com.baidu.baidutranslate.common.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.common.data.model.History2;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY2".
*/
public class History2Dao extends AbstractDao<History2, Long> {

		/**
		 * The table name is repeated as a literal inside createTable and dropTable, so renaming
		 * the table means changing all three places.
		 */
		public static final String TABLENAME = "HISTORY2";

		/** Properties of entity History2.
		 * Can be used for QueryBuilder and for referencing column names.
		*/
		public static class Properties {
				/**
				 * Ordinal 0 is the only primary-key property, and readKey reads it at cursor
				 * offset + 0; its column name "_id" differs from the property name "id".
				 */
				public final static Property Id = new Property(0, Long.class, "id", true, "_id");
				public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
				public final static Property Fanyi = new Property(2, String.class, "fanyi", false, "FANYI");
				public final static Property SimpleMean = new Property(3, String.class, "simpleMean", false, "SIMPLE_MEAN");
				public final static Property JsonMean = new Property(4, String.class, "jsonMean", false, "JSON_MEAN");
				public final static Property LangFrom = new Property(5, String.class, "langFrom", false, "LANG_FROM");
				public final static Property LangTo = new Property(6, String.class, "langTo", false, "LANG_TO");
				public final static Property OldLangFrom = new Property(7, String.class, "oldLangFrom", false, "OLD_LANG_FROM");
				public final static Property OldLangTo = new Property(8, String.class, "oldLangTo", false, "OLD_LANG_TO");
				/**
				 * Query times are stored as a Long; HistoryDaoExtend sorts on this column and
				 * compares it with epoch milliseconds taken from Calendar.
				 */
				public final static Property QueryTime = new Property(9, Long.class, "queryTime", false, "QUERY_TIME");
				public final static Property Type = new Property(10, Integer.class, "type", false, "TYPE");
				public final static Property QueryCount = new Property(11, Integer.class, "queryCount", false, "QUERY_COUNT");
		};


		public History2Dao(DaoConfig config) {
				super(config);
		}
    
		public History2Dao(DaoConfig config, DaoSession daoSession) {
				super(config, daoSession);
		}

		/** Creates the underlying database table. */
		public static void createTable(Database db, boolean ifNotExists) {
				// With ifNotExists true, calling this again on an existing table does nothing
				// instead of failing.
				String constraint = ifNotExists? "IF NOT EXISTS ": "";
				// An "INTEGER PRIMARY KEY" column acts as SQLite's rowid, so inserting with no id
				// bound makes SQLite assign the next rowid as the key.
				db.execSQL("CREATE TABLE " + constraint + "\"HISTORY2\" (" + //
						"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
						"\"QUERY_KEY\" TEXT," + // 1: queryKey
						"\"FANYI\" TEXT," + // 2: fanyi
						"\"SIMPLE_MEAN\" TEXT," + // 3: simpleMean
						"\"JSON_MEAN\" TEXT," + // 4: jsonMean
						"\"LANG_FROM\" TEXT," + // 5: langFrom
						"\"LANG_TO\" TEXT," + // 6: langTo
						"\"OLD_LANG_FROM\" TEXT," + // 7: oldLangFrom
						"\"OLD_LANG_TO\" TEXT," + // 8: oldLangTo
						"\"QUERY_TIME\" INTEGER," + // 9: queryTime
						"\"TYPE\" INTEGER," + // 10: type
						"\"QUERY_COUNT\" INTEGER);"); // 11: queryCount
		}

		/** Drops the underlying database table. */
		public static void dropTable(Database db, boolean ifExists) {
				String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY2\"";
				db.execSQL(sql);
		}

		@Override
		protected final void bindValues(DatabaseStatement stmt, History2 entity) {
				// The statement is reused across entities, and null fields below are skipped
				// rather than bound, so clearing first makes each skipped parameter NULL instead
				// of the previous entity's value.
				stmt.clearBindings();
		 
				Long id = entity.getId();
				if (id != null) {
						// Each bind index is the property ordinal plus one; for example, queryTime
						// has ordinal 9 and is bound at index 10.
						stmt.bindLong(1, id);
				}
		 
				String queryKey = entity.getQueryKey();
				if (queryKey != null) {
						stmt.bindString(2, queryKey);
				}
		 
				String fanyi = entity.getFanyi();
				if (fanyi != null) {
						stmt.bindString(3, fanyi);
				}
		 
				String simpleMean = entity.getSimpleMean();
				if (simpleMean != null) {
						stmt.bindString(4, simpleMean);
				}
		 
				String jsonMean = entity.getJsonMean();
				if (jsonMean != null) {
						stmt.bindString(5, jsonMean);
				}
		 
				String langFrom = entity.getLangFrom();
				if (langFrom != null) {
						stmt.bindString(6, langFrom);
				}
		 
				String langTo = entity.getLangTo();
				if (langTo != null) {
						stmt.bindString(7, langTo);
				}
		 
				String oldLangFrom = entity.getOldLangFrom();
				if (oldLangFrom != null) {
						stmt.bindString(8, oldLangFrom);
				}
		 
				String oldLangTo = entity.getOldLangTo();
				if (oldLangTo != null) {
						stmt.bindString(9, oldLangTo);
				}
		 
				Long queryTime = entity.getQueryTime();
				if (queryTime != null) {
						stmt.bindLong(10, queryTime);
				}
		 
				Integer type = entity.getType();
				if (type != null) {
						// The Integer fields are widened to long for bindLong, and readEntity
						// narrows them back with getInt.
						stmt.bindLong(11, type);
				}
		 
				Integer queryCount = entity.getQueryCount();
				if (queryCount != null) {
						stmt.bindLong(12, queryCount);
				}
		}

		@Override
		protected final void bindValues(SQLiteStatement stmt, History2 entity) {
				// This overload uses the same indices and null-skipping as the DatabaseStatement
				// version above; keep the two in step when columns change.
				stmt.clearBindings();
		 
				Long id = entity.getId();
				if (id != null) {
						stmt.bindLong(1, id);
				}
		 
				String queryKey = entity.getQueryKey();
				if (queryKey != null) {
						stmt.bindString(2, queryKey);
				}
		 
				String fanyi = entity.getFanyi();
				if (fanyi != null) {
						stmt.bindString(3, fanyi);
				}
		 
				String simpleMean = entity.getSimpleMean();
				if (simpleMean != null) {
						stmt.bindString(4, simpleMean);
				}
		 
				String jsonMean = entity.getJsonMean();
				if (jsonMean != null) {
						stmt.bindString(5, jsonMean);
				}
		 
				String langFrom = entity.getLangFrom();
				if (langFrom != null) {
						stmt.bindString(6, langFrom);
				}
		 
				String langTo = entity.getLangTo();
				if (langTo != null) {
						stmt.bindString(7, langTo);
				}
		 
				String oldLangFrom = entity.getOldLangFrom();
				if (oldLangFrom != null) {
						stmt.bindString(8, oldLangFrom);
				}
		 
				String oldLangTo = entity.getOldLangTo();
				if (oldLangTo != null) {
						stmt.bindString(9, oldLangTo);
				}
		 
				Long queryTime = entity.getQueryTime();
				if (queryTime != null) {
						stmt.bindLong(10, queryTime);
				}
		 
				Integer type = entity.getType();
				if (type != null) {
						stmt.bindLong(11, type);
				}
		 
				Integer queryCount = entity.getQueryCount();
				if (queryCount != null) {
						stmt.bindLong(12, queryCount);
				}
		}

		@Override
		public Long readKey(Cursor cursor, int offset) {
				// The offset lets this entity's columns start partway through a cursor row, so the
				// key sits at offset + 0; a NULL _id gives a null key.
				return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
		}    
  
		@Override
		public History2 readEntity(Cursor cursor, int offset) {
				History2 entity = new History2();
				// A new History2 is filled by the overload below, so the column mapping lives in
				// one place.
				readEntity(cursor, entity, offset);
				return entity;
		}
     
		@Override
		public void readEntity(Cursor cursor, History2 entity, int offset) {
				// Each isNull check keeps SQL NULL as Java null; without it, getLong or getInt
				// would return 0 and the "no value" case would be lost.
				entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
				entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
				entity.setFanyi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
				entity.setSimpleMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
				entity.setJsonMean(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
				entity.setLangFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
				entity.setLangTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
				entity.setOldLangFrom(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
				entity.setOldLangTo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
				entity.setQueryTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
				entity.setType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
				entity.setQueryCount(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
		 }
    
		@Override
		protected final Long updateKeyAfterInsert(History2 entity, long rowId) {
				// The rowId returned by the insert becomes the entity's id, and because _id is the
				// rowid the two are the same value.
				entity.setId(rowId);
				return rowId;
		}
    
		@Override
		public Long getKey(History2 entity) {
				// A null entity gives a null key rather than an exception.
				if(entity != null) {
						return entity.getId();
				} else {
						return null;
				}
		 }

		@Override    
		public boolean hasKey(History2 entity) {
				return entity.getId() != null;
		}

		@Override
		protected final boolean isEntityUpdateable() {
				// Returning true lets AbstractDao run update() on History2 rows.
				return true;
		}
}
