package com.baidu.baidutranslate.favorite.contract;

import android.content.Context;

import com.baidu.baidutranslate.common.base.a.Host;
import com.baidu.baidutranslate.common.base.a.Recyclable;
import com.baidu.baidutranslate.favorite.data.model.SimpleBookCategory;
import com.baidu.baidutranslate.favorite.data.model.WordBook;

import java.util.List;

/**
 * 分类界面接口协议
 */
public final class CategoryContract {

    /**
     * 分类界面view接口
     */
    public interface CategoryView extends Host<CategoryPresenter> {

        /**
         * 显示分类列表
         *
         * @param categories 分类列表
         */
        void showCategories(List<SimpleBookCategory> categories);

        /**
         * 显示单个分类单词本
         *
         * @param bookList 单个分类词汇列表
         */
        void showWordBooks(List<WordBook> bookList);

        /**
         * 获取context
         *
         * @return Context
         */
        Context getContext();

    }

    /**
     * 分类界面数据处理接口
     */
    public interface CategoryPresenter extends Recyclable {

        /**
         * 加载分类列表
         */
        void loadCategories();

    }
}
