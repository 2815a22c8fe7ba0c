/*
 * Maps History objects to rows of the HISTORY table through greenDAO's AbstractDao, keyed by a
 * Long stored in the _id column. createTable and dropTable manage the schema. The two bindValues
 * overloads write entity fields into statement parameters 1 to 10, and readEntity reads the same
 * columns back from a cursor. updateKeyAfterInsert copies the SQLite row id into the entity after
 * an insert. Column order must stay the same in Properties, the CREATE TABLE text, bindValues and
 * readEntity, because every one of them addresses columns by position.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.History;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "HISTORY".
 */
public class HistoryDao extends AbstractDao<History, Long> {

	public static final String TABLENAME = "HISTORY";

	/**
	 * Properties of entity History.<br/> Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Each ordinal is the column's position in the table. Binding uses ordinal plus one and
		 * cursor reads use offset plus ordinal. Only Id has the primary-key flag set.
		 */
		public final static Property Id = new Property(0, Long.class, "id", true, "_id");
		public final static Property QueryKey = new Property(1, String.class, "queryKey", false, "QUERY_KEY");
		public final static Property SimpleMean = new Property(2, String.class, "simpleMean", false, "SIMPLE_MEAN");
		public final static Property JsonMean = new Property(3, String.class, "jsonMean", false, "JSON_MEAN");
		public final static Property LangFrom = new Property(4, String.class, "langFrom", false, "LANG_FROM");
		public final static Property LangTo = new Property(5, String.class, "langTo", false, "LANG_TO");
		public final static Property OldLangFrom = new Property(6, String.class, "oldLangFrom", false, "OLD_LANG_FROM");
		public final static Property OldLangTo = new Property(7, String.class, "oldLangTo", false, "OLD_LANG_TO");
		public final static Property Type = new Property(8, Integer.class, "type", false, "TYPE");
		public final static Property QueryTime = new Property(9, Long.class, "queryTime", false, "QUERY_TIME");
	};

	public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	public HistoryDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
		// on an existing table. Without it, a second call fails.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// In SQLite, INTEGER PRIMARY KEY makes _id the rowid, so a row inserted with a null id is
		// given one automatically.
		db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
				"\"_id\" INTEGER PRIMARY KEY ," + // 0: id
				"\"QUERY_KEY\" TEXT," + // 1: queryKey
				"\"SIMPLE_MEAN\" TEXT," + // 2: simpleMean
				"\"JSON_MEAN\" TEXT," + // 3: jsonMean
				"\"LANG_FROM\" TEXT," + // 4: langFrom
				"\"LANG_TO\" TEXT," + // 5: langTo
				"\"OLD_LANG_FROM\" TEXT," + // 6: oldLangFrom
				"\"OLD_LANG_TO\" TEXT," + // 7: oldLangTo
				"\"TYPE\" INTEGER," + // 8: type
				"\"QUERY_TIME\" INTEGER);"); // 9: queryTime
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(DatabaseStatement stmt, History entity) {
		// Statements are reused across entities, and null fields are skipped rather than bound.
		// Clearing first makes skipped parameters NULL instead of leaving the previous entity's
		// value in place.
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			// Parameter indexes are 1-based, one more than the Properties ordinal. For example,
			// Type (ordinal 8) binds at 9 and QueryTime (ordinal 9) binds at 10.
			stmt.bindLong(1,  id);
		}

		String queryKey = entity.getQueryKey();
		if (queryKey != null) {
			stmt.bindString(2,  queryKey);
		}

		String simpleMean = entity.getSimpleMean();
		if (simpleMean != null) {
			stmt.bindString(3,  simpleMean);
		}

		String jsonMean = entity.getJsonMean();
		if (jsonMean != null) {
			stmt.bindString(4,  jsonMean);
		}

		String langFrom = entity.getLangFrom();
		if (langFrom != null) {
			stmt.bindString(5,  langFrom);
		}

		String langTo = entity.getLangTo();
		if (langTo != null) {
			stmt.bindString(6,  langTo);
		}

		String oldLangFrom = entity.getOldLangFrom();
		if (oldLangFrom != null) {
			stmt.bindString(7,  oldLangFrom);
		}

		String oldLangTo = entity.getOldLangTo();
		if (oldLangTo != null) {
			stmt.bindString(8,  oldLangTo);
		}

		Integer type = entity.getType();
		if (type != null) {
			// The Integer is widened to long because statements bind integers only as long.
			stmt.bindLong(9,  type);
		}

		Long queryTime = entity.getQueryTime();
		if (queryTime != null) {
			stmt.bindLong(10,  queryTime);
		}
	}

	/**
	 * Same mapping as the DatabaseStatement overload, for a raw Android statement. A column change
	 * must be made in both overloads.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, History entity) {
		stmt.clearBindings();

		Long id = entity.getId();
		if (id != null) {
			stmt.bindLong(1, id);
		}

		String queryKey = entity.getQueryKey();
		if (queryKey != null) {
			stmt.bindString(2, queryKey);
		}

		String simpleMean = entity.getSimpleMean();
		if (simpleMean != null) {
			stmt.bindString(3, simpleMean);
		}

		String jsonMean = entity.getJsonMean();
		if (jsonMean != null) {
			stmt.bindString(4, jsonMean);
		}

		String langFrom = entity.getLangFrom();
		if (langFrom != null) {
			stmt.bindString(5, langFrom);
		}

		String langTo = entity.getLangTo();
		if (langTo != null) {
			stmt.bindString(6, langTo);
		}

		String oldLangFrom = entity.getOldLangFrom();
		if (oldLangFrom != null) {
			stmt.bindString(7, oldLangFrom);
		}

		String oldLangTo = entity.getOldLangTo();
		if (oldLangTo != null) {
			stmt.bindString(8, oldLangTo);
		}

		Integer type = entity.getType();
		if (type != null) {
			stmt.bindLong(9, type);
		}

		Long queryTime = entity.getQueryTime();
		if (queryTime != null) {
			stmt.bindLong(10, queryTime);
		}
	}

	/** @inheritdoc */
	@Override
	public Long readKey(Cursor cursor, int offset) {
		// offset is the index of this entity's first column in the cursor, so the key is at offset
		// + 0. A NULL column gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public History readEntity(Cursor cursor, int offset) {
		// Creates an empty History and fills it through the three-argument readEntity.
		History entity = new History();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, History entity, int offset) {
		// Each field reads column offset + ordinal, and SQL NULL becomes a Java null. For example,
		// with offset 3, type is read from column 11 and queryTime from column 12.
		entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
		entity.setQueryKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setSimpleMean(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
		entity.setJsonMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
		entity.setLangFrom(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
		entity.setLangTo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
		entity.setOldLangFrom(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
		entity.setOldLangTo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
		entity.setType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
		entity.setQueryTime(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
	}

	/** @inheritdoc */
	@Override
	protected final Long updateKeyAfterInsert(History entity, long rowId) {
		// Because _id is the rowid, the row id SQLite returns is the key itself. It is written
		// back so the entity holds its stored id.
		entity.setId(rowId);
		return rowId;
	}

	/** @inheritdoc */
	@Override
	public Long getKey(History entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getId();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(History entity) {
		// True only once an id has been set, either by the caller or by updateKeyAfterInsert.
		return entity.getId() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true permits update operations on History entities.
		return true;
	}
}
