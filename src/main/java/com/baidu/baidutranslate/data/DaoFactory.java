/*
 * Hands out greenDAO sessions and DAOs for two databases. Each is opened lazily on first use and
 * kept in a static field afterwards. The writable translate_v5.db comes from DaoMaster.OpenHelper,
 * whose onUpgrade creates missing tables, adds missing columns to the conversation table and then
 * runs DatabaseMigrator. sentence.db is opened directly from a path that depends on external
 * storage. Every DAO getter runs the matching init check first and returns null when opening
 * fails, so callers must handle a null DAO.
 */
package com.baidu.baidutranslate.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.DailyPicksDataDao;
import com.baidu.baidutranslate.common.util.FileUtils;
import com.baidu.baidutranslate.util.DatabaseMigrator;
import com.baidu.baidutranslate.util.OfflineResourceUtil;
import com.baidu.rp.lib.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoFactory {
    private static final String DB_NAME = "translate_v5.db";
    public static final String DB_SENTENCE_NAME = "sentence.db";
    /**
     * Created by checkInit and reused afterwards. It stays null while opening fails, so the next
     * call tries again.
     */
    private static DaoSession daoSession;
    /**
     * Created by checkInitSentence for the separate sentence database.
     */
    private static SentenceDaoSession sentenceDaoSession;

    /**
     * Unlike the DAO getters, this returns the session even when initialisation threw, which gives
     * null if the database has never opened.
     */
    public static DaoSession getDaoSession(Context context) {
        try {
            checkInit(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return daoSession;
    }

    /**
     * Each main-database getter opens the database if needed. Any exception, including one from
     * opening or upgrading, is printed and turned into a null return.
     */
    public static FavoriteDao getFavoriteDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getFavoriteDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static OcrHistoryDao getOcrHistoryDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getOcrHistoryDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ConversationDao getConversationDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getConversationDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static SentenceFavoriteDao getSentenceFavoriteDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getSentenceFavoriteDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The POI, title, subtitle and sentence DAOs come from the sentence database instead of the
     * main one.
     */
    public static POIDao getPOIDao(Context context) {
        try {
            checkInitSentence(context);
            return sentenceDaoSession.getPOIDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static SentenceTitleDao getTitleDao(Context context) {
        try {
            checkInitSentence(context);
            return sentenceDaoSession.getSentenceTitleDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static SentenceSubTitleDao getSubTitleDao(Context context) {
        try {
            checkInitSentence(context);
            return sentenceDaoSession.getSentenceSubTitleDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static SentenceDao getSentenceDao(Context context) {
        try {
            checkInitSentence(context);
            return sentenceDaoSession.getSentenceDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static CommentPraiseDao getCommentPraiseDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getCommentPraiseDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static MineColumnDataDao getMineColumnDataDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getMineColumnDataDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The helper gets the application context, while onUpgrade captures the caller's context for
     * DatabaseMigrator. getWritableDatabase is what triggers creation or upgrade, so an upgrade
     * runs inside the first DAO request.
     */
    private static void checkInit(Context context) {
        if (daoSession == null) {
            DaoMaster.OpenHelper openHelper = new DaoMaster.OpenHelper(context.getApplicationContext(), DB_NAME, null) {
                @Override
                public final void onUpgrade(Database db, int oldVersion, int newVersion) {
                    // Order matters here. The DailyPicksData table is dropped with its rows, then
                    // createAllTables with ifNotExists adds missing tables without touching
                    // existing ones. Missing columns are added next, and only after that does the
                    // migrator run against the old version.
                    DailyPicksDataDao.dropTable(db, true);
                    DaoMaster.createAllTables(db, true);
                    DaoFactory.updateTables(db);
                    DatabaseMigrator.getInstance(context).migrate(db, oldVersion);
                }
            };
            daoSession = new DaoMaster(openHelper.getWritableDatabase()).newSession();
        }
    }

    /**
     * Only the conversation table is checked for new columns.
     */
    private static void updateTables(Database db) {
        updateTableColumn(db, ConversationDao.class);
    }

    /**
     * Adds each property column the table lacks, using the property's Java type. For example, a
     * String property missing from the table becomes ALTER TABLE <table> ADD '<column>' TEXT.
     * Properties whose type has no mapping are skipped, and the first exception ends the loop, so
     * later columns are not added.
     */
    private static void updateTableColumn(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        try {
            DaoConfig daoConfig = new DaoConfig(db, daoClass);
            String tableName = daoConfig.tablename;
            for (int i = 0; i < daoConfig.properties.length; i++) {
                String columnName = daoConfig.properties[i].columnName;
                String columnType = getColumnType(daoConfig.properties[i].type);
                Logger.debug("columnName = " + columnName + "--columnType = " + columnType);
                if (!isExistColumn(db, tableName, columnName) && !TextUtils.isEmpty(columnType)) {
                    db.execSQL("ALTER TABLE " + tableName + " ADD '" + columnName + "' " + columnType + ";");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same column pass as updateTableColumn, fixed to ConversationDao but without the catch, so
     * errors reach the caller.
     */
    private static void updateConversationTable(Database db) {
        DaoConfig daoConfig = new DaoConfig(db, ConversationDao.class);
        String tableName = daoConfig.tablename;
        for (int i = 0; i < daoConfig.properties.length; i++) {
            String columnName = daoConfig.properties[i].columnName;
            String columnType = getColumnType(daoConfig.properties[i].type);
            if (!isExistColumn(db, tableName, columnName) && !TextUtils.isEmpty(columnType)) {
                db.execSQL("ALTER TABLE " + tableName + " ADD '" + columnName + "' " + columnType + ";");
            }
        }
    }

    /**
     * Opens the prebuilt sentence file with flag 1, SQLiteDatabase.OPEN_READONLY, and no
     * OpenHelper, so no version check or upgrade runs. The file must already exist under
     * getLocalDbPath.
     */
    private static void checkInitSentence(Context context) {
        if (sentenceDaoSession == null) {
            sentenceDaoSession = new SentenceDaoMaster(SQLiteDatabase.openDatabase(getLocalDbPath(context) + "/" + DB_SENTENCE_NAME, null, 1)).newSession();
        }
    }

    /**
     * Uses the db folder under the offline resource root when external storage is present, and
     * otherwise the app's private databases directory under the system data directory.
     */
    public static String getLocalDbPath(Context context) {
        if (OfflineResourceUtil.hasExternalStorage()) {
            return OfflineResourceUtil.getRootPath() + "/db";
        }
        return Environment.getDataDirectory() + "/data/" + context.getPackageName() + "/databases";
    }

    /**
     * Column names come from the cursor's metadata, so the check works even when the table has no
     * rows. Any error, such as a missing table, yields false.
     */
    private static boolean isExistColumn(Database db, String tableName, String columnName) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            try {
                cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
                if (cursor != null && cursor.getColumnIndex(columnName) != -1) {
                    exists = true;
                }
                Logger.debug("tableName = " + tableName + "---columnName = " + columnName + "--result = " + exists);
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return exists;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Maps a property's Java type to the SQL type used in ALTER TABLE: String to TEXT; Long,
     * Integer and primitive long to INTEGER; Boolean to BOOLEAN. Any other type, or a null class,
     * gives null, and the caller skips that column.
     */
    private static String getColumnType(Class<?> cls) {
        try {
            if (cls.equals(String.class)) {
                return "TEXT";
            }
            if (cls.equals(Long.class) || cls.equals(Integer.class) || cls.equals(Long.TYPE)) {
                return "INTEGER";
            }
            if (cls.equals(Boolean.class)) {
                return "BOOLEAN";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns every column name of the table, or an empty list if the query fails.
     */
    private static List<String> getColumns(SQLiteDatabase database, String tableName) {
        ArrayList columns = new ArrayList();
        Cursor cursor = null;
        try {
            try {
                cursor = database.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
                if (cursor != null) {
                    columns = new ArrayList(Arrays.asList(cursor.getColumnNames()));
                }
            } catch (Exception e) {
                Logger.error(tableName, e.getMessage(), e);
                e.printStackTrace();
            }
            return columns;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Copies translate_v5.db into the output folder under the offline resource root, keeping the
     * same file name. It does nothing when context is null or the file does not exist, and a
     * failure to open the file is only printed.
     */
    public static void exportDB(Context context) {
        if (context == null) {
            return;
        }
        File databasePath = context.getDatabasePath(DB_NAME);
        if (databasePath != null && databasePath.exists()) {
            try {
                FileUtils.copyStreamToFile(new FileInputStream(databasePath), OfflineResourceUtil.getRootPath() + "/output/" + DB_NAME, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
