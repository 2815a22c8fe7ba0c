/*
 * Static helpers over the stored word-book table. Each call fetches the DAO from DaoFactory again.
 * When the DAO is unavailable or the key argument is null, a call does nothing or returns null.
 * Both list reads sort by UpdateTime, largest first. delWordBook removes both the row and the
 * downloaded file. checkDatabaseNameEnExisted copies English names from a server list into stored
 * rows that lack one.
 */
package com.baidu.baidutranslate.favorite.data;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.favorite.data.model.WordBook;

import java.io.File;
import java.util.List;

/**
 * 已下载词库的读写
 */
public class WordBookDaoExtend {

    /**
     * 已下载的词库，最近下载的在前；数据库不可用时返回 null
     */
    public static List<WordBook> getWordBookList(Context context) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao == null) {
            return null;
        }
        return dao.queryBuilder().orderDesc(WordBookDao.Properties.UpdateTime).list();
    }

    /**
     * 最近下载的至多 limit 本词库
     */
    public static List<WordBook> getWordBookListLimited(Context context, int limit) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao == null) {
            return null;
        }
        // limit goes into the query without a range check; for example, limit 3 over five stored
        // books returns the three with the largest UpdateTime.
        return dao.queryBuilder().orderDesc(WordBookDao.Properties.UpdateTime).limit(limit).list();
    }

    public static WordBook getById(Context context, Long id) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        // A null id returns null before the DAO is asked, because load needs a key.
        if (dao == null || id == null) {
            return null;
        }
        return dao.load(id);
    }

    public static WordBook findByUrl(Context context, String url) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao == null || url == null) {
            return null;
        }
        // Only the first match is fetched; if several rows share a url, which one comes back is
        // not fixed by an ordering.
        List<WordBook> books = dao.queryBuilder().where(WordBookDao.Properties.Url.eq(url)).limit(1).list();
        return books.isEmpty() ? null : books.get(0);
    }

    public static void insertOrReplace(Context context, WordBook book) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao != null && book != null) {
            // A book whose key is already stored overwrites that row instead of failing.
            dao.insertOrReplace(book);
        }
    }

    public static void updateBook(Context context, WordBook book) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        // Books without an id are skipped because update matches rows by key; new books go through
        // insertOrReplace.
        if (dao != null && book != null && book.getId() != null) {
            dao.update(book);
        }
    }

    /**
     * 删除词库记录及其下载的词库文件
     */
    public static void delWordBook(Context context, WordBook book) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao == null || book == null || book.getId() == null) {
            return;
        }
        // The stored row is read before deleteByKey, because afterwards it can no longer be
        // loaded; its path is preferred, and the caller's copy is only the fallback when no row
        // exists.
        WordBook local = dao.load(book.getId());
        dao.deleteByKey(book.getId());
        String path = local != null ? local.getLocalPath() : book.getLocalPath();
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 本地已下载的词库若缺少英文名，用服务端列表中同 id 词库的英文名补上
     */
    public static void checkDatabaseNameEnExisted(Context context, List<WordBook> books) {
        WordBookDao dao = DaoFactory.getWordBookDao(context);
        if (dao == null || books == null) {
            return;
        }
        for (WordBook book : books) {
            // Server entries without an id or an English name have nothing to copy and are
            // skipped.
            if (book == null || book.getId() == null || TextUtils.isEmpty(book.getNameEn())) {
                continue;
            }
            WordBook local = dao.load(book.getId());
            // Only an empty local English name is filled, so an existing one is never overwritten;
            // books with no stored row are ignored.
            if (local != null && TextUtils.isEmpty(local.getNameEn())) {
                local.setNameEn(book.getNameEn());
                dao.update(local);
            }
        }
    }
}
