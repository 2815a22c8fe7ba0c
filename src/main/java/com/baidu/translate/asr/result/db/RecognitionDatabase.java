/*
 * Opens the SQLite database of recognition results and hands out one shared RecognitionDao. The
 * open helper creates the single recognition_result table when the database is first created.
 * getDao opens the writable database on first use and keeps both it and the DAO in static fields,
 * so later calls return the same DAO whatever Context they pass.
 */
package com.baidu.translate.asr.result.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理。
 */
public final class RecognitionDatabase {

    private static final class DatabaseOpenHelper extends SQLiteOpenHelper {

        /**
         * onUpgrade is empty, so raising this version alone leaves an existing table unchanged.
         */
        private static final int VERSION = 1;

        private static final String DATABASE_NAME = "translate_asr_db";

        /**
         * RecognitionDao.findById reads columns by index in this order; _id is a text primary key
         * holding the record id.
         */
        private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS \"recognition_result\" ("
                    + "\"_id\" TEXT PRIMARY KEY NOT NULL ,"
                    + "\"error_code\" INTEGER,"
                    + "\"error_msg\" TEXT,"
                    + "\"lang_from\" TEXT,"
                    + "\"lang_to\" TEXT,"
                    + "\"asr_result\" TEXT,"
                    + "\"trans_result\" TEXT"
                    + ");";

        DatabaseOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, VERSION);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static RecognitionDao dao;
    private static SQLiteDatabase database;

    public static RecognitionDao getDao(Context context) {
        if (dao != null) {
            return dao;
        }

        if (database == null) {
            // getWritableDatabase throws rather than returning null when the database cannot be
            // opened, so the exception reaches the caller and nothing is kept.
            database = new DatabaseOpenHelper(context).getWritableDatabase();
        }

        if (database != null) {
            dao = new RecognitionDao(database);
        }

        return dao;
    }

}
