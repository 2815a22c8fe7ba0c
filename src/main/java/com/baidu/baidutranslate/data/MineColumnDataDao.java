/*
 * Maps MineColumnData objects to the MINE_COLUMN_DATA table through greenDAO's AbstractDao, keyed
 * by the text column ZID rather than a numeric row id. The key is supplied by the entity, so
 * updateKeyAfterInsert leaves it unchanged. bindValues writes the five fields to parameters 1 to 5
 * and readEntity reads them back from a cursor. Both must follow the same column order as
 * Properties and the CREATE TABLE text.
 */
package com.baidu.baidutranslate.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.baidu.baidutranslate.data.model.MineColumnData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MINE_COLUMN_DATA".
 */
public class MineColumnDataDao extends AbstractDao<MineColumnData, String> {

	public static final String TABLENAME = "MINE_COLUMN_DATA";

	/**
	 * Properties of entity MineColumnData.<br/> Can be used for QueryBuilder and for referencing column names.
	 */
	public static class Properties {
		/**
		 * Zid is the only property flagged as primary key. The entity's key type is therefore
		 * String.
		 */
		public final static Property Zid = new Property(0, String.class, "zid", true, "ZID");
		public final static Property Name = new Property(1, String.class, "name", false, "NAME");
		public final static Property Cnt = new Property(2, Integer.class, "cnt", false, "CNT");
		public final static Property Timestamp = new Property(3, Long.class, "timestamp", false, "TIMESTAMP");
		public final static Property Pic = new Property(4, String.class, "pic", false, "PIC");
	};

	public MineColumnDataDao(org.greenrobot.greendao.internal.DaoConfig config) {
		super(config);
	}

	public MineColumnDataDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	/**
	 * Creates the underlying database table.
	 */
	public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
		// With ifNotExists true, creating an already existing table is a no-op instead of an
		// error.
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		// ZID is NOT NULL. An entity with a null zid leaves parameter 1 unbound, so it is NULL and
		// SQLite rejects the insert.
		db.execSQL("CREATE TABLE " + constraint + "\"MINE_COLUMN_DATA\" (" +
				"\"ZID\" TEXT PRIMARY KEY NOT NULL ," + // 0: zid
				"\"NAME\" TEXT," + // 1: name
				"\"CNT\" INTEGER," + // 2: cnt
				"\"TIMESTAMP\" INTEGER," + // 3: timestamp
				"\"PIC\" TEXT);"); // 4: pic
	}

	/**
	 * Drops the underlying database table.
	 */
	public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MINE_COLUMN_DATA\"";
		db.execSQL(sql);
	}

	/**
	 * @inheritdoc
	 */
	@Override
	protected final void bindValues(DatabaseStatement stmt, MineColumnData entity) {
		// Null fields are skipped, not bound. Clearing first keeps a reused statement from
		// carrying the previous entity's values into those parameters.
		stmt.clearBindings();

		String zid = entity.getZid();
		if (zid != null) {
			// Parameter index is ordinal plus one. For example, Zid (ordinal 0) binds at 1 and Pic
			// (ordinal 4) binds at 5.
			stmt.bindString(1,  zid);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2,  name);
		}

		Integer cnt = entity.getCnt();
		if (cnt != null) {
			// cnt is an Integer widened to long for binding, and is read back with getInt.
			stmt.bindLong(3,  cnt);
		}

		Long timestamp = entity.getTimestamp();
		if (timestamp != null) {
			stmt.bindLong(4,  timestamp);
		}

		String pic = entity.getPic();
		if (pic != null) {
			stmt.bindString(5,  pic);
		}
	}

	/**
	 * Same mapping for a raw Android statement. Both overloads must change together.
	 */
	@Override
	protected final void bindValues(SQLiteStatement stmt, MineColumnData entity) {
		stmt.clearBindings();

		String zid = entity.getZid();
		if (zid != null) {
			stmt.bindString(1, zid);
		}

		String name = entity.getName();
		if (name != null) {
			stmt.bindString(2, name);
		}

		Integer cnt = entity.getCnt();
		if (cnt != null) {
			stmt.bindLong(3, cnt);
		}

		Long timestamp = entity.getTimestamp();
		if (timestamp != null) {
			stmt.bindLong(4, timestamp);
		}

		String pic = entity.getPic();
		if (pic != null) {
			stmt.bindString(5, pic);
		}
	}

	/** @inheritdoc */
	@Override
	public String readKey(Cursor cursor, int offset) {
		// The key is the text at offset + 0. SQL NULL gives a null key.
		return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
	}

	/** @inheritdoc */
	@Override
	public MineColumnData readEntity(Cursor cursor, int offset) {
		// Builds an empty object and fills it through the three-argument readEntity.
		MineColumnData entity = new MineColumnData();
		readEntity(cursor, entity, offset);
		return entity;
	}

	/** @inheritdoc */
	@Override
	public void readEntity(Cursor cursor, MineColumnData entity, int offset) {
		// Column offset + ordinal feeds each setter. For example, offset 2 reads timestamp from
		// column 5 and pic from column 6.
		entity.setZid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
		entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
		entity.setCnt(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
		entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
		entity.setPic(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
	}

	/** @inheritdoc */
	@Override
	protected final String updateKeyAfterInsert(MineColumnData entity, long rowId) {
		// rowId is ignored because the key is the zid the entity already holds. The returned value
		// is that zid.
		return entity.getZid();
	}

	/** @inheritdoc */
	@Override
	public String getKey(MineColumnData entity) {
		// A null entity yields a null key instead of throwing.
		if (entity != null) {
			return entity.getZid();
		} else {
			return null;
		}
	}

	/** @inheritdoc */
	@Override
	public boolean hasKey(MineColumnData entity) {
		// True only when the entity carries a zid.
		return entity.getZid() != null;
	}

	/** @inheritdoc */
	@Override
	protected final boolean isEntityUpdateable() {
		// Returning true permits update operations on these entities.
		return true;
	}
}
