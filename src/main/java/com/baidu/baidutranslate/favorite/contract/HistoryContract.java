package com.baidu.baidutranslate.favorite.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.model.History2;
import com.baidu.baidutranslate.favorite.data.model.RecommendWordsVideos;

import java.util.List;

/**
 * 历史界面接口协议
 */
public final class HistoryContract {

    /**
     * 历史view接口
     */
    public interface HistoryView extends Host<HistoryPresenter> {

        /**
         * 显示加载中
         */
        void showLoading();

        /**
         * 隐藏加载中
         */
        void hideLoading();

        /**
         * 显示历史
         *
         * @param historyList 历史记录列表
         */
        void showHistory(List historyList);

        /**
         * 显示视频推荐
         *
         * @param data 推荐数据
         */
        void showRecommendVideos(RecommendWordsVideos data);

        /**
         * 加载更多时追加
         *
         * @param histories 历史记录
         */
        void appendHistory(List<History2> histories);

        /**
         * 显示无历史
         */
        void showEmpty();

        /**
         * 设置历史界面是否处于编辑状态
         *
         * @param editable   是否可编辑
         */
        void setEditable(boolean editable);

        /**
         * item选择or取消
         *
         * @param selected   是否选中
         * @param position   位置
         */
        void setItemSelected(boolean selected, int position);

        /**
         * 获取context
         *
         * @return Context
         */
        Context getContext();

        /**
         * 是否正在刷新
         *
         * @param isRefreshing 是否刷新
         */
        void setRefreshing(boolean isRefreshing);

    }

    /**
     * 历史数据处理接口
     */
    public interface HistoryPresenter extends Recyclable {

        /**
         * 加载最近查过
         */
        void loadRecentQueries();

        /**
         * 同步生词本
         */
        void syncWordBooks();

        /**
         * 加载推荐视频
         *
         * @param page 页码
         */
        void loadRecommendVideos(int page);

        /**
         * 加载生词本（收藏分组和词库）
         */
        void loadWordBooks();

    }
}
