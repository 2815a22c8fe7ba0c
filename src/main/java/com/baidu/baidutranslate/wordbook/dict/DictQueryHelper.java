/*
 * Reads word entries from dictionary database files on disk through greenDAO. openDao is the
 * single way in to a file: it checks the path, then reuses or creates a session in a static cache
 * keyed by path, so later queries on the same file share one open database until evictSession
 * closes it. queryAll, queryByPrefix and findByKey all go through openDao and return null when the
 * file can't be opened. getSectionedList takes queryAll's sorted entries and tags each with a sort
 * letter, then groupIntoSections puts a header before every run of equal letters.
 */
package com.baidu.baidutranslate.wordbook.dict;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.model.SectionListItem;
import com.baidu.baidutranslate.common.data.parser.CharacterParser;
import com.baidu.baidutranslate.data.ProDictDao;
import com.baidu.baidutranslate.data.ProDictDaoMaster;
import com.baidu.baidutranslate.data.ProDictDaoSession;
import com.baidu.baidutranslate.data.model.ProDict;
import com.baidu.rp.lib.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 词典数据库查询工具类，用于初始化词典数据库 session cache 以及对数据库进行查询
 * 
 */
public final class DictQueryHelper {

    /**
     * Shared by every call and emptied only through evictSession. Keys are path strings exactly as
     * given, so two spellings of the same file get two sessions. A failed open stores nothing, so
     * the next call tries again.
     */
    private static Map<String, ProDictDaoSession> sessionCache = new HashMap<String, ProDictDaoSession>();

