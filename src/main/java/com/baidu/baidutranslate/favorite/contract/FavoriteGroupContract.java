package com.baidu.baidutranslate.favorite.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.model.FavoriteGroup;

/**
 * 收藏提示界面接口协议
 */
public final class FavoriteGroupContract {

    /**
     * 收藏提示界面view协议接口
     */
    public interface FavoriteGroupView extends Host<FavoriteGroupPresenter> {

        /**
         * 刷新界面
         */
        void refreshView();

        /**
         * 显示收藏词条数量
         *
         * @param wordbook_count  数量
         */
        void showFavoriteCount(long wordbook_count);

        /**
         * 获取context
         *
         * @return context
         */
        Context getContext();

    }

    /**
     * 收藏提示界面数据处理协议接口
     */
    public interface FavoriteGroupPresenter extends Recyclable {

        /**
         * 更新分组信息
         *
         * @param group 分组item
         * @param words 词条
         */
        void saveGroup(FavoriteGroup group, String words);

        /**
         * 收藏
         *
         * @param keyword  单词
         * @param favorite 是否收藏
         */
        void setFavorite(String keyword, boolean favorite);

    }
}
