package com.baidu.baidutranslate.favorite.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.common.data.model.History2;

import java.util.List;

/**
 * 历史记录列表接口协议组
 */
public final class HistoryListContract {

    /**
     * 历史记录列表view接口
     */
    public interface HistoryListView extends Host<HistoryListPresenter> {

        /**
         * 显示历史记录列表
         *
         * @param historyList 历史记录列表
         */
        void showHistory(List<History2> historyList);

        /**
         * 是否显示无历史记录视图
         *
         * @param show 是否显示
         */
        void showEmptyState(boolean show);

        /**
         * 隐藏加载状态
         */
        void hideLoading();

        /**
         * 获取context
         *
         * @return Context
         */
        Context getContext();

    }

    /**
     * 历史记录列表数据处理接口
     */
    public interface HistoryListPresenter extends Recyclable {

        /**
         * 删除指定历史记录项
         *
         * @param selected 待删除历史记录项列表
         */
        void deleteItems(List<History2> selected);

        /**
         * 清空历史记录
         */
        void clearAll();
    }
}
