/*
 * Saves, loads and deletes translate and favorite records through the DAOs that DaoProvider
 * supplies. Inserts and the record delete are queued on one lazily created single-thread executor,
 * so they run in submission order off the caller's thread. Loads and the favorite delete run
 * synchronously on the caller's thread. Every path does nothing, or returns null, when DaoProvider
 * yields no DAO.
 */
package com.baidu.baidutranslate.cache;

import android.content.Context;

import com.baidu.baidutranslate.event.db.ClickEventDao;
import com.baidu.baidutranslate.event.db.DurationEventDao;
import com.baidu.baidutranslate.entity.FavoriteRecord;
import com.baidu.baidutranslate.entity.TranslateRecord;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 记录的存取，插入和部分删除在后台单线程执行
 */
public class TranslateRecordStore {
    private static ExecutorService executor;

    /**
     * Double-checked creation: the first caller builds the executor under the class lock, and
     * later callers skip the lock once the field is set.
     */
    private static void ensureExecutor() {
        if (executor == null) {
            synchronized (TranslateRecordStore.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    /**
     * Returns at once; the insert runs later on the executor thread, and any exception thrown
     * there stays inside the discarded Future.
     */
    public static void saveRecord(final Context context, final TranslateRecord record) {
        ensureExecutor();
        executor.submit(() -> insertRecord(context, record));
    }

    private static void insertRecord(Context context, TranslateRecord record) {
        ClickEventDao dao = DaoProvider.getTranslateRecordDao(context);
        if (null != dao) {
            dao.insert(record);
        }
    }

    public static void saveFavorite(final Context context, final FavoriteRecord favoriteRecord) {
        ensureExecutor();
        executor.submit(() -> insertFavorite(context, favoriteRecord));
    }

    private static void insertFavorite(Context context, FavoriteRecord favoriteRecord) {
        DurationEventDao dao = DaoProvider.getFavoriteDao(context);
        if (null != dao) {
            dao.insert(favoriteRecord);
        }
    }

    /**
     * Returns rows whose clickTime is earlier than now minus 604,800,000 ms (7 × 24 × 60 × 60 ×
     * 1000, seven days). The L suffix keeps the product in long arithmetic. Returns null when
     * there is no DAO.
     */
    public static List<TranslateRecord> loadRecentRecords(Context context) {
        ClickEventDao dao = DaoProvider.getTranslateRecordDao(context);
        if (dao != null) {
            return dao.queryBuilder()
                    .where(ClickEventDao.Properties.clickTime.lt(
                            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L)).list();
        }

        return null;
    }

    /**
     * Uses the same seven-day cutoff on startTime, and also keeps only rows whose endTime is set.
     */
    public static List<FavoriteRecord> loadRecentFavorites(Context context) {
        DurationEventDao dao = DaoProvider.getFavoriteDao(context);
        if (dao != null) {
            return dao.queryBuilder()
                    .where(DurationEventDao.Properties.startTime.lt(
                            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000L), DurationEventDao.Properties.endTime.isNotNull()).list();
        }

        return null;
    }

    public static void deleteRecords(Context context, List<TranslateRecord> records) {
        ensureExecutor();
        executor.submit(() -> doDeleteRecords(context, records));
    }

    private static void doDeleteRecords(Context context, List records) {
        ClickEventDao dao = DaoProvider.getTranslateRecordDao(context);
        if (dao != null && records != null) {
            dao.deleteInTx(records);
        }
    }

    /**
     * Runs on the caller's thread, unlike deleteRecords; a null list is ignored.
     */
    public static void deleteFavorites(Context context, List<FavoriteRecord> favorites) {
        DurationEventDao dao = DaoProvider.getFavoriteDao(context);
        if (dao != null && favorites != null) {
            dao.deleteInTx(favorites);
        }
    }
}
