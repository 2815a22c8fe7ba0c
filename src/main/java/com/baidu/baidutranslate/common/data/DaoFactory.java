/*
 * Hands out process-wide greenDAO sessions and DAOs for two SQLite databases. The common app
 * database is opened lazily and cached in a static field. The dictionary database is read from a
 * file under the local db path. Every DAO getter calls checkInit first and turns any exception
 * into a null return, so callers must null-check rather than catch. The dictionary session is
 * created only once its file exists and DictLoader is not loading, and it stays cached until
 * resetDictDaoSession clears it.
 */
package com.baidu.baidutranslate.common.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.util.DictLoader;
import com.baidu.baidutranslate.common.util.FileUtils;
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

/**
 * @ClassName: DaoFactory
 * @PackageName:com.baidu.baidutranslate.common.data
 * @Description: Dao生成工厂
 */
public class DaoFactory {

    /**
     * Opened under the app's standard database directory; exportDB reads the file back by this
     * same name.
     */
    private static final String DB_NAME = "translate_v5_common.db";
    /**
     * Resolved against getLocalDbPath rather than the standard database directory.
     */
    public static final String DB_DICT_NAME = "dict_local.db";

    /**
     * Created once by checkInit and reused by every later call; it stays null if opening the
     * database throws.
     */
    private static DaoSession daoSession;
    /**
     * Set by checkInitDict and cleared only by resetDictDaoSession, so a replaced dictionary file
     * is reopened only after that reset.
     */
    private static DictDaoSession dictDaoSession;

