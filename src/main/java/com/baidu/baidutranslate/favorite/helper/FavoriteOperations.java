/*
 * Static helpers that check or delete a favorite keyed by query text plus source and target
 * language, taking either a TransResult or a Dictionary. Checks go through
 * FavoriteUtils.isQueryFavorited, and deletions go through Favorite2DaoExtend.delFavorite.
 */
package com.baidu.baidutranslate.favorite.helper;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.baidutranslate.common.data.Dictionary;
import com.baidu.baidutranslate.common.data.Favorite2DaoExtend;
import com.baidu.baidutranslate.common.data.model.TransResult;
import com.baidu.baidutranslate.common.util.FavoriteUtils;

/**
 * 收藏操作类
 *
 */
public final class FavoriteOperations {
    /**
     * 查询词是否被收藏
     * @param ctx       上下文
     * @param result    查询结果
     * @return          是否收藏
     */
    public static boolean isFavorited(Context ctx, TransResult result) {
        // A null result counts as not favorited.
        if (result == null) {
            return false;
        }

        return FavoriteUtils.isQueryFavorited(ctx, result.getQuery(), result.getFrom(), result.getTo());
    }

    /**
     * 查询词是否被收藏
     * @param ctx       上下文
     * @param dic       查询结果
     * @return          是否收藏
     */
    public static boolean isFavorited(Context ctx, Dictionary dic) {

        // dic must not be null here; its term key is passed where the TransResult overload passes
        // the query.
        return FavoriteUtils.isQueryFavorited(ctx, dic.getTermKey(), dic.getLangFrom(), dic.getLangTo());
    }

    /**
     * 移除收藏
     * @param ctx       上下文
     * @param dic       查询结果
     */
    public static void removeFavorite(Context ctx, Dictionary dic) {

        // Unlike the TransResult overload, this one has no null check on dic, so dic must not be
        // null.
        Favorite2DaoExtend.delFavorite(ctx, dic.getTermKey(), dic.getLangFrom(), dic.getLangTo());
    }

    /**
     * 移除收藏
     * @param ctx       上下文
     * @param result    查询结果
     */
    public static void removeFavorite(Context ctx, TransResult result) {
        // A null result is a no-op.
        if (result == null) {
            return;
        }

        if (TextUtils.isEmpty(result.getFrom()) || TextUtils.isEmpty(result.getTo())) {
            Favorite2DaoExtend.delFavorite(ctx, result.getQuery(), result.getFrom(), result.getTo());
        } else {
            Favorite2DaoExtend.delFavorite(ctx, result.getQuery(), result.getFrom(), result.getTo());
        }
    }
}
