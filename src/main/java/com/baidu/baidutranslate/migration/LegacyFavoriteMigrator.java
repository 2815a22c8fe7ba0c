/*
 * Moves favorites from the older HistoryMemory database into the current favorite store.
 * migrateLegacyHistory opens the old file, gets the rows from readLegacyFavorites and inserts each
 * through FavoriteDaoExtend. It drops the old table only when reading succeeded. Errors are
 * printed, not thrown.
 */
package com.baidu.baidutranslate.migration;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.baidutranslate.data.model.Favorite;
import com.baidu.baidutranslate.favorite.data.FavoriteDaoExtend;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 将旧数据库HistoryMemory中的收藏读取到当前数据库
 */
public final class LegacyFavoriteMigrator {

    /**
     * 读取老的存储DB文件，迁移其中的收藏后删除旧表
     */
    public static void migrateLegacyHistory(Context context) {
        File file = context.getDatabasePath("HistoryMemory.db");
        // The database file itself is never deleted, only its favorite table, so this check passes
        // on every later run too.
        if (!file.exists()) {
            return;
        }
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            List<Favorite> favoriteList = readLegacyFavorites(sqLiteDatabase);
            // A null list means reading failed; size 0 then skips the inserts.
            int size = (favoriteList == null) ? 0 : favoriteList.size();
            for (int i = 0; i < size; i++) {
                Favorite favorite = favoriteList.get(i);
                FavoriteDaoExtend.insert(context, favorite);
            }
            try {
                // Dropping only after a successful read leaves the table for a later run when
                // reading fails; once dropped, a later query fails and nothing is inserted twice.
                // If an insert throws, the outer catch skips the drop, so a later run inserts the
                // earlier rows again.
                if (favoriteList != null) {
                    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS favorite_table");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Closes the handle only if opening succeeded and it is still open.
            if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                sqLiteDatabase.close();
            }
        }
    }

    /**
     * 读取老的DB下面的收藏
     */
    private static List<Favorite> readLegacyFavorites(SQLiteDatabase sqLiteDatabase) {
        Cursor cursor = null;
        List<Favorite> favoriteList = null;
        try {
            cursor = sqLiteDatabase.query("favorite_table", null, null, null, null, null, null);
            // Any exception, even after some rows were read, replaces the list with null, so the
            // result is all rows or nothing.
            favoriteList = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                String sourceLanguage = cursor
                        .getString(cursor.getColumnIndex("source_language"));
                String translateResult = cursor
                        .getString(cursor.getColumnIndex("translate_result"));
                int historyType = cursor.getInt(cursor.getColumnIndex("history_type"));
                String language = cursor.getString(cursor.getColumnIndex("language"));
                String bdTranslate = cursor.getString(cursor.getColumnIndex("bdtranslate"));
                String historyTime = cursor.getString(cursor.getColumnIndex("translate_historytime"));
                Favorite favorite = new Favorite();
                // Each row becomes a favorite with source language auto and the row's language
                // column as the target.
                favorite.setIsFavorite(1);
                favorite.setQueryKey(sourceLanguage);
                favorite.setType(historyType);
                favorite.setLangFrom("auto");
                favorite.setLangTo(language);
                favorite.setSimpleMean(translateResult);
                try {
                    // Times are parsed as yyyy-MM-dd HH:mm:ss; a bad or null value is printed and
                    // the row is kept without a favorite time.
                    SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    favorite.setFavoriteTime(sfd.parse(historyTime).getTime());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // For type 1 the simple meaning is rewritten, so "[n]good" becomes ".n;good", and
                // the bdtranslate column is kept as the JSON meaning.
                if (historyType == 1) {
                    // replace "[" -> "." and "]" -> ";"
                    if (translateResult != null) {
                        favorite.setSimpleMean(translateResult.replaceAll("\\[", "\\.").replaceAll("\\]", ";"));
                    }
                    favorite.setJsonMean(bdTranslate);
                }
                favoriteList.add(favorite);
            }
        } catch (Exception e) {
            e.printStackTrace();
            favoriteList = null;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return favoriteList;
    }
}