    /**
     * 获取所有词条，查询失败时返回 null
     */
    public static List<ProDict> queryAll(Context context, String path) {
        ProDictDao dao = openDao(context, path);
        if (dao != null) {
            try {
                // Sorted ascending by query key. groupIntoSections groups consecutive entries, so
                // this order decides how sections form. Any query error is swallowed and reported
                // as null.
                return dao.queryBuilder().orderAsc(ProDictDao.Properties.QueryKey).list();
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 打开 dao
     */
    static ProDictDao openDao(Context context, String path) {
        // An empty path or a missing file gives null before anything is cached, so no empty
        // database is created for a path that doesn't exist.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        ProDictDaoSession session = sessionCache.get(path);
        if (session == null) {
            try {
                // Built on the application context because the session outlives the caller in the
                // static cache. Both onCreate and onUpgrade create tables only if they are
                // missing, so an existing dictionary keeps its rows across a version change.
                SQLiteDatabase db = new ProDictDaoMaster.OpenHelper(context.getApplicationContext(), path, null) {

                    @Override
                    public void onUpgrade(Database sqLiteDatabase, int oldVersion, int newVersion) {
                        ProDictDaoMaster.createAllTables(sqLiteDatabase, true);
                    }

                    @Override
                    public void onCreate(Database db) {
                        ProDictDaoMaster.createAllTables(db, true);
                    }
                }.getWritableDatabase();
                ProDictDaoMaster master = new ProDictDaoMaster(db);
                session = master.newSession();
                sessionCache.put(path, session);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return session != null ? session.getProDictDao() : null;
    }

    /**
     * 查询单词词典，如果传入的前缀不为空，进行前缀模糊查询，否则进行全表查询
     */
    public static List<ProDict> queryByPrefix(Context context, String path, String prefix) {
        // 查询前关闭该全局开关
        QueryBuilder.LOG_SQL = false;
        ProDictDao dao = openDao(context, path);
        if (dao == null) {
            return null;
        }
        if (!TextUtils.isEmpty(prefix)) {
            // Matches keys that start with prefix; for example "ab" becomes the pattern ab%, which
            // matches abandon. Unlike queryAll, exceptions from these queries reach the caller.
            return dao.queryBuilder().where(ProDictDao.Properties.QueryKey.like(prefix + '%'))
                    .orderAsc(ProDictDao.Properties.QueryKey).list();
        } else {
            return dao.queryBuilder().orderAsc(ProDictDao.Properties.QueryKey).list();
        }
    }

    /**
     * 释放 session
     */
    public static void evictSession(String path) {
        // Drops the cached session and closes its database; the next openDao for this path opens the file again.
        ProDictDaoSession session = sessionCache.remove(path);
        if (session != null) {
            session.getDatabase().close();
        }
    }

    /**
     * 精确查词，返回第一条匹配结果
     */
    public static ProDict findByKey(Context context, String path, String keyword) {
        ProDictDao dao = openDao(context, path);
        if (dao == null) {
            return null;
        }

        // No ordering is set, so when keys are duplicated, the row that comes first is left to the
        // database.
        List<ProDict> list = dao.queryBuilder().where(ProDictDao.Properties.QueryKey.eq(keyword)).list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * 获取经过分组后的词条
     */
    public static List<SectionListItem<ProDict>> getSectionedList(Context context, String path) {
        CharacterParser.init(); // 初始化解析器
        List<SectionListItem<ProDict>> sectionList = new ArrayList<SectionListItem<ProDict>>();

        // An empty path, a file that can't be opened, a failed query and an empty dictionary all
        // end as null; the last case gets there through groupIntoSections.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<ProDict> list = queryAll(context, path);
        if (list == null) {
            return null;
        }
        String sortLetter;
        for (int i = 0; i < list.size(); ++i) {
            SectionListItem<ProDict> listItem = new SectionListItem<ProDict>();
            sortLetter = CharacterParser.getSortLetter(list.get(i).getQueryKey());
            listItem.sectionText = listItem.sortLetter = sortLetter;
            listItem.type = 0; // 词条
            listItem.setData(list.get(i));
            // isFirstItemInSection and sectionPosition are recomputed in groupIntoSections. The
            // isLastItemInSection set here survives only for the final entry, since the grouping
            // marks the other section ends.
            listItem.listPosition = 0;
            listItem.isFirstItemInSection = i == 0;
            listItem.isLastItemInSection = i == (list.size() - 1);
            sectionList.add(listItem);
        }
        Logger.logInfo("sectionList = " + sectionList.size());

        // 对词条进行分组
        return groupIntoSections(sectionList);
    }

    /**
     * 对词条进行分组
     */
    private static List<SectionListItem<ProDict>> groupIntoSections(List<SectionListItem<ProDict>> originList) {
        // Example: if the sort letters come out A, A, B for apple, axe, bee, the result is header
        // A, apple (position 0, first), axe (position 1), header B, bee (position 0, first). axe
        // is marked last when bee opens section B, and bee keeps the last flag set for the final
        // entry.
        if (originList.size() == 0) {
            return null;
        }
        List<SectionListItem<ProDict>> sectionList = new ArrayList<SectionListItem<ProDict>>();
        SectionListItem<ProDict> item;
        SectionListItem<ProDict> headerItem;
        SectionListItem<ProDict> itemBeforeHeader = null;
        String sectionText = null;
        int sectionPosition = 0;

        for (int i = 0; i < originList.size(); ++i) {
            item = originList.get(i);

            // 是否开始新的分组
            if (sectionText == null || !sectionText.equals(item.sectionText)) {
                // 切换到下一个section
                sectionText = item.sectionText;

                headerItem = new SectionListItem<ProDict>();
                headerItem.sectionText = sectionText;
                headerItem.type = 1; // 分组头
                headerItem.sectionPosition = 0;
                sectionList.add(headerItem);

                // item:单词所在位置
                item.sectionPosition = sectionPosition = 0;
            } else {
                // 与上一项同组
                item.sectionPosition = -1;
            }

            // 如果是当前section的第一项标记上一项是本组最后一项
            if (sectionPosition == 0 && itemBeforeHeader != null) {
                itemBeforeHeader.isLastItemInSection = true;
            }

            item.isFirstItemInSection = sectionPosition == 0;
            item.sectionPosition = sectionPosition;
            sectionPosition++;
            sectionList.add(item);
            itemBeforeHeader = item;
        }

        return sectionList;
    }
}