    /**
     * @Description:获取Dao session
     */
    public static DaoSession getDaoSession(Context context) {
        try {
            checkInit(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // May be null when initialization threw, because the exception is only printed.
        return daoSession;
    }

    public static DictionaryDao getDictionaryDao(Context context) {
        try {
            // Returns null when the dictionary file is absent or still loading, since no session
            // exists yet, and also when opening it throws.
            checkInitDict(context);
            if (dictDaoSession == null) {
                return null;
            }
            return dictDaoSession.getDictionaryDao();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static DaoMaster obtainMaster(Context context, String name) {
        // Anonymous subclass with no overrides, so it lacks the daily-picks table drop that
        // checkInit's upgrade hook performs.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, name, null) {
        };

        SQLiteDatabase writableDatabase = helper.getWritableDatabase();

        return new DaoMaster(writableDatabase);
    }

    /**
     * @Description:获取每日一句 Dao
     */
    public static DailyPicksDataDao getDailyPicksDataDao(Context context) {
        try {
            checkInit(context);
            // If checkInit threw, daoSession may still be null; the resulting NullPointerException
            // lands in the same catch, and the method returns null.
            return daoSession.getDailyPicksDataDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get DownloadInfo Related Dao
     */
    public static DownloadInfoDao getDownloadInfoDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getDownloadInfoDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    /**
     * Get Timestamp Related Dao
     */
    public static TimestampDao getTimestampDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getTimestampDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get VideoPraise Related Dao
     */
    public static VideoPraiseDao getVideoPraiseDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getVideoPraiseDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get History2 Related Dao
     */
    public static History2Dao getHistoryDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getHistory2Dao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get Favorite2 Related Dao
     */
    public static Favorite2Dao getFavorite2Dao(Context context) {
        try {
            checkInit(context);
            return daoSession.getFavorite2Dao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get FavoriteGroup Related Dao
     */
    public static FavoriteGroupDao getFavoriteGroupDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getFavoriteGroupDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get SyncTimestamp Related Dao
     */
    public static SyncTimestampDao getSyncTimestampDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getSyncTimestampDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Get PassageCollect Related Dao
     */
    public static PassageCollectDao getPassageCollectDao(Context context) {
        try {
            checkInit(context);
            return daoSession.getPassageCollectDao();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @Description:初始化操作
     */
    private static void checkInit(Context context) {
        if (daoSession == null) {
            // Uses the application context, so the static helper holds no reference to the
            // caller's context.
            final Context applicationContext = context.getApplicationContext();

            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(applicationContext, DB_NAME,
                    null) {
                @Override
                public void onUpgrade(Database db, int oldVersion, int newVersion) {
                    Logger.logInfo("old version = " + oldVersion + "-- new version = " + newVersion);
                    // An upgrade from version 1 or 2 to SCHEMA_VERSION 3 drops and recreates only
                    // the daily-picks table, so its rows are lost. createAllTables with
                    // ifNotExists true then adds any other missing tables and leaves existing ones
                    // alone. From version 3 onward, only the log line runs.
                    if(oldVersion < 3){
                        DailyPicksDataDao.dropTable(db,true);
                        DaoMaster.createAllTables(db,true);
                    }
                }
            };

            // Opening the database writable here runs onCreate or onUpgrade before the session is
            // built.
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            DaoMaster master = new DaoMaster(sqLiteDatabase);
            daoSession = master.newSession();
        }
    }

    /**
     * Adds each column that a DAO's properties declare but the table lacks; existing columns and
     * unmapped types are skipped, and no column is altered or dropped. Any failure stops the loop
     * and is only printed.
     */
    private static void updateTableColumn(Database db,
                                          Class<? extends AbstractDao<?, ?>> daoConfigClass) {
        try {
            DaoConfig daoConfig = new DaoConfig(db, daoConfigClass);
            String tableName = daoConfig.tablename;

            for (int i = 0; i < daoConfig.properties.length; i++) {
                String columnName = daoConfig.properties[i].columnName;
                String type = getColumnType(daoConfig.properties[i].type);

                Logger.logInfo("columnName = " + columnName + "--columnType = " + type);

                if (isExistColumn(db, tableName, columnName) || TextUtils.isEmpty(type)) {
                    // 该列已存在或类型不支持
                    continue;
                }

                StringBuilder builder = new StringBuilder();
                // For a Long property C missing from table T this builds ALTER TABLE T ADD 'C'
                // INTEGER;
                builder.append("ALTER TABLE ").append(tableName).append(" ADD ").append("'")
                        .append(columnName).append("' ").append(type);
                builder.append(";");
                db.execSQL(builder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isExistColumn(Database db, String tableName, String columnName) {
        Cursor cursor = null;
        boolean result = false;
        try {
            // One row is enough, because the cursor reports the query's column names even when the
            // table is empty. A failed query, such as one on a missing table, leaves result false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 1", null);
            if (cursor != null) {
                if (cursor.getColumnIndex(columnName) != -1) {
                    // 该列已存在
                    result = true;
                } else {
                    result = false;
                }
            }
            Logger.logInfo("tableName = " + tableName + "---columnName = " + columnName
                    + "--result = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * String maps to TEXT; Long, Integer and primitive long map to INTEGER; Boolean maps to
     * BOOLEAN. Any other type, including primitive int and boolean, gives null, and
     * updateTableColumn then skips that column.
     */
    private static String getColumnType(Class<?> type) {
        try {
            if (type.equals(String.class)) {
                return "TEXT";
            }
            if (type.equals(Long.class) || type.equals(Integer.class) || type.equals(long.class)) {
                return "INTEGER";
            }
            if (type.equals(Boolean.class)) {
                return "BOOLEAN";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the table's column names, or an empty list when the query fails.
     */
    private static List<String> getColumns(SQLiteDatabase db, String tableName) {
        List<String> ar = new ArrayList<String>();
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM " + tableName + " limit 1", null);
            if (c != null) {
                ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
            }
        } catch (Exception e) {
            Logger.logDebugFormat(tableName, e.getMessage(), e);
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ar;
    }

    /**
     * 导出数据库
     *
     * @param context
     */
    public static void exportDB(Context context) {
        if (context == null) {
            return;
        }
        // Nothing is copied if the common database file has not been created yet.
        File file = context.getDatabasePath(DB_NAME);
        if (file == null || !file.exists()) {
            return;
        }
        try {
            FileInputStream inStream = new FileInputStream(file);
            // Writes the copy under output in the external files path, keeping the same file name;
            // a missing source file is only printed.
            FileUtils.copyStreamToFile(inStream, FileUtils.getExternalFilesPath() +
                    "/output/" + DB_NAME, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查字典初始化
     *
     * @param context
     */
    private static void checkInitDict(Context context) {
        String dbPath = getLocalDbPath(context)
                + "/" + DB_DICT_NAME;
        File file = new File(dbPath);
        // While the file is absent or DictLoader.isLoading is set, no session is created and the
        // caller gets null; the checks run again on the next call.
        if (!file.exists()) {
            return;
        } else if (DictLoader.isLoading) {
            return;
        }

        if (dictDaoSession == null) {
            final Context applicationContext = context.getApplicationContext();

            DictDaoMaster.OpenHelper helper = new DictDaoMaster.OpenHelper(applicationContext,
                    dbPath) {
                @Override
                public void onCreate(Database db) {
                    // Tables are created only if missing, so an existing dictionary file keeps its
                    // contents.
                    DictDaoMaster.createAllTables(db, true);
                }
            };

            // The session built from this read-only handle is cached until resetDictDaoSession.
            SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
            DictDaoMaster master = new DictDaoMaster(sqLiteDatabase);
            dictDaoSession = master.newSession();
        }
    }

    public static void resetDictDaoSession() {
        // The next getDictionaryDao call rebuilds the session from the file, subject to the same
        // existence and loading checks.
        dictDaoSession = null;
    }

    public static String getLocalDbPath(Context context) {
        String path;
        // With external storage mounted, the result is the external files path plus /db.
        // Otherwise, for package p, it is the data directory followed by /data/p/databases.
        if (FileUtils.isExternalStorageMounted()) {// 存在内置sdcard
            path = FileUtils.getExternalFilesPath() + "/db";
        } else {// 内置sdcard被disable，使用内存空间存储数据
            path = Environment.getDataDirectory() + "/data/" + context.getPackageName() +
                    "/databases";
        }
        return path;
    }

}
